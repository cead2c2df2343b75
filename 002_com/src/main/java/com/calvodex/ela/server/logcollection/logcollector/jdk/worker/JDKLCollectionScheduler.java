/*
 * Keeps two lazily created work queues for collectors: one for scheduled runs and one for
 * on-demand scans, each drained by its own JDKLCollectionProcessor. The first add or scannow call
 * creates that queue and starts its threads. Later calls only enqueue the collector, wrapped with
 * a priority that defaults to MEDIUM. Both pools share one thread numbering: scheduled threads
 * take 0 to N-1 and scan threads continue from N.
 */
package com.calvodex.ela.server.logcollection.logcollector.jdk.worker;

import com.calvodex.ela.server.common.executors.processor.ELAMaxProcessorInfo;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;
import com.calvodex.ela.server.common.executors.queue.priority.Priority;
import com.calvodex.ela.server.common.executors.queue.priority.PriorityQueueField;
import com.calvodex.ela.server.logcollection.logcollector.jdk.JDKCommonCollector;

public class JDKLCollectionScheduler {
	private static JDKLCollectionScheduler instence = null;
	private ConcurrentQueue<PriorityQueueField<JDKCommonCollector>> scheduleQueue = null;
	private ConcurrentQueue<PriorityQueueField<JDKCommonCollector>> scannowQueue = null;
	private JDKLCollectionProcessor scheduleProcessor = null;
	private JDKLCollectionProcessor scannowProcessor = null;

	public static JDKLCollectionScheduler getInstence() {
		if (instence == null) {
			instence = new JDKLCollectionScheduler();
		}
		return instence;
	}

	/**
	 * The queue and its processor are created together on first use, so no collector threads exist
	 * before the first add.
	 */
	private ConcurrentQueue<PriorityQueueField<JDKCommonCollector>> getScheduleQueue() {
		if (scheduleQueue == null) {
			initScheduleQueue();
		}
		return scheduleQueue;
	}

	private ConcurrentQueue<PriorityQueueField<JDKCommonCollector>> getScannowQueue() {
		if (scannowQueue == null) {
			initScanNowQueue();
		}
		return scannowQueue;
	}

	private void initScanNowQueue() {

		scannowQueue = new CommonQueueImpl<PriorityQueueField<JDKCommonCollector>>();
		scannowProcessor = new JDKLCollectionProcessor(scannowQueue);
		// Scan thread IDs start after the scheduled ones. With 4 scheduled and 2 scan threads, the
		// scan threads are named EventlogJDKAPICollector-4 and EventlogJDKAPICollector-5.
		int delimiter = ELAMaxProcessorInfo.getJdkapi_schedule_static();
		for (int id = delimiter; id < ELAMaxProcessorInfo.getJdkapi_schedule_static_cannow() + delimiter; id++) {
			Thread thread = scannowProcessor.start();
			thread.setName("EventlogJDKAPICollector-" + id);
		}
	}

	private void initScheduleQueue() {
		scheduleQueue = new CommonQueueImpl<PriorityQueueField<JDKCommonCollector>>();
		scheduleProcessor = new JDKLCollectionProcessor(scheduleQueue);

		for (int id = 0; id < ELAMaxProcessorInfo.getJdkapi_schedule_static(); id++) {
			Thread thread = scheduleProcessor.start();
			thread.setName("EventlogJDKAPICollector-" + id);
		}
	}

	public void add(JDKCommonCollector info) throws Exception {
		add(info, Priority.MEDIUM);
	}

	public void add(JDKCommonCollector info, Priority priority) throws Exception {
		// isAlreadyRunning returns false in this class, so every collector passed in is queued
		// unless a subclass overrides the check.
		if (!isAlreadyRunning(info)) {
			getScheduleQueue().add(new PriorityQueueField<JDKCommonCollector>(info, priority));
		}
	}

	public void scannow(JDKCommonCollector info) throws Exception {
		scannow(info, Priority.MEDIUM);
	}

	public void scannow(JDKCommonCollector info, Priority priority) throws Exception {
		if (!isAlreadyRunning(info)) {
			getScannowQueue().add(new PriorityQueueField<JDKCommonCollector>(info, priority));
		}
	}

	/**
	 * Hook that lets subclasses skip a collector that is already in progress. This version never
	 * reports one as running.
	 */
	protected boolean isAlreadyRunning(JDKCommonCollector info) {
		return false;
	}
}
