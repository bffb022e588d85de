/*
 * Builds an info dialog for a kick counter. The stored time is formatted as a date and placed in a
 * message chosen by the period, which is matched against the KickStatsFragment constants. The
 * negative button is hidden and the close button dismisses the dialog.
 */
package com.lorvidex.internal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.smartball.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class KickCounterDialog extends BaseDialogFragment {

    int period;
    long date;

    public KickCounterDialog(int period, long date) {
        this.period = period;
        this.date = date;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
    	// With no activity attached, nothing is built and null is returned.
    	if (getActivity() == null)
    	    return null;

        // The label and layout are set before the base class builds the dialog; the close button
        // starts with no listener and gets one below.
        setPositiveButton(R.string.close, null);
        setContentLayout(R.layout.dialog_kick_counter_info);
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        TextView dialogText = (TextView)dialog.findViewById(R.id.text);
        // The pattern gives the abbreviated month, the day and a four-digit year in the device
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        String dateString = sdf.format(new Date(date));

        // Any period other than today, week or month leaves the layout's text unchanged.
        if (period == KickStatsFragment.TODAY)  {
            dialogText.setText(getResources().getString(R.string.kickcountertodayinfo, dateString));
        }
        else if (period == KickStatsFragment.WEEK) {
            dialogText.setText(getResources().getString(R.string.kickcounterweekinfo, dateString));
        }
        else if (period == KickStatsFragment.MONTH) {
            dialogText.setText(getResources().getString(R.string.kickcountermonthinfo, dateString));
        }

    	positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    	positiveButton.setOnClickListener(new DismissClickListener(this, dialog));
    	negativeButton.setVisibility(View.GONE);
        return dialog;
    }

}
