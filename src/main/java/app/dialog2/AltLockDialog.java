/*
 * A LockDialog variant whose permission content is a PermissionGuideDialog, built with the same
 * cancelable flag.
 */
package app.dialog2;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.util.PermissionDialog;
import app.util.PermissionGuideDialog;

public class AltLockDialog extends LockDialog {

    public AltLockDialog(BaseLockActivity activity) {
        super(activity);
    }

    @Override
    protected PermissionDialog createHelper(BaseLockActivity activity) {
        return new PermissionGuideDialog(activity, isCancelable());
    }
}
