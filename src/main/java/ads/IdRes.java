package ads;

import applocker.password.safe.fingerprint.locker.R;

/**
 * View ids of the ad and gift promo layouts (each equals the R.id of the same name).
 */
public class IdRes {
    public static final int adContainer = R.id.adContainer;
    public static final int nativeAdLayout = R.id.nativeAdLayout;
    public static final int giftLayout = R.id.giftLayout;
    public static final int giftIcon = R.id.giftIcon;
    public static final int giftTitle = R.id.giftTitle;
    public static final int giftDetails = R.id.giftDetails;
    public static final int giftPoster = R.id.giftPoster;
    public static final int giftAction = R.id.giftAction;
    public static final int giftFrame = R.id.giftFrame;
}
