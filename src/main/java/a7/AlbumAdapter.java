package a7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import applocker.password.safe.fingerprint.locker.R;
import gallery.data.MediaLoader;

/**
 * The albums tab of the picker: one row per album (cover, name, count); a tap opens the album's
 * images in the picker.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final AddPrivacyActivity activity;
    private final List<GroupEntity> groups = new ArrayList<>();

    public AlbumAdapter(AddPrivacyActivity activity, int albumMode) {
        this.activity = activity;
    }

    public void setGroups(List<GroupEntity> list) {
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** All loaded images that belong to the listed albums. */
    public List<ImageEntity> getImages() {
        Set<Integer> buckets = new HashSet<>();
        for (GroupEntity group : groups) {
            buckets.add(group.getBucketId());
        }
        List<ImageEntity> list = new ArrayList<>();
        for (ImageEntity image : MediaLoader.getInstance().getImages()) {
            if (buckets.contains(image.getBucketId())) {
                list.add(image);
            }
        }
        return list;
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
        view.setOnClickListener(v -> activity.setGroupAndLoad(group));
    }
}
