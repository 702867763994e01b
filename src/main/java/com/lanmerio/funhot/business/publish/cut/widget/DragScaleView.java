/*
 * Draws a white rounded frame with left and right marker images, and lets the user resize it
 * horizontally by dragging either edge, which moves the view's own layout bounds. The touch
 * handling runs in dispatchTouchEvent. A down event saves the current bounds and the raw touch
 * point, and hitTest picks the left handle, the right handle or the middle. Each move applies the
 * raw x delta through resizeLeft or resizeRight, which clamp the edge; the view is then laid out
 * again and the new left and right go to the listener.
 */
package com.lanmerio.funhot.business.publish.cut.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.ScreenUtils;
import com.lanmerio.funhot.R;

public class DragScaleView extends View implements View.OnTouchListener {

    /**
     * Values stored in touchMode; 0 means no drag is in progress.
     */
    private static final int LEFT_HANDLE = 22;
    private static final int RIGHT_HANDLE = 24;
    private static final int MIDDLE_REGION = 25;


    protected int screenWidth;
    protected int screenHeight;
    /**
     * Raw screen coordinates of the previous event. Raw values are used because the view moves
     * with each layout, which would shift its local coordinates.
     */
    protected int lastRawX;
    protected int lastRawY;

    /**
     * Working copy of the bounds in parent coordinates. It is set from the current layout on each
     * down event, and the resize methods change it in place.
     */
    private int left, right, top, bottom;
    private int touchMode;
    private Context context;

    private int handleWidth;
    private int handleHeight;
    /**
     * Smallest width in pixels allowed between the edges, after padding on both sides is removed.
     */
    private int minInterval;
    /**
     * leftMargin and rightMargin do two jobs: each is the width of its edge's touch zone in
     * hitTest, and the distance its edge is kept from the side of the screen.
     */
    private int leftMargin;
    private int rightMargin;
    private int strokeWidth;


    private SelectChangeListener changeListener;
    private int padding = 0;
    private RectF rect;

    protected Paint paint  = new Paint();
    public DragScaleView(Context context) {
        super(context);
        setOnTouchListener(this);
        initView(context);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        initView(context);
    }

    public DragScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
        initView(context);
    }

    protected void initView(Context context) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        strokeWidth = DeviceHelper.dp2px(context,5.0F);
        this.context = context;
        this.rect = new RectF();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);


        // The frame follows the view's current size, so it tracks each layout change; the corner
        // radius is 10 dp.
        rect.set(padding,padding,getWidth()-padding,getHeight()-padding);
        canvas.drawRoundRect(rect, ScreenUtils.dpToPx( 10),ScreenUtils.dpToPx( 10),paint);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.cut_video_markleft_img);
        // The left marker sits at the inset top-left corner, while the right marker is aligned to
        // the view's right edge with no padding.
        canvas.drawBitmap(bitmap,padding,padding,paint);
        bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.cut_video_markright_img);
        canvas.drawBitmap(bitmap,getWidth()-bitmap.getWidth(),padding,paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 这里不进行事件的处理
        // 不要在这里处理 ACTION_DOWN，ACTION_DOWN 在 dispatchTouchEvent 已经处理过了。
        return true;
    }

    protected void onTouchAction(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_UP:
                touchMode = 0;

                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX() - lastRawX;
                int moveY = (int) event.getRawY() - lastRawY;
                switch (touchMode) {
                    case LEFT_HANDLE:
                        resizeLeft(moveX);
                        break;
                    case RIGHT_HANDLE:
                        resizeRight(moveX);
                        break;

                }
                if (touchMode != MIDDLE_REGION) {
                    layout(left, top, right, bottom);
                }
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;

        }
    }

    private void resizeRight(int increment) {

        // Clamps in two steps, and the minimum-width step runs last, so it wins. With screenWidth
        // 1080, rightMargin 40 and padding 0, a right of 1100 becomes 1040; with left 100 and
        // minInterval 200, a right of 250 becomes 300.
        right = right + increment;
        if (right > screenWidth + padding - rightMargin) {
            right = screenWidth + padding - rightMargin;
        }
        if (right - left - padding * 2 < minInterval) {

            right = left + padding * 2 + minInterval;
        }

    }

    private void resizeLeft(int increment) {
        // Works like resizeRight: left stays at or above leftMargin minus padding, and the minimum
        // width again wins by pushing left down to right minus minInterval minus twice the
        // padding.
        left = left + increment;
        if (left < -padding + leftMargin) {
            left = -padding + leftMargin;
        }
        if (right - left - padding * 2 < minInterval) {

            left = right - padding * 2 - minInterval;
        }

    }

    // 根据按下位置判断拖动的是左把手、右把手还是中间区域
    protected int hitTest(int downX, int downY) {
        // Only downX, measured from the view's own left edge, decides the zone, and the left check
        // runs first. With width 600 and both margins 40: x 20 is the left handle, x 570 is the
        // right handle (600 - 570 = 30 < 40), and x 300 is the middle.
        int left = getLeft();
        int right = getRight();
        if (downX < leftMargin) {
            return LEFT_HANDLE;
        } else if (right - left - downX < rightMargin) {
            return RIGHT_HANDLE;
        } else {
            return MIDDLE_REGION;
        }
    }

    public int getCutWidth() {
        return getWidth() - padding * 2;
    }
    public int getCutHeight(){
        return getHeight() - padding * 2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so a down in the middle region does not
        // capture the drag.
        boolean handled = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                left = getLeft();
                right = getRight();
                top = getTop();
                bottom = getBottom();
                lastRawY = (int) ev.getRawY();
                lastRawX = (int) ev.getRawX();
                // Local coordinates are used because the zones are measured from the view's own
                // edges.
                touchMode = hitTest((int) ev.getX(), (int) ev.getY());
                if (touchMode == MIDDLE_REGION) {
                    handled = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getRawX() - lastRawX;
                int moveY = (int) ev.getRawY() - lastRawY;
                switch (touchMode) {
                    case LEFT_HANDLE:
                        resizeLeft(moveX);
                        break;
                    case RIGHT_HANDLE:
                        resizeRight(moveX);
                        break;
                    case MIDDLE_REGION:
                        handled = false;
                        break;
                }
                // Only a handle drag relays the view out and reports the clamped left and right.
                if (touchMode != MIDDLE_REGION) {
                    layout(left, top, right, bottom);
                    if (changeListener != null) {
                        changeListener.onRangeChanged(left, right);
                    }
                }
                lastRawX = (int) ev.getRawX();
                lastRawY = (int) ev.getRawY();

                invalidate();
                break;
            case MotionEvent.ACTION_UP:

                // The mode is cleared, so moves that arrive without a new down leave the bounds
                // unchanged.
                if (changeListener!=null){
                    changeListener.onTouchEnd(ev.getAction());
                }
                touchMode = 0;

                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }


    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }


    public void setOnChangeSelectListener(SelectChangeListener changeListener) {
        this.changeListener = changeListener;
    }


    /**
     * onRangeChanged fires on each move of a handle; onTouchEnd fires once for each up event, with
     * the up action code.
     */
    public interface SelectChangeListener{
        void onRangeChanged(int left,int right);
        void onTouchEnd(int action);
    }
}
