/*
 * Loads all stored kicks in the background into GetBetterFragment2's static kickList, drops
 * challenge kicks, and then on the main thread disables the host's last-kick button when there is
 * nothing to show.
 */
package com.lorvidex.internal;

import android.os.AsyncTask;

public class KickDataLoadTask extends AsyncTask<Void, Void, Void> {
	
	final GetBetterFragment2 host;

	public KickDataLoadTask(GetBetterFragment2 host) {
		this.host = host;
	}

	@Override
	protected Void doInBackground(Void... arg) {
		
		GetBetterFragment2.kickList = RecordBookManager.getAllKicks(host.getActivity());
		// The list is filtered in place; i-- after each removal makes the loop check the element
		// that moved into the freed index.
		for (int i=0; i<GetBetterFragment2.kickList.size(); ++i) {
			if (GetBetterFragment2.kickList.get(i).kickContext == KickContext.CHALLENGE_POWER
					|| GetBetterFragment2.kickList.get(i).kickContext == KickContext.CHALLENGE_PRO) {
				GetBetterFragment2.kickList.remove(i--);
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// Update button enabled state
		if(GetBetterFragment2.kickList.size() < 1 || SessionPrefs.getSessionKicksTotal() == 0) {
			host.followThroughButton.setAlpha(0.5f);
			host.followThroughButton.setClickable(false);
		}
	}
}
