package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.core.AppLockManager;
import app.core.DeviceAdminHelper;

/**
 * Explains uninstall protection and turns it on through the system device-admin screen; it
 * closes once protection is active.
 */
public class UninstallProtectionActivity extends BaseLockActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, UninstallProtectionActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_uninstall_protection;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.enable).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.enable) {
            DeviceAdminHelper.getInstance().requestAdmin(this);
        } else if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30607) {
            // Returning from the system screen must not bring up the lock again.
            AppLockManager.getInstance().setScreenLocked(false);
            DeviceAdminHelper.getInstance().notifyListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DeviceAdminHelper.getInstance().isAdminActive()) {
            finish();
        }
    }
}
