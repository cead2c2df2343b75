// Stand-in for the maker's analytics engine cluster utilities (com.zoho.za.dae.utils.ESClusterUtil):
// facts about the in-process Elasticsearch node.
package com.zoho.za.dae.utils;

import com.zoho.za.dae.elastic.Node;

public class ESClusterUtil {

	public static String getLocalhostNodeName() {
		return Node.getClient().admin().cluster().prepareState().setNodes(true).get().getState().getNodes().getLocalNode().getName();
	}
}
