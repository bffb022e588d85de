/*
 * Base for fragments hosted by MainActivity. onCreate checks the host type, caches it, requests an
 * options menu and locks the screen to portrait. onResume writes getTitle into the toolbar's first
 * child. Subclasses must assign rootView in onCreateView before calling findView.
 */
package com.lorvidex.internal;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.smartball.ui.MainActivity;

public abstract class MainFragment extends Fragment {

    protected MainActivity mainActivity;
    protected View rootView;

    public abstract String getTitle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Creating this fragment in any other activity throws, so mainActivity always holds a
        // MainActivity.
        if (!(getActivity() instanceof MainActivity)) {
            throw new IllegalStateException(MainFragment.class.getSimpleName() + " must only be used with " +
                    MainActivity.class.getSimpleName());
        }
        mainActivity = (MainActivity) getActivity();
        
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar's first child is cast to TextView, and a null toolbar skips setting the
        // title.
        if (getToolbar() != null) {
            ((TextView) getToolbar().getChildAt(0)).setText(getTitle());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public Toolbar getToolbar() {
        return mainActivity.getToolbar();
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    public boolean showsBackButton() {
        return false;
    }

}
