package ads;

import android.util.SparseBooleanArray;

import adcheck.AdCheckCallback;
import adfilter.AdAllowCallback;

/**
 * Which ad types the ad manager may load, and the callbacks that gate showing them.
 */
public class AdManagerConfig {
    private final SparseBooleanArray adTypes = new SparseBooleanArray();
    private boolean interstitialEnabled;
    private AdAllowCallback allowCallback;
    private AdCheckCallback checkCallback;

    public AdManagerConfig setInterstitialEnabled(boolean enabled) {
        this.interstitialEnabled = enabled;
        return this;
    }

    public AdManagerConfig setAdTypeEnabled(int type, boolean enabled) {
        adTypes.put(type, enabled);
        return this;
    }

    public AdManagerConfig setAllowCallback(AdAllowCallback callback) {
        this.allowCallback = callback;
        return this;
    }

    public AdManagerConfig setCheckCallback(AdCheckCallback callback) {
        this.checkCallback = callback;
        return this;
    }
}
