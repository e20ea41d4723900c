package offline;

import android.os.Bundle;
import android.view.View;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.ArrayList;
import java.util.List;

import app.browser.ui2.FragmentNavigator;
import app.webdb.BookmarkDatabase;
import applocker.password.safe.fingerprint.locker.R;

/**
 * Picks the folder the selected bookmarks move to: the root and every folder, indented by level.
 */
public class BookmarkFolderFragment extends ListPageFragment {
    private final List<BookmarkItem> folders = new ArrayList<>();
    private List<BookmarkItem> moving = new ArrayList<>();
    private BookmarkStyleAFragment host;

    void setItems(List<BookmarkItem> moving, BookmarkStyleAFragment host) {
        this.moving = moving;
        this.host = host;
    }

    @Override
    protected void onPageCreated(Bundle savedInstanceState) {
        title.setText(R.string.move_to);
        action1.setImageResource(R.drawable.ic_new_folder_24dp);
        action1.setVisibility(View.VISIBLE);
        action1.setOnClickListener(v -> {
            BookmarkNewFolderFragment newFolder = new BookmarkNewFolderFragment();
            newFolder.setHost(this);
            FragmentNavigator.addFragment(activity, newFolder, "BookmarkNewFolderFragment", R.anim.right_in, R.anim.right_out);
        });
        refresh();
    }

    void refresh() {
        folders.clear();
        BookmarkItem root = new BookmarkItem();
        root.setTitle(getString(R.string.bookmark));
        root.setLevel(-1);
        folders.add(root);
        addFolders(-1);
        refreshRows();
    }

    private void addFolders(int parentId) {
        for (BookmarkItem item : BookmarkDatabase.getInstance().getChildren(parentId)) {
            if (item.getType() == 1 && moving.stream().noneMatch(m -> m.getId() == item.getId())) {
                folders.add(item);
                addFolders(item.getId());
            }
        }
    }

    @Override
    protected int getRowCount() {
        return folders.size();
    }

    @Override
    protected void bindRow(RowHolder holder, int position) {
        BookmarkItem folder = folders.get(position);
        holder.icon.setImageResource(R.drawable.ic_folder_24dp);
        holder.itemView.setPaddingRelative((folder.getLevel() + 1) * holder.icon.getLayoutParams().width / 2,
                holder.itemView.getPaddingTop(), holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
        holder.rowTitle.setText(folder.getTitle());
        holder.subtitle.setVisibility(View.GONE);
    }

    @Override
    protected void onRowClick(int position) {
        if (position < 0) {
            return;
        }
        BookmarkItem target = folders.get(position);
        for (BookmarkItem item : moving) {
            item.setParentId(target.getId());
            setLevel(item, target.getLevel() + 1);
        }
        if (host != null) {
            host.exitSelectionMode();
            host.closeFolderPages();
        }
    }

    /**
     * A moved folder takes its contents along, each one level below it.
     */
    private void setLevel(BookmarkItem item, int level) {
        item.setLevel(level);
        BookmarkDatabase.getInstance().update(item);
        for (BookmarkItem child : BookmarkDatabase.getInstance().getChildren(item.getId())) {
            setLevel(child, level + 1);
        }
    }
}
