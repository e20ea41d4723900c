package adapter;

import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.action.DateGroupFormatter;

/**
 * The album grid with a header row above each day's images; tapping a header in select mode
 * selects or clears that day.
 */
public class DateGridAdapter extends ImageGridAdapter {
    /** One entry per adapter position: a String title for a header row, else the ImageEntity. */
    private final List<Object> rows = new ArrayList<>();
    private final DateGroupFormatter formatter;

    public DateGridAdapter(BaseActivity activity, GroupEntity group) {
        super(activity, group);
        formatter = new DateGroupFormatter(activity);
    }

    @Override
    public void setData(List<ImageEntity> data) {
        rows.clear();
        String last = null;
        if (data != null) {
            for (ImageEntity image : data) {
                String title = formatter.format(image.getDateTaken());
                if (!title.equals(last)) {
                    rows.add(title);
                    last = title;
                }
                rows.add(image);
            }
        }
        super.setData(data);
    }

    @Override
    public int indexOf(ImageEntity image) {
        return rows.indexOf(image);
    }

    @Override
    protected ImageEntity getImage(int position) {
        Object row = position >= 0 && position < rows.size() ? rows.get(position) : null;
        return row instanceof ImageEntity ? (ImageEntity) row : null;
    }

    /** Title of the header at or above a position (for the pinned header). */
    public String getHeaderTitle(int position) {
        for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i) instanceof String) {
                return (String) rows.get(i);
            }
        }
        return null;
    }

    private List<ImageEntity> getSectionImages(int headerPosition) {
        List<ImageEntity> list = new ArrayList<>();
        for (int i = headerPosition + 1; i < rows.size() && rows.get(i) instanceof ImageEntity; i++) {
            list.add((ImageEntity) rows.get(i));
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof String ? TYPE_HEADER : TYPE_IMAGE;
    }

    @Override
    protected void bindHeader(HeaderHolder holder, final int position) {
        holder.titleView.setText((String) rows.get(position));
        final List<ImageEntity> section = getSectionImages(position);
        holder.checkView.setVisibility(selection.isSelectMode() ? View.VISIBLE : View.GONE);
        holder.checkView.setSelected(!section.isEmpty() && selection.containsAllItems(section));
        holder.itemView.setOnClickListener(v -> {
            if (selection.isSelectMode()) {
                selection.setItemsSelected(section, !selection.containsAllItems(section));
                notifyDataSetChanged();
            }
        });
    }
}
