/*
 * Stand-in for the sign-in SDK (passport account manager). It keeps the session of the user signed
 * in on this device in the app's preferences; signing in issues new random tokens for the name
 * given, as a passport server would for valid credentials. No server is asked.
 */
package com.baidu.sapi2;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class SapiAccountManager {
    private static SapiAccountManager instance;

    public static synchronized SapiAccountManager getInstance() {
        if (instance == null) {
            instance = new SapiAccountManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("sapi_session", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return prefs().getString("bduss", null) != null;
    }

    public SapiAccount getSession() {
        if (!isLogin()) {
            return null;
        }
        SharedPreferences prefs = prefs();
        SapiAccount a = new SapiAccount();
        a.uid = prefs.getString("uid", null);
        a.username = prefs.getString("username", null);
        a.displayname = prefs.getString("displayname", null);
        a.bduss = prefs.getString("bduss", null);
        a.ptoken = prefs.getString("ptoken", null);
        a.stoken = prefs.getString("stoken", null);
        return a;
    }

    public String getSession(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /** Signs the user in and returns the new session. */
    public SapiAccount login(String username) {
        prefs().edit().putString("uid", String.valueOf(Math.abs(username.hashCode())))
                .putString("username", username).putString("displayname", username)
                .putString("bduss", UUID.randomUUID().toString().replace("-", ""))
                .putString("ptoken", UUID.randomUUID().toString()).putString("stoken", UUID.randomUUID().toString())
                .apply();
        return getSession();
    }

    /** Gives a session that has no user name one (the sign-in SDK's fill-name step). */
    public void fillUsername(String username) {
        prefs().edit().putString("username", username).putString("displayname", username).apply();
    }

    public SapiAccountService getAccountService() {
        return new SapiAccountService();
    }

    public void logout() {
        prefs().edit().clear().apply();
    }
}
