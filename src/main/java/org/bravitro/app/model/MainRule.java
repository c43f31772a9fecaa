/*
 * Holds a rule with a number, title, type and a list of SubRule children.
 */
package org.bravitro.app.model;

import java.util.ArrayList;

public class MainRule {
    public int prNo;
    public String prTitle;
    public String prType;
    /**
     * Null until setSubProvisions is called; the setter keeps the caller's list rather than a
     * copy, so later edits to that list are seen through getSubProvisions.
     */
    ArrayList<SubRule> subProvisions;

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

    public ArrayList<SubRule> getSubProvisions() {
        return subProvisions;
    }

    public void setSubProvisions(ArrayList<SubRule> subProvisions) {
        this.subProvisions = subProvisions;
    }
}
