package com.calvodex.ela.server.common.executors.queue;

/**
 * A queue shared by producers and the processor threads that take from it.
 */
public interface ConcurrentQueue<E> {

	boolean add(E element);

	boolean contains(E element);

	int size();

	/**
	 * Waits until an element is there; returns null when woken by releaseAll.
	 */
	E get() throws InterruptedException;

	/**
	 * Waits like get() when wait is true, else returns at once (null when empty).
	 */
	E get(boolean wait) throws InterruptedException;

	/**
	 * Waits at most the given milliseconds; null when nothing came.
	 */
	E get(long timeoutMillis) throws InterruptedException;

	/**
	 * Wakes every thread waiting in get.
	 */
	void releaseAll();
}
