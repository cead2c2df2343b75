// Stand-in for the maker's common utilities (com.zoho.za.commons): a bounded queue of messages
// between the threads that receive data and those that process it.
package com.zoho.za.commons.persistence.queue;

public interface Messenger<T> {

	/** Queues a message; false when the queue is full and the message is refused. */
	boolean storeMessage(T message);

	/** The oldest message, waiting up to a second for one; null when none came. */
	T getMessage();

	int size();

	/** Stops taking messages and keeps those still queued for the next start, where the messenger can. */
	void shutdown();
}
