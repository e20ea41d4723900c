package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout that frames an AdMob native ad inside a promo card.
 */
public class AdmobNativeLayout extends FrameLayout {
    public AdmobNativeLayout(Context context) {
        super(context);
    }

    public AdmobNativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
