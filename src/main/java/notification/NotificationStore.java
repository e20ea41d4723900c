package notification;

import com.prisario.lock.entity.NotificationInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The held-back notifications, newest last, shared by the notification screen and its adapter.
 */
public class NotificationStore {
    public static final List<NotificationInfo> notifications = new CopyOnWriteArrayList<>();

    public static void remove(NotificationInfo info) {
        notifications.remove(info);
    }
}
