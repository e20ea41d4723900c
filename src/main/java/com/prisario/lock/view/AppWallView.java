/*
 * Shows a clickable gift wall entry with a badge holding the gift count, and opens the gift wall
 * when tapped. Visibility depends on the GiftManager config: while the config is disabled, any
 * setVisibility request becomes GONE. On attach, the view refreshes the badge and registers as a
 * count listener, and it unregisters on detach. A scale animation plays each time the window turns
 * visible while the view itself is visible.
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

public class AppWallView extends RelativeLayout implements View.OnClickListener, GiftWallData.GiftCountListener {
    /**
     * Last window visibility seen; it starts at GONE, so the first change to VISIBLE plays the
     * animation.
     */
    private int windowVisibility = View.GONE;
    private final Animation scaleAnimation;
    private final View giftCountLayout;
    private final TextView giftCountText;

    public AppWallView(Context context, AttributeSet attrs) {
    	super(context, attrs);
        inflate(context, R.layout.layout_main_gift_al, this);
        giftCountLayout = findViewById(R.id.main_gift_count_layout);
        giftCountText = (TextView) findViewById(R.id.main_gift_count);
        setOnClickListener(this);
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
        setVisibility(GiftManager.getInstance().getConfig().isEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * The config check runs on every call, so the view can never be shown while the feature is
     * off.
     */
    public void setVisibility(int visibility) {
        if (GiftManager.getInstance().getConfig().isEnabled()) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(View.GONE);
        }
    }

    protected void onAttachedToWindow() {
        // In edit mode the whole attach step, including the super call, is skipped, so no listener
        // is registered.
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
     * Runs on attach and on each count callback. A count of 0 hides the badge; a count of 3 shows
     * it with the text "3".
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
        // Acts only on an actual change, so VISIBLE followed by VISIBLE again does not restart the
        // animation, while GONE followed by VISIBLE starts it.
        if (windowVisibility != visibility) {
            windowVisibility = visibility;
            if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
                startAnimation(scaleAnimation);
            }
        }
    }
}
