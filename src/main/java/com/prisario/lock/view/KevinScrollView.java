package com.prisario.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The settings screen's scroll view.
 */
public class KevinScrollView extends ScrollView {
    public KevinScrollView(Context context) {
        super(context);
    }

    public KevinScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
