package app.dialog3;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Despite its name, the list-dialog helper: a DialogBuilder dialog whose content is a list of
 * text rows; a tap goes to the config's item listener.
 */
public class FingerprintAuth {

    /**
     * Shows the list dialog and returns it; the item listener usually dismisses it.
     */
    public static DialogBuilder showListDialog(Activity activity, final ListConfig config) {
        ListView listView = new ListView(activity);
        listView.setDivider(null);
        final List<String> items = config.items == null ? new ArrayList<String>() : config.items;
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (config.textColor != 0) {
                    view.setTextColor(ColorStateList.valueOf(config.textColor));
                }
                return view;
            }
        });
        listView.setOnItemClickListener(config.onItemClickListener);
        config.contentView = listView;
        return DialogBuilder.show(activity, config);
    }

    /**
     * Params of a list dialog: the rows and the row click listener, plus the picker's mode, tint
     * colour and result code.
     */
    public static class ListConfig extends DialogBuilder.DialogParams {
        public List<String> items;
        public AdapterView.OnItemClickListener onItemClickListener;
        public int mode;
        public int tintColor;
        public int resultCode;
    }

    /**
     * The name the video picker (AppUtils.buildVideoPickerConfig) uses for ListConfig.
     */
    public static class AuthParams extends ListConfig {
    }
}
