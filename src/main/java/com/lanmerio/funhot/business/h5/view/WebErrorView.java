/*
 * Error panel inflated from view_webview_error. ButterKnife binds its retry text, and a tap on it
 * goes to the single RetryListener; CustomWebView sets that listener to hide the panel and reload.
 */
package com.lanmerio.funhot.business.h5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmerio.funhot.R;

public class WebErrorView extends RelativeLayout {

    private RetryListener retryListener;

    public WebErrorView(Context context) {
        this(context, null);
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Binding must come after inflating, because ButterKnife looks up the retry view among the
        // newly added children.
        LayoutInflater.from(context).inflate(R.layout.view_webview_error, this);
        ButterKnife.bind(this);
    }

    public void setListener(RetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * Called by the generated binding on a debounced click. With no listener set, the tap does
     * nothing.
     */
    @OnClick(R.id.vne_text_retry)
    public void onClick() {
        if (retryListener != null) {
            retryListener.onRetryClicked();
        }
    }

    public interface RetryListener {
        void onRetryClicked();
    }

    @BindView(R.id.vne_text_retry)
    TextView vneTextRetry;
}
