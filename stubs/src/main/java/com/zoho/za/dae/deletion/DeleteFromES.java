// Stand-in for the maker's analytics engine delete (com.zoho.za.dae.deletion.DeleteFromES): deletes the
// documents matching a query from every index of the in-process Elasticsearch node (scroll and bulk
// delete, as the delete-by-query module is not part of the embedded node).
package com.zoho.za.dae.deletion;

import com.zoho.za.dae.elastic.Node;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.action.bulk.BulkRequestBuilder;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.Client;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.SearchHit;

public class DeleteFromES {
	private static final Logger LOGGER = Logger.getLogger(DeleteFromES.class.getName());
	private static final TimeValue SCROLL_TIME = TimeValue.timeValueMinutes(1);

	/** True when every matching document was deleted. */
	public boolean deleteByQuery(QueryBuilder query) {
		Client client = Node.getClient();
		boolean success = true;
		long deleted = 0;
		SearchResponse response = client.prepareSearch().setQuery(query).setScroll(SCROLL_TIME).setSize(1000).setFetchSource(false).get();
		try {
			while (response.getHits().getHits().length > 0) {
				BulkRequestBuilder bulk = client.prepareBulk();
				for (SearchHit hit : response.getHits().getHits()) {
					bulk.add(client.prepareDelete(hit.getIndex(), hit.getType(), hit.getId()));
				}
				BulkResponse bulkResponse = bulk.get();
				if (bulkResponse.hasFailures()) {
					success = false;
					LOGGER.log(Level.WARNING, "Delete failures: {0}", bulkResponse.buildFailureMessage());
				}
				deleted += bulkResponse.getItems().length;
				response = client.prepareSearchScroll(response.getScrollId()).setScroll(SCROLL_TIME).get();
			}
		} finally {
			if (response.getScrollId() != null) {
				client.prepareClearScroll().addScrollId(response.getScrollId()).get();
			}
		}
		client.admin().indices().prepareRefresh().get();
		LOGGER.log(Level.INFO, "Deleted {0} documents matching {1}", new Object[]{deleted, query});
		return success;
	}
}
