/*
 * Shared base for billing managers: holds the ProductStore and two counters of queries still
 * waiting for their result. Subclasses raise a counter before each request and lower it in the
 * result handlers, so a new round is refused while one is open.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import util.Logger;

public abstract class BaseBillingManager implements BillingActions {
    protected final ProductStore productStore;
    private final Set<Purchase> purchases = new HashSet<>();
    protected final AtomicInteger productQueryCount = new AtomicInteger(0);
    protected final AtomicInteger purchaseQueryCount = new AtomicInteger(0);

    public BaseBillingManager(ProductStore productStore) {
        this.productStore = productStore;
    }

    /**
     * 已购查询结束时调用：递减进行中计数，失败时通知 ProductStore。
     */
    protected void handleErrorCode(int responseCode) {
        // Decrement only above zero, so a call with no open query, such as the empty-list path
        // with code 1, cannot drive the count negative.
        if (purchaseQueryCount.get() > 0) {
            purchaseQueryCount.decrementAndGet();
        }
        // Any non-zero code makes the store settle products that are still in the unknown state.
        if (responseCode != 0) {
            productStore.onPurchaseFailed();
        }
        if (Logger.enabled) {
            String msg = "Succeed to get Purchase";
            switch (responseCode) {
                case 1:
                    msg = "Product ids is empty for Purchase";
                    break;
                case 2:
                    msg = "Client does not support Purchase";
                    break;
                case 3:
                    msg = "Found null or empty Purchase";
                    break;
                case 5:
                    msg = "Other error to request Purchase";
                    break;
            }
            Log.e("BillingManager", msg);
        }
    }
}
