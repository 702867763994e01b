/*
 * Saves the logged-in member to UserPrefs as JSON, keeps the token and member ID as separate
 * prefs, and reads the JSON back into a MemberInfoModel.
 */
package com.lanmerio.fhcommondefinemodule.helpers;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.JsonUtils;
import com.lanmerio.fhbasemodule.utils.UserPrefs;
import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;

public class MemberInfoStore {
    public static MemberInfoModel loadMemberInfo() {
        return JsonUtils.fromJson(UserPrefs.getUserModel(AppContext.getContext()), MemberInfoModel.class);
    }

    public static void saveMemberInfo(MemberInfoModel memberInfo) {
        // 单独保存token和member_id
        if (memberInfo != null) {
            UserPrefs.setToken(AppContext.getContext(), memberInfo.getToken());
            UserPrefs.setMemberId(AppContext.getContext(), memberInfo.getMember_id());
        } else {
            UserPrefs.setToken(AppContext.getContext(), "");
            UserPrefs.setMemberId(AppContext.getContext(), "");
        }

        String memberStr = JsonUtils.toJson(memberInfo);
        UserPrefs.setUserModel(AppContext.getContext(), memberStr);
    }

}
