/*
 * Holds the base content URI that KickContract and UserContract extend, and the names of the two
 * tables behind it.
 */
package com.lorvidex.internal;

import android.net.Uri;

public abstract class RecordBookContract {

    public static final Uri contentUri = Uri.parse("content://com.lorvidex.smartball.app.provider");
    public static final String[] tableNames = {
            "kicks",
            "users"
    };

}
