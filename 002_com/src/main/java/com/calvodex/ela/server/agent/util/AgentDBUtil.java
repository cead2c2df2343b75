package com.calvodex.ela.server.agent.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Single value look-ups in the agent tables.
 */
public class AgentDBUtil {

    private static final Logger LOGGER = Logger.getLogger(AgentDBUtil.class.getName());

    private static Object getValue(String table, String resultColumn, String criteriaColumn, Object value) {
        try {
            DataObject dataObject = DataAccess.get(table, new Criteria(Column.getColumn(table, criteriaColumn), value, QueryConstants.EQUAL));
            return dataObject.isEmpty() ? null : dataObject.getFirstValue(table, resultColumn);
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read " + table + "." + resultColumn, e);
            return null;
        }
    }

    /**
     * The numeric resultColumn of the first row whose criteriaColumn holds value, or null.
     */
    public static Long getID(String table, String resultColumn, String criteriaColumn, Object value) {
        Object id = getValue(table, resultColumn, criteriaColumn, value);
        return id == null ? null : ((Number) id).longValue();
    }

    /**
     * The text of resultColumn of the first row whose criteriaColumn holds value, or null.
     */
    public static String getStringID(String table, String resultColumn, String criteriaColumn, Object value) {
        Object text = getValue(table, resultColumn, criteriaColumn, value);
        return text == null ? null : text.toString();
    }
}
