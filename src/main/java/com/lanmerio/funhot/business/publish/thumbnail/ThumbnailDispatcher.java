/*
 * Queues thumbnail jobs on a bounded thread pool and hands their results back through one Handler.
 * Each load method wraps its arguments in a MediaThumbnailTask that points at resultHandler, and
 * that handler calls the listener with a file path, a bitmap or a failure. Multi-frame requests
 * share one VideoFrameExtractor. release tears down the extractor, the pool and any undelivered
 * messages, so it should be called last.
 */
package com.lanmerio.funhot.business.publish.thumbnail;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 @description: 视频封面缩略图加载调度器, 采用线程池管理
 */

public class ThumbnailDispatcher {

    private static final String TAG = ThumbnailDispatcher.class.getSimpleName();

    /**
     * Bundle keys shared with MediaThumbnailTask; the MSG_ codes are the Message.what values it
     * sends.
     */
    static final String KEY_POSITION = "position";
    static final String KEY_PATH = "path";
    static final String KEY_BITMAP = "bitmap";
    public static final int MSG_SET_PATH = 0x0c;
    public static final int MSG_LOAD_FAILED = 0x0d;
    public static final int MSG_SET_BITMAP = 0x0e;

    // 线程池参数设置
    private static final int CORE_POOL_SIZE = 2;
    /**
     * Beyond the 2 core threads, ThreadPoolExecutor adds threads, up to 5, only once 256 tasks are
     * already waiting. Idle extra threads end after 3 seconds.
     */
    private static final int MAX_POOL_SIZE = 5;
    private static final long KEEP_ALIVE_SECONDS = 3;
    private static final int QUEUE_CAPACITY = 256;

    private ImageLoadListener listener;

    private ArrayBlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);
    private ThreadPoolExecutor executor;

    /**
     * Created from the paths of the first loadVideoFrames call and reused by every later call, so
     * paths lists passed later are not opened.
     */
    private VideoFrameExtractor frameExtractor;

    @SuppressLint("HandlerLeak")
    public Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MediaThumbnailTask.ThumbnailMessage message=null;
            if(msg.obj instanceof MediaThumbnailTask.ThumbnailMessage){
                message = (MediaThumbnailTask.ThumbnailMessage) msg.obj;
            }
            // Messages without a ThumbnailMessage, listener or view are dropped, and so are
            // unknown what codes.
            if (message!= null &&
                message.callback != null && message.view != null) {
                switch (msg.what) {
                    case MSG_SET_PATH:
                        // The path message carries no position entry, so getInt returns the Bundle
                        // default of 0.
                        message.callback.onLoadSuccess(msg.getData().getInt(KEY_POSITION), message.view, msg.getData().getString(KEY_PATH));
                        break;
                    case MSG_LOAD_FAILED:
                        message.callback.onLoadFailed(message.view);
                        break;
                    case MSG_SET_BITMAP:
                        message.callback.onLoadSuccess(msg.getData().getInt(KEY_POSITION), message.view, msg.getData().getParcelable(KEY_BITMAP));
                        break;
                }
            }
        }
    };

    /**
     * When all 5 threads are busy and the queue holds 256 tasks, DiscardOldestPolicy drops the
     * longest-waiting task, and that task's listener is never called. After shutdown the policy
     * silently drops new tasks.
     */
    public ThumbnailDispatcher() {
        //创建线程池
        this.executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                taskQueue,
                new ThreadPoolExecutor.DiscardOldestPolicy()
        );
    }

    public void loadImage(ImageView view, String path, String saveDir, String saveName, int width, int height, ImageLoadListener callback) {
        listener = callback;
        // isVideo true sends the task down its save-to-file path.
        MediaThumbnailTask task = new MediaThumbnailTask(view, path, saveDir, saveName, width, height, callback, resultHandler, true);
        executor.execute(task);
    }

    public void loadVideoFrame(ImageView view, String path, long timeUs, int width, int height, final ImageLoadListener callback) {
        listener = callback;
        // isVideo false makes the task grab one frame with MediaMetadataRetriever.
        MediaThumbnailTask task = new MediaThumbnailTask(view, path, timeUs, width, height, callback, resultHandler, false);
        executor.execute(task);
    }

    public void loadVideoFrames(ImageView view, List<String> paths, long timeUs, final ImageLoadListener callback, int width, int height, int position) {
        listener = callback;
        if (frameExtractor == null) {
            frameExtractor = new VideoFrameExtractor(paths);
        }
        MediaThumbnailTask task = new MediaThumbnailTask(view, paths, timeUs, callback, resultHandler, width, height, true, frameExtractor, position);
        executor.execute(task);
    }

    public void release() {
        trimTaskQueue(QUEUE_CAPACITY);
        if (frameExtractor != null) {
            frameExtractor.release();
        }

        if (executor != null) {
            // shutdownNow interrupts running tasks and discards queued ones.
            executor.shutdownNow();
        }

        if (resultHandler != null) {
            // Removing queued messages keeps listeners from hearing about tasks that finished
            // before the shutdown.
            resultHandler.removeCallbacksAndMessages(null);
        }
    }

    public void trimTaskQueue(int size) {
    }



}
