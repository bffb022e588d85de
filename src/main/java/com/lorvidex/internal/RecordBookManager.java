/*
 * Reads and writes kick records through the ContentResolver at KickContract.CONTENT_URI,
 * converting between KickData and ContentValues or cursor rows. Every public method first throws
 * if it runs on the main looper's thread, so callers must use a background thread. Each read
 * filters on the demo-mode flag from SessionPrefs, so one result never mixes demo and real kicks.
 * Deletion only sets a deleted flag, which the favorite, all and context queries skip. Counter
 * queries and resets work on the counter_ignore column named by CounterType.getKey.
 */
package com.lorvidex.internal;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.lorvidex.smartball.models.KickData;

import java.util.ArrayList;
import java.util.List;

public class RecordBookManager {

    /**
     * Returns the new row id as the last path segment of the URI from insert, e.g. a URI ending in
     * /kicks/57 yields "57".
     */
    public static String saveKick(Context context, KickData kick, boolean disableCounter) {

        checkNotOnUiThread("saveKick");

        ContentValues values = toContentValues(kick);
        // Sets all five counter_ignore_* columns (PROJECTION 13 to 17) to 1, so a getKicksSince
        // query keyed on any of them leaves this kick out.
        if (disableCounter) {
            values.put(KickContract.PROJECTION[13], 1);
            values.put(KickContract.PROJECTION[14], 1);
            values.put(KickContract.PROJECTION[15], 1);
            values.put(KickContract.PROJECTION[16], 1);
            values.put(KickContract.PROJECTION[17], 1);
        }

        ContentResolver cr = context.getContentResolver();
        Uri uri = cr.insert(KickContract.CONTENT_URI, values);
        return uri.getLastPathSegment();
    }

    public static void updateKick(Context context, KickData kick) {
        checkNotOnUiThread("updateKick");

        // Overwrites every stored field with the values from kick, selecting the row by kick.id.
        ContentValues values = toContentValues(kick);
        ContentResolver cr = context.getContentResolver();
        cr.update(KickContract.CONTENT_URI, values, "_id=?",
                new String [] {String.valueOf(kick.id)});
    }

    public static void deleteKick(Context context, long kickId) {
        checkNotOnUiThread("deleteKick");

        // The row stays in the table with deleted set to 1, which getFavoriteKicks, getAllKicks
        // and getKicksByKickContext exclude.
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        ContentResolver cr = context.getContentResolver();
        cr.update(KickContract.CONTENT_URI, values, "_id=?",
                new String [] {String.valueOf(kickId)});
    }

    public static List<KickData> getFavoriteKicks(Context context) {
        checkNotOnUiThread("getFavoriteKicks");

        ContentResolver cr = context.getContentResolver();
        // The selection argument is "1" in demo mode and "0" otherwise, so only kicks of the
        // current mode come back, newest strike first.
        Cursor query = cr.query(KickContract.CONTENT_URI,
                KickContract.PROJECTION,
                "favorite=1 AND is_demo_kick=? AND deleted!=1",
                new String[]{SessionPrefs.readDemoMode(context) ? "1" : "0"},
                "strike_timestamp DESC");

        List<KickData> list = new ArrayList<>();
        // Each row is converted by column position in cursorToKick, and the cursor is closed once
        // all rows are read.
        while (query.moveToNext()) {
            list.add(cursorToKick(query));
        }
        query.close();
        return list;
    }

    public static List<KickData> getAllKicks(Context context) {
        checkNotOnUiThread("getAllKicks");

        ContentResolver cr = context.getContentResolver();
        Cursor query = cr.query(KickContract.CONTENT_URI,
                KickContract.PROJECTION, "is_demo_kick=? AND deleted!=1",
                new String[]{SessionPrefs.readDemoMode(context) ? "1" : "0"},
                "strike_timestamp DESC");

        List<KickData> list = new ArrayList<>();
        while (query.moveToNext()) {
            list.add(cursorToKick(query));
        }
        query.close();
        return list;
    }

    /**
     * Returns kicks struck at or after timestamp whose counter_ignore column for counterType is
     * not 1, excluding kick_context codes 7 and 8 and kicks of the other demo mode; no sort order
     * is requested.
     */
    public static List<KickData> getKicksSince(Context context, long timestamp, CounterType counterType) {
        checkNotOnUiThread("getKickCount");

        String disableCounterKey = counterType.getKey();
        ContentResolver cr = context.getContentResolver();
        // The column name from counterType.getKey is concatenated into the selection rather than
        // bound as an argument, so it must name a column of the kicks table.
        Cursor query = cr.query(KickContract.CONTENT_URI,
                KickContract.PROJECTION,
                "strike_timestamp>=? AND "+disableCounterKey+"!=1 AND kick_context!=7 AND kick_context!=8 AND is_demo_kick=?",
                new String[]{String.valueOf(timestamp), SessionPrefs.readDemoMode(context) ? "1" : "0"},
                null);

        List<KickData> list = new ArrayList<>();
        while (query.moveToNext()) {
            list.add(cursorToKick(query));
        }
        query.close();
        return list;
    }

