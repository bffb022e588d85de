/*
 * Describes the users table for content-provider access: its URI under the record-book base URI,
 * the ordered columns _id, email and dateOfBirth, and a map that sends each column name to itself.
 */
package com.lorvidex.internal;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class UserContract implements BaseColumns {

    public static final Uri CONTENT_URI = RecordBookContract.contentUri.buildUpon().appendPath("users").build();

    public static Uri buildPathUri(String path) {
        return CONTENT_URI.buildUpon().appendPath(path).build();
    }

    public static String[] PROJECTION = {
            _ID, //0
            "email", //1
            "dateOfBirth", //2
    };

    public static HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>() {{
        put(_ID, _ID);
        put(PROJECTION[1], PROJECTION[1]);
        put(PROJECTION[2], PROJECTION[2]);
    }};

}
