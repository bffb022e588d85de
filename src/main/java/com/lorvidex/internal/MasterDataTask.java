/*
 * Loads master data in the background and reports it to a weakly held ResultListener on the main
 * thread. fetch stores the parsed response in a field and returns any exception, and deliverResult
 * reads that field afterwards; AsyncTask makes background results visible to onPostExecute.
 */
package com.lorvidex.internal;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * AsyncTask for loading master data information.
 *
 */

public class MasterDataTask extends AsyncTask {
    private MasterDataService service;
    private CountryCriteria request;
    private WeakReference<ResultListener> listener;
    private ApplicationListResponse result;
    private String clientId;

    public MasterDataTask(MasterDataService service, CountryCriteria request, ResultListener listener, String clientId){
        this.request = request;
        this.service = service;
        this.clientId = clientId;
        this.listener = new WeakReference<ResultListener>(listener);
    }

    protected Exception fetch(Void... params) {

        Exception exception = null;

        try {
            String accountDataJson = service.lookUp(request, clientId);
            // The result is created only after lookUp succeeds, so on a network failure it stays
            // unset and onError is called instead.
            result = new ApplicationListResponse();
            result.parse(accountDataJson);

        } catch (Exception e) {
            exception = e;
        }

        return exception;
    }

    protected void deliverResult(Exception exception) {

        ResultListener listener = this.listener.get();

        // If the listener has been collected, the result is dropped.
        if(listener != null){

            if(exception == null) {
                listener.onSuccess(result);
            } else {
                // Only an exact RequestException is passed through; subclasses and other
                // exceptions are wrapped in a new RequestException.
                if(exception.getClass() == RequestException.class){
                    listener.onError((RequestException) exception);
                }else {
                    listener.onError(new RequestException(exception));
                }
            }
        }

        super.onPostExecute(exception);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetch();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Exception) result);
    }
}
