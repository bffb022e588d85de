package com.lorvidex.smartball.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.internal.ChallengeListFragment;
import com.lorvidex.internal.CounterType;
import com.lorvidex.internal.DemoModeFragment;
import com.lorvidex.internal.FragmentHostActivity;
import com.lorvidex.internal.GetBetterFragment;
import com.lorvidex.internal.HelpFragment;
import com.lorvidex.internal.KickItFragment;
import com.lorvidex.internal.LocalBinder;
import com.lorvidex.internal.MainFragment;
import com.lorvidex.internal.RecordBookManager;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.RecordBookFragment;
import com.lorvidex.internal.SettingsFragment;
import com.lorvidex.smartball.R;
import com.lorvidex.smartball.provider.bluetooth.BallConnectionService;

import java.util.Calendar;

/** The main screen: toolbar, navigation drawer and the fragment container of every top-level screen. */
public class MainActivity extends FragmentHostActivity {

    /** Drawer entries, in the order of their titles in the drawer list. */
    private static final int[] DRAWER_TITLES = {R.string.kick_it, R.string.get_better, R.string.challenges,
            R.string.record_book, R.string.settings, R.string.help, R.string.demo_mode};

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private View.OnClickListener navigationListener;
    private boolean navigationEnabled = true;
    private BallConnectionService ballConnectionService;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ballConnectionService = (BallConnectionService) ((LocalBinder) binder).getService();
            // Settings restored with the activity (e.g. by restart) opened before the service was bound.
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (shown instanceof SettingsFragment) {
                ((SettingsFragment) shown).setBallService(ballConnectionService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ballConnectionService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        String[] titles = new String[DRAWER_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(DRAWER_TITLES[i]);
        }
        ListView drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_item, titles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                showTopLevel(position);
            }
        });

        bindService(new Intent(this, BallConnectionService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        if (savedInstanceState == null) {
            showFragment(KickItFragment.newInstance(), false);
            askForPermissions();
        }
    }

    /**
     * Asks for the declared runtime permissions this API level needs, unless all are granted:
     * scanning for the ball needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT from API 31 and location
     * before; kicks with video need the camera.
     */
    private void askForPermissions() {
        String[] needed = Build.VERSION.SDK_INT >= 31
                ? new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA}
                : new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, needed, 0);
                return;
            }
        }
    }

    /** Shows the drawer entry at the given position as the new top-level screen. */
    void showTopLevel(int position) {
        Fragment fragment;
        switch (DRAWER_TITLES[position]) {
            case R.string.get_better:
                fragment = GetBetterFragment.newInstance();
                break;
            case R.string.challenges:
                fragment = ChallengeListFragment.newInstance();
                break;
            case R.string.record_book:
                fragment = RecordBookFragment.newInstance();
                break;
            case R.string.settings:
                fragment = SettingsFragment.newInstance();
                break;
            case R.string.help:
                fragment = HelpFragment.newInstance();
                break;
            case R.string.demo_mode:
                fragment = DemoModeFragment.newInstance();
                break;
            default:
                fragment = KickItFragment.newInstance();
                break;
        }
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(fragment, false);
    }

    /** Adds a fragment over the current one, keeping the current one alive underneath. */
    public void addFragment(Fragment fragment, boolean navigate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (navigate) {
            transaction.addToBackStack(null);
        }
        transaction.add(R.id.fragment_container, fragment, null);
        transaction.commit();
    }

    /** Returns to the Kick It screen, the default one. */
    public void showKickScreen() {
        showTopLevel(0);
    }

    /** The results screen's continue button: back to the screen that kicked. */
    public void onResultsButtonClicked() {
        getSupportFragmentManager().popBackStack();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public BallConnectionService getBallConnectionService() {
        return ballConnectionService;
    }

    /**
     * Counts the kicks of the chosen kick counter on a worker thread (the record book refuses the
     * UI thread), stores the count and shows it in the given view, if any, on the UI thread.
     */
    public void updateKickIndicator(final TextView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CounterType type = SessionPrefs.getKickCountIndicatorType();
                long since = counterStart(type);
                final int count = since == -1 ? 0 : RecordBookManager.getKicksSince(MainActivity.this, since, type).size();
                SessionPrefs.setKickCountIndicator(count);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setText("" + count);
                        }
                    }
                });
            }
        }).start();
    }

    /** Start of the counter's period: midnight today, Monday, the 1st, ever, or the session start (-1: none). */
    private static long counterStart(CounterType type) {
        if (type == CounterType.LIFETIME) {
            return 0;
        } else if (type == CounterType.CUSTOM) {
            return SessionPrefs.getSessionCounterTime();
        }
        Calendar start = Calendar.getInstance();
        if (type == CounterType.WEEK) {
            start.setFirstDayOfWeek(Calendar.MONDAY);
            start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else if (type == CounterType.MONTH) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        }
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }

    /** Demo mode switched on or off: kicks, counts and menus now come from the other set of kicks. */
    public void onDemoModeEnabled() {
        supportInvalidateOptionsMenu();
    }

    public void onDemoModeDisabled() {
        supportInvalidateOptionsMenu();
    }

    /** Recreates the activity, e.g. after the language has changed. */
    public void restart() {
        recreate();
    }

    /** Locks the drawer; the toolbar's navigation button then goes to the listener set below. */
    public void disableNavigation() {
        navigationEnabled = false;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    public void enableNavigation() {
        navigationEnabled = true;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle.setDrawerIndicatorEnabled(true);
    }

    public void setNavigationListener(View.OnClickListener listener) {
        navigationListener = listener;
        drawerToggle.setToolbarNavigationClickListener(listener);
    }

    public void resetNavigationListener() {
        navigationListener = null;
        drawerToggle.setToolbarNavigationClickListener(null);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(findViewById(R.id.left_drawer))) {
            drawerLayout.closeDrawers();
            return;
        }
        if (!navigationEnabled && navigationListener != null) {
            navigationListener.onClick(toolbar);
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The screen may take Back itself, e.g. to cancel an armed kick.
        if (current instanceof MainFragment && ((MainFragment) current).showsBackButton()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        if (!(current instanceof KickItFragment)) {
            showKickScreen();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
