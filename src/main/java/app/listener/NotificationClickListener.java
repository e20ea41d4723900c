package app.listener;

import android.view.View;

import com.prisario.lock.entity.NotificationInfo;

public interface NotificationClickListener {
    void onItemClick(View view, int position, NotificationInfo info);
}
