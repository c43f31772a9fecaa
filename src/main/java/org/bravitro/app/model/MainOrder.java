/*
 * Holds one order header as thirteen public int and String fields, written through setters. There
 * are no getters, so readers use the fields directly. Amount, shipping cost and discount are
 * separate ints, and nothing here derives one from the others.
 */
package org.bravitro.app.model;

public class MainOrder {
    public int moMember;
    /**
     * The time and date are kept as a String, so no format or zone is enforced here.
     */
    public String moTimeDate;
    public String moIpAddress;
    public int moSendMethod;
    public int moPayMethod;
    /**
     * As an int, this cannot hold an amount above 2,147,483,647; Order uses a long for its amount
     * field instead.
     */
    public int moAmount;
    public int moSendCost;
    public int moDiscount;
    public int moStatus;
    public String moRahgiri;
    public int moStateId;
    public int moCityId;
    public String moAddress;

    public void setMoMember(int moMember) {
        this.moMember = moMember;
    }

    public void setMoTimeDate(String moTimeDate) {
        this.moTimeDate = moTimeDate;
    }

    public void setMoIpAddress(String moIpAddress) {
        this.moIpAddress = moIpAddress;
    }

    public void setMoSendMethod(int moSendMethod) {
        this.moSendMethod = moSendMethod;
    }

    public void setMoPayMethod(int moPayMethod) {
        this.moPayMethod = moPayMethod;
    }

    public void setMoAmount(int moAmount) {
        this.moAmount = moAmount;
    }

    public void setMoSendCost(int moSendCost) {
        this.moSendCost = moSendCost;
    }

    public void setMoDiscount(int moDiscount) {
        this.moDiscount = moDiscount;
    }

    public void setMoStatus(int moStatus) {
        this.moStatus = moStatus;
    }

    public void setMoRahgiri(String moRahgiri) {
        this.moRahgiri = moRahgiri;
    }

    public void setMoStateId(int moStateId) {
        this.moStateId = moStateId;
    }

    public void setMoCityId(int moCityId) {
        this.moCityId = moCityId;
    }

    public void setMoAddress(String moAddress) {
        this.moAddress = moAddress;
    }
}
