/*
 * Carries search input: a text query plus a type and a subject id as ints, with getters and
 * setters.
 */
package org.bravitro.app.model;

public class Search {
    public String srchText;
    /**
     * Both ints default to 0 when a caller sets only the text.
     */
    public int srchType;
    public int srchSubjectId;

    public String getSrchText() {
        return srchText;
    }

    public void setSrchText(String srchText) {
        this.srchText = srchText;
    }

    public int getSrchType() {
        return srchType;
    }

    public void setSrchType(int srchType) {
        this.srchType = srchType;
    }

    public int getSrchSubjectId() {
        return srchSubjectId;
    }

    public void setSrchSubjectId(int srchSubjectId) {
        this.srchSubjectId = srchSubjectId;
    }
}
