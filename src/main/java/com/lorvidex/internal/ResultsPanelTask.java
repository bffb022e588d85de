/*
 * Loads the stored kicks that share the panel kick's context off the UI thread. Then, on the UI
 * thread, it places hits on the panel and attaches PanelClickListener to the ball image, so the
 * toggle is attached only after loading.
 */
package com.lorvidex.internal;

import android.os.AsyncTask;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.kickit.ResultsStrikePanel;

public class ResultsPanelTask extends AsyncTask<Void, Void, Void> {

    final ResultsStrikePanel panel;

    public ResultsPanelTask(ResultsStrikePanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        return loadPanelData(voids);
    }

    @Override
    protected void onPostExecute(final Void result) {
        updatePanel(result);
    }

    protected Void loadPanelData(final Void... voids){
        ResultsStrikePanel.setKickList(panel, RecordBookManager.getKicksByKickContext(panel.getContext(), ResultsStrikePanel.getKickData(panel).kickContext));
        return null;
    }

    protected void updatePanel(final Void result) {
        super.onPostExecute(result);

        if(ResultsStrikePanel.getKickData(panel).kickContext != KickContext.GET_BETTER_NO_SPIN)
            ResultsStrikePanel.getHitImage(panel).setImageResource(R.drawable.blue_hit);

        // With pulses and stored kicks, the first min(pulse count, kick count) kicks go through
        // alignHitOf with the matching pulse frame; for example, 3 pulses and 5 kicks uses kicks 0
        // to 2. Otherwise the panel's own kick goes with getPulseFrame1.
        if(ResultsStrikePanel.getPulseCount(panel) > 0) {
            if(ResultsStrikePanel.getKickList(panel).size() > 0) {
                for(int i = 0; i < ResultsStrikePanel.getPulseCount(panel) && i < ResultsStrikePanel.getKickList(panel).size(); i++) {
                    ResultsStrikePanel.alignHitOf(panel, ResultsStrikePanel.getKickList(panel).get(i), ResultsStrikePanel.getPulseFrames(panel).get(i));
                }
            } else {
                ResultsStrikePanel.alignHitOf(panel, ResultsStrikePanel.getKickData(panel), ResultsStrikePanel.getPulseFrame1(panel));
            }
        } else {
            ResultsStrikePanel.alignHitOf(panel, ResultsStrikePanel.getKickData(panel), ResultsStrikePanel.getPulseFrame1(panel));
        }

        if(ResultsStrikePanel.getKickData(panel).kickContext == KickContext.GET_BETTER_NO_SPIN) {
            ResultsStrikePanel.getBallImage(panel).setImageResource(R.drawable.adidas_knuckleball);
        }

        // Attached last, so the toggle only runs once the panel has been filled.
        ResultsStrikePanel.getBallImage(panel).setOnClickListener(new PanelClickListener(this));
    }
}
