/*
 * Paywall screen that offers a monthly subscription and a lifetime purchase, and switches to a
 * member view once either is owned. initViews binds the views, resets the purchase flags, feeds
 * the currently cached billing items through billingListener, asks BillingManager to refresh and
 * then registers the listener. onBillingUpdate is the one place that updates lifetimeVip,
 * monthlySubscribed and isFirstShow, and from them it redraws the prices, the flippers and the VIP
 * layout. onClick reads which option row is selected to decide which SKU to purchase. The listener
 * is unregistered in onDestroy.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import applocker.password.safe.fingerprint.locker.R;

import billing.BillingItem;
import billing.BillingListener;
import billing.BillingManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.privacy.PrivacyPolicyActivity;

import app.util.AppHelper;

import app.privacy.PrivacyPageConfig;

import util.StatusBarHelper;

import config.SecurityConfig;

import app.ads.AdConfig;

public class RemoveAdsActivity extends BaseLockActivity implements View.OnClickListener {

    private ImageView bgImage, bgImage2;
    private View subscribeLayout, permanentlyLayout, permanentDiscount, contentContainer;
    private TextView permanentlyPriceText, permanentlyPriceText2;
    private TextView discountLifeTimeText, discountLifeTimeText2;
    private TextView monthlyPurchaseTips, monthPriceText;

    /**
     * Written only by initViews, which resets both to false, and by onBillingUpdate; once
     * lifetimeVip is true, onBillingUpdate never sets it back to false.
     */
    private boolean lifetimeVip, monthlySubscribed;
    private ViewFlipper mainFlipper, subscribeViewFlipper, permanentViewFlipper;
    private ImageView vipUpgradeIcon;
    private TextView vipTitle1;
    /**
     * Lets the lifetime row be auto-selected only on the first lifetime update that carries a
     * price, so later billing updates do not undo the user's own choice.
     */
    private boolean isFirstShow = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_ads;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * No body and no super call, so the inherited window setup is skipped for this screen.
     */
    @Override
    public void setupWindow() {
    }

    /**
     * Opens the paywall; external (over the lock overlay) opens the variant that hides the overlay.
     */
    public static void start(Context context, boolean external) {
        // The external flag selects the subclass, which hides the lock overlay on resume.
        Intent intent = new Intent(context, external ? RemoveAdsActivityExternal.class : RemoveAdsActivity.class);
        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openRemoveAds(BaseActivity activity, boolean fromLaunch) {
        // fromLaunch is passed straight through as the external flag.
        start(activity, fromLaunch);
    }

    @Override
    public void onClick(View view) {
        // The two option rows act as a radio pair, and the monthly tips show only while the
        // subscription row is selected. INVISIBLE rather than GONE keeps the layout from shifting
        // when the selection changes.
        if (view.getId() == R.id.subscribe_layout) {
            subscribeLayout.setSelected(true);
            permanentlyLayout.setSelected(false);
            monthlyPurchaseTips.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.permanently_layout) {
            permanentlyLayout.setSelected(true);
            subscribeLayout.setSelected(false);
            monthlyPurchaseTips.setVisibility(View.INVISIBLE);
        } else if (view.getId() == R.id.close_activity_button) {
            onBackPressed();
        } else if (view.getId() == R.id.privacy_policy_text) {
            String cnUrl = AppHelper.getPrivacyPolicyUrlCn();
            String otherUrl = AppHelper.getPrivacyPolicyUrl();
            PrivacyPageConfig privacyPageConfig = new PrivacyPageConfig().setTitle(getString(R.string.privacy_policy_title)).
                    setUrlCn(cnUrl).
                    setUrl(otherUrl);
            PrivacyPolicyActivity.start(this, privacyPageConfig.setBackground(new ColorDrawable(0xFFFFFFFF)).
                    setTextColor(0xFF000000).
                    setToolbarColor(0xFFFFFFFF).
                    setNightMode(false));
        } else if (view.getId() == R.id.term_of_us_text) {
            String otherUrl = "https://docs.example/applocker/Terms.html";
            String cnUrl = "https://docs.example/applocker/Terms_cn.html";
            PrivacyPageConfig privacyPageConfig = new PrivacyPageConfig().setAssetFile("Terms.html").setAssetFileCn("Terms_cn.html").
                    setUrl(otherUrl).
                    setUrlCn(cnUrl).
                    setTitle(getString(R.string.terms_of_us));
            PrivacyPolicyActivity.start(this, privacyPageConfig.setBackground(new ColorDrawable(0xFFFFFFFF)).
                    setTextColor(0xFF000000).
                    setToolbarColor(0xFFFFFFFF).
                    setNightMode(false));
        } else if (view.getId() == R.id.purchase_continue) {
            // Buys whichever row is selected and does nothing if neither row is selected. The
            // monthly purchase is skipped when lifetime is already owned.
            if (subscribeLayout.isSelected()) {
                if (lifetimeVip) {
                    return;
                }
                BillingManager.getInstance().purchase(this, "applockeras_subs_month");
            } else if (permanentlyLayout.isSelected()) {
                BillingManager.getInstance().purchase(this, "applockeras_lifetime_vip");
            }
        } else if (view.getId() == R.id.purchase_upgrade) {
            // The upgrade button always targets the lifetime SKU, whatever row is selected.
            if (lifetimeVip) {
                return;
            }
            BillingManager.getInstance().purchase(this, "applockeras_lifetime_vip");
        }
    }

    /**
     * When true, this hides the purchase layout and shows the member layout. When false, it
     * changes only the two background images and leaves the visibility of both layouts as it was.
     */
    private void showVipState(boolean ultra) {
        if (ultra) {
            bgImage.setImageResource(R.drawable.shape_billing_content_bg2);
            bgImage2.setImageDrawable(new ColorDrawable(0x00000000));
            findViewById(R.id.purchase_layout).setVisibility(View.GONE);
            findViewById(R.id.vip_member_layout).setVisibility(View.VISIBLE);
            TextView vip_title2 = findViewById(R.id.vip_title2);
            // Deferred because the gradient spans the view's width, which is still 0 before
            // layout.
            applyGradientLater(vip_title2);
        } else {
            bgImage.setImageResource(R.drawable.shape_billing_content_bg1);
            bgImage2.setImageResource(R.drawable.shape_billing_content_image1);
        }
    }

    private void applyGradientLater(TextView textView) {
        // post queues the call on the view's message queue, so it normally runs after the pending
        // layout pass and getWidth() returns the laid-out width.
        textView.post(() -> applyGradient(textView));
    }

    private static void applyGradient(TextView textView) {
        Paint paint = textView.getPaint();
        float width = textView.getWidth(); // height is ignored
        float[] positions = new float[]{0f, 1f};//分割点
        int[] colors = new int[]{0xFF2B80FF, 0xFFAB3DFF};//各端点的颜色
        //创建线性渐变（从左到右）
        Shader shader = new LinearGradient(0, 0, width, 0, colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        //刷新view
        textView.invalidate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops BillingManager from calling back into this destroyed activity's views.
        BillingManager.getInstance().getListeners().unregister(billingListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pads content for the system bars only when the navigation bar is not gesture-based. The
        // check is repeated on focus change because the mode can change while the screen is in the
        // background.
        contentContainer.setFitsSystemWindows(!isGestureNavigation());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        contentContainer.setFitsSystemWindows(!isGestureNavigation());
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        super.initViews(contentView, savedInstanceState);
        SecurityConfig.setEnabled(false);
        StatusBarHelper.setStatusBar(this, true, 0, true, true, 0);
        isFirstShow = true;
        lifetimeVip = false;
        monthlySubscribed = false;
        bgImage = contentView.findViewById(R.id.bg_image);
        bgImage2 = contentView.findViewById(R.id.bg_image_2);
        monthlyPurchaseTips = contentView.findViewById(R.id.monthly_purchase_tips);
        monthPriceText = contentView.findViewById(R.id.month_price_text);
        permanentlyPriceText = contentView.findViewById(R.id.permanently_price_text);
        discountLifeTimeText = contentView.findViewById(R.id.discount_life_time_text);
        // Struck through because this field shows the crossed-out "original" lifetime price.
        discountLifeTimeText.setPaintFlags(discountLifeTimeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        vipTitle1 = contentView.findViewById(R.id.vip_title1);
        vipUpgradeIcon = contentView.findViewById(R.id.vip_upgrade_icon);
        permanentlyPriceText2 = contentView.findViewById(R.id.permanently_price_text2);
        discountLifeTimeText2 = contentView.findViewById(R.id.discount_life_time_text2);
        discountLifeTimeText2.setPaintFlags(discountLifeTimeText2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        findViewById(R.id.update_to_life_time_layout).setSelected(true);
        subscribeLayout = findViewById(R.id.subscribe_layout);
        subscribeLayout.setOnClickListener(this);
        permanentlyLayout = findViewById(R.id.permanently_layout);
        permanentlyLayout.setOnClickListener(this);
        permanentDiscount = findViewById(R.id.permanent_discount);
        findViewById(R.id.close_activity_button).setOnClickListener(this);
        findViewById(R.id.purchase_upgrade).setOnClickListener(this);
        findViewById(R.id.purchase_continue).setOnClickListener(this);
        TextView termsOfUs = contentView.findViewById(R.id.term_of_us_text);
        termsOfUs.getPaint().setFlags(termsOfUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termsOfUs.setOnClickListener(this);
        TextView privacyPolicy = contentView.findViewById(R.id.privacy_policy_text);
        privacyPolicy.getPaint().setFlags(termsOfUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.setOnClickListener(this);
        contentContainer = contentView.findViewById(R.id.content_container);
        mainFlipper = contentView.findViewById(R.id.main_flipper);
        subscribeViewFlipper = contentView.findViewById(R.id.subscribe_view_flipper);
        permanentViewFlipper = contentView.findViewById(R.id.permanent_view_flipper);
        // Both price flippers start on child 1 and switch to child 0 only when a non-empty price
        // arrives in onBillingUpdate.
        subscribeViewFlipper.setDisplayedChild(1);
        permanentViewFlipper.setDisplayedChild(1);
        // Seeds the UI from the items already cached, before refresh() and before the listener is
        // registered, so the screen does not wait for the first callback. The flags must be reset
        // above, before this call.
        billingListener.onItemChanged(3, BillingManager.getInstance().getItem("applockeras_lifetime_vip"));
        billingListener.onItemChanged(3, BillingManager.getInstance().getItem("applockeras_subs_month"));
        BillingManager.getInstance().refresh();
        BillingManager.getInstance().getListeners().register(billingListener);
        // Also shows the member view when AdConfig says ads are off, even if no purchase was seen.
        // This overrides whatever the seeding calls above just drew.
        showVipState(monthlySubscribed || lifetimeVip || !AdConfig.shouldShowAds());
    }

    /**
     * The event code is not used; only the SKU, purchase state and price fields of the item decide
     * what changes.
     */
    private void onBillingUpdate(int event, BillingItem item) {
        if ("applockeras_subs_month".equals(item.getSku())) {
            monthlySubscribed = item.isPurchased();
        } else if ("applockeras_lifetime_vip".equals(item.getSku())) {
            // Sticky: a later item reporting not purchased cannot clear a lifetime purchase
            // already seen in this instance.
            if (!lifetimeVip) {
                lifetimeVip = item.isPurchased();
            }
        }
        boolean vip = monthlySubscribed || lifetimeVip;
        showVipState(vip);
        // A monthly subscriber gets main flipper child 1 and an offer to upgrade to lifetime
        // (ultra). Anyone else gets child 0 and the pro offer.
        if (monthlySubscribed) {
            mainFlipper.setDisplayedChild(1);
            vipUpgradeIcon.setImageResource(R.drawable.vip_ultra);
            vipTitle1.setText(R.string.update_to_ultra);
        } else {
            mainFlipper.setDisplayedChild(0);
            vipUpgradeIcon.setImageResource(R.drawable.ic_vip_pro_3);
            vipTitle1.setText(R.string.update_to_pro);
        }
        if ("applockeras_subs_month".equals(item.getSku())) {
            // An empty price leaves the flipper on child 1, but the empty text is still set on the
            // price view.
            if (!TextUtils.isEmpty(item.getPrice())) {
                subscribeViewFlipper.setDisplayedChild(0);
            }
            monthPriceText.setText(item.getPrice());
        } else if ("applockeras_lifetime_vip".equals(item.getSku())) {
            if (!TextUtils.isEmpty(item.getPrice())) {
                permanentDiscount.setVisibility(View.VISIBLE);
                permanentViewFlipper.setDisplayedChild(0);
                // The first priced lifetime update selects the lifetime row and hides the monthly
                // tips, as if the user had tapped it.
                if (isFirstShow) {
                    isFirstShow = false;
                    permanentlyLayout.setSelected(true);
                    subscribeLayout.setSelected(false);
                    monthlyPurchaseTips.setVisibility(View.INVISIBLE);
                }
            } else {
                permanentDiscount.setVisibility(View.GONE);
            }
            permanentlyPriceText.setText(item.getPrice());
            permanentlyPriceText2.setText(item.getPrice());
            // Struck-through "original" price: twice the lifetime price
            float lifetimePrice = ((float) item.getPriceMicros()) / 1000F / 1000F * 2.0F;
            // If anything in formatting throws, both struck-through prices are hidden rather than
            // left showing stale text.
            try {
                discountLifeTimeText.setVisibility(View.VISIBLE);
                discountLifeTimeText2.setVisibility(View.VISIBLE);
                String currencyCode = item.getCurrency();
                if (currencyCode == null) {
                    currencyCode = "";
                }
                // The currency code is prefixed with no space, so "USD" and 9.98 give "USD9.98".
                // String.format uses the default locale, so the decimal separator can be a comma.
                String formatted = currencyCode + String.format("%.2f", lifetimePrice);
                discountLifeTimeText.setText(formatted);
                discountLifeTimeText2.setText(formatted);
            } catch (Exception e) {
                discountLifeTimeText.setVisibility(View.GONE);
                discountLifeTimeText2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A field initialiser runs at construction, before onCreate, so the listener is already
     * non-null when initViews uses it.
     */
    private final BillingListener billingListener = (event, billingItem) -> onBillingUpdate(event, billingItem);
}
