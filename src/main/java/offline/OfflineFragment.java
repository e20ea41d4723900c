/*
 * Shows a list of saved files in a RecyclerView and lets the user open, rename, share, delete or
 * copy links to them, either one at a time from a row's popup menu or in bulk from a selection
 * mode. The list selectedFiles is the shared state: taps and long presses add or remove files,
 * enterSelectionMode and exitSelectionMode switch the header, toolbar and bottom bar, and
 * refreshAdapter pushes the list and the mode flag to FileAdapter. The toolbar menu opens search,
 * starts selection or opens a sort chooser, whose choice is stored in Prefs and applied by
 * reloadFiles. After a share from selection mode, TaskHandler polls the front task and ends
 * selection mode once an unexpected app comes to the front. The selection and mode survive
 * recreation through StateStore and the saved bundle.
 */
package offline;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import applocker.password.safe.fingerprint.locker.R;

import app.browser.ui.FindOnPageBar;
import app.browser.ui2.BookmarkDialogs;
import app.browser.ui2.BrowserUiUtils;
import app.browser.ui2.Prefs;
import app.dialog3.DialogBuilder;
import app.menu2.ItemMenuWindow;

import base.BaseFragment;
import adapters.FileAdapter;
import viewholder.FileViewHolder;
import theme.ThemeManager;
import listener.ItemClickListener;
import util.DensityUtils;
import util.ToastUtils;
import sort.SortMenu;
import router.Router;
import files.FileManager;
import action.IncognitoTabAction;
import action.NewTabAction;
import action.OpenFileAction;
import app.permission.PermissionDialogs;
import common.StateStore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the header and bottom bar buttons, the toolbar menu and the list
 * rows, so onClick, onMenuItemClick and onItemClick dispatch by view or item id.
 */
public class OfflineFragment extends BaseFragment implements View.OnClickListener, Toolbar.OnMenuItemClickListener, ItemClickListener {
    private ActivityManager activityManager;
    private LinearLayout selectLayout;
    private ImageView closeButton;
    private TextView selectCount, titleText, selectAllText;
    private AppCompatImageView selectAllIcon;
    private Toolbar toolbar;
    /**
     * Search bar for the list; isSearchShown, showBottomBar and hideBottomBar all go through it,
     * and each checks it for null except reloadFiles and onThemeChanged.
     */
    private FindOnPageBar offlineController;
    private View emptyView;
    private View bottomBar, renameButton, deleteButton, moreButton;
    private FileAdapter adapter;

    /**
     * True while the checkbox selection mode is on; enterSelectionMode and exitSelectionMode
     * return early when it already has the target value.
     */
    private boolean isSelecting;
    private final String selectFileKey = "KEY_SELECT_FILE";
    private final String checkModuleKey = "KEY_CHECK_MODULE";
    /**
     * Files the user has checked; the same list object is handed to the adapter by refreshAdapter
     * and is cleared only by exitSelectionMode and the select-all toggle.
     */
    private final ArrayList<File> selectedFiles = new ArrayList<>();
    /**
     * Cached by updateSelectAllState and read by the select-all button to decide whether a press
     * selects everything or clears the selection.
     */
    private boolean allSelected;

    /**
     * Set when a share starts in selection mode; TaskHandler keeps polling only while it is true,
     * and onActivityResult or a failed share clears it.
     */
    private boolean watchingTasks = false;
    /**
     * Package of the first front task TaskHandler sees; it is set only while empty and nothing
     * shown clears it, so later shares reuse the first value.
     */
    private String firstPackage = null;
    private final TaskHandler taskHandler;

    public OfflineFragment() {
        taskHandler = new TaskHandler(this);
    }

    /**
     * Syncs the toolbar menu and empty placeholder with the adapter's item count, and drops
     * selection mode when no items are left.
     */
    private void updateEmptyState() {
        updateToolbarMenu();
        // While the search bar is showing the placeholder stays hidden even with zero items.
        emptyView.setVisibility(isSearchShown() ? View.GONE : (adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE));
        if (adapter.getItemCount() <= 0) {
            exitSelectionMode();
        }
    }

