package com.prisario.lock.activity;

import com.prisario.lock.activity.base.BaseLockActivity;

/**
 * Opened by the look button after hiding succeeds. It supplies layout id 0.
 */
public class OpenAppActivity extends BaseLockActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
