/*
 * Describes the kicks table for content-provider access: its content URI under the record-book
 * base URI, the ordered column list used as a query projection, and an identity column map.
 * RecordBookManager reads cursors by position and writes some columns by PROJECTION index, so the
 * order of PROJECTION is part of the contract.
 */
package com.lorvidex.internal;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class KickContract implements BaseColumns {

    public static final Uri CONTENT_URI = RecordBookContract.contentUri.buildUpon().appendPath("kicks").build();

    /**
     * Appends one path segment, e.g. buildPathUri("42") gives the kicks URI followed by /42.
     */
    public static Uri buildPathUri(String path) {
        return CONTENT_URI.buildUpon().appendPath(path).build();
    }

    /**
     * Positions here must match the cursor indices in RecordBookManager.cursorToKick and its
     * PROJECTION[13] to PROJECTION[20] writes; inserting or reordering a column shifts every later
     * index.
     */
    public static String[] PROJECTION = {
            _ID, //0
            "speed", //1
            "angle", //2
            "spinRate", //3
            "spinAxis", //4
            "ballStrikeX", //5
            "ballStrikeY", //6
            "kickFoot", //7
            "user", //8
            "strike_timestamp", //9
            "save_timestamp", //10
            "favorite", //11
            "kick_context", //12
            "counter_ignore_today", //13
            "counter_ignore_week", //14
            "counter_ignore_month", //15
            "counter_ignore_lifetime", //16
            "counter_ignore_custom", //17,
            "deleted", //18,
            "video_path", //19
            "is_demo_kick",//20
    };

    /**
     * Maps each of the 21 projection columns to itself, so a name-to-column lookup passes these
     * names through unchanged.
     */
    public static HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>() {{
       put(_ID, _ID);
       put(PROJECTION[1], PROJECTION[1]);
       put(PROJECTION[2], PROJECTION[2]);
       put(PROJECTION[3], PROJECTION[3]);
       put(PROJECTION[4], PROJECTION[4]);
       put(PROJECTION[5], PROJECTION[5]);
       put(PROJECTION[6], PROJECTION[6]);
       put(PROJECTION[7], PROJECTION[7]);
       put(PROJECTION[8], PROJECTION[8]);
       put(PROJECTION[9], PROJECTION[9]);
       put(PROJECTION[10], PROJECTION[10]);
       put(PROJECTION[11], PROJECTION[11]);
       put(PROJECTION[12], PROJECTION[12]);
       put(PROJECTION[13], PROJECTION[13]);
       put(PROJECTION[14], PROJECTION[14]);
       put(PROJECTION[15], PROJECTION[15]);
       put(PROJECTION[16], PROJECTION[16]);
       put(PROJECTION[17], PROJECTION[17]);
       put(PROJECTION[18], PROJECTION[18]);
       put(PROJECTION[19], PROJECTION[19]);
       put(PROJECTION[20], PROJECTION[20]);
    }};

}
