package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Makes a notification builder on a channel, creating the channel first (Android O and later).
 */
public class NotificationBuilderHelper {
    private final Context context;
    private String channelId;
    private String channelName;

    private NotificationBuilderHelper(Context context) {
        this.context = context;
    }

    public static NotificationBuilderHelper with(Context context) {
        return new NotificationBuilderHelper(context);
    }

    public NotificationBuilderHelper channelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public NotificationBuilderHelper channelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public NotificationCompat.Builder create() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
            }
        }
        return new NotificationCompat.Builder(context, channelId);
    }
}
