/*
 * Chooses one push vendor per device and routes every operation to it: MiPush on Xiaomi devices,
 * the HMS agent on Huawei devices with EMUI 4.1 or later, and otherwise both Umeng and Getui
 * together. The same three-way check appears in initPush, setTags, setAlias, enablePush and
 * disablePush, so a change to it must be made in each place. The last tags and alias are cached in
 * PrefsUtils under KEY_CURRENT_TAGS or KEY_CURRENT_ALIAS plus the platform name. Server binding is
 * compared against the same keys with PushRelationManager.relationSuffix appended.
 * handlePushMessage turns incoming JSON into a system notification and skips duplicates by message
 * id.
 */
package com.lanmerio.funhot.push;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DatabaseManager;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhbasemodule.utils.JsonUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.PrefsUtils;
import com.lanmerio.fhbasemodule.utils.ProcessUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhbasemodule.utils.UserPrefs;
import com.lanmerio.funhot.push.huawei.agent.HMSAgent;
import com.lanmerio.funhot.push.huawei.agent.push.handler.HmsTokenCallback;
import com.lanmerio.funhot.push.model.PushExtraModel;
import com.lanmerio.funhot.push.model.PushMessage;
import com.lanmerio.funhot.push.service.GTCoreService;
import com.lanmerio.funhot.push.service.GTService;
import com.lanmerio.funhot.push.service.UmengPushService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PushHelper {

	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALIAS = 1;
	public static final int MODE_TAG = 2;
	public static final int MODE_ALL = 3;
	public static final String KEY_CURRENT_ALIAS = "key_current_alias";
	public static final String KEY_CURRENT_TAGS = "key_current_tags";
	public static final String KEY_HUAWEI_PUSH_TOKEN = "key_huawei_push_token";
	public static final String UMENG_PLATFORM = "umeng_android";
	public static final String GETUI_PLATFORM = "getui_android";
	public static final String MI_PLATFORM = "mi_android";
	public static final String HUAWEI_PLATFORM = "huawei_android";
	public static final String HUAWEI_PLATFORM_KEY = "huawei_android";
	private static final String LOG_TAG = "PushHelper";
	/**
	 * Compared against the parsed EMUI version, so a Huawei device reporting 4.0 takes the
	 * Umeng/Getui path instead of HMS.
	 */
	private static final float MIN_ROM_VERSION = 4.1f;
	private static int pushCode100 = 100;
	private static int pushCode102 = 102;
	private static int pushCode103 = 103;
	private static int pushCode108 = 108;
	private static int pushCode109 = 109;
	private static int pushCode110 = 110;
	private static int pushCode111 = 111;

	/**
	 * Huawei setup needs an Activity, so a plain Context on a Huawei device initializes nothing.
	 * On the fallback path, Umeng is initialized in every process that calls this, but Getui only
	 * in the main process.
	 */
	public static void initPush(final Context context) {
		if (isXiaomiDevice()) {
			initMiPush(context);
		} else  if(DeviceUtils.isHuawei() && ActivityUtils.parseVersion(DeviceUtils.getEmuiVersion()) >= MIN_ROM_VERSION ){
			if(context instanceof Activity){
				initHuawei((Activity) context);
			}
		} else {
			initUmengPush(context);
			if(ProcessUtils.isMainProcess(context)){
				initGeTui(context);
			}
		}
	}

	private static void initUmengPush(final Context context) {
		LogUtils.logInfoWithTag(LOG_TAG, "initUmengPush");
		PushAgent mPushAgent = PushAgent.getInstance(context);
		UMConfigure.init(context
				, "YOUR_UMENG_APP_KEY"
				, DeviceUtils.getChannelCode(context)
				, UMConfigure.DEVICE_TYPE_PHONE
				, "YOUR_UMENG_MESSAGE_SECRET");
		UMConfigure.setLogEnabled(false);
		// Registration is asynchronous. Only a successful callback reports the device token to the
		// server through PushRelationManager; a failure is only logged.
		mPushAgent.register(new IUmengRegisterCallback() {

			@Override
			public void onSuccess(String deviceToken) {
				LogUtils.logInfoWithTag(LOG_TAG, "umeng register success deviceToken = " + deviceToken);
				//更新信息到服务器
				PushRelationManager.openRelation(UMENG_PLATFORM, deviceToken);
			}

			@Override
			public void onFailure(String errCode, String errDesc) {
				LogUtils.logInfoWithTag(LOG_TAG, "umeng register failure s = " + errCode + " s1 = " + errDesc);
			}
		});

		// Routes incoming Umeng messages to UmengPushService.
		mPushAgent.setPushIntentServiceClass(UmengPushService.class);

	}

	/**
	 * 配置个推推送
	 */
	private static void initGeTui(Context context) {
		LogUtils.logInfoWithTag(LOG_TAG, "initGeTui");
		// Both calls use the application context, so the Getui services are not bound to the
		// caller's lifetime.
		PushManager.getInstance().initialize(context.getApplicationContext(), GTCoreService.class);
		PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), GTService.class);
	}

	/**
	 * 初始化华为推送服务
	 *
	 * @param activity
	 */
	public static void initHuawei(Activity activity) {
		LogUtils.logInfoWithTag(LOG_TAG, "initHuawei");
		try {
			// The init result, the connect result and the token below are all only logged. Huawei
			// tag and alias sync later reads whatever saveHuaweiToken stored.
			LogUtils.logInfoWithTag(LOG_TAG, "init huawei res = " + com.lanmerio.funhot.push.huawei.agent.HMSAgent.init(activity));
			HMSAgent.connect(activity, rst -> {
				LogUtils.logInfoWithTag(LOG_TAG, "HMSAgent connect rst = " + rst);
			});
			HMSAgent.tokenManager.getToken((HmsTokenCallback) token -> LogUtils.logInfoWithTag(LOG_TAG, "HMSAgent getToken rst = " + token));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化小米的推送
	 *
	 * @param context
	 */
	private static void initMiPush(Context context) {
		LogUtils.logInfoWithTag(LOG_TAG, "initMiPush");
		try {
			// Registration happens only in the main process, but file logging is turned off in
			// every process.
			if (isMiPushSupported(context)) {
				MiPushClient.registerPush(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
			}
			//关闭日志保存
			Logger.disablePushFileLog(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置推送Tags
	 *
	 * @param tags
	 */
	public static void setTags(Context context, Set<String> tags) {
		//判断是否是小米设备
		if (isXiaomiDevice()) {
			// The Huawei branch has no empty-set check of its own. The other branches return early
			// on null or empty tags.
			setMiTags(tags, context);
		}
		else if(DeviceUtils.isHuawei() && ActivityUtils.parseVersion(DeviceUtils.getEmuiVersion()) >= MIN_ROM_VERSION){
			setHuaweiTags(tags, context);
		} else {
			setUmengTags(tags, context);
			setGeTuiTags(tags, context);
		}
	}

	private static void setGeTuiTags(Set<String> tags, Context context) {
		if (tags == null || tags.isEmpty()) return;
		//判断本次传入的标签和上次是否一样
		List<String> lastTags = loadTags(context, GETUI_PLATFORM);
		List<String> newTags = ActivityUtils.toStringList(tags.toArray());
		// Compares with the locally cached Getui tags. For example, cached [a, b] and new {b, a}
		// have the same size and containment, so no SDK call is made.
		if (lastTags.size() == newTags.size() && lastTags.containsAll(newTags)) {
			return;
		}
		PushManager pushManager = PushManager.getInstance();
		//设置标签
		Tag[] pushTags = new Tag[tags.size()];
		int i = 0;
		for (String tag : tags) {
			Tag mTag = new Tag();
			mTag.setName(tag);
			pushTags[i] = mTag;
			i++;
		}
		// The current time in milliseconds is used as the request serial. Only a return of 0
		// updates the local cache. Server sync below depends only on a client id being present.
		int ret = pushManager.setTag(context, pushTags, System.currentTimeMillis() + "");
		if (ret == 0) {
			saveTags(context, tags, GETUI_PLATFORM);
		}
		if (!TextUtils.isEmpty(pushManager.getClientid(context)))
			saveTagsIfChanged(context, GETUI_PLATFORM, tags, pushManager.getClientid(context));
	}

	private static void setUmengTags(Set<String> tags, Context context) {
		if (tags == null || tags.isEmpty()) return;
		PushAgent mPushAgent = PushAgent.getInstance(context);
		// 获取服务器上的标签，对比后同步新增和删除的标签
		mPushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
			@Override
			public void onMessage(boolean isSuccess, List<String> result) {
				if (isSuccess) {
					List<String> newTags = ActivityUtils.toStringList(tags.toArray());
					//判断本次传入的标签和上次是否一样
					if (newTags.size() == result.size() && newTags.containsAll(result)) {
						return;
					}

					// temp keeps the full new list because newTags is cut down before
					// result.removeAll needs it.
					List<String> temp = new ArrayList<>();
					temp.addAll(newTags);
					newTags.removeAll(result);
					result.removeAll(temp);
					String[] insertArray = new String[newTags.size()];
					newTags.toArray(insertArray);
					String[] deleteArray = new String[result.size()];
					result.toArray(deleteArray);
					mPushAgent.getTagManager().addTags(new TagManager.TCallBack() {
						@Override
						public void onMessage(final boolean isSuccess, final ITagManager.Result tagResult) {
						}
					}, insertArray);

					mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
						@Override
						public void onMessage(final boolean isSuccess, final ITagManager.Result tagResult) {
						}
					}, deleteArray);
				}
			}
		});
		// Runs right after the request is queued, before the getTags callback has run, so the
		// cache does not depend on the add or delete outcome.
		saveTags(context, tags, UMENG_PLATFORM);
		if (!TextUtils.isEmpty(mPushAgent.getRegistrationId()))
			saveTagsIfChanged(context, UMENG_PLATFORM, tags, mPushAgent.getRegistrationId());
	}

	/**
	 * No Huawei SDK tag call is made; tags are only cached locally and sent to the server once a
	 * token has been stored.
	 */
	private static void setHuaweiTags(Set<String> set, Context context) {
		saveTags(context, set, HUAWEI_PLATFORM);
		if (!TextUtils.isEmpty(loadHuaweiToken(context)))
			saveTagsIfChanged(context, HUAWEI_PLATFORM, set, loadHuaweiToken(context));
	}

	private static void setMiTags(Set<String> tags, Context context) {
		try {
			// This return leaves the whole method, so server sync below happens only for non-empty
			// tags.
			if (tags == null || tags.isEmpty()) {
				return;
			}
			// Diffs the currently subscribed topics against the new set. For example, topics [x,
			// y] and new {y, z} unsubscribe x and subscribe z.
			List<String> lastTags = MiPushClient.getAllTopic(context);
			ArrayList<String> newTags = new ArrayList<>(tags);
			List<String> curTags = ActivityUtils.toStringList(lastTags.toArray());
			if (newTags.size() == curTags.size() && newTags.containsAll(curTags)) {
				return;
			}
			ArrayList<String> temp = new ArrayList<>(newTags);
			newTags.removeAll(curTags);
			curTags.removeAll(temp);
			for (String topic : curTags) {
				//移出推送
				MiPushClient.unsubscribe(context, topic, null);
			}
			for (String topic : newTags) {
				//添加推送
				MiPushClient.subscribe(context, topic, null);
			}
			saveTags(context, tags, MI_PLATFORM);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sits outside the try, so server sync still runs when an SDK call above threw.
		if (!TextUtils.isEmpty(MiPushClient.getRegId(context))) {
			saveTagsIfChanged(context, MI_PLATFORM, tags, MiPushClient.getRegId(context));
		}
	}

	/**
	 * 设置推送别名
	 *
	 * @param alias
	 */
	public static void setAlias(final Context context, final String alias) {
		LogUtils.logInfoWithTag(LOG_TAG, "setAlias alias = " + alias);
		// An empty or null alias is ignored on every platform.
		if (TextUtils.isEmpty(alias)) {
			return;
		}
		if (isXiaomiDevice()) {
			setMiAlias(alias, context);
		}  else if(DeviceUtils.isHuawei() && ActivityUtils.parseVersion(DeviceUtils.getEmuiVersion()) >= MIN_ROM_VERSION ){
			setHuaweiAlias(alias, context);
		}else {
			setUmengAlias(alias, context);
			setGeTuiAlias(alias, context);
		}
	}

	/**
	 * 设置个推别名
	 *
	 * @param alias
	 * @param context
	 */
	private static void setGeTuiAlias(String alias, Context context) {
		PushManager pushManager = PushManager.getInstance();
		//判断本次传入的别名和上次是否一样
		String curAlias = loadAlias(context, GETUI_PLATFORM);
		//如果当前别名为空或者相等则不重复执行添加别名操作;
		if (!TextUtils.isEmpty(alias) && !alias.equals(curAlias)) {
			// The local cache is updated only when bindAlias reports success; the server
			// comparison below runs either way.
			boolean bindAliasSuccess = pushManager.bindAlias(context, alias);
			if (bindAliasSuccess)
				saveAlias(context, alias, GETUI_PLATFORM);
		}
		if (!TextUtils.isEmpty(pushManager.getClientid(context)))
			saveAliasIfChanged(alias, context, GETUI_PLATFORM, pushManager.getClientid(context));
	}

	/**
	 * 设置友盟别名
	 *
	 * @param alias
	 * @param context
	 */
	private static void setUmengAlias(final String alias, final Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		//判断本次传入的别名和上次是否一样
		String curAlias = loadAlias(context, UMENG_PLATFORM);
		//如果当前别名为空或者相等则不重复执行添加别名操作;
		if (!TextUtils.isEmpty(alias) && !alias.equals(curAlias)) {
			//如果别名的类型改变了需要先删除以前的别名
			String type = "member_id";
			if (alias.length() >= 14) {
				type = "wuren_device_code";
			}
			String oldType = "member_id";
			if (curAlias.length() >= 14) {
				oldType = "wuren_device_code";
			}
			// When the type changes, the previous alias is removed under its old type so it is not
			// left bound alongside the new one.
			if (!type.equals(oldType)) {
				mPushAgent.deleteAlias(curAlias, oldType, new UTrack.ICallBack() {
					@Override
					public void onMessage(final boolean isSuccess, final String message) {
						LogUtils.logVerboseWithTag(LOG_TAG, " deleteAlias message = " + message + " alias = " + alias);
					}
				});
			}
			// The new alias is also deleted under its own type before being set. The cache is
			// written only in the setAlias success callback.
			mPushAgent.deleteAlias(alias, type, new UTrack.ICallBack() {

				@Override
				public void onMessage(final boolean isSuccess, final String message) {
					LogUtils.logVerboseWithTag(LOG_TAG, " deleteAlias message = " + message + " alias = " + alias);
				}
			});
			//设置接口
			mPushAgent.setAlias(alias, type, new UTrack.ICallBack() {
				@Override
				public void onMessage(final boolean isSuccess, final String message) {
					LogUtils.logVerboseWithTag(LOG_TAG, " setAlias message = " + message + " alias = " + alias);
					if (isSuccess) {
						saveAlias(context, alias, UMENG_PLATFORM);
					}
				}
			});
		}
		if (!TextUtils.isEmpty(mPushAgent.getRegistrationId()))
			saveAliasIfChanged(alias, context, UMENG_PLATFORM, mPushAgent.getRegistrationId());
	}

	/**
	 * 保存华为推送的Alias
	 *
	 * @param alias
	 * @param context
	 */
	private static void setHuaweiAlias(String alias, Context context) {
		// Only caches the alias and syncs it to the server; no HMS alias call is made.
		saveAlias(context, alias, HUAWEI_PLATFORM);
		if (!TextUtils.isEmpty(loadHuaweiToken(context)))
			saveAliasIfChanged(alias, context, HUAWEI_PLATFORM, loadHuaweiToken(context));
	}

	/**
	 * Reads the alias cached under the platform key plus relationSuffix. An empty alias, or one
	 * equal to the cached value, skips PushRelationManager.bindAlias. This method only reads that
	 * key.
	 */
	public static void saveAliasIfChanged(String alias, Context context, String platform, String token) {
		//判断本次传入的别名和上次是否一样
		String curAlias = loadAlias(context, platform + PushRelationManager.relationSuffix);
		//如果当前别名为空或者相等则不重复执行添加别名操作;
		if (!TextUtils.isEmpty(alias) && !alias.equals(curAlias)) {
			PushRelationManager.bindAlias(platform, token, alias);
		}
	}

	public static void saveTagsIfChanged(Context context, String platform, Set<String> tags, String token) {
		ArrayList<String> newTags = new ArrayList<>(tags);
		List<String> lastTags = loadTags(context, platform + PushRelationManager.relationSuffix);
		List<String> curTags = ActivityUtils.toStringList(lastTags.toArray());
		// Checks size and containment in both directions. For example, new {a, b} against cached
		// [a, c] triggers resetTags, while {a, b} against [b, a] does not.
		if (newTags.size() != curTags.size() || !(newTags.containsAll(curTags) && curTags.containsAll(newTags))) {
			PushRelationManager.resetTags(platform, token, tags);
		}
	}

	/**
	 * 小米推送设置别名
	 *
	 * @param alias
	 * @param context
	 */
	private static void setMiAlias(String alias, Context context) {
		// Xiaomi keeps a single alias. remove() both tests whether the alias is already set and
		// strips it from the list, so the loop below unsets only the others. For example, [x, y]
		// with alias y keeps y and unsets x, while [x] with alias z sets z and unsets x.
		List<String> miAliasList = MiPushClient.getAllAlias(context);
		//小米只允许设置一个别名
		if (miAliasList == null || miAliasList.isEmpty()) {
			//直接设置别名
			MiPushClient.setAlias(context, alias, null);
		} else {
			//判断是否当前包含alias
			if (!miAliasList.remove(alias)) {
				//没有设置别名
				MiPushClient.setAlias(context, alias, null);
			}
			for (int i = 0; i < miAliasList.size(); i++) {
				//清除没用的别名
				MiPushClient.unsetAlias(context, miAliasList.get(i), null);
			}
		}
		// Cached whatever the SDK outcome, since the MiPush calls here pass no callback.
		saveAlias(context, alias, MI_PLATFORM);
		if (!TextUtils.isEmpty(MiPushClient.getRegId(context)))
			saveAliasIfChanged(alias, context, MI_PLATFORM, MiPushClient.getRegId(context));
	}

	/**
	 * 是否支持小米的推送服务
	 * 检测代码是否在主进程调用
	 *
	 * @param context
	 * @return
	 */
	private static boolean isMiPushSupported(Context context) {
		// MiPush registration is limited to the main process.
		return ProcessUtils.isMainProcess(context);
	}

	/**
	 * 是否是小米设备
	 *
	 * @return
	 */
	public static boolean isXiaomiDevice() {
		// Exact, case-sensitive match on the manufacturer string.
		return "Xiaomi".equals(Build.MANUFACTURER);
	}

	private static String loadAlias(Context context, String platformName) {
		// Defaults to "", so callers can call equals or length on the result without a null check.
		return (String) PrefsUtils.get(context, KEY_CURRENT_ALIAS + platformName, "");
	}

	public static void saveAlias(Context context, String alias, String platformName) {
		PrefsUtils.put(context, KEY_CURRENT_ALIAS + platformName, alias);
	}

	public static void saveTags(Context context, Set<String> tags, String platformName) {
		// Stored as a JSON array of strings so loadTags can read it back as a list.
		PrefsUtils.put(context, KEY_CURRENT_TAGS + platformName, JsonUtils.toJson(ActivityUtils.toStringList(tags.toArray())));
	}

	public static List<String> loadTags(Context context, String platformName) {
		List<String> result = new ArrayList<>();
		// With nothing stored, an empty list is returned; otherwise the result is whatever
		// JsonUtils.fromJsonList gives back.
		String curTags = (String) PrefsUtils.get(context, KEY_CURRENT_TAGS + platformName, "");
		if (!TextUtils.isEmpty(curTags)) {
			List<String> cacheTags = JsonUtils.fromJsonList(curTags, String.class);
			result = cacheTags;
		}
		return result;
	}

	public static void saveHuaweiToken(Context context, String token) {
		// A single key not tied to a platform, shared by the Huawei tag, alias and disable paths.
		PrefsUtils.put(context, KEY_HUAWEI_PUSH_TOKEN, token);
	}

	public static String loadHuaweiToken(Context context) {
		return (String) PrefsUtils.get(context, KEY_HUAWEI_PUSH_TOKEN, "");
	}


	/**
	 * 处理推送消息
	 *
	 * @param context
	 * @param remoteMsg
	 * @param jPushBundle
	 */
	public synchronized static void handlePushMessage(Context context, String remoteMsg, Bundle jPushBundle, String pushChannel) {
		PushMessage pushMessage = JsonUtils.fromJson(remoteMsg, PushMessage.class);
		if (pushMessage == null || !pushMessage.isValid()) {
			//不是自己想要的消息
			return;
		}
		// A random value in [0, Integer.MAX_VALUE). It serves both as the notification id and as
		// the PendingIntent request code, so each notification gets its own PendingIntent instead
		// of replacing an earlier one.
		int notifyId = (int) (Math.random() * Integer.MAX_VALUE);
		PushExtraModel extraModel = pushMessage.getExtra();
		if (null != extraModel) {
			extraModel.setPushChannel(pushChannel);
		}
		// Saves the message id with this notifyId. A true isRead() result is treated as an
		// already-seen message, so only the push time is recorded and nothing is shown.
		boolean isNotifyExist = DatabaseManager.saveNotify(pushMessage.getId(), notifyId).isRead();
		//判断通知是否已经存在了，如果存在不重复显示
		if (isNotifyExist) {
			recordPushTime(context, pushChannel, extraModel,false, false);
			LogUtils.logVerboseWithTag(LOG_TAG, pushChannel + "来的晚了哦");
		} else {
			if (jPushBundle == null) {
				jPushBundle = new Bundle();
			}
			String pushJson = JsonUtils.toJson(pushMessage);
			// If re-serializing the parsed message fails, the original JSON is sent instead.
			if (pushJson == null) pushJson = remoteMsg;
			jPushBundle.putString("com.lanmerio.yipai.PUSH_JSON", pushJson);
			Intent intent = new Intent("com.lanmerio.yipai.intent.NOTIFICATION_OPENED");
			// Limits the open broadcast to this app's own package.
			intent.setPackage(context.getPackageName());
			intent.putExtras(jPushBundle);
			PendingIntent contentIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (contentIntent != null) {
				//不管是不是app内显示都需要添加通知,保证通知在通知栏中心显示已经通知效果
				if(null!=extraModel){
					extraModel.isInAppShow();
				}
				DeviceHelper.showNotification(context
						, contentIntent
						, notifyId
						, pushMessage.getTitle()
						, pushMessage.getDesc());
				//显示app内的自定义的滚动条
				String id = pushMessage.getId();
				Intent namixBundleIntent = new Intent();
				namixBundleIntent.putExtras(jPushBundle);

				// Runs after the system notification, so the foreground timing record below never
				// replaces the notification.
				showPushNotification(context, extraModel, pushMessage.getDesc(), notifyId, id,pushChannel);
			}
		}
	}

	/**
	 * 描述：记录push时间
	 *
	 * @param context
	 * @param pushChangelle
	 * @param extraModel
	 */
	public static void recordPushTime(Context context, String pushChangelle, PushExtraModel extraModel, boolean isShadow, boolean showProgressBar) {
		// Stores the current time in milliseconds under the push task id; nothing is recorded when
		// the model is null.
		if(null!=extraModel){
			long scene = System.currentTimeMillis();
			PrefsUtils.put(context,extraModel.getPushTaskId(),scene);
		}
	}



	/**
	 * @param context
	 * @param extraModel
	 * @param pushContent
	 */
	private static void showPushNotification(Context context, PushExtraModel extraModel, String pushContent, int notifyId, String pushId, String pushChannel) {
		Bundle jPushBundle = new Bundle();
		if (null != extraModel) {
			jPushBundle.putParcelable("field_target_jpush_model", extraModel);
			// Push time is recorded only while the app is in the foreground with a top activity
			// present.
			if (AppContext.getInstance().getActivityStack() != null) {
				Activity activity = AppContext.getInstance().getTopActivity();
				//如果app 是在前台运行状态,需要记录一下数据,用于统计
				if (!DeviceUtils.isAppInBackground() && activity != null) {
					recordPushTime(context,pushChannel, extraModel, true, false);
				}
			}
		}
	}

	public static void syncPushSwitch(Activity activity){
		boolean inited = UserPrefs.isPushNoticeEnabled(activity);
		boolean opened = DeviceHelper.isNotificationEnabled(activity);
		// Shows the toast only when the stored switch is off but system notifications are already
		// on; enablePush then turns the switch on.
		if(!inited && opened) {
			ToastUtils.showSuccessToast("推送开启成功");
		}
		enablePush(activity);
	}

	/**
	 * 打开推送：未开启时存储推送开关状态并初始化对应平台的推送，
	 * 手机未开启通知权限时跳转到应用权限设置界面
	 * @param activity
	 */
	public static void enablePush(Activity activity) {
		if (activity == null) {
			return;
		}
		boolean isNotificationOpen = DeviceHelper.isNotificationEnabled(activity);
		boolean isPushNoticeOpen = UserPrefs.isPushNoticeEnabled(activity);
		// The vendor is initialized only when the stored switch is off. The switch is written
		// first, so a second call does not initialize again. On the Umeng/Getui path, push is
		// turned back on rather than re-registered.
		if (!isPushNoticeOpen) {
			//存储推送开关状态
            UserPrefs.setPushNoticeEnabled(activity,true);
			if (isXiaomiDevice()) {
				//小米设备只支持小米推送
				initMiPush(activity);
			} else if(DeviceUtils.isHuawei() && ActivityUtils.parseVersion(DeviceUtils.getEmuiVersion()) >= MIN_ROM_VERSION ){
				//华为设备只支持华为推送
				initHuawei(activity);
			} else {
				PushManager.getInstance().turnOnPush(activity);
				PushAgent mPushAgent = PushAgent.getInstance(activity);
				mPushAgent.enable(new IUmengCallback() {
					@Override
					public void onSuccess() {
						LogUtils.logVerboseWithTag(LOG_TAG, "enable onSuccess");
					}

					@Override
					public void onFailure(final String errCode, final String errDesc) {
						LogUtils.logVerboseWithTag(LOG_TAG, "enable onFailure s = " + errCode + " s1" + errDesc);
					}
				});
			}
		}
		//如果未开启通知栏应用里面没有开启通知权限
		if (!isNotificationOpen) {
			DeviceUtils.openAppPermissionSettings(activity);//没引导开启，每次设置界面跳一直
		}

	}

	public static void disablePush(Activity activity){
		// The stored switch goes off before the vendor calls, so enablePush will initialize again
		// next time.
		UserPrefs.setPushNoticeEnabled(activity,false);
		if (isXiaomiDevice()) {
			//小米设备只支持小米推送
			MiPushClient.unregisterPush(activity);
		} else if(DeviceUtils.isHuawei() && ActivityUtils.parseVersion(DeviceUtils.getEmuiVersion()) >= MIN_ROM_VERSION ) {
			//华为设备只支持华为推送
			HMSAgent.tokenManager.deleteToken(loadHuaweiToken(activity), token ->
					LogUtils.logVerboseWithTag(LOG_TAG, "deleteToken = " + token));
			HMSAgent.destroy();
		} else {
			PushManager.getInstance().turnOffPush(activity);
			PushAgent mPushAgent = PushAgent.getInstance(activity);
			mPushAgent.disable(new IUmengCallback() {
				@Override
				public void onSuccess() {
					LogUtils.logVerboseWithTag(LOG_TAG, "disable onSuccess");
				}

				@Override
				public void onFailure(final String errCode, final String errDesc) {
					LogUtils.logVerboseWithTag(LOG_TAG, "disable onFailure s = " + errCode + " s1" + errDesc);
				}
			});
		}
	}
}
