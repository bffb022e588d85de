/*
 * Base layout for one kick's results panel. The kick is handed in through setKickData and kept in
 * a public field, and each subclass supplies its own title.
 */
package com.lorvidex.smartball.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorvidex.smartball.models.KickData;

public abstract class BaseResultsPanel extends RelativeLayout {
    public KickData kickData;

    public BaseResultsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKickData(KickData kickData) {
        this.kickData = kickData;
    }

    public abstract String getTitle();
}
