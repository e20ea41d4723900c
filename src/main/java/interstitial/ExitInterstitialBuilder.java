package interstitial;

import android.app.Activity;

/**
 * Full-screen ad shown when leaving the app, marked as coming from the home page or an inner page.
 */
public class ExitInterstitialBuilder extends InterstitialBuilder {
    private boolean innerPage;
    private boolean homePage;

    public ExitInterstitialBuilder(Activity activity) {
        super(activity);
    }

    public ExitInterstitialBuilder setInnerPage(boolean innerPage) {
        this.innerPage = innerPage;
        return this;
    }

    public ExitInterstitialBuilder setHomePage(boolean homePage) {
        this.homePage = homePage;
        return this;
    }
}
