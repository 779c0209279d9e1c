/*
 * Keeps two persisted booleans, stored in a private SharedPreferences file, saying whether POI and
 * route favorites still need syncing. resetSyncFlags marks both as needed, each clear method marks
 * one as done, and the need methods read them. A missing key reads as false, so nothing counts as
 * needed before the first reset.
 */
package com.baidu.baidumaps.favoritesync;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.baidumaps.BaiduMapApplication;

/*
 * 收藏同步的策略
 * 定义收藏夹什么时候去同步
 */
public class FavoriteSyncStrategy {

    private PrefsStore prefs;

    /**
     * Wraps one preferences file and one editor created up front. Each putFlag commits
     * synchronously, so the value is written to disk when it returns.
     */
    private class PrefsStore {
        private Context context;
        private SharedPreferences sharedPrefs;
        private SharedPreferences.Editor editor;

        public PrefsStore(Context context) {
            this.context = context;
            this.sharedPrefs = this.context.getSharedPreferences("FavoriteSyncStragey",
                    Context.MODE_PRIVATE);
            this.editor = this.sharedPrefs.edit();
        }

        public void putFlag(String flagName, boolean flagValue) {
            editor.putBoolean(flagName, flagValue);
            editor.commit();
        }

        public boolean getFlag(String flagName) {
            return sharedPrefs.getBoolean(flagName, false);
        }
    }

    /**
     * Built eagerly, so the application instance must be available when this class first loads.
     */
    private static FavoriteSyncStrategy instance = new FavoriteSyncStrategy();

    private String haveToSyncPoiKey = "haveToSyncPoi";
    private String haveToSyncRouteKey = "haveToSyncRoute";

    public FavoriteSyncStrategy() {
        prefs = new PrefsStore(BaiduMapApplication.getInstance());
    }

    public static FavoriteSyncStrategy getInstance() {
        return instance;
    }

    // 将 POI 与路线的同步标记都置为需要同步
    public void resetSyncFlags() {
        // Two separate commits, one for each flag.
        prefs.putFlag(haveToSyncPoiKey, true);
        prefs.putFlag(haveToSyncRouteKey, true);
    }

    public void clearPoiFlag() {
        prefs.putFlag(haveToSyncPoiKey, false);
    }

    public void clearRouteFlag() {
        prefs.putFlag(haveToSyncRouteKey, false);
    }

    public boolean needPoiSync() {
        return prefs.getFlag(haveToSyncPoiKey);
    }

    public boolean needRouteSync() {
        return prefs.getFlag(haveToSyncRouteKey);
    }
}
