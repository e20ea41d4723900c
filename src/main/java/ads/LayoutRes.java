package ads;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Layouts of the native ad container and the gift (app wall) promotion cards.
 */
public final class LayoutRes {
    public static final int nativeAd = R.layout.native_ad;
    public static final int giftPromo = R.layout.gift_promo;
    public static final int giftBanner = R.layout.gift_banner;
}
