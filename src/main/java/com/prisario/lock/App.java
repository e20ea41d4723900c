/*
 * Sets up process-wide services when the application starts and keeps the app language in step
 * with configuration changes. onCreate runs a fixed sequence: disable logging, store the
 * application context, prepare helpers, ads and remote config, point the image loader at the
 * stored context with caching off, apply the theme, install a locale provider, optionally preload
 * the app list, and finally run the startup initializer.
 */
package com.prisario.lock;

import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.prisario.base.activity.BApplication;
import com.lb.library.AndroidUtil;

import adpolicy.AppAdProvider;
import adprovider.UsagePermissions;
import ads.AdManager;
import util.AppContextHolder;
import util.Logger;
import app.core.VibratorHelper;
import config.ConfigProvider;
import app.core.AppListManager;
import image.ImageLoader;
import imagecache.CachePolicy;
import app.language.LanguageHelper;
import language.LocaleUtils;
import app.config.RemoteConfig;
import app.util.AppHelper;
import app.util.AppLockPreferences;
import app.util.StartupInitializer;

import java.util.Locale;

public class App extends BApplication {

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The language helper sees the new configuration before the base class handles it.
        LanguageHelper.onApplicationConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.enabled = false;
        // Must run before the image loader setup below, which reads its context back from this
        // holder.
        AppContextHolder.getInstance().init(this);
        VibratorHelper.getInstance();
        AndroidUtil.init(this, 1284315784);
        AppAdProvider.getInstance().register(new UsagePermissions());
        RemoteConfig.getInstance().addProvider(new ConfigProvider());

        // 统一配置图片加载的上下文环境
        ImageLoader.getInstance().setContext(AppContextHolder.getInstance().getContext());
        // Images loaded through this loader are not cached.
        ImageLoader.getInstance().setCachePolicy(CachePolicy.NO_CACHE);

        AppHelper.initTheme(this);
        // 设置语言 通过提供的Provider
        LanguageHelper.setLocaleProvider(new LanguageHelper.LocaleProvider() {
            @Override
            public Locale getLocale() {
                return LocaleUtils.getLocale(App.this);
            }

            @Override
            public boolean isUseEnglish() {
                return AppLockPreferences.getInstance().getBoolean("save_use_english", false);
            }
        });

        // The installed-app list is preloaded only when ads are enabled.
        if (AdManager.getInstance().isAdEnabled()) {
            AppListManager.getInstance().loadApps(false);
        }

        // Runs last, after every service above is configured.
        StartupInitializer.init();
    }
}
