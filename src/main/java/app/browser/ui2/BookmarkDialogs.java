/*
 * Static builders for the bookmark screen's dialogs: create and rename a bookmark folder, edit a
 * bookmark's title and address, confirm a delete, and rename a file entry or a java.io.File. Each
 * method fills a DialogBuilder.DialogParams from BrowserUiUtils, inflates a layout where it needs
 * input, themes that content view with ThemeManager and passes everything to DialogBuilder.show.
 * The positive listeners check the trimmed input, call dismiss, then write through
 * BookmarkDatabase, FileRenamer or File.renameTo. They report back through BookmarkDialogListener
 * and, for bookmark rows, FolderStack.refresh. Empty input always returns before dismiss is
 * called, and a name clash either returns before dismiss or opens a fresh dialog.
 */
package app.browser.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import applocker.password.safe.fingerprint.locker.R;

import app.dialog3.DialogBuilder;
import app.webdb.BookmarkDatabase;
import com.android.webviewlib.entity.BookmarkItem;

import bookmark.FolderStack;
import java.io.File;
import java.util.regex.Pattern;

import theme.ThemeManager;
import util.MainHandler;
import util.KeyboardUtils;
import util.LayoutUtils;
import util.ToastUtils;
import files.FileEntry;
import storage.FileRenamer;
import task.BackgroundTask;
import app.permission.PermissionDialogs;
import app.menu.ui.BasicMenuStyle;

public class BookmarkDialogs {

    /**
     * Callback set for the dialogs that take one, and each of those methods null-checks it first.
     * onCancel and onConfirm come only from the negative and positive buttons, while onDismiss is
     * tied to the dialog's dismiss listener.
     */
    public interface BookmarkDialogListener {
        void onDismiss();

        void onCancel();

        void onConfirm();
    }

