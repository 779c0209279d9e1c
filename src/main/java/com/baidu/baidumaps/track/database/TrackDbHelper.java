/*
 * Opens and versions the "tracks.db" SQLite file at schema version 3. onCreate builds a
 * Track_Relation table keyed by guid, four detail tables (Track_Location, Track_Car, Track_Walk,
 * Track_Custom) and a trigger that removes a track's detail rows whenever its relation row is
 * deleted. onUpgrade chains ALTER steps for each version, and each step reruns onCreate to add any
 * table or trigger still missing. Failures are logged rather than thrown, including failures to
 * open the database.
 */
package com.baidu.baidumaps.track.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.platform.comapi.util.Logger;

public class TrackDbHelper extends SQLiteOpenHelper {

    public TrackDbHelper(Context context) {
        // Raising the version number 3 makes SQLiteOpenHelper call onUpgrade with the stored
        // version; a new step belongs in the switch there.
        super(context, "tracks.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.log("db = " + db);
        
        // All statements share one try, so the first failure skips the rest and is only logged;
        // because no exception escapes, SQLiteOpenHelper still records the version as current.
        try {
            db.execSQL("CREATE TABLE if not Exists [Track_Relation] ( guid TEXT PRIMARY KEY UNIQUE ,type TEXT ,ctime INTEGER ,sync_state INTEGER DEFAULT 0,sid TEXT ,bduid TEXT ,modify_time INTEGER DEFAULT 0 )");
            db.execSQL("CREATE TABLE if not Exists [Track_Location] ( guid TEXT PRIMARY KEY ,type TEXT ,lng REAL ,lat REAL ,city_name TEXT NOT NULL,district TEXT ,business TEXT NOT NULL,street TEXT ,street_num TEXT ,poi_name TEXT ,tags TEXT ,image_list TEXT ,last_time TEXT ,detail TEXT)");
            db.execSQL("CREATE TABLE if not Exists [Track_Car] ( guid TEXT PRIMARY KEY ,type TEXT ,start_lng REAL ,start_lat REAL ,start_addr TEXT ,end_lng REAL ,end_lat REAL ,end_addr TEXT ,distance INTEGER DEFAULT 0,duration INTEGER DEFAULT 0,avg_speed REAL DEFAULT 0,max_speed REAL DEFAULT 0,title TEXT ,desc TEXT ,start_tags TEXT ,end_tags TEXT ,image_list TEXT ,detail TEXT)");
            db.execSQL("CREATE TABLE if not Exists [Track_Walk] ( guid TEXT PRIMARY KEY ,type TEXT ,start_lng REAL ,start_lat REAL ,start_addr TEXT ,end_lng REAL ,end_lat REAL ,end_addr TEXT ,distance INTEGER DEFAULT 0,duration INTEGER DEFAULT 0,avg_speed REAL DEFAULT 0,max_speed REAL DEFAULT 0,calorie INTEGER DEFAULT 0,title TEXT ,desc TEXT ,start_tags TEXT ,end_tags TEXT ,image_list TEXT ,detail TEXT)");
            db.execSQL("CREATE TABLE if not Exists [Track_Custom] ( guid TEXT PRIMARY KEY ,type TEXT ,start_lng REAL ,start_lat REAL ,start_addr TEXT ,end_lng REAL ,end_lat REAL ,end_addr TEXT ,distance INTEGER DEFAULT 0,duration INTEGER DEFAULT 0,avg_speed REAL DEFAULT 0,max_speed REAL DEFAULT 0,title TEXT ,desc TEXT ,start_tags TEXT ,end_tags TEXT ,image_list TEXT ,posture TEXT ,detail TEXT)");
            
            // Works as a cascade: deleting a Track_Relation row deletes the row with the same guid
            // from all four detail tables, so deleting the relation row alone removes the whole
            // track.
            db.execSQL("CREATE TRIGGER IF NOT EXISTS [FK_DELETE] AFTER DELETE ON [Track_Relation] FOR EACH ROW BEGIN DELETE FROM [Track_Location] WHERE guid = OLD.guid; DELETE FROM [Track_Car] WHERE guid = OLD.guid; DELETE FROM [Track_Walk] WHERE guid = OLD.guid; DELETE FROM [Track_Custom] WHERE guid = OLD.guid; END; ");
        } catch (Exception e) {
            Logger.log("db onCreate exception");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
        Logger.log("OV = " + oldVersion + "  NV = " + newVersion);
        
        if (oldVersion < newVersion) {
            // 使用 switch-case 穿透机制 串联所有 db 版本
            switch (oldVersion) {
            case 1:
                upgradeV1ToV2(db);
            case 2:
                upgradeV2ToV3(db);
            }
        }
    }
    
    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Returns null instead of throwing when the database can't be opened, so callers must
        // check for null.
        SQLiteDatabase db = null;
        try {
            db = super.getReadableDatabase();
        } catch (Exception e) {
            Logger.log("db getReadableDatabase exception");
        }
        
        return db;
    }
    
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Same null-on-failure rule as getReadableDatabase.
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
        } catch (Exception e) {
            Logger.log("db getWritableDatabase exception");
        }
        
        return db;
    }
    
    //数据库版本从1至2升级(增加标签、图片列表及最后时间字段)
    private void upgradeV1ToV2(SQLiteDatabase db) {
        Logger.log("db:" + db);
        
        if (null != db) {
            try {
                // One try covers all nine ALTERs and the onCreate call, so the first failing
                // statement ends this step with only a log entry.
                db.execSQL("ALTER TABLE Track_Location ADD COLUMN tags TEXT; ");
                db.execSQL("ALTER TABLE Track_Location ADD COLUMN image_list TEXT; ");
                db.execSQL("ALTER TABLE Track_Location ADD COLUMN last_time TEXT; ");
                db.execSQL("ALTER TABLE Track_Car ADD COLUMN start_tags TEXT; ");
                db.execSQL("ALTER TABLE Track_Car ADD COLUMN end_tags TEXT; ");
                db.execSQL("ALTER TABLE Track_Car ADD COLUMN image_list TEXT; ");
                db.execSQL("ALTER TABLE Track_Walk ADD COLUMN start_tags TEXT; ");
                db.execSQL("ALTER TABLE Track_Walk ADD COLUMN end_tags TEXT; ");
                db.execSQL("ALTER TABLE Track_Walk ADD COLUMN image_list TEXT; ");

                // Creates any table or the trigger that doesn't exist yet; IF NOT EXISTS leaves
                // existing tables as they are, so their new columns come only from the ALTERs
                // above.
                onCreate(db);
            } catch (Exception e) {
                Logger.log("db updateDatabaseV1ToV2 exception");
            }
        }
    }
    
    //数据库版本从2至3升级(轨迹关系表增加修改时间字段)
    private void upgradeV2ToV3(SQLiteDatabase db) {
        Logger.log("db:" + db);
        
        if (null != db) {
            try {
                // Existing relation rows get modify_time 0 from the column default.
                db.execSQL("ALTER TABLE Track_Relation ADD COLUMN modify_time INTEGER DEFAULT 0; ");

                onCreate(db);
            } catch (Exception e) {
                Logger.log("db updateDatabaseV2ToV3 exception");
            }
        }
    }
}
