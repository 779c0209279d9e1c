package com.baidu.paysdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.base.datamodel.AccountManager;

public final class PayUtils {
    /** The wallet cookie of the signed-in user, or null. */
    public static String getCookie(Context context) {
        String bduss = AccountManager.getInstance(context).getBduss();
        return TextUtils.isEmpty(bduss) ? null : "BDUSS=" + bduss;
    }
}
