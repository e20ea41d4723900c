/*
 * Runs product-detail and purchase queries for the products held in ProductStore, and launches the
 * purchase flow. Each query round splits the store's product list into "subs" and "inapp" ids and
 * sends one request per non-empty type, raising the matching counter for each request. The result
 * handlers lower the counter and pass the answer to the store, and a round is refused while its
 * counter is above zero. The client and its connection come from the BillingConnector owned by the
 * BillingManager singleton.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j_2;

import billing.BillingItem;
import billing.BillingManager;
import billing.ProductInfo;
import res.StringRes;

import dialog.ProductDialog;

import util.ListUtils;
import util.Logger;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * GooglePlayBillingManager：通过 Google Play Billing Library 查询商品与用户已购
 * <p>
 * 职责：
 * - queryProductDetails：查询商品详情并更新 ProductStore
 * - queryPurchases：查询用户已购并更新 ProductStore 状态
 * - launchPurchaseFlow：启动支付/订阅页面
 * <p>
 * 与 ProductStore、BillingConnector 分工：ProductStore 存储状态，GooglePlayBillingManager 执行 Google Play 查询，BillingConnector 管理连接
 */
public class GooglePlayBillingManager extends BaseBillingManager {

    public GooglePlayBillingManager(ProductStore productStore) {
        super(productStore);
    }

    /**
     * 构建 QueryProductDetailsParams 中的单个商品参数。
     */
    private static i_2.b_2 buildQueryProduct(String productType, String productId) {
        return i_2.b_2.a()
                .b(productId)
                .c(productType)
                .a();
    }

    /**
     * Result handler for one detail request. It is also called directly with type null and code 1
     * when there are no products, and then only the log runs.
     */
    private void handleProductDetailsResult(String productType, int responseCode, List<g_2> detailsList) {
        String msg = "Succeed to get ProductDetails";
        if (Logger.enabled) {
            switch (responseCode) {
                case 1:
                    msg = "Product ids is empty for ProductDetails";
                    break;
                case 2:
                    msg = "Client does not support ProductDetails";
                    break;
                case 3:
                    msg = "Found null or empty ProductDetails";
                    break;
                case 5:
                    msg = "Other error to request ProductDetails";
                    break;
                default:
                    break;
            }
            Log.e("BillingManager", msg);
        }
        // 响应已返回，递减进行中计数。
        if (productQueryCount.get() > 0) {
            productQueryCount.decrementAndGet();
        }
        // A null type or list, as on the empty-product path, skips the store update; the counter
        // is still lowered above so the next round can start.
        if (productType != null && detailsList != null) {
            productStore.onPurchasesUpdated(productType, detailsList);
        }
    }

    /**
     * 发起 Google Play 查询：查询指定 type 下商品详情。
     */
    private void queryProductDetailsByType(String productType, List<String> productIds) {
        if (Logger.enabled) {
            Log.i("BillingManager", "queryProductDetailsAsync type : " + productType + " start");
        }
        final String finalProductType = productType;
        // Raised before the request is sent, so queryProductDetails refuses new rounds until
        // handleProductDetailsResult has run for this request.
        productQueryCount.incrementAndGet();
        List<i_2.b_2> queryProducts = ListUtils.map(productIds, productId -> buildQueryProduct(finalProductType, productId));
        final i_2 params = i_2.a()
                .b(queryProducts)
                .a();

        BillingConnector connector = BillingManager.getInstance().getConnector();
        // The callback carries the captured type so the store knows whether to read subscription
        // or one-time offers from each result.
        connector.getBillingClient().d(params, (responseCode, detailsList) -> handleProductDetailsResult(finalProductType, responseCode, detailsList));
    }

    /**
     * 发起查询已购列表（针对某一类型）。
     */
    private void queryPurchasesByType(String type, List<String> productIds) {
        if (Logger.enabled) {
            Log.i("BillingManager", "queryPurchasesAsync type:" + type);
        }
        BillingConnector connector = BillingManager.getInstance().getConnector();
        // Raised here and lowered by handleErrorCode when PurchaseQuery reports back, on success
        // and failure alike.
        purchaseQueryCount.incrementAndGet();

        final j_2 params = j_2.a().b(type).a();
        // PurchaseQuery keeps this type's id list so it can record a result for each id, including
        // ids with no matching purchase.
        connector.getBillingClient().e(params, new PurchaseQuery(this, productIds));
    }

