/*
 * Lists notifications read directly from the static NotificationStore.notifications, so the count
 * and the rows follow whatever that shared list holds at bind time. Each NotificationViewHolder
 * gets its position, its entry and the click listener set here.
 */
package app.lock.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import app.lock.ui3.NotificationViewHolder;

import app.listener.NotificationClickListener;

import util.ListUtils;

import notification.NotificationStore;

//Hiển thị danh sách thông báo
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Given to holders only when they are created, so it must be set before the list first lays
     * out; later changes do not reach existing holders.
     */
    private NotificationClickListener notificationInfo;

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(NotificationStore.notifications);
    }

    public void setNotificationInfo(NotificationClickListener notificationInfo) {
        this.notificationInfo = notificationInfo;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //Cập nhật giao diện
        if (holder instanceof NotificationViewHolder) {
            // Skips binding when the shared list has shrunk below this position since the layout
            // was computed.
            if (position < 0 || position >= getItemCount()) return;
            NotificationViewHolder viewHolderItem = (NotificationViewHolder) holder;
            viewHolderItem.bind(position, NotificationStore.notifications.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Tạo item view
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        NotificationViewHolder viewHolder = new NotificationViewHolder(view);
        viewHolder.setClickListener(notificationInfo);
        return viewHolder;
    }
}
