/*
 * Carries only avatar, nickname and signature, with no getters; toString prints all three, each in
 * quotes.
 */
package com.lanmerio.fhcommondefinemodule.model;

/**
 * The member's profile as member/modify_info saved it.
 */
public class UpdatedPersonalInfoModel {
    private String avatar;
    private String nickname;
    private String signature;

    @Override
    public String toString() {
        return "UpdatedPersonalInfoModel{avatar='" + avatar + "', nickname='" + nickname + "', signature='" + signature + "'}";
    }
}
