package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import app.browser.ui2.BrowserUiUtils;
import applocker.password.safe.fingerprint.locker.R;
import base.ItemViewHolder;
import image.ImageLoader;
import model.HomeItem;
import theme.ThemeManager;

/**
 * Tiles of the home page: the items (view type 3, the gift tile type 2) followed by the add tile
 * (view type 4).
 */
public class HomePageAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Background colours of the first-letter icon shown when a site has no favicon.
     */
    public static final int[] colors = {0xFF5B78EE, 0xFFF4511E, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA,
            0xFF00ACC1, 0xFFE53935, 0xFF6D4C41};

    public interface OnItemClickListener {
        void onItemClick(ItemViewHolder holder, int position);

        boolean onItemLongClick(ItemViewHolder holder, int position);
    }

    private final Activity activity;
    private List<HomeItem> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private int paddingHorizontal;
    private int paddingVertical;
    private int selectedPosition;

    public HomePageAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemPadding(int horizontal, int vertical) {
        paddingHorizontal = horizontal;
        paddingVertical = vertical;
    }

    /**
     * Position the list starts at; the page shows it when the data is set.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    public void setItems(List<HomeItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public List<HomeItem> getItems() {
        return items;
    }

    public HomeItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void addItem(HomeItem item) {
        items.add(item);
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? 4 : BrowserUiUtils.resolveItemState(this, position, items.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.home_page_item, parent, false);
        view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        return new HomeItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ((HomeItemHolder) holder).bind(getItemViewType(position), getItem(position));
    }

    public class HomeItemHolder extends ItemViewHolder implements RequestListener<Drawable> {
        private final ImageView icon;
        private final TextView letter;
        private final TextView title;
        private HomeItem item;

        HomeItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.home_item_icon);
            letter = itemView.findViewById(R.id.home_item_letter);
            title = itemView.findViewById(R.id.home_item_title);
        }

        void bind(int viewType, HomeItem item) {
            this.item = item;
            title.setTextColor(ThemeManager.getInstance().getTextColor());
            letter.setText("");
            icon.setBackgroundColor(Color.TRANSPARENT);
            if (viewType == 4) {
                icon.setImageResource(R.drawable.home_page_add);
                title.setText(R.string.add);
            } else if (viewType == 2) {
                icon.setImageResource(R.drawable.home_page_gift);
                title.setText(R.string.home_page_gift);
            } else if (item.getIcon() != null) {
                icon.setImageBitmap(item.getIcon());
                title.setText(item.getTitle());
            } else {
                icon.setImageDrawable(null);
                title.setText(item.getTitle());
                ImageLoader.load(icon, ImageLoader.buildUrl(item.getIconUrl(), item.getUrl()), this);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(this, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION
                    && itemClickListener.onItemLongClick(this, getAdapterPosition());
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // No favicon: the first letter of the title on a colour picked from the title.
            String text = item == null || item.getTitle() == null ? "" : item.getTitle();
            letter.setText(text.isEmpty() ? "" : text.substring(0, 1).toUpperCase());
            icon.setBackgroundColor(colors[text.length() % colors.length]);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            letter.setText("");
            icon.setBackgroundColor(Color.TRANSPARENT);
            return false;
        }
    }
}
