package notification;

import android.content.Context;

public final class NotificationHelperFactory {

    private NotificationHelperFactory() {
    }

    public static NotificationHelper create(Context context) {
        return new NotificationHelper(context);
    }
}
