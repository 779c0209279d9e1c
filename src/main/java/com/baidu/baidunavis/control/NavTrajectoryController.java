/*
 * Keeps one recording at a time in SQLite. startRecord inserts a summary row and subscribes to
 * location changes, onLocationChange adds a point row for each valid fix while recording, and
 * endRecord stamps the end and unsubscribes. Summaries are rebuilt on each read, with distance and
 * average speed computed from the stored points. Every path to the database runs under the
 * singleton's lock, so recording and reads never interleave.
 */
package com.baidu.baidunavis.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.text.TextUtils;

import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.baidunavis.model.TrajectorySummaryInfo;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Records the fixes of a drive or cruise (type 2 navigation, 3 cruise) under a new UUID and keeps
 * them, with their summary, in the module's database until deleted.
 */
public class NavTrajectoryController implements BNSysLocationManager.LocationChangeListener {

    private static final NavTrajectoryController sInstance = new NavTrajectoryController();

    private DbHelper mDb;
    /**
     * The context mDb was built with, compared by reference in db().
     */
    private Context mDbContext;
    /**
     * Kept after endRecord, so the last record's summary can still be read until the next start.
     */
    private String mCurrentUUID;
    /**
     * Gates onLocationChange and endRecord, so fixes arriving outside a record are dropped and a
     * second end does nothing.
     */
    private boolean mRecording;

    public static NavTrajectoryController getInstance() {
        return sInstance;
    }

