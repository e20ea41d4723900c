package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import applocker.password.safe.fingerprint.locker.R;
import gallery.data.GroupSelection;

/**
 * Grid of albums (the places albums): a tap opens the album, or toggles it in select mode; a long
 * press starts select mode.
 */
public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BaseActivity activity;
    private final GroupSelection selection = new GroupSelection();
    private final List<GroupEntity> groups = new ArrayList<>();

    public GroupAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void setGroups(List<GroupEntity> list) {
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        selection.retainAll(groups);
        notifyDataSetChanged();
    }

    public List<GroupEntity> getGroups() {
        return groups;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public GroupSelection getSelection() {
        return selection;
    }

    public void enterSelectMode() {
        selection.setSelectMode(true);
        notifyDataSetChanged();
    }

    /** Leaves select mode, dropping the selection. */
    public void clearSelected() {
        selection.setSelectMode(false);
        notifyDataSetChanged();
    }

    public void selectAll(boolean select) {
        selection.setSelectedItems(select ? groups : new ArrayList<>());
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        GroupEntity group = groups.get(position);
        return group.getBucketName() == null ? group.getBucketId() : group.getBucketName().hashCode();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.d_item_album, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GroupEntity group = groups.get(position);
        View view = holder.itemView;
        ImageView cover = view.findViewById(R.id.d_image);
        Glide.with(cover).load(group.getPath()).into(cover);
        ((TextView) view.findViewById(R.id.d_name)).setText(group.getBucketName());
        ((TextView) view.findViewById(R.id.d_count)).setText(String.valueOf(group.getCount()));
        ImageView check = view.findViewById(R.id.d_check);
        check.setVisibility(selection.isSelectMode() ? View.VISIBLE : View.GONE);
        check.setSelected(selection.isSelected(group));
        view.setOnClickListener(v -> {
            if (selection.isSelectMode()) {
                selection.setItem(group, !selection.isSelected(group));
                notifyItemChanged(holder.getAdapterPosition());
            } else {
                AlbumImageActivity.open(activity, group);
            }
        });
        view.setOnLongClickListener(v -> {
            if (!selection.isSelectMode()) {
                selection.setSelectMode(true);
            }
            selection.setItem(group, true);
            notifyDataSetChanged();
            return true;
        });
    }
}
