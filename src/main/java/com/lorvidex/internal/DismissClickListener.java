/*
 * Closes the dialog it was built with when its view is clicked; the owning dialog fragment is
 * stored but not used here.
 */
package com.lorvidex.internal;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final KickCounterDialog owner;
    final Dialog dialog;

    DismissClickListener(KickCounterDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
