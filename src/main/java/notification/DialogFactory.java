package notification;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * The download notification's builder types (app.util2.AppUtils): a NotificationCompat builder
 * for a channel, and the decorated custom-view style that keeps the system frame around the
 * download's own views.
 */
public class DialogFactory {

    public static class Builder extends NotificationCompat.Builder {
        public Builder(Context context, String channelId) {
            super(context, channelId);
        }

        public Builder setTitle(CharSequence title) {
            setContentTitle(title);
            return this;
        }
    }

    public static class Style extends NotificationCompat.DecoratedCustomViewStyle {
    }
}
