/*
 * Holds one question item with a number, title, type, parent number, date and file reference, each
 * with a getter and setter; MainQues keeps a list of these.
 */
package org.bravitro.app.model;

public class SubQues {
    public int qsNo;
    public String qsTitle;
    public String qsType;
    /**
     * Set on its own; putting a SubQues into a MainQues list through setQsAnswers does not change
     * this number.
     */
    public int qsParent;
    public String qsDate;
    public String qsFile;

    public int getQsNo() {
        return qsNo;
    }

    public void setQsNo(int qsNo) {
        this.qsNo = qsNo;
    }

    public String getQsTitle() {
        return qsTitle;
    }

    public void setQsTitle(String qsTitle) {
        this.qsTitle = qsTitle;
    }

    public String getQsType() {
        return qsType;
    }

    public void setQsType(String qsType) {
        this.qsType = qsType;
    }

    public int getQsParent() {
        return qsParent;
    }

    public void setQsParent(int qsParent) {
        this.qsParent = qsParent;
    }

    public String getQsDate() {
        return qsDate;
    }

    public void setQsDate(String qsDate) {
        this.qsDate = qsDate;
    }

    public String getQsFile() {
        return qsFile;
    }

    public void setQsFile(String qsFile) {
        this.qsFile = qsFile;
    }
}