    /**
     * Shows the selection header and bottom bar and redraws rows with checkboxes; a true argument
     * hides rename and delete, but every call shown passes false.
     */
    private void enterSelectionMode(boolean history) {
        if (!isSelecting) {
            isSelecting = true;
            selectLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            // The selection header's close button replaces the back arrow while selecting.
            toolbar.setNavigationIcon(null);
            titleText.setText(null);
            updateToolbarMenu();
            renameButton.setVisibility(history ? View.GONE : View.VISIBLE);
            deleteButton.setVisibility(history ? View.GONE : View.VISIBLE);
            // Runs after the caller has added any first file, so a one-item list shows the
            // deselect-all state at once.
            updateSelectAllState();
            refreshAdapter();
            if (isSearchShown()) {
                showBottomBar();
            }
        }
    }

    /**
     * Maps the stored sort key to the position highlighted in the sort chooser: fileName 0,
     * totalSize 1, date 2, type 3, and any other value falls back to 2, matching the default
     * "date".
     */
    private int getSortType(String typeKey) {
        String sortType = Prefs.getInstance().getString(typeKey, "date");
        if ("date".equals(sortType)) {
            return 2;
        } else if ("fileName".equals(sortType)) {
            return 0;
        } else if ("totalSize".equals(sortType)) {
            return 1;
        } else if ("type".equals(sortType)) {
            return 3;
        }
        return 2;
    }

    /**
     * Re-sorts the adapter with the sorter for the stored key (default "date"), redraws the rows
     * and refreshes the search bar; offlineController must already exist because it is not
     * null-checked here.
     */
    private void reloadFiles() {
        String sortType = Prefs.getInstance().getString("prisario_offline_web_sort_by", "date");
        adapter.sort(FileManager.getInstance().getSorter(sortType));
        refreshAdapter();
        offlineController.refresh();
    }

    /**
     * Guarded because the adapter exists only after onViewCreated, while exitSelectionMode can be
     * called from outside.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setSelecting(isSelecting);
            adapter.setData(selectedFiles);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares counts, not contents: with 3 rows and 3 selected the icon becomes deselect-all;
     * with an empty list and no selection, 0 equals 0, so it also shows deselect-all.
     */
    private void updateSelectAllState() {
        allSelected = selectedFiles.size() == adapter.getItemCount();
        selectAllIcon.setImageResource(allSelected ? R.drawable.ic_deselect_all : R.drawable.ic_select_all);
        selectAllText.setText(allSelected ? R.string.deselect_all : R.string.select_all);
    }

