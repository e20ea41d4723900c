package com.prisario.lock.module.appicon;

import android.content.Context;

import glide.StringStreamLoaderFactory;

import com.bumptech.glide.c_2;
import com.bumptech.glide.i_2;

import d3.e_2;

import java.io.File;
import java.io.InputStream;

import common.Logger;

import o3.a_2;
import o3.b_2;

/**
 * Glide缓存设置修改
 * 1. 修改缓存路径
 * 2. 设置缓存大小(单位：Byte) 默认：100 * 1024 * 1024
 */
public class GMGlideModule extends a_2 implements b_2 {
    // 缓存大小 默认100M
    int diskCacheSize = 100 * 1024 * 1024;

    @Override
    public void a(Context context, c_2 builder) {
        // 配置磁盘缓存策略
        builder.b(new d3.a_2.a_3() {

            @Override
            public d3.a_2 build() {
                File savedDir = new File(context.getExternalCacheDir(), "GlideCache");
                String logText;
                if (savedDir.exists()) {
                    logText = "Glide image cache dir is already exists";
                } else {
                    boolean createSuccess = savedDir.mkdirs();
                    logText = "Create glide image cache dir result == " + createSuccess;
                }
                Logger.log("LockerLog", logText);
                return e_2.c(savedDir, diskCacheSize);
            }
        });
    }

    @Override
    public void b(Context context, com.bumptech.glide.b_2 glide, i_2 registry) {
        super.b(context, glide, registry);
        registry.o(String.class, InputStream.class, new StringStreamLoaderFactory(context));
    }
}
