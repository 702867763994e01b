/*
 * Links SettingActivity's @BindView fields and its @OnClick logout handler to views looked up in a
 * root view, and undoes that in unbind. The one-argument constructor uses the window's decor view
 * as that root. Every lookup is required, so a missing id or a view of the wrong type throws
 * during construction, with the quoted field name in the message. Only the logout view gets a
 * click listener, and it is kept in logOutButtonView so unbind can remove it.
 */
package com.lanmerio.funhot.business.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private SettingActivity target;

    /**
     * Kept separately because unbind clears target.mLogOutButton but still has to remove the
     * listener from this view.
     */
    private View logOutButtonView;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.commonui_page_tile_tv, "field 'mTitle'", TextView.class);
        target.mTitleLine = Utils.findRequiredView(source, R.id.commonui_page_bottom_line, "field 'mTitleLine'");
        target.mNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.setting_notification_switch, "field 'mNotificationSwitch'", Switch.class);
        target.mClearCacheButton = Utils.findRequiredViewAsType(source, R.id.setting_clear_cache_area, "field 'mClearCacheButton'", RelativeLayout.class);
        target.mAboutUsButton = Utils.findRequiredViewAsType(source, R.id.setting_about_us_area, "field 'mAboutUsButton'", RelativeLayout.class);
        // Looked up once and used for both the field and the click binding; the description names
        // both so a failed lookup shows which bindings were affected.
        view = Utils.findRequiredView(source, R.id.setting_log_out_button, "field 'mLogOutButton' and method 'onLogout'");
        target.mLogOutButton = Utils.castView(view, R.id.setting_log_out_button, "field 'mLogOutButton'", TextView.class);
        logOutButtonView = view;
        // ButterKnife's click wrapper, which drops repeat clicks that arrive in quick succession,
        // forwards to onLogout.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogout();
            }
        });
        target.mUserAgreementButton = Utils.findRequiredViewAsType(source, R.id.setting_user_agreement_area, "field 'mUserAgreementButton'", RelativeLayout.class);
        target.mPrivacyPolicyButton = Utils.findRequiredViewAsType(source, R.id.setting_privacy_policy_area, "field 'mPrivacyPolicyButton'", RelativeLayout.class);
        target.mAllRightReservedMark = Utils.findRequiredViewAsType(source, R.id.setting_all_right_reserved_mark, "field 'mAllRightReservedMark'", TextView.class);
        target.mLlsetting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'mLlsetting'", LinearLayout.class);
        target.mCbEnableReportData = Utils.findRequiredViewAsType(source, R.id.cbReportData, "field 'mCbEnableReportData'", CheckBox.class);
        target.mCbEncodeReportData = Utils.findRequiredViewAsType(source, R.id.cbEncodeReportData, "field 'mCbEncodeReportData'", CheckBox.class);
    }

    /**
     * Throws IllegalStateException if called twice. It clears every bound field and the logout
     * listener so the views no longer reference the activity or its handler.
     */
    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mTitleLine = null;
        target.mNotificationSwitch = null;
        target.mClearCacheButton = null;
        target.mAboutUsButton = null;
        target.mLogOutButton = null;
        target.mUserAgreementButton = null;
        target.mPrivacyPolicyButton = null;
        target.mAllRightReservedMark = null;
        target.mLlsetting = null;
        target.mCbEnableReportData = null;
        target.mCbEncodeReportData = null;

        logOutButtonView.setOnClickListener(null);
        logOutButtonView = null;
    }
}
