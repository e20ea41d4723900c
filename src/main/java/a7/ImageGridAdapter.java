package a7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.gallery.action.DateFormatter;
import applocker.password.safe.fingerprint.locker.R;
import gallery.data.ImageSelection;

/**
 * Picker grid: titled groups of images, each image toggles in the shared selection; a header
 * selects or clears its group; a long press previews the image.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_HEADER = 1;

    private final Context context;
    private final GalleryRecyclerView recyclerView;
    private final ImageSelection selection;
    private final List<Object> rows = new ArrayList<>();
    private final List<ImageEntity> images = new ArrayList<>();

    public ImageGridAdapter(Context context, GalleryRecyclerView recyclerView, ImageSelection selection) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.selection = selection;
    }

    public void setData(List<ImageGroupEntity> groups) {
        rows.clear();
        images.clear();
        if (groups != null) {
            for (ImageGroupEntity group : groups) {
                rows.add(group);
                rows.addAll(group.getImages());
                images.addAll(group.getImages());
            }
        }
        notifyDataSetChanged();
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public int getImageCount() {
        return images.size();
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < rows.size() && rows.get(position) instanceof ImageGroupEntity;
    }

    /** Title of the group at or above a position (for the pinned header). */
    public String getHeaderTitle(int position) {
        for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i) instanceof ImageGroupEntity) {
                return ((ImageGroupEntity) rows.get(i)).getTitle();
            }
        }
        return null;
    }

    public void notifySelectionChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.d_item_grid_header : R.layout.d_item_grid_image;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        ImageView checkView = view.findViewById(R.id.d_check);
        checkView.setVisibility(View.VISIBLE);
        if (isHeader(position)) {
            final ImageGroupEntity group = (ImageGroupEntity) rows.get(position);
            ((TextView) view.findViewById(R.id.d_title)).setText(group.getTitle());
            checkView.setSelected(!group.getImages().isEmpty() && selection.containsAllItems(group.getImages()));
            view.setOnClickListener(v -> selection.setItemsSelected(group.getImages(),
                    !selection.containsAllItems(group.getImages())));
            return;
        }
        final ImageEntity image = (ImageEntity) rows.get(position);
        int span = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount() : 1;
        if (recyclerView.getWidth() > 0) {
            view.getLayoutParams().height = recyclerView.getWidth() / span;
        }
        ImageView imageView = view.findViewById(R.id.d_image);
        Glide.with(imageView).load(image.getPath()).into(imageView);
        TextView durationView = view.findViewById(R.id.d_duration);
        durationView.setVisibility(image.isVideo() ? View.VISIBLE : View.GONE);
        durationView.setText(image.isVideo() ? DateFormatter.formatDuration(image.getDuration()) : null);
        checkView.setSelected(selection.isSelected(image));
        view.setOnClickListener(v -> selection.setItemSelected(image, !selection.isSelected(image)));
        view.setOnLongClickListener(v -> {
            if (context instanceof BasePreviewActivity) {
                ((BasePreviewActivity) context).showPreviewFromSource(images, images.indexOf(image), selection);
            }
            return true;
        });
    }
}
