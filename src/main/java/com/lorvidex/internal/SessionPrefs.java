package com.lorvidex.internal;

import com.lorvidex.smartball.GlobalApp;
import com.lorvidex.smartball.R;

/**
 * Keeps application-wide settings and session state in the same "user_prefs" file as DemoMode.
 * Each accessor uses the Context from GlobalApp.getContext(), so callers need none. Every getter
 * names its own default, which it returns until its setter has run, and setters commit at once.
 * Keys are plain strings repeated in each getter and setter pair, so a key renamed in one place
 * and not the other makes reads fall back to the default. Reading a key with a different type than
 * it was written with throws.
 */
public abstract class SessionPrefs extends DemoMode {

    //////////////////////
    // INITIAL SETUP
    //////////////////////

    public static boolean isInitialSetupCompleted() {
        // False until setInitialSetupCompleted runs; no method here sets it back to false.
        return (Boolean) getPreference(GlobalApp.getContext(), "completed_initial_setup", Boolean.class, false);
    }

    public static void setInitialSetupCompleted() {
        putPreference(GlobalApp.getContext(), "completed_initial_setup", true);
    }

    //////////////////////
    // REGISTRATION
    //////////////////////

    public static boolean isRegistrationCompleted() {
        // Same shape as initial setup: the default is false, and the value is only ever written as
        // true.
        return (Boolean) getPreference(GlobalApp.getContext(), "completed_registration", Boolean.class, false);
    }

    public static void setRegistrationCompleted() {
        putPreference(GlobalApp.getContext(), "completed_registration", true);
    }

    public static boolean isDemoModeEnabled() {
        // Goes through DemoMode's readDemoMode, so it reads the same demo_mode_enabled key with
        // the same false default.
        return readDemoMode(GlobalApp.getContext());
    }

    public static void setDemoModeEnabled(boolean on) {
        writeDemoMode(GlobalApp.getContext(), on);
    }

    public static String getLanguage() {
        // Returns null when no language has been stored.
        return (String) getPreference(GlobalApp.getContext(), "language", String.class, null);
    }

    public static void setLanguage(String lang) {
        putPreference(GlobalApp.getContext(), "language", lang);
    }

    /**
     * Generic boolean flags keyed by the caller's string. An unknown key reads false, and
     * setFlagSet can only set true.
     */
    public static boolean isFlagSet(String key) {
        return (Boolean) getPreference(GlobalApp.getContext(), key, Boolean.class, false);
    }

    public static void setFlagSet(String key) {
        putPreference(GlobalApp.getContext(), key, true);
    }

    public static void setUserName(String name) {
        // A null name stores nothing, because putPreference ignores null, so an earlier name
        // stays.
        putPreference(GlobalApp.getContext(), "name", name);
    }

    public static String getUserName() {
        return (String) getPreference(GlobalApp.getContext(), "name", String.class, null);
    }

    public static void setUserEmail(String email) {
        putPreference(GlobalApp.getContext(), "email", email);
    }

    public static void setDateOfBirth(long date) {
        putPreference(GlobalApp.getContext(), "date_of_birth", date);
    }

    public static void setSessionCounterName(String name) {
        putPreference(GlobalApp.getContext(), "session_counter_name", name);
    }

    public static void setSessionCounterStatus(boolean on) {
        // The status set here is what isSessionCounterActive reads.
        putPreference(GlobalApp.getContext(), "session_counter_status", on);
    }

    public static String getSessionCounterName() {
        // The default comes from the default_session_counter_name string resource and is looked up
        // on every call while nothing is stored.
        return (String) getPreference(GlobalApp.getContext(), "session_counter_name", String.class, GlobalApp.getContext().getResources().getString(R.string
                .default_session_counter_name));
    }

    public static void setSessionCounterTime(long sessionStartTime) {
        putPreference(GlobalApp.getContext(), "session_counter_time", sessionStartTime);
    }

    public static long getSessionCounterTime() {
        // The default must be a long (-1l) because getPreference casts it to Long; returns -1
        // until a start time is stored.
        return (Long) getPreference(GlobalApp.getContext(), "session_counter_time", Long.class, -1l);
    }

