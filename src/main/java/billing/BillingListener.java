package billing;

/**
 * Told when a product's billing item changes. event: 1 details loaded, 2 purchase state known.
 */
public interface BillingListener {
    void onItemChanged(int event, BillingItem item);
}
