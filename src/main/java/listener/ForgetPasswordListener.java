package listener;

/**
 * Clicks on the forget-password and fingerprint entries of a PasswordOperationView.
 */
public interface ForgetPasswordListener {

    void onForgetPassword();

    void onFingerprintClick();
}
