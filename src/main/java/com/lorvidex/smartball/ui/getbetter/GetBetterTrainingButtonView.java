package com.lorvidex.smartball.ui.getbetter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A training screen button: an icon (its first child) beside a label (its second child). */
public class GetBetterTrainingButtonView extends LinearLayout {

    private ImageView icon;
    private TextView iconText;

    public GetBetterTrainingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (ImageView) getChildAt(0);
        iconText = (TextView) getChildAt(1);
    }

    public void setIconText(String text) {
        iconText.setText(text);
    }

    /** Mirrors the icon, for a left-footed player. */
    public void mirrorIcon() {
        icon.setScaleX(-1f);
    }
}
