package offline;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.util.List;

import action.OpenFileAction;
import app.webdb.BookmarkDatabase;
import applocker.password.safe.fingerprint.locker.R;
import router.Router;

/**
 * The address and search page: typing a url or words opens it in the current tab; the recent
 * history is listed below the field.
 */
public class SearchFragment extends ListPageFragment {
    private List<String[]> history;

    @Override
    protected void onPageCreated(Bundle savedInstanceState) {
        title.setVisibility(View.GONE);
        input.setVisibility(View.VISIBLE);
        input.setHint(R.string.search_or_type_url);
        input.setOnEditorActionListener((v, actionId, event) -> {
            open(input.getText().toString());
            return true;
        });
        input.setImeOptions(EditorInfo.IME_ACTION_GO);
        action1.setImageResource(R.drawable.ic_search_24dp);
        action1.setVisibility(View.VISIBLE);
        action1.setOnClickListener(v -> open(input.getText().toString()));
        action2.setImageResource(R.drawable.ic_delete_24dp);
        action2.setVisibility(View.VISIBLE);
        action2.setOnClickListener(v -> {
            BookmarkDatabase.getInstance().clearHistory();
            history.clear();
            refreshRows();
        });
        empty.setText(R.string.no_history);
        history = BookmarkDatabase.getInstance().getHistory(30);
        refreshRows();
        input.requestFocus();
    }

    private void open(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        OpenFileAction action = new OpenFileAction();
        action.configure(text.trim(), 107);
        Router.getInstance().open(action);
        activity.finish();
    }

    @Override
    protected int getRowCount() {
        return history == null ? 0 : history.size();
    }

    @Override
    protected void bindRow(RowHolder holder, int position) {
        String[] entry = history.get(position);
        holder.icon.setImageResource(R.drawable.ic_history_24dp);
        holder.rowTitle.setText(TextUtils.isEmpty(entry[0]) ? entry[1] : entry[0]);
        holder.subtitle.setText(entry[1]);
    }

    @Override
    protected void onRowClick(int position) {
        open(history.get(position)[1]);
    }
}
