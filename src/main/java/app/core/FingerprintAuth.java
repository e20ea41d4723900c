package app.core;

import fingerprint.FingerprintManager;

/**
 * The fingerprint session of the lock overlay: on unlock it is switched off so the sensor is free.
 */
public class FingerprintAuth {
    private static final FingerprintAuth INSTANCE = new FingerprintAuth();

    public static FingerprintAuth getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return FingerprintManager.getInstance().isListening();
    }

    public void disable() {
        FingerprintManager.getInstance().stop();
    }
}
