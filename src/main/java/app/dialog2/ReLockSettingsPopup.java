/*
 * Shows a list of re-lock options in a PopupWindow placed at the right edge of the screen, just
 * below an anchor view. This class does not hold the selection: a SelectionProvider supplies the
 * checked index and an OnItemSelectedListener receives taps. The index the provider returns
 * therefore has to be updated by the caller. After a tap, the old and new rows are redrawn and the
 * popup closes itself 300 ms later. Each showAt call inflates fresh content with a new adapter.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import java.util.List;

import util.ScreenUtil;
import task.BackgroundTask;

/**
 * Re-lock settings popup window
 */
public class ReLockSettingsPopup {

    private final Context context;
    private final List<String> items;
    private final PopupWindow popup;
    private SelectionProvider selectionProvider;
    private OnItemSelectedListener listener;
    private ReLockAdapter adapter;

    public ReLockSettingsPopup(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        popup = new PopupWindow(context);
        popup.setFocusable(true);
        // The transparent background removes the default popup frame, and outside touches close
        // the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // No dismiss callback is registered
            }
        });
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The final focusable value is false, replacing the true set at the start of the
        // constructor.
        popup.setFocusable(false);
    }

    @SuppressLint("InflateParams")
    private View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_re_lock_settings, null);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ReLockAdapter();
        list.setAdapter(adapter);
        return view;
    }

    public int getGravity() {
        return Gravity.TOP | Gravity.START;
    }

    public int[] getAnchorLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Returns the anchor's bottom-right corner on screen, e.g. an anchor at (100, 200) sized
        // 50 by 40 gives (150, 240).
        location[0] += anchor.getWidth();
        location[1] += anchor.getHeight();
        return location;
    }

    public void setSelectionProvider(SelectionProvider provider) {
        this.selectionProvider = provider;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void showAt(View anchor) {
        View content = createContentView();
        content.setSystemUiVisibility(5894);
        popup.setContentView(content);
        int[] location = getAnchorLocation(anchor);
        // Measuring with UNSPECIFIED specs gives the list its natural size. The layout call then
        // fills in getWidth, which stays 0 for a view that has never been laid out.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        // With TOP|START gravity, x is the screen width minus the content width, which puts the
        // popup's right edge at the screen edge, e.g. 1080 - 400 = 680. y is the anchor's bottom,
        // and the anchor's x is not used.
        popup.showAtLocation(anchor, getGravity(),
                ScreenUtil.getScreenWidth(context) - content.getWidth(),
                location[1]);
    }

    /**
     * Adapter
     */
    public class ReLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Counts the list passed to the constructor.
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ReLockViewHolder) {
                ReLockViewHolder vh = (ReLockViewHolder) holder;
                vh.bind(items.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_re_lock_settings, parent, false);
            return new ReLockViewHolder(view);
        }
    }

    /**
     * View holder
     */
    public class ReLockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView titleView;
        private final AppCompatImageView checkView;

        public ReLockViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.titleView = (TextView) itemView.findViewById(com.google.android.material.R.id.title);
            this.checkView = (AppCompatImageView) itemView.findViewById(R.id.check);
        }

        public void bind(String title) {
            titleView.setText(title);
            // A row is checked when its position matches the provider's index; with no provider
            // set, no row is checked.
            checkView.setSelected(selectionProvider != null &&
                    selectionProvider.getSelectedIndex() == getAdapterPosition());
        }

        @Override
        public void onClick(View view) {
            if (adapter != null) {
                // The old index is read before the listener runs so that both the previously
                // checked row and the tapped row can be redrawn afterwards. This call needs a
                // SelectionProvider to have been set.
                int oldIndex = selectionProvider.getSelectedIndex();
                if (listener != null) {
                    listener.onItemSelected(getAdapterPosition());
                }
                adapter.notifyItemChanged(oldIndex);
                adapter.notifyItemChanged(getAdapterPosition());
            }
            // The popup closes 300 ms later through a named background task, so the updated check
            // mark is visible for a moment.
            BackgroundTask.postDelayed("DismissReLockSettingsDialog", new Runnable() {
                @Override
                public void run() {
                    popup.dismiss();
                }
            }, 300);
        }
    }

    public interface SelectionProvider {
        int getSelectedIndex();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public interface DismissCallback {
    }
}
