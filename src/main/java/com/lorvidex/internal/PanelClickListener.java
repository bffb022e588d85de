/*
 * Toggles the strike panel between two views each time the ball image is tapped, using
 * panel.needsReset as the state. The first tap shows the stored pulse frames dimmed, with the
 * first one fully opaque. It also dims the background and ball and shows the info text when there
 * is a single pulse. The next tap hides them again, restarts the pulse animation on the first
 * frame and restores full opacity.
 */
package com.lorvidex.internal;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.kickit.ResultsStrikePanel;

class PanelClickListener extends BaseClickListener {

    final ResultsPanelTask outer;

    PanelClickListener(ResultsPanelTask outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        if(!outer.panel.needsReset) {
            outer.panel.needsReset = true;

            // The size check guards get(0). The loop stops at the smaller of the pulse count and
            // the frame count; for example, 5 pulses with 3 frames touches frames 0 to 2.
            if(ResultsStrikePanel.getPulseFrames(outer.panel).size() > 0) {
                for(int i = 0; i < ResultsStrikePanel.getPulseCount(outer.panel) && i < ResultsStrikePanel.getPulseFrames(outer.panel).size(); i++) {
                    ResultsStrikePanel.getPulseFrames(outer.panel).get(i).setVisibility(View.VISIBLE);
                    ResultsStrikePanel.getPulseFrames(outer.panel).get(i).setAlpha(0.7f);
                }

                // The loop set frame 0 to 0.7 alpha; here it is raised to full opacity with a
                // still image.
                ResultsStrikePanel.getPulseFrames(outer.panel).get(0).setVisibility(View.VISIBLE);
                ResultsStrikePanel.getPulseFrames(outer.panel).get(0).setImageResource(R.drawable.green_pulse_00);
                ResultsStrikePanel.getPulseFrames(outer.panel).get(0).setAlpha(1.0f);
            }

            ResultsStrikePanel.getBackground(outer.panel).setAlpha(0.7f);

            if(ResultsStrikePanel.getPulseCount(outer.panel) == 1) {
                ResultsStrikePanel.getInfoText(outer.panel).setVisibility(View.VISIBLE);
            }

            if(ResultsStrikePanel.getHitImage(outer.panel) != null)
                ResultsStrikePanel.getHitImage(outer.panel).setAlpha(1.0f);

            // No-spin kicks swap in a different ball image and shrink frame 0 to half size.
            if(ResultsStrikePanel.getKickData(outer.panel).kickContext != KickContext.GET_BETTER_NO_SPIN) {
                ResultsStrikePanel.getBallImage(outer.panel).setAlpha(0.7f);
            } else {
                ResultsStrikePanel.getBallImage(outer.panel).setImageResource(R.drawable.adidas_knuckleball);
                ResultsStrikePanel.getBallImage(outer.panel).setAlpha(0.7f);

                if(ResultsStrikePanel.getPulseFrames(outer.panel).size() > 0) {
                    ResultsStrikePanel.getPulseFrames(outer.panel).get(0).setScaleX(0.5f);
                    ResultsStrikePanel.getPulseFrames(outer.panel).get(0).setScaleY(0.5f);
                }
            }
        } else {
            // On the second tap the extra pulse frames and the info text are hidden and the first
            // frame's animation is brought back.
            outer.panel.needsReset = false;

            for(int i = 0; i < ResultsStrikePanel.getPulseCount(outer.panel) && i < ResultsStrikePanel.getPulseFrames(outer.panel).size(); i++) {
                ResultsStrikePanel.getPulseFrames(outer.panel).get(i).setVisibility(View.GONE);
            }

            ResultsStrikePanel.getInfoText(outer.panel).setVisibility(View.GONE);

            if(ResultsStrikePanel.getPulseFrames(outer.panel).size() > 0) {
                ResultsStrikePanel.getPulseFrames(outer.panel).get(0).setVisibility(View.VISIBLE);
                // The cast below requires this resource to be an animation drawable; a plain image
                // would throw ClassCastException.
                ResultsStrikePanel.getPulseFrames(outer.panel).get(0).setImageResource(R.drawable.green_pulse_animation);

                ((AnimationDrawable) ResultsStrikePanel.getPulseFrames(outer.panel).get(0).getDrawable()).start();

                ResultsStrikePanel.getPulseFrames(outer.panel).get(0).setScaleX(0.7f);
                ResultsStrikePanel.getPulseFrames(outer.panel).get(0).setScaleY(0.7f);
            }

            ResultsStrikePanel.getBackground(outer.panel).setAlpha(1f);

            if(ResultsStrikePanel.getHitImage(outer.panel) != null)
                ResultsStrikePanel.getHitImage(outer.panel).setAlpha(1.0f);

            // Each context gets its own ball image back at full opacity.
            if(ResultsStrikePanel.getKickData(outer.panel).kickContext != KickContext.GET_BETTER_NO_SPIN) {
                ResultsStrikePanel.getBallImage(outer.panel).setImageResource(R.drawable.adidas_ball);
                ResultsStrikePanel.getBallImage(outer.panel).setAlpha(1f);
            } else {
                ResultsStrikePanel.getBallImage(outer.panel).setImageResource(R.drawable.adidas_knuckleball);
                ResultsStrikePanel.getBallImage(outer.panel).setAlpha(1f);
            }
        }
    }
}
