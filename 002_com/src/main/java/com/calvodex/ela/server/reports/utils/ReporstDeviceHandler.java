/*
 * Builds the device query behind a report's device selection and fills a JSON object with the text
 * shown when the report has no devices. getReportDeviceSelectQuery reads the report's device-type
 * mapping, then joins HostGroupMapping to the host tables chosen by that mapping's source type and
 * filters by log format and allowed groups. getCustomDeviceSelection instead reads the hosts and
 * host groups picked directly for a report. In both, allowedGroups is an optional restriction:
 * null means no group filter.
 */
package com.calvodex.ela.server.reports.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.agent.AgentUtil;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ReporstDeviceHandler {

    /**
     * The switch in getReportDeviceSelectQuery tests these same numbers as literals, with matching
     * joins: 2 goes through AppResources, 3 through SyslogAddons, 4 through VulnAppDetails, 5
     * through AddOnHosts.
     */
    public static final int NORMAL = 1;
    public static final int APPLICATION = 2;
    public static final int THREAT = 3;
    public static final int VULNERABILITY = 4;
    public static final int ADDON_DEVICE = 5;
    public static final int FIM=6;
    public static final int CUSTOM = 0;

    /**
     * Fills hostDetailsJson in place with TITLE, DESCRIPTION and, in most cases, LINK; the
     * returned query is only built here, not run.
     */
    public static SelectQueryImpl getReportDeviceSelectQuery(JSONObject hostDetailsJson, Long reportID,
                                                             Set<Long> allowedGroups) throws  DataAccessException, JSONException {
        ProductBundle i18n = ProductBundle.getInstance();
        SelectQueryImpl reportQuery= new SelectQueryImpl(Table.getTable("ReportsFormatsToDeviceTypeMapping"));
        reportQuery.addSelectColumn(Column.getColumn("ReportsFormatsToDeviceTypeMapping", "*"));
        // The left joins walk from the format mapping through ReportsFormats and the report groups
        // to the report, so the IMPID criterion picks the mapping rows for this report's format.
        reportQuery.addJoin(new Join(Table.getTable("ReportsFormatsToDeviceTypeMapping"), Table.getTable("ReportsFormats"), new String[]{"FORMAT_ID"},
                new String[]{"FORMAT_ID"}, Join.LEFT_JOIN));
        reportQuery.addJoin(new Join(Table.getTable("ReportsFormats"), Table.getTable("EventLogReportGroups"), new String[]{"FORMAT_ID"},
                new String[]{"FORMAT_ID"}, Join.LEFT_JOIN));
        reportQuery.addJoin(new Join(Table.getTable("EventLogReportGroups"), Table.getTable("EventLogReports"),
                new String[]{"IMPGROUPID"}, new String[]{"IMPGROUPID"}, Join.LEFT_JOIN));

        Criteria cri=new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL);
        reportQuery.setCriteria(cri);
        DataObject doo=DataAccess.get(reportQuery);
        SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("HostGroupMapping"));
        // Selects every column of every joined table, so host, group and type-specific columns
        // come back together.
        selectQuery.addSelectColumn(Column.getColumn(null,"*"));
        if(doo.size("ReportsFormatsToDeviceTypeMapping")>0) {
            // Only the first mapping row is used when several match.
            Row reportRow=doo.getFirstRow("ReportsFormatsToDeviceTypeMapping");
            // SOURCE_TYPE and LINK_TYPE are unboxed, so a null in either column throws
            // NullPointerException; ALERT_KEY is the bundle key prefix for the message text below.
            Long sourceType=(Long)reportRow.get("SOURCE_TYPE");
            String logFormat=(String)reportRow.get("LOG_TYPE");
            String key=(String)reportRow.get("ALERT_KEY");
            int linkType=((Integer)reportRow.get("LINK_TYPE")).intValue();
            Criteria crit = null;
            // Source types outside 0 to 6 match no case, so the query gets no joins and at most
            // the group filter below.
            switch (new Long(sourceType).intValue()) {
                case 0:
                    selectQuery.addJoin(new Join("HostGroupMapping", "HostGroup", new String[]{"GROUPID"},
                            new String[]{"ID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("HostGroupMapping", "Hosts", new String[]{"HOSTID"},
                            new String[]{"HOST_ID"}, Join.LEFT_JOIN));
                    // A switch on a null String throws, so source type 0 needs a non-null
                    // LOG_TYPE; only SNMP Trap narrows the hosts, through an inner join with
                    // SNMPTrapDevices, and no criterion is set.
                    switch (logFormat) {
                        case "SNMP Trap":
                            selectQuery.addJoin(new Join("Hosts", "SNMPTrapDevices", new String[]{"HOST_ID"},
                                    new String[]{"HOST_ID"}, Join.INNER_JOIN));
                            break;
                    }
                    break;
                case 1:
                    selectQuery.addJoin(new Join("HostGroupMapping", "HostGroup", new String[]{"GROUPID"},
                            new String[]{"ID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("HostGroupMapping", "Hosts", new String[]{"HOSTID"},
                            new String[]{"HOST_ID"}, Join.LEFT_JOIN));
                    // With no LOG_TYPE, source type 1 lists every host in the groups without a
                    // type filter.
                    if(logFormat!=null) {
                        selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"},
                                new String[]{"HOST_ID"}, Join.LEFT_JOIN));
                        crit = new Criteria(Column.getColumn("HostDetails", "TYPE"), logFormat, QueryConstants.EQUAL);
                    }
                    break;
                case 2:
                    selectQuery.addJoin(new Join("HostGroupMapping", "HostGroup", new String[]{"GROUPID"},
                            new String[]{"ID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("HostGroupMapping", "Hosts", new String[]{"HOSTID"},
                            new String[]{"HOST_ID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("Hosts", "AppResources", new String[]{"HOST_ID"},
                            new String[]{"HOSTID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("AppResources", "FormatDetails", new String[]{"FORMATID"},
                            new String[]{"FORMATID"}, Join.LEFT_JOIN));
                    // Matches hosts whose application resources use the format named by LOG_TYPE.
                    crit = new Criteria(Column.getColumn("FormatDetails", "FORMATNAME"), logFormat, QueryConstants.EQUAL);
                    break;
                case 3:
                    selectQuery.addJoin(new Join("HostGroupMapping", "HostGroup", new String[]{"GROUPID"},
                            new String[]{"ID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("HostGroupMapping", "Hosts", new String[]{"HOSTID"},
                            new String[]{"HOST_ID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("Hosts", "SyslogAddons", new String[]{"HOST_ID"},
                            new String[]{"HOSTID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("SyslogAddons", "SecurityDetails", new String[]{"SECURITYID"},
                            new String[]{"SECURITYID"}, Join.LEFT_JOIN));
                    // For threat and vulnerability sources LOG_TYPE is compared with the security
                    // application type.
                    crit = new Criteria(Column.getColumn("SecurityDetails", "SECAPPTYPE"), logFormat, QueryConstants.EQUAL);
                    break;
                case 4:
                    selectQuery.addJoin(new Join("HostGroupMapping", "HostGroup", new String[]{"GROUPID"},
                            new String[]{"ID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("HostGroupMapping", "Hosts", new String[]{"HOSTID"},
                            new String[]{"HOST_ID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("Hosts", "VulnAppDetails", new String[]{"HOST_ID"},
                            new String[]{"HOSTID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("VulnAppDetails", "SecurityDetails", new String[]{"SECURITYID"},
                            new String[]{"SECURITYID"}, Join.LEFT_JOIN));
                    crit = new Criteria(Column.getColumn("SecurityDetails", "SECAPPTYPE"), logFormat, QueryConstants.EQUAL);
                    break;
                case 5:
                    selectQuery.addJoin(new Join("HostGroupMapping", "HostGroup", new String[]{"GROUPID"},
                            new String[]{"ID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("HostGroupMapping", "Hosts", new String[]{"HOSTID"},
                            new String[]{"HOST_ID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("Hosts", "AddOnHosts", new String[]{"HOST_ID"},
                            new String[]{"HOSTID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("AddOnHosts", "AddOnHostDetails", new String[]{"HOST_ID"},
                            new String[]{"HOST_ID"}, Join.LEFT_JOIN));
                    crit = new Criteria(Column.getColumn("AddOnHostDetails", "HOST_TYPE"), logFormat, QueryConstants.EQUAL);
                    break;
                case 6:
                    selectQuery.addJoin(new Join("HostGroupMapping", "HostGroup", new String[]{"GROUPID"},
                            new String[]{"ID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("HostGroupMapping", "Hosts", new String[]{"HOSTID"},
                            new String[]{"HOST_ID"}, Join.LEFT_JOIN));
                    selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"},
                            new String[]{"HOST_ID"}, Join.LEFT_JOIN));
                    // Keeps hosts whose id is in the list from AgentUtil.getHostIdsForFIM and
                    // whose TYPE is not the Windows category name; both must hold.
                    Criteria fimCrit=new Criteria(Column.getColumn("HostDetails", "HOST_ID"),
                            AgentUtil.getHostIdsForFIM().toArray(), QueryConstants.IN);
                    Criteria linuxDevice=new Criteria(Column.getColumn("HostDetails", "TYPE"),
                            DeviceCategory.WINDOWS.getCategoryName(), QueryConstants.NOT_EQUAL);
                    crit=fimCrit.and(linuxDevice);
                    break;


            }
            // The group filter is joined with AND onto any type criterion, or stands alone when
            // the source type set none.
            if(allowedGroups!=null){
                if(crit!=null){
                    crit=crit.and(new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"),
                                allowedGroups.toArray(new Long[allowedGroups.size()]), QueryConstants.IN));
                }else{
                    crit=new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"),
                                allowedGroups.toArray(new Long[allowedGroups.size()]), QueryConstants.IN);
                }
            }
            if(crit!=null)selectQuery.setCriteria(crit);

            // TITLE is always the default no-devices title, even for a mapped report; only the
            // description and link depend on ALERT_KEY.
            hostDetailsJson.put("TITLE",i18n.getString("ember.ela.reports.nodevices.default"));
            // Bundle keys are built from the alert key: with key
            // ember.ela.reports.nodevices.iisw3cweb the lookups are that key plus .desc,
            // .link.title and .link.url.
            hostDetailsJson.put("DESCRIPTION",i18n.getString(key+".desc"));
            // os.name falls back to Windows when the property is missing, and the test below needs
            // a case-insensitive match of Linux.
            String OS=System.getProperty("os.name","Windows");
            // IIS W3C reports get no setup link on Linux
            if(OS.equalsIgnoreCase("LINUX") && (key.equals("ember.ela.reports.nodevices.iisw3cweb") || key.equals("ember.ela.reports.nodevices.iisw3cftp"))){

            }else {
                JSONObject link = new JSONObject();
                link.put("TITLE", i18n.getString(key + ".link.title"));
                link.put("URL", i18n.getString(key + ".link.url"));
                // LINK_TYPE from the mapping row becomes the link TYPE; the unmapped branch below
                // always uses 1.
                link.put("TYPE", linkType);
                hostDetailsJson.put("LINK", link);
            }
        }else{
            // Reports with no mapping row get the default texts and link, joins to HostGroup and
            // Hosts only, and at most the group filter.
            String key= "ember.ela.reports.nodevices.default";
            hostDetailsJson.put("TITLE",i18n.getString("ember.ela.reports.nodevices.default"));
            hostDetailsJson.put("DESCRIPTION",i18n.getString(key+".desc"));
            JSONObject link =new JSONObject();
            link.put("TITLE",i18n.getString(key+".link.title"));
            link.put("URL",i18n.getString(key+".link.url"));
            link.put("TYPE",1);
            hostDetailsJson.put("LINK",link);
            selectQuery.addJoin(new Join("HostGroupMapping", "HostGroup", new String[]{"GROUPID"},
                    new String[]{"ID"}, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("HostGroupMapping", "Hosts", new String[]{"HOSTID"},
                    new String[]{"HOST_ID"}, Join.LEFT_JOIN));
            if(allowedGroups!=null){
                selectQuery.setCriteria(new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"),
                        allowedGroups.toArray(new Long[allowedGroups.size()]), QueryConstants.IN));
            }
        }
        return selectQuery;
    }

    /**
     * Returns the report row joined with its chosen hosts, its chosen host groups and the group
     * mappings of those hosts, running the query through PersistenceDBUtil instead of returning
     * it.
     */
    public static DataObject getCustomDeviceSelection(Long reportID, Set<Long> allowedGroups) throws DataAccessException {
        SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("EventLogReports"));
        selectQuery.addJoin(new Join("EventLogReports", "EventLogReports2Hosts", new String[] { "IMPID" },
            new String[] { "IMPID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("EventLogReports", "EventLogReports2HostGroup", new String[] { "IMPID" },
            new String[] { "IMPID" }, Join.LEFT_JOIN));
        // HostGroupMapping is reached through the chosen hosts, so its GROUPID is a group of a
        // chosen host, while EventLogReports2HostGroup holds groups chosen directly.
        selectQuery.addJoin(new Join("EventLogReports2Hosts", "HostGroupMapping", new String[] { "HOST_ID" },
                new String[] { "HOSTID" }, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn(null,"*"));

        Criteria crit = new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL);

        // Both IN tests sit on left-joined columns, and in SQL a NULL fails IN, so with
        // allowedGroups set a row is kept only when it has a directly chosen group and a chosen
        // host whose group are both allowed.
        if(allowedGroups!=null){
            crit=crit.and(new Criteria(Column.getColumn("EventLogReports2HostGroup", "GROUP_ID"),allowedGroups.toArray(new Long[allowedGroups.size()]) , QueryConstants.IN));
            crit=crit.and(new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), allowedGroups.toArray(new Long[allowedGroups.size()]) , QueryConstants.IN));
        }

        selectQuery.setCriteria(crit);

        return PersistenceDBUtil.getPersistence().get(selectQuery);
    }
}
