/*
 * Reads the favorite kicks off the UI thread into FavoriteKicksFragment.favoriteKicks, then calls
 * populateList on the UI thread once done.
 */
package com.lorvidex.internal;

import android.os.AsyncTask;

public class LoadKicksTask extends AsyncTask<Void, Void, Void> {

    final FavoriteKicksFragment owner;

    public LoadKicksTask(FavoriteKicksFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        return loadKicks(voids);
    }

    @Override
    protected void onPostExecute(final Void result) {
        onKicksLoaded(result);
    }

    protected Void loadKicks(final Void... voids) {
        try {
            FavoriteKicksFragment.favoriteKicks = owner.kickStore.getFavoriteKicks(owner.getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void onKicksLoaded(final Void result) {
        super.onPostExecute(result);

        owner.populateList();
    }
}
