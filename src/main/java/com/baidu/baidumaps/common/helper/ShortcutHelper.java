/*
 * Asks the launcher to pin home-screen shortcuts and looks up which ones are already pinned. Both
 * createShortcut variants go through pin. That method uses the title as both the shortcut id and
 * its label, and fails quietly (returns false) when the launcher cannot pin. isShortcutExist scans
 * the pinned shortcuts by label and, optionally, by intent.
 */
package com.baidu.baidumaps.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.widget.Toast;

import com.baidu.BaiduMap.pad.R;

/**
 * Home-screen shortcuts, pinned through the launcher's ShortcutManager.
 */
public class ShortcutHelper {

    /** The app's own shortcut: the launcher entry of WelcomeScreen. */
    public static void createShortcut(Activity activity) {
        // A MAIN/LAUNCHER intent naming the welcome screen opens the app the way its launcher icon
        // does.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(activity, "com.baidu.baidumaps.WelcomeScreen");
        pin(activity, activity.getString(R.string.app_name), Icon.createWithResource(activity,
                android.R.drawable.sym_def_app_icon), intent);
    }

    public static void createShortcut(Activity activity, String title, int iconRes, Intent intent, int toastRes) {
        // Pinned shortcuts need an action, so an intent without one gets VIEW. This changes the
        // caller's own Intent object.
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        // The toast shows only when pin returned true, not when pinning is unsupported.
        if (pin(activity, title, Icon.createWithResource(activity, iconRes), intent)) {
            Toast.makeText(activity, toastRes, Toast.LENGTH_SHORT).show();
        }
    }

    /** Whether a pinned shortcut has this title and, unless intent is null, this intent. */
    public static boolean isShortcutExist(Context context, String title, Intent intent) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        // Without a ShortcutManager, nothing can be found, so the answer is false.
        if (manager == null) {
            return false;
        }
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            // A null title never matches. filterEquals compares action, data, type, class and
            // categories but ignores extras.
            if (title != null && title.contentEquals(info.getShortLabel())
                    && (intent == null || intent.filterEquals(info.getIntent()))) {
                return true;
            }
        }
        return false;
    }

    private static boolean pin(Context context, String title, Icon icon, Intent intent) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        // No manager, or a launcher without pin support, returns false and builds nothing.
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            return false;
        }
        // The id is the title, so two shortcuts with the same title share one id.
        ShortcutInfo info = new ShortcutInfo.Builder(context, title).setShortLabel(title).setIcon(icon)
                .setIntent(intent).build();
        // True means the launcher accepted the request; the user can still decline the pin.
        return manager.requestPinShortcut(info, null);
    }
}
