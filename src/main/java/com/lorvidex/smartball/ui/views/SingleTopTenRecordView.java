/*
 * Inflates the same record-book row layout as the plain record view and adds a medal icon and a
 * rank label. setRank turns a zero-based rank into the shown number and shows a tinted medal only
 * for first place.
 */
package com.lorvidex.smartball.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.smartball.R;

public class SingleTopTenRecordView extends RelativeLayout {
    ImageView iconView;
    ImageView medalView;
    TextView rankView;
    ImageView footView;
    TextView footBottomView;
    TextView kickTypeView;
    TextView kickDateView;
    TextView speedView;
    TextView spinView;

    public SingleTopTenRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The medal and rank lookups depend on recordbook_single_record_view containing those ids.
        inflate(context, R.layout.recordbook_single_record_view, this);

        iconView = (ImageView) findViewById(R.id.singlerecord_icon);
        medalView = (ImageView) findViewById(R.id.singlerecord_medal);
        rankView = (TextView) findViewById(R.id.singlerecord_rank);
        footView = (ImageView) findViewById(R.id.singlerecord_foot);
        footBottomView = (TextView) findViewById(R.id.sr_foot_bottom);
        kickTypeView = (TextView) findViewById(R.id.singlerecord_kick_type);
        kickDateView = (TextView) findViewById(R.id.singlerecord_kick_date);
        speedView = (TextView) findViewById(R.id.singlerecord_speed);
        spinView = (TextView) findViewById(R.id.singlerecord_spin);
    }

    /**
     * Rank is zero-based: rank 0 shows "1" with a visible medal, and rank 4 shows "5" with the
     * medal gone.
     */
    public void setRank(int rank){
        if(rank==0){
            medalView.setVisibility(View.VISIBLE);
            // SRC_ATOP paints the accent colour only where the medal image is opaque, keeping its
            // shape.
            medalView.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        }else{
            // GONE also removes the medal from layout, so it takes no space.
            medalView.setVisibility(View.GONE);
        }
        rankView.setText(String.valueOf(rank+1));
    }
}
