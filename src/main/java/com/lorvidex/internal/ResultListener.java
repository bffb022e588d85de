/*
 * Receives a master data response or the RequestException that replaced it.
 */
package com.lorvidex.internal;

/**
 * Base result listener.
 *
 */
public interface ResultListener {
    public void onSuccess(ApplicationListResponse listResponse);
    public void onError(RequestException exception);
}
