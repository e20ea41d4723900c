package viewholder;

import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import applocker.password.safe.fingerprint.locker.R;
import listener.ItemClickListener;
import theme.ThemeManager;

/**
 * A row of the offline page list: name, size and date, the selection box and the menu button.
 */
public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final AppCompatCheckBox checkBox;
    public File file;
    private final TextView name;
    private final TextView info;
    private final View menuMore;
    private final ItemClickListener listener;

    public FileViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        checkBox = itemView.findViewById(R.id.check_box);
        name = itemView.findViewById(R.id.item_name);
        info = itemView.findViewById(R.id.item_info);
        menuMore = itemView.findViewById(R.id.item_menu_more);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        menuMore.setOnClickListener(this);
    }

    public void bind(File file, boolean selecting, boolean selected) {
        this.file = file;
        name.setText(file.getName());
        name.setTextColor(ThemeManager.getInstance().getTextColor());
        info.setText(Formatter.formatFileSize(itemView.getContext(), file.length()) + "  "
                + DateFormat.getDateFormat(itemView.getContext()).format(file.lastModified()));
        checkBox.setVisibility(selecting ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selected);
        menuMore.setVisibility(selecting ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(this, v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return listener != null && listener.onItemLongClick(this, v, getAdapterPosition());
    }
}
