/*
 * Serves the FIM events overview table. It reuses the collector and host query of
 * FIMListDeviceModel, but puts the FIM host scope in the filter criteria and leaves the default
 * criteria to narrow to requested devices. getFilterCriteria maps FIM SLIDs, optionally narrowed
 * by SOURCE_ID, to host IDs and intersects them with the session's HOSTID access map, then adds an
 * optional device type condition and the FIM format. Without DEVICE_ID, each row's event count
 * cells get a loading placeholder; with DEVICE_ID, postSearchAction can report a total count.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.fim;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.LaUtil;
import com.adventnet.sa.server.agent.AgentUtil;
import com.calvodex.ela.server.common.client.adapters.ClinetDBTableDataAdapter;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides the parent's default criteria and result customization without calling them, so the
 * parent's OS_TYPE platform filter does not apply here; the parent's query, sort and postAction
 * are inherited unchanged.
 */
public class FIMEventsOverviewModel extends FIMListDeviceModel {

    private static final Logger   LOGGER                          = Logger.getLogger(FIMEventsOverviewModel.class.getName());

    /**
     * Key under which the session access map holds the set of host IDs the user may see.
     */
    private static final String ACCESSMAP_HOSTID_LABEL            = "HOSTID";
    private static final String DEVICE_ID_LABEL                   = "DEVICE_ID";
    private static final String SOURCE_ID_LABEL                   = "SOURCE_ID";
    private static final String DEVICE_TYPE_LABEL                 = "DEVICE_TYPE";
    /**
     * Prefix for placeholder keys, so CREATED_COUNT becomes _CREATED_COUNT and the unprefixed
     * count key is not overwritten.
     */
    private static final String EVENT_NAME_PREFIX                 = "_";
    /**
     * HTML written as the value of each placeholder cell.
     */
    private static final String FIM_ICON_LOADING_DIV              = "<div class='icon-loading-fim'></div>";
    /**
     * With DEVICE_ID, restricts rows to the requested hosts after EmberRequestValidator resolves
     * them against the request; without it, returns null and adds no device restriction here.
     */
    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler)
    {
        if(requestHandler.containsParameter(DEVICE_ID_LABEL)) {
            // Copied into a HashSet, so repeated device IDs collapse to one before resolution.
            HashSet<Object> set = new HashSet<Object>(requestHandler.getCustomValues(DEVICE_ID_LABEL, "Hosts", "HOST_ID", true));
            Set<Object> resolved = EmberRequestValidator.getResolvedDeviceList(set, elarequestHandler);
            // The resolved set, not the raw request values, fills the IN list on Hosts.HOST_ID.
            return new Criteria(Column.getColumn("Hosts", "HOST_ID"),resolved.toArray(new Object[resolved.size()]),QueryConstants.IN);
        }
        return null;
    }

    /**
     * The scope is FIM collectors whose hosts the user can access, optionally narrowed by
     * SOURCE_ID and DEVICE_TYPE, and limited to FIM format configurations.
     */
    @Override
    protected Criteria getFilterCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler)
    {
        Set<Long> slids = AgentUtil.getSLIdsForFIM();

        if (requestHandler.containsParameter(SOURCE_ID_LABEL)) {
            try {
                JSONArray sourceIdArray = requestHandler.getJSONArray(SOURCE_ID_LABEL);
                Set<Long> sourceIdSet = new HashSet<>();
                // Intersection: FIM SLIDs {1,2,3} with SOURCE_ID [2,5] leave {2}, and IDs that are
                // not FIM SLIDs are dropped rather than added.
                Collections.addAll(sourceIdSet, JSONUtil.toLongArray(sourceIdArray));
                slids.retainAll(sourceIdSet);
            }
            catch(Exception exception) {
                // A parse failure is logged at FINE and skipped, so slids keeps every FIM SLID and
                // no source narrowing happens.
                LOGGER.log(Level.FINE, "Exception occurred while getting SLIDs of those devices that needs an agent status " +
                        "update for FIM Events Overveiw table. Ignoring it! : ", exception);
            }
        }

        // Get Host Ids from SLIds
        Set<Long> hostIds = AgentUtil.getHostIdsFromSlids(slids);

        // Retain host ids with user scope
        Set<Long> allowedDeviceIDs =  new HashSet<Long>((Set<Long>) LaUtil.getAccessMap(elarequestHandler.getSession()).get(ACCESSMAP_HOSTID_LABEL));
        // A FIM host outside the user's HOSTID set is removed here and never reaches the IN
        // criteria.
        hostIds.retainAll(allowedDeviceIDs);

        // Criteria to select devices only with FIM
        Criteria criteria = new Criteria(Column.getColumn("HostDetails","HOST_ID"), hostIds.toArray(new Long[hostIds.size()]), QueryConstants.IN);

        // DEVICE TYPE criteria
        if (requestHandler.containsParameter(DEVICE_TYPE_LABEL))
        {
            try
            {
                Criteria deviceFilterCriteria = AgentUtil.getDeviceTypeCriteriaForFIM(requestHandler.getString(DEVICE_TYPE_LABEL));
                // A null device type criteria leaves the criteria unchanged; if building it fails,
                // the warning below is logged and no device type filter is applied.
                criteria = deviceFilterCriteria == null ? criteria : criteria.and(deviceFilterCriteria);
            }
            catch (Exception exception)
            {
                LOGGER.log(Level.WARNING, "Exception occurred while applying HOST TYPE criteria for FIM Events Overveiw table so we'll apply no HOST TYPE criteria : ", exception);
            }
        }

        // ELA Configured FIM Format Config
        criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats","FORMAT_ID"), ELALogFormats.FIM.getFormatID(), QueryConstants.EQUAL));

        return criteria;
    }

    /**
     * Acts only for device-specific requests. It resets the offset to 0, and if GET_TOTAL_COUNT
     * reads as true, it copies the adapter's total count into the response.
     */
    @Override
    protected void postSearchAction(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, ClinetDBTableDataAdapter emberTableAdapter, ResponseBuilder responseBuilder)
    {
        try
        {
            // To get count for a particular device Id
            if (requestHandler.containsParameter(DEVICE_ID_LABEL))
            {
                requestHandler.setOffset(0);
                Object opt = requestHandler.getOptObject("GET_TOTAL_COUNT",null);
                // Boolean.valueOf on the string form accepts "true" in any letter case; other
                // values such as "yes" or "1" read as false.
                if(opt != null && Boolean.valueOf(opt.toString()))
                {
                    responseBuilder.setCustomTotalCount(emberTableAdapter.getTotalCount());
                }
            }
        }
        catch (Exception exception)
        {
            // Failures are logged and swallowed, so no exception leaves this method and no custom
            // count is set.
            LOGGER.log(Level.SEVERE, "Exception occurred while applying post search parameters : ", exception);
        }
    }

    /**
     * Adds placeholders only when no DEVICE_ID is given, and repeats the parent's disabledRow
     * marking because the parent's version is not called.
     */
    @Override
    protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray)
    {
        // Add loading div for event counts
        try {
            String FIMEventColumnNames[] = {"CREATED_COUNT", "MODIFIED_COUNT", "DELETED_COUNT", "RENAMED_COUNT", "PERMISSIONCHANGED_COUNT"};
            for(int i =0; i <resultJsonArray.length(); i++) {
                // One try wraps the whole loop. A row without
                // ELAConfiguredLogCollection_LAST_COLLECTION_STATUS throws from JSONObject.get and
                // stops processing of later rows, while earlier rows keep their changes.
                JSONObject singleRowData = resultJsonArray.getJSONObject(i);

                // For all devices
                if(!requestHandler.containsParameter(DEVICE_ID_LABEL)) {
                    for (int eventIndex = 0; eventIndex < FIMEventColumnNames.length; eventIndex++) {
                        // Five keys per row, from _CREATED_COUNT through _PERMISSIONCHANGED_COUNT,
                        // each receive the loading div.
                        singleRowData.put(EVENT_NAME_PREFIX + FIMEventColumnNames[eventIndex], FIM_ICON_LOADING_DIV);
                    }
                }

                // Add status of disabled for disabled entries
                if(singleRowData.get("ELAConfiguredLogCollection_LAST_COLLECTION_STATUS").equals(LogCollectionStatus.DISABLED.getStatus())){
                    singleRowData.put("disabledRow", true);
                }

            }
        }
        catch(Exception exception) {
            LOGGER.log(Level.FINE, "Exception occurred while applying loading GIF and disable row parameter. This shouldn't affect anything much! : ", exception);
        }
        // The same array is returned, modified in place.
        return resultJsonArray;
    }

}
