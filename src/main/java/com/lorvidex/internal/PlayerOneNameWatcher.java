/*
 * Keeps the two-player winner line in step with player one's name. On every text change, and only
 * when the results fragment recorded player one as winner, the line shows player_x_wins filled
 * with the typed name. When the field is emptied, it goes back to the default player-one-wins
 * text.
 */
package com.lorvidex.internal;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorvidex.smartball.R;

class PlayerOneNameWatcher implements TextWatcher {

    final ChallengeResultsFragment fragment;

    PlayerOneNameWatcher(ChallengeResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (fragment.winner == 1) {
            fragment.winsSummaryView.setText(fragment.getResources().getString(R.string.player_x_wins,
                    fragment.player1Name.getText()));
            if (fragment.player1Name.getText().length() < 1) {
                fragment.winsSummaryView.setText(fragment.getString(R.string.challenges_player1_wins));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
