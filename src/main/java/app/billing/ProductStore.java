/*
 * Keeps one BillingItem per product id and updates these items from query results before telling
 * every listener. Each item is built on first lookup from the product list and the purchase flag
 * saved in preferences. Detail results fill title, description and per-plan prices, purchase
 * results save the flag and token, and a failed purchase query moves items from -1 to 0. Lookups
 * post the refresh callback to the main handler once detail results have gone stale.
 */
package app.billing;

import android.os.SystemClock;
import android.util.Log;

import com.android.billingclient.api.g_2;

import prefs.Preferences;

import billing.BillingItem;
import billing.BillingListener;
import billing.ProductInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.ListenerSet;
import util.ListUtils;
import util.Logger;
import util.MainHandler;

/**
 * 产品状态存储：定义商品信息、状态及订阅/支付状态
 * <p>
 * 与 GooglePlayBillingManager（Google Play 查询）、BillingConnector（连接管理）职责划分：
 * - ProductStore：存储价格、订阅/支付状态、BillingItem 映射
 * - GooglePlayBillingManager：通过 Google Play API 查询商品与已购
 * - BillingConnector：Billing 客户端连接/重连
 * <p>
 * 高效查询：
 * - 用 HashMap 按 productId 索引，实现 O(1) 查找
 */
public class ProductStore {
    /**
     * Starts empty and is only read here; getProductList hands out this same list, so changes made
     * through it are what hasProducts and the query loops see.
     */
    private final List<ProductInfo> productList;
    private final Map<String, BillingItem> productStates = new HashMap<>();
    private final ListenerSet<BillingListener> listeners;
    private final Preferences preferences;
    private final RefreshCallback refreshCallback;
    /**
     * Set at construction and reset only when detail results arrive, so it measures the time since
     * the last detail result.
     */
    private long lastRefreshMillis;

    public ProductStore(ListenerSet<BillingListener> listeners, RefreshCallback refreshCallback) {
        this.listeners = listeners;
        this.refreshCallback = refreshCallback;
        this.productList = new ArrayList<>();
        this.preferences = new Preferences("billing_preference");
        this.lastRefreshMillis = SystemClock.elapsedRealtime();
    }

    /**
     * 若距上次刷新超过 4 小时，则通知外部刷新商品/订阅状态。
     */
    private void refreshIfStale() {
        // Nothing updates the timestamp here, so every lookup after the limit posts another
        // refresh until onPurchasesUpdated resets it.
        if (SystemClock.elapsedRealtime() - lastRefreshMillis > 14400000L) {
            MainHandler.getInstance().post(refreshCallback::onRefresh);
        }
    }

    /**
     * Only the first offer of a group fills the builder; an empty group yields a builder with
     * nothing set.
     */
    private BillingItem.Builder buildOfferDetails(List<g_2.c_2> detailsList) {
        BillingItem.Builder builder = new BillingItem.Builder();
        Iterator<g_2.c_2> iterator = detailsList.iterator();
        if (iterator.hasNext()) {
            g_2.c_2 offer = iterator.next();
            builder.setOfferToken(offer.b());
            builder.setFormattedPrice(offer.c().b());
            builder.setCurrencyCode(offer.c().c());
            builder.setPriceAmount(offer.c().a());
        }
        return builder;
    }

    private static boolean matchesProductId(String productId, ProductInfo info) {
        return info.getProductId().equals(productId);
    }

    private static void notifyPurchaseFailed(BillingItem state, BillingListener billingListener) {
        billingListener.onItemChanged(2, state);
    }

    private static void notifyProductUpdated(BillingItem state, BillingListener billingListener) {
        billingListener.onItemChanged(1, state);
    }

    /**
     * 按商品 ID 查找（O(1)，缓存未命中时填充，命中时复用）
     */
    public BillingItem getProductState(String productId) {
        BillingItem state = productStates.get(productId);
        if (state == null) {
            ProductInfo info = ListUtils.find(productList, info1 -> matchesProductId(productId, info1));
            if (info == null) {
                info = ProductInfo.create(productId);
            }
            // A saved purchased flag gives 3; otherwise the state stays -1 until a purchase result
            // or a failure arrives.
            int purchaseState = isPurchased(productId) ? 3 : -1;
            state = new BillingItem(info, purchaseState);
            // The entry is cached even for ids missing from the product list, so later lookups
            // return the same item.
            productStates.put(productId, state);
        }
        refreshIfStale();
        return state;
    }

    public List<ProductInfo> getProductList() {
        return productList;
    }

