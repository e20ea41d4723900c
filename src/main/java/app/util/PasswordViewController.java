/*
 * Prepares a PasswordOperationView for the lock screen's verify-password flow and handles its
 * events. setupPasswordView wires the input and forget-password listeners, sets toolbar and skin
 * visibility, and finally applies system UI flags based on the lock source for the view's password
 * type. resetView reapplies those flags after a style switch. Fingerprint scanning is restarted
 * after a failed input, after a reset, and after a verify when the view has fingerprint enabled.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.view.View;

import applocker.password.safe.fingerprint.locker.R;

import fingerprint.FingerprintHelper;
import bus.EventHub;
import com.prisario.lock.activity.ALPasswordActivityExternal;
import com.prisario.lock.view.PasswordOperationView;
import event.FingerprintRequestEvent;
import fingerprint.FingerprintManager;
import listener.ForgetPasswordListener;
import listener.OnInputPasswordListener;
import app.core.LockScreenManager;
import app.model.BaseResourceEntity;

public class PasswordViewController {
    private final Context context;

    public PasswordViewController(Context context) {
        this.context = context;
    }

    /**
     * Without usage-stats permission, theme settings are not opened and only a feedback message is
     * shown.
     */
    public static void openVerifyPage(Context context, PasswordOperationView passwordOperationView) {
        if (AppLockUtils.hasUsageStatsPermission(context)) {
            AppHelper.openThemeSettings(context, true, passwordOperationView.getPasswordType());
        } else {
            LockScreenManager.getInstance().showFeedback(R.string.background_permission_toast);
        }
    }

    /**
     * True when the pending package is one of six fixed internal names, rather than a real app
     * being unlocked.
     */
    private boolean isInternalPageShown() {
        String pendingPackage = LockScreenManager.getInstance().getPendingPackage();
        return "com.prisario.alg.recent".equals(pendingPackage) || "com.prisario.alg.sync".equals(pendingPackage) || "com.prisario.alg.bluetooth".equals(pendingPackage) || "com.prisario.alg.AppInfoPage".equals(pendingPackage) || "com.prisario.alg.UsbConnection".equals(pendingPackage) || "com.prisario.alg.NewAppAutoLock".equals(pendingPackage);
    }

    public void setupPasswordView(PasswordOperationView passwordOperationView, PasswordOperationView.OperationCallback operationCallback) {
        passwordOperationView.setNeedStyle(true);
        passwordOperationView.setOperation("verify_password");
        passwordOperationView.setShowFingerprint(true);
        passwordOperationView.setOperationCallback(operationCallback);
        passwordOperationView.setOnInputPasswordListener(new OnInputPasswordListener() {
            @Override
            public void onInputFailed(int i) {
                // A failed entry restarts fingerprint listening, so a finger can still be used for
                // the next try.
                FingerprintManager.getInstance().start();
            }

            @Override
            public void onInputChanged(int i) {
            }

            @Override
            public void onPasswordEntered(String str) {
            }

            @Override
            public void onInputReset() {
                FingerprintManager.getInstance().start();
            }
        });
        passwordOperationView.setOnForgetPasswordListener(new ForgetPasswordListener() {
            @Override
            public void onFingerprintClick() {
                // Skipped while an authentication is already running, so repeated taps do not post
                // extra requests or feedback.
                if (!FingerprintHelper.getInstance().isAuthenticating()) {
                    EventHub.getInstance().post(new FingerprintRequestEvent());
                    LockScreenManager.getInstance().showFeedback(R.string.fingerprint_unlock_describe);
                }
            }

            @Override
            public void onForgetPassword() {
                ALPasswordActivityExternal.start(PasswordViewController.this.context, "forget_password");
            }
        });
        // The toolbar image row is shown only when the display-on-unlock preference is set.
        boolean isDisplayAppLockerOnUnlock = AppLockPreferences.getInstance().isDisplayAppLockerOnUnlock();
        passwordOperationView.getToolbarImageLayout().setVisibility(isDisplayAppLockerOnUnlock ? View.VISIBLE : View.GONE);
        // INVISIBLE hides the title but keeps its space in the layout.
        passwordOperationView.getToolbarTitle().setVisibility(View.INVISIBLE);
        // Internal pages hide the skin control; real app unlocks show it.
        passwordOperationView.setSkinVisibility(isInternalPageShown() ? View.GONE : View.VISIBLE);
        // Runs last so the UI flags match the style already set on the view.
        applyUiStyle(passwordOperationView);
    }

    /**
     * Clears the typed input and, only if the view has fingerprint enabled, restarts fingerprint
     * listening for the next check.
     */
    public void onVerifyDone(PasswordOperationView passwordOperationView) {
        passwordOperationView.clearInput();
        if (passwordOperationView.isFingerprintEnabled()) {
            FingerprintManager.getInstance().start();
        }
    }

    public void applyUiStyle(PasswordOperationView passwordOperationView) {
        // The source follows the view's password type, where 2000 means the secondary source, so
        // its colour depth decides between the two flag sets.
        BaseResourceEntity sourceForType = LockConfig.getSourceForType(passwordOperationView.getPasswordType());
        // Immersive full-screen flags; light styles also ask for a light status bar
        passwordOperationView.setSystemUiVisibility(Build.VERSION.SDK_INT >= 23 && sourceForType.getColorDepth().equals("light") ? 13826 : 5890);
    }

    public void onHomeClick(View view) {
        LockDialogs.showRelockAfterPicker(this.context, view);
    }

    /**
     * switchStyle can change which source applies, so the system UI flags are recomputed right
     * after it.
     */
    public void resetView(PasswordOperationView passwordOperationView) {
        passwordOperationView.switchStyle();
        applyUiStyle(passwordOperationView);
    }
}
