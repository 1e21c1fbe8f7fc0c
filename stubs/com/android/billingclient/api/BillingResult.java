// Stand-in for Play Billing's BillingResult (a = response code).
package com.android.billingclient.api;

public final class BillingResult {
    /** Response code; BILLING_UNAVAILABLE (3) unless a test sets another: nothing is paid here. */
    public int a = 3;
}
