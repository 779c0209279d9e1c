package com.baidu.wallet.base.datamodel;

import android.content.Context;
import android.content.SharedPreferences;

/** The credential the wallet server knows the user by. */
public final class AccountManager {
    private static AccountManager instance;
    private SharedPreferences prefs;

    private AccountManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("wallet_account", Context.MODE_PRIVATE);
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        instance.prefs = context.getApplicationContext().getSharedPreferences("wallet_account", Context.MODE_PRIVATE);
        return instance;
    }

    /** resultCode 0 gives a bduss, any other a token; both are sent as the user's credential. */
    public void saveBdussOrToken(int resultCode, String value) {
        prefs.edit().putString("bduss", value).putInt("type", resultCode == 0 ? 0 : 1).apply();
    }

    public String getBduss() {
        return prefs.getString("bduss", null);
    }
}
