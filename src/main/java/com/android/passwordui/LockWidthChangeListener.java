/*
 * Grows a shared maximum height, kept in the LayoutUtils singleton, whenever the observed view
 * lays out taller than that value, and then asks the LockView to refresh its layout. A shorter
 * layout never lowers the stored maximum.
 */
package com.android.passwordui;

import android.view.View;

import util.LayoutUtils;

public class LockWidthChangeListener implements View.OnLayoutChangeListener {

    private final LockView lockView;
    public LockWidthChangeListener(LockView lockView) {
        this.lockView = lockView;
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        float maxHeight = LayoutUtils.getInstance().getMaxHeight();
        // Uses the new bounds only, so the old coordinates passed in have no effect on the result.
        float currentHeight = bottom - top;

        // 高度变大时记录并重新布局
        if(currentHeight > maxHeight) {
            LayoutUtils.getInstance().setMaxHeight(currentHeight);
            lockView.refreshLayout();
        }
    }
}
