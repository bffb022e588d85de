package com.lorvidex.internal;

import android.os.AsyncTask;

/**
 * Loads the kicks for the record list in the background.
 */
public class LoadKicksTask3 extends AsyncTask {

    /**
     * This is a strong reference to the fragment, kept until the task completes.
     */
    final TopTenKicksFragment f;

    public LoadKicksTask3(TopTenKicksFragment fragment) {
        super();
        f = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadInBackground((Void[])params);
    }

    @Override
    protected void onPostExecute(Object params) {
        onLoaded((Void)params);
    }

    protected Void loadInBackground(Void... args) {
        try {
            // Both lists are replaced on the worker thread. Any failure is caught below, and the
            // lists already assigned stay in place for populateList.
            f.allKicks = f.kickStore.getAllKicks(f.getActivity().getApplicationContext());
            f.getBetterKicks = f.kickStore.getKicksByKickContext(f.getActivity().getApplicationContext(), KickContext.GET_BETTER_NO_SPIN);

            //remove all challenge entries
            for (int i = 0; i < f.allKicks.size(); i++) {
                if (f.allKicks.get(i).kickContext == KickContext.CHALLENGE_POWER || f.allKicks.get(i).kickContext == KickContext.CHALLENGE_PRO)
                {
                    f.allKicks.remove(i);
                    i--;
                }
            }

            //now remove all kicks that aren't the current record foot
            if (f.footSelection.getCode() == Foot.LEFT.ordinal())
            {
                //this will remove all right kicks
                for (int i = 0; i < f.allKicks.size(); i++) {
                    if (f.allKicks.get(i).foot == Foot.RIGHT)
                    {
                        f.allKicks.remove(i);
                        i--;
                    }
                }

                for (int i = 0; i < f.getBetterKicks.size(); i++) {
                    if (f.getBetterKicks.get(i).foot == Foot.RIGHT)
                    {
                        f.getBetterKicks.remove(i);
                        i--;
                    }
                }
            }
            else
            {
                //this will remove all left kicks
                for (int i = 0; i < f.allKicks.size(); i++) {
                    if (f.allKicks.get(i).foot == Foot.LEFT)
                    {
                        f.allKicks.remove(i);
                        i--;
                    }
                }

                for (int i = 0; i < f.getBetterKicks.size(); i++) {
                    if (f.getBetterKicks.get(i).foot == Foot.LEFT)
                    {
                        f.getBetterKicks.remove(i);
                        i--;
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the UI thread, so populateList can touch views.
     */
    protected void onLoaded(Void kick) {
        super.onPostExecute(kick);

        //populate record list
        f.populateList();
    }
}
