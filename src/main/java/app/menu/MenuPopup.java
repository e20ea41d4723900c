/*
 * Shows a RecyclerView-based menu in a PopupWindow anchored to a view. Each show call stores the
 * anchor, asks the subclass for fresh items through getItems, sizes the width from the longest
 * title, then places the window either as a drop-down shifted up over the anchor or at a screen
 * location below it. Rows take their look from the item's flags; on an accepted click they notify
 * the listener and dismiss. A configuration change on the content view triggers a delayed
 * dismiss-and-reshow at the stored anchor, so width and position are computed again.
 */
package app.menu;

import android.util.TypedValue;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import theme.ThemeManager;

import app.ids.ColorIds;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StyleRes;

import com.prisario.gallery.base.BaseActivity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import java.util.List;

import util.DensityUtils;
import util.FingerprintAuth;
import util.ListUtils;
import util.ScreenUtil;
import util.ShapeUtils;
import util.ViewUtils;

public abstract class MenuPopup extends ActivityPopupWindow {
    /**
     * Set by show and reused by reshow and by row clicks; null until the first show.
     */
    protected View anchorView;
    /**
     * Read only when a row holder is created, so it must be set before rows are inflated to take
     * effect.
     */
    protected boolean boldText;
    /**
     * May be null, in which case rows ignore clicks and the popup stays open.
     */
    private final ItemClickListener listener;
    protected MenuAdapter adapter;
    protected ConfigurationLinearLayout contentView;
    protected RecyclerView recyclerView;

    public interface ItemClickListener {
        void onItemClick(MenuItem2 menuItem, View view);
    }

    public MenuPopup(BaseActivity baseActivity, ItemClickListener itemClickListener) {
        super(baseActivity);
        this.listener = itemClickListener;
        // Items are not loaded here; the adapter stays empty until show.
        this.contentView = (ConfigurationLinearLayout) this.activity.getLayoutInflater().inflate(LayoutIds2.popupMenu, null);
        this.contentView.setBackground(ThemeManager.getInstance().getTheme().getPopupBackground());
        this.contentView.setOnConfigurationChangeListener(configuration -> onConfigurationChanged(configuration));
        this.recyclerView = (RecyclerView) this.contentView.findViewById(ResourceIds.menuRecyclerView);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.adapter = new MenuAdapter();
        this.recyclerView.setAdapter(this.adapter);
        this.popupWindow.setContentView(this.contentView);
        // isFocusable and getAnimationStyle run during construction, before subclass fields are
        // assigned, so overrides must not depend on those fields.
        this.popupWindow.setFocusable(isFocusable());
        // The height follows the rows.
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background (color 0) leaves the themed content background visible.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.popupWindow.setAnimationStyle(getAnimationStyle());
    }

    // Dismisses and shows the popup again at the same anchor.
    private void reshow() {
        try {
            onDismiss();
            show(this.anchorView);
        } catch (Exception e) {
            // Any exception from show ends in a plain dismiss.
            onDismiss();
        }
    }

    private void onConfigurationChanged(Configuration configuration) {
        ConfigurationLinearLayout configurationLinearLayout = this.contentView;
        // The reshow runs after a 300 ms delay rather than inside the callback, so measuring
        // happens after the change has been delivered.
        configurationLinearLayout.postDelayed(() -> reshow(), 300);
    }

    /**
     * For example, a 56px anchor with 3 rows at density 2 gives 56 + 288 = 344px.
     */
    private int measureOffset(View view, int count) {
        return view.getHeight() + dpToPx(count);
    }

    protected String getItemTitle(MenuItem2 menuItem) {
        if (!TextUtils.isEmpty(menuItem.getTitle())) {
            return menuItem.getTitle();
        }
        // Reached only when title is empty, so titleRes must then name a valid string resource.
        return this.activity.getString(menuItem.getTitleRes());
    }

