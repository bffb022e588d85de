package com.lorvidex.internal;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of one row of KickRecordAdapter, kept as the row's tag. */
class RecordViewHolder {

    final KickRecordAdapter adapter;
    ImageView icon;
    ImageView foot;
    TextView kickType;
    TextView kickDate;
    TextView speed;
    TextView speedUnit;
    TextView spin;
    TextView footLabel;
    RelativeLayout headerLayout;
    TextView headerMonth;
    ImageView demoModeFlag;
    ImageView recordingIcon;

    RecordViewHolder(KickRecordAdapter adapter) {
        this.adapter = adapter;
    }
}
