package app.screenlock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import applocker.password.safe.fingerprint.locker.R;

import util.AppContextHolder;

import app.util.AppLockPreferences;

/**
 * Unlocking with the device's own screen lock ("biometric" option in the settings). The check
 * runs through the system's biometric prompt with the device credential allowed (API 29+).
 */
public class ScreenLockHelper {
    private static final ScreenLockHelper INSTANCE = new ScreenLockHelper();

    private CancellationSignal cancellationSignal;

    public static ScreenLockHelper getInstance() {
        return INSTANCE;
    }

    /** The device has a secure screen lock that the prompt can check. */
    public boolean isSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        Context context = AppContextHolder.getInstance().getContext();
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    /** Supported and switched on by the user (pref BiometricEnable). */
    public boolean isEnabled() {
        return isSupported() && AppLockPreferences.getInstance().isBiometricEnable();
    }

    /** Shows the system prompt over the activity; a prompt already showing is kept. */
    public void start(Activity activity, ScreenLockListener listener) {
        if (cancellationSignal != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity)
                .setTitle(activity.getString(R.string.app_locker_name));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK
                    | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
        } else {
            builder.setDeviceCredentialAllowed(true);
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        try {
            builder.build().authenticate(signal, activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    cancellationSignal = null;
                    listener.onScreenLockSuccess();
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    cancellationSignal = null;
                    listener.onScreenLockCancel();
                }
            });
        } catch (RuntimeException e) {
            // No prompt service (e.g. a stripped system image): treated like a dismissed prompt.
            cancellationSignal = null;
            listener.onScreenLockCancel();
        }
    }
}
