/*
 * Configures Glide for the app. Images are cached on disk in a GlideCache folder under the
 * external cache directory, capped at diskCacheSize bytes. String models are turned into
 * InputStreams by a StringStreamLoaderFactory that is placed ahead of Glide's own String loaders.
 */
package com.prisario.lock.module.appicon;

import android.content.Context;

import glide.StringStreamLoaderFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;
import java.io.InputStream;

import util.Logger;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide缓存设置修改
 * 1. 修改缓存路径
 * 2. 设置缓存大小(单位：Byte) 默认：100 * 1024 * 1024
 */
@GlideModule
public class GMGlideModule extends AppGlideModule {
    // 缓存大小 默认100M
    int diskCacheSize = 100 * 1024 * 1024;

    /**
     * The factory's build runs when Glide first needs the disk cache, and it creates the directory
     * at that point if it is absent.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 配置磁盘缓存策略
        builder.setDiskCache(new DiskCache.Factory() {

            @Override
            public DiskCache build() {
                File savedDir = new File(context.getExternalCacheDir(), "GlideCache");
                String logText;
                if (savedDir.exists()) {
                    logText = "Glide image cache dir is already exists";
                } else {
                    // A failed mkdirs is only logged; the cache is still created on that path.
                    boolean createSuccess = savedDir.mkdirs();
                    logText = "Create glide image cache dir result == " + createSuccess;
                }
                Logger.debug("LockerLog", logText);
                return DiskLruCacheWrapper.create(savedDir, diskCacheSize);
            }
        });
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // prepend makes this loader get tried before any other loader registered for String to
        // InputStream.
        registry.prepend(String.class, InputStream.class, new StringStreamLoaderFactory(context));
    }
}
