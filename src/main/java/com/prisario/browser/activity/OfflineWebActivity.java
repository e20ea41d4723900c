/*
 * Shows saved offline pages by placing an OfflineFragment in fragment_container. On back, it
 * leaves that fragment's selection mode before letting the activity close.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.browser.activity.base.WebBaseActivity;

import offline.OfflineFragment;

public class OfflineWebActivity extends WebBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, OfflineWebActivity.class));
    }


    @Override
    protected int getLayoutId() {
        // Reuses the download screen's layout, which supplies the fragment_container that initView
        // fills.
        return R.layout.activity_download;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new OfflineFragment(), "OfflineWebStyleAFragment").commit();
    }

    @Override
    public void onBackPressed() {
        // Looked up by the tag passed in initView. If the fragment is missing or not in selection
        // mode, back closes the activity.
        OfflineFragment offlineFragment = (OfflineFragment) getSupportFragmentManager().findFragmentByTag("OfflineWebStyleAFragment");
        if (offlineFragment != null && offlineFragment.isSelectionMode()) {
            offlineFragment.exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }
}
