package ads;

import android.content.Context;

import com.prisario.adv.NativeAdsContainer;

import app.util.PackageVariant;
import billing.BillingManager;
import interstitial.InterstitialBuilder;

/**
 * Stand-in for the ad network, which is not rebuilt: it never has an ad to show, so a shown
 * interstitial runs its finish action at once and no native container is made. Whether ads are
 * on stays the app's own switch (PackageVariant); VIP gates rest on it.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private boolean externalLaunch;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdManagerConfig config) {
    }

    /** Called when the main screen starts: there is no ad to load; the stored purchases set the ad switch. */
    public void init() {
        BillingManager.getInstance().refresh();
    }

    public boolean isEnabled() {
        return PackageVariant.getEnabled();
    }

    public boolean isAdEnabled() {
        return isEnabled();
    }

    public void preload(String... slots) {
    }

    public void refresh() {
    }

    public void enableDebugMode() {
    }

    /** No ad is ever available, so the builder's finish action runs now. */
    public void show(String slot, InterstitialBuilder builder) {
        Runnable onFinish = builder.getOnFinish();
        if (onFinish != null) {
            onFinish.run();
        }
    }

    public NativeAdsContainer createNativeContainer(String placement, int layoutRes) {
        return null;
    }

    /** True while the app was opened from outside (an ACTION_VIEW intent). */
    public boolean isExternalLaunch() {
        return externalLaunch;
    }

    public void setExternalLaunch(boolean externalLaunch) {
        this.externalLaunch = externalLaunch;
    }
}
