package com.baidu.balance.storage;

import android.content.Context;

/** When the balance was last looked at: the recv_create_time then seen. */
public final class BalanceStorage {
    public static String getSavedRecvCreateTime(Context context) {
        return context.getSharedPreferences("wallet_balance", Context.MODE_PRIVATE).getString("recv_create_time", "");
    }

    public static void saveRecvCreateTime(Context context, String time) {
        context.getSharedPreferences("wallet_balance", Context.MODE_PRIVATE).edit().putString("recv_create_time", time).apply();
    }
}
