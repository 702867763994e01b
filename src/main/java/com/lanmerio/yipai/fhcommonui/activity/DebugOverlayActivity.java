/*
 * Activity layer for a debug log overlay: when log debugging is on, onCreate subscribes to the
 * RxBus "rxbug_log" topic, and each string posted there is appended with a time stamp to a
 * translucent full-screen TextView on the main thread. The overlay is created lazily and shown or
 * hidden from onKeyUp on a volume key in debug builds, and onDestroy unregisters the subscription.
 */
package com.lanmerio.yipai.fhcommonui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.FlowableProcessor;

import com.lanmerio.rxbus.RxBus;
import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.funhot.commondefinemodule.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *  调试独类
 */
public class DebugOverlayActivity extends AppCompatActivity {

    /**
     * The overlay toggles on a volume key up only while this equals 2; in this class it is only
     * compared and reset to 0, and a subclass can set it.
     */
    protected int volumePressCount;
    FlowableProcessor<String> logSubject;
    private int maxLogHeight;
    /**
     * SimpleDateFormat is not thread-safe, and this shared instance is used only from
     * appendDebugLog, which the subscription runs on the main thread.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.isLogDebug()) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Integer division comes first: a 1920-pixel screen gives 1920 / 4 = 480, times 3 =
            // 1440, so the log starts scrolling once it passes three quarters of the height.
            maxLogHeight = dm.heightPixels / 4 * 3;

            onLoginSuccess();
        }
    }

    /**
     * 不调用 super，不保存实例状态
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In debug builds a volume key up toggles the overlay when the count is 2; a key up with
        // repeat count 0 then resets the count and is consumed, while repeated ones fall through
        // to super.
        if (AppConfig.isDebug() && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (volumePressCount == 2) {
                toggleDebugView();
            }

            if (event.getRepeatCount() == 0) {
                volumePressCount = 0;
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * The view is created once with id debug_view and added hidden, so the branch below shows it
     * on the very first toggle.
     */
    private synchronized void toggleDebugView() {
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        TextView debugView = (TextView) rootView.findViewById(R.id.debug_view);
        if (debugView == null) {
            debugView = new TextView(this.getApplicationContext());
            debugView.setWidth(LayoutParams.MATCH_PARENT);
            debugView.setHeight(LayoutParams.MATCH_PARENT);
            debugView.setTextColor(Color.WHITE);
            debugView.setBackgroundColor(0xB3000000);
            debugView.setTextSize(15);
            debugView.setPadding(20, 20, 20, 20);
            debugView.setId(R.id.debug_view);
            rootView.addView(debugView);
            debugView.setVisibility(View.GONE);
        }

        if (debugView.getVisibility() == View.GONE) {
            debugView.setVisibility(View.VISIBLE);
            debugView.setText("\n\n同时按下音量加减键，关闭调试信息");
            debugView.append("\n");
            debugView.append("\n");
        } else {
            debugView.setVisibility(View.GONE);
        }
    }

    private void appendDebugLog(String logLines) {
        // Messages are dropped when not in debug mode or before the overlay has ever been created.
        if (!AppConfig.isDebug() || findViewById(R.id.debug_view) == null) {
            return;
        }

        TextView debugView = (TextView) findViewById(R.id.debug_view);
        debugView.append("\n");
        debugView.append(timeFormat.format(new Date()).toString() + " -> ");
        debugView.append(logLines);
        // With 40-pixel lines and a 1440 limit, the 37th line gives 1480 > 1440, so each further
        // append scrolls by one line.
        int totalHeight = debugView.getLineHeight() * debugView.getLineCount();
        if (totalHeight > maxLogHeight)
            debugView.scrollBy(0, debugView.getLineHeight());
    }


    /* RXBug Log */
    private void onLoginSuccess() {
        // The buffer holds messages while the main thread lags, and observeOn moves delivery onto
        // the main thread because appendDebugLog changes views.
        logSubject = RxBus.getInstance().register("rxbug_log", String.class);
        logSubject.onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            appendDebugLog(s);
        });
    }

    /* RXBug Log */
    @Override
    protected void onDestroy() {
        // The same processor is unregistered from the topic before super.onDestroy.
        if (logSubject != null) {
            RxBus.getInstance().unregister("rxbug_log", logSubject);
        }
        super.onDestroy();
    }
}
