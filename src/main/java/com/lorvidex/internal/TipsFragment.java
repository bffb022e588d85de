/*
 * Hosts three expandable tip sections in a scroll view and remembers which one was last touched.
 * Other code can then scroll to it through the static scrollToSelectedTip. The scroll view and tip
 * views are kept in static fields pointing at the most recently created instance's view.
 * onDestroyView clears them only if they still belong to this instance. onTouch records the
 * selection without consuming the event, and onCreateView applies the same left-foot image swap or
 * mirroring as the tip detail screen, limited to the scroll view's subtree.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.getbetter.ExpandableLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TipsFragment extends MainFragment implements View.OnTouchListener {
    String mTitle = "Tips Fragment";
    int mXML;
    /**
     * Static view references allow scrollToSelectedTip to be called without an instance; they
     * point at the most recently created view until that view is destroyed.
     */
    static ScrollView tipsScrollView;
    static ExpandableLinearLayout tipOne;
    static ExpandableLinearLayout tipTwo;
    static ExpandableLinearLayout tipThree;

    /**
     * 0 means no tip selected, and scrollToSelectedTip then does nothing. Being static, the value
     * survives across instances until a later touch changes it.
     */
    public static int selectedTip = 0;
    int kickContextId = 0;
    KickContext kickContext;

    public TipsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if ((args != null) && (args.containsKey("fragmentTitle"))) {
            // Unlike the detail screen, the title argument here is a ready string, not a resource
            // id.
            mTitle = args.getString("fragmentTitle");
            mXML = args.getInt("fragmentXml");
            // Defaults to 0 when the kickContext key is absent.
            kickContextId = args.getInt("kickContext", 0);
            kickContext = KickContext.fromCode(kickContextId);
        }
        rootView = inflater.inflate(mXML, null);
        tipsScrollView = (ScrollView) rootView.findViewById(R.id.tips_scroll_view);
        tipOne = (ExpandableLinearLayout) findView(R.id.get_better_tip_1);
        tipOne.setOnTouchListener(this);
        tipTwo = (ExpandableLinearLayout) findView(R.id.get_better_tip_2);
        tipTwo.setOnTouchListener(this);
        tipThree = (ExpandableLinearLayout) findView(R.id.get_better_tip_3);
        tipThree.setOnTouchListener(this);

        // Only the scroll view and its descendants are walked, so images outside the scroll view
        // are left unchanged.
        List<View> viewList = collectViews(tipsScrollView);

        // For left-footed players, tagged images are swapped for their named drawable, others are mirrored
        if (SessionPrefs.getFootType(getActivity()) == Foot.LEFT) {
            for (int i = 0; i < viewList.size(); i++) {
                View view = viewList.get(i);
                if (view instanceof ImageView) {
                    if (view.getTag() != null) {
                        ((ImageView) view).setImageResource(getDrawableId(getActivity().getApplicationContext(), view.getTag().toString()));
                        ((ImageView) view).setAdjustViewBounds(true);

                    } else {
                        view.setScaleX(-1f);
                    }
                }
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The identity check stops an older instance destroyed after a newer one was created from
        // clearing the newer instance's static views.
        if (rootView != null && tipsScrollView != null
                && rootView.findViewById(R.id.tips_scroll_view) == tipsScrollView) {
            tipsScrollView = null;
            tipOne = null;
            tipTwo = null;
            tipThree = null;
        }
        super.onDestroyView();
    }

    @Override
    public String getTitle() {


        return mTitle;
    }

    public static void scrollToSelectedTip() {
        // Must be called only while a TipsFragment view exists, since the static views are null
        // after onDestroyView. Posting lets layout finish so the tips have their positions. getY
        // is relative to each tip's parent, so it matches a scroll offset when that parent is the
        // scroll view's content.
        tipsScrollView.post(new Runnable() {
            public void run() {
                if (selectedTip == 1) {
                    tipsScrollView.smoothScrollTo(0, (int) tipOne.getY());
                } else if (selectedTip == 2) {
                    tipsScrollView.smoothScrollTo(0, (int) tipTwo.getY());
                } else if (selectedTip == 3) {
                    tipsScrollView.smoothScrollTo(0, (int) tipThree.getY());
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {
            case R.id.get_better_tip_1:
                selectedTip = 1;
                break;
            case R.id.get_better_tip_2:
                selectedTip = 2;
                break;
            case R.id.get_better_tip_3:
                selectedTip = 3;
                break;
        }
        // Returning false leaves the touch to the view's own handling, so recording the selection
        // does not block what the touch normally does.
        return false;
    }

    // Breadth-first list of the view and all its descendants
    private List<View> collectViews(View rootView) {
        List<View> result = new ArrayList<>();
        List<View> tc = new ArrayList<>();

        tc.add(rootView);

        while (!tc.isEmpty()) {
            View view = tc.remove(0);
            result.add(view);

            if (view instanceof ViewGroup) {
                View child;
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0, n = vg.getChildCount(); i < n; i++) {
                    child = vg.getChildAt(i);
                    tc.add(child);
                }
            }
        }

        return result;
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
