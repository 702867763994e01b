/*
 * Launch screen that requests storage, network-state and phone-state permissions, then routes to
 * /business/main 500 ms after the answer, passing along the extras from its launch intent.
 * registerNetworkReceiver captures those extras, may start push, and makes the window fullscreen,
 * or it finishes at once when the intent has FLAG_ACTIVITY_BROUGHT_TO_FRONT set. finish removes
 * any pending navigation, and onDestroy disposes the permission subscription.
 */
package com.lanmerio.funhot.business.start;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.push.PushHelper;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;

import io.reactivex.disposables.Disposable;

@Route(path = "/business/start")
public class StartActivity extends BaseActivity {

    private static final String logTag = StartActivity.class.getSimpleName();
    Disposable permissionDisposable;
    private Bundle extras;
    /**
     * Replaces missing extras with an empty Bundle so .with() always gets a non-null bundle.
     */
    Runnable navigateToMain = new Runnable() {
        @Override
        public void run() {
            if (extras == null) {
                extras = new Bundle();
            }
            ARouter.getInstance().build("/business/main").with(extras).navigation(StartActivity.this);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public void registerNetworkReceiver() {
        // When launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes at once and
        // skips capturing extras, starting push and going fullscreen.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            if (getIntent() != null) {
                extras = getIntent().getExtras();
            }
            //华为4.1以上版本兼容处理
            if (DeviceUtils.isHuawei() && ActivityUtils.parseVersion(DeviceUtils.getEmuiVersion()) >= 4.1f) {
                PushHelper.initPush((Context) this);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    @Override
    public void initListener() {
        LogUtils.logInfoWithTag(logTag, "doAfterInit");
        permissionDisposable = new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    // Both branches post the same navigation after 500 ms, so refusing the
                    // permissions does not stop the app from reaching the main screen.
                    if (granted) {
                        LogUtils.logInfoWithTag(logTag, "granted true");
                        getWindow().getDecorView().postDelayed(navigateToMain, 500);
                    } else {
                        LogUtils.logInfoWithTag(logTag, "granted false");
                        getWindow().getDecorView().postDelayed(navigateToMain, 500);
                    }
                });
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void finish() {
        // Removing the posted runnable stops a navigation scheduled before finish from opening the
        // main screen afterwards.
        getWindow().getDecorView().removeCallbacks(navigateToMain);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Disposing the subscription stops a late permission result from posting navigation after
        // the activity is destroyed.
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
        super.onDestroy();
    }
}
