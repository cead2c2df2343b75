/*
 * Builds the host queries used to pick devices for a report, and fills a JSON block used when a
 * report has no devices. getReportDeviceSelectQuery first finds the report's device-type mapping.
 * It then narrows a HostGroupMapping query by source type, log format and allowed groups, and
 * fills title, description and an optional add-device link. The two custom selection methods fetch
 * hosts or host groups explicitly assigned to a report. When allowedGroups is non-null, it limits
 * results to those group ids; when null, no group restriction is applied.
 */
package com.calvodex.ela.server.reports.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.user.UserHandler;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ReporstDeviceHandler {

    /**
     * Mutates hostDetailsJson in place and returns the unexecuted query for the caller to run. The
     * mapping lookup runs immediately and may throw DataAccessException.
     */
    public static SelectQuery getReportDeviceSelectQuery(JSONObject hostDetailsJson, Long reportID, Set<Long> allowedGroups) throws DataAccessException, JSONException {
        ProductBundle i18n = ProductBundle.getInstance();
        Join join=null;
        SelectQueryImpl reportQuery = new SelectQueryImpl(Table.getTable("ReportsFormatsToDeviceTypeMapping"));
        reportQuery.addSelectColumn(Column.getColumn("ReportsFormatsToDeviceTypeMapping", "*"));
        // Walks from mapping to format, format to report group, and group to report, so the IMPID
        // filter selects the mapping rows for this report.
        join = new Join(Table.getTable("ReportsFormatsToDeviceTypeMapping"), Table.getTable("ReportsFormats"), new String[]{"FORMAT_ID"}, new String[]{"FORMAT_ID"}, Join.LEFT_JOIN);
        reportQuery.addJoin(join);
        join = new Join(Table.getTable("ReportsFormats"), Table.getTable("EventLogReportGroups"), new String[]{"FORMAT_ID"}, new String[]{"FORMAT_ID"}, Join.LEFT_JOIN);
        reportQuery.addJoin(join);
        join = new Join(Table.getTable("EventLogReportGroups"), Table.getTable("EventLogReports"), new String[]{"IMPGROUPID"}, new String[]{"IMPGROUPID"}, Join.LEFT_JOIN);
        reportQuery.addJoin(join);
        Criteria cri = new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL);
        reportQuery.setCriteria(cri);
        reportQuery.addSelectColumn(Column.getColumn("ReportsFormats", "*"));
        DataObject doo = DataAccess.get(reportQuery);
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("HostGroupMapping"));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));

        if (doo.size("ReportsFormatsToDeviceTypeMapping") > 0) {
            // Only the first mapping row is used when a report has several.
            Row reportRow = doo.getFirstRow("ReportsFormatsToDeviceTypeMapping");
            Long sourceType = (Long) reportRow.get("SOURCE_TYPE");
            String logFormat = (String) reportRow.get("LOG_TYPE");
            String key = (String) reportRow.get("ALERT_KEY");
            // LINK_TYPE is unboxed here, so it must not be null; it is later copied into the link
            // JSON.
            int linkType = (Integer) reportRow.get("LINK_TYPE");
            boolean hasAddAccess = ReportsUtil.hasAddAccess(logFormat, UserHandler.getUserId());
            Criteria crit = null;
            selectQuery.addJoin(new Join("HostGroupMapping", "HostGroup", new String[]{"GROUPID" }, new String[] { "ID" }, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("HostGroupMapping", "Hosts", new String[]{"HOSTID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
            // HostDetails is joined only when a log format is set, before DeviceUtil adds its own
            // source-type parts.
            if(logFormat!=null)
            selectQuery.addJoin(new Join("Hosts","HostDetails",new String[]{"HOST_ID"},new String[]{"HOST_ID"}, Join.LEFT_JOIN));
            selectQuery = DeviceUtil.getDeviceSourceTypeSelectQuery(selectQuery, sourceType.intValue(), logFormat);
            crit = DeviceUtil.getDeviceSourceTypeCriteria(crit, sourceType.intValue(), logFormat);
            if (allowedGroups != null) {
                if (crit != null) {
                    // Group filtering is ANDed onto any source-type criteria, so both must hold.
                    crit = crit.and(new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), allowedGroups.toArray(new Long[allowedGroups.size()]), QueryConstants.IN));
                } else {
                    crit = new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), allowedGroups.toArray(new Long[allowedGroups.size()]), QueryConstants.IN);
                }
            }
            if (crit != null) {
                selectQuery.setCriteria(crit);
            }

            hostDetailsJson.put("TITLE", i18n.getString("ember.ela.reports.nodevices.default"));
            // The description is resolved before the Linux suffix below, so it always uses the
            // unsuffixed key.
            hostDetailsJson.put("DESCRIPTION", i18n.getString(key + ".desc"));

            if (hasAddAccess) {
                String OS = System.getProperty("os.name", "Windows");
                JSONObject link = new JSONObject();
                // On Linux, the two IIS keys switch to their ".linux" link texts. For example,
                // "ember.ela.reports.nodevices.iisw3cweb" reads its title from
                // "ember.ela.reports.nodevices.iisw3cweb.linux.link.title".
                if(OS.equalsIgnoreCase("LINUX") && (key.equals("ember.ela.reports.nodevices.iisw3cweb") || key.equals("ember.ela.reports.nodevices.iisw3cftp")))   {
                    key = key +".linux";
                }
                link.put("TITLE", i18n.getString(key + ".link.title"));
                link.put("URL", i18n.getString(key + ".link.url"));
                link.put("TYPE", linkType);
                hostDetailsJson.put("LINK", link);
            }
            // Runs after the possible Linux suffix, so it checks the adjusted key.
            if (ReportsUtil.mitreReportsFormatsKeys.contains(key)) {
                hostDetailsJson.remove("DESCRIPTION");
            }

            hostDetailsJson.put("LOGFORMAT", logFormat);
            hostDetailsJson.put("SOURCE_TYPE", sourceType);
        } else {
            // With no mapping, it falls back to the default texts, checks add access for Windows,
            // and uses link type 1. The query gets no HostDetails join and no source-type
            // criteria.
            String key = "ember.ela.reports.nodevices.default";
            hostDetailsJson.put("TITLE", i18n.getString("ember.ela.reports.nodevices.default"));
            hostDetailsJson.put("DESCRIPTION", i18n.getString(key + ".desc"));

            if (ReportsUtil.hasAddAccess("Windows", UserHandler.getUserId())) {
                JSONObject link = new JSONObject();
                link.put("TITLE", i18n.getString(key + ".link.title"));
                link.put("URL", i18n.getString(key + ".link.url"));
                link.put("TYPE", 1);
                hostDetailsJson.put("LINK", link);
            }
            selectQuery.addJoin(new Join("HostGroupMapping", "HostGroup", new String[]{"GROUPID" }, new String[] { "ID" }, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("HostGroupMapping", "Hosts", new String[]{"HOSTID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
            if (allowedGroups != null) {
                selectQuery.setCriteria(new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), allowedGroups.toArray(new Long[allowedGroups.size()]), QueryConstants.IN));
            }
        }

        return selectQuery;
    }

    /**
     * Returns the hosts assigned directly to the report, each paired with its group mappings. The
     * group filter applies to the host's groups through HostGroupMapping. Because that criterion
     * is on a left-joined table, hosts with no mapping row drop out when it is present.
     */
    public static DataObject getCustomDeviceSelection(Long reportID, Set<Long> allowedGroups) throws DataAccessException {
        SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("EventLogReports"));
        selectQuery.addJoin(new Join("EventLogReports", "EventLogReports2Hosts", new String[]{"IMPID"}, new String[]{"IMPID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("EventLogReports2Hosts", "HostGroupMapping", new String[]{"HOST_ID"}, new String[]{"HOSTID"}, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        Criteria crit = new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL);
        if (allowedGroups != null) {
            crit = crit.and(new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), allowedGroups.toArray(new Long[allowedGroups.size()]), QueryConstants.IN));
        }
        selectQuery.setCriteria(crit);
        return PersistenceDBUtil.getPersistence().get(selectQuery);
    }

    /**
     * Returns the host groups assigned to the report along with their member mappings. Unlike the
     * host variant, the group filter applies to the report's own assigned GROUP_ID.
     */
    public static DataObject getCustomDeviceGroupSelection(Long reportID, Set<Long> allowedGroups) throws DataAccessException {
        SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("EventLogReports"));
        selectQuery.addJoin(new Join("EventLogReports", "EventLogReports2HostGroup", new String[]{"IMPID"}, new String[]{"IMPID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("EventLogReports2HostGroup", "HostGroupMapping", new String[]{"GROUP_ID"}, new String[]{"GROUPID"}, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        Criteria crit = new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL);
        if (allowedGroups != null) {
            crit = crit.and(new Criteria(Column.getColumn("EventLogReports2HostGroup", "GROUP_ID"), allowedGroups.toArray(new Long[allowedGroups.size()]), QueryConstants.IN));
        }
        selectQuery.setCriteria(crit);
        return PersistenceDBUtil.getPersistence().get(selectQuery);
    }
}
