package com.lorvidex.smartball.ui.getbetter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A tip: its first child (the title) always shows, the other children show only while expanded.
 * A tap toggles it; it starts collapsed.
 */
public class ExpandableLinearLayout extends LinearLayout implements View.OnClickListener {

    private boolean expanded;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showChildren();
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        showChildren();
    }

    private void showChildren() {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
        }
    }
}
