/*
 * Deletes the kick held in the fragment's kickToRemove from the record database in the background,
 * then starts LoadKicksTask2 so the list is rebuilt without it.
 */
package com.lorvidex.internal;

import android.os.AsyncTask;

public class RemoveKickTask extends AsyncTask<Void, Void, Void> {
	@Override
	protected Void doInBackground(final Void... params) {

		return deleteKick(params);
	}


	@Override
	protected void onPostExecute(final Void result) {

		onDeleteFinished(result);
	}


	protected Void deleteKick(final Void... params) {
		// The repository takes an int id, so the kick's id is narrowed to int.
		RecordBookManager.deleteKick(this.outer.context, (int) outer.kickToRemove.id);
		return null;

	}


	protected void onDeleteFinished(Void result) {

		// Reloading, rather than removing the kick from visibleKicks, also rebuilds the month
		// headers and titles.
		new LoadKicksTask2(this.outer).execute();

		super.onPostExecute(result);
	}


	public RemoveKickTask(final RecentKicksFragment fragment) {
		this.outer = fragment;
	}


	final RecentKicksFragment outer;
}
