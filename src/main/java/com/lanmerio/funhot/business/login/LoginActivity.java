/*
 * Phone-number and verification-code login screen. Two text watchers cache the trimmed lengths of
 * the phone and code fields and call updateButtonState, which decides whether the login and
 * get-code buttons are enabled. Get-code sends the number through LoginApi.sendCode, and only a
 * successful reply starts a TextCountdown on the get-code label. Login hands both fields and from
 * to the login manager looked up from the application. The result arrives later as a LoginEvent
 * through the EventBus, which this activity registers with in registerNetworkReceiver and leaves
 * in onDestroy. The countdown is released by whichever of finish or onDestroy runs first.
 */
package com.lanmerio.funhot.business.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.event.LoginEvent;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.fhcommondefinemodule.helpers.TextCountdown;
import com.lanmerio.fhcommondefinemodule.interfaces.ILoginManager;
import com.lanmerio.funhot.FHContext;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.h5.H5ContainerActivity;
import com.lanmerio.funhot.business.login.api.LoginApi;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;
import com.lanmerio.yipai.fhcommonui.widgets.ClearEditText;

import de.greenrobot.event.EventBus;

@Route(path = "/business/login")
public class LoginActivity extends BaseActivity
{
    /**
     * The trimmed phone length must equal this exactly: 10 or 12 characters leave both buttons
     * disabled.
     */
    public static final int PHONE_LENGTH = 11;
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Filled by ARouter injection from the "isFrom" extra. It is forwarded to WeChat login and
     * phone login, and the value 6 makes a successful login set RESULT_OK before finishing.
     */
    @Autowired(name = "isFrom")
    public int from;

    @BindView(R.id.login2_phone_edt)
    ClearEditText editPhone;
    @BindView(R.id.login_verifi_code_edt)
    ClearEditText editVerifiCode;
    @BindView(R.id.login_getcode_tv)
    TextView tvGetCode;
    @BindView(R.id.login_confirm_img)
    TextView imgLogin;
    @BindView(R.id.login_protocol_tv)
    TextView tvLoginProtocol;
    @BindView(R.id.wechat_login_img)
    ImageView imgWechatLogin;
    /**
     * Both cached lengths start at 0, so nothing is enabled until both fields have been typed
     * into.
     */
    private int phoneLength;
    private int codeLength;

    /**
     * Stays null until a code send succeeds. It is released and nulled again in finish or
     * onDestroy.
     */
    private TextCountdown countDownTimer;

    @Override
    public void registerNetworkReceiver() {
        // Without this registration, onEventMainThread would never receive the LoginEvent. It is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // The watchers only run on text changes, so login must start disabled here.
        imgLogin.setEnabled(false);
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This value is taken from the old text and is overwritten in onTextChanged before
                // updateButtonState reads it.
                phoneLength = s.toString().trim().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only leading and trailing spaces are trimmed, so " 13800000000 " counts as 11
                // characters and enables the buttons.
                phoneLength = s.toString().trim().length();
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editVerifiCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                codeLength = s.toString().trim().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With an 11-character phone, a code of "123" keeps login disabled, while "1234"
                // enables it.
                codeLength = s.toString().trim().length();
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvGetCode.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The countdown starts only after the server reports success, so after a failed
                // request the button stays usable for another try.
                sendVerifyCode();
            }
        });

        imgLogin.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Login reads the raw field text, so the untrimmed values are what get sent.
                login();
            }
        });

        imgWechatLogin.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // WeChat login skips the phone and code length checks entirely and receives only
                // from.
                LoginHelper.loginWithWeChat(LoginActivity.this, from);
            }
        });
    }


    /**
     * Login is enabled only with exactly 11 phone characters and a code of at least 4. The
     * get-code button is re-enabled only while its label shows an idle text, the first one or the
     * one a finished countdown leaves, so a running countdown is never cut short by typing.
     */
    private void updateButtonState() {
        if (phoneLength == PHONE_LENGTH && codeLength >= 4) {
            imgLogin.setEnabled(true);
        } else {
            imgLogin.setEnabled(false);
        }
        if (phoneLength == PHONE_LENGTH) {
            String label = tvGetCode.getText().toString();
            if (label.equals(AppContext.getAppContext().getString(R.string.get_verifi_code))
                    || label.equals(AppContext.getAppContext().getString(R.string.get_verifi_code_again))) {
                tvGetCode.setEnabled(true);
            }
        } else {
            // Moving away from 11 characters disables get-code whatever its label shows, including
            // during a running countdown.
            tvGetCode.setEnabled(false);
        }
    }

    @Override
    public void initListener() {
        // The base setup runs before the title and back icon are applied on top of it.
        super.initListener();
        setPageTitle(R.string.login_title);

        setBackIcon(R.drawable.login_title_back_bg);
    }


    private void startCountDown() {
        // tvGetCode is nulled when the view bindings are cleared, and this runs from an
        // asynchronous reply, so a late reply does nothing.
        if (tvGetCode != null) {
            // Disabling first stops a second tap while the countdown runs. The
            // get_verifi_code_again text passed to the countdown is one of the idle labels
            // updateButtonState accepts.
            tvGetCode.setEnabled(false);
            countDownTimer = new TextCountdown(AppContext.getContext(), tvGetCode, 61, getString(R.string.get_verifi_code_again), -1, -1, true);
            countDownTimer.start();
        }
    }

    //登录
    private void login() {
        // The button stays disabled until a LoginEvent arrives. If the manager is missing, only a
        // toast appears, and the button returns only when the next edit runs updateButtonState.
        imgLogin.setEnabled(false);
        // The cast assumes the application object is an FHContext. The manager is looked up under
        // the key "login".
        ILoginManager loginManager = (ILoginManager) ((FHContext) AppContext.getInstance().getApplication()).getFHSystemService("login");
        if(loginManager!=null){
            loginManager.logInWithPhone(editPhone.getText().toString(),editVerifiCode.getText().toString(),from);
        }else{
            ToastUtils.showSuccessToast("fail");
        }

    }

    //发送验证码
    private void sendVerifyCode() {
        // The phone text is sent untrimmed. Only the success path starts the countdown.
        LoginApi.sendCode(editPhone.getText().toString(), new DataCallback() {
            @Override
            public void onResult(Object o) {
                LogUtils.logInfoWithTag(TAG, "sendVerfiCode onSuccess");
                startCountDown();

            }

            @Override
            public void onStatus(int statusCode, String msg) {
                // A failure is only logged, so the label keeps its idle text and get-code stays
                // enabled.
                LogUtils.logInfoWithTag(TAG, "sendVerfiCode onFail");
            }
        });
    }


    //登录结果回调
    public void onEventMainThread(LoginEvent loginEvent) {
        // A null event is handled the same as a failed login.
        if (loginEvent != null && loginEvent.ismLoginSuccessed()) {
            // Only when from is 6 does the caller receive RESULT_OK. Other origins finish with the
            // default result.
            if (from == 6) {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            if (imgLogin != null) {
                imgLogin.setEnabled(true);
            }
        }
    }

    @Override
    public void finish() {
        // Releasing here stops the countdown from updating the label after the screen closes.
        // Nulling the field turns the same block in onDestroy into a no-op.
        if (countDownTimer != null) {
            countDownTimer.release();
            countDownTimer = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.release();
            countDownTimer = null;
        }
        // Unregistering ends LoginEvent delivery to this destroyed instance.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.login_protocol_tv)
    public void onViewClicked() {
        H5ContainerActivity.appendDebugLog(H5ContainerActivity.USER_AGREEMENT_URL);
    }

}
