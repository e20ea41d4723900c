package app.billing;

import android.app.Activity;

/**
 * 计费动作接口：启动订阅/购买页面、查询商品详情与用户已购。
 */
public interface BillingActions {

    /**
     * 启动订阅/购买页面。
     *
     * @param activity           当前 Activity
     * @param oldProductId       已订阅的商品 ID（升级/切换订阅时传入；首次购买可传 null）
     * @param newProductId       要切换到的商品 ID，用于选择对应的 Plan
     * @param replacementMode    升级订阅时使用的替换模式
     */
    void launchPurchaseFlow(Activity activity, String oldProductId, String newProductId, int replacementMode);

    /**
     * 查询商品详情（如 Google Play 的 ProductDetails）。
     * 仅更新本地 BillingItem，不返回数据。
     */
    void queryProductDetails();

    /**
     * 查询当前用户已购商品。
     * 仅更新本地 BillingItem，不返回数据。
     */
    void queryPurchases();
}
