package billing;

import com.android.billingclient.api.g_2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the app knows of one product: details, offers with their prices, and the purchase state
 * (-1 unknown, 0 not purchased, 3 purchased).
 */
public class BillingItem {

    /**
     * An offer (a subscription plan, or the one-time price): price fields and offer token.
     */
    public static class Builder {
        private String formattedPrice;
        private String currencyCode;
        private long priceAmount;
        private String offerToken;

        public void setFormattedPrice(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public void setPriceAmount(long priceAmount) {
            this.priceAmount = priceAmount;
        }

        public void setOfferToken(String offerToken) {
            this.offerToken = offerToken;
        }
    }

    private final ProductInfo info;
    private int purchaseState;
    private String title;
    private String description;
    private g_2 productDetails;
    private String purchaseToken;
    private final Map<String, Builder> offers = new LinkedHashMap<>();

    public BillingItem(ProductInfo info, int purchaseState) {
        this.info = info;
        this.purchaseState = purchaseState;
    }

    /**
     * The offer shown and bought: the first one stored.
     */
    private Builder offer() {
        return offers.isEmpty() ? null : offers.values().iterator().next();
    }

    public String getSku() {
        return info.getProductId();
    }

    public String getProductType() {
        return info.getProductType();
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public boolean isPurchased() {
        return purchaseState == 3;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public g_2 getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(g_2 productDetails) {
        this.productDetails = productDetails;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void putOfferDetails(String planId, Builder offer) {
        offers.put(planId, offer);
    }

    public String getOfferToken() {
        return offer() == null ? null : offer().offerToken;
    }

    /**
     * The formatted price, e.g. "$4.99"; null before the details are loaded.
     */
    public String getPrice() {
        return offer() == null ? null : offer().formattedPrice;
    }

    public long getPriceMicros() {
        return offer() == null ? 0 : offer().priceAmount;
    }

    public String getCurrency() {
        return offer() == null ? null : offer().currencyCode;
    }

    @Override
    public String toString() {
        return "BillingItem{" + getSku() + ", state=" + purchaseState + ", title=" + title + ", description=" + description
                + ", price=" + getPrice() + "}";
    }
}
