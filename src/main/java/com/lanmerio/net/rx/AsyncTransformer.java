/*
 * Moves a Flowable's subscription work onto a shared thread pool and delivers its items on the
 * Android main thread, for use with compose.
 */
package com.lanmerio.net.rx;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程切换封装
 */
public class AsyncTransformer<T> implements FlowableTransformer<T, T> {

	/**
	 * Static, so every transformer instance shares the same five threads; work from more than five
	 * busy subscriptions waits for a free thread.
	 */
	private static ExecutorService EXECUTOR = Executors.newFixedThreadPool(5);
	private static Scheduler scheduler = Schedulers.from(EXECUTOR);

	@Override
	public Publisher<T> apply(Flowable<T> upstream) {
		// unsubscribeOn sends cancellation to the pool too, so a cancel issued on the main thread
		// does not run upstream cleanup there.
		return upstream.subscribeOn(scheduler).unsubscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
	}
}
