/*
 * Loads the kicks for the record list on a background thread and writes them into the fragment's
 * lists. It drops challenge kicks from the full list, then drops kicks of the other foot from both
 * that list and the get-better list. Afterwards, on the main thread, it calls populateList to sort
 * them and show them. Any exception during loading is printed, and the list is still populated
 * from whatever was loaded.
 */
package com.lorvidex.internal;

import android.os.AsyncTask;

/**
 * Loads the kicks for the record list in the background.
 */
public class LoadKicksTask3 extends AsyncTask {

    final TopTenKicksFragment fragment;

    public LoadKicksTask3(TopTenKicksFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Bridges the raw AsyncTask signature to the typed method; the fragment starts it with an
        // empty Void array.
        return loadInBackground((Void[])params);
    }

    @Override
    protected void onPostExecute(Object params) {
        // The result is always null, so the cast to Void is safe to pass on.
        onLoaded((Void)params);
    }

    protected Void loadInBackground(Void... args) {
        try {
            // Replaces the list references that onCreateView reset; challenge entries are removed
            // below, but the get-better list is filtered by foot only.
            fragment.allKicks = fragment.kickStore.getAllKicks(fragment.getActivity().getApplicationContext());
            fragment.getBetterKicks = fragment.kickStore.getKicksByKickContext(fragment.getActivity().getApplicationContext(), KickContext.GET_BETTER_NO_SPIN);

            //remove all challenge entries
            for (int i = 0; i < fragment.allKicks.size(); i++) {
                if (fragment.allKicks.get(i).kickContext == KickContext.CHALLENGE_POWER || fragment.allKicks.get(i).kickContext == KickContext.CHALLENGE_PRO)
                {
                    fragment.allKicks.remove(i);
                    // Stepping back after a removal re-checks the element that shifted into slot
                    // i. For example, with two challenge kicks followed by a normal one, removing
                    // index 0 moves the second challenge kick to 0; i goes to -1 and then back to
                    // 0, so it is removed too.
                    i--;
                }
            }

            //now remove all kicks that aren't the current record foot
            if (fragment.footSelection.getCode() == Foot.LEFT.ordinal())
            {
                //this will remove all right kicks
                for (int i = 0; i < fragment.allKicks.size(); i++) {
                    // Any foot code other than LEFT falls into the else branch below, which keeps
                    // everything except LEFT kicks.
                    if (fragment.allKicks.get(i).foot == Foot.RIGHT)
                    {
                        fragment.allKicks.remove(i);
                        i--;
                    }
                }

                for (int i = 0; i < fragment.getBetterKicks.size(); i++) {
                    if (fragment.getBetterKicks.get(i).foot == Foot.RIGHT)
                    {
                        fragment.getBetterKicks.remove(i);
                        i--;
                    }
                }
            }
            else
            {
                //this will remove all left kicks
                for (int i = 0; i < fragment.allKicks.size(); i++) {
                    if (fragment.allKicks.get(i).foot == Foot.LEFT)
                    {
                        fragment.allKicks.remove(i);
                        i--;
                    }
                }

                for (int i = 0; i < fragment.getBetterKicks.size(); i++) {
                    if (fragment.getBetterKicks.get(i).foot == Foot.LEFT)
                    {
                        fragment.getBetterKicks.remove(i);
                        i--;
                    }
                }
            }

        }
        catch (Exception e)
        {
            // A failure leaves the lists partly filled or as they were reset; populateList still
            // runs and shows sample kicks if the full list is empty.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the main thread after loading, where touching the list view is allowed.
     */
    protected void onLoaded(Void result) {
        super.onPostExecute(result);

        //populate record list
        fragment.populateList();
    }
}
