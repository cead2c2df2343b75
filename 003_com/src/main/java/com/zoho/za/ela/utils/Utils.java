package com.zoho.za.ela.utils;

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

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The password a user protects his exported reports with (EventlogUsersPersonal, by login).
 */
public class Utils {

    private static final Logger LOGGER = Logger.getLogger(Utils.class.getName());

    /** The user's EventlogUsersPersonal row (with his AaaLogin row); empty when he has none. */
    public static DataObject getExportPasswordDO(Long userId) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable("AaaLogin"));
        query.addJoin(new Join("AaaLogin", "EventlogUsersPersonal", new String[] {"LOGIN_ID"}, new String[] {"LOGIN_ID"}, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn("EventlogUsersPersonal", "*"));
        query.setCriteria(new Criteria(Column.getColumn("AaaLogin", "USER_ID"), userId, QueryConstants.EQUAL));
        return PersistenceDBUtil.getPersistence().get(query);
    }

    /** The user's export password; null when he has none. */
    public static String getExportPasswordForUser(Long userId) {
        try {
            DataObject dobj = getExportPasswordDO(userId);
            if (dobj != null && dobj.containsTable("EventlogUsersPersonal")) {
                String password = (String) dobj.getFirstValue("EventlogUsersPersonal", "EXPORT_PASSWORD");
                return password == null || password.trim().isEmpty() || "null".equalsIgnoreCase(password) ? null : password;
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read the export password of user " + userId, e);
        }
        return null;
    }
}
