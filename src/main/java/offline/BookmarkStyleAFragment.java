package offline;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.android.webviewlib.entity.BookmarkItem;
import com.prisario.browser.activity.BookmarkActivity;

import java.util.ArrayList;
import java.util.List;

import action.OpenFileAction;
import app.browser.ui2.BookmarkDialogs;
import app.browser.ui2.FragmentNavigator;
import app.webdb.BookmarkDatabase;
import applocker.password.safe.fingerprint.locker.R;
import bookmark.FolderStack;
import router.Router;

/**
 * The bookmarks of the open folder (FolderStack.stack's top). Folders open in place; a bookmark
 * opens in the browser. A long press starts selection for moving or deleting; the search icon
 * filters all bookmarks by title or url.
 */
public class BookmarkStyleAFragment extends ListPageFragment implements FolderStack {
    private List<BookmarkItem> items = new ArrayList<>();
    private final List<BookmarkItem> selected = new ArrayList<>();
    private boolean selecting;
    private boolean searching;

    @Override
    protected void onPageCreated(Bundle savedInstanceState) {
        while (stack.size() > 1) {
            stack.pop();
        }
        title.setText(R.string.bookmark);
        action1.setImageResource(R.drawable.ic_search_24dp);
        action1.setVisibility(View.VISIBLE);
        action1.setOnClickListener(v -> showSearch());
        action2.setImageResource(R.drawable.ic_new_folder_24dp);
        action2.setVisibility(View.VISIBLE);
        action2.setOnClickListener(v -> BookmarkDialogs.showNewFolderDialog(activity, this, null));
        input.setHint(R.string.search);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searching) {
                    refresh();
                }
            }
        });
        bottom1.setText(R.string.move_to);
        bottom1.setOnClickListener(v -> {
            if (!selected.isEmpty()) {
                BookmarkFolderFragment folders = new BookmarkFolderFragment();
                folders.setItems(new ArrayList<>(selected), this);
                FragmentNavigator.addFragment(activity, folders, "BookmarkFolderTreeFragment", R.anim.right_in, R.anim.right_out);
            }
        });
        bottom2.setText(R.string.delete);
        bottom2.setOnClickListener(v -> {
            if (!selected.isEmpty()) {
                BookmarkDialogs.showDeleteDialog(activity, new BookmarkDialogs.BookmarkDialogListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        for (BookmarkItem item : selected) {
                            BookmarkDatabase.getInstance().delete(item);
                        }
                        exitSelectionMode();
                    }
                }, getString(R.string.delete_bookmark_tip));
            }
        });
        empty.setText(R.string.no_bookmarks);
        refresh();
    }

    @Override
    public void refresh() {
        items = searching ? BookmarkDatabase.getInstance().search(input.getText().toString())
                : BookmarkDatabase.getInstance().getChildren(stack.peek());
        refreshRows();
    }

    public boolean isSelectionMode() {
        return selecting;
    }

    public void exitSelectionMode() {
        selecting = false;
        selected.clear();
        bottomBar.setVisibility(View.GONE);
        refresh();
    }

    private void showSearch() {
        searching = true;
        input.setVisibility(View.VISIBLE);
        input.requestFocus();
        refresh();
    }

    public boolean isSearchShown() {
        return searching;
    }

    public void dismissSearch() {
        searching = false;
        input.setText("");
        input.setVisibility(View.GONE);
        refresh();
    }

    /**
     * Back to the parent folder.
     */
    public void goBack() {
        if (stack.size() > 1) {
            stack.pop();
            refresh();
        }
    }

    @Override
    protected int getRowCount() {
        return items.size();
    }

    @Override
    protected void bindRow(RowHolder holder, int position) {
        BookmarkItem item = items.get(position);
        boolean folder = item.getType() == 1;
        holder.icon.setImageResource(folder ? R.drawable.ic_folder_24dp : R.drawable.ic_bookmark_24dp);
        holder.rowTitle.setText(item.getTitle());
        holder.subtitle.setVisibility(folder ? View.GONE : View.VISIBLE);
        holder.subtitle.setText(item.getUrl());
        if (selecting) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setChecked(selected.contains(item));
        } else {
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(R.string.edit);
        }
    }

    @Override
    protected void onRowClick(int position) {
        if (position < 0) {
            return;
        }
        BookmarkItem item = items.get(position);
        if (selecting) {
            if (!selected.remove(item)) {
                selected.add(item);
            }
            refreshRows();
        } else if (item.getType() == 1) {
            stack.push(item.getId());
            refresh();
        } else {
            OpenFileAction action = new OpenFileAction();
            action.configure(item.getUrl(), 107);
            Router.getInstance().open(action);
            activity.finish();
        }
    }

    @Override
    protected boolean onRowLongClick(int position) {
        if (position >= 0 && !selecting) {
            selecting = true;
            selected.add(items.get(position));
            bottomBar.setVisibility(View.VISIBLE);
            refreshRows();
        }
        return true;
    }

    @Override
    protected void onRowAction(int position) {
        if (position < 0) {
            return;
        }
        BookmarkItem item = items.get(position);
        if (item.getType() == 1) {
            BookmarkDialogs.showRenameFolderDialog(activity, this, item, null);
        } else {
            BookmarkDialogs.showEditBookmarkDialog(activity, this, item, null);
        }
    }

    /**
     * Closes the folder pages opened over this one.
     */
    void closeFolderPages() {
        while (((BookmarkActivity) activity).closeTopFragment()) {
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }
}
