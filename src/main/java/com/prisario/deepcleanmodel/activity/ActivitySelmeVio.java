package com.prisario.deepcleanmodel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.deepcleanmodel.base.BaseActivity;
import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;
import com.prisario.deepcleanmodel.view.AnimationSizeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import android.widget.Toast;

import app.clean.AppSizeComparator;
import app.clean.EmptyGroupFilter;
import app.dialogs.AppInfoDialogs;
import app.dialogs.AppSizeDialogs;
import app.dialogs.ExitDialogs;
import app.dialogs.HintDialogs;
import applocker.password.safe.fingerprint.locker.R;

/**
 * The junk cleaner: scans the app's own storage for cache, temporary and leftover installer
 * files, lists them by group with their sizes, and deletes the selected ones.
 */
public class ActivitySelmeVio extends BaseActivity {
    private static final String[] TEMP_EXTENSIONS = {".tmp", ".temp", ".log", ".bak"};

    private interface FileTest {
        boolean accept(File file);
    }

    private AnimationSizeView sizeView;
    private TextView cleanButton;
    private final List<AppInfoGroup> groups = new ArrayList<>();
    private final List<AppInfo> rows = new ArrayList<>();
    private final RowAdapter adapter = new RowAdapter();
    /** Bytes freed by the last clean, shown once its rescan is loaded; -1 when none. */
    private long cleanedSize = -1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivitySelmeVio.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selme_vio);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        sizeView = findViewById(R.id.clean_size);
        RecyclerView list = findViewById(R.id.clean_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        cleanButton = findViewById(R.id.clean_button);
        cleanButton.setOnClickListener(v -> clean());
        new Thread(this).start();
    }

    @Override
    protected void onLoadStart() {
        cleanButton.setEnabled(false);
        sizeView.setDescriptionText(R.string.clean_scanning);
    }

    /**
     * Scans on the worker thread; the result is the non-empty groups, largest files first.
     */
    @Override
    protected Object loadInBackground() {
        List<AppInfoGroup> result = new ArrayList<>();
        result.add(scanGroup(1, R.string.clean_group_cache, file -> true, getCacheDir(), getCodeCacheDir(), getExternalCacheDir()));
        result.add(scanGroup(2, R.string.clean_group_temp, file -> {
            String name = file.getName().toLowerCase(Locale.US);
            for (String extension : TEMP_EXTENSIONS) {
                if (name.endsWith(extension)) {
                    return true;
                }
            }
            return false;
        }, getFilesDir(), getExternalFilesDir(null)));
        result.add(scanGroup(3, R.string.clean_group_apk, file -> file.getName().toLowerCase(Locale.US).endsWith(".apk"),
                getFilesDir(), getExternalFilesDir(null)));
        EmptyGroupFilter emptyFilter = new EmptyGroupFilter();
        List<AppInfoGroup> found = new ArrayList<>();
        for (AppInfoGroup group : result) {
            if (!emptyFilter.filter(group)) {
                found.add(group);
            }
        }
        Collections.sort(found, new AppSizeComparator());
        return found;
    }

    private AppInfoGroup scanGroup(int type, int titleRes, FileTest test, File... roots) {
        AppInfoGroup group = new AppInfoGroup();
        group.setMediaType(type);
        group.setTitle(getString(titleRes));
        List<AppInfo> items = new ArrayList<>();
        for (File root : roots) {
            collect(root, test, type, items);
        }
        Collections.sort(items, new AppSizeComparator());
        long total = 0;
        for (AppInfo item : items) {
            group.addItem(item);
            total += item.getSize();
        }
        group.setSize(total);
        group.setExpanded(false);
        group.setSelected(true);
        return group;
    }

    private void collect(File file, FileTest test, int type, List<AppInfo> items) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, test, type, items);
            }
        } else if (file.isFile() && test.accept(file)) {
            AppInfo item = new AppInfo();
            item.setMediaType(type);
            item.setName(file.getName());
            item.setTitle(file.getName());
            item.setPath(file.getPath());
            item.setSize(file.length());
            item.setTimestamp(file.lastModified());
            item.setSelected(true);
            items.add(item);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object data) {
        groups.clear();
        groups.addAll((List<AppInfoGroup>) data);
        long total = 0;
        for (AppInfoGroup group : groups) {
            total += group.getSize();
        }
        sizeView.setDescriptionText(total > 0 ? R.string.clean_junk_found : R.string.clean_no_junk);
        sizeView.animateSize(total);
        updateRows();
        if (cleanedSize >= 0) {
            Toast.makeText(this, getString(R.string.t4_clean_result, Formatter.formatFileSize(this, cleanedSize)), Toast.LENGTH_SHORT).show();
            cleanedSize = -1;
            HintDialogs.showHintDialog(this);
        }
    }

    /** Leaving with junk still listed asks first. */
    @Override
    public void onBackPressed() {
        if (groups.isEmpty()) {
            super.onBackPressed();
        } else {
            ExitDialogs.showExitDialog(this);
        }
    }

    private void select(AppInfo info, boolean selected) {
        info.setSelected(selected);
        for (AppInfoGroup group : groups) {
            if (group.getItems().contains(info)) {
                group.updateSelectState();
            }
        }
        updateRows();
    }

    private List<AppInfo> selectedItems() {
        List<AppInfo> selected = new ArrayList<>();
        for (AppInfoGroup group : groups) {
            for (int i = 0; i < group.getItemCount(); i++) {
                if (group.getItem(i).isAllSelected()) {
                    selected.add(group.getItem(i));
                }
            }
        }
        return selected;
    }

    private void updateRows() {
        rows.clear();
        for (AppInfoGroup group : groups) {
            rows.add(group);
            if (group.isExpanded()) {
                rows.addAll(group.getItems());
            }
        }
        adapter.notifyDataSetChanged();
        long selected = 0;
        for (AppInfo item : selectedItems()) {
            selected += item.getSize();
        }
        cleanButton.setEnabled(selected > 0);
        cleanButton.setText(getString(R.string.clean_button, Formatter.formatFileSize(this, selected)));
    }

    /**
     * Deletes the selected files on a worker thread, then scans again.
     */
    private void clean() {
        final List<AppInfo> selected = selectedItems();
        cleanButton.setEnabled(false);
        new Thread(() -> {
            long freed = 0;
            for (AppInfo item : selected) {
                if (new File(item.getPath()).delete()) {
                    freed += item.getSize();
                }
            }
            cleanedSize = freed;
            run();
        }).start();
    }

    private class RowAdapter extends RecyclerView.Adapter<RowHolder> {

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clean_row, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            holder.bind(rows.get(position));
        }
    }

    /**
     * A group row (tap to expand) or a file row, both with a selection box.
     */
    private class RowHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView title;
        private final TextView size;
        private AppInfo info;

        RowHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.clean_row_check);
            title = itemView.findViewById(R.id.clean_row_title);
            size = itemView.findViewById(R.id.clean_row_size);
            itemView.setOnClickListener(v -> {
                if (info instanceof AppInfoGroup) {
                    AppInfoGroup group = (AppInfoGroup) info;
                    group.setExpanded(!group.isExpanded());
                    updateRows();
                } else {
                    // OK in the file's info dialog selects it.
                    AppInfoDialogs.showAppInfoDialog(ActivitySelmeVio.this, info, (box, selected, fromUser) -> select(info, selected));
                }
            });
            itemView.setOnLongClickListener(v -> {
                AppSizeDialogs.showAppSizeDialog(ActivitySelmeVio.this, info);
                return true;
            });
            checkBox.setOnClickListener(v -> select(info, checkBox.isChecked()));
        }

        void bind(AppInfo info) {
            this.info = info;
            int indent = info instanceof AppInfoGroup ? 0 : (int) (32 * itemView.getResources().getDisplayMetrics().density);
            itemView.setPaddingRelative(indent, itemView.getPaddingTop(), itemView.getPaddingEnd(), itemView.getPaddingBottom());
            title.setText(info.getTitle());
            size.setText(Formatter.formatFileSize(itemView.getContext(), info.getSize()));
            checkBox.setChecked(info.isAllSelected());
        }
    }
}
