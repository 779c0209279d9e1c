package com.baidu.platform.comapi.favorite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One kind of favourite (places or routes) in FavoriteDb: each under its name as key, with the
 * change still to be synced (the action) and the version of the last sync.
 */
abstract class FavStore<T> {

    static final int ACTION_ADD = 1;
    static final int ACTION_DELETE = 2;
    static final int ACTION_SYNCED = 3;
    static final int ACTION_UPDATE = 4;
    /** 同步结果：收藏已满 */
    private static final int SYNC_FULL = 3;

    private final String table;

    FavStore(String table) {
        this.table = table;
    }

    abstract JSONObject toJson(T item) throws JSONException;

    abstract T fromJson(JSONObject json);

    abstract void setName(T item, String name);

    /** Sets the item's action and sync flag from its row. */
    abstract void setState(T item, int action);

    /** Whether the two stand for the same place or route. */
    abstract boolean same(T a, T b);

    T get(String key) {
        if (key == null) {
            return null;
        }
        Cursor c = FavoriteDb.get().query(table, new String[]{"data", "action"}, "key = ?",
                new String[]{key}, null, null, null);
        try {
            return c.moveToFirst() ? read(c.getString(0), c.getInt(1)) : null;
        } finally {
            c.close();
        }
    }

    private T read(String data, int action) {
        try {
            T item = fromJson(new JSONObject(data));
            setState(item, action);
            return item;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Keys, newest first; without the ones deleted but not yet synced when validOnly. */
    ArrayList<String> keys(boolean validOnly) {
        ArrayList<String> keys = new ArrayList<String>();
        Cursor c = FavoriteDb.get().query(table, new String[]{"key"}, validOnly ? "action != ?" : null,
                validOnly ? new String[]{String.valueOf(ACTION_DELETE)} : null, null, null, "time DESC");
        try {
            while (c.moveToNext()) {
                keys.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return keys;
    }

    boolean exists(String key) {
        T item = get(key);
        return item != null && action(key) != ACTION_DELETE;
    }

    private int action(String key) {
        Cursor c = FavoriteDb.get().query(table, new String[]{"action"}, "key = ?", new String[]{key},
                null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * 1 added, -1 empty name or one in use, -2 store full, 0 not written.
     */
    int add(String name, T item, int max) {
        if (name == null || name.trim().length() == 0 || item == null || exists(name)) {
            return -1;
        }
        if (keys(true).size() >= max) {
            return -2;
        }
        setName(item, name);
        return write(name, item, addAction(name)) ? 1 : 0;
    }

    /** A new entry is an add; one over a synced entry marked deleted stays the account's, an update. */
    private int addAction(String key) {
        return action(key) == ACTION_DELETE ? ACTION_UPDATE : ACTION_ADD;
    }

    private boolean write(String key, T item, int action) {
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("data", toJson(item).toString());
            values.put("action", action);
            values.put("time", System.currentTimeMillis());
            setState(item, action);
            return FavoriteDb.get().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * One never synced goes at once; a synced one stays, marked deleted, until the next sync.
     */
    boolean delete(String key) {
        int action = key == null ? 0 : action(key);
        if (action == 0 || action == ACTION_DELETE) {
            return false;
        }
        SQLiteDatabase db = FavoriteDb.get();
        if (action == ACTION_ADD) {
            return db.delete(table, "key = ?", new String[]{key}) > 0;
        }
        ContentValues values = new ContentValues();
        values.put("action", ACTION_DELETE);
        return db.update(table, values, "key = ?", new String[]{key}) > 0;
    }

    /**
     * 1 renamed, -1 empty name or one in use, 0 no such entry.
     */
    int rename(String oldKey, String newName) {
        T item = exists(oldKey) ? get(oldKey) : null;
        if (newName == null || newName.trim().length() == 0 || exists(newName)) {
            return -1;
        }
        if (item == null) {
            return 0;
        }
        delete(oldKey);
        setName(item, newName);
        return write(newName, item, addAction(newName)) ? 1 : 0;
    }

    boolean update(String key, T item) {
        int action = key == null ? 0 : action(key);
        if (action == 0 || item == null) {
            return false;
        }
        setName(item, key);
        return write(key, item, action == ACTION_SYNCED ? ACTION_UPDATE : action);
    }

    String findKey(T item) {
        if (item == null) {
            return null;
        }
        for (String key : keys(false)) {
            T stored = get(key);
            if (stored != null && same(stored, item)) {
                return key;
            }
        }
        return null;
    }

    int getDataVersion() {
        Cursor c = FavoriteDb.get().query("fav_version", new String[]{"version"}, "kind = ?",
                new String[]{table}, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private void setDataVersion(SQLiteDatabase db, int version) {
        ContentValues values = new ContentValues();
        values.put("kind", table);
        values.put("version", version);
        db.insertWithOnConflict("fav_version", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Takes the account's list from a sync answer, {"result": {"error"}, "version", "items": [{"key",
     * "data"}]}: it replaces every entry but those changed since the sync was sent. 0 done, -2 the
     * account's favourites are full, -1 anything else.
     */
    int handleSyncResult(String json, ArrayList<T> sent) {
        JSONObject answer;
        JSONArray items;
        try {
            answer = new JSONObject(json);
            int error = answer.getJSONObject("result").optInt("error");
            if (error != 0) {
                return error == SYNC_FULL ? -2 : -1;
            }
            items = answer.getJSONArray("items");
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
        ArrayList<String> keep = new ArrayList<String>();
        for (String key : keys(false)) {
            T local = get(key);
            boolean wasSent = false;
            for (int i = 0; sent != null && i < sent.size() && !wasSent; i++) {
                wasSent = same(local, sent.get(i));
            }
            if (action(key) != ACTION_SYNCED && !wasSent) {
                keep.add(key);
            }
        }
        SQLiteDatabase db = FavoriteDb.get();
        db.beginTransaction();
        try {
            for (String key : keys(false)) {
                if (!keep.contains(key)) {
                    db.delete(table, "key = ?", new String[]{key});
                }
            }
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                String key = item == null ? null : item.optString("key", null);
                if (key != null && !keep.contains(key) && item.optJSONObject("data") != null) {
                    write(key, fromJson(item.optJSONObject("data")), ACTION_SYNCED);
                }
            }
            setDataVersion(db, answer.optInt("version"));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return 0;
    }

    /** After sign-out: the account's synced entries go, local changes stay. */
    void cleanAccountSyncData() {
        SQLiteDatabase db = FavoriteDb.get();
        db.delete(table, "action = ? OR action = ?",
                new String[]{String.valueOf(ACTION_SYNCED), String.valueOf(ACTION_DELETE)});
        ContentValues values = new ContentValues();
        values.put("action", ACTION_ADD);
        db.update(table, values, null, null);
        setDataVersion(db, 0);
    }

    void clearAll() {
        SQLiteDatabase db = FavoriteDb.get();
        db.delete(table, null, null);
        setDataVersion(db, 0);
    }
}
