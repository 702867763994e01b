/*
 * Runs doInBackground on the RxJava io scheduler and delivers its value to onResult on the Android
 * main thread. onPreExecute runs first on the calling thread, and onFailure is called on the main
 * thread if the background work throws.
 */
package com.lanmerio.funhot.common.task;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseAsyncTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Params... params);

    protected void onResult(Result result) {

    }

    protected void onPreExecute() {
    }

    public BaseAsyncTask<Params, Progress, Result> execute(Params... params) {
        // Runs on whichever thread calls execute, before any background work starts.
        onPreExecute();
        Observable.create((ObservableOnSubscribe<Result>) e -> {
            // RxJava 2 rejects a null value, so a doInBackground that returns null reaches
            // onFailure instead of onResult.
            e.onNext(doInBackground(params));
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Result>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result result) {
                onResult(result);
            }

            @Override
            public void onError(Throwable e) {
                onFailure();
            }

            @Override
            public void onComplete() {

            }
        });
        // Returns at once; the result arrives later through onResult.
        return this;
    }

    public void onFailure() {

    }
}
