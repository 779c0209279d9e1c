/*
 * After the base normalize step runs, loads the show code if that step succeeded or finishes the
 * activity if it failed.
 */
package com.baidu.scancode.ui;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

class ShowCodeNormalizeCallback extends PassUtil.PassNormalize
{

    ShowCodeNormalizeCallback(ShowCodeActivity showcodeactivity)
    {
        super();
        activity = showcodeactivity;
    }

    public boolean onNormalize(Context context, int i, Map map)
    {
        if(super.onNormalize(context, i, map))
            activity.loadShowCode();
        else
            activity.finish();
        // Returns false whatever the base call returned.
        return false;
    }

    final ShowCodeActivity activity;
}
