package com.lanmerio.funhot.common.task;

import b.a.ab;
import b.a.ae;
import b.a.ai;
import b.a.c.c_2;
import b.a.m.b_2;

public abstract class BaseAsyncTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Params... params);

    protected void onResult(Result result) {

    }

    protected void onPreExecute() {
    }

    /**
     * onPreExecute runs synchronously on the calling thread before doInBackground is scheduled.
     * Returns this for chaining.
     */
    public BaseAsyncTask<Params, Progress, Result> execute(Params... params) {
        onPreExecute();
        ab.a((ae<Result>) e -> {
            e.onNext(doInBackground(params));
            e.onComplete();
        }).c(b_2.b()).a(b.a.a.b.a_2.a()).subscribe(new ai<Result>() {

            @Override
            public void onSubscribe(c_2 d) {

            }

            @Override
            public void onNext(Result result) {
                onResult(result);
            }

            @Override
            public void onError(Throwable e) {
                // The Throwable is dropped, so onFailure gets no cause.
                onFailure();
            }

            @Override
            public void onComplete() {

            }
        });
        return this;
    }

    /**
     * Public no-op hook that subclasses may override for the error path.
     */
    public void onFailure() {

    }
}
