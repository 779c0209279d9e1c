/*
 * Sets up and feeds a sync client. The first successful getInstance call initializes the base sync
 * manager with a sync folder under the app output directory, then sends the user's uid and
 * getBduss value and applies the track auto-sync setting. Account changes and logout send the user
 * info again, with empty strings when nobody is logged in. Network changes start or stop track
 * sync, and release unregisters track sync before the base release.
 */
package com.baidu.baidumaps.usersync;

import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.sync2.TrackSyncManager;
import com.baidu.platform.comapi.sync.BaseSyncManager;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSyncManager extends BaseSyncManager {
    private final static String str = "devuser";
    private static UserSyncManager instance;

    /**
     * If initSyncManager fails, instance is reset to null and null is returned, so the next call
     * tries again from the start.
     */
    public synchronized static UserSyncManager getInstance() {
        if (instance == null) {
            synchronized (UserSyncManager.class) {
                instance = new UserSyncManager();
                if (!instance.initSyncManager()) {
                    instance = null;
                } else {
                    Logger.log(str, "init progress");
                    instance.updateUserInfo();
                    instance.updateTrackMode();
                }
            }
        }
        return instance;
    }

    /** Brings the sync client's user, once the client is made, up to date with the account. */
    public static void onAccountChanged() {
        // Reads the static field directly instead of calling getInstance, so an account change
        // never creates or initializes the client.
        UserSyncManager client = instance;
        if (client != null) {
            client.updateUserInfo();
        }
    }

    /**
     * The logged-out state is sent as empty bduid and bduss, the same payload that logout sends.
     * Returns setUserInfo's result, or false if building the JSON throws.
     */
    public boolean updateUserInfo() {
        boolean bResult = true;
        JSONObject jsonObject = new JSONObject();
        try {
            if (UserAccount.getInstance().isLogin()) {
                jsonObject.put("bduid", UserAccount.getInstance().getUid());
                jsonObject.put("bduss", UserAccount.getInstance().getBduss());
                Logger.log(str, "updateUserInfo jsonObject for logged-in user");
                bResult = setUserInfo(jsonObject);
            } else {
                jsonObject.put("bduid", "");
                jsonObject.put("bduss", "");
                Logger.log(str, "updateUserInfo jsonObject " + jsonObject);
                bResult = setUserInfo(jsonObject);
            }
        } catch (Exception e) {
            bResult = false;
            Logger.log(str, "updateUserInfo jsonObject fail!");
        }
        return bResult;
    }

    public void logout() {
        try {
            Logger.log(str, "logout trigger!!!");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bduid", "");
            jsonObject.put("bduss", "");
            setUserInfo(jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Turns the auto-sync preference into 1 (on) or 0 (off) for the track sync manager.
     */
    public void updateTrackMode() {
        if (TrackPrefs.getInstance().isAutoSync()) {
            TrackSyncManager.getInstance().syncAutomatically(1);
        } else {
            TrackSyncManager.getInstance().syncAutomatically(0);
        }
    }

    /**
     * Only a JSONException while building the info counts as failure; the outcome of init itself
     * is not checked here.
     */
    protected boolean initSyncManager() {
        Logger.log(str, "SyncManager init");
        boolean isSucc = false;
        String path = SysOSAPIv2.getInstance().getOutputDirPath() + "/sync";
        JSONObject info = new JSONObject();
        try {
            info.put("path", path);
            init(info);
            isSucc = true;
        } catch (JSONException e) {
            isSucc = false;
        }
        return isSucc;
    }

    public void startTrackingIfLoggedIn() {
        if (UserAccount.getInstance().isLogin()) {
            TrackSyncManager.getInstance().startSync();
        }
    }

    public void stopTracking() {
        TrackSyncManager.getInstance().stopSync();
    }

    /**
     * Track sync starts only when type 1 becomes available and a user is logged in. Type 1 going
     * away, or any change on another type, stops it.
     */
    public void onNetworkChanged(int type, boolean available) {
        // 1 为 WiFi 网络
        if (type == 1) {
            if (available) {
                startTrackingIfLoggedIn();
            } else {
                stopTracking();
            }
        } else {
            stopTracking();
        }

    }

    @Override
    public int release() {
        TrackSyncManager.getInstance().unregister();
        return super.release();
    }
}
