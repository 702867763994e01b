/*
 * Drives the profile screen: it shows the member's nickname, avatar and signature, a red dot for
 * new messages, and links to other pages. initView wires the click handlers, initListener creates
 * the presenter and attaches this fragment to it, and every onResume asks the presenter to
 * refresh. The presenter answers through showUserInfo, showMessageRedDot or showNotLogin, and
 * these can arrive after the views are unbound. The red-dot state is also posted as a
 * ShowBottomRedDotEvent on the default EventBus so other subscribers can mirror it.
 */
package com.lanmerio.funhot.business.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhcommondefinemodule.event.ShowBottomRedDotEvent;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.fhcommondefinemodule.interfaces.IYPViewDelegate;
import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.h5.H5ContainerActivity;
import com.lanmerio.funhot.business.h5.H5UrlBuilder;
import com.lanmerio.funhot.business.me.contract.MeView;
import com.lanmerio.funhot.business.me.contract.MeViewDelegate;
import com.lanmerio.funhot.business.me.presenter.MePresenterImpl;
import com.lanmerio.yipai.fhcommonui.fragment.BaseFragment;

import de.greenrobot.event.EventBus;

public class MeFragment extends BaseFragment implements MeView {

    private static final String TAG = "MeFragment";
    @BindView(R.id.me_user_icon)
    ImageView mUserIcon;
    @BindView(R.id.me_name_textView)
    TextView mUserName;
    @BindView(R.id.me_enter_personal_info_page_button)
    ImageView mEnterContentCenterButton;
    @BindView(R.id.me_user_title)
    TextView mUserTitle;
    @BindView(R.id.me_user_description)
    TextView mUserDescription;
    @BindView(R.id.me_my_content_area)
    RelativeLayout mMyContentArea;
    @BindView(R.id.me_message_area)
    RelativeLayout mMessageArea;
    @BindView(R.id.me_message_red_dot)
    View mMessageRedDot;
    @BindView(R.id.me_help_area)
    RelativeLayout mHelpArea;
    @BindView(R.id.me_setting_area)
    RelativeLayout mSettingArea;

    /**
     * Created and attached in initListener, so it is null until then; onResume checks it before
     * refreshing.
     */
    private MeViewDelegate presenter;

    @Override
    public int getLayoutId() {
        // The binding looks up each bound id as a required view, so this layout has to contain all
        // ten of them.
        return R.layout.fragment_me;
    }

    @Override
    public void initView() {
        super.initView();
        // The avatar, the name and the arrow button all open the same personal-info route, and
        // only when LoginHelper.requireLogin returns true for the current context.
        mUserIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (LoginHelper.requireLogin(getViewContext(), 1)) {
                    ARouter.getInstance().build("/business/personalInfo").navigation();
                }
            }
        });
        mUserName.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (LoginHelper.requireLogin(getViewContext(), 1)) {
                    ARouter.getInstance().build("/business/personalInfo").navigation();
                }
            }
        });
        mEnterContentCenterButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (LoginHelper.requireLogin(getViewContext(), 1)) {
                    ARouter.getInstance().build("/business/personalInfo").navigation();
                }
            }
        });
        // Opens the member's own content list, gated by the same requireLogin check as the profile
        // entries.
        mMyContentArea.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (LoginHelper.requireLogin(getViewContext(), 1)) {
                    ARouter.getInstance().build("/business/myvideo").navigation();
                }
            }
        });
        // Opens the message page behind the same login check; the red dot on this row is set by
        // showMessageRedDot.
        mMessageArea.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (LoginHelper.requireLogin(getViewContext(), 1)) {
                    ARouter.getInstance().build("/business/message").navigation();
                }
            }
        });
        // Help needs no login: it opens the H5 route, passing the feedback URL as field_url after
        // H5UrlBuilder appends its common parameters using the application context.
        mHelpArea.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                ARouter.getInstance().build("/business/h5")
                        .withString("field_url", H5UrlBuilder.appendCommonParams(AppContext.getContext(), H5ContainerActivity.FEEDBACK_URL))
                        .navigation();
            }
        });
        // Settings also open without a login check.
        mSettingArea.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                ARouter.getInstance().build("/business/setting").navigation();
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        presenter = new MePresenterImpl();
        // attachView registers the presenter on EventBus and keeps only a weak reference to this
        // fragment.
        presenter.attachView(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means profile or message changes made on pages opened from
        // here appear when the user comes back.
        if(presenter != null){
            presenter.refresh();
        }
    }

    @Override
    public boolean init(IYPViewDelegate viewDelegate) {
        return false;
    }

    @Override
    public void unInit() {

    }


    @Override
    public Context getViewContext() {
        return this.getContext();
    }

    @Override
    public void showUserInfo(MemberInfoModel userInfo) {
        // A null model means logged out. The presenter sends its cached model when a load fails,
        // and that cache is null before the first success or after a LoginOutEvent.
        if(userInfo == null){
            showNotLogin();
        } else {
            if (mUserName != null) {
                String nickName = TextUtils.isEmpty(userInfo.getNickname()) ? "" : userInfo.getNickname();
                mUserName.setText(nickName);
            }
            if (mUserIcon != null) {
                ImageLoader.loadUrlSized(mUserIcon, userInfo.getAvatar(),R.drawable.me_default_avatar,R.drawable.me_default_avatar);
            }
            // The description is written only when a signature is present; showNotLogin is what
            // clears it.
            if (mUserDescription != null && !TextUtils.isEmpty(userInfo.getSignature())) {
                String signature = TextUtils.isEmpty(userInfo.getSignature()) ? "" : userInfo.getSignature();
                mUserDescription.setText(signature);
            }
            if(mEnterContentCenterButton != null){
                // The arrow into personal info is visible only while member data is shown;
                // showNotLogin hides it again.
                mEnterContentCenterButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showMessageRedDot(boolean isShow) {
        if(mMessageRedDot != null){
            mMessageRedDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
            // The event is posted only when the dot view is still bound, so an unbound fragment
            // sends no update to other subscribers.
            EventBus.getDefault().post(new ShowBottomRedDotEvent(isShow));
        }
    }

    @Override
    public void showNotLogin() {
        if (mUserName != null) {
            String noLogin = ActivityUtils.getString(R.string.no_login);
            mUserName.setText(noLogin);
        }
        if (mUserIcon != null) {
            mUserIcon.setImageResource(R.drawable.me_default_avatar);
        }
        if (mUserDescription != null) {
            mUserDescription.setText("");
        }
        if (mMessageRedDot != null) {
            mMessageRedDot.setVisibility(View.GONE);
            EventBus.getDefault().post(new ShowBottomRedDotEvent(false));
        }
        if(mEnterContentCenterButton != null){
            mEnterContentCenterButton.setVisibility(View.GONE);
        }
    }
}
