package launch;

import android.app.Dialog;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prisario.gallery.base.BaseActivity;

import app.dialog.TextInputDialog;
import app.gallery.action.AccountManager;
import applocker.password.safe.fingerprint.locker.R;

/**
 * Sets up the vault account: the user enters a recovery e-mail, which is kept as the account
 * name. Until then nothing is hidden (ImageActions.isAccountSignedIn).
 */
public final class PrivacyLauncher {

    private PrivacyLauncher() {
    }

    public static void launch(BaseActivity activity) {
        start(activity);
    }

    public static void start(BaseActivity activity) {
        TextInputDialog dialog = new TextInputDialog(activity, new TextInputDialog.InputCallback() {
            @Override
            public void onInputReady(EditText editText) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                editText.setText(AccountManager.getInstance().getAccountName());
                editText.setHint(R.string.d_account_hint);
            }

            @Override
            public void onSubmit(Dialog dialog, String text) {
                String email = text.trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Toast.makeText(activity, R.string.d_account_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                AccountManager.getInstance().setAccountName(email);
                dialog.dismiss();
                // The vault page's tip asking for the e-mail goes.
                View tip = activity.findViewById(R.id.set_security_tip_layout);
                if (tip != null) tip.setVisibility(View.GONE);
                // The items that waited for the setup are hidden now (as on a return to the screen).
                activity.exportPendingImages();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
