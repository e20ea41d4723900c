/*
 * Carries one purchase query's product ids. When the answer comes, it records a token or null for
 * each id in the store, then closes the query through handleErrorCode.
 */
package app.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;

import java.util.List;

public final class PurchaseQuery implements a_2.PurchasesListener {
    public final GooglePlayBillingManager manager;
    public final List productIds;

    public PurchaseQuery(GooglePlayBillingManager manager, List productIds) {
        this.manager = manager;
        this.productIds = productIds;
    }

    /**
     * Records, for each queried product, whether the answer holds a purchase of it.
     */
    @Override
    public void onQueryPurchasesResponse(int responseCode, List<Purchase> purchases) {
        // On a non-zero code no id is recorded; handleErrorCode then runs the store's failure
        // path.
        if (responseCode == 0) {
            for (Object productId : productIds) {
                String token = null;
                for (Purchase purchase : purchases) {
                    // If several purchases include the id, the last one's token is kept.
                    if (purchase.getProducts().contains(productId)) {
                        token = purchase.getPurchaseToken();
                    }
                }
                manager.productStore.onPurchaseResult((String) productId, token);
            }
        }
        manager.handleErrorCode(responseCode);
    }
}
