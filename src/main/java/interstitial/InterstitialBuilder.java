package interstitial;

import android.app.Activity;

/**
 * Request for a full-screen ad; onFinish runs when the ad is closed or none is shown.
 */
public class InterstitialBuilder {
    private final Activity activity;
    private boolean forceShow;
    private Runnable onFinish;

    public InterstitialBuilder(Activity activity) {
        this.activity = activity;
    }

    public InterstitialBuilder setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
        return this;
    }

    public InterstitialBuilder setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
        return this;
    }

    public Runnable getOnFinish() {
        return onFinish;
    }
}
