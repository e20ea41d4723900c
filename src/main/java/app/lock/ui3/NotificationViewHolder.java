/*
 * Binds one notification entry into a list row and forwards taps on the row's content area to an
 * optional click listener. bind caches the position and entity so that a later tap reports the
 * item the row currently shows, and taps before setClickListener are dropped. The description line
 * is hidden when the notification has no content text.
 */
package app.lock.ui3;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.prisario.lock.entity.NotificationInfo;

import app.util.AppLockUtils;

import app.listener.NotificationClickListener;

public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final AppCompatImageView icon;
    private final TextView title;
    private final TextView description;
    private final TextView time;
    private NotificationClickListener clickListener;

    private int position;
    private NotificationInfo info;

    public NotificationViewHolder(View view) {
        super(view);
        // Only the content view is made clickable, not the whole itemView, so taps outside it are
        // not reported.
        view.findViewById(R.id.content).setOnClickListener(this);
        icon = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.title);
        // The description id comes from the application's own R class, while the other views use
        // the Material library's R.
        description = view.findViewById(applocker.password.safe.fingerprint.locker.R.id.describe);
        time = view.findViewById(R.id.time);
    }

    /**
     * Position and entity are stored here so that onClick reports whatever this recycled holder
     * was last bound to.
     */
    public void bind(int pos, NotificationInfo info) {
        position = pos;
        this.info = info;
        icon.setImageDrawable(AppLockUtils.getAppIcon(this.itemView.getContext(), info.getPackageName()));
        title.setText(info.getTitle());
        String content = info.getContent();
        // TextUtils.isEmpty treats null and "" alike, so both hide the line. VISIBLE is set again
        // in the other branch because a reused holder may have been hidden by an earlier bind.
        if (TextUtils.isEmpty(content)) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
            description.setText(content);
        }
        time.setText(AppLockUtils.formatTimeAgo(info.getTime()));
    }

    public void setClickListener(NotificationClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap is silently ignored.
        if (clickListener != null) {
            clickListener.onItemClick(v, position, info);
        }
    }
}
