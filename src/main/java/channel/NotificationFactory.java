package channel;

import android.content.Context;

/**
 * Starts a {@link UsageTracker} for one notification channel.
 */
public class NotificationFactory {
    private final Context context;
    private String channelId;

    private NotificationFactory(Context context) {
        this.context = context;
    }

    public static NotificationFactory from(Context context) {
        return new NotificationFactory(context);
    }

    public NotificationFactory withChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public UsageTracker withChannelName(String channelName) {
        return new UsageTracker(context, channelId, channelName);
    }
}
