/*
 * Drives TextCountdown on Robolectric's main looper, one virtual second at a time, and reads the
 * TextView it writes after each tick. While counting, the view shows the remaining seconds and is
 * disabled. At zero or on cancel it shows the idle text again. The last constructor flag picks a
 * longer text after the number.
 */
package com.lanmerio.fhcommondefinemodule.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TextCountdownTest {

    @Test
    public void countsDownOncePerSecondThenRestoresIdleText() {
        Context context = RuntimeEnvironment.getApplication();
        TextView view = new TextView(context);
        // A count of 3 shows 2 after the first second and 1 after the second; the third second
        // reaches 0, which restores the idle text and the enabled state.
        TextCountdown countdown = new TextCountdown(context, view, 3, "获取验证码", -1, -1, false);

        countdown.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2秒", view.getText().toString());
        assertFalse(view.isEnabled());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1秒", view.getText().toString());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("获取验证码", view.getText().toString());
        assertTrue(view.isEnabled());
    }

    @Test
    public void cancelStopsTheTicksAndResetsTheCount() {
        Context context = RuntimeEnvironment.getApplication();
        TextView view = new TextView(context);
        // With the last flag true, the number is followed by a longer suffix; 61 minus two ticks
        // leaves 59.
        TextCountdown countdown = new TextCountdown(context, view, 61, "获取验证码", -1, -1, true);

        countdown.start();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("59秒后重新获取", view.getText().toString());

        countdown.cancel();
        // Cancelling removes the pending ticks, so five more idle seconds leave the restored idle
        // text in place.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("获取验证码", view.getText().toString());

        // A fresh start counts from the full 61 again, not from where the cancel stopped, so one
        // second later the view shows 60.
        countdown.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("60秒后重新获取", view.getText().toString());
    }
}
