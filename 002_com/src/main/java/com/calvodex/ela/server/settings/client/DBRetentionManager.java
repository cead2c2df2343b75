/*
 * Reads and updates three retention periods. The correlation and alert periods live in system
 * configuration, and the DB period is the TIMESTAMP of the DataManagementTiming row named
 * SYS_DATA_WINDOW. getRetentionDetails adds all three to the response. setRetentionDetails
 * validates the requested values, writes only those that differ from the stored ones, and commits
 * an audit entry for each change. Both methods turn any failure into a BaseStatusCode.
 */
package com.calvodex.ela.server.settings.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.archive.config.ExtendedArchiveConfiguration;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import org.json.JSONObject;

public class DBRetentionManager {
	
	/*
	 * getting retention details
	 */
	public static void getRetentionDetails(ResponseBuilder responseBuilder) throws BaseStatusCode{
		// Any exception, such as a non-string value failing its cast, becomes INVALID_PARAMETERS.
		try{
			responseBuilder.addKeyPair("CORRELATION_RETENTION",(String)CommonUtil.getSysConfiguration("CORRELATION_RETENTION_PERIOD"));
			Criteria cr = new Criteria(new Column("DataManagementTiming","TIMER_NAME"),"SYS_DATA_WINDOW",QueryConstants.EQUAL);
			DataObject dobj = PersistenceDBUtil.getPersistence().get("DataManagementTiming", cr);
			responseBuilder.addKeyPair("DB_RETENTION",(String)dobj.getFirstRow("DataManagementTiming").get("TIMESTAMP"));
			responseBuilder.addKeyPair("ALERT_RETENTION",(String)CommonUtil.getSysConfiguration("ALERT_RETENTION_PERIOD"));
		}
		catch(Exception e){
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}
	
	/*
	 * setting retention details
	 */
	public static void setRetentionDetails(JSONObject reqJsonObject) throws BaseStatusCode{
		try{
			// Values are trimmed before parsing and checking length. A non-numeric value such as
			// "abc" fails parseInt and ends as INVALID_PARAMETERS.
			String dbRetention = reqJsonObject.getString("DB_PERIOD").trim();
			String corrRetention = reqJsonObject.getString("CORR_PERIOD").trim();
			String alertRetention = reqJsonObject.getString("ALERT_PERIOD").trim();
			Integer dbRet = Integer.parseInt(dbRetention);
			Integer corrRet = Integer.parseInt(corrRetention);
			Integer alertRet = Integer.parseInt(alertRetention);
			
			/*
			 * condition check for valid retention period range 1 - 9999
			 */
			if(dbRetention.length()>4 || corrRetention.length()>4 || alertRetention.length()>4 || dbRet < 1 || corrRet < 1 || alertRet < 1){
				// Accepts 1 to 9999. A length over 4 rejects "10000", and the less-than-1 test
				// rejects "0" and "-999". UNABLE_TO_UPDATE passes through the catch unchanged.
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
			}
			
			// Compared as integers, so a request of "030" against a stored "30" writes nothing and
			// adds no audit entry.
			Integer originalCorrRet = Integer.parseInt((String)CommonUtil.getSysConfiguration("CORRELATION_RETENTION_PERIOD"));			
			if(!corrRet.equals(originalCorrRet)){
				CommonUtil.updateSysConfiguration("CORRELATION_RETENTION_PERIOD", corrRetention, true);
				new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS,AuditEntry.ActionType.MODIFIED), "Correlation retention period").commitEntry();
			}
			
			Integer originalAlertRet = Integer.parseInt((String)CommonUtil.getSysConfiguration("ALERT_RETENTION_PERIOD"));
			if(!alertRet.equals(originalAlertRet)){
				CommonUtil.updateSysConfiguration("ALERT_RETENTION_PERIOD", alertRetention, true);
				new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS,AuditEntry.ActionType.MODIFIED), "Alert retention period").commitEntry();
			}
			
			Criteria cr = new Criteria(new Column("DataManagementTiming","TIMER_NAME"),"SYS_DATA_WINDOW",QueryConstants.EQUAL);
			DataObject dobj = PersistenceDBUtil.getPersistence().get("DataManagementTiming", cr);
			Row dbRow = dobj.getFirstRow("DataManagementTiming");
			Integer originalDBRet = Integer.parseInt((String)dbRow.get("TIMESTAMP"));
			// A changed DB period is saved to the row and also passed to
			// ExtendedArchiveConfiguration as the available index time.
			if(!dbRet.equals(originalDBRet)){
				dbRow.set("TIMESTAMP", dbRetention);
				dobj.updateRow(dbRow);
				PersistenceDBUtil.getPersistence().update(dobj);
				new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS,AuditEntry.ActionType.MODIFIED), "DB retention period").commitEntry();
				ExtendedArchiveConfiguration.getInstance().setActualIndexAvailableTime(Integer.parseInt(dbRetention), true);
			}
			
		}
		catch(Exception e){
			// Rethrowing keeps UNABLE_TO_UPDATE and other status codes instead of masking them as
			// INVALID_PARAMETERS.
			if(e instanceof BaseStatusCode){
				throw (BaseStatusCode)e;
			}
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}
}
