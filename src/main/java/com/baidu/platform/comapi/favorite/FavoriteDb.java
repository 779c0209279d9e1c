package com.baidu.platform.comapi.favorite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.platform.comapi.AppContext;

/**
 * The on-device store of favourites, search history and their sync versions.
 */
final class FavoriteDb extends SQLiteOpenHelper {

    private static FavoriteDb instance;
    private static Context context;

    private FavoriteDb(Context context) {
        super(context, "favorite.db", null, 1);
    }

    /** The database of the app's current context. */
    static synchronized SQLiteDatabase get() {
        Context current = AppContext.getContext();
        if (instance == null || context != current) {
            release();
            context = current;
            instance = new FavoriteDb(current);
        }
        return instance.getWritableDatabase();
    }

    static synchronized void release() {
        if (instance != null) {
            instance.getWritableDatabase().close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{"fav_poi", "fav_route"}) {
            db.execSQL("CREATE TABLE " + table + " (key TEXT PRIMARY KEY, data TEXT NOT NULL,"
                    + " action INTEGER NOT NULL, time INTEGER NOT NULL)");
        }
        db.execSQL("CREATE TABLE fav_version (kind TEXT PRIMARY KEY, version INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE history (type INTEGER NOT NULL, key TEXT NOT NULL, data TEXT NOT NULL,"
                + " time INTEGER NOT NULL, PRIMARY KEY (type, key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
