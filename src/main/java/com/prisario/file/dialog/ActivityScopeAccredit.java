package com.prisario.file.dialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import file.operation.OperationRunner;

/**
 * A window-less screen that asks the system for storage access on behalf of a waiting
 * OperationRunner (found by task id) and answers it: all-files access (releaseAccredit), a
 * MediaStore delete request (onUriAccredited) or a MediaStore write request (onDocAccredited).
 */
public class ActivityScopeAccredit extends Activity {
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_TASK = "task_id";
    private static final String EXTRA_URIS = "uris";
    private static final int MODE_ALL_FILES = 0;
    private static final int MODE_URI = 1;
    private static final int MODE_DOC = 2;

    private int mode;
    private int taskId;

    public static void requestAllFilesAccredit(Context context, int taskId, boolean show) {
        start(context, MODE_ALL_FILES, taskId, null);
    }

    public static void requestUriAccredit(Context context, int taskId, List<Uri> uris, boolean show) {
        start(context, MODE_URI, taskId, uris);
    }

    public static void requestDocAccredit(Context context, int taskId, List<Uri> uris, boolean show) {
        start(context, MODE_DOC, taskId, uris);
    }

    private static void start(Context context, int mode, int taskId, List<Uri> uris) {
        Intent intent = new Intent(context, ActivityScopeAccredit.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_TASK, taskId);
        if (uris != null) intent.putParcelableArrayListExtra(EXTRA_URIS, new ArrayList<>(uris));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            answer(mode, taskId, false);
        }
    }

    private static void answer(int mode, int taskId, boolean granted) {
        OperationRunner runner = OperationRunner.getRunner(taskId);
        if (runner == null) return;
        if (mode == MODE_URI) {
            runner.onUriAccredited(granted);
        } else if (mode == MODE_DOC) {
            runner.onDocAccredited(granted);
        } else {
            runner.releaseAccredit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_ALL_FILES);
        taskId = getIntent().getIntExtra(EXTRA_TASK, 0);
        if (savedInstanceState != null) return;
        try {
            if (mode == MODE_ALL_FILES) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            } else {
                List<Uri> uris = getIntent().getParcelableArrayListExtra(EXTRA_URIS);
                PendingIntent request = mode == MODE_URI
                        ? MediaStore.createDeleteRequest(getContentResolver(), uris)
                        : MediaStore.createWriteRequest(getContentResolver(), uris);
                startIntentSenderForResult(request.getIntentSender(), 1, null, 0, 0, 0);
            }
        } catch (Exception e) {
            answer(mode, taskId, false);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean granted = mode == MODE_ALL_FILES
                ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()
                : resultCode == RESULT_OK;
        answer(mode, taskId, granted);
        finish();
    }
}
