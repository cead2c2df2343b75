/*
 * Lists the child organizational units of a parent OU within one domain, reading the OU container
 * table through a self-join. The second table alias matches rows whose parent DN equals the first
 * row's distinguished name, so each returned OU also carries a flag telling whether it has
 * children. Results are sorted by name and capped at MAX_OULIST rows. The connection and data set
 * are opened per call and closed in a finally block. A private helper builds an equivalent domain
 * and parent filter keyed on the parent DN hash code.
 */
package com.calvodex.ela.server.logsource.device.clientapi;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.sa.server.util.DBUtil;

import java.sql.Connection;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterDataSource {

	private static final Logger LOGGER = Logger.getLogger(FilterDataSource.class.getName());

	/**
	 * Upper bound on the rows returned by one OU listing.
	 */
	private static final int MAX_OULIST = 2000;
	
	/**
	 * This method returns the child OUs of the given OU Name
	 *	
	 * where domain_id = domainID
	 * and objectroot_dn = OUname;
	 * 
	 * @param parentOUName
	 * @param domainID
	 * @throws Exception
	 */	
	public static JSONArray getOUFilterList(String parentOUName, long domainID) throws Exception {
		long time = System.currentTimeMillis();

		String derivedColumn = "OBJECTROOT_DN_DERIVED";

		// Room for the table name plus an underscore and a one-digit suffix: 28 + 2 = 30
		// characters for ELAOuContainerGeneralDetails_1.
		int extimatedLength = "ELAOuContainerGeneralDetails".length() + 2;
		String tableAliasOne = new StringBuilder(extimatedLength).append("ELAOuContainerGeneralDetails").append("_").append("1").toString();
		String tableAliastwo = new StringBuilder(extimatedLength).append("ELAOuContainerGeneralDetails").append("_").append("2").toString();

		Table tableOne = Table.getTable("ELAOuContainerGeneralDetails", tableAliasOne);
		Table tableTwo = Table.getTable("ELAOuContainerGeneralDetails", tableAliastwo);

		SelectQuery selectQuery = new SelectQueryImpl(tableOne);
		selectQuery.addSelectColumn(Column.getColumn(tableAliasOne, "NAME").distinct()); //$NON-NLS-1$
		selectQuery.addSelectColumn(Column.getColumn(tableAliasOne, "OBJECTROOT_DN"));
		selectQuery.addSelectColumn(Column.getColumn(tableAliasOne, "DISTINGUISHEDNAME")); //$NON-NLS-1$
		// Reads the child's parent DN under a separate alias, so it stays distinct from the first
		// alias's OBJECTROOT_DN.
		selectQuery.addSelectColumn(Column.getColumn(tableAliastwo, "OBJECTROOT_DN", derivedColumn));

		// The second alias holds the children of each OU; a non-null match means the OU has children
		selectQuery.addJoin(new Join(tableOne, tableTwo, new String[] { "DISTINGUISHEDNAME" }, new String[] { "OBJECTROOT_DN" }, Join.LEFT_JOIN));
		Criteria criteria = new Criteria(Column.getColumn(tableAliasOne, "DOMAIN_ID"), domainID, QueryConstants.EQUAL);

		criteria = criteria.and(new Criteria(Column.getColumn(tableAliasOne, "OBJECTROOT_DN"), parentOUName, QueryConstants.EQUAL));

		selectQuery.setCriteria(criteria);
		selectQuery.addSortColumn(new SortColumn(Column.getColumn(tableAliasOne, "NAME"), true)); //$NON-NLS-1$
		// Rows beyond the first 2000 are dropped, so very large parents are listed only partially.
		selectQuery.setRange(new Range(0, MAX_OULIST));

		Connection con = null;
		DataSet totalOU = null;

		JSONArray resultJsonArray = new JSONArray();
		try {
			con = RelationalAPI.getInstance().getConnection();
			totalOU = RelationalAPI.getInstance().executeQuery(selectQuery, con);

			// getValue indexes follow the select order from 1: name, parent DN, own DN, child's
			// parent DN. The parent DN at index 2 is skipped because it always equals
			// parentOUName.
			while (totalOU.next()) {
				JSONObject eachOU = new JSONObject();
				eachOU.put("OU_NAME", totalOU.getValue(1));
				eachOU.put("DISTINGUISHED_NAME", totalOU.getValue(3));
				// The left join leaves the child column null when no OU names this one as its
				// parent, which gives false.
				eachOU.put("HAS_CHILD", totalOU.getValue(4) != null);
				resultJsonArray.put(eachOU);
			}

		} finally {
			// The data set is closed before the connection, and both are closed even when the
			// query throws.
			DBUtil.closeResultSetOrDataSet(null, totalOU);
			DBUtil.closeStmtAndConnection(null, con);
		}
		LOGGER.fine("Total time taken in OUFilter tree : " + (System.currentTimeMillis() - time));
		return resultJsonArray;

	}
	
	/**
	 * Criteria matching the OUs of the given domain whose parent has the given hash code.
	 * @param parentOUHash
	 * @param domainID
	 */
	private static Criteria getCountCriteria(Long parentOUHash, long domainID) {

		// Matches on the hash of the parent DN rather than on the DN text.
		Criteria criteria = new Criteria(Column.getColumn("ELAOuContainerGeneralDetails", "DOMAIN_ID"), domainID, QueryConstants.EQUAL);

		return criteria.and(new Criteria(Column.getColumn("ELAOuContainerGeneralDetails", "OBJECTROOT_DN_HASHCODE"), parentOUHash, QueryConstants.EQUAL));
	}


}
