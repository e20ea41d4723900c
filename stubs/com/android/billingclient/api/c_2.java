// Stand-in for Google Play Billing's PurchasesUpdatedListener (not served).
package com.android.billingclient.api;

import java.util.List;

public interface c_2 {

    /** onPurchasesUpdated */
    default void a(int responseCode, List<Purchase> purchases) {
    }
}
