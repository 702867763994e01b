/*
 * Draws the image clipped to a rounded rectangle whose corner radius follows the view's size, then
 * strokes an optional border over it. The setters only update the border paint or width and
 * request a redraw; onDraw rebuilds the clip path and bounds on every pass, so a size change needs
 * no extra handling.
 */
package com.lanmerio.yipai.fhcommonui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners and an optional border around them.
 */
public class RoundedImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private int borderWidth;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is an eighth of the shorter side, so a 200 by 120 view gets 15 px corners.
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // The clip is saved and restored around the image only, so the border below is drawn
        // unclipped.
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // A stroke is centred on its path, so moving each edge in by half the width keeps a 4
            // px border wholly inside the view.
            bounds.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawRoundRect(bounds, radius, radius, borderPaint);
        }
    }
}
