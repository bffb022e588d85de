/*
 * Hides the soft keyboard when player two's name field receives an Enter key event, using the
 * window token of the results fragment's player2Name field.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class PlayerTwoEditorActionListener implements TextView.OnEditorActionListener {

    final ChallengeResultsFragment fragment;

    PlayerTwoEditorActionListener(ChallengeResultsFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        boolean handled = false;
        // A null KeyEvent, sent with IME actions, or any non-Enter key returns false so default
        // handling continues; only Enter is reported as handled.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) fragment.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragment.player2Name
                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            handled = true;
        }
        return handled;
    }
}
