package dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Tells the user a product cannot be bought yet (its details are not loaded).
 */
public class ProductDialog {

    public static void show(Activity activity, String productId) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(activity.getString(R.string.product_unavailable, productId))
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
