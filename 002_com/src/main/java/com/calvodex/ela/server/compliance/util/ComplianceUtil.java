/*
 * Caches the names of audit policies flagged IS_PREDEFINED in a static list and answers membership
 * checks against it. The list is loaded on the first call that finds it empty, with a lock around
 * the check-and-load step.
 */
package com.calvodex.ela.server.compliance.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ComplianceUtil {
    /**
     * Holds POLICY_NAME values; only the load method adds to it, and nothing clears it.
     */
    private static ArrayList predefinedComplianceList = new ArrayList();
    private static final Lock LOCK = new ReentrantLock();

    public static boolean isPredefinedCompliance(String policyName) {
        // The lock keeps two first callers from both loading and adding every name twice.
        LOCK.lock();

        try {
            // If the table has no predefined policies, or loading failed, the list stays empty and
            // each call queries again.
            if (predefinedComplianceList == null || predefinedComplianceList.isEmpty()) {
                loadPredefinedComplianceList();
            }
        } finally {
            LOCK.unlock();
        }

        // contains uses equals, so the name must match a stored POLICY_NAME exactly, including
        // case.
        return predefinedComplianceList.contains(policyName);
    }

    private static void loadPredefinedComplianceList() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AuditPolicyNames"));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        Criteria criteria = new Criteria(Column.getColumn("AuditPolicyNames", "IS_PREDEFINED"), true, QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);
        Persistence persistence = PersistenceDBUtil.getPersistence();

        try {
            DataObject dataObject = persistence.get(selectQuery);
            if (!dataObject.isEmpty()) {
                Iterator iterator = dataObject.getRows("AuditPolicyNames");

                while(iterator.hasNext()) {
                    Row row = (Row)iterator.next();
                    predefinedComplianceList.add(row.get("POLICY_NAME"));
                }
            }
        } catch (DataAccessException e) {
            // The error is only printed; the list keeps whatever was added, and a still-empty list
            // is reloaded on the next call.
            e.printStackTrace();
        }

    }
}
