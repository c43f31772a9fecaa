/*
 * Holds one slide with an id, title, URL, image reference, selected flag and book id, each with a
 * getter and setter.
 */
package org.bravitro.app.model;

public class Slide {
    public int sldId;
    public String  sldTitle;
    public String  sldUrl;
    public String  sldImage;
    /**
     * A Boolean object, not a boolean, so it is null until set; unboxing that null, as in if
     * (slide.getSldSelected()), throws NullPointerException.
     */
    public Boolean sldSelected;
    public int  sldBookId;

    public int getSldId() {
        return sldId;
    }

    public String getSldTitle() {
        return sldTitle;
    }

    public String getSldUrl() {
        return sldUrl;
    }

    public String getSldImage() {
        return sldImage;
    }

    public Boolean getSldSelected() {
        return sldSelected;
    }

    public int getSldBookId() {
        return sldBookId;
    }

    public void setSldId(int sldId) {
        this.sldId = sldId;
    }

    public void setSldTitle(String sldTitle) {
        this.sldTitle = sldTitle;
    }

    public void setSldUrl(String sldUrl) {
        this.sldUrl = sldUrl;
    }

    public void setSldImage(String sldImage) {
        this.sldImage = sldImage;
    }

    public void setSldSelected(Boolean sldSelected) {
        this.sldSelected = sldSelected;
    }

    public void setSldBookId(int sldBookId) {
        this.sldBookId = sldBookId;
    }
}
