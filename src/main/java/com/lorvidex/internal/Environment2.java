package com.lorvidex.internal;

/**
 * 	Internal service environment.
 *
 */

public enum Environment2 {
    /**
     * ServiceEndpoints maps every value other than DEV and STAGING to production URLs.
     */
    STAGING,
    PRODUCTION,
    DEV
}
