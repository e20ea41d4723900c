package app.dialog2;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;

/**
 * Non-fragment counterpart of ForcedStopDialog: same icon, title and message, applied in
 * initHelper, which the LockDialog constructor runs.
 */
public class ForcedStopPresenter extends AltLockDialog {

    public ForcedStopPresenter(BaseLockActivity activity) {
        super(activity);
    }

    @Override
    protected void initHelper() {
        super.initHelper();
        helper.setIconRes(R.drawable.ic_lock_3);
        String message = activity.getResources().getString(R.string.applocker_was_forced_to_stop, activity.getResources().getString(R.string.app_locker_name));
        String content = activity.getResources().getString(R.string.give_permissions_to_ensure_work_properly);
        helper.setDescription(message, content);
    }
}
