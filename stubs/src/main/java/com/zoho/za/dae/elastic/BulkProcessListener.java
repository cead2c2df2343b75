// Stand-in for the maker's analytics engine bulk listener (com.zoho.za.dae.elastic.BulkProcessListener):
// callbacks told about every bulk request that LogIndexer sends to the in-process Elasticsearch node.
package com.zoho.za.dae.elastic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.action.bulk.BulkProcessor;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.bulk.BulkResponse;

public class BulkProcessListener implements BulkProcessor.Listener {
	private static final Logger LOGGER = Logger.getLogger(BulkProcessListener.class.getName());
	private static final List<BulkProcessor.Listener> CALLBACKS = new CopyOnWriteArrayList<>();

	public static void registerCallBack(BulkProcessor.Listener listener) {
		CALLBACKS.add(listener);
	}

	@Override
	public void beforeBulk(long executionId, BulkRequest request) {
		for (BulkProcessor.Listener callback : CALLBACKS) {
			callback.beforeBulk(executionId, request);
		}
	}

	@Override
	public void afterBulk(long executionId, BulkRequest request, BulkResponse response) {
		if (response.hasFailures()) {
			LOGGER.log(Level.WARNING, "Bulk {0}: {1}", new Object[]{executionId, response.buildFailureMessage()});
		}
		LogIndexer.count(response);
		for (BulkProcessor.Listener callback : CALLBACKS) {
			callback.afterBulk(executionId, request, response);
		}
	}

	@Override
	public void afterBulk(long executionId, BulkRequest request, Throwable failure) {
		LOGGER.log(Level.WARNING, "Bulk " + executionId + " failed", failure);
		LogIndexer.countFailed(request.numberOfActions());
		for (BulkProcessor.Listener callback : CALLBACKS) {
			callback.afterBulk(executionId, request, failure);
		}
	}
}
