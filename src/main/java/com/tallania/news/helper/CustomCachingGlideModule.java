/*
 * Configures Glide's caches: a memory cache sized at a tenth of the heap limit, a 100 MiB disk
 * cache, and a bitmap pool the same size as the memory cache.
 */
package com.tallania.news.helper;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.tallania.news.wushan.R;

public class CustomCachingGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory();
        // Example: a 256 MiB heap limit gives a memory cache of about 25.6 MiB, and the bitmap
        // pool below uses the same number.
        int customMemoryCacheSize = memoryCacheSize/10;
        // Set the custom memory cache size
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));

        context.getExternalCacheDir();
        String diskCacheFolder = Utils.getDiskCacheDir(context);

        int diskCacheSize = 100*1024*1024;
        // The disk cache lives in a folder named by app_en_name under the directory that
        // Utils.getDiskCacheDir returns, capped at 104857600 bytes.
        builder.setDiskCache(new DiskLruCacheFactory(diskCacheFolder, context.getString(R.string.app_en_name), diskCacheSize));

        int customBitmapPoolSize = customMemoryCacheSize;
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
