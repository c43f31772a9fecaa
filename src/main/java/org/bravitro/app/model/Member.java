/*
 * Holds one member record as nineteen public fields, covering identity, contact details, location,
 * login and status. Every field has a setter, and all but mbrId also have a getter, so mbrId is
 * read through the field itself. Each setter stores its argument as given, with no trimming,
 * format check or range check.
 */
package org.bravitro.app.model;

public class Member {
    /**
     * mbrNo and mbrId are two separate ints; nothing here ties one to the other, and both read 0
     * until set.
     */
    public int mbrNo;
    public int mbrId;
    public String mbrName;
    public String mbrFamily;
    public String mbrOrgTitle;
    /**
     * Gender is an int with no allowed set enforced here; any int is stored, and it reads 0 before
     * it is set.
     */
    public int mbrGender;
    public String mbrEmail;
    /**
     * Mobile, phone, fax and postcode are Strings, so leading zeros survive where an int would
     * drop them, as "0912" would become 912.
     */
    public String mbrMobile;
    public String mbrTel;
    public String mbrFax;
    /**
     * The numeric state and city ids are set apart from mbrStateName and mbrCityName, and nothing
     * here updates a name when its id changes.
     */
    public int mbrStateId;
    public int mbrCityId;
    public String mbrAddress;
    public String mbrPostCode;
    public String mbrStateName;
    public String mbrCityName;
    public String mbrUsername;
    /**
     * Held exactly as the String passed to setMbrPassword; this class does not transform it.
     */
    public String mbrPassword;
    public int mbrStatus;

    public int getMbrNo() {
        return mbrNo;
    }

    public String getMbrName() {
        return mbrName;
    }

    public String getMbrFamily() {
        return mbrFamily;
    }

    public String getMbrOrgTitle() {
        return mbrOrgTitle;
    }

    public int getMbrGender() {
        return mbrGender;
    }

    public String getMbrEmail() {
        return mbrEmail;
    }

    public String getMbrMobile() {
        return mbrMobile;
    }

    public String getMbrTel() {
        return mbrTel;
    }

    public String getMbrFax() {
        return mbrFax;
    }

    public int getMbrStateId() {
        return mbrStateId;
    }

    public int getMbrCityId() {
        return mbrCityId;
    }

    public String getMbrStateName() {
        return mbrStateName;
    }

    public void setMbrStateName(String mbrStateName) {
        this.mbrStateName = mbrStateName;
    }

    public String getMbrCityName() {
        return mbrCityName;
    }

    public void setMbrCityName(String mbrCityName) {
        this.mbrCityName = mbrCityName;
    }

    public String getMbrAddress() {
        return mbrAddress;
    }

    public String getMbrPostCode() {
        return mbrPostCode;
    }

    public String getMbrUsername() {
        return mbrUsername;
    }

    public String getMbrPassword() {
        return mbrPassword;
    }

    public int getMbrStatus() {
        return mbrStatus;
    }

    public void setMbrNo(int mbrNo) {
        this.mbrNo = mbrNo;
    }

    public void setMbrId(int mbrId) {
        this.mbrId = mbrId;
    }

    public void setMbrName(String mbrName) {
        this.mbrName = mbrName;
    }

    public void setMbrFamily(String mbrFamily) {
        this.mbrFamily = mbrFamily;
    }

    public void setMbrOrgTitle(String mbrOrgTitle) {
        this.mbrOrgTitle = mbrOrgTitle;
    }

    public void setMbrGender(int mbrGender) {
        this.mbrGender = mbrGender;
    }

    public void setMbrEmail(String mbrEmail) {
        this.mbrEmail = mbrEmail;
    }

    public void setMbrMobile(String mbrMobile) {
        this.mbrMobile = mbrMobile;
    }

    public void setMbrTel(String mbrTel) {
        this.mbrTel = mbrTel;
    }

    public void setMbrFax(String mbrFax) {
        this.mbrFax = mbrFax;
    }

    public void setMbrCityId(int mbrCityId) {
        this.mbrCityId = mbrCityId;
    }

    public void setMbrStatus(int mbrStatus) {
        this.mbrStatus = mbrStatus;
    }

    public void setMbrAddress(String mbrAddress) {
        this.mbrAddress = mbrAddress;
    }

    public void setMbrPostCode(String mbrPostCode) {
        this.mbrPostCode = mbrPostCode;
    }

    public void setMbrUsername(String mbrUsername) {
        this.mbrUsername = mbrUsername;
    }

    public void setMbrPassword(String mbrPassword) {
        this.mbrPassword = mbrPassword;
    }

    public void setMbrStateId(int mbrStateId) {
        this.mbrStateId = mbrStateId;
    }

}