    /**
     * Measures the widest title at 16sp, adding 32dp for rows with a check or arrow, then adds
     * 64dp of padding, raises the result to the default width and caps it at 80% of the screen
     * width.
     */
    protected int measureWidth(List<MenuItem2> list) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtils.spToPx(this.activity, 16.0f));
        float f = 0.0f;
        for (MenuItem2 menuItem : list) {
            float measureText = paint.measureText(getItemTitle(menuItem));
            if (menuItem.isShowArrow() || menuItem.isChecked()) {
                measureText += (float) DensityUtils.dpToPx(this.activity, 32.0f);
            }
            f = Math.max(f, measureText);
        }
        // At density 2 with a widest text of 300px, 300 + 128 = 428 beats the 392 default and
        // stays under 864 on a 1080px screen; an empty list gives 128, so the default width wins.
        return Math.min(ScreenUtil.getScreenWidth(this.activity) * 8 / 10, Math.max(getDefaultWidth(), (int) (f + DensityUtils.dpToPx(this.activity, 64.0f))));
    }

    protected int getAnimationStyle() {
        return isDropDown() ? StyleRes.dropDownAnimation : StyleRes.popupAnimation;
    }

    protected boolean isFocusable() {
        return false;
    }

    protected boolean isDropDown() {
        return false;
    }

    /**
     * Items are fetched again on every show, and the width is measured from them before the window
     * appears; onPopupShown runs after either placement.
     */
    public final void show(View view) {
        this.anchorView = view;
        this.adapter.setItems(getItems());
        this.popupWindow.setWidth(measureWidth(this.adapter.getItems()));
        if (isDropDown()) {
            // The negative offset lifts the window by the anchor height plus one 48dp row per
            // item, so its bottom meets the anchor's top when each row is exactly 48dp tall.
            this.popupWindow.showAsDropDown(this.anchorView, 0, -measureOffset(this.anchorView, this.adapter.getItemCount()));
        } else {
            int[] location = getLocation(this.anchorView);
            this.popupWindow.showAtLocation(this.anchorView, getGravity(), location[0], location[1]);
        }
        onPopupShown();
    }

    protected int getGravity() {
        // Chooses between two gravity values depending on whether FingerprintAuth.isRtl reports
        // right-to-left.
        return FingerprintAuth.isRtl(this.activity) ? 8388659 : 8388661;
    }

    // Height of the given number of 48dp rows.
    protected int dpToPx(int count) {
        return DensityUtils.dpToPx(this.activity, count * 48);
    }

    /**
     * x is forced to 0 so that the gravity alone sets the horizontal side; y is the anchor's
     * bottom edge in screen coordinates, placing the menu just below the anchor.
     */
    protected int[] getLocation(View view) {
        int[] location = {0, 0};
        view.getLocationOnScreen(location);
        location[0] = 0;
        location[1] = location[1] + view.getHeight();
        return location;
    }

    /**
     * Floor for the measured width.
     */
    protected int getDefaultWidth() {
        return DensityUtils.dpToPx(this.activity, 196.0f);
    }

    protected abstract List<MenuItem2> getItems();

    /**
     * Holds the list passed by show; binding skips any position outside the count that
     * ListUtils.size reports.
     */
    private class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {
        private List<MenuItem2> items;

        MenuAdapter() {
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(this.items);
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new MenuViewHolder(LayoutInflater.from(MenuPopup.this.activity).inflate(LayoutIds2.popupMenuItem, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(MenuViewHolder menuViewHolder, int position) {
            if (position >= 0 && position < getItemCount()) {
                menuViewHolder.bind(this.items.get(position));
            }
        }

        public List<MenuItem2> getItems() {
            return this.items;
        }

        /**
         * Stores the given list reference without copying and redraws every row.
         */
        public void setItems(List<MenuItem2> list) {
            this.items = list;
            notifyDataSetChanged();
        }
    }

    private class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView checkedIcon;
        private MenuItem2 item;
        private final ImageView iconView;
        private final ImageView selectedIcon;
        private final TextView titleView;

        @Override
        public void onClick(View view) {
            // A click goes through only for an item that is not disabled, is enabled and has a
            // listener. The listener receives the anchor view, not the clicked row; the dismiss
            // runs after the callback, and any exception from it is swallowed.
            if (!this.item.isDisabled() && this.item.isEnabled() && MenuPopup.this.listener != null) {
                MenuPopup.this.listener.onItemClick(this.item, MenuPopup.this.anchorView);
                try {
                    MenuPopup.this.popupWindow.dismiss();
                } catch (Exception e) {
                }
            }
        }

        public MenuViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(ResourceIds.menuItemTitle);
            if (MenuPopup.this.boldText) {
                this.titleView.setTypeface(Typeface.defaultFromStyle(1));
            }
            this.checkedIcon = (ImageView) view.findViewById(ResourceIds.menuItemChecked);
            this.selectedIcon = (ImageView) view.findViewById(ResourceIds.menuItemArrow);
            this.iconView = (ImageView) view.findViewById(ResourceIds.menuItemIcon);
            view.setOnClickListener(this);
        }

        /**
         * The branches run in priority order: checked, arrow, disabled, plain, so a checked item
         * that also has an arrow shows only the check. Each branch resets visibility, size and
         * background because holders are recycled; only the disabled branch uses 14sp and no
         * pressed background.
         */
        public void bind(MenuItem2 menuItem) {
            this.item = menuItem;
            if (menuItem.isChecked()) {
                this.titleView.setAlpha(1.0f);
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                this.checkedIcon.setVisibility(View.VISIBLE);
                this.selectedIcon.setVisibility(View.GONE);
                ViewUtils.setBackground(this.itemView, ShapeUtils.createDrawable(0, MenuPopup.this.activity.getResources().getColor(ColorIds.menuItemPressed)));
            } else if (menuItem.isShowArrow()) {
                this.titleView.setAlpha(1.0f);
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                this.checkedIcon.setVisibility(View.GONE);
                this.selectedIcon.setVisibility(View.VISIBLE);
                ViewUtils.setBackground(this.itemView, ShapeUtils.createDrawable(0, MenuPopup.this.activity.getResources().getColor(ColorIds.menuItemPressed)));
            } else if (menuItem.isDisabled()) {
                this.checkedIcon.setVisibility(View.GONE);
                this.selectedIcon.setVisibility(View.GONE);
                this.titleView.setAlpha(0.5f);
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                ViewUtils.setBackground(this.itemView, null);
            } else {
                this.checkedIcon.setVisibility(View.GONE);
                this.selectedIcon.setVisibility(View.GONE);
                this.titleView.setAlpha(1.0f);
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                ViewUtils.setBackground(this.itemView, ShapeUtils.createDrawable(0, MenuPopup.this.activity.getResources().getColor(ColorIds.menuItemPressed)));
            }
            this.titleView.setText(MenuPopup.this.getItemTitle(menuItem));
            // An icon resource of 0 means no icon, and the icon view is hidden.
            if (menuItem.getIconRes() != 0) {
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageResource(menuItem.getIconRes());
            } else {
                this.iconView.setVisibility(View.GONE);
            }
            // Applied after the branches: a row that is not enabled dims to half alpha, while an
            // enabled row restores icon alpha but keeps the title alpha the branch set, so a
            // disabled row stays at 0.5.
            if (!menuItem.isEnabled()) {
                this.titleView.setAlpha(0.5f);
                this.checkedIcon.setAlpha(0.5f);
                this.iconView.setAlpha(0.5f);
            } else {
                this.checkedIcon.setAlpha(1.0f);
                this.iconView.setAlpha(1.0f);
            }
        }
    }
}
