/*
 * Keeps the search history in the history table of the database FavoriteDb.get() returns, one row
 * per type and key, holding the entry as JSON text and the time it was written. The two
 * addSearchHisInfo overloads turn an entry into JSON and hand it to add, which writes the row and
 * then trims that type to its MAX_ENTRIES newest rows. Readers go through rows for lists, newest
 * first, or through data for one key, and wrap the JSON in FavHistoryInfo or RouteHistoryInfo.
 * TrafficRemindHistory reads type 10 rows through the same two static methods. The instance holds
 * no state of its own, so every instance sees the same rows.
 */
package com.baidu.platform.comapi.favorite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 检索历史：地点（类型3）、实时公交（类型8）和路线，保存在设备上，最新的在前
 */
public class FavoriteHistory {

    /**
     * Type codes stored in the type column. They are package-visible so TrafficRemindHistory can
     * read type 10 rows through rows and data; addSearchHisInfo writes whatever type its caller
     * passes.
     */
    static final int TYPE_ROUTE = 1;
    static final int TYPE_POI = 3;
    static final int TYPE_REALTIME_BUS = 8;
    static final int TYPE_TRAFFIC_REMIND = 10;
    /** 每类最多保留的条数 */
    private static final int MAX_ENTRIES = 100;

    /**
     * Created lazily under the class lock. destroySearchHistory drops it, but the rows stay in the
     * database for the next instance.
     */
    private static FavoriteHistory instance;

    public static synchronized FavoriteHistory getSearchHistoryInstance() {
        if (instance == null) {
            instance = new FavoriteHistory();
        }
        return instance;
    }

    /**
     * Puts the entry first under its type; an entry of the same key is replaced. Past MAX_ENTRIES
     * the oldest go.
     */
    public boolean addSearchHisInfo(String key, FavHistoryInfo info, int type) {
        try {
            // A null entry gives false before anything is written, and a JSONException from toJson
            // also gives false.
            return info != null && add(key, info.toJson(), type);
        } catch (JSONException e) {
            return false;
        }
    }

    /** A route's start, via and end (type 1), stored as the search history is. */
    public boolean addSearchHisInfo(String key, RouteHistoryInfo info, int type) {
        try {
            return info != null && add(key, info.toJson(), type);
        } catch (JSONException e) {
            return false;
        }
    }

    private boolean add(String key, JSONObject data, int type) {
        // A null or empty key is refused without touching the database.
        if (key == null || key.length() == 0) {
            return false;
        }
        SQLiteDatabase db = FavoriteDb.get();
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("key", key);
        values.put("data", data.toString());
        // The write time orders the lists newest first and decides which rows the trim keeps, so a
        // replaced entry gets a fresh time and comes first again.
        values.put("time", System.currentTimeMillis());
        // This result reflects only the insert, since insertWithOnConflict returns -1 on failure.
        boolean added = db.insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        // Keeps the MAX_ENTRIES newest keys of this type and deletes the rest. With 100 rows
        // present, adding a 101st new key removes the row with the oldest time. The trim runs even
        // when the insert failed.
        db.execSQL("DELETE FROM history WHERE type = ? AND key NOT IN (SELECT key FROM history WHERE type = ?"
                + " ORDER BY time DESC LIMIT ?)", new Object[]{type, type, MAX_ENTRIES});
        return added;
    }

    public FavHistoryInfo getPoiHisInfo(String key) {
        JSONObject data = data(TYPE_POI, key);
        return data == null ? null : FavHistoryInfo.fromJson(data);
    }

    /** Up to max place entries whose text contains prefix, newest first. */
    public ArrayList<FavHistoryInfo> getPoiHisKey(String prefix, int max) {
        return infos(TYPE_POI, prefix, max);
    }

    public ArrayList<FavHistoryInfo> getRealTimeBusHisKey(String prefix, int max) {
        return infos(TYPE_REALTIME_BUS, prefix, max);
    }

    public ArrayList<RouteHistoryInfo> getRouteHisKey(String prefix, int max) {
        ArrayList<RouteHistoryInfo> list = new ArrayList<RouteHistoryInfo>();
        // rows already yields entries newest first, and the list keeps that order.
        for (JSONObject data : rows(TYPE_ROUTE, prefix, max).values()) {
            list.add(RouteHistoryInfo.fromJson(data));
        }
        return list;
    }

    public RouteHistoryInfo getRouteHisInfo(String key) {
        JSONObject data = data(TYPE_ROUTE, key);
        return data == null ? null : RouteHistoryInfo.fromJson(data);
    }

    public void clearAllPoiHis() {
        clear(TYPE_POI);
    }

    public void clearAllRouteHis() {
        clear(TYPE_ROUTE);
    }

    public void clearAllRealTimeBusHis() {
        clear(TYPE_REALTIME_BUS);
    }

    /** Each entry is written when it is added, so there is nothing left to save. */
    public static void saveFavHisCache() {
    }

    public static synchronized void destroySearchHistory() {
        instance = null;
    }

    private ArrayList<FavHistoryInfo> infos(int type, String prefix, int max) {
        ArrayList<FavHistoryInfo> list = new ArrayList<FavHistoryInfo>();
        for (JSONObject data : rows(type, prefix, max).values()) {
            list.add(FavHistoryInfo.fromJson(data));
        }
        return list;
    }

    /** Key to data of up to max entries whose key contains filter, newest first. */
    static java.util.LinkedHashMap<String, JSONObject> rows(int type, String filter, int max) {
        // The LinkedHashMap keeps the cursor's newest-first order for callers that iterate its
        // values or entries.
        java.util.LinkedHashMap<String, JSONObject> rows = new java.util.LinkedHashMap<String, JSONObject>();
        Cursor c = FavoriteDb.get().query("history", new String[]{"key", "data"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "time DESC");
        try {
            // Reading stops once max rows are kept, so a max of 0 or less yields an empty map.
            // Rows dropped by the filter or for bad JSON do not count toward max.
            while (c.moveToNext() && rows.size() < max) {
                // A null filter matches every key. Otherwise the filter may appear anywhere in the
                // key, so "Road" matches "West Road 5".
                if (filter == null || c.getString(0).contains(filter)) {
                    try {
                        rows.put(c.getString(0), new JSONObject(c.getString(1)));
                    } catch (JSONException e) {
                        // 损坏的记录跳过
                    }
                }
            }
        } finally {
            // The cursor is closed in finally, so an exception while reading does not leave it
            // open.
            c.close();
        }
        return rows;
    }

    static JSONObject data(int type, String key) {
        // A null key returns null before any query runs.
        if (key == null) {
            return null;
        }
        Cursor c = FavoriteDb.get().query("history", new String[]{"data"}, "type = ? AND key = ?",
                new String[]{String.valueOf(type), key}, null, null, null);
        try {
            // Only the first matching row is read. No row and unparsable JSON both give null, so
            // callers cannot tell the two apart.
            return c.moveToFirst() ? new JSONObject(c.getString(0)) : null;
        } catch (JSONException e) {
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * Deletes every row of one type in a single statement and leaves other types untouched.
     */
    private static void clear(int type) {
        FavoriteDb.get().delete("history", "type = ?", new String[]{String.valueOf(type)});
    }
}
