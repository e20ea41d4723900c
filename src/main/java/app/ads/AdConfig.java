package app.ads;

import ads.AdManager;

/**
 * Whether ads (and so the VIP gates) are on.
 */
public final class AdConfig {

    private AdConfig() {
    }

    public static boolean shouldShowAds() {
        return AdManager.getInstance().isAdEnabled();
    }
}
