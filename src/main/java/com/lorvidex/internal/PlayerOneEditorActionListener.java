/*
 * Hides the soft keyboard when player one's name field receives an Enter key event, using the
 * window token of the results fragment's player1Name field.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class PlayerOneEditorActionListener implements TextView.OnEditorActionListener {

    final ChallengeResultsFragment fragment;

    PlayerOneEditorActionListener(ChallengeResultsFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        boolean handled = false;
        // IME actions can arrive with a null KeyEvent; those, and any other key, return false so
        // the default editor handling still runs. Only Enter is consumed.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) fragment.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragment.player1Name
                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            handled = true;
        }
        return handled;
    }
}
