/*
 * Callback that receives an open SQLiteDatabase to run its work against.
 */
package com.baidu.baidumaps.track.database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseTask {
    public void run(SQLiteDatabase database);
}
