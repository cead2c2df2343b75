/*
 * Lists a domain's discovered computers for FIM, then flags rows that clash with hosts already
 * linked to log collectors. The base query fetches only OBJECT_GUID. The search results are then
 * compared by name against collector hosts whose SLID is in the FIM set and whose node lies in the
 * requested domain or has no domain. The array returned by
 * CommonUtil.findConflictOverDiscoveryObject becomes the response.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.discovery;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.sa.server.agent.AgentUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.common.util.CommonUtil;

import org.json.JSONArray;

/**
 * Domain computer discovery table model for FIM; marks computers that conflict
 * with hosts already handled by FIM collectors.
 */
public class FIMDomainDiscoveryTableModel extends DomainDiscoveryTableModel {

	@Override	
	public SelectQuery getDefaultSelectQuery() {
		// Replaces the parent's query with one rooted at ELADomainComputerDetails that selects
		// only OBJECT_GUID under that alias.
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELADomainComputerDetails"));
		selectQuery.addSelectColumn(Column.getColumn("ELADomainComputerDetails", "OBJECT_GUID", "OBJECT_GUID"));
		return selectQuery;
	}
	
	@Override
	protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler,
		JSONArray resultJsonArray) throws BaseStatusCode {
		// DOMAIN_ID is read with the non-optional getter; the method declares BaseStatusCode.
		Long domainID = requestHandler.getLong("DOMAIN_ID");
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
		query.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
		query.addSelectColumn(Column.getColumn("HostDetails", "*"));
		query.addSelectColumn(Column.getColumn("Hosts", "*"));
		query.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
		// Collectors reach their host through MACHINE_IDENTITY matching the host's NODE_INFO_ID,
		// and reach the node info through that same NODE_INFO_ID.
		query.addJoin(new Join("ELALogCollectors", "Hosts", new String[] { "MACHINE_IDENTITY" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
		query.addJoin(new Join("Hosts", "ELANetworkNodeInfo", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
		query.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));

		// Keeps collector hosts whose node is in this domain or has no domain, further limited to
		// SLIDs in the FIM set.
		Criteria defaultCriteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"), domainID, QueryConstants.EQUAL)
		.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"), null, QueryConstants.EQUAL))
		.and(new Criteria(Column.getColumn("HostDetails", "SLID"), AgentUtil.getSLIdsForFIM().toArray(), QueryConstants.IN));
		
		query.setCriteria(defaultCriteria);
		
		Column condnColum = Column.getColumn("Hosts", "DNS_NAME");
		
		// Each row's ELADomainComputerDetails_NAME is checked against the DNS_NAME of the
		// collector hosts matched by the query above.
		return CommonUtil.findConflictOverDiscoveryObject(resultJsonArray, "ELADomainComputerDetails_NAME", "DNS_NAME", condnColum, query);
	}
}
