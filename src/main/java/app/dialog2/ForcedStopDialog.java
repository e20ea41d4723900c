/*
 * Fragment version of the "forced to stop" prompt. It builds on AltLockDialogFragment and only
 * sets the lock icon and the two description strings after the base class has made the view.
 * show() stores the outside-touch flag in the arguments and tags the fragment with the class's
 * simple name, which findFragment() uses for lookup.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import applocker.password.safe.fingerprint.locker.R;


public class ForcedStopDialog extends AltLockDialogFragment {

    public static Fragment findFragment(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(ForcedStopDialog.class.getSimpleName());
    }

    public static void show(AppCompatActivity activity, DialogInterface.OnDismissListener onDismissListener, boolean isCanceledOnTouchOutside) {
        ForcedStopDialog dialog = new ForcedStopDialog();
        Bundle bundle = new Bundle();
        // Stored under the key isCanceledOnTouchOutside in the arguments, so the value travels
        // with the fragment across recreation.
        bundle.putBoolean("isCanceledOnTouchOutside", isCanceledOnTouchOutside);
        dialog.setArguments(bundle);
        // A null listener is skipped rather than set.
        if (onDismissListener != null) {
            dialog.setDismissListener(onDismissListener);
        }
        dialog.show(activity.getSupportFragmentManager(), ForcedStopDialog.class.getSimpleName());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is built first, and helper is configured only after the superclass call
        // returns.
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        helper.setIconRes(R.drawable.ic_lock_3);
        // Inserts the app's name into the forced-stop title string.
        String message = activity.getResources().getString(R.string.applocker_was_forced_to_stop, activity.getResources().getString(R.string.app_locker_name));
        String content = activity.getResources().getString(R.string.give_permissions_to_ensure_work_properly);
        helper.setDescription(message, content);
        return view;
    }

}
