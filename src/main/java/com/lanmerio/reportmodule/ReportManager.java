/*
 * Turns report models into JSON events enriched with shared device and user fields and uploads
 * them, keeping failed ones in a local database for a later batch upload. sendReport and
 * sendReports post right away. When the upload fails with an HttpException, each model goes
 * through cacheReport, which stores it and counts stored records. Once that count reaches the
 * batch threshold, flushCache asks the database to read records back into a fresh ReportManager
 * acting as ReadCallback. Its onResult posts them and deletes them on success, or marks a retry on
 * failure.
 */
package com.lanmerio.reportmodule;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;
import com.umeng.analytics.MobclickAgent;
import com.lanmerio.api.callback.ThrowableDataCallback;
import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.PrefsUtils;
import com.lanmerio.fhbasemodule.utils.UserPrefs;
import com.lanmerio.fhcommondefinemodule.interfaces.IAppStartManager;
import com.lanmerio.fhcommondefinemodule.helpers.LocaleTimeTask;
import com.lanmerio.reportmodule.config.ReportConfig;
import com.lanmerio.reportmodule.model.base.IYPBaseReportModel;
import com.lanmerio.reportmodule.storage.api.ReportDatabase;
import com.lanmerio.reportmodule.storage.api.ReportDbManager;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 打点管理类
 */
public class ReportManager implements ReportDatabase.ReadCallback {
    private static String tag = ReportManager.class.getSimpleName();
    /**
     * Initialised from AppConfig and later overwritten by loadSettings or setEnabled. When it is
     * false, sending, caching and flushing all return without doing anything.
     */
    private static boolean enabled = AppConfig.isReportData();

    /**
     * 是否可用
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isEncodeEnabled() {
        return ReportConfig.encodeEnabled;
    }

    public static boolean setEnabled(boolean isEnabled) {
        enabled = isEnabled;
        return enabled;
    }

    public static boolean setEncodeEnabled(boolean isEnabled) {
        ReportConfig.encodeEnabled = isEnabled;
        return ReportConfig.encodeEnabled;
    }

    /**
     * 计数器, 计数达到阀值则主动汇报
     */
	private static int updateCount = 0;

    /**
     * Reads both flags from preferences, defaulting to reporting off and encoding on. The null
     * checks keep the current values when the cast yields null.
     */
    public static void loadSettings() {
        Boolean isEnabled = (Boolean) PrefsUtils.get(AppContext.getInstance().getContextWrapper(), "key_data_report_enabled", false);
        if (isEnabled != null)
            setEnabled(isEnabled);

        Boolean isHDEnabled = (Boolean) PrefsUtils.get(AppContext.getInstance().getContextWrapper(),
                "key_data_report_encoded", true);
        if (isHDEnabled != null)
            setEncodeEnabled(isHDEnabled);
    }

