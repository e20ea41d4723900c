package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.lock.ui.UnlockSettingFragment;
import applocker.password.safe.fingerprint.locker.R;

/**
 * Hosts UnlockSettingFragment (PIN or pattern, keyboard and relock options).
 */
public class UnlockSettingActivity extends BaseLockActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, UnlockSettingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_host;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        Toolbar toolbar = findViewById(R.id.host_toolbar);
        toolbar.setTitle(R.string.b_unlock_settings);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.host_container, new UnlockSettingFragment(), UnlockSettingFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }
}
