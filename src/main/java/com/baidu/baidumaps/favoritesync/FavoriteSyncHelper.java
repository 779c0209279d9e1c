/*
 * Drives favorite POI and route synchronization through the native sync engine. requestSync checks
 * login, Wi-Fi and the throttle and records the type. sync then clears old engine data, pushes the
 * account token and sends the local favorites, leaving out those with action type 3. The engine
 * answers with message 521 on the main looper. The handler notifies listeners, then either applies
 * the result on a background task and refreshes the cache, or drops it while a detail-fetch task
 * runs. The static syncing flag spans the whole cycle and blocks overlapping syncs.
 */
package com.baidu.baidumaps.favoritesync;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.ugc.favourite.FavDataCache;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.sync.SyncEngine;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.favorite.sync.SyncThrottle;

import java.util.ArrayList;

/*
 * 收藏同步模块
 * 负责：同步工作；同步结果的解析；同步更新数据库资料
 */
public class FavoriteSyncHelper {

    public static enum FavoriteType {
        POI, ROUTE
    };

    public static enum SyncResultCode {
        SYNC_BDUSS_SUCCESS, SYNC_CLOUDDATA_SUCCESS, SYNC_FAV_FULL, SYNC_RELOGIN, SYNC_ERROR
    }

    /**
     * Pairs the raw engine result text with its mapped code; a new one is handed to each listener.
     */
    public static class SyncResult {
        public final String jsonResult;
        public final SyncResultCode resultCode;

        public SyncResult(String szJsonResult, SyncResultCode code) {
            this.jsonResult = szJsonResult;
            this.resultCode = code;
        }
    }

    public static interface SyncListener {
        public void onSyncResult(SyncResult result);
    }

