package com.lorvidex.internal;

/**
 * Button callbacks of a DialogHandle; subclasses override the ones they need. Some callers name
 * the positive and negative buttons onConfirm and onCancel, which the defaults below call.
 */
public abstract class DialogCallback {

    public void onPositive(DialogHandle dialog) {
        onConfirm(dialog);
    }

    public void onNegative(DialogHandle dialog) {
        onCancel(dialog);
    }

    public void onNeutral(DialogHandle dialog) {
    }

    public void onConfirm(DialogHandle dialog) {
    }

    public void onCancel(DialogHandle dialog) {
    }
}
