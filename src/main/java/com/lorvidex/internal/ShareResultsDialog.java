/*
 * Lets the user share one kick's results as a composed stat card, a trimmed video clip or a single
 * chosen video frame, moving through several screens inside one dialog. The kick arrives as a
 * fragment argument, onCreate opens a metadata retriever on its video, and onCreateView builds the
 * toolbar before the first screen. Each show method empties the shared container, inflates its own
 * layout and sets the state field, and the toolbar's back and done handlers switch on that state
 * to pick the neighbouring screen. Cell taps flow through the selectedOptions set into four
 * booleans that showShareImage reads to lay out the card. Preview-frame loads and the video trim
 * run on a one-thread executor and report back through a main-thread handler, and the finished
 * image or clip is handed to a share chooser.
 */
package com.lorvidex.internal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.base.FullScreenVideoPlayerActivity;
import com.lorvidex.smartball.ui.share.VideoFrameSelectorView;
import com.lorvidex.smartball.ui.views.FiveStarRatingShareView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// multi-stage dialog for sharing stats/video
public class ShareResultsDialog extends DialogFragment {
    // KICK_DATA_KEY is the key used to set the kickdata argument
    private final static String KICK_DATA_KEY = "kick_data_arg";
    // sharedVideoPath is where we cache the trimmed video
    final static String sharedVideoPath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MOVIES) + "/smartball_video_shareable.mp4";

    // the video frame selected by the user
    Bitmap selectedFrame;

    // stat selections
    private boolean ballStrikeSelected, ballSpinSelected, flightPathSelected, knuckleStatsSelected;

    // are shareable cards using imperial or metric units
    private boolean useMetric;

    // true if the kick video could be loaded
    private boolean videoAvailable;

    /**
     * Names the screen currently shown; the show methods set it and the toolbar's back and done
     * handlers switch on it, so it has to match what container holds.
     */
    ShareState state;

    // executor for running separate tasks
    private ExecutorService executor;

    /**
     * Holds the current screen; every show method empties it before inflating its own layout. It
     * is set in onCreateView and nulled in onDestroyView, so the show methods depend on a live
     * view.
     */
    ViewGroup container;

    /**
     * Remembers that snapshot (single frame) mode was picked on the video choice screen, so
     * showChooseVideo can redraw the snapshot buttons when the user comes back to it.
     */
    boolean chooseFrameMode;
    // frameRange holds the selected start and end
    int[] frameRange;
    /**
     * True for the no-spin kick context; switches the strike images to the knuckle ball artwork
     * and adds the spin-adjusted hit overlay.
     */
    boolean isKnuckleBall;

    /**
     * Log tag used by the trim task and initRetriever.
     */
    final String tag = getClass().getSimpleName();
    private Toolbar toolbar;
    private LayoutInflater inflater;
    private MenuItem doneItem;
    /**
     * Option cells of the results screen in the order they were added; rebuilt by showResults,
     * read by updateSelection, updateOptionAlpha and the done handler's count, and nulled in
     * onDestroyView.
     */
    List<RelativeLayout> optionLayouts;

    /**
     * Kick being shared, read from the fragment arguments in onCreate; the stats, image offsets
     * and source video path shown on the screens come from it.
     */
    KickData kickData;
    /**
     * Opened on the source video by initRetriever and handed to the thumbnail tasks; it stays null
     * when the path is null, empty or missing, and onDestroy releases it.
     */
    private MediaMetadataRetriever retriever;
    /**
     * Posts results from the executor thread back to the UI thread, where the views and the trim
     * counters are touched.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the moment a trim is queued in showSendVideo until the last queued trim reports
     * back; while set, sharing or playing the trimmed clip shows a not-ready toast instead.
     */
    boolean trimInProgress = false;
    // pendingTrims and trimFailed are only read and written on the main thread.
    private int pendingTrims;
    /**
     * Outcome of the most recently finished trim: true when it threw, false when it wrote the
     * file. A failed trim keeps the share step blocked until a later trim succeeds.
     */
    private boolean trimFailed;
    /**
     * Set when neither the viewer intent nor its retry found an activity; while set, openVideo
     * starts nothing, and onResume clears it.
     */
    private boolean videoOpenFailed;

    // frame selector shown in the edit and choose-frame screens
    VideoFrameSelectorView frameSelector;
    // progress shown while the preview frame loads
    ProgressWheel progressWheel;
    /**
     * Large frame image on the edit and choose-frame screens, updated by their preview listeners.
     */
    ImageView previewImage;
    /**
     * Stats toggled on the results screen. The set outlives screen changes, so returning to the
     * results screen restores the selection through updateSelection.
     */
    Set<ShotStat> selectedOptions;
    /**
     * Toggles the tapped cell's stat in selectedOptions. The cell's own selected flag is not
     * flipped here; updateSelection writes it back from the set, then updateOptionAlpha restyles
     * the cells.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean isSelected = !view.isSelected();
            if (isSelected) {
                selectedOptions.add((ShotStat) view.getTag());
            } else {
                selectedOptions.remove(view.getTag());
            }
            updateSelection();
            updateOptionAlpha();
        }
    };

    // newInstance generates a ShareResultsDialog with the supplied kickData
    public static ShareResultsDialog newInstance(KickData kickData) {
        // Stores the kick in the arguments bundle so the framework can recreate the dialog with
        // the same data; onCreate reads it back and throws if it is missing.
        ShareResultsDialog result = new ShareResultsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KICK_DATA_KEY, kickData);
        result.setArguments(bundle);
        return result;
    }

    // lowercaseText takes a text view and makes its text lowercase
    private static void lowercaseText(TextView tv) {
        // Null views and empty text are skipped, so a layout lacking one of the labels is
        // tolerated. The no-argument toLowerCase uses the default locale.
        if (tv != null) {
            CharSequence text = tv.getText();
            if (!TextUtils.isEmpty(text)) {
                tv.setText(text.toString().toLowerCase());
            }
        }
    }

    private LayoutInflater getInflater() {
        // Falls back to the activity's inflater when the field is null, as it is after
        // onDestroyView; onCreateView stores the framework's inflater here first.
        if (inflater == null) {
            inflater = getActivity().getLayoutInflater();
        }
        return inflater;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last frame selector created by showEditVideo or showChooseFrame and the
        // retriever from initRetriever; a failing retriever release is logged, not rethrown.
        if (frameSelector != null) {
            frameSelector.release();
        }
        if (retriever != null) {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.w(getClass().getSimpleName(), "Unable to release the retriever", e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Speed values on the screens use this flag as read once at creation, while the unit
        // labels read the preference again whenever a screen is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Base_Theme_AppCompat_Light_Dialog);
        useMetric = SessionPrefs.getMeasureUnit(getActivity()) == MeasureUnit.METRIC;

        kickData = getArguments().getParcelable(KICK_DATA_KEY);
        if (kickData == null) {
            throw new RuntimeException("Need kickdata to start a dialog");
        }
        // videoAvailable decides whether the results screen offers the video route at all.
        videoAvailable = initRetriever(kickData.videoPath);
        // Knuckle mode is tied to the no-spin context; the same context also hides the flight path
        // cell and adds the knuckle stats cell on the results screen.
        isKnuckleBall = kickData.kickContext == KickContext.GET_BETTER_NO_SPIN;

        selectedOptions = new HashSet<>();

        chooseFrameMode = false;
        // Both range ends start at zero, so the first preview, edit and choose-frame screens open
        // at frame zero.
        frameRange = new int[2];
    }

    @Override
    public void onResume() {
        // Clearing the flag on each resume lets openVideo try the viewer intents again after an
        // earlier failed attempt.
        super.onResume();
        // this means we can try to open the video again
        videoOpenFailed = false;
    }

    // getSpinRotation can be used on mobile to rotate the upclose spin image correctly
    private float getSpinRotation() {
        // Maps the spin axis to an image rotation in degrees: the axis is taken relative to 270,
        // negated, then offset by 45. A spin axis of 270 gives 45, and 300 gives -30 + 45 = 15.
        return -((float) kickData.spinAxis - 270f) + 45;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so getInflater reuses the framework's inflater for the later screens.
        this.inflater = inflater;

        // A pool with one thread, so preview loads and trims queued on it run one at a time. It is
        // created per view and shut down in onDestroyView.
        executor = Executors.newScheduledThreadPool(1);

        state = ShareState.STATE_INITIAL;

        View root = inflater.inflate(R.layout.share_main_layout, container, false);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        // setupToolbar has to run before showResults, because it assigns doneItem and showResults
        // retitles that item.
        setupToolbar();
        this.container = (ViewGroup) root.findViewById(R.id.main_container);

        // The results screen is the entry screen and leaves state at STATE_INITIAL.
        showResults(this.container);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the inflater makes getInflater fetch the activity's one if a screen is built
        // later.
        inflater = null;
        container = null;
        // shutdown refuses new submissions but lets tasks already queued, such as a running trim,
        // finish; their main-thread posts still arrive.
        if (executor != null) {
            executor.shutdown();
        }
        optionLayouts = null;
    }

    // showResults shows the initial results screen
    private void showResults(ViewGroup container) {
        // Rebuilds the first screen from scratch each time it is shown, including when navigating
        // back to it.
        container.removeAllViews();

        toolbar.setTitle(getString(R.string.share_share_your_results));
        state = ShareState.STATE_INITIAL;
        // in later flows the name of the button is Share instead of Next
        doneItem.setTitle("Next");
        // The cell list is recreated so it holds only cells of the layout inflated below: strike
        // and spin are always added, flight path unless the context is no-spin or ball-strike, and
        // knuckle stats only for no-spin, giving two or three cells.
        optionLayouts = new ArrayList<>();

        View rootLayout = getInflater().inflate(R.layout.share_results_view, container, true);
        Resources resources = getResources();
        // The ball artwork is drawn into a new bitmap of the same size and config, so the overlays
        // are painted onto that copy rather than the resource bitmap.
        BitmapDrawable leftFootImage = isKnuckleBall
                ? (BitmapDrawable) resources.getDrawable(R.drawable.adidas_knuckleball) :
                (BitmapDrawable) resources.getDrawable(R.drawable.adidas_ball);

        // create the image to display the ball highlighted with the strike point
        // create a new bitmap to draw into
        Bitmap highlightedImage =
                Bitmap.createBitmap(leftFootImage.getBitmap().getWidth(), leftFootImage.getBitmap().getHeight(),
                        leftFootImage.getBitmap().getConfig());
        // select it as the canvas
        Canvas canvas = new Canvas(highlightedImage);
        canvas.drawBitmap(leftFootImage.getBitmap(), new Matrix(), null);
        // add the green "pulse" over the image
        Bitmap greenPulseBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.green_pulse_20)).getBitmap();
        // The strike offsets are applied from the ball centre, scaled by 100 dp in pixels. For
        // example strikeX 0.2 at density 2 gives 0.2 * 2 * 100 = 40 px right of centre.
        float strikeXPositionOffset = (float) kickData.strikeX * getResources().getDisplayMetrics().density * 100f;
        float strikeYPositionOffset = (float) kickData.strikeY * getResources().getDisplayMetrics().density * 100f;
        canvas.save();
        // The translation centres the pulse on the canvas and then shifts it by the strike
        // offsets; save and restore keep this translation away from the knuckle overlay drawn
        // next.
        canvas.translate(strikeXPositionOffset +
                (canvas.getWidth() / 2f - greenPulseBitmap.getWidth() / 2f), strikeYPositionOffset +
                (canvas.getHeight() / 2f - greenPulseBitmap.getHeight() / 2f));
        canvas.drawBitmap(greenPulseBitmap, new Matrix(), null);
        canvas.restore();

        // if this is a knuckle ball
        // add the blue lines under the green pulse
        if (isKnuckleBall) {
            // The spin adjustment is a pair of factors applied to half the image size: with a 200
            // px wide image and offsets[0] of 0.1, the blue hit moves 100 * 0.1 = 10 px right of
            // centre.
            float[] offsets = SwingSample.getSpinAdjustment(kickData);
            float translateX = (highlightedImage.getWidth() / 2f) * offsets[0];
            float translateY = (highlightedImage.getHeight() / 2f) * offsets[1];
            Bitmap blueHitBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.blue_hit2)).getBitmap();
            canvas.save();
            canvas.translate((canvas.getWidth() / 2f - blueHitBitmap.getWidth() / 2f) + translateX,
                    (canvas.getHeight() / 2f - blueHitBitmap.getHeight() / 2f) + translateY);
            canvas.drawBitmap(blueHitBitmap, new Matrix(), null);
            canvas.restore();
        }

        // setup the strike with power or ball strike panel
        RelativeLayout strikePanel = (RelativeLayout) rootLayout.findViewById(R.id.share_option_ball_strike);
        // Each option cell is a container in the results layout; its content is inflated into it,
        // and its ShotStat tag is what the click listener and updateSelection read.
        getInflater().inflate(R.layout.share_ball_strike_option, strikePanel, true);
        strikePanel.setTag(ShotStat.BALL_STRIKE);
        strikePanel.setOnClickListener(optionClickListener);
        ImageView strikeImageView = (ImageView) strikePanel.findViewById(R.id.share_image_panel_strike_imageview);
        strikeImageView.setImageBitmap(highlightedImage);
        optionLayouts.add(strikePanel);

        // setup the spin panel
        RelativeLayout spinPanel = (RelativeLayout) container.findViewById(R.id.share_option_ball_spin);
        getInflater().inflate(R.layout.share_ball_spin_option, spinPanel, true);
        ImageView spinImage = (ImageView) spinPanel.findViewById(R.id.share_image_panel_spin_imageview);
        TextView spinText = (TextView) spinPanel.findViewById(R.id.share_img_cell_ball_spin_cell_label);
        // The spin label and rotation use the same helpers as the share card, so the cell matches
        // what will be shared.
        spinText.setText(buildSpinText(getResources().getConfiguration().locale));
        spinImage.setRotation(getSpinRotation());
        spinImage.setImageResource(R.drawable.shareball_spin);
        spinPanel.setTag(ShotStat.BALL_SPIN);
        spinPanel.setOnClickListener(optionClickListener);
        optionLayouts.add(spinPanel);

        // spin view end

        // flight path panel
        RelativeLayout flightPathPanel = (RelativeLayout) rootLayout.findViewById(R.id.share_option_flight_path);
        getInflater().inflate(R.layout.share_ball_flightpath_option, flightPathPanel, true);
        // flight path is not offered for knuckle ball or ball strike
        if (kickData.kickContext == KickContext.GET_BETTER_NO_SPIN
                || kickData.kickContext == KickContext.GET_BETTER_BALL_STRIKE) {
            // Hidden cells are neither tagged nor added to optionLayouts, so they cannot be
            // selected or counted.
            flightPathPanel.setVisibility(View.GONE);
        } else {
            flightPathPanel.setTag(ShotStat.FLIGHT_PATH);
            ImageView flightImageView = (ImageView) flightPathPanel.findViewById(R.id.share_option_flight_path_imageview);
            // getFlightPathBitmap returns null when no results fragment is attached, which leaves
            // this image empty.
            flightImageView.setImageBitmap(getFlightPathBitmap());
            flightPathPanel.setOnClickListener(optionClickListener);
            optionLayouts.add(flightPathPanel);
        }

        // knuckle stats panel
        if (kickData.kickContext == KickContext.GET_BETTER_NO_SPIN) {
            RelativeLayout knuckleStatsPanel = (RelativeLayout) rootLayout.findViewById(R.id.share_option_knuckle_stats);
            // The knuckle cell is made visible only for the no-spin context and filled with the
            // small ratings layout.
            knuckleStatsPanel.setVisibility(View.VISIBLE);
            View knuckleView = getInflater().inflate(R.layout.share_img_knuckle_small, knuckleStatsPanel, true);
            LinearLayout knuckleStatsContainer = (LinearLayout) knuckleView.findViewById(R.id.share_img_cell_knuckle_stats);

            knuckleStatsContainer.setBackgroundResource(R.drawable.share_black_background);
            TextView ratingTextView = (TextView) knuckleView.findViewById(R.id.share_img_knuckle_label);
            ratingTextView.setText(getString(R.string.share_knuckle_ball_rating));

            FiveStarRatingShareView speedRatingView = (FiveStarRatingShareView) knuckleView.findViewById(R.id.share_img_speed_rating);
            FiveStarRatingShareView spinRatingView = (FiveStarRatingShareView) knuckleView.findViewById(R.id.share_img_spin_rating);
            setRatings(speedRatingView, spinRatingView);

            knuckleStatsPanel.setTag(ShotStat.KNUCKLE_STATS);
            knuckleStatsPanel.setOnClickListener(optionClickListener);

            knuckleStatsPanel.setBackgroundColor(Color.BLACK);
            optionLayouts.add(knuckleStatsPanel);
        }

        // setup the try it on my video panel
        TextView fullVideoButton = (TextView) rootLayout.findViewById(R.id.full_video_button);
        fullVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseVideo();
            }
        });

        // Without a readable video the full-video button and the separator text before it are
        // hidden, leaving only the stat cells.
        if (!videoAvailable) {
            TextView or = (TextView) rootLayout.findViewById(R.id.share_or);
            or.setVisibility(View.GONE);
            fullVideoButton.setVisibility(View.GONE);
        }

        // Order matters: updateSelection first sets each cell's selected flag from
        // selectedOptions, then updateOptionAlpha styles the cells from that flag.
        updateSelection();
        updateOptionAlpha();

        // start the top info
        ViewGroup topInfoContainer = (ViewGroup) rootLayout.findViewById(R.id.share_top_info_container);
        // setupTopInfo throws if the layout lacks the top info container.
        setupTopInfo(topInfoContainer);
    }

    // showChooseVideo shows the video preview screen
    final void showChooseVideo() {
        // The stat booleans and frameChosen are cleared so a card built from this route gets the
        // single-frame layout; selectedOptions is kept, and showResults restores the booleans from
        // it.
        ballStrikeSelected = false;
        ballSpinSelected = false;
        flightPathSelected = false;
        frameChosen = false;
        knuckleStatsSelected = false;
        container.removeAllViews();
        state = ShareState.STATE_OPTION_CHOOSE_FULL;
        toolbar.setTitle(getString(R.string.share_share_your_results));
        doneItem.setTitle(getString(R.string.next));
        View videoPreviewView = getInflater().inflate(R.layout.share_choose_video_option, container, true);
        final ImageView previewImage = (ImageView) videoPreviewView.findViewById(R.id.video_preview_image);
        // Shows the frame at the current range start, which is zero unless a range was picked
        // earlier.
        loadPreviewFrame(previewImage, frameRange[0]);
        final Button videoOptionFull = (Button) videoPreviewView.findViewById(R.id.share_video_option_full);
        final Button videoOptionSnapshot = (Button) videoPreviewView.findViewById(R.id.share_video_option_shapshot);
        final View playButton = videoPreviewView.findViewById(R.id.video_preview_image_play_button);

        final Button editButton = (Button) videoPreviewView.findViewById(R.id.edit_button);

        final FrameLayout videoPlayLayout = (FrameLayout) videoPreviewView.findViewById(R.id.share_play_layout);
        videoPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping plays the source video unless the play button is gone, which snapshot
                // mode sets.
                if (playButton.getVisibility() != View.GONE) {
                    openVideo(true);
                }

            }
        });

        videoOptionFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoOptionSnapshot.setTextColor(getResources().getColor(R.color.button_disabled_text));
                videoOptionSnapshot.setBackgroundResource(R.drawable.sharing_button_gray);

                videoOptionFull.setTextColor(Color.WHITE);
                videoOptionFull.setBackgroundResource(R.drawable.sharing_button_green);
                playButton.setVisibility(View.VISIBLE);
                editButton.setText(getString(R.string.share_send_whole_video_edit));
                videoPlayLayout.setClickable(true);
                // Switching mode resets both range ends to zero and reloads frame zero, so a range
                // picked in one mode does not carry into the other.
                Arrays.fill(frameRange, 0);
                state = ShareState.STATE_OPTION_CHOOSE_FULL;
                loadPreviewFrame(previewImage, 0);
                chooseFrameMode = false;
            }
        });

        videoOptionSnapshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoOptionFull.setTextColor(getResources().getColor(R.color.button_disabled_text));
                videoOptionFull.setBackgroundResource(R.drawable.sharing_button_gray);

                videoOptionSnapshot.setTextColor(Color.WHITE);
                videoOptionSnapshot.setBackgroundResource(R.drawable.sharing_button_green);
                playButton.setVisibility(View.GONE);
                editButton.setText(getString(R.string.share_video_choose_frame));
                videoPlayLayout.setClickable(false);
                Arrays.fill(frameRange, 0);
                loadPreviewFrame(previewImage, 0);
                state = ShareState.STATE_OPTION_CHOOSE_FRAME;
                chooseFrameMode = true;

            }
        });

        editButton.setTypeface(FontManager.getInstance().getRegularFont(getActivity()));
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play button's visibility acts as the mode flag here: gone means snapshot
                // mode and leads to frame choice, visible means full mode and leads to trimming.
                if (playButton.getVisibility() == View.GONE) {
                    showChooseFrame(container);
                } else {
                    showEditVideo(container);
                }

            }
        });

        TextView backButton = (TextView) videoPreviewView.findViewById(R.id.back_results_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResults(container);
            }
        });

        // Restores the snapshot look when the user returns to this screen after having picked
        // snapshot mode.
        if (chooseFrameMode) {
            videoOptionFull.setTextColor(getResources().getColor(R.color.button_disabled_text));
            videoOptionFull.setBackgroundResource(R.drawable.sharing_button_gray);

            videoOptionSnapshot.setTextColor(Color.WHITE);
            videoOptionSnapshot.setBackgroundResource(R.drawable.sharing_button_green);
            playButton.setVisibility(View.GONE);
            editButton.setText(getString(R.string.share_video_choose_frame));
            videoPlayLayout.setClickable(false);
            state = ShareState.STATE_OPTION_CHOOSE_FRAME;
        }

        ViewGroup topInfoContainer = (ViewGroup) videoPreviewView.findViewById(R.id.share_top_info_container);
        setupTopInfo(topInfoContainer);

    }

    // loadPreviewFrame loads a full-size frameIndex frame of the video into the imageview specified
    private void loadPreviewFrame(final ImageView backgroundImage, int frameIndex) {
        // The task runs on the executor with the main handler; only the full frame is used and the
        // thumbnail callback is left empty. The index is multiplied by 1000 before it is passed,
        // so index 3 is sent as 3000.
        executor.submit(new ThumbnailTask(new ThumbnailCallback() {
            @Override
            public void onThumbnail(Bitmap bitmap) {
            }

            @Override
            public void onFullFrame(Bitmap bitmap) {
                backgroundImage.setImageBitmap(bitmap);
            }
        }, mainHandler, frameIndex * 1000, retriever, true));
    }

    // showEditVideo shows the video trimmer screen
    final void showEditVideo(ViewGroup container) {
        // Opens the trimmer on the current range; the done handler copies the selector's range
        // back into frameRange before moving on to showSendVideo.
        container.removeAllViews();
        state = ShareState.STATE_EDIT_FULL;
        toolbar.setTitle(R.string.share_edit_video);
        doneItem.setTitle(R.string.done);
        // show the video "trimmer" view

        View trimView = getInflater().inflate(R.layout.share_edit_video_view, container, true);
        // The selector and preview views are kept in fields so the done handler and onDestroy can
        // reach them.
        frameSelector = (VideoFrameSelectorView) trimView.findViewById(R.id.frame_selector_view);
        previewImage = (ImageView) trimView.findViewById(R.id.current_frame_view);
        progressWheel = (ProgressWheel) trimView.findViewById(R.id.current_frame_progress);

        ThumbnailListener listener = new ThumbnailListener() {
            // onReset is called when the trimmer intends on making all the thumbnails
            @Override
            public void onReset() {
                // A cleared image plus the spinner marks that new frames are being produced.
                previewImage.setImageResource(android.R.color.transparent);
                progressWheel.setVisibility(View.VISIBLE);
            }

            // onBitmapReady is called when the preview image is ready
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                previewImage.setImageBitmap(bitmap);
                progressWheel.setVisibility(View.GONE);
            }
        };
        frameSelector.loadVideo(kickData.videoPath);
        // The range start also serves as the first previewed frame.
        frameSelector.selectRange(frameRange[0], frameRange[1]);
        frameSelector.setPreviewImageCallbacks(listener);
        frameSelector.setPreview(frameRange[0]);
    }

    // setupToolbar sets up the share dialog toolbar's callbacks
    private void setupToolbar() {
        // setup the toolbar
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        toolbar.setTitle(R.string.share_share_your_results);
        toolbar.setTitleTextAppearance(getActivity(), R.style.TextAppearance_AppCompat_Small_Inverse);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back maps each state to the screen before it; from the share card the previous
                // screen depends on whether a frame was chosen.
                switch (state) {
                    case STATE_INITIAL:
                        getDialog().dismiss();
                        break;
                    case STATE_SEND_FULL:
                        showEditVideo(container);
                        break;
                    case STATE_OPTION_CHOOSE_FRAME:
                    case STATE_OPTION_CHOOSE_FULL:
                        showResults(container);
                        break;
                    case STATE_CHOOSE_FRAME:
                        showChooseVideo();
                        break;
                    case STATE_READY_SHARE:
                        // frameChosen is set only by the choose-frame done step, so it tells a
                        // snapshot share apart from a stat share.
                        if (frameChosen) {
                            showChooseFrame(container);
                        } else {
                            showResults(container);
                        }
                        break;
                    case STATE_EDIT_FULL:
                        showChooseVideo();
                        break;
                }
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.done:
                        // The range is copied back only from the screens that show the selector,
                        // so a mode switch's reset range is not overwritten by an earlier selector.
                        if (frameSelector != null && (state == ShareState.STATE_EDIT_FULL
                                || state == ShareState.STATE_CHOOSE_FRAME)) {
                            // getSelectedRange replaces the array, so a trim queued next reads the
                            // selector's start and end.
                            frameRange = frameSelector.getSelectedRange();
                        }
                        switch (state) {
                            case STATE_INITIAL:
                                // check for valid options - shouldn't be zero or greater than 2
                                int selectedCount = 0;
                                // Counts cells by their selected flag, which updateSelection keeps
                                // in step with selectedOptions. Zero picks or more than two show a
                                // toast and stay here; one or two move on to the share card.
                                for (int i = 0; i < optionLayouts.size(); i++) {
                                    RelativeLayout layout = optionLayouts.get(i);
                                    if (layout.isSelected()) {
                                        selectedCount++;
                                    }
                                }
                                if (selectedCount == 0) {
                                    Toast.makeText(getActivity(), getString(R.string.share_must_select_at_least_one),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                } else if (selectedCount > 2) {
                                    Toast.makeText(getActivity(), getString(R.string.share_over_max_selection, 2),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                // end option check

                                showShareImage();
                                break;
                            case STATE_CHOOSE_FRAME:
                                // selectedFrame is filled by the choose-frame preview listener;
                                // until a frame has arrived the handler returns false and the
                                // screen stays.
                                if (selectedFrame != null) {
                                    frameChosen = true;
                                    showShareImage();
                                    break;
                                }
                                return false;
                            case STATE_OPTION_CHOOSE_FRAME:
                                showChooseFrame(container);
                                break;
                            case STATE_OPTION_CHOOSE_FULL:
                                showEditVideo(container);
                                break;
                            case STATE_EDIT_FULL:
                                showSendVideo(container);
                                break;
                            case STATE_SEND_FULL:
                                // check that the video is done trimming
                                if (trimInProgress || trimFailed) {
                                    // Sharing waits while a queued trim is still running or the
                                    // latest trim failed; the toast is the only feedback and the
                                    // dialog stays open.
                                    Toast.makeText(getActivity(), getString(R.string.share_trim_video_not_ready_warning),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                }

                                // The chooser gets the trimmed file from the public Movies path
                                // through ImageSaver, plus a hashtag as text.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("video/mp4");
                                intent.putExtra(Intent.EXTRA_TEXT, "#smartball");
                                // The stream is a content URI for the shared public Movies path
                                // that the trim task writes to.
                                ImageSaver.putStream(intent, getActivity(), new File(sharedVideoPath));
                                startActivity(Intent.createChooser(intent, getString(R.string.share) + "…"));
                                Analytics.trackEvent("kick_did_share_video");
                                logShareEvent();
                                // Analytics are recorded right after the chooser starts, before
                                // the user picks a target, and then the dialog closes.
                                getDialog().dismiss();

                                break;
                            case STATE_READY_SHARE:
                                // The card is rendered from the share_img_root view into a fixed
                                // file in the public Pictures directory; only when saving succeeds
                                // is the chooser started and the dialog closed, otherwise the
                                // screen stays without a message.
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, "#smartball");
                                sendIntent.setType("image/*");

                                // save the image into the public pictures directory
                                File file = new File(Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES), "smartball_share.jpg");
                                // need to write a file to send using this method, this is the file
                                if (ImageSaver.saveView(container.findViewById(R.id.share_img_root), file)) {
                                    ImageSaver.putStream(sendIntent, getActivity(), file);

                                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share) + "…"));
                                    Analytics.trackEvent("kick_did_share_image");
                                    logShareEvent();
                                    getDialog().dismiss();
                                }
                                break;
                        }

                        // Done clicks are consumed here, including the ones that only showed a
                        // toast; only the choose-frame case without a frame returns false earlier.
                        return true;
                }
                return false;
            }
        });

        // The menu is inflated last and its first item becomes doneItem, the item every screen
        // retitles as Next, Done or Share.
        toolbar.inflateMenu(R.menu.kickit_share);
        doneItem = toolbar.getMenu().getItem(0);
    }

    // logShareEvent is used for logging share events only for the game modes
    final void logShareEvent() {
        // Adds a mode-specific event for the power and pro challenges; other contexts log nothing
        // extra.
        KickContext trainingMode = kickData.kickContext;
        if (trainingMode == KickContext.CHALLENGE_POWER) {
            Analytics.trackEvent("power_challenge_did_share");
        } else if (trainingMode == KickContext.CHALLENGE_PRO) {
            Analytics.trackEvent("pro_challenge_did_share");
        }
    }

    // showChooseFrame shows the trimmer frame view (for single frame selection)
    // this is pretty much the same as showEditVideo
    final void showChooseFrame(ViewGroup container) {
        // Reuses the trimmer layout in single-frame mode; the done handler needs selectedFrame,
        // which this screen's listener fills.
        container.removeAllViews();
        toolbar.setTitle(getString(R.string.share_choose_a_frame));
        doneItem.setTitle(getString(R.string.done));
        state = ShareState.STATE_CHOOSE_FRAME;
        View trimView = getInflater().inflate(R.layout.share_edit_video_view, container, true);
        frameSelector = (VideoFrameSelectorView) trimView.findViewById(R.id.frame_selector_view);
        previewImage = (ImageView) trimView.findViewById(R.id.current_frame_view);
        progressWheel = (ProgressWheel) trimView.findViewById(R.id.current_frame_progress);

        ThumbnailListener listener = new ThumbnailListener() {
            // onReset is called when the trimmer intends on making all the thumbnails
            @Override
            public void onReset() {
                previewImage.setImageResource(android.R.color.transparent);
                progressWheel.setVisibility(View.VISIBLE);
            }

            // onBitmapReady is called when the preview image is ready
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                previewImage.setImageBitmap(bitmap);
                progressWheel.setVisibility(View.GONE);
                // Keeps the latest preview so the done step can put it on the share card.
                selectedFrame = bitmap;
            }
        };
        frameSelector.loadVideo(kickData.videoPath);
        frameSelector.setPreviewImageCallbacks(listener);
        // Single-frame mode starts on the range start, which is zero after a mode switch.
        frameSelector.setSelectSingleFrameTrueWithFrame(frameRange[0]);
        frameSelector.setPreview(frameRange[0]);
    }

    /**
     * True once a frame from the choose-frame screen is accepted; showShareImage counts it as an
     * option, back navigation reads it, and showChooseVideo clears it.
     */
    boolean frameChosen;

    // showShareImage takes whatever is selected and generates the interiors of the share dialog
    final void showShareImage() {

        // Builds the card from the four stat booleans and frameChosen: a single pick gets a large
        // treatment, two picks are laid out side by side.
        state = ShareState.STATE_READY_SHARE;
        // set the header stuff first
        toolbar.setTitle(getString(R.string.share) + "…");
        container.removeAllViews();
        doneItem.setTitle(getString(R.string.share));

        View shareView = getInflater().inflate(R.layout.share_img_container, container, true);
        final View demoTag = shareView.findViewById(R.id.share_demo_tag);
        // A demo tag is overlaid while demo mode is on.
        if (SessionPrefs.isDemoModeEnabled()) {
            demoTag.setVisibility(View.VISIBLE);
        } else {
            demoTag.setVisibility(View.GONE);
        }
        Locale locale = getResources().getConfiguration().locale;
        final TextView dateTimeView = (TextView) shareView.findViewById(R.id.share_img_datetime);
        setDateTime(dateTimeView, locale);

        final TextView shareProHeaderView = (TextView) shareView.findViewById(R.id.share_img_header);

        final LinearLayout statRowView = (LinearLayout) shareView.findViewById(R.id.share_img_stat_row);

        final RelativeLayout bigSpeedCell = (RelativeLayout) shareView.findViewById(R.id.share_img_speed_box);
        final RelativeLayout bigSpinCell = (RelativeLayout) shareView.findViewById(R.id.share_img_spin_box);
        final RelativeLayout bigFootCell = (RelativeLayout) shareView.findViewById(R.id.share_img_foot_box);

        final TextView spinValueView = (TextView) shareView.findViewById(R.id.share_img_spin_value);
        // Spin is shown as spinRate times 60, rounded; a spinRate of 7.25 shows 435.
        spinValueView.setText("" + Math.round(kickData.spinRate * 60.0));

        final TextView speedValueView = (TextView) shareView.findViewById(R.id.share_img_speed_value);
        // The speed value follows useMetric from onCreate, while the unit label below reads the
        // preference again.
        speedValueView.setText(Integer.toString((int) Math.round(useMetric ?
                UnitConverter.msToKph(kickData.speed) : UnitConverter.msToMph(kickData.speed))));

        final TextView speedUnit = (TextView) shareView.findViewById(R.id.share_img_speed_unit);
        if (SessionPrefs.getMeasureUnit(getActivity()) == MeasureUnit.IMPERIAL) {
            speedUnit.setText(getString(R.string.mph).toLowerCase(locale));
        } else {
            speedUnit.setText(getString(R.string.kph).toLowerCase(locale));
        }

        // Known practice contexts get a header; any other context drops the header and enlarges
        // the stat row instead.
        switch (kickData.kickContext) {
            case GET_BETTER_BALL_STRIKE:
                shareProHeaderView.setText(getString(R.string.ball_striking).toUpperCase(locale));
                break;
            case GET_BETTER_STRIKE_WITH_POWER:
                shareProHeaderView.setText(getString(R.string.striking_with_power).toUpperCase(locale));
                break;
            case GET_BETTER_AROUND_THE_WALL:
                shareProHeaderView.setText(getString(R.string.around_the_wall).toUpperCase(locale));
                break;
            case GET_BETTER_OVER_THE_WALL:
                shareProHeaderView.setText(getString(R.string.over_the_wall).toUpperCase(locale));
                break;
            case GET_BETTER_NO_SPIN:
                shareProHeaderView.setText(getString(R.string.knuckle_ball).toUpperCase(locale));
                break;
            default:
                shareProHeaderView.setVisibility(View.GONE);
                // One LayoutParams object, widened to the large cell width, is set on all three
                // cells, so they end up sharing it.
                ViewGroup.LayoutParams params = bigSpeedCell.getLayoutParams();
                params.width = getResources().getDimensionPixelSize(R.dimen.share_img_cell_large_width);
                bigSpeedCell.setLayoutParams(params);
                bigSpinCell.setLayoutParams(params);
                bigFootCell.setLayoutParams(params);

                speedValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.share_img_header_xl_font_size));
                spinValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.share_img_header_xl_font_size));

                RelativeLayout.LayoutParams statRowParams = (RelativeLayout.LayoutParams) statRowView.getLayoutParams();
                // Once the header is gone the stat row moves from the right edge to the centre.
                statRowParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                statRowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                statRowView.setLayoutParams(statRowParams);
                break;
        }

        ImageView footImageView = (ImageView) shareView.findViewById(R.id.share_img_foot_img);
        TextView footUnitView = (TextView) shareView.findViewById(R.id.share_img_foot_unit);

        // The foot artwork is mirrored with a negative X scale for the left foot; the top info bar
        // uses the same rule.
        if (kickData.foot == Foot.LEFT) {
            footUnitView.setText(getString(R.string.left).toLowerCase(locale));
            footImageView.setScaleX(-1f);
        } else {
            footUnitView.setText(getString(R.string.right).toLowerCase(locale));
            footImageView.setScaleX(1f);
        }

        final TextView footTitleView = (TextView) shareView.findViewById(R.id.share_img_foot_title);
        footTitleView.setText(getString(R.string.foot).toLowerCase(locale));

        ImageView singleImage = (ImageView) shareView.findViewById(R.id.share_img_single_view);
        TextView singleImageTitle = (TextView) shareView.findViewById(R.id.share_img_single_title);

        // there are five options
        // each one has a different treatment
        // get the number of selected options
        int optionCount = 0;
        // optionCount picks the layout; on the frame route the stat booleans were cleared by
        // showChooseVideo, so that route gives a count of one.
        if (ballStrikeSelected) optionCount++;
        if (ballSpinSelected) optionCount++;
        if (flightPathSelected) optionCount++;
        if (knuckleStatsSelected) optionCount++;
        if (frameChosen) optionCount++;

        // When spin is picked, the small spin cell in the stat row and its divider are hidden, so
        // the spin value is not shown twice.
        if (ballSpinSelected) {
            View spinDivider = shareView.findViewById(R.id.share_img_spin_box_last_divider);
            spinDivider.setVisibility(View.GONE);
            bigSpinCell.setVisibility(View.GONE);
        }

        Bitmap flightPathBitmap = null;
        if (flightPathSelected) {
            flightPathBitmap = getFlightPathBitmap();
        }

        // The single-pick chain is checked in a fixed order: frame, flight path, strike, spin,
        // then knuckle stats.
        if (optionCount == 1) {
            // a single selected option gets the large treatment
            if (frameChosen) {
                if (selectedFrame != null) {
                    singleImage.setVisibility(View.VISIBLE);
                    singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    singleImage.setImageBitmap(selectedFrame);
                }

                // no date or text
                singleImageTitle.setVisibility(View.GONE);

                // shift the background up
                float pixels = 19f * getResources().getDisplayMetrics().density;
                // Shifts the background up by 19 dp in pixels; at density 3 that is 57 px.
                View singleBackground = shareView.findViewById(R.id.share_img_background);
                singleBackground.setTranslationY(-pixels);
                dateTimeView.setVisibility(View.GONE);

            } else if (flightPathSelected) {
                singleImage.setVisibility(View.VISIBLE);
                // A missing flight path bitmap still shows the image view and its title, just
                // empty.
                if (flightPathBitmap != null) {
                    singleImage.setImageBitmap(flightPathBitmap);
                    singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                singleImageTitle.setText(getString(R.string.results_flight_path));

            } else if (ballStrikeSelected) {
                final RelativeLayout bigStrikeOuterContainer = (RelativeLayout) shareView.findViewById(R.id.share_img_big_strike_outer_container);
                bigStrikeOuterContainer.setVisibility(View.VISIBLE);
                final ImageView bigStrikeImageView = (ImageView) bigStrikeOuterContainer.findViewById(R.id.share_img_big_strike_image);

                // The base image is swapped for the knuckle artwork; the overlay positions are set
                // later from the view's measured size.
                if (isKnuckleBall) {
                    bigStrikeImageView.setImageResource(R.drawable.adidas_knuckleball);
                }

                // Offsets are fractions of half the view's size, so they need the laid-out width
                // and height: with width 300 and strikeX 0.5 the point moves 0.5 * 300 / 2 = 75
                // px. The knuckle offsets use integer halves, so a 301 px width counts as 150.
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isKnuckleBall) {
                            ImageView knuckle_hit = (ImageView) bigStrikeOuterContainer.findViewById(R.id.share_img_big_strike_knuckle_hit);
                            knuckle_hit.setVisibility(View.VISIBLE);

                            float[] offsets = SwingSample.getSpinAdjustment(kickData);
                            // pixel size, this gets it above the ball instead of at the top
                            float offsetX = (bigStrikeImageView.getWidth() / 2) * offsets[0];
                            float offsetY = (bigStrikeImageView.getHeight() / 2) * offsets[1];

                            knuckle_hit.setTranslationX(offsetX);
                            knuckle_hit.setTranslationY(offsetY);
                        }
                        final View strikePoint = container.findViewById(R.id.share_img_big_strike_point);
                        strikePoint.setTranslationX(((float) kickData.strikeX) * ((float) bigStrikeImageView.getWidth()) / 2f);
                        strikePoint.setTranslationY(((float) kickData.strikeY) * ((float) bigStrikeImageView.getHeight()) / 2f);
                    }
                };
                // wait to do all the knuckle things until the layout is done
                if (bigStrikeImageView.getWidth() > 0 && bigStrikeImageView.getHeight() > 0) {
                    // If the view is already measured the positions are set now; otherwise a
                    // pre-draw listener waits for a positive size, applies them once and removes
                    // itself.
                    runnable.run();
                } else {
                    bigStrikeImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (bigStrikeImageView.getWidth() > 0 && bigStrikeImageView.getHeight() > 0) {
                                runnable.run();
                                bigStrikeImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                            // Returning true lets the pending draw go ahead in both branches.
                            return true;
                        }
                    });
                }

                singleImageTitle.setText(R.string.results_ball_strike);
            } else if (ballSpinSelected) {
                singleImage.setVisibility(View.VISIBLE);
                singleImage.setImageResource(R.drawable.shareball_spin);
                singleImage.setRotation(getSpinRotation());
                singleImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                singleImageTitle.setText(buildSpinText(locale));

            } else if (knuckleStatsSelected) {
                // Large knuckle card: star ratings from setRatings plus the rounded spin value.
                FrameLayout knuckleStatsContainer = (FrameLayout) shareView.findViewById(R.id.share_img_knuckle_container);
                knuckleStatsContainer.setVisibility(View.VISIBLE);
                View knuckleView = getInflater().inflate(R.layout.share_img_knuckle, knuckleStatsContainer, true);

                FiveStarRatingShareView speedRating = (FiveStarRatingShareView) knuckleView.findViewById(R.id.share_img_speed_rating);
                FiveStarRatingShareView spinRating = (FiveStarRatingShareView) knuckleView.findViewById(R.id.share_img_spin_rating);
                setRatings(speedRating, spinRating);

                TextView knuckleSpinTextView = (TextView) knuckleView.findViewById(R.id.share_img_spin_knuckle);
                knuckleSpinTextView.setText("" + Math.round(kickData.spinRate * 60.0));
            }
        } else {
            // more than one option selected: show them side by side
            View doubleView = shareView.findViewById(R.id.share_img_double_cell_container);
            doubleView.setVisibility(View.VISIBLE);

            View divider1 = shareView.findViewById(R.id.share_img_double_divider_one);
            View divider2 = shareView.findViewById(R.id.share_img_double_divider_two);
            View divider3 = shareView.findViewById(R.id.share_img_double_divider_three);
            // Exactly one divider shows when strike, spin or flight path is picked: strike shows
            // the first and clears the flag, spin shows the second only without strike, and flight
            // path the third only without both. Spin plus flight path, for example, shows only the
            // second.
            boolean nextShouldShowDivider = true;

            if (ballStrikeSelected) {
                RelativeLayout doubleStrikeContainer = (RelativeLayout) doubleView.findViewById(R.id.share_img_double_strike_container);
                doubleStrikeContainer.setVisibility(View.VISIBLE);

                final View strikePoint = container.findViewById(R.id.share_img_double_strike_point);

                final ImageView doubleStrikeImageView = (ImageView) doubleStrikeContainer.findViewById(R.id.share_image_double_strike_image);
                // account for pixels per element, this means sizes should be in dp
                float sizeUnit = 70f * getResources().getDisplayMetrics().density;

                // In the double layout the ball has a fixed 70 dp size, so offsets come from that
                // instead of waiting for layout. At density 3, sizeUnit is 210 px and half is 105
                // px, so strikeX 0.2 moves the point 21 px.
                if (isKnuckleBall) {
                    doubleStrikeImageView.setImageResource(R.drawable.adidas_knuckleball);
                    // format the knuckle ball distortion stuff
                    float[] offsets = SwingSample.getSpinAdjustment(kickData);
                    // pixel size, this gets it above the ball instead of at the top
                    float offsetX = (sizeUnit / 2f) * offsets[0];
                    float offsetY = (sizeUnit / 2f) * offsets[1];

                    ImageView knuckle_hit = (ImageView) doubleStrikeContainer.findViewById(R.id.share_img_double_strike_knuckle_hit);
                    knuckle_hit.setVisibility(View.VISIBLE);
                    knuckle_hit.setTranslationX(offsetX);
                    knuckle_hit.setTranslationY(offsetY);
                }

                // offset the strike point by the strike location scaled to half the ball size
                strikePoint.setTranslationX(((float) kickData.strikeX) * sizeUnit / 2f);
                strikePoint.setTranslationY(((float) kickData.strikeY) * sizeUnit / 2f);
                nextShouldShowDivider = false;
                divider1.setVisibility(View.VISIBLE);
            }

            if (ballSpinSelected) {
                RelativeLayout doubleSpinLayoutContainer = (RelativeLayout) doubleView.findViewById(R.id.share_img_double_ball_spin_container);
                doubleSpinLayoutContainer.setVisibility(View.VISIBLE);
                TextView doubleSpinText = (TextView) doubleSpinLayoutContainer.findViewById(R.id.share_img_double_ball_spin_text);
                doubleSpinText.setText(buildSpinText(locale));
                ImageView doubleSpinRotationImage = (ImageView) doubleSpinLayoutContainer.findViewById(R.id.share_img_double_ball_spin_imageview);
                doubleSpinRotationImage.setRotation(getSpinRotation());
                if (nextShouldShowDivider) {
                    nextShouldShowDivider = false;
                    divider2.setVisibility(View.VISIBLE);
                }
            }

            if (flightPathSelected) {
                RelativeLayout doubleFlightPathContainer = (RelativeLayout) doubleView.findViewById(R.id.share_img_double_flight_path_container);
                doubleFlightPathContainer.setVisibility(View.VISIBLE);
                ImageView doubleFlightPathImage = (ImageView) doubleFlightPathContainer.findViewById(R.id.share_img_double_flight_path_image);
                if (flightPathBitmap != null) {
                    doubleFlightPathImage.setImageBitmap(flightPathBitmap);
                }
                if (nextShouldShowDivider) {
                    divider3.setVisibility(View.VISIBLE);
                }
            }

            if (knuckleStatsSelected) {
                // The small knuckle card fills the double layout's knuckle slot with the same
                // ratings as the large one.
                FrameLayout knuckleStatsContainer = (FrameLayout) container.findViewById(R.id.share_img_double_knuckle_container);
                knuckleStatsContainer.setVisibility(View.VISIBLE);
                View knuckleView = getInflater().inflate(R.layout.share_img_knuckle_small, knuckleStatsContainer, true);

                FiveStarRatingShareView speedRating = (FiveStarRatingShareView) knuckleView.findViewById(R.id.share_img_speed_rating);
                FiveStarRatingShareView spinRating = (FiveStarRatingShareView) knuckleView.findViewById(R.id.share_img_spin_rating);
                setRatings(speedRating, spinRating);
            }
        }
    }

    /**
     * Builds the label, the rounded spin value (spinRate times 60) and the lowercased rpm unit as
     * one styled text.
     */
    private Spannable buildSpinText(Locale locale) {
        final String shareBallSpinText = getString(R.string.share_ball_spin);
        final int shareBallSpinTextLength = shareBallSpinText.length();
        final SpannableStringBuilder spinStringBuilder = new SpannableStringBuilder();
        spinStringBuilder.append(shareBallSpinText);
        spinStringBuilder.append(" ");
        spinStringBuilder.append(String.valueOf(Math.round(kickData.spinRate * 60.0)));
        spinStringBuilder.append(" ");
        spinStringBuilder.append(getString(R.string.rpm).toLowerCase(locale));
        // The bold span starts just after the label's space and runs to the end.
        // For example, "Spin 510 rpm" (length 12) has bold from 5 to 12.
        spinStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), shareBallSpinTextLength + 1,
                spinStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spinStringBuilder;
    }

    // setRatings accepts two five star rating share views, and formats them with the appropriate data
    private void setRatings(FiveStarRatingShareView speedRating, FiveStarRatingShareView spinRating) {
        // Both ratings come from SwingSample; the speed rating also takes the current unit
        // preference, read here rather than from useMetric.
        double rate = SwingSample.rateSpinRate(kickData.spinRate);
        speedRating.setValue(
                SwingSample.rateLaunchSpeed(kickData.speed, SessionPrefs.getMeasureUnit(getActivity()))
        );
        spinRating.setValue(rate);
    }

    // setDateTime updates a text view with the formatted time and date information
    private void setDateTime(TextView view, Locale locale) {
        // Date and time are formatted separately and each starts empty, so a failing date pattern
        // blanks only the date.
        String dateText = "";
        final Date date = new Date(kickData.timestamp);
        try {
            // The pattern gives the full weekday, the abbreviated month followed by a dot, the day
            // and the year.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM. d yyyy", locale);
            dateText = dateFormat.format(date);
        } catch (Exception e) {
            // log format errors and keep the text empty
            Log.e(getClass().getSimpleName(), "Unable to format date", e);
        }

        String timeText = "";
        try {
            final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm", locale);
            timeText = timeFormat.format(date);
            // Appends the first letter of the lowercased AM/PM marker, so 3:07 PM in English
            // becomes 3:07p. If this step throws, the hour and minute already assigned are kept.
            timeText = timeText + new SimpleDateFormat("a", locale).format(date).toLowerCase(locale).substring(0, 1);
        } catch (Exception e) {
            // log format errors and keep the text empty
            Log.e(getClass().getSimpleName(), "Unable to format date", e);
        }

        // The date and the time get the accent colour while the separator keeps the default; with
        // a 22-character date the time span starts at 25.
        final SpannableStringBuilder spannableString = new SpannableStringBuilder(dateText + " | " + timeText);
        final int accentColor = getResources().getColor(R.color.colorAccent);
        spannableString.setSpan(new ForegroundColorSpan(accentColor), 0, dateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(accentColor), dateText.length() + (" | ".length()), spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }

    // openVideo will open the sharedVideoPath with whatever is available to view it
    // if sourceVideo is true, opens the original saved video
    private void openVideo(boolean sourceVideo) {
        // Plays either the source video or the trimmed copy; the trimmed copy is refused with a
        // toast while a trim is in progress.
        String videoPath = sourceVideo ? kickData.videoPath : sharedVideoPath;
        if (!sourceVideo && trimInProgress) {
            Toast.makeText(getActivity(), getString(R.string.share_trim_video_not_ready_warning),
                    Toast.LENGTH_SHORT).show();
        } else {
            try {
                if (!videoOpenFailed) {
                    // FileProvider turns the file into a content URI under the app's provider
                    // authority, and the read grant lets the receiving viewer open it.
                    Uri uri = FileProvider.getUriForFile(getActivity(), "com.lorvidex.smartball.fileprovider", new File(videoPath));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                // A missing viewer gets one more attempt with the URI also passed to the
                // constructor; if that fails too, the flag is set and the in-app full-screen
                // player opens the path.
                try {
                    Uri uri = FileProvider.getUriForFile(getActivity(), "com.lorvidex.smartball.fileprovider", new File(videoPath));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setDataAndType(uri, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    videoOpenFailed = true;
                    openFullScreenVideo(R.string.video, videoPath);
                }
            }
        }
    }

    // openFullScreenVideo shows the video from videoPath with the title show in titleResource
    private void openFullScreenVideo(int titleResource, String videoPath) {
        // Passes the path, the title string and fixed playback extras to the in-app full-screen
        // player.
        Intent intent = new Intent(getActivity().getApplicationContext(), FullScreenVideoPlayerActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoTitle", getResources().getString(titleResource));
        intent.putExtra("videoMute", false);
        intent.putExtra("tipsOpen", false);
        intent.putExtra("muteButtonNeeded", true);
        intent.putExtra("videoPosition", 0);
        intent.putExtra("videoState", true);
        intent.putExtra("mirrored", false);
        intent.putExtra("disableAutoRotate", true);
        startActivity(intent);
    }

    // showSendVideo shows the whole video interior for sharing full video
    final void showSendVideo(ViewGroup container) {
        // Shows the trimmed-video preview and queues a trim of the source video into the shared
        // Movies path for the current frameRange.
        container.removeAllViews();
        state = ShareState.STATE_SEND_FULL;
        toolbar.setTitle(getString(R.string.share_share_your_results));
        doneItem.setTitle(getString(R.string.share));
        View videoPreviewView = getInflater().inflate(R.layout.share_send_whole_video, container, true);
        final ImageView previewImage = (ImageView) videoPreviewView.findViewById(R.id.video_preview_image);

        final ProgressWheel progressWheel = (ProgressWheel) videoPreviewView.findViewById(R.id.progress);
        final ImageView playButton = (ImageView) videoPreviewView.findViewById(R.id.share_send_whole_video_play_button);
        // The play button stays hidden and the spinner visible until the trim reports success.
        playButton.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);

        FrameLayout videoPlayLayout = (FrameLayout) videoPreviewView.findViewById(R.id.share_play_layout);
        videoPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVideo(false);
            }
        });
        // The preview shows the range start frame while the trim runs.
        loadPreviewFrame(previewImage, frameRange[0]);

        Button editButton = (Button) videoPreviewView.findViewById(R.id.edit_button);
        editButton.setTypeface(FontManager.getInstance().getRegularFont(getActivity()));
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditVideo(ShareResultsDialog.this.container);
            }
        });

        TextView backButton = (TextView) videoPreviewView.findViewById(R.id.back_results_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResults(ShareResultsDialog.this.container);
            }
        });

        // start trimming the video
        pendingTrims++;
        // Both counters are set on the main thread before the task is submitted, so a share tap
        // that comes in meanwhile already sees the trim as pending.
        trimInProgress = true;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                boolean trimmed = false;
                try {
                    // A previous clip at the shared path is removed before the new one is written.
                    final File destination = new File(sharedVideoPath);
                    // delete the file if it already exists
                    if (destination.exists()) {
                        destination.delete();
                    }

                    // frameRange is read here on the executor thread when the task runs, not when
                    // it was queued.
                    VideoTrimmer.trimVideo(kickData.videoPath, destination, (frameRange[0]), (frameRange[1]));
                    trimmed = true;
                    // Success shows the play button; view changes are posted because views may
                    // only be touched on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressWheel.setVisibility(View.GONE);
                            playButton.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (IOException e) {
                    // On a trim failure the play button stays hidden.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressWheel.setVisibility(View.GONE);
                        }
                    });
                    Log.e(tag, "Unable to trim video", e);
                } finally {
                    // The completion is handed to the main thread, which ends the "not ready"
                    // state only once every queued trim has finished.
                    final boolean succeeded = trimmed;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: two trims queued back to back raise pendingTrims to 2; the
                            // first completion lowers it to 1 and leaves trimInProgress set, the
                            // second brings it to 0 and clears it. trimFailed follows whichever
                            // finished last.
                            pendingTrims--;
                            trimFailed = !succeeded;
                            if (pendingTrims == 0) {
                                trimInProgress = false;
                            }
                        }
                    });
                }
            }
        });

        ViewGroup topInfoContainer = (ViewGroup) videoPreviewView.findViewById(R.id.share_top_info_container);
        setupTopInfo(topInfoContainer);
    }

    // setupTopInfo sets up the application bar information with the topInfoContainer
    private void setupTopInfo(ViewGroup topInfoContainer) {
        // The layouts passed in are expected to contain the top info container; a null one fails
        // fast.
        if (topInfoContainer == null) {
            throw new RuntimeException("You must provide a container to set up the top info");
        }

        TextView speedLabel = (TextView) topInfoContainer.findViewById(R.id.share_top_speed);
        TextView speedText = (TextView) topInfoContainer.findViewById(R.id.share_speed_label);
        TextView speedUnitText = (TextView) topInfoContainer.findViewById(R.id.share_top_speed_unit);

        TextView spinText = (TextView) topInfoContainer.findViewById(R.id.share_spin_label);
        TextView spinLabel = (TextView) topInfoContainer.findViewById(R.id.share_top_spin);
        TextView spinUnitText = (TextView) topInfoContainer.findViewById(R.id.share_spin_unit);

        TextView footText = (TextView) topInfoContainer.findViewById(R.id.share_foot_label);
        ImageView footImage = (ImageView) topInfoContainer.findViewById(R.id.kickit_share_top_foot);
        TextView footUnit = (TextView) topInfoContainer.findViewById(R.id.share_top_foot_description);

        Locale locale = getResources().getConfiguration().locale;

        // Same rounding and unit rule as the share card: the value follows useMetric, the label
        // the current preference.
        speedLabel.setText(Integer.toString((int) Math.round(useMetric ?
                UnitConverter.msToKph(kickData.speed) : UnitConverter.msToMph(kickData.speed))));

        spinLabel.setText("" + Math.round(kickData.spinRate * 60.0));

        if (SessionPrefs.getMeasureUnit(getActivity()) == MeasureUnit.IMPERIAL) {
            speedUnitText.setText(getString(R.string.mph).toLowerCase(locale));
        } else {
            speedUnitText.setText(getString(R.string.kph).toLowerCase(locale));
        }

        Drawable drawable = getResources().getDrawable(R.drawable.results_foot_white);
        // mutate gives this drawable its own state, so the black tint does not reach other users
        // of the same resource.
        drawable.mutate();
        // The tint is set by platform API or colour filter depending on the SDK level, then once
        // more through DrawableCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTint(Color.BLACK);
        } else {
            drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        }
        //whatever happens, we should be sure to have tint on the image
        DrawableCompat.setTint(drawable, Color.BLACK);
        footImage.setImageDrawable(drawable);

        if (kickData.foot == Foot.LEFT) {
            footUnit.setText(getString(R.string.left).toLowerCase(locale));
            footImage.setScaleX(-1f);
        } else {
            footUnit.setText(getString(R.string.right).toLowerCase(locale));
            footImage.setScaleX(1f);
        }

        // Lowercases the static labels of the top bar; null labels are skipped by lowercaseText.
        lowercaseText(speedText);
        lowercaseText(spinText);
        lowercaseText(spinUnitText);
        lowercaseText(footText);
    }

    // getFlightPathBitmap returns the trajectory bitmap of the results fragment, if one is attached
    private Bitmap getFlightPathBitmap() {
        // Scans the activity's fragments for the first results fragment and returns its trajectory
        // bitmap; returns null when none is attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof KickResultsFragment) {
                Bitmap flightPathBitmap = ((KickResultsFragment) f).getTrajectoryBitmap();
                return flightPathBitmap;
            }
        }
        return null;
    }

    // initRetriever returns true if the passed video can be loaded
    private boolean initRetriever(String videoPath) {
        boolean result = false;
        final File sourceFile;
        // A null, empty or missing path returns false without creating a retriever.
        if (videoPath == null || videoPath.isEmpty() ||
                (sourceFile = new File(videoPath)).exists() == false) {
            return result;
        }

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(sourceFile);
            FileDescriptor fileDescriptor = fileInputStream.getFD();
            // The retriever is assigned before setDataSource, so a failing data source still
            // leaves a retriever for onDestroy to release while this method returns false.
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(fileDescriptor);
            result = true;
        } catch (IOException e) {
            Log.e(tag, "", e);
        } catch (RuntimeException e) {
            Log.e(tag, "", e);
        } finally {
            // The stream is closed in the finally block whenever it was opened; a close failure is
            // only logged.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Log.e(tag, "couldn't close stream", e);
                }
            }
        }
        return result;
    }

    // updateSelection sets this dialog's state off of what we have stored into our stat selection
    final void updateSelection() {
        // synchronize our selections
        if (optionLayouts == null || optionLayouts.isEmpty()) {
            return;
        }
        // A null cell ends the pass, leaving the remaining cells untouched.
        for (RelativeLayout cell : optionLayouts) {
            if (cell == null) {
                return;
            }
            ShotStat stat = (ShotStat) cell.getTag();
            boolean isSelected = selectedOptions.contains(stat);
            // Copies each tagged cell's membership into its boolean and selected flag; the boolean
            // of a stat with no cell on this screen keeps its old value.
            switch (stat) {
                case BALL_STRIKE:
                    ballStrikeSelected = isSelected;
                    break;
                case FLIGHT_PATH:
                    flightPathSelected = isSelected;
                    break;
                case BALL_SPIN:
                    ballSpinSelected = isSelected;
                    break;
                case KNUCKLE_STATS:
                    knuckleStatsSelected = isSelected;
                    break;
            }
            cell.setSelected(isSelected);
        }
    }

    // updateOptionAlpha sets the transparency of our selection cells
    final void updateOptionAlpha() {
        if (optionLayouts == null || optionLayouts.isEmpty()) {
            return;
        }
        for (RelativeLayout cell : optionLayouts) {
            if (cell == null) {
                return;
            }
            // Selected cells are fully opaque with the selected frame; the others are drawn at 40
            // percent with the unselected frame.
            if (cell.isSelected()) {
                setAlphaRecursive(cell, 1f);
                cell.setBackgroundResource(R.drawable.share_selected_frame);
            } else {
                setAlphaRecursive(cell, 0.4f);
                cell.setBackgroundResource(R.drawable.share_unselected_frame);
            }
        }
    }

    // setAlphaRecursive sets a view and all of its children's transparency
    private void setAlphaRecursive(View view, float alpha) {
        // Alpha is applied only to leaf views, so a group's own background, such as the option
        // frame, stays fully opaque.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setAlphaRecursive(((ViewGroup) view).getChildAt(i), alpha);
            }
        } else {
            view.setAlpha(alpha);
        }
    }
}
