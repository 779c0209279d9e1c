package com.baidu.walknavi.util.resources;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.platform.comapi.AppContext;

/**
 * Resources of walking navigation, from the activity it runs in (the app's, before that).
 */
public class ResUtils {

    private static Activity sActivity;

    public static void ready(Activity activity) {
        sActivity = activity;
    }

    public static void release() {
        sActivity = null;
    }

    public static Resources getResources() {
        return sActivity != null ? sActivity.getResources() : AppContext.getContext().getResources();
    }

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }

    public static View inflate(Activity activity, int id, ViewGroup root) {
        return LayoutInflater.from(activity).inflate(id, root);
    }
}
