/*
 * Stand-in for the sign-in SDK's account normalization (completing an account the wallet needs
 * fully registered). The stand-in has no pages to complete one: the account counts as complete
 * while the user is signed in.
 */
package com.baidu.wallet.core.utils;

import android.content.Context;

import com.baidu.sapi2.SapiAccountManager;

import java.util.HashMap;
import java.util.Map;

public final class PassUtil {
    /** Told the outcome; result 0 is a complete account. */
    public static class PassNormalize {
        public boolean onNormalize(Context context, int result, Map data) {
            return result == 0;
        }
    }

    /** type 1 binds a phone, 2 completes the profile. */
    public static void passNormalized(Context context, String msg, int type, PassNormalize callback) {
        callback.onNormalize(context, SapiAccountManager.getInstance().isLogin() ? 0 : -1, new HashMap());
    }
}
