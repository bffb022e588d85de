/*
 * Subscription outcomes; UNKNOWN stands for any status code the adapter does not recognize.
 */
package com.lorvidex.internal;

/**
 * Status of subscription
 *
 */

public enum SubscriptionStatus  {
    OK, NEW_NEWSLETTER, SAME_NEWSLETTER, NO_NEWSLETTER, MOBILE_EXISTS, UNKNOWN
}
