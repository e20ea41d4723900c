// Stand-in for Google Play Billing's BillingClient (not served). It connects at once, answers
// product queries with the app's two products and every purchase query with the purchases a test
// recorded through recordPurchase (none by default); a launched purchase flow never completes.
// Like the real client, query answers arrive later on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class a_2 {

    public interface ProductDetailsListener {
        void onProductDetailsResponse(int responseCode, List<g_2> details);
    }

    public interface PurchasesListener {
        void onQueryPurchasesResponse(int responseCode, List<Purchase> purchases);
    }

    private static final Set<String> recordedPurchases = new LinkedHashSet<>();
    private static d_2 lastFlow;
    private final c_2 purchasesUpdatedListener;
    private boolean ready;

    public a_2(c_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * For tests only: makes later purchase queries report the product as bought.
     */
    public static void recordPurchase(String productId) {
        recordedPurchases.add(productId);
    }

    /**
     * For tests only: the parameters of the last purchase flow launched, or null.
     */
    public static d_2 getLastFlow() {
        return lastFlow;
    }

    /** startConnection */
    public void a(h_2 listener) {
        ready = true;
        listener.a(0);
    }

    /** isReady */
    public boolean b() {
        return ready;
    }

    /** launchBillingFlow: shows nothing and does not complete. */
    public int c(Activity activity, d_2 params) {
        lastFlow = params;
        return 0;
    }

    /** queryProductDetailsAsync */
    public void d(i_2 params, ProductDetailsListener listener) {
        List<g_2> details = new ArrayList<>();
        for (i_2.b_2 product : params.products) {
            if ("applockeras_subs_month".equals(product.productId) && "subs".equals(product.productType)) {
                details.add(new g_2(product.productId, "Monthly VIP", "Remove ads, monthly subscription", null,
                        Collections.singletonList(new g_2.c_2("monthly", "offer_token_monthly",
                                new g_2.a_2(2990000L, "$2.99", "USD")))));
            } else if ("applockeras_lifetime_vip".equals(product.productId) && "inapp".equals(product.productType)) {
                details.add(new g_2(product.productId, "Lifetime VIP", "Remove ads forever",
                        new g_2.a_2(4990000L, "$4.99", "USD"), null));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onProductDetailsResponse(0, details));
    }

    /** queryPurchasesAsync */
    public void e(j_2 params, PurchasesListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (String productId : recordedPurchases) {
            purchases.add(new Purchase(productId, "token_" + productId));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onQueryPurchasesResponse(0, purchases));
    }
}
