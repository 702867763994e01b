/*
 * Keeps the device's inner and outer network IP addresses for callers of the presenter interface.
 * init schedules a one-off lookup. After a short delay on the main looper, an AsyncTask queries
 * both addresses off the main thread. onPostExecute then stores any non-empty result and forwards
 * the outer address to the start manager found by reflection. Until that lookup finishes, both
 * getters return empty strings.
 */
package com.lanmerio.reportmodule;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceInfoUtil;
import com.lanmerio.fhcommondefinemodule.enums.PresenterType;
import com.lanmerio.fhcommondefinemodule.interfaces.IAppStartManager;
import com.lanmerio.fhcommondefinemodule.interfaces.INetworkStatePresenter;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

public class NetworkStatePresenterImpl implements INetworkStatePresenter {

    /**
     * Both start empty and are replaced only by non-empty lookup results, so the getters never
     * return null.
     */
    private String outNetIp = "";
    private String inNetIp = "";

    @Override
    public boolean init() {
        scheduleIpFetch();
        return true;
    }

    @Override
    public void unInit() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public PresenterType getPresenterType() {
        return PresenterType.kHLTNetWorkState;
    }

    @Override
    public String getOutNetIP() {
        return outNetIp;
    }

    @Override
    public String getInNetIP() {
        return inNetIp;
    }

    private void scheduleIpFetch() {
        // Posting through a main-looper Handler delays the lookup by 200 ms and makes execute()
        // run on the main thread, where AsyncTask must be started.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new IpFetchTask().execute();
            }
        }, 200);
    }

    /**
     * Calls getFHSystemService("start") reflectively on the core object. Any failure, such as a
     * missing method or a wrong type, is swallowed and yields null, so callers must null-check.
     */
    public static IAppStartManager getAppStartManager() {
        IAppStartManager retManager = null;

        try {
            Object _IFHCore = AppContext.getInstance().getFHCore();
            Method _getSystemService = _IFHCore.getClass().getMethod("getFHSystemService", String.class);
            retManager = (IAppStartManager)_getSystemService.invoke(_IFHCore,
                    "start");
        } catch (Exception e) {
        }

        return retManager;
    }

    class IpInfo {
        String inNetIp;
        String outNetIp;
    }
    
    private class IpFetchTask extends AsyncTask<Void, Integer, IpInfo> {

        /**
         * Runs on a background thread. A field left null here means that lookup came back empty,
         * and onPostExecute then keeps the previous value.
         */
        protected IpInfo doInBackground(Void... params) {
            IpInfo info = new IpInfo();
            String inNetIp = DeviceInfoUtil.getInNetIp(AppContext.getInstance().getContext());
            if (!TextUtils.isEmpty(inNetIp)) {
                info.inNetIp = inNetIp;
            }

            String outNetIp = DeviceInfoUtil.getOutNetIp(AppContext.getInstance().getContext(), 0);

            if(!TextUtils.isEmpty(outNetIp)) {
                info.outNetIp = outNetIp;
            }
            return info;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(IpInfo result) {
            if (result != null && !TextUtils.isEmpty(result.inNetIp)) {
                inNetIp = result.inNetIp;
            }
            if (result != null && !TextUtils.isEmpty(result.outNetIp)) {
                outNetIp = result.outNetIp;
                // Only a newly found outer address is pushed to the start manager, which
                // ReportManager later reads back as client_ip.
                IAppStartManager startManager = getAppStartManager();
                if (startManager != null)
                    startManager.setLatestOutNetIP(outNetIp);
            }
        }
    }
}
