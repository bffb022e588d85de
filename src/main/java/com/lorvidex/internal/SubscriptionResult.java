/*
 * Reply of a subscription call, with error strings and status read through the adapters bound to
 * those fields.
 */
package com.lorvidex.internal;

import java.util.ArrayList;

/**
 * Result of a subscription request.
 *
 */
public class SubscriptionResult {

    private String code = "";
    private String message = "";

    @TypeAdapterBinding(adapter = StringListAdapter.class)
    private ArrayList<String> errors;

    @TypeAdapterBinding(adapter = SubscriptionStatusAdapter.class)
    private SubscriptionStatus status;

    /**
     * Starts with an empty error list and UNKNOWN status.
     */
    public SubscriptionResult() {
        this.errors = new ArrayList<String>();
        this.status = SubscriptionStatus.UNKNOWN;
    }
}