    /**
     * Reads the key written by setSessionCounterStatus, with a default of false.
     */
    public static boolean isSessionCounterActive() {
        return (Boolean) getPreference(GlobalApp.getContext(), "session_counter_status", Boolean.class, false);
    }

    public static void setSessionCounterPaused(boolean on) {
        // Paused uses a separate key from status, so a counter can read as both active and paused
        // at once.
        putPreference(GlobalApp.getContext(), "session_counter_paused", on);
    }

    public static boolean isSessionCounterPaused() {
        return (Boolean) getPreference(GlobalApp.getContext(), "session_counter_paused", Boolean.class, false);
    }

    public static void setTimeCounterPaused(long date) {
        putPreference(GlobalApp.getContext(), "time_counter_paused", date);
    }

    /**
     * Week counter reset time, stored under "time_counter_reset"; the month counter keeps its own
     * under "time_counter_reset_time".
     */
    public static void setWeekCounterResetTime(long date) {
        putPreference(GlobalApp.getContext(), "time_counter_reset", date);
    }

    public static long getWeekCounterResetTime() {
        // Returns 0 until a reset time is stored, like the month value below.
        return (Long) getPreference(GlobalApp.getContext(), "time_counter_reset", Long.class, 0l);
    }

    public static void setMonthCounterResetTime(long time) {
        putPreference(GlobalApp.getContext(), "time_counter_reset_time", time);
    }

    public static long getMonthCounterResetTime() {
        return (Long) getPreference(GlobalApp.getContext(), "time_counter_reset_time", Long.class, 0l);
    }

    public static void setKickCountIndicator(int count) {
        putPreference(GlobalApp.getContext(), "kick_count_indicator", count);
    }

    public static int getKickCountIndicator() {
        return (Integer) getPreference(GlobalApp.getContext(), "kick_count_indicator", Integer.class, 0);
    }

    public static void setKickCountIndicatorType(CounterType type) {
        // Saved as the enum's ordinal, so reordering the CounterType constants changes which
        // counter a stored number refers to.
        putPreference(GlobalApp.getContext(), "kick_count_indicator_type", type.ordinal());
    }

    public static CounterType getKickCountIndicatorType() {

        // The default is LIFETIME's ordinal, 3; a stored number outside 0 to 4 comes back as null
        // from fromOrdinal.
        return CounterType.fromOrdinal((Integer) getPreference(GlobalApp.getContext(), "kick_count_indicator_type", Integer.class, CounterType.LIFETIME.ordinal()));
    }

    public static void setFirstTimePaired(boolean b) {
        putPreference(GlobalApp.getContext(), "first_time_paired", b);
    }

    public static boolean isFirstTimePaired() {
        // Defaults to false before any pairing has been recorded.
        return (Boolean) getPreference(GlobalApp.getContext(), "first_time_paired", Boolean.class, false);
    }

    public static void setFirstRun(boolean b) {
        putPreference(GlobalApp.getContext(), "first_run", b);
    }

    public static boolean isFirstRun() {
        // The only boolean here that defaults to true, so it reads as first run until
        // setFirstRun(false) is stored.
        return (Boolean) getPreference(GlobalApp.getContext(), "first_run", Boolean.class, true);
    }

    public static void setLastResultPageViewed(String resultTag) {
        putPreference(GlobalApp.getContext(), "last_result_page_viewed", resultTag);
    }

    public static String getLastResultPageViewed() {
        // Falls back to the tag "strike" when no page has been recorded.
        return (String) getPreference(GlobalApp.getContext(), "last_result_page_viewed", String.class, "strike");
    }

    public static void setSessionKicksTotal(int size) {
        // The total defaults to 0 when no session has stored one.
        putPreference(GlobalApp.getContext(), "session_kicks_total", size);
    }

    public static int getSessionKicksTotal() {
        return (Integer) getPreference(GlobalApp.getContext(), "session_kicks_total", Integer.class, 0);
    }

