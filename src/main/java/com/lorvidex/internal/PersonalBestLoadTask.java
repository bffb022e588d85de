/*
 * Fetches all stored kicks and the GET_BETTER_NO_SPIN kicks into PersonalBestFragment's lists off
 * the UI thread, then calls updateRecords on the UI thread to fill the record views.
 */
package com.lorvidex.internal;

import android.os.AsyncTask;

public class PersonalBestLoadTask extends AsyncTask<Void, Void, Void> {

    final PersonalBestFragment fragment;
    public PersonalBestLoadTask(PersonalBestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            fragment.allKicks = RecordBookManager.getAllKicks(fragment.getActivity().getApplicationContext());
            fragment.noSpinKicks = RecordBookManager.getKicksByKickContext(fragment.getActivity().getApplicationContext(), KickContext.GET_BETTER_NO_SPIN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (!fragment.isAdded()) {
            return;
        }
        fragment.updateRecords();
    }
}
