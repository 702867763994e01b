/*
 * Holds the member's id, names, avatar, signature, phone, an is_show flag and the session token,
 * and carries them between Android components as a Parcelable. Only the token has a setter, so
 * after parsing it is the one field that can be replaced.
 */
package com.lanmerio.fhcommondefinemodule.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in member as the server sends it, with the token of the session.
 */
public class MemberInfoModel implements Parcelable {
    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<MemberInfoModel> CREATOR = new Creator<MemberInfoModel>() {
        @Override
        public MemberInfoModel createFromParcel(Parcel in) {
            return new MemberInfoModel(in);
        }

        @Override
        public MemberInfoModel[] newArray(int size) {
            return new MemberInfoModel[size];
        }
    };

    private String member_id;
    private String nickname;
    private String avatar;
    private String token;
    private String signature;
    private int is_show;
    private String wx_nickname;
    private String telephone;

    public MemberInfoModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field means changing
     * both methods together, or every later field is read into the wrong one.
     */
    protected MemberInfoModel(Parcel in) {
        member_id = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        token = in.readString();
        signature = in.readString();
        is_show = in.readInt();
        wx_nickname = in.readString();
        telephone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(member_id);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(token);
        dest.writeString(signature);
        dest.writeInt(is_show);
        dest.writeString(wx_nickname);
        dest.writeString(telephone);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSignature() {
        return signature;
    }

    public String getWx_nickname() {
        return wx_nickname;
    }

    public String getTelephone() {
        return telephone;
    }
}
