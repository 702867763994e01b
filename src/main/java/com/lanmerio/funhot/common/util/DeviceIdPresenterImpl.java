/*
 * Holds the primary and secondary device ids in static fields, so every instance and caller shares
 * the same values. init schedules a lookup that runs 200 ms later and off the main thread. The ids
 * therefore stay empty strings until that lookup finishes, and an empty lookup result never
 * overwrites a stored id.
 */
package com.lanmerio.funhot.common.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceInfoUtil;
import com.lanmerio.fhcommondefinemodule.enums.PresenterType;

/**
 * 全局presenter，应用保存设备id的地方
 */

public class DeviceIdPresenterImpl implements DeviceIdPresenter {
    /**
     * Static and public; getDeviceId returns "" if called before the background lookup completes.
     */
    public static String deviceId = "";
    public static String secondaryId = "";

    @Override
    public boolean init() {
        loadDeviceIds();
        return true;
    }

    @Override
    public void unInit() {

    }

    @Override
    public PresenterType getPresenterType() {
        return PresenterType.kHLTNetWorkState;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getSecondaryDeviceId() {
        return secondaryId;
    }

    public void loadDeviceIds() {
        // The AsyncTask is created and started on the main looper after a 200 ms delay, so init
        // returns at once.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                new DeviceInfoTask().execute();
            }
        }, 200);
    }

    private class DeviceInfoTask extends AsyncTask<Void, Integer, DeviceInfo> {

        @Override
        protected DeviceInfo doInBackground(Void... params) {
            DeviceInfo info = new DeviceInfo();
            // Both lookups run on the AsyncTask worker thread, using the application context.
            info.secondaryId = DeviceInfoUtil.getSecondaryDeviceId(AppContext.getInstance().getAppContext());
            info.deviceId = DeviceInfoUtil.getDeviceId(AppContext.getInstance().getAppContext(), 0);
            return info;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(DeviceInfo result) {
            applyResult(result);
        }

        protected void applyResult(DeviceInfo result) {
            // Each id is replaced only by a non-empty value, so a failed lookup leaves the earlier
            // value in place.
            if (result != null && !TextUtils.isEmpty(result.secondaryId)) {
                secondaryId = result.secondaryId;
            }
            if (result != null && !TextUtils.isEmpty(result.deviceId)) {
                deviceId = result.deviceId;
            }
        }
    }

    class DeviceInfo {
        String secondaryId;
        String deviceId;
    }
}
