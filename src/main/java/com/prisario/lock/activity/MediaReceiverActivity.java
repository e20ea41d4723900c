/*
 * Takes file paths shared to the app in an intent, finds them in MediaStore and runs a rename
 * operation on each, with progress and the outcome shown in a dialog. initViews builds the dialog
 * and its views, then calls handleIntent, which checks storage permission and either starts
 * hideMediaFiles or asks for permission; the permission callbacks start it later. hideMediaFiles
 * queries MediaStore on a TaskExecutor thread, wraps each match in a RenameOperation and submits
 * an OperationRunner. The runner's observer updates the stored records for each file that
 * succeeds, and its callback picks the success or failure state. activeTaskId is set by the first
 * progress update and is shared with the cancel button and the warning dialog, which use it to
 * find the running OperationRunner.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.base.BaseLockActivity;

import store.AdManager;
import store.BucketConstants;

import app.core.AppLockManager;

import app.dialog3.DialogBuilder;
import app.dialog3.CommonBaseDialog;

import file.operation.FileItem;
import file.operation.OperationRunner;
import file.operation.RenameOperation;

import app.util.IntentUtils;
import app.util.LockDialogs;

import file.operation.observer.OperationObserver;

import file.operation.model.OperationListener;
import file.operation.model.OperationSource;

import helper.MediaUtils;
import app.permission.PermissionRequester;

import permissions.PermissionChecker;

import task.TaskExecutor;

import core.EventDispatcher;
import file.media.MediaStoreManager;

import config.ConfigManager;

import bus.EventHub;
import event.DataChangeEvent;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.ListUtils;
import util.Logger;
import util.MainHandler;

public class MediaReceiverActivity extends BaseLockActivity {
    private ProgressBar progressBar;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView lookButton;
    private TextView titleView;
    /**
     * Sentinel for "no task yet". activeTaskId keeps this value until updateProgress adopts the
     * task code of the first progress report.
     */
    private final int NONE = -1;
    private int activeTaskId = NONE;
    /**
     * Created in initViews with no fraction digits, so progress shows as a whole percent.
     */
    private NumberFormat percentFormat;
    private TextView percentView;
    private TextView numberView;
    /**
     * Paths taken from the latest intent. queryImages passes them as selection arguments, one per
     * placeholder.
     */
    private List<String> intentPaths;
    private DialogBuilder dialog;
    private View progressLayout;


    /**
     * Shown after the cancel button has paused the runner. Closing the dialog resumes the runner
     * unless it has been told to cancel. Confirming cancels it, closes every dialog and ends the
     * activity.
     */
    private void showLibFileWarning() {
        DialogBuilder.DialogParams params = LockDialogs.newDialogBuilder(this);
        params.title = getResources().getString(R.string.libfile_warning_title);
        params.message = getResources().getString(R.string.libfile_warning_message);
        params.negativeText = getResources().getString(R.string.cancel);
        params.positiveText = getResources().getString(R.string.confirm);
        params.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                OperationRunner runner = OperationRunner.getRunner(activeTaskId);
                // The isCancelSignalled check stops this dismiss listener from resuming a runner
                // whose cancellation has already been signalled.
                if (runner != null && !runner.isCancelSignalled()) {
                    runner.resume();
                }
            }
        };

        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OperationRunner runner = OperationRunner.getRunner(activeTaskId);
                if (runner != null) {
                    runner.cancel();
                }
                // dismissAll also closes the progress dialog, so no dialog is left open when the
                // activity finishes.
                CommonBaseDialog.dismissAll();
                finish();
            }
        };
        DialogBuilder.showDialog(this,params);
    }

    /**
     * End state for a run that found no files or completed none. Only the confirm button stays,
     * and it finishes the activity.
     */
    private void showHideFailed() {
        titleView.setText(R.string.hidden_failed);
        progressBar.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        lookButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Called from initViews and onNewIntent. The activity finishes when there is no intent or no
     * paths. Otherwise hiding starts now if storage permission is held, or after
     * onRequestPermissionsResult or onActivityResult reports the grant.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        // Replaces any earlier list, so a new intent restarts the work with only its own paths.
        intentPaths =IntentUtils.getIntentPaths(intent);
        if (ListUtils.size(intentPaths) == 0) {
            finish();
            return;
        }

        for (String intentPath : intentPaths) {
            Log.d("DebugTrace","接收文件数量路径 = "+intentPath);
        }
        if (BaseGalleryActivity.hasStoragePermission(this)) {
            hideMediaFiles();
        } else {
            BaseGalleryActivity.requestStoragePermissions(this);
        }
    }

    /**
     * Runs on the TaskExecutor thread and builds a "DATA IN (...)" selection with one placeholder
     * per path. For 3 paths the loop appends "?, ", "?, ", then "?)", giving "_data IN (?, ?, ?)".
     * Rows without a DATA column or with size 0 are dropped. A query exception is logged and the
     * entities collected so far are returned. Paths unknown to MediaStore give no rows, so the
     * result can be empty.
     */
    private List<ImageEntity> queryImages() {
        List<ImageEntity> data = new ArrayList<>();
        int size = ListUtils.size(intentPaths);
        if (size > 0) {
            Uri uri = MediaStore.Files.getContentUri("external");
            StringBuilder where = new StringBuilder();
            where.append(MediaStore.MediaColumns.DATA).append(" IN");
            where.append(" (");
            for (int i = 0; i < size; i++) {
                where.append(i != size - 1 ? "?, " : "?)");

            }
            // The arguments keep the list order and their count equals size, so each placeholder
            // gets one path.
            String[] selectionArgs = intentPaths.toArray(new String[0]);
            String selection = where.toString();
            // try-with-resources closes the cursor even when reading a row throws.
            try (Cursor cursor = getContentResolver().query(uri, null, selection, selectionArgs, null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        if (cursor.getColumnIndex(MediaStore.MediaColumns.DATA) != -1) {
                            ImageEntity entity = new ImageEntity();
                            AdManager.fillFromCursor(cursor, entity);
                            // Rows reporting size 0 or less are skipped, so they are never passed
                            // to the runner.
                            if (entity.getSize() > 0) {
                                data.add(entity);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                Log.e("DebugTrace", "media store query failed", e);
            }
        }
        Logger.debug("DebugTrace", "查询分享加密数据 = " + data.size());
        return data;
    }

    /**
     * Final state after at least one file succeeded. The look button opens the vault through
     * OpenAppActivity, and confirm just closes.
     */
    private void showHideSuccess() {
        titleView.setText(R.string.hide_successfully);
        progressBar.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        lookButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Left empty, so this activity shows no lock screen through this hook.
     */
    @Override
    public void showLockIfNeeded() {

    }


    /**
     * Needs the views and dialog from initViews. It sets the progress state and shows the dialog
     * on the calling thread, then does the query and builds the runner on a TaskExecutor thread.
     */
    public void hideMediaFiles() {
        titleView.setText(R.string.hiding_progress);
        progressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        lookButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        dialog.show();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<ImageEntity> data = queryImages();
                if (ListUtils.size(data) == 0) {
                    // The failure state is posted to the main handler with a 300 ms delay, because
                    // view changes can't be made from this worker thread.
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏失败
                            showHideFailed();
                        }
                    }, 300);
                    return;
                }

                // One RenameOperation is made per found entity, so the runner's total equals the
                // number of MediaStore matches, not the number of paths.
                List<FileItem<? extends OperationSource>> items = new ArrayList<>();
                for (ImageEntity entity : data) {
                    items.add(new RenameOperation(entity));
                }
                OperationRunner runner = new OperationRunner(MediaReceiverActivity.this, items).setListener(new OperationListener() {
                    @Override
                    public void onStart(Context context, int taskTypeCode, boolean singleFile) {

                    }

                    @Override
                    public void onProgress(Context context, int taskTypeCode, int current, int total, boolean singleFile) {
                        // Progress goes to updateProgress, which also adopts the task code that
                        // the cancel button later uses to find this runner.
                        updateProgress(taskTypeCode, current, total);
                    }
                });
                runner.setForceScoped(true);
                OperationObserver observer = new OperationObserver() {
                    @Override
                    public void prepare(Context context, FileItem<? extends OperationSource> item) {
                        // Before each item runs, its target path is set from
                        // MediaUtils.getExportPath. The call passes 3 for videos and 1 for other
                        // files.
                        ImageEntity data = (ImageEntity) item.getData();
                        data.setEncryptedPath(MediaUtils.getExportPath(context, data.getPath(), data.isVideo() ? 3 : 1));
                    }

                    @Override
                    public void onItemDone(Context context, FileItem<? extends OperationSource> item, boolean success) {
                        // A failed item is skipped here, so its records stay unchanged.
                        if (!success) {
                            return;
                        }
                        ImageEntity data = (ImageEntity) item.getData();
                        // The original path is captured before saveEntity and written back after
                        // it. The record update and notifyRemoved therefore use the path the file
                        // had before the operation.
                        String path = data.getPath();
                        //保存信息
                        BucketConstants.getInstance().saveEntity(data);
                        data.setPath(path);
                        data.setDateModified(System.currentTimeMillis());
                        // hiddenId takes the entity's MediaStore id, and the same id is then used
                        // to remove the entry from MediaStoreManager.
                        data.setHiddenId(data.getId());
                        ConfigManager.getInstance().update(data);
                        MediaStoreManager.getInstance().removeById(data.getId());
                        MediaStoreManager.getInstance().notifyRemoved(path);
                    }
                };
                runner.setObserver(observer);
                runner.setCallback(new OperationRunner.ProgressCallback() {
                    @Override
                    public void onBatchResult(List<FileItem<? extends OperationSource>> files, int operatedCount) {
                        if (operatedCount > 0) {
                            EventHub.getInstance().post(DataChangeEvent.create(6));
                            MainHandler.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //隐藏成功
                                    showHideSuccess();
                                }
                            }, 300);
                        } else {
                            MainHandler.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //隐藏失败
                                    showHideFailed();
                                }
                            }, 300);
                        }
                    }


                });
                // The runner starts through EventDispatcher. Its task code reaches activeTaskId
                // only when the first progress update arrives.
                EventDispatcher.getInstance().submit(runner);
            }
        });

    }

    /**
     * Zeroes the left, right and bottom margins of the dialog content only when it has
     * LinearLayout params. The top margin is kept. Null or other params fail the instanceof check
     * and nothing changes.
     */
    protected void removeLayoutMargins(DialogBuilder.DialogParams params) {
        ViewGroup.LayoutParams layoutParams = params.contentView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
            linearParams.leftMargin = 0;   // 去除左侧间距
            linearParams.rightMargin = 0;  // 去除右侧间距
            linearParams.bottomMargin = 0;  // 去除底部间距
            params.contentView.setLayoutParams(linearParams);
        }
    }

    /**
     * Updates the bar, count and percent for one task. A -1 value is ignored, the first valid call
     * fixes activeTaskId, and later calls from other task codes are dropped. A total of 0 returns
     * early, before the division. For current 1 and total 3, the text is "1/ 3" and the percent is
     * 0.333, which formats to "33%" in an English locale.
     */
    public void updateProgress(int taskTypeCode, int current, int total) {
        //加密进度
        if (current == -1 || total == -1) {
            return;
        }

        if (activeTaskId == -1) {
            activeTaskId = taskTypeCode;
        } else if (activeTaskId != taskTypeCode) {
            return;
        }

        if (total == 0) {
            return;
        }

        if (progressBar != null) {
            progressBar.setProgress((int) current);
            progressBar.setMax((int) total);
            // %2d pads total to two characters, so single-digit totals get a leading space.
            numberView.setText(String.format(Locale.getDefault(), "%1d/%2d", current, total));
            if (percentFormat != null) {
                String format = percentFormat.format(current * 1.0 / total);
                SpannableString valueText = new SpannableString(format);
                // The whole percent string is bold.
                valueText.setSpan(new StyleSpan(Typeface.BOLD), 0, valueText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                percentView.setText(valueText);
            } else {
                percentView.setText("");
            }
        }
    }

    /**
     * Request 2002 comes back from the all-files access screen and counts only on Android R and
     * later. Request 2000 is the runtime-permission route below R. When the check fails, the
     * activity finishes. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2002) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && PermissionRequester.hasAllFilesAccess()) {
                // Screen lock is set to unlocked before the work restarts.
                AppLockManager.getInstance().setScreenLocked(false);
                hideMediaFiles();
            } else {
                finish();
            }
        } else if (requestCode == 2000) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && PermissionChecker.hasPermissions(this, BaseActivity.getRequiredPermissions())) {
                AppLockManager.getInstance().setScreenLocked(false);
                hideMediaFiles();
            } else {
                finish();
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Same check as request 2000 in onActivityResult, for the dialog-based permission request
     * below Android R.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2000) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && PermissionChecker.hasPermissions(this, BaseActivity.getRequiredPermissions())) {
                AppLockManager.getInstance().setScreenLocked(false);
                hideMediaFiles();
            } else {
                finish();
            }
        }
    }

    /**
     * The dialog, its views and button colours are set up before handleIntent runs, because
     * hideMediaFiles shows the dialog and writes to these views at once.
     */
    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        super.initViews(v, savedInstanceState);
        DialogBuilder.DialogParams params = LockDialogs.newActivityDialogBuilder(this);
        params.contentView = View.inflate(this, R.layout.dialog_media_receiver, null);
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
        titleView = params.contentView.findViewById(R.id.libfile_dialog_title);
        progressBar = params.contentView.findViewById(R.id.libfile_dialog_progress);
        progressLayout = params.contentView.findViewById(R.id.libfile_dialog_progress_percent_layout);
        percentView = params.contentView.findViewById(R.id.libfile_dialog_progress_percent);
        numberView = params.contentView.findViewById(R.id.libfile_dialog_progress_number);
        lookButton = params.contentView.findViewById(R.id.libfile_dialog_button_look);
        lookButton.setTextColor(EventDispatcher.getInstance().getButtonColor());
        // Opens the vault through OpenAppActivity and closes this screen.
        lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaReceiverActivity.this, OpenAppActivity.class);
                startActivity(intent);
                finish();
            }
        });
        confirmButton = params.contentView.findViewById(R.id.libfile_dialog_button_confirm);
        confirmButton.setTextColor(EventDispatcher.getInstance().getButtonColor());

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelButton = params.contentView.findViewById(R.id.libfile_dialog_button_cancel);
        cancelButton.setTextColor(EventDispatcher.getInstance().getButtonColor());
        // Pauses the runner and asks whether to stop. Before the first progress update, getRunner
        // is called with -1 and nothing happens if it returns null.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationRunner runner = OperationRunner.getRunner(activeTaskId);
                if (runner != null) {
                    runner.pause();
                    showLibFileWarning();
                }
            }
        });
        titleView.setTextColor(EventDispatcher.getInstance().getTextColor());
        Drawable progress = EventDispatcher.getInstance().getProgressDrawable();
        // The default progress drawable stays when EventDispatcher provides none.
        if (progress != null) {
            progressBar.setProgressDrawable(progress);
        }
        percentView.setTextColor(EventDispatcher.getInstance().getTextColor());
        numberView.setTextColor(EventDispatcher.getInstance().getTextColor());

        // removeLayoutMargins runs after createDialog, so it works on the layout params the
        // content view has at that point.
        dialog = (DialogBuilder) DialogBuilder.createDialog(this, params);
        removeLayoutMargins(params);
        handleIntent(getIntent());
    }





    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_receiver;
    }
}
