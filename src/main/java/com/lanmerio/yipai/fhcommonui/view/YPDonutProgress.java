/*
 * Draws a progress ring as a dark grey full circle with a white arc over it, sized from the view
 * each time it draws. setMax and setProgress only store a value and request a redraw.
 */
package com.lanmerio.yipai.fhcommonui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to max.
 */
public class YPDonutProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private float progress;

    public YPDonutProgress(Context context) {
        this(context, null);
    }

    public YPDonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is a tenth of the shorter side thick, and the oval is inset by half of that so
        // the stroke stays in view: a 100 px square gives a 10 px ring on the oval from 5 to 95.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // Progress above max is capped at a full circle, and a max of zero or less draws no arc
        // rather than dividing by it; 25 of 100 sweeps 90 degrees clockwise from the top.
        canvas.drawArc(oval, -90, max > 0 ? 360 * Math.min(progress, max) / max : 0, false, paint);
    }
}
