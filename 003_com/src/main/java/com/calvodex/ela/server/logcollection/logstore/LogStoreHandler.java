/*
 * Picks the log store implementation for a device category and log format, and reads or writes the
 * last collection status in ELAConfiguredLogCollection. A null format falls back to the device's
 * default log format. The status reader looks up one collection config id. The writer resolves the
 * store ids for a set of devices and a format name, then updates all of them at once.
 */
package com.calvodex.ela.server.logcollection.logstore;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.logcollection.logstore.jdkapi.JDKAPILogStoreHandler;
import com.calvodex.ela.server.logcollection.logstore.syslog.SysLogStoreHandler;
import com.calvodex.ela.server.logcollection.logstore.unknown.UnknownLogStoreHandler;
import com.calvodex.ela.server.logcollection.logstore.windows.WindowsLogStoreHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogStoreHandler {

    private static final Logger LOGGER = Logger.getLogger(LogStoreHandler.class.getName());

    /**
     * Returns the given format, or the device's default when it is null; in that case device must
     * not be null.
     */
    public static ELALogFormats getLogFormat( DeviceCategory device, ELALogFormats format ){

        if(format == null ){
            format = device.getDefaultLogFormat();
        }
        return format;
    }

    /**
     * The checks run in order: Windows categories, syslog devices, extended syslog, VCENTER or
     * AS400 formats, unknown, and finally syslog. A syslog device with format VCENTER therefore
     * gets SysLogStoreHandler, because the device check comes first.
     */
    public static ELALogStore getLogStore( DeviceCategory device, ELALogFormats format ) {

        if(format == null ){
            format = device.getDefaultLogFormat();
        }

        // Under Windows categories, extended application formats go to the extended handler and
        // all other formats go to the Windows handler.
        if( device == DeviceCategory.WINDOWS || device == DeviceCategory.EXTENDED_APPL_WINDOWS ){
            if(format.isExtendedApplication()){
                return ExtendedFormatLogStoreHandler.getInstance();
            }else {
                return WindowsLogStoreHandler.getInstance();
            }
        } else if( DeviceCategory.isSyslogDevice( device ) ){
            return SysLogStoreHandler.getInstance();
        } else if (device == DeviceCategory.EXTENDED_APPL_SYSLOG) {
            if(format.isExtendedSyslogApplication()){
                return ExtendedSyslogFormatLogStoreHandler.getInstance();
            }else {
                return SysLogStoreHandler.getInstance();
            }
        } else if (format == ELALogFormats.VCENTER || format == ELALogFormats.AS400) {
            return JDKAPILogStoreHandler.getInstance();
        } else if(DeviceCategory.UNKNOWN == device||format==ELALogFormats.UNKNOWN){
            return UnknownLogStoreHandler.getInstance();
        } else {
            return SysLogStoreHandler.getInstance();
        }
    }

    /**
     * Builds a data object with one ELAConfiguredLogCollection row holding only the format config
     * and collector ids; nothing is written to the database here.
     */
    public static DataObject initializeLogStoreConfigDO(LogStoreInfo info) throws DataAccessException {
        DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
        Row row = new Row("ELAConfiguredLogCollection");
        row.set("FORMAT_CONFIG_ID", info.getFormatConfigID());
        row.set("COLLECTOR_ID", info.getLogCollectorID());
        dobj.addRow(row);
        return dobj;
    }

    /**
     * Returns null when no status is stored for the id, or when any exception occurs. The
     * exception is logged at INFO and not rethrown.
     */
    public static LogCollectionStatus getLogCollectionStatus(Long  storeID) {
        try {
            Integer status = null;
            SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ELAConfiguredLogCollection"));
            query.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));
            Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID"), storeID, QueryConstants.EQUAL);
            query.setCriteria(criteria);
            DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
            // The stored integer is mapped back to an enum value by LogCollectionStatus.getStatus.
            status = (Integer) dobj.getFirstValue("ELAConfiguredLogCollection", "LAST_COLLECTION_STATUS");
            if(status == null){
                return null;
            }
            return LogCollectionStatus.getStatus(status);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception occurred while getting log collection status for store Id : " + storeID.toString() + " {0} ", e.getMessage() );
        }
        return null;
    }

    /**
     * The format name is resolved through ELALogFormats.getFormat, and its format id is used with
     * the device ids to find the matching store ids.
     */
    public static void setLogCollectionStatus(Long[] deviceId, String format, int status) throws DataAccessException {
        Long logStoreId[] = LogStoreUtil.getLogStoreIDs(deviceId, ELALogFormats.getFormat(format).getFormatID());

        // When no UNIX stores exist, the lookup is repeated with the SYSLOG format id, so devices
        // stored under syslog still get their status set.
        if(logStoreId == null && ELALogFormats.getFormat(format) == ELALogFormats.UNIX){
            logStoreId = LogStoreUtil.getLogStoreIDs(deviceId, ELALogFormats.SYSLOG.getFormatID());
        }

        // When no store ids were found, nothing is updated.
        if(logStoreId!=null) {
            UpdateQuery updateQuery =  new UpdateQueryImpl("ELAConfiguredLogCollection");
            updateQuery.setUpdateColumn("LAST_COLLECTION_STATUS",status);
            // The IN criteria sets the status on every matching store in a single update
            // statement.
            updateQuery.setCriteria(new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID"), logStoreId, QueryConstants.IN));
            PersistenceDBUtil.getPersistence().update(updateQuery);
        }
    }
}
