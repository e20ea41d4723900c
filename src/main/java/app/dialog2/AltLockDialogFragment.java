/*
 * Fragment variant of LockDialogFragment that shows a PermissionGuideDialog instead of the base
 * permission view. show stores the outside-tap flag in the arguments and adds the fragment under
 * this class's own simple name. findFragment looks up that same tag.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.util.PermissionDialog;
import app.util.PermissionGuideDialog;

public class AltLockDialogFragment extends LockDialogFragment {

    public static Fragment findFragment(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(AltLockDialogFragment.class.getSimpleName());
    }

    public static void show(final AppCompatActivity activity, DialogInterface.OnDismissListener callback, boolean canceledOnTouchOutside) {
        AltLockDialogFragment dialog = new AltLockDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCanceledOnTouchOutside", canceledOnTouchOutside);
        dialog.setArguments(bundle);
        if (null != callback) {
            dialog.setOnDismissListener(callback);
        }
        dialog.show(activity.getSupportFragmentManager(), AltLockDialogFragment.class.getSimpleName());
    }

    @Override
    protected PermissionDialog createHelper(BaseLockActivity activity) {
        // Uses the flag that onCreateContentView copies from the arguments before it calls this
        // method.
        return new PermissionGuideDialog(activity, this.canceledOnTouchOutside);
    }
}
