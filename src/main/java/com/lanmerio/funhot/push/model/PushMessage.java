package com.lanmerio.funhot.push.model;

import android.text.TextUtils;

/**
 * A push message as the vendors deliver it: its id, the text the notification shows and the
 * extra that says what it opens.
 */
public class PushMessage {
    private String id;
    private String title;
    private String desc;
    private PushExtraModel extra;

    /**
     * The app's own messages carry an id (the de-duplication key) and a text to show.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(desc);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public PushExtraModel getExtra() {
        return extra;
    }
}
