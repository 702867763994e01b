/*
 * Reports a login attempt: the member info, a success flag, a request id and whether WeChat was
 * used, all fixed in the constructor and read through getters.
 */
package com.lanmerio.fhcommondefinemodule.event;

import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;

/**
 * 注释：登录事件
 */

public class LoginEvent {
    private MemberInfoModel mUser;
    private boolean mLoginSuccessed = false;
    /**
     * The field defaults of 0 and false are always replaced by the constructor; the request id is
     * passed through unchanged.
     */
    private int mReqId = 0;
    private boolean mIsWeChatLogin = false;
    public LoginEvent(MemberInfoModel member, boolean successed, int reqId, boolean isWeChatLogin) {
        this.mUser = member;
        this.mLoginSuccessed = successed;
        this.mReqId = reqId;
        this.mIsWeChatLogin = isWeChatLogin;
    }

    public MemberInfoModel getmUser() {
        return mUser;
    }

    public boolean ismLoginSuccessed() {
        return mLoginSuccessed;
    }

    public int getmReqId() {
        return mReqId;
    }

    public boolean ismIsWeChatLogin() {
        return mIsWeChatLogin;
    }
}