    /**
     * In selection mode hides search, edit and sort; otherwise shows them only when the list has
     * at least one item.
     */
    private void updateToolbarMenu() {
        if (isSelectionMode()) {
            toolbar.getMenu().findItem(R.id.menu_search).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_edit).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_sort_by).setVisible(false);
        } else {
            toolbar.getMenu().findItem(R.id.menu_search).setVisible(adapter.getItemCount() != 0);
            toolbar.getMenu().findItem(R.id.menu_edit).setVisible(adapter.getItemCount() != 0);
            toolbar.getMenu().findItem(R.id.menu_sort_by).setVisible(adapter.getItemCount() != 0);
        }
        // The spacer is shown whenever the list is empty or selection mode is on.
        rootView.findViewById(R.id.appwall_space).setVisibility(adapter.getItemCount() == 0 || isSelectionMode() ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes the "selected" label and enables bottom bar actions by count: with 2 selected,
     * rename is disabled while share and delete are enabled; with 0, all three are disabled.
     */
    private void updateSelectedCount() {
        int size = selectedFiles.size();
        selectCount.setText(size != 0 ? String.format(getString(R.string.selected_items), size) : String.format(getString(R.string.selected_items), 0));
        // Rename works on exactly one file, so it is enabled only at size 1.
        renameButton.setEnabled(size == 1);
        ThemeManager.getInstance().applyEnabledState(renameButton, size == 1);
        rootView.findViewById(R.id.share).setEnabled(size > 0);
        ThemeManager.getInstance().applyEnabledState(rootView.findViewById(R.id.share), size > 0);
        deleteButton.setEnabled(size > 0);
        ThemeManager.getInstance().applyEnabledState(deleteButton, size > 0);
    }

    /**
     * Wraps one file in a list so single and bulk shares take the same path; the list is cleared
     * after shareFiles has turned it into URIs.
     */
    private void shareFile(File file) {
        List<File> list = new ArrayList<>();
        list.add(file);
        shareFiles(list);
        list.clear();
    }

    @SuppressWarnings("deprecation")
    private void shareFiles(List<File> list) {
        try {
            Uri uri;
            ArrayList<Uri> uris = new ArrayList<>(list.size());
            for (File file : list) {
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authorities), file);
                } else {
                    uri = Uri.fromFile(file);
                }
                uris.add(uri);
            }
            // One SEND_MULTIPLE intent with a wildcard type carries every URI, so the same path
            // serves a single file and a bulk selection.
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");
            intent.putParcelableArrayListExtra(intent.EXTRA_STREAM, uris);
            // Request code 1000 is matched in onActivityResult to stop the task polling.
            startActivityForResult(intent, 1000);
            if (isSelectionMode()) {
                // watch the foreground task so selection mode ends once another app takes over
                watchingTasks = true;
                // Removing pending polls first keeps a single poll chain even when shares are
                // started back to back.
                taskHandler.removeMessages(0);
                taskHandler.sendEmptyMessageDelayed(0, 300);
            }
        } catch (Exception e) {
            watchingTasks = false;
            e.printStackTrace();
            ToastUtils.show(activity, R.string.open_failed);
        }
    }

    /**
     * Flips the row's checkbox and mirrors it in selectedFiles, then refreshes the count and
     * select-all state; the checkbox state decides add or remove, so the same file is not added
     * twice through this path.
     */
    private void toggleItemSelection(FileViewHolder holder) {
        boolean select = !holder.checkBox.isChecked();
        holder.checkBox.setChecked(select);
        if (select) {
            selectedFiles.add(holder.file);
        } else {
            selectedFiles.remove(holder.file);
        }
        updateSelectedCount();
        updateSelectAllState();
    }

    /**
     * Bound to the toolbar search item: leaves selection mode first, then shows the search bar.
     */
    public void dismissSearch() {
        if (isSelecting) {
            exitSelectionMode();
        }
        if (offlineController != null) {
            offlineController.show();
        }
    }

    /**
     * Restores the normal header and back arrow, clears the selection and redraws rows without
     * checkboxes.
     */
    public void exitSelectionMode() {
        if (isSelecting) {
            isSelecting = false;
            selectLayout.setVisibility(View.GONE);
            toolbar.setNavigationIcon(R.drawable.ic_back_24dp);
            titleText.setText(R.string.offline_page);
            // The toolbar theme is reapplied because entering selection mode removed the
            // navigation icon.
            ThemeManager.getInstance().applyToolbarTheme(toolbar);
            updateToolbarMenu();
            bottomBar.setVisibility(View.GONE);
            // Clearing happens before updateSelectAllState so the select-all control reflects an
            // empty selection.
            selectedFiles.clear();
            updateSelectAllState();
            refreshAdapter();
            // If search is open, focus goes back to its input.
            if (isSearchShown()) {
                hideBottomBar();
            }
        }
    }

    /**
     * Hides the search bar and sets the empty placeholder from the adapter count, treating a null
     * adapter as not empty.
     */
    public void onDataChanged() {
        if (offlineController != null) {
            offlineController.hide();
        }
        updateToolbarMenu();
        emptyView.setVisibility(adapter != null && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void closeActivity() {
        activity.finish();
    }

    public FileAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only drops focus from the search input; the bottom bar itself is shown by
     * enterSelectionMode.
     */
    public void showBottomBar() {
        if (offlineController != null) {
            offlineController.dismissFindInput();
        }
    }

    public boolean isSelectionMode() {
        return isSelecting;
    }

    /**
     * False whenever the search bar has not been built yet.
     */
    public boolean isSearchShown() {
        if (offlineController != null) {
            return offlineController.isShowing();
        }
        return false;
    }

    /**
     * Only focuses the search input; the bottom bar itself is hidden by exitSelectionMode.
     */
    public void hideBottomBar() {
        if (offlineController != null) {
            offlineController.focusInput();
        }
    }

    /**
     * Handles three cases: the row's more button opens a per-file popup, a tap while selecting
     * toggles the checkbox, and any other tap opens the file.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
        if (viewHolder instanceof FileViewHolder) {
            FileViewHolder holder = (FileViewHolder) viewHolder;
            if (view.getId() == R.id.item_menu_more) {
                int[] items = {
                        R.string.open_in_new_tab,
                        R.string.open_in_incognito_tab,
                        R.string.copy_link,
                        R.string.rename,
                        R.string.ac_share,
                        R.string.delete
                };
                // The popup indices 0 to 5 follow the order of the items array, so reordering one
                // requires reordering the switch.
                ItemMenuWindow itemMenuWindow = new ItemMenuWindow(activity, items, true);
                itemMenuWindow.setDismissListener(new ItemMenuWindow.DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                itemMenuWindow.setItemSelectListener(new ItemMenuWindow.ItemSelectListener() {
                    @Override
                    public void select(int i) {
                        switch (i) {
                            case 0:
                                Router.getInstance().open(new NewTabAction(Uri.fromFile(holder.file).toString()));
                                closeActivity();
                                break;
                            case 1:
                                Router.getInstance().open(new IncognitoTabAction(Uri.fromFile(holder.file).toString()));
                                closeActivity();
                                break;
                            // Copies the file URI, confirms with a toast and leaves any active
                            // selection.
                            case 2:
                                PermissionDialogs.copyText(activity, Uri.fromFile(holder.file).toString());
                                ToastUtils.show(activity, R.string.menu_copy_succeed);
                                exitSelectionMode();
                                break;
                            case 3:
                                // The list is reloaded only after a confirmed rename, so the row
                                // shows the new name and sort position.
                                BookmarkDialogs.showRenameFileDialog(activity, holder.file, new BookmarkDialogs.BookmarkDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        reloadFiles();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                                break;
                            case 4:
                                shareFile(holder.file);
                                break;
                            case 5:
                                BookmarkDialogs.showDeleteDialog(activity, new BookmarkDialogs.BookmarkDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        // The list is reloaded only when File.delete returns true;
                                        // a failed delete leaves the row in place without a
                                        // message.
                                        if (holder.file.delete()) {
                                            reloadFiles();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }, getString(R.string.confirm_file_delete));
                                break;
                        }
                    }
                });
                // The popup is anchored at the tapped button's on-screen y so it opens next to
                // that row.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                itemMenuWindow.showAt(view, Gravity.TOP | Gravity.END, 0, location[1]);
            } else if (isSelecting) {
                toggleItemSelection(holder);
            } else {
                // Opening hands the file URI to the router with code 107 and then goes back; any
                // exception shows the open-failed toast.
                try {
                    OpenFileAction action = new OpenFileAction();
                    action.configure(Uri.fromFile(holder.file).toString(), 107);
                    Router.getInstance().open(action);
                    activity.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(activity, R.string.open_failed);
                }
            }
        }
    }

    /**
     * A long press toggles a row while selecting; otherwise it starts selection mode with that
     * file already checked.
     */
    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
        if (viewHolder instanceof FileViewHolder) {
            FileViewHolder holder = (FileViewHolder) viewHolder;
            if (isSelecting) {
                toggleItemSelection(holder);
            } else {
                // The file is added before enterSelectionMode so the select-all state computed
                // there counts it.
                selectedFiles.add(holder.file);
                enterSelectionMode(false);
                updateSelectedCount();
            }
        }
        // Always consumes the long press so a plain click does not also fire.
        return true;
    }

    /**
     * Touches are never consumed, so scrolling and clicks proceed normally.
     */
    @Override
    public boolean onItemTouch(RecyclerView.ViewHolder viewHolder, View view, int position, MotionEvent event) {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_offline_style_a;
    }

    /**
     * Restores saved selection, wires every view and listener, builds the adapter and search bar,
     * loads the sorted list, then re-enters selection mode if it was active.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle arguments) {
        if (arguments != null) {
            // The selection list is kept in StateStore rather than the bundle; the flag is read
            // from the arguments bundle.
            List<File> list = (List<File>) StateStore.get(selectFileKey, true);
            if (list != null) {
                selectedFiles.addAll(list);
            }
            isSelecting = arguments.getBoolean(checkModuleKey, false);
        }
        // Kept for TaskHandler, which reads the front task through it.
        activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        selectLayout = rootView.findViewById(R.id.select_layout);
        closeButton = rootView.findViewById(R.id.select_close);
        closeButton.setOnClickListener(this);
        selectCount = rootView.findViewById(R.id.select_count);
        rootView.findViewById(R.id.select_all).setOnClickListener(this);
        selectAllIcon = rootView.findViewById(R.id.select_all_icon);
        selectAllText = rootView.findViewById(R.id.select_all_text);
        toolbar = rootView.findViewById(R.id.bm_offline_toolbar);
        titleText = rootView.findViewById(R.id.tool_bar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.offline_web_style_a_menu);
        toolbar.setOnMenuItemClickListener(this);
        RecyclerView rvLastOpen = rootView.findViewById(R.id.offline_recycler);
        // Row height is fixed, so the list can skip relayout when items change.
        rvLastOpen.setHasFixedSize(true);
        rvLastOpen.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new FileAdapter(activity);
        adapter.setSelecting(isSelecting);
        // The adapter receives the same selectedFiles object, so restored selections are visible
        // on the first draw.
        adapter.setData(selectedFiles);
        adapter.setItemListener(this);
        rvLastOpen.setAdapter(adapter);
        bottomBar = rootView.findViewById(R.id.bottom_bar_layout);
        renameButton = rootView.findViewById(R.id.rename);
        renameButton.setOnClickListener(this);
        rootView.findViewById(R.id.share).setOnClickListener(this);
        deleteButton = rootView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        moreButton = rootView.findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        emptyView = rootView.findViewById(R.id.offline_empty);
        // Must be built before reloadFiles, which calls refresh on it without a null check.
        offlineController = new FindOnPageBar(this, rootView);
        offlineController.clearInput();
        reloadFiles();
        updateEmptyState();
        // enterSelectionMode does nothing when the flag is already true, so a restored flag is
        // reset first to let the full selection UI be rebuilt.
        if (isSelecting) {
            isSelecting = false;
            enterSelectionMode(false);
            updateSelectedCount();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the share request started in shareFiles
        if (requestCode == 1000) {
            watchingTasks = false;
        }
    }

    /**
     * Dispatches the selection header and bottom bar buttons by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_close:
                exitSelectionMode();
                break;
            // Works as a toggle: with 3 rows and 1 selected, allSelected is false, so all 3 are
            // selected; a second press finds allSelected true and leaves the selection empty.
            case R.id.select_all:
                selectedFiles.clear();
                if (!allSelected) {
                    selectedFiles.addAll(adapter.getItems());
                }
                updateSelectedCount();
                updateSelectAllState();
                refreshAdapter();
                updateToolbarMenu();
                break;
            case R.id.rename:
                // Rename only runs with exactly one file, matching the enabled state set in
                // updateSelectedCount; a confirmed rename leaves selection mode and reloads.
                if (selectedFiles.size() == 1) {
                    BookmarkDialogs.showRenameFileDialog(activity, selectedFiles.get(0), new BookmarkDialogs.BookmarkDialogListener() {
                        @Override
                        public void onConfirm() {
                            exitSelectionMode();
                            reloadFiles();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
                break;
            case R.id.share:
                // The toast covers taps that reach here while nothing is selected.
                if (selectedFiles.size() == 0) {
                    ToastUtils.show(activity, R.string.select_empty);
                } else {
                    shareFiles(selectedFiles);
                }
                break;
            case R.id.delete:
                // Returns before building a dialog when nothing is selected.
                if (selectedFiles.isEmpty()) {
                    ToastUtils.show(activity, R.string.select_empty);
                    return;
                }
                DialogBuilder.DialogParams params = BrowserUiUtils.createDefaultDialog(activity);
                params.title = activity.getString(R.string.delete);
                params.message = activity.getString(R.string.delete_download_tip);
                params.negativeText = activity.getString(R.string.cancel);
                params.positiveText = activity.getString(R.string.confirm);
                params.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selected files are removed from the adapter's list before
                        // exitSelectionMode clears selectedFiles, otherwise nothing would be
                        // removed; updateEmptyState then shows the placeholder if the list became
                        // empty.
                        FileManager.getInstance().deleteFiles(selectedFiles);
                        adapter.getItems().removeAll(selectedFiles);
                        exitSelectionMode();
                        updateEmptyState();
                        dialog.dismiss();
                    }
                };
                DialogBuilder.show(activity, params);
                break;
            case R.id.more:
                // The bulk more menu acts only on a single selection and offers 3 of the row
                // popup's actions; unlike the row popup, its tab actions keep the activity open.
                if (selectedFiles.size() == 1) {
                    int[] items = {
                            R.string.open_in_new_tab,
                            R.string.open_in_incognito_tab,
                            R.string.copy_link
                    };
                    ItemMenuWindow itemMenuWindow = new ItemMenuWindow(activity, items, true);
                    itemMenuWindow.setDismissListener(new ItemMenuWindow.DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                    itemMenuWindow.setItemSelectListener(new ItemMenuWindow.ItemSelectListener() {
                        @Override
                        public void select(int i) {
                            switch (i) {
                                case 0:
                                    Router.getInstance().open(new NewTabAction(Uri.fromFile(selectedFiles.get(0)).toString()));
                                    break;
                                case 1:
                                    Router.getInstance().open(new IncognitoTabAction(Uri.fromFile(selectedFiles.get(0)).toString()));
                                    break;
                                case 2:
                                    PermissionDialogs.copyText(activity, Uri.fromFile(selectedFiles.get(0)).toString());
                                    ToastUtils.show(activity, R.string.menu_copy_succeed);
                                    exitSelectionMode();
                                    break;
                            }
                        }
                    });
                    int[] location = new int[2];
                    bottomBar.getLocationOnScreen(location);
                    // Places the popup above the bottom bar by three item heights plus 19: a bar
                    // at y 1800 with 144 px items gives 1800 - 432 - 19 = 1349.
                    itemMenuWindow.showAt(v, Gravity.TOP | Gravity.END, 0,
                            location[1] - (getResources().getDimensionPixelSize(R.dimen.main_menu_item_height) * 3) - 19);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles search, edit and sort; returns false except when sort is chosen on an empty list.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int count = adapter.getItemCount();
        switch (item.getItemId()) {
            case R.id.menu_search:
                dismissSearch();
                break;
            case R.id.menu_edit:
                if (count != 0) {
                    // With a single row, edit preselects it so the bottom bar actions are usable
                    // at once.
                    if (count == 1) {
                        selectedFiles.addAll(adapter.getItems());
                    }
                    enterSelectionMode(false);
                    updateSelectedCount();
                }
                break;
            case R.id.menu_sort_by:
                // Sort is ignored on an empty list and the click is reported as handled.
                if (count <= 0) {
                    return true;
                }
                // The current position, from getSortType, is passed so the chooser highlights the
                // active sort.
                int type = getSortType("prisario_offline_web_sort_by");
                List<Integer> res = new ArrayList<>();
                res.add(R.string.name);
                res.add(R.string.size);
                res.add(R.string.download_sort_most_recent);
                new SortMenu(activity, new SortMenu.OnItemSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        // Positions map back to the keys getSortType reads, 0 fileName, 1 size, 2
                        // date, and the list is re-sorted immediately.
                        if (position == 0) {
                            Prefs.getInstance().putString("prisario_offline_web_sort_by", "fileName");
                        } else if (position == 1) {
                            Prefs.getInstance().putString("prisario_offline_web_sort_by", "totalSize");
                        } else if (position == 2) {
                            Prefs.getInstance().putString("prisario_offline_web_sort_by", "date");
                        }
                        reloadFiles();
                    }
                },
                        DensityUtils.dp2px(activity, 196), type, res).show(toolbar, Gravity.TOP | Gravity.RIGHT);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Selection is put in StateStore because a File list is not stored in the bundle here; only
     * the mode flag goes into the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        StateStore.put(selectFileKey, selectedFiles);
        savedInstanceState.putBoolean(checkModuleKey, isSelecting);
    }

    /**
     * Reapplies theme colors to the toolbar, title, search icon and search bar.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
        titleText.setTextColor(ThemeManager.getInstance().getTextColor());
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.menu_search);
        // A fresh search icon is tinted through a LightingColorFilter with the theme's icon color
        // as multiplier; create can return null, in which case the old icon stays.
        VectorDrawableCompat tintDrawable = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_search_24dp, activity.getTheme());
        if (tintDrawable != null) {
            tintDrawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getIconColor(), 1));
            searchItem.setIcon(tintDrawable);
        }
        offlineController.updateBackground();
    }

    /**
     * Polls the top task while a share is in progress and leaves selection mode
     * once an app other than this one and the first one seen is in front.
     */
    public static class TaskHandler extends Handler {
        /**
         * Weak reference so delayed messages do not keep a destroyed fragment alive.
         */
        private final WeakReference<OfflineFragment> activityRef;

        TaskHandler(OfflineFragment offlineActivity) {
            activityRef = new WeakReference<>(offlineActivity);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Polls stop silently once the fragment is gone or detached from its activity.
            OfflineFragment offlineActivity = activityRef.get();
            if (offlineActivity == null || offlineActivity.activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Asks only for the single front task.
                    List<ActivityManager.RunningTaskInfo> tasks = offlineActivity.activityManager.getRunningTasks(1);
                    if (tasks.isEmpty()) {
                        // No task is visible to this app, so the poll chain stops.
                        break;
                    }
                    ActivityManager.RunningTaskInfo info = tasks.get(0);
                    if (TextUtils.isEmpty(offlineActivity.firstPackage)) {
                        offlineActivity.firstPackage = info.topActivity.getPackageName();
                    }
                    String packageName = info.topActivity.getPackageName();
                    // While our own app or the first seen package is in front, polling repeats
                    // every 30 ms as long as watchingTasks is set; once onActivityResult clears
                    // it, the chain stops.
                    if (packageName.equals(offlineActivity.activity.getPackageName()) || packageName.equals(offlineActivity.firstPackage)) {
                        if (offlineActivity.watchingTasks) {
                            sendEmptyMessageDelayed(0, 30);
                        }
                    } else {
                        // Any other package in front means the share target took over, so
                        // selection mode ends and no further poll is scheduled.
                        offlineActivity.exitSelectionMode();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
