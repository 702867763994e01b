/*
 * Presenter for the video cut screen. bindView must come first: it stores the view, builds a
 * VideoEditor on the view's texture, then loadMedia reads the MediaInfo from the intent, starts
 * playback, and derives every pixel width from the screen width, margins and marker bitmap before
 * building the time list. The adapter and crop range are set only after that. Marker moves and
 * scroll ends convert pixel positions plus the strip's scroll offset into startTimeMs and
 * endTimeMs, which playClip uses. initPlayer exports the clip, and the OnMuxerListener callbacks
 * relay progress and the result to the view.
 */
package com.lanmerio.funhot.business.publish.cut.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.brivano.core.OnMuxerListener;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.enums.PresenterType;
import com.lanmerio.fhcommondefinemodule.model.MediaInfo;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.VideoEditor;
import com.lanmerio.funhot.business.publish.cut.adapter.ThumbnailAdapter;
import com.lanmerio.funhot.business.publish.cut.contract.CutDelegate;
import com.lanmerio.funhot.business.publish.cut.contract.CutPresenter;
import com.lanmerio.funhot.business.publish.cut.contract.CutView;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CutPresenterImpl implements OnMuxerListener, CutDelegate, CutPresenter {
    /**
     * Modes for refreshTimes.
     */
    public static final int MODE_CHANGED = 1;
    public static final int MODE_ALL = 2;
    private static final String TAG = CutPresenterImpl.class.getSimpleName();
    private static final int MIN_DURATION_MS = 5000;
    private VideoEditor player;
    private CutView view;
    private int videoWidth = 1080;
    private int videoHeight = 720;
    /**
     * Clip bounds in ms passed to playClip; loadMedia sets the end to the capped duration, and
     * computeStartTime and computeEndTime update both.
     */
    private int startTimeMs;
    private int endTimeMs;
    private int leftMargin;
    private int rightMargin;
    private int screenWidth;
    private int headerWidth;
    private int footerWidth;
    private int leftMarkWidth;
    private int rightMarkWidth;
    /**
     * Pixel width that stands for longDuration seconds; loadMedia keeps it a multiple of 5.
     */
    private int cropWidth;
    private int shortFrameWidth;
    private int frameWidth;
    private int frameHeight = 0;
    /**
     * Marker positions at the full crop range; the offset helpers treat these as exact edges.
     */
    private int minLeftX;
    private int maxRightX;
    private MediaInfo mediaInfo;
    /**
     * Total pixel width of all frame cells; minus cropWidth, it is the scrollable extent.
     */
    private int maxFrameWidth;
    /**
     * Duration in whole seconds, capped at maxDuration; totalSeconds is the same rounding without
     * the cap.
     */
    private long longDuration;
    private long totalSeconds;
    /**
     * The same list instance is handed to the adapter.
     */
    private List<Object> timeList;
    /**
     * Milliseconds covered by one regular frame cell; it stays 0 when buildItemList adds no
     * frames.
     */
    private long frameDuration;

    /**
     * Returns gap points: 100 first, then duration*i. Example: duration 6000 and gap 5 give 100,
     * 6000, 12000, 18000, 24000. A gap of 0 or less gives an empty list.
     */
    public static List<Long> buildTimePoints(long duration, int gap) {
        List<Long> list = new ArrayList<Long>();
        for (int i = 0; i < gap; i++) {
            if (i == 0) {
                list.add(100L);
            } else {
                list.add(duration * i);
            }
        }

        return list;
    }

    /**
     * Static, so every instance shares it; in ms, and bindView overwrites it.
     */
    private static int maxDuration = 45000;
    private int startTime = 0;
    private int endTime = 0;

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public void unInit() {

    }

    @Override
    public PresenterType getPresenterType() {
        return null;
    }

    /**
     * Pauses playback before exporting; progress arrives in onProcess and the result in
     * onComplete.
     */
    @Override
    public void initPlayer() {
        pausePlayer();
        player.exportVideo(AppConstants.cutVideoFile, null, this);
    }

    /**
     * Updates the duration label first, then stores and recomputes only the side that moved.
     */
    @Override
    public void onCropRangeChanged(int leftPos, int rightPos) {
        showSelectedDuration(leftPos, rightPos);
        refreshTimes(leftPos, rightPos,MODE_CHANGED);
    }

    /**
     * Whole seconds from the marker's offset across cropWidth, plus the time scrolled past, then
     * times 1000. Example: an offset of 200 px, cropWidth 1000 and 30 s with no scroll give 6 s,
     * which is 6000 ms.
     */
    private void computeStartTime() {
        startTimeMs = (int) ((actualLeftPos - leftMargin) * longDuration / cropWidth
                + computeAddedTime(computeScrollOffset())) * 1000;
    }

    /**
     * At the initial right position, screenWidth minus rightMargin, the subtracted terms leave
     * exactly cropWidth, so the result is longDuration seconds.
     */
    private void computeEndTime() {
        endTimeMs = (int) ((actualRightPos - leftMarkWidth - rightMarkWidth - leftMargin)
                * longDuration / cropWidth + computeAddedTime(computeScrollOffset())) * 1000;
    }

    private int actualLeftPos;
    private int actualRightPos;
    private ThumbnailAdapter adapter;

    /**
     * Maps x scrolled pixels over the scrollable extent to the seconds beyond longDuration.
     * Example: 62 s media gives 32 s left; frames of 200 px give an extent of 2066-1000, which is
     * 1066, so x=533 adds 16 s. Media within the maximum has maxFrameWidth equal to cropWidth,
     * which is logged and yields 0.
     */
    private long computeAddedTime(int x) {
        long addedTime = 0;
        if (x != 0) {
            long restSeconds = toSeconds(mediaInfo.duration, false) - longDuration;
            if (maxFrameWidth - cropWidth == 0) {
                LogUtils.logInfoWithTag(TAG, "allPx - cropAllPx == 0|||||allPx=:" + maxFrameWidth);
            } else {
                addedTime = x * restSeconds / (maxFrameWidth - cropWidth);
            }

        }
        LogUtils.logInfoWithTag(TAG, "addTime:" + addedTime);
        return addedTime;
    }

    /**
     * At the left edge only the scrolled time counts; elsewhere the formula matches
     * computeStartTime, since minLeftX equals leftMargin.
     */
    private long computeStartOffset(int leftPos, int x) {
        long startTime = 0;
        if (leftPos == minLeftX && x == 0) {
            startTime = 0;
        } else if (leftPos == minLeftX && x != 0) {
            startTime = computeAddedTime(x);
        } else {
            startTime = (leftPos - minLeftX) * longDuration / cropWidth + computeAddedTime(x);
        }
        return startTime;
    }

    /**
     * At the right edge with no scroll the end is the full longDuration; with scroll it is the
     * scrolled time plus maxDuration in seconds.
     */
    private long computeEndOffset(int rightPos, int x) {
        long endTime = 0;
        if (rightPos == maxRightX && x == 0) {
            endTime = longDuration;

        } else if (rightPos == maxRightX && x != 0) {
            endTime = computeAddedTime(x) + (maxDuration / 1000);
        } else {
            endTime = (rightPos - leftMarkWidth - rightMarkWidth - leftMargin) * longDuration / cropWidth + computeAddedTime(x);
        }
        return endTime;

    }

    /**
     * Works in whole seconds, so the value is multiplied by 1000 before it is compared with the ms
     * constant.
     */
    private void showSelectedDuration(int leftPos, int rightPos) {
        int x = computeScrollOffset();
        long startTime = computeStartOffset(leftPos, x);
        long endTime = computeEndOffset(rightPos, x);
        long selectedLongTime = endTime - startTime;
        // never show less than the minimum duration
        if (selectedLongTime * 1000 < MIN_DURATION_MS) {
            selectedLongTime = 5;
        }
        view.appendDebugLog(view.getViewContext().getString(R.string.have_selected_time, String.valueOf(selectedLongTime)));
    }

    /**
     * MODE_CHANGED stores and recomputes a side only if its stored position differs from the new
     * one. MODE_ALL always recomputes both.
     */
    private void refreshTimes(int leftPos, int rightPos, int mode) {
        if (mode == MODE_CHANGED) {
            if (actualLeftPos != leftPos) {
                actualLeftPos = leftPos;
                computeStartTime();
            }
            if (actualRightPos != rightPos) {
                actualRightPos = rightPos;
                computeEndTime();
            }
        }else if(mode==MODE_ALL){
            // After a scroll the positions are unchanged but the offset has moved, so both times
            // must be recomputed.
            computeStartTime();
            computeEndTime();
        }
    }

    /**
     * Treats every cell between the header and the first visible one as frameWidth wide. Example:
     * first visible 3, frameWidth 200, header 80 gives 480, minus that view's decorated left.
     */
    private int computeScrollOffset() {
        LinearLayoutManager linearLayoutManager = view.getLayoutManager();
        int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        View firstView = linearLayoutManager.findViewByPosition(firstItemPosition);
        // horizontal distance the visible area has been scrolled
        int x = 0;
        // With no laid-out first view the offset counts as zero.
        if (firstView == null) {
            x = 0;
        } else {
            if (firstItemPosition == 0) {
                //x positive value, move to right
                x = Math.abs(firstView.getLeft());
            } else {
                //x positive value, move to right
                x = Math.abs((firstItemPosition - 1) * frameWidth + headerWidth - linearLayoutManager.getDecoratedLeft(firstView));
            }
            LogUtils.logInfoWithTag(TAG, "x:" + x);
            LogUtils.logInfoWithTag(TAG, "headerW:" + headerWidth);
            LogUtils.logInfoWithTag(TAG, "imgW:" + frameWidth);
            LogUtils.logInfoWithTag(TAG, "firstItemPosition" + firstItemPosition);
        }
        return x;
    }

    /**
     * The index is not used; it always plays the current start and end range.
     */
    @Override
    public void startPlayback(int index) {
        LogUtils.logInfoWithTag(TAG, "startPlayTime" + startTimeMs);
        player.playClip(startTimeMs, endTimeMs);


    }

    /**
     * With getMaxDurationMs as shown, maxDuration becomes 30000 ms. If loadMedia finds no media,
     * no adapter or crop range is set.
     */
    @Override
    public void bindView(final CutView view) {
        this.view = view;
        player = new VideoEditor(view.getTextureView());
        try {
            int maxDuration2 = getMaxDurationMs();
            if (maxDuration2 > 5000) {
                maxDuration=maxDuration2;
            }
        } catch (Exception e) {
            LogUtils.logInfoWithTag(TAG, "KEY_CUT_MAX_DURATION getParam Exception:" + e.toString());
        }
        loadMedia();
        if (mediaInfo == null) {
            return;
        }
        adapter = new ThumbnailAdapter(view.getViewContext(), timeList, headerWidth, footerWidth, shortFrameWidth, frameWidth, frameHeight, mediaInfo.filePath, frameDuration);
        view.setAdapter(adapter);
        // Pixels for 5 seconds, rounded up so that they span 5 whole seconds, plus both markers.
        // This needs longDuration > 0. Example: 1000 px over 30 s gives 167, plus the markers.
        long clipBoxMaxLimit = (cropWidth * 5 + longDuration - 1) / longDuration + leftMarkWidth + rightMarkWidth;

        view.setCropRange(leftMargin, rightMargin, (int) clipBoxMaxLimit);
    }

    /**
     * A missing extra or a null MediaInfo ends the screen through finishWithError. The width steps
     * run in order: cropWidth must be trimmed before frameWidth is taken, and frameWidth must
     * exist before buildItemList uses it.
     */
    private void loadMedia() {
        Intent intent = view.getInputIntent();
        if (intent != null && intent.hasExtra("key_video_choose_model")) {
            mediaInfo = (MediaInfo) intent.getExtras().getSerializable("key_video_choose_model");
            if (mediaInfo == null && view != null) {
                view.finishWithError();
            } else {
                player.insertClip(mediaInfo.filePath, false);
                // A longer video plays only its first maxDuration ms.
                if (mediaInfo.duration > maxDuration) {
                    //0 -max
                    player.playClip(0L, maxDuration);
                } else {
                    //whole
                    player.playFromStart();
                }
                screenWidth = DeviceHelper.getScreenWidth(view.getViewContext());

                // width of the crop marker on each side
                Bitmap bitmap = BitmapFactory.decodeResource(view.getViewContext().getResources(), R.drawable.cut_video_markleft_img);
                // The bitmap is decoded only to measure it, and the right marker is given the same
                // width.
                leftMarkWidth = bitmap.getWidth();
                rightMarkWidth = leftMarkWidth;
                bitmap.recycle();

                leftMargin = (int) view.getViewContext().getResources().getDimension(R.dimen.dp_15);
                rightMargin = leftMargin;
                //not more than max one
                longDuration = toSeconds(mediaInfo.duration, true);
                // Rounded but uncapped, unlike longDuration.
                totalSeconds = toSeconds(mediaInfo.duration, false);

                // width of the crop area between the markers
                cropWidth = screenWidth - leftMargin - rightMargin - leftMarkWidth - rightMarkWidth;
                view.appendDebugLog(view.getViewContext().getString(R.string.have_selected_time, String.valueOf(longDuration)));
                // keep the crop width a multiple of 5 frames, the rest goes to the right margin
                if (cropWidth % 5 != 0) {
                    // Example: screen 1080, margins 45 and markers 32 give 926; the extra 1 px
                    // goes to the right margin, leaving 925, so frames are 185 px.
                    rightMargin += cropWidth % 5;
                    cropWidth = cropWidth / 5 * 5;
                }

                frameWidth = cropWidth / 5;
                // Frame cell height, fixed at 69 dp.
                frameHeight = DeviceHelper.dp2px(view.getViewContext(), 69.0F);

                // The header spans the left margin and marker, so the first frame starts at the
                // crop area's left edge.
                headerWidth = leftMargin + leftMarkWidth;
                footerWidth = rightMargin + rightMarkWidth;
                actualLeftPos = minLeftX = leftMargin;
                // Uses rightMargin after the trim above.
                actualRightPos = maxRightX = screenWidth - rightMargin;
                endTimeMs = (int) (longDuration * 1000);
                //load timeline
                timeList = buildItemList(mediaInfo.duration);
                // Read after insertClip, from the loaded clip.
                int clipWidth = player.getClipWidth();
                int clipHeight = player.getClipHeight();
                view.setVideoSize(clipWidth, clipHeight);
            }
        } else {
            view.finishWithError();
        }
    }

    /**
     * The parameter is the raw duration in ms. As side effects, it sets frameDuration,
     * maxFrameWidth and shortFrameWidth, which the adapter is built from afterwards. Under 5000 ms
     * the list holds only the header and footer.
     */
    private List<Object> buildItemList(long longDuration) {
        List<Object> timeList = new ArrayList<>();
        // Fresh String copies; the adapter matches them with equals.
        timeList.add(new String(ThumbnailAdapter.HEADER_START));
        if (longDuration >= 5000 && longDuration <= maxDuration) {
            timeList.addAll(buildTimePoints(frameDuration = longDuration / 5, 5));
            maxFrameWidth = frameWidth * 5;
        } else if (longDuration > maxDuration) {
            long maxDurationMs = maxDuration;
            long frameStep = maxDurationMs / 5;
            timeList.addAll(buildTimePoints(frameStep, 5));
            maxFrameWidth = frameWidth * 5;
            frameDuration = frameStep;
            // one more frame for each full step beyond the maximum duration
            int extraFrames = (int) ((longDuration - maxDurationMs) / frameStep);
            for (int i = 0; i < extraFrames; i++) {
                // With a 62000 ms video and 6000 ms steps, this adds 30000, 36000, 42000, 48000
                // and 54000.
                timeList.add(i * frameStep + maxDurationMs);
            }
            maxFrameWidth = maxFrameWidth + frameWidth * extraFrames;
            // Example: 62000 % 6000 leaves 2000, so a 200 px frame gives a short width of 66, and
            // the time point added is 2000 itself.
            long remainder = longDuration % frameStep;
            if (longDuration % frameStep != 0) {
                shortFrameWidth = (int) (frameWidth * remainder / frameStep);
                if (shortFrameWidth > 0) {
                    timeList.add(remainder);
                    maxFrameWidth = maxFrameWidth + shortFrameWidth;
                }
            }
        }
        timeList.add(new String(ThumbnailAdapter.FOOTER_END));
        for (Object item : timeList) {
            LogUtils.logInfoWithTag(TAG, "longTime" + item);
        }
        return timeList;
    }

    /**
     * Rounds to the nearest second, with an exact half rounding down: 30500 gives 30 and 30501
     * gives 31.
     */
    private long toSeconds(long duration, boolean fit) {
        long seconds = duration / 1000;
        if (duration %1000 > 500) {
            seconds += 1;
        }
        // cap at the maximum duration when fit is set
        return (fit && seconds > maxDuration / 1000 ? maxDuration / 1000 : seconds);
    }

    private int getMaxDurationMs() {
        return 30000;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }

    }

    @Override
    public void onPause() {
        pausePlayer();

    }


    @Override
    public void onScrollStateChanged(int newState) {
        LogUtils.logInfoWithTag(TAG, "onScrollStateChanged newState: " + newState);
        // 0: idle, 2: settling
        if (newState == 0 || newState == 2) {
            // Any exception from playClip is caught, so it does not leave the scroll callback.
            try {
                player.playClip(startTimeMs, endTimeMs);
            }catch (Exception e){

            }
        }
        // drop pending thumbnail tasks while settling
        if (newState == 2) {
            // Passes 20 to the dispatcher's trimTaskQueue.
            adapter.getThumbnailLoader().trimTaskQueue(20);
        }
    }

    /**
     * dx and dy are not used; the stored marker positions are reused with the new scroll offset.
     */
    @Override
    public void onScrollFinished(int dx,int dy) {
        showSelectedDuration(actualLeftPos, actualRightPos);
        refreshTimes(actualLeftPos,  actualRightPos,MODE_ALL);
    }

    @Override
    public void onResume() {

        resumePlayer();

    }

    private void resumePlayer() {
        if (player != null) {
            player.resume();
        }
    }

    public void pausePlayer() {

        if (player != null) {
            player.pause();
        }
    }


    /**
     * Forwards the export result only if a view is bound.
     */
    @Override
    public void onComplete(boolean success) {
        LogUtils.logInfoWithTag(TAG, "onComplete" + success);
        if (view != null) {
            view.onExportFinished(success);
        }
    }

    @Override
    public void onProcess(long current, long total) {
        // Example: 30 of 120 gives 25. A value above 100 is clamped to 100; a zero total makes the
        // double Infinity, which casts to the maximum int and is then clamped.
        int percent = (int) (100.0 * ((1.0 * current) / total));
        percent = (percent <= 100) ? percent : 100;
        LogUtils.logInfoWithTag(TAG, "percent:" + percent);
        if (view != null) {
            view.updateProgress(percent);
        }
    }

    /**
     * Mux errors are only logged and are not passed to the view.
     */
    @Override
    public void onMuxError(int i) {
        LogUtils.logInfoWithTag(TAG, "onMuxError");
    }
}
