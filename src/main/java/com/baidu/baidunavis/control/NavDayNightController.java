/*
 * Decides whether the navigation pages show day or night colours, and keeps a list of listeners
 * for day or night changes, each held at most once.
 */
package com.baidu.baidunavis.control;

import com.baidu.navisdk.comapi.setting.BNSettingManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Day or night for the navigation pages: from the setting (2 day, 3 night) or, on auto, from the
 * hour (day 6:00 to 18:59).
 */
public class NavDayNightController {

    public interface OnDayNightChangedListener {
        void onDayNightChanged(boolean isDay);
    }

    private static final NavDayNightController sInstance = new NavDayNightController();

    private final List<OnDayNightChangedListener> mListeners = new ArrayList<OnDayNightChangedListener>();

    public static NavDayNightController getInstance() {
        return sInstance;
    }

    public boolean isDay() {
        int mode = BNSettingManager.getNaviDayAndNightMode();
        if (mode == 2) {
            return true;
        }
        if (mode == 3) {
            return false;
        }
        // Any mode other than 2 or 3, auto included, falls back to the device clock's hour: at
        // 18:59 the hour is 18, so it is day; at 19:00 the hour is 19, so it is night.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 19;
    }

    /**
     * Null listeners and listeners already in the list are ignored, so a listener registered twice
     * still needs only one unregister.
     */
    public synchronized void registerDayNightListener(OnDayNightChangedListener l) {
        if (l != null && !mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public synchronized void unregisterDayNightListener(OnDayNightChangedListener l) {
        mListeners.remove(l);
    }
}
