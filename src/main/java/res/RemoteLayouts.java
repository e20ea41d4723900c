package res;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Layouts of the download notification: collapsed and expanded.
 */
public class RemoteLayouts {
    public static final int notificationLayout = R.layout.notification_download;
    public static final int expandedLayout = R.layout.notification_download_expanded;
}
