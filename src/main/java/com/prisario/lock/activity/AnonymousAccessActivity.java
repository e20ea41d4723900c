package com.prisario.lock.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.core.RecordCache;
import app.event.AppListChangedEvent;
import app.lock.ui2.FileListAdapter;
import app.model.AnonymousAccessEntity;
import app.permission.PermissionRequester;
import app.util.AppLockPreferences;

/**
 * The intruder photos: a grid of the captured photos (tap to view, long-press to select and
 * delete) and the switch of the intruder selfie ("save_anonymous_status", which also needs the
 * camera permission).
 */
public class AnonymousAccessActivity extends BaseLockActivity implements View.OnClickListener, FileListAdapter.FileListListener {
    private static final String EXTRA_ENABLE_CAMERA = "enable_camera";

    private FileListAdapter adapter;
    private AppCompatImageView switchView;
    private View emptyView;
    private View deleteView;

    /**
     * enableCamera turns the intruder selfie on when the screen opens (asking for the camera
     * permission first when needed).
     */
    public static void start(Activity activity, boolean enableCamera) {
        Intent intent = new Intent(activity, AnonymousAccessActivity.class);
        intent.putExtra(EXTRA_ENABLE_CAMERA, enableCamera);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anonymous_access;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        super.initViews(v, savedInstanceState);
        findViewById(R.id.intruder_switch_layout).setOnClickListener(this);
        switchView = findViewById(R.id.intruder_switch);
        emptyView = findViewById(R.id.layout_empty);
        deleteView = findViewById(R.id.delete);
        deleteView.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new FileListAdapter(this, this);
        adapter.setItems(RecordCache.getInstance().getRecords());
        recyclerView.setAdapter(adapter);
        // Opening the list counts as having seen the new photos.
        AppLockPreferences.getInstance().setAnonymousAccessNewCount(0);
        RecordCache.getInstance().loadRecords();
        if (getIntent().getBooleanExtra(EXTRA_ENABLE_CAMERA, false)) {
            enableIntruderSelfie();
        }
        updateViews();
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void enableIntruderSelfie() {
        if (hasCameraPermission()) {
            AppLockPreferences.getInstance().putBoolean("save_anonymous_status", true);
            updateViews();
        } else {
            PermissionRequester.requestCamera(this);
        }
    }

    private void updateViews() {
        switchView.setSelected(hasCameraPermission() && AppLockPreferences.getInstance().getBoolean("save_anonymous_status", false));
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        deleteView.setVisibility(adapter.isSelectMode() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        if (requestCode == PermissionRequester.CAMERA_REQUEST_CODE) {
            if (hasCameraPermission()) {
                AppLockPreferences.getInstance().putBoolean("save_anonymous_status", true);
            }
            updateViews();
            return;
        }
        super.onPermissionsGranted(requestCode, permissions);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.intruder_switch_layout) {
            if (switchView.isSelected()) {
                AppLockPreferences.getInstance().putBoolean("save_anonymous_status", false);
                updateViews();
            } else {
                enableIntruderSelfie();
            }
        } else if (id == R.id.delete) {
            List<AnonymousAccessEntity> selected = new ArrayList<>(adapter.getSelectedItems());
            adapter.setSelectMode(false);
            if (!selected.isEmpty()) {
                RecordCache.getInstance().delete(selected);
            }
        }
    }

    @Subscribe
    public void onEvent(AppListChangedEvent event) {
        adapter.notifyDataSetChanged();
        updateViews();
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        updateViews();
    }

    @Override
    public void onItemClick(int position) {
        AnonymousAccessEntity record = RecordCache.getInstance().getRecord(position);
        if (record != null) {
            ImageLookActivity.launch(this, record.getImagePath());
        }
    }

    @Override
    public void onSelectionChanged(List<AnonymousAccessEntity> selectedItems) {
    }

    @Override
    public void onBackPressed() {
        if (adapter != null && adapter.isSelectMode()) {
            adapter.setSelectMode(false);
            return;
        }
        super.onBackPressed();
    }
}