    @Override
    public void queryProductDetails() {
        if (Logger.enabled) {
            Log.i("BillingManager", "queryProductDetailsAsync start");
        }
        // With both types queried the count is 2, and both results must arrive before another
        // round starts.
        if (productQueryCount.get() > 0) {
            if (Logger.enabled) {
                Log.e("BillingManager", "queryProductDetailsAsync interrupt because of task exists");
            }
            return;
        }
        if (!productStore.hasProducts()) {
            if (Logger.enabled) {
                Log.e("BillingManager", "queryProductDetailsAsync error : empty ids");
            }
            // Reuses the result handler with code 1 so the empty case is logged like a failed
            // response; no request is sent.
            handleProductDetailsResult(null, 1, null);
            return;
        }

        List<String> subIds = new ArrayList<>();
        List<String> inappIds = new ArrayList<>();

        for (ProductInfo info : productStore.getProductList()) {
            // Products whose type is neither "subs" nor "inapp" are left out of every request.
            if (info.getProductType().equals("subs")) {
                subIds.add(info.getProductId());
            } else if (info.getProductType().equals("inapp")) {
                inappIds.add(info.getProductId());
            }
        }

        // Example: two subscriptions and no one-time products give a single request with two ids
        // and a count of 1.
        if (!subIds.isEmpty()) {
            queryProductDetailsByType("subs", subIds);
        }
        if (!inappIds.isEmpty()) {
            queryProductDetailsByType("inapp", inappIds);
        }
    }

    @Override
    public void queryPurchases() {
        // 上次已购查询尚未返回时不重复发起。
        if (purchaseQueryCount.get() > 0) {
            return;
        }
        if (!productStore.hasProducts()) {
            // Code 1 is non-zero, so the store's failure path runs, though with an empty product
            // list it changes no item.
            handleErrorCode(1);
            return;
        }

        List<String> subIds = new ArrayList<>();
        List<String> inappIds = new ArrayList<>();

        for (ProductInfo info : productStore.getProductList()) {
            if (info.getProductType().equals("subs")) {
                subIds.add(info.getProductId());
            } else if (info.getProductType().equals("inapp")) {
                inappIds.add(info.getProductId());
            }
        }

        if (!subIds.isEmpty()) {
            queryPurchasesByType("subs", subIds);
        }
        if (!inappIds.isEmpty()) {
            queryPurchasesByType("inapp", inappIds);
        }
    }

    @Override
    public void launchPurchaseFlow(Activity activity, String oldProductId, String newProductId, int replacementMode) {
        BillingConnector connector = BillingManager.getInstance().getConnector();
        // When not connected, this call only starts a connection and launches nothing; the caller
        // has to call again once connected.
        if (!connector.isConnected()) {
            connector.connect();
            return;
        }
        // getProductState never returns null, so an unknown id reaches this point with an item
        // that has no details and ends in the product dialog.
        BillingItem state = productStore.getProductState(newProductId);
        final g_2 productDetails = state.getProductDetails();
        if (productDetails == null) {
            ProductDialog.show(activity, newProductId);
            return;
        }

        try {
            final d_2.b_2.a_2 productParamsBuilder =
                    d_2.b_2.a().c(productDetails);

            // 订阅类型需指定 Offer Token
            if (state.getOfferToken() == null) {
                // A subscription without an offer token is refused with a toast, while a one-time
                // product goes on without one.
                if ("subs".equals(state.getProductType())) {
                    ToastUtils.show(activity, StringRes.purchaseError);
                    return;
                }
            } else {
                productParamsBuilder.b(state.getOfferToken());
            }

            final d_2.a_2 billingFlowParamsBuilder =
                    d_2.a().b(ListUtils.toImmutableList(productParamsBuilder.a()));

            // 若传入 oldProductId，则为升级/切换订阅，附加 SubscriptionUpdateParams
            String oldPurchaseToken = oldProductId != null ? productStore.getProductState(oldProductId).getPurchaseToken() : null;
            if (Logger.enabled) {
                Log.e("BillingManager", "doPurchase oldPurchaseToken:" + (oldPurchaseToken != null));
            }
            // If the old product has no saved purchase token, the flow runs as a plain purchase
            // and replacementMode is not used.
            if (oldPurchaseToken != null) {
                billingFlowParamsBuilder.c(
                                d_2.c_2.a()
                                        .b(oldPurchaseToken)
                                        .d(replacementMode)
                                        .a());
            }
            connector.getBillingClient().c(activity, billingFlowParamsBuilder.a());

        } catch (Exception e) {
            // Any exception while building or launching the flow ends with the same error toast as
            // the missing-token case.
            ToastUtils.show(activity, StringRes.purchaseError);
        }
    }
}
