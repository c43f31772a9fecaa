/*
 * Holds a question with its number, title, type and a list of SubQues answers.
 */
package org.bravitro.app.model;

import java.util.ArrayList;

public class MainQues {
    public int qsNo;
    public String qsTitle;
    public String qsType;
    /**
     * Package-private and null until setQsAnswers runs; the getter returns this same list object,
     * so a caller's changes to it show up here.
     */
    ArrayList<SubQues> qsAnswers;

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

    public ArrayList<SubQues> getQsAnswers() {
        return qsAnswers;
    }

    public void setQsAnswers(ArrayList<SubQues> qsAnswers) {
        this.qsAnswers = qsAnswers;
    }
}
