/*
 * Hosts TabManagerFragment as a full screen, with start() as the launcher and the status bar
 * restyled after the base theme is applied.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.browser.activity.base.WebBaseActivity;

import util.StatusBarHelper;

import offline.TabManagerFragment;

public class TabManagerActivity extends WebBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TabManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Runs after the base theme so that this status bar style is the one left in place.
        StatusBarHelper.applyStatusBar(this, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_manager;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // replace rather than add, so only one TabManagerFragment sits in the container, tagged
        // "TabManagerFragment".
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new TabManagerFragment(), "TabManagerFragment").commit();
    }
}
