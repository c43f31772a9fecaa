/*
 * Stores the signed-in user's profile fields, token, login flag and first-launch flag in one
 * private SharedPreferences file, and reads them back with fixed defaults. Each setter writes one
 * key and commits at once. clearData wipes the whole file.
 */
package org.bravitro.app.api;

import android.content.Context;
import android.content.SharedPreferences;

public class ClientService {
    public static final String EMAIL_KEY = "email";
    public static final String MOBILE_KEY = "mobile";
    /**
     * This field is static, so every new ClientService replaces the instance that all the others
     * read from. All of them point at the same preferences file.
     */
    private static SharedPreferences clientPrefs;
    private Context context;
    private SharedPreferences.Editor editor;
    private int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "FarPref";
    /**
     * Despite the constant's name, the key that is stored is the string "true".
     */
    private static final String FIRST_LUNCH = "true";
    private static final String ID_KEY = "id";
    private static final String NAME_KEY = "name";
    private static final String FAMILY_KEY = "family";
    private static final String CITY_KEY = "city";
    private static final String TOKEN_KEY = "token";
    private static final String IS_LOGIN = "IsLoggedIn";


    public ClientService(Context context) {
        this.context = context;
        clientPrefs = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.editor = clientPrefs.edit();
    }

    public void saveId(Integer data) {
        // commit writes to disk synchronously on the calling thread and returns only when it is
        // done; its boolean result is not checked.
        editor.putInt(ID_KEY, data).commit();
    }

    public void saveName(String data) {
        editor.putString(NAME_KEY, data).commit();
    }

    public void saveFamily(String data) {
        editor.putString(FAMILY_KEY, data).commit();
    }

    public void saveEmail(String data) {
        editor.putString(EMAIL_KEY, data).commit();
    }

    public void saveMobile(String data) {
        editor.putString(MOBILE_KEY, data).commit();
    }

    public void saveCity(int data) {
        editor.putInt(CITY_KEY, data).commit();
    }

    public void saveToken(String data) {
        editor.putString(TOKEN_KEY, data).commit();
    }

    /**
     * Any non-zero value, negatives included, stores true; only 0 stores false.
     */
    public void setLoginStatus(int data) {
        if (data == 0)
            editor.putBoolean(IS_LOGIN, false).commit();
        else
            editor.putBoolean(IS_LOGIN, true).commit();
    }

    public void setFirstLunch(int data) {
        if (data == 0)
            editor.putBoolean(FIRST_LUNCH, false).commit();
        else
            editor.putBoolean(FIRST_LUNCH, true).commit();
    }

    private SharedPreferences.Editor getEditor() {
        return clientPrefs.edit();
    }


    /**
     * Returns 0 when no id was ever saved, so a missing id and an id of 0 read the same.
     */
    public Integer getIdKey() {
        return clientPrefs.getInt(ID_KEY, 0);
    }

    public String getNameKey() {
        return clientPrefs.getString(NAME_KEY, null);
    }

    public String getFamilyKey() {
        return clientPrefs.getString(FAMILY_KEY, null);
    }

    public String getEmailKey() {
        return clientPrefs.getString(EMAIL_KEY, null);
    }

    public String getMobileKey() {
        return clientPrefs.getString(MOBILE_KEY, null);
    }

    public Integer getCityKey() {
        return clientPrefs.getInt(CITY_KEY, 0);
    }

    public String getTokenKey() {
        return clientPrefs.getString(TOKEN_KEY, null);
    }


    public boolean getIsLogin() {
        return clientPrefs.getBoolean(IS_LOGIN, false);
    }

    public boolean getFistLunchStatus() {
        // Defaults to true, so a fresh install, or a file emptied by clearData, reports a first
        // launch.
        return clientPrefs.getBoolean(FIRST_LUNCH, true);
    }

    public boolean isLoggedIn() {
        return clientPrefs.getBoolean(IS_LOGIN, false);
    }
    public void clearData() {
        // apply writes asynchronously, unlike the setters' commit, but reads see the removal right
        // away.
        clientPrefs.edit().clear().apply();
    }
}
