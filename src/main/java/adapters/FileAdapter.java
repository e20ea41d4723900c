package adapters;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import applocker.password.safe.fingerprint.locker.R;
import listener.ItemClickListener;
import t2.OfflinePageSaver;
import viewholder.FileViewHolder;

/**
 * The saved offline pages (.mht files of the offline folder).
 */
public class FileAdapter extends RecyclerView.Adapter<FileViewHolder> {
    private final Activity activity;
    private List<File> items = new ArrayList<>();
    private List<File> selectedFiles = new ArrayList<>();
    private boolean selecting;
    private ItemClickListener itemListener;

    public FileAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }

    /**
     * The list of selected files the rows show as checked.
     */
    public void setData(List<File> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Reads the offline folder again and orders its pages with the sorter.
     */
    public void sort(Comparator<File> sorter) {
        File[] files = OfflinePageSaver.getInstance().getOfflineDir().listFiles((dir, name) -> name.endsWith(".mht"));
        items = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(items, sorter);
    }

    public List<File> getItems() {
        return items;
    }

    public void setItems(List<File> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(activity.getLayoutInflater().inflate(R.layout.item_offline_file, parent, false), itemListener);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        File file = items.get(position);
        holder.bind(file, selecting, selectedFiles.contains(file));
    }
}
