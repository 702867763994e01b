/*
 * Scans the shared video MediaStore on a background AsyncTask, keeps only files that pass
 * duration, existence, extension, resolution and H.264 (video/avc) track checks, and groups the
 * survivors by parent folder name. The worker thread only builds MediaInfo batches and hands them
 * to publishProgress. onProgressUpdate then runs on the main thread, where it fills mediaList,
 * dirList and dirToMediaMap and fires the listeners, so these collections are only changed there.
 * Listeners must be set before startScan, and startScan works once per instance because the single
 * MediaScanTask can execute only once. onPostExecute marks the repository loaded and reports
 * whether anything was found.
 */
package com.lanmerio.funhot.business.publish.choosevideo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.model.MediaDir;
import com.lanmerio.fhcommondefinemodule.model.MediaInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频仓库：扫描本地视频并按所在目录分组
 */
public class MediaRepository {
    //多媒体类型
    public static final int TYPE_VIDEO = 0;    //视频
    public static final int TYPE_IMAGE = 1;    //图片
    public static final int TYPE_MIXED = 2;    //混合

    private static final String TAG = MediaRepository.class.getSimpleName();

    private Context appContext;

    /**
     * Created once in the constructor and never replaced, so a second startScan on the same
     * repository makes AsyncTask throw IllegalStateException.
     */
    MediaScanTask scanTask;    //扫描任务
    /**
     * Keys are the MediaDir objects that addToDir creates, so lookups depend on MediaDir's equals
     * and hashCode; the id -1 header folder never gets an entry.
     */
    private HashMap<MediaDir, List<MediaInfo>> dirToMediaMap = new HashMap<>();    //目录文件于多媒体文件映射
    private boolean scanEnabled = true;
    private OnLoadFinishedListener loadFinishedListener;    //加载完毕监听器
    private OnListLoadedListener listLoadedListener;    //列表加载录监听器
    private List<MediaInfo> mediaList = new ArrayList<MediaInfo>();    //多媒体文件列表
    private List<MediaDir> dirList = new ArrayList<MediaDir>();    //目录文件列表
    /**
     * Set only in onPostExecute, so it stays false while scanning and after a cancelled scan,
     * because onPostExecute does not run after cancel.
     */
    private boolean loaded;    //加载完毕
    private OnDirAddedListener dirAddedListener;    //目录文件添加监听器
    private MediaInfo selectedInfo;    //选中多媒体文件
    private OnMediaSelectedListener mediaSelectedListener;    //多媒体文件选中监听器
    private OnDirChangedListener dirChangedListener;    //目录文件发生改变时候回调监听器
    private OnDefaultSelectListener defaultSelectListener;    //默认选中监听器
    private MediaDir selectedDir;    //选中文件夹
    private int mediaType;    //多媒体类型
    /**
     * The first batch is published at 5 items; each later batch target grows by 20, so batches
     * hold 5, 25, 45… items, plus a final remainder of any size.
     */
    public static final int FIRST_BATCH_SIZE = 5;
    public static final int TYPE_BATCH_STEP = 20;

    /**
     * 构造函数
     *
     * @param appContext 应用上下文
     */
    public MediaRepository(Context appContext) {
        super();
        scanTask = new MediaScanTask(appContext);
        this.appContext = appContext;
    }

