/*
 * Maintains the SysLogListenerPorts table, whose rows pair a port with a protocol and carry
 * ENABLED, ISDEFAULT and STATUS flags. Adding a port runs a fixed chain of checks (range,
 * duplicate, per-protocol count, whether the port is free) before inserting. Deleting removes only
 * non-default rows, and enabling or disabling rewrites ENABLED. These changes are passed to
 * LCUpdateRequestManager as SYSLOG_PORTS LCModifiedData keyed by row ID, usually with an audit
 * entry as well. Failures reach callers as a BaseStatusCode exception or a false result.
 */
package com.calvodex.ela.server.common.config.ports;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.logcollector.LogCollectorProcess;
import com.adventnet.sa.server.logcollector.LogCollectorStatus;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.network.status.DeviceStatusValidator;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.util.Arrays;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageSyslogListenerPort {

	private static final Logger LOGGER	= Logger.getLogger(ManageSyslogListenerPort.class.getName());

	/**
	 * Set once by getDefaultPortPair and never cleared in this class, so later table changes do
	 * not alter the cached pair.
	 */
	private static PortPair defaultPorts = null;
	/**
	 * Cap per exact protocol string; with six UDP rows already stored, the next UDP add fails with
	 * TOOMANY_PORTS.
	 */
	private static int max_syslog_ports = 6;

	/**
	 * Accepts only 2 through 65534; 0, 1, 65535 and negatives are all rejected.
	 */
	public static boolean isValidPort(int port) {
		return (port > 1 && port < 65535);
	}

	/**
	 * TCP and TLS, matched case-insensitively, both use the TCP probe, and any other string goes
	 * to the UDP probe. A null protocol throws NullPointerException. The add path treats a false
	 * result as PORT_ALREADY_INUSE.
	 */
	public static boolean checkPort(String protocol,int port) {
		if (protocol.equalsIgnoreCase("TCP") || protocol.equalsIgnoreCase("TLS")) {
			return DeviceStatusValidator.checkTCPPortStatus(port);
		}
		return DeviceStatusValidator.checkUDPPortStatus(port);
	}

	/**
	 * Counts by exact PROTOCOL equality, so TCP and TLS rows count against separate caps, unlike
	 * the duplicate check, which groups them.
	 */
	private static boolean isPortCountExceeded(String protocol) {
		Criteria criteria = new Criteria(Column.getColumn("SysLogListenerPorts", "PROTOCOL"), protocol, QueryConstants.EQUAL);
		int portCount = DBUtil.getCountInt("SysLogListenerPorts", criteria);
		if (portCount >= max_syslog_ports) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Checks run in this order: range, duplicate, count, then a live port probe. Only after all
	 * pass is the row inserted, the LC update sent and the audit committed. Any exception other
	 * than BaseStatusCode becomes UNABLE_TO_ADD.
	 */
	public static boolean checkAndAddSyslogListenerPort(JSONObject reqJsonObject) throws BaseStatusCode {
		try {
			int port = reqJsonObject.getInt("PORT");
			// A missing PROTOCOL gives null, and the equalsIgnoreCase call in getDOByCoreProtocol
			// then throws, which surfaces as UNABLE_TO_ADD.
			String protocol = reqJsonObject.optString("PROTOCOL",null);
			if(!isValidPort(port)){
				throw  BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PORT);
			}
			DataObject portDO = getDOByCoreProtocol(protocol);
			// portDO holds the whole TCP/TLS family for either of those protocols. So TCP 601
			// blocks TLS 601, while UDP 601 is judged only against UDP rows.
			if (isPortAlreadyConfigured(portDO, port)) {
				LOGGER.log(Level.INFO,"Skipping syslog listener port as it is already configured, Protocol : "+protocol+" ;Port : "+port);
				throw  BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_PORT);
			}
			if (isPortCountExceeded(protocol)) {
				throw  BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.TOOMANY_PORTS);
			}
			if (!checkPort(protocol,port)) {
				throw  BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PORT_ALREADY_INUSE);
			}
			addPortProtocolPair(portDO, protocol, port);
			LOGGER.log(Level.INFO,"Syslog listener port added, Protocol : "+protocol+" ;Port : "+port);
			Criteria criteria = new Criteria(Column.getColumn("SysLogListenerPorts", "PROTOCOL"), protocol, QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("SysLogListenerPorts", "PORT"), port,QueryConstants.EQUAL));
			// The new row was added to portDO and persisted, so it is looked up there by protocol
			// and port to read its ID.
			Row portRow = portDO.getRow("SysLogListenerPorts",criteria);
			LCUpdateRequestManager.getInstance().handleUpdateRequest(new LCModifiedData(LCModifiedCategory.SYSLOG_PORTS, LCModifiedOperation.ADD, (Long)portRow.get("ID")));
			new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.LISTENER_PORTS, AuditEntry.ActionType.ADDED),protocol+" Port [" + port+ "]").commitEntry();
			return true;
		} 
		catch(BaseStatusCode bs_e){
			throw bs_e;
		}
		catch (Exception e) {
			StackTraceElement[] elements =	e.getStackTrace();
			// Logs only the message plus the first and last stack frames to keep the entry short.
			String error = e.getMessage()+" "+elements[0]+"..."+elements[elements.length-1];
			LOGGER.log(Level.FINE,"Exception while adding a port"+error);
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);
		}
	}
	
	/**
	 * The port is stored as a string; org.json getInt parses numeric strings, so "514" works and
	 * "abc" fails. Every failure, including a specific status code, is logged at FINE and reduced
	 * to false.
	 */
	public static boolean checkAndAddSyslogListenerPort(String protocol,String port) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("PROTOCOL", protocol);
			jsonObject.put("PORT", port);
			checkAndAddSyslogListenerPort(jsonObject);
			return true;
		} 
		catch (Exception e) {
			StackTraceElement[] elements =	e.getStackTrace();
			String error = e.getMessage()+" "+elements[0]+"..."+elements[elements.length-1];
			LOGGER.log(Level.FINE,"Exception while adding a port"+error);
		}
		return false;
	}

	/**
	 * Three reads over the requested IDs give three counts: all matching rows, non-default rows,
	 * and non-default disabled rows. Example: IDs 1 (default), 2 (enabled) and 3 (disabled) give
	 * 3, 2 and 1. Rows 2 and 3 are deleted, then PORTPARTIAL_OPERATION is thrown. IDs 2 and 3
	 * alone return true, and ID 3 alone returns false.
	 */
	public static boolean deleteSyslogListenerPort(JSONObject reqJsonObject) throws BaseStatusCode {
		try {
			// A missing ID key throws JSONException, which the generic handler turns into false.
			JSONArray ids = reqJsonObject.getJSONArray("ID");
			if(ids != null && ids.length()>0){
				Long[] portIDs = new Long[ids.length()];
				for (int index = 0; index < ids.length(); index++) {
					portIDs[index] = ids.getLong(index);
				}
				
				Criteria basecriteria = new Criteria(Column.getColumn("SysLogListenerPorts", "ID"), portIDs,QueryConstants.IN);
				SelectQuery query = new SelectQueryImpl(Table.getTable("SysLogListenerPorts"));
				DataObject dataObject = PersistenceDBUtil.getPersistence().get("SysLogListenerPorts", basecriteria);
				int totalRows = dataObject.size("SysLogListenerPorts");
				// A size of -1 is normalised to zero so the count comparisons at the end work.
				totalRows = (totalRows == -1) ? 0 : totalRows;

				Criteria validcriteria = basecriteria.and(Column.getColumn("SysLogListenerPorts", "ISDEFAULT"),false, QueryConstants.EQUAL);
				query = new SelectQueryImpl(Table.getTable("SysLogListenerPorts"));
				dataObject = PersistenceDBUtil.getPersistence().get("SysLogListenerPorts", validcriteria);
				int validRows = dataObject.size("SysLogListenerPorts");
				validRows = (validRows == -1) ? 0 : validRows;
				if(validRows > 0){
					for (Long portId : portIDs) {
						// Narrows the non-default result to one ID; the row is null when that ID
						// is default or absent, so it gets no notification or audit.
						Row validrow = dataObject.getRow("SysLogListenerPorts", validcriteria.and(new Criteria(Column.getColumn("SysLogListenerPorts", "ID"), portId, QueryConstants.EQUAL)));
						if(validrow != null){
							LCUpdateRequestManager.getInstance().handleUpdateRequest(new LCModifiedData(LCModifiedCategory.SYSLOG_PORTS, LCModifiedOperation.DELETE, (Long)validrow.get("ID")));
							new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.LISTENER_PORTS, AuditEntry.ActionType.DELETED),validrow.get("PROTOCOL")+" Port [" + validrow.get("PORT")+ "]").commitEntry();
						}
					}
				}

				Criteria disabledcriteria = validcriteria.and(Column.getColumn("SysLogListenerPorts", "ENABLED"),false, QueryConstants.EQUAL);
				query = new SelectQueryImpl(Table.getTable("SysLogListenerPorts"));
				dataObject = PersistenceDBUtil.getPersistence().get("SysLogListenerPorts", disabledcriteria);
				int disabledRows =dataObject.size("SysLogListenerPorts");
				disabledRows =(disabledRows == -1)? 0 : disabledRows;
				
				
				// Deletion happens before the outcome checks, so the non-default rows are removed
				// even when a partial or no-op status code is then thrown.
				PersistenceDBUtil.getPersistence().delete(validcriteria);
				LOGGER.log(Level.INFO,"Syslog Listener port removed, ID : "+Arrays.toString(portIDs));
				// No deletable row means PORTNO_OPERATION, even though the delete call above
				// already ran with nothing to match.
				if(validRows == 0){
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PORTNO_OPERATION);
				}
				else if(totalRows > validRows){
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PORTPARTIAL_OPERATION);
				}
				else if(validRows != disabledRows){
					return true;
				}
				
			}
			return false;
		}
		catch(BaseStatusCode bs_e){
			throw bs_e;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Updates ENABLED for all IDs in one query, then sends one notification and one audit entry
	 * per ID. The audit text re-reads the row after the update. An ID with no row makes row null,
	 * and the resulting exception returns false after the update and earlier notifications have
	 * gone out.
	 */
	public static boolean setSyslogListenerPortStatus(JSONObject reqJsonObject,boolean enable) {
		try {
			// A null array, an empty array or any non-numeric entry yields null here, so nothing
			// is changed.
			Long[] portIDs = getPortIds(reqJsonObject.getJSONArray("ID"));
			if (portIDs == null) {
				return false;
			}
			UpdateQueryImpl updateQuery = new UpdateQueryImpl("SysLogListenerPorts");
			Criteria criteria = new Criteria(Column.getColumn("SysLogListenerPorts", "ID"), portIDs, QueryConstants.IN);
			updateQuery.setCriteria(criteria);
			updateQuery.setUpdateColumn("ENABLED", enable);
			PersistenceDBUtil.getPersistence().update(updateQuery);
			LOGGER.log(Level.INFO,"Syslog Listener port status enabled : "+enable+"ID : "+Arrays.toString(portIDs));
			SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("SysLogListenerPorts"));
			selectQuery.addSelectColumn(Column.getColumn("SysLogListenerPorts","*"));
			for (Long portId : portIDs) {
				LCUpdateRequestManager.getInstance().handleUpdateRequest(new LCModifiedData(LCModifiedCategory.SYSLOG_PORTS, enable ? LCModifiedOperation.ENABLE:LCModifiedOperation.DISABLE, portId));
				selectQuery.setCriteria(new Criteria(Column.getColumn("SysLogListenerPorts","ID"),portId,QueryConstants.EQUAL));
				Row row = PersistenceDBUtil.getPersistence().get(selectQuery).getRow("SysLogListenerPorts");
				if(enable){
					new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.LISTENER_PORTS, AuditEntry.ActionType.ENABLED),row.get("PROTOCOL")+" Port [" + row.get("PORT")+ "]").commitEntry();
				}else{
					new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.LISTENER_PORTS, AuditEntry.ActionType.DISABLED),row.get("PROTOCOL")+" Port [" + row.get("PORT")+ "]").commitEntry();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Matches on exact protocol and port and reads the ID before updating so the notification can
	 * carry it. This path writes no audit entry.
	 */
	public static boolean setSyslogListenerPortStatus(String protocol,int port,boolean enable) {
		try {
			Criteria criteria = new Criteria(Column.getColumn("SysLogListenerPorts", "PROTOCOL"), protocol, QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("SysLogListenerPorts", "PORT"), port,QueryConstants.EQUAL));
			DataObject dataObject = PersistenceDBUtil.getPersistence().get("SysLogListenerPorts", criteria);
			Long portId = (Long) dataObject.getFirstValue("SysLogListenerPorts", "ID");
			UpdateQueryImpl updateQuery = new UpdateQueryImpl("SysLogListenerPorts");
			updateQuery.setCriteria(criteria);
			updateQuery .setUpdateColumn("ENABLED", enable);
			PersistenceDBUtil.getPersistence().update(updateQuery);
			LOGGER.log(Level.INFO,"Syslog Listener port status enabled : "+enable+"Protocol : "+protocol+" Port : "+port);
			LCUpdateRequestManager.getInstance().handleUpdateRequest(new LCModifiedData(LCModifiedCategory.SYSLOG_PORTS, enable ? LCModifiedOperation.ENABLE:LCModifiedOperation.DISABLE, portId));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * False when no row matches or when any read or cast fails, since the exception is swallowed.
	 */
	public static boolean isEnabledPort(String protocol, int port) {
		boolean enabled = false;
		try {
			Criteria criteria = new Criteria(Column.getColumn("SysLogListenerPorts", "PROTOCOL"), protocol, QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("SysLogListenerPorts", "PORT"), port,QueryConstants.EQUAL));
			DataObject doo = DataAccess.get("SysLogListenerPorts", criteria);
			Row confRow = doo.getFirstRow("SysLogListenerPorts");
			if (confRow != null) {
				enabled = (Boolean) confRow.get("ENABLED");
			}
		} catch (Exception e) {}
		return enabled;
	}
	/**
	 * Any failure, including no row for the ID, is reported as not default.
	 */
	public static boolean isDefaultPort(long id) {
		try {
			DataObject defaultPort = getDOByID(id);
			if ((Boolean) defaultPort.getFirstRow("SysLogListenerPorts").get("ISDEFAULT")) {
				return true;
			}
			return false;
		} catch (Exception ex) {
			return false;
		}
	}

	private static boolean isPortAlreadyConfigured(DataObject portDO, int port) throws Exception {
		Iterator<?> itr = portDO.getRows("SysLogListenerPorts");
		while (itr.hasNext()) {
			Row row = (Row) itr.next();
			// Unboxed in the comparison below, so ports compare by value rather than by Integer
			// identity.
			Integer rowPort = (Integer) row.get("PORT");
			if (rowPort == port) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The row is added to the caller's portDO before persisting, which lets the caller find it
	 * there afterwards. STATUS starts at 0, the same value resetPortStatus writes.
	 */
	private static void addPortProtocolPair(DataObject portDO, String protocol, int port) throws Exception {
		Row row = new Row("SysLogListenerPorts");
		row.set("PORT", port);
		row.set("PROTOCOL", protocol);
		row.set("STATUS", 0);
		portDO.addRow(row);
		PersistenceDBUtil.getPersistence().update(portDO);
	}

	private static DataObject getDOByCoreProtocol(String protocol) throws Exception {
		Criteria criteria = null;
		// TCP and TLS share one result set, so duplicates are detected across both.
		if (protocol.equalsIgnoreCase("TCP") || protocol.equalsIgnoreCase("TLS")) {
			String[] protocols = new String[] { "TCP", "TLS" };
			criteria = new Criteria(Column.getColumn("SysLogListenerPorts", "PROTOCOL"), protocols, QueryConstants.IN);
		} else {
			criteria = new Criteria(Column.getColumn("SysLogListenerPorts", "PROTOCOL"), protocol, QueryConstants.EQUAL);
		}
		return PersistenceDBUtil.getPersistence().get("SysLogListenerPorts", criteria);
	}

	private static DataObject getDOByID(Long id) throws Exception {
		Criteria criteria = new Criteria(Column.getColumn("SysLogListenerPorts", "ID"), id, QueryConstants.EQUAL);
		return PersistenceDBUtil.getPersistence().get("SysLogListenerPorts", criteria);
	}

	/**
	 * Uses the first enabled row the query returns. It falls back to port 514 over UDP when no row
	 * is enabled or the query fails.
	 */
	public static PortPair getDefaultPortPair() {
		if (defaultPorts == null) {
			int port = 514;
			String protocol = "UDP";
			try {
				Criteria criteria = new Criteria(Column.getColumn("SysLogListenerPorts","ENABLED"), true, QueryConstants.EQUAL);
				DataObject defaultDO = PersistenceDBUtil.getPersistence().get("SysLogListenerPorts",criteria);
				Row row = defaultDO.getFirstRow("SysLogListenerPorts");
				if (row != null) {
					 port = (Integer) row.get("PORT");
					protocol = (String) row.get("PROTOCOL");
				}
			} catch (Exception e) {
			}
			defaultPorts = new PortPair(port, protocol);
		}
		return defaultPorts;
	}

	/**
	 * Loads every row, sets STATUS to 0 on each, and writes them back in a single update; a
	 * failure is only logged.
	 */
	public static void resetPortStatus() {
		try {
			SelectQuery query = new SelectQueryImpl(new Table("SysLogListenerPorts"));
			query.addSelectColumn(new Column("SysLogListenerPorts","*"));
			DataObject updateDo = PersistenceDBUtil.getPersistence().get(query);
			Iterator<?> itr = updateDo.getRows("SysLogListenerPorts");
			while (itr.hasNext()) {
				Row row = (Row) itr.next();
				row.set("STATUS", 0);
				updateDo.updateRow(row);
			}
			PersistenceDBUtil.getPersistence().update(updateDo);
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.log(Level.WARNING,"Reset port failed. "+e.getMessage());
		}
	}
	/**
	 * Returns null for a null or empty array or on any element getLong cannot read, and callers
	 * treat null as "do nothing".
	 */
	private static Long[] getPortIds(JSONArray ids){
		try {
			if(ids != null && ids.length()>0){
				Long[] portIDs = new Long[ids.length()];
				for (int index = 0; index < ids.length(); index++) {
					portIDs[index] = ids.getLong(index);
				}
				return portIDs;
			}
			return null;
		} 
		catch (Exception ex) {
			return null;
		}
	}

	/**
	 * On an admin server the array stays empty. Otherwise it lists only enabled ports with PORT,
	 * PROTOCOL and STATUS, and a read failure returns whatever was collected before it.
	 */
	public static JSONArray getAllPorts(){
		JSONArray ports = new JSONArray(); 
		if(!ServerDetailsBean.getInstance().isAdminServer()){
			try {
				SelectQuery query = new SelectQueryImpl(new Table("SysLogListenerPorts"));
				query.addSelectColumn(Column.getColumn("SysLogListenerPorts","*"));
				query.setCriteria(new Criteria(Column.getColumn("SysLogListenerPorts", "ENABLED"), true, QueryConstants.EQUAL));
				DataObject updateDo = PersistenceDBUtil.getPersistence().get(query);
				Iterator<?> itr = updateDo.getRows("SysLogListenerPorts");
				while (itr.hasNext()) {
					JSONObject jPort= new JSONObject();
					Row row = (Row) itr.next();
					jPort.put("PORT", (Integer)row.get("PORT"));
					jPort.put("PROTOCOL", row.get("PROTOCOL"));
					jPort.put("STATUS", (Long)row.get("STATUS"));
					ports.put(jPort);
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING,"Get all ports failed. "+e.getMessage());
			}
		}
		return ports;
	}

	/**
	 * Asks the log collector to restart, then blocks the calling thread for three seconds. A
	 * failure is logged as a warning and not rethrown.
	 */
	private static void deferredRestartLogcollector() {
		try {
			LogCollectorProcess.getInstance().restart(LogCollectorStatus.RESTART_SYSPORTMANAGEMENT);
			Thread.sleep(3000);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING,"Reset log collector failed"+e.getMessage());
		}
	}
}
