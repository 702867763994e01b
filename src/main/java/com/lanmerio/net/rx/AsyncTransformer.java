package com.lanmerio.net.rx;

import b.a.aj;
import b.a.l_2;
import b.a.r;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程切换封装
 */
public class AsyncTransformer<T> implements r<T, T> {

	/**
	 * Static, so every instance shares one fixed pool of five threads.
	 */
	private static ExecutorService EXECUTOR = Executors.newFixedThreadPool(5);
	private static aj scheduler = b.a.m.b_2.a(EXECUTOR);

	@Override
	public org.c.b_2<T> a(l_2<T> upstream) {
		return upstream.c(scheduler).f(scheduler).a(b.a.a.b.a_2.a());
	}
}
