/*
 * Shows up to ten kicks ranked for one record type and one foot, and lets the user open or remove
 * an entry. onCreateView reads the arguments, resets the shared lists and starts LoadKicksTask3.
 * That task filters the kicks and then calls populateList, which sorts by the record type, copies
 * the first ten into the shown list and wires up the adapter and click handlers. The lists, the
 * adapter and the delete inputs are static fields, so the loading task, the static deleteKick and
 * DeleteKickTask all reach the current state through them. A new fragment overwrites that state.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TopTenKicksFragment extends MainFragment
{
    ListView kickList;

    /**
     * removeContext and removeKick are written by deleteKick just before it starts DeleteKickTask,
     * which reads them in the background.
     */
    static Context removeContext;
    static int removeIndex;
    static KickData removeKick;
    /**
     * Selects the ranking: 0 is highest spin, 1 is lowest spin, 2 is highest speed and 3 is the
     * get-better score. Types 0 to 2 fill topKicks, and type 3 fills topGetBetterKicks.
     */
    static int recordType;
    static List<KickData> topKicks;
    static List<KickData> topGetBetterKicks;
    static List<KickData> allKicks;
    static List<KickData> getBetterKicks;
    /**
     * Static so deleteKick can refresh the list after removing an entry.
     */
    static KickRecordAdapter2 kickAdapter;

    RecordBookManager kickStore;

    String fragmentTitle;
    /**
     * Passed to the adapter with the shown list: 1 for the spin rankings, 0 for speed and 2 for
     * the score.
     */
    int sortMode;
    Foot footSelection;
    /**
     * Raw foot code from the arguments; onCreateView converts it to footSelection, which the
     * loading task filters by.
     */
    int recordFoot;

    @Override
    public String getTitle() { return fragmentTitle; }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //get passed in arguments
        Bundle args = getArguments();
        // Without arguments, recordType keeps the value the last fragment set, since it is static,
        // and recordFoot stays 0.
        if (args != null) {
            recordType = args.getInt("recordType");
            fragmentTitle = args.getString("fragmentTitle");
            recordFoot = args.getInt("recordFoot");
        }

        //translate foot to enumeration
        footSelection = Foot.fromCode(recordFoot);

        //reset the kick lists and load them in the background
        allKicks = new ArrayList<>();
        // The top lists are static and populateList appends to them, so they must be emptied
        // before each load or entries from an earlier fragment would remain.
        getBetterKicks = new ArrayList<>();
        topKicks = new ArrayList<>();
        topGetBetterKicks = new ArrayList<>();
        // onPostExecute runs on the main thread after this method has returned, so kickList is
        // already set when populateList uses it.
        new LoadKicksTask3(TopTenKicksFragment.this).execute(new Void[0]);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_record_book_top_ten_kicks, null);

        //find kick list view
        kickList = (ListView)findView(R.id.top_ten_kick_list);

        return rootView;
    }

    public void populateList()
    {
        //sample kicks shown when there are no stored kicks
        if (allKicks.size() == 0) {
            KickData kick = new KickData();
            kick.spinRate = 60;
            kick.speed = 50;
            kick.timestamp = 1426524392;
            kick.foot = Foot.LEFT;
            kick.kickContext = KickContext.KICK_IT;
            allKicks.add(kick);

            kick = new KickData();
            kick.spinRate = 70;
            kick.speed = 30;
            kick.timestamp = 1426524112;
            kick.foot = Foot.LEFT;
            kick.kickContext = KickContext.KICK_IT;
            allKicks.add(kick);

            kick = new KickData();
            kick.spinRate = 110;
            kick.speed = 82;
            kick.timestamp = 1426524815;
            kick.foot = Foot.LEFT;
            kick.kickContext = KickContext.KICK_IT;
            allKicks.add(kick);

            kick = new KickData();
            kick.spinRate = 360;
            kick.speed = 12;
            kick.timestamp = 1426524481;
            kick.foot = Foot.LEFT;
            kick.kickContext = KickContext.KICK_IT;
            allKicks.add(kick);

            kick = new KickData();
            kick.spinRate = 360;
            kick.speed = 12;
            kick.timestamp = 1426524009;
            kick.foot = Foot.LEFT;
            kick.kickContext = KickContext.KICK_IT;
            allKicks.add(kick);
        }

        // Type 0 sorts by spin, highest first, with ties broken by the larger timestamp first.
        // With the samples, spins 60, 70, 110, 360, 360 become 360 (timestamp 1426524481), 360
        // (timestamp 1426524009), 110, 70, 60.
        if (recordType == 0)
        {
            sortMode = 1;
            Collections.sort(allKicks, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareBySpinRate((KickData) lhs, (KickData) rhs);
                }

                private int compareBySpinRate(KickData left, KickData right) {
                    if (left.spinRate > right.spinRate) {
                        return -1;
                    } else if (left.spinRate < right.spinRate) {
                        return 1;
                    } else if (left.spinRate == right.spinRate) {
                        if (left.timestamp > right.timestamp) {
                            return -1;
                        } else if (left.timestamp < right.timestamp) {
                            return 1;
                        } else {
                            return 0;
                        }
                    } else {
                        return 0;
                    }

                }
            });

            // Copies at most ten entries; the five samples yield five.
            for (int i = 0; i < allKicks.size() && i < 10; i++) {
                topKicks.add(allKicks.get(i));
            }
        }
        else if (recordType == 1)
        {
            // Type 1 puts the lowest spin first, but ties still put the larger timestamp first.
            // The samples give 60, 70, 110, 360, 360.
            sortMode = 1;
            Collections.sort(allKicks, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareBySpinRateAscending((KickData) lhs, (KickData) rhs);
                }

                private int compareBySpinRateAscending(KickData left, KickData right) {
                    if (left.spinRate < right.spinRate)
                    {
                        return -1;
                    }
                    else if (left.spinRate > right.spinRate)
                    {
                        return 1;
                    }
                    else if (left.spinRate == right.spinRate)
                    {
                        if (left.timestamp > right.timestamp)
                        {
                            return -1;
                        }
                        else if (left.timestamp < right.timestamp)
                        {
                            return 1;
                        }
                        else
                        {
                            return 0;
                        }
                    }
                    else
                    {
                        return 0;
                    }
                }
            });

            for (int i = 0; i < allKicks.size() && i < 10; i++) {
                topKicks.add(allKicks.get(i));
            }
        }
        else if (recordType == 2)
        {
            // Type 2 sorts by speed, highest first, with ties broken by the larger timestamp. The
            // samples give 82, 50, 30, 12, 12, and the two 12s are ordered by timestamp.
            sortMode = 0;
            Collections.sort(allKicks, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareBySpeed((KickData) lhs, (KickData) rhs);
                }

                private int compareBySpeed(KickData left, KickData right) {
                    if (left.speed > right.speed)
                    {
                        return -1;
                    }
                    else if (left.speed < right.speed)
                    {
                        return 1;
                    }
                    else if (left.speed == right.speed)
                    {
                        if (left.timestamp > right.timestamp)
                        {
                            return -1;
                        }
                        else if (left.timestamp < right.timestamp)
                        {
                            return 1;
                        }
                        else
                        {
                            return 0;
                        }
                    }
                    else
                    {
                        return 0;
                    }
                }
            });

            for (int i = 0; i < allKicks.size() && i < 10; i++) {
                topKicks.add(allKicks.get(i));
            }
        }
        else if (recordType == 3)
        {
            // Type 3 sorts the get-better list rather than allKicks, so the sample kicks never
            // reach this ranking.
            sortMode = 2;

            //sort get better list
            Collections.sort(getBetterKicks, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByScore((KickData)lhs, (KickData)rhs);
                }

                private int compareByScore(KickData left, KickData right) {

                    // The score is the sum of the speed rating, which depends on the stored
                    // measure unit, and the spin rating. getActivity() is called on every
                    // comparison, so the fragment must stay attached while the list sorts.
                    double leftVal = SwingSample.rateLaunchSpeed(left.speed, SessionPrefs.getMeasureUnit(getActivity().getApplicationContext())) + SwingSample.rateSpinRate(left.spinRate);
                    double rightVal = SwingSample.rateLaunchSpeed(right.speed, SessionPrefs.getMeasureUnit(getActivity().getApplicationContext())) + SwingSample.rateSpinRate(right.spinRate);

                    if (leftVal > rightVal)
                    {
                        return -1;
                    }
                    else if (leftVal < rightVal)
                    {
                        return 1;
                    }
                    else if (leftVal == rightVal)
                    {
                        //compare spin rating second
                        if (SwingSample.rateSpinRate(left.spinRate) > SwingSample.rateSpinRate(right.spinRate))
                        {
                            return -1;
                        }
                        else if (SwingSample.rateSpinRate(left.spinRate) < SwingSample.rateSpinRate(right.spinRate))
                        {
                            return 1;
                        }
                        else
                        {
                            //compare timestamp third
                            if (left.timestamp > right.timestamp)
                            {
                                return -1;
                            }
                            else if (right.timestamp > left.timestamp)
                            {
                                return 1;
                            }
                            else
                            {
                                return 0;
                            }
                        }

                    }
                    else
                    {
                        return 0;
                    }
                }
            });

            for (int i = 0; i < getBetterKicks.size() && i < 10; i++) {
                topGetBetterKicks.add(getBetterKicks.get(i));
            }
        }

        // Both branches set up the same list; they differ only in which top list backs the adapter
        // and the click handlers.
        if (recordType == 3)
        {
            kickAdapter = new KickRecordAdapter2(getActivity().getApplicationContext(), topGetBetterKicks, sortMode);

            kickList.setDividerHeight(20);
            kickList.setAdapter(kickAdapter);
            kickList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list that backs the adapter, so it names the
                    // entry that was pressed.
                    RemoveKickDialog recordDialog = new RemoveKickDialog(topGetBetterKicks.get(position), position, 1);
                    recordDialog.show(getFragmentManager(), "rDialog");

                    return true;

                }
            });
            kickList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (getActivity() != null) {
                        // Opens the result view for the tapped kick, passing along that kick's own
                        // context.
                        mainActivity.showFragment(KickResultsFragment.newInstance(topGetBetterKicks.get(position).kickContext, topGetBetterKicks.get(position), true, false), true);
                    }
                }
            });
        }
        else
        {
            kickAdapter = new KickRecordAdapter2(getActivity().getApplicationContext(), topKicks, sortMode);

            kickList.setDividerHeight(20);
            kickList.setAdapter(kickAdapter);
            kickList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    RemoveKickDialog recordDialog = new RemoveKickDialog(topKicks.get(position), position, 1);
                    recordDialog.show(getFragmentManager(), "rDialog");

                    return true;

                }
            });
            kickList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (getActivity() != null) {
                        mainActivity.showFragment(KickResultsFragment.newInstance(topKicks.get(position).kickContext, topKicks.get(position), true, false), true);
                    }
                }
            });
        }
    }

    /**
     * Static, so it can be called without a fragment instance and reaches the current list through
     * static fields. The delete inputs are stored before the task starts because DeleteKickTask
     * reads them from these fields. The shown entry is removed at once while the database delete
     * runs in the background.
     */
    public static void deleteKick(int index, KickData kick, Context context)
    {
        removeIndex = index;
        removeKick = kick;
        removeContext = context;
        new DeleteKickTask().execute(new Void[0]);
        if (recordType == 3)
        {
            // The index must be a position in the list currently shown for this record type, which
            // is the one the long-press handler passes.
            topGetBetterKicks.remove(index);
        }
        else
        {
            topKicks.remove(index);
        }
        // Without this notification the adapter would keep drawing the removed row.
        kickAdapter.notifyDataSetChanged();
    }

}
