/*
 * Groups a number, a name and an int value as public fields, with no accessors.
 */
package org.bravitro.app.model;

public class Cost {
    public int cNo;
    public String cName;
    public int cValue;

}
