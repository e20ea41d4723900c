package fingerprint;

/**
 * Fingerprint state queries for the lock screens and the risk list.
 */
public class FingerprintHelper {
    private static final FingerprintHelper INSTANCE = new FingerprintHelper();

    public static FingerprintHelper getInstance() {
        return INSTANCE;
    }

    /** An authentication is running, so a new request is not needed. */
    public boolean isAuthenticating() {
        return FingerprintManager.getInstance().isListening();
    }

    /** Fingerprint unlocking is switched on and usable. */
    public boolean isFingerprintEnabled() {
        return FingerprintManager.getInstance().isFingerprintLockEnabled();
    }

    public boolean isFingerprintEnrolled() {
        return FingerprintManager.getInstance().isEnabled();
    }

    public boolean isHardwareAvailable() {
        return FingerprintManager.getInstance().isSupported();
    }
}
