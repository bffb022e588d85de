/*
 * setViewPager clears the strip, registers a TabPageChangeListener on the pager and inflates one
 * tab per adapter page. Each tab gets a shared TabClickListener. Those listeners are given this
 * layout and reach its state through the static accessors and scrollToTab. The custom tab view and
 * the even-distribution flag are read only while tabs are built, so they must be set before
 * setViewPager.
 */
package com.lorvidex.smartball.ui.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.internal.SlidingTabStrip;
import com.lorvidex.internal.TabClickListener;
import com.lorvidex.internal.TabColorizer;
import com.lorvidex.internal.TabPageChangeListener;

/**
 * A row of tabs, one per page of a ViewPager, with an indicator under the selected tab that follows
 * the pager as it scrolls. Tapping a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the strip to at least the scroll view's width, which even
        // distribution needs to span the whole row.
        setFillViewport(true);
        // The strip's child at index i is the tab for page i, and both scrollToTab and the
        // selection state rely on that.
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** The layout of each tab, and the id of its title view (0: the tab view is the title). */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // A layout id must be set before setViewPager, because every tab is inflated from it.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabStrip.setCustomColorizer(colorizer);
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so calling this again does not leave extra tabs; with a null
        // pager the row stays empty.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // The marker instance selects the listener's public constructor, which also receives
            // this layout.
            viewPager.addOnPageChangeListener(new TabPageChangeListener(this, new SlidingTabLayout$1()));
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // One listener instance is shared by every tab view.
        TabClickListener tabClickListener = new TabClickListener(this, new SlidingTabLayout$1());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Inflating with the strip as parent but without attaching gives the tab layout
            // params; the tab is added explicitly below.
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            // With text view id 0 the inflated root itself must be a TextView.
            TextView tabTitleView = (TextView) (tabViewTextViewId != 0 ? tabView.findViewById(tabViewTextViewId) : tabView);
            // Width 0 with weight 1 makes every tab take an equal share of the strip's width.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
            // Only the pager's current page is marked selected when the tabs are built.
            tabView.setSelected(i == viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // On attach, the row is scrolled so that the current page's tab is in view.
            scrollToTab(this, viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * These static accessors let the listener types outside this class read its private fields.
     */
    public static SlidingTabStrip getTabStrip(SlidingTabLayout layout) {
        return layout.tabStrip;
    }

    public static ViewPager getViewPager(SlidingTabLayout layout) {
        return layout.viewPager;
    }

    public static ViewPager.OnPageChangeListener getPageChangeListener(SlidingTabLayout layout) {
        return layout.pageChangeListener;
    }

    /** Scrolls the row so that the given tab, moved on by the offset in pixels, is in view. */
    public static void scrollToTab(SlidingTabLayout layout, int tabIndex, int positionOffset) {
        int tabStripChildCount = layout.tabStrip.getChildCount();
        // An empty strip or an index outside it is ignored. For example, index 3 with three tabs
        // does nothing.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = layout.tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // This puts the tab's left edge plus the offset at the row's scroll position. For
            // example, a tab at left 240 with offset 30 scrolls to x 270.
            layout.scrollTo(selectedChild.getLeft() + positionOffset, 0);
        }
    }
}