    /**
     * Point rows link to their trajectory row only through the shared guid text, with no foreign
     * key; each guid has one trajectory row and any number of point rows.
     */
    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "navi_trajectory.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE trajectory (guid TEXT PRIMARY KEY, type INTEGER, start_addr TEXT,"
                    + " end_addr TEXT, c_time INTEGER, end_time INTEGER, has_mock INTEGER)");
            db.execSQL("CREATE TABLE point (guid TEXT, lng REAL, lat REAL, speed REAL, bearing REAL,"
                    + " accuracy REAL, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private synchronized SQLiteDatabase db() {
        Context context = BNaviModuleManager.getContext();
        // A new helper is made whenever the navigation module hands out a different context, so
        // the database always opens through the current one.
        if (mDb == null || mDbContext != context) {
            mDb = new DbHelper(context);
            mDbContext = context;
        }
        return mDb.getWritableDatabase();
    }

    /**
     * Starts a new record; its UUID is the current one from now on. With recordGps the device's
     * GPS is asked for fixes too.
     */
    public synchronized void startRecord(String from, String startName, int type, boolean recordGps,
                                         boolean isCruise) {
        // A running record is closed first, with an empty end name, so it gets its end_time before
        // its UUID is replaced.
        if (mRecording) {
            endRecord("", false, false);
        }
        mCurrentUUID = UUID.randomUUID().toString();
        ContentValues v = new ContentValues();
        v.put("guid", mCurrentUUID);
        v.put("type", type);
        v.put("start_addr", startName == null ? "" : startName);
        // Times are whole seconds since the epoch, the same unit as end_time, so getSummary can
        // subtract them directly.
        v.put("c_time", System.currentTimeMillis() / 1000);
        v.put("has_mock", 0);
        db().insert("trajectory", null, v);
        mRecording = true;
        // The listener is added in every case; recordGps only additionally starts the device's
        // navigation locating.
        BNSysLocationManager.getInstance().addLocationListener(this);
        if (recordGps) {
            BNSysLocationManager.getInstance().startNaviLocate();
        }
    }

    /** Gives the record a start name when it has none: the given one, or the start point. */
    public synchronized void checkRecordStartName(GeoPoint startPoint, String startName, String uuid) {
        TrajectorySummaryInfo info = getSummary(uuid);
        // Unknown UUIDs and records that already have a start name are left unchanged.
        if (info == null || !TextUtils.isEmpty(info.mStartAddr)) {
            return;
        }
        String name = startName;
        if (TextUtils.isEmpty(name) && startPoint != null) {
            // The fallback name is the point in degrees: longitudeE6 11639745 and latitudeE6
            // 3990872 give "116.39745,39.90872".
            name = startPoint.getLongitudeE6() / 100000.0 + "," + startPoint.getLatitudeE6() / 100000.0;
        }
        if (!TextUtils.isEmpty(name)) {
            ContentValues v = new ContentValues();
            v.put("start_addr", name);
            db().update("trajectory", v, "guid = ?", new String[]{uuid});
        }
    }

    public synchronized void endRecord(String endName, boolean normalEnd, boolean startWalkNavi) {
        if (!mRecording) {
            return;
        }
        // Cleared before the database write, so no more fixes are stored for this record.
        mRecording = false;
        BNSysLocationManager.getInstance().removeLocationListener(this);
        ContentValues v = new ContentValues();
        v.put("end_addr", endName == null ? "" : endName);
        v.put("end_time", System.currentTimeMillis() / 1000);
        db().update("trajectory", v, "guid = ?", new String[]{mCurrentUUID});
    }

    @Override
    public synchronized void onLocationChange(LocData data) {
        if (!mRecording || data == null || !data.isValid()) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("guid", mCurrentUUID);
        v.put("lng", data.longitude);
        v.put("lat", data.latitude);
        v.put("speed", data.speed);
        v.put("bearing", data.direction);
        v.put("accuracy", data.accuracy);
        v.put("time", data.time);
        db().insert("point", null, v);
        // Each mock fix writes has_mock again; once set to 1 it stays 1 for the record.
        if (data.isMock) {
            ContentValues m = new ContentValues();
            m.put("has_mock", 1);
            db().update("trajectory", m, "guid = ?", new String[]{mCurrentUUID});
        }
    }

    public synchronized String getCurrentUUID() {
        return mCurrentUUID;
    }

    /** Summary of the current (or last) record, or null when there is none. */
    public synchronized TrajectorySummaryInfo getCurrentTrajectorySummaryInfo() {
        return mCurrentUUID == null ? null : getSummary(mCurrentUUID);
    }

    private TrajectorySummaryInfo getSummary(String uuid) {
        Cursor c = db().rawQuery("SELECT start_addr, end_addr, c_time, end_time, has_mock FROM trajectory"
                + " WHERE guid = ?", new String[]{uuid});
        TrajectorySummaryInfo info = null;
        try {
            if (c.moveToFirst()) {
                info = new TrajectorySummaryInfo();
                info.mUUID = uuid;
                info.mStartAddr = c.getString(0);
                info.mEndAddr = c.getString(1);
                info.mCTime = c.getLong(2);
                // A record that has not ended, whose end_time is NULL, is measured up to now:
                // c_time 1000 with now at 1600 gives a duration of 600 s.
                long end = c.isNull(3) ? System.currentTimeMillis() / 1000 : c.getLong(3);
                // Clamped at 0, so a clock set backwards cannot give a negative duration.
                info.mDuration = (int) Math.max(0, end - info.mCTime);
                info.mHasGpsMock = c.getInt(4) != 0;
            }
        } finally {
            c.close();
        }
        if (info != null) {
            List<TrajectoryGPSData> points = getTrajectoryGPSList(uuid);
            float[] d = new float[1];
            double distance = 0;
            // The distance is the sum of the legs between consecutive stored fixes; fewer than two
            // points give 0.
            for (int i = 1; i < points.size(); i++) {
                TrajectoryGPSData a = points.get(i - 1);
                TrajectoryGPSData b = points.get(i);
                Location.distanceBetween(a.mLatitude, a.mLongitude, b.mLatitude, b.mLongitude, d);
                distance += d[0];
            }
            info.mDistance = (int) distance;
            // Metres per second: 3000 m over 600 s gives 5.0; a zero duration gives 0 instead of
            // dividing by zero.
            info.mAveSpeed = info.mDuration == 0 ? 0 : distance / info.mDuration;
        }
        return info;
    }

    public synchronized List<TrajectoryGPSData> getTrajectoryGPSList(String uuid) {
        List<TrajectoryGPSData> list = new ArrayList<TrajectoryGPSData>();
        Cursor c = db().rawQuery("SELECT lng, lat, speed, bearing, accuracy FROM point WHERE guid = ?"
                + " ORDER BY rowid", new String[]{uuid});
        try {
            while (c.moveToNext()) {
                TrajectoryGPSData p = new TrajectoryGPSData();
                p.mLongitude = c.getDouble(0);
                p.mLatitude = c.getDouble(1);
                p.mSpeed = c.getFloat(2);
                p.mBearing = c.getFloat(3);
                p.mAccuracy = c.getFloat(4);
                list.add(p);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void delete(String uuid) {
        // Point rows go first, then the summary row; an unknown UUID deletes nothing.
        db().delete("point", "guid = ?", new String[]{uuid});
        db().delete("trajectory", "guid = ?", new String[]{uuid});
    }
}
