package com.calvodex.ela.server.common.discovery;

import com.calvodex.ela.server.common.callback.CallBackArguments;
import com.calvodex.ela.server.common.callback.CommonCallBack;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;

/**
 * Called by a discovery each time it has written a dump file (under "FILE_PATH"); the file goes
 * onto the queue that the bulk uploader loads into the database.
 */
public class DiscoveryFileProcessorCallBack implements CommonCallBack {

	private final ConcurrentQueue<String> queue;

	public DiscoveryFileProcessorCallBack(ConcurrentQueue<String> queue) {
		this.queue = queue;
	}

	@Override
	public void callBack(CallBackArguments args) {
		Object file = args == null ? null : args.get("FILE_PATH");
		if (file != null) {
			queue.add(file.toString());
		}
	}
}
