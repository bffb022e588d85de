/*
 * Static helpers for reading JSON strings, normalizing dates and timestamped logging.
 */
package com.lorvidex.internal;

import android.annotation.SuppressLint;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utils for parsing.
 *
 */
public class Utils {

    public static String getStringOrEmpty(JSONObject object, String name){
        String value = "";

        try {
            value = object.getString(name);

            // A JSON null is read back as the text "null", so it is mapped to an empty string, as
            // is a missing key.
            if (value.equals("null"))
                value = "";

        } catch (JSONException e) {
            value = "";
        }

        return value;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(String format, String input) {
        String toReturn = "";

        try {
            SimpleDateFormat sdfTo = new SimpleDateFormat(format);
            sdfTo.setLenient(false);
            // The same pattern parses and formats, non-leniently; any failure, including a null
            // input, returns an empty string.
            toReturn = sdfTo.format(sdfTo.parse(input));
        } catch (Exception e) {}
        return toReturn;
    }

    public static void log(String message){
        System.out.println(currentTimestamp() + " " + message);
    }

    private static String currentTimestamp(){
        Date date= new Date();
        // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff in the default time zone.
        return new Timestamp(date.getTime()).toString();
    }

}
