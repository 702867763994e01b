/*
 * Lets the user pick a cover image for a list of videos and returns it as a saved JPEG.
 * registerNetworkReceiver checks the intent's path list, opens a VideoFrameReader over it, and
 * derives the segment count and thumbnail list from the total duration. initListener builds the
 * horizontal strip from those values, so it must run after registerNetworkReceiver. Scrolling adds
 * up an offset; when scrolling stops, the matching item index goes through the handler, which
 * copies that item's drawable into the large preview. The complete button starts CoverFrameTask,
 * which saves the chosen frame and closes the screen with result code 100 and the file path.
 */
package com.lanmerio.funhot.business.publish.setcover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rentevio.recordlib.e.VideoFrameReader;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.ImageUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.event.SyncCoverEvent;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.setcover.adapter.CoverVideoAdapter;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.LinearLayoutManager;
import com.lanmerio.yipai.fhcommonui.widgets.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/business/publish/setcover")
public class SetCoverActivity extends BaseActivity {
    @BindView(R.id.show_selected_cover_img)
    ImageView imgCover;
    @BindView(R.id.set_cover_recyclerview)
    RecyclerView recyCoverList;
    @BindView(R.id.set_cover_back_img)
    ImageView imgBack;
    @BindView(R.id.set_cover_complete_tv)
    TextView tvComplete;
    private static final short MIN_DURATION = 5000;
    private static final short MAX_DURATION = 30000;
    private static final short MIN_SEGMENTS = 5;
    private static final short MAX_SEGMENTS = 30;
    private static final String KEY_POSITION = "position";
    private static final String KEY_DURATION = "duration";
    /**
     * Both message codes are handled the same way; in this class only the scroll listener posts
     * one.
     */
    private static final short MSG_UPDATE_PREVIEW = 9;
    private static final short MSG_SCROLL_IDLE = 10;
    private static final String TAG = SetCoverActivity.class.getSimpleName();


    private int screenWidth;
    /**
     * Width of one strip item in pixels, equal to thumbSize; scroll offsets are divided by it to
     * get an item index.
     */
    private int thumbWidth;
    private int thumbSize;
    private long currentPosition;
    private long videoDuration;

    /**
     * Sum of every horizontal dx reported by onScrolled, which is the strip's offset from its
     * start.
     */
    private int currentScroll;
    /**
     * Adapter items: a string header, one Long timestamp in milliseconds per segment, then a
     * string footer.
     */
    private List<Object> thumbnails;
    /**
     * Adapter index of the item shown in the preview. Index 1 is the first timestamp, which
     * matches the 100 ms frame loaded in initListener.
     */
    private int selectedPosition = 1;
    private List<String> videoPaths;

    private short segmentCount = MIN_SEGMENTS;
    private int centerOffset;
    private VideoFrameReader frameExtractor;
    private LinearLayoutManager layoutManager;
    private CoverVideoAdapter adapter;
    private LoadingDialog loadingDialog;
    private String coverPath;
    private CoverFrameTask coverTask;
    private Bundle extras;


    @Override
    public int getLayoutId() {
        return R.layout.activity_set_cover;
    }
    @Override
    public void registerNetworkReceiver() {
        screenWidth = DeviceHelper.getScreenWidth((Context) this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With no extras or an empty path list, the screen closes before the reader is created or
        // EventBus is registered.
        extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        } else {
            videoPaths = extras.getStringArrayList("key_video_path_list");
            if (videoPaths == null || videoPaths.isEmpty()) {
                finish();
                return;
            }
        }
        // Same directory and file name that CoverFrameTask writes to, so the returned path points
        // at the saved JPEG.
        coverPath = AppConstants.tempDir + "videoCover.jpg";
        EventBus.getDefault().register(this);
        if (frameExtractor == null){
            frameExtractor = new VideoFrameReader(videoPaths);
        }
        videoDuration = frameExtractor.getDuration();
        // segmentCount must be set before initSizes, which uses it to split the duration into
        // timestamps.
        computeSegmentCount();
        initSizes();
    }

    /**
     * One segment per second, rounded half up, 5 for 5 s or less and capped at 30 for 30 s or
     * more. 12600 ms gives 13 and 12400 ms gives 12.
     */
    private int computeSegmentCount(){
        if (videoDuration >= MAX_DURATION){
            segmentCount = MAX_SEGMENTS;
        }else if (videoDuration <= MIN_DURATION){
            segmentCount = MIN_SEGMENTS;
        }else {
            short seconds = (short) (videoDuration / 1000);
            segmentCount = videoDuration % 1000 >= 500 ? ++seconds : seconds;
        }

        if (segmentCount == 0){
            segmentCount = MIN_SEGMENTS;
        }
        return segmentCount;
    }



