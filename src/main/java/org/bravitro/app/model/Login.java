/*
 * Carries a username and password pair with getters and setters.
 */
package org.bravitro.app.model;

public class Login {
    public String Username, Password;

    public String getUsername() {
        return Username;
    }

    /**
     * The parameter differs from the field in case, so no this is needed.
     */
    public void setUsername(String userName) {
        Username = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
