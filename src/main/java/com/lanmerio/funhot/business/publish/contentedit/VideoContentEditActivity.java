/*
 * Screen where the user writes a caption for a recorded video, sees a cover frame and publishes
 * it. initListener wires the buttons, substitutes AppConstants.cutVideoFile when no path was
 * passed, and starts CoverTask, which pulls one frame through a shared VideoFrameReader on a
 * background thread. The activity's own monitor guards that reader: CoverTask creates and reads it
 * under the lock, and onDestroy sets readerReleased and releases it under the same lock.
 * Publishing hands the text, path and dimensions to VideoPublisher and leaves the outcome to its
 * callback toasts. Both cancel and back go through the same abandon-confirmation dialog built by
 * setPageListener.
 */
package com.lanmerio.funhot.business.publish.contentedit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentevio.recordlib.e.VideoFrameReader;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.callback.PublishCallback;
import com.lanmerio.funhot.business.publish.dialog.ExitConfirmDialog;
import com.lanmerio.funhot.business.publish.video.VideoPublisher;
import com.lanmerio.funhot.common.task.BaseAsyncTask;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;
import com.lanmerio.yipai.fhcommonui.view.YPDonutProgress;
import com.lanmerio.yipai.fhcommonui.widgets.LoadingDialog;

import java.util.ArrayList;

@Route(path = "/business/videoContentEdit")
public class VideoContentEditActivity extends BaseActivity {


    private static final String TAG = VideoContentEditActivity.class.getSimpleName();

    /**
     * Request code for the set-cover screen. onActivityResult does not compare against it, so any
     * result carrying a cover path updates the preview.
     */
    public static final int REQUEST_COVER = 100;

    @BindView(R.id.video_content_edit_cancel_button)
    TextView mCancelButton;

    @BindView(R.id.video_content_edit_post_button)
    TextView mPostButton;

    @BindView(R.id.video_content_edit_editText)
    EditText mEditText;

    @BindView(R.id.video_content_edit_video_cover)
    ImageView mVideoCover;

    @BindView(R.id.video_content_edit_cover_edit_button)
    TextView mCoverEditButton;

    private TextView progressTitleView;
    private TextView progressTextView;
    private YPDonutProgress donutProgress;

    /**
     * 进度条对话框
     */
    private LoadingDialog progressDialog;

    private android.support.v7.app.AlertDialog tipDialog;

    /**
     * 后台任务完成标示
     */
    private boolean coverTaskDone;
    /**
     * Created lazily by CoverTask and shared with onDestroy. It is read and written only while
     * holding the activity's monitor.
     */
    private VideoFrameReader frameExtractor;
    /**
     * Set in onDestroy under the activity lock once the frame reader may no longer be used.
     */
    private boolean readerReleased;
    /**
     * rx接口
     */
    private Disposable disposable;

    /**
     * Filled from the intent by the ARouter injector. It is null when the extra is absent, and
     * initListener replaces an empty value with a default path.
     */
    @Autowired(name = "key_publish_video_path")
    String videoPath;

