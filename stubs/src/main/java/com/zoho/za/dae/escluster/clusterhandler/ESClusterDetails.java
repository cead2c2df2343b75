// Stand-in for the maker's analytics engine cluster details (com.zoho.za.dae.escluster.clusterhandler):
// health of the single in-process Elasticsearch node.
package com.zoho.za.dae.escluster.clusterhandler;

import com.zoho.za.dae.elastic.Node;

import org.elasticsearch.action.admin.cluster.health.ClusterHealthResponse;
import org.elasticsearch.common.unit.TimeValue;
import org.json.JSONObject;

public class ESClusterDetails {

	/** Status (GREEN, YELLOW or RED), cluster name, node count and shard counts. */
	public static JSONObject getClusterInfo() {
		JSONObject info = new JSONObject();
		if (!Node.isStarted()) {
			info.put("Status", "RED");
			return info;
		}
		ClusterHealthResponse health = Node.getClient().admin().cluster().prepareHealth().setTimeout(TimeValue.timeValueSeconds(5)).get();
		info.put("Status", health.getStatus().name());
		info.put("ClusterName", health.getClusterName());
		info.put("Nodes", health.getNumberOfNodes());
		info.put("ActiveShards", health.getActiveShards());
		info.put("UnassignedShards", health.getUnassignedShards());
		return info;
	}
}
