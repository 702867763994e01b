/*
 * Converts dp and sp to pixels with the app context's display metrics, and tests whether a screen
 * is narrower than about half its height.
 */
package com.lanmerio.fhbasemodule.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ScreenUtils {

    public static int dpToPx(int dp) {
        // The cast truncates: 10 dp at density 2.75 gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                AppContext.getInstance().getContext().getResources().getDisplayMetrics());
    }

    public static float spToPx(float spValue) {
        final float fontScale = AppContext.getInstance().getContext().getResources().getDisplayMetrics().scaledDensity;
        return (spValue * fontScale);
    }

    public static boolean isNarrowAspect(int width, int height) {
        // For example, 1080x2160 gives 1080 < 1082.16, which is true; 1080x2150 gives 1080 <
        // 1077.15, which is false.
        return (1.0 * width) < (0.501 * height);
    }

    /**
     * 判断屏幕宽度是否小于高度的一半（按真实屏幕尺寸计算）
     * 非Activity的context直接返回false
     */
    public static boolean isNarrowScreen(Context context) {
        if (context == null || !(context instanceof Activity)) {
            return false;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return isNarrowAspect(metrics.widthPixels, metrics.heightPixels);
    }
}
