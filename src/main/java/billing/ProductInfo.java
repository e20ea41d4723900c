package billing;

/**
 * A product the app sells: its id and type ("subs" or "inapp").
 */
public class ProductInfo {
    private final String productId;
    private final String productType;

    public ProductInfo(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    /**
     * Info for an id outside the product list; ids naming a subscription are "subs".
     */
    public static ProductInfo create(String productId) {
        return new ProductInfo(productId, productId.contains("subs") ? "subs" : "inapp");
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }
}
