package com.lorvidex.smartball.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** One digit of a kick counter; a digit that starts a group of thousands is followed by a comma. */
public class KickCounterTextView extends TextView {

    public KickCounterTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(28);
    }

    public void setDigit(char digit, boolean thousandsSeparator) {
        setText(thousandsSeparator ? digit + "," : String.valueOf(digit));
    }
}
