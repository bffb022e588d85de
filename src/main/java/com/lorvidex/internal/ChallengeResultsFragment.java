/*
 * Shows the results of a kick challenge that are read from the shared KickSession. With one player
 * it fills five kick rows; with two players it fills ten interleaved rows and picks a winner. Each
 * speed is rounded in the unit from SessionPrefs, shown beside its unit label, and drawn as an
 * ArrowProgressBar coloured by whether KickSession counts it as in range. The two-player result is
 * kept in a field that the player-name watchers read, so the winner line can be renamed while
 * names are typed. The share menu item renders the summary view to a PNG and sends it with an
 * ACTION_SEND intent.
 */
package com.lorvidex.internal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.views.ArrowProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ChallengeResultsFragment extends MainFragment {

    /**
     * Read once per onCreateView from SessionPrefs; it picks the unit labels, the range caption
     * and the divisor that scales every bar.
     */
    MeasureUnit units;

    TextView rangeTextView;
    TextView rangeValueView;

    TextView kickOneSpeedView;
    TextView kickOneUnitView;
    TextView kickTwoSpeedView;
    TextView kickTwoUnitView;
    TextView kickThreeSpeedView;
    TextView kickThreeUnitView;
    TextView kickFourSpeedView;
    TextView kickFourUnitView;
    TextView kickFiveSpeedView;
    TextView kickFiveUnitView;

    TextView kickOneSpeedP2View;
    TextView kickOneUnitP2View;
    TextView kickTwoSpeedP2View;
    TextView kickTwoUnitP2View;
    TextView kickThreeSpeedP2View;
    TextView kickThreeUnitP2View;
    TextView kickFourSpeedP2View;
    TextView kickFourUnitP2View;
    TextView kickFiveSpeedP2View;
    TextView kickFiveUnitP2View;

    ArrowProgressBar kickOneBar;
    ArrowProgressBar kickTwoBar;
    ArrowProgressBar kickThreeBar;
    ArrowProgressBar kickFourBar;
    ArrowProgressBar kickFiveBar;

    ArrowProgressBar kickOneBarP2;
    ArrowProgressBar kickTwoBarP2;
    ArrowProgressBar kickThreeBarP2;
    ArrowProgressBar kickFourBarP2;
    ArrowProgressBar kickFiveBarP2;

    EditText player1Name;
    EditText player2Name;
    TextView winsSummaryView;

    TextView kickOneNum;
    TextView kickTwoNum;
    TextView kickThreeNum;
    TextView kickFourNum;
    TextView kickFiveNum;

    TextView kickOneP2Num;
    TextView kickTwoP2Num;
    TextView kickThreeP2Num;
    TextView kickFourP2Num;
    TextView kickFiveP2Num;

    /**
     * Stays 0 in one-player mode. In two-player mode it becomes 1 when player one has more
     * in-range kicks, 2 when player two has more, and 3 for a tie. The name watchers check it on
     * every keystroke.
     */
    int winner = 0;

    /**
     * The session's kicks in the order they were taken; in two-player mode even indexes belong to
     * player one and odd indexes to player two.
     */
    List<KickData> kicks;

    /**
     * Takes no arguments because every value shown is read from KickSession and SessionPrefs when
     * the view is created.
     */
    public static ChallengeResultsFragment newInstance() {
        ChallengeResultsFragment fragment = new ChallengeResultsFragment();
        return fragment;
    }


    /**
     * on create view
     *
     * @param inflater  {@link android.view.LayoutInflater}
     * @param container {@link android.view.ViewGroup}
     * @param state     {@link android.os.Bundle}
     * @return {@link android.view.View} view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle state) {

        // Both values are read again on each view creation, so a recreated view shows the session
        // as it stands at that moment.
        units = SessionPrefs.getMeasureUnit(getActivity());
        kicks = KickSession.getInstance().getKicks();

        // One player selects the one-player layout; two select the two-player layout.
        if (KickSession.getInstance().getPlayerCount() == 1) {

            // Inflated without a parent; the one-player layout has no player-two rows, name fields
            // or wins summary, so those fields stay unset on this path.
            rootView = inflater.inflate(R.layout.fragment_power_challenge_summary, null);

            rangeTextView = (TextView) findView(R.id.results_target_range_text);
            rangeValueView = (TextView) findView(R.id.results_target_range_value);

            kickOneSpeedView = (TextView) findView(R.id.kick_1_speed_value);
            kickTwoSpeedView = (TextView) findView(R.id.kick_2_speed_value);
            kickThreeSpeedView = (TextView) findView(R.id.kick_3_speed_value);
            kickFourSpeedView = (TextView) findView(R.id.kick_4_speed_value);
            kickFiveSpeedView = (TextView) findView(R.id.kick_5_speed_value);
            kickOneUnitView = (TextView) findView(R.id.kick_1_speed_unit);
            kickTwoUnitView = (TextView) findView(R.id.kick_2_speed_unit);
            kickThreeUnitView = (TextView) findView(R.id.kick_3_speed_unit);
            kickFourUnitView = (TextView) findView(R.id.kick_4_speed_unit);
            kickFiveUnitView = (TextView) findView(R.id.kick_5_speed_unit);

            kickOneBar = (ArrowProgressBar) findView(R.id.kick_1_bar_inner);
            kickTwoBar = (ArrowProgressBar) findView(R.id.kick_2_bar_inner);
            kickThreeBar = (ArrowProgressBar) findView(R.id.kick_3_bar_inner);
            kickFourBar = (ArrowProgressBar) findView(R.id.kick_4_bar_inner);
            kickFiveBar = (ArrowProgressBar) findView(R.id.kick_5_bar_inner);

            // The three arrays are index-aligned with kicks: entry i of each array shows
            // kicks.get(i).
            TextView[] textViews = {
                    kickOneSpeedView,
                    kickTwoSpeedView,
                    kickThreeSpeedView,
                    kickFourSpeedView,
                    kickFiveSpeedView
            };

            TextView[] unitViews = {
                    kickOneUnitView,
                    kickTwoUnitView,
                    kickThreeUnitView,
                    kickFourUnitView,
                    kickFiveUnitView
            };

            ArrowProgressBar[] progressBars = {
                    kickOneBar,
                    kickTwoBar,
                    kickThreeBar,
                    kickFourBar,
                    kickFiveBar
            };

            // The lower-cased unit name is inserted into the range caption and copied into every
            // unit label.
            if (units == MeasureUnit.IMPERIAL) {
                rangeTextView.setText(getResources().getString(R.string.challenges_range_units,
                        getString(R.string.mph).toLowerCase()));

                for (int i = 0; i < unitViews.length; i++) {
                    unitViews[i].setText(getResources().getString(R.string.mph).toLowerCase());
                }
            }
            else {
                rangeTextView.setText(getResources().getString(R.string.challenges_range_units,
                        getString(R.string.kph).toLowerCase()));

                for (int i = 0; i < unitViews.length; i++) {
                    unitViews[i].setText(getResources().getString(R.string.kph).toLowerCase());
                }
            }

            // Reads kicks 0 to 4, so the session must hold at least five kicks or get throws
            // IndexOutOfBoundsException.
            for (int i = 0; i < textViews.length; i++) {
                textViews[i].setText("" + SwingSample.roundSpeed(kicks.get(i).speed, units));
            }

            for (int i = 0; i < progressBars.length; i++) {

                // Kicks that KickSession counts as in range get the primary colour; all others are
                // drawn dark red.
                if (KickSession.getInstance().isInRange(kicks.get(i), units)) {
                    progressBars[i].setColor(getResources().getColor(R.color.colorPrimary));
                }
                else {
                    progressBars[i].setColor(getResources().getColor(android.R.color.holo_red_dark));
                }
                // The rounded speed is turned into a bar fraction. For example, 45 mph gives 45 /
                // 90 = 0.5, and 72 kph gives 72 / 144 = 0.5.
                if (units == MeasureUnit.IMPERIAL)
                    progressBars[i].setProgress(
                            SwingSample.roundSpeed(kicks.get(i).speed, units) / 90F);
                else
                    progressBars[i].setProgress(
                            SwingSample.roundSpeed(kicks.get(i).speed, units) / 144F);
            }

            // Index 0 of the range values is passed as the minimum and index 1 as the maximum.
            showRange(KickSession.getInstance().getRangeValues()[0],
                    KickSession.getInstance().getRangeValues()[1]);

        }
        else {

            // The two-player layout holds a second column of speed, unit, bar and number views,
            // plus the name fields and the wins summary.
            rootView = inflater.inflate(R.layout.fragment_power_challenge_summary_2p, null);

            rangeTextView = (TextView) findView(R.id.results_target_range_text);
            rangeValueView = (TextView) findView(R.id.results_target_range_value);

            kickOneSpeedView = (TextView) findView(R.id.kick_1_speed_value);
            kickTwoSpeedView = (TextView) findView(R.id.kick_2_speed_value);
            kickThreeSpeedView = (TextView) findView(R.id.kick_3_speed_value);
            kickFourSpeedView = (TextView) findView(R.id.kick_4_speed_value);
            kickFiveSpeedView = (TextView) findView(R.id.kick_5_speed_value);
            kickOneUnitView = (TextView) findView(R.id.kick_1_speed_unit);
            kickTwoUnitView = (TextView) findView(R.id.kick_2_speed_unit);
            kickThreeUnitView = (TextView) findView(R.id.kick_3_speed_unit);
            kickFourUnitView = (TextView) findView(R.id.kick_4_speed_unit);
            kickFiveUnitView = (TextView) findView(R.id.kick_5_speed_unit);

            kickOneSpeedP2View = (TextView) findView(R.id.kick_1_speed_value_p2);
            kickTwoSpeedP2View = (TextView) findView(R.id.kick_2_speed_value_p2);
            kickThreeSpeedP2View = (TextView) findView(R.id.kick_3_speed_value_p2);
            kickFourSpeedP2View = (TextView) findView(R.id.kick_4_speed_value_p2);
            kickFiveSpeedP2View = (TextView) findView(R.id.kick_5_speed_value_p2);
            kickOneUnitP2View = (TextView) findView(R.id.kick_1_speed_unit_p2);
            kickTwoUnitP2View = (TextView) findView(R.id.kick_2_speed_unit_p2);
            kickThreeUnitP2View = (TextView) findView(R.id.kick_3_speed_unit_p2);
            kickFourUnitP2View = (TextView) findView(R.id.kick_4_speed_unit_p2);
            kickFiveUnitP2View = (TextView) findView(R.id.kick_5_speed_unit_p2);

            winsSummaryView = (TextView) findView(R.id.player_wins_summary);

            kickOneNum = (TextView) findView(R.id.kick_1_num);
            kickTwoNum = (TextView) findView(R.id.kick_2_num);
            kickThreeNum = (TextView) findView(R.id.kick_3_num);
            kickFourNum = (TextView) findView(R.id.kick_4_num);
            kickFiveNum = (TextView) findView(R.id.kick_5_num);

            kickOneP2Num = (TextView) findView(R.id.kick_1_p2_num);
            kickTwoP2Num = (TextView) findView(R.id.kick_2_p2_num);
            kickThreeP2Num = (TextView) findView(R.id.kick_3_p2_num);
            kickFourP2Num = (TextView) findView(R.id.kick_4_p2_num);
            kickFiveP2Num = (TextView) findView(R.id.kick_5_p2_num);

            kickOneBar = (ArrowProgressBar) findView(R.id.kick_1_bar_inner);
            kickTwoBar = (ArrowProgressBar) findView(R.id.kick_2_bar_inner);
            kickThreeBar = (ArrowProgressBar) findView(R.id.kick_3_bar_inner);
            kickFourBar = (ArrowProgressBar) findView(R.id.kick_4_bar_inner);
            kickFiveBar = (ArrowProgressBar) findView(R.id.kick_5_bar_inner);

            kickOneBarP2 = (ArrowProgressBar) findView(R.id.kick_1_bar_inner_p2);
            kickTwoBarP2 = (ArrowProgressBar) findView(R.id.kick_2_bar_inner_p2);
            kickThreeBarP2 = (ArrowProgressBar) findView(R.id.kick_3_bar_inner_p2);
            kickFourBarP2 = (ArrowProgressBar) findView(R.id.kick_4_bar_inner_p2);
            kickFiveBarP2 = (ArrowProgressBar) findView(R.id.kick_5_bar_inner_p2);

            player1Name = (EditText) findView(R.id.player_1_name);
            player2Name = (EditText) findView(R.id.player_2_name);

            // Only hints are set, so an empty field shows the default player label until a name is
            // typed.
            player1Name.setHint(getResources().getString(R.string.challenges_player1));
            player2Name.setHint(getResources().getString(R.string.challenges_player2));

            // When more than ten kicks are stored (sudden death), the rows show the last five
            // rounds. For example, with 14 kicks, size/2 is 7, so the rows read 3. to 7.
            List<KickData> rows = kicks;
            // With ten or fewer kicks the row numbers keep the text the layout gives them; only
            // longer sessions are relabelled.
            if (kicks.size() > 10) {
                kickOneNum.setText(kicks.size()/2 - 4 + ".");
                kickTwoNum.setText(kicks.size()/2 - 3 + ".");
                kickThreeNum.setText(kicks.size()/2 - 2 + ".");
                kickFourNum.setText(kicks.size()/2 - 1 + ".");
                kickFiveNum.setText(kicks.size()/2 + ".");

                kickOneP2Num.setText(kicks.size()/2 - 4 + ".");
                kickTwoP2Num.setText(kicks.size()/2 - 3 + ".");
                kickThreeP2Num.setText(kicks.size()/2 - 2 + ".");
                kickFourP2Num.setText(kicks.size()/2 - 1 + ".");
                kickFiveP2Num.setText(kicks.size()/2 + ".");

                // A view of the last ten kicks: the session's list is not cut, and the winner
                // below is still counted over all kicks.
                rows = kicks.subList(kicks.size() - 10, kicks.size());
            }

            // Ordered P1, P2 for each round so that slot i matches rows.get(i). Even slots are
            // player one and odd slots are player two, the same split used in the win count below.
            TextView[] textViews = {
                    kickOneSpeedView,
                    kickOneSpeedP2View,
                    kickTwoSpeedView,
                    kickTwoSpeedP2View,
                    kickThreeSpeedView,
                    kickThreeSpeedP2View,
                    kickFourSpeedView,
                    kickFourSpeedP2View,
                    kickFiveSpeedView,
                    kickFiveSpeedP2View
            };

            TextView[] unitViews = {
                    kickOneUnitView,
                    kickOneUnitP2View,
                    kickTwoUnitView,
                    kickTwoUnitP2View,
                    kickThreeUnitView,
                    kickThreeUnitP2View,
                    kickFourUnitView,
                    kickFourUnitP2View,
                    kickFiveUnitView,
                    kickFiveUnitP2View
            };

            ArrowProgressBar[] progressBars = {
                    kickOneBar,
                    kickOneBarP2,
                    kickTwoBar,
                    kickTwoBarP2,
                    kickThreeBar,
                    kickThreeBarP2,
                    kickFourBar,
                    kickFourBarP2,
                    kickFiveBar,
                    kickFiveBarP2,
            };

            if (units == MeasureUnit.IMPERIAL) {
                rangeTextView.setText(getResources().getString(R.string.challenges_range_units,
                        getString(R.string.mph).toLowerCase()));

                for (int i = 0; i < unitViews.length; i++) {
                    unitViews[i].setText(getResources().getString(R.string.mph).toLowerCase());
                }
            }
            else {
                rangeTextView.setText(getResources().getString(R.string.challenges_range_units,
                        getString(R.string.kph).toLowerCase()));

                for (int i = 0; i < unitViews.length; i++) {
                    unitViews[i].setText(getResources().getString(R.string.kph).toLowerCase());
                }
            }

            // With ten or fewer kicks, rows is the whole list, so at least ten kicks must be
            // stored here.
            for (int i = 0; i < textViews.length; i++) {
                // The rows are filled from indexes 0..9 of the shown kicks.
                textViews[i].setText("" + SwingSample.roundSpeed(rows.get(i).speed, units));
            }


            // Same colouring and same 90 or 144 scaling as in the one-player branch, applied to
            // the shown rows.
            for (int i = 0; i < progressBars.length; i++) {

                if (KickSession.getInstance().isInRange(rows.get(i), units)) {
                    progressBars[i].setColor(getResources().getColor(R.color.colorPrimary));
                }
                else {
                    progressBars[i].setColor(getResources().getColor(android.R.color.holo_red_dark));
                }
                if (units == MeasureUnit.IMPERIAL)
                    progressBars[i].setProgress(
                            SwingSample.roundSpeed(rows.get(i).speed, units) / 90F);
                else
                    progressBars[i].setProgress(
                            SwingSample.roundSpeed(rows.get(i).speed, units) / 144F);
            }

            showRange(KickSession.getInstance().getRangeValues()[0],
                    KickSession.getInstance().getRangeValues()[1]);

            // Counts are taken over the whole list, so sudden-death kicks that are not among the
            // ten shown rows still decide the result.
            int player1 = 0;
            int player2 = 0;

            for (int i = 0; i < kicks.size(); i++) {
                // Even indexes, index 0 among them, are credited to player one.
                if (i % 2 == 0 || i == 0) {
                    if (KickSession.getInstance().isInRange(kicks.get(i), units)) {
                        player1++;
                    }
                }
                else {
                    if (KickSession.getInstance().isInRange(kicks.get(i), units)) {
                        player2++;
                    }
                }
            }

            // Made visible here because only the two-player branch puts a result into it.
            winsSummaryView.setVisibility(View.VISIBLE);

            // For example, 3 in-range kicks for player one against 2 for player two set winner to
            // 1; equal counts, including 0 and 0, set it to 3.
            if (player1 > player2) {
                winsSummaryView.setText(getResources().getString(R.string.challenges_player1_wins));
                winner = 1;
            }
            else if (player1 < player2) {
                winner = 2;
                winsSummaryView.setText(getResources().getString(R.string.challenges_player2_wins));
            }
            else {
                winner = 3;
                winsSummaryView.setText(getResources().getString(R.string.challenges_draw));
            }

            // The watchers are attached after winner is set, because they read it on every text
            // change.
            player1Name.addTextChangedListener(new PlayerOneNameWatcher(this));
            player1Name.setOnEditorActionListener(new PlayerOneEditorActionListener(this));

            player2Name.addTextChangedListener(new PlayerTwoNameWatcher(this));
            player2Name.setOnEditorActionListener(new PlayerTwoEditorActionListener(this));

        }

        // Returns the root of whichever layout the player count chose.
        return rootView;
    }

    /**
     * Writes the range as min-max, so 40 and 60 become "40-60". rangeValueView must already be
     * bound, so this only works after onCreateView has looked up the views.
     */
    public void showRange(int minValue, int maxValue) {
        rangeValueView.setText(minValue + "-" + maxValue);
    }

    @Override
    public String getTitle() {
        // Used as the screen title for both the one-player and two-player layouts.
        return getResources().getString(R.string.results);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Adds the kick results menu, whose share item is handled below.
        inflater.inflate(R.menu.kick_results, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            // Draws the summary root into an ARGB_8888 bitmap of its current on-screen size over a
            // black fill, so transparent areas come out black in the image.
            case R.id.kick_results_share:
                final View main = findView(R.id.power_challenge_summary_root);
                final Bitmap bitmap = Bitmap.createBitmap(main.getWidth(),
                        main.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.BLACK);
                main.draw(canvas);

                // In demo mode a tag view is inflated, measured with unspecified (0) specs so it
                // takes its natural size, then drawn in the bitmap's bottom-right corner. save and
                // restore keep the translation from lasting past this draw.
                if (SessionPrefs.isDemoModeEnabled()) {
                    final View demoTag = getActivity().getLayoutInflater()
                            .inflate(R.layout.demo_mode_tag, (ViewGroup) main, false);
                    demoTag.measure(0, 0);
                    demoTag.layout(0, 0, demoTag.getMeasuredWidth(), demoTag.getMeasuredHeight());

                    canvas.save();
                    canvas.translate(bitmap.getWidth() - demoTag.getMeasuredWidth(),
                            bitmap.getHeight() - demoTag.getMeasuredHeight());
                    demoTag.draw(canvas);
                    canvas.restore();
                }


                FileOutputStream stream = null;
                try {
                    // The current time in milliseconds is part of the file name, so repeated
                    // shares write separate files.
                    final File file = new File(Environment.getExternalStorageDirectory() + "/smartball-power-challenge-summary-" + System.currentTimeMillis() + ".png");
                    file.createNewFile();
                    stream = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument 0 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    ImageSaver.putStream(intent, getActivity(), file);
                    startActivity(intent);

                } catch (final Exception e) {
                    Log.e(getClass().getSimpleName(), "Unable to share file", e);
                } finally {

                    // The stream is closed whenever it was opened, even after a failure; a close
                    // error is logged and not rethrown.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            Log.e(getClass().getSimpleName(), "Unable to close stream", e);
                        }
                    }
                }
                return true;
            // Other menu items go to the superclass.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
