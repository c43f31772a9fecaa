/*
 * Holds one book record as fifteen public fields, each with its own getter and setter, so callers
 * may read or write either way and reach the same value. The book's own id is an int, while the
 * author and subject references and the publication year are kept as text. Every setter stores its
 * argument as given, with no check on prices, percentages or flags.
 */
package org.bravitro.app.model;

public class Book {
    public int bkId;
    public String bkFaTitle;
    /**
     * Kept as a String, unlike the int bkId, so matching it against a numeric id needs a parse
     * first; "12" and 12 are never equal as objects.
     */
    public String bkAuthorId;
    public String bkSubjectId;
    public String bkPubYear;
    /**
     * Prices are int, so they top out at 2,147,483,647, and a sum built from them in int
     * arithmetic wraps to a negative number past that.
     */
    public int bkPriceSoftCover;
    public int bkPriceHardCover;
    public int bkPercent;
    public String bkAuthorType;
    /**
     * bkShow and bkSelected are plain ints with no range check, so any value, not just 0 or 1, is
     * stored.
     */
    public int bkShow;
    public int bkSelected;
    public String bkImage1;
    public String bkImage2;

    /**
     * The name is text held alongside bkAuthorId, and nothing here keeps the two in step.
     */
    public String bkAuthorName;
    public int bkWeight;



    public int getBkId() {
        return bkId;
    }

    public String getBkFaTitle() {
        return bkFaTitle;
    }

    public String getBkAuthorId() {
        return bkAuthorId;
    }

    public String getBkAuthorName() {
        return bkAuthorName;
    }

    public void setBkAuthorName(String bkAuthorName) {
        this.bkAuthorName = bkAuthorName;
    }

    public String getBkSubjectId() {
        return bkSubjectId;
    }

    public String getBkPubYear() {
        return bkPubYear;
    }

    public int getBkPriceSoftCover() {
        return bkPriceSoftCover;
    }

    public int getBkPriceHardCover() {
        return bkPriceHardCover;
    }

    public int getBkPercent() {
        return bkPercent;
    }

    public String getBkAuthorType() {
        return bkAuthorType;
    }

    public int getBkShow() {
        return bkShow;
    }

    public int getBkSelected() {
        return bkSelected;
    }

    public String getBkImage1() {
        return bkImage1;
    }

    public String getBkImage2() {
        return bkImage2;
    }

    public void setBkId(int bkId) {
        this.bkId = bkId;
    }

    public void setBkFaTitle(String bkFaTitle) {
        this.bkFaTitle = bkFaTitle;
    }

    public void setBkAuthorId(String bkAuthorId) {
        this.bkAuthorId = bkAuthorId;
    }

    public void setBkSubjectId(String bkSubjectId) {
        this.bkSubjectId = bkSubjectId;
    }

    public void setBkPubYear(String bkPubYear) {
        this.bkPubYear = bkPubYear;
    }

    public void setBkPriceSoftCover(int bkPriceSoftCover) {
        this.bkPriceSoftCover = bkPriceSoftCover;
    }

    public void setBkPriceHardCover(int bkPriceHardCover) {
        this.bkPriceHardCover = bkPriceHardCover;
    }

    public void setBkPercent(int bkPercent) {
        this.bkPercent = bkPercent;
    }

    public void setBkAuthorType(String bkAuthorType) {
        this.bkAuthorType = bkAuthorType;
    }

    public void setBkShow(int bkShow) {
        this.bkShow = bkShow;
    }

    public void setBkSelected(int bkSelected) {
        this.bkSelected = bkSelected;
    }

    public void setBkImage1(String bkImage1) {
        this.bkImage1 = bkImage1;
    }

    public void setBkImage2(String bkImage2) {
        this.bkImage2 = bkImage2;
    }

    public int getBkWeight() {
        return bkWeight;
    }

    public void setBkWeight(int bkWeight) {
        this.bkWeight = bkWeight;
    }
}
