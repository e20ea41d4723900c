/*
 * Filters the file list shown by an OfflineFragment's adapter as the user types, and swaps the
 * fragment's toolbar for a search field while searching. refresh() snapshots the adapter's items
 * into allFiles. Each text change then rebuilds matchingFiles from that snapshot, drops names that
 * don't match, and pushes the result back into the same adapter. show() and hide() toggle the
 * searching flag, which tells refresh() whether to re-apply the current query. An empty view
 * appears while a search matches nothing, and typing has no effect until refresh() has produced a
 * non-empty snapshot.
 */
package app.browser.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import theme.ThemeManager;
import util.KeyboardUtils;
import offline.OfflineFragment;

public class FindOnPageBar implements View.OnClickListener, TextView.OnEditorActionListener {
    private OfflineFragment host;
    private List<File> allFiles;
    private List<File> matchingFiles;
    private FrameLayout inputLayout;
    private View emptyView;
    private View rootView;
    private AppCompatImageView clearButton;
    private AppCompatEditText inputEdit;
    /**
     * True between show() and hide(); it makes both calls idempotent and tells refresh() to
     * re-filter.
     */
    private boolean searching = false;
    /**
     * Mirrors the empty view's visibility so the view is only toggled when its state actually
     * changes.
     */
    private boolean emptyShown = false;
    private View findBarView;

    public FindOnPageBar(OfflineFragment host, View rootView) {
        this.host = host;
        this.rootView = rootView;
        findBarView = rootView;
        initViews();
    }

    private void onQueryChanged(String query) {
        // Without a snapshot from refresh() there is nothing to filter, so typing changes neither
        // the list nor the clear button.
        if (allFiles == null || allFiles.size() == 0 || host == null) return;
        // Every query starts from a full copy, so both narrowing and widening work: going from
        // "re" back to "r" brings back the files that "re" removed.
        resetFilter();
        if (!TextUtils.isEmpty(query)) {
            filterByQuery(query);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            updateList();
            clearButton.setVisibility(View.GONE);
            if (emptyShown) {
                emptyView.setVisibility(View.GONE);
                emptyShown = false;
            }
        }
    }

    private void updateList() {
        host.getAdapter().setItems(allFiles);
        host.getAdapter().notifyDataSetChanged();
    }

    private void filterByQuery(String query) {
        String lowerQuery = query.toLowerCase();
        for (int i = 0; i < allFiles.size(); i++) {
            if (!allFiles.get(i).getName().toLowerCase().contains(lowerQuery)) {
                // Matching is a case-insensitive substring test on the file name. Query "Doc"
                // becomes "doc", so "MyDoc.html" stays and "notes.txt" is removed; removing from
                // the copy while looping over allFiles keeps the index valid.
                matchingFiles.remove(allFiles.get(i));
            }
        }
        if (matchingFiles.size() == 0) {
            showEmptyView();
        } else {
            if (emptyShown) {
                emptyView.setVisibility(View.GONE);
                emptyShown = false;
            }
        }
        host.getAdapter().setItems(matchingFiles);
        host.getAdapter().notifyDataSetChanged();
    }

    private void initViews() {
        if (rootView == null || findBarView == null) return;
        inputLayout = rootView.findViewById(R.id.find_on_page_input_layout);
        View closeView = rootView.findViewById(R.id.find_on_page_close);
        closeView.setOnClickListener(this);

        emptyView = findBarView.findViewById(R.id.find_empty_view);
        inputEdit = rootView.findViewById(R.id.find_on_page_input);
        inputEdit.setOnEditorActionListener(this);
        // Filtering runs after every edit, so setText("") elsewhere also restores the full list
        // through this watcher.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                onQueryChanged(query);
            }
        });
        clearButton = rootView.findViewById(R.id.find_on_page_input_clear);
        clearButton.setOnClickListener(this);
    }

    private void showEmptyView() {
        if (!emptyShown) {
            emptyView.setVisibility(View.VISIBLE);
            emptyShown = true;
        }
    }

    public void resetFilter() {
        if (allFiles == null) return;
        matchingFiles = new ArrayList<>();
        matchingFiles.addAll(allFiles);
    }

    /**
     * Does nothing if already searching. The keyboard is requested 200 ms after focus, from a new
     * Timer's thread on each call.
     */
    public void show() {
        if (!searching) {
            searching = true;
            rootView.findViewById(R.id.bm_offline_toolbar).setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            inputEdit.setHint(R.string.search);
            inputEdit.requestFocus();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(inputEdit, host.context);
                }
            }, 200);
        }

    }

    public void hide() {
        if (searching) {
            searching = false;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    KeyboardUtils.hideKeyboard(inputEdit, host.context);
                }
            }, 200);
            // Emptying the field makes the watcher restore the full list, and updateList() then
            // sets it again even when the watcher returned early.
            clearInput();
            updateList();
            if (emptyShown) {
                emptyView.setVisibility(View.GONE);
                emptyShown = false;
            }
        }
    }

    /**
     * Unlike hide(), this leaves searching and the filtered list unchanged, so refresh() still
     * re-applies the query.
     */
    public void dismissFindInput() {
        KeyboardUtils.hideKeyboard(inputEdit, host.context);
        rootView.findViewById(R.id.bm_offline_toolbar).setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return searching;
    }

    /**
     * Re-reads the adapter's current items as the new snapshot and re-applies the query while
     * searching. The final check shows the empty view when the search has no results, including
     * when the snapshot is empty and onQueryChanged returned early.
     */
    public void refresh() {
        if (host == null || host.getAdapter() == null) return;
        allFiles = host.getAdapter().getItems();
        if (searching && inputEdit != null) {
            String query = inputEdit.getText().toString();
            resetFilter();
            onQueryChanged(query);
        } else {
            resetFilter();
        }
        if (searching && matchingFiles.size() == 0) {
            showEmptyView();
        }
    }

    public void updateBackground() {
        inputLayout.setBackgroundResource(ThemeManager.getInstance().isNightMode() ? R.drawable.find_input_bg_night : R.drawable.find_input_bg_day);
    }

    public void clearInput() {
        rootView.findViewById(R.id.bm_offline_toolbar).setVisibility(View.VISIBLE);
        inputEdit.setText("");
        inputLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.find_on_page_close) {
            host.onDataChanged();
        } else if (id == R.id.find_on_page_input_clear) {
            // The watcher then restores the full list and hides this button.
            inputEdit.setText("");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A completion action or the Enter key only hides the keyboard, since results already
        // update while typing. Returning true consumes the event.
        if (actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            KeyboardUtils.hideKeyboard(inputEdit, host.context);
            return true;
        }
        return false;
    }

    /**
     * Makes the same view changes as show(), but shows the keyboard at once and does not set
     * searching.
     */
    public void focusInput() {
        rootView.findViewById(R.id.bm_offline_toolbar).setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        inputEdit.requestFocus();
        KeyboardUtils.showKeyboard(inputEdit, host.context);
    }
}
