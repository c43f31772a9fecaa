/*
 * Carries a mobile number and the activation code entered for it.
 */
package org.bravitro.app.model;

public class Start {
    public String mobile;
    public String activationCode;

    public Start(String mobile, String activationCode) {
        this.mobile = mobile;
        this.activationCode = activationCode;
    }
}
