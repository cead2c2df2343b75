/*
 * Builds the table of monitored MySQL servers. The query inner-joins each server to its
 * AppResources and Hosts rows, so servers lacking either are left out, and left-joins Task_Input
 * by schedule, so unscheduled servers stay. Default criteria limit rows to the hosts the session
 * may see and, when asked, to the given APP_ID values; searching and sorting use the host display
 * name. After the search, rows are regrouped by server ID, flagged or trimmed by collection status
 * and monitoring interval, and given one <type>_STATUS field per log row from
 * MySQLUtil.getLogDetails.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.mysql;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LaUtil;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.application.mysqlserver.constants.MySQLLogType;
import com.calvodex.ela.server.application.mysqlserver.util.MySQLUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.custom.global.GetGlobalData;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySQLServersTableModel extends BaseClientDBTableModel {

	private static final Logger LOGGER = Logger.getLogger(MySQLServersTableModel.class.getName());

	@Override
	public SelectQuery getDefaultSelectQuery() {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("MySQLServers"));
		selectQuery.addJoin(new Join("MySQLServers", "AppResources", new String[]{"APP_ID"}, new String[]{"APPID"}, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("AppResources", "Hosts", new String[]{"HOSTID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("MySQLServers", "Task_Input", new String[]{"SCHEDULE_ID"}, new String[]{"SCHEDULE_ID"}, Join.LEFT_JOIN));
		// customizeSearchResults reads these columns back under Table_COLUMN keys such as
		// MySQLServers_SERVER_ID.
		selectQuery.addSelectColumn(Column.getColumn("MySQLServers", "SERVER_ID"));
		selectQuery.addSelectColumn(Column.getColumn("MySQLServers", "PORT"));
		selectQuery.addSelectColumn(Column.getColumn("MySQLServers", "MONITORING_INTERVAL"));
		selectQuery.addSelectColumn(Column.getColumn("AppResources", "LOG_COLLECTION_STATUS"));
		selectQuery.addSelectColumn(Column.getColumn("AppResources", "LAST_MESSAGE_TIME"));
		selectQuery.addSelectColumn(Column.getColumn("Hosts", "HOST_IPADDRESS"));
		return selectQuery;
	}

	@Override
	protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
		return new SortColumn("Hosts", "DISPLAY_NAME", true);
	}

	@Override
	protected Column getDefaultSearchColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
		return Column.getColumn("Hosts", "DISPLAY_NAME");
	}
	
    /**
     * A null result places no default restriction on the rows; each branch below either leaves it
     * null or limits AppResources.HOSTID to an allowed device set.
     */
    @Override
    protected Criteria getDefaultCriteria(final ClientRequestHandler elarequestHandler, final EmberTableRequestHandler requestHandler) throws BaseStatusCode {

        Criteria criteria = null;
        // On a distributed setup that is not the admin server, the session attribute decides which
        // kind of access map applies.
        if (ServerDetailsBean.getInstance().isDistributedSetup() && !ServerDetailsBean.getInstance().isAdminServer() ) 
        {
            String adminServerID = (String)elarequestHandler.getSessionAttribute(GetGlobalData.EMBERDYNAMICVALUES + "adminServerAccessMap");
            
            if( adminServerID != null )
            {
                final Map<String,Collection<?>> accessMap=LaUtil.getAccessMap(elarequestHandler.getSession());
                // When the access map holds a Set under HOSTID, that set is resolved into concrete
                // devices; any other value falls through to the full-access check.
                Object checkThis=(accessMap!=null)?accessMap.get("HOSTID"):null;
                if(checkThis instanceof Set)
                {
                    final Set<Object> allowedDevice = EmberRequestValidator.getResolvedDeviceList( (Set)checkThis, elarequestHandler );
                    criteria = new Criteria(Column.getColumn("AppResources", "HOSTID"), allowedDevice.toArray(new Object[allowedDevice.size()]), QueryConstants.IN);
                }
                else if(!EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler))
                {
                    // Without a usable HOSTID set, users lacking full data access are limited to
                    // every device they are allowed; users with full access keep a null criteria.
                    final Set<Long> allowedDevices=EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
                    criteria = new Criteria(Column.getColumn("AppResources", "HOSTID"), allowedDevices.toArray(), QueryConstants.IN);
                }
            }
            else if ( !EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler) )
            {
                final Set<Long> allowedDevices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
                criteria = new Criteria(Column.getColumn("AppResources", "HOSTID"), allowedDevices.toArray(), QueryConstants.IN);
            }   
        }
        else
        {                   
            // On a standalone or admin server, only users without full data access are restricted
            // to their allowed devices.
            if ( !EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler) )
            {
                final Set<Long> allowedDevices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
                criteria = new Criteria(Column.getColumn("AppResources", "HOSTID"), allowedDevices.toArray(), QueryConstants.IN);
            }
        }
        
        // An APP_ID array narrows the result further and is ANDed with any host filter; for APP_ID
        // [3,7] under a host restriction this gives HOSTID IN (...) AND APPID IN (3,7).
        if (requestHandler.containsParameter("APP_ID")) {
            try {
                JSONArray apps = requestHandler.getJSONArray("APP_ID");
                Long[] appArray = JSONUtil.toLongArray(apps);
                if (criteria == null) {
                    criteria = new Criteria(Column.getColumn("AppResources", "APPID"), appArray, QueryConstants.IN);
                } else {
                    criteria = criteria.and(new Criteria(Column.getColumn("AppResources", "APPID"), appArray, QueryConstants.IN));
                }
            } catch (Exception e) {
                // Any failure while reading or converting APP_ID, such as a non-array or
                // non-numeric value, is reported as INVALID_PARAMETERS.
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
            }
        }
        return criteria;
    }

    @Override
    protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {
        if (resultJsonArray != null) {
            try {
                // The LinkedHashMap keeps the query's sort order keyed by server ID; a repeated
                // SERVER_ID keeps the last row, at the position where that ID first appeared.
                Map<Long, JSONObject> servers = new LinkedHashMap<>();
                for (int i = 0; i < resultJsonArray.length(); i++) {
                    try {
                        JSONObject server = resultJsonArray.getJSONObject(i);
                        // A row missing SERVER_ID or LOG_COLLECTION_STATUS throws here, is logged
                        // at FINER and is left out of the result.
                        Long serverId = server.getLong("MySQLServers_SERVER_ID");
                        // Status 0 marks the row as disabled and hides its schedule time.
                        if (server.getLong("AppResources_LOG_COLLECTION_STATUS") == 0) {
                            server.put("disabledRow", true);
                            server.remove("Task_Input_SCHEDULE_TIME");
                        }
                        // Without a monitoring interval, both the last message time and the
                        // schedule time are dropped from the row.
                        if (server.isNull("MySQLServers_MONITORING_INTERVAL")) {
                            server.remove("AppResources_LAST_MESSAGE_TIME");
                            server.remove("Task_Input_SCHEDULE_TIME");
                        }
                        servers.put(serverId, server);
                    } catch (Exception e) {
                        LOGGER.log(Level.FINER, "Exception {0} while processing table rows", e);
                    }
                }
                // Log rows for every kept server are fetched in one call using the collected IDs.
                Map<Long, Set<Row>> logDetails = MySQLUtil.getLogDetails(servers.keySet());
                servers.forEach(
                        (serverId, server) -> {
                            Set<Row> logs = logDetails.get(serverId);
                            logs.forEach(row -> {
                                try {
                                    Integer type = (Integer) row.get("LOG_TYPE");
                                    // Each log row adds a field named after its log type plus
                                    // _STATUS; a row whose type or status can't be read is skipped
                                    // silently.
                                    server.put(MySQLLogType.getLogType(type) + "_STATUS", row.get("STATUS"));
                                } catch (Exception e) {
                                }
                            });
                        }
                );
                // The result is rebuilt from the map, so it holds one entry per server ID in
                // first-seen order.
                JSONArray result = new JSONArray();
                servers.values().forEach(result::put);
                return result;
            } catch (Exception e) {
                // On any failure the original array is returned, and its row objects may already
                // carry the edits made above, since they are the same objects.
                LOGGER.log(Level.FINE, "Exception while customizing search results");
                return resultJsonArray;
            }
        }
        return resultJsonArray;
    }
}
