/*
 * Groups an id, a title, a text and a String-valued active flag as public fields only.
 */
package org.bravitro.app.model;

public class Intero {
    public int inId;
    public String inTitle;
    public String inText;
    public String inActive;

}
