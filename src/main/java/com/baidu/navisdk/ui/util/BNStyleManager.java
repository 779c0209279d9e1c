package com.baidu.navisdk.ui.util;

import android.graphics.drawable.Drawable;

import com.baidu.navisdk.util.jar.JarUtils;

/**
 * Colours, drawables and strings of the navigation UI, and whether it shows its day style.
 */
public class BNStyleManager {

    private static boolean sDayStyle = true;

    public static boolean getDayStyle() {
        return sDayStyle;
    }

    public static void setDayStyle(boolean day) {
        sDayStyle = day;
    }

    public static int getColor(int id) {
        return JarUtils.getResources().getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return JarUtils.getResources().getDrawable(id);
    }

    public static String getString(int id) {
        return JarUtils.getResources().getString(id);
    }
}
