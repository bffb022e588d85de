package com.lorvidex.smartball.ui.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.internal.MeasureUnit;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.SwingSample;
import com.lorvidex.smartball.R;

/**
 * One personal best: its title (type 0 highest spin, 1 lowest spin, 2 highest speed), the record
 * value in the chosen unit and the date it was kicked.
 */
public class PersonalBestSingleView extends LinearLayout {

    private static final int[] TITLES = {R.string.highest_spin, R.string.lowest_spin, R.string.highest_speed};

    private final TextView titleView;
    private final TextView valueView;
    private final TextView dateView;
    private int type;
    private double value;
    private long timestamp;

    public PersonalBestSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        valueView = new TextView(context);
        valueView.setTextSize(24);
        dateView = new TextView(context);
        addView(titleView);
        addView(valueView);
        addView(dateView);
    }

    public void setType(int type) {
        this.type = type;
        titleView.setText(TITLES[type]);
        if (valueView.length() > 0) {
            setRecord(value, timestamp);
        }
    }

    /** The record: a spin rate (rev/s) for the spin types, a speed (m/s) for the speed type. */
    public void setRecord(double value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
        MeasureUnit unit = SessionPrefs.getMeasureUnit(getContext());
        valueView.setText(type == 2
                ? SwingSample.roundSpeed(value, unit) + " " + getContext().getString(unit == MeasureUnit.METRIC ? R.string.kph : R.string.mph)
                : SwingSample.toRpm(value, unit) + " " + getContext().getString(R.string.rpm));
        dateView.setText(DateFormat.getDateFormat(getContext()).format(timestamp));
    }
}
