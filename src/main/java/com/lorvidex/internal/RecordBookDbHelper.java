/*
 * Creates and opens the RecordBook SQLite database at schema version 1 through a single helper
 * shared by the process. onCreate builds the Users and Kicks tables, and the Kicks columns use the
 * names listed in KickContract.PROJECTION.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class RecordBookDbHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String DB_NAME = "RecordBook";

    private final Context context;

    /**
     * Created lazily by getInstance and then reused, so the Context passed on the first call is
     * the one the helper keeps.
     */
    private static RecordBookDbHelper instance;

    private RecordBookDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    /**
     * Returns the same helper on every call after the first; later context arguments are ignored.
     */
    public static RecordBookDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RecordBookDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Inserting a user whose email already exists replaces the earlier row, because the unique
        // email column uses ON CONFLICT REPLACE.
        db.execSQL("CREATE TABLE Users(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "email TEXT NOT NULL," +
                "dateOfBirth INTEGER," +
                "UNIQUE (email) ON CONFLICT REPLACE)"
        );

        // Column order follows KickContract.PROJECTION; the counter_ignore_* flags, deleted and
        // is_demo_kick default to 0, and user defaults to -1 when no value is given.
        db.execSQL("CREATE TABLE Kicks(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "speed REAL," +
                "angle REAL," +
                "spinRate REAL," +
                "spinAxis REAL," +
                "ballStrikeX REAL," +
                "ballStrikeY REAL," +
                "kickFoot INTEGER," +
                "user INTEGER DEFAULT -1," +
                "strike_timestamp INTEGER," +
                "save_timestamp INTEGER," +
                "favorite INTEGER," +
                "kick_context INTEGER," +
                "counter_ignore_today INTEGER DEFAULT " + 0 + "," +
                "counter_ignore_week INTEGER DEFAULT " + 0 + "," +
                "counter_ignore_month INTEGER DEFAULT " + 0 + "," +
                "counter_ignore_lifetime INTEGER DEFAULT " + 0 + "," +
                "counter_ignore_custom INTEGER DEFAULT " + 0 + "," +
                "deleted INTEGER DEFAULT " + 0 + "," +
                "video_path TEXT," +
                "is_demo_kick INTEGER DEFAULT "+ 0+
                ");"
        );
    }

    /**
     * SQLiteOpenHelper calls this only when VERSION is raised above the version of an existing
     * database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
