/*
 * Holds message counters and a list of members who liked, filled through Gson @SerializedName keys
 * and passable as a Parcelable. The counters are is_show, system_num, like_num (stored in
 * favorite_num) and comment_num, and the members key fills mLikedMemberList. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.lanmerio.fhcommondefinemodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewMessageModel implements Parcelable {
    public static final Creator<NewMessageModel> CREATOR = new Creator<NewMessageModel>() {
        @Override
        public NewMessageModel createFromParcel(Parcel in) {
            return new NewMessageModel(in);
        }

        @Override
        public NewMessageModel[] newArray(int size) {
            return new NewMessageModel[size];
        }
    };

    @SerializedName("is_show")
    private int is_show;
    @SerializedName("system_num")
    private int system_num;
    /**
     * The key like_num lands in favorite_num; getFavorite_num and setFavorite_num read and write
     * it.
     */
    @SerializedName("like_num")
    private int favorite_num;
    @SerializedName("comment_num")
    private int comment_num;
    /**
     * The members key fills this list; it is parcelled through MemberInfoModel.CREATOR.
     */
    @SerializedName("members")
    private List<MemberInfoModel> mLikedMemberList;

    /**
     * Reads four ints then the typed member list, in the order writeToParcel writes them; changing
     * one side alone misaligns every later value.
     */
    protected NewMessageModel(Parcel in) {
        is_show = in.readInt();
        system_num = in.readInt();
        favorite_num = in.readInt();
        comment_num = in.readInt();
        mLikedMemberList = in.createTypedArrayList(MemberInfoModel.CREATOR);
    }

    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(is_show);
        dest.writeInt(system_num);
        dest.writeInt(favorite_num);
        dest.writeInt(comment_num);
        // writeTypedList writes the count then each MemberInfoModel, read back by
        // createTypedArrayList.
        dest.writeTypedList(mLikedMemberList);
    }

    public int describeContents() {
        return 0;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int getSystem_num() {
        return system_num;
    }

    public void setSystem_num(int system_num) {
        this.system_num = system_num;
    }

    public int getFavorite_num() {
        return favorite_num;
    }

    public void setFavorite_num(int favorite_num) {
        this.favorite_num = favorite_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public List<MemberInfoModel> getLikedMemberList() {
        return mLikedMemberList;
    }

    public void setLikedMemberList(List<MemberInfoModel> likedMemberList) {
        this.mLikedMemberList = likedMemberList;
    }

    /**
     * Prints the four counters; the liked-member list is left out.
     */
    @Override
    public String toString() {
        return "NewMessageModel{" +
                "is_show=" + is_show +
                ", system_num=" + system_num +
                ", favorite_num=" + favorite_num +
                ", comment_num=" + comment_num +
                '}';
    }
}
