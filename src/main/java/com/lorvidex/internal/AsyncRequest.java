/*
 * Base for background requests: subclasses do the blocking work in call, and execute hands it to a
 * new CallbackTask that reports to the owner's annotated handlers.
 */
package com.lorvidex.internal;

import android.os.AsyncTask;

import java.io.IOException;

/**
 *  Defines an async request to be sent.
 */
public abstract class AsyncRequest<Result> {

	private CallbackTask<Result> task;
    private Object owner;

	public void execute()
	{
		// The owner is captured here, so setOwner must be called before execute.
		task = new CallbackTask<Result>(this, owner);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

    public AsyncRequest<Result> setOwner(Object owner){
        this.owner = owner;
        return this;
    }

	public abstract Result call()
            throws RequestException,
            MandatoryFieldException,
            UnsupportedFormatException,
            BadFormatException,
            IOException;
}