    public static void setNumPlayers(int size) {
        putPreference(GlobalApp.getContext(), "num_players", size);
    }

    public static int getNumPlayers() {
        // Defaults to 1 player, not 0.
        return (Integer) getPreference(GlobalApp.getContext(), "num_players", Integer.class, 1);
    }

    public static void setTrajAngle(int angle) {
        putPreference(GlobalApp.getContext(), "traj_angle", angle);
    }

    public static int getTrajAngle() {
        // Trajectory angle and saved range angle use separate keys, and both default to 0.
        return (Integer) getPreference(GlobalApp.getContext(), "traj_angle", Integer.class, 0);
    }

    public static void setVideoMuted(boolean is) {
        putPreference(GlobalApp.getContext(), "video_muted", is);
    }

    public static boolean isVideoMuted() {
        // Muting and recording both default to false.
        return (Boolean) getPreference(GlobalApp.getContext(), "video_muted", Boolean.class, false);
    }

    public static void setRecordingEnabled(boolean is) {
        putPreference(GlobalApp.getContext(), "recording_enabled", is);
    }

    public static boolean isRecordingEnabled() {
        return (Boolean) getPreference(GlobalApp.getContext(), "recording_enabled", Boolean.class, false);
    }

    public static void setStartedPowerChallenge(boolean is) {
        putPreference(GlobalApp.getContext(), "started_power_challenge", is);
    }

    public static boolean isStartedPowerChallenge() {
        // Returns false until setStartedPowerChallenge(true) is stored.
        return (Boolean) getPreference(GlobalApp.getContext(), "started_power_challenge", Boolean.class, false);
    }

    public static void setLastKickContext(int context) {

        putPreference(GlobalApp.getContext(), "last_kick_context", context);
    }

    public static int getLastKickContext() {

        // Returns 20 when nothing is stored, a value outside the 0 to 8 KickContext codes.
        return (Integer) getPreference(GlobalApp.getContext(), "last_kick_context", Integer.class, 20);
    }

    public static void setViewingTraj(boolean viewingTraj) {

        putPreference(GlobalApp.getContext(), "viewing_traj", viewingTraj);
    }

    public static boolean isViewingTraj() {

        return (Boolean) getPreference(GlobalApp.getContext(), "viewing_traj", Boolean.class, false);
    }

    public static void setSavedRangeAngle(int angle) {

        putPreference(GlobalApp.getContext(), "saved_range_angle", angle);
    }

    public static int getSavedRangeAngle() {

        return (Integer) getPreference(GlobalApp.getContext(), "saved_range_angle", Integer.class, 0);
    }

    public static void setSavedRangeSize(int size) {

        putPreference(GlobalApp.getContext(), "saved_range_size", size);
    }

    public static int getSavedRangeSize() {

        // The default is PowerLevel.Large.index, read when no size has been saved.
        return (Integer) getPreference(GlobalApp.getContext(), "saved_range_size", Integer.class, PowerLevel.Large.index);
    }

    public static void setGetBetterScroll(int id) {

        putPreference(GlobalApp.getContext(), "get_better_scroll", id);
    }

    public static int getGetBetterScroll() {

        // Scroll positions default to 0, both here and for ball mastery.
        return (Integer) getPreference(GlobalApp.getContext(), "get_better_scroll", Integer.class, 0);
    }

    public static void setBallMasteryScroll(int id) {

        putPreference(GlobalApp.getContext(), "ball_mastery_scroll", id);
    }

    public static int getBallMasteryScroll() {

        return (Integer) getPreference(GlobalApp.getContext(), "ball_mastery_scroll", Integer.class, 0);
    }

    public static void setSkipLanguageScreen(boolean is) {

        putPreference(GlobalApp.getContext(), "skip_language_screen", is);
    }

    public static boolean isSkipLanguageScreen() {

        // The skip flag defaults to false, so the language screen is not skipped until the flag is
        // set.
        return (Boolean) getPreference(GlobalApp.getContext(), "skip_language_screen", Boolean.class, false);
    }


}
