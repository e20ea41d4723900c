package offline;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;

import com.prisario.browser.activity.DownloadActivity;

import java.util.ArrayList;
import java.util.List;

import app.browser.ui2.BookmarkDialogs;
import app.browser.ui2.BrowserUiUtils;
import app.browser.ui2.DrawableHelper;
import app.browser.ui2.FileTypeUtils;
import applocker.password.safe.fingerprint.locker.R;
import download.DownloadManager;
import download.FileEntry;
import util.ToastUtils;

/**
 * The browser's downloads with their progress, refreshed while shown. Each row can pause, resume
 * or open its file; a long press starts selection for deleting.
 */
public class DownloadStyleAFragment extends ListPageFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadTasks();
            handler.postDelayed(this, 500);
        }
    };
    private List<FileEntry> tasks = new ArrayList<>();
    private final List<FileEntry> selected = new ArrayList<>();
    private boolean selecting;

    @Override
    protected void onPageCreated(Bundle savedInstanceState) {
        title.setText(R.string.download);
        bottom1.setText(R.string.select_all);
        bottom1.setOnClickListener(v -> {
            selected.clear();
            selected.addAll(tasks);
            onSelectionChanged();
        });
        bottom2.setText(R.string.delete);
        bottom2.setOnClickListener(v -> {
            for (FileEntry entry : selected) {
                DownloadManager.getInstance().remove(entry, true);
            }
            exitSelectionMode();
        });
        action1.setImageResource(R.drawable.ic_edit_24dp);
        action1.setOnClickListener(v -> {
            final FileEntry entry = selected.get(0);
            final files.FileEntry file = new files.FileEntry(entry.filePath);
            BookmarkDialogs.showRenameItemDialog(activity, file, new BookmarkDialogs.BookmarkDialogListener() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    DownloadManager.getInstance().rename(entry, file.name, file.path);
                    exitSelectionMode();
                }
            });
        });
        empty.setText(R.string.no_downloads);
        loadTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(refreshTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshTask);
    }

    private void loadTasks() {
        tasks = DownloadManager.getInstance().getTasks();
        selected.retainAll(tasks);
        refreshRows();
    }

    public boolean isSelectionMode() {
        return selecting;
    }

    public void exitSelectionMode() {
        selecting = false;
        selected.clear();
        bottomBar.setVisibility(View.GONE);
        onSelectionChanged();
    }

    private void onSelectionChanged() {
        ((DownloadActivity) activity).onSelectionChanged(selected.size());
        // One selected file can be renamed.
        action1.setVisibility(selecting && selected.size() == 1 ? View.VISIBLE : View.GONE);
        loadTasks();
    }

    @Override
    protected int getRowCount() {
        return tasks.size();
    }

    @Override
    protected void bindRow(RowHolder holder, int position) {
        FileEntry entry = tasks.get(position);
        String mimeType = entry.extra == null ? null : entry.extra.mMimeType;
        holder.icon.setImageResource(DrawableHelper.getFileIconRes(mimeType));
        holder.rowTitle.setText(entry.fileName);
        String size = Formatter.formatFileSize(activity, entry.currentSize)
                + (entry.totalSize > 0 ? " / " + Formatter.formatFileSize(activity, entry.totalSize) : "");
        switch (entry.state) {
            case 5:
                holder.subtitle.setText(Formatter.formatFileSize(activity, entry.totalSize));
                break;
            case 4:
                holder.subtitle.setText(getString(R.string.download_failed) + "  " + size);
                break;
            case 3:
                holder.subtitle.setText(getString(R.string.paused) + "  " + size);
                break;
            default:
                holder.subtitle.setText(size + "  " + Formatter.formatFileSize(activity, entry.speed) + "/s");
                break;
        }
        if (selecting) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setChecked(selected.contains(entry));
        } else {
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(entry.state == 5 ? R.string.open : entry.state == 3 || entry.state == 4 ? R.string.resume : R.string.pause);
        }
    }

    @Override
    protected void onRowClick(int position) {
        if (position < 0) {
            return;
        }
        FileEntry entry = tasks.get(position);
        if (selecting) {
            if (!selected.remove(entry)) {
                selected.add(entry);
            }
            onSelectionChanged();
        } else if (entry.state == 5) {
            open(entry);
        }
    }

    @Override
    protected boolean onRowLongClick(int position) {
        if (position >= 0 && !selecting) {
            selecting = true;
            selected.add(tasks.get(position));
            bottomBar.setVisibility(View.VISIBLE);
            onSelectionChanged();
        }
        return true;
    }

    @Override
    protected void onRowAction(int position) {
        if (position < 0) {
            return;
        }
        FileEntry entry = tasks.get(position);
        if (entry.state == 5) {
            open(entry);
        } else if (entry.state == 3 || entry.state == 4) {
            DownloadManager.getInstance().resume(entry);
        } else {
            DownloadManager.getInstance().pause(entry);
        }
        loadTasks();
    }

    private void open(FileEntry entry) {
        String mimeType = entry.extra == null || entry.extra.mMimeType == null ? "*/*" : entry.extra.mMimeType;
        try {
            startActivity(BrowserUiUtils.createOpenFileIntent(activity, entry, FileTypeUtils.getFileCategory(mimeType).equals("other") ? "*/*" : mimeType));
        } catch (Exception e) {
            ToastUtils.show(activity, R.string.open_failed);
        }
    }
}
