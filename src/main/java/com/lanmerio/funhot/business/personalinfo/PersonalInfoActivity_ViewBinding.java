/*
 * Assigns each of the activity's view fields from the layout by id, and nulls them again in
 * unbind. The one-argument constructor uses the window's decor view as the lookup root. Each
 * lookup throws if the view is missing or has the wrong type, and the message names the field.
 */
package com.lanmerio.funhot.business.personalinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind call is detected.
   */
  private PersonalInfoActivity target;

  @UiThread
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    // Only finds the layout's views once the content view has been set on the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.commonui_page_tile_tv, "field 'mTitle'", TextView.class);
    target.mCompleteButton = Utils.findRequiredViewAsType(source, R.id.personal_info_complete_button, "field 'mCompleteButton'", TextView.class);
    target.mAvatarArea = Utils.findRequiredViewAsType(source, R.id.personal_info_avatar_area, "field 'mAvatarArea'", RelativeLayout.class);
    target.mNickNameArea = Utils.findRequiredViewAsType(source, R.id.personal_info_nickName_area, "field 'mNickNameArea'", RelativeLayout.class);
    target.mDescriptionArea = Utils.findRequiredViewAsType(source, R.id.personal_info_description_area, "field 'mDescriptionArea'", RelativeLayout.class);
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.personal_info_user_avatar, "field 'mUserAvatar'", CircleImageView.class);
    target.mUserNickName = Utils.findRequiredViewAsType(source, R.id.personal_info_user_nick_name, "field 'mUserNickName'", EditText.class);
    target.mUserDescription = Utils.findRequiredViewAsType(source, R.id.personal_info_user_description, "field 'mUserDescription'", EditText.class);
    target.mWechatNumber = Utils.findRequiredViewAsType(source, R.id.personal_info_wechat_number, "field 'mWechatNumber'", TextView.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.personal_info_phone_number, "field 'mPhoneNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads and clears target before anything else, so a repeated call throws instead of running
    // twice. Afterwards the activity's view fields are null and must not be used.
    PersonalInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mCompleteButton = null;
    target.mAvatarArea = null;
    target.mNickNameArea = null;
    target.mDescriptionArea = null;
    target.mUserAvatar = null;
    target.mUserNickName = null;
    target.mUserDescription = null;
    target.mWechatNumber = null;
    target.mPhoneNumber = null;
  }
}
