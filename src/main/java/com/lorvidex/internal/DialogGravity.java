package com.lorvidex.internal;

/** Used to set gravity for dialogs. */
public enum DialogGravity {
    /**
     * DialogBuilder defaults title and content to START and buttons to END.
     */
    START,
    CENTER,
    END
}
