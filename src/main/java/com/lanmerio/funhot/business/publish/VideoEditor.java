/*
 * Wraps a BrivaNoCore edit session bound to a texture view, used to trim, preview, filter, add
 * background music to and export video. Clips are inserted at 1-based indexes, and each insert
 * overwrites clipWidth, clipHeight and clipRotation, so the output size follows the last inserted
 * clip. The first play call builds the shared SVVideoConfiguration through ensureConfiguration.
 * exportVideo reuses that configuration, and resizes and re-encodes only when the source exceeds
 * 1280*720 pixels. The playing and paused flags track pause, resume and the play methods.
 */
package com.lanmerio.funhot.business.publish;

import android.util.Log;

import com.brivano.core.OnMuxerListener;
import com.brivano.core.SVAudioInfo;
import com.brivano.core.SVEditSession;
import com.brivano.core.SVFilterInfo;
import com.brivano.core.SVTimeRange;
import com.brivano.core.SVVideoConfiguration;
import com.brivano.core.BrivaNoCore;
import com.brivano.core.edit.SVVideoClip;
import com.brivano.core.view.SureTextureView;
import com.lanmerio.fhbasemodule.utils.LogUtils;

import java.io.File;

public class VideoEditor {
    private static final String TAG = VideoEditor.class.getSimpleName();

    public static final int MODE_PLAYBACK = 1;

    public static final int MODE_EXPORT = 2;

    private SureTextureView textureView;

    /**
     * Index for the next inserted clip; it starts at 1 because session clip indexes are 1-based
     * here, as applyFilter and playClip also assume.
     */
    private int nextClipIndex = 1;

    private SVEditSession session = null;

    /**
     * Built lazily by ensureConfiguration and then kept; exportVideo may change its size, fps and
     * mux type.
     */
    private SVVideoConfiguration configuration = null;

    private int quality = 1;

    private int clipWidth = 0;

    private int clipHeight = 0;

    /**
     * Rotation in degrees of the last clip; 90 or 270 swaps width and height in the output size.
     */
    private int clipRotation;

    private boolean playing = false;

    private boolean paused = false;

    public VideoEditor(SureTextureView textureView) {
        this.textureView = textureView;
        session = BrivaNoCore.createEditSession();
        session.setView(textureView);
    }

    public SVEditSession getSession() {
        return session;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }

    /**
     * Pauses both the session and the texture view; the flags record the state that isPlaying
     * reports.
     */
    public void pause() {
        if (session != null) {
            session.pause();
        }
        if (textureView != null) {
            textureView.onPause();
        }

        playing = false;
        paused = true;
    }

    public void resume() {
        if (session != null) {
            session.resume();
        }

        if (textureView != null) {
            textureView.onResume();
        }

        playing = true;
        paused = false;
    }

