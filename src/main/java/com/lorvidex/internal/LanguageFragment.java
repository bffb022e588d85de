/*
 * Shows a selectable list of ten languages, marks the one in effect, and applies the chosen one to
 * the app's locale. During setup, onCreate records whether a language was already stored, and
 * onCreateView then reapplies it instead of building the list, unless registration is completed. A
 * tap reads the row's text back and maps it to a language code. It logs an analytics event and in
 * some cases sets metric units, then applyLanguage saves the code, switches the default and
 * resource locale, and notifies the listener. Once initial setup is completed, changing to a
 * different language needs confirmation in a dialog first.
 */
package com.lorvidex.internal;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.MainActivity;
import com.lorvidex.smartball.ui.SetupActivity;
import com.lorvidex.smartball.views.AdineueTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LanguageFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Set only through newInstance; when it is null, applyLanguage still changes the locale but
     * notifies nobody.
     */
    private LanguageSelectListener listener;

    /**
     * Maps each displayed name to the code that applyLanguage stores and turns into a Locale.
     * onClick looks the code up by the row's text, so each key must match its entry in languages
     * character for character, whitespace included.
     */
    private HashMap<String, String> languageNames = new HashMap<String, String>() {{
        put("English", "en");
        put("Deutsch", "de");
        put("Français", "fr");
        put("Italiano", "it");
        put("Español", "es");
        put("Português", "pt");
        put("Русский ", "ru");
        put("日本語", "ja");
        put("简体中文", "zh");
        put("한국어", "ko");
    }};

    /**
     * Fixes the order of the rows. onClick also chooses the analytics event and the metric-unit
     * step by index into this list, so reordering entries changes what each tap logs and sets.
     */
    List<String> languages = new ArrayList<String>() {{
        add("English");
        add("Deutsch");
        add("Français");
        add("Italiano");
        add("Español");
        add("Português");
        add("Русский ");
        add("日本語");
        add("简体中文");
        add("한국어");
    }};

    /**
     * Attaches the listener that applyLanguage calls after every language change.
     */
    public static LanguageFragment newInstance(LanguageSelectListener listener) {
        LanguageFragment f = new LanguageFragment();
        f.listener = listener;
        return f;
    }

    /**
     * A language already stored when setup opens this screen means the user picked it on an
     * earlier run and has not registered yet, so the screen is skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only under setup is the skip flag decided here; it is true exactly when a language code
        // is already stored. Under any other activity the flag keeps its previous value.
        if (getActivity() instanceof SetupActivity) {
            SessionPrefs.setSkipLanguageScreen(SessionPrefs.getLanguage() != null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken only in setup, before registration, when onCreate found a stored language: the
        // list is not built and the stored code is applied again straight away.
        if (!SessionPrefs.isRegistrationCompleted() &&
                SessionPrefs.isSkipLanguageScreen() &&
                getActivity() instanceof SetupActivity) {
            // The flag is cleared first so it acts once; a later onCreateView falls through to
            // building the list.
            SessionPrefs.setSkipLanguageScreen(false);
            applyLanguage(SessionPrefs.getLanguage());
        } else {
            rootView = inflater.inflate(R.layout.fragment_languages, null);
            LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.root);

            for (String name : languages) {
                RelativeLayout l = new RelativeLayout(getActivity());
                l.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // One gap value pads the top, right and bottom of each row, and three times it
                // sets the check mark's right margin; the left padding is zero.
                int padding = getResources().getDimensionPixelOffset(R.dimen.lang_gap);
                l.setPadding(0, padding, padding, padding);
                l.setClickable(true);
                l.setBackground(getResources().getDrawable(R.drawable.default_selector));
                l.setOnClickListener(this);

                TextView t = new TextView(getActivity());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                t.setLayoutParams(params);
                t.setGravity(Gravity.CENTER);
                t.setText(name);

                // With nothing stored, the device locale's language is used, so on a German device
                // "Deutsch" is marked because the map gives "de". If the device language is not in
                // the map, no row gets a mark.
                String currentLanguage = SessionPrefs.getLanguage();

                if (currentLanguage == null) {
                    currentLanguage = getResources().getConfiguration().locale.getLanguage();
                }

                if (currentLanguage.equals(languageNames.get(name))) {
                    // The check mark is added before the text, so the text is child 1 in the
                    // marked row and child 0 in the others; onClick relies on this.
                    ImageView iv = new ImageView(getActivity());
                    iv.setImageResource(R.drawable.registration_language_selected);
                    RelativeLayout.LayoutParams forImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    forImage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    forImage.rightMargin = padding * 3;
                    iv.setLayoutParams(forImage);
                    l.addView(iv);
                }

                l.addView(t);
                rootLayout.addView(l);
            }

            // The toolbar's first child is cast to AdineueTextView, so in both activities the
            // toolbar must keep that view at index 0 for the title to be set.
            if (getActivity() instanceof MainActivity) {
                if (((MainActivity) getActivity()).getToolbar() != null) {
                    ((AdineueTextView) ((MainActivity) getActivity()).getToolbar().getChildAt(0)).setText(getLanguageTitle());
                }
            } else if (getActivity() instanceof SetupActivity) {
                if (((SetupActivity) getActivity()).getToolbar() != null) {
                    ((AdineueTextView) ((SetupActivity) getActivity()).getToolbar().getChildAt(0)).setText(getLanguageTitle());
                }
            }
        }

        return rootView;
    }

    public String getLanguageTitle() {
        return getString(R.string.language);
    }

    @Override
    public void onClick(View v) {
        // Only the rows built in onCreateView register this listener, and each is a
        // RelativeLayout, so the cast matches every click this fragment receives.
        RelativeLayout relativeLayout = (RelativeLayout) v;

        // Picks child 0 for an unmarked row and child 1 for the row whose check mark was added
        // first.
        TextView tv = relativeLayout.getChildAt(0) instanceof TextView ? (TextView) relativeLayout.getChildAt(0) : (TextView) relativeLayout.getChildAt(1);

        final String name = tv.getText().toString();
        // Looked up by the exact displayed text, so the code is found only when the text matches a
        // key in languageNames.
        final String code = languageNames.get(name);

        //show confirmation for language change if language changed (analytics too)
        if (SessionPrefs.isInitialSetupCompleted()) {
            // After initial setup, tapping a different language plays an alert and waits for
            // confirmation. Tapping the language already stored does nothing, unless registration
            // is still pending, in which case that code is applied again.
            if (!SessionPrefs.getLanguage().equals(languageNames.get(name))) {
                playSound(R.raw.alert);

                // The message embeds the tapped name. applyLanguage runs only from onPositive, so
                // Cancel leaves the stored language and the locale unchanged.
                new DialogBuilder(getActivity())
                        .setFormattedMessage(R.string.language_change_warning, tv.getText().toString())
                        .setPositiveButton(R.string.ok)
                        .setNegativeButton(R.string.cancel)
                        .setCallback(new DialogCallback() {
                            @Override
                            public void onPositive(DialogHandle dialogHandle) {
                                super.onPositive(dialogHandle);
                                if (name.equals(languages.get(0)))
                                    Analytics.trackEvent("language_selection_english");
                                else if (name.equals(languages.get(1))) {
                                    if (!SessionPrefs.isInitialSetupCompleted())
                                        SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                                    Analytics.trackEvent("language_selection_german");
                                } else if (name.equals(languages.get(2))) {
                                    if (!SessionPrefs.isInitialSetupCompleted())
                                        SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                                    Analytics.trackEvent("language_selection_french");
                                } else if (name.equals(languages.get(3))) {
                                    if (!SessionPrefs.isInitialSetupCompleted())
                                        SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                                    Analytics.trackEvent("language_selection_italian");
                                } else if (name.equals(languages.get(4))) {
                                    if (!SessionPrefs.isInitialSetupCompleted())
                                        SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                                    Analytics.trackEvent("language_selection_spanish");
                                } else if (name.equals(languages.get(5))) {
                                    if (!SessionPrefs.isInitialSetupCompleted())
                                        SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                                    Analytics.trackEvent("language_selection_portuguese_brazil");
                                } else if (name.equals(languages.get(6))) {
                                    if (!SessionPrefs.isInitialSetupCompleted())
                                        SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                                    Analytics.trackEvent("language_selection_russian");
                                } else if (name.equals(languages.get(7))) {
                                    if (!SessionPrefs.isInitialSetupCompleted())
                                        SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                                    Analytics.trackEvent("language_selection_japanese");
                                } else if (name.equals(languages.get(8))) {
                                    if (!SessionPrefs.isInitialSetupCompleted())
                                        SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                                    Analytics.trackEvent("language_selection_chinese_simplified");
                                } else if (name.equals(languages.get(9))) {
                                    if (!SessionPrefs.isInitialSetupCompleted())
                                        SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                                    Analytics.trackEvent("language_selection_korean");
                                }
                                // Runs after the analytics branch whichever name matched, so the
                                // locale always follows the confirmed choice.
                                applyLanguage(code);
                            }

                            @Override
                            public void onNegative(DialogHandle dialogHandle) {
                                super.onNegative(dialogHandle);
                            }
                        })
                        .show();
            } else {
                if (!SessionPrefs.isRegistrationCompleted()) {
                    applyLanguage(code);
                }
            }
        } else {
            // Before initial setup the tap applies at once, without a dialog. Every language
            // except English (index 0) also switches units to metric, and each one logs its own
            // event. For example, "Español" matches index 4, sets METRIC, logs
            // "language_selection_spanish" and is then applied as "es".
            if (name.equals(languages.get(0)))
                Analytics.trackEvent("language_selection_english");
            else if (name.equals(languages.get(1))) {
                if (!SessionPrefs.isInitialSetupCompleted())
                    SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                Analytics.trackEvent("language_selection_german");
            } else if (name.equals(languages.get(2))) {
                if (!SessionPrefs.isInitialSetupCompleted())
                    SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                Analytics.trackEvent("language_selection_french");
            } else if (name.equals(languages.get(3))) {
                if (!SessionPrefs.isInitialSetupCompleted())
                    SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                Analytics.trackEvent("language_selection_italian");
            } else if (name.equals(languages.get(4))) {
                if (!SessionPrefs.isInitialSetupCompleted())
                    SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                Analytics.trackEvent("language_selection_spanish");
            } else if (name.equals(languages.get(5))) {
                if (!SessionPrefs.isInitialSetupCompleted())
                    SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                Analytics.trackEvent("language_selection_portuguese_brazil");
            } else if (name.equals(languages.get(6))) {
                if (!SessionPrefs.isInitialSetupCompleted())
                    SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                Analytics.trackEvent("language_selection_russian");
            } else if (name.equals(languages.get(7))) {
                if (!SessionPrefs.isInitialSetupCompleted())
                    SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                Analytics.trackEvent("language_selection_japanese");
            } else if (name.equals(languages.get(8))) {
                if (!SessionPrefs.isInitialSetupCompleted())
                    SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                Analytics.trackEvent("language_selection_chinese_simplified");
            } else if (name.equals(languages.get(9))) {
                if (!SessionPrefs.isInitialSetupCompleted())
                    SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.METRIC);
                Analytics.trackEvent("language_selection_korean");
            }
            applyLanguage(code);

        }
    }

    /**
     * Saves the code, builds a Locale from it, sets that as the JVM default and writes it into the
     * activity's resource configuration so that later resource lookups use it. The listener is
     * told last, after the change has taken effect.
     */
    private void applyLanguage(String languageCode) {
        SessionPrefs.setLanguage(languageCode);
        // The Locale is built from the language code alone, for example "zh" or "pt", so it
        // carries no country or script.
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = getActivity().getResources().getConfiguration();
        // If no configuration comes back, a blank one is used so that the locale can still be set
        // and applied.
        if (config == null) {
            config = new Configuration();
        }
        config.locale = locale;
        // Passing null display metrics updates only the configuration and keeps the current
        // metrics.
        getActivity().getResources().updateConfiguration(config, null);

        if (listener != null) listener.onLanguageSelected(languageCode);
    }

    /**
     * Each call creates its own MediaPlayer for the raw resource. The completion listener resets
     * and releases that player when playback ends, so overlapping calls each clean up their own
     * player.
     */
    public void playSound(int resId) {
        MediaPlayer mp = MediaPlayer.create(getActivity(), resId);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        });
        mp.start();
    }
}
