// Stand-in for Google Play Billing's QueryPurchasesParams (not served).
package com.android.billingclient.api;

public class j_2 {
    final String productType;

    private j_2(String productType) {
        this.productType = productType;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private String productType;

        /** setProductType */
        public a_2 b(String productType) {
            this.productType = productType;
            return this;
        }

        /** build */
        public j_2 a() {
            return new j_2(productType);
        }
    }
}
