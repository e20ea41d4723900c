/*
 * Tints clearIcon with the major_image_color resource each time the inherited theme refresh runs.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import applocker.password.safe.fingerprint.locker.R;

import com.android.passwordui.SecretGuardView;

public class SecretGuardViewKevin extends SecretGuardView {
    public SecretGuardViewKevin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecretGuardViewKevin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        // SRC_IN keeps the icon's alpha shape and replaces its colour; it runs after super so this
        // tint is the last one set in this call.
        this.clearIcon.setColorFilter(getResources().getColor(R.color.major_image_color), PorterDuff.Mode.SRC_IN);
    }
}
