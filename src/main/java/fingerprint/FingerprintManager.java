package fingerprint;

import android.content.Context;
import android.os.CancellationSignal;

import util.AppContextHolder;

import app.util.AppLockPreferences;

/**
 * One fingerprint authentication session at a time over the framework fingerprint service.
 * Results go to the callback that was last given to {@link #start(FingerprintCallback)} or
 * {@link #addCallback(FingerprintCallback)}.
 */
@SuppressWarnings("deprecation")
public class FingerprintManager {
    private static volatile FingerprintManager instance;

    private FingerprintCallback callback;
    private CancellationSignal cancellationSignal;

    private final android.hardware.fingerprint.FingerprintManager.AuthenticationCallback authCallback =
            new android.hardware.fingerprint.FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(android.hardware.fingerprint.FingerprintManager.AuthenticationResult result) {
                    cancellationSignal = null;
                    if (callback != null) {
                        callback.onFingerprintSuccess();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    if (callback != null) {
                        callback.onFingerprintFailed();
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    if (callback != null && helpString != null) {
                        callback.onFingerprintHelp(helpString.toString());
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // A cancel comes from stop(), which has already cleared its signal, and is not
                    // reported; a late one must not clear the signal of a session started since.
                    if (errorCode == android.hardware.fingerprint.FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        return;
                    }
                    cancellationSignal = null;
                    if (callback != null && errString != null) {
                        callback.onFingerprintHelp(errString.toString());
                    }
                }
            };

    public static FingerprintManager getInstance() {
        if (instance == null) {
            synchronized (FingerprintManager.class) {
                if (instance == null) {
                    instance = new FingerprintManager();
                }
            }
        }
        return instance;
    }

    private android.hardware.fingerprint.FingerprintManager getService() {
        Context context = AppContextHolder.getInstance().getContext();
        return (android.hardware.fingerprint.FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** The device has a fingerprint sensor. */
    public boolean isSupported() {
        android.hardware.fingerprint.FingerprintManager service = getService();
        return service != null && service.isHardwareDetected();
    }

    /** The sensor exists and at least one finger is enrolled, so fingerprints can be used. */
    public boolean isEnabled() {
        return isSupported() && getService().hasEnrolledFingerprints();
    }

    /** Fingerprint unlocking is usable and switched on by the user. */
    public boolean isFingerprintLockEnabled() {
        return isEnabled() && AppLockPreferences.getInstance().getBoolean("save_fingerprint_model", false);
    }

    public boolean isListening() {
        return cancellationSignal != null;
    }

    public void addCallback(FingerprintCallback callback) {
        this.callback = callback;
    }

    /** Listens for a finger and reports to the given callback. */
    public void start(FingerprintCallback callback) {
        this.callback = callback;
        start();
    }

    /** Listens again for the last callback; does nothing while already listening. */
    public void start() {
        if (callback == null || isListening() || !isEnabled()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        getService().authenticate(null, cancellationSignal, 0, authCallback, null);
    }

    public void stop() {
        if (cancellationSignal != null) {
            CancellationSignal signal = cancellationSignal;
            cancellationSignal = null;
            signal.cancel();
        }
    }
}
