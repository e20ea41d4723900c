package channel;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import notification.NotificationBuilderHelper;

/**
 * One updating notification (a download): its channel and when it was last posted.
 */
public class UsageTracker {
    private final Context context;
    private final String channelId;
    private final String channelName;
    private long lastUpdateTime;

    UsageTracker(Context context, String channelId, String channelName) {
        this.context = context;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public NotificationCompat.Builder createBuilder() {
        return NotificationBuilderHelper.with(context).channelId(channelId).channelName(channelName).create();
    }
}
