/*
 * Stores user settings in the private "user_prefs" SharedPreferences file through three protected
 * helpers that the public accessors and subclasses share. putPreference and removePreference write
 * synchronously with commit, and getPreference picks the typed getter from a Class argument. Foot
 * type and measure unit are saved as their integer codes and turned back into enum constants on
 * read. The static fields supply the defaults when nothing is stored.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class DemoMode {

    private static final String KEY_FOOT_TYPE = "foot_type";
    private static final String KEY_PAIRED_BALL_ID = "paired_ball_id";
    private static final String KEY_MEASURE_UNIT = "measure_unit";
    private static final String KEY_DEMO_ENABLED = "demo_mode_enabled";

    /**
     * These are defaults only: they are read when a key is missing, and the setters never update
     * them.
     */
    private static Foot footType = com.lorvidex.internal.Foot.RIGHT;
    private static MeasureUnit measureUnit = MeasureUnit.IMPERIAL;

    protected static void putPreference(Context context, String prefKey, Object value) {

        SharedPreferences sharedPrefs = context.
                getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        // Only Boolean, String, Integer and Long are written. Any other type, including null,
        // writes nothing but still commits, so an earlier value under the key stays.
        if (value instanceof Boolean)
            prefsEditor.putBoolean(prefKey, (Boolean) value);
        else if (value instanceof String)
            prefsEditor.putString(prefKey, (String) value);
        else if (value instanceof Integer)
            prefsEditor.putInt(prefKey, (Integer) value);
        else if (value instanceof Long)
            prefsEditor.putLong(prefKey, (Long) value);

        prefsEditor.commit();
    }

    protected static Object getPreference(Context context, String prefKey, Class<?> clazz,
                                          Object defaultValue) {

        SharedPreferences sharedPrefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);

        // defaultValue must match clazz because it is cast to that type, and a null default for
        // Boolean, Integer or Long fails on unboxing. A stored value of another type makes the
        // SharedPreferences getter throw ClassCastException.
        if (clazz == Boolean.class)
            return sharedPrefs.getBoolean(prefKey, (Boolean) defaultValue);
        else if (clazz == Integer.class)
            return sharedPrefs.getInt(prefKey, (Integer) defaultValue);
        else if (clazz == String.class)
            return sharedPrefs.getString(prefKey, (String) defaultValue);
        else if (clazz == Long.class)
            return sharedPrefs.getLong(prefKey, (Long) defaultValue);
        else
            return null;
    }

    protected static void removePreference(Context context, String key) {

        SharedPreferences sharedPrefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.remove(key);
        prefsEditor.commit();
    }

    public static Foot getFootType(Context context) {
        int code = (Integer) getPreference(context, KEY_FOOT_TYPE, Integer.class, footType.getCode());
        return Foot.fromCode(code);
    }

    public static void setFootType(Context context, Foot footType) {
        putPreference(context, KEY_FOOT_TYPE, footType.getCode());
    }

    public static MeasureUnit getMeasureUnit(Context context) {
        // MeasureUnit.fromCode returns null for a stored code that matches no unit.
        int code = (Integer) getPreference(context, KEY_MEASURE_UNIT, Integer.class, measureUnit.getCode());
        return MeasureUnit.fromCode(code);
    }

    public static void setMeasureUnit(Context context, MeasureUnit measureUnit) {
        putPreference(context, KEY_MEASURE_UNIT, measureUnit.getCode());
    }

    public static String getPairedBallId(Context context) {
        // Returns null until a ball id is stored, since null is the default.
        return (String) getPreference(context, KEY_PAIRED_BALL_ID, String.class, null);
    }

    public static void setPairedBallId(Context context, String ballId) {
        putPreference(context, KEY_PAIRED_BALL_ID, ballId);
    }

    public static void removePairedBallId(Context context) {
        removePreference(context, KEY_PAIRED_BALL_ID);
    }

    public static boolean readDemoMode(Context context) {
        return (Boolean) getPreference(context, KEY_DEMO_ENABLED, Boolean.class, false);
    }

    public static void writeDemoMode(Context context, boolean value) {
        putPreference(context, KEY_DEMO_ENABLED, value);
    }

}
