/*
 * Shows the speed of one kick as a whole number in the unit picked by the session's measure unit
 * setting, next to up to five earlier speeds. The constructor inflates the layout, finds the main
 * speed views and five pairs of earlier-speed views, caps the session kick count and then starts a
 * SpeedListLoadTask with this panel. The static accessors let code holding a panel read or replace
 * its kick list and read the count and the earlier-speed views. setKickData fills in the main
 * speed and gives every unit label the same unit text.
 */
package com.lorvidex.smartball.ui.kickit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.MeasureUnit;
import com.lorvidex.internal.SpeedListLoadTask;
import com.lorvidex.internal.UnitConverter;
import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.base.BaseResultsPanel;

import java.util.List;

public class ResultsSpeedListPanel extends BaseResultsPanel {
    private LinearLayout root;
    private List<KickData> kicks;

    private TextView speedText;
    private TextView speedUnitText;

    /**
     * Session kick total, read once at construction and held at no more than 6; in this class only
     * the static getter reads it.
     */
    private int previousCount;
    private TextView[] prevSpeedViews;
    private TextView[] prevSpeedUnitViews;

    public static List getKicks(ResultsSpeedListPanel panel) {
        return panel.kicks;
    }

    /**
     * Stores the given reference itself and hands it back, so the caller and the panel share one
     * list.
     */
    public static List setKicks(ResultsSpeedListPanel panel, List kicks) {
        panel.kicks = kicks;
        return kicks;
    }

    public static int getPreviousCount(ResultsSpeedListPanel panel) {
        return panel.previousCount;
    }

    public static TextView[] getPrevSpeedViews(ResultsSpeedListPanel panel) {
        return panel.prevSpeedViews;
    }

    public ResultsSpeedListPanel(Context context) {
        this(context, null);
    }

    public ResultsSpeedListPanel(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultsSpeedListPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        root = (LinearLayout) View.inflate(getContext(), R.layout.kick_results_speed, null);

        // Center the inflated layout within the panel
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.setLayoutParams(lp);

        addView(root);

        setBackgroundResource(R.drawable.kickit_background);

        speedText = (TextView) root.findViewById(R.id.speed);
        speedUnitText = (TextView) root.findViewById(R.id.speed_unit);

        // For example, a session total of 9 becomes 6, while 4 stays 4.
        previousCount = SessionPrefs.getSessionKicksTotal();

        if (previousCount > 6) {
            previousCount = 6;
        }

        // Five slots match the five prev_speed id pairs below, and the loop indexes both id arrays
        // by these lengths, so a new slot needs a new id in each array.
        prevSpeedViews = new TextView[5];
        prevSpeedUnitViews = new TextView[5];

        final int[] idSpeeds = new int[] {
                R.id.prev_speed_1,
                R.id.prev_speed_2,
                R.id.prev_speed_3,
                R.id.prev_speed_4,
                R.id.prev_speed_5
        };

        final int[] idSpeedUnits = new int[] {
                R.id.prev_speed_unit_1,
                R.id.prev_speed_unit_2,
                R.id.prev_speed_unit_3,
                R.id.prev_speed_unit_4,
                R.id.prev_speed_unit_5
        };

        for(int i = 0; i < prevSpeedViews.length; i++) {
            prevSpeedViews[i] = (TextView)root.findViewById(idSpeeds[i]);
            prevSpeedUnitViews[i] = (TextView)root.findViewById(idSpeedUnits[i]);
        }

        // Started last, after every view lookup is done, because the task is given this panel.
        new SpeedListLoadTask(this).execute();
    }

    @Override
    public void setKickData(KickData kickData) {
        super.setKickData(kickData);

        // The unit is read again on each call, so the labels follow the current setting.
        boolean isMetric = SessionPrefs.getMeasureUnit(getContext()) == MeasureUnit.METRIC;

        double roundedSpeed = isMetric ? UnitConverter.msToKph(kickData.speed) : UnitConverter.msToMph(kickData.speed);
        // The converted value is rounded to the nearest whole number before display; for example,
        // 72.6 shows as 73.
        speedText.setText(Integer.toString((int) Math.round(roundedSpeed)));

        if(isMetric) {
            speedUnitText.setText(getResources().getString(R.string.kph).toLowerCase());
        } else {
            speedUnitText.setText(getResources().getString(R.string.mph).toLowerCase());
        }

        // Every earlier-speed unit label gets the same lowercased unit string as the main label.
        for(int i = 0; i < prevSpeedUnitViews.length; i++) {
            if(isMetric) {
                prevSpeedUnitViews[i].setText(getResources().getString(R.string.kph).toLowerCase());
            } else {
                prevSpeedUnitViews[i].setText(getResources().getString(R.string.mph).toLowerCase());
            }
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.results_speed);
    }

    public void clear() {

    }
}
