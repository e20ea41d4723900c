/*
 * Previews a lock style, made of a resource entity plus a background key entry, on a LockView that
 * takes no input, and applies it when the user taps apply. The static starters put both entities
 * into the intent under "keyResourceEntity" and "KeyColorBackgroundEntity". initViews picks style
 * mode 100 or 200 and the matching loader and number provider. On apply, a VIP entry or a valid
 * background while ads are shown opens the remove-ads screen; otherwise applyTheme2 stores the
 * style and the activity finishes. applyTheme2 first sends the user to password setup if the
 * password the style needs is missing.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.ads.AdConfig;
import lockstyle.NumberStyle;
import lockstyle.SourceLoader;
import app.model.BaseResourceEntity;
import app.model.KeyEntry;
import app.res.DrawableUtils;
import util.ToastUtils;
import app.util.AppLockPreferences;
import app.util.AppLockUtils;
import app.util.LockConfig;
import app.util.WallpaperHelper;

import applocker.password.safe.fingerprint.locker.R;

import com.android.passwordui.LockView;
import com.prisario.lock.activity.base.BaseLockResourceEntityActivity;

public class StylePreviewActivity extends BaseLockResourceEntityActivity implements View.OnClickListener {


    /**
     * Always uses request code 20240828.
     */
    public static void start(Context context, BaseResourceEntity resourceEntity, KeyEntry colorBackgroundEntity) {
        startForResult(context, resourceEntity, colorBackgroundEntity, 20240828);

    }

    public static void startForResult(Context context, BaseResourceEntity resourceEntity, KeyEntry colorBackgroundEntity, int requestCode) {
        Intent intent = new Intent(context, StylePreviewActivity.class);
        intent.putExtra("keyResourceEntity", resourceEntity);
        intent.putExtra("KeyColorBackgroundEntity", colorBackgroundEntity);
        // Only an Activity context can receive a result. Any other context needs
        // FLAG_ACTIVITY_NEW_TASK and starts the activity without one.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_style_preview;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        AppCompatImageView imageView = findViewById(R.id.background);
        LockConfig.loadIcon(this, imageView, resourceEntity, colorBackgroundEntity.getKey());

        //定义Style模式
        int currentStyle = 100;
        // Wallpaper styles use 200 unless secondary mode is on, number styles always use 200, and
        // everything else keeps 100. For example, a pattern entity stays at 100 and gets
        // createSourceLoader with createCurrentProvider.
        if ("wallpaper".equalsIgnoreCase(resourceEntity.getStyle())) {
            if (!LockConfig.isSecondaryMode()) {
                currentStyle = 200;
            }
        } else if (resourceEntity.isNumberStyle()) {
            currentStyle = 200;
        }

        //求出用来进行预览的loader，以及数字盘的类型
        SourceLoader loader;
        NumberStyle mode;
        if (currentStyle == 200) {
            loader = LockConfig.createSecondaryLoader(true);
            mode = LockConfig.createItemProvider(resourceEntity, true);
        } else {
            loader = LockConfig.createSourceLoader(resourceEntity, true);
            mode = LockConfig.createCurrentProvider(true);

        }
        findViewById(R.id.apply).setOnClickListener(this);
        // The badge condition matches the one onClick uses to send the user to the remove-ads
        // screen.
        findViewById(R.id.apply_vip).setVisibility(resourceEntity.isVip() || colorBackgroundEntity.isValid() ? View.VISIBLE : View.GONE);
        AppCompatImageView backView = findViewById(R.id.back);
        backView.setOnClickListener(this);
        LockView lockView = findViewById(R.id.lock_view);
        // The lock is set up with an empty string, the chosen style and 1000.
        lockView.setupLock("", currentStyle, 1000, loader, mode);
        lockView.setAppIcon(DrawableUtils.getDrawable(this.getResources(), AppLockUtils.getSavedAppIconResId(), this.getTheme()));
        lockView.setStyleLayoutVisibility(View.GONE);
        // Pro features and number input are both turned off, so taps on the preview enter nothing.
        lockView.setEnabledPro(false);
        lockView.setNumberEnableAndClickable(false);
        lockView.refresh();
        // The back arrow is white on a dark lock style and black otherwise.
        backView.setImageResource(lockView.isDarkStyle() ? R.drawable.vector_back_white : R.drawable.vector_back_black);
    }

    private void applyTheme2() {
        if (resourceEntity.isNumberStyle()) {
            String pwd = AppLockPreferences.getInstance().getSaveNumberPassword();
            String pwd6 = AppLockPreferences.getInstance().getSaveNumberPassword6();
            // With neither a 4-digit nor a 6-digit password saved, setup opens and nothing is
            // applied.
            if (TextUtils.isEmpty(pwd) && TextUtils.isEmpty(pwd6)) {
                openPasswordSetup("setting_number_4");
                return;
            }
            // In secondary mode the last number model is kept if its password exists; otherwise it
            // falls back to the other length. For example, last 1000 with an empty pwd becomes
            // 3000. Any other last value leaves the mode unchanged.
            if (LockConfig.isSecondaryMode()) {
                int last = AppLockPreferences.getInstance().getPasswordNumberLastModel();
                switch (last) {
                    case 1000:
                        if (TextUtils.isEmpty(pwd)) {
                            LockConfig.setLockMode(3000);
                        } else {
                            LockConfig.setLockMode(1000);
                        }
                        break;
                    case 3000:
                        if (TextUtils.isEmpty(pwd6)) {
                            LockConfig.setLockMode(1000);
                        } else {
                            LockConfig.setLockMode(3000);
                        }
                        break;
                }
            }
            ToastUtils.show(getResources().getString(R.string.theme_applied));

            LockConfig.setCurrentSourceName(resourceEntity.getName());
            WallpaperHelper.setWallpaperName(true, resourceEntity.getName(), colorBackgroundEntity.getKey());
        } else if (resourceEntity.isPatternStyle()) {
            String pwd = AppLockPreferences.getInstance().getSavePatternPassword();
            // A pattern style needs a saved pattern password. If the lock is in default mode, it
            // then switches to mode 2000.
            if (TextUtils.isEmpty(pwd)) {
                openPasswordSetup("setting_pattern");
                return;
            }
            if (LockConfig.isDefaultMode()) {
                LockConfig.setLockMode(2000);
            }
            ToastUtils.show(getResources().getString(R.string.theme_applied));

            LockConfig.setSecondarySourceName(resourceEntity.getName());
            WallpaperHelper.setWallpaperName(false, resourceEntity.getName(), colorBackgroundEntity.getKey());
        } else if (resourceEntity.isWallpaperStyle()) {
            // A wallpaper style is written as both the current and the secondary source, with
            // wallpaper names under both true and false.
            ToastUtils.show(getResources().getString(R.string.theme_applied));
            LockConfig.setCurrentSourceName(resourceEntity.getName());
            WallpaperHelper.setWallpaperName(true, resourceEntity.getName(), colorBackgroundEntity.getKey());

            LockConfig.setSecondarySourceName(resourceEntity.getName());
            WallpaperHelper.setWallpaperName(false, resourceEntity.getName(), colorBackgroundEntity.getKey());
        }
    }

    private void openPasswordSetup(String setting) {
        Intent intent = ALPasswordActivity.createIntent(this, setting);
        intent.putExtra("keyResourceEntity", resourceEntity);
        intent.putExtra("KeyColorBackgroundEntity", colorBackgroundEntity);
        // Setup receives the same two extras and runs for result under code 20240829. onClick
        // still finishes this activity straight after applyTheme2 returns.
        startActivityForResult(intent, 20240829);
    }

    private void updateSystemUi() {
        // The light status bar flag is used only on API 23+ and when the entity's color depth is
        // "light".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && resourceEntity.getColorDepth().equals("light")) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        AppLockUtils.makeNavigationBarTransparent(getWindow());
    }

    /**
     * Public so the external variant can override it and pass true.
     */
    public void openRemoveAds() {
        RemoveAdsActivity.start(this, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.apply) {
            boolean isVip = resourceEntity.isVip();
            boolean valid = colorBackgroundEntity.isValid();
            // A VIP entry or a valid background, while ads are shown, opens the remove-ads screen
            // and keeps this preview open.
            if ((isVip || valid) && AdConfig.shouldShowAds()) {
                openRemoveAds();
            } else {
                applyTheme2();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system UI flags are reapplied on every resume.
        updateSystemUi();
    }
}
