/*
 * Worker that serves a queue of prioritized collectors by unwrapping each item and running its
 * begin method. Any exception from begin is logged as a warning and not rethrown.
 */
package com.calvodex.ela.server.logcollection.logcollector.jdk.worker;

import com.calvodex.ela.server.common.executors.processor.ConcurrentQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;
import com.calvodex.ela.server.common.executors.queue.priority.PriorityQueueField;
import com.calvodex.ela.server.logcollection.logcollector.jdk.JDKCommonCollector;

import java.util.logging.Level;
import java.util.logging.Logger;

class JDKLCollectionProcessor extends ConcurrentQueueProcessor<PriorityQueueField<JDKCommonCollector>> {
	private static final Logger LOGGER = Logger.getLogger(JDKLCollectionProcessor.class.getName());

	public JDKLCollectionProcessor(ConcurrentQueue<PriorityQueueField<JDKCommonCollector>> queue)
			throws IllegalArgumentException {
		super(queue);
	}

	@Override
	public void process(PriorityQueueField<JDKCommonCollector> data) throws Exception {
		JDKCommonCollector collector = data.getData();

		// Catching here keeps one failing collector from passing its exception out of process.
		try {
			collector.begin();
		} catch (Exception exp) {
			LOGGER.log(Level.WARNING, "Problem in Logcollection", exp);
		}
	}

}
