/*
 * Shows the result of the latest kick in a power challenge and, once the game is decided, offers a
 * restart or a summary. newInstance packs a kick and its context into arguments. onCreateView
 * builds one of three layouts from the shared KickSession: a single-player row of five results, a
 * two-player grid for up to ten alternating kicks, or a two-slot sudden-death view past ten. Each
 * layout sets up the range gauge the same way, from the session's range values and the last kick's
 * speed. The SessionPrefs started flag is set on each view creation and cleared when the fifth
 * solo kick or a two-player winner is reached, and getTitle picks a title from the same player and
 * kick counts.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.views.PowerRangeView;

import java.util.List;

/**
 * Builds on MainFragment, from which rootView, findView, mainActivity and the getTitle override
 * are inherited. The view fields below are looked up again in each onCreateView, so they refer to
 * whichever layout was last inflated.
 */
public class PowerChallengeResultsFragment extends MainFragment {

    /**
     * Views for the headers, action buttons and advice line. headerTextPlayer2 and playerWins are
     * only assigned in the two-player branches.
     */
    TextView headerText;
    TextView headerTextPlayer2;
    TextView button;
    TextView summary;
    TextView nextKickButton;
    TextView adviceText;
    PowerRangeView rangeView;
    TextView playerWins;
    /**
     * Result markers for player 1's five kicks. In sudden death only kick1 is used, as player 1's
     * single slot.
     */
    ImageView kick1;
    ImageView kick2;
    ImageView kick3;
    ImageView kick4;
    ImageView kick5;
    /**
     * Matching markers for player 2, used in the ten-kick layout. Sudden death uses only
     * kick1Player2.
     */
    ImageView kick1Player2;
    ImageView kick2Player2;
    ImageView kick3Player2;
    ImageView kick4Player2;
    ImageView kick5Player2;
    /**
     * Rows whose alpha marks whose turn it is in the two-player layouts.
     */
    RelativeLayout kickNumberLayout;
    RelativeLayout kickNumberPlayer2Layout;
    /**
     * Measure unit read from SessionPrefs when the view is built. It drives in-range checks, speed
     * rounding and the gauge units.
     */
    MeasureUnit unitSystem;
    /**
     * Kicks recorded so far, taken from the KickSession singleton in kick order. In two-player
     * play, even indices are player 1's kicks and odd ones are player 2's.
     */
    List<KickData> kicks;

    /**
     * Stores the kick under "kick_data" and the context's integer code under "kick_context".
     * kickContext must be non-null, since getCode is called on it.
     */
    public static PowerChallengeResultsFragment newInstance(KickData wc, KickContext kickContext) {
        PowerChallengeResultsFragment f = new PowerChallengeResultsFragment();
        Bundle b = new Bundle();
        b.putParcelable("kick_data", wc);
        b.putInt("kick_context", kickContext.getCode());
        f.setArguments(b);
        return f;
    }

