// Stand-in for the maker's shared framework: compliance helpers.
package com.calvodex.ads.fw.common.compliance.util;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;

public class ComplianceUtils {

	/** The changes to a compliance or its schedule that are audited. */
	public enum AuditActionType {
		ADDED, UPDATED, DELETED, ENABLED, DISABLED
	}

	/** A query over the compliance layouts (ADSLayout), for the caller to join and filter. */
	public static SelectQuery getSelectQueryWithAllTables() {
		return new SelectQueryImpl(Table.getTable("ADSLayout"));
	}
}
