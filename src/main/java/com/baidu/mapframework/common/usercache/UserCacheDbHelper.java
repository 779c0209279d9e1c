/*
 * Opens the local user cache database and, on first creation, makes its single table with an
 * autoincrement id plus non-null text key and value columns. Errors while creating the table are
 * swallowed, and onUpgrade leaves an existing table as it is.
 */
package com.baidu.mapframework.common.usercache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class UserCacheDbHelper extends SQLiteOpenHelper {
  public static final String DATABASE_NAME = "user_cache.db";
  private static final int DATABASE_VERSION = 1;

  public UserCacheDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    try {
      db.execSQL(
          "CREATE TABLE "
              + Tables.TABLE_USER
              + " ("
              + BaseColumns._ID
              + " INTEGER PRIMARY KEY AUTOINCREMENT,"
              + Columns.COLUMN_KEY
              + " TEXT NOT NULL,"
              + Columns.COLUMN_VALUE
              + " TEXT NOT NULL)");
    } catch (Throwable e) {
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * Names shared with UserCacheSyncer's queries.
   */
  public interface Tables {
    String TABLE_USER = "user";
  }

  public interface Columns {
    String COLUMN_KEY = "key";
    String COLUMN_VALUE = "value";
  }
}
