/*
 * Volume keys on this screen change the music stream in tenths of its maximum instead of the
 * system handling, and each change posts a ChangeVolumeEvent with the new and maximum volume on
 * the default EventBus. The AudioManager is looked up lazily by onMenuChanged on the first key
 * press, and attachBaseContext routes any AUDIO_SERVICE lookup through the application context.
 */
package com.lanmerio.yipai.fhcommonui.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhcommondefinemodule.event.video.ChangeVolumeEvent;

import de.greenrobot.event.EventBus;

/**
 *  监听音量键类
 */
public class VolumeKeyActivity extends BaseActivity{

    @Override
    public int getLayoutId() {
        return 0;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // refreshData lowers the volume. The volume keys are consumed here and not passed to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            refreshData();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            increaseVolume();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 增加音量
     */
    private void increaseVolume() {
        // Any exception from the lookup or the volume calls is swallowed, yet onKeyDown still
        // reports the key as consumed.
        try {
            if(audioManager == null) {
                onMenuChanged();
            }
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            //分十份依次加
            int step = maxVolume / 10;

            // Example with a maximum of 30: step is 3, so 29 becomes 32 and is clamped to 30; at
            // the maximum the volume stays the same but is still set and posted.
            if (currentVolume < maxVolume) {
                currentVolume = currentVolume + step;
                if (currentVolume > maxVolume) {
                    currentVolume = maxVolume;
                }
            }

            // Flag 0 sets the volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            //发送变化通知
            EventBus.getDefault().post(new ChangeVolumeEvent(currentVolume, maxVolume, true));
        } catch (Exception e) {

        }
    }



    /**
     * 降低音量
     */
    private void refreshData() {

        try {
            if(audioManager == null) {
                onMenuChanged();
            }
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            //分十份依次减
            int step = maxVolume / 10;

            // Example with a maximum of 30: step is 3, so 2 becomes -1 and is clamped to 0; at 0
            // the value stays 0 but is still set and posted.
            if (currentVolume > 0) {
                currentVolume = currentVolume - step;
                if (currentVolume < 0) {
                    currentVolume = 0;
                }
            }

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            //发送变化通知
            EventBus.getDefault().post(new ChangeVolumeEvent(currentVolume, maxVolume, true));
        } catch (Exception e) {

        }
    }
    private AudioManager audioManager;
    private int maxVolume, initialVolume;
    /**
     * Fills audioManager on first use and records the stream's maximum and current volume at that
     * moment.
     */
    private void onMenuChanged() {
        audioManager = (AudioManager) AppContext.getAppHost().getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(audioManager != null) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ContextWrapper(newBase){
            @Override
            public Object getSystemService(String name) {
                if(Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }
}
