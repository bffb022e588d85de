/*
 * Names the three ways a dialog list can behave and maps each to its row layout resource: plain,
 * single-choice or multi-choice.
 */
package com.lorvidex.internal;

import com.lorvidex.smartball.R;

/** Indicates what list type the dialog is using for its list. */
enum ListType {
    REGULAR,
    SINGLE,
    MULTI;

    public static int getLayoutForType(ListType type) {
        switch (type) {
            case REGULAR:
                return R.layout.md_listitem;
            case SINGLE:
                return R.layout.md_listitem_singlechoice;
            case MULTI:
                return R.layout.md_listitem_multichoice;
            default:
                throw new IllegalArgumentException("Not a valid list type");
        }
    }
}
