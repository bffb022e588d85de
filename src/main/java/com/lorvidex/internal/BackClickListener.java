/*
 * Handles a tap on the no-kicks overlay button. It removes the fragment, pops the back stack and,
 * while the fragment is still attached, asks its main activity to show the kick screen.
 */
package com.lorvidex.internal;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final FavoriteKicksFragment fragment;

    BackClickListener(FavoriteKicksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                .remove(fragment)
                .commit();
        fragment.getActivity().getSupportFragmentManager().popBackStack();

        if (fragment.getActivity() != null) {
            fragment.mainActivity.showKickScreen();
        }
    }

}
