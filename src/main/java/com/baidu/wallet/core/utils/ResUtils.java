/*
 * Resolves resources by name through getIdentifier in the app's own package, then fetches the
 * value by the resulting id.
 */
package com.baidu.wallet.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Resources looked up by name in the app's package. */
public final class ResUtils {
    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 for an unknown name, so id, layout, drawable, string and color
        // return 0; getString, getColor and getDrawable then throw Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int id(Context context, String name) {
        return get(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int drawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int string(Context context, String name) {
        return get(context, name, "string");
    }

    public static int color(Context context, String name) {
        return get(context, name, "color");
    }

    public static String getString(Context context, String name) {
        return context.getString(string(context, name));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(color(context, name));
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(drawable(context, name));
    }
}
