/*
 * Base activity that swaps fragments into one container and owns a Handler shared with subclasses.
 * Pending work on that Handler is dropped when the activity is destroyed.
 */
package com.lorvidex.internal;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.lorvidex.smartball.R;

public abstract class FragmentHostActivity extends ActionBarActivity {

    protected final Handler handler = new Handler();

    public void showFragment(Fragment newFragment, boolean navigate) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Navigation puts the replaced fragment on the back stack so Back returns to it, with
        // slide-in on entry and slide-out on pop; otherwise the fragment is swapped in place with
        // a fade.
        if (navigate) {
            transaction.addToBackStack(null);
            transaction.setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.abc_fade_out,
                    R.anim.abc_fade_in,
                    R.anim.slide_out_right);
        } else {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        transaction.replace(R.id.fragment_container, newFragment, null);
        transaction.commit();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every queued callback and message, so nothing posted runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

}
