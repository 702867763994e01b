/*
 * Builds Umeng ShareAction objects for the topmost activity, for a web link, a bitmap, an image
 * path or a file. Each builder first checks that the target app is installed; if the check fails,
 * a toast is shown and an action with no platform or media is returned. Every action gets a
 * ShareListener, which only logs the outcome. For WEIXIN, file and path shares are sent as emoji;
 * other platforms get an image with text.
 */
package com.lanmerio.funhot.business.share.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.funhot.R;

import java.io.File;
import java.lang.ref.SoftReference;

public class ShareHelper {
	private static final String TAG = "ShareHelper";

	/**
	 *
	 * 分享Web网页链接
	 */
	public static ShareAction buildWebShare(SHARE_MEDIA shareMedia, String url,
											String title, String description, String thumbUrl) {
		Activity activity = AppContext.getTopActivity();
		// get() runs while the local variable still holds the activity strongly, so it returns
		// that same activity, or null if there is no top activity.
		SoftReference<Activity> activitySoftReference = new SoftReference<Activity>(
				activity);
		ShareAction shareAction = new ShareAction(activitySoftReference.get()).setCallback(new ShareListener());
		// A web share also needs a non-empty URL and a non-null activity; otherwise the bare
		// action is returned.
		if (checkInstalled(shareMedia) && !TextUtils.isEmpty(url)
				&& activity != null) {
		} else {
			return shareAction;
		}

		// 缩略图
		UMImage umImage = null;
		if (TextUtils.isEmpty(thumbUrl)) {
			// With no thumbnail URL, the app's launcher icon is used.
			umImage = new UMImage(activity, R.mipmap.ic_launcher);
		} else {
			umImage = new UMImage(activity, thumbUrl);
		}
		// 分享网页链接
		UMWeb umWeb = new UMWeb(url);
		// Concatenating with "" turns a null title into the text "null" rather than passing null;
		// the description works the same way.
		umWeb.setTitle(title + "");
		umWeb.setThumb(umImage);
		umWeb.setDescription(description + "");

		shareAction.setPlatform(shareMedia).withMedia(umWeb);

		return shareAction;
	}

	/**
	 * 分享Bitmap
	 */
	public static ShareAction buildBitmapShare(SHARE_MEDIA shareMedia, Bitmap bitmap,
											   String content) {
		Activity activity = AppContext.getTopActivity();
		SoftReference<Activity> activitySoftReference = new SoftReference<Activity>(
				activity);
		ShareAction shareAction = new ShareAction(activitySoftReference.get()).setCallback(new ShareListener());
		// Only the install check applies here; the activity is not checked for null.
		if (checkInstalled(shareMedia)) {
		} else {
			return shareAction;
		}

		UMImage umImage = null;
		if (bitmap == null) {
			// A null bitmap falls back to the launcher icon.
			umImage = new UMImage(activity,
					R.mipmap.ic_launcher);
		} else {
			umImage = new UMImage(activity, bitmap);
		}
		// The image serves as its own thumbnail.
		umImage.setThumb(umImage);
		shareAction.setPlatform(shareMedia).withText(content + "")
				.withMedia(umImage);
		return shareAction;
	}

	/**
	 * 分享图片
	 */
	@SuppressLint("CheckResult")
	public static ShareAction buildImageShare(SHARE_MEDIA shareMedia, String imagePath,
											  String content) {
		Activity activity = AppContext.getTopActivity();
		SoftReference<Activity> activitySoftReference = new SoftReference<Activity>(
				activity);
		ShareAction shareAction = new ShareAction(activitySoftReference.get()).setCallback(new ShareListener());
		if (checkInstalled(shareMedia)) {
		} else {
			return shareAction;
		}
		UMImage umImage = null;
		UMImage thumbImage = null;
		// Two separate UMImage objects are built from the same path, one for the content and one
		// for the thumbnail.
		umImage = new UMImage(activity, imagePath );
		thumbImage = new UMImage(activity, imagePath );
		umImage.setThumb(thumbImage);
		shareAction.setPlatform(shareMedia).withText(content + "")
				.withMedia(umImage);
		return shareAction;
	}

