/*
 * Reads a log collector's setup from database tables and turns it into nested JSON payloads.
 * getAllDetails takes the sync data from LCUpdateProcessor and adds the collector's own settings
 * under COLLECTOR_INFO. getLogCollInfo builds LOGCOLLECTIONINFO from two parts: DEVICE, which
 * holds each device's identity, its configured collections and its filters, and COMMON_DATA, which
 * holds the log types plus, for the default native collector only, syslog ports and configuration
 * pairs. Most builders catch their errors, log them at INFO and return whatever they filled so
 * far, and callers add a key only when its value is non-empty. Other helpers register new log type
 * names and work out which collector owns a host's add-ons or applications.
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
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.DBUtil;
import com.adventnet.sym.security.server.EventlogpersUtil;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.fim.manage.FIMStatusManager;
import com.calvodex.ela.server.fim.providers.FIMDataProvider;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCUpdateProcessor;
import com.calvodex.ela.server.logcollection.logstore.LogStoreUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.common.Strings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static query and JSON-building helpers; nothing is cached between calls, so
 * each call reads the database again.
 */
public class RLCDataUtil {

    private static final Logger LOGGER = Logger.getLogger(RLCDataUtil.class.getName());
    /**
     * The object returned by getSyncData is changed in place and returned. A JSONException from
     * getConfiguration propagates, so the caller gets no partial payload in that case.
     */
    public static JSONObject getAllDetails(Long collID) throws JSONException,
            DataAccessException {
    	LOGGER.log(Level.FINE, "Started getAllDetails for colID : {0}",collID);
        JSONObject json=LCUpdateProcessor.getSyncData(collID, null, false);
        JSONObject data=getConfiguration(collID);
        // When the collector settings come back empty, COLLECTOR_INFO is left out and the caller
        // sees only the sync data.
        if(!JSONUtil.isEmpty(data)){
        	   json.put("COLLECTOR_INFO", data);
        }
        return json;
    }

    /**
     * Result shape: {"LOGCOLLECTIONINFO": {"DEVICE": {...}, "COMMON_DATA": {"LOGTYPE": [...],
     * "SYSLOGPORT": [...], "LC_CONFIG": [...]}}}, where each key is present only when its content
     * is non-empty. When every part is empty the method returns {}.
     */
    public static JSONObject getLogCollInfo(Long collID) throws JSONException, DataAccessException {
        JSONObject allDetail = new JSONObject();
        JSONObject data=new JSONObject();
        // Device entries are keyed by the device ID as a string (see getDevices).
        JSONObject json=getDevices(collID);
        if(!JSONUtil.isEmpty(json)){
        	data.put("DEVICE", json);
        }
        // json is reused here as the COMMON_DATA container; the DEVICE object has already been
        // stored in data, so replacing the variable does not affect it.
        json=new JSONObject();
        JSONArray array = getLogtTypeDetails();
        if(!JSONUtil.isEmpty(array)){
        	json.put("LOGTYPE", array);
        }
        // Enable only for Native ELA Collector
        if(collID.equals(LCCommonDataProvider.getDefaultnativeCollectorID())){
        	// The argument does not narrow the query, because the Long overload passes a null
        	// criteria, so every listener port row is included.
        	array = getSyslogPortDetails(collID);
        	if(!JSONUtil.isEmpty(array)){
        		json.put("SYSLOGPORT", array);
        	}
        	
        	//Security Logs Configs (ELAED ENABLE/DISABLE)
        	array = getLogCollectnConfigs(collID);
        	if(!JSONUtil.isEmpty(array)){
        		 json.put("LC_CONFIG", array);
        	}
        }
        // COMMON_DATA is omitted only when there are no log types and, for the native collector,
        // also no ports and no config pairs.
        if(!JSONUtil.isEmpty(json)){
        	data.put("COMMON_DATA", json);
        }
        if(!JSONUtil.isEmpty(data)){
        	allDetail.put("LOGCOLLECTIONINFO", data);
        }
        return allDetail;
    }
    
