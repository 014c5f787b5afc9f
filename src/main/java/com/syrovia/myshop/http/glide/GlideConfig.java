package com.syrovia.myshop.http.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import b4.e_2;
import b4.i_2;
import b4.l_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.syrovia.common.ImageUtils;
import com.syrovia.view.ResourceUtils;

import e4.h_2;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import n4.a_2;

import okhttp3.OkHttpClient;

import app.config.ResourceIds;

@GlideModule
public final class GlideConfig extends a_2 {

    /* * 硬盘に画像キャッシュの最大値 */
    private final static int IMAGE_DISK_CACHE_MAX_SIZE = 500 * 1024 * 1024; // 500M

    public GlideConfig() {
        super(0);
    }

    /**
     * Glide默认配置
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        File diskCacheDir = new File(context.getCacheDir(), "glide");
        // A plain file with this name would stop mkdirs from creating the directory, so it is
        // removed first.
        if (diskCacheDir.exists() && diskCacheDir.isFile()) diskCacheDir.delete();
        if (!diskCacheDir.exists()) diskCacheDir.mkdirs();
        // The lambda captures the directory prepared above. It runs when Glide builds its disk
        // cache.
        builder.i = () -> new e_2(diskCacheDir, IMAGE_DISK_CACHE_MAX_SIZE);

        // 在默认计算值的基础上放大 1.2 倍
        l_2.a_2 calculatorBuilder = new l_2.a_2(context);
        l_2 calculator = new l_2(calculatorBuilder);
        // Example: 10,000,000 × 1.2 = 12,000,000. The int cast drops any fraction.
        int defaultBitmapPoolSize = (int) (calculator.b * 1.2);
        int defaultMemoryCacheSize = (int) (calculator.a * 1.2);
        builder.f = new i_2(defaultBitmapPoolSize, 0);
        builder.d = new a4.l_2(defaultMemoryCacheSize);

        // The same tinted drawable serves while loading and on error, so a failed load looks like
        // one that has not finished.
        Drawable placeHolder = ImageUtils.tintDrawable(ResourceUtils.getDrawable(ResourceIds.DrawableResources.load_image_default), ResourceUtils.getColor(ResourceIds.ColorResources.image_place_holder_color));

        p4.i_2 requestOptions =
                new p4.i_2(0)
                        .error(placeHolder)
                        .placeholder(placeHolder);

        builder.h(requestOptions);
    }

    /**
     * 注册组件
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // 使用 OkHttp 加载网络图片
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // Every fetch through this client shares the 15-second connect, read and write limits set
        // above.
        registry.y(h_2.class, InputStream.class, new OkHttpLoader.Factory(client));
    }

    /**
     * Returning false stops Glide from also scanning the manifest for older GlideModule entries.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
