/*
 * Wires up the app's ads. setupAds configures the gift manager and AdManager from the package
 * variant and routes AdManager's allow and check callbacks to the current ad policy. initAds
 * registers a state callback that either preloads the banner, feature-interstitial and native
 * units or exits the app. The three show helpers display a named interstitial, or run the caller's
 * runnable directly when AdManager is disabled. An external-launch flag on AdManager is shared:
 * handleViewAction sets it for VIEW intents and showExitInterstitial clears it after requesting
 * the exit ad.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import adsetup.AdCallback;
import adsetup.AdInitializer;
import adsetup.AdRequestBuilder;

import interstitial.ExitInterstitialBuilder;
import interstitial.FeatureInterstitialBuilder;
import interstitial.InterstitialBuilder;

import gift.AdLoadConfig;
import gift.GiftManager;

import app.ids.AdFormat;

import adfilter.AdAllowCallback;

import util.AppContextHolder;
import util.Logger;

import app.util.PackageVariant;

import adpolicy.AppAdProvider;

import ads.AdManager;
import ads.AdManagerConfig;

import adcheck.AdCheckCallback;

public class AdsHelper {

    /**
     * State 0 preloads the three units, state 1 exits the whole app through AppContextHolder, and
     * any other state is ignored.
     */
    public static void initAds(final Activity activity) {
        AdInitializer.init(activity, new AdRequestBuilder()
                .setEnabled(true)
                .setCallback(new AdCallback() {

                    @Override
                    public void onStateChanged(int state) {
                        if (state == 0) {
                            // Guarded by isEnabled so that no preload request goes out while the
                            // manager reports itself disabled.
                            if (AdManager.getInstance().isEnabled()) {
                                // 预加载横幅、功能插屏和原生广告
                                AdManager.getInstance().preload("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE");
                            }
                        } else if (state == 1) {
                            AppContextHolder.getInstance().exitApp();
                        }
                    }

                }));
    }

    /**
     * Refreshes both managers without naming any unit ids, unlike the preload calls elsewhere in
     * this class.
     */
    public static void preloadAds() {
        AdManager.getInstance().refresh();
        GiftManager.getInstance().refresh();
    }

    public static void setupAds(Context context) {
        boolean nativeEnable;
        boolean interstitialEnable;
        boolean bannerEnable;
        // Only variants 0 and 1 take PackageVariant.getEnabled() for banner, interstitial and
        // native. Every other variant forces all three off; for example, variant 2 gives false,
        // false, false.
        int pkgVariant = PackageVariant.getPackageVariant(context);
        if (pkgVariant == 0 || pkgVariant == 1) {
            bannerEnable = PackageVariant.getEnabled();
            interstitialEnable = PackageVariant.getEnabled();
            nativeEnable = PackageVariant.getEnabled();
        } else {
            bannerEnable = false;
            interstitialEnable = false;
            nativeEnable = false;
        }

        // The gift manager's enabled flag ignores the variant, so it can be on while the three
        // flags above are forced off.
        GiftManager.getInstance().init(context, new AdLoadConfig()
                .setDebug(false)
                .setEnabled(PackageVariant.getEnabled())
                .setFormat(AdFormat.GIFT)
        );

        // Type ids 1 and 4 follow the banner and native flags. Type 6 is always off and type 2 is
        // always on, whatever the variant.
        AdManagerConfig config = new AdManagerConfig()
                .setInterstitialEnabled(interstitialEnable)
                .setAdTypeEnabled(1, bannerEnable)
                .setAdTypeEnabled(6, false)
                .setAdTypeEnabled(4, nativeEnable)
                .setAdTypeEnabled(2, true)
                .setAllowCallback(new AdAllowCallback() {
                    // Both callbacks fetch the policy from AppAdProvider on every call rather than
                    // capturing it once at setup.
                    @Override
                    public boolean isAllowed(Activity activity) {
                        return AppAdProvider.getInstance().getAdPolicy().isAllowed(activity);
                    }
                }).setCheckCallback(new AdCheckCallback() {

                    @Override
                    public boolean check(Activity activity) {
                        return AppAdProvider.getInstance().getAdPolicy().check(activity);
                    }
                });

        AdManager.getInstance().init(context, config);
        // Preloads the same three units as initAds, but here it runs right after init without an
        // isEnabled check.
        AdManager.getInstance().preload("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE");
        if (Logger.enabled) {
            AdManager.getInstance().enableDebugMode();
        }
    }

    /**
     * On the disabled path the runnable runs synchronously on the caller's thread. Otherwise it is
     * handed to the builder's setOnFinish.
     */
    public static void showMainInterstitial(Activity activity, Runnable runnable) {
        if (AdManager.getInstance().isEnabled()) {
            AdManager.getInstance().show("ADMOB_INTERSTITIAL_MAIN", new InterstitialBuilder(activity)
                        .setForceShow(true)
                        .setOnFinish(runnable));
        } else {
            runnable.run();
        }
    }

    public static void showExitInterstitial(Activity activity, Runnable runnable) {
        boolean isInnerPage = false;
        boolean isHomePage = false;
        if (AdManager.getInstance().isEnabled()) {
            // Variants 1 and 2 mark the exit ad as shown from the home page, and any other variant
            // marks it as an inner page, so exactly one of the two flags is true.
            int pkgVariant = PackageVariant.getPackageVariant(activity);
            if (pkgVariant == 1 || pkgVariant == 2) {
                isHomePage = true;
            } else {
                isInnerPage = true;
            }
            AdManager.getInstance().show("ADMOB_INTERSTITIAL_EXIT", new ExitInterstitialBuilder(activity)
                            .setInnerPage(isInnerPage)
                            .setHomePage(isHomePage)
                            .setOnFinish(runnable)
            );
            // Clears the flag that handleViewAction sets, right after the exit ad has been
            // requested.
            AdManager.getInstance().setExternalLaunch(false);
        } else {
            runnable.run();
        }
    }

    public static void showFeatureInterstitial(Activity activity, Runnable runnable) {
        if (AdManager.getInstance().isEnabled()) {
            AdManager.getInstance().show("ADMOB_INTERSTITIAL_FEATURES", new FeatureInterstitialBuilder(activity, "tools")
                        .setFrequency(5)
                        .setOnFinish(runnable)
            );
        } else {
            runnable.run();
        }
    }

    /**
     * A null intent or any action other than ACTION_VIEW leaves the flag untouched. If the flag is
     * already set, it returns early without writing it again.
     */
    public static void handleViewAction(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            if (AdManager.getInstance().isExternalLaunch()) {
                return;
            }
            AdManager.getInstance().setExternalLaunch(true);
        }
    }

}
