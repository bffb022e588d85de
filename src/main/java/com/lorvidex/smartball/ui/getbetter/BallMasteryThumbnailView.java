package com.lorvidex.smartball.ui.getbetter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A ball-mastery drill tile: its thumbnail (the compound drawable) above the drill's title. */
public class BallMasteryThumbnailView extends TextView {

    public BallMasteryThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
