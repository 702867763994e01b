package com.lanmerio.fhcommondefinemodule.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.UserPrefs;
import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberInfoStoreTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void savedMemberIsReadBackWithItsTokenAndId() {
        MemberInfoModel member = new MemberInfoModel();
        member.setMember_id("42");
        member.setToken("tk-1");
        member.setNickname("小明");
        MemberInfoStore.saveMemberInfo(member);

        MemberInfoModel loaded = MemberInfoStore.loadMemberInfo();
        assertEquals("42", loaded.getMember_id());
        assertEquals("小明", loaded.getNickname());
        assertEquals("tk-1", UserPrefs.getToken(AppContext.getContext()));
        assertEquals("42", UserPrefs.getMemberId(AppContext.getContext()));
    }

    @Test
    public void savingNullClearsTokenAndMember() {
        MemberInfoModel member = new MemberInfoModel();
        member.setMember_id("7");
        member.setToken("tk");
        MemberInfoStore.saveMemberInfo(member);

        MemberInfoStore.saveMemberInfo(null);

        assertEquals("", UserPrefs.getToken(AppContext.getContext()));
        assertEquals("", UserPrefs.getMemberId(AppContext.getContext()));
        assertNull(MemberInfoStore.loadMemberInfo());
    }
}
