/*
 * Label view that picks a FontManager typeface from a custom integer font attribute and can
 * lower-case its text once the superclass has read its text and style. Codes 1 to 5 match the
 * edit-text variant, and code 10 lower-cases the text and then uses bold. A separate boolean
 * attribute lower-cases the text whatever font is chosen, and any other code gets the regular
 * font.
 */
package com.lorvidex.smartball.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvidex.internal.FontManager;
import com.lorvidex.internal.AdineueTextViewAttrs;

/**
 * Subclass of {@link TextView} adding support for Adineue fonts from {@link FontManager}
 */
public class AdineueTextView extends TextView {
    public AdineueTextView(Context context) {
        this(context, null);
    }

    public AdineueTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdineueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, AdineueTextViewAttrs.AdineueTextView);

        // Font
        final Typeface font;
        // A missing attribute yields -1, which selects the regular font through the default
        // branch.
        switch (a.getInteger(AdineueTextViewAttrs.AdineueTextView_font, -1)) {
            case 10:
                if (getText() != null)
                    setText(getText().toString().toLowerCase());
                // lowercase text then uses the bold font
            case 1:
                font = FontManager.getInstance().getBoldFont(getContext());
                break;
            case 2:
                font = FontManager.getInstance().getCondensedBoldFont(getContext());
                break;
            case 3:
                font = FontManager.getInstance().getItalicFont(getContext());
                break;
            case 5:
                font = FontManager.getInstance().getLightFont(getContext());
                break;
            case 4:
                font = FontManager.getInstance().getBlackFont(getContext());
                break;
            default:
                font = FontManager.getInstance().getRegularFont(getContext());
                break;
        }
        setTypeface(font);

        // This runs after the font switch, so with code 10 and this flag both set the text is
        // lower-cased twice with the same result. toLowerCase uses the default locale.
        if (a.getBoolean(AdineueTextViewAttrs.AdineueTextView_textAllLowercase, false)) {
            setText(getText().toString().toLowerCase());
        }

        a.recycle();
    }

}
