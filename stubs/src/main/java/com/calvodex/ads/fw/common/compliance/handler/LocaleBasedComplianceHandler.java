// Stand-in for the maker's shared framework: switches audit policies on or off by country. The
// entries of CountryBasedComplianceDetails (COUNTRY_ID, POLICY_ID, ISENABLED, ISCHECKED) of the
// country named "default", then of the installed country (CountryDetails COUNTRY_NAME), set
// POLICY_STATUS (1 or 0) of their AuditPolicyNames row; each entry is applied once (ISCHECKED).
package com.calvodex.ads.fw.common.compliance.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocaleBasedComplianceHandler {

	private static final Logger LOGGER = Logger.getLogger(LocaleBasedComplianceHandler.class.getName());

	/** countryName may be null (no country chosen): then only the default entries apply. */
	public static void localeBasedComplianceChanges(String countryName) {
		apply("default");
		if (countryName != null) {
			apply(countryName);
		}
	}

	private static void apply(String countryName) {
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable("CountryBasedComplianceDetails"));
			query.addJoin(new Join("CountryBasedComplianceDetails", "CountryDetails", new String[] {"COUNTRY_ID"}, new String[] {"COUNTRY_ID"}, Join.INNER_JOIN));
			query.addJoin(new Join("CountryBasedComplianceDetails", "AuditPolicyNames", new String[] {"POLICY_ID"}, new String[] {"POLICY_ID"}, Join.INNER_JOIN));
			query.addSelectColumn(Column.getColumn(null, "*"));
			query.setCriteria(new Criteria(Column.getColumn("CountryDetails", "COUNTRY_NAME"), countryName, QueryConstants.EQUAL)
					.and(new Criteria(Column.getColumn("CountryBasedComplianceDetails", "ISCHECKED"), false, QueryConstants.EQUAL)));
			DataObject dobj = DataAccess.get(query);
			List<Row> entries = new ArrayList<>();
			Iterator<?> it = dobj.getRows("CountryBasedComplianceDetails");
			while (it.hasNext()) {
				entries.add((Row) it.next());
			}
			for (Row entry : entries) {
				Row policy = dobj.getRow("AuditPolicyNames", new Criteria(Column.getColumn("AuditPolicyNames", "POLICY_ID"), entry.get("POLICY_ID"), QueryConstants.EQUAL));
				if (policy != null) {
					policy.set("POLICY_STATUS", Boolean.TRUE.equals(entry.get("ISENABLED")) ? 1 : 0);
					dobj.updateRow(policy);
				}
				entry.set("ISCHECKED", true);
				dobj.updateRow(entry);
			}
			if (!entries.isEmpty()) {
				DataAccess.update(dobj);
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to apply the compliance policies of " + countryName, e);
		}
	}
}
