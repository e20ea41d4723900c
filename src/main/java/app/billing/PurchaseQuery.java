package app.billing;

import java.util.List;

/**
 * Keeps the list exactly as passed. It is not copied.
 */
public final class PurchaseQuery {
    public final GooglePlayBillingManager manager;
    public final List productIds;

    public PurchaseQuery(GooglePlayBillingManager manager, List productIds) {
        this.manager = manager;
        this.productIds = productIds;
    }
}
