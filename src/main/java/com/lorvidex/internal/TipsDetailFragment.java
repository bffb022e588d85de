/*
 * Shows one numbered tip from a layout chosen through the fragment's arguments, adjusted for
 * left-footed players. onCreateView reads a title resource, a layout resource and a tip number,
 * inflates the layout, and fills the matching heading with a number prefix and a title-cased
 * string. For left-footed players it then walks every view in the layout: tagged images get the
 * drawable named by their tag, and untagged images are mirrored. toTitleCase and getDrawableId are
 * public static helpers.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.smartball.R;

import java.util.ArrayList;
import java.util.List;

public class TipsDetailFragment extends MainFragment {
    private String mTitle = "Help fragment";
    private int mXml;
    private int tipNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // All three values are read only when fragmentTitle is present; otherwise mTitle keeps its
        // default string and mXml and tipNumber stay 0.
        if ((args != null) && (args.containsKey("fragmentTitle"))) {
            mTitle = getResources().getString(args.getInt("fragmentTitle"));
            mXml = args.getInt("fragmentXml");
            tipNumber = args.getInt("tipNumber");
        }
        rootView = inflater.inflate(mXml, null);

        // Only 1 and 2 pick their own headings; any other value, including the default 0, falls to
        // the third heading. findViewById returns null when the chosen heading id is absent from
        // the inflated layout.
        if (tipNumber == 1) {
            TextView tipTitle = (TextView) rootView.findViewById(R.id.ballstriking_title_1);
            tipTitle.setText("1. " + toTitleCase(getString(R.string.get_better_bs_title_1)));
        } else if (tipNumber == 2) {
            TextView tipTitle = (TextView) rootView.findViewById(R.id.ballstriking_title_2);
            tipTitle.setText("2. " + toTitleCase(getString(R.string.get_better_bs_title_2)));
        } else {
            TextView tipTitle = (TextView) rootView.findViewById(R.id.ballstriking_title_3);
            tipTitle.setText("3. " + toTitleCase(getString(R.string.get_better_bs_title_3)));
        }

        List<View> viewList = collectViews(rootView);

        // For left-footed players, tagged images are swapped for their named drawable, others are mirrored
        if (SessionPrefs.getFootType(getActivity()) == Foot.LEFT) {
            for (int i = 0; i < viewList.size(); i++) {
                View view = viewList.get(i);
                if (view instanceof ImageView) {
                    // The tag text is used as a drawable name and resolved at runtime by
                    // getDrawableId.
                    if (view.getTag() != null) {
                        ((ImageView) view).setImageResource(getDrawableId(getActivity().getApplicationContext(), view.getTag().toString()));
                        ((ImageView) view).setAdjustViewBounds(true);

                    } else {
                        // A scale of -1 mirrors the image horizontally around the view's pivot,
                        // which is its centre by default, without swapping the drawable.
                        view.setScaleX(-1f);
                    }
                }
            }
        }
        return rootView;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Lowercases the whole string with the default locale, then uppercases the first letter after
     * the start, whitespace, '.' or an apostrophe. Digits are not letters and do not end a word,
     * so "1st place" becomes "1St Place" and "don't" becomes "Don'T".
     */
    public static String toTitleCase(String text) {
        char[] arr = text.toLowerCase().toCharArray();

        boolean found = false;

        for (int i = 0; i < arr.length; i++) {
            // capitalize the first letter of each word
            if (!found && Character.isLetter(arr[i])) {
                arr[i] = Character.toUpperCase(arr[i]);
                found = true;
                // whitespace, '.' or '\'' starts a new word
            } else if (Character.isWhitespace(arr[i]) || arr[i] == '.' || arr[i] == '\'') {
                found = false;
            }
        }
        return String.valueOf(arr);
    }

    // Breadth-first list of the view and all its descendants
    private List<View> collectViews(View rootView) {
        List<View> result = new ArrayList<>();
        List<View> tc = new ArrayList<>();

        tc.add(rootView);

        while (!tc.isEmpty()) {
            // Removing from the head of the list processes views in the order they were queued, so
            // every parent appears in the result before its children.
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
        // Returns 0 when no drawable with that name exists in the app's package.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

}
