package offline;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.webviewlib.entity.BookmarkItem;
import com.prisario.browser.activity.BookmarkActivity;

import app.webdb.BookmarkDatabase;
import applocker.password.safe.fingerprint.locker.R;
import util.ToastUtils;

/**
 * Creates a folder at the root of the bookmarks, from the move-to page.
 */
public class BookmarkNewFolderFragment extends ListPageFragment {
    private BookmarkFolderFragment host;

    void setHost(BookmarkFolderFragment host) {
        this.host = host;
    }

    @Override
    protected void onPageCreated(Bundle savedInstanceState) {
        title.setText(R.string.create_new_folder);
        input.setVisibility(View.VISIBLE);
        input.setHint(R.string.folder_name);
        input.requestFocus();
        action1.setImageResource(R.drawable.ic_done_24dp);
        action1.setVisibility(View.VISIBLE);
        action1.setOnClickListener(v -> save());
        empty.setVisibility(View.GONE);
    }

    private void save() {
        String name = input.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(activity, R.string.title_invalid);
            return;
        }
        BookmarkItem folder = new BookmarkItem();
        folder.setTitle(name);
        // Folders keep their creation time as url, which the table needs unique.
        folder.setUrl(String.valueOf(System.currentTimeMillis()));
        folder.setType(1);
        folder.setParentId(-1);
        folder.setCreateTime(System.currentTimeMillis());
        folder.setUpdateTime(System.currentTimeMillis());
        ToastUtils.show(activity, BookmarkDatabase.getInstance().insert(folder));
        if (host != null) {
            host.refresh();
        }
        ((BookmarkActivity) activity).closeTopFragment();
    }

    @Override
    protected int getRowCount() {
        return 0;
    }

    @Override
    protected void bindRow(RowHolder holder, int position) {
    }

    @Override
    protected void onRowClick(int position) {
    }
}
