/*
 * The constructor builds the whole view tree once from the builder's fields. Later clicks go
 * through onButtonClick and onItemClick, which read the builder again and write its selectedIndex,
 * so the builder holds the dialog's live selection state. Only the positive and negative buttons
 * are wired, and the callback decides what else happens.
 */
package com.lorvidex.internal;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvidex.smartball.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog a DialogBuilder builds on the dialog_base_material layout: the title, then the
 * custom view, item list or message in the scroll area, then the buttons that were given text.
 * A button calls the builder's callback and, with autoDismiss, closes the dialog. In a single
 * choice list a tap selects the row and the positive button reports the selection.
 */
public class DialogHandle extends Dialog {

    final DialogBuilder builder;
    final ListType listType;
    final List<Integer> selectedList = new ArrayList<Integer>();
    /**
     * White on the dark theme, otherwise the Black_Light colour. It is used as the message text
     * colour.
     */
    final int fallbackColor;
    private LinearLayout itemsView;
    private ItemAdapter adapter;

    DialogHandle(DialogBuilder builder) {
        super(builder.context, builder.theme == DialogTheme.DARK
                ? R.style.Base_Theme_AppCompat_Dialog : R.style.Base_Theme_AppCompat_Light_Dialog);
        this.builder = builder;
        // This must come before setContentView, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base_material);
        fallbackColor = builder.theme == DialogTheme.DARK
                ? Color.WHITE : getContext().getResources().getColor(R.color.Black_Light);
        // The list is single choice exactly when a singleChoiceCallback was given. In a regular
        // list a tap can only close the dialog.
        listType = builder.singleChoiceCallback != null ? ListType.SINGLE : ListType.REGULAR;

        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        if (builder.title != null) {
            titleView.setText(builder.title);
            // The icon is shown at the start of the title only when there is a title. With no
            // title the icon is not shown either.
            titleView.setCompoundDrawablesWithIntrinsicBounds(builder.icon, null, null, null);
        } else {
            titleView.setVisibility(View.GONE);
        }

        ScrollView scrollView = (ScrollView) findViewById(R.id.dialog_scrollview);
        // A ScrollView takes one direct child, so the layout's children are cleared first and the
        // addView calls below don't throw IllegalStateException.
        scrollView.removeAllViews();
        // Precedence is custom view, then items, then content. Only the first one present is
        // shown.
        if (builder.customView != null) {
            scrollView.addView(builder.customView);
        } else if (builder.items != null) {
            itemsView = new LinearLayout(getContext());
            itemsView.setOrientation(LinearLayout.VERTICAL);
            // Every row is built here and kept in itemsView, with no recycling. Single-choice
            // refreshes rebind these same row views.
            adapter = new ItemAdapter(this, getContext(), ListType.getLayoutForType(listType), R.id.title, builder.items);
            for (int i = 0; i < builder.items.length; i++) {
                View row = adapter.getView(i, null, itemsView);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is taken from the row's place in itemsView at click time. It
                        // matches the item index because rows are added in item order.
                        onItemClick(itemsView.indexOfChild(v));
                    }
                });
                itemsView.addView(row);
            }
            scrollView.addView(itemsView);
        } else if (builder.content != null) {
            TextView messageView = new TextView(getContext());
            messageView.setText(builder.content);
            messageView.setTextColor(fallbackColor);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            messageView.setLineSpacing(0, builder.lineSpacing);
            // CENTER becomes CENTER_HORIZONTAL and END stays END. Any other value, null included,
            // gives START.
            messageView.setGravity(builder.contentGravity == DialogGravity.CENTER ? Gravity.CENTER_HORIZONTAL
                    : builder.contentGravity == DialogGravity.END ? Gravity.END : Gravity.START);
            scrollView.addView(messageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            scrollView.setVisibility(View.GONE);
        }

        setupButton((Button) findViewById(R.id.dialog_button_positive), builder.positiveText, DialogAction.POSITIVE);
        // No neutral button is set up here, so onNeutral is never reached through this class.
        setupButton((Button) findViewById(R.id.dialog_button_negative), builder.negativeText, DialogAction.NEGATIVE);
    }

    private void setupButton(Button button, CharSequence text, final DialogAction action) {
        // Only null hides the button. An empty string still shows a blank button.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setTextColor(builder.accentColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(action);
            }
        });
    }

    void onButtonClick(DialogAction action) {
        // The selection is reported before onPositive runs. Example: with items {"A","B"} and a
        // tap on B, selectedIndex is 1, and positive calls onItemSelected(this, row 1, 1, "B").
        // Nothing is reported on negative or while selectedIndex is below 0.
        if (action == DialogAction.POSITIVE && listType == ListType.SINGLE && builder.selectedIndex >= 0) {
            builder.singleChoiceCallback.onItemSelected(this, itemsView.getChildAt(builder.selectedIndex),
                    builder.selectedIndex, builder.items[builder.selectedIndex]);
        }
        if (builder.callback != null) {
            // Any action other than POSITIVE goes to onNegative.
            if (action == DialogAction.POSITIVE) {
                builder.callback.onPositive(this);
            } else {
                builder.callback.onNegative(this);
            }
        }
        // Dismissing comes last, so the callbacks run while the dialog is still showing.
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    void onItemClick(int position) {
        if (listType == ListType.SINGLE) {
            builder.selectedIndex = position;
            // The adapter sets each row's check again when handed the row to reuse.
            for (int i = 0; i < itemsView.getChildCount(); i++) {
                adapter.getView(i, itemsView.getChildAt(i), itemsView);
            }
        } else if (builder.autoDismiss) {
            dismiss();
        }
    }

    void applyTypeface(TextView view, Typeface typeface) {
        // A null typeface leaves the view's current typeface unchanged.
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }
}
