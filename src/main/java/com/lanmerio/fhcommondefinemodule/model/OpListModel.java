/*
 * Wraps a list of PopItem entries returned by getList, and declares itself Parcelable with a
 * CREATOR that builds instances through the protected Parcel constructor.
 */
package com.lanmerio.fhcommondefinemodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OpListModel implements Parcelable {
    public static final Creator<OpListModel> CREATOR = new Creator<OpListModel>() {
        @Override
        public OpListModel createFromParcel(Parcel in) {
            return new OpListModel(in);
        }

        @Override
        public OpListModel[] newArray(int size) {
            return new OpListModel[size];
        }
    };
    private List<PopItem> list;

    protected OpListModel(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Returns the stored list reference directly, so callers see and can change the same list.
     */
    public List<PopItem> getList() {
        return list;
    }
}
