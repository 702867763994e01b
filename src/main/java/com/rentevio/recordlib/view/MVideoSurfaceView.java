/*
 * Camera preview container: a SureTextureView fills the frame and a focus overlay holding the
 * vertical seek bar is layered on top. When touch is enabled, a tap focuses the recorder at that
 * point and moves the overlay there, while a vertical drag of more than 50 px changes the seek bar
 * and sends an ISO value derived from it. After each interaction the overlay is shown fully opaque
 * and then faded out, except during a drag. setSvRecorder must be called first; until then focus
 * and ISO requests are logged and dropped.
 */
package com.rentevio.recordlib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.rentevio.recordlib.R;
import com.brivano.core.SVRecorder;
import com.brivano.core.view.SureTextureView;

/**
 * 自定义视频预览控件
 */
public class MVideoSurfaceView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    private final String TAG = "MVideoSurfaceView";

    private SureTextureView textureView;
    private SVRecorder recorder;

    private View focusView; // 聚焦视图
    private int viewWidth;
    private int viewHeight;
    private int focusWidth; // 聚焦视图宽度
    private int focusHeight; // 聚焦视图高度
    private float touchDownX; // 记录触摸按下时的X坐标
    private float touchDownY; // 记录触摸按下时的Y坐标

    private int autoHideDelay = 2000;

    private ObjectAnimator fadeAnimator;

    /**
     * True from the moment the overlay is shown until its fade animation ends.
     */
    private boolean focusVisible = false; // 聚焦视图是否可见

    private static final long FOCUS_HIDE_DELAY = 1000;

    /**
     * Set during a move and cleared on up; while true, hideFocusAfterDelay shows the overlay
     * without starting a fade.
     */
    private boolean touching; // 是否正在触摸

    private boolean dragging;   // 是否正在拖动滑块

    private MVerticalSeekBar seekBar;   // 垂直滑块控制条
    /**
     * Progress when the finger went down; drags are applied relative to this value, not to each
     * other.
     */
    private int startProgress;  // 起始进度

    /**
     * Defaults to false, so onTouch ignores every event until enabled.
     */
    private boolean touchEnabled; // 是否允许触摸操作

    public MVideoSurfaceView(Context context) {
        this(context, null);
    }

    public MVideoSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MVideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context) {

        textureView = new SureTextureView(context);
        addView(textureView);
        textureView.setOnClickListener(this);
        // Being clickable makes the view consume ACTION_DOWN after onTouch returns false, so the
        // later move and up events still reach onTouch.
        textureView.setClickable(true);
        textureView.setOnTouchListener(this);
        textureView.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        textureView.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;

        focusView = inflate(context, R.layout.view_focuse, null); // 加载聚焦视图布局
        addView(focusView);
        focusView.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
        focusView.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;

        // The inflated overlay layout must contain an MVerticalSeekBar with this id, or the cast
        // or later calls fail.
        seekBar = (MVerticalSeekBar) focusView.findViewById(R.id.vsb_seekbar);
        seekBar.setCurrentProgress(50); // 设置初始进度为50%

        focusView.setVisibility(INVISIBLE);

        // Runs after layout so both sizes are known; the initial centered showFocusAt also sends a
        // focus request, which is only logged if no recorder is set yet.
        focusView.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = getWidth();
                viewHeight = getHeight();
                focusWidth = focusView.getWidth();
                focusHeight = focusView.getHeight();
                showFocusAt(viewWidth / 2, viewHeight / 2); // 初始显示在中心位置
            }
        });
    }

    /**
     * 显示聚焦视图在指定位置
     *
     * @param x 聚焦视图X坐标
     * @param y 聚焦视图Y坐标
     */
    private void showFocusAt(float x, float y) {
        focusAt((int) x, (int) y); // 调用聚焦方法

        FrameLayout.LayoutParams layoutParams = (LayoutParams) focusView.getLayoutParams();
        // Margins centre the overlay on the point: a tap at (540, 960) with a 200x200 overlay
        // gives top 860 and left 440.
        layoutParams.topMargin = (int) (y - focusHeight / 2);
        layoutParams.leftMargin = (int) (x - focusWidth / 2);
        focusView.setLayoutParams(layoutParams);

        hideFocusAfterDelay();
    }

    /**
     * 设置聚焦点
     *
     * @param x 聚焦视图X坐标
     * @param y 聚焦视图Y坐标
     */
    private void focusAt(int x, int y) {
        if (recorder == null) {
            Log.e(TAG, "recorder 是空的呀！");
            return;
        }
        recorder.focus(x, y);
    }

    /**
     * 设置iso值
     *
     * @param iso iso值
     */
    private void setIso(float iso) {
        hideFocusAfterDelay();
        if (recorder == null) {
            Log.e(TAG, "recorder 是空的呀！");
            return;
        }
        recorder.iso(iso);
    }

    /**
     * 设置延迟隐藏聚焦视图
     */
    private void hideFocusAfterDelay() {
        focusVisible = true;
        if (focusView != null) {

            if (fadeAnimator != null) {
                // end() first jumps the alpha to 0 and fires onAnimationEnd, which hides the view;
                // the setAlpha and setVisibility calls below then bring it back.
                fadeAnimator.end();
                fadeAnimator.cancel();
                fadeAnimator = null;
            }
            focusView.setAlpha(1f);
            focusView.setVisibility(VISIBLE);
            // 500 ms fade after a 1000 ms delay; the end listener hides the overlay and clears
            // focusVisible.
            if (!touching) {
                // 创建透明度变化动画
                fadeAnimator = ObjectAnimator.ofFloat(focusView, "alpha", 1f, 0f);
                fadeAnimator.setDuration(500);
                fadeAnimator.setStartDelay(1000);
                fadeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                fadeAnimator.start();
                fadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (focusView != null) {
                            focusView.setVisibility(INVISIBLE); // 隐藏聚焦视图
                        }
                        focusVisible = false;
                    }
                });
            }
        }
    }

    /**
     * 获取SureTextureView实例
     *
     * @return SureTextureView实例
     */
    public SureTextureView getTextureView() {
        return textureView;
    }

    /**
     * 设置录制器实例
     *
     * @param recorder 录制器实例
     */
    public void setSvRecorder(SVRecorder recorder) {
        this.recorder = recorder;
    }

    /**
     * 视图绘制
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!touchEnabled){
            return false;
        }
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录起始点及当前进度
                touchDownX = event.getX();
                touchDownY = event.getY();
                startProgress = seekBar.getCurrentProgress();
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                float touchY = event.getY();
                // dy is measured from the down point and is positive when the finger moves up.
                float dy = touchDownY - touchY;
                System.out.println("MVideoSurfaceView  touchY = " + touchDownY + " event.getY() = " + event.getY() + " ACTION_MOVE : dy" + dy);
                // Movements within 50 px change nothing and let the up event count as a tap.
                if (Math.abs(dy) > 50) { // 拖动距离阈值
                    dragging = true;
                    updateIsoByDrag(-dy); // 注意方向由 touchY 到 touchDownY 的变化决定
                    handled = dragging;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that never passed the drag threshold focuses at the down point, not
                // the up point.
                if (!dragging) {
                    showFocusAt(touchDownX, touchDownY); // 小拖动视为点击，触发聚焦
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touching = false;
                    dragging = false;
                    hideFocusAfterDelay();
                }
                // dragging has already been cleared above, so the up event reports false.
                handled = dragging;
                break;
        }
        return handled;
    }

    private void updateIsoByDrag(float deltaPx) {
        // Example: start 50, finger 150 px up on a 1000 px tall view: deltaPx is −150 and the step
        // is 10 px per unit, so progress becomes 35 (thumb moves up) and the ISO value sent is
        // 0.65.
        float dIso = deltaPx / (viewHeight / 100);
        float newProgress = startProgress + dIso;
        if (newProgress > 100) {
            newProgress = 100;
        }
        if (newProgress < 0) {
            newProgress = 0;
        }
        seekBar.setCurrentProgress((int)newProgress);
        // Inverts progress: 0 maps to 1 and 100 maps to 0.
        float metting = 1 - (newProgress / 100);
        setIso(metting);
        System.out.println("MVideoSurfaceView  dIso = " + newProgress);
    }

    /**
     * 根据触摸坐标计算聚焦区域
     *
     * @param x     触摸点X坐标
     * @param y     触摸点Y坐标
     * @param coeff 系数
     * @return 聚焦区域矩形
     */
    private Rect buildFocusRect(float x, float y, float coeff) {
        // Maps view pixels into a −1000..1000 square with y driving left and mirrored x driving
        // top; e.g. viewWidth 1000, x 250, y 500, coeff 1 gives size 300, left −150, top 350, i.e.
        // Rect(−150, 350, 150, 650).
        Log.e(TAG, "focus position : " + x + " : " + y);
        Float coeffInteger = Float.valueOf(300 * coeff);
        int size = coeffInteger.intValue();
        int left = clampFocusCoord(
                Float.valueOf((y / viewWidth) * 2000 - 1000).intValue(), size);
        int top = clampFocusCoord(
                Float.valueOf(((viewWidth - x) / viewWidth) * 2000 - 1000).intValue(),
                size);
        return new Rect(left, top, left + size, top + size);
    }

    /**
     * A square that would cross ±1000 is pinned to that edge; otherwise it is centred on the
     * coordinate, e.g. coord 900 with size 300 becomes 700, while coord 0 becomes −150.
     */
    private static int clampFocusCoord(int coord, int focusSize) {
        if (Math.abs(coord) + focusSize > 1000) {
            return coord > 0 ? 1000 - focusSize : focusSize - 1000;
        }
        return coord - focusSize / 2;
    }

    /**
     * 设置是否响应触摸（点击聚焦、拖动调节ISO）
     * @param enabled 是否允许触摸操作
     */
    public void setTouchEnabled(boolean enabled) {
        // Also gates the drag and tap handling in onTouch; the initial centred focus after layout
        // runs either way.
        this.touchEnabled = enabled;
    }
}