    /**
     * Appends one two-key object per matching row, {columnName: value, columnValue: value}, to
     * result; a new array is created when result is null. columnValue is the name of the value
     * column, not a value. When an exception occurs it is logged and result is returned with only
     * the rows appended before the failure, so callers can chain several calls into one array.
     */
    private static JSONArray getConfig(String tableName,Criteria crit,String columnName,String columnValue,JSONArray result) {
    	if(result==null){
    		result=new JSONArray();
    	}
    	try{
    		JSONObject json=null;
    		 SelectQuery sq = new SelectQueryImpl(Table.getTable(tableName));
             sq.addSelectColumn(Column.getColumn(tableName, "*"));
             sq.setCriteria(crit);
             DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
             Iterator<?> itr = dObj.getRows(tableName);
             while (itr.hasNext()) {
                 Row row = (Row) itr.next();
                 json =new JSONObject();
                 json.put(columnName, row.get(columnName));
                 json.put(columnValue, row.get(columnValue));
                 result.put(json);
             }
    	}catch (Exception e) {
    		LOGGER.log(Level.INFO, "Exception Occurred while getting system config value - {0}",e.getMessage());
		}
		return result;
    }
    /**
     * Appends an entry in the same CONF_NAME/CONF_VALUE shape that getConfig produces, so the
     * receiver can read it together with the table-based pairs. When the put fails, the stack
     * trace is printed and the array is left without this entry.
     */
    private static void getKeyStorePassword(JSONArray array) {
    	try {
    		JSONObject json=new JSONObject();
    		json.put("CONF_NAME", "ENCRYPT_KEYSTOREPASSWORD");
    		json.put("CONF_VALUE", EventlogpersUtil.getKeystorePwd());
			array.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
   }
    /**
     * Order of entries: first the five named SystemConfigurations rows (a name with no row adds
     * nothing), then every LogCollectorConfiguration row fetched with a null criteria, and last
     * the keystore entry. The same CONF_NAME can appear more than once when both tables hold it,
     * because nothing removes duplicates.
     */
    private static JSONArray getLogCollectnConfigs(Long collID) {
        JSONArray array=new JSONArray();
        String[] systemConfigNames={"ELAED","DEFAULT_SYSLOG_COLLECT","liveULP","EC_HistoricLogs","SYSLOGSERVER_ULPIFACILITY"};
        Criteria crit = new Criteria(Column.getColumn("SystemConfigurations", "CONF_NAME"),systemConfigNames, QueryConstants.IN);
        getConfig("SystemConfigurations",crit,"CONF_NAME","CONF_VALUE",array);
        getConfig("LogCollectorConfiguration",null,"CONF_NAME","CONF_VALUE",array);
        //add server keystore password
        getKeyStorePassword(array);
    	return array;
    }

    /**
     * Delegates with a null criteria, which skips setCriteria below, so the colId argument has no
     * effect on the rows returned.
     */
    public static JSONArray getSyslogPortDetails(Long colId){
      return getSyslogPortDetails((Criteria)null);
    }
    
    /**
     * Each SysLogListenerPorts row becomes one object with six columns: ID, PROTOCOL, PORT,
     * ISDEFAULT, ENABLED and STATUS. Any exception is logged, and the rows built up to that point
     * are returned.
     */
    public static JSONArray getSyslogPortDetails(Criteria criteria){
	JSONArray array = new JSONArray();
	JSONObject json = null;
	try {
	    String portTable = "SysLogListenerPorts";
	    SelectQuery sq = new SelectQueryImpl(Table.getTable(portTable));
	    sq.addSelectColumn(Column.getColumn(portTable, "*"));
	    // A null criteria leaves the query unfiltered rather than being passed on to setCriteria.
	    if (criteria != null) {
		sq.setCriteria(criteria);
	    }
	    DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
	    Iterator<?> itr = dObj.getRows(portTable);
	    while (itr.hasNext()) {
		Row row = (Row) itr.next();
		json = new JSONObject();
		json.put("ID", row.get("ID"));
		json.put("PROTOCOL", row.get("PROTOCOL"));
		json.put("PORT", row.get("PORT"));
		json.put("ISDEFAULT", row.get("ISDEFAULT"));
		json.put("ENABLED", row.get("ENABLED"));
		json.put("STATUS", row.get("STATUS"));
		array.put(json);
	    }
	} catch (Exception e) {
	    LOGGER.log(Level.INFO,"Exception occurred while getting port details - {0}", e.getMessage());
	}
	return array;
    }

    /**
     * Maps each LogTypeMapping row's LTYPE to LOGTYPE_NAME and its LVALUE to LOGTYPE_ID. On any
     * error the exception is logged and a partial or empty array is returned.
     */
    public static JSONArray getLogtTypeDetails(){
        JSONArray logTypes = new JSONArray();
        JSONObject json = null;
        try {
            String ltTable = "LogTypeMapping";
            SelectQuery sq = new SelectQueryImpl(Table.getTable(ltTable));
            sq.addSelectColumn(Column.getColumn(ltTable, "*"));
            DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
            Iterator<?> itr = dObj.getRows(ltTable);
            while (itr.hasNext()) {
                Row row = (Row) itr.next();
                json = new JSONObject();
                json.put("LOGTYPE_NAME", row.get("LTYPE"));
                json.put("LOGTYPE_ID", row.get("LVALUE"));
                logTypes.put(json);
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO,"Exception occurred while getting log type information - {0}",e.getMessage());
        }
        return logTypes;
    }

    /**
     * Starts from 24 built-in facility names plus the names already stored, then inserts a row for
     * each non-null name not yet known. The check uses String equality, so it is case-sensitive.
     * If getLogtTypeDetails fails it returns an empty array, and only the built-in names are
     * checked. Errors from getJSONObject or from the insert propagate to the caller.
     */
    public static void addNewLogTypeMappingEntries(Set<String> logTypeEntries) throws Exception {
        List<String> availableLogTypes = new ArrayList<>();
        availableLogTypes.addAll(Arrays.asList("Kernel","User","Mail","Daemon","Auth","Syslog","Lpr","News","UUCP","Clock","Authpriv","Ftp","Ntp","LogAudit","LogAlert","Cron","Local0","Local1","Local2","Local3","Local4","Local5","Local6","Local7"));
        JSONArray logTypeDetails = getLogtTypeDetails();
        for (int logTypeDetailsIndex = 0; logTypeDetailsIndex < logTypeDetails.length(); logTypeDetailsIndex++) {
            // The cast assumes LTYPE holds a String; another type would throw ClassCastException
            // out of this method.
            availableLogTypes.add((String) logTypeDetails.getJSONObject(logTypeDetailsIndex).get("LOGTYPE_NAME"));
        }

        DataObject dataObject = PersistenceDBUtil.getPersistence().constructDataObject();
        for (String logType : logTypeEntries) {
            if (logType == null) {
                continue;
            }
            if (!availableLogTypes.contains(logType)) {
                Row ltypeMapRow = new Row("LogTypeMapping");
                ltypeMapRow.set("LTYPE", logType);
                // The new LVALUE is the current list size. Example: with 3 stored rows the list
                // holds 27 names, so a first new name "Foo" gets 27, and after it is appended a
                // second new name "Bar" gets 28.
                ltypeMapRow.set("LVALUE", availableLogTypes.size());
                dataObject.addRow(ltypeMapRow);
                // Appending the name right away keeps the next LVALUE one higher and stops the
                // same name from being inserted twice in one call.
                availableLogTypes.add(logType);
            }
        }

        // All new rows are written in a single add call, and no database call is made when nothing
        // new was found.
        if (!dataObject.isEmpty()) {
            PersistenceDBUtil.getPersistence().add(dataObject);
        }
    }

    /**
     * For each device that has configured collections for this collector, stores DEVICEIDENTITY
     * and CONFIGUREDCOLLECTIONS, and adds FILTERS only when there are collections. For the native
     * collector it then adds devices owned by other collectors that have syslog add-ons or
     * applications. Entries are keyed by device ID string, so a later put replaces an earlier one:
     * a device found again in the application loop overwrites its add-on entry or its main entry.
     */
    private static JSONObject getDevices(Long collectorID) throws JSONException, DataAccessException {
        JSONObject devList = new JSONObject();
        Long[] deviceIds;
        deviceIds = getAssociatedDeviceIDs(collectorID);
        for (Long deviceID : deviceIds) {
            JSONObject devDetail = new JSONObject();
            JSONObject json = getDeviceDetails(deviceID);
            if(!JSONUtil.isEmpty(json)){
            	devDetail.put("DEVICEIDENTITY", json);
            }
            // Filters are looked up only when collections exist, so a device whose collections are
            // all empty gets no FILTERS key even when filters are assigned to it.
            json = getLogColDetails(collectorID, deviceID);
            if(!JSONUtil.isEmpty(json)){
            	devDetail.put("CONFIGUREDCOLLECTIONS", json);

            	JSONArray array = getFilterForDevice(deviceID);
                if (!JSONUtil.isEmpty(array)) {
                    devDetail.put("FILTERS", array);
                }
            	
            }
            // Unlike the add-on and application loops below, this loop keeps a device that has
            // only an identity and no collections.
            if(!JSONUtil.isEmpty(devDetail)){
            	devList.put(deviceID.toString(), devDetail);
            }
        }
        // Enable only for Native ELA Collector
        if(collectorID.equals(LCCommonDataProvider.getDefaultnativeCollectorID())){
        	//AddOns associated with remote device
        	Long[] deviceList = getAddonAssocaitedAgentDeviceId(collectorID);
        	for (Long deviceID : deviceList) {
        		JSONObject addOnDetails = new JSONObject();
        		JSONObject json = getDeviceDetails(deviceID);
        		if (!JSONUtil.isEmpty(json)) {
        			addOnDetails.put("DEVICEIDENTITY", json);
        		}
        		// getAddonDetails swallows its own errors and returns an empty object, so a failed
        		// lookup drops the device in the check below instead of aborting the loop.
        		json = getAddonDetails(deviceID);
        		if (!JSONUtil.isEmpty(json)) {
        			addOnDetails.put("CONFIGUREDCOLLECTIONS", json);
        			JSONArray array = getFilterForDevice(deviceID);
        			if (!JSONUtil.isEmpty(array)) {
        				addOnDetails.put("FILTERS", array);
        			}

        		}
        		// A remote add-on device is kept only when CONFIGUREDCOLLECTIONS is present; an
        		// identity on its own is not enough. The REMOTE_ADDON_DEVICE flag marks it apart
        		// from devices collected directly.
        		if(!JSONUtil.isEmpty(addOnDetails) && !addOnDetails.isNull("CONFIGUREDCOLLECTIONS")){
        			addOnDetails.put("REMOTE_ADDON_DEVICE", true);
        			devList.put(deviceID.toString(), addOnDetails);
        		}
        	}
        	//Application associated with remote device
        	Long[] appDeviceList = getSysAppAssocaitedAgentDeviceId(collectorID);
        	for (Long deviceID : appDeviceList) {
        		JSONObject appDetails = new JSONObject();
        		JSONObject json = getDeviceDetails(deviceID);
        		if (!JSONUtil.isEmpty(json)) {
        			appDetails.put("DEVICEIDENTITY", json);
        		}
        		// Unlike getAddonDetails, getSysAppDetail throws DataAccessException and
        		// JSONException, and these leave getDevices and getLogCollInfo without being
        		// caught.
        		json = getSysAppDetail(collectorID, deviceID);
        		if (!JSONUtil.isEmpty(json)) {
        			appDetails.put("CONFIGUREDCOLLECTIONS", json);
        			JSONArray array = getFilterForDevice(deviceID);
        			if (!JSONUtil.isEmpty(array)) {
        				appDetails.put("FILTERS", array);
        			}

        		}
        		
        		// Same rule as the add-on loop: the entry needs CONFIGUREDCOLLECTIONS, and it is
        		// flagged REMOTE_APP_DEVICE.
        		if(!JSONUtil.isEmpty(appDetails) && !appDetails.isNull("CONFIGUREDCOLLECTIONS")){
        			appDetails.put("REMOTE_APP_DEVICE", true);
        			devList.put(deviceID.toString(), appDetails);
        		}
        	}
        }
        return devList;
    }

    /**
     * Collects the IDs of active filters (STATUS 1) that are linked to the device either directly
     * or through a host group it belongs to. The left joins let a filter match by either path.
     * Each ID is then re-read on its own through getFilterDetails, so there is one extra query per
     * filter. Filters whose details come back empty are left out.
     */
    public static JSONArray getFilterForDevice(Long deviceId) throws DataAccessException, JSONException {
        JSONArray filterDetails = new JSONArray();
        final SelectQuery query = new SelectQueryImpl(Table.getTable("LogFilter"));
        query.addJoin(new Join("LogFilter", "DeviceToLogFilter", new String[] { "ID" }, new String[] { "FILTERID" }, Join.LEFT_JOIN));
        query.addJoin(new Join("LogFilter", "DeviceGroupToLogFilter", new String[] { "ID" }, new String[] { "FILTERID" }, Join.LEFT_JOIN));
        query.addJoin(new Join("DeviceGroupToLogFilter", "HostGroupMapping", new String[] { "GROUPID" }, new String[] { "GROUPID" }, Join.LEFT_JOIN));
        query.addSelectColumn(Column.getColumn("LogFilter", "*"));
        query.addSelectColumn(Column.getColumn("DeviceToLogFilter", "*"));
        query.addSelectColumn(Column.getColumn("DeviceGroupToLogFilter", "*"));
        query.addSelectColumn(Column.getColumn("HostGroupMapping", "*"));
        final Criteria syslogFilterCrit = new Criteria(Column.getColumn("LogFilter", "STATUS"), 1, QueryConstants.EQUAL);
        final Criteria hostIdCrit1 = new Criteria(Column.getColumn("DeviceToLogFilter", "DEVICEID"), deviceId, QueryConstants.EQUAL);
        final Criteria hostIdCrit2 = new Criteria(Column.getColumn("HostGroupMapping", "HOSTID"), deviceId, QueryConstants.EQUAL);
        // Reads as STATUS = 1 AND (direct device link OR group membership); the parentheses come
        // from building the or() before the and().
        query.setCriteria(syslogFilterCrit.and(hostIdCrit1.or(hostIdCrit2)));
        final DataObject dObj = DataAccess.get(query);
        Long[] filterIDs = DBUtil.collectIDListfromDO(dObj, "LogFilter", "ID");
        
        for (Long filterID : filterIDs) {
            JSONObject json = getFilterDetails(filterID);
            if(!JSONUtil.isEmpty(json)){
            	filterDetails.put(json);
            }
        }
        return filterDetails;
    }

	/**
	 * FILTER_ID is set once the query succeeds, even when no row matches. A DataAccessException
	 * leaves the object empty, and getFilterForDevice then drops it. CRITERIA is parsed from its
	 * stored string into a JSON object, and a JSONException from that parse propagates. TYPE goes
	 * through String.valueOf, so a null column becomes the text "null".
	 */
	private static JSONObject getFilterDetails(Long filterID) throws JSONException {
		JSONObject filter = new JSONObject();
		try {
			final SelectQuery query = new SelectQueryImpl(Table.getTable("LogFilter"));
			query.addSelectColumn(Column.getColumn("LogFilter", "*"));
			final Criteria filterCrt = new Criteria(Column.getColumn("LogFilter", "ID"), filterID, QueryConstants.EQUAL);
			query.setCriteria(filterCrt);
			final DataObject dObj = PersistenceDBUtil.getPersistence().get(query);
			filter.put("FILTER_ID", filterID);
			
			Iterator<?> itr = dObj.getRows("LogFilter");
			Row row;
			if(itr.hasNext()){
				 row = (Row) itr.next();
				String crit= (String) row.get("CRITERIA");
				String type=  String.valueOf(row.get("TYPE"));
				filter.put("CRITERIA",new JSONObject(crit));
				filter.put("TYPE", type);
			}
		} catch (DataAccessException e) {
			LOGGER.log(Level.INFO,"Exception occurred while getting filter details - {0}", e.getMessage());
		}
		return filter;
	}
    
    
    /**
     * Wraps the device's SyslogAddons rows under ADDON. Without add-ons the method returns {},
     * which getDevices treats as having no collections.
     */
    public static JSONObject getAddonDetails(Long deviceID) {
		JSONObject logColDetails = new JSONObject();
		JSONObject json = null;
		try {

			JSONArray addonArray = getSyslogAddonDetail(new Criteria(Column.getColumn("SyslogAddons", "HOSTID"), deviceID, QueryConstants.EQUAL));
			if (!JSONUtil.isEmpty(addonArray)) {
				logColDetails.put("ADDON", addonArray);
			}
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Exception occurred while getting collector details - {0}", e.getMessage());
		}
		return logColDetails;
	}

    /**
     * Builds a device's collections in this order: APPLICATION (from addAppDetail), ADDON, then
     * one section for each configured format ID. Every syslog-family format writes to the same
     * SYSLOG key, so when a device has several of them the last non-empty one wins. Formats not
     * listed in the switch add nothing. Any exception, including one from a switch on a null
     * format, is logged, and the object built so far is returned, which means the remaining
     * formats are skipped.
     */
    public static JSONObject getLogColDetails(Long collectorID, Long deviceID) {
        JSONObject logColDetails = new JSONObject();
        JSONObject json = null;
        try {
            Long[] formatIds = LogStoreUtil.getConfiguredFormatIDs(deviceID);
            addAppDetail(collectorID,deviceID, logColDetails);
            JSONArray addonArray = getSyslogAddonDetail(new Criteria(Column.getColumn("SyslogAddons", "HOSTID"), deviceID, QueryConstants.EQUAL));
                if(!JSONUtil.isEmpty(addonArray)){
                    logColDetails.put("ADDON",addonArray);
                }
            for (Long formatId : formatIds) {
                ELALogFormats format = ELALogFormats.getFormat(formatId);
                switch (format) {
                    case WINDOWS:
                        json = getWinLogStoreDetail(collectorID, deviceID, ELALogFormats.WINDOWS.getFormatID());
                        if(!JSONUtil.isEmpty(json)){
                        	logColDetails.put("WINDOWS", json);
                        }
                        break;
                   // The FIM section depends on the collector's FIM status and locations, not only
                   // on this device (see getFIMDetail).
                   case FIM:
                        json=getFIMDetail(collectorID, deviceID);
                        if(!JSONUtil.isEmpty(json)){
                            logColDetails.put("FIM",json);
                        }
                        break;
                    case UNIX:
                    case CISCO:
                    case PMP:
                    case FORTINET:
                    case JUNIPER:
                    case OPM:
                    case SONICWALL:
                    case UNKNOWN:
                    case PALOALTO:
                    case ESXI:
                    case SYSLOG:
                    case ARISTA:
                    case F5:
                    case BARRACUDA:
                    case SOPHOS:
                    case NETSCREEN:
                    case MERAKI:
                    case WATCHGUARD:
                    case HUAWEI:
                    case CHECKPOINT:
                    case HP:
                    case SYSLOGAPP:
                    case ADAP:
                    case FIREPOWER:
                    case PFSENSE:
                    case H3C:
                        json = getSysLogStoreDetail(collectorID, deviceID, formatId);
                        if(!JSONUtil.isEmpty(json)){
                    	    logColDetails.put("SYSLOG", json);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO,"Exception occurred while getting collector details - {0}",e.getMessage());
        }
        return logColDetails;
    }

	/**
	 * Adds APPLICATION with the host's AppResources rows whose LOG_COLLECTION_STATUS is listed as
	 * 1 or null. The format is resolved in two steps: the row's FORMATID goes to
	 * FormatUtil.getReportName, and the name then goes to ELALogFormats.getFormat. Only the ten
	 * application formats listed in the switch are kept; other rows are logged and skipped.
	 * Exceptions propagate to getLogColDetails, which catches them.
	 */
	private static void addAppDetail(Long collectorID, Long deviceID, JSONObject logColDetails) throws JSONException, DataAccessException {
		JSONObject json = null;
		SelectQuery sq = new SelectQueryImpl(Table.getTable("AppResources"));
		sq.addSelectColumn(Column.getColumn("AppResources", "*"));
		Criteria criteria=new Criteria(Column.getColumn("AppResources", "HOSTID"), deviceID, QueryConstants.EQUAL);
		criteria= criteria.and(new Criteria(Column.getColumn("AppResources", "LOG_COLLECTION_STATUS"), new Integer[] {1,null}, QueryConstants.IN));
		sq.setCriteria(criteria);
		DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
		Iterator<?> itr = dObj.getRows("AppResources");
		JSONArray applications=new JSONArray();
		while(itr.hasNext()) {
			Row row = (Row) itr.next();
			json=new JSONObject();
			Long formatID=(Long)row.get("FORMATID");
			ELALogFormats format=ELALogFormats.getFormat(FormatUtil.getReportName(formatID));
			json.put("FORMATID", formatID);
			json.put("APPID", row.get("APPID"));
			json.put("TYPE", row.get("FGROUP"));
			// STORE_INFO is always the empty object that getAppStoreDetails returns.
			json.put("STORE_INFO", getAppStoreDetails(collectorID,deviceID,format.getFormatID()));
			json.put("APP_CATEGORY", row.get("TYPE"));
			switch(format){
			case PMP:
			case OPM:
			case SYSLOGAPP:
			case ADAP:
			case MSSQL:
			case TERMINAL:
			case ORACLE:
			case PRINTER: 
			case IISCONFIGURATION:
            case SYSMON:
				applications.put(json);
				break;
			default:
				LOGGER.log(Level.INFO, "addAppDetail::Skipping Invalid format ID in AppResouces :{0}",format.getFormatID());
			}
		}
		// APPLICATION is left out when no rows pass the switch, so the caller can tell that the
		// device has no applications.
		if(applications.length()>0){
			logColDetails.put("APPLICATION", applications);
		}
	}
	
	/**
	 * Like addAppDetail, but it reads every AppResources row of the host without a status filter,
	 * accepts only four syslog-style application formats, and returns its own object ({} when none
	 * match). getDevices uses it for application devices owned by other collectors.
	 */
	public static JSONObject getSysAppDetail(Long collectorID, Long deviceID) throws JSONException, DataAccessException {
		JSONObject json = null;
		JSONObject logColDetails = new JSONObject();
		SelectQuery sq = new SelectQueryImpl(Table.getTable("AppResources"));
		sq.addSelectColumn(Column.getColumn("AppResources", "*"));
		Criteria criteria=new Criteria(Column.getColumn("AppResources", "HOSTID"), deviceID, QueryConstants.EQUAL);
		sq.setCriteria(criteria);
		DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
		Iterator<?> itr = dObj.getRows("AppResources");
		JSONArray applications=new JSONArray();
		while(itr.hasNext()) {
			Row row = (Row) itr.next();
			json=new JSONObject();
			Long formatID=(Long)row.get("FORMATID");
			ELALogFormats format=ELALogFormats.getFormat(FormatUtil.getReportName(formatID));
			json.put("FORMATID", formatID);
			json.put("APPID", row.get("APPID"));
			json.put("TYPE", row.get("FGROUP"));
			json.put("STORE_INFO", getAppStoreDetails(collectorID,deviceID,format.getFormatID()));
			json.put("APP_CATEGORY", row.get("TYPE"));
			switch(format){
			case PMP:
			case OPM:
			case SYSLOGAPP:
			case ADAP:
				applications.put(json);
				break;
			default:
				LOGGER.log(Level.INFO, "getSysAppDetail::Skipping Invalid format ID in AppResouces :{0}",format.getFormatID());
			}
		}
		if(applications.length()>0){
			logColDetails.put("APPLICATION", applications);
		}
		return logColDetails;
	}

	/**
	 * Returns null when the query brings back no ELAConfiguredLogFormats table, and otherwise an
	 * object. Disabled collections are excluded by the LAST_COLLECTION_STATUS condition. Each
	 * format row that has an event log store writes the same keys, so the last such row wins. The
	 * result is {} when no row has a store.
	 */
	private static JSONObject getWinLogStoreDetail(Long collectorID, Long deviceID, Long formatId) throws JSONException, DataAccessException {
		JSONObject json;
		SelectQuery selectQuery = getLogStoreSelectQuery();
		Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceID, QueryConstants.EQUAL);
		criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), formatId, QueryConstants.EQUAL));
		criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"), collectorID, QueryConstants.EQUAL));
		criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogCollection", "LAST_COLLECTION_STATUS"), LogCollectionStatus.DISABLED.getStatus(), QueryConstants.NOT_EQUAL));
		selectQuery.setCriteria(criteria);

