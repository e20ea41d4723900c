package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * ViewPager2 pages of the full-screen preview: one fitted image (a video shows its first frame
 * with a play mark).
 */
public class GalleryPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ImageEntity> dataList;
    private RecyclerView recyclerView;

    public GalleryPagerAdapter(Context context, List<ImageEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public List<ImageEntity> getDataList() {
        return dataList;
    }

    /** Rebinds the page at position, which resets it after it was left. */
    public void resetPage(int position) {
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public void setCurrentPage(int position) {
        resetPage(position);
    }

    /** The page view the pager shows now, or null. */
    public View getCurrentItemView() {
        if (recyclerView == null || !(recyclerView.getParent() instanceof ViewPager2)) {
            return null;
        }
        int current = ((ViewPager2) recyclerView.getParent()).getCurrentItem();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(current);
        return holder == null ? null : holder.itemView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout page = new FrameLayout(context);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView playMark = new ImageView(context);
        playMark.setImageResource(android.R.drawable.ic_media_play);
        playMark.setColorFilter(Color.WHITE);
        page.addView(playMark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageEntity entity = dataList.get(position);
        FrameLayout page = (FrameLayout) holder.itemView;
        ImageView image = (ImageView) page.getChildAt(0);
        Glide.with(image).load(entity.getPath()).into(image);
        page.getChildAt(1).setVisibility(entity.isVideo() ? View.VISIBLE : View.GONE);
    }
}
