/*
 * Builds the pay code's help page and user-agreement page addresses by appending fixed paths to
 * the wallet HTTPS host from DebugConfig, so both follow whatever host that configuration selects.
 */
package com.baidu.scancode;

import android.content.Context;

import com.baidu.wallet.core.DebugConfig;

public final class ScanCodeUrlProvider {
    public static String getHelpUrl(Context context) {
        return DebugConfig.getInstance(context).getWalletHttpsHost() + "/content/mywallet/h5/scancode/help.html";
    }

    public static String getUserRuleUrl(Context context) {
        return DebugConfig.getInstance(context).getWalletHttpsHost() + "/content/mywallet/h5/scancode/protocol.html";
    }
}
