package com.baidu.navisdk.util.jar;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.BNaviModuleManager;

/**
 * Access to the navigation SDK's resources. In this app the SDK is built in as a jar, so its
 * resources are the app's own.
 */
public class JarUtils {

    public static boolean getAsJar() {
        return true;
    }

    public static Resources getResources() {
        return BNaviModuleManager.getContext().getResources();
    }

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    public static void setDialogThemeField(Dialog dialog, Resources.Theme theme) {
        dialog.getContext().getTheme().setTo(theme);
    }
}
