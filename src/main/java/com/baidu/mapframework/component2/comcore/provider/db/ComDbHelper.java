/*
 * Creates and opens the SQLite database coms.db with a single components table, each row holding
 * an auto-numbered id, component id, version, type and detail text. The table, column and type
 * names are exposed as constants for the code that queries it.
 */
package com.baidu.mapframework.component2.comcore.provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class ComDbHelper extends SQLiteOpenHelper {

    /**
     * onUpgrade is empty, so raising this number would leave the existing table unchanged.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "coms.db";

    public ComDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column but _id is NOT NULL, so each insert must supply all four values.
        String SQL_CREATE_COMPONENTS = "CREATE TABLE " + Table.NAME + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Column.COM_ID + " TEXT NOT NULL,"
                + Column.VERSION + " TEXT NOT NULL,"
                + Column.TYPE + " TEXT NOT NULL,"
                + Column.DETAIL + " TEXT NOT NULL)";
        db.execSQL(SQL_CREATE_COMPONENTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public interface Table {
        String NAME = "components";
    }

    public interface Column {
        String COM_ID = "com_id";
        String VERSION = "version";
        String TYPE = "type";
        String DETAIL = "detail";
    }

    /**
     * Stored in the type column; cleanRecords treats any value other than NORMAL as built-in.
     */
    public interface Type {
        String NORMAL = "normal";
        String BUILD_IN = "build_in";
    }
}
