/*
 * Holds one subject with an int id and a text title, parent and priority, each with a getter and
 * setter.
 */
package org.bravitro.app.model;

public class Subject {
    public int subId;
    public String subTitle;
    public String subParent;
    /**
     * Priority and parent are Strings, so comparing them as text puts "10" before "9".
     */
    public String subPriority;

    public int getSubId() {
        return subId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubParent() {
        return subParent;
    }

    public String getSubPriority() {
        return subPriority;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubParent(String subParent) {
        this.subParent = subParent;
    }

    public void setSubPriority(String subPriority) {
        this.subPriority = subPriority;
    }
}
