package res;

import applocker.password.safe.fingerprint.locker.R;

/**
 * View ids of the download notification layouts (see RemoteLayouts).
 */
public class NotificationIds {
    public static final int title = R.id.download_notification_title;
    public static final int progress = R.id.download_notification_progress;
    public static final int info = R.id.download_notification_info;
    public static final int action = R.id.download_notification_action;
}
