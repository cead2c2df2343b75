// Stand-in for the maker's analytics engine service (com.zoho.za.dae.service.DAEService): the framework
// service that starts the in-process Elasticsearch node (com.zoho.za.dae.elastic.Node) and stops it, and
// opens the threat feed store (ThreatManagementAPI) with it, before logs arrive.
package com.zoho.za.dae.service;

import com.adventnet.mfw.service.Service;
import com.adventnet.persistence.DataObject;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.logging.Logger;

public class DAEService implements Service {
	private static final Logger LOGGER = Logger.getLogger(DAEService.class.getName());
	private boolean created = false;

	public void create(DataObject serviceDO) throws Exception {
		created = true;
	}

	public void start() throws Exception {
		if (!created) {
			LOGGER.info("DAE service was not created here: the Elasticsearch node is not started");
			return;
		}
		Node.startNode();
		ElasticUtils.updateIndicesTemplate();
		ThreatManagementAPI.isPrimaryStoreAvailable();
	}

	public void stop() throws Exception {
		Node.stopNode();
	}

	public void destroy() throws Exception {
		Node.stopNode();
	}
}
