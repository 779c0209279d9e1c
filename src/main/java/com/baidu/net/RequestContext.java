package com.baidu.net;

import android.content.Context;

/**
 * What requests run in: the app context they report to.
 */
public class RequestContext {

    private final Context mContext;

    public RequestContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }
}
