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

/**
 * <code>LogStoreHandler</code> class to provide the generic operations for the log store implementation for different log formats.
 * The Log collection Store will be different for different log formats available and the LogStoreHandler 
 * provides the log store appropriate to the log format of the device.
 */


public class LogStoreHandler { 
	/**
	 * Chooses log stores, builds the base config object and reads or writes collection status.
	 */
	private static final Logger LOGGER = Logger.getLogger(LogStoreHandler.class.getName());

	/**
	 * <code>getLogFormat(DeviceCategory device, ELALogFormats format)</code> function gives the log format 
	 * appropriate to the log format of the device , i.e in case of undiscovered devices where format is null
	 * the log format is returned from the default log format of the device category. In case of known format,
	 * it is returned as is.
	 * @return the discovered or known log format
	 */
	public  static ELALogFormats getLogFormat(DeviceCategory device,ELALogFormats format){
		// When format is null, device must not be null.
		if(format==null){
			format =  device.getDefaultLogFormat();
		}
		return format;
	}

	/**
	 * <code>getLogStore(DeviceCategory device, ELALogFormats format)</code>function returns the
	 *  ELALogStore implementation appropriate to the deviceCategory and format of the device.
	 * @param device of type <code>DeviceCategory</code> which specifies the log collectible system 
	 * @param format of type <code>ELALogFormats</code> which specifies the log collection format 
	 * @return ELALogStore implementation object appropriate to the deviceCategory and format of the device
	 */

	public static ELALogStore getLogStore(DeviceCategory device, ELALogFormats format){

		if (format==null){
			format =  device.getDefaultLogFormat();
		}

		// Branch order decides the handler. A device accepted by isSyslogDevice gets
		// SysLogStoreHandler before the EXTENDED_APPL_SYSLOG branch is checked.
		if(device == DeviceCategory.WINDOWS || device == DeviceCategory.EXTENDED_APPL_WINDOWS){
			// Other Windows formats, including the category default, fall back to the plain
			// Windows store.
			if(format == ELALogFormats.MSSQL || format == ELALogFormats.ORACLE
					|| format == ELALogFormats.TERMINAL ||format == ELALogFormats.PRINTER
					){
				return ExtendedFormatLogStoreHandler.getInstance() ;
			}
			else{
				return WindowsLogStoreHandler.getInstance() ;
			}
		} 

		else if (DeviceCategory.isSyslogDevice(device)) {
			//In case of supported Syslog Devices the SysLogStoreHandler is used to handle all supported syslog formats. 
			return SysLogStoreHandler.getInstance();
		}

		else if(device == DeviceCategory.EXTENDED_APPL_SYSLOG){
			if(format==ELALogFormats.ORACLE || format == ELALogFormats.PMP || format == ELALogFormats.OPM
					|| format == ELALogFormats.SYSLOGAPP || format==ELALogFormats.ADAP ){
				return ExtendedSyslogFormatLogStoreHandler.getInstance();
			}
			else{
				return SysLogStoreHandler.getInstance();
			}
		}

		else if (format==ELALogFormats.VCENTER || format==ELALogFormats.AS400) {
			return JDKAPILogStoreHandler.getInstance();
		} 

		else if (DeviceCategory.UNKNOWN == device || format == ELALogFormats.UNKNOWN) {
			return UnknownLogStoreHandler.getInstance();
		} 
		else {
			return SysLogStoreHandler.getInstance();
		}
	}

	/**
	 * <code>initializeLogStoreConfigDO(LogStoreInfo info)</code>
	 * <p>
	 * Provides the common initial information about the configuration device to the DataObject 
	 * @param info of type <code>LogStoreInfo</code>  which has the details of the device configuration
	 * This method should be used only from within the <code>configure(LogStoreInfo info)</code> method of a class that
	 * implements <code>ELALogStore</code>
	 * @return <code>DataObject</code> the configuration DataObject of the Log collection device configuration
	 */

	public  static DataObject initializeLogStoreConfigDO(LogStoreInfo info) throws DataAccessException{

		// Builds the object in memory with one row. Callers commit it later.
		DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
		Row row = new Row("ELAConfiguredLogCollection");
		row.set("FORMAT_CONFIG_ID", info.getFormatConfigID());
		row.set("COLLECTOR_ID",  info.getLogCollectorID());
		dobj.addRow(row);
		return dobj;
	}


	/**
	 * {@code getLogCollectionStatus(Long storeID)} used to get  the status of the log collection for 
	 * the device configured with the given storeID.
	 * @return the status of log collection of the device for whom with the store ID is given
	 */
	public static LogCollectionStatus getLogCollectionStatus(Long storeID) {
		try {
			Integer status = null;
			SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ELAConfiguredLogCollection"));
			query.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));
			// The store ID is matched against COLLECTION_CONFIG_ID, and only the first matching row is
			// read.
			Criteria criteria = new Criteria(
					Column.getColumn("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID"), storeID, QueryConstants.EQUAL);
			query.setCriteria(criteria);
			DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
			status = (Integer) dobj.getFirstValue("ELAConfiguredLogCollection", "LAST_COLLECTION_STATUS");
			// Returns null both when no row matches and when the status column is empty.
			if (status == null) {
				return null; 
			}
			return LogCollectionStatus.getStatus(status);
		} catch (Exception e) {
			// Errors are logged at INFO and reported as a null status.
			LOGGER.log(Level.INFO,"Exception occurred while getting log collection status for store Id : " + storeID.toString() + " {0} ", e.getMessage());
			return null;
		}
	}
	/**
	 * {@code setLogCollectionStatus(Long[] deviceId, String format, int status)}
	 * used to update the status of the log collection for the given devices and format.
	 */
	public static void setLogCollectionStatus(Long[] deviceId, String format, int status) throws DataAccessException {
		Long[] logStoreId = LogStoreUtil.getLogStoreIDs(deviceId,
				ELALogFormats.getFormat(format).getFormatID());
		// For UNIX with no store IDs, the SYSLOG store IDs are tried instead.
		if (logStoreId == null) {
			if (ELALogFormats.getFormat(format) == ELALogFormats.UNIX) {
				logStoreId = LogStoreUtil.getLogStoreIDs(deviceId, ELALogFormats.SYSLOG.getFormatID());
			}
		}
		// When no store IDs are found, nothing is updated and no error is raised.
		if (logStoreId != null) {
			UpdateQuery updateQuery = new UpdateQueryImpl("ELAConfiguredLogCollection");
			updateQuery.setUpdateColumn("LAST_COLLECTION_STATUS", status);
			// Updates every matched row to the same status in one query, matched on
			// COLLECTION_CONFIG_ID.
			updateQuery.setCriteria(new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID"),
					logStoreId, QueryConstants.IN));
			PersistenceDBUtil.getPersistence().update(updateQuery);
		}
	}
}
