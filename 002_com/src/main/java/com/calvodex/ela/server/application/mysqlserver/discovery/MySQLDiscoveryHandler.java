/*
 * Tracks running MySQL discoveries, one per identity name, in a static map guarded by a single
 * lock, and mirrors their overall state in the "MySQL_Discovery" system configuration value.
 * startMySQLDiscovery() starts a Unix discovery and, on Windows, one per configured domain and
 * workgroup plus a manually configured one. Each start registers the singleton handler as
 * callback, with the identity in its arguments. When a discovery calls back, its entry is removed
 * and the status is set to 0 once none remain. cancelDiscovery stops one entry or all of them; the
 * all-variant also shuts down the MySQLDiscoveryManager pool. getMySQLDiscoveryStatus turns the
 * stored value into a BaseStatusCode.
 */
package com.calvodex.ela.server.application.mysqlserver.discovery;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.callback.CallBackArguments;
import com.calvodex.ela.server.common.callback.CommonCallBack;
import com.calvodex.ela.server.common.discovery.Discovery;
import com.calvodex.ela.server.common.discovery.DiscoveryHandler;
import com.calvodex.ela.server.common.discovery.DiscoveryParameters;
import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.common.Strings;

public class MySQLDiscoveryHandler implements CommonCallBack {

	/**
	 * Keyed by identity name, so at most one discovery per name runs at a time. Every read and
	 * write of it in this class happens while ACCESS_LOCK is held.
	 */
	private static final Map<String, Discovery> IN_PROGRESS_MAP = new HashMap<>();
	private static final Lock ACCESS_LOCK = new ReentrantLock();

	private static final Logger LOGGER = Logger.getLogger(MySQLDiscoveryHandler.class.getName());
	private static MySQLDiscoveryHandler instance = null;
	
