/*
 * Loads every power-strike kick from the record book into the speed list panel on a background
 * thread, then fills the panel's previous-speed labels in the current unit on the UI thread.
 * doInBackground delegates to loadSpeedList, and onPostExecute passes to updateSpeedLabels. A load
 * failure is printed and swallowed.
 */
package com.lorvidex.internal;

import android.os.AsyncTask;

import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.kickit.ResultsSpeedListPanel;

public class SpeedListLoadTask
extends AsyncTask {
    final ResultsSpeedListPanel panel;

    public SpeedListLoadTask(ResultsSpeedListPanel resultsSpeedListPanel) {
        this.panel = resultsSpeedListPanel;
    }

    protected Void loadSpeedList(Void ... params) {
        try {
            // Newest first: entry 0 is the kick on show, so later code reads from index 1 onward.
            ResultsSpeedListPanel.setKicks(this.panel, RecordBookManager.getKicksByKickContext(this.panel.getContext(), KickContext.GET_BETTER_STRIKE_WITH_POWER));
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadSpeedList((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.updateSpeedLabels((Void)result);
    }

    protected void updateSpeedLabels(Void result) {
        super.onPostExecute(result);
        boolean metric = SessionPrefs.getMeasureUnit(this.panel.getContext()) == MeasureUnit.METRIC;
        // With a count of four, labels 0 to 2 get the speeds of kicks 1 to 3; with a count of one
        // or less nothing is written.
        if (ResultsSpeedListPanel.getPreviousCount(this.panel) <= 1) return;
        int i = 0;
        while (true) {
            if (i >= ResultsSpeedListPanel.getPreviousCount(this.panel) - 1) {
                return;
            }
            if (metric) {
                ResultsSpeedListPanel.getPrevSpeedViews(this.panel)[i].setText((CharSequence)("" + SwingSample.roundSpeed(((KickData) ResultsSpeedListPanel.getKicks(this.panel).get(i + 1)).speed, MeasureUnit.METRIC)));
            } else {
                ResultsSpeedListPanel.getPrevSpeedViews(this.panel)[i].setText((CharSequence)("" + SwingSample.roundSpeed(((KickData) ResultsSpeedListPanel.getKicks(this.panel).get(i + 1)).speed, MeasureUnit.IMPERIAL)));
            }
            ++i;
        }
    }
}
