/*
 * Screen where the user picks a time range of a video before export. The activity acts as the
 * passive view of a CutPresenterImpl: it forwards thumbnail-strip scrolling, DragScaleView range
 * and touch events, and lifecycle calls to the presenter. Through its CutView methods it takes in
 * the thumbnail adapter, crop margins, video size, status text and export progress. Tapping Next
 * opens a non-cancelable progress dialog and calls initPlayer. When onExportFinished reports
 * success, it routes to the video content edit page with the stored size and closes itself.
 */
package com.lanmerio.funhot.business.publish.cut;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brivano.core.view.SureTextureView;
import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.fhcommondefinemodule.interfaces.IYPViewDelegate;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.cut.adapter.ThumbnailAdapter;
import com.lanmerio.funhot.business.publish.cut.contract.CutDelegate;
import com.lanmerio.funhot.business.publish.cut.contract.CutView;
import com.lanmerio.funhot.business.publish.cut.presenter.CutPresenterImpl;
import com.lanmerio.funhot.business.publish.cut.widget.DragScaleView;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.LinearLayoutManager;
import com.lanmerio.yipai.fhcommonui.view.YPDonutProgress;

/**
 * 视频裁剪页面
 */
@Route(path = "/business/publish/cut")
public class CutVideoActivity extends BaseActivity implements CutView, DragScaleView.SelectChangeListener {
    private static final String TAG = CutVideoActivity.class.getSimpleName();

    @BindView(R.id.cut_video_back_img)
    ImageView imgBack;

    @BindView(R.id.cut_video_next_tv)
    TextView tvNext;

    @BindView(R.id.cut_video_texture)
    SureTextureView sureTextureView;

    @BindView(R.id.cut_video_recy)
    RecyclerView cutVideoRecy;

    @BindView(R.id.cut_video_dragscaleview)
    DragScaleView dragScaleView;

    @BindView(R.id.cut_video_had_selected_time_tv)
    TextView txtSelectTime;

    private LinearLayoutManager layoutManager;

    private CutDelegate presenter;

    private YPDonutProgress donutProgress;
    private TextView progressText;
    private AlertDialog progressDialog;

