// Stand-in for the maker's common utilities (com.zoho.za.commons): a queue of byte messages that
// holds up to maxQueueSize messages in memory and, beyond that, spills them in order to a file in
// the given folder, up to maxFileSize bytes. On shutdown the queued messages are written to that
// file and read back by the next messenger made on it.
package com.zoho.za.commons.persistence.queue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ByteMessenger implements Messenger<byte[]> {

	private static final Logger LOGGER = Logger.getLogger(ByteMessenger.class.getName());

	private final BlockingQueue<byte[]> memory;
	private final File spill;
	private final long maxFileSize;
	private final Object fileLock = new Object();
	/** Messages in the spill file not yet read, where the next is read, and where the file ends. */
	private int spilled;
	private long readOffset;
	private long writeOffset;
	private volatile boolean open = true;

	public ByteMessenger(String directory, String fileName, int maxQueueSize, long maxFileSize) {
		this.memory = new ArrayBlockingQueue<>(Math.max(1, maxQueueSize));
		this.spill = new File(directory, fileName);
		this.maxFileSize = maxFileSize;
		recover();
	}

	@Override
	public boolean storeMessage(byte[] message) {
		if (!open || message == null) {
			return false;
		}
		synchronized (fileLock) {
			// Once messages wait in the file, new ones go behind them, so the order is kept.
			if (spilled == 0 && memory.offer(message)) {
				return true;
			}
			if (writeOffset + 4 + message.length > maxFileSize) {
				return false;
			}
			try (RandomAccessFile file = new RandomAccessFile(spill, "rw")) {
				file.seek(writeOffset);
				file.writeInt(message.length);
				file.write(message);
				writeOffset = file.getFilePointer();
				spilled++;
				return true;
			} catch (IOException e) {
				LOGGER.log(Level.WARNING, "Cannot write to " + spill, e);
				return false;
			}
		}
	}

	@Override
	public byte[] getMessage() {
		byte[] message = memory.poll();
		if (message != null) {
			return message;
		}
		synchronized (fileLock) {
			if (spilled > 0) {
				return readSpilled();
			}
		}
		try {
			return memory.poll(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	@Override
	public int size() {
		synchronized (fileLock) {
			return memory.size() + spilled;
		}
	}

	/** Writes every queued message, oldest first, to the file for the next start. */
	@Override
	public void shutdown() {
		open = false;
		synchronized (fileLock) {
			List<byte[]> pending = new ArrayList<>();
			memory.drainTo(pending);
			while (spilled > 0) {
				byte[] message = readSpilled();
				if (message == null) {
					break;
				}
				pending.add(message);
			}
			try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(spill)))) {
				for (byte[] message : pending) {
					out.writeInt(message.length);
					out.write(message);
				}
			} catch (IOException e) {
				LOGGER.log(Level.WARNING, pending.size() + " queued messages could not be kept in " + spill, e);
			}
		}
	}

	/** Takes the next message from the spill file; an emptied file is cut back to nothing. */
	private byte[] readSpilled() {
		try (RandomAccessFile file = new RandomAccessFile(spill, "rw")) {
			file.seek(readOffset);
			byte[] message = new byte[file.readInt()];
			file.readFully(message);
			readOffset = file.getFilePointer();
			spilled--;
			if (spilled == 0) {
				file.setLength(0);
				readOffset = 0;
				writeOffset = 0;
			}
			return message;
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Cannot read " + spill + "; its remaining messages are dropped", e);
			spilled = 0;
			readOffset = 0;
			writeOffset = 0;
			spill.delete();
			return null;
		}
	}

	/** Counts the messages a previous messenger left in the file; a torn last record is cut off. */
	private void recover() {
		if (!spill.isFile()) {
			return;
		}
		long offset = 0;
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(spill)))) {
			while (true) {
				int length = in.readInt();
				in.readFully(new byte[length]);
				offset += 4 + length;
				spilled++;
			}
		} catch (EOFException e) {
			// end of the last whole record
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Cannot read " + spill, e);
		}
		writeOffset = offset;
		try (RandomAccessFile file = new RandomAccessFile(spill, "rw")) {
			file.setLength(offset);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Cannot trim " + spill, e);
		}
		if (spilled > 0) {
			LOGGER.info(spilled + " messages kept in " + spill + " are queued again");
		}
	}
}
