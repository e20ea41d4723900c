/*
 * Shows AnonymousAccessEntity records, each with a thumbnail, an app icon, a label and the
 * last-modified time of its image file, and supports multi-selection. Outside select mode, a tap
 * reports the row position to the listener. A long press selects the item and turns select mode
 * on. Inside select mode, taps and long presses both toggle the item. selectedItems outlives
 * rebinding and is emptied only when select mode is switched off. The listener hears about mode
 * and selection changes. setItems replaces the data without refreshing the view.
 */
package app.lock.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.gallery.module.theme.view.ColorImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.model.AnonymousAccessEntity;
import app.util.ImageLoader;
import util.ListUtils;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The pattern gives month/day/year with 24-hour time in the default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
    private List<AnonymousAccessEntity> items;

    private boolean selectMode = false;
    /**
     * Membership uses the entity's equals, so bind restores check marks on recycled rows by
     * looking up contains.
     */
    private final List<AnonymousAccessEntity> selectedItems = new ArrayList<>();
    /**
     * setSelectMode and onClick call the listener without a null check, so a non-null listener is
     * required.
     */
    private final FileListListener listener;

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    public FileListAdapter(Context context, FileListListener fileListListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        listener = fileListListener;
    }

    public List<AnonymousAccessEntity> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FileViewHolder) {
            FileViewHolder itemHolder = (FileViewHolder) holder;
            AnonymousAccessEntity item = items.get(position);
            itemHolder.bind(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_anonymous_file_rv, parent, false);
        return new FileViewHolder(view);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Leaving select mode empties the selection before the listener is told, then a full rebind
     * hides every check view.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            selectedItems.clear();
        }
        listener.onSelectModeChanged(selectMode);
        notifyDataSetChanged();
    }

    public void setItems(List<AnonymousAccessEntity> items) {
        this.items = items;
    }

    public interface FileListListener {
        void onSelectModeChanged(boolean selectMode);

        void onItemClick(int position);

        void onSelectionChanged(List<AnonymousAccessEntity> selectedItems);
    }

    public final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView thumbnail;
        private final AppCompatImageView icon;
        private final TextView nameView;
        private final TextView timeView;
        private final AppCompatImageView checkBackground;
        private final ColorImageView checkView;
        private AnonymousAccessEntity item;

        public FileViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(com.google.android.material.R.id.image);
            icon = (AppCompatImageView) view.findViewById(com.google.android.material.R.id.icon);
            nameView = (TextView) view.findViewById(R.id.name);
            timeView = view.findViewById(com.google.android.material.R.id.time);
            checkBackground = view.findViewById(R.id.check_bg);
            checkView = view.findViewById(R.id.check);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        private void toggleSelection() {
            // The check view is flipped first, and the list is then updated from its new state so
            // the two stay in step.
            checkView.setSelected(!checkView.isSelected());
            if (checkView.isSelected()) selectedItems.add(item);
            else selectedItems.remove(item);
            if (listener != null) {
                listener.onSelectionChanged(selectedItems);
            }
            // The highlight background appears only while in select mode and only for checked
            // rows.
            checkBackground.setVisibility(selectMode && checkView.isSelected() ? View.VISIBLE : View.GONE);

        }

        //Xử lý view
        public void bind(AnonymousAccessEntity item) {
            this.item = item;
            //HIển thị icon ứng dụng

            ImageLoader.loadAppIcon(context, item, icon);
            nameView.setText(item.getDisplayLabel());
            // File.lastModified returns 0 for a missing file, which formats as the epoch time.
            timeView.setText(dateFormat.format(new Date(new File(item.getImagePath()).lastModified())));
            com.bumptech.glide.Glide.with(context).load(item.getImagePath()).into(thumbnail);
            checkView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // Holders are recycled, so the check state is restored from selectedItems on every
            // bind instead of being kept in the view.
            checkView.setSelected(selectedItems.contains(item));
            checkBackground.setVisibility(selectMode && checkView.isSelected() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (selectMode) toggleSelection();
            else {
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (selectMode) toggleSelection();
            else {
                // The item is added before setSelectMode(true) rebinds everything, so bind shows
                // it as already checked.
                selectedItems.add(item);
                if (listener != null) {
                    listener.onSelectionChanged(selectedItems);
                }
                setSelectMode(true);
            }
            // Returning true consumes the long press, so no click fires after it.
            return true;
        }
    }
}
