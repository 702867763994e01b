/*
 * Configures Glide's disk cache as a 200 MB LRU cache in a GlideDisk folder, placed on external
 * storage when it is mounted and in the app's internal cache directory otherwise.
 */
package com.lanmerio.fhbasemodule.model;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {
    //磁盘缓存大小 200MB
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 200;
    private String externalCacheRoot = Environment.getExternalStorageDirectory().getPath();
    private String internalCacheRoot = null;

    private String getDiskCacheDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return externalCacheRoot;
        } else {
            return internalCacheRoot;
        }
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Must be set before getDiskCacheDir runs, since the internal root is null until here;
        // with storage mounted, the folder is the external root plus /GlideDisk.
        this.internalCacheRoot = context.getCacheDir().getPath();
        //自定义磁盘缓存目录，sd卡可用时优先使用sd卡
        builder.setDiskCache(new DiskLruCacheFactory(getDiskCacheDir() + "/" + "GlideDisk", DISK_CACHE_SIZE));
    }
}
