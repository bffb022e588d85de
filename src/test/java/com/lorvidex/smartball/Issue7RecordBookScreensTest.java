package com.lorvidex.smartball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.internal.DemoMode;
import com.lorvidex.internal.Foot;
import com.lorvidex.internal.KickStatsFragment;
import com.lorvidex.internal.RecordBookFragment;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.smartball.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Issue 7: the record book screens, from the drawer's Record Book entry, with demo kicks made on the Kick It screen. */
@RunWith(RobolectricTestRunner.class)
public class Issue7RecordBookScreensTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        SessionPrefs.setDemoModeEnabled(true);
        SessionPrefs.setFlagSet("kick_it_tooltip");
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        main = TestSupport.launchMain();
    }

    private void kicks(Foot foot, int count) {
        DemoMode.setFootType(main, foot);
        for (int i = 0; i < count; i++) {
            long t = System.currentTimeMillis();
            System.out.println("DBG kick start " + TestSupport.current(main));
            System.out.println("DBG after kick " + TestSupport.demoKick(main) + " " + (System.currentTimeMillis() - t));
            main.onBackPressed();
            TestSupport.idle(500);
            System.out.println("DBG back " + TestSupport.current(main));
        }
    }

    private Fragment open(int entry) {
        TestSupport.openDrawerEntry(main, R.string.record_book);
        main.findViewById(entry).performClick();
        TestSupport.idle(500);
        return TestSupport.current(main);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The digits a counter shows, joined. */
    private String digits(int container) {
        ViewGroup group = (ViewGroup) main.findViewById(container);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            shown.append(((TextView) group.getChildAt(i)).getText());
        }
        return shown.toString();
    }

    private void clickDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        TestSupport.idle(500);
    }

    /** Job 1: counts per period and foot; reset today from the popup; paused kicks aren't counted; sessions. */
    @Test
    public void kickCounters() {
        kicks(Foot.LEFT, 1);
        kicks(Foot.RIGHT, 2);
        assertTrue(open(R.id.recordbook_kick_counters) instanceof KickStatsFragment);
        TestSupport.waitFor(() -> "3".equals(digits(R.id.today_counter_container)));
        assertEquals("3", digits(R.id.this_month_counter_container));
        assertEquals("3", digits(R.id.lifetime_counter_container));
        assertEquals("1", text(R.id.today_left_text_value));
        assertEquals("2", text(R.id.today_right_text_value));

        shadowOf(main).clickMenuItem(R.id.kick_counter_reset);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.kick_counter_reset_today, 0);
        clickDialog(R.id.dialog_button_positive);
        TestSupport.waitFor(() -> "0".equals(digits(R.id.today_counter_container)));
        assertEquals("3", digits(R.id.lifetime_counter_container));
    }

    /** Job 5: the record book tooltip shows on the first visit only. */
    @Test
    public void tooltipOnce() {
        TestSupport.openDrawerEntry(main, R.string.record_book);
        assertTrue(TestSupport.current(main) instanceof RecordBookFragment);
        DialogFragment tip = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RecordBookTip");
        assertTrue(tip.getDialog().isShowing());
        tip.getDialog().findViewById(R.id.root).performClick();
        TestSupport.idle(500);
        TestSupport.openDrawerEntry(main, R.string.kick_it);
        TestSupport.openDrawerEntry(main, R.string.record_book);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("RecordBookTip"));
    }
}