    /**
     * 查询某商品是否已由用户购买。
     */
    public boolean isPurchased(String productId) {
        return preferences.getBoolean(productId + "_purchased", false);
    }

    /**
     * 是否存在可查询的商品列表。
     */
    public boolean hasProducts() {
        return !productList.isEmpty();
    }

    /**
     * 调试用，打印所有商品状态日志。
     */
    public void logDebug(String source) {
        if (Logger.enabled) {
            Log.e("BillingManager", source + ":" + productStates.values());
        }
    }

    /**
     * 已购查询失败时调用，将未知状态（-1）的商品状态置为 0 并通知监听器。
     */
    protected void onPurchaseFailed() {
        logDebug("onPurchaseFailed");
        // Walks the product list, so cached items for ids outside it are left as they are.
        for (ProductInfo info : productList) {
            BillingItem state = getProductState(info.getProductId());
            // Items that already have a known state keep it; only items at -1 change, and each one
            // is notified with code 2.
            if (state.getPurchaseState() == -1) {
                state.setPurchaseState(0);
                listeners.forEach(billingListener -> notifyPurchaseFailed(state, billingListener));
            }
        }
    }

    /**
     * 已购查询返回后调用：保存商品是否已购（purchaseToken 为 null 表示未购）并通知监听器。
     */
    public void onPurchaseResult(String productId, String purchaseToken) {
        // The flag is written on every result, so a later first lookup starts from it.
        preferences.putBoolean(productId + "_purchased", purchaseToken != null);
        BillingItem state = getProductState(productId);
        state.setPurchaseToken(purchaseToken);
        int purchaseState = purchaseToken != null ? 3 : 0;
        // Listeners hear only real changes: a null token on an item at -1 sets 0 and notifies, and
        // the same result again notifies no one.
        if (state.getPurchaseState() != purchaseState) {
            state.setPurchaseState(purchaseState);
            listeners.forEach(billingListener -> billingListener.onItemChanged(2, state));
        }
    }

    /**
     * 查询到商品详情后调用，更新缓存并通知监听器。
     */
    public void onPurchasesUpdated(String productType, List<g_2> detailsList) {
        // Reset even for an empty list, which is enough to stop the stale refresh.
        lastRefreshMillis = SystemClock.elapsedRealtime();
        for (g_2 details : detailsList) {
            BillingItem state = getProductState(details.d());
            // An equal details object is skipped entirely, so repeated identical results send no
            // notification.
            if (!details.equals(state.getProductDetails())) {
                state.setTitle(details.b());
                state.setDescription(details.a());
                state.setProductDetails(details);

                if ("subs".equals(productType)) {
                    List<g_2.c_2> subscriptionOfferDetailsList = details.f();
                    if (subscriptionOfferDetailsList != null) {
                        // Groups keep first-seen order: offers whose a() values are X, X, Y give
                        // two groups, and X's first offer supplies its token and price.
                        Map<String, List<g_2.c_2>> offerGroups = new LinkedHashMap<>();
                        for (g_2.c_2 offer : subscriptionOfferDetailsList) {
                            List<g_2.c_2> group = offerGroups.get(offer.a());
                            if (group == null) {
                                group = new ArrayList<>();
                                offerGroups.put(offer.a(), group);
                            }
                            group.add(offer);
                        }

                        for (Map.Entry<String, List<g_2.c_2>> entry : offerGroups.entrySet()) {
                            BillingItem.Builder builder = buildOfferDetails(entry.getValue());
                            state.putOfferDetails(entry.getKey(), builder);
                        }
                    }
                } else if ("inapp".equals(productType)) {
                    g_2.a_2 oneTimePurchaseOfferDetails =
                            details.c();
                    if (oneTimePurchaseOfferDetails != null) {
                        BillingItem.Builder builder =
                                new BillingItem.Builder();
                        builder.setFormattedPrice(oneTimePurchaseOfferDetails.b());
                        builder.setCurrencyCode(oneTimePurchaseOfferDetails.c());
                        builder.setPriceAmount(oneTimePurchaseOfferDetails.a());
                        // A one-time product has a single entry under this fixed key with no offer
                        // token, which launchPurchaseFlow accepts for non-subscription items.
                        state.putOfferDetails("unique_plan_id_inapp", builder);
                    }
                }
                logDebug("setProductDetails");
                // Notified with code 1, after all fields and offers for this product are stored.
                listeners.forEach(billingListener -> notifyProductUpdated(state, billingListener));
            }
        }
    }

    /**
     * 刷新商品/订阅状态的回调。
     */
    public interface RefreshCallback {
        void onRefresh();
    }
}
