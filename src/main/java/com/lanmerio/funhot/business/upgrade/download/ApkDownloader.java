/*
 * Downloads a URL through the shared ApiClient as an RxJava stream. The response body becomes an
 * InputStream, and the caller's FileCallback writes it to a file on a pooled background thread.
 * The callback is then told of success on the Android main thread. createTempPath supplies file
 * names for such callbacks.
 */
package com.lanmerio.funhot.business.upgrade.download;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.download.CallbackSubscriber;
import com.lanmerio.api.download.FileCallback;
import com.lanmerio.net.rx.AsyncTransformer;
import com.lanmerio.fhbasemodule.utils.AppContext;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

public class ApkDownloader {
    public static ApiClient httpClient = ApiClient.getInstance();
    /**
     * A pool of ten threads shared by all downloads. The scheduler wraps it, so every background
     * stage of every download runs on these threads.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(10);
    private static Scheduler scheduler = Schedulers.from(executor);

    public static void download(final String url, final FileCallback<File> callback) {
        httpClient.getApiService().downloadFile(url)

                .subscribeOn(scheduler)
                .observeOn(scheduler)
                .map(new Function<ResponseBody, InputStream>() {
                    @Override
                    public InputStream apply(ResponseBody body) throws Exception {
                        return body.byteStream();
                    }
                })
                .observeOn(scheduler)
                .map(new Function<InputStream, File>() {
                    @Override
                    public File apply(InputStream inputStream) throws Exception {
                        // The file is written here, off the main thread, and the callback decides
                        // where it goes. An exception thrown here ends the stream with an error.
                        return callback.writeToFile(inputStream);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        callback.onSuccess(file);
                    }
                })
                .compose(new AsyncTransformer())
                .subscribe(new CallbackSubscriber<File>(callback) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }

    /**
     * 随机生成一个临时路径。
     *
     * @return 返回一个临时路径
     */
    public static String createTempPath() {
        // The suffix is appended to the cache directory's path rather than placed inside it, e.g.
        // "<cacheDir>_download_<millis>_37". The random part is 0 to 99, so uniqueness rests
        // mostly on the timestamp.
        return AppContext.getContext().getCacheDir().getAbsolutePath() + "_download_"
                + System.currentTimeMillis() + "_"
                + (int) (Math.random() * 100);
    }

}
