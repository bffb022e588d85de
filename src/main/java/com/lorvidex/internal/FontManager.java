/*
 * Hands out six typefaces from one shared instance, loading each from its font asset the first
 * time it is asked for and returning the cached object afterwards. The getters are independent of
 * one another, and the Context passed in is used only for that first load and is not kept.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
    private static FontManager instance;
    private FontManager() {}
    /**
     * The instance is created on the first call and the same one is returned for the rest of the
     * process.
     */
    public static FontManager getInstance() {
        if (instance == null) { instance = new FontManager(); }
        return instance;
    }

    private Typeface regularFont;
    private Typeface boldFont;
    private Typeface lightFont;
    private Typeface italicFont;
    private Typeface condensedBoldFont;
    private Typeface blackFont;


    /**
     * Every getter follows this pattern: a null field means not yet loaded; once set, the same
     * Typeface object is returned and later Context arguments are ignored.
     */
    public Typeface getRegularFont(Context context) {
        if (regularFont == null) {
            regularFont = Typeface.createFromAsset(context.getAssets(),
                    "fonts/adineuePRO-RegularBetaB.otf");
        }
        return regularFont;
    }

    public Typeface getBoldFont(Context context) {
        if (boldFont == null) {
            boldFont = Typeface.createFromAsset(context.getAssets(),
                    "fonts/adineuePRO-BoldBetaB.otf");
        }
        return boldFont;
    }
    public Typeface getLightFont(Context context){
        if (lightFont==null){
            lightFont = Typeface.createFromAsset(context.getAssets(),
                    "fonts/adineuePRO-LightBetaB.otf");
        }
        return lightFont;
    }
    public Typeface getItalicFont(Context context){
        if (italicFont==null){
            italicFont = Typeface.createFromAsset(context.getAssets(),
                    "fonts/adineuePRO-RegularItalicBetaB.otf");
        }
        return italicFont;
    }
    public Typeface getCondensedBoldFont(Context context){
        if(condensedBoldFont==null){
            condensedBoldFont = Typeface.createFromAsset(context.getAssets(),
                    "fonts/adineuePROCond-Bold500.otf");
        }
        return condensedBoldFont;
    }
    public Typeface getBlackFont(Context context){
        if(blackFont==null){
            blackFont = Typeface.createFromAsset(context.getAssets(),
                    "fonts/adineuePRO-BlackBetaB.otf");
        }
        return blackFont;
    }
}
