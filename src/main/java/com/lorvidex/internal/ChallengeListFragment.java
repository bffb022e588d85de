/*
 * Shows the challenge menu screen. onCreateView inflates the layout into the inherited rootView,
 * which lets findView look up the two challenge rows, and registers this fragment as their click
 * handler. A click logs an analytics event named for the row, then asks the host MainActivity to
 * show the matching challenge fragment with back-stack navigation.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvidex.smartball.R;

public class ChallengeListFragment extends MainFragment implements View.OnClickListener {

    RelativeLayout powerChallengeView;
    RelativeLayout proChallengeView;

    public static ChallengeListFragment newInstance() {
        ChallengeListFragment fragment = new ChallengeListFragment();
        return fragment;
    }

    public ChallengeListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before findView is called, since findView searches inside it.
        rootView = inflater.inflate(R.layout.fragment_challenge, null);

        powerChallengeView = (RelativeLayout) findView(R.id.power_challenge);
        proChallengeView = (RelativeLayout) findView(R.id.pro_challenge);

        powerChallengeView.setOnClickListener(this);
        proChallengeView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public String getTitle() {
        return getString(R.string.challenges);
    }

    @Override
    public void onClick(View view) {

        // Clicks from any other view id fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.power_challenge:
				Analytics.trackEvent("challenge_power_visit");
                mainActivity.showFragment(PowerChallengeFragment.newInstance(), true);
                break;
            case R.id.pro_challenge:
				Analytics.trackEvent("challenge_pro_visit");
                mainActivity.showFragment(ProChallengeFragment.newInstance(), true);
                break;
        }
    }

}
