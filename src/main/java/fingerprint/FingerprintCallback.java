package fingerprint;

/**
 * Results of a fingerprint authentication started through {@link FingerprintManager}.
 */
public interface FingerprintCallback {

    /** A finger was recognised. */
    void onFingerprintSuccess();

    /** A finger was read but not recognised; the sensor keeps listening. */
    void onFingerprintFailed();

    /** A hint or error text from the sensor. */
    void onFingerprintHelp(String message);
}
