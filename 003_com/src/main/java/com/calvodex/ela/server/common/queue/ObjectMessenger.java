package com.calvodex.ela.server.common.queue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.zoho.za.commons.persistence.queue.Messenger;

/**
 * A bounded in-memory queue of objects whose unprocessed messages survive a restart: on shutdown
 * they are written to the dump file, and they are read back (and the file removed) when the
 * messenger is created again. Messages must be serializable.
 */
public class ObjectMessenger<T> implements Messenger<T> {

	private static final Logger LOGGER = Logger.getLogger(ObjectMessenger.class.getName());

	private final LinkedBlockingQueue<T> queue;
	private final File dumpFile;
	private volatile boolean running = true;

	public ObjectMessenger(String directory, String dumpFileName, int maxSize) {
		this.queue = new LinkedBlockingQueue<>(Math.max(1, maxSize));
		this.dumpFile = new File(directory, dumpFileName);
		restore();
	}

	@Override
	public boolean storeMessage(T message) {
		return running && message != null && queue.offer(message);
	}

	@Override
	public T getMessage() {
		try {
			return queue.poll(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	@Override
	public int size() {
		return queue.size();
	}

	@Override
	public synchronized void shutdown() {
		running = false;
		List<T> pending = new ArrayList<>();
		queue.drainTo(pending);
		if (pending.isEmpty()) {
			return;
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(dumpFile)))) {
			out.writeObject(pending);
			LOGGER.log(Level.INFO, "{0} pending messages kept in {1}", new Object[] { pending.size(), dumpFile }); //No I18N
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to keep the pending messages in " + dumpFile, e); //No I18N
		}
	}

	@SuppressWarnings("unchecked")
	private void restore() {
		if (!dumpFile.isFile()) {
			return;
		}
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(dumpFile)))) {
			for (T message : (List<T>) in.readObject()) {
				if (!queue.offer(message)) {
					break;
				}
			}
			LOGGER.log(Level.INFO, "{0} pending messages restored from {1}", new Object[] { queue.size(), dumpFile }); //No I18N
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to restore the pending messages from " + dumpFile, e); //No I18N
		} finally {
			if (!dumpFile.delete()) {
				LOGGER.log(Level.FINE, "Unable to delete {0}", dumpFile); //No I18N
			}
		}
	}
}
