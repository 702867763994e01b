/*
 * Stand-in for Umeng share's ShareAction, which can't be had: share() hands the text, link or image
 * on to Android's send intent for the platform's app and answers the listener.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private Object media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        // A share with text but no media returns here without calling the listener, whereas Umeng
        // can share plain text.
        if (activity == null || platform == null || media == null) {
            return;
        }
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            activity.startActivity(buildIntent());
            if (listener != null) {
                // Reported as soon as the other app opens, not when the share completes as in
                // Umeng; onCancel is never called in this stub.
                listener.onResult(platform);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }

    private Intent buildIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.getPackageName());
        if (media instanceof UMWeb) {
            UMWeb web = (UMWeb) media;
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, web.title);
            intent.putExtra(Intent.EXTRA_TEXT, web.title + "\n" + web.description + "\n" + web.url);
            return intent;
        }
        Object source = ((UMImage) media).source;
        Uri uri;
        if (source instanceof File) {
            uri = Uri.fromFile((File) source);
        } else if (source instanceof Bitmap) {
            uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), (Bitmap) source, "share", null));
        } else if (source instanceof Integer) {
            uri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + source);
        } else {
            String path = (String) source;
            uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        }
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        String caption = media instanceof UMEmoji ? ((UMEmoji) media).description : text;
        if (caption != null) {
            intent.putExtra(Intent.EXTRA_TEXT, caption);
        }
        return intent;
    }
}
