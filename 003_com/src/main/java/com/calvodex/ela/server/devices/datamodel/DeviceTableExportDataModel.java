/*
 * Builds a Jasper report export of a device table: the column set, the report template, the header
 * and date parameters, and one row per host id in the search's access map. getExportData calls the
 * helpers in a fixed order. populateColumnList fills the shared columnList first, and
 * getJasperXML, getParams and formEachRow all read it, so header N, the template's column count
 * and cell N of every row line up. The search time zone is stored in a field and used to format
 * row timestamps. Row values come from each device's detail DataObject plus a per-device log total
 * matched from one index count query over the search's time range.
 */
package com.calvodex.ela.server.devices.datamodel;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ela.server.common.ember.datasource.DefaultDataSource;
import com.calvodex.ela.server.common.export.ExportDataModel;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.reports.export.jasper.JasperResponseDetails;
import com.calvodex.ela.server.reports.export.jasper.ReportDataSource;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.schedule.ArchiveManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTableExportDataModel implements ExportDataModel
{

    private static final Logger LOGGER                                  = Logger.getLogger(DeviceTableExportDataModel.class.getName());
    private static final Persistence PERSISTENCELITE                    = PersistenceDBUtil.getPersistenceLite();
    /**
     * Holds the JVM default only until getExportData replaces it with the search's zone;
     * getExportReport and formEachRow read this field when formatting times.
     */
    private TimeZone timeZone = TimeZone.getDefault();
    /**
     * Ordered column names from the configuration table; their order fixes header numbering and
     * cell order in every row.
     */
    private final ArrayList<String> columnList = new ArrayList<>();
    private final ProductBundle i18n                                  = ProductBundle.getInstance();

    @Override
    public JasperResponseDetails getExportData(SearchQueryParams sqp, ReportStatusUpdater status)
    {
        JasperResponseDetails jrd = new JasperResponseDetails();
        // Must run before getJasperXML and getParams, since both depend on the size and contents
        // of columnList.
        populateColumnList();
        // Set before getExportReport runs, because that method builds its date formatter from this
        // field.
        timeZone = sqp.getTimeZone();
        jrd.setReportJasperXML(getJasperXML(status.getFileType().toLowerCase()));
        jrd.setReportParam(getParams(sqp,status));
        ReportDataSource rds = getExportReport(sqp);
        rds.setStatusUpdater(status);
        jrd.setReportDS(rds);
        return jrd;
    }

    private String getJasperXML(String fileType){
        String jasperXML = null;
        try {
            // The template name embeds the column count, so six configured columns give
            // "/reports/preReport6_table.jasper".
            jasperXML = "/reports/preReport"+columnList.size()+"_table.jasper";
            // CSV exports with eight or more columns use one shared wide template instead of a
            // count-specific one.
            if(fileType.equals("csv") && (columnList.size() >= 8) ){
                jasperXML = "/reports/PreReports_Extra_Columns_csv.jasper";
            }
            LOGGER.info("GETTING XML: " + jasperXML);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  jasperXML;
    }
    
    private void populateColumnList()
    {
        SelectQuery query = new SelectQueryImpl(Table.getTable("ElaEmberColumnConfigurations"));
        query.addSelectColumn(Column.getColumn("ElaEmberColumnConfigurations", "*"));
        // Keeps rows for table id 4 whose display type is VISIBLE or FIXED and whose CLASS is not
        // in the excluded set. The four per-severity count columns are dropped.
        Criteria criteria = new Criteria(Column.getColumn("ElaEmberColumnConfigurations", "TABLEID"), Integer.valueOf(4), QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("ElaEmberColumnConfigurations", "COLUMN_DISPLAY_TYPE"), new String[]{"VISIBLE", "FIXED"}, QueryConstants.IN));
        criteria = criteria.and(new Criteria(Column.getColumn("ElaEmberColumnConfigurations", "CLASS"), new String[]{"hidden", "", "-", null}, QueryConstants.NOT_IN));
        criteria = criteria.and(new Criteria(Column.getColumn("ElaEmberColumnConfigurations", "COLUMNNAME"), new String[]{"ERR_COUNT", "WARN_COUNT", "OTHERS_COUNT", "FAIL_COUNT"}, QueryConstants.NOT_IN));
        query.setCriteria(criteria);
        // Ascending sort on INDEX makes the export columns follow the configured column order.
        query.addSortColumn(new SortColumn(Column.getColumn("ElaEmberColumnConfigurations", "INDEX"), true));
        try
        {
            DataObject dob = PERSISTENCELITE.get(query);
            // An empty result leaves columnList unchanged, so the template name then carries the
            // existing size, for example preReport0 on a fresh instance.
            if(!dob.isEmpty())
            {
                Iterator<?> it = dob.getRows("ElaEmberColumnConfigurations");
                while(it.hasNext()){
                    Row row = (Row) it.next();
                    columnList.add((String)row.get("COLUMNNAME"));
                }
            }
        }
        catch (DataAccessException e)
        {
            e.printStackTrace();
            // A data access failure is rethrown unchecked, so getExportData fails instead of
            // exporting with no columns.
            throw new RuntimeException(e);
        }
    }
    
    private HashMap<String,String> getParams(SearchQueryParams sqp, ReportStatusUpdater status){
        HashMap<String,String> param = new HashMap<>();
        for(int i=0;i<columnList.size();i++)
        {
            // Headers are numbered from 1, so the column at index 0 becomes "header1", with its
            // text looked up under "device.schedule.export." plus the column name.
            param.put("header"+(i+1), i18n.getString("device.schedule.export."+columnList.get(i)));
        }
        param.put("title",sqp.getTitle());
        param.put("FORMAT",status.getFileType().toUpperCase());
        param.put("pdf_NoData",i18n.getString("pdf_NoData"));
        param.put("pdf_To",i18n.getString("pdf_To"));
        // Start and end are formatted in the search's time zone with the product's display date
        // format, so the title range matches the user's zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
        dateFormat.setTimeZone(sqp.getTimeZone());
        param.put("startDate",dateFormat.format(sqp.getStartTime()));
        param.put("endDate",dateFormat.format(sqp.getEndTime()));
        return param;
    }

    private ReportDataSource getExportReport(SearchQueryParams sqp)
    {
        ReportDataSource rds = new ReportDataSource();
        try
        {
            HashSet<String> allIndicesSet = LogIndexer.getLogIndicesSet();
            // Search times are in milliseconds and are divided by 1000 for these calls, so a start
            // of 1700000000000 is passed as 1700000000. The same range goes to the unarchive call
            // and to the index range selection.
            ArchiveManager.unArchiveIndices(Node.getClient(),Long.valueOf((sqp.getStartTime()/1000)), Long.valueOf((sqp.getEndTime()/1000)), true, "logs_");
            HashSet<String> selIndicesSet = LogSearchUtils.getIndicesInRange(allIndicesSet, sqp.getStartTime()/1000, sqp.getEndTime()/1000);
            String[] selIndices = selIndicesSet.toArray(new String[selIndicesSet.size()]);
            Map<String, Collection<?>> accessMap = sqp.getAccessMap();
            // Without an access map or a HOSTID entry, no rows are added and the returned data
            // source is empty.
            if(accessMap != null && accessMap.containsKey("HOSTID")){
                HashSet<?> hostIds = (HashSet<?>) accessMap.get("HOSTID");
                HashMap<String,String> deviceMap = new HashMap<>();
                for(Object hostId : hostIds){
                    // Builds a map from each host id string to its TYPE from HostDBHandler's
                    // cached host table, which the index count query takes as input.
                    deviceMap.put(hostId.toString(), HostDBHandler.hostNameVsTypeMap.get(hostId).get("TYPE"));
                }
                // One count query covers every host; formEachRow then picks each host's total out
                // of this array.
                JSONArray deviceCountDetails = DefaultDataSource.getLogIndexCount(selIndices, deviceMap,sqp.getStartTime(), sqp.getEndTime(),sqp);
                FastDateFormat fdf = FastDateFormat.getInstance(DateFormatUtil.getDisplayDateformat(),timeZone);
                for(Object hostId : hostIds)
                {
                    // Each host id is cast to Long. Rows follow the HashSet's iteration order,
                    // which is unspecified.
                    rds.addRow(formEachRow((Long)hostId,deviceCountDetails,fdf));
                }
            }
        }catch (Exception e){
            // Any failure is only printed; the data source is still returned with whatever rows
            // were added before the exception.
            e.printStackTrace();
        }
        return rds;
    }
    
    private ArrayList formEachRow(long hostId,JSONArray deviceCountDetails,FastDateFormat fdf) throws JSONException, DataAccessException
    {
        ArrayList<Object> row = new ArrayList<>();
        DataObject dob = DeviceUtil.getDeviceDetailsDO(hostId);
        long totalCount = 0;
        // String.valueOf turns a missing port into the text "null". A numeric port marks the
        // device as live, which changes the NEXT_SCAN_TIME and MON_INTERVAL cells.
        String syslogPort = String.valueOf(dob.getFirstValue("HostDetails", "SYSLOG_PORT")).trim();
        boolean isLiveDevice = false;
        if(syslogPort != "null" && NumberUtils.isNumber(syslogPort)){
            isLiveDevice = true;
        }
        // Linear search for this host's entry; the first match supplies the total, and a host with
        // no entry keeps a total of 0.
        for(int i=0;i<deviceCountDetails.length();i++){
            JSONObject deviceCount = deviceCountDetails.getJSONObject(i);
            if(hostId == deviceCount.getLong("HOSTID")){
                totalCount = deviceCount.getLong("_TOTAL_COUNT");
                break;
            }
        }
        // Emits exactly one cell per configured column, in columnList order, so cell N sits under
        // header N.
        for(String columnName : columnList)
        {
            switch (columnName){
                case "DISPLAY_NAME" :
                    Object displayname = dob.getFirstValue("ELANetworkNodeInfo", "DISPLAYNAME");
                    row.add(displayname == null ? "-" : displayname);
                    break;
                case "HOST_IPADDRESS":
                    Object ipaddress = dob.getFirstValue("ELANetworkNodeInfo", "IPADDRESS");
                    row.add(ipaddress == null ? "-" : ipaddress);
                    break;
                case "TOTAL_COUNT":
                    row.add(Long.valueOf(totalCount));
                    break;
                case "STATUS":
                    // The device status message is used as a resource key, and its localized text
                    // becomes the cell value.
                    row.add(i18n.getString(String.valueOf(DeviceUtil.getDeviceStatus(hostId).get("STATUS_MSG"))));
                    break;
                case "LAST_MSG_TIME":
                case "LAST_SCAN_TIME":
                    // Times are stored as millisecond text; they are parsed and formatted in the
                    // search time zone, and an absent value yields "-".
                    String timeInMillis = String.valueOf(dob.getFirstValue("HostDetails", columnName)).trim();
                    String dateTime = null;
                    if(timeInMillis != "null" && !timeInMillis.isEmpty()){
                        Date date = new Date(Long.parseLong(timeInMillis));
                        dateTime = fdf.format(date);
                    }
                    row.add(dateTime == null ? "-" : dateTime);
                    break;
                case "NEXT_SCAN_TIME":
                    String nextScan = String.valueOf(dob.getFirstValue("HostDetails", columnName)).trim();
                    String scanTime = null;
                    if(nextScan != "null" && !nextScan.isEmpty())
                    {
                        Date date = new Date(Long.parseLong(nextScan));
                        scanTime = fdf.format(date);
                    }
                    else
                    {
                        Object monInterval = dob.getFirstValue("HostDetails", "MON_INTERVAL");
                        Object lastScanTime = dob.getFirstValue("HostDetails", "LAST_SCAN_TIME");
                        if( monInterval != null && lastScanTime != null)
                        {
                            Calendar resultTime = new GregorianCalendar();
                            resultTime.setTimeZone(timeZone);
                            resultTime.setTime(new Date(Long.parseLong(lastScanTime.toString())));
                            long time = Long.parseLong(monInterval.toString());
                            resultTime.add(Calendar.MINUTE, (int)time);
                            scanTime = fdf.format(resultTime);
                        }
                        else if("Windows".equalsIgnoreCase(String.valueOf(dob.getFirstValue("HostDetails", "TYPE"))) && !isLiveDevice)
                        {
                            scanTime = i18n.getString("ela.statuscode.displaytext.devicenextscanstatus");
                        }
                    }
                    row.add(scanTime == null ? "-" : scanTime);
                    break;
                case "MON_INTERVAL":
                    Object monInt = null;
                    String monInterval = String.valueOf(dob.getFirstValue("HostDetails", columnName)).trim();
                    Object category = DeviceUtil.getDeviceCategory(dob.getFirstValue("HostDetails", "TYPE"));
                    // The unknown-category text takes precedence over the live check. Live devices
                    // show the realtime text, and the rest show the stored interval followed by
                    // the localized minutes unit, so "15" becomes 15 plus that unit.
                    if (category == DeviceCategory.UNKNOWN)
                    {
                        monInt = i18n.getString("ela.statuscode.displaytext.device.unknown.monitorinterval");
                    }
                    else if(!isLiveDevice)
                    {
                        monInt = ("null".equals(monInterval) || monInterval.isEmpty()) ? null : monInterval +" "+ i18n.getString("ela.discovery.display.unit.mins");
                    }
                    else
                    {
                        monInt = i18n.getString("ela.statuscode.displaytext.event.realtime");
                    }
                    row.add(monInt == null ? "-" : monInt);
                    break;
                default:
                    // Any other column name is read directly from the HostDetails column of the
                    // same name, with "-" for null.
                    Object defaultObj = dob.getFirstValue("HostDetails",columnName);
                    row.add(defaultObj == null ? "-" : defaultObj);
            }
        }
        return row;
    }
}
