package com.prisario.lock.activity;

import com.prisario.lock.activity.base.BaseLockActivity;

/**
 * Opened by the look button after hiding succeeds. It supplies layout id 0 and passes on to the
 * vault, which shows the hidden files (and the lock when needed).
 */
public class OpenAppActivity extends BaseLockActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void showLockIfNeeded() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        VaultActivity.start(this);
        finish();
    }
}
