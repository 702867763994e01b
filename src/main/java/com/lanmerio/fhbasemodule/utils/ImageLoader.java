package com.lanmerio.fhbasemodule.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * glide 图片加载帮助类
 */
public class ImageLoader {

    /**
     * 从资源文件加载图片
     *
     * @param view  显示图片的控件
     * @param resId 图片资源id
     */
    public static void loadResId(ImageView view, int resId) {
        // Every loader here passes the application-wide context from AppContext, never the view's
        // own context.
        Glide.with(AppContext.getAppContext()).load(resId).into(view);
    }

    /**
     * 从资源文件加载图片
     *
     * @param view        显示图片的控件
     * @param resId       图片资源id
     * @param placeholder 占位符
     * @param fallback    加载失败时候显示的图片
     */
    public static void loadResIdSized(ImageView view, int resId, int placeholder,
                                      int fallback) {
        // Per the Javadoc, placeholder is shown while loading and fallback on failure. Both are
        // resource ids.
        Glide.with(AppContext.getAppContext()).load(resId).apply(new RequestOptions().placeholder(placeholder).fallback(fallback)).into(view);
    }

    /**
     * 加载图片
     *
     * @param view 显示图片的控件
     * @param uri  图片的Uri
     */
    public static void loadUri(ImageView view, Uri uri) {
        Glide.with(AppContext.getAppContext()).load(uri).into(view);
    }

    /**
     * 加载图片
     *
     * @param view        显示图片的控件
     * @param uri         图片的Uri
     * @param placeholder 占位符
     * @param fallback    加载失败时候显示的图片
     */
    public static void loadUriSized(ImageView view, Uri uri, int placeholder,
                                    int fallback) {
        Glide.with(AppContext.getAppContext()).load(uri).apply(new RequestOptions().placeholder(placeholder).fallback(fallback)).into(view);
    }

    /**
     * 加载图片
     *
     * @param view 显示图片的控件
     * @param url  图片的URL
     */
    public static void loadUrl(ImageView view, String url) {
        Glide.with(AppContext.getAppContext()).load(url).into(view);
    }

    /**
     * 加载图片
     *
     * @param view        显示图片的控件
     * @param url         图片的URL
     * @param placeholder 占位符
     * @param fallback    加载失败时候显示的图片
     */
    public static void loadUrlSized(ImageView view, String url, int placeholder,
                                    int fallback) {
        Glide.with(AppContext.getAppContext()).load(url).apply(new RequestOptions().placeholder(placeholder).error(fallback).fallback(fallback)).into(view);
    }

    /**
     * 加载图片(指定大小)，宽或高不大于0时不指定大小
     *
     * @param view        显示图片的控件
     * @param url         图片的URL
     * @param placeholder 占位符
     * @param fallback    加载失败时候显示的图片
     * @param width       指定宽度
     * @param height      指定高度
     */
    public static void loadUrlWithSize(ImageView view, String url, int placeholder,
                                       int fallback, int width, int height) {
        // A size is applied only when both dimensions are positive. For example, width 300 and
        // height 0 loads unsized through loadUrlSized, with the same placeholder and fallback.
        if (width <= 0 || height <= 0) {
            loadUrlSized(view, url, placeholder, fallback);
        } else {
            Glide.with(AppContext.getAppContext()).load(url).apply(new RequestOptions().override(width, height).placeholder(placeholder).error(fallback).fallback(fallback)).into(view);
        }
    }

    /**
     * 加载文件
     *
     * @param view 显示图片的控件
     * @param file 加载的文件
     */
    public static void loadFile(ImageView view, File file) {
        Glide.with(AppContext.getAppContext()).load(file).into(view);
    }

    /**
     * 加载图片
     *
     * @param view        显示图片的控件
     * @param file        加载的文件
     * @param placeholder 占位符
     * @param fallback    加载失败时候显示的图片
     */
    public static void loadFileSized(ImageView view, File file, int placeholder,
                                     int fallback) {
        Glide.with(AppContext.getAppContext()).load(file).apply(new RequestOptions().placeholder(placeholder).fallback(fallback)).into(view);
    }

    /**
     * 下载图片
     *
     * @param imageUrl 要下载的图片地址
     * @return 图片
     */
    public static FutureTarget<Bitmap> downloadBitmap(String imageUrl) {
        return Glide.with(AppContext.getAppContext()).asBitmap().load(imageUrl).submit();
    }

    /**
     * 下载文件
     *
     * @param url 要下载的文件地址
     * @return 文件
     */
    public static FutureTarget<File> downloadFile(String url) {
        return Glide.with(AppContext.getAppContext()).downloadOnly().load(url).submit();

    }
}
