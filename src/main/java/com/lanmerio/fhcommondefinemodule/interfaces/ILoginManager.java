/*
 * Declares login state and actions for the current user: id, token, avatar, nickname, login flag
 * and MemberInfoModel, plus auto-login, logInWithWeChat with a register source, phone-and-code
 * login with a category, clearing and logging out.
 */
package com.lanmerio.fhcommondefinemodule.interfaces;

import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;

public interface ILoginManager  extends IYPBaseManager {
    String getUserId();

    String getUserToken();

    String getUserAvatar();

    String getNickname();

    boolean getIsLogin();

    MemberInfoModel getUserModel();

    void setUserModel(MemberInfoModel userModel);

    void clearUser();

    void test();

    boolean tryAutoLogin();

    int logInWithWeChat(int registerSource);

    boolean logInWithPhone(String phone, String code,int category);

    void logOut();
}