    @Override
    public void initListener() {
        if (frameExtractor!=null) {
            // The preview starts on the frame at 100 ms, the same time buildTimestamps gives the
            // first segment.
            Bitmap bitmap = frameExtractor.getFrame(100L);
            imgCover.setImageBitmap(bitmap);
        }
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(0);
        recyCoverList.setLayoutManager(layoutManager);
        adapter = new CoverVideoAdapter(this,thumbnails,thumbWidth,thumbSize,videoPaths);
        recyCoverList.setAdapter(adapter);
        recyCoverList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Message message = handler.obtainMessage(MSG_SCROLL_IDLE);
                        Bundle data = new Bundle();
                        // The division counts the whole items left of the offset, and +1 skips the
                        // header. With 165 px items, an offset of 400 gives 2, so index 3. The
                        // handler reads only the index; the duration entry is carried along
                        // unused.
                        int position = currentScroll / thumbWidth + 1;
                        data.putLong(KEY_DURATION, currentPosition);
                        data.putInt(KEY_POSITION, position);
                        message.setData(data);
                        handler.sendMessage(message);
                        LogUtils.logInfoWithTag(TAG,"ScrollStateChanged  SCROLL_STATE_IDLE");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        LogUtils.logInfoWithTag(TAG,"ScrollStateChanged SCROLL_STATE_DRAGGING");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        LogUtils.logInfoWithTag(TAG,"ScrollStateChanged SCROLL_STATE_SETTLING");
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.logInfoWithTag(TAG,"xxxxxxx:"+dx);
                currentScroll += dx;
                LogUtils.logInfoWithTag(TAG,"mCurrScroll:"+currentScroll);
                // Maps the offset linearly onto the video. With 12600 ms, 13 segments and 165 px
                // items the strip is 2145 px wide, so an offset of 400 gives 400 * 12600 / 2145 =
                // 2349 ms after integer division. Multiplying by the long duration keeps the
                // product in long arithmetic.
                long time = (currentScroll * videoDuration) / (thumbWidth * segmentCount);
                currentPosition = time;
                LogUtils.logInfoWithTag(TAG,"ttttttt:"+currentPosition);
            }
        });

        imgBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                finish();
            }
        });

        tvComplete.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                startCoverTask();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                switch (message.what) {
                    case MSG_UPDATE_PREVIEW:
                    case MSG_SCROLL_IDLE:
                        Bundle data = message.getData();
                        int pos = data.getInt(KEY_POSITION);
                        // The preview changes only when the index differs. A view holder exists
                        // only for an item that is laid out; otherwise the lookup gives null, the
                        // call throws, and the catch drops it, so the preview and selectedPosition
                        // stay unchanged.
                        if (selectedPosition != pos) {
                            CoverVideoAdapter.CoverViewHolder holder = (CoverVideoAdapter.CoverViewHolder)recyCoverList.findViewHolderForAdapterPosition(pos);
                            imgCover.setImageDrawable(holder.getCover().getDrawable());
                            selectedPosition = pos;
                        }
                        break;
                }
            } catch (Exception ignored) {
            }
        }
    };


    private void initSizes() {
        // Items are square, 55 dp on each side.
        thumbSize = DeviceHelper.dp2px(this,55.0F);
        thumbWidth = thumbSize;
        thumbnails = buildThumbnailList(videoDuration);
        centerOffset = (screenWidth - 2) / 2;
    }

    private void startCoverTask() {
        // Runs only while the activity is alive. Any earlier task is cancelled first, so at most
        // one task saves at a time.
        if (ActivityUtils.isActivityAlive(this)) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            if (coverTask != null) {
                coverTask.cancel(true);
                coverTask = null;
            }
            coverTask = new CoverFrameTask();
            coverTask.execute();
        }
    }

    private void onCoverSaved() {
        // Dismisses the dialog with a success toast before the result is set, so the later
        // finish() finds the dialog already closed.
        finishLoading(true);
        appendDebugLog(coverPath);
    }

    private void appendDebugLog(String path) {
        // Hands the path back to the caller under key_video_cover_path with result code 100, then
        // closes the screen.
        Intent intent = new Intent();
        intent.putExtra("key_video_cover_path", path);
        setResult(100,intent);
        finish();
    }

    private List<Object> buildThumbnailList(long duration) {
        LogUtils.logInfoWithTag(TAG,"createThumbnailArray:"+duration);
        ArrayList<Object> array = new ArrayList<>();
        // The two string markers surround the timestamps, so adapter index i + 1 holds timestamp
        // i. With 12600 ms and 13 segments the interval is 969 ms, which gives 15 items: header,
        // 100, 969, 1938, and so on up to 11628, then the footer.
        array.add("header_start");
        array.addAll(buildTimestamps(duration / segmentCount, segmentCount));
        array.add("footer_end");
        return array;
    }
    /**
     * @param interval  interval间隔时间
     */
    public static List<Long> buildTimestamps(long interval, int size) {
        // Builds size entries of i * interval, except that the first is 100 ms instead of 0; a
        // size of 0 gives an empty list.
        List<Long> timeStamps = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            if (i==0){
                timeStamps.add(100L);
            }else {
                timeStamps.add( i * interval);
            }

            LogUtils.logInfoWithTag(TAG,"getSpecialList:"+timeStamps.get(i));
        }
        return timeStamps;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finish(), as on rotation: release what finish() would have.
        if (!isFinishing()) {
            EventBus.getDefault().unregister(this);
            if (coverTask != null) {
                coverTask.cancel(true);
            }
            handler.removeCallbacksAndMessages(null);
            if (adapter != null) {
                adapter.release();
            }
            if (frameExtractor != null) {
                frameExtractor.release();
            }
        }
    }

    public void onEventMainThread(SyncCoverEvent event) {
        // greenrobot EventBus delivers onEventMainThread on the main thread. The preview changes
        // only when the event's position is the selected one, using the drawable from the event's
        // image view.
        if (event!=null && selectedPosition == event.getPosition() && imgCover!=null){
            imgCover.setImageDrawable(event.getImageView().getDrawable());
        }
    }

    @Override
    public void onBack(View view) {
        finish();
    }

    @Override
    public void finish() {
        // Cleanup lives here; onDestroy repeats it only when the screen is destroyed without
        // finish(). finishLoading(false) acts only while the dialog is showing and dismisses it
        // first, so its nested finish() finds it closed.
        EventBus.getDefault().unregister(this);
        finishLoading(false);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter!=null){
            adapter.release();
        }
        if (frameExtractor!=null) {
            frameExtractor.release();
        }
        super.finish();
    }

    private void finishLoading(boolean success) {
        // Acts only while the dialog is showing. On failure it cancels any running task, shows the
        // failure text and closes the screen without setting a result here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            if (success) {
                ToastUtils.showSuccessToast(getString(R.string.set_cover_success));
            } else {
                if (coverTask != null) {
                    coverTask.cancel(true);
                }
                ToastUtils.showSuccessToast(getString(R.string.set_cover_fail));
                finish();
            }
        }
    }


    /**
     * Produces the chosen frame as a Bitmap, or null when none could be obtained.
     */
    class CoverFrameTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            Bitmap cover = null;
            // When CollectionUtils.isPlaceholderItem accepts the selected index, the bitmap
            // already in the preview is reused. Otherwise the reader decodes the Long timestamp at
            // that index.
            if (CollectionUtils.isPlaceholderItem(selectedPosition,thumbnails)){
                Drawable drawable = imgCover.getDrawable();
                if (drawable!=null && drawable instanceof BitmapDrawable) {
                    cover = ((BitmapDrawable) drawable).getBitmap();
                }
            }else if (frameExtractor != null && thumbnails.get(selectedPosition) instanceof Long){
                long value = (Long) thumbnails.get(selectedPosition);
                cover = frameExtractor.getFrame(value,true);
            }

            return cover;
        }

        @Override
        protected void onPostExecute(Object o) {

            // A null or recycled bitmap counts as failure. A usable bitmap is written to the temp
            // file at quality 100, and then the screen returns its path.
            if (o != null && o instanceof Bitmap && !((Bitmap) o).isRecycled()) {
                Bitmap cover = (Bitmap) o;
                ImageUtils.saveBitmapToFile(cover, AppConstants.tempDir, "videoCover.jpg", 100);
                // A placeholder's cover is the preview's own bitmap, which is still shown.
                if (!CollectionUtils.isPlaceholderItem(selectedPosition, thumbnails)) {
                    cover.recycle();
                }
                onCoverSaved();
            } else {
                finishLoading(false);
            }

        }

        @Override
        protected void onCancelled() {
            // After cancel, AsyncTask calls this instead of onPostExecute, so a cancelled task
            // writes no file and sets no result.
            super.onCancelled();
            LogUtils.logInfoWithTag(TAG,"getFrameTask onCancelled");
        }
    }
}