    /**
     * Both dimensions keep their current value (0 on a fresh instance) when the intent lacks the
     * extra. They are passed unchanged to VideoPublisher.
     */
    @Autowired(name = "arp_video_width")
    int videoWidth;
    @Autowired(name = "arp_video_height")
    int videoHeight;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_content_edit;
    }

    @Override
    public void initListener() {
        // Cancel asks for confirmation first. Confirming dismisses the dialog and then calls
        // exitApp rather than only finishing this screen.
        mCancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                setPageListener(new ExitConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        AppContext.getInstance().exitApp();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });

        mPostButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                publishContent();
            }
        });

        // Tapping the cover opens the video preview route with this single path and the need-next
        // flag set to false.
        mVideoCover.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                Bundle bundle = new Bundle();
                ArrayList<String> list = new ArrayList<>();
                list.add(videoPath);
                bundle.putStringArrayList("arp_bundle_video_path_list", list);
                ARouter.getInstance().build("/business/publish/video/preview")
                        .with(bundle)
                        .withBoolean("arp_bundle_need_next", false)
                        .navigation(VideoContentEditActivity.this);
            }
        });

        // Cover editing is started for a result with REQUEST_COVER, and the chosen cover comes
        // back through onActivityResult.
        mCoverEditButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                Bundle bundle = new Bundle();
                ArrayList<String> list = new ArrayList<>();
                list.add(videoPath);
                bundle.putStringArrayList("key_video_path_list", list);
                ARouter.getInstance().build("/business/publish/setcover")
                        .with(bundle)
                        .navigation(VideoContentEditActivity.this, REQUEST_COVER);
            }
        });

        // The fallback has to run before CoverTask is built, because the task copies the path when
        // it is constructed.
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = AppConstants.cutVideoFile;
        }
        new CoverTask(videoPath).execute();
        Log.e("yc_", "videoWidth:" + videoWidth + " videoHeight:" + videoHeight);

        // Keeps the keyboard shown for the caption field whenever the window takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void publishContent() {
        String input = mEditText.getText().toString().trim();

        // Length counts trimmed characters, so surrounding whitespace never counts toward the
        // limit.
        int inputSize = TextUtils.isEmpty(input) ? 0 : input.length();

        // Only captions shorter than 500 characters are published. For example, 499 trimmed
        // characters passes, while 500 shows the too-long toast and nothing is sent.
        if (500 > inputSize) {
            ToastUtils.showSuccessToast(AppContext.getContext().getString(R.string.publishing));

            resetPublishState();

            // The caption argument works out to the trimmed text, or an empty string when the
            // field is empty or only whitespace: "  hi " becomes "hi" and "   " becomes "".
            // Progress updates are ignored, and success and failure only show toasts.
            VideoPublisher.publishVideo(!TextUtils.isEmpty(mEditText.getText().toString()) && !TextUtils.isEmpty(mEditText.getText().toString().trim()) ? mEditText.getText().toString().trim() : "" , videoPath, videoWidth, videoHeight, new PublishCallback() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess(String id) {
                    ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.content_publish_success));
                }

                @Override
                public void onFailure(String content) {
                    ToastUtils.showSuccessToast(AppContext.getContext().getString(R.string.upload_failed));
                }
            });

            // exitApp is called as soon as publishVideo returns, without waiting for onSuccess or
            // onFailure.
            AppContext.getInstance().exitApp();
        } else {
            ToastUtils.showSuccessToast(getString(R.string.publish_content_too_long_tip));
        }
    }

    /**
     * 更新进度
     * progress: 更新的进度
     */
    private void updateProgress(int progress) {
        // The dialog is created and shown on the first call. A progress of 0 only makes sure the
        // dialog is visible, without setting a value.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog();
            progressDialog.show(getSupportFragmentManager(), TAG);
        }

        if (progress != 0) {
            progressDialog.setProgress(progress, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Taking the same lock as CoverTask means release cannot run in the middle of getFrame.
        // Setting readerReleased first stops a task that gets the lock later from creating a new
        // reader for a destroyed activity.
        synchronized (this) {
            readerReleased = true;
            if (frameExtractor != null) {
                frameExtractor.release();
            }
        }
        dismissTipDialog();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    private void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    private void resetPublishState() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The intent, its extras and the key are all checked before reading. The request and
        // result codes are not checked, and the file is decoded on the calling thread.
        if (intent != null && intent.getExtras() != null && intent.hasExtra("key_video_cover_path")) {
            String coverPath = intent.getExtras().getString("key_video_cover_path");
            if (!TextUtils.isEmpty(coverPath)) {
                mVideoCover.setImageBitmap(BitmapFactory.decodeFile(coverPath));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back only leaves after confirmation. The default back handling runs from onConfirm, and
        // the dialog is dismissed afterwards.
        setPageListener(new ExitConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                VideoContentEditActivity.super.onBackPressed();
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Each call builds and shows a new dialog with the abandon texts. The listener decides what
     * confirm and cancel do.
     */
    private void setPageListener(ExitConfirmDialog.ConfirmListener listener) {
        ExitConfirmDialog confirmDialog = new ExitConfirmDialog();
        confirmDialog.setTipText(ActivityUtils.getString(R.string.content_edit_tip_abandon));
        confirmDialog.setExitText(ActivityUtils.getString(R.string.abandon));
        confirmDialog.setCancelText(ActivityUtils.getString(R.string.think_again));
        confirmDialog.setConfirmListener(listener);
        confirmDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Reads the cover frame off the main thread and posts it to mVideoCover through onResult.
     */
    class CoverTask extends BaseAsyncTask<Void, Integer, Bitmap> {

        /**
         * The task keeps its own copy of the path from construction, so later changes to the
         * activity's field do not affect a running task.
         */
        private String videoPath;

        public CoverTask(String videoPath) {
            this.videoPath = videoPath;
        }

        @Override
        protected Bitmap doInBackground(Void... args) {
            Bitmap bitmap = null;
            try {
                // The whole create-and-read sequence stays under the activity lock, so onDestroy
                // cannot release the reader between those steps. Once readerReleased is set, no
                // frame is read and null is returned.
                synchronized (VideoContentEditActivity.this) {
                    if (!readerReleased) {
                        if (frameExtractor == null) {
                            frameExtractor = new VideoFrameReader(videoPath);
                        }
                        bitmap = frameExtractor.getFrame(100L, true);
                    }
                }
            } catch (Exception e) {
                // Any failure from the reader is logged and leaves bitmap null, so onResult skips
                // it.
                LogUtils.logInfoWithTag(TAG, "CoverTask doInBackground Exception:" + e.toString());
            } finally {
                if (bitmap != null) {
                    String filePath = System.currentTimeMillis() + "videoCover";
                }
                coverTaskDone = true;
            }
            return bitmap;
        }

        @Override
        protected void onResult(Bitmap result) {
            // mVideoCover is checked because the task can finish after the view bindings are
            // cleared.
            if (result != null && mVideoCover != null) {
                mVideoCover.setImageBitmap(result);
            }
        }
    }
}
