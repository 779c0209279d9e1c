/*
 * Stand-in for starting the wallet SDK, which is not part of this build: it only records that the
 * app asked for it once.
 */
package com.baidu.mapframework.common.wallet;

import android.content.Context;

public class WalletInitializer {

    private static volatile boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }
}
