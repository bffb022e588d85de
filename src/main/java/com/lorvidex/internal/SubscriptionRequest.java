/*
 * Background request that creates a subscription through a fresh AccountService for the stored
 * environment; CallbackTask matches the owner's handlers against this class.
 */
package com.lorvidex.internal;

import java.io.IOException;

/**	
 *  Asynchronous request to create a Subscription for a known account.
 *
 */

public class SubscriptionRequest extends AsyncRequest<Object> {

    private SubscriptionModel model;
    private String clientId;
    private Environment2 environment;

    @Override
    public Object call()
            throws RequestException, MandatoryFieldException, UnsupportedFormatException, BadFormatException, IOException {
        // Runs on the worker thread; validation and network exceptions thrown here reach the
        // owner's OnError handlers through CallbackTask, and a result reaches the OnSuccess
        // handler.
        return fetchResponse();
    }

	public SubscriptionRequest(SubscriptionModel model, String clientId, Environment2 environment)
	{
		this.model = model;
		this.clientId = clientId;
		this.environment = environment;
	}

    public SubscriptionResult fetchResponse()
            throws RequestException, MandatoryFieldException, UnsupportedFormatException, BadFormatException, IOException {
        return new AccountService(environment).createSubscription(clientId, model);
    }
}
