/*
 * Shows one foot's personal records: the highest and lowest accelZ, the highest accelX, and the
 * top-ranked kick from the GET_BETTER_NO_SPIN list, each in its own view. The foot comes from the
 * "foot" argument that newInstance stores. onCreateView inflates the left or right layout, wires
 * the record views to onClick, creates empty lists and starts a PersonalBestLoadTask. That task
 * fills allKicks and noSpinKicks, then calls updateRecords, which filters and sorts the lists and
 * pushes the winners into the views. Tapping a record view opens a TopTenKicksFragment for
 * that record type and foot.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.views.PersonalBestSingleKnuckleView;
import com.lorvidex.smartball.ui.views.PersonalBestSingleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Only the views of the inflated foot are assigned; the other foot's view fields stay null for the
 * fragment's life.
 */
public class PersonalBestFragment extends MainFragment implements View.OnClickListener {

    /**
     * allKicks and noSpinKicks are replaced by PersonalBestLoadTask. updateRecords removes entries
     * from allKicks in place.
     */
    List<KickData> allKicks;
    /**
     * The per-foot lists are only appended to by updateRecords. Only onCreateView replaces them
     * with new empty lists.
     */
    List<KickData> leftKicks;
    List<KickData> rightKicks;
    List<KickData> noSpinKicks;
    List<KickData> leftNoSpinKicks;
    List<KickData> rightNoSpinKicks;

    public PersonalBestSingleView leftHighestSpinView;
    public PersonalBestSingleView leftLowestSpinView;
    public PersonalBestSingleView leftHighestSpeedView;

    public PersonalBestSingleView rightHighestSpinView;
    public PersonalBestSingleView rightLowestSpinView;
    public PersonalBestSingleView rightHighestSpeedView;
    public PersonalBestSingleKnuckleView leftKnuckleView;
    public PersonalBestSingleKnuckleView rightKnuckleView;

    /**
     * Set in onCreate from the arguments. Ordinal 0 selects the left-foot layout and records; any
     * other value selects the right.
     */
    private Foot foot;
    RecordBookManager kickRepository;
    private Handler mHandler;
    private RelativeLayout noKicksOverlay;
    private TextView kickItButton;

    /**
     * The foot is stored as its ordinal and onCreate turns it back with Foot.fromOrdinal, so the
     * two must agree on the enum order.
     */
    public static PersonalBestFragment newInstance(Foot kickFoot) {
        Bundle args = new Bundle();
        args.putInt("foot", kickFoot.ordinal());
        PersonalBestFragment fragment = new PersonalBestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        foot = Foot.fromOrdinal(getArguments().getInt("foot"));
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.personal_best);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lists are recreated empty on every view creation, before the load task starts.
        // updateRecords therefore sees empty lists rather than null when the load throws before
        // assigning them.
        mHandler = new Handler();
        allKicks = new ArrayList<KickData>();
        leftKicks = new ArrayList<KickData>();
        rightKicks = new ArrayList<KickData>();
        noSpinKicks = new ArrayList<KickData>();
        leftNoSpinKicks = new ArrayList<KickData>();
        rightNoSpinKicks = new ArrayList<KickData>();

