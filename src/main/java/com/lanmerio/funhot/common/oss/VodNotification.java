/*
 * Holds the notification object that OssManager turns into JSON for video uploads: one Vod entry
 * wrapping a UserData string, with capitalised field names matching the sample keys.
 */
package com.lanmerio.funhot.common.oss;

import java.io.Serializable;

public class VodNotification implements Serializable {

//    {“Vod”:{“UserData”:”UserDataExample”}}
    private VodInfo Vod;

    public VodInfo getVod() {
        return Vod;
    }

    public void setVod(VodInfo vod) {
        Vod = vod;
    }

    public static class VodInfo implements Serializable {

        private String UserData;

        public String getUserData() {
            return UserData;
        }

        public void setUserData(String userData) {
            UserData = userData;
        }
    }

}
