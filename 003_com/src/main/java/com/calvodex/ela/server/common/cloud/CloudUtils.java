package com.calvodex.ela.server.common.cloud;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

/**
 * Cloud types (CloudDetails) and the accounts configured for them (CloudAccounts, whose CLOUD_TYPE
 * holds the CloudDetails.CLOUD_ID of the account's type).
 */
public class CloudUtils {

    /**
     * The CLOUD_ID of the cloud type with this name (CloudDetails.CLOUD_NAME, e.g. "AWS"); null when
     * no such type is known.
     */
    public static Long getCloudId(String cloudType) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("CloudDetails", "CLOUD_NAME"), cloudType, QueryConstants.EQUAL);
        DataObject dataObject = PersistenceDBUtil.getPersistence().get("CloudDetails", criteria);
        if (dataObject.isEmpty()) {
            return null;
        }
        return (Long) dataObject.getFirstValue("CloudDetails", "CLOUD_ID");
    }

    /**
     * All columns of CloudAccounts with the CloudDetails row of each account's type; an account
     * without a known type is still returned.
     */
    public static SelectQuery getCloudSelectQuery() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CloudAccounts"));
        selectQuery.addJoin(new Join("CloudAccounts", "CloudDetails", new String[]{"CLOUD_TYPE"}, new String[]{"CLOUD_ID"}, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("CloudAccounts", "*"));
        selectQuery.addSelectColumn(Column.getColumn("CloudDetails", "*"));
        return selectQuery;
    }
}
