/*
 * Reloads the recent kicks list. In the background it empties the fragment's kick lists and
 * fetches all kicks from the fragment's database, then on the UI thread it asks the fragment to
 * rebuild its list.
 */
package com.lorvidex.internal;

import android.os.AsyncTask;

import com.lorvidex.smartball.R;

public class LoadKicksTask2 extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(final Void... params) {

		return loadKicksInBackground(params);
	}


	@Override
	protected void onPostExecute(final Void result) {

		onLoadFinished(result);
	}


	protected Void loadKicksInBackground(final Void... params) {
		this.outer.kicks.clear();
		this.outer.visibleKicks.clear();
		try {
			// If the fetch throws, the error is printed and kicks stays the emptied list, which
			// loadKicks then treats as having no kicks.
			this.outer.kicks = this.outer.kickDatabase.getAllKicks(this.outer.getActivity().getApplicationContext());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}


	protected void onLoadFinished(Void result) {
		super.onPostExecute(result);
		this.outer.loadKicks();
		if (this.outer.visibleKicks.size() < 1) {
			this.outer.optionsMenu.findItem(R.id.recent_kicks_calendar).setVisible(false);
		}

	}


	public LoadKicksTask2(final RecentKicksFragment fragment) {
		this.outer = fragment;
	}


	final RecentKicksFragment outer;

}
