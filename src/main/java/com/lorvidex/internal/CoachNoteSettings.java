/*
 * Keeps two kinds of coach-note counters. For each strike type, a three-integer array is stored as
 * a comma-separated string in its own SharedPreferences file. For each rule key, an in-memory
 * integer map lasts only as long as the process. getCounts and saveCounts write and read back the
 * array, and getCount and incrementCount read and bump the map entries that
 * StrikeRuleStore.findBestRuleIndex consults.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class CoachNoteSettings {

    /**
     * Number of fields getCounts expects; a stored string with any other field count is ignored
     * and zeros are returned.
     */
    private static int valueCount = 3;
    private static String prefsPrefix = "COACH_NOTE_SETTINGS_V1";
    private static String indexKey = "COACH_NOTE_INDEX_V1";

    /**
     * Each strike type gets its own preferences file, e.g. POWER maps to
     * COACH_NOTE_SETTINGS_V1_POWER, so every type can use the same indexKey entry.
     */
    private static String prefsName(StrikeType strikeType) {
        return prefsPrefix + "_" + strikeType.name();
    }

    public static int[] getCounts(Context context, StrikeType strikeType) {
        int[] result = new int[]{0, 0, 0};
        String preferenceName = prefsName(strikeType);
        SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        String commaSeparatedValues = prefs.getString(indexKey, null);
        // A missing entry, or one that splits into a different number of parts, leaves the result
        // at {0, 0, 0}; a non-numeric part makes parseInt throw NumberFormatException.
        if (commaSeparatedValues != null) {
            String[] strings = commaSeparatedValues.split(",");
            if (strings.length == valueCount) {
                for (int i = 0; i < valueCount; i++) {
                    result[i] = Integer.parseInt(strings[i]);
                }
            }
        }
        return result;
    }

    public static void saveCounts(Context context, StrikeType strikeType, int[] counts) {
        String preferenceName = prefsName(strikeType);
        SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String commaSeparatedValues = new String();
        int i = 0;
        // Joins with commas and no trailing separator, e.g. {2, 0, 5} becomes "2,0,5"; an empty
        // array stores an empty string, which splits into one part, so getCounts reads it back as
        // zeros.
        for (int count : counts) {
            commaSeparatedValues = commaSeparatedValues + String.valueOf(count) + (i == counts.length - 1 ? "" : ",");
            i++;
        }
        editor.putString(indexKey, commaSeparatedValues);
        // commit writes synchronously, so this call blocks until the preferences reach disk.
        editor.commit();
    }

    static HashMap<String, Integer> countsByKey = new HashMap<String, Integer>();

    public static int getCount(String key) {
        int result = 0;
        if (key != null) {
            Integer count = countsByKey.get(key);
            if (count != null) {
                result = count;
            }
        }
        return result;
    }

    /**
     * A null key is ignored and returns 0; otherwise a missing key starts from 0, so the first
     * call stores and returns 1.
     */
    public static int incrementCount(String key) {
        int result = 0;
        if (key != null) {
            result = getCount(key) + 1;
            countsByKey.put(key, result);
        }
        return result;
    }
}
