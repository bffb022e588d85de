/*
 * Callback contract reporting either the exception from a failed subscription creation or the
 * result of a successful one.
 */
package com.lorvidex.smartball.ui.setup;

import com.lorvidex.internal.SubscriptionResult;

/**
 * Listens to the subscription creation callbacks.
 */
public interface AdidasRegistrationListener {
    public void onCreateSubscriptionActionError(Exception e);
    public void onCreateSubscriptionActionSuccess(SubscriptionResult result);
}
