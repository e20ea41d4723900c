package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.lock.ui.VaultFragment;

/**
 * Hosts the photo vault (VaultFragment).
 */
public class VaultActivity extends BaseLockActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, VaultActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vault;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        if (findVaultFragment() == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new VaultFragment(), VaultFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /** Called by the vault pages when selection starts or ends; the title bar follows. */
    public void setSelectMode(boolean selectMode) {
        VaultFragment fragment = findVaultFragment();
        if (fragment != null) {
            fragment.setSelectMode(selectMode);
        }
    }

    @Override
    public void onBackPressed() {
        VaultFragment fragment = findVaultFragment();
        // While selecting, back ends the selection instead of leaving.
        if (fragment != null && fragment.selectMode) {
            fragment.reloadVaults();
            return;
        }
        super.onBackPressed();
    }

    /** The page's function menu (select / folder sort / uninstall protection). */
    @Override
    public java.util.List<app.menu.MenuItem2> getOptionItems() {
        VaultFragment fragment = findVaultFragment();
        return fragment == null ? null : fragment.getTrashItems();
    }

    /** The selection bar's menu (rename / move / share). */
    @Override
    public java.util.List<app.menu.MenuItem2> getDialogItems() {
        VaultFragment fragment = findVaultFragment();
        return fragment == null ? null : fragment.getSharedItems();
    }

    private VaultFragment findVaultFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(VaultFragment.class.getSimpleName());
        return fragment instanceof VaultFragment ? (VaultFragment) fragment : null;
    }
}