	static{
		// On JVM exit the stored status is reset to 3, the value the log calls IDLE, whatever
		// discoveries were still running.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			LOGGER.log(Level.INFO,"Shutdown hook received from JVM. Setting discovery status to IDLE(3)");
			CommonUtil.updateSysConfiguration("MySQL_Discovery", 3, true);
		}));
	}
	
	/**
	 * Creates the singleton lazily. Before the first creation, a stored status of 1 is reset to 3,
	 * because a new instance starts with an empty map.
	 */
	public static MySQLDiscoveryHandler getInstatnce() {
		if(instance == null){
			try {
				String status = (String) CommonUtil.getSysConfiguration("MySQL_Discovery");
				// A non-numeric or non-String stored value throws here; the exception is printed
				// and the instance is still created.
				if(status != null && Integer.parseInt(status) == 1) {
					CommonUtil.updateSysConfiguration("MySQL_Discovery", 3, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = new MySQLDiscoveryHandler();
		}
		return instance;
	}
	
	public void startMySQLDiscovery() {
		// Type 13 with identity "Unix" is started on every platform, before any Windows-only
		// types.
		startMySQLDiscovery(13, "Unix");
		if (ServerDetailsBean.getInstance().isWindows()) {
			// For Windows
			try{
				SelectQuery sq = new SelectQueryImpl(Table.getTable("ADSDomainConfiguration"));
				sq.addSelectColumn(Column.getColumn(null, "*"));
				DataObject dataObject = PersistenceDBUtil.getPersistence().get(sq);
				// A failing query is logged at FINE and the workgroup step still runs. An
				// exception thrown inside the loop skips the remaining domains. Rows with a null
				// name are rejected by the identity check in the two-argument method.
				if(dataObject!=null && !dataObject.isEmpty()) {
					Iterator domains =  dataObject.getRows("ADSDomainConfiguration");
					while (domains.hasNext()) {
						Row config = (Row) domains.next();
						// type 1: domain discovery
						startMySQLDiscovery(1, (String) config.get("DOMAIN_NAME"));
					}
				}
			}catch (Exception e){
				LOGGER.log(Level.FINE, "Problem while querying domain info");
			}
			
			try{
				SelectQuery sq = new SelectQueryImpl(Table.getTable("ELAWorkgroupConfiguration"));
				sq.addSelectColumn(Column.getColumn(null, "*"));
				DataObject dataObject = PersistenceDBUtil.getPersistence().get(sq);
				if(dataObject!=null && !dataObject.isEmpty()) {
					Iterator domains = dataObject.getRows("ELAWorkgroupConfiguration");
					while (domains.hasNext()) {
						Row config = (Row) domains.next();
						// type 2: workgroup discovery
						startMySQLDiscovery(2, (String) config.get("WORKGROUP_NAME"));
					}
				}
			}catch(Exception e){
				LOGGER.log(Level.FINE, "Problem while querying wg info");
			}
			// Type 14 uses the fixed identity "WIN_MANUALLY_CONFIGURED" rather than a row from a
			// table.
			startMySQLDiscovery(14, "WIN_MANUALLY_CONFIGURED");
		}
	}
	
	public void startMySQLDiscovery(int discoveryType, String identityName) {
		// && binds tighter than ||, so this reads (not Windows and type 1 or 2) or empty identity.
		// Example: Linux with (13, "Unix") passes, while Windows with (1, "") is rejected.
		if(!ServerDetailsBean.getInstance().isWindows() && (discoveryType == 2 || discoveryType == 1) || Strings.isNullOrEmpty(identityName)) {
			// domain and workgroup discovery types can not be used for Linux
			LOGGER.log(Level.FINE, "Invalid identity");
			return;
		}
		// The lock is held until the started discovery is in the map, so a second start for the
		// identity finds it, and the discovery's callback, which takes the lock, cannot remove the
		// entry before it is put.
		ACCESS_LOCK.lock();	
		try{
			// Identities of every type share one key space, so a domain and a workgroup with the
			// same name count as one running discovery.
			if(IN_PROGRESS_MAP.containsKey(identityName)){
				LOGGER.log(Level.INFO,"MySQL Discovery for {0} is already in progress", identityName);
				return;
			}
		
			DiscoveryParameters params = new DiscoveryParameters();
			CallBackArguments cbColg = new CallBackArguments();
			cbColg.put("IDENTITY", identityName);
			// The callback is always the singleton, not necessarily this object.
			params.setCallBackInstance(MySQLDiscoveryHandler.getInstatnce());
			params.setCallBackArgs(cbColg);
			params.setDiscoveryType(discoveryType);
			if(discoveryType == 1) {
				params.setDomainName(identityName);
			} else if(discoveryType == 2) {
				params.setWorkGroupName(identityName);
			}
			try {
				// If starting throws, nothing is put in the map, so the same identity can be
				// started again later. The stored status is not changed here.
				Discovery dobj = DiscoveryHandler.startMySQLDiscovery(true, params);
				IN_PROGRESS_MAP.put(identityName, dobj);
			}
			catch (Exception e) {
				LOGGER.log(Level.INFO,"Unable to start MySQLDiscovery for {0}", identityName);
			}
		}
		finally{
			ACCESS_LOCK.unlock();
		}
	}
	@Override
	public void callBack(CallBackArguments args) {
		ACCESS_LOCK.lock();
		try{
			// Removing an unknown identity does nothing. The status becomes 0 whenever the map is
			// empty afterwards, including when a cancel already removed this identity.
			IN_PROGRESS_MAP.remove(args.get("IDENTITY"));
			if(IN_PROGRESS_MAP.isEmpty()) {
				CommonUtil.updateSysConfiguration("MySQL_Discovery", 0, true);
			}
		}catch (Exception e) {
			LOGGER.log(Level.FINE, "Problem while process callback for identitiy {0}", args.get("IDENTITY"));
		}finally {
			ACCESS_LOCK.unlock();
		}
	}
	
	/**
	 * Null or empty identities are ignored. The status is set to 3 whenever the map ends up empty,
	 * even if the identity was not present.
	 */
	public void cancelDiscovery(String identity) {
		if(!Strings.isNullOrEmpty(identity)) {
			ACCESS_LOCK.lock();
			try {
				Discovery discobj = IN_PROGRESS_MAP.remove(identity);
				if(discobj != null) {
					discobj.stopDiscovery();
				}
				if(IN_PROGRESS_MAP.isEmpty()) {
					CommonUtil.updateSysConfiguration("MySQL_Discovery", 3, true);
				}
			}catch(Exception e) {
				LOGGER.log(Level.INFO,"Exception {0} while stopping MySQLDiscovery for identity {1}", new Object[] {e.getMessage(),identity});
			}finally {
				ACCESS_LOCK.unlock();
            }
        }
    }
    
    public void cancelDiscovery() {
        ACCESS_LOCK.lock();
        try {
        	// A failure to stop one discovery is logged and does not prevent the others from being
        	// stopped.
        	IN_PROGRESS_MAP.forEach((identity, discobj) -> {
        		try {
					discobj.stopDiscovery();
				} catch (Exception e) {
					LOGGER.log(Level.FINE, "Unable to stop discovery of {0}", identity);
				}
        	});
        	// getInstance() creates a manager if none exists and then shuts it down. If this
        	// throws, the map is not cleared and the status is not set to 2.
        	MySQLDiscoveryManager.getInstance().stopAndReInit();
        	IN_PROGRESS_MAP.clear();
        	CommonUtil.updateSysConfiguration("MySQL_Discovery", 2, true);
        }catch(Exception e) {
			LOGGER.log(Level.FINE, "Exception while reinit");
        }finally {
        	ACCESS_LOCK.unlock();
        }
    }

    /**
     * Stored values 0, 1 and 2 each map to their own code. Any other value, a missing value or a
     * parse failure yields the same code, 5136.
     */
    public BaseStatusCode getMySQLDiscoveryStatus() {
    	try {
    		Object mysqlDiscStatus = CommonUtil.getSysConfiguration("MySQL_Discovery");
    		if(mysqlDiscStatus != null) {
    			switch (Integer.parseInt(mysqlDiscStatus.toString())) {
    			case 0:
    				return BaseStatusCode.getBaseStatusCode(Long.valueOf(5124L));
    			case 1:
    				return BaseStatusCode.getBaseStatusCode(Long.valueOf(5137L));
    			case 2:
    				return BaseStatusCode.getBaseStatusCode(Long.valueOf(5129L));
    			default:
    				return BaseStatusCode.getBaseStatusCode(Long.valueOf(5136L));
    			}
    		}
		}catch (Exception e) {
			LOGGER.log(Level.FINE, "Problem in getting MySQL discovery status");
		}
		return BaseStatusCode.getBaseStatusCode(Long.valueOf(5136L));
	}

}
