package interstitial;

import android.app.Activity;

/**
 * Full-screen ad shown when a feature is used, at most once every {@code frequency} uses.
 */
public class FeatureInterstitialBuilder extends InterstitialBuilder {
    private final String feature;
    private int frequency;

    public FeatureInterstitialBuilder(Activity activity, String feature) {
        super(activity);
        this.feature = feature;
    }

    public FeatureInterstitialBuilder setFrequency(int frequency) {
        this.frequency = frequency;
        return this;
    }
}
