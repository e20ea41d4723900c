package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.util.AppLockPreferences;
import applocker.password.safe.fingerprint.locker.R;

/**
 * Chooses the animation played when an app is unlocked: on/off ("unlock_animation_style_enable")
 * and the style index 0-5 ("unlock_animation_style_index"), the prefs AppLockUtils.playUnlockAnimation
 * reads.
 */
public class UnlockAnimationActivity extends BaseLockActivity {
    private static final int[] STYLE_NAMES = {R.string.b_anim_swipe_up, R.string.b_anim_swipe_down,
            R.string.b_anim_swipe_right, R.string.b_anim_swipe_left, R.string.b_anim_fade_out, R.string.b_anim_random};

    public static void start(Context context) {
        context.startActivity(new Intent(context, UnlockAnimationActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unlock_animation;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        Toolbar toolbar = findViewById(R.id.host_toolbar);
        toolbar.setTitle(R.string.b_unlock_animation);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        final RadioGroup styleGroup = findViewById(R.id.unlock_animation_styles);
        int selected = AppLockPreferences.getInstance().getInt("unlock_animation_style_index", 0);
        for (int i = 0; i < STYLE_NAMES.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setTag(i);
            button.setText(STYLE_NAMES[i]);
            button.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
            styleGroup.addView(button);
            if (i == selected) {
                button.setChecked(true);
            }
        }
        styleGroup.setOnCheckedChangeListener((group, checkedId) -> {
            View button = group.findViewById(checkedId);
            if (button != null) {
                AppLockPreferences.getInstance().putInt("unlock_animation_style_index", (Integer) button.getTag());
            }
        });

        SwitchCompat enableSwitch = findViewById(R.id.unlock_animation_enable);
        boolean enabled = AppLockPreferences.getInstance().getBoolean("unlock_animation_style_enable", true);
        enableSwitch.setChecked(enabled);
        styleGroup.setVisibility(enabled ? View.VISIBLE : View.GONE);
        enableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppLockPreferences.getInstance().putBoolean("unlock_animation_style_enable", isChecked);
            styleGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
    }
}
