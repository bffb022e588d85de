package com.lorvidex.internal;

import android.os.AsyncTask;

/**
 * Deletes the selected kick from the record book in the background.
 */
public class DeleteKickTask extends AsyncTask
{

	/**
	 * Reads the kick id from the fragment's static fields, which must be set before execute. The
	 * id is narrowed to int for the delete call.
	 */
	protected Void runDelete(Void... args) {

        //this removes the record from the db
        RecordBookManager.deleteKick(TopTenKicksFragment.removeContext, (int) TopTenKicksFragment.removeKick.id);

        return null;
    }

	protected void finishDelete(Void parts) {
        super.onPostExecute(parts);
	}

    @Override
    protected Object doInBackground(Object[] params)
    {
        return runDelete();
    }

    @Override
    protected void onPostExecute(Object params)
    {
        finishDelete((Void)params);
    }
}
