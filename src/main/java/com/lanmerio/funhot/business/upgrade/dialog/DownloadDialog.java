/*
 * Shows a modal dialog with a progress bar, a percentage label and one button that the back key
 * and outside touches cannot dismiss. ButterKnife fills the three view fields once the layout is
 * set. A click on the button is forwarded to the CancelListener supplied through setListener.
 */
package com.lanmerio.funhot.business.upgrade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmerio.funhot.R;

public class DownloadDialog extends Dialog {

    @BindView(R.id.du_pb_progress)
    ProgressBar mDuPbProgress;
    @BindView(R.id.du_btn_bg_download)
    TextView mDuBtnBgDownload;
    @BindView(R.id.du_text_percent)
    TextView mDuTextPercent;
    /**
     * onClick calls this with no null check, so it must be set before the dialog is shown.
     */
    private CancelListener listener;

    public interface CancelListener {
        void onCancel();
    }

    public DownloadDialog(Context context) {
        this(context, R.style.AlphaDialog);
    }

    protected DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        // This runs inside the constructor so the bound fields exist before any setter uses them.
        // setContentView comes before bind so that the ids can be found.
        initViews();
        // The user cannot close the dialog with the back key or an outside touch, so closing it by
        // hand goes through the button and the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        setContentView(R.layout.dialog_download);
        ButterKnife.bind(this);
    }

    public void setButtonText(String text) {
        mDuBtnBgDownload.setText(text);
    }

    public void setButtonVisible(boolean visible) {
        if (visible) {
            mDuBtnBgDownload.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE also removes the button's space from the layout.
            mDuBtnBgDownload.setVisibility(View.GONE);
        }
    }

    public void setProgressMax(int max) {
        mDuPbProgress.setMax(max);
    }

    public void setPercentText(int progress) {
        // The value is shown as given with a percent sign, e.g. 42 becomes "42%". It is not scaled
        // against the bar's max.
        mDuTextPercent.setText(progress + "%");
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            mDuPbProgress.setVisibility(View.VISIBLE);
        } else {
            mDuPbProgress.setVisibility(View.GONE);
        }
    }

    public void setProgress(int progress) {
        mDuPbProgress.setProgress(progress);
    }

    public int getProgress() {
        return mDuPbProgress.getProgress();
    }

    @OnClick(R.id.du_btn_bg_download)
    public void onClick() {
        listener.onCancel();
    }

    public void setListener(CancelListener listener) {
        this.listener = listener;
    }
}
