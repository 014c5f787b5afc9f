/*
 * Configures Glide for the app. applyOptions sets a disk cache in a "glide" folder under the app
 * cache directory capped at 500 MB, enlarges the default bitmap pool and memory cache, and gives
 * every request a tinted placeholder and error image. registerComponents then swaps Glide's URL
 * loader for one built on OkHttp with 15-second timeouts. Manifest parsing is switched off, so
 * modules declared in the manifest are not read.
 */
package com.syrovia.myshop.http.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.syrovia.common.ImageUtils;
import com.syrovia.view.ResourceUtils;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import com.syrovia.myshop.R;

@GlideModule
public final class GlideConfig extends AppGlideModule {

    /* * 硬盘に画像キャッシュの最大値 */
    private final static int IMAGE_DISK_CACHE_MAX_SIZE = 500 * 1024 * 1024; // 500M

    public GlideConfig() {
    }

    /**
     * Glide默认配置
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        File diskCacheDir = new File(context.getCacheDir(), "glide");
        // A plain file with the folder's name would make mkdirs fail, so it is deleted first.
        if (diskCacheDir.exists() && diskCacheDir.isFile()) diskCacheDir.delete();
        if (!diskCacheDir.exists()) diskCacheDir.mkdirs();
        // The lambda runs only when Glide asks for the disk cache, by which point the folder has
        // been made above.
        builder.setDiskCache(() -> DiskLruCacheWrapper.create(diskCacheDir, IMAGE_DISK_CACHE_MAX_SIZE));

        // 在默认计算值的基础上放大 1.2 倍
        MemorySizeCalculator.Builder calculatorBuilder = new MemorySizeCalculator.Builder(context);
        MemorySizeCalculator calculator = calculatorBuilder.build();
        // For example, a computed pool of 10,000,000 bytes becomes 12,000,000; the int cast drops
        // any fraction.
        int defaultBitmapPoolSize = (int) (calculator.getBitmapPoolSize() * 1.2);
        int defaultMemoryCacheSize = (int) (calculator.getMemoryCacheSize() * 1.2);
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));

        // One drawable, tinted once, is shared by both the placeholder and the error state.
        Drawable placeHolder = ImageUtils.tintDrawable(ResourceUtils.getDrawable(R.drawable.load_image_default), ResourceUtils.getColor(R.color.image_place_holder_color));

        RequestOptions requestOptions =
                new RequestOptions()
                        .error(placeHolder)
                        .placeholder(placeHolder);

        builder.setDefaultRequestOptions(requestOptions);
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
        // replace removes Glide's default loaders from GlideUrl to InputStream, so network images
        // load through this client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