        // Each branch looks up only its own foot's views; the overlay and its button use the same
        // ids in both layouts.
        if (foot.ordinal() == 0) { //left foot versions

            rootView = inflater.inflate(R.layout
                    .fragment_personal_best_left_foot, container, false);

            leftHighestSpinView = (PersonalBestSingleView)
                    rootView.findViewById(R.id.best_left_highest_spin);
            leftHighestSpinView.setOnClickListener(this);
            leftLowestSpinView = (PersonalBestSingleView)
                    rootView.findViewById(R.id.best_left_lowest_spin);
            leftLowestSpinView.setOnClickListener(this);
            leftHighestSpeedView = (PersonalBestSingleView)
                    rootView.findViewById(R.id.best_left_highest_speed);
            leftHighestSpeedView.setOnClickListener(this);
            leftKnuckleView = (PersonalBestSingleKnuckleView)
                    rootView.findViewById(R.id.best_left_top_knuckle_kicks);
            leftKnuckleView.setOnClickListener(this);
            noKicksOverlay = (RelativeLayout) findView(R.id.no_kicks_overlay);
            kickItButton = (TextView) findView(R.id.overlay_kick_it);
            kickItButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left-foot button pops the whole back stack inclusively, then asks
                    // mainActivity for the kick screen only if the fragment is still attached
                    // after the pop.
                    getActivity().getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    if (getActivity() != null) mainActivity.showKickScreen();
                }
            });

        } else { //right foot versions

            rootView = inflater.inflate(R.layout
                    .fragment_personal_best_right_foot, container, false);

            rightHighestSpinView = (PersonalBestSingleView)
                    rootView.findViewById(R.id.best_right_highest_spin);
            rightHighestSpinView.setOnClickListener(this);
            rightLowestSpinView = (PersonalBestSingleView)
                    rootView.findViewById(R.id.best_right_lowest_spin);
            rightLowestSpinView.setOnClickListener(this);
            rightHighestSpeedView = (PersonalBestSingleView)
                    rootView.findViewById(R.id.best_right_highest_speed);
            rightHighestSpeedView.setOnClickListener(this);
            rightKnuckleView = (PersonalBestSingleKnuckleView)
                    rootView.findViewById(R.id.best_right_top_knuckle_kicks);
            rightKnuckleView.setOnClickListener(this);
            noKicksOverlay = (RelativeLayout) findView(R.id.no_kicks_overlay);
            kickItButton = (TextView) findView(R.id.overlay_kick_it);
            kickItButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right-foot button instead removes this fragment in a transaction and
                    // pops one entry. Both commit and popBackStack run asynchronously, so the kick
                    // screen is requested before they take effect.
                    getActivity().getSupportFragmentManager().beginTransaction().remove(PersonalBestFragment.this).commit();
                    getActivity().getSupportFragmentManager().popBackStack();
                    if (getActivity() != null) mainActivity.showKickScreen();
                }
            });
		}

        // The task is started on every view creation. Its onPostExecute calls updateRecords, which
        // needs the views assigned above.
        PersonalBestLoadTask loadTask = new PersonalBestLoadTask(this);
        loadTask.execute();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Left and right ids map to the same record types: 0 highest spin, 1 lowest spin, 2
        // highest speed, 3 knuckle kicks. The foot reaches the detail screen through the foot
        // field in showRecordFragment.
        switch (view.getId()) {
            case R.id.best_left_highest_spin:
                Analytics.trackEvent("record_book_top_spin_kicks_visit");
                showRecordFragment(0, "" + getResources().getString(R.string.highest_spin));
                break;
            case R.id.best_left_lowest_spin:
                Analytics.trackEvent("record_book_low_spin_kicks_visit");
                showRecordFragment(1, "" + getResources().getString(R.string.lowest_spin));
                break;
            case R.id.best_left_highest_speed:
                Analytics.trackEvent("record_book_top_power_kicks_visit");
                showRecordFragment(2, "" + getResources().getString(R.string.highest_speed));
                break;
            case R.id.best_left_top_knuckle_kicks:
                Analytics.trackEvent("record_book_top_knuckle_kicks_visit");
                showRecordFragment(3, "" + getResources().getString(R.string.top_knuckle_kicks));
                break;
            case R.id.best_right_highest_spin:
                Analytics.trackEvent("record_book_top_spin_kicks_visit");
                showRecordFragment(0, "" + getResources().getString(R.string.highest_spin));
                break;
            case R.id.best_right_lowest_spin:
                Analytics.trackEvent("record_book_low_spin_kicks_visit");
                showRecordFragment(1, "" + getResources().getString(R.string.lowest_spin));
                break;
            case R.id.best_right_highest_speed:
                Analytics.trackEvent("record_book_top_power_kicks_visit");
                showRecordFragment(2, "" + getResources().getString(R.string.highest_speed));
                break;
            case R.id.best_right_top_knuckle_kicks:
                Analytics.trackEvent("record_book_top_knuckle_kicks_visit");
                showRecordFragment(3, "" + getResources().getString(R.string.top_knuckle_kicks));
                break;
        }
    }

    /**
     * Passes the record type, this fragment's foot ordinal and the title under the keys
     * recordType, recordFoot and fragmentTitle, then hands the new fragment to
     * mainActivity.showFragment with true.
     */
    public void showRecordFragment(int type, String title) {
        TopTenKicksFragment fragment = new TopTenKicksFragment();

        Bundle args = new Bundle();
        args.putInt("recordType", type);
        args.putInt("recordFoot", foot.ordinal());
        args.putString("fragmentTitle", title);
        fragment.setArguments(args);
        mainActivity.showFragment(fragment, true);
    }

    /**
     * Runs on the UI thread from PersonalBestLoadTask.onPostExecute. It drops CHALLENGE_POWER and
     * CHALLENGE_PRO kicks from allKicks and copies the selected foot's kicks into that foot's
     * lists. It then sorts to find each record, or fills the views with fixed sample values and
     * shows the overlay when the foot has no kicks.
     */
    final void updateRecords() {

        // Index-based removal while iterating: after remove(i) the next element shifts into slot
        // i, so i is decremented to check it too. For [POWER, PRO, X], index 0 is removed, slot 0
        // (PRO) is rechecked and removed, then slot 0 (X) is rechecked and kept.
        for(int i = 0; i < allKicks.size(); i++) {
            if(allKicks.get(i).kickContext == KickContext.CHALLENGE_POWER || allKicks.get(i).kickContext == KickContext.CHALLENGE_PRO) {
                allKicks.remove(i);
                --i;
            }
        }

        if (foot.ordinal() == 0) { //left foot

            for (int i = 0; i < allKicks.size(); i++) {
                if (allKicks.get(i).foot == Foot.LEFT)
                    leftKicks.add(allKicks.get(i));
            }

            for (int i = 0; i < noSpinKicks.size(); i++) {
                if (noSpinKicks.get(i).foot == Foot.LEFT)
                    leftNoSpinKicks.add(noSpinKicks.get(i));
            }

            // With no left kicks, the views get fixed sample records and the no-kicks overlay is
            // made visible; the no-spin list is not consulted.
            if (leftKicks.size() == 0) { //no kicks for this foot
                leftHighestSpinView.setType(0);
                leftHighestSpinView.setRecord(3.0, 1426620020l);
                leftLowestSpinView.setType(1);
                leftLowestSpinView.setRecord(1.0, 1426524392l);
                leftHighestSpeedView.setType(2);
                leftHighestSpeedView.setRecord(56.0, 1426524392l);
                leftKnuckleView.setRecord(59.0, 2.0, 1326524392l);
                noKicksOverlay.setVisibility(View.VISIBLE);
            } else {
                // Sorting descending by accelZ puts the highest value first and the lowest last,
                // so one sort yields both spin records. For example, accelZ 5, 2, 8 sorts to 8, 5,
                // 2, giving highest 8 and lowest 2.
                Collections.sort(leftKicks, new Comparator<KickData>() {
                    @Override
                    public int compare(KickData player1, KickData player2) {
                        if (player1.spinRate > player2.spinRate)
                            return -1;
                        else if (player1.spinRate < player2.spinRate)
                            return 1;
                        else
                            return 0;
                    }
                });

                leftHighestSpinView.setType(0);
                leftHighestSpinView.setRecord(leftKicks.get(0).spinRate, leftKicks.get(0).timestamp);
                leftLowestSpinView.setType(1);
                leftLowestSpinView.setRecord(leftKicks.get(leftKicks.size() - 1).spinRate, leftKicks.get(leftKicks.size() - 1).timestamp);

                // leftKicks is re-sorted in place by accelX, descending. The spin records must
                // therefore be read before this sort, because it destroys the accelZ order.
                Collections.sort(leftKicks, new Comparator<KickData>() {

                    @Override
                    public int compare(KickData player1, KickData player2) {
                        if (player1.speed > player2.speed)
                            return -1;
                        else if (player1.speed < player2.speed)
                            return 1;
                        else
                            return 0;
                    }
                });

                leftHighestSpeedView.setType(2);
                leftHighestSpeedView.setRecord(leftKicks.get(0).speed, leftKicks.get(0).timestamp);

                //knuckle ranking algorithm
                if (leftNoSpinKicks.size() > 0) {
                    // The comparator sums rated values from SwingSample for the two kicks and
                    // puts the larger sum first. Ties fall back to rateSpinRate of accelZ, then to
                    // the later startTimeMs. It calls getActivity() on every comparison, so the
                    // fragment must stay attached while sorting.
                    Collections.sort(leftNoSpinKicks, new Comparator<KickData>() {

                        @Override
                        public int compare(KickData player1, KickData player2) {

                            double top = SwingSample.rateLaunchSpeed(player1.speed, SessionPrefs.getMeasureUnit(getActivity().getApplicationContext())) + SwingSample.rateSpinRate(player1.spinRate);
                            double partOne = SwingSample.rateLaunchSpeed(player2.speed, SessionPrefs.getMeasureUnit(getActivity().getApplicationContext()));
                            double partTwo = SwingSample.rateSpinRate(player2.spinRate);
                            double bottom = partOne + partTwo;

                            if (top > bottom) return -1;
                            else if (top < bottom) return 1;
                            else if (top == bottom) {
                                if (SwingSample.rateSpinRate(player1.spinRate) > partTwo) return -1;
                                else if (SwingSample.rateSpinRate(player1.spinRate) < partTwo) return 1;
                                else {
                                    if (player1.timestamp > player2.timestamp) {
                                        return -1;
                                    } else if (player2.timestamp > player1.timestamp) {
                                        return 1;
                                    } else return 0;
                                }
                            } else
                                return 0;
                        }
                    });
                    // After sorting, the first no-spin kick is shown with its accelX, accelZ and
                    // start time.
                    leftKnuckleView.setRecord(leftNoSpinKicks.get(0).speed, leftNoSpinKicks.get(0).spinRate, leftNoSpinKicks.get(0).timestamp);
                } else {
                    // When the foot has kicks but none in the no-spin list, the knuckle view is
                    // hidden with INVISIBLE. It keeps its layout space and still receives a sample
                    // record.
                    leftKnuckleView.setVisibility(View.INVISIBLE);
                    leftKnuckleView.setRecord(20.0, 3.0, 1426524392l);
                }
            }
        } else {
            // Mirror of the left branch for Foot.RIGHT, using the right-foot lists and views.
            for (int i = 0; i < allKicks.size(); i++) {
                if (allKicks.get(i).foot == Foot.RIGHT)
                    rightKicks.add(allKicks.get(i));
            }

            for (int i = 0; i < noSpinKicks.size(); i++) {
                if (noSpinKicks.get(i).foot == Foot.RIGHT)
                    rightNoSpinKicks.add(noSpinKicks.get(i));
            }

            // Same empty-foot fallback as the left side. Here setRecord precedes setType, and some
            // sample timestamps differ from the left side's.
            if (rightKicks.size() == 0) { //no kicks for this foot
                rightHighestSpinView.setRecord(3.0, 1426524392l);
                rightHighestSpinView.setType(0);
                rightLowestSpinView.setRecord(1.0, 1426524392l);
                rightLowestSpinView.setType(1);
                rightHighestSpeedView.setRecord(56.0, 1426620020l);
                rightHighestSpeedView.setType(2);
                rightKnuckleView.setRecord(59.0, 2.0, 1426524392l);
                noKicksOverlay.setVisibility(View.VISIBLE);
            } else {

                // Descending accelZ again gives the highest spin at index 0 and the lowest at the
                // last index.
                Collections.sort(rightKicks, new Comparator<KickData>() {
                    @Override
                    public int compare(KickData player1, KickData player2) {
                        if (player1.spinRate > player2.spinRate)
                            return -1;
                        else if (player1.spinRate < player2.spinRate)
                            return 1;
                        else
                            return 0;
                    }
                });

                rightHighestSpinView.setRecord(rightKicks.get(0).spinRate, rightKicks.get(0).timestamp);
                rightHighestSpinView.setType(0);
                rightLowestSpinView.setRecord(rightKicks.get(rightKicks.size() - 1).spinRate, rightKicks.get(rightKicks.size() - 1).timestamp);
                rightLowestSpinView.setType(1);

                // The re-sort by accelX must follow the spin reads above, as on the left side.
                Collections.sort(rightKicks, new Comparator<KickData>() {

                    @Override
                    public int compare(KickData player1, KickData player2) {
                        if (player1.speed > player2.speed)
                            return -1;
                        else if (player1.speed < player2.speed)
                            return 1;
                        else
                            return 0;
                    }
                });

                rightHighestSpeedView.setType(2);
                rightHighestSpeedView.setRecord(rightKicks.get(0).speed, rightKicks.get(0).timestamp);

                //knuckle ranking algorithm
                if (rightNoSpinKicks.size() > 0) {
                    // Same ranking as the left side. getActivity() must be non-null while the sort
                    // runs.
                    Collections.sort(rightNoSpinKicks, new Comparator<KickData>() {

                        @Override
                        public int compare(KickData player1, KickData player2) {

                            double top = SwingSample.rateLaunchSpeed(player1.speed, SessionPrefs.getMeasureUnit(getActivity().getApplicationContext())) + SwingSample.rateSpinRate(player1.spinRate);
                            double partOne = SwingSample.rateLaunchSpeed(player2.speed, SessionPrefs.getMeasureUnit(getActivity().getApplicationContext()));
                            double partTwo = SwingSample.rateSpinRate(player2.spinRate);
                            double bottom = partOne + partTwo;

                            if (top > bottom) return -1;
                            else if (top < bottom) return 1;
                            else if (top == bottom) {
                                if (SwingSample.rateSpinRate(player1.spinRate) > partTwo) return -1;
                                else if (SwingSample.rateSpinRate(player1.spinRate) < partTwo) return 1;
                                else {
                                    if (player1.timestamp > player2.timestamp) {
                                        return -1;
                                    } else if (player2.timestamp > player1.timestamp) {
                                        return 1;
                                    } else return 0;
                                }
                            } else
                                return 0;
                        }
                    });
                    rightKnuckleView.setRecord(rightNoSpinKicks.get(0).speed, rightNoSpinKicks.get(0).spinRate, rightNoSpinKicks.get(0).timestamp);
                } else {
                    // When the foot has kicks but none without spin, the knuckle view is hidden
                    // but keeps its space and gets a sample record.
                    rightKnuckleView.setVisibility(View.INVISIBLE);
                    rightKnuckleView.setRecord(20.0, 3.0, 1426524392l);
                }
            }
        }
	}
}
