/*
 * Adapts a Reactive Streams Subscriber to a FileCallback, mapping subscription, each item, error
 * and completion to onStart, onSuccess, onError and onComplete; with a null callback every event
 * does nothing.
 */
package com.lanmerio.api.download;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class CallbackSubscriber<T> implements Subscriber<T> {
    /**
     * Rxjava回调对象
     */
    private FileCallback callback;

    public CallbackSubscriber(FileCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        //回调下载开始事件
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onNext(T value) {
        //回调结果
        if (callback != null) {
            callback.onSuccess(value);
        }
    }

    /**
     * The RxBus progress listener is removed first, so no further progress reaches a download that
     * has failed.
     */
    @Override
    public void onError(Throwable throwable) {
        //下载报错
        if (callback != null) {
            callback.unsubscribe();
            callback.onError(throwable);
        }
    }

    @Override
    public void onComplete() {
        //下载完成
        if (callback != null) {
            callback.onComplete();
        }
    }
}
