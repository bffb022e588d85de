/*
 * The constructor builds a vertical column of four text views: a fixed title, then the speed, spin
 * and date that setRecord fills. The unit is read from SessionPrefs on each setRecord call, so a
 * unit change shows only after the record is set again.
 */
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

/** The best knuckle ball: its speed in the chosen unit, its spin and the date it was kicked. */
public class PersonalBestSingleKnuckleView extends LinearLayout {

    private final TextView speedView;
    private final TextView spinView;
    private final TextView dateView;

    public PersonalBestSingleKnuckleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(R.string.top_knuckle_kicks);
        speedView = new TextView(context);
        speedView.setTextSize(24);
        spinView = new TextView(context);
        dateView = new TextView(context);
        addView(titleView);
        addView(speedView);
        addView(spinView);
        addView(dateView);
    }

    /** speed in m/s, spin rate in rev/s. */
    public void setRecord(double speed, double spinRate, long timestamp) {
        // The unit picks both the speed conversion and its label: METRIC gives kph, and any other
        // unit gives mph.
        MeasureUnit unit = SessionPrefs.getMeasureUnit(getContext());
        speedView.setText(SwingSample.roundSpeed(speed, unit) + " "
                + getContext().getString(unit == MeasureUnit.METRIC ? R.string.kph : R.string.mph));
        // The spin conversion is also given the unit, but the label is always rpm.
        spinView.setText(SwingSample.toRpm(spinRate, unit) + " " + getContext().getString(R.string.rpm));
        // The timestamp is taken as milliseconds and shown as a date only, in the device's date
        // format.
        dateView.setText(DateFormat.getDateFormat(getContext()).format(timestamp));
    }
}
