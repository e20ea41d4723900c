/*
 * Gives the same gift wall entry as AppWallView but inflates the themed layout, showing a count
 * badge and opening the gift wall when clicked. The GiftManager config gates visibility: while it
 * is disabled, every visibility request is turned into GONE. The view refreshes its badge and
 * subscribes to count changes when attached, and unsubscribes when detached. When the window
 * becomes visible and the view is visible, the scale animation runs.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import applocker.password.safe.fingerprint.locker.R;

import gift.GiftManager;

import giftdata.GiftWallData;

/**
 * 皮肤下的app wall
 */
public class AppWallViewTheme extends RelativeLayout implements View.OnClickListener, GiftWallData.GiftCountListener {
    /**
     * Remembers the previous window visibility; the initial GONE lets the first VISIBLE trigger
     * the animation.
     */
    private int windowVisibility = View.GONE;
    private final Animation scaleAnimation;
    private final View giftCountLayout;
    private final TextView giftCountText;

    public AppWallViewTheme(Context context, AttributeSet attrs) {
    	super(context, attrs);
        inflate(context, R.layout.layout_main_gift_al_theme, this);
        giftCountLayout = findViewById(R.id.main_gift_count_layout);
        giftCountText = (TextView) findViewById(R.id.main_gift_count);
        setOnClickListener(this);
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
        // Sets the starting visibility; setVisibility checks the config again anyway.
        setVisibility(GiftManager.getInstance().getConfig().isEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Because of the config check here, no caller can show the view while the gift feature is
     * disabled.
     */
    public void setVisibility(int visibility) {
        if (GiftManager.getInstance().getConfig().isEnabled()) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(View.GONE);
        }
    }

    /**
     * In the layout editor nothing happens here, not even the super call, and no listener is
     * added.
     */
    protected void onAttachedToWindow() {
        if (!isInEditMode()) {
            onDataChanged();
            GiftManager.getInstance().addListener(this);
            super.onAttachedToWindow();
        }
    }

    protected void onDetachedFromWindow() {
        GiftManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Called on attach and from the listener. If the count is 0 the badge is hidden; otherwise,
     * for example with 5 gifts, it shows "5".
     */
    public void onDataChanged() {
        if (!isInEditMode()) {
            if (GiftManager.getInstance().getGiftCount() == 0) {
                giftCountLayout.setVisibility(View.GONE);
                return;
            }
            giftCountLayout.setVisibility(View.VISIBLE);
            giftCountText.setText(String.valueOf(GiftManager.getInstance().getGiftCount()));
        }
    }

    public void onClick(View v) {
        GiftManager.getInstance().openGiftWall(getContext());
    }

    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Repeated callbacks with the same value are ignored, so only a real transition to VISIBLE
        // starts the animation.
        if (windowVisibility != visibility) {
            windowVisibility = visibility;
            if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
                startAnimation(scaleAnimation);
            }
        }
    }
}
