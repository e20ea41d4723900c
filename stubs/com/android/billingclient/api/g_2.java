// Stand-in for Google Play Billing's ProductDetails (not served).
package com.android.billingclient.api;

import java.util.List;

public class g_2 {

    /** OneTimePurchaseOfferDetails, also used as a subscription offer's price. */
    public static class a_2 {
        private final long priceMicros;
        private final String formattedPrice;
        private final String currencyCode;

        public a_2(long priceMicros, String formattedPrice, String currencyCode) {
            this.priceMicros = priceMicros;
            this.formattedPrice = formattedPrice;
            this.currencyCode = currencyCode;
        }

        /** getPriceAmountMicros */
        public long a() {
            return priceMicros;
        }

        /** getFormattedPrice */
        public String b() {
            return formattedPrice;
        }

        /** getPriceCurrencyCode */
        public String c() {
            return currencyCode;
        }
    }

    /** SubscriptionOfferDetails */
    public static class c_2 {
        private final String basePlanId;
        private final String offerToken;
        private final a_2 price;

        public c_2(String basePlanId, String offerToken, a_2 price) {
            this.basePlanId = basePlanId;
            this.offerToken = offerToken;
            this.price = price;
        }

        /** getBasePlanId */
        public String a() {
            return basePlanId;
        }

        /** getOfferToken */
        public String b() {
            return offerToken;
        }

        /** the price of the offer's first pricing phase */
        public a_2 c() {
            return price;
        }
    }

    private final String productId;
    private final String title;
    private final String description;
    private final a_2 oneTimeOffer;
    private final List<c_2> subscriptionOffers;

    public g_2(String productId, String title, String description, a_2 oneTimeOffer, List<c_2> subscriptionOffers) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.oneTimeOffer = oneTimeOffer;
        this.subscriptionOffers = subscriptionOffers;
    }

    /** getDescription */
    public String a() {
        return description;
    }

    /** getTitle */
    public String b() {
        return title;
    }

    /** getOneTimePurchaseOfferDetails */
    public a_2 c() {
        return oneTimeOffer;
    }

    /** getProductId */
    public String d() {
        return productId;
    }

    /** getSubscriptionOfferDetails */
    public List<c_2> f() {
        return subscriptionOffers;
    }
}
