package com.lorvidex.smartball.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/** The five-star rating as drawn on a shared results card: the same stars as FiveStarRatingView. */
public class FiveStarRatingShareView extends FiveStarRatingView {

    public FiveStarRatingShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
