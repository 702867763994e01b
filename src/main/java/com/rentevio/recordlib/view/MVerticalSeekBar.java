/*
 * Draws a vertical slider: a rounded track in the middle third of the width and a circular thumb
 * whose vertical position follows progress from 0 at the top to maxProgress at the bottom. The
 * thumb is clamped so it always stays fully inside the view. The view height is read once in a
 * posted runnable after layout; until then the thumb sits at the top.
 */
package com.rentevio.recordlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class MVerticalSeekBar extends View {

    private int bgColor;
    private int selectedColor;
    private int thumbColor;

    private Paint paint;
    private RectF rect;

    private final int MIN_PROGRESS = 0;
    private final int PROGRESS_STEP = 1;

    /**
     * Progress in the range 0 to maxProgress; 0 puts the thumb at the top.
     */
    private int progress = 50;
    /**
     * Height captured after layout; 0 means not yet measured.
     */
    private int viewHeight;
    private int maxProgress = 100;
    private boolean showRadiusPadding;

    private float touchStartX;
    private float touchStartY;

    public MVerticalSeekBar(Context context) {
        super(context);
        init();
    }

    public MVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bgColor = Color.parseColor("#FFFFFF");
        selectedColor = Color.parseColor("#FFFFFF");
        thumbColor = Color.parseColor("#FFFFFF"); // 默认滑块颜色

        paint = new Paint();
        paint.setColor(bgColor);
        paint.setAntiAlias(true);
        rect = new RectF();

        // Posted so it runs after the first layout, when getHeight() returns the real height.
        post(new Runnable() {
            @Override
            public void run() {
                viewHeight = getHeight();
                invalidate();
            }
        });
    }

    public void setSeekbarBgColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    public void setSeekbarSelectedColor(int color) {
        this.selectedColor = color;
    }

    public void setCurrentProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getCurrentProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景区域
        canvas.drawColor(Color.TRANSPARENT);
        // The track spans the middle third horizontally and the full height, with 20 px corner
        // radii.
        rect.set(getWidth() / 3, 0, getWidth() * 2 / 3, getHeight());
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, 20, 20, paint);

        // 绘制滑块
        drawThumb(canvas);
    }

    private void drawThumb(Canvas canvas) {
        int radius = getRadius();
        float cy = computeThumbY(radius);
        paint.setColor(thumbColor);
        canvas.drawCircle(getWidth() / 2, cy, radius, paint);
    }

    private int getRadius() {
        // Half the width, so the thumb's diameter equals the view width, wider than the track.
        int radius = getWidth() / 2;
        if (showRadiusPadding) {
            radius += dpToPx(2, getContext());
        }
        return radius;
    }

    private float computeThumbY(int radius) {
        float thumbCY;
        if (viewHeight == 0) {
            thumbCY = radius;
        } else {
            // Integer arithmetic: progress 50 on a 300 px view with max 100 gives 150; with a 40
            // px wide view (radius 20), progress 2 gives 6, which is clamped up to 20.
            thumbCY = progress * viewHeight / maxProgress;
            if (thumbCY < radius) {
                thumbCY = radius;
            } else if (thumbCY > (viewHeight - radius)) {
                thumbCY = viewHeight - radius;
            }
        }
        return thumbCY;
    }

    /**
     * Converts density-independent pixels to pixels, truncating any fraction.
     */
    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
