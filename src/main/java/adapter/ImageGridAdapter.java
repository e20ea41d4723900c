package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import app.gallery.action.DateFormatter;
import applocker.password.safe.fingerprint.locker.R;
import gallery.data.ImageSelection;

/**
 * Grid of one album's images with a selection: a tap previews (or toggles in select mode), a long
 * press starts select mode, and a slide over the grid selects ranges.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SlidingSelectLayout.OnSlidingCheckListener {
    protected static final int TYPE_IMAGE = 0;
    protected static final int TYPE_HEADER = 1;

    protected final BaseActivity activity;
    protected final GroupEntity group;
    protected final ImageSelection selection = new ImageSelection();
    protected final List<ImageEntity> images = new ArrayList<>();
    protected RecyclerView recyclerView;
    private boolean slideValue;

    public ImageGridAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
    }

    public void setup(SlidingSelectLayout slidingLayout, GalleryRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (slidingLayout != null) {
            selection.setSlidingLayout(slidingLayout);
            slidingLayout.setOnSlidingCheckListener(this);
        }
    }

    public void setData(List<ImageEntity> data) {
        images.clear();
        if (data != null) {
            images.addAll(data);
        }
        selection.retainSelected(images);
        notifyDataSetChanged();
    }

    public ImageSelection getSelectionManager() {
        return selection;
    }

    /** Every image the grid shows (the candidates of select-all); the selection is getSelectionManager()'s. */
    public List<ImageEntity> getSelectedImages() {
        return new ArrayList<>(images);
    }

    /** Number of images (without header rows). */
    public int getCount() {
        return images.size();
    }

    /** Adapter position of the image, or -1. */
    public int indexOf(ImageEntity image) {
        return images.indexOf(image);
    }

    public boolean isHeader(int position) {
        return getItemViewType(position) == TYPE_HEADER;
    }

    /** Image at an adapter position, or null for a header. */
    protected ImageEntity getImage(int position) {
        return position >= 0 && position < images.size() ? images.get(position) : null;
    }

    /** Redraws the check marks after the selection was changed elsewhere (e.g. in the preview). */
    public void clearSelection() {
        notifyItemRangeChanged(0, getItemCount());
    }

    public void enterSelectMode() {
        setSelectMode(true);
    }

    public void exitSelectMode() {
        setSelectMode(false);
    }

    private void setSelectMode(boolean selectMode) {
        if (selection.isSelectMode() != selectMode) {
            selection.setSelectMode(selectMode);
        }
        notifyDataSetChanged();
    }

    /** Select-all: selects every image (true) or clears the selection (false); select mode stays. */
    public void setSelectModel(boolean selectAll) {
        selection.setItemsSelected(new ArrayList<>(images), selectAll);
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.d_item_grid_header, parent, false));
        }
        return new ImageHolder(inflater.inflate(R.layout.d_item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).bind(getImage(position));
        } else {
            bindHeader((HeaderHolder) holder, position);
        }
    }

    protected void bindHeader(HeaderHolder holder, int position) {
    }

    protected List<ImageEntity> getPreviewList() {
        return images;
    }

    protected void onImageClick(ImageEntity image) {
        if (selection.isSelectMode()) {
            selection.setItemSelected(image, !selection.isSelected(image));
            notifyDataSetChanged();
        } else if (activity instanceof BasePreviewActivity) {
            List<ImageEntity> list = getPreviewList();
            ((BasePreviewActivity) activity).showPreview(list, list.indexOf(image), group);
        }
    }

    protected void onImageLongClick(ImageEntity image) {
        if (!selection.isSelectMode()) {
            selection.setSelectMode(true);
        }
        selection.setItemSelected(image, true);
        notifyDataSetChanged();
    }

    private int cellSize() {
        if (recyclerView == null || recyclerView.getWidth() == 0) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int span = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount() : 1;
        return recyclerView.getWidth() / Math.max(1, span);
    }

    @Override
    public void onSlidingStart(int position) {
        ImageEntity image = getImage(position);
        slideValue = image == null || !selection.isSelected(image);
        onItemSelected(position);
    }

    @Override
    public void onItemSelected(int position) {
        ImageEntity image = getImage(position);
        if (image != null) {
            selection.setItemSelected(image, slideValue);
            notifyItemChanged(position);
        }
    }

    @Override
    public void onRangeSelected(int from, int to) {
        for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
            onItemSelected(i);
        }
    }

    @Override
    public void onSlidingEnd() {
    }

    protected class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final ImageView checkView;
        final TextView durationView;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.d_image);
            checkView = itemView.findViewById(R.id.d_check);
            durationView = itemView.findViewById(R.id.d_duration);
        }

        void bind(final ImageEntity image) {
            int size = cellSize();
            if (size > 0 && itemView.getLayoutParams().height != size) {
                itemView.getLayoutParams().height = size;
            }
            Glide.with(imageView).load(image.getPath()).into(imageView);
            durationView.setVisibility(image.isVideo() ? View.VISIBLE : View.GONE);
            durationView.setText(image.isVideo() ? DateFormatter.formatDuration(image.getDuration()) : null);
            checkView.setVisibility(selection.isSelectMode() ? View.VISIBLE : View.GONE);
            checkView.setSelected(selection.isSelected(image));
            itemView.setOnClickListener(v -> onImageClick(image));
            itemView.setOnLongClickListener(v -> {
                onImageLongClick(image);
                return true;
            });
        }
    }

    protected static class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView checkView;

        HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.d_title);
            checkView = itemView.findViewById(R.id.d_check);
        }
    }
}
