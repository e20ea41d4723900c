// Stand-in for Google Play Billing's BillingClientStateListener (not served).
package com.android.billingclient.api;

public interface h_2 {

    /** onBillingSetupFinished */
    default void a(int responseCode) {
    }
}