    // 释放core资源，在不再使用时调用
    public void release() {
        LogUtils.logInfoWithTag(TAG, "EditSSn destroy");
        session.release();
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * 插入视频
     *
     * @param filePath 文件路径
     * @param silence 是否静音
     */
    public void insertClip(String filePath, boolean silence) {
        LogUtils.logInfoWithTag(TAG, "insertVideoClip filePath " + filePath);
        SVVideoClip clip = null;
        // A clip the library cannot open is dropped silently: nothing is inserted and
        // nextClipIndex does not advance.
        try {
            clip = new SVVideoClip(filePath);
        } catch (Exception e) {
        }

        if (clip != null) {
            if (silence) {
                clip.setMute(true);
            }

            // Overwritten on every insert, so later size and bitrate calculations follow the most
            // recent clip.
            clipWidth = clip.getWidth();
            clipHeight = clip.getHeight();
            clipRotation = clip.getRotate();

            session.insertClip(nextClipIndex, clip);
            nextClipIndex++;
        }
    }

    public void insertTrimmedClip(String filePath, boolean silence, long startMS, long endMS) {
        LogUtils.logInfoWithTag(TAG, "insertVideoClip filePath " + filePath);
        SVVideoClip clip = null;
        try {
            clip = new SVVideoClip(filePath);
        } catch (Exception e) {
        }

        if (clip != null) {
            if (silence) {
                clip.setMute(true);
            }

            // Only the part between startMS and endMS of this clip is used.
            clip.setTimeRange(new SVTimeRange(startMS, endMS));

            clipWidth = clip.getWidth();
            clipHeight = clip.getHeight();
            clipRotation = clip.getRotate();

            session.insertClip(nextClipIndex, clip);
            nextClipIndex++;
        }
    }


    public long getVideoDuration() {
        return (session != null) ? session.getVideoDuration().longValue() : 0;
    }


    private void logConfiguration(SVVideoConfiguration configuration) {
        Log.w(TAG, "compose-activity-config-reso:" + configuration.getDisplayResolution() + ", w*h:" + configuration.getVideoWidth() + "*" + configuration.getVideoHeight() + ", size(w*h):" + configuration.getSize().getWidth() + "*" + configuration.getSize().getHeight() + ", fps:" + configuration.getFps() + ", frame:" + configuration.getFrame());
    }

    public void playFromStart() {
        playRange(0, session.getVideoDuration());
    }

    public void playRange(long startMS, long endMS) {
        long videoDurationMS = session.getVideoDuration();
        LogUtils.logInfoWithTag(TAG, "playVideo duration: " + videoDurationMS + ", startTime: " + startMS + ", endTime: " + endMS);

        // Clamps the range to the timeline; for example, -200..90000 on a 60000 ms video becomes
        // 0..60000. A start after the end is only logged, and play still goes ahead.
        if (startMS < 0) {
            startMS = 0;
        }

        if (endMS > videoDurationMS) {
            endMS = videoDurationMS;
        }

        if (startMS > endMS) {
            LogUtils.logInfoWithTag(TAG, "playVideo startTime > endTime");
        }

        SVTimeRange playRange = new SVTimeRange(startMS, endMS);
        // The configuration is built from the clip size at the first play and reused after that.
        ensureConfiguration();
        try {
            session.play(configuration, playRange, true);
            playing = true;
            paused = false;
        } catch (Exception e) {
            LogUtils.logErrorWithTag(TAG, e.toString());
        }
    }

    /**
     * Retrims the first clip to startMS..endMS instead of passing a range to play; the end is not
     * clamped to the duration here.
     */
    public void playClip(long startMS, long endMS) {
        if (startMS < 0) {
            startMS = 0;
        }

        if (startMS > endMS) {
            LogUtils.logInfoWithTag(TAG, "playVideo startTime > endTime");
        }

        SVTimeRange range = new SVTimeRange(startMS, endMS);

        LogUtils.logInfoWithTag(TAG, "playVideo duration: " + ", startTime: " + startMS + ", endTime: " + endMS);

        // Nothing plays if the session has no clip at index 1.
        SVVideoClip clip = session.getClip(1);
        if (clip != null) {
            clip.setTimeRange(range);
            ensureConfiguration();
            try {
                session.play(configuration, null, true);
                playing = true;
                paused = false;
            } catch (Exception e) {
                LogUtils.logErrorWithTag(TAG, e.toString());
            }
        }
    }

    /**
     * Always returns true. The swap turns a 1920*1080 clip with rotation 90 into a 1080-wide,
     * 1920-tall output.
     */
    private boolean ensureConfiguration() {
        if (configuration == null) {
            SVVideoConfiguration sessionConfiguration = new SVVideoConfiguration();

            // 设置输出分辨率和所使用的输出分辨率的宽高
            sessionConfiguration.setVideoResolution(SVVideoConfiguration.VideoResolution.DisplayResolutionCustomized);
            if (clipRotation == 90 || clipRotation == 270) {
                sessionConfiguration.setVideoHeight(getClipWidth());
                sessionConfiguration.setVideoWidth(getClipHeight());
            } else {
                sessionConfiguration.setVideoHeight(getClipHeight());
                sessionConfiguration.setVideoWidth(getClipWidth());
            }

            // COPY mux type at the clip's own size; exportVideo switches to NORMAL when it
            // rescales.
            sessionConfiguration.setMuxType(SVVideoConfiguration.MuxType.COPY);

            // Bitrate is pixel count times BITRATE_FACTOR, for example 1280*720*20 = 18432000.
            sessionConfiguration.setVideoBitRate(getClipHeight() * getClipWidth() * PublishConfig.BITRATE_FACTOR);

            configuration = sessionConfiguration;
        }

        return true;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }


    /**
     * 设置滤镜
     */
    public void applyFilter(SVFilterInfo filterInfo) {
        // The same filter goes to every clip, indexes 1 through clipsCount.
        int clipsCount = session.getClipsCount();
        for (int index = 1; index <= clipsCount; index++) {
            session.setFilter(index, filterInfo);
        }
    }

    public void setOriginalVolume(float volume) {
        session.setOriginalVolume(volume);
    }

    public void setMusicVolume(float volume) {
        session.setBackgroundMusicVolume(volume);
    }

    public void setBackgroundMusic(String path, int startMS, int endMS) {
        SVAudioInfo audioInfo = new SVAudioInfo(path, new SVTimeRange(startMS, endMS));
        session.setBackgroundMusic(audioInfo);
    }

    public void setBackgroundMusicInfo(SVAudioInfo svAudioInfo) {
        session.setBackgroundMusic(svAudioInfo);
    }


    /**
     * 导出视频
     */
    public void exportVideo(String backgroundPath, String outputPath, OnMuxerListener listener) {
        try {
            // For sources that are not large, the configuration goes to export as it stands: the
            // one built by a play call, or null if none ran.
            if (isLargeResolution(clipWidth, clipHeight)) {
                if (configuration == null) {
                    configuration = new SVVideoConfiguration();
                    configuration.setVideoResolution(SVVideoConfiguration.VideoResolution.DisplayResolutionCustomized);
                }

                // For example, 1920*1080 at rotation 90 becomes 720*1280, and the bitrate is then
                // 720*1280*20 = 18432000.
                int[] size = computeExportSize(clipWidth, clipHeight, clipRotation);
                int sizeW = size[0];
                int sizeH = size[1];

                configuration.setVideoHeight(sizeH);
                configuration.setVideoWidth(sizeW);
                configuration.setFps(SVVideoConfiguration.FPS.FPS30);
                configuration.setMuxType(SVVideoConfiguration.MuxType.NORMAL);

                configuration.setVideoBitRate(sizeW * sizeH * PublishConfig.BITRATE_FACTOR);// 默认码率
            }

            // Creates the parent directory of backgroundPath before export; any exception in this
            // method is logged and not rethrown.
            new File(backgroundPath).getParentFile().mkdirs();
            session.export(backgroundPath, outputPath, configuration, listener);
        } catch (Exception e) {
            LogUtils.logErrorWithTag(TAG, e.toString());
        }
    }

    /**
     * Strictly more than 921600 pixels, so exactly 1280*720 does not count as large.
     */
    public boolean isLargeResolution(int width, int height) {
        // 超过 1280*720 时导出需重新编码
        return 1280 * 720 < width * height;
    }

    /**
     * Swaps the sides for 90 or 270, then scales both by one factor so the area becomes 1280*720
     * and the aspect ratio is kept; the int casts truncate. For example, 1920*1080 at rotation 0
     * has 2073600 pixels, the scale is sqrt(2.25) = 1.5, and the result is 1280*720. Sizes under
     * 921600 pixels come back unchanged.
     */
    public static int[] computeExportSize(int width, int height, int angle) {
        int tmpWidth = width;
        int tmpHeight = height;

        if (angle == 90 || angle == 270) {
            tmpWidth = height;
            tmpHeight = width;
        }

        int[] size = new int[2];
        if (tmpWidth * tmpHeight < 1280 * 720) {
            size[0] = tmpWidth;
            size[1] = tmpHeight;
            return size;
        }

        float scale = (float) Math.sqrt(1.0 * tmpWidth * tmpHeight / 720.0 / 1280.0);
        size[0] = (int) (tmpWidth / scale);
        size[1] = (int) (tmpHeight / scale);

        return size;
    }

}
