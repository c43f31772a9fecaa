/*
 * Holds one rule record with a number, title, type, parent number, date and file reference, each
 * with a getter and setter; SubRule has the same fields.
 */
package org.bravitro.app.model;

public class Rule {
    public int prNo;
    public String prTitle;
    public String prType;
    /**
     * An int, so a rule whose parent was never set reads as 0; nothing here checks that a rule
     * with that number exists.
     */
    public int prParent;
    public String prDate;
    public String prFile;

    public int getPrNo() {
        return prNo;
    }

    public void setPrNo(int prNo) {
        this.prNo = prNo;
    }

    public String getPrTitle() {
        return prTitle;
    }

    public void setPrTitle(String prTitle) {
        this.prTitle = prTitle;
    }

    public String getPrType() {
        return prType;
    }

    public void setPrType(String prType) {
        this.prType = prType;
    }

    public int getPrParent() {
        return prParent;
    }

    public void setPrParent(int prParent) {
        this.prParent = prParent;
    }

    public String getPrDate() {
        return prDate;
    }

    public void setPrDate(String prDate) {
        this.prDate = prDate;
    }

    public String getPrFile() {
        return prFile;
    }

    public void setPrFile(String prFile) {
        this.prFile = prFile;
    }
}