    /**
     * Flags every kick of the current demo mode struck at or after timestamp as ignored for
     * counterType, so a later getKicksSince for that counter and timestamp returns none of the
     * kicks present at the reset.
     */
    public static void resetCounter(Context context, long timestamp, CounterType counterType) {
        checkNotOnUiThread("resetCounter");

        String disableCounterKey = counterType.getKey();
        ContentValues contentValues = new ContentValues();
        contentValues.put(disableCounterKey, 1);
        ContentResolver cr = context.getContentResolver();
        cr.update(KickContract.CONTENT_URI,
                contentValues,
                "strike_timestamp>=? AND is_demo_kick=?",
                new String[]{String.valueOf(timestamp), SessionPrefs.readDemoMode(context) ? "1" : "0"});
    }

    public static List<KickData> getKicksByKickContext(Context context, KickContext kickContext) {
        checkNotOnUiThread("getKicksWithKickContext");

        ContentResolver cr = context.getContentResolver();
        // Matches on the enum ordinal, the same value toContentValues stores in kick_context.
        Cursor query = cr.query(KickContract.CONTENT_URI,
                KickContract.PROJECTION,
                "kick_context=? AND is_demo_kick=? AND deleted!=1",
                new String[]{String.valueOf(kickContext.ordinal()), SessionPrefs.readDemoMode(context) ? "1" : "0"},
                "strike_timestamp DESC");

        List<KickData> list = new ArrayList<>();
        while (query.moveToNext()) {
            list.add(cursorToKick(query));
        }
        query.close();
        return list;
    }

    /**
     * Reads columns by index in PROJECTION order; indices 13 to 18, the counter and deleted flags,
     * are not copied into KickData.
     */
    private static KickData cursorToKick(Cursor cursor) {
        KickData kick = new KickData();
        kick.id = cursor.getInt(0);
        kick.speed = cursor.getDouble(1);
        kick.launchAngle = cursor.getDouble(2);
        kick.spinRate = cursor.getDouble(3);
        kick.spinAxis = cursor.getDouble(4);
        kick.strikeX = cursor.getDouble(5);
        kick.strikeY = cursor.getDouble(6);
        kick.foot = Foot.fromCode(cursor.getInt(7));
        kick.user = cursor.getInt(8);
        kick.timestamp = cursor.getLong(9);
        kick.saveTimestamp = cursor.getLong(10);
        // favorite and is_demo_kick are stored as 0 or 1, and any value other than 1 reads back as
        // false.
        kick.favorite = cursor.getInt(11) == 1;
        kick.kickContext = KickContext.fromCode(cursor.getInt(12));
        kick.videoPath = cursor.getString(19);
        kick.isDemoKick = cursor.getInt(20) == 1;
        return kick;
    }

    private static ContentValues toContentValues(KickData kick) {
        ContentValues values = new ContentValues();
        // An id of -1 marks a kick with no row yet; leaving _id out lets the AUTOINCREMENT column
        // assign one on insert.
        if (kick.id != -1) values.put("_id", kick.id);
        values.put("speed", kick.speed);
        values.put("angle", kick.launchAngle);
        values.put("spinRate", kick.spinRate);
        values.put("spinAxis", kick.spinAxis);
        values.put("ballStrikeX", kick.strikeX);
        values.put("ballStrikeY", kick.strikeY);
        // Stored as ordinal, but read back through Foot.fromCode.
        values.put("kickFoot", kick.foot.ordinal());
        values.put("user", kick.user);
        values.put("strike_timestamp", kick.timestamp);
        values.put("save_timestamp", kick.saveTimestamp);
        values.put("favorite", kick.favorite?1:0);
        // Stored as the ordinal, which getKicksByKickContext also queries with, and read back
        // through KickContext.fromCode.
        values.put("kick_context", kick.kickContext.ordinal());
        values.put(KickContract.PROJECTION[19], kick.videoPath);
        values.put(KickContract.PROJECTION[20], kick.isDemoKick ? 1 : 0);
        return values;
    }

    /**
     * Compares the calling thread's looper with the main looper; a thread with no looper gets null
     * from myLooper and passes the check.
     */
    private static void checkNotOnUiThread(String method) {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("Do not run RecordBookManager#"+method+" on the UI thread!!!");
    }
}
