/*
 * Marks FavoriteKicksFragment.pendingKick as no longer a favorite and writes it through
 * RecordBookManager on a background thread; nothing else happens once it finishes.
 */
package com.lorvidex.internal;

import android.os.AsyncTask;

import com.lorvidex.smartball.GlobalApp;

public class SaveKickTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(final Void... voids) {
        return saveKick(voids);
    }

    @Override
    protected void onPostExecute(final Void result) {
        onKickSaved(result);
    }

    protected Void saveKick(final Void... voids){
        // pendingKick is read when this step runs, not when the task was created.
        FavoriteKicksFragment.pendingKick.favorite = false;
        RecordBookManager.updateKick(GlobalApp.getContext(), FavoriteKicksFragment.pendingKick);

        return null;
    }

    protected void onKickSaved(final Void result) {
        super.onPostExecute(result);
    }
}