    /**
     * 设置多媒体类型（类型必须是MediaRepository定义的类型）
     *
     * @param mediaType 多媒体类型
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * 启动扫描多媒体文件
     */
    public void startScan() {
        // When no video directory can be resolved, no scan runs and the listener is told at once
        // that the result is empty (true).
        if (MediaRepository.getVideoDir(appContext) != null) {
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (loadFinishedListener != null) {
            loadFinishedListener.onLoadFinished(true);
        }
    }

    /**
     * 这是一个标识位
     *
     * @return 扫描可以进行？
     */
    public boolean isScanEnabled() {
        return scanEnabled;
    }

    /**
     * 取消多媒体扫描
     */
    public void cancelScan() {
        if (scanTask != null) {
            // cancel(false) does not interrupt the worker; the scan loop stops at its next
            // isCancelled check, between rows.
            scanTask.cancel(false);
        }
    }

    /**
     * 判断是否已经加载完毕且没有多媒体数据
     *
     * @return 加载完毕且多媒体文件列表为空？
     */
    public boolean isLoadedEmpty() {
        // False before onPostExecute even when nothing was found, so it only means "finished and
        // empty" after loading completes.
        return loaded && mediaList.isEmpty();
    }

    /**
     * 获取目录文件下的所有多媒体文件
     *
     * @param dirInfo 目录文件
     * @return 目录文件下的所有多媒体文件
     */
    public List<MediaInfo> getMediaListForDir(MediaDir dirInfo) {
        if (dirInfo == null) {
            return null;
        }
        // Returns null both for a null directory and for one with no map entry, such as the id -1
        // header folder.
        return dirToMediaMap.get(dirInfo);
    }

    /**
     * 通过ID获取多媒体文件列表
     *
     * @param dirId 目录文件ID
     * @return 文件列表
     */
    public List<MediaInfo> getMediaListById(int dirId) {
        return getMediaListForDir(getDirById(dirId));
    }

    /**
     * 通过ID获取目录文件
     *
     * @param dirId 目录文件ID
     * @return 目录文件
     */
    public MediaDir getDirById(int dirId) {
        // Linear search returning the first match; real folder ids are the MediaStore id of their
        // first video, and the header folder uses -1.
        for (MediaDir dir : dirList) {
            if (dir.id == dirId) {
                return dir;
            }
        }
        return null;
    }

    /**
     * 通过文件夹名称获取目录文件
     *
     * @param dirName 目录文件名
     * @return 目录文件
     */
    public MediaDir getDirByName(String dirName) {
        for (MediaDir dir : dirList) {
            // TextUtils.equals is null-safe, so a null name matches a folder whose dirName is also
            // null.
            if (TextUtils.equals(dirName, dir.dirName)) {
                return dir;
            }
        }
        return null;
    }

    /**
     * 获取多媒体文件列表
     *
     * @return 多媒体文件列表
     */
    public List<MediaInfo> getMediaList() {
        // Returns the live internal list, not a copy; callers see later batches appended to it.
        return mediaList;
    }

    /**
     * 获取目录文件列表
     *
     * @return 目录文件列表
     */
    public List<MediaDir> getDirList() {
        return dirList;
    }

    /**
     * 设置加载完成监听器
     *
     * @param loadFinishedListener 加载完成监听器实例
     */
    public void setOnLoadFinishedListener(OnLoadFinishedListener loadFinishedListener) {
        this.loadFinishedListener = loadFinishedListener;
    }

    /**
     * 设置列表加载监听
     *
     * @param listLoadedListener 列表加载监听实例
     */
    public void setOnListLoadedListener(OnListLoadedListener listLoadedListener) {
        this.listLoadedListener = listLoadedListener;
    }

    /**
     * 设置目录文件添加监听器
     *
     * @param dirAddedListener 目录文件添加监听器实例
     */
    public void setOnDirAddedListener(OnDirAddedListener dirAddedListener) {
        this.dirAddedListener = dirAddedListener;
    }

    /**
     * 设置多媒体文件选中监听器
     *
     * @param mediaSelectedListener 多媒体文件选中监听器实例
     */
    public void setOnMediaSelectedListener(OnMediaSelectedListener mediaSelectedListener) {
        this.mediaSelectedListener = mediaSelectedListener;
    }

    /**
     * 设置目录文件改变监听器
     *
     * @param dirChangedListener 目录文件改变实例
     */
    public void setOnDirChangedListener(OnDirChangedListener dirChangedListener) {
        this.dirChangedListener = dirChangedListener;
    }

    /**
     * 设置默认选中监听器
     *
     * @param defaultSelectListener 默认选中监听器实例
     */
    public void setOnDefaultSelectListener(OnDefaultSelectListener defaultSelectListener) {
        this.defaultSelectListener = defaultSelectListener;
    }

    /**
     * 获取当前选中文件夹
     *
     * @return 当前选中文件夹
     */
    public MediaDir getSelectedDir() {
        return selectedDir;
    }

    /**
     * 设置当前选中文件夹
     *
     * @param selectedDir 选中文件夹
     */
    public void setSelectedDir(MediaDir selectedDir) {
        // Notification is skipped only when both old and new values are null; choosing the same
        // non-null folder again still fires onDirChanged.
        if (selectedDir == null && this.selectedDir == null) {
            return;
        }
        this.selectedDir = selectedDir;
        if (dirChangedListener != null) {
            dirChangedListener.onDirChanged();
        }
    }

    /**
     * 选择多媒体文件
     *
     * @param selectedInfo 选中多媒体文件
     */
    public void selectMedia(MediaInfo selectedInfo) {
        // Only the first selection is stored and later calls never replace it, but the listener
        // still receives every argument passed in.
        if (this.selectedInfo == null) {
            this.selectedInfo = selectedInfo;
        }
        if (mediaSelectedListener != null) {
            mediaSelectedListener.onMediaSelected(selectedInfo);
        }
    }

    /**
     * 异步多媒体扫描任务
     */
    private class MediaScanTask extends AsyncTask<Void, ArrayList<MediaInfo>, Void> {

        private final ContentResolver resolver;

        /**
         * 构造函数
         *
         * @param context 应用上下文
         */
        public MediaScanTask(Context context) {
            super();
            resolver = context.getContentResolver();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a pool thread via THREAD_POOL_EXECUTOR, as set in startScan.
            return scanVideoFiles(params);
        }

        @Override
        protected void onProgressUpdate(ArrayList<MediaInfo>... values) {
            // Each publishProgress call passes exactly one list, so only values[0] is read.
            if (values != null && values[0] != null) {
                ArrayList<MediaInfo> list = values[0];
                for (MediaInfo item : list) {
                    addToDir(item);
                }
                // mediaList is empty only before the first batch is appended, so in practice this
                // default-selection branch runs on the first progress update.
                if (defaultSelectListener != null && (mediaList == null || mediaList.isEmpty())) {
                    //获得所有类型后将默认加入头部的多媒体文件
                    MediaInfo info = new MediaInfo();
                    info.id = -1;
                    // The id -1 entry is added after the addToDir loop, so it never joins a
                    // folder; because list and values[0] are the same object, mediaList.addAll
                    // below also receives it.
                    values[0].add(0, info);
                    //Callback默认选中的多媒体文件
                    MediaInfo selectInfo = null;
                    // Index 1 is the first real video after the inserted header; for an empty
                    // first batch the size is 1 and onDefaultSelect receives null.
                    if (values[0].size() > 1) {
                        selectInfo = values[0].get(1);
                    }
                    if (selectInfo != null) {
                        selectInfo.isSeleted = true;
                    }
                    defaultSelectListener.onDefaultSelect(selectInfo);
                }
                mediaList.addAll(list);
                //扫描并加载列表
                if (listLoadedListener != null) {
                    // The listener gets the batch itself, including the header entry on the first
                    // batch when a default-select listener is set.
                    listLoadedListener.onListLoaded(values[0]);
                }
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the last progress update is delivered, so
            // isLoadedEmpty sees the final mediaList.
            loaded = true;
            if (loadFinishedListener != null) {
                loadFinishedListener.onLoadFinished(isLoadedEmpty());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * 关闭尚未关闭的Cursor
         */
        private void closeCursors(Cursor first, Cursor second) {
            // Each cursor is closed only if it exists and is still open, so it is harmless to call
            // after the loop has already closed the thumbnail cursor.
            if (first != null && !first.isClosed()) {
                first.close();
            }
            if (second != null && !second.isClosed()) {
                second.close();
            }
        }

        /**
         * 扫描视频文件
         */
        protected Void scanVideoFiles(Void... params) {
            Cursor cursor = null;
            Cursor thumbnailCursor = null;
            // Target size of the batch being filled; for example, after 5 items are sent it
            // becomes 25, and the next publish happens when the fresh list reaches 25.
            int batchCount=FIRST_BATCH_SIZE;
            ArrayList<MediaInfo> dealList = new ArrayList<>();
            try {
                long starTime = System.currentTimeMillis();
                // When external storage is not mounted, an empty list is still published so
                // listeners get a callback.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {    //判断外置SD卡是否处于挂载状态
                    //视频多媒体文件地址
                    Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver contentResolver = appContext.getContentResolver();
                    cursor = contentResolver.query(videoUri, null, null, null, null);
                    // A null cursor publishes an empty batch and returns early; onPostExecute
                    // still runs and reports the result.
                    if (cursor == null) {
                        LogUtils.logInfoWithTag(TAG, "cursor == null");
                        publishProgress(dealList);
                        return null;
                    }
                    // Rows are walked from last to first in the provider's default order; a cursor
                    // with no rows leaves the loop at once because isBeforeFirst is true.
                    cursor.moveToLast();
                    // Checking isCancelled on every row lets cancelScan stop the scan between
                    // files.
                    while (!cursor.isBeforeFirst() && !isCancelled()) {
                        //获取多媒体文件的基本信息
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                        String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                        long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                        int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                        int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                        // Used both as the MediaInfo id and as the VIDEO_ID key for the thumbnail
                        // lookup below.
                        int vid = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        //获取多媒体文件对应的缩略图
                        thumbnailCursor = appContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID},
                                MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                                new String[]{vid + ""},
                                null);
                        // Stays empty when the thumbnail table has no row for this video.
                        String thumbnailPath = "";
                        if (thumbnailCursor != null && thumbnailCursor.moveToFirst()) {
                            thumbnailPath = thumbnailCursor.getString(thumbnailCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));    //缩略图路径
                        }
                        // The thumbnail cursor is closed on every row so that only one is open at
                        // a time; the finally block closes it if an exception occurs before this
                        // point.
                        if (thumbnailCursor != null && !thumbnailCursor.isClosed()) {
                            thumbnailCursor.close();
                        }
                        //判断文件是否存在
                        File file = new File(filePath);
                        // Duration must be 5000–1800000 ms (5 s to 30 min), the file must exist,
                        // the extension must be allowed, and width×height must be at most
                        // 1920×1080. The cheaper cursor-value checks and the existence check run
                        // before MediaExtractor opens the file.
                        if (isValidDuration(duration) && file.exists() && isSupportedVideoFile(filePath) && isValidResolution(width, height)) {
                            MediaExtractor va = new MediaExtractor();
                            // setDataSource can throw IOException. Such a file is skipped and the
                            // scan goes on with the next row.
                            try {
                            va.setDataSource(filePath);
                            // A file is kept only if some track reports MIME video/avc; files with
                            // other codecs are dropped silently.
                            for (int j = 0; j < va.getTrackCount(); j++) {
                                String mime = va.getTrackFormat(j).getString(MediaFormat.KEY_MIME);
                                if (isAvcMime(mime)) {
                                    MediaInfo mediaInfo = new MediaInfo();
                                    mediaInfo.title = title;
                                    mediaInfo.duration = duration;
                                    mediaInfo.filePath = filePath;
                                    mediaInfo.setThumbnailPath(thumbnailPath);
                                    mediaInfo.id = vid;
                                    mediaInfo.mimeType = mimeType;
                                    mediaInfo.addTime = addTime;
                                    mediaInfo.type = MediaRepository.TYPE_VIDEO;
                                    // Folders are grouped in onProgressUpdate on the main thread.
                                    dealList.add(mediaInfo);
                                    // Stops after the first AVC track, so each file adds at most
                                    // one entry.
                                    break;
                                }
                            }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Releases the extractor on success, on IOException and on any
                                // other exception.
                                va.release();
                            }
                        }
                        // The list grows by at most one item per row, so an equality test is
                        // enough to catch each target; it is checked on skipped rows too.
                        if (dealList.size() == batchCount) {
                            publishProgress(dealList);
                            // A new list is started because the published one now belongs to
                            // onProgressUpdate, which inserts into it and keeps its items.
                            dealList = new ArrayList<>();
                            batchCount+=TYPE_BATCH_STEP;
                        }
                        // Moving before row 0 makes isBeforeFirst true and ends the loop.
                        cursor.moveToPrevious();
                    }
                    // Publishes the last, possibly empty, batch; AsyncTask does not deliver
                    // progress once the task is cancelled.
                    publishProgress(dealList);
                    long end = System.currentTimeMillis();
                    LogUtils.logInfoWithTag(TAG, "userTime" + (end - starTime));
                    // Logs only the size of the final remainder batch, not the total number of
                    // videos found.
                    LogUtils.logInfoWithTag(TAG, "size:" + dealList.size());
                } else {
                    publishProgress(dealList);
                }
            } catch (Exception e) {
                // Any failure mid-scan still delivers the items collected since the last publish,
                // and the task then finishes normally.
                publishProgress(dealList);
            } finally {
                // The thumbnail cursor is passed first so it is closed before the main video
                // cursor.
                closeCursors(thumbnailCursor, cursor);
            }
            return null;
        }
    }

