/*
 * Text input view that picks its typeface at construction from a custom integer font attribute,
 * read from the layout attributes and mapped to one of the shared FontManager fonts. Values 1 to 5
 * select bold, condensed bold, italic, black and light, and a missing or any other value falls
 * back to the regular font.
 */
package com.lorvidex.smartball.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lorvidex.internal.FontManager;
import com.lorvidex.internal.AdineueTextViewAttrs;

/**
 * Subclass of {@link EditText} adding support for Adineue fonts from {@link FontManager}
 */
public class AdineueEditText extends EditText {
    public AdineueEditText(Context context) {
        this(context, null);
    }

    public AdineueEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdineueEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The attributes are read after the superclass constructor, so setTypeface below replaces
        // any typeface the superclass applied. With null attrs from the shorter constructors the
        // font lookup returns its default of -1.
        TypedArray a = context.obtainStyledAttributes(attrs, AdineueTextViewAttrs.AdineueTextView);

        // Font
        final Typeface font;
        switch (a.getInteger(AdineueTextViewAttrs.AdineueTextView_font, -1)) {
            case 1:
                font = FontManager.getInstance().getBoldFont(getContext());
                break;
            case 2:
                font = FontManager.getInstance().getCondensedBoldFont(getContext());
                break;
            case 3:
                font = FontManager.getInstance().getItalicFont(getContext());
                break;
            case 4:
                font = FontManager.getInstance().getBlackFont(getContext());
                break;
            case 5:
                font = FontManager.getInstance().getLightFont(getContext());
                break;
            default:
                font = FontManager.getInstance().getRegularFont(getContext());
                break;
        }
        setTypeface(font);

        // The TypedArray goes back to the system pool once the font is read and must not be used
        // after this call.
        a.recycle();
    }

}
