/*
 * Provides a base layout for bottom editing panels: after inflation it finds a top view, a bottom
 * layout and a bottom icon by id, and a click on any of them reports onSureOrCancel to the
 * listener that a subclass or owner has registered. Touch handling goes through LinearLayout, but
 * any exception thrown there is caught and the event is reported as not handled.
 */
package com.lanmerio.funhot.business.publish.video.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmerio.funhot.R;

public class BaseChooser extends LinearLayout implements View.OnClickListener {
    private View topView;
    private LinearLayout bottomLayout;
    protected OnSureOrCancelListener listener;
    private ImageView bottomIcon;
    private TextView titleView;
    /**
     * Read only once, in initViews during onFinishInflate, so changing it afterwards neither adds
     * nor removes the top view's click listener.
     */
    private boolean enableTopClick = true;
    protected Context context;

    public void setEnableTopClick(boolean enableTopClick) {
        this.enableTopClick = enableTopClick;
    }

    public BaseChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        topView = findViewById(R.id.view_edit_ui_top);//透明view
        bottomLayout = (LinearLayout)findViewById(R.id.ll_edit_ui_bottom);//透明view的下边部分加滤镜布局
        bottomIcon = (ImageView) findViewById(R.id.img_edit_ui_bottom);
        if (enableTopClick) {
            topView.setOnClickListener(this);
        }
        bottomLayout.setOnClickListener(this);
        bottomIcon.setOnClickListener(this);
    }

    protected void setTitle(int titleId) {
    }

    protected void setOnSureOrCancelListener(OnSureOrCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // All three ids lead to the same callback, so the panel does not tell confirm and cancel
        // apart here.
        switch (v.getId()) {
            case R.id.view_edit_ui_top:
            case R.id.ll_edit_ui_bottom:
            case R.id.img_edit_ui_bottom:
                if (listener != null) {
                    listener.onSureOrCancel();
                }
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = false;
        try {
            handled = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {

        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = false;
        try {
            handle = super.onTouchEvent(event);
        } catch (Exception e) {
        }
        return handle;
    }

    /**
     * Fixed at 50; protected so subclasses can return their own value.
     */
    protected int getMusicWeight(){
        return 50;
    }
}
