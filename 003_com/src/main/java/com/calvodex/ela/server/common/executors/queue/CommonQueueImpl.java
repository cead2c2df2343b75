package com.calvodex.ela.server.common.executors.queue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * ConcurrentQueue over a BlockingQueue (FIFO by default, or the given one, e.g. a priority queue).
 */
public class CommonQueueImpl<E> implements ConcurrentQueue<E> {

	private final BlockingQueue<E> queue;
	private final ReentrantLock lock = new ReentrantLock();
	private final Condition changed = lock.newCondition();
	private long releaseCount = 0;

	public CommonQueueImpl() {
		this(new LinkedBlockingQueue<E>());
	}

	public CommonQueueImpl(BlockingQueue<E> queue) {
		this.queue = queue;
	}

	@Override
	public boolean add(E element) {
		lock.lock();
		try {
			boolean added = queue.offer(element);
			changed.signal();
			return added;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Adds the element, waiting for room in a bounded queue.
	 */
	public void put(E element) throws InterruptedException {
		queue.put(element);
		lock.lock();
		try {
			changed.signal();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean contains(E element) {
		return queue.contains(element);
	}

	@Override
	public int size() {
		return queue.size();
	}

	@Override
	public E get() throws InterruptedException {
		return get(true);
	}

	@Override
	public E get(boolean wait) throws InterruptedException {
		lock.lock();
		try {
			long release = releaseCount;
			E element = queue.poll();
			while (element == null && wait && release == releaseCount) {
				changed.await();
				element = queue.poll();
			}
			return element;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public E get(long timeoutMillis) throws InterruptedException {
		long nanos = TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
		lock.lock();
		try {
			long release = releaseCount;
			E element = queue.poll();
			while (element == null && nanos > 0 && release == releaseCount) {
				nanos = changed.awaitNanos(nanos);
				element = queue.poll();
			}
			return element;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void releaseAll() {
		lock.lock();
		try {
			releaseCount++;
			changed.signalAll();
		} finally {
			lock.unlock();
		}
	}
}
