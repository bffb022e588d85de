package com.lorvidex.internal;

/** Indicates what list type the dialog is using for its list. */
enum ListType {
    REGULAR,
    SINGLE,
    MULTI;

    /**
     * Maps each list type to its row layout. Unknown values throw IllegalArgumentException, and a
     * null type throws NullPointerException at the switch.
     */
    public static int getLayoutForType(ListType type) {
        switch (type) {
            case REGULAR:
                return LayoutIds.md_listitem;
            case SINGLE:
                return LayoutIds.md_listitem_singlechoice;
            case MULTI:
                return LayoutIds.md_listitem_multichoice;
            default:
                throw new IllegalArgumentException("Not a valid list type");
        }
    }
}
