/*
 * A BaseDialog whose content is a list of strings with one checked row. Tapping a row checks it,
 * reports its index to the listener and closes the dialog 200 ms later. configure inflates the
 * list and its adapter into the builder, and setItems replaces the rows and scrolls to the
 * selected index. A selectable flag, reset on each show, lets only one tap count per showing. Rows
 * that isItemEnabled reports as disabled are drawn at half opacity.
 */
package app.dialog2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import java.util.ArrayList;
import java.util.List;

import app.util.StyleConfig;
import util.ListUtils;
import util.MainHandler;

public class SingleCheckDialog extends BaseDialog {

    private final List<String> items = new ArrayList<>();
    private final List<Boolean> enabledFlags = new ArrayList<>();
    private RecyclerView list;
    private SingleCheckAdapter adapter;
    private OnItemSelectedListener listener;
    private int selectedIndex = 0;
    private boolean selectable = true;

    public SingleCheckDialog(Activity activity, String tag) {
        super(activity, tag);
        resetMargins();
    }

    @Override
    public void configure() {
        // Zeroes the title, message, content and button paddings so the list fills the dialog.
        builder.titlePaddingTop = 0;
        builder.contentPaddingLeft = 0;
        builder.messagePaddingTop = 0;
        builder.contentPaddingRight = 0;
        builder.buttonPaddingTop = 0;
        builder.contentView = View.inflate(activity, R.layout.dialog_single_check, null);
        // The RecyclerView is the view with the material content id inside dialog_single_check.
        list = builder.contentView.findViewById(com.google.android.material.R.id.content);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SingleCheckAdapter();
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dismiss();
    }

    public boolean isItemEnabled(int position) {
        // Positions outside enabledFlags count as enabled, so when enabledFlags is empty every row
        // is enabled.
        if (position >= 0 && position < ListUtils.size(enabledFlags)) {
            Boolean enabled = enabledFlags.get(position);
            return enabled;
        }
        return true;
    }

    public void setItems(List<String> newItems) {
        items.clear();
        int count = ListUtils.size(newItems);
        // Copies the items only when ListUtils reports a positive size; otherwise the dialog is
        // left with no rows.
        if (count > 0) {
            items.addAll(newItems);
        }
        adapter.notifyDataSetChanged();

        // The scroll uses whatever index is set at this moment, so setSelectedIndex must be called
        // before setItems for the selected row to be brought into view.
        list.scrollToPosition(selectedIndex);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public void show() {
        // Re-arms the tap guard, which the first row tap clears.
        selectable = true;
        super.show();
    }

    /**
     * Item selected listener
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * View holder for item
     */
    public class SingleCheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView titleView;
        private final AppCompatImageView checkView;
        private int position;

        public SingleCheckViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(com.google.android.material.R.id.title);
            checkView = (AppCompatImageView) itemView.findViewById(R.id.check);
        }

        public void bind(String text, int idx) {
            this.itemView.setEnabled(isItemEnabled(idx));
            View view = this.itemView;
            float itemAlpha;
            // The two branches differ only in alpha, 1.0 for enabled rows and 0.5 for disabled
            // ones; the text, stored position and check state are set the same way in both.
            if (view.isEnabled()) {
                itemAlpha = 1.0F;
                view.setAlpha(itemAlpha);
                position = idx;
                titleView.setText(text);
                checkView.setSelected(selectedIndex == idx);
            } else {
                itemAlpha = 0.5F;
                view.setAlpha(itemAlpha);
                position = idx;
                titleView.setText(text);
                checkView.setSelected(selectedIndex == idx);
            }
        }

        @Override
        public void onClick(View view) {
            // Ignores every tap after the first until show runs again, so the listener fires at
            // most once per showing.
            if (!selectable) {
                return;
            }
            selectable = false;

            int oldIndex = selectedIndex;
            selectedIndex = position;

            // The old row is redrawn through the adapter, while the tapped row's check mark is set
            // directly on this holder.
            adapter.notifyItemChanged(oldIndex);
            checkView.setSelected(true);

            if (listener != null) {
                listener.onItemSelected(position);
            }

            // Closes the dialog on the main thread 200 ms after the tap.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SingleCheckDialog.this.dismiss();
                }
            }, 200);
        }
    }

    /**
     * Adapter
     */
    public class SingleCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SingleCheckViewHolder) {
                ((SingleCheckViewHolder) holder).bind(items.get(position), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutId;
            // A non-zero style uses item_dialog_single_check, and style 0 uses
            // item_dialog_single_check_as.
            if (StyleConfig.getStyle() != 0) {
                layoutId = R.layout.item_dialog_single_check;
            } else {
                layoutId = R.layout.item_dialog_single_check_as;
            }
            return new SingleCheckViewHolder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
        }
    }
}
