package com.baidu.baidumaps.track.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.platform.comapi.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages a single database connection across multiple threads. It delegates
 * to the helper.
 */
public class DatabaseManager {

    private TrackDbHelper dbHelper;
    private SQLiteDatabase database;
    private static DatabaseManager instance;

    /**
     * Keeps the count of open database references. Used for cleaning up the
     * connection when count reaches 0
     */
    private AtomicInteger referenceCount = new AtomicInteger();

    /**
     * Context the manager was created with.
     */
    private static Context context;

    /**
     * A failure here is only logged, so database stays null until openDatabase reopens it.
     */
    private DatabaseManager(Context context) {
        dbHelper = new TrackDbHelper(context);
        try {
            database = dbHelper.getWritableDatabase();
        } catch(Exception e) {
            Logger.log("DataBaseHelper getWritableDatabase exception");
        }
    }

    /**
     * Only the first call stores the context and builds the instance; later calls ignore their
     * argument.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            DatabaseManager.context = context;
            instance = new DatabaseManager(context);
        }

        return instance;
    }

    /**
     * Falls back to the application context when no instance exists yet. The version line is
     * logged on every call.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = getInstance(BaiduMapApplication.getInstance()
                    .getApplicationContext());
        }
        Logger.log("DB Version=3");
        return instance;
    }

    /**
     * Closes the database
     */
    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Ensures the database is closed safely
     */
    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    /**
     * Opens the database connection when the first reference is taken.
     *
     * @return the database
     */
    private synchronized SQLiteDatabase openDatabase() {
        // Only the reference that raises the count from 0 to 1 reopens the connection; later
        // callers share the one already open.
        if (referenceCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    private synchronized void closeDatabase() {
        // The connection is closed only when the last reference is released.
        if (referenceCount.decrementAndGet() == 0) {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    /**
     * Each call takes one reference before the task and releases it after, so overlapping calls
     * share one connection.
     */
    public void execute(DatabaseTask executor) {
        SQLiteDatabase database = openDatabase();
        try {
            executor.run(database);
        } finally {
            closeDatabase();
        }
    }
}
