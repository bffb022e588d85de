/*
 * Inflates the record-book row layout into itself and keeps references to its icon, foot, kick
 * type, kick date, speed and spin child views.
 */
package com.lorvidex.smartball.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.smartball.R;

public class SingleRecordView extends RelativeLayout {

    /**
     * Package-private, so other classes in this package can fill these views directly.
     */
    ImageView iconView;
    ImageView footView;
    TextView footBottomView;
    TextView kickTypeView;
    TextView kickDateView;
    TextView speedView;
    TextView spinView;

    public SingleRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as root attaches the inflated views as children, which is what lets the
        // lookups below find them.
        View.inflate(context, R.layout.recordbook_single_record_view, this);

        iconView = (ImageView) findViewById(R.id.singlerecord_icon);
        footView = (ImageView) findViewById(R.id.singlerecord_foot);
        footBottomView = (TextView) findViewById(R.id.sr_foot_bottom);
        kickTypeView = (TextView) findViewById(R.id.singlerecord_kick_type);
        kickDateView = (TextView) findViewById(R.id.singlerecord_kick_date);
        speedView = (TextView) findViewById(R.id.singlerecord_speed);
        spinView = (TextView) findViewById(R.id.singlerecord_spin);
    }
}
