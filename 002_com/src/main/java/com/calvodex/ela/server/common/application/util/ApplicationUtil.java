/*
 * Manages rows of the AppResources table, which ties a host and a log format to an application id.
 * addAndGetAppId finds or creates that row. On creation it also registers the host with
 * notification profiles, optionally fires the format's callback through sendAppCallBack, and asks
 * the upload filter to review its devices. The other methods read or update single columns by app
 * id, or split device ids into hosts with MSSQL or MySQL applications and hosts without. All reads
 * and writes go through one Persistence instance fetched when the class loads.
 */
package com.calvodex.ela.server.common.application.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.lc.upload.UploadFilterImpl;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.application.others.ApplicationMgmtUtils;
import com.calvodex.ela.server.common.application.ApplicationConstants;
import com.calvodex.ela.server.common.application.callback.ApplicationOperationCallBack;
import com.calvodex.ela.server.common.callback.CallBackArguments;
import com.calvodex.ela.server.common.callback.CommonCallBack;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class ApplicationUtil {

    public static final int INTERNAL_APP_TYPE = 1;
    public static final int EXTERNAL_APP_TYPE = 2;

    private static final Persistence PERSISTENCE = PersistenceDBUtil.getPersistence();

    /**
     * Passes no status or type, so an existing row for the pair is returned unchanged and no
     * duplicate is forced.
     */
    public static synchronized Long addAndGetAppId(Long deviceId, Long formatId, boolean sendCallBack)throws Exception {
        return addAndGetAppId(deviceId, formatId, null, null, sendCallBack, false);
    }

    /**
     * Returns the app id for the given device and format, adding a new application
     * when none exists yet or when forceAdd is set.
     */
    public static synchronized Long addAndGetAppId(Long deviceId, Long formatId, Long logCollectionStatus, ApplicationConstants.ApplicationType applicationType, boolean sendCallBack, boolean forceAdd) throws Exception{

        // Without forceAdd, the host and format pair is looked up first. With forceAdd, a new row
        // is always inserted, even if one already exists for the pair.
        if (!forceAdd) {
            Criteria deviceIdCriteria = new Criteria(Column.getColumn("AppResources", "HOSTID"),
                    deviceId, QueryConstants.EQUAL);
            Criteria finalCriteria = deviceIdCriteria.and(new Criteria(Column.getColumn("AppResources", "FORMATID"),
                    formatId, QueryConstants.EQUAL));
            DataObject dataObject = PERSISTENCE.get("AppResources", finalCriteria);
            if (!dataObject.isEmpty()) {
                Row appRow = dataObject.getFirstRow("AppResources");
                if (logCollectionStatus != null) {
                    appRow.set("LOG_COLLECTION_STATUS", logCollectionStatus);
                }
                if (applicationType != null) {
                    appRow.set("TYPE", applicationType.getValue());
                }
                // The row is written back only when at least one field was supplied, so a plain
                // lookup costs one read and no write.
                if (logCollectionStatus != null || applicationType != null) {
                    dataObject.updateRow(appRow);
                    PERSISTENCE.update(dataObject);
                }
                return (Long) dataObject.getFirstValue("AppResources", "APPID");
            }
        }
        Row appResourcesRow = new Row("AppResources");
        appResourcesRow.set("HOSTID", deviceId);
        appResourcesRow.set("FORMATID", formatId);
        appResourcesRow.set("FGROUP", FormatUtil.getReportName(formatId));
        if (logCollectionStatus != null) {
            appResourcesRow.set("LOG_COLLECTION_STATUS", logCollectionStatus);
        }
        if (applicationType != null) {
            appResourcesRow.set("TYPE", applicationType.getValue());
        }

        DataObject dataObject = (DataObject) PERSISTENCE.constructDataObject();
        dataObject.addRow(appResourcesRow);
        // The stored result replaces the local data object, and the generated APPID is read from
        // it below.
        dataObject = PERSISTENCE.add(dataObject);

        NotificationManager.getInstance().addHostToProfileBasedOnFormatId(formatId,deviceId);

        // Going through the string form with NumberUtils yields 0 rather than an exception if
        // APPID comes back null or non-numeric.
        Long appId = NumberUtils.toLong(String.valueOf(dataObject.getFirstValue("AppResources", "APPID")));
        if (sendCallBack) {
            sendAppCallBack(deviceId, formatId, appId, ApplicationConstants.ApplicationOperation.ADD);
        }
        // This runs only when a row is inserted, not when an existing one is returned.
        UploadFilterImpl.getInstance().reviewFilterDevices();
        return appId;
    }
    
    /**
     * Returns the HOSTID of the row with this app id, or -1 when no such row exists.
     */
    public static Long getDeviceIDFromAPPID(Long appID) throws DataAccessException
    {
        Criteria criteria = new Criteria(Column.getColumn("AppResources", "APPID"), appID, QueryConstants.EQUAL);
        DataObject dObj = PERSISTENCE.get("AppResources",criteria);
        if (!dObj.isEmpty()) {
            Row appResourceRow = dObj.getRow("AppResources");
            return (Long) appResourceRow.get("HOSTID");
        }
        return -1L;
    }
    
    /**
     * Issues a single UPDATE keyed on APPID without reading the row first. The time is stored
     * exactly as the string given.
     */
    public static void updateLastMessageTime(Long appId, String time) throws DataAccessException {
    	UpdateQuery query = new UpdateQueryImpl("AppResources");
    	query.setCriteria(new Criteria(Column.getColumn("AppResources", "APPID"), appId, QueryConstants.EQUAL));
    	query.setUpdateColumn("LAST_MESSAGE_TIME", time);
		PersistenceDBUtil.getPersistence().update(query);
    }
    
    /**
     * Does nothing when the format has no callback class. Otherwise it calls the callback directly
     * with the app id, host id and operation under the ApplicationOperationCallBack keys.
     */
    public static void sendAppCallBack(Long deviceId, Long formatId, Long appId, ApplicationConstants.ApplicationOperation operation) throws Exception {
        CommonCallBack callBack = FormatUtil.getCallBackClass(formatId);

        if (callBack != null) {
            CallBackArguments callBackArguments = new CallBackArguments();
            callBackArguments.put(ApplicationOperationCallBack.APP_ID, appId);
            callBackArguments.put(ApplicationOperationCallBack.HOST_ID, deviceId);
            callBackArguments.put(ApplicationOperationCallBack.OPERATION, operation);
            callBack.callBack(callBackArguments);
        }
    }  
    
	/**
	 * Puts ids without an MSSQL or MySQL application under "device" and host ids of matching rows
	 * under "apps". For example, input {1,2,3} with one MySQL row on host 2 gives device [1,3] and
	 * apps [2]. With no matching rows, only "device" is set and it holds every id. On an exception
	 * the stack trace is printed and the returned map has no entries.
	 */
	public static Map<String, List<Long>> splitAppsFromDevices(Long[] deviceIDs) {
		Map<String, List<Long>> res = new HashMap<String, List<Long>>();
		List<Long> deviceIDList = new ArrayList<>();
		// A separate ArrayList is needed because matching hosts are removed below, and the
		// fixed-size list from Arrays.asList does not support removal.
		deviceIDList.addAll(Arrays.asList(deviceIDs));

		List<Long> appHostList = new ArrayList<>();
		try {
			SelectQuery sq = new SelectQueryImpl(Table.getTable("AppResources"));
			sq.addSelectColumn(Column.getColumn("AppResources", "*"));
			Criteria crit = new Criteria(Column.getColumn("AppResources", "FORMATID"),
					new Long[] { Long.valueOf(ApplicationMgmtUtils.getMssqlFormatId()), Long.valueOf(FormatUtil.getReportID("mysql_logs")) },
					QueryConstants.IN);
			Criteria crit1 = new Criteria(Column.getColumn("AppResources", "HOSTID"), deviceIDs, QueryConstants.IN);
			sq.setCriteria(crit.and(crit1));
			DataObject dob = PERSISTENCE.get(sq);
			if (dob.isEmpty()) {
				res.put("device", deviceIDList);
				return res;
			}
			Iterator<?> it1 = dob.getRows("AppResources");
			Long appHostID = null;
			while (it1.hasNext()) {
				Row r1 = (Row) it1.next();
				appHostID = (Long) r1.get("HOSTID");
				appHostList.add(appHostID);
				// remove(Object) drops one occurrence. A host with both an MSSQL and a MySQL row
				// is added to apps twice, and the second removal finds nothing.
				deviceIDList.remove(appHostID);
			}

			res.put("device", deviceIDList);
			res.put("apps", appHostList);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
