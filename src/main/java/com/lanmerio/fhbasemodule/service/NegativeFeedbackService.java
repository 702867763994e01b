/*
 * Background handler that reads the video_id and author_id extras, packs them into a JSON object
 * and logs it. IntentService runs onHandleIntent on a worker thread, one intent at a time.
 */
package com.lanmerio.fhbasemodule.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.lanmerio.fhbasemodule.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NegativeFeedbackService extends IntentService {

    public NegativeFeedbackService(String name) {
        super(name);
    }
    /**
     * The system uses this no-argument constructor to create a service declared in the manifest.
     */
    public NegativeFeedbackService() {
        super("NegativeFeedbackService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String videoId = intent.getStringExtra("video_id");
        String authorId = intent.getStringExtra("author_id");

        LogUtils.logErrorWithTag("yc_","videoId:"+videoId+" authorId:"+authorId);
        JSONObject obj = new JSONObject();
        try {
            // A missing extra comes back as null, and JSONObject.put with a null value removes the
            // key, so that key is left out of the logged JSON.
            obj.put("video_id", videoId);
            obj.put("author_id", authorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logErrorWithTag("yc_","str:"+obj.toString());
    }
}
