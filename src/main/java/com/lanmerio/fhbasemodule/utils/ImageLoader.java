package com.lanmerio.fhbasemodule.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.f_2;
import com.bumptech.glide.g.b_2;
import com.bumptech.glide.g.g;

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
        f_2.c(AppContext.getAppContext()).b(resId).a(view);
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
        f_2.c(AppContext.getAppContext()).b(resId).a(new g().f(placeholder).h(fallback)).a(view);
    }

    /**
     * 加载图片
     *
     * @param view 显示图片的控件
     * @param uri  图片的Uri
     */
    public static void loadUri(ImageView view, Uri uri) {
        f_2.c(AppContext.getAppContext()).b(uri).a(view);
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
        f_2.c(AppContext.getAppContext()).b(uri).a(new g().f(placeholder).h(fallback)).a(view);
    }

    /**
     * 加载图片
     *
     * @param view 显示图片的控件
     * @param url  图片的URL
     */
    public static void loadUrl(ImageView view, String url) {
        f_2.c(AppContext.getAppContext()).b(url).a(view);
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
        f_2.c(AppContext.getAppContext()).b(url).a(new g().f(placeholder).h(fallback)).a(view);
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
            f_2.c(AppContext.getAppContext()).b(url).a(new g().b(width, height).f(placeholder).h(fallback)).a(view);
        }
    }

    /**
     * 加载文件
     *
     * @param view 显示图片的控件
     * @param file 加载的文件
     */
    public static void loadFile(ImageView view, File file) {
        f_2.c(AppContext.getAppContext()).b(file).a(view);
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
        f_2.c(AppContext.getAppContext()).b(file).a(new g().f(placeholder).h(fallback)).a(view);
    }

    /**
     * 下载图片
     *
     * @param imageUrl 要下载的图片地址
     * @return 图片
     */
    public static b_2<Bitmap> downloadBitmap(String imageUrl) {
        return f_2.c(AppContext.getAppContext()).j().b(imageUrl).c();
    }

    /**
     * 下载文件
     *
     * @param url 要下载的文件地址
     * @return 文件
     */
    public static b_2<File> downloadFile(String url) {
        return f_2.c(AppContext.getAppContext()).n().b(url).c();

    }
}
