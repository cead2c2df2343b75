/*
 * Looks up log format and device category values, keeps a cache of lowercase host types read from
 * HostDetails, and removes a device's configured log format with its event-source rows while
 * notifying log collectors of the removal. It also writes parser format definitions out as one XML
 * file per format. All members are static, and deviceTypeSet is shared state that
 * initDeviceTypeSet and updateDeviceTypeSet rebuild in place. deleteFormatConfig runs
 * handleSourceFileDeletion before deleting the configured format row, and
 * formXmlForAgentLogFormats loads each format through getformatDOByName before converting it.
 */
package com.calvodex.ela.server.logsource.logformat;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.Do2XmlConverter;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELAAgentLogFormats;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;

import java.io.File;
import java.sql.Connection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Element;

public class LogFormatHandler {

    private static final Logger LOGGER = Logger.getLogger(LogFormatHandler.class.getName());

    /**
     * Holds the distinct HostDetails.TYPE values in lower case. Because a rebuild clears it before
     * querying, a reader during a rebuild can see it empty or partly filled.
     */
    public static HashSet<String> deviceTypeSet = new HashSet<String>();

    /**
     * Matches FORMAT_IDENTITY exactly against name and returns the first FORMAT_ID; any exception,
     * including a failed cast, is printed and turns into null.
     */
    public static Long getFormatID(String name) {
        try {
            Criteria criteria = new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_IDENTITY"), name, QueryConstants.EQUAL);
            DataObject dobj = PersistenceDBUtil.getPersistence().get("ELALogFormatDetails", criteria);
            return (Long) dobj.getFirstValue("ELALogFormatDetails", "FORMAT_ID");
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * An explicit format name always wins; only a null name falls back to the category default,
     * and a null category in that case throws NullPointerException.
     */
    public static ELALogFormats findLogFormat(DeviceCategory categorty, String formatName) {
        if (formatName != null) {
            return ELALogFormats.getFormat(formatName);
        }
        return categorty.getDefaultLogFormat();
    }

    /**
     * Accepts either a DeviceCategory or any object whose toString names one; defaultvalue is used
     * only when value is null, never when getCategory cannot match the text.
     */
    public static DeviceCategory findDeviceCategory(Object value, DeviceCategory defaultvalue) {
        DeviceCategory category = defaultvalue;
        if (value != null) {
            if (value instanceof DeviceCategory) {
                category = (DeviceCategory) value;
            } else {
                category = DeviceCategory.getCategory(value.toString());
            }
        }
        return category;
    }

    public static void initDeviceTypeSet() {
        // The set is emptied first, so a failed query leaves it empty rather than stale.
        deviceTypeSet.clear();
        Connection con = null;
        DataSet ds = null;
        try {
            SelectQuery sQuery = new SelectQueryImpl(Table.getTable("HostDetails"));
            // DISTINCT removes repeated types in the query, and the lowercase step below can still
            // merge values differing only in case, such as "Linux" and "linux".
            Column typeColumn = Column.getColumn("HostDetails", "TYPE").distinct();
            typeColumn.setColumnAlias("type");
            sQuery.addSelectColumn(typeColumn);
            RelationalAPI relapi = RelationalAPI.getInstance();
            con = relapi.getConnection();
            ds = relapi.executeQuery(sQuery, con);
            while (ds.next()) {
                // A null TYPE throws here, which ends the loop and leaves the set holding only the
                // types read so far.
                deviceTypeSet.add(((String)ds.getValue("type")).toLowerCase());
            }
            LOGGER.fine("deviceTypeSet at end of initDeviceTypeSet : " + deviceTypeSet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The data set is closed before the connection it was read from, and each close has
            // its own catch so one failure does not skip the other.
            if (ds != null) {
                try {
                    ds.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Has the same effect as initDeviceTypeSet, which clears the set again itself.
     */
    public static void updateDeviceTypeSet() {
        deviceTypeSet.clear();
        initDeviceTypeSet();
    }

    public static void deleteFormatConfig(Long deviceId, ELALogFormats format) throws DataAccessException {
        Long agentFormatId = null;
        // Maps the server-side format to its agent format for the ten listed cases; any other
        // format leaves agentFormatId null and the whole method does nothing.
        switch (format) {
            case MSSQL:
                agentFormatId = ELAAgentLogFormats.MSSQL.getFormatId();
                break;
            case PRINTER:
                agentFormatId = ELAAgentLogFormats.PRINTER.getFormatId();
                break;
            case TERMINAL:
                agentFormatId = ELAAgentLogFormats.TERMINAL.getFormatId();
                break;
            case IISCONFIGURATION:
                agentFormatId = ELAAgentLogFormats.IISCONFIGURATION.getFormatId();
                break;
            case ORACLE:
                agentFormatId = ELAAgentLogFormats.ORACLE.getFormatId();
                break;
            case PMP:
                agentFormatId = ELAAgentLogFormats.PMP.getFormatId();
                break;
            case OPM:
                agentFormatId = ELAAgentLogFormats.OPM.getFormatId();
                break;
            case SYSLOGAPP:
                agentFormatId = ELAAgentLogFormats.SYSLOGAPP.getFormatId();
                break;
            case ADAP:
                agentFormatId = ELAAgentLogFormats.ADAP.getFormatId();
                break;
            case SYSMON:
                agentFormatId = ELAAgentLogFormats.SYSMON.getFormatId();
                break;
        }
        if (agentFormatId != null) {
            Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), format.getFormatID(), QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceId, QueryConstants.EQUAL));
            // Must run before the next line, because its delete queries join through the
            // ELAConfiguredLogFormats row for this device and format; once that row is gone they
            // would match nothing.
            handleSourceFileDeletion(deviceId, format.getFormatID());
            DBUtil.deleteExistingRows("ELAConfiguredLogFormats", criteria);
            try {
                // Collector notifications follow the database deletes, so an
                // IllegalAccessException here is only printed and the rows stay deleted.
                LCUpdateRequestManager.getInstance().handleUpdateRequest(LCModifiedData.getLCModifiedData(deviceId, LCModifiedCategory.APPLICATION,
                 LCModifiedOperation.DELETE, agentFormatId));
                Long collectorId = RLCDataUtil.getCollectorIdForSysApp(deviceId, agentFormatId);
                // A second, remote-app delete is sent only when the app's collector exists, is not
                // the default native collector, and is associated with this device and agent
                // format; that request carries the default native collector's ID.
                if (collectorId != null && !collectorId.equals(LCCommonDataProvider.getDefaultnativeCollectorID())
                        && RLCDataUtil.isSysAppAssocaitedRemoteCollector(collectorId, deviceId, agentFormatId)) {
                    LCModifiedData modifiedDataRemote = new LCModifiedData(deviceId, LCModifiedCategory.REMOTE_APP_DEVICE, LCModifiedOperation.DELETE);
                    modifiedDataRemote.setCollectorId(LCCommonDataProvider.getDefaultnativeCollectorID());
                    modifiedDataRemote.setFormatId(agentFormatId);
                    LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedDataRemote);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes in three steps, each reaching its rows by joining up to the ELAConfiguredLogFormats
     * row for this device and format ID.
     */
    private static void handleSourceFileDeletion(Long deviceId, Long formatId) throws DataAccessException {

        // Delete from ELAEVTSourceFileConfig table
        DeleteQuery sourceFileDeleteQuery = new DeleteQueryImpl("ELAEVTSourceFileConfig");
        sourceFileDeleteQuery.addJoin(new Join("ELAEVTSourceFileConfig", "ELAEvtStoreExtendedFormats", new String[]{"EXT_CONFIG_ID"}, new String[]{"CONFIG_ID"}, Join.INNER_JOIN));
        sourceFileDeleteQuery.addJoin(new Join("ELAEvtStoreExtendedFormats", "ELAConfiguredLogFormats", new String[]{"FORMAT_ID"}, new String[]{"FORMAT_CONFIG_ID"}, Join.INNER_JOIN));
        Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), formatId, QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceId, QueryConstants.EQUAL));
        // The first delete removes only non-Windows source file rows.
        sourceFileDeleteQuery.setCriteria(criteria.and(new Criteria(Column.getColumn("ELAEVTSourceFileConfig", "IS_WINDOWS_SOURCE"), false, QueryConstants.EQUAL)));
        PersistenceDBUtil.getPersistence().delete(sourceFileDeleteQuery);
        // From here the criteria also require IS_WINDOWS_SOURCE true, so the event ID and provider
        // deletes below touch only rows under Windows source files, whose own source file rows
        // this method leaves in place.
        criteria = criteria.and(new Criteria(Column.getColumn("ELAEVTSourceFileConfig", "IS_WINDOWS_SOURCE"), true, QueryConstants.EQUAL));

        // Delete from ELAEVTLogEventIDConfig table
        DeleteQuery eventIdDeleteQuery = new DeleteQueryImpl("ELAEVTLogEventIDConfig");
        eventIdDeleteQuery.addJoin(new Join("ELAEVTLogEventIDConfig", "ELAEVTSourceFileConfig", new String[]{"SOURCE_FILE_ID"}, new String[]{"SOURCE_FILE_ID"}, Join.INNER_JOIN));
        eventIdDeleteQuery.addJoin(new Join("ELAEVTSourceFileConfig", "ELAEvtStoreExtendedFormats", new String[]{"EXT_CONFIG_ID"}, new String[]{"CONFIG_ID"}, Join.INNER_JOIN));
        eventIdDeleteQuery.addJoin(new Join("ELAEvtStoreExtendedFormats", "ELAConfiguredLogFormats", new String[]{"FORMAT_ID"}, new String[]{"FORMAT_CONFIG_ID"}, Join.INNER_JOIN));
        eventIdDeleteQuery.setCriteria(criteria);
        PersistenceDBUtil.getPersistence().delete(eventIdDeleteQuery);

        // Delete from ELAEVTLogProviderConfig table
        DeleteQuery providerDeleteQuery = new DeleteQueryImpl("ELAEVTLogProviderConfig");
        providerDeleteQuery.addJoin(new Join("ELAEVTLogProviderConfig", "ELAEVTSourceFileConfig", new String[]{"SOURCE_FILE_ID"}, new String[]{"SOURCE_FILE_ID"}, Join.INNER_JOIN));
        providerDeleteQuery.addJoin(new Join("ELAEVTSourceFileConfig", "ELAEvtStoreExtendedFormats", new String[]{"EXT_CONFIG_ID"}, new String[]{"CONFIG_ID"}, Join.INNER_JOIN));
        providerDeleteQuery.addJoin(new Join("ELAEvtStoreExtendedFormats", "ELAConfiguredLogFormats", new String[]{"FORMAT_ID"}, new String[]{"FORMAT_CONFIG_ID"}, Join.INNER_JOIN));
        providerDeleteQuery.setCriteria(criteria);
        PersistenceDBUtil.getPersistence().delete(providerDeleteQuery);
    }

    public static void formXmlForAgentLogFormats(String path, boolean isAgent) {
        try {
            File pathfile = new File(path);
            // File.delete removes only a file or an empty directory, so a directory that already
            // holds files stays, old contents included.
            if (pathfile.exists()) {
                pathfile.delete();
            }

            pathfile.mkdirs();
            Table table = new Table("Parser_LogFormats");
            SelectQueryImpl query = new SelectQueryImpl(table);
            query.addSelectColumn(Column.getColumn("Parser_LogFormats", "*"));
            DataObject tempDO = PersistenceDBUtil.getPersistence().get(query);
            Iterator keyIT = tempDO.getRows("Parser_LogFormats");
            while (keyIT.hasNext()) {
                Row row = (Row) keyIT.next();
                String logFormat = (String) row.get("FORMAT_NAME");
                // A null flag fails this unboxing, which escapes to the outer catch and stops the
                // export of every remaining format.
                int isAgentSupported = (int) row.get("IS_AGENT_SUPPORTED");
                // With isAgent true only formats flagged 1 are written; with isAgent false every
                // format is written.
                if (isAgentSupported != 1 && isAgent) {
                    continue;
                }
                try {
                    // The lookup uses the name as stored, before spaces are replaced.
                    DataObject formatDO = getformatDOByName(logFormat);

                    // Underscores stand in for spaces in both the XML root name and the file name,
                    // so "Apache Access" becomes Apache_Access.xml.
                    logFormat = logFormat.replaceAll(" ", "_");
                    Element element = Do2XmlConverter.getXmlFromDO(formatDO, logFormat, true);

                    DOMSource xmlSource = new DOMSource(element);

                    // LogFormatFormatter.xml is taken from the parent of path, and the output goes
                    // to path/<name>.xml.
                    CommonUtil.transformXmlDocument(xmlSource, path + File.separator + ".." + File.separator + "LogFormatFormatter.xml", path + File.separator + logFormat + ".xml");
                } catch (Exception ex) {
                    // A failure for one format is logged and the loop moves on to the next.
                    LOGGER.log(Level.WARNING, "Exception occurred while creating xml for log format " + logFormat, ex);
                }
            }
        } catch (Exception e) {
            // A failure outside a single format's conversion stops the remaining formats. Files
            // already written are kept, and only the message is logged.
            LOGGER.log(Level.INFO, "Exception occurred while creating xml from Data Object - {0}", e.getMessage());
        }
    }

    /**
     * Builds one query that left-joins the format to its locale mappings, their rules, each rule's
     * attributes, lookups, transforms, types and apply-when rows, and the locale and lookup group
     * tables, so every table's rows land in the same DataObject.
     */
    private static DataObject getformatDOByName(String logFormat) throws Exception {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Parser_LogFormats"));

        selectQuery.addJoin(new Join("Parser_LogFormats", "Parser_Locale2FormatMapping", new String[]{"FORMAT_ID"}, new String[]{"FORMAT_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Parser_Locale2FormatMapping", "Parser_Rules", new String[]{"LOCALEMAP_ID"}, new String[]{"LOCALEMAP_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Parser_Rules", "Parser_Attributes_Lookup", new String[]{"RULE_ID"}, new String[]{"RULE_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Parser_Rules", "Parser_Attributes_Transform", new String[]{"RULE_ID"}, new String[]{"RULE_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Parser_Rules", "Parser_Attributes", new String[]{"RULE_ID"}, new String[]{"RULE_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Parser_Rules", "Parser_RuleType", new String[]{"RULE_ID"}, new String[]{"RULE_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Parser_Rules", "Parser_ApplyWhen", new String[]{"RULE_ID"}, new String[]{"RULE_ID"}, Join.LEFT_JOIN));

        selectQuery.addJoin(new Join("Parser_Locale2FormatMapping", "Parser_Locale", new String[]{"LOCALE_ID"}, new String[]{"LOCALE_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Parser_Locale2FormatMapping", "Parser_Lookup_Group", new String[]{"LOCALEMAP_ID"}, new String[]{"LOCALEMAP_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Parser_Lookup_Group", "Parser_Lookup", new String[]{"LOOKUP_GROUP_ID"}, new String[]{"LOOKUP_GROUP_ID"}, Join.LEFT_JOIN));

        selectQuery.addSelectColumn(Column.getColumn("Parser_LogFormats", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Parser_Rules", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Parser_Locale2FormatMapping", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Parser_Attributes_Lookup", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Parser_Attributes_Transform", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Parser_Attributes", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Parser_ApplyWhen", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Parser_RuleType", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Parser_Locale", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Parser_Lookup_Group", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Parser_Lookup", "*"));

        // Rules come back ordered by PRIORITY, which fixes their order in the XML built from this
        // DataObject.
        selectQuery.addSortColumn(new SortColumn(Column.getColumn("Parser_Rules", "PRIORITY"), false));

        Criteria cri = new Criteria(Column.getColumn("Parser_LogFormats", "FORMAT_NAME"), logFormat, QueryConstants.EQUAL);
        // This condition sits in the WHERE clause, so a format with no enabled rule gets null
        // IS_ENABLE from the left join, fails the equality, and yields an empty DataObject.
        cri = cri.and(new Criteria(Column.getColumn("Parser_Rules", "IS_ENABLE"), true, QueryConstants.EQUAL));

        selectQuery.setCriteria(cri);
        return PersistenceDBUtil.getPersistence().get(selectQuery);
    }
}
