/*
 * Shows a preview of recorded clips and, on request, exports them and opens the content-edit
 * screen. initView reads the intent extras and builds a PreviewPresenter with this activity as its
 * PreviewView. It then creates the composer, which takes the texture view through onLoginSuccess,
 * and loads the clips. The presenter reports back through the PreviewView callbacks: clip size
 * after loading, export progress into a non-cancelable dialog, and the export result. The
 * lifecycle calls are forwarded to the presenter, and onDestroy releases it and dismisses the
 * dialog.
 */
package com.lanmerio.funhot.business.publish.video.preview;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brivano.core.view.SureTextureView;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.video.preview.presenter.PreviewPresenter;
import com.lanmerio.funhot.business.publish.video.preview.presenter.view.PreviewView;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;
import com.lanmerio.yipai.fhcommonui.view.YPDonutProgress;

import java.util.List;

/**
 * Registered with ARouter under the path RecordActivity.composeClips navigates to, which supplies
 * the clip list, filter name and need-next flag read below.
 */
@Route(path = "/business/publish/video/preview")
public class VideoPreviewActivity extends BaseActivity implements PreviewView {
    public static final String TAG = VideoPreviewActivity.class.getSimpleName();

    @BindView(R.id.video_preview_texture)
    SureTextureView mPreviewTexture;

    @BindView(R.id.video_preview_next)
    TextView tvNext;

    private PreviewPresenter presenter;

    /**
     * Set from the intent extras in readBundleArguments and handed to the presenter once, in
     * initView.
     */
    private List<String> videoPaths;
    private String filterName;
    /**
     * Filled by setVideoSize after the clips load and sent to the edit screen; they stay 0 if
     * setVideoSize never runs.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Controls whether the next button shows; RecordActivity passes true.
     */
    private boolean needNext;

    /**
     * These two and exportDialog stay null until the first export builds the dialog, which is why
     * updateProgress and onDestroy check them.
     */
    private TextView tvProgress;
    private YPDonutProgress donutProgress;
    private AlertDialog exportDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_preview;
    }

    @Override
    public void initView() {
        // Extras must be read first, because the next-button visibility and loadClips both use
        // them.
        readBundleArguments();

        tvNext.setVisibility(needNext ? View.VISIBLE : View.GONE);

        presenter = new PreviewPresenter(this);
        // createComposer must come before loadClips: insertClip rejects every clip while the
        // composer is null, and a rejected clip finishes this screen.
        presenter.createComposer();
        presenter.loadClips(videoPaths);
    }

    private void readBundleArguments() {
        Bundle bundle = getIntent().getExtras();
        videoPaths = bundle.getStringArrayList("arp_bundle_video_path_list");
        filterName = bundle.getString("arp_bundle_filter_selected_name");
        needNext = bundle.getBoolean("arp_bundle_need_next");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Releasing before super.onDestroy stops the composer while the texture view still
            // exists; the dialog is dismissed so it does not outlive this window.
            presenter.release();
        }
        if (exportDialog != null)
            exportDialog.dismiss();
        super.onDestroy();
    }

    /**
     * The close button acts like back; next starts an export.
     */
    @OnClick({R.id.video_preview_close, R.id.video_preview_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.video_preview_close:
                onBackPressed();
                break;
            case R.id.video_preview_next:
                startExport();
                break;
            default:
                break;
        }
    }

    private void startExport() {
        // The dialog is built before the export starts, so progress callbacks find their views
        // ready.
        showExportDialog();
        if (presenter != null)
            presenter.exportVideo();
    }

    private void showExportDialog() {
        // Inflated with no parent because it becomes the whole content of the dialog window.
        View exportDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_video_record_export, null);
        tvProgress = (TextView) exportDialogView.findViewById(R.id.tv_progress);
        donutProgress = (YPDonutProgress) exportDialogView.findViewById(R.id.ypdp_progress);
        // A range of 0 to 100 matches the presenter's percentage, which never goes above 100.
        donutProgress.setMax(100);
        donutProgress.setProgress(0.0F);
        // show() is called before anything else so the dialog window exists; its content is then
        // replaced with the progress view.
        exportDialog = new AlertDialog.Builder(this).show();
        exportDialog.getWindow().setContentView(exportDialogView);
        // Back cannot close the dialog; only onExportComplete or onDestroy dismiss it.
        exportDialog.setCancelable(false);
    }

    private void navigateToEdit() {
        // Width and height come from setVideoSize; with no earlier call both are 0.
        ARouter.getInstance().build("/business/videoContentEdit")
                .withInt("arp_video_width", videoWidth)
                .withInt("arp_video_height", videoHeight)
                .navigation(this);
    }

    @Override
    public SureTextureView onLoginSuccess() {
        // The composer renders into this view; createComposer asks for it.
        return mPreviewTexture;
    }

    @Override
    public void onPlayerReady() {
    }

    @Override
    public void onFinishRequested() {
        onBackPressed();
    }

    @Override
    public void setVideoSize(int w, int h) {
        // Called by loadClips right after playback starts from the beginning.
        videoWidth = w;
        videoHeight = h;
    }

    @Override
    public void updateProgress(int progress) {
        if (tvProgress != null){
            // For example, 42 shows "42%" and sets the ring to 42 of 100.
            tvProgress.setText(progress + "%");
        }
        if (donutProgress != null)
            donutProgress.setProgress(progress);
    }

    @Override
    public void onExportComplete(boolean success) {
        // Either result closes the dialog; only a successful export moves on to editing.
        if (exportDialog != null)
            exportDialog.dismiss();
        if (success){
            navigateToEdit();
        } else {
            // The user stays on the preview after a failure; pressing next again builds a new
            // dialog and starts a new export.
            ToastUtils.showTypedToast(getString(R.string.export_fail), ToastUtils.ToastType.ERROR);
        }
    }
}
