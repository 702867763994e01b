/*
 * Base for download callbacks: each instance listens on the shared RxBus key for progress and
 * completion maps and forwards them to onProgress and onComplete, while writeToFile copies the
 * downloaded stream to the fixed path. Listening begins in the constructor and ends through
 * unsubscribe, which writeToFile calls on every exit and CallbackSubscriber calls on error.
 */
package com.lanmerio.api.download;

import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;

import com.lanmerio.rxbus.RxBus;
import com.lanmerio.net.rx.AsyncTransformer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 下载文件回调抽象类
 *
 */
public abstract class FileCallback<T> {
    /**
     * 下载进度回调通知
     */
    public static final String KEY_FILE_CALLBACK = "rx_file_callback";
    /**
     * 下载文件下载百分比字段
     */
    public static final String KEY_PROGRESS = "progress";
    /**
     * 下载文件总长度
     */
    public static final String KEY_TOTAL = "total";
    /**
     * 下载完成回调字段
     */
    public static final String KEY_COMPLETE = "complete";
    /**
     * 下载文件路径
     */
    private String filePath;
    /**
     * Rxbus监听对象
     */
    private FlowableProcessor subscription;

    public FileCallback(String filePath) {
        this.filePath = filePath;
        //监听下载进度
        subscribe();
    }

    /**
     * 写入文件
     *
     * @param inputStream
     * @return
     */
    public File writeToFile(InputStream inputStream) {
        File file = new File(filePath);

        //已存在的文件先删除
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int len;
            // Each read fills at most 1024 bytes; a 2500-byte stream might arrive as 1024, 1024
            // and 452 bytes, then -1 ends the loop.
            byte[] buff = new byte[1024];

            while ((len = inputStream.read(buff)) != -1) {
                os.write(buff, 0, len);
            }

            os.flush();

            return file;
        } catch (Exception e) {
            // A failed read or write fails the download, so the partly written file never reaches
            // onSuccess; the subscriber reports the error through onError.
            throw new RuntimeException(e);
        } finally {
            //取消订阅RxBus对象
            unsubscribe();

            // Close failures go to onError and never replace the returned file or the exception
            // already thrown; the input stream is closed here even though the caller opened it.
            try {
                inputStream.close();
            } catch (IOException e) {
                onError(e);
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    onError(e);
                }
            }
        }
    }

    /**
     * RxBus监听Response文件数据
     */
    private void subscribe() {
        subscription = RxBus.getInstance()
                .register(KEY_FILE_CALLBACK, Map.class);

        // Events are buffered without limit while the consumer lags, and errors from the bus are
        // ignored.
        subscription.toSerialized()
                .onBackpressureBuffer()
                .compose(new AsyncTransformer())
                .subscribe((Consumer<Map>) map -> {
                    //下载进度
                    if (map.containsKey(KEY_PROGRESS) && map.containsKey(KEY_TOTAL)) {
                        // Values must be a boxed Integer and Long; any other type throws inside
                        // the consumer, which RxJava routes to the empty error handler and which
                        // ends this listener. A map holding both progress keys and the complete
                        // key counts only as progress.
                        onProgress((int) map.get(KEY_PROGRESS), (long) map.get(KEY_TOTAL));
                    } else if (map.containsKey(KEY_COMPLETE)) {
                        //下载完成
                        onComplete();
                    }
                }, throwable -> {
                    //忽略错误
                });
    }

    /**
     * 取消订阅RxBus
     */
    public void unsubscribe() {
        // Does nothing before subscribe has run; the field is never cleared, so a later call
        // unregisters the same processor again.
        if (subscription != null) {
            RxBus.getInstance().unregister(KEY_FILE_CALLBACK, subscription);
        }
    }

    public abstract void onStart();

    public abstract void onProgress(int percent, long total);

    public abstract void onSuccess(T data);

    public abstract void onError(Throwable e);

    public abstract void onComplete();
}
