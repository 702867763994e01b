package com.lanmerio.fhbasemodule.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Drawables beside a TextView's text.
 */
public class DrawableUtils {
    /**
     * Puts the drawable left of the text, paddingDp from it.
     */
    public static void setCompoundDrawable(TextView textView, int drawableId, int paddingDp) {
        Drawable drawable = textView.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(DeviceHelper.dp2px(textView.getContext(), paddingDp));
    }
}
