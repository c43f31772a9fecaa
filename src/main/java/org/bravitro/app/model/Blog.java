/*
 * Holds one blog record as six public fields, each also reachable through a plain getter and
 * setter, so a write through either path changes the same value.
 */
package org.bravitro.app.model;

public class Blog {
    /**
     * Reads 0 until set, and each String field stays null until assigned, since no constructor
     * fills them.
     */
    public int bId;
    public String bTitleFa;
    /**
     * Kept as a String, so no date format is checked here.
     */
    public String bDate;
    public String bTranslator;
    public String bSummary;
    public String bImage;

    public int getbId() {
        return bId;
    }

    public String getbTitleFa() {
        return bTitleFa;
    }

    public String getbDate() {
        return bDate;
    }

    public String getbImage() {
        return bImage;
    }

    public void setbId(int bId) {
        this.bId = bId;
    }

    public void setbTitleFa(String bTitleFa) {
        this.bTitleFa = bTitleFa;
    }

    public void setbDate(String bDate) {
        this.bDate = bDate;
    }

    public void setbImage(String bImage) {
        this.bImage = bImage;
    }

    public String getbTranslator() {
        return bTranslator;
    }

    public void setbTranslator(String bTranslator) {
        this.bTranslator = bTranslator;
    }

    public String getbSummary() {
        return bSummary;
    }

    public void setbSummary(String bSummary) {
        this.bSummary = bSummary;
    }
}
