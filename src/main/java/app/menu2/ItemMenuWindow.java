/*
 * Shows a focusable popup menu of up to eight text items, whose labels are string resource ids,
 * and reports the chosen position to an ItemSelectListener. The constructor configures the
 * PopupWindow once, including dismissal on outside touch. Each show or showAt inflates a fresh
 * content view through createContentView, which refills itemViews and hides the slots past the
 * label count. onClick maps the tapped view id back to its index, calls the listener and then
 * dismisses, and every dismissal is forwarded to the DismissListener.
 */
package app.menu2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import applocker.password.safe.fingerprint.locker.R;

import theme.ThemeManager;

import util.LayoutUtils;

public class ItemMenuWindow implements View.OnClickListener {
    /**
     * Public so callers can reach the item views. The array is filled only once show or showAt
     * builds the content: before that every entry is null, and each show replaces the entries with
     * new views.
     */
    public final TextView[] itemViews;
    private final Context context;
    private final int[] itemLabels;
    private final PopupWindow popupWindow;
    private ItemSelectListener itemSelectListener;
    private DismissListener dismissListener;

    public ItemMenuWindow(Context context, int[] itemLabels) {
        this(context, itemLabels, false);
    }

    public ItemMenuWindow(Context context, int[] itemLabels, boolean fullscreen) {
        this.context = context;
        this.itemLabels = itemLabels;
        // Fixed at eight slots, matching the text_0 to text_7 views; labels beyond the eighth are
        // never shown.
        this.itemViews = new TextView[8];
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, ThemeManager.getInstance().isNightMode() ? R.drawable.popup_window_bg_night : R.drawable.popup_window_bg_day));
        this.popupWindow.setOutsideTouchable(true);
        // Forwards every dismissal, from an item tap or an outside touch, to whichever listener is
        // registered at that moment.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setAnimationStyle(R.style.WindowFadeAnimation);
    }

    @SuppressLint("InflateParams")
    private View createContentView() {
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.home_item_menu_window, null);
        TextView textView = contentView.findViewById(R.id.text_0);
        textView.setOnClickListener(this);
        this.itemViews[0] = textView;
        textView = contentView.findViewById(R.id.text_1);
        textView.setOnClickListener(this);
        this.itemViews[1] = textView;
        textView = contentView.findViewById(R.id.text_2);
        textView.setOnClickListener(this);
        this.itemViews[2] = textView;
        textView = contentView.findViewById(R.id.text_3);
        textView.setOnClickListener(this);
        this.itemViews[3] = textView;
        textView = contentView.findViewById(R.id.text_4);
        textView.setOnClickListener(this);
        this.itemViews[4] = textView;
        textView = contentView.findViewById(R.id.text_5);
        textView.setOnClickListener(this);
        this.itemViews[5] = textView;
        textView = contentView.findViewById(R.id.text_6);
        textView.setOnClickListener(this);
        this.itemViews[6] = textView;
        textView = contentView.findViewById(R.id.text_7);
        textView.setOnClickListener(this);
        this.itemViews[7] = textView;
        // Slots whose index is below the label count show that label, and the rest are GONE. For
        // example, three labels show only text_0 to text_2.
        for (int i = 0; i < this.itemViews.length; i++) {
            TextView view = this.itemViews[i];
            if (i < this.itemLabels.length) {
                view.setVisibility(View.VISIBLE);
                view.setText(this.itemLabels[i]);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        ThemeManager.getInstance().applyTheme(contentView);
        return contentView;
    }

    public int getGravity() {
        return Gravity.TOP | Gravity.START;
    }

    /**
     * Returns the anchor's bottom-end corner in screen coordinates. Example: an anchor at (100,
     * 200) sized 40 x 30 yields (140, 230), where getGravity's TOP | START places the popup's
     * top-left corner. Subclasses can override either method to change placement.
     */
    protected int[] getLocationOnAnchor(View anchor) {
        int[] offsets = new int[2];
        anchor.getLocationOnScreen(offsets);
        offsets[0] = offsets[0] + anchor.getWidth();
        offsets[1] = offsets[1] + anchor.getHeight();
        return offsets;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * The content is rebuilt on every call, so label or theme changes made between shows take
     * effect.
     */
    public void show(View anchor) {
        View contentView = createContentView();
        this.popupWindow.setContentView(contentView);
        int[] offsets = getLocationOnAnchor(anchor);
        this.popupWindow.showAtLocation(anchor, getGravity(), offsets[0], offsets[1]);
    }

    public void showAt(View anchor, int gravity, int x, int y) {
        // Top-end placement is mirrored to top-start for right-to-left layouts
        int popupGravity = gravity == (Gravity.TOP | Gravity.END) && LayoutUtils.isLayoutRtl(anchor) ? (Gravity.TOP | Gravity.START) : gravity;
        View contentView = createContentView();
        this.popupWindow.setContentView(contentView);
        this.popupWindow.showAtLocation(anchor, popupGravity, x, y);
    }

    @Override
    public void onClick(View v) {
        // With no item listener set, a tap neither selects an item nor dismisses the popup.
        if (this.itemSelectListener != null) {
            int id = v.getId();
            if (id == R.id.text_0) {
                this.itemSelectListener.select(0);
            } else if (id == R.id.text_1) {
                this.itemSelectListener.select(1);
            } else if (id == R.id.text_2) {
                this.itemSelectListener.select(2);
            } else if (id == R.id.text_3) {
                this.itemSelectListener.select(3);
            } else if (id == R.id.text_4) {
                this.itemSelectListener.select(4);
            } else if (id == R.id.text_5) {
                this.itemSelectListener.select(5);
            } else if (id == R.id.text_6) {
                this.itemSelectListener.select(6);
            } else if (id == R.id.text_7) {
                this.itemSelectListener.select(7);
            }
            // Dismissing here also fires the dismiss listener through the PopupWindow callback.
            this.popupWindow.dismiss();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface ItemSelectListener {
        void select(int i);
    }
}
