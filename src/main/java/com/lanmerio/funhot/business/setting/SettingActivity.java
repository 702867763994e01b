/*
 * Builds the settings screen. getLayoutId supplies activity_setting, SettingActivity_ViewBinding
 * fills the @BindView fields, and initListener wires each row. Debug builds also show a panel of
 * two checkboxes that switch ReportManager's reporting and encoding on or off and store each
 * choice in preferences. The notification switch combines the user's push preference with the
 * system notification setting, and it is read again on every onResume. Logging out calls the
 * server first, then clears local login state whether that call fails or succeeds.
 */
package com.lanmerio.funhot.business.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.PrefsUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhbasemodule.utils.UserPrefs;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.h5.H5ContainerActivity;
import com.lanmerio.funhot.business.login.api.LoginApi;
import com.lanmerio.funhot.push.PushHelper;
import com.lanmerio.reportmodule.ReportManager;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;

@Route(path = "/business/setting")
public class SettingActivity extends BaseActivity {
    /**
     * Tag for the LogUtils calls in onLogout.
     */
    private static final String logTag = SettingActivity.class.getSimpleName();


    /**
     * These fields are filled by SettingActivity_ViewBinding's constructor and set back to null by
     * its unbind, so they can only be used between those two calls.
     */
    @BindView(R.id.commonui_page_tile_tv)
    TextView mTitle;
    @BindView(R.id.commonui_page_bottom_line)
    View mTitleLine;

    @BindView(R.id.setting_notification_switch)
    Switch mNotificationSwitch;
    @BindView(R.id.setting_clear_cache_area)
    RelativeLayout mClearCacheButton;
    @BindView(R.id.setting_about_us_area)
    RelativeLayout mAboutUsButton;
    @BindView(R.id.setting_log_out_button)
    TextView mLogOutButton;
    @BindView(R.id.setting_user_agreement_area)
    RelativeLayout mUserAgreementButton;
    @BindView(R.id.setting_privacy_policy_area)
    RelativeLayout mPrivacyPolicyButton;
    @BindView(R.id.setting_all_right_reserved_mark)
    TextView mAllRightReservedMark;
    /**
     * Holds the debug-only report checkboxes; it is visible only when AppConfig.isDebug() is true.
     */
    @BindView(R.id.ll_setting)
    LinearLayout mLlsetting;
    @BindView(R.id.cbReportData)
    CheckBox mCbEnableReportData;
    @BindView(R.id.cbEncodeReportData)
    CheckBox mCbEncodeReportData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }


    private static boolean openPushDebug(View v) {
        ARouter.getInstance().build("/debug/push").navigation();
        return true;
    }

    @Override
    public void initListener() {
        // Each checkbox is given its current ReportManager state before its listener is attached,
        // so that first setChecked does not write back to ReportManager or to preferences.
        if (AppConfig.isDebug()) {
            mCbEnableReportData.setChecked(ReportManager.isEnabled());
            mCbEnableReportData.setOnCheckedChangeListener((buttonView, checked) -> {
                ReportManager.setEnabled(checked);
                // Besides applying the choice to ReportManager at once, stores it under
                // key_data_report_enabled; the encode box does the same under its own key.
                PrefsUtils.put(this, "key_data_report_enabled", checked);
            });
            mCbEncodeReportData.setChecked(ReportManager.isEncodeEnabled());
            mCbEncodeReportData.setOnCheckedChangeListener((buttonView, checked) -> {
                ReportManager.setEncodeEnabled(checked);
                PrefsUtils.put(this, "key_data_report_encoded", checked);
            });
            mLlsetting.setVisibility(View.VISIBLE);
        } else {
            mLlsetting.setVisibility(View.GONE);
        }
        mTitle.setText(R.string.setting);
        mTitleLine.setVisibility(View.GONE);
        mClearCacheButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                ToastUtils.showSuccessToast(getString(R.string.clear_cache_success));
            }
        });
        mAboutUsButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                H5ContainerActivity.appendDebugLog(H5ContainerActivity.ABOUT_US_URL);
            }
        });
        mUserAgreementButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                H5ContainerActivity.appendDebugLog(H5ContainerActivity.USER_AGREEMENT_URL);
            }
        });
        mPrivacyPolicyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                H5ContainerActivity.appendDebugLog(H5ContainerActivity.USER_PRIVACY_URL);
            }
        });
        mAllRightReservedMark.setText(getString(R.string.all_right_reserved, "1.0.2.0"));
        // Checked once here and not again in onResume, so the button's visibility reflects the
        // login state when this method ran.
        mLogOutButton.setVisibility(LoginHelper.isLogin() ? View.VISIBLE : View.GONE);
        // Runs before the listener below is attached, so setting the first state does not call
        // PushHelper.
        refreshNotificationSwitch();
        mNotificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                //关闭推送
                PushHelper.disablePush(this);
            } else {
                //打开推送
                PushHelper.enablePush(this);
            }
        });
    }

    /**
     * The switch is on only when both checks pass; for example, push preference true with system
     * notifications off gives false.
     */
    private void refreshNotificationSwitch() {
        boolean isNoticeEnabled = UserPrefs.isPushNoticeEnabled(AppContext.getContext());
        boolean isNotificationEnabled = DeviceHelper.isNotificationEnabled(this);
        mNotificationSwitch.setChecked(isNoticeEnabled && isNotificationEnabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switch listener is attached by now, so a changed value calls PushHelper. For
        // example, if notifications were turned off in system settings while away, this sets false
        // and disablePush runs.
        refreshNotificationSwitch();
    }

    /**
     * Also bound as a click handler by SettingActivity_ViewBinding. Both callbacks end in
     * LoginHelper.logout(this, 1), so local logout happens even when the server request fails.
     */
    @OnClick(R.id.setting_log_out_button)
    public void onLogout() {
        LoginApi.logout(new DataCallback() {
            @Override
            public void onStatus(int code, String msg) {
                LogUtils.logErrorWithTag(logTag, "logout fail");
                LoginHelper.logout(SettingActivity.this, 1);
            }

            @Override
            public void onResult(Object obj) {
                LogUtils.logErrorWithTag(logTag, "logout success");
                LoginHelper.logout(SettingActivity.this, 1);
            }
        });
    }
}
