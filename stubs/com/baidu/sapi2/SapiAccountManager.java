/*
 * Stand-in for the sign-in SDK (passport account manager). It keeps the session of the user signed
 * in on this device in the app's preferences; signing in issues the name given its own session
 * (bduss, the same at each sign-in, so that the account's data stays with the user) and new random
 * tokens, as a passport server would for valid credentials. No server is asked.
 */
package com.baidu.sapi2;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class SapiAccountManager {
    /** The mobile number is not one. */
    public static final int ERROR_MOBILE = 130001;
    /** The sign-in code is not the one sent. */
    public static final int ERROR_CODE = 130002;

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
                .putString("bduss", UUID.nameUUIDFromBytes(("bduss:" + username).getBytes(StandardCharsets.UTF_8))
                        .toString().replace("-", ""))
                .putString("ptoken", UUID.randomUUID().toString()).putString("stoken", UUID.randomUUID().toString())
                .apply();
        return getSession();
    }

    /** Gives a session that has no user name one (the sign-in SDK's fill-name step). */
    public void fillUsername(String username) {
        prefs().edit().putString("username", username).putString("displayname", username).apply();
    }

    /**
     * Sends a sign-in code to a mobile number. The stand-in has no SMS channel: the code goes to
     * the log (tag "SapiSms") and is kept for dynamicPwdLogin. A number that is not 11 digits is
     * refused with ERROR_MOBILE.
     */
    public void getDynamicPwd(SapiCallBack<SapiResponse> callBack, String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            callBack.onSystemError(ERROR_MOBILE);
            return;
        }
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        prefs().edit().putString("sms_" + mobile, code).apply();
        android.util.Log.i("SapiSms", mobile + ": " + code);
        callBack.onSuccess(new SapiResponse());
    }

    /** Signs in with the code last sent to the number; a wrong code is ERROR_CODE. */
    public void dynamicPwdLogin(SapiCallBack<SapiAccountResponse> callBack, String mobile, String code) {
        String sent = mobile == null ? null : prefs().getString("sms_" + mobile, null);
        if (sent == null || !sent.equals(code)) {
            callBack.onSystemError(ERROR_CODE);
            return;
        }
        prefs().edit().remove("sms_" + mobile).apply();
        SapiAccount a = login(mobile);
        SapiAccountResponse r = new SapiAccountResponse();
        r.uid = a.uid;
        r.username = a.username;
        r.displayname = a.displayname;
        r.bduss = a.bduss;
        r.ptoken = a.ptoken;
        r.stoken = a.stoken;
        callBack.onSuccess(r);
    }

    public SapiAccountService getAccountService() {
        return new SapiAccountService();
    }

    public void logout() {
        prefs().edit().clear().apply();
    }
}
