/*
 * Request options whose builder calls keep the GlideRequestOptions type, so chained calls stay on
 * this class. Each public override of a superclass method with a one-letter name calls the
 * matching named method. That named method calls the same one-letter method on super and casts the
 * result back. The static factories start from a new instance and apply one setting. Six of them
 * build their instance once, finish it with autoClone, keep it in a static field and return that
 * same object on later calls.
 */
package com.lanmerio.fhbasemodule.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

// 重写父类的配置方法，转发到返回本类型的方法，便于链式调用
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Lazily filled caches for the six no-argument factories below; each stays null until its
     * factory runs for the first time.
     */
    private static GlideRequestOptions skipMemoryCacheTrueOptions;
    private static GlideRequestOptions centerCropOptions;
    private static GlideRequestOptions fitCenterOptions;
    private static GlideRequestOptions circleCropOptions;
    private static GlideRequestOptions noTransformOptions;
    private static GlideRequestOptions noAnimationOptions;

    /**
     * Every override in this class follows this route: a(theme) calls theme(theme), which calls
     * super.a(theme). The named methods must call super, never this; calling this.a would re-enter
     * the override and recurse until the stack overflows.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions a(@Nullable Resources.Theme theme) {
        return theme(theme);
    }

    /**
     * Forwards to apply, which runs super.a(other) and casts the result to this class.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions a(@NonNull RequestOptions other) {
        return apply(other);
    }

    /**
     * The a(Class, Transformation) form goes to optionalTransformation, while b(Class,
     * Transformation) goes to transformation. Keep the two routes distinct, because those named
     * methods call different superclass methods.
     */
    @NonNull
    @CheckResult
    @Override
    public <T> RequestOptions a(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return optionalTransformation(resourceClass, transformation);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    @Override
    public final RequestOptions a(@NonNull Transformation<Bitmap>... transformations) {
        return transforms(transformations);
    }

    /**
     * Forwards to sizeMultiplier; the annotation limits the value to 0.0 through 1.0, and the
     * static sizeMultiplierOf declares the same range.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions b(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    /**
     * override takes width then height in that order and passes them to super.b(width, height);
     * overrideOf declares both as non-negative.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions b(int width, int height) {
        return override(width, height);
    }

    /**
     * A plain int argument such as b(5) widens to long, which Java prefers over float here, so it
     * reaches frame rather than sizeMultiplier; pass 0.5f to reach sizeMultiplier.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions b(@IntRange(from = 0L) long value) {
        return frame(value);
    }

    /**
     * These b overloads are chosen by argument type: CompressFormat goes to compressFormat,
     * Priority to priority, DiskCacheStrategy to diskCacheStrategy, DecodeFormat to decodeFormat
     * and DownsampleStrategy to downsample.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions b(@NonNull Bitmap.CompressFormat format) {
        return compressFormat(format);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions b(@NonNull Priority priority) {
        return priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions b(@NonNull DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions b(@NonNull DecodeFormat format) {
        return decodeFormat(format);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions b(@NonNull DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions b(@NonNull Key signature) {
        return signature(signature);
    }

    /**
     * Generic over the option's value type, so the compiler requires value to match Option<T>
     * before it forwards to optionValue.
     */
    @NonNull
    @CheckResult
    @Override
    public <T> RequestOptions b(@NonNull Option<T> option, @NonNull T value) {
        return optionValue(option, value);
    }

    /**
     * A single Bitmap transformation passed to b goes to transformation, while the same argument
     * passed to c goes to optionalTransformation.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions b(@NonNull Transformation<Bitmap> transformation) {
        return transformation(transformation);
    }

    /**
     * Forwards to resourceClass; decodeTypeOf is the static entry point for the same call.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions b(@NonNull Class<?> resourceClass) {
        return resourceClass(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public <T> RequestOptions b(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return transformation(resourceClass, transformation);
    }

    /**
     * b(boolean), c(boolean), d(boolean) and e(boolean) differ only by letter. They reach skip,
     * useAnimationPool, useUnlimitedSourcePool and onlyRetrieveFromCache respectively, so changing
     * one letter silently changes which flag is set.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions b(boolean skip) {
        return skip(skip);
    }

    /**
     * c, d and e with a Drawable reach placeholder, errorPlaceholder and fallbackDrawable; f, g
     * and h with an int resource id reach placeholderRes, errorPlaceholderRes and fallbackRes.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions c(@Nullable Drawable drawable) {
        return placeholder(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions c(@NonNull Transformation<Bitmap> transformation) {
        return optionalTransformation(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions c(boolean useAnimationPool) {
        return useAnimationPool(useAnimationPool);
    }

    /**
     * clone() and the no-argument g() both end in cloneOptions, which calls super.g() directly; if
     * cloneOptions called this.g() instead, the two would recurse into each other. Nothing on this
     * path throws CloneNotSupportedException, despite the declaration.
     */
    @CheckResult
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions d(@Nullable Drawable drawable) {
        return errorPlaceholder(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions d(boolean flag) {
        return useUnlimitedSourcePool(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions e(@Nullable Drawable drawable) {
        return fallbackDrawable(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions e(boolean flag) {
        return onlyRetrieveFromCache(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions f(@DrawableRes int resourceId) {
        return placeholderRes(resourceId);
    }

    @CheckResult
    @Override
    public RequestOptions g() {
        return cloneOptions();
    }

    /**
     * g(int) is a separate overload from g(); the int form reaches errorPlaceholderRes, not the
     * clone path.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions g(@DrawableRes int resourceId) {
        return errorPlaceholderRes(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions h(@DrawableRes int resourceId) {
        return fallbackRes(resourceId);
    }

    /**
     * i, j and k(int) all take an int and reach timeout, quality and encodeQuality; only quality
     * carries the 0 to 100 range annotation.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions i(int value) {
        return timeout(value);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions j(@IntRange(from = 0L, to = 100L) int value) {
        return quality(value);
    }

    /**
     * k() with no argument is a separate overload from k(int) and reaches downsampleTransform.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions k() {
        return downsampleTransform();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions k(@IntRange(from = 0L) int value) {
        return encodeQuality(value);
    }

    /**
     * Among the no-argument overrides l through u, the optional variants n, p and r and the plain
     * variants l, s, t and u reach different superclass methods, so a one-letter slip swaps which
     * of a pair runs.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions l() {
        return centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions m() {
        return skipMemoryCacheOption();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions n() {
        return optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions o() {
        return dontAnimate();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions p() {
        return optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions q() {
        return dontTransform();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions r() {
        return optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions s() {
        return circleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions t() {
        return centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions u() {
        return fitCenter();
    }

    @NonNull
    @Override
    public RequestOptions v() {
        return lock();
    }

    @NonNull
    @Override
    public RequestOptions w() {
        return autoClone();
    }

    /**
     * Each uncached static factory like this one builds a new instance on every call, so a caller
     * can configure the result further without touching anyone else's object.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return new GlideRequestOptions().sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
        return new GlideRequestOptions().diskCacheStrategy(strategy);
    }

    /**
     * placeholderOf and fallbackOf each have a Drawable overload and a resource-id overload; the
     * annotations allow a null Drawable.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions priorityOf(@NonNull Priority priority) {
        return new GlideRequestOptions().priority(priority);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions placeholderOf(@Nullable Drawable drawable) {
        return new GlideRequestOptions().placeholder(drawable);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions placeholderOf(@DrawableRes int resourceId) {
        return new GlideRequestOptions().placeholderRes(resourceId);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions fallbackOf(@Nullable Drawable drawable) {
        return new GlideRequestOptions().fallbackDrawable(drawable);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions fallbackOf(@DrawableRes int resourceId) {
        return new GlideRequestOptions().fallbackRes(resourceId);
    }

    /**
     * Allocates a new object on every call; unlike the six cached factories, even the same flag
     * value is not reused.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions onlyRetrieveFromCacheOf(boolean flag) {
        return new GlideRequestOptions().onlyRetrieveFromCache(flag);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions overrideOf(@IntRange(from = 0L) int width, @IntRange(from = 0L) int height) {
        return new GlideRequestOptions().override(width, height);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions timeoutOf(@IntRange(from = 0L) int value) {
        return new GlideRequestOptions().timeout(value);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions signatureOf(@NonNull Key signature) {
        return new GlideRequestOptions().signature(signature);
    }

    /**
     * The first call builds the instance and stores it, and later calls return that same object,
     * so every caller shares it. It is finished with autoClone, whose effect is decided by
     * super.w().
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions noAnimationOf() {
        if (noAnimationOptions == null) {
            noAnimationOptions =
                    new GlideRequestOptions().dontAnimate().autoClone();
        }
        return noAnimationOptions;
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions noTransformOf() {
        if (noTransformOptions == null) {
            noTransformOptions =
                    new GlideRequestOptions().dontTransform().autoClone();
        }
        return noTransformOptions;
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions skipMemoryCacheOfTrue() {
        if (skipMemoryCacheTrueOptions == null) {
            skipMemoryCacheTrueOptions =
                    new GlideRequestOptions().skipMemoryCacheOption().autoClone();
        }
        return skipMemoryCacheTrueOptions;
    }

    /**
     * Cached like noAnimationOf; the setting applied is circleCrop, not optionalCircleCrop.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions circleCropOfTransform() {
        if (circleCropOptions == null) {
            circleCropOptions =
                    new GlideRequestOptions().circleCrop().autoClone();
        }
        return circleCropOptions;
    }

    /**
     * Unlike the cached transform factories, bitmapTransform creates a fresh instance on each
     * call, since its result depends on the argument.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
        return new GlideRequestOptions().transformation(transformation);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions centerCropOfTransform() {
        if (centerCropOptions == null) {
            centerCropOptions =
                    new GlideRequestOptions().centerCrop().autoClone();
        }
        return centerCropOptions;
    }

    @NonNull
    @CheckResult
    public static <T> GlideRequestOptions option(@NonNull Option<T> option, @NonNull T value) {
        return new GlideRequestOptions().optionValue(option, value);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions decodeTypeOf(@NonNull Class<?> clazz) {
        return new GlideRequestOptions().resourceClass(clazz);
    }

    /**
     * formatOf is overloaded: a DecodeFormat argument reaches decodeFormat, and a
     * Bitmap.CompressFormat argument reaches compressFormat.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions formatOf(@NonNull DecodeFormat format) {
        return new GlideRequestOptions().decodeFormat(format);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions frameOf(@IntRange(from = 0L) long value) {
        return new GlideRequestOptions().frame(value);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        return new GlideRequestOptions().downsample(strategy);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions encodeQualityOf(@IntRange(from = 0L) int value) {
        return new GlideRequestOptions().encodeQuality(value);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions qualityOf(@IntRange(from = 0L, to = 100L) int value) {
        return new GlideRequestOptions().quality(value);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions formatOf(@NonNull Bitmap.CompressFormat format) {
        return new GlideRequestOptions().compressFormat(format);
    }

    /**
     * Same lazy caching as noAnimationOf, with fitCenter as the single setting.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions fitCenterOfTransform() {
        if (fitCenterOptions == null) {
            fitCenterOptions =
                    new GlideRequestOptions().fitCenter().autoClone();
        }
        return fitCenterOptions;
    }

    /**
     * Each named method below calls the one-letter method on super and casts the result. The cast
     * holds only while that call returns an object whose runtime class is GlideRequestOptions;
     * otherwise it throws ClassCastException.
     */
    @NonNull
    @CheckResult
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.b(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions skip(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.c(flag);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions useUnlimitedSourcePool(boolean flag) {
        return (GlideRequestOptions) super.d(flag);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.b(priority);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.c(drawable);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions placeholderRes(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.f(resourceId);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions errorPlaceholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.d(drawable);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions errorPlaceholderRes(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.g(resourceId);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions fallbackDrawable(@Nullable Drawable drawable) {
        // This method reaches super.e(drawable); e(boolean) is a different overload that reaches
        // onlyRetrieveFromCache.
        return (GlideRequestOptions) super.e(drawable);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions fallbackRes(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.h(resourceId);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.a(theme);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.e(flag);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.b(width, height);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions timeout(int value) {
        return (GlideRequestOptions) super.i(value);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions signature(@NonNull Key key) {
        return (GlideRequestOptions) super.b(key);
    }

    /**
     * Calls super.g() rather than this.g(), because the override g() calls back into this method.
     */
    @CheckResult
    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.g();
    }

    /**
     * Keeps the generic link between option and value that b(Option, T) declares, so an
     * Option<Integer> only accepts an Integer.
     */
    @NonNull
    @CheckResult
    public final <T> GlideRequestOptions optionValue(@NonNull Option<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.b(option, value);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions resourceClass(@NonNull Class<?> clazz) {
        return (GlideRequestOptions) super.b(clazz);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions compressFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.b(format);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions quality(@IntRange(from = 0L, to = 100L) int value) {
        return (GlideRequestOptions) super.j(value);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions frame(@IntRange(from = 0L) long value) {
        return (GlideRequestOptions) super.b(value);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions decodeFormat(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.b(format);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions downsampleTransform() {
        // downsampleTransform calls super.k() while encodeQuality calls super.k(int); the argument
        // count alone picks between them.
        return (GlideRequestOptions) super.k();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.b(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions encodeQuality(@IntRange(from = 0L) int value) {
        return (GlideRequestOptions) super.k(value);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.l();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions skipMemoryCacheOption() {
        return (GlideRequestOptions) super.m();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.n();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.o();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.p();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.q();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.r();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.s();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions transformation(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.a(transformations);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalTransformation(@NonNull Transformation<Bitmap> transformation) {
        // The single-argument optionalTransformation reaches super.c, while the two-argument form
        // below reaches super.a.
        return (GlideRequestOptions) super.c(transformation);
    }

    @NonNull
    @CheckResult
    public final <T> GlideRequestOptions optionalTransformation(@NonNull Class<T> clazz, @NonNull Transformation<T> transformation) {
        return (GlideRequestOptions) super.a(clazz, transformation);
    }

    @NonNull
    @CheckResult
    public final <T> GlideRequestOptions transformation(@NonNull Class<T> clazz, @NonNull Transformation<T> transformation) {
        // Reaches super.b(clazz, transformation), whereas optionalTransformation with the same
        // arguments reaches super.a.
        return (GlideRequestOptions) super.b(clazz, transformation);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.t();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.u();
    }

    /**
     * Only the return value must be of this class; the argument may be any RequestOptions.
     */
    @NonNull
    @CheckResult
    public final GlideRequestOptions apply(@NonNull RequestOptions other) {
        return (GlideRequestOptions) super.a(other);
    }

    @NonNull
    public final GlideRequestOptions lock() {
        return (GlideRequestOptions) super.v();
    }

    @NonNull
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.w();
    }
}
