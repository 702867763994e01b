/*
 * Routes events by key: each register call creates a fresh PublishProcessor and appends it to the
 * list stored under its keyScope. send then pushes content to every processor in that list, in
 * registration order. post uses the event's class name string as the key, so a receiver must
 * register with that same string. unregister completes and removes one processor and drops the key
 * once its list is empty.
 */
package com.lanmerio.rxbus;

import android.support.annotation.NonNull;

import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * rxjava2 实现的事件总线
 */
public class RxBus {

	private static final String TAG = RxBus.class.getSimpleName();
	public static boolean enabled = false;

	private static class SingletonHolder {
		private static final RxBus INSTANCE = new RxBus();
	}

	/**
	 * Holder-class idiom: the instance is created on the first call, and class initialization
	 * makes that creation thread-safe.
	 */
	public static RxBus getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private RxBus() {
	}

	private ConcurrentHashMap<Object, CopyOnWriteArrayList<FlowableProcessor>> subscribers = new ConcurrentHashMap<Object, CopyOnWriteArrayList<FlowableProcessor>>();

	/**
	 * 事件注册
	 */
	public synchronized <T> FlowableProcessor<T> register(@NonNull Object keyScope, @NonNull Class<T> eventType) {

		CopyOnWriteArrayList<FlowableProcessor> list = subscribers.get(keyScope);

		if (list == null) {
			list = new CopyOnWriteArrayList<FlowableProcessor>();
			subscribers.put(keyScope, list);
		}

		// A new processor on every call, even for the same scope and type; eventType only fixes
		// the generic type and is never checked against the content that send delivers.
		PublishProcessor<T> subject = PublishProcessor.create();
		list.add(subject);

		return subject;
	}

	/**
	 * 取消事件监听
	 */
	public synchronized void unregister(@NonNull Object keyScope, @NonNull FlowableProcessor subscribers) {

		List<FlowableProcessor> list =
				this.subscribers.get(keyScope);
		if (list != null && subscribers != null) {
			if (list.contains(subscribers)) {
				// Completing first ends the receiver's stream, so its subscribers get onComplete
				// before the processor leaves the list.
				subscribers.onComplete();
				list.remove(subscribers);
			}
		}

		// Runs even when the processor was not in the list, and removes the key whenever nothing
		// is left under it.
		if (((list == null || list.size() == 0))
				&& this.subscribers.containsKey(keyScope)) {
			this.subscribers.remove(keyScope);
		}
	}

	/**
	 * 发送通知
	 *
	 * @param event 以其类名作为 keyScope 发送
	 */
	@SuppressWarnings("unchecked")
	public void post(@NonNull Object event) {
		// Example: posting a com.a.Foo instance sends to the key "com.a.Foo"; a receiver
		// registered with Foo.class as keyScope gets nothing, since a Class and a String are
		// different map keys.
		send(event.getClass().getName(), event);
	}

	/**
	 * 向 keyScope 下的所有订阅者发送 content
	 */
	@SuppressWarnings("unchecked")
	public void send(@NonNull Object keyScope, @NonNull Object content) {

		// send is not synchronized, but iterating a CopyOnWriteArrayList walks a snapshot, so a
		// register or unregister running at the same time cannot break the loop. A
		// PublishProcessor with no subscribers drops the item.
		CopyOnWriteArrayList<FlowableProcessor> list = subscribers == null ? null : subscribers.get(keyScope);
		if (list == null
				|| subscribers.size() == 0)
			return;

		for (FlowableProcessor subscribe : list) {
			if (subscribe != null)
				subscribe.onNext(content);
		}
	}
}
