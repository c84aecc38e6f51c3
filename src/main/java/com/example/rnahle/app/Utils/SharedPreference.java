/*
 * Stores the login token, the chosen language and a user-exists flag in the private preferences
 * file named by PREFS_NAME. Every getter reads the file again, and the fields serve only as
 * defaults when a key is absent. setSavedJwt marks the user as existing and saves the current
 * language with the token. logout resets all three.
 */
package com.example.rnahle.app.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class SharedPreference {


    private Context context;

    private String jwt;
    private String lang;

    private boolean userExists;

    public SharedPreference(Context context) {
        // Device language, used as the default until a language is saved.
        this.lang = Locale.getDefault().getLanguage();

        this.context = context;
    }


    public void setSavedJwt(String JWT) {
        SharedPreferences settings = context
                .getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        this.jwt = JWT;
        // Writes back whatever getLang returns, so the device language becomes the stored value if
        // none was saved yet.
        editor.putString(Constants.USER_LANG, getLang());
        editor.putBoolean(Constants.PREFS_USER_EXISTS, true);
        editor.putString(Constants.JWT_KEY, this.jwt);

        // commit writes to disk synchronously before returning.
        editor.commit();

    }
    public String getLang() {
        SharedPreferences settings = context
                .getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(Constants.USER_LANG, lang);
    }

    public void setLang(String lang) {
        SharedPreferences settings = context
                .getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Constants.USER_LANG, lang);
        editor.commit();
        this.lang = lang;
    }

    public String getSavedJwt() {
        SharedPreferences settings = context
                .getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(Constants.JWT_KEY, jwt);

    }

    public boolean isUserExists() {
        SharedPreferences settings = context
                .getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(Constants.PREFS_USER_EXISTS, userExists);

    }

    public void logout() {
        SharedPreferences settings = context
                .getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        this.jwt = null;
        editor.putBoolean(Constants.PREFS_USER_EXISTS, false);
        // After logout, getLang returns "" rather than the device language, because the key now
        // exists.
        editor.putString(Constants.USER_LANG, "");
        // Passing null to putString removes the key, so getSavedJwt then falls back to this
        // object's jwt, which is now null.
        editor.putString(Constants.JWT_KEY, this.jwt);
        editor.commit();
    }
}