    private static FavoriteSyncHelper instance = new FavoriteSyncHelper();
    /**
     * Static. Set when a list is sent to the engine and cleared once its result is applied or
     * skipped. While it is set, sync() returns without doing anything.
     */
    private static boolean syncing = false;
    /**
     * Static type of the sync in flight. requestSync sets it only when no sync is running, and
     * SyncTask reads it to choose how to apply the result. sync(type) does not update it.
     */
    public static FavoriteType favoriteType = FavoriteType.POI;
    /**
     * Lists most recently sent to the engine, passed back when applying the result. A sync that
     * finds no keys keeps the previous contents and sends them.
     */
    private ArrayList<FavSyncRoute> routes = new ArrayList<FavSyncRoute>();
    private ArrayList<FavSyncPoi> pois = new ArrayList<FavSyncPoi>();
    private Handler syncHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The event code arrives in arg1 and is mapped by toSyncCode. Listeners hear every
            // result, including ones that are then skipped.
            if (msg.what == 521) {
                String result = SyncEngine.getInstance().getSyncResult();
                Logger.log("FavoriteSyncHelper", "result:" + result);

                for (SyncListener listener : listeners) {
                    listener.onSyncResult(new SyncResult(result, toSyncCode(msg.arg1)));
                }

                // 仅当 pois、routes 都没有后台查询详情任务在运行时，才处理同步结果
                if (!FavoritePois.getPoiInstance().isBackGetFavInfoTaskIsRun()
                        && !FavoriteRoutes.getRouteInstance().isBackGetFavInfoTaskIsRun()) {
                    new SyncTask().execute(result);
                } else {
                    // Skipping also ends the cycle, so a later requestSync can start again.
                    syncing = false;
                }
            }
        }
    };

    private ArrayList<SyncListener> listeners = new ArrayList<FavoriteSyncHelper.SyncListener>();

    private SyncState syncState = new SyncState();

    /**
     * Registering in the constructor ties the 521 handler to the eagerly built static instance, so
     * engine results are routed as soon as the class is loaded.
     */
    private FavoriteSyncHelper() {
        MessageProxy.registerMessageHandler(521, syncHandler);
    }

    private class SyncState {
        private long lastSyncTime = 0;
        private long lastAttemptTime = 0;
    }

    public ArrayList<FavSyncRoute> getRoutes() {
        return routes;
    }

    public ArrayList<FavSyncPoi> getPois() {
        return pois;
    }

    /**
     * Maps 1 to BDUSS success, 2 to cloud data success, 3 to favorites full and 4 to relogin. 5
     * and any unknown number give SYNC_ERROR.
     */
    private SyncResultCode toSyncCode(int event) {
        SyncResultCode code = SyncResultCode.SYNC_ERROR;
        switch (event) {
            case 4:
                code = SyncResultCode.SYNC_RELOGIN;
                break;
            case 2:
                code = SyncResultCode.SYNC_CLOUDDATA_SUCCESS;
                break;
            case 1:
                code = SyncResultCode.SYNC_BDUSS_SUCCESS;
                break;
            case 3:
                code = SyncResultCode.SYNC_FAV_FULL;
                break;
            case 5:
                code = SyncResultCode.SYNC_ERROR;
                break;
            default:

        }

        return code;
    }

    private void syncBdussToEngine() {
        // 已登录且引擎中的 bduss 与本地不一致时，把本地 bduss 设置给引擎
        
        if (UserAccount.getInstance().isLogin()) {
            String strCookie = SyncEngine.getInstance().getBduss();
            // An empty engine value counts as a mismatch, so the token is set whenever the engine
            // has none.
            if (TextUtils.isEmpty(strCookie)
                    || !strCookie.equals(UserAccount.getInstance().getBduss())) {
                SyncEngine.getInstance().setBduss(UserAccount.getInstance().getBduss());
            }
        }
    }

    /**
     * Does nothing while a sync is in flight. Stale engine sync data is cleared and the token
     * pushed before the new list is sent.
     */
    public void sync(FavoriteType favoriteType) {
        if (syncing) {
            return;
        }

        clearEngineSync();
        syncBdussToEngine();
        switch (favoriteType) {
            case POI:
                syncPois();
                break;
            case ROUTE:
                syncRoutes();
                break;
        }
    }

    /**
     * Missing route details and entries with action type 3 are left out. Example: keys {a,b,c},
     * where b has action type 3 and c has no details, send {a}. syncing is set before the engine
     * call.
     */
    private void syncRoutes() {
        FavoriteRoutes mFavouriteRoute = FavoriteRoutes.getRouteInstance();
        ArrayList<String> maryKey = mFavouriteRoute.getFavRouteGenInfo();

        if (maryKey != null && maryKey.size() > 0) {
            routes = new ArrayList<FavSyncRoute>();

            for (int index = 0; index < maryKey.size(); index++) {
                FavSyncRoute syncRoute = mFavouriteRoute.getFavRouteInfo(maryKey.get(index));

                if (syncRoute == null) {
                    continue;
                }

                if (syncRoute.getActionType() == 3) {
                    continue;
                }

                routes.add(syncRoute);
            }
        }

        if (mFavouriteRoute != null) {
            syncing = true;
            SyncEngine.getInstance().syncRoutes(routes, mFavouriteRoute.getDataVersion());
        }
    }

    /**
     * Filters like syncRoutes. Each POI that is kept also gets poiStyle 13 before it is sent.
     */
    private void syncPois() {
        FavoritePois mFavouritePoi = FavoritePois.getPoiInstance();
        ArrayList<String> maryKey = mFavouritePoi.getFavPoiGenInfo();

        if (maryKey != null && maryKey.size() > 0) {
            pois = new ArrayList<FavSyncPoi>();

            for (int index = 0; index < maryKey.size(); index++) {
                FavSyncPoi syncPoi = mFavouritePoi.getFavPoiInfo(maryKey.get(index));

                if (syncPoi == null) {
                    continue;
                }

                if (syncPoi.getActionType() == 3) {
                    continue;
                }

                syncPoi.poiStyle = 13;
                pois.add(syncPoi);
            }
        }

        if (mFavouritePoi != null) {
            syncing = true;
            SyncEngine.getInstance().syncPois(pois, mFavouritePoi.getDataVersion());
        }
    }

    /**
     * Stops a sync of this type that is still running: the engine drops it, so no result comes.
     */
    public synchronized void cancelSync(FavoriteType type) {
        // Cancels only when the sync in flight is of the requested type; otherwise the running
        // sync goes on.
        if (syncing && favoriteType == type) {
            SyncEngine.getInstance().cancelSync();
            syncing = false;
        }
    }

    public static FavoriteSyncHelper getInstance() {
        return instance;
    }

    public void clearEngineSync() {
        SyncEngine.getInstance().clearSyncData();
    }

    /**
     * Applies a result off the main thread. onPostExecute clears syncing on the main thread only
     * after the apply has finished, which keeps new syncs out during the update.
     */
    private class SyncTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... arg0) {
            String jsonResult = arg0[0];
            // A null result skips the apply but still ends the cycle.
            if (jsonResult != null) {
                switch (favoriteType) {
                    case POI:
                        applyPoiResult(jsonResult);
                        break;
                    case ROUTE:
                        applyRouteResult(jsonResult);
                        break;
                }
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            finishSync(result);
        }

        protected void finishSync(Integer result) {
            syncing = false;
        }

    }

    /*
     * 将同步结果交给收藏数据处理，并刷新有效收藏对应的缓存
     */
    private static synchronized void applyPoiResult(String jsonResult) {
        // Applied against the POI list that was sent, then every valid key is loaded through
        // FavDataCache to refresh its cache entry. Static synchronized, so POI and route applies
        // never overlap.
        FavoritePois.getPoiInstance().handleSyncResult(jsonResult, getInstance().getPois());

        FavoritePois mFavouritePoi = FavoritePois.getPoiInstance();
        ArrayList<String> maryKey = null;
        if (mFavouritePoi != null) {
            maryKey = mFavouritePoi.getFavPoiValidGenInfo();
        }

        FavDataCache mfavCacheController = new FavDataCache();
        if (maryKey != null && maryKey.size() > 0) {
            for (int index = 0; index < maryKey.size(); index++) {
                mfavCacheController.getPoi(maryKey.get(index), mFavouritePoi, false);
            }
        }
    }

    private static synchronized void applyRouteResult(String jsonResult) {
        // Route counterpart of applyPoiResult: hands back the sent route list, then refreshes the
        // cache for every valid route key.
        FavoriteRoutes.getRouteInstance().handleSyncResult(jsonResult,
                getInstance().getRoutes());

        FavoriteRoutes mFavouriteRoute = FavoriteRoutes.getRouteInstance();
        ArrayList<String> maryKey = null;
        if (mFavouriteRoute != null) {
            maryKey = mFavouriteRoute.getFavRouteValidGenInfo();
        }

        FavDataCache mfavCacheController = new FavDataCache();
        if (maryKey != null && maryKey.size() > 0) {
            for (int index = 0; index < maryKey.size(); index++) {
                mfavCacheController.getRoute(maryKey.get(index), mFavouriteRoute, false);
            }
        }
    }

    /**
     * The type is recorded only when idle, so an in-flight result is applied with its own type.
     * onSyncStarted is still called when sync then returns early because another sync is running.
     */
    public synchronized void requestSync(FavoriteType type) {
        // 1. while not logined, just return.
        // 2. while not wifi, just return.
        // 3. while the sync throttle does not allow syncing, just return.
        if (!UserAccount.getInstance().isLogin()

        || !NetworkUtil.isWifiConnected(
                BaiduMapApplication.getInstance().getApplicationContext())
        || !SyncThrottle.canSync()) {
            return;
        }

        if (!syncing) {
            favoriteType = type;
        }
        SyncThrottle.onSyncStarted();
        FavoriteSyncHelper.getInstance().sync(type);
    }
}