    /**
     * Builds the view from KickSession's state, choosing the layout by player count and then kick
     * count. Every path reads the last kick with kicks.get(kicks.size() - 1), so at least one kick
     * must be recorded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Marks a power challenge as under way each time the view is built. Only the branches
        // below that find the game over clear it again.
        SessionPrefs.setStartedPowerChallenge(true);

        unitSystem = SessionPrefs.getMeasureUnit(getActivity());
        kicks = KickSession.getInstance().getKicks();

        // A player count of one takes the solo layout. Any other count goes to the two-player
        // layouts, split by whether more than ten kicks have been taken.
        if (KickSession.getInstance().getPlayerCount() == 1) {
            rootView = inflater.inflate(R.layout.fragment_power_challenge_results, null);

            adviceText = (TextView) findView(R.id.advice_text);

            headerText = (TextView) findView(R.id.header_text);
            button = (TextView) findView(R.id.button);
            summary = (TextView) findView(R.id.summary);
            nextKickButton = (TextView) findView(R.id.next_kick);
            rangeView = (PowerRangeView) findView(R.id.results_range_view);

            kick1 = (ImageView) findView(R.id.kick_1);
            kick2 = (ImageView) findView(R.id.kick_2);
            kick3 = (ImageView) findView(R.id.kick_3);
            kick4 = (ImageView) findView(R.id.kick_4);
            kick5 = (ImageView) findView(R.id.kick_5);

            // Array order matches kick order, so kicksList[i] shows kick i.
            ImageView[] kicksList = {
                    kick1,
                    kick2,
                    kick3,
                    kick4,
                    kick5};
            // Every marker starts gray, so kicks not yet taken stay gray after the loop below
            // colors the taken ones.
            for (int i = 0; i < kicksList.length; i++) {
                kicksList[i].setImageDrawable(getResources().getDrawable(R.drawable.gray_circle_background));
            }

            double needleSpeed = 0;
            // Each taken kick gets a green check when KickSession judges it in range for the
            // current unit, and a red miss otherwise. With three kicks, markers 1 to 3 are colored
            // and 4 and 5 stay gray.
            for (int i = 0; i < kicks.size(); i++) {
                if (KickSession.getInstance().isInRange(kicks.get(i), unitSystem)) {
                    kicksList[i].setImageDrawable(getResources().getDrawable(R.drawable.results_greencheck));
                }
                else {
                    kicksList[i].setImageDrawable(getResources().getDrawable(R.drawable.results_redmiss));
                }
                // Only the latest kick sets the header and needle speed, so with three kicks the
                // header reads kick 3 of 5.
                if(i==kicks.size()-1){
                    headerText.setText(getResources().getString(R.string.challenges_kick_i_of_n, i+1, 5));
                    // The last kick's speed goes through msToMph or msToKph, chosen by the stored
                    // unit, and is rounded to a whole number. A converted 44.6 becomes 45.
                    needleSpeed = SessionPrefs.getMeasureUnit(getActivity()) == MeasureUnit.IMPERIAL ?
                            (int) Math.round(UnitConverter.msToMph(kicks.get(i).speed)) : (int) Math.round(UnitConverter.msToKph(kicks.get(i).speed));

                }
            }

            rangeView.setUnits(getActivity(), unitSystem, true);

            // The stored range size is compared with each PowerLevel ordinal. A value matching
            // none of Small, Medium or Large leaves the gauge's range size untouched.
            if (KickSession.getInstance().getRangeSizeValue() == PowerLevel.Small.ordinal()) {
                rangeView.setRangeSize(PowerLevel.Small, true);
            } else if (KickSession.getInstance().getRangeSizeValue() == PowerLevel.Medium.ordinal()) {
                rangeView.setRangeSize(PowerLevel.Medium, true);
            } else if (KickSession.getInstance().getRangeSizeValue() == PowerLevel.Large.ordinal()) {
                rangeView.setRangeSize(PowerLevel.Large, true);
            }

            // The result label uses SwingSample.roundSpeed on the raw speed, separately from the
            // needle value worked out in the loop.
            int kickSpeed = SwingSample.roundSpeed(kicks.get(kicks.size() - 1).speed, unitSystem);
            rangeView.setRangeResultText(kickSpeed);

            // rangeValues[0] is turned into an gauge angle, and rangeValues[2] must be a valid
            // PowerLevel ordinal or the values() lookup throws. The range angle is that angle plus
            // the level's angular width for the unit.
            int[] rangeValues = KickSession.getInstance().getRangeValues();
            PowerLevel pl = PowerLevel.values()[rangeValues[2]];
            rangeView.setRangeAngle(PowerRangeView.valueToAngle(unitSystem, rangeValues[0]) + pl.getAngularWidth(unitSystem));
            // The needle goes to the rounded speed, and the flag tells the gauge whether the last
            // kick was in range.
            rangeView.setNeedlePosition(needleSpeed, KickSession.getInstance().isInRange(kicks.get(kicks.size() - 1), unitSystem));

            // Five kicks end the solo challenge: the flag is cleared, the summary and restart
            // buttons appear, and the next-kick button is hidden.
            if (kicks.size() == 5) {
                SessionPrefs.setStartedPowerChallenge(false);
                summary.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);

                nextKickButton.setVisibility(View.INVISIBLE);
                // Restart removes this fragment, commits, pops the back stack and then opens a
                // fresh PowerChallengeFragment. getActivity() is checked again before that last
                // step.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        FragmentTransaction trans = manager.beginTransaction();
                        trans.remove(PowerChallengeResultsFragment.this);
                        trans.commit();
                        manager.popBackStack();
                        if (getActivity() != null)
                            mainActivity.showFragment(PowerChallengeFragment.newInstance(), true);
                    }
                });

                // Summary opens ChallengeResultsFragment directly, without the remove and pop that
                // the restart button does.
                summary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mainActivity.showFragment(ChallengeResultsFragment.newInstance(), true);
                    }
                });
            }

            // The advice text reflects only the latest kick.
            if (KickSession.getInstance().isInRange(kicks.get(kicks.size() - 1), unitSystem)) {
                adviceText.setText(R.string.challenges_kick_in_range);
            } else {
                adviceText.setText(R.string.challenges_kick_out_range);
            }
        }

        else if (kicks.size() <= 10) {
            // Reached with two players and at most ten kicks: regulation play, where the players
            // alternate and each gets five kicks.
            rootView = inflater.inflate(R.layout.fragment_power_challenge_results_2p, null);

            adviceText = (TextView) findView(R.id.advice_text);
            headerText = (TextView) findView(R.id.header_text);
            headerTextPlayer2 = (TextView) findView(R.id.header_text_p2);
            button = (TextView) findView(R.id.button);
            summary = (TextView) findView(R.id.summary);
            nextKickButton = (TextView) findView(R.id.next_kick);

            playerWins = (TextView) findView(R.id.player_wins);
            rangeView = (PowerRangeView) findView(R.id.results_range_view);

            kick1 = (ImageView) findView(R.id.kick_1);
            kick2 = (ImageView) findView(R.id.kick_2);
            kick3 = (ImageView) findView(R.id.kick_3);
            kick4 = (ImageView) findView(R.id.kick_4);
            kick5 = (ImageView) findView(R.id.kick_5);
            kick1Player2 = (ImageView) findView(R.id.kick_1_p2);
            kick2Player2 = (ImageView) findView(R.id.kick_2_p2);
            kick3Player2 = (ImageView) findView(R.id.kick_3_p2);
            kick4Player2 = (ImageView) findView(R.id.kick_4_p2);
            kick5Player2 = (ImageView) findView(R.id.kick_5_p2);
            kickNumberLayout = (RelativeLayout) findView(R.id.kick_number);
            kickNumberPlayer2Layout = (RelativeLayout) findView(R.id.kick_number_p2);

            // Interleaved so that index i matches kick i in alternating play. Even i is player 1's
            // kick i/2+1 and odd i is player 2's kick (i+1)/2, so index 7 is kick4Player2.
            ImageView[] kicksList = {
                    kick1, kick1Player2,
                    kick2, kick2Player2,
                    kick3, kick3Player2,
                    kick4, kick4Player2,
                    kick5, kick5Player2};

            // All ten markers start gray, and only taken kicks are colored below.
            for (int i = 0; i < kicksList.length; i++) {
                kicksList[i].setImageDrawable(getResources().getDrawable(R.drawable.gray_circle_background));
            }

            double needleSpeed = 0;

            // Colors each taken kick's marker as the solo branch does. The headers and row alpha
            // are rewritten on every pass, so only the last kick's case is left on screen.
            for (int i = 0; i < kicks.size(); i++) {

                if (KickSession.getInstance().isInRange(kicks.get(i), unitSystem)) {
                    kicksList[i].setImageDrawable(getResources().getDrawable(R.drawable.results_greencheck));
                } else {
                    kicksList[i].setImageDrawable(getResources().getDrawable(R.drawable.results_redmiss));
                }

                if (i == kicks.size() - 1) {
                    needleSpeed = SessionPrefs.getMeasureUnit(getActivity()) == MeasureUnit.IMPERIAL ?
                            (int) Math.round(UnitConverter.msToMph(kicks.get(i).speed)) : (int) Math.round(UnitConverter.msToKph(kicks.get(i).speed));
                }

                // Each case shows how many kicks each player has taken after kick i: player 1 has
                // i/2+1 and player 2 has (i+1)/2. For i = 4, player 1 reads kick 3 of 5 and player
                // 2 reads kick 2 of 5. After player 1's kick, player 1's row is full and player
                // 2's is at half alpha, and the reverse after player 2's kick. Case 0 only dims
                // player 2's row, and case 9 shows both rows full.
                switch (i) {
                    case 0:
                        kickNumberPlayer2Layout.setAlpha(0.5f);

                        headerText.setText(getResources().getString(R.string.challenges_player1) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i+1, 5));
                        headerTextPlayer2.setText(getResources().getString(R.string.challenges_player2) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i, 5));
                        break;
                    case 1:
                        kickNumberLayout.setAlpha(0.5f);
                        kickNumberPlayer2Layout.setAlpha(1.0f);


                        headerText.setText(getResources().getString(R.string.challenges_player1) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i, 5));
                        headerTextPlayer2.setText(getResources().getString(R.string.challenges_player2) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i, 5));
                        break;
                    case 2:

                        kickNumberLayout.setAlpha(1.0f);
                        kickNumberPlayer2Layout.setAlpha(0.5f);

                        headerText.setText(getResources().getString(R.string.challenges_player1) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i, 5));
                        headerTextPlayer2.setText(getResources().getString(R.string.challenges_player2) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 1, 5));
                        break;
                    case 3:
                        kickNumberLayout.setAlpha(0.5f);
                        kickNumberPlayer2Layout.setAlpha(1.0f);

                        headerText.setText(getResources().getString(R.string.challenges_player1) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 1, 5));
                        headerTextPlayer2.setText(getResources().getString(R.string.challenges_player2) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 1, 5));
                        break;
                    case 4:
                        kickNumberLayout.setAlpha(1.0f);
                        kickNumberPlayer2Layout.setAlpha(0.5f);

                        headerText.setText(getResources().getString(R.string.challenges_player1) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 1, 5));
                        headerTextPlayer2.setText(getResources().getString(R.string.challenges_player2) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 2, 5));
                        break;
                    case 5:
                        kickNumberLayout.setAlpha(0.5f);
                        kickNumberPlayer2Layout.setAlpha(1.0f);

                        headerText.setText(getResources().getString(R.string.challenges_player1) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 2, 5));
                        headerTextPlayer2.setText(getResources().getString(R.string.challenges_player2) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 2, 5));
                        break;
                    case 6:
                        kickNumberLayout.setAlpha(1.0f);
                        kickNumberPlayer2Layout.setAlpha(0.5f);

                        headerText.setText(getResources().getString(R.string.challenges_player1) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 2, 5));
                        headerTextPlayer2.setText(getResources().getString(R.string.challenges_player2) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 3, 5));
                        break;
                    case 7:
                        kickNumberLayout.setAlpha(0.5f);
                        kickNumberPlayer2Layout.setAlpha(1.0f);

                        headerText.setText(getResources().getString(R.string.challenges_player1) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 3, 5));
                        headerTextPlayer2.setText(getResources().getString(R.string.challenges_player2) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 3, 5));
                        break;
                    case 8:
                        kickNumberLayout.setAlpha(1.0f);
                        kickNumberPlayer2Layout.setAlpha(0.5f);

                        headerText.setText(getResources().getString(R.string.challenges_player1) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 3, 5));
                        headerTextPlayer2.setText(getResources().getString(R.string.challenges_player2) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 4, 5));
                        break;
                    case 9:
                        kickNumberLayout.setAlpha(1.0f);
                        kickNumberPlayer2Layout.setAlpha(1.0f);

                        headerText.setText(getResources().getString(R.string.challenges_player1) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 4, 5));
                        headerTextPlayer2.setText(getResources().getString(R.string.challenges_player2) + ": " + getResources().getString(R.string.challenges_kick_i_of_n, i - 4, 5));
                        break;

                    // Indices above 9 do not reach here, because this branch holds at most ten
                    // kicks.
                    default: break;
                }
            }

            // Gauge setup matches the solo branch: units, range size from the stored ordinal,
            // result text, range angle, and the needle for the last kick.
            rangeView.setUnits(getActivity(), unitSystem, true);

            if (KickSession.getInstance().getRangeSizeValue() == PowerLevel.Small.ordinal()) {
                rangeView.setRangeSize(PowerLevel.Small, true);
            } else if (KickSession.getInstance().getRangeSizeValue() == PowerLevel.Medium.ordinal()) {
                rangeView.setRangeSize(PowerLevel.Medium, true);
            } else if (KickSession.getInstance().getRangeSizeValue() == PowerLevel.Large.ordinal()) {
                rangeView.setRangeSize(PowerLevel.Large, true);
            }

            int kickSpeed = SwingSample.roundSpeed(kicks.get(kicks.size() - 1).speed, unitSystem);
            rangeView.setRangeResultText(kickSpeed);

            int[] rangeValues = KickSession.getInstance().getRangeValues();
            PowerLevel pl = PowerLevel.values()[rangeValues[2]];
            rangeView.setRangeAngle(PowerRangeView.valueToAngle(unitSystem, rangeValues[0]) + pl.getAngularWidth(unitSystem));
            rangeView.setNeedlePosition(needleSpeed, KickSession.getInstance().isInRange(kicks.get(kicks.size() - 1), unitSystem));


            // Both scores stay 0 until all ten kicks are in, so the end-of-game blocks below are
            // skipped before then.
            int p1score = 0, p2score = 0;
            // The winner is decided only after all ten regulation kicks; the flag is cleared only
            // when a player is ahead, since sudden death continues on a tie.
            if(kicks.size() == 10){

                // Counts in-range kicks per player by index parity. With player 1 in range at 0, 2
                // and 8 and player 2 at 1 and 5, the score is 3 to 2.
                for(int i = 0; i < kicks.size(); i++) {
                    // it is player 1's turn
                    if(i % 2 == 0 || i == 0){
                        if (KickSession.getInstance().isInRange(kicks.get(i), unitSystem)) {
                            p1score++;
                        }
                    }
                    // it is player 2's turn
                    else {
                        if (KickSession.getInstance().isInRange(kicks.get(i), unitSystem)) {
                            p2score++;
                        }
                    }
                }
                // The result line appears at ten kicks whatever the score.
                playerWins.setVisibility(View.VISIBLE);
                if(p1score > p2score) {
                    SessionPrefs.setStartedPowerChallenge(false);
                    // player 1 wins
                    playerWins.setText(getResources().getString(R.string.challenges_player1_wins));
                }else if(p1score < p2score) {
                    SessionPrefs.setStartedPowerChallenge(false);
                    // player 2 wins
                    playerWins.setText(getResources().getString(R.string.challenges_player2_wins));
                }else {
                    // sudden death
                    playerWins.setText(getResources().getString(R.string.sudden_death_begin));
                    // A tie shows the sudden-death message in smaller 14 sp text and leaves the
                    // started flag set. The eleventh kick therefore leads into the sudden-death
                    // branch.
                    playerWins.setTextSize(14);
                }
            }
            // end the game once a player is ahead
            if(p1score>p2score) {
                summary.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);

                nextKickButton.setVisibility(View.INVISIBLE);
                // Restart chains the fragment-manager calls inline but does the same remove,
                // commit, pop and reopen as the solo branch.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(PowerChallengeResultsFragment.this).commit();
                        getActivity().getSupportFragmentManager().popBackStack();
                        if (getActivity() != null)
                            mainActivity.showFragment(PowerChallengeFragment.newInstance(), true);
                    }
                });

                summary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mainActivity.showFragment(ChallengeResultsFragment.newInstance(), true);
                    }
                });
            }
            else if(p2score>p1score) {
                // Player 2 being ahead gets the same controls. On a tie, or with fewer than ten
                // kicks, neither block runs and the buttons stay as the layout set them.
                summary.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);

                nextKickButton.setVisibility(View.INVISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(PowerChallengeResultsFragment.this).commit();
                        getActivity().getSupportFragmentManager().popBackStack();
                        if (getActivity() != null)
                            mainActivity.showFragment(PowerChallengeFragment.newInstance(), true);
                    }
                });

                summary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mainActivity.showFragment(ChallengeResultsFragment.newInstance(), true);
                    }
                });
            }
                // The advice text reflects only the latest kick.
                if (KickSession.getInstance().isInRange(kicks.get(kicks.size() - 1), unitSystem)) {
                adviceText.setText(R.string.challenges_kick_in_range);
            } else {
                adviceText.setText(R.string.challenges_kick_out_range);
            }

        }
        else {  // when kicks size is > 10
            // Past ten kicks with two players, play is in sudden death: rounds of one kick each,
            // shown in a two-slot layout.
            rootView = inflater.inflate(R.layout.fragment_power_challenge_results_2p_sudden_death, null);

            adviceText = (TextView) findView(R.id.advice_text);
            headerText = (TextView) findView(R.id.header_text);
            headerTextPlayer2 = (TextView) findView(R.id.header_text_p2);
            button = (TextView) findView(R.id.button);
            summary = (TextView) findView(R.id.summary);
            nextKickButton = (TextView) findView(R.id.next_kick);

            playerWins = (TextView) findView(R.id.player_wins);
            rangeView = (PowerRangeView) findView(R.id.results_range_view);

            kick1 = (ImageView) findView(R.id.kick_1);
            kick1Player2 = (ImageView) findView(R.id.kick_1_p2);
            kickNumberLayout = (RelativeLayout) findView(R.id.kick_number);
            kickNumberPlayer2Layout = (RelativeLayout) findView(R.id.kick_number_p2);

            // Slot 0 holds player 1's current sudden-death kick and slot 1 holds player 2's.
            ImageView[] kicksList = {
                    kick1, kick1Player2};

            double needleSpeed = 0;

            // Only the last pass changes the markers. An odd count means player 1 has just opened
            // a round: 11 kicks puts kick index 10 in slot 0 and resets slot 1 to gray. An even
            // count means the round is complete: 12 kicks puts index 11 in slot 1 and index 10 in
            // slot 0.
            for (int i = 0; i < kicks.size(); i++) {
                if(kicks.size()%2 != 0) {
                    if(i == kicks.size()-1) {
                        if (KickSession.getInstance().isInRange(kicks.get(i), unitSystem)) {
                            kicksList[0].setImageDrawable(getResources().getDrawable(R.drawable.results_greencheck));
                        } else {
                            kicksList[0].setImageDrawable(getResources().getDrawable(R.drawable.results_redmiss));
                        }
                        kicksList[1].setImageDrawable(getResources().getDrawable(R.drawable.gray_circle_background));
                    }
                } else {
                    if(i == kicks.size() - 1) {
                        if (KickSession.getInstance().isInRange(kicks.get(i), unitSystem)) {
                            kicksList[1].setImageDrawable(getResources().getDrawable(R.drawable.results_greencheck));
                        } else {
                            kicksList[1].setImageDrawable(getResources().getDrawable(R.drawable.results_redmiss));
                        }
                        if (KickSession.getInstance().isInRange(kicks.get(i - 1), unitSystem)) {
                            kicksList[0].setImageDrawable(getResources().getDrawable(R.drawable.results_greencheck));
                        } else {
                            kicksList[0].setImageDrawable(getResources().getDrawable(R.drawable.results_redmiss));
                        }
                    }
                }

                // The needle speed comes from the last kick, rounded as in the other branches.
                if(i == kicks.size()-1){
                    needleSpeed = SessionPrefs.getMeasureUnit(getActivity()) == MeasureUnit.IMPERIAL ?
                            (int) Math.round(UnitConverter.msToMph(kicks.get(i).speed)) : (int) Math.round(UnitConverter.msToKph(kicks.get(i).speed));
                }

                // The headers are fixed sudden-death labels, and alpha marks the kicker by index
                // parity. Since only the last pass stands, 11 kicks (last index 10) leaves player
                // 1 at full alpha and player 2 at half.
                headerText.setText(getResources().getString(R.string.player_1_sudden_death));
                headerTextPlayer2.setText(getResources().getString(R.string.player_2_sudden_death));

                if(i%2 == 0) {
                    headerText.setAlpha(1.0f);
                    headerTextPlayer2.setAlpha(0.5f);
                    kick1.setAlpha(1.0f);
                    kick1Player2.setAlpha(0.5f);
                } else {
                    headerText.setAlpha(0.5f);
                    headerTextPlayer2.setAlpha(1.0f);
                    kick1.setAlpha(0.5f);
                    kick1Player2.setAlpha(1.0f);
                }
            }
            // Gauge setup is the same as in the other two branches.
            rangeView.setUnits(getActivity(), unitSystem, true);

            if (KickSession.getInstance().getRangeSizeValue() == PowerLevel.Small.ordinal()) {
                rangeView.setRangeSize(PowerLevel.Small, true);
            } else if (KickSession.getInstance().getRangeSizeValue() == PowerLevel.Medium.ordinal()) {
                rangeView.setRangeSize(PowerLevel.Medium, true);
            } else if (KickSession.getInstance().getRangeSizeValue() == PowerLevel.Large.ordinal()) {
                rangeView.setRangeSize(PowerLevel.Large, true);
            }
            int kickSpeed = SwingSample.roundSpeed(kicks.get(kicks.size() - 1).speed, unitSystem);
            rangeView.setRangeResultText(kickSpeed);
            int[] rangeValues = KickSession.getInstance().getRangeValues();
            PowerLevel pl = PowerLevel.values()[rangeValues[2]];
            rangeView.setRangeAngle(PowerRangeView.valueToAngle(unitSystem, rangeValues[0]) + pl.getAngularWidth(unitSystem));
            rangeView.setNeedlePosition(needleSpeed, KickSession.getInstance().isInRange(kicks.get(kicks.size() - 1), unitSystem));

            // Scores count every kick, regulation ones included, but only when the count is even,
            // so both players have kicked equally. A 3 to 3 tie after ten kicks, plus an in-range
            // 11th and a missed 12th, gives 4 to 3 for player 1.
            int p1score = 0, p2score = 0;
            if (kicks.size() % 2 == 0) {
                for(int i = 0; i < kicks.size(); i++) {
                    // it is player 1's turn
                    if(i % 2 == 0 || i == 0){
                        if (KickSession.getInstance().isInRange(kicks.get(i), unitSystem)) {
                            p1score++;
                        }
                    } else {    //= player2 turn
                        if (KickSession.getInstance().isInRange(kicks.get(i), unitSystem)) {
                            p2score++;
                        }
                    }
                }
                playerWins.setVisibility(View.VISIBLE);
                if (p1score > p2score) {
                    playerWins.setText(getResources().getString(R.string.challenges_player1_wins));
                } else if (p1score < p2score) {
                    playerWins.setText(getResources().getString(R.string.challenges_player2_wins));
                } else {
                    // A tie after a full round shows the continue message and leaves the started
                    // flag set.
                    playerWins.setText(getResources().getString(R.string.sudden_death_continues));
                }
            }

            // As in the regulation branch, this clears the in-progress flag only once a winner
            // exists.
            if (p1score > p2score) {
                SessionPrefs.setStartedPowerChallenge(false);
                summary.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);

                // With an odd count both scores stay 0 and neither end-of-game block runs, so the
                // buttons stay as the layout set them.
                nextKickButton.setVisibility(View.INVISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(PowerChallengeResultsFragment.this).commit();
                        getActivity().getSupportFragmentManager().popBackStack();
                        if (getActivity() != null)
                            mainActivity.showFragment(PowerChallengeFragment.newInstance(), true);
                    }
                });

                summary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mainActivity.showFragment(ChallengeResultsFragment.newInstance(), true);
                    }
                });

            } else if (p2score > p1score) {
                SessionPrefs.setStartedPowerChallenge(false);
                summary.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);

                nextKickButton.setVisibility(View.INVISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(PowerChallengeResultsFragment.this).commit();
                        getActivity().getSupportFragmentManager().popBackStack();
                        if (getActivity() != null)
                            mainActivity.showFragment(PowerChallengeFragment.newInstance(), true);
                    }
                });

                summary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mainActivity.showFragment(ChallengeResultsFragment.newInstance(), true);
                    }
                });
            }
            // The advice text reflects only the latest kick.
            if (KickSession.getInstance().isInRange(kicks.get(kicks.size() - 1), unitSystem)) {
                adviceText.setText(R.string.challenges_kick_in_range);
            } else {
                adviceText.setText(R.string.challenges_kick_out_range);
            }
        }


            // Set after whichever branch ran, so it binds to the nextKickButton that branch just
            // found. It removes this fragment, pops the back stack and opens KickFragment with the
            // CHALLENGE_POWER context.
            nextKickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction trans = manager.beginTransaction();
                    trans.remove(PowerChallengeResultsFragment.this);
                    trans.commit();
                    manager.popBackStack();
                    if(getActivity() != null)
                        mainActivity.showFragment(KickFragment.newInstance(KickContext.CHALLENGE_POWER), true);
                }
            });

        // rootView was assigned by whichever branch ran.
        return rootView;
    }
    /**
     * Chooses the title from the session alone. One player gets the results title. With two
     * players, an even kick count gets player 2's label, except exactly 10, which gets the results
     * title, and an odd count gets player 1's label. For example, 4 or 12 kicks give player 2's
     * label and 7 gives player 1's.
     */
    @Override
    public String getTitle() {

        if (KickSession.getInstance().getPlayerCount() == 1) {
            return getResources().getString(R.string.results);
        }
        else if (KickSession.getInstance().getKicks().size()%2 == 0){
            if(KickSession.getInstance().getKicks().size() == 10) {
                return getResources().getString(R.string.results);
            }
            return getResources().getString(R.string.challenges_player2);
        } else {
            return getResources().getString(R.string.challenges_player1);
        }
    }
}
