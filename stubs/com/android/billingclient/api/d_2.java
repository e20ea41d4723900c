// Stand-in for Google Play Billing's BillingFlowParams (not served).
package com.android.billingclient.api;

import java.util.List;

public class d_2 {
    public final List<b_2> productDetailsParams;
    public final c_2 subscriptionUpdateParams;

    private d_2(List<b_2> productDetailsParams, c_2 subscriptionUpdateParams) {
        this.productDetailsParams = productDetailsParams;
        this.subscriptionUpdateParams = subscriptionUpdateParams;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private List<b_2> productDetailsParams;
        private c_2 subscriptionUpdateParams;

        /** setProductDetailsParamsList */
        public a_2 b(List<b_2> productDetailsParams) {
            this.productDetailsParams = productDetailsParams;
            return this;
        }

        /** setSubscriptionUpdateParams */
        public a_2 c(c_2 subscriptionUpdateParams) {
            this.subscriptionUpdateParams = subscriptionUpdateParams;
            return this;
        }

        /** build */
        public d_2 a() {
            return new d_2(productDetailsParams, subscriptionUpdateParams);
        }
    }

    /** ProductDetailsParams */
    public static class b_2 {
        public final g_2 productDetails;
        public final String offerToken;

        private b_2(g_2 productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static a_2 a() {
            return new a_2();
        }

        public static class a_2 {
            private g_2 productDetails;
            private String offerToken;

            /** setOfferToken */
            public a_2 b(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            /** setProductDetails */
            public a_2 c(g_2 productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /** build */
            public b_2 a() {
                return new b_2(productDetails, offerToken);
            }
        }
    }

    /** SubscriptionUpdateParams */
    public static class c_2 {
        public final String oldPurchaseToken;
        public final int replacementMode;

        private c_2(String oldPurchaseToken, int replacementMode) {
            this.oldPurchaseToken = oldPurchaseToken;
            this.replacementMode = replacementMode;
        }

        public static a_2 a() {
            return new a_2();
        }

        public static class a_2 {
            private String oldPurchaseToken;
            private int replacementMode;

            /** setOldPurchaseToken */
            public a_2 b(String oldPurchaseToken) {
                this.oldPurchaseToken = oldPurchaseToken;
                return this;
            }

            /** setSubscriptionReplacementMode */
            public a_2 d(int replacementMode) {
                this.replacementMode = replacementMode;
                return this;
            }

            /** build */
            public c_2 a() {
                return new c_2(oldPurchaseToken, replacementMode);
            }
        }
    }
}
