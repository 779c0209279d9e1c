/*
 * Runs one caller-supplied action against a freshly opened component database and closes that
 * database afterwards. The access mode selects a writable or a readable connection. Any failure,
 * whether from opening or from the action, is reported and rethrown as ComSyncException.
 */
package com.baidu.mapframework.component2.support;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.mapframework.component2.comcore.provider.db.ComDbHelper;
import com.baidu.mapframework.component2.comcore.provider.exception.ComSyncException;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;

public class DatabaseActions {

    private static final String TAG = DatabaseActions.class.getName();

    public static void executeDbAction(DatabaseAction action, DatabaseAccessMode mode) throws ComSyncException {
        Logger.debug(TAG, "doDatabaseAction " + mode);
        SQLiteDatabase database = null;
        try {
            // A new helper and a new connection are created on each call, so separate actions
            // never share a database handle.
            ComDbHelper dbHelper = new ComDbHelper(AppContext.getContext());
            if (mode == DatabaseAccessMode.WRITE) {
                database = dbHelper.getWritableDatabase();
            } else {
                database = dbHelper.getReadableDatabase();
            }
            action.run(database);
        } catch (Throwable t) {
            ErrorLogger.report(t);
            throw new ComSyncException("doDatabaseAction exception", t);
        } finally {
            // database is null when opening failed; errors from close are ignored so they cannot
            // replace the outcome of the action.
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public interface DatabaseAction {
        void run(SQLiteDatabase database) throws Exception;
    }

    public enum DatabaseAccessMode {
        READ, WRITE
    }


}
