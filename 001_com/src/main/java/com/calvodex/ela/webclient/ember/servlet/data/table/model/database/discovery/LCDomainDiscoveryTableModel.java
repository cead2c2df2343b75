/*
 * Lists a domain's discovered computers for log collectors and shows which collector, if any,
 * already holds each one. Left joins carry each computer through Hosts, HostDetails and
 * ELALogCollectors to the collector's node. The criteria always hide the local machine, and can
 * also hide computers held by another collector or by the requested COLLECTOR_ID. The results are
 * marked for name conflicts with collector hosts, and native-collector agent names are removed.
 * postAction returns the checked selection, filtered the same way when skipping already associated
 * computers.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.discovery;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.common.util.CommonUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Domain computer discovery table model for log collectors; shows the collector
 * each computer is associated with and can skip already associated computers.
 */
public class LCDomainDiscoveryTableModel extends DomainDiscoveryTableModel {

	@Override	
	public SelectQuery getDefaultSelectQuery() {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELADomainComputerDetails"));
		// Left joins keep computers that have no host or collector row. Their SLID and collector
		// columns then come back null, and the null tests in getDefaultCriteria depend on that.
		selectQuery.addJoin(new Join("ELADomainComputerDetails", "Hosts", new String[] { "NAME" }, new String[] { "HOST_NAME" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("HostDetails", "ELALogCollectors", new String[] { "SLID" }, new String[] { "COLLECTOR_ID" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("ELALogCollectors", "ELANetworkNodeInfo", new String[] { "MACHINE_IDENTITY" }, new String[] { "NODE_INFO_ID" }, Join.LEFT_JOIN));
		selectQuery.addSelectColumn(Column.getColumn("ELADomainComputerDetails", "OBJECT_GUID", "OBJECT_GUID"));
		selectQuery.addSelectColumn(Column.getColumn("ELADomainComputerDetails", "NAME", "NAME_1"));
		selectQuery.addSelectColumn(Column.getColumn("ELADomainComputerDetails", "DOMAIN_ID"));

		selectQuery.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "NAME", "AGENT_NAME"));
		selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "COLLECTOR_ID", "COLLECTOR_ID"));
		selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "TYPE_ID", "TYPE"));
		return selectQuery;
	}
	
	@Override
	protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
		boolean skipAlreadyAssociated = requestHandler.getOptBoolean("SKIP_ALREADY_ASSOCIATED");
		// The local device name is excluded whatever the other parameters are.
		Criteria criteria = new Criteria(Column.getColumn("ELADomainComputerDetails", "NAME"), InetAddressHandler.getLocalDeviceName(), QueryConstants.NOT_EQUAL);
		// With SKIP_ALREADY_ASSOCIATED, a computer is kept only if its host sits on the default
		// native collector or has no SLID at all.
		if(skipAlreadyAssociated) {
			criteria = criteria.and(
				new Criteria(Column.getColumn("HostDetails", "SLID"), LCCommonDataProvider.getDefaultnativeCollectorID(), QueryConstants.EQUAL)
				.or(new Criteria(Column.getColumn("HostDetails", "SLID"), null, QueryConstants.EQUAL)));
		}
		Long collectorId = requestHandler.getOptLong("COLLECTOR_ID", null);
		if(collectorId != null) {
			// The null alternative is needed because in SQL a NOT_EQUAL test on a null SLID is not
			// true, so unassociated computers would otherwise be dropped.
			criteria = criteria.and(
				new Criteria(Column.getColumn("HostDetails", "SLID"), collectorId, QueryConstants.NOT_EQUAL)
				.or(new Criteria(Column.getColumn("HostDetails", "SLID"), null, QueryConstants.EQUAL)));
		}
		return criteria;
	}
	
	@Override
	protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler,
		JSONArray resultJsonArray) throws BaseStatusCode {
		Long domainID = requestHandler.getLong("DOMAIN_ID");
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
		query.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
		query.addSelectColumn(Column.getColumn("HostDetails", "*"));
		query.addSelectColumn(Column.getColumn("Hosts", "*"));
		query.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
		query.addJoin(new Join("ELALogCollectors", "Hosts", new String[] { "MACHINE_IDENTITY" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
		query.addJoin(new Join("Hosts", "ELANetworkNodeInfo", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
		query.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));

		// Unlike the FIM models, this matches collector hosts of every SLID in the domain or with
		// no domain.
		Criteria defaultCriteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"), domainID, QueryConstants.EQUAL)
		.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"), null, QueryConstants.EQUAL));
		
		query.setCriteria(defaultCriteria);
		
		Column condnColum = Column.getColumn("Hosts", "DNS_NAME");
		
		CommonUtil.findConflictOverDiscoveryObject(resultJsonArray, "ELADomainComputerDetails_NAME", "DNS_NAME", condnColum, query);
		try {
			// Hide the agent name for computers on the native collector
			for (int i = 0; i < resultJsonArray.length(); i++) {
				JSONObject temp = resultJsonArray.getJSONObject(i);
				// Rows without ELALogCollectors_TYPE_ID default to the native type id, so
				// computers with no collector also lose ELANetworkNodeInfo_NAME.
				Long type = temp.optLong("ELALogCollectors_TYPE_ID", LCCommonDataProvider.getNativeCollectorTypeID());
				if (type.equals(LCCommonDataProvider.getNativeCollectorTypeID())) {
					temp.remove("ELANetworkNodeInfo_NAME");
				}
			}
		} catch (Exception e) {
			// A failure partway through is logged, and rows already processed keep their changes.
			e.printStackTrace();
		}
		return resultJsonArray;
	}
	
	/**
	 * Removes the selected host names that are already associated with a
	 * non-default collector.
	 */
	private JSONArray filterSelectedRows(JSONArray selectedRowsArray) {
		// An empty selection is returned as it is, without running a query.
		if (selectedRowsArray.length() < 1) {
			return selectedRowsArray;
		}
		JSONArray filteredRows = new JSONArray();
		try {
			// The array feeds the IN condition and the set is used for the difference. Duplicates
			// collapse, and the output follows HashSet order, not the input order.
			String[] selectedRowsStr = new String[selectedRowsArray.length()];
			Set<String> selectedRows = new HashSet<>();
			Set<String> associatedRows = new HashSet<>();
			for (int i=0; i<selectedRowsArray.length(); i++) {
				selectedRowsStr[i] = selectedRowsArray.getString(i);
				selectedRows.add(selectedRowsArray.getString(i));
			}
			SelectQueryImpl query = new SelectQueryImpl(Table.getTable("Hosts"));
			query.addSelectColumn(Column.getColumn("HostDetails", "*"));
			query.addSelectColumn(Column.getColumn("Hosts", "*"));
			query.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
			// Matches selected host names whose SLID is neither the default native collector nor
			// null, meaning the host is held by some other collector.
			Criteria criteria = new Criteria(Column.getColumn("Hosts", "HOST_NAME"), selectedRowsStr, QueryConstants.IN);
			criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "SLID"), LCCommonDataProvider.getDefaultnativeCollectorID(), QueryConstants.NOT_EQUAL)
			.and(new Criteria(Column.getColumn("HostDetails", "SLID"), null, QueryConstants.NOT_EQUAL)));
			query.setCriteria(criteria);
			DataObject doo = PersistenceDBUtil.getPersistence().get(query);
		    Iterator it = doo.getRows("Hosts");
		    while(it.hasNext()){
		    	Row r = (Row)it.next();
		    	// Only HOST_NAME is read from the Hosts rows, and it is compared exactly with the
		    	// selected strings.
		    	associatedRows.add((String) r.get("HOST_NAME"));
		    }
		    // For example, with hosts a, b and c selected and b on a non-default collector, the
		    // result is a and c.
		    selectedRows.removeAll(associatedRows);
		    for(String row : selectedRows) {
		    	filteredRows.put(row);
		    }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return filteredRows;
	}
	
	@Override	
	protected void postAction(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, ResponseBuilder responseBuilder) throws BaseStatusCode {
		// An empty SELECTED array adds no CHECKED value to the response at all.
		boolean skipAlreadyAssociated = requestHandler.getOptBoolean("SKIP_ALREADY_ASSOCIATED");
		JSONArray selectedRows = requestHandler.getJSONArray("SELECTED");
		if (selectedRows.length() > 0) {
			try {
				if (skipAlreadyAssociated) {
					// Filtering by the same rule as the SKIP_ALREADY_ASSOCIATED criteria keeps the
					// checked names in line with the rows that are listed.
					responseBuilder.appendValue("CHECKED", filterSelectedRows(selectedRows));
				}
				else {
					responseBuilder.appendValue("CHECKED", selectedRows);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
