package billing;

import android.app.Activity;

import app.billing.BillingConnector;
import app.billing.GooglePlayBillingManager;
import app.billing.ProductStore;
import app.util.PackageVariant;
import util.ListenerSet;

/**
 * The app's billing: the monthly subscription and the lifetime purchase that remove ads.
 */
public class BillingManager implements BillingConnector.ConnectionListener {
    private static BillingManager instance;
    private final ListenerSet<BillingListener> listeners = new ListenerSet<>();
    private final ProductStore productStore = new ProductStore(listeners, this::refresh);
    private final GooglePlayBillingManager billing = new GooglePlayBillingManager(productStore);
    private final BillingConnector connector = new BillingConnector(this);

    private BillingManager() {
        productStore.getProductList().add(new ProductInfo("applockeras_subs_month", "subs"));
        productStore.getProductList().add(new ProductInfo("applockeras_lifetime_vip", "inapp"));
        // The ad switch (and so the VIP gates) turns off once a purchase is recorded, now or later.
        listeners.register((event, item) -> {
            if (item.isPurchased()) {
                PackageVariant.setEnabled(false);
            }
        });
        if (productStore.isPurchased("applockeras_subs_month") || productStore.isPurchased("applockeras_lifetime_vip")) {
            PackageVariant.setEnabled(false);
        }
    }

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public BillingConnector getConnector() {
        return connector;
    }

    public ListenerSet<BillingListener> getListeners() {
        return listeners;
    }

    public BillingItem getItem(String productId) {
        return productStore.getProductState(productId);
    }

    /**
     * Connects when needed, then asks for the product details and the user's purchases.
     */
    public void refresh() {
        if (!connector.isConnected()) {
            connector.connect();
        }
        if (connector.isConnected()) {
            billing.queryProductDetails();
            billing.queryPurchases();
        }
    }

    public void purchase(Activity activity, String productId) {
        billing.launchPurchaseFlow(activity, null, productId, 0);
    }
}
