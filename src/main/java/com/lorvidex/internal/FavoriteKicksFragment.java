/*
 * Shows the saved favorite kicks in a list, with an overlay when there are none. onCreateView
 * creates the shared lists and starts LoadKicksTask, which fills favoriteKicks off the UI thread
 * and then calls populateList to filter, copy and bind them. Taps open a kick's results and long
 * presses open a removal dialog. removeKick, through static fields shared with SaveKickTask,
 * clears the favorite flag in storage and drops the row at once.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;

import java.util.ArrayList;
import java.util.List;

public class FavoriteKicksFragment extends MainFragment {

    public static FavoriteKicksFragment newInstance() {
        return new FavoriteKicksFragment();
    }

    private Handler handler;
    private TextView kickItButton;
    /**
     * Static so that the static removeKick can show it when the last row goes.
     */
    private static RelativeLayout noKicksOverlay;

    static KickRecordAdapter adapter;
    ListView kickList;
    RecordBookManager kickStore;

    /**
     * Replaced by LoadKicksTask with the stored favorites; displayedKicks is the copy that backs
     * the adapter and that the click listeners index by list position.
     */
    static List<KickData> favoriteKicks;
    static List<KickData> displayedKicks;

    /**
     * Set by removeKick for SaveKickTask to read, because that task takes no arguments.
     */
    static int pendingPosition;
    static KickData pendingKick;
    static Context pendingContext;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_record_book_favorite_kicks, null);

        noKicksOverlay = (RelativeLayout) findView(R.id.no_kicks_overlay);
        kickItButton = (TextView) findView(R.id.overlay_kick_it);
        kickItButton.setOnClickListener(new BackClickListener(this));

        kickList = (ListView) findView(R.id.favorite_kick_list);

        // The lists must exist before the task starts, because populateList adds to displayedKicks
        // and, if loading fails, reads the empty favoriteKicks made here.
        favoriteKicks = new ArrayList<>();
        handler = new Handler();
        displayedKicks = new ArrayList<>();

        new LoadKicksTask(this).execute();

        return rootView;
    }

    @Override
    public String getTitle()
    {
        return getResources().getString(R.string.favorite_kicks);
    }

    final void populateList() {
        // Without favorites, sample kicks are listed behind the "no kicks" overlay
        if(favoriteKicks.size() == 0) {
            KickData kick1 = new KickData();
            kick1.speed = 4;
            kick1.spinRate = 17;
            kick1.timestamp = System.currentTimeMillis();
            kick1.foot = Foot.LEFT;
            kick1.kickContext = KickContext.KICK_IT;

            favoriteKicks.add(kick1);

            KickData kick2 = new KickData();
            kick2.speed = 3;
            kick2.spinRate = 16;
            kick2.timestamp = System.currentTimeMillis();
            kick2.foot = Foot.LEFT;
            kick2.kickContext = KickContext.KICK_IT;

            favoriteKicks.add(kick2);

            KickData kick3 = new KickData();
            kick3.speed = 2;
            kick3.spinRate = 15;
            kick3.timestamp = System.currentTimeMillis();
            kick3.foot = Foot.LEFT;
            kick3.kickContext = KickContext.KICK_IT;

            favoriteKicks.add(kick3);

            KickData kick4 = new KickData();
            kick4.speed = 1;
            kick4.spinRate = 14;
            kick4.timestamp = System.currentTimeMillis();
            kick4.foot = Foot.LEFT;
            kick4.kickContext = KickContext.KICK_IT;

            favoriteKicks.add(kick4);

            KickData kick5 = new KickData();
            kick5.speed = 2;
            kick5.spinRate = 8;
            kick5.timestamp = System.currentTimeMillis();
            kick5.foot = Foot.LEFT;
            kick5.kickContext = KickContext.KICK_IT;

            favoriteKicks.add(kick5);

            noKicksOverlay.setVisibility(View.VISIBLE);

        }


        // Challenge kicks are dropped, and stepping i back keeps the next item from being skipped.
        // With [power, X], index 0 is removed and X, now at index 0, is checked on the next pass.
        for(int i = 0;  i < favoriteKicks.size(); i++) {
            if(favoriteKicks.get(i).kickContext == KickContext.CHALLENGE_POWER || favoriteKicks.get(i).kickContext == KickContext.CHALLENGE_PRO) {
                favoriteKicks.remove(i);
                i--;
            }
        }

        // Covers a list that held only challenge kicks and is empty after filtering.
        if(favoriteKicks.size() == 0) {
            noKicksOverlay.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < favoriteKicks.size(); i++) {
            displayedKicks.add(favoriteKicks.get(i));
        }

        adapter = new KickRecordAdapter(getActivity().getApplicationContext(), displayedKicks, 2);

        kickList.setDividerHeight(20);
        kickList.setAdapter(adapter);

        kickList.setOnItemLongClickListener(new ItemLongClickListener(this));
        kickList.setOnItemClickListener(new ItemClickListener(this));
    }

    void openKick(final KickData kick) {

        // Returns early when detached, so a stale tap shows no results screen.
        if(getActivity() == null)
            return;

        mainActivity.showFragment(KickResultsFragment.newInstance(kick.kickContext, kick, true, true), true);
    }

    public static void removeKick(final int position, final KickData kick, final Context context) {
        pendingPosition = position;
        pendingKick = kick;
        pendingContext = context;

        // The save runs in the background while the row is removed at once; the adapter refresh
        // redraws the list without waiting for storage.
        new SaveKickTask().execute();

        displayedKicks.remove(position);

        adapter.notifyDataSetChanged();

        // For example, removing the single remaining row brings the overlay back.
        if(displayedKicks.size() == 0) {
            noKicksOverlay.setVisibility(View.VISIBLE);
        }
    }
}
