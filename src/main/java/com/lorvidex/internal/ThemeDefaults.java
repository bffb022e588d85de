package com.lorvidex.internal;

import android.graphics.drawable.Drawable;

/**
 * App-wide dialog defaults that each new DialogBuilder applies. None exist until get() creates
 * them; zero and null fields mean "no default".
 */
public class ThemeDefaults {

    private static ThemeDefaults instance;

    boolean dark;
    int titleColor, contentColor, accentColor, widgetColor, dividerColor;
    int positiveColor, neutralColor, negativeColor;
    int contentSize, titleSize, buttonSize, itemsSize, iconSize;
    Drawable icon;

    public static ThemeDefaults get(boolean createIfNull) {
        if (instance == null && createIfNull) {
            instance = new ThemeDefaults();
        }
        return instance;
    }

    public static ThemeDefaults get() {
        return get(true);
    }
}
