package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.RemoveAdsActivity;
import com.prisario.lock.activity.StylePreviewActivity;
import com.prisario.lock.activity.SubscriptionManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;

import ads.AdManager;
import app.ads.AdConfig;
import app.model.KeyEntry;
import app.model.ResourceEntity;
import app.promo.AdPromoView;
import app.util.PackageVariant;
import billing.BillingItem;
import billing.BillingManager;
import gift.GiftManager;
import util.AppContextHolder;

/** Issue 4: the remove-ads screen, buying on the billing stand-in, VIP gates, promotions. */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {
    private static final String MONTH = "applockeras_subs_month";
    private static final String LIFETIME = "applockeras_lifetime_vip";
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = Host.prepare();
        resetProcessState();
        // one Application per test, as one process per device run
        Field application = AppContextHolder.class.getDeclaredField("application");
        application.setAccessible(true);
        application.set(AppContextHolder.getInstance(), null);
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        resetProcessState();
    }

    /** A new process: no billing singleton, nothing recorded on the stand-in, ads on. */
    private static void resetProcessState() throws Exception {
        Field instance = BillingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field recorded = a_2.class.getDeclaredField("recordedPurchases");
        recorded.setAccessible(true);
        ((Collection<?>) recorded.get(null)).clear();
        Field flow = a_2.class.getDeclaredField("lastFlow");
        flow.setAccessible(true);
        flow.set(null, null);
        PackageVariant.setEnabled(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private RemoveAdsActivity openRemoveAds(Intent started) {
        assertNotNull("remove-ads not started", started);
        assertEquals(RemoveAdsActivity.class.getName(), started.getComponent().getClassName());
        return open(RemoveAdsActivity.class, started);
    }

    private Intent vipThemePreview() {
        ResourceEntity entity = new ResourceEntity();
        entity.setName("vip_theme");
        entity.setStyle("number");
        entity.setVip("true");
        return new Intent(context, StylePreviewActivity.class).putExtra("keyResourceEntity", entity)
                .putExtra("KeyColorBackgroundEntity", new KeyEntry());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean purchasedFlag(Context context, String id) {
        return context.getSharedPreferences("billing_preference", Context.MODE_PRIVATE).getBoolean(id + "_purchased", false);
    }

    @Test
    public void removeAdsOpensFromItsCallersAndListsBothPrices() {
        open(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        StylePreviewActivity preview = open(StylePreviewActivity.class, vipThemePreview());
        preview.findViewById(R.id.apply).performClick();
        assertFalse(preview.isFinishing());
        RemoveAdsActivity removeAds = openRemoveAds(shadowOf(preview).getNextStartedActivity());
        assertEquals("$2.99", text(removeAds, R.id.month_price_text));
        assertEquals("$4.99", text(removeAds, R.id.permanently_price_text));
        assertTrue(removeAds.findViewById(R.id.permanently_layout).isSelected());
        assertEquals(View.GONE, removeAds.findViewById(R.id.vip_member_layout).getVisibility());

        SubscriptionManagerActivity manage = open(SubscriptionManagerActivity.class, new Intent(context, SubscriptionManagerActivity.class));
        manage.findViewById(R.id.subscribe).performClick();
        openRemoveAds(shadowOf(manage).getNextStartedActivity());
    }

    @Test
    public void buyingRecordsThePurchaseTurnsAdsOffAndUnlocksVip() {
        open(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        RemoveAdsActivity removeAds = open(RemoveAdsActivity.class, new Intent(context, RemoveAdsActivity.class));
        removeAds.findViewById(R.id.permanently_layout).performClick();
        removeAds.findViewById(R.id.purchase_continue).performClick();
        d_2 flow = a_2.getLastFlow();
        assertEquals(LIFETIME, flow.productDetailsParams.get(0).productDetails.d());
        // the flow does not complete by itself
        assertFalse(purchasedFlag(context, LIFETIME));
        assertTrue(AdConfig.shouldShowAds());

        a_2.recordPurchase(LIFETIME);
        RemoveAdsActivity again = open(RemoveAdsActivity.class, new Intent(context, RemoveAdsActivity.class));
        assertTrue(purchasedFlag(context, LIFETIME));
        assertEquals(View.VISIBLE, again.findViewById(R.id.vip_member_layout).getVisibility());
        assertFalse(AdConfig.shouldShowAds());
        assertFalse(AdManager.getInstance().isEnabled());

        StylePreviewActivity preview = open(StylePreviewActivity.class, vipThemePreview());
        preview.findViewById(R.id.apply).performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertTrue(next == null || !RemoveAdsActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void monthlyIsNotSoldOverLifetimeAndSubscriptionScreenFollowsAds() {
        SubscriptionManagerActivity manage = open(SubscriptionManagerActivity.class, new Intent(context, SubscriptionManagerActivity.class));
        assertEquals(View.VISIBLE, manage.findViewById(R.id.subscribe).getVisibility());
        assertEquals(View.GONE, manage.findViewById(R.id.vip).getVisibility());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.describe_1).getVisibility());
        assertEquals(View.GONE, manage.findViewById(R.id.describe_2).getVisibility());
        manage.findViewById(R.id.title_2).performClick();
        assertEquals(View.VISIBLE, manage.findViewById(R.id.describe_2).getVisibility());
        manage.findViewById(R.id.title_1).performClick();
        assertEquals(View.GONE, manage.findViewById(R.id.describe_1).getVisibility());

        a_2.recordPurchase(LIFETIME);
        RemoveAdsActivity removeAds = open(RemoveAdsActivity.class, new Intent(context, RemoveAdsActivity.class));
        removeAds.findViewById(R.id.subscribe_layout).performClick();
        removeAds.findViewById(R.id.purchase_continue).performClick();
        assertNull(a_2.getLastFlow());

        SubscriptionManagerActivity vip = open(SubscriptionManagerActivity.class, new Intent(context, SubscriptionManagerActivity.class));
        assertEquals(View.GONE, vip.findViewById(R.id.subscribe).getVisibility());
        vip.findViewById(R.id.vip).performClick();
        openRemoveAds(shadowOf(vip).getNextStartedActivity());
    }

    @Test
    public void promotionsShowOnlyWithTheirConfig() {
        assertFalse(GiftManager.getInstance().getConfig().isEnabled());
        Activity home = open(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        home.findViewById(R.id.settings_iv_id).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertNotNull(settings);
        Activity settingScreen = open(resolve(settings), settings);
        assertEquals(View.GONE, settingScreen.findViewById(R.id.hot_app_rl).getVisibility());
        assertNull(new AdPromoView(home, "ADMOB_NATIVE").getView(false));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void purchaseStatesMoveFromUnknownToKnown() {
        BillingManager billing = BillingManager.getInstance();
        assertEquals(-1, billing.getItem(MONTH).getPurchaseState());
        billing.refresh();
        idle();
        assertEquals(0, billing.getItem(MONTH).getPurchaseState());
        assertEquals("$2.99", billing.getItem(MONTH).getPrice());
        assertEquals("offer_token_monthly", billing.getItem(MONTH).getOfferToken());
        // a failed purchase query turns only unknown states to 0
        ProductStore store = new ProductStore(new util.ListenerSet<>(), () -> { });
        store.getProductList().add(new billing.ProductInfo(LIFETIME, "inapp"));
        GooglePlayBillingManager manager = new GooglePlayBillingManager(store);
        manager.handleErrorCode(5);
        assertEquals(0, store.getProductState(LIFETIME).getPurchaseState());
        store.onPurchaseResult(LIFETIME, "token");
        assertTrue(store.getProductState(LIFETIME).isPurchased());
        manager.handleErrorCode(5);
        assertEquals(3, store.getProductState(LIFETIME).getPurchaseState());
    }

    @Test
    public void upgradeFromMonthlyPassesTheOldTokenAndMode() {
        a_2.recordPurchase(MONTH);
        RemoveAdsActivity removeAds = open(RemoveAdsActivity.class, new Intent(context, RemoveAdsActivity.class));
        assertTrue(BillingManager.getInstance().getItem(MONTH).isPurchased());
        assertEquals(context.getString(R.string.update_to_ultra), text(removeAds, R.id.vip_title1));
        removeAds.findViewById(R.id.purchase_upgrade).performClick();
        assertEquals(LIFETIME, a_2.getLastFlow().productDetailsParams.get(0).productDetails.d());
        // the billing layer's upgrade: the old purchase token and the replacement mode go along
        new GooglePlayBillingManager(storeOf(BillingManager.getInstance())).launchPurchaseFlow(removeAds, MONTH, LIFETIME, 5);
        d_2.c_2 update = a_2.getLastFlow().subscriptionUpdateParams;
        assertEquals("token_" + MONTH, update.oldPurchaseToken);
        assertEquals(5, update.replacementMode);
    }

    private static ProductStore storeOf(BillingManager billing) {
        try {
            Field field = BillingManager.class.getDeclaredField("productStore");
            field.setAccessible(true);
            return (ProductStore) field.get(billing);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void detailsOlderThanFourHoursAreRefreshed() {
        BillingManager billing = BillingManager.getInstance();
        BillingItem item = billing.getItem(LIFETIME);
        a_2.recordPurchase(LIFETIME);
        ShadowSystemClock.advanceBy(Duration.ofHours(3));
        billing.getItem(LIFETIME);
        idle();
        assertEquals(-1, item.getPurchaseState());
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        billing.getItem(LIFETIME);
        idle();
        assertTrue(item.isPurchased());
        assertTrue(purchasedFlag(context, LIFETIME));
    }
}
