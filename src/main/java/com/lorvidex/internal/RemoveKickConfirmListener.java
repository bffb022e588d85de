/*
 * Confirms removal: it dismisses the dialog, then deletes through the screen that the dialog's
 * mode names, 0 for favourite kicks and 1 for top ten kicks. Mode 2 and any other value delete
 * nothing.
 */
package com.lorvidex.internal;

import android.app.Dialog;
import android.view.View;

class RemoveKickConfirmListener implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
		
		if(this.outer.mode==0){
			FavoriteKicksFragment.removeKick(this.outer.position, this.outer.kick, this.outer.getActivity().getApplicationContext());
		}else if(this.outer.mode==2){
			
		}else if(this.outer.mode==1){
			TopTenKicksFragment.deleteKick(this.outer.position, this.outer.kick, this.outer.getActivity().getApplicationContext());
		}
	}


	RemoveKickConfirmListener(RemoveKickDialog outer, Dialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	
	final RemoveKickDialog outer;
	final Dialog dialog;
}