    /**
	 * 批量汇报
	 */
    public static void sendReports(final List<IYPBaseReportModel> models) {
		// Builds one JSON array from every model that packs to non-empty JSON and posts it in a
		// single request; for example, three valid models give "[a,b,c]". Null models and empty
		// packs are skipped. A null from withCommonParams stops the loop, and only what was
		// gathered so far is posted.
		if (!ReportManager.isEnabled())
			return;
		
		try {
			if (models == null || models.size() <= 0)
				return ;
			String jsonArrContent = "";

			for (int i = 0; i < models.size(); i++) {
                IYPBaseReportModel item = models.get(i);
                if (item == null)
                	continue ;
                String jsonStr = item.packJson();
                if (jsonStr == null || TextUtils.isEmpty(jsonStr))
                    continue;
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject == null)
                	continue ;
    			JSONObject newJsonObj = withCommonParams(jsonObject);
    			if (newJsonObj == null)
    				break;
                // A comma is added only before the second and later entries, so the array never
                // starts with a separator.
                jsonArrContent = jsonArrContent.length() > 0 ? jsonArrContent + "," : jsonArrContent;
                jsonArrContent += newJsonObj.toString();
            }
			
			// If nothing was gathered the content stays empty, and postReport then returns without
			// sending or calling the callback.
			jsonArrContent = jsonArrContent.length() > 0 ? String.format("[%s]", jsonArrContent) : "";
			ReportManager.postReport(AppContext.getInstance().getContext(), jsonArrContent,
					new ThrowableDataCallback() {
						@Override
						public void onResult(Object data) {
						}

						@Override
						public void onFailure(int code, String msg, Throwable ex) {
							// Only an HttpException leads to caching. Every model of the batch is
							// passed to cacheReport, which repeats its own packing and filtering.
							if (ex != null
                                    && ex instanceof com.bumptech.glide.load.HttpException && models != null) {
								int maxValue = models.size();
								for (int index = 0; index < maxValue; index++) {
									LogUtils.logInfoWithTag(tag, "report failed, add to cache.");
									cacheReport(models.get(index));
								}
							}
						}
					});
		} catch(Exception e) {
		}
	}
	
	/**
	 * 汇报数据
	 */
	public static void sendReport(final IYPBaseReportModel model) {
		// Sends one event two ways. The raw packed JSON goes to MobclickAgent as the event id. The
		// merged JSON is wrapped as a one-element array and posted to the report server.
		if (!ReportManager.isEnabled())
			return;
		
		try {
            if (model == null) return;
			String jsonStr = model.packJson();
			if (jsonStr == null || TextUtils.isEmpty(jsonStr))
				return;

            /* 友盟后台.非HTTP请求 */
            MobclickAgent.onEvent(AppContext.getInstance().getContext(), jsonStr);
			
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject == null)
				return ;
			jsonObject = withCommonParams(jsonObject);
			if (jsonObject == null)
				return ;
			
			String jsonArrContent = String.format("[%s]", jsonObject.toString());
			ReportManager.postReport(AppContext.getInstance().getContext(), jsonArrContent,
					new ThrowableDataCallback() {
						@Override
						public void onResult(Object data) {
						}

						@Override
						public void onFailure(int code, String msg, Throwable ex) {
							if (ex != null && ex instanceof com.bumptech.glide.load.HttpException) {
								LogUtils.logInfoWithTag(tag, "report failed, add to cache.");
								cacheReport(model);
							}
						}
					});
		} catch(Exception e) {
		}
	}
	
	/**
	 * Stores one model, merged with common params, as a database row with its cmd id and the
	 * LocaleTimeTask time. The counter rises before the store. With a batch threshold of 5, the
	 * fifth cached model triggers flushCache, which resets the counter to zero. Errors are only
	 * logged.
	 */
	public static void cacheReport(IYPBaseReportModel model) {
		try {
            if (!ReportManager.isEnabled() || model == null) return;
            String jsonStr = model.packJson();
			if (jsonStr == null || TextUtils.isEmpty(jsonStr))
				return ;
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject == null)
				return ;
			jsonObject = withCommonParams(jsonObject);
			if (jsonObject == null)
				return ;

			String content = jsonObject.toString();
			
			ReportDbManager dbService = getDatabaseService();
			if (dbService == null) return;
			ReportDatabase database = dbService.getDatabase();
			if (database == null)
				return;
			long createTime = LocaleTimeTask.getInstance().getTimeMillis();
			updateCount++;
			database.storeRecord(createTime, model.getCmdId(), content);
			if (updateCount >= ReportConfig.batchInterval) {
				flushCache();
			}
		} catch(Exception e) {
			LogUtils.logInfoWithTag(tag,"addReportToBatchReport error=" + e.getMessage());
		}
	}

    /**
     * Same reflective lookup as getAppStartManager, but for the "database" service. Any failure,
     * including a null core or a wrong type, becomes null.
     */
    private static ReportDbManager getDatabaseService() {
        ReportDbManager retManager = null;

        try {
            Object _IFHCore = AppContext.getInstance().getFHCore();
            Method _getSystemService = _IFHCore.getClass().getMethod("getFHSystemService", String.class);
            retManager = (ReportDbManager)_getSystemService.invoke(_IFHCore,
                    "database");
        } catch (Exception e) {
        }

        return retManager;
    }

	public static void flushCache() {
		if (!ReportManager.isEnabled())
			return; // 不需要汇报
		// Skips only when no retry is pending and nothing was cached since the last flush. A
		// failed batch upload sets uploadEnabled, so the next call proceeds even with a zero
		// counter.
		if (!ReportConfig.uploadEnabled && updateCount <= 0)
			return; // 没有待汇报的数据
		ReportDbManager dbService = getDatabaseService();
		if (dbService == null) return;
		ReportDatabase database = dbService.getDatabase();
		if (database == null)
			return;
		long createTime = LocaleTimeTask.getInstance().getTimeMillis();
		// A new ReportManager serves as the read callback and receives the content to post.
		database.readRecords(System.currentTimeMillis(), createTime,
				new ReportManager());
		// Flag and counter are cleared as soon as the read is requested, not when the upload ends.
		// A failed batch sets the flag again in onFailure.
		ReportConfig.uploadEnabled = false;
		updateCount = 0;
	}
	
	/**
	 * Empty content returns without calling the callback. The encode choice is read from
	 * ReportConfig at each call. Exceptions thrown while starting the upload are logged, and the
	 * callback is not called.
	 */
	private static void postReport(Context className, final String jsonArrContent, final ThrowableDataCallback callback) {
		try {
			if (jsonArrContent == null || TextUtils.isEmpty(jsonArrContent))
				return;
			boolean needEncode = ReportManager.isEncodeEnabled();
			ReportUploader.upload(needEncode, jsonArrContent, callback);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logErrorWithTag(tag, "report events http failed");
		}
	}
	
	/**
	 * Returns a new object holding the common params first, then every key of the model JSON
	 * copied over them. A model key such as version therefore replaces the common value. Returns
	 * null when the input is null or buildCommonParams gives null.
	 */
	private static JSONObject withCommonParams(JSONObject jsonObject) {
		JSONObject retJsonObj = null;
        if (jsonObject == null)
            return retJsonObj;
		try {
			retJsonObj = buildCommonParams();
			Iterator it = jsonObject.keys();
			if (retJsonObj != null) {
				while (it.hasNext()) {
					String key = (String) it.next();
					retJsonObj.put(key, jsonObject.get(key));
				}
			}
			return retJsonObj;
		} catch (Exception e) {
		}
		return retJsonObj;
	}

    /**
     * Collects device, user and network fields shared by every event. log_id holds milliseconds
     * and timestamp holds whole seconds; for example, 5123 ms gives "5123" and "5". An exception
     * after the object is created returns it with only the fields put before the failure.
     */
    private static JSONObject buildCommonParams() { // cookie_id = memberId > uuid > imei
        String memberId = UserPrefs.getMemberId(AppContext.getInstance().getContextWrapper());
        ContextWrapper context = AppContext.getInstance().getContextWrapper();
        double[] location = DeviceUtils.getLocation(context);
        JSONObject retJsonObj = null;
        try {
            retJsonObj = new JSONObject();
            String imei = DeviceUtils.getImei(context);
            String uuid = DeviceUtils.getOrCreateUuid(context);
            retJsonObj.put("log_id", System.currentTimeMillis() + "");
            IAppStartManager startManager = NetworkStatePresenterImpl.getAppStartManager();
            if (startManager != null) {
                retJsonObj.put("client_ip", startManager.getLatestOutNetIP());
            } else {
                retJsonObj.put("client_ip", "");
            }
            retJsonObj.put("timestamp", System.currentTimeMillis() / 1000 + ""); // seconds
            retJsonObj.put("network", DeviceUtils.getNetworkType(context));
            retJsonObj.put("device", imei);
            retJsonObj.put("member_id", memberId);
            retJsonObj.put("client_version", AppConfig.getVersionName());
            retJsonObj.put("version", "1.0");
            retJsonObj.put("user_agent", DeviceUtils.getPlatformName());
            retJsonObj.put("osversion", URLEncoder.encode(DeviceUtils.getOsVersion(), "UTF-8"));
            retJsonObj.put("refer", "");
            retJsonObj.put("app_package", DeviceUtils.getAppPackage(context));
            retJsonObj.put("dtu", DeviceUtils.getAppPackage(context));
            retJsonObj.put("lat", String.valueOf(location[0])); // 纬度
            retJsonObj.put("lng", String.valueOf(location[1])); // 经度
            retJsonObj.put("abflag", DeviceUtils.getProductName()); // 用来A/B测试的标示
            // uuid is added only when no IMEI is available.
            if (TextUtils.isEmpty(imei)) {
                retJsonObj.put("uuid", uuid);
            }
            // 风控(设置lf标志位)
            retJsonObj.put("lf", InnoMain.loadInfo(context));

            String token = UserPrefs.getToken(context);
            retJsonObj.put("tk", token);

            // cookie_id takes the member id first, then the uuid, then the IMEI, and is left out
            // when all three are empty.
            if(!TextUtils.isEmpty(memberId)) {
                retJsonObj.put("cookie_id", memberId);
            } else if (!TextUtils.isEmpty(DeviceUtils.getOrCreateUuid(context))) {
                retJsonObj.put("cookie_id", DeviceUtils.getOrCreateUuid(context));
            } else if (!TextUtils.isEmpty(DeviceUtils.getImei(context))) {
                retJsonObj.put("cookie_id", DeviceUtils.getImei(context));
            }

            retJsonObj.put("innover", DeviceUtils.getLibVersion());

            retJsonObj.put("mobile_brand", DeviceUtils.getBrand());
            retJsonObj.put("mobile_model", DeviceUtils.getModel());
        } catch (Exception e) {
        }
        return retJsonObj;
    }


	/**
	 * Called with the records read from the database. The content is posted as is. Success calls
	 * deleteBefore with the endTime received here; failure only sets the retry flag.
	 */
	@Override
	public void onResult(final long beginTime, final long endTime,
			String content) {
		postReport(AppContext.getInstance().getContext(), content,
				new ThrowableDataCallback() {
					@Override
					public void onResult(Object data) {
						try {
							// 成功后删掉数据库汇报的数据
							LogUtils.logInfoWithTag(tag, "report batch succeed");
							ReportDbManager dbService = getDatabaseService();
							if (dbService == null) return;
							ReportDatabase database = dbService.getDatabase();
							if (database == null)
								return;
							database.deleteBefore(endTime);
						} catch (Exception e) {
							MobclickAgent.reportError(AppContext.getInstance().getContext(), e);
						}
					}

					@Override
					public void onFailure(int code, String msg, Throwable ex) {
						// 失败后标记需要重新汇报
						ReportConfig.uploadEnabled = true;
						LogUtils.logInfoWithTag(tag, "report batch failed");
					}
				});
	}
}
