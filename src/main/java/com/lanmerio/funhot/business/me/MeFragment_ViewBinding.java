/*
 * Connects MeFragment's view fields to the views in an inflated layout, and disconnects them
 * again. The constructor looks up each id under the source view and assigns the typed result to
 * the fragment's field. unbind nulls every field and forgets the target, so a second unbind throws
 * IllegalStateException.
 */
package com.lanmerio.funhot.business.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class MeFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks bindings that have already been cleared.
     */
    private MeFragment target;

    @UiThread
    public MeFragment_ViewBinding(MeFragment target, View source) {
        this.target = target;

        // Each lookup needs the id to be present with the requested type; the quoted field name is
        // only used in the error raised when it is not.
        target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.me_user_icon, "field 'mUserIcon'", ImageView.class);
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.me_name_textView, "field 'mUserName'", TextView.class);
        target.mEnterContentCenterButton = Utils.findRequiredViewAsType(source, R.id.me_enter_personal_info_page_button, "field 'mEnterContentCenterButton'", ImageView.class);
        target.mUserTitle = Utils.findRequiredViewAsType(source, R.id.me_user_title, "field 'mUserTitle'", TextView.class);
        target.mUserDescription = Utils.findRequiredViewAsType(source, R.id.me_user_description, "field 'mUserDescription'", TextView.class);
        target.mMyContentArea = Utils.findRequiredViewAsType(source, R.id.me_my_content_area, "field 'mMyContentArea'", RelativeLayout.class);
        target.mMessageArea = Utils.findRequiredViewAsType(source, R.id.me_message_area, "field 'mMessageArea'", RelativeLayout.class);
        // The red dot field is a plain View, so no type cast is requested here.
        target.mMessageRedDot = Utils.findRequiredView(source, R.id.me_message_red_dot, "field 'mMessageRedDot'");
        target.mHelpArea = Utils.findRequiredViewAsType(source, R.id.me_help_area, "field 'mHelpArea'", RelativeLayout.class);
        target.mSettingArea = Utils.findRequiredViewAsType(source, R.id.me_setting_area, "field 'mSettingArea'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so any later unbind call fails at the check
        // above.
        this.target = null;

        // After these assignments the fragment's views are null, and MeFragment's show methods
        // skip them.
        target.mUserIcon = null;
        target.mUserName = null;
        target.mEnterContentCenterButton = null;
        target.mUserTitle = null;
        target.mUserDescription = null;
        target.mMyContentArea = null;
        target.mMessageArea = null;
        target.mMessageRedDot = null;
        target.mHelpArea = null;
        target.mSettingArea = null;
    }
}
