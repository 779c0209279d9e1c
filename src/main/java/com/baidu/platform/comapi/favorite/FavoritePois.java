/*
 * Keeps the user's favourite places in a FavStore named "fav_poi", keyed by the name given when
 * each place is added. The anonymous FavStore subclass supplies the place-specific parts: JSON
 * conversion, how a name and a sync state are written into a FavSyncPoi, and when two places count
 * as the same. Most public methods forward straight to the store. getAllFavInfo walks the valid
 * keys and builds the JSON the map layer reads.
 */
package com.baidu.platform.comapi.favorite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 收藏的地点，保存在设备上，按名称区分
 */
public class FavoritePois {

    /** 本地收藏夹容量 */
    private static final int MAX_POIS = 100;

    private static FavoritePois instance;

    private final FavStore<FavSyncPoi> store = new FavStore<FavSyncPoi>("fav_poi") {
        @Override
        JSONObject toJson(FavSyncPoi item) throws JSONException {
            return item.toJson();
        }

        @Override
        FavSyncPoi fromJson(JSONObject json) {
            return FavSyncPoi.fromJson(json);
        }

        @Override
        void setName(FavSyncPoi item, String name) {
            // Sets the display name. addTimesec is filled with the current milliseconds only when
            // it is unset, so calling this again keeps the first add time.
            item.poiName = name;
            if (item.addTimesec == null) {
                item.addTimesec = String.valueOf(System.currentTimeMillis());
            }
        }

        @Override
        void setState(FavSyncPoi item, int action) {
            // isSync is true only for ACTION_SYNCED, so the flag and the action agree after each
            // call.
            item.actionType = action;
            item.isSync = action == ACTION_SYNCED;
        }

        /** The same uid, or else the same point. */
        @Override
        boolean same(FavSyncPoi a, FavSyncPoi b) {
            if (a == null || b == null) {
                return false;
            }
            // When both sides have a non-empty uid, the uid alone decides, even if the points
            // match. Otherwise the integer x and y must be exactly equal, and a missing point on
            // either side gives false.
            if (a.poiId != null && a.poiId.length() > 0 && b.poiId != null && b.poiId.length() > 0) {
                return a.poiId.equals(b.poiId);
            }
            return a.pt != null && b.pt != null && a.pt.getIntX() == b.pt.getIntX()
                    && a.pt.getIntY() == b.pt.getIntY();
        }
    };

    public static synchronized FavoritePois getPoiInstance() {
        if (instance == null) {
            instance = new FavoritePois();
        }
        return instance;
    }

    /**
     * 1 added, -1 empty name or one in use, -2 full, 0 not written.
     */
    public int addFavPoiInfo(String name, FavSyncPoi poi) {
        // MAX_POIS is the limit handed to the store, and the -2 result comes from there.
        return store.add(name, poi, MAX_POIS);
    }

    public FavSyncPoi getFavPoiInfo(String key) {
        return store.get(key);
    }

    public boolean deleteFavPoi(String key) {
        return store.delete(key);
    }

    /**
     * 1 renamed, -1 empty name or one in use, 0 failed.
     */
    public int reName(String oldKey, String newName) {
        return store.rename(oldKey, newName);
    }

    public boolean updateDetailFavPoiInfo(String key, FavSyncPoi poi) {
        return store.update(key, poi);
    }

    /** Keys of all entries, those deleted but not yet synced included. */
    public ArrayList<String> getFavPoiGenInfo() {
        return store.keys(false);
    }

    /**
     * keys(true) leaves out entries marked deleted but not yet synced.
     */
    public ArrayList<String> getFavPoiValidGenInfo() {
        return store.keys(true);
    }

    public boolean isExistPoiKey(String key) {
        return store.exists(key);
    }

    public String getExistKeyByInfo(FavSyncPoi poi) {
        return store.findKey(poi);
    }

    /**
     * The favourite places for the map layer: {"dataset": [{"key", "name", "uid", "x", "y"}]}.
     */
    public String getAllFavInfo() {
        JSONArray dataset = new JSONArray();
        try {
            // Only valid keys are listed, and a place with no point is skipped because the layer
            // needs x and y.
            for (String key : store.keys(true)) {
                FavSyncPoi poi = store.get(key);
                if (poi != null && poi.pt != null) {
                    // JSONObject.put with a null value removes that name, so a place without a uid
                    // or name simply lacks that field.
                    dataset.put(new JSONObject().put("key", key).put("name", poi.poiName).put("uid", poi.poiId)
                            .put("x", poi.pt.getIntX()).put("y", poi.pt.getIntY()));
                }
            }
            return new JSONObject().put("dataset", dataset).toString();
        } catch (JSONException e) {
            // Any JSONException makes the whole result null rather than a partial list.
            return null;
        }
    }

    public int getDataVersion() {
        return store.getDataVersion();
    }

    /**
     * 0 synced, -1 failed, -2 the account's favourites are full.
     */
    public int handleSyncResult(String result, ArrayList<FavSyncPoi> sent) {
        return store.handleSyncResult(result, sent);
    }

    /** Details are read when asked for; no background task fetches them. */
    public boolean isBackGetFavInfoTaskIsRun() {
        return false;
    }

    public void cleanAccountSyncData() {
        store.cleanAccountSyncData();
    }

    public void clearAllPois() {
        store.clearAll();
    }

    public static synchronized void destroyPoiFav() {
        // Drops only the singleton, and the next getPoiInstance builds a new instance with a new
        // store.
        instance = null;
    }
}
