/*
 * Retry handler for a Flowable retryWhen. It receives the stream of upstream errors and returns a
 * stream whose items trigger resubscription and whose error ends the retry loop. Each error is
 * paired with a 1-based attempt number, and the delay before resubscribing grows linearly with
 * that number on the computation scheduler.
 */
package com.lanmerio.net.error;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 仅在网络异常或超时时重试，重试前按梯度递增延时
 */
public class RetryWithDelay implements Function {
    private int maxRetries = 1;//最大重试次数
    private long initialDelay = 1000;//初始延时时间
    private long backoffStep = 1000;//延时梯度

    @Override
    public Object apply(Object lObservable) throws Exception {
        // The raw Function type means the argument is cast without a check. Anything other than a
        // Flowable of throwables fails with ClassCastException.
        return applyRetry((Flowable) lObservable);
    }

    private class RetryAttempt {
        private Throwable throwable;
        private int retryCount;

        public RetryAttempt(Throwable throwable, int i) {
            this.retryCount = i;
            this.throwable = throwable;
        }
    }

    public RetryWithDelay() {
    }

    public RetryWithDelay(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public RetryWithDelay(int maxRetries, long initialDelay) {
        this.maxRetries = maxRetries;
        this.initialDelay = initialDelay;
    }

    public RetryWithDelay(int maxRetries, long initialDelay, long backoffStep) {
        this.maxRetries = maxRetries;
        this.initialDelay = initialDelay;
        this.backoffStep = backoffStep;
    }

    /**
     * With the defaults (1 retry, 1000 ms, step 1000), the first connect failure waits 1000 ms and
     * resubscribes. The second failure gets attempt 2, which is above maxRetries, so it is
     * rethrown. With maxRetries 3 the waits are 1000, 2000 and 3000 ms. The range holds maxRetries
     * + 1 numbers, so the final error still gets a count and is delivered as an error instead of
     * the zip completing silently.
     */
    public Flowable<?> applyRetry(Flowable<? extends Throwable> attempts) throws Exception {
        return attempts
                .zipWith(Flowable.range(1, maxRetries + 1), (throwable, i) -> new RetryAttempt(throwable, i))
                .flatMap(retryAttempt -> {
                    //When this value not matched, we'll return an error which will pass this error to the observers onError() method.
                    //ConnectException与SocketTimeoutException 发生于网络异常情况
                    //TimeoutException是指超时
                    if (((retryAttempt.throwable instanceof ConnectException
                            || retryAttempt.throwable instanceof SocketTimeoutException
                            || retryAttempt.throwable instanceof TimeoutException)
                            || retryAttempt.throwable instanceof retrofit2.HttpException)
                            && retryAttempt.retryCount <= maxRetries) {
                        // 延时 initialDelay + (retryCount - 1) * backoffStep 毫秒后重试
                        return Flowable.timer(initialDelay + (retryAttempt.retryCount - 1) * backoffStep, TimeUnit.MILLISECONDS, Schedulers.computation());
                    }
                    // Any other exception type, or a count past maxRetries, ends retrying and
                    // delivers this throwable to the subscriber's onError.
                    return Flowable.error(retryAttempt.throwable);
                });
    }
}