	/**
	 * 分享文件
	 */
	public static ShareAction buildFileShare(SHARE_MEDIA shareMedia, File fileName,
											 String content) {
		Activity activity = AppContext.getTopActivity();
		SoftReference<Activity> activitySoftReference = new SoftReference<Activity>(
				activity);
		ShareAction shareAction = new ShareAction(activitySoftReference.get()).setCallback(new ShareListener());
		if (checkInstalled(shareMedia)) {
		} else {
			return shareAction;
		}

		// Only plain WEIXIN gets the emoji form; WEIXIN_CIRCLE and every other platform get an
		// image with text.
		if (shareMedia == SHARE_MEDIA.WEIXIN) {
			UMEmoji umEmoji = new UMEmoji(activity, fileName);
			umEmoji.setDescription(content);
			shareAction.setPlatform(shareMedia).withMedia(umEmoji);
		} else {
			UMImage umImage = new UMImage(activitySoftReference.get(), fileName);
			shareAction.setPlatform(shareMedia).withText(content)
					.withMedia(umImage);
		}

		return shareAction;
	}

	/**
	 * 分享文件地址
	 */
	public static ShareAction buildPathShare(SHARE_MEDIA shareMedia, String filePath,
											String contentText){
		Activity activity = AppContext.getTopActivity();
		SoftReference<Activity> activitySoftReference = new SoftReference<Activity>(
				activity);
		ShareAction shareAction = new ShareAction(activitySoftReference.get()).setCallback(new ShareListener());
		if (checkInstalled(shareMedia)) {
		} else {
			return shareAction;
		}

		if (shareMedia == SHARE_MEDIA.WEIXIN) {
			UMEmoji umEmoji = new UMEmoji(activity, filePath);
			umEmoji.setDescription(contentText);
			shareAction.setPlatform(shareMedia).withMedia(umEmoji);
		} else {
			UMImage umImage = new UMImage(activitySoftReference.get(), filePath);
			shareAction.setPlatform(shareMedia).withText(contentText)
					.withMedia(umImage);
		}
		return shareAction;
	}

	/**
	 * On failure, the toast names the app: 微信 for the three WEIXIN targets, QQ for QQ and QZONE,
	 * and the generic 应用 for any other platform.
	 */
	private static boolean checkInstalled(SHARE_MEDIA shareMedia) {
		boolean isInstall = isAppInstalled(shareMedia);
		if (!isInstall) {
			String appName = "应用";
			if (shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE || shareMedia == SHARE_MEDIA.WEIXIN_FAVORITE) {
				appName = "微信";
			} else if (shareMedia == SHARE_MEDIA.QQ || shareMedia == SHARE_MEDIA.QZONE) {
				appName = "QQ";
			}
			ToastUtils.showTypedToast(appName + "未安装", ToastUtils.ToastType.ERROR);
		}
		return isInstall;
	}

	/**
	 * 是否安装该key所相应的应用
	 */
	private static boolean isAppInstalled(SHARE_MEDIA key) {
		// QZONE is checked through the QQ app.
		if (key == SHARE_MEDIA.QZONE) {
			key = SHARE_MEDIA.QQ;
		}

		boolean isInstall;
		Activity taskTop = AppContext.getTopActivity();
		// With no top activity, the app counts as not installed, so the builders show the toast
		// and return the bare action.
		if (taskTop == null) {
			isInstall = false;
			LogUtils.logVerboseWithTag(TAG, "isInstallApp : taskTop 为空");
		} else {
			isInstall = UMShareAPI.get(AppContext.getContext()).isInstall(taskTop,  key);
		}

		return isInstall;
	}
}
