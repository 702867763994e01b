/*
 * Static wrappers around Glide's entry points: cache directory lookup, the global Glide instance,
 * test-only setup and teardown, and request managers scoped to an application context, activity,
 * fragment or view. Each request-manager getter casts the result of Glide.with to GlideRequests,
 * which throws ClassCastException if the manager returned is of another type.
 */
package com.lanmerio.fhbasemodule.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideHelper {
    private GlideHelper () {

    }

    /**
     * @return Glide默认缓存文件夹
     */
    @Nullable
    public static File getGlideDiskCacheDir(@NonNull Context context) {
        // Nullable as annotated; callers must handle the case where no cache directory is
        // returned.
        return Glide.getPhotoCacheDir(context);
    }
    /**
     * @return 指定名称缓存目录
     */
    @Nullable
    public static File getGlideDiskCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @NonNull
    public static Glide getRequestManager(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * Replaces the global Glide instance; this method and the init and teardown hooks below are
     * marked for tests only.
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setGlideInstance(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDownGlide() {
        Glide.tearDown();
    }

    @NonNull
    public static GlideRequests getRequestManagerForApplication(@NonNull Context context) {
        // With an application context, the manager returned follows the application's lifetime
        // rather than that of any one screen.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests getRequestManagerForActivity(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests getRequestManagerForFragmentActivity(@NonNull FragmentActivity fragmentActivity) {
        return (GlideRequests) Glide.with(fragmentActivity);
    }

    @NonNull
    public static GlideRequests getRequestManagerForFragment(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static GlideRequests getRequestManagerForFragment(@NonNull android.app.Fragment supportFragment) {
        return (GlideRequests) Glide.with(supportFragment);
    }

    @NonNull
    public static GlideRequests getRequestManagerForView(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }

}
