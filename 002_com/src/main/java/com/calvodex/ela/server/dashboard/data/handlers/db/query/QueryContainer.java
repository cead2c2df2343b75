/*
 * Maps each dashboard query id to a handler whose class name is stored in the DashboardDBQueries
 * table, creating it once by reflection through its public no-argument constructor and caching it
 * for later calls.
 */
package com.calvodex.ela.server.dashboard.data.handlers.db.query;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.dashboard.data.handlers.BaseHandler;

import java.util.HashMap;
import java.util.Map;

public class QueryContainer {

    /**
     * Handlers are shared by all requests for the same id, so they must keep no per-request state;
     * access goes through the synchronized getInstance.
     */
    private static Map<Long, BaseHandler> queryContainerCache = new HashMap<>();

    public static synchronized BaseHandler getInstance(Long queryId){

        return queryContainerCache.computeIfAbsent(queryId, QueryContainer::getFromDB);
    }

    private static BaseHandler getFromDB(Long queryId){

        try {

            Criteria criteria = new Criteria(Column.getColumn( "DashboardDBQueries", "QUERY_ID"),queryId , QueryConstants.EQUAL);

            DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get("DashboardDBQueries", criteria);

            String queryHandlerClass = (String) dataObject.getFirstValue("DashboardDBQueries", "QUERY_HANDLER_CLASS");

            return (BaseHandler) Class.forName(queryHandlerClass).getConstructor().newInstance();

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Reached after any lookup or construction failure; because the exception escapes
        // computeIfAbsent, nothing is cached and the next call for the id tries again.
        throw new IllegalArgumentException("Invalid queryId/Handler not defined");

    }

}