    /**
     * Asks for a folder name, optionally prefilled with folderName, and on confirm inserts a
     * folder row under the id on top of the static FolderStack.stack. The folder argument is used
     * only for the final refresh; the parent id and level both come from the static stack.
     */
    @SuppressLint({"InflateParams", "RestrictedApi", "SetTextI18n"})
    public static void showNewFolderDialog(final Activity activity, final FolderStack folder, String folderName) {
        DialogBuilder.DialogParams params = BrowserUiUtils.createDefaultDialog(activity);
        params.title = activity.getString(R.string.create_new_folder);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveText = activity.getString(R.string.confirm);
        params.contentView = activity.getLayoutInflater().inflate(R.layout.dialog_book_mark_new_folder, null);
        final EditText folderNameInput = (EditText) params.contentView.findViewById(R.id.edit_folder_name);
        LayoutUtils.setBackground(folderNameInput, DrawableHelper.createCheckBoxDrawable(activity.getResources()));
        if (folderName != null && !TextUtils.isEmpty(folderName)) {
            folderNameInput.setText(folderName);
        }
        // Select-all on focus lets typing replace a prefilled name instead of appending to it.
        folderNameInput.setSelectAllOnFocus(true);
        folderNameInput.requestFocus();
        // The keyboard request is deferred by 200 ms rather than made here, where
        // DialogBuilder.show has not yet been called.
        BackgroundTask.postDelayed("OpenKeyboard", new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(folderNameInput, activity);
            }
        }, 200L);
        params.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Hides the keyboard whichever way the dialog closes, since the delayed task above
                // opened it.
                KeyboardUtils.hideKeyboard(folderNameInput, activity);
            }
        };
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = folderNameInput.getText().toString().trim();
                // An all-blank name trims to empty, so the toast shows and the click returns
                // before dismiss, and nothing is inserted.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(activity, R.string.title_invalid);
                    return;
                }
                dialog.dismiss();
                final BookmarkItem bookmarkItem = new BookmarkItem();
                bookmarkItem.setTitle(name);
                // A folder row's url field holds the current time in milliseconds as a string, not
                // a web address.
                bookmarkItem.setUrl(String.valueOf(System.currentTimeMillis()));
                // Type 1 is the value showRenameFolderDialog compares against when it looks for
                // sibling folders with the same title.
                bookmarkItem.setType(1);
                // The folder goes under the id on top of the stack, and its level is the stack
                // depth minus one: a stack of [root, A] gives level 1. The stack must not be empty
                // here.
                bookmarkItem.setParentId(FolderStack.stack.peek().intValue());
                bookmarkItem.setCreateTime(System.currentTimeMillis());
                bookmarkItem.setUpdateTime(System.currentTimeMillis());
                bookmarkItem.setLevel(FolderStack.stack.size() - 1);
                // Whatever insert returns is passed straight to showToast as the message, and
                // refresh runs afterwards regardless of that value.
                ToastUtils.showToast(activity, BookmarkDatabase.getInstance().insert(bookmarkItem));
                folder.refresh();
            }
        };
        // Theme colours are applied to the inflated views before the dialog is shown.
        ThemeManager.getInstance().applyTheme(params.contentView);
        DialogBuilder.show(activity, params);
    }

    /**
     * Shows a delete confirmation with the caller's message. It deletes nothing itself, so the
     * caller does the work in onConfirm.
     */
    public static void showDeleteDialog(final Activity activity, final BookmarkDialogListener listener, final String message) {
        // The style is cancelable and cancels on an outside touch, so the dialog can close without
        // going through either button listener. In that case neither onCancel nor onConfirm is
        // called.
        DialogBuilder.DialogParams params =
                BrowserUiUtils.createThemedDialog(activity,
                        new BasicMenuStyle(activity, true).setCancelable(true).setCanceledOnTouchOutside(true));
        params.title = activity.getString(R.string.delete);
        params.message = message;
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveText = activity.getString(R.string.delete);
        params.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        };
        params.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        };
        DialogBuilder.show(activity, params);
    }

    /**
     * Edits the given BookmarkItem's title and address in place and saves it with
     * BookmarkDatabase.update. Both fields start with the item's current values.
     */
    @SuppressLint("InflateParams")
    public static void showEditBookmarkDialog(final Activity activity, final FolderStack folder,
                                               final BookmarkItem bookmark, final BookmarkDialogListener listener) {
        DialogBuilder.DialogParams params = BrowserUiUtils.createDefaultDialog(activity);
        params.title = activity.getString(R.string.edit_bookmark);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveText = activity.getString(R.string.confirm);
        params.contentView = activity.getLayoutInflater().inflate(R.layout.dialog_update_bookmark, null);
        final EditText etTitle = (EditText) params.contentView.findViewById(R.id.edit_title);
        final EditText etUrl = (EditText) params.contentView.findViewById(R.id.edit_address);
        LayoutUtils.setBackground(etTitle, DrawableHelper.createCheckBoxDrawable(activity.getResources()));
        LayoutUtils.setBackground(etUrl, DrawableHelper.createCheckBoxDrawable(activity.getResources()));
        etTitle.setText(bookmark.getTitle());
        etUrl.setText(bookmark.getUrl());
        params.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                KeyboardUtils.hideKeyboard(null, activity);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        };
        params.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The title is checked before the address, so with both fields blank only the
                // title toast appears. Each failure returns before dismiss.
                String title = etTitle.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showToast(activity, R.string.title_invalid);
                    return;
                }
                String url = etUrl.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showToast(activity, R.string.address_invalid);
                    return;
                }
                dialog.dismiss();
                // The caller's BookmarkItem object is changed before update, so any other holder
                // of that reference sees the new title and address.
                bookmark.setTitle(title);
                bookmark.setUrl(url);
                BookmarkDatabase.getInstance().update(bookmark);
                // runOnUiThread runs refresh at once when called on the UI thread and posts it
                // otherwise.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        folder.refresh();
                    }
                });
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        };
        ThemeManager.getInstance().applyTheme(params.contentView);
        DialogBuilder.show(activity, params);
        // Here the keyboard for the title field is requested through MainHandler 200 ms after
        // show. The other dialogs use BackgroundTask before show.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(etTitle, activity);
            }
        }, 200L);
    }

    /**
     * Renames a folder row. The new title must be non-empty and must not equal the title of any
     * type-1 row under the same parent.
     */
    @SuppressLint("InflateParams")
    public static void showRenameFolderDialog(final Activity activity, final FolderStack folder,
                                              final BookmarkItem bookmark, final BookmarkDialogListener listener) {
        DialogBuilder.DialogParams params = BrowserUiUtils.createDefaultDialog(activity);
        params.title = activity.getString(R.string.rename);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveText = activity.getString(R.string.confirm);
        params.contentView = activity.getLayoutInflater().inflate(R.layout.dialog_book_mark_new_folder, null);
        final EditText folderNameInput = (EditText) params.contentView.findViewById(R.id.edit_folder_name);
        LayoutUtils.setBackground(folderNameInput, DrawableHelper.createCheckBoxDrawable(activity.getResources()));
        folderNameInput.setText(bookmark.getTitle());
        folderNameInput.requestFocus();
        BackgroundTask.postDelayed("OpenKeyboard", new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(folderNameInput, activity);
            }
        }, 200L);
        params.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                KeyboardUtils.hideKeyboard(folderNameInput, activity);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        };
        params.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = folderNameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(activity, R.string.title_invalid);
                    return;
                } else if (bookmark.getTitle().equals(name)) {
                    dialog.dismiss();
                    return;
                }
                // The sibling check is exact and case-sensitive among rows with the same parent
                // id. Renaming to "Work" is refused if another folder there is titled "Work", but
                // "work" passes, and a non-folder row with that title does not block it.
                for (BookmarkItem item : BookmarkDatabase.getInstance().getChildren(bookmark.getParentId())) {
                    if (item.getType() == 1 && item.getTitle().equals(name)) {
                        ToastUtils.showToast(activity, R.string.file_same_name_exist);
                        return;
                    }
                }
                dialog.dismiss();
                bookmark.setTitle(name);
                BookmarkDatabase.getInstance().update(bookmark);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        folder.refresh();
                    }
                });
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        };
        ThemeManager.getInstance().applyTheme(params.contentView);
        DialogBuilder.show(activity, params);
    }

    /**
     * Renames a FileEntry through FileRenamer. Only the part before the last dot is edited, and
     * the original extension is added back on confirm.
     */
    @SuppressLint("InflateParams")
    public static void showRenameItemDialog(final Activity activity, final FileEntry file, final BookmarkDialogListener listener) {
        DialogBuilder.DialogParams params = BrowserUiUtils.createDefaultDialog(activity);
        params.title = activity.getString(R.string.rename);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveText = activity.getString(R.string.confirm);
        params.contentView = activity.getLayoutInflater().inflate(R.layout.dialog_rename, null);
        final AppCompatEditText input = (AppCompatEditText) params.contentView.findViewById(R.id.input);
        // The first filter caps the edited base name at 80 characters; because the extension is
        // appended later, the final name can be longer. The second filter rejects reserved
        // characters.
        InputFilter[] inputFilters = new InputFilter[2];
        inputFilters[0] = new InputFilter.LengthFilter(80);
        inputFilters[1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A single typed character from the bracketed set, such as '/' or ':', returns "",
                // so it is not inserted and a toast names the set. Returning null keeps the
                // inserted text as is.
                if (Pattern.compile("[\\[\\\\/:*?\".<>|\\]]").matcher(source.toString()).matches()) {
                    ToastUtils.showToastText(activity, String.format(activity.getString(R.string.rename_input_fliter), "[\\/:*?\".<>|]"));
                    return "";
                }
                return null;
            }
        };
        input.setFilters(inputFilters);
        LayoutUtils.setBackground(input, DrawableHelper.createCheckBoxDrawable(activity.getResources()));
        // The name is split at the last dot: "report.final.pdf" shows "report.final" and keeps
        // ".pdf"; "README" has no dot and keeps an empty extension; ".nomedia" shows an empty name
        // and keeps ".nomedia".
        int lastDot = file.name.lastIndexOf(".");
        String name = file.name.substring(0, lastDot == -1 ? file.name.length() : lastDot);
        final String extension = lastDot == -1 ? "" : file.name.substring(lastDot);
        input.setText(name);
        // Selecting the whole base name lets typing replace it.
        input.setSelection(0, input.length());
        BackgroundTask.postDelayed("OpenKeyboard", new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(input, activity);
            }
        }, 200L);
        params.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                KeyboardUtils.hideKeyboard(input, activity);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        };
        params.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getInputText may return null, hence the guarded trim. A null, empty or blank
                // result shows a toast and returns before dismiss.
                String newName = PermissionDialogs.getInputText(input);
                if (newName != null) {
                    newName = newName.trim();
                }
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.showToast(activity, R.string.input_empty);
                    return;
                }
                newName += extension;
                dialog.dismiss();
                // Result -2 shows the failure toast. Result -1 shows the name-taken toast and
                // opens a new rename dialog for the same entry and listener. Any other value is
                // treated as done, and onConfirm runs in all three cases.
                int renameResult = FileRenamer.rename(file, newName);
                if (renameResult != -2) {
                    if (renameResult == -1) {
                        ToastUtils.showToast(activity, R.string.file_same_name_exist);
                        showRenameItemDialog(activity, file, listener);
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.rename_failed);
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        };
        ThemeManager.getInstance().applyTheme(params.contentView);
        DialogBuilder.show(activity, params);
    }

    /**
     * Same flow as showRenameItemDialog but for a java.io.File. The result always gets a ".mht"
     * extension and is renamed with File.renameTo inside the original parent directory.
     */
    @SuppressLint("InflateParams")
    public static void showRenameFileDialog(final Activity activity, final File file, final BookmarkDialogListener listener) {
        DialogBuilder.DialogParams params = BrowserUiUtils.createDefaultDialog(activity);
        params.title = activity.getString(R.string.rename);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveText = activity.getString(R.string.confirm);
        params.contentView = activity.getLayoutInflater().inflate(R.layout.dialog_rename, null);
        final AppCompatEditText input = (AppCompatEditText) params.contentView.findViewById(R.id.input);
        InputFilter[] inputFilters = new InputFilter[2];
        inputFilters[0] = new InputFilter.LengthFilter(80);
        inputFilters[1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (Pattern.compile("[\\[\\\\/:*?\".<>|\\]]").matcher(source.toString()).matches()) {
                    ToastUtils.showToastText(activity, String.format(activity.getString(R.string.rename_input_fliter), "[\\/:*?\".<>|]"));
                    return "";
                }
                return null;
            }
        };
        input.setFilters(inputFilters);
        LayoutUtils.setBackground(input, DrawableHelper.createCheckBoxDrawable(activity.getResources()));
        // The shown name drops everything from the last dot: "page.htm" shows "page", and
        // confirming "news" targets "news.mht" in the same directory.
        int lastDot = file.getName().lastIndexOf(".");
        String name = file.getName().substring(0, lastDot == -1 ? file.getName().length() : lastDot);
        input.setText(name);
        input.setSelection(0, input.length());
        BackgroundTask.postDelayed("OpenKeyboard", new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(input, activity);
            }
        }, 200L);
        params.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                KeyboardUtils.hideKeyboard(input, activity);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        };
        params.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = PermissionDialogs.getInputText(input);
                if (newName != null) {
                    newName = newName.trim();
                }
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.showToast(activity, R.string.input_empty);
                    return;
                }
                dialog.dismiss();
                File dest = new File(file.getParentFile(), newName + ".mht");
                // If the target exists, a toast shows, this dialog reopens and the method returns
                // without onConfirm. A failed renameTo only shows a toast, and onConfirm still
                // runs.
                if (dest.exists()) {
                    ToastUtils.showToast(activity, R.string.file_same_name_exist);
                    showRenameFileDialog(activity, file, listener);
                    return;
                } else if (!file.renameTo(dest)) {
                    ToastUtils.showToast(activity, R.string.rename_failed);
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        };
        ThemeManager.getInstance().applyTheme(params.contentView);
        DialogBuilder.show(activity, params);
    }
}