    /**
     * 根据视频Cursor的当前行创建多媒体文件信息
     *
     * @return 多媒体文件信息，文件不存在时返回null
     */
    private MediaInfo createVideoInfo(Cursor cursor, int dataIndex, int durationIndex, int mimeTypeIndex,
                                      int titleIndex, int idIndex, int addTimeIndex, ContentResolver resolver) {
        // The caller supplies precomputed column indexes, so this method reads only the current
        // row and does not move the cursor.
        String filePath = cursor.getString(dataIndex);
        MediaInfo mediaInfo;
        // Rows whose file no longer exists on disk yield null instead of an entry.
        if (!new File(filePath).exists()) {
            mediaInfo = null;
        } else {
            mediaInfo = new MediaInfo();
            mediaInfo.type = MediaRepository.TYPE_VIDEO;
            int duration = cursor.getInt(durationIndex);
            String mimeType = cursor.getString(mimeTypeIndex);
            String title = cursor.getString(titleIndex);
            mediaInfo.filePath = filePath;
            mediaInfo.mimeType = mimeType;
            mediaInfo.duration = duration;
            mediaInfo.title = title;
            mediaInfo.id = cursor.getInt(idIndex);
            mediaInfo.addTime = cursor.getLong(addTimeIndex);
            Cursor thumbCursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID},
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                    new String[]{String.valueOf(mediaInfo.id)},
                    null);
            // When no thumbnail row exists, the thumbnail path is left unset.
            if (thumbCursor.moveToFirst()) {
                mediaInfo.setThumbnailPath(thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA)));
            }
            thumbCursor.close();
        }
        return mediaInfo;
    }

    /**
     * 根据图片Cursor的当前行创建多媒体文件信息，缺少缩略图时先生成缩略图
     *
     * @return 多媒体文件信息，文件不存在时返回null
     */
    private MediaInfo createImageInfo(Cursor cursor, int mimeTypeIndex, int dataIndex, int titleIndex,
                                      int idIndex, int addTimeIndex, ContentResolver resolver) {
        MediaInfo mediaInfo = null;
        String mimeType = cursor.getString(mimeTypeIndex);
        String filePath = cursor.getString(dataIndex);
        if (new File(filePath).exists()) {
            mediaInfo = new MediaInfo();
            mediaInfo.type = MediaRepository.TYPE_IMAGE;
            String title = cursor.getString(titleIndex);
            mediaInfo.filePath = filePath;
            mediaInfo.mimeType = mimeType;
            mediaInfo.title = title;
            mediaInfo.id = cursor.getInt(idIndex);
            mediaInfo.addTime = cursor.getLong(addTimeIndex);
            Cursor thumbCursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID},
                    MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                    new String[]{String.valueOf(mediaInfo.id)},
                    null);
            // An empty result means MediaStore has no thumbnail yet; the cursor is closed and
            // replaced by one queried after generating the thumbnail.
            if (thumbCursor.getCount() == 0) {
                thumbCursor.close();
                thumbCursor = createImageThumbnail(mediaInfo, resolver);
            }
            if (thumbCursor.moveToFirst()) {
                String thumbPath = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
                mediaInfo.setThumbnailPath(thumbPath);
                // Writes the original image's EXIF orientation into the thumbnail file so that
                // both show the same way.
                copyOrientation(mediaInfo.filePath, thumbPath);
            }
            thumbCursor.close();
        }
        return mediaInfo;
    }

    /**
     * 复制图片的EXIF信息给缩略图
     * 主要是为了保持缩略图的显示方向与原图一致
     *
     * @param imagePath     图片路径
     * @param thumbnailPath 缩略图路径
     */
    private void copyOrientation(String imagePath, String thumbnailPath) {
        try {
            ExifInterface original = new ExifInterface(imagePath);
            ExifInterface xlargeExif = new ExifInterface(thumbnailPath);
            // Both values default to ORIENTATION_NORMAL when the tag is missing, so a file without
            // the tag is treated as unrotated.
            int orientation = original.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int oldOrientation = xlargeExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // The thumbnail file is rewritten only when the two orientations differ.
            if (orientation != oldOrientation) {
                xlargeExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                xlargeExif.saveAttributes();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据图片信息创建缩略图，并返回缩略图Cursor
     */
    private Cursor createImageThumbnail(MediaInfo mediaInfo, ContentResolver resolver) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Called for its side effect of producing a MICRO_KIND thumbnail row for this image id;
        // the returned Bitmap is dropped.
        MediaStore.Images.Thumbnails.getThumbnail(resolver, mediaInfo.id, MediaStore.Images.Thumbnails.MICRO_KIND, options);
        // Runs the same query as createImageInfo, so the returned cursor should now find the newly
        // generated thumbnail row.
        return resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID},
                MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                new String[]{String.valueOf(mediaInfo.id)},
                null);
    }

    /**
     * 判断多媒体文件时长是否在合法范围内
     *
     * @param duration 多媒体文件时长
     * @return 时长是否合法
     */
    private boolean isValidDuration(int duration) {
        return duration >= 5000 && duration <= 1800000;
    }

    /**
     * 判断视频分辨率（像素数最多为1920x1080）
     *
     * @param width  视频宽
     * @param height 视频高
     * @return true是符合要求的
     */
    private boolean isValidResolution(int width, int height) {
        // 2073600 is 1920×1080; orientation does not matter, so 1080×1920 passes while 2560×1440
        // (3686400) is rejected.
        return (width * height <= 2073600);
    }

    private boolean isSupportedVideoFile(String filePath) {
        // Matching is case-sensitive: ".MP4" is accepted, but ".Mp4" or ".MOV" are not.
        return !TextUtils.isEmpty(filePath) && (filePath.endsWith(".mp4")
                || filePath.endsWith(".MP4")
                || filePath.endsWith(".mpeg4")
                || filePath.endsWith(".mov")
                || filePath.endsWith(".3gp"));
    }

    private boolean isAvcMime(String mime) {
        return "video/avc".equals(mime);
    }

    /**
     * 根据文件夹名称查询目录文件
     *
     * @param name 目录文件名称
     * @return 目录文件
     */
    private MediaDir findDirByName(String name) {
        if (dirList != null) {
            for (int i = 0; i < dirList.size(); i++) {
                MediaDir dir = dirList.get(i);
                // name is the receiver, so it must be non-null; addToDir always passes a segment
                // produced by split.
                if (name.equals(dir.dirName)) {
                    return dir;
                }
            }
        }
        return null;
    }

    /**
     * 将多媒体文件加入到目录文件中
     *
     * @param info 多媒体文件信息
     */
    private void addToDir(MediaInfo info) {
        // The folder name is the second-to-last path segment, e.g.
        // "/storage/emulated/0/DCIM/Camera/a.mp4" gives "Camera"; a path with no "/" would give
        // index -1 and throw.
        String[] dirNames = info.filePath.split("/");
        String dirName = dirNames[dirNames.length - 2];
        // Folders are matched by name only, so two different folders with the same name share the
        // first MediaDir, including its VideoDirPath.
        MediaDir dir = findDirByName(dirName);
        //若目录文件不存在，则创建一个目录文件
        if (dir == null) {
            dir = new MediaDir();
            // A folder takes its id, thumbnail and resPath from the first video added to it.
            dir.id = info.id;
            dir.type = info.type;
            dir.dirName = dirName;
            dir.thumbnailUrl = info.getThumbnailPath();
            dir.resPath = info.filePath;
            dir.VideoDirPath = info.filePath.substring(0, info.filePath.lastIndexOf("/"));
            //目录列表为空时，先加入一个id为-1的首个目录文件

            if (dirList.size() == 0) {
                MediaDir firstDir = new MediaDir();
                firstDir.thumbnailUrl = info.getThumbnailPath();
                firstDir.id = -1;
                firstDir.resId = info.id;
                dirList.add(firstDir);
            }
            //把新目录文件加入目录文件列表
            dirList.add(dir);

            if (dirAddedListener != null) {
                dirAddedListener.onDirAdded(dir);
            }
        }
        List<MediaInfo> infoList;
        //将多媒体文件添加到目录文件中去
        if (dirToMediaMap.containsKey(dir)) {
            infoList = dirToMediaMap.get(dir);
            if (infoList == null) {
                infoList = new ArrayList<>();
            }
        } else {
            infoList = new ArrayList<>();
            dirToMediaMap.put(dir, infoList);
        }
        infoList.add(info);
        // Kept equal to the number of entries grouped under this folder so far.
        dir.fileCount = infoList.size();
    }

    /**
     * 加载完毕监听器
     */
    public interface OnLoadFinishedListener {
        /**
         * Called from onPostExecute with isLoadedEmpty(), or directly from startScan with true
         * when no video directory is available.
         */
        void onLoadFinished(boolean loadedEmpty);
    }

    /**
     * 列表加载监听器
     */
    public interface OnListLoadedListener {
        /**
         * Called once for each published batch, including empty ones.
         */
        void onListLoaded(List<MediaInfo> mediaInfo);
    }

    /**
     * 目录文件的增长监听器
     */
    public interface OnDirAddedListener {
        /**
         * Fired once for each newly created real folder, in the order the folders are first seen,
         * but never for the id -1 header folder.
         */
        void onDirAdded(MediaDir dir);
    }

    /**
     * 多媒体文件的选中监听器
     */
    public interface OnMediaSelectedListener {
        void onMediaSelected(MediaInfo selectedInfo);
    }

    /**
     * 默认选中文件监听器
     */
    public interface OnDefaultSelectListener {
        /**
         * Receives the first real item of the first batch, already flagged isSeleted, or null when
         * that batch is empty.
         */
        void onDefaultSelect(MediaInfo selectedInfo);
    }

    /**
     * 目录文件改变监听器
     */
    public interface OnDirChangedListener {
        /**
         * Fired by setSelectedDir on every change except null to null.
         */
        void onDirChanged();
    }

    /**
     * 获取视频存储路径
     *
     * @param ctx 应用上下文
     * @return 存储路径
     */
    public static File getVideoDir(Context ctx) {
        // App-specific Movies directory on external storage; when it is null, the internal files
        // directory is used instead.
        File externalDir = ctx.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if(externalDir == null){
            externalDir = ctx.getFilesDir();
        }
        return externalDir;
    }
}
