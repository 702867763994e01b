/*
 * Custom View that holds a long range and a clamped position; each setter stores its value and
 * invalidates, and onDraw fills the track, then the played part as a fraction of the width.
 */
package com.lanmerio.fhbasemodule.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin progress line: the part from the range's start to the position is drawn over the track.
 */
public class TimeProgress extends View {
    private long min = 0L;
    private long max = 100L;
    private long position = 0L;
    private final Paint paint = new Paint();

    public TimeProgress(Context context) {
        this(context, null);
    }

    public TimeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(long min, long max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    public void setPosition(long position) {
        // Clamped into [min, max]; setRange doesn't re-clamp, so set the range first.
        this.position = Math.max(min, Math.min(max, position));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0x66FFFFFF);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (max > min) {
            paint.setColor(0xFFFF2D55);
            // With min 0, max 200, position 50 and width 400, the bar is 400 * 50 / 200 = 100 px;
            // an empty range (max <= min) draws only the track and never divides by zero.
            canvas.drawRect(0, 0, getWidth() * (position - min) / (float) (max - min), getHeight(), paint);
        }
    }
}
