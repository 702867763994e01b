/*
 * Runs a once-per-second countdown on a TextView. start posts tickTask, which lowers
 * remainingSeconds, disables the view, shows the seconds left and reposts itself until the count
 * reaches zero and it calls cancel. cancel restores the enabled state and idle text, and also the
 * idle background and saved layout width when an idle background was given. cancelSilently only
 * stops ticking and re-enables the view. The Handler is built with the constructing thread's
 * looper, so ticks run on that thread.
 */
package com.lanmerio.fhcommondefinemodule.helpers;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.funhot.commonuimodule.R;

public class TextCountdown {
    private Context context;
    private TextView textView;
    private int totalSeconds;
    private int remainingSeconds;
    private String idleText;
    /**
     * -1 means "leave the background alone"; the same holds for countdownBackground.
     */
    private int idleBackground = -1;
    private int countdownBackground = -1;
    private Handler handler = new Handler();
    private boolean withSuffix;
    private int originalWidth;

    public TextCountdown(Context context, TextView textView, int totalSeconds, String idleText, int idleBackground, int countdownBackground, boolean withSuffix) {

        // When the arguments are invalid, no fields are set. A later start still posts tickTask,
        // which on its first run sees a null textView and falls into cancel.
        if (null == textView || null == context || TextUtils.isEmpty(idleText)) {
            return;
        }
        this.context = context;
        this.textView = textView;
        this.totalSeconds = totalSeconds;
        this.remainingSeconds = this.totalSeconds;
        this.idleText = idleText;
        this.idleBackground = idleBackground;
        this.countdownBackground = countdownBackground;
        if(this.textView != null){
            // The layout width is captured here and restored by cancel, since the measured width
            // is 0 before layout.
            ViewGroup.LayoutParams layoutParams = this.textView.getLayoutParams();
            this.originalWidth = layoutParams != null ? layoutParams.width : this.textView.getWidth();
        }

        this.withSuffix = withSuffix;

    }

    public void start() {
        // The first decrement happens one second after start. With totalSeconds 60, the label
        // first shows 59.
        handler.postDelayed(tickTask, 1000);
    }

    public void cancel() {
        LogUtils.logErrorWithTag("TextTimerUtil", "cancel");
        // The count is reset so that the next start counts down from totalSeconds again.
        remainingSeconds = totalSeconds;
        if (handler != null) {
            handler.removeCallbacks(tickTask);
        }
        if (textView != null) {
            textView.setEnabled(true);
            if(this.idleBackground != -1){
                this.textView.setBackgroundResource(this.idleBackground);
                ViewGroup.LayoutParams layoutParams = this.textView.getLayoutParams();
                layoutParams.width = this.originalWidth;
                // The height is fixed at the current measured height, which undoes the square size
                // the countdown set.
                layoutParams.height = this.textView.getHeight();
                this.textView.setLayoutParams(layoutParams);
            }
            textView.setText(idleText);
        }
    }

    public void cancelSilently() {
        LogUtils.logErrorWithTag("TextTimerUtil", "cancelForBoot");
        remainingSeconds = totalSeconds;
        handler.removeCallbacks(tickTask);
        if (textView != null) {
            textView.setEnabled(true);
        }
    }

    public void release() {
        this.context = null;
        // context is cleared first; cancel does not read context, and it removes any pending tick,
        // so no tick runs afterwards to use it.
        cancel();
    }

    Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // With 2 seconds left, the run shows 1 and reposts; the next run drops to 0 and calls
            // cancel. So the label never shows 0.
            --remainingSeconds;
            if (remainingSeconds > 0 && textView != null) {
                textView.setEnabled(false);
                if(countdownBackground != -1) {
                    textView.setBackgroundResource(countdownBackground);
                    ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                    // Width is set equal to the height, which makes the view square while the
                    // countdown background is shown.
                    layoutParams.width = textView.getHeight();
                    layoutParams.height = textView.getHeight();
                    textView.setLayoutParams(layoutParams);
                }
                // remainingSeconds fills the format argument of the chosen string resource;
                // withSuffix picks the version with a suffix.
                textView.setText(context.getString(withSuffix ? R.string.seconds_with_suffix : R.string.seconds, remainingSeconds));
                handler.postDelayed(tickTask, 1000);
            } else {
                cancel();
            }
        }
    };


}