		DataObject dObj = PersistenceDBUtil.getPersistence().get(selectQuery);
		json=null;
		if(dObj.containsTable("ELAConfiguredLogFormats")){
			Iterator formatItr = dObj.getRows("ELAConfiguredLogFormats");
			json = new JSONObject();
			while (formatItr.hasNext()) {
				Row format = (Row) formatItr.next();
				// getRow(table, row) follows the join from the given row to its related row in the
				// named table. A missing link gives evtStore == null, and that format row is then
				// skipped.
				Row configLogColl = dObj.getRow("ELAConfiguredLogCollection", format);
				Row evtStore = dObj.getRow("ELAEventLogStoreConfig", configLogColl);
				if (evtStore != null) {
					json.put("FORMAT_ID", format.get("FORMAT_ID"));
					JSONObject storeInfo = new JSONObject();
					
					storeInfo.put("STORE_ID", configLogColl.get("COLLECTION_CONFIG_ID"));
					json.put("PRIORITY", evtStore.get("PRIORITY"));
					json.put("ISDEFAULT", evtStore.get("ISDEFAULT"));
					
					storeInfo.put("STATUS_CODE", configLogColl.get("STATUS_CODE"));
					storeInfo.put("LAST_MSG_TIME", configLogColl.get("LAST_MSG_TIME"));
					storeInfo.put("LAST_COLLECTION_STATUS", configLogColl.get("LAST_COLLECTION_STATUS"));
					json.put("STORE_INFO", storeInfo);

					// getStoreInfo always reads from the first format row in dObj, not from the
					// row being processed in this loop.
					JSONArray sourceFiles = getStoreInfo(dObj);
					if(!JSONUtil.isEmpty(sourceFiles)){
						json.put("SOURCE_FILE", sourceFiles);
					}
					Iterator<?> extstores = dObj.getRows("ELAEvtStoreExtendedFormats", evtStore);
					JSONArray evtExtStores = new JSONArray();
					JSONObject evtExtStore=null;
					while (extstores.hasNext()) {
						evtExtStore = new JSONObject();
						Row extstore = (Row) extstores.next();
						evtExtStore.put("FORMAT_ID",  extstore.get("FORMAT_ID"));
						evtExtStore.put("ISENABLED", extstore.get("ISENABLED"));
						evtExtStore.put("PRIORITY", extstore.get("PRIORITY"));
						evtExtStore.put("STORE_ID", extstore.get("STORE_ID"));
						evtExtStores.put(evtExtStore);
					}
					if(!JSONUtil.isEmpty(evtExtStores)){
						json.put("EVT_EXT_FORMATS", evtExtStores);
					}
				}
			}
		}
		return json;
	}

	/**
	 * Precondition: dObj must contain at least one ELAConfiguredLogFormats row, because next() is
	 * called without checking hasNext(); getWinLogStoreDetail calls this method only after its
	 * containsTable check. The device category is WINDOWS by default, or comes from HostDetails
	 * TYPE when that joined table is present. Each source file lists its provider and event-ID
	 * configurations.
	 */
	private static JSONArray getStoreInfo(DataObject dObj) throws DataAccessException, JSONException {
		Iterator formatItr = dObj.getRows("ELAConfiguredLogFormats");
		Row format = (Row) formatItr.next();
		Row configLogColl = dObj.getRow("ELAConfiguredLogCollection", format);
		Row evtStore = dObj.getRow("ELAEventLogStoreConfig", configLogColl);
		
		DeviceCategory deviceCategory = DeviceCategory.WINDOWS;
		if(dObj.containsTable("HostDetails")) {
			
			deviceCategory = DeviceCategory.getCategory((String)dObj.getFirstValue("HostDetails", "TYPE"));
		}
		JSONArray sourceFiles = new JSONArray();
		JSONObject sourceFile = null;
		Iterator<?> souceFiles = dObj.getRows("ELAEVTSourceFileConfig", evtStore);
		while(souceFiles.hasNext()) {
			sourceFile = new JSONObject();
			Row sourceRow = (Row) souceFiles.next();
			sourceFile.put("SOURCE_FILE_ID",  sourceRow.get("SOURCE_FILE_ID"));
			sourceFile.put("SOURCE_FILE",  sourceRow.get("SOURCE_FILE"));
			sourceFile.put("LASTMSGTIME",  sourceRow.get("LASTMSGTIME"));
			sourceFile.put("LASTMSGTIMESTRING",  sourceRow.get("LASTMSGTIMESTRING"));
			sourceFile.put("RECORD_ID",  sourceRow.get("RECORD_ID"));
			sourceFile.put("ISENABLED",  sourceRow.get("ISENABLED"));
			sourceFile.put("PRIORITY",  sourceRow.get("PRIORITY"));

			JSONArray providerConfigs = new JSONArray();
			JSONObject providerConfig = null;
			Iterator<?> provideItr = dObj.getRows("ELAEVTLogProviderConfig", sourceRow);
			while(provideItr.hasNext()) {
				Row provideRow = (Row)provideItr.next();
				providerConfig = new JSONObject();
				providerConfig.put("PROVIDER_NAME", provideRow.get("PROVIDER_NAME"));
				providerConfig.put("CONDN_CRITERIA", provideRow.get("CONDN_CRITERIA"));
				providerConfigs.put(providerConfig);
			}
			
			JSONArray evtIDConfigs = new JSONArray();
			JSONObject evtIDConfig = null;
			Iterator<?> eventidItr = dObj.getRows("ELAEVTLogEventIDConfig", sourceRow);
			while(eventidItr.hasNext()) {
				Row eventid = (Row)eventidItr.next();
				evtIDConfig = new JSONObject();
				evtIDConfig.put("EVENT_ID", eventid.get("EVENT_ID"));
				evtIDConfig.put("CONDN_CRITERIA", eventid.get("CONDN_CRITERIA"));
				evtIDConfigs.put(evtIDConfig);
			}
			if(!JSONUtil.isEmpty(providerConfigs)) {
				sourceFile.put("PROVIDERCONFIG", providerConfigs);
			}
			if(!JSONUtil.isEmpty(evtIDConfigs)) {
				sourceFile.put("EVENTIDCONFIG", evtIDConfigs);
			}
			// For a WINDOWS category every source file is kept. For any other category a source
			// file is kept only when it has at least one provider or event-ID configuration. For
			// example, a source file with neither is dropped for a non-Windows host.
			if(!JSONUtil.isEmpty(sourceFile) && (deviceCategory == DeviceCategory.WINDOWS || !JSONUtil.isEmpty(providerConfigs) || !JSONUtil.isEmpty(evtIDConfigs))) {
				sourceFiles.put(sourceFile);
			}
			
		}
		return sourceFiles;
	}

	/**
	 * Shared query for event log stores. The inner join means only collections that have a format
	 * row are returned. The left joins keep a collection even when it has no store, extended
	 * formats, source files, providers or event IDs, and the missing rows then show up as null
	 * lookups. Callers add their own criteria before running it.
	 */
	private static SelectQuery getLogStoreSelectQuery() {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAConfiguredLogCollection"));
		selectQuery.addJoin(new Join("ELAConfiguredLogCollection", "ELAConfiguredLogFormats", new String[] { "FORMAT_CONFIG_ID" }, new String[] { "FORMAT_CONFIG_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("ELAConfiguredLogFormats", "HostDetails", new String[] { "DEVICE_ID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("ELAConfiguredLogCollection", "ELAEventLogStoreConfig", new String[] { "COLLECTION_CONFIG_ID" }, new String[] { "STORE_ID" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("ELAEventLogStoreConfig", "ELAEvtStoreExtendedFormats", new String[] { "STORE_ID" }, new String[] { "STORE_ID" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("ELAEventLogStoreConfig", "ELAEVTSourceFileConfig", new String[] { "STORE_ID" }, new String[] { "STORE_ID" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("ELAEVTSourceFileConfig", "ELAEVTLogProviderConfig", new String[] { "SOURCE_FILE_ID" }, new String[] { "SOURCE_FILE_ID" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("ELAEVTSourceFileConfig", "ELAEVTLogEventIDConfig", new String[] { "SOURCE_FILE_ID" }, new String[] { "SOURCE_FILE_ID" }, Join.LEFT_JOIN));
		selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));
		selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
		selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
		selectQuery.addSelectColumn(Column.getColumn("ELAEventLogStoreConfig", "*"));
		selectQuery.addSelectColumn(Column.getColumn("ELAEvtStoreExtendedFormats", "*"));
		selectQuery.addSelectColumn(Column.getColumn("ELAEVTSourceFileConfig", "*"));
		selectQuery.addSelectColumn(Column.getColumn("ELAEVTLogProviderConfig", "*"));
		selectQuery.addSelectColumn(Column.getColumn("ELAEVTLogEventIDConfig", "*"));
		return selectQuery;
	}

	/**
	 * Returns a new empty object for every input; the parameters are not read.
	 */
	public static JSONObject getAppStoreDetails(Long collectorID, Long deviceID, Long formatId) throws DataAccessException, JSONException {
		JSONObject json=new JSONObject();
		return json;
	}

	/**
	 * Reports the FIM collection status for a device and collector. This query has no
	 * LAST_COLLECTION_STATUS condition, so disabled entries are reported as well. Only the first
	 * ELAConfiguredLogCollection row is read. Any failure, including a missing row, is logged, and
	 * the object returned holds whatever keys were already set.
	 */
	public static JSONObject getFimStoreInfo(Long collectorID, Long deviceId) {
		JSONObject json=new JSONObject();
		try{
			SelectQuery selectQuery = getLogStoreSelectQuery();
			Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceId, QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.FIM.getFormatID(), QueryConstants.EQUAL));
			criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"),collectorID, QueryConstants.EQUAL));

			selectQuery.setCriteria(criteria);
			DataObject dObj = PersistenceDBUtil.getPersistence().get(selectQuery);
			Row configLogColl = dObj.getRow("ELAConfiguredLogCollection");
			json.put("STATUS_CODE", configLogColl.get("STATUS_CODE"));
			json.put("LAST_MSG_TIME", configLogColl.get("LAST_MSG_TIME"));
			json.put("LAST_COLLECTION_STATUS", configLogColl.get("LAST_COLLECTION_STATUS"));
		}catch(Exception e){
			LOGGER.log(Level.INFO,"Exception ocurred while getting app store details {0}", e.getMessage());
		}
		return json;
	} 

	/**
	 * Builds the syslog store section with its own smaller join. It returns {} when no enabled
	 * format row matches, or when the first matching row has no ELASysLogStoreConfig row. Only the
	 * first format row is used, so several matches collapse into one.
	 */
	private static JSONObject getSysLogStoreDetail(Long collectorID, Long deviceID, Long formatId) throws JSONException, DataAccessException {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAConfiguredLogCollection"));
		selectQuery.addJoin(new Join("ELAConfiguredLogCollection", "ELAConfiguredLogFormats", new String[] { "FORMAT_CONFIG_ID" }, new String[] { "FORMAT_CONFIG_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("ELAConfiguredLogCollection", "ELASysLogStoreConfig", new String[] { "COLLECTION_CONFIG_ID" }, new String[] { "STORE_ID" }, Join.LEFT_JOIN));
		selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));
		selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
		selectQuery.addSelectColumn(Column.getColumn("ELASysLogStoreConfig", "*"));
		Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceID, QueryConstants.EQUAL);
		criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), formatId, QueryConstants.EQUAL));
		criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"), collectorID, QueryConstants.EQUAL));
		criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogCollection", "LAST_COLLECTION_STATUS"), LogCollectionStatus.DISABLED.getStatus(), QueryConstants.NOT_EQUAL));

		selectQuery.setCriteria(criteria);
		DataObject dObj = PersistenceDBUtil.getPersistence().get(selectQuery);
		JSONObject json=null;
		Iterator<?> formatItr = dObj.getRows("ELAConfiguredLogFormats");
		json = new JSONObject();
		if (!formatItr.hasNext()) {
			return json;
		}
		Row format = (Row) formatItr.next();
		Row configLogColl = dObj.getRow("ELAConfiguredLogCollection", format);
		Row sysStore = dObj.getRow("ELASysLogStoreConfig", configLogColl);
			if (sysStore != null) {
				json.put("FORMAT_ID", format.get("FORMAT_ID"));
				JSONObject storeInfo = new JSONObject();
				
				storeInfo.put("STORE_ID", configLogColl.get("COLLECTION_CONFIG_ID"));
				json.put("PRIORITY", sysStore.get("PRIORITY"));
				
				storeInfo.put("STATUS_CODE", configLogColl.get("STATUS_CODE"));
				storeInfo.put("LAST_MSG_TIME", configLogColl.get("LAST_MSG_TIME"));
				storeInfo.put("LAST_COLLECTION_STATUS", configLogColl.get("LAST_COLLECTION_STATUS"));
				json.put("STORE_INFO", storeInfo);
		}
		return json;
	}

	/**
	 * Returns IDs of devices with applications that are assigned to a collector other than the given one.
	 */
	public static Long[] getSysAppAssocaitedAgentDeviceId(Long collectorId) throws DataAccessException {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("HostDetails"));
		// The inner join limits the result to hosts that have at least one AppResources row.
		selectQuery.addJoin(new Join("HostDetails", "AppResources", new String[] { "HOST_ID" }, new String[] { "HOSTID" }, Join.INNER_JOIN));
		selectQuery.addSelectColumn(Column.getColumn("HostDetails", "HOST_ID"));
		Criteria criteria = new Criteria(Column.getColumn("HostDetails", "SLID"), collectorId, QueryConstants.NOT_EQUAL);
		selectQuery.setCriteria(criteria);
		DataObject dObj = PersistenceDBUtil.getPersistence().get(selectQuery);
		return DBUtil.collectIDListfromDO (dObj, "HostDetails", "HOST_ID");

	}

	/**
	 * Returns the SLID of the host when the host has an application with the given format ID. Both
	 * a NullPointerException and a DataAccessException are mapped to null, so callers cannot tell
	 * "no such application" apart from a database error.
	 */
	public static Long getCollectorIdForSysApp(Long deviceId, Long formatId) {
		try {
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("HostDetails"));
			selectQuery.addJoin(new Join("HostDetails", "AppResources", new String[] { "HOST_ID" }, new String[] { "HOSTID" },Join.INNER_JOIN));
			selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
			Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), deviceId, QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("AppResources", "FORMATID"), formatId, QueryConstants.EQUAL));
			selectQuery.setCriteria(criteria);
			DataObject dObj = PersistenceDBUtil.getPersistence().get(selectQuery);
			Row device = dObj.getRow("HostDetails");
			return (Long) device.get("SLID");
		}catch(NullPointerException ne){
			return null;
		}
		catch (DataAccessException dae) {
			return null;
		}
	}

	/**
	 * True when at least one joined row matches collector, host and application format. Any
	 * exception prints a stack trace and yields false, so a database failure reads the same as
	 * "not associated".
	 */
	public static boolean isSysAppAssocaitedRemoteCollector(Long collectorId,Long hostId, Long formatId) {
		try {
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("HostDetails"));
			selectQuery.addJoin(new Join("HostDetails", "AppResources", new String[] { "HOST_ID" }, new String[] { "HOSTID" },Join.INNER_JOIN));
			selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
			Criteria criteria = new Criteria(Column.getColumn("HostDetails", "SLID"), collectorId, QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "HOST_ID"), hostId, QueryConstants.EQUAL));
			criteria = criteria.and(new Criteria(Column.getColumn("AppResources", "FORMATID"), formatId, QueryConstants.EQUAL));
			selectQuery.setCriteria(criteria);
			if (DBUtil.getTotalCount(selectQuery) <= 0L){
				return false;
			}
			return true;
		}catch(Exception dae){
			dae.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns IDs of devices with SysLog Addons that are assigned to a collector other than the given one.
	 */
	public static Long[] getAddonAssocaitedAgentDeviceId(Long collectorId) throws DataAccessException {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("HostDetails"));
		// The inner join with SyslogAddons limits the result to hosts that have at least one
		// add-on row.
		selectQuery.addJoin(new Join("HostDetails", "SyslogAddons", new String[] { "HOST_ID" }, new String[] { "HOSTID" }, Join.INNER_JOIN));
		selectQuery.addSelectColumn(Column.getColumn("HostDetails", "HOST_ID"));
		Criteria criteria = new Criteria(Column.getColumn("HostDetails", "SLID"), collectorId, QueryConstants.NOT_EQUAL);
		selectQuery.setCriteria(criteria);
		DataObject dObj = PersistenceDBUtil.getPersistence().get(selectQuery);
		return DBUtil.collectIDListfromDO (dObj, "HostDetails", "HOST_ID");

	}

	/**
	 * Same lookup as getCollectorIdForSysApp, but it matches a SyslogAddons row by SECURITYID
	 * instead of an application format, and it maps errors to null in the same way.
	 */
	public static Long getCollectorIdForAddon(Long deviceId, Long securityId) {
		try {
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("HostDetails"));
			selectQuery.addJoin(new Join("HostDetails", "SyslogAddons", new String[] { "HOST_ID" }, new String[] { "HOSTID" },Join.INNER_JOIN));
			selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
			Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), deviceId, QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("SyslogAddons", "SECURITYID"), securityId, QueryConstants.EQUAL));
			selectQuery.setCriteria(criteria);
			DataObject dObj = PersistenceDBUtil.getPersistence().get(selectQuery);
			Row device = dObj.getRow("HostDetails");
			return (Long) device.get("SLID");
		}catch(NullPointerException ne){
			return null;
		}
		catch (DataAccessException dae) {
			return null;
		}
	}
	
	/**
	 * There is no SECURITYID condition here, so any add-on of the host on that collector makes
	 * this return true. Exceptions print a stack trace and return false.
	 */
	public static boolean isAddonAssocaitedRemoteCollector(Long collectorId,Long hostId) {
		try {
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("HostDetails"));
			selectQuery.addJoin(new Join("HostDetails", "SyslogAddons", new String[] { "HOST_ID" }, new String[] { "HOSTID" },Join.INNER_JOIN));
			selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
			Criteria criteria = new Criteria(Column.getColumn("HostDetails", "SLID"), collectorId, QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "HOST_ID"), hostId, QueryConstants.EQUAL));
			selectQuery.setCriteria(criteria);
			if (DBUtil.getTotalCount(selectQuery) <= 0L){
				return false;
			}
			return true;
		}catch(Exception dae){
			dae.printStackTrace();
			return false;
		}
	}

	/**
	 * Device IDs for hosts with a configured log format under any of the given collectors, using
	 * an IN over the varargs array. The inner join with Hosts drops format rows whose DEVICE_ID
	 * has no Hosts row. getDevices passes a single collector ID.
	 */
	public static Long[] getAssociatedDeviceIDs(Long... collectorID) throws DataAccessException {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAConfiguredLogCollection"));
        selectQuery.addJoin(new Join("ELAConfiguredLogCollection", "ELAConfiguredLogFormats", new String[] { "FORMAT_CONFIG_ID" }, new String[] { "FORMAT_CONFIG_ID" }, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELAConfiguredLogFormats", "Hosts", new String[] { "DEVICE_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "FORMAT_CONFIG_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_CONFIG_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "HOST_ID"));
        Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"), collectorID, QueryConstants.IN);
        selectQuery.setCriteria(criteria);
        DataObject dObj = PersistenceDBUtil.getPersistence().get(selectQuery);
        return DBUtil.collectIDListfromDO(dObj, "Hosts", "HOST_ID");
	}
	
	/**
	 * Returns {} when the collector's FIM status is 0. Otherwise STORE_INFO is always added, so
	 * the result is non-empty even without locations. COLLECTOR_ID and locations are added only
	 * when the collector has locations. The locations are looked up by collector, so every device
	 * of that collector gets the same list.
	 */
	public static JSONObject getFIMDetail(Long collectorID, Long deviceID) {
		JSONObject fimDetails = new JSONObject();
		try{
			if(FIMStatusManager.getStatus(collectorID) != 0){
				JSONArray locations = FIMDataProvider.getLocations(collectorID);
				if (!JSONUtil.isEmpty(locations)) {
					fimDetails.put("COLLECTOR_ID", collectorID);
					fimDetails.put("locations", locations);
				}
				fimDetails.put("STORE_INFO", getFimStoreInfo(collectorID, deviceID));
			}
			}catch(JSONException e){
			LOGGER.log(Level.INFO,"Exception occurred while getting FIM details - {0}",e.getMessage());
		}
		return fimDetails;
	}

	/**
	 * One object per SyslogAddons row matching the caller's criteria. The left join lets
	 * SECAPPNAME be added only for add-ons that have a SecurityDetails row. A JSONException or
	 * DataAccessException is logged, and the add-ons read so far are returned.
	 */
	public static JSONArray getSyslogAddonDetail(Criteria criteria) {
		JSONArray appArray = new JSONArray();
		try{
			JSONObject json = null;
			SelectQuery sq = new SelectQueryImpl(Table.getTable("SyslogAddons"));
			sq.addJoin(new Join("SyslogAddons", "SecurityDetails", new String[] { "SECURITYID" }, new String[] { "SECURITYID" }, Join.LEFT_JOIN));
			sq.addSelectColumn(Column.getColumn("SyslogAddons", "*"));
			sq.addSelectColumn(Column.getColumn("SecurityDetails", "*"));

			sq.setCriteria(criteria);
			DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
			Iterator<?> itr = dObj.getRows("SyslogAddons");
			while (itr.hasNext()) {
				Row row = (Row) itr.next();
				json = new JSONObject();
				json.put("ADDONID", row.get("ADDONID"));
				json.put("SECURITYID", row.get("SECURITYID"));
				json.put("SECAPPTYPE", row.get("SECAPPTYPE"));
				json.put("FAMILY", row.get("FAMILY"));
				json.put("LASTMSGTIME", row.get("LASTMSGTIME"));
				if (dObj.containsTable("SecurityDetails")) {
					Row securityRow = dObj.getRow("SecurityDetails", row);
					if (securityRow != null) {
						json.put("SECAPPNAME", securityRow.get("SECAPPNAME"));
					}
				}
				appArray.put(json);
			}
		} catch (JSONException | DataAccessException e) {
			LOGGER.log(Level.INFO, "Exception occurred while getting addon details - {0}", e.getMessage());
		}
		return appArray;
	}

	/**
	 * The inner joins require both a HostDetails row and an ELANetworkNodeInfo row; without them
	 * the row reads fail, the exception is logged, and the object returned is empty or partial.
	 * Credentials are resolved from the host's credential ID together with the node's domain and
	 * workgroup IDs. When a user name is present, the object also gets DOMAIN (empty string if
	 * none), USERNAME, PASSWORD and AUTHENTICATION true; otherwise AUTHENTICATION is false.
	 */
	public static JSONObject getDeviceDetails(Long deviceID) {
		JSONObject json = new JSONObject();
		try {
			SelectQuery sq = new SelectQueryImpl(Table.getTable("Hosts"));
			sq.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
			sq.addJoin(new Join("Hosts", "ELANetworkNodeInfo", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
			sq.addSelectColumn(Column.getColumn("Hosts", "*"));
			sq.addSelectColumn(Column.getColumn("HostDetails", "*"));
			sq.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));

			Criteria crt = new Criteria(Column.getColumn("Hosts", "HOST_ID"), deviceID, QueryConstants.EQUAL);
			sq.setCriteria(crt);
			DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
			
			dObj.getRow("Hosts");
			Row devDetailsRow = dObj.getRow("HostDetails");
			Row nodeRow = dObj.getRow("ELANetworkNodeInfo");

			json.put("IPADDRESS", nodeRow.get("IPADDRESS"));
			json.put("DNSNAME", nodeRow.get("NAME"));
			json.put("LASTMSGTIME", devDetailsRow.get("LAST_MSG_TIME"));
			json.put("TYPE", devDetailsRow.get("TYPE"));
			json.put("INTERVAL", devDetailsRow.get("MON_INTERVAL"));
			json.put("ENCODING", devDetailsRow.get("ENCODING"));
			json.put("TIMEZONE", devDetailsRow.get("TIMEZONE"));
			json.put("SYSLOGDELIMITER", devDetailsRow.get("LOG_DELIMITER"));
			json.put("SYSLOGPROTOCOL", devDetailsRow.get("SYSLOG_PROTOCOL"));
			json.put("SYSLOGPORT", devDetailsRow.get("SYSLOG_PORT"));
			json.put("OS", nodeRow.get("OS"));
			json.put("FQDN", nodeRow.get("FQDN"));
			json.put("LOG_COLLECTION_STATUS", devDetailsRow.get("LOG_COLLECTION_STATUS"));
			json.put("STATUS", devDetailsRow.get("STATUS"));
			Long credID = (Long) devDetailsRow.get("CREDENTIAL_ID");
			Long domainID = (Long) nodeRow.get("DOMAIN_ID");
			Long workgroupID = (Long)nodeRow.get("WORKGROUP_ID");
			HostCredential cred = HostCredentialHandler.getCredential(credID,null,domainID,workgroupID);
			if (cred != null && !Strings.isNullOrEmpty(cred.getUserName())) {
				// Domain and user name are resolved before they are read, so DOMAIN and USERNAME
				// are taken from the resolved credential.
				cred.resolveDomainAndUserName();
				if (cred.getDomain() != null) {
					json.put("DOMAIN", cred.getDomain());
				} else {
					json.put("DOMAIN", "");
				}
				json.put("USERNAME", cred.getUserName());
				json.put("PASSWORD", cred.getPassword());
				json.put("AUTHENTICATION", Boolean.TRUE);
			} else {
				json.put("AUTHENTICATION", Boolean.FALSE);
			}

		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Exception occurred while getting device details - {0}", e.getMessage());
		}

		return json;
	}

	/**
	 * Collector settings for COLLECTOR_INFO: the version for the collector's platform, its ID, the
	 * current database name, log level, collector status and sync interval. A JSONException
	 * propagates to getAllDetails.
	 */
	public static JSONObject getConfiguration(Long collID) throws JSONException {
		LogCollectorDetails collectorInfo=LogCollectorUtil.getCollectorDetails(collID);
		JSONObject json=new JSONObject();
		json.put("VERSION",LCCommonDataProvider.getversion(collectorInfo.getPlatFormId()));
		json.put("COLLECTOR_ID",collID);
		json.put("DATABASE",	CommonUtil.getCurrentDataBaseName());
		json.put("LOG_LEVEL", collectorInfo.getLoglevel());
		json.put("LCSTATUS", collectorInfo.getCollectorStatus().getStatus());
		json.put("SYNC_INTERVAL", collectorInfo.getSyncInterval());
		return json;
	}
}
