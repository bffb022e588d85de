/*
 * Hosts the setup flow under a toolbar with no title. It tints the status bar by API level, then
 * shows the language fragment, whose selection opens the profile or charging fragment. The
 * backEnabled flag, cleared through disableHomeAsUp, stops both the back key and the toolbar up
 * button from walking the fragment back stack: back then finishes the activity and up does
 * nothing.
 */
package com.lorvidex.smartball.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.internal.FragmentHostActivity;
import com.lorvidex.internal.LanguageFragment;
import com.lorvidex.internal.LanguageSelectListener;
import com.lorvidex.internal.ProfileFragment;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.SetupChargingFragment;
import com.lorvidex.smartball.R;

/** Displays setup views (profile creation and language selection). */
public class SetupActivity extends FragmentHostActivity {

    private Toolbar toolbar;
    /**
     * Package-visible and true until disableHomeAsUp runs; nothing here sets it back to true.
     */
    boolean backEnabled = true;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (Build.VERSION.SDK_INT >= 19) {

            int color = getResources().getColor(R.color.colorPrimaryDark);
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            // KitKat has no Window.setStatusBarColor, so a plain view of status-bar height,
            // painted in the dark primary color, is inserted at the top of the layout instead.
            if (currentapiVersion == android.os.Build.VERSION_CODES.KITKAT) {
                // init View
                View mView = new View(this);
                // calc statusbar height
                int statusHeight;
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                // getIdentifier returns 0 when the resource does not exist, which leaves a
                // zero-height view.
                if (resourceId > 0) {
                    statusHeight = getResources().getDimensionPixelSize(resourceId);
                } else
                    statusHeight = 0;
                // lp init
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
                mView.setLayoutParams(lp);
                mView.setBackgroundColor(color);
                // add to root
                LinearLayout mContentView = (LinearLayout) findViewById(R.id.root);
                // Index 0 puts the view ahead of everything already in the root LinearLayout, so
                // it sits under the translucent status bar area.
                mContentView.addView(mView, 0);
            } else if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Reached only on API 21 and above, where setStatusBarColor exists; the NewApi
                // lint warning is suppressed for this call.
                getWindow().setStatusBarColor(color);
            }
        }


        getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.background)));

        // The language fragment is shown first, with no back-stack entry; picking a language
        // pushes the profile fragment (the charging pages once registered) onto the back stack.
        showFragment(LanguageFragment.newInstance(new LanguageSelectListener() {
            @Override
            public void onLanguageSelected(String languageTag) {
                showFragment(SessionPrefs.isRegistrationCompleted() ? SetupChargingFragment.newInstance() : ProfileFragment.newInstance(), true);
            }
        }), false);
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // While only the language fragment is shown, the back stack is empty and back behaves as
        // usual, closing the activity.
        if (manager.getBackStackEntryCount() < 1) {
            super.onBackPressed();
        } else {
            if(!backEnabled){
                // Once disableHomeAsUp has run, back leaves setup entirely instead of returning to
                // an earlier fragment.
                finish();
            } else{
                manager.popBackStackImmediate();
            }
        }
    }

    public Toolbar getToolbar(){
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // With back disabled, the up press is consumed here. Otherwise the case falls
                // through to default and the superclass handles it.
                if (!backEnabled) {
                    return true;
                }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Hides the up arrow and, through backEnabled, makes back finish the activity and up do
     * nothing.
     */
    public void disableHomeAsUp()
    {
        backEnabled = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

}
