/*
 * Marked @GlideModule, this configures Glide. applyOptions sets the builder's diskCacheFactory to
 * a g_2 built from the application, the name "GlideDiskCache" and 100 * 1024 * 1024 = 104857600
 * bytes. isManifestParsingEnabled turns off manifest module parsing.
 */
package com.syrovia.lib.dzglide;

import android.content.Context;

import androidx.annotation.NonNull;

import c.b.a.c.b.b.g_2;
import c.b.a.e.AppGlideModule;
import c.b.a.GlideBuilder;

import com.bumptech.glide.annotation.GlideModule;
import com.syrovia.common.DzApplication;

/**
 * Glide模块<br>
 * 配置Glide的磁盘缓存，并禁用AndroidManifest.xml中Glide模块的解析
 */
@GlideModule
public class DzGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 设置Glide默认的磁盘缓存配置，大小为100MB
        builder.diskCacheFactory = new g_2(DzApplication.getApp(), "GlideDiskCache", 100 * 1024 * 1024);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
