/*
 * Shows the download list by placing a DownloadStyleAFragment in fragment_container. On back, it
 * leaves that fragment's selection mode before letting the activity close.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.browser.activity.base.WebBaseActivity;

import offline.DownloadStyleAFragment;

public class DownloadActivity extends WebBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DownloadActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download;
    }

    /**
     * Empty hook, so a change in the selected count has no effect in this activity.
     */
    public void onSelectionChanged(int count) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DownloadStyleAFragment(), "DownloadStyleAFragment").commit();

    }

    @Override
    public void onBackPressed() {
        // Looked up by the tag used in initView. If the fragment is not found, back closes the
        // activity.
        DownloadStyleAFragment style = (DownloadStyleAFragment)
                getSupportFragmentManager().findFragmentByTag("DownloadStyleAFragment");
        if (style != null && style.isSelectionMode()) {
            style.exitSelectionMode();
            return;
        }
        super.onBackPressed();
    }

}
