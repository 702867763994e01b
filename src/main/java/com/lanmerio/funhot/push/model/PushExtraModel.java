/*
 * Carries a push's target through Android's Parcel mechanism so it can ride on a route or Intent
 * extra. The parcel constructor must read the fields in exactly the order writeToParcel writes
 * them: url, pushTaskId, pushChannel, then the inAppShow byte.
 */
package com.lanmerio.funhot.push.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a push opens: the target url, the push task it belongs to, the channel it came through and
 * whether it was shown inside the app.
 */
public class PushExtraModel implements Parcelable {
    /**
     * Required by Parcelable; rebuilds an instance through the protected parcel constructor.
     */
    public static final Creator<PushExtraModel> CREATOR = new Creator<PushExtraModel>() {
        @Override
        public PushExtraModel createFromParcel(Parcel in) {
            return new PushExtraModel(in);
        }

        @Override
        public PushExtraModel[] newArray(int size) {
            return new PushExtraModel[size];
        }
    };
    private String url;
    private String pushTaskId;
    private String pushChannel;
    private boolean inAppShow;

    public PushExtraModel() {
    }

    protected PushExtraModel(Parcel in) {
        url = in.readString();
        pushTaskId = in.readString();
        pushChannel = in.readString();
        // Written as 1 or 0; any nonzero byte reads back as true.
        inAppShow = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(pushTaskId);
        dest.writeString(pushChannel);
        // Parcel has no plain boolean write here, so the flag travels as one byte.
        dest.writeByte((byte) (inAppShow ? 1 : 0));
    }

    public String getUrl() {
        return url;
    }

    public String getPushTaskId() {
        return pushTaskId;
    }

    public String getPushChannel() {
        return pushChannel;
    }

    public void setPushChannel(String pushChannel) {
        this.pushChannel = pushChannel;
    }

    public boolean isInAppShow() {
        return inAppShow;
    }

    public void setInAppShow(boolean inAppShow) {
        this.inAppShow = inAppShow;
    }
}
