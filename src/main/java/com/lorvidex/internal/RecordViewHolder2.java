package com.lorvidex.internal;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one row of KickRecordAdapter2, kept as the row's tag. */
class RecordViewHolder2 {

    final KickRecordAdapter2 adapter;
    ImageView icon;
    ImageView foot;
    ImageView medal;
    TextView kickType;
    TextView kickDate;
    TextView rank;
    TextView speed;
    TextView speedUnit;
    TextView spin;
    TextView footLabel;
    ImageView demoFlag;
    ImageView recording;

    RecordViewHolder2(KickRecordAdapter2 adapter) {
        this.adapter = adapter;
    }
}