    /**
     * Filled only by setVideoSize and read in openVideoContentEdit; both stay 0 if that call never
     * comes.
     */
    private int videoWidth;
    private int videoHeight;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cut_video;
    }

    /**
     * Sets the keep-screen-on and fullscreen window flags; nothing network-related happens here.
     */
    @Override
    public void registerNetworkReceiver() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initView() {
        super.initView();

        // initList creates the presenter before any listener is registered; the scroll listeners
        // call it without a null check.
        initList();

        imgBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                unInit();
            }
        });

        tvNext.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if(presenter != null){

                    // The dialog is shown before initPlayer, so its progress views exist for
                    // updateProgress and onExportFinished can dismiss it.
                    showExportDialog();
                    presenter.initPlayer();
                }
            }
        });

    }

    /**
     * Builds a new dialog on every call. show() runs first so the window exists when its content
     * view is replaced. setCancelable(false) leaves onExportFinished and onDestroy as the only
     * places in this class that close it.
     */
    private void showExportDialog() {
        View dialogContent = LayoutInflater.from(this).inflate(R.layout.dialog_video_record_export, null);
        progressText = (TextView)dialogContent.findViewById(R.id.tv_progress);
        donutProgress = (YPDonutProgress)dialogContent.findViewById(R.id.ypdp_progress);
        donutProgress.setMax(100);
        donutProgress.setProgress(0.0F);
        progressDialog = new AlertDialog.Builder(this).show();
        progressDialog.getWindow().setContentView(dialogContent);
        progressDialog.setCancelable(false);

    }

    private void initList(){
        presenter = new CutPresenterImpl();
        presenter.bindView(this);

        layoutManager = new LinearLayoutManager(getViewContext());
        // 0: horizontal
        layoutManager.setOrientation(0);

        cutVideoRecy.setLayoutManager(layoutManager);

        dragScaleView.setOnChangeSelectListener(this);

        // Both callbacks pass their values to the presenter unchanged; onScrolled fires on each
        // scroll step with that step's dx and dy.
        cutVideoRecy.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                presenter.onScrollStateChanged(newState);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                presenter.onScrollFinished(dx, dy);
            }
        });
    }

    /**
     * Sets, rather than appends, the selected-time text; the null check skips the call when the
     * view is not bound.
     */
    @Override
    public void appendDebugLog(final String content) {
        if(txtSelectTime != null){
            txtSelectTime.setText(content);
        }
    }

    /**
     * DragScaleView callback; the new range goes to the presenter unchanged.
     */
    @Override
    public void onRangeChanged(int startTs, int endTs) {
        if (presenter != null) {
            presenter.onCropRangeChanged(startTs, endTs);
        }
    }

    /**
     * DragScaleView callback at touch end; the presenter starts playback, given which handle was
     * pressed.
     */
    @Override
    public void onTouchEnd(int whichHandleOnPress) {
        if (presenter != null) {
            presenter.startPlayback(whichHandleOnPress);
        }
    }

    @Override
    public SureTextureView getTextureView() {
        return sureTextureView;
    }

    @Override
    public Intent getInputIntent() {
        return getIntent();
    }

    /**
     * Returns the logged-in user id from LoginHelper, not a path on disk.
     */
    @Override
    public String getFilePath() {
        return LoginHelper.getUserId();
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * min and max are set both as DragScaleView's own left/right margins and as its layout
     * margins, with top and bottom kept. For example, min 40 and max 40 lay it out 40 px in from
     * each side. The cast requires a RelativeLayout parent.
     */
    @Override
    public void setCropRange(int min, int max, int secondPerThumbnail) {
        dragScaleView.setLeftMargin(min);
        dragScaleView.setRightMargin(max);
        dragScaleView.setMinInterval(secondPerThumbnail);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragScaleView.getLayoutParams();
        layoutParams.setMargins(min, layoutParams.topMargin, max, layoutParams.bottomMargin);
        dragScaleView.setLayoutParams(layoutParams);
    }

    @Override
    public void setAdapter(ThumbnailAdapter adapter) {
        if (cutVideoRecy != null) {
            cutVideoRecy.setAdapter(adapter);
        }
    }

    @Override
    public void finishWithError() {
        unInit();
    }

    /**
     * Accepts any delegate and reports success without using it.
     */
    @Override
    public boolean init(IYPViewDelegate viewDelegate) {
        return true;
    }

    /**
     * Closing this view only finishes the activity; back, finishWithError and a successful export
     * all end here.
     */
    @Override
    public void unInit() {
        finish();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * Passes the size stored by setVideoSize to the content edit route; the next page is opened
     * before unInit finishes this one.
     */
    private void openVideoContentEdit() {
        ARouter.getInstance().build("/business/videoContentEdit")
                .withInt("arp_video_width", videoWidth)
                .withInt("arp_video_height", videoHeight)
                .navigation(this);
    }

    @Override
    public void updateProgress(int progress) {
        // Both views exist only after showExportDialog; e.g. progress 42 shows "42%" and fills the
        // donut to 42 of 100.
        if (progressText != null){
            progressText.setText(progress + "%");
        }
        if (donutProgress != null){
            donutProgress.setProgress(progress);
        }
    }

    @Override
    public void onExportFinished(boolean success) {
        // Either result dismisses the dialog; only a successful export leaves this page.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        if(success){
            openVideoContentEdit();
            unInit();
        } else {
            ToastUtils.showTypedToast(getString(R.string.export_fail), ToastUtils.ToastType.ERROR);
        }
    }

    /**
     * Left empty; the export dialog is closed in onExportFinished instead.
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    @Override
    protected void onResume() {
        // Resume and pause go to the presenter after the superclass call.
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
        // The presenter is torn down and the dialog dismissed before super, so no dialog window
        // stays attached to a destroyed activity.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
