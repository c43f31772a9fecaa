/*
 * Holds one blog type record with an id, a title, a parent number and a count, all public and also
 * exposed through getters and setters.
 */
package org.bravitro.app.model;

public class BlogType {
    public int btId;
    public String btTitle;
    /**
     * An unset parent reads as 0, the same value a record whose parent is 0 carries.
     */
    public int btParent;
    public int btCount;

    public int getBtId() {
        return btId;
    }

    public void setBtId(int btId) {
        this.btId = btId;
    }

    public String getBtTitle() {
        return btTitle;
    }

    public void setBtTitle(String btTitle) {
        this.btTitle = btTitle;
    }

    public int getBtParent() {
        return btParent;
    }

    public void setBtParent(int btParent) {
        this.btParent = btParent;
    }

    public int getBtCount() {
        return btCount;
    }

    public void setBtCount(int btCount) {
        this.btCount = btCount;
    }
}
