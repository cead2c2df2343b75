/*
 * Builds a JDKCollectorConfigInfo for one device from a query the caller supplies. The query is
 * extended with an inner join from Hosts to HostDetails and run once through the persistence
 * layer. One row from each of four tables then fills the config. Credentials come from the host's
 * CREDENTIAL_ID when it is set, and otherwise from a search over the whole fetched DataObject.
 */
package com.calvodex.ela.server.logcollection.logcollector.jdk.ibm;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.network.node.cache.ELANodeCacheHandler;
import com.calvodex.ela.server.logcollection.logcollector.jdk.JDKCollectorConfigInfo;

import org.json.JSONException;

public class IBMCollectorUtil {

	public static JDKCollectorConfigInfo getLogCollectionInfoFromDeviceTable(SelectQuery baseQuery)
			throws DataAccessException, JSONException {
	
		// The caller's query object is changed in place, and it must already include the Hosts
		// table for this join to apply.
		baseQuery.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" },
				new String[] { "HOST_ID" }, Join.INNER_JOIN));
		baseQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
	
		DataObject dobj = (DataObject) PersistenceDBUtil.getPersistence().get(baseQuery);
	
		// A query with no rows gives null, which AS400LogCollector logs as invalid configuration
		// data.
		if (dobj.isEmpty()) {
			return null;
		}
		
		// getRow takes a single row per table, so the query is expected to match one device.
		Row configuredCollectionRow = dobj.getRow("ELAConfiguredLogCollection");
		Row configuredFormatRow = dobj.getRow("ELAConfiguredLogFormats");
		Row deviceDetails = dobj.getRow("HostDetails");
		Row nodeInfo = dobj.getRow("ELANetworkNodeInfo");

		JDKCollectorConfigInfo info = new JDKCollectorConfigInfo();
		info.setConfigRow(deviceDetails);
		info.setDeviceName((String) nodeInfo.get("NAME"));
		info.setCollectorID((Long) configuredCollectionRow.get("COLLECTOR_ID"));
		info.setDeviceID((Long) configuredFormatRow.get("DEVICE_ID"));
		info.setFormatID((Long) configuredFormatRow.get("FORMAT_ID"));
		info.setStoreID((Long) configuredCollectionRow.get("COLLECTOR_ID"));

		//Data for adding Credential
		if(deviceDetails.get("CREDENTIAL_ID") != null){
			info.setCredential(HostCredentialHandler.getELACredential((Long)deviceDetails.get("CREDENTIAL_ID")));
		}else{
			
			info.setCredential(HostCredentialHandler.findCredential(dobj));
		}
		info.setNodeInfo(ELANodeCacheHandler.getNetworkNodeInfoRecord(nodeInfo));
		return info;
	}
}
