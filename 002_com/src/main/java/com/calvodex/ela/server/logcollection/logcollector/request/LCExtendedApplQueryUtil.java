/*
 * Loads the source-file filters for every extended application with a given format ID. One query
 * joins each application to its source-file mappings with an inner join. It then joins each
 * mapping's UID to the event-ID and provider mappings with left joins, so files that have neither
 * still appear. Each source-file row becomes an EvtSourceFileDetails that holds its Windows-source
 * flag and its lists of event-ID and provider conditions. All of these are read from the single
 * fetched DataObject.
 */
package com.calvodex.ela.server.logcollection.logcollector.request;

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
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.logcollection.logstore.windows.EvtEventIDConfig;
import com.calvodex.ela.server.logcollection.logstore.windows.EvtProviderConfig;
import com.calvodex.ela.server.logcollection.logstore.windows.EvtSourceFileDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LCExtendedApplQueryUtil {

    public static List<EvtSourceFileDetails> getSourceFileDetails(Long formatId) throws DataAccessException {
        List<EvtSourceFileDetails> evtSourceFileDetailsList = new ArrayList<>();
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AgentExtendedApplication"));
        selectQuery.addJoin(new Join("AgentExtendedApplication","ApplicationToSourceFileMapping",new String[]{"APPL_ID"},new String[]{"APPL_ID"},Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ApplicationToSourceFileMapping","SourceFileToEventIdMapping",new String[]{"UID"},new String[]{"SOURCE_FILE_ID"},Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ApplicationToSourceFileMapping","SourceFileToProviderMapping",new String[]{"UID"},new String[]{"SOURCE_FILE_ID"},Join.LEFT_JOIN));
        selectQuery.setCriteria(new Criteria(Column.getColumn("AgentExtendedApplication", "FORMAT_ID"), formatId, QueryConstants.EQUAL));
        // Only the three mapping tables are selected, so AgentExtendedApplication is joined for
        // filtering but its rows are not read back.
        selectQuery.addSelectColumn(Column.getColumn("ApplicationToSourceFileMapping","*"));
        selectQuery.addSelectColumn(Column.getColumn("SourceFileToEventIdMapping","*"));
        selectQuery.addSelectColumn(Column.getColumn("SourceFileToProviderMapping","*"));
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
        // A format with no applications yields an empty list, not null.
        Iterator sourceFileRows = dataObject.getRows("ApplicationToSourceFileMapping");
        // Each mapping row is one source file, and list entries follow the row order of the
        // DataObject.
        while (sourceFileRows.hasNext()) {
            Row sourceFileRow = (Row) sourceFileRows.next();
            String sourceFile = (String) sourceFileRow.get("SOURCE_FILE");
            EvtSourceFileDetails evtSourceFileDetails = new EvtSourceFileDetails(sourceFile);
            evtSourceFileDetails.setWindowsSource((Boolean) sourceFileRow.get("IS_WINDOWS_SOURCE"));

            // Passing the source-file row to getRows picks only the child rows linked to that file
            // through the join. Each file therefore gets only its own event IDs rather than all of
            // those fetched.
            Iterator eventIdRows = dataObject.getRows("SourceFileToEventIdMapping",sourceFileRow);
            List<EvtEventIDConfig> evtEventIDConfigList = new ArrayList<>();
            while(eventIdRows.hasNext())
            {
                EvtEventIDConfig evtEventIDConfig = new EvtEventIDConfig();
                Row eventIdRow = (Row) eventIdRows.next();
                evtEventIDConfig.setEventID((Long) eventIdRow.get("EVENT_ID"));
                evtEventIDConfig.setCondn((Integer) eventIdRow.get("CONDITION"));
                evtEventIDConfigList.add(evtEventIDConfig);
            }

            // Provider rows are gathered the same way. A file with no event-ID or provider rows
            // ends up with empty lists rather than null.
            Iterator providerDetailRows = dataObject.getRows("SourceFileToProviderMapping",sourceFileRow);

            List<EvtProviderConfig> evtProviderConfigList = new ArrayList<>();
            while(providerDetailRows.hasNext())
            {
                EvtProviderConfig providerConfig = new EvtProviderConfig();
                Row providerDetailRow = (Row) providerDetailRows.next();
                providerConfig.setProviderName((String) providerDetailRow.get("PROVIDER_NAME"));
                providerConfig.setCondn((Integer) providerDetailRow.get("CONDITION"));
                evtProviderConfigList.add(providerConfig);
            }

            evtSourceFileDetails.setEventIDDetails(evtEventIDConfigList);
            evtSourceFileDetails.setProviderDetails(evtProviderConfigList);

            evtSourceFileDetailsList.add(evtSourceFileDetails);
        }

        return evtSourceFileDetailsList;
    }
}
