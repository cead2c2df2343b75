/*
 * Starts Windows domain, workgroup, custom, MySQL and SQL Server discoveries by asking
 * DiscoveryClassFactory for a Discovery built from a numeric kind and a DiscoveryParameters, then
 * passing it to checkAndCallDiscovery. For Windows domain and workgroup runs, parameters are
 * filled from a JSON object whose domain or workgroup ID is mandatory, a category flag picks the
 * attribute set, LDAP query and target table, and includeDBDependentProcess links a string queue
 * between a file processor callback and a bulk uploader for that table. checkAndCallDiscovery
 * either runs the discovery on the calling thread, or starts a DiscoveryThread and, when
 * parameters are given, blocks until the pre-activity is reported complete.
 */
package com.calvodex.ela.server.common.discovery;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ela.server.common.database.DatabaseBulkUploadHandler;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.calvodex.ela.server.common.discovery.windows.ldap.ADQueryBase;
import com.calvodex.ela.server.common.executors.processor.CommonQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;
import com.calvodex.ela.server.common.handlers.workgroup.WorkgroupHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryHandler {

	private static final Logger LOGGER = Logger.getLogger(DiscoveryHandler.class.getName());

	public static void startDomainDiscovery(boolean isThreaded) throws Exception {
		DiscoveryParameters parameters = new DiscoveryParameters();
		startDomainDiscovery(parameters, isThreaded);
	}

	public static void startDomainDiscovery(DiscoveryParameters parameters, boolean isThreaded) throws Exception {
		// Null is passed as the parameters to checkAndCallDiscovery, so a threaded run returns
		// right after the thread starts and an unthreaded run skips the status holder.
		Discovery dynamicClass = DiscoveryClassFactory.getInstance().getDiscoverClass(2, parameters);
		checkAndCallDiscovery(dynamicClass, null, isThreaded);
	}

	public static void startWorkGroupDiscovery(boolean isThreaded) throws Exception {
		DiscoveryParameters parameters = new DiscoveryParameters();
		startWorkGroupDiscovery(parameters, isThreaded);
	}

	public static void startWorkGroupDiscovery(DiscoveryParameters parameters, boolean isThreaded) throws Exception {
		Discovery dynamicClass = DiscoveryClassFactory.getInstance().getDiscoverClass(3, parameters);
		checkAndCallDiscovery(dynamicClass, null, isThreaded);
	}

	/**
	 * typeFlag 1 looks the name up through ADSDomainHandler and 2 through WorkgroupHandler; any
	 * other value fails with INVALID_PARAMETERS before a lookup is made.
	 */
	public static void startWindowsObjectDiscovery(String domain, boolean isThreaded, boolean deleteOldEntries, int categoryFlag, int typeFlag) throws Exception {
		switch (typeFlag) {
		case 1: // It is a Windows Domain
			startWindowsDomainDiscovery(ADSDomainHandler.getDomainDetails(domain), isThreaded, deleteOldEntries, categoryFlag);
			break;
		case 2: // It is a Windows Workgroup
			startWindowsWorkgroupDiscovery(WorkgroupHandler.getWorkgroupDetails(domain), isThreaded, deleteOldEntries, categoryFlag);
			break;
		default:
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}

	/**
	 * Same dispatch as the name based overload, but the caller supplies the details JSON directly,
	 * so no lookup happens here.
	 */
	public static void startWindowsObjectDiscovery(JSONObject domainDetails, boolean isThreaded, boolean deleteOldEntries, int categoryFlag, int typeFlag) throws Exception {
		switch (typeFlag) {
		case 1: // It is a Windows Domain
			startWindowsDomainDiscovery(domainDetails, isThreaded, deleteOldEntries, categoryFlag);
			break;
		case 2: // It is a Windows Workgroup
			startWindowsWorkgroupDiscovery(domainDetails, isThreaded, deleteOldEntries, categoryFlag);
			break;
		default:
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}

	/**
	 * Unlike the domain and workgroup paths, includeDBDependentProcess is not called here, so no
	 * bulk uploader is attached by this method.
	 */
	public static void startWindowsCustomDiscovery(DiscoveryParameters parameters, boolean isThreaded) throws Exception {
		Discovery dynamicClass = DiscoveryClassFactory.getInstance().getDiscoverClass(1, parameters);
		checkAndCallDiscovery(dynamicClass, parameters, isThreaded);
	}

	// Any domain details should have a domain ID. Other fields are
	// optional by nature

	// Domain Discovery is used for discovering various objects(GROUP, USERS, OU,
	// Containers, WINDOWS COMPUTERS) under Active Directory
	private static void startWindowsDomainDiscovery(JSONObject domainDetails, boolean isThreaded, boolean deleteOldEntries, int categoryFlag) throws Exception {
		// Order matters: the table name set while building the parameters is read by
		// includeDBDependentProcess to create the uploader.
		DiscoveryParameters parameters = getCommonDomainDiscoveryParams(domainDetails, deleteOldEntries, categoryFlag);
		includeDBDependentProcess(parameters); // Including the discovery process DB dependency requirements
		startWindowsCommonObjectDiscovery(parameters, isThreaded);
	}

	/**
	 * getLong throws JSONException when DOMAIN_ID is absent. Flags 1 to 3 target computers, 5 to 7
	 * OUs and containers, 101 and 201 users, 102 groups; for example 6 loads WINDOWS_CONTAINERS
	 * attributes, writes to ELAOuContainerGeneralDetails and uses the containers query, while 4 or
	 * 103 ends in INVALID_PARAMETERS.
	 */
	public static DiscoveryParameters getCommonDomainDiscoveryParams(JSONObject domainDetails, boolean deleteOldEntries, int categoryFlag) throws DataAccessException, JSONException, BaseStatusCode {
		DiscoveryParameters parameters = new DiscoveryParameters();
		Long domainID = domainDetails.getLong("DOMAIN_ID"); // Since it is windows discovery Domain ID is mandatory
		parameters.setDomainName(domainDetails.optString("DOMAIN_NAME", null));
		parameters.setDomainID(domainID);
		// Only the criteria value is set here; the criteria column name is not set, unlike the
		// workgroup path.
		parameters.setUniqueCriteriavalue(domainID);
		switch (categoryFlag) {
		case 1:
		case 2:
		case 3:
			// To initialize the required parameters
			DataBaseReqestProcessor.initializeWindowsAttributes("WINDOWS_COMPUTERS", domainDetails, parameters);
			// The category flag itself is stored as the unique option, so the discovery can tell,
			// say, servers (1) from workstations (2).
			parameters.setDiscoveryUniqueOption(categoryFlag);
			parameters.setflushOldData(deleteOldEntries);
			parameters.setTableName("ELADomainComputerDetails");

			// The inner switch only repeats the outer case values 1 to 3, so it needs no default
			// branch.
			switch (categoryFlag) {
			case 1:
				parameters.setLdapQuery(ADQueryBase.getWindowsServers());
				break;
			case 2:
				parameters.setLdapQuery(ADQueryBase.getWorkstations());
				break;
			case 3:
				parameters.setLdapQuery(ADQueryBase.getAllComputers());
				break;
			}
			break;
		case 5:
		case 6:
		case 7:
			DataBaseReqestProcessor.initializeWindowsAttributes("WINDOWS_CONTAINERS", domainDetails, parameters);
			parameters.setDiscoveryUniqueOption(categoryFlag);
			parameters.setflushOldData(deleteOldEntries);
			parameters.setTableName("ELAOuContainerGeneralDetails");
			switch (categoryFlag) {
			case 5:
				parameters.setLdapQuery(ADQueryBase.getAllOUs());
				break;
			case 6:
				parameters.setLdapQuery(ADQueryBase.getAllContainers());
				break;
			case 7:
				parameters.setLdapQuery(ADQueryBase.getAllOUsAndContainers());
				break;
			}
			break;
		case 101:
		case 201:
			DataBaseReqestProcessor.initializeWindowsAttributes("WINDOWS_DOMAIN_USERS", domainDetails, parameters);
			parameters.setDiscoveryUniqueOption(categoryFlag);
			parameters.setflushOldData(deleteOldEntries);
			parameters.setTableName("ELADomainUserDetails");
			parameters.setLdapQuery(ADQueryBase.getAllUsers());
			break;
		case 102:
			DataBaseReqestProcessor.initializeWindowsAttributes("WINDOWS_DOMAIN_GROUPS", domainDetails, parameters);
			parameters.setDiscoveryUniqueOption(categoryFlag);
			parameters.setflushOldData(deleteOldEntries);
			parameters.setTableName("ELADomainGroupDetails");
			parameters.setLdapQuery(ADQueryBase.getAllGroups());
			break;
		default:
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		return parameters;
	}

	// Workgroup Discovery is used for discovering system under any Windows
	// Workgroup
	private static void startWindowsWorkgroupDiscovery(JSONObject workgroupdetails, boolean isThreaded, boolean deleteOldEntries, int categoryFlag) throws Exception {
		DiscoveryParameters parameters = new DiscoveryParameters();
		// getLong makes WORKGROUP_ID mandatory and throws JSONException when it is missing.
		Long workGroupID = workgroupdetails.getLong("WORKGROUP_ID");
		parameters.setWorkGroupID(workGroupID);
		parameters.setDomainName(workgroupdetails.optString("WORKGROUP_NAME", null)); // The workgroup name is carried in the domain name field
		// To initialize the required parameters
		DataBaseReqestProcessor.initializeWindowsAttributes("WINDOWS_WORKGROUP_COMPUTERS", workgroupdetails, parameters);
		parameters.setDiscoveryUniqueOption(categoryFlag);
		parameters.setflushOldData(false); // Old data is not flushed for discovery of workgroup systems
		parameters.setDiscoveryType(2); // Marks this discovery as a WORKGROUP discovery and not a Domain one
		parameters.setTableName("ELAWorkgroupComputerDetails_discovery_temp"); // Results go to the _discovery_temp table
		parameters.setUniqueCriteriaColumnName("WORKGROUP_ID");
		parameters.setUniqueCriteriavalue(workGroupID);
		includeDBDependentProcess(parameters); // Including the discovery process DB dependency requirements
		startWindowsCommonObjectDiscovery(parameters, isThreaded);
	}

	/**
	 * The same queue instance is shared: the callback set as file processor feeds discovered rows
	 * into it and the uploader created for the table drains it using the parameters' column order.
	 * The table name must be set before this call, and both objects are stored on the parameters
	 * for the discovery to use.
	 */
	public static void includeDBDependentProcess(DiscoveryParameters parameters) {
		ConcurrentQueue<String> queue = new CommonQueueImpl<>();
		CommonQueueProcessor<String> uploader = DatabaseBulkUploadHandler.createNewBulkUploader(queue, parameters.getTableName(), parameters.getColumnOrder());
		parameters.setFileProcessor(new DiscoveryFileProcessorCallBack(queue));	 //FEEDS THE DISCOVERED DATA INTO THE BULK UPLOAD QUEUE	
		parameters.setDependentDBProcessor(uploader);
	}

	private static void startWindowsCommonObjectDiscovery(DiscoveryParameters parameters, boolean isThreaded) throws Exception {
		// Kind 1 is the same discovery class used for custom discovery; only the prepared
		// parameters differ.
		Discovery dynamicClass = DiscoveryClassFactory.getInstance().getDiscoverClass(1, parameters);
		checkAndCallDiscovery(dynamicClass, parameters, isThreaded);
	}

	/**
	 * MySQL_Discovery is written to system configuration before the discovery starts, and the
	 * Discovery instance is returned so the caller can keep working with it.
	 */
	public static Discovery startMySQLDiscovery(boolean isThreaded, DiscoveryParameters parameters) throws Exception {
		Discovery dynamicClass = DiscoveryClassFactory.getInstance().getDiscoverClass(5, parameters);
		CommonUtil.updateSysConfiguration("MySQL_Discovery", 1, true);
		checkAndCallDiscovery(dynamicClass, null, isThreaded);
		return dynamicClass;
	}

	/**
	 * SQL Server discovery always runs threaded with null parameters, so the call returns as soon
	 * as the thread starts; the flag is stored as the string "1" rather than the int used for
	 * MySQL.
	 */
	public static void startSQLServerDiscovery() throws Exception {
		Discovery dynamicClass = DiscoveryClassFactory.getInstance().getDiscoverClass(4, null);
		CommonUtil.updateSysConfiguration("SQL_Discovery", "1", true);
		checkAndCallDiscovery(dynamicClass, null, true);
	}

	private static void checkAndCallDiscovery(Discovery instance, DiscoveryParameters traceAction, boolean isThreaded) throws Exception {
		if (isThreaded) {
			LOGGER.info("DiscoveryThread taking care for the request At : " + System.currentTimeMillis());
			DiscoveryThread thread = new DiscoveryThread(instance, traceAction);
			thread.setName(DiscoveryThread.class.getName());
			// With parameters, the caller waits on their lock and condition; without them the
			// thread is started and this method returns immediately.
			if (traceAction != null) {
				// The flag is reset before the thread starts so a true value left from an earlier
				// run cannot skip the wait.
				traceAction.setPreActivityCompleted(false);
				thread.start();
				traceAction.getProcessLock().lock();
				try {
					long time = System.currentTimeMillis();
					LOGGER.info("Started DependentActivity wait check");
					if (!traceAction.isPreActivityCompleted()) {
						LOGGER.info("DependentActivity not yet completed, going to wait for completion");
						// The loop rechecks the flag after each wake, so a spurious wake cannot
						// release the caller early; await gives up the lock while waiting.
						while (!traceAction.isPreActivityCompleted()) {
							traceAction.getProcessWaitCondn().await();
						}
						LOGGER.info("DependentActivity is completed(!), released from wait block");
					} else {
						LOGGER.info("DependentActivity is already completed");
					}
					LOGGER.info("Time taken in DependentActivity verification process : " + (System.currentTimeMillis() - time));
				} finally {
					// Unlock sits in finally so an interrupted await does not leave the lock held.
					traceAction.getProcessLock().unlock();
				}
			} else {
				thread.start();
			}
		} else {
			long time = System.currentTimeMillis();
			// The status holder is used only when parameters carry a domain ID; finalizeStatus is
			// in finally so it runs even when startDiscovery throws.
			if (traceAction != null && traceAction.getDomainID() != null) {
				// Update status holder instance to perform status operations
				traceAction.initDiscoveryStatusHolder();
				traceAction.getStatusHolder().commitStatus();
				try {
					instance.startDiscovery();
				} finally {
					traceAction.getStatusHolder().finalizeStatus();
				}
			} else {
				instance.startDiscovery();
			}
			// This elapsed time covers only unthreaded runs; threaded runs log only their start.
			LOGGER.info("Total Time taken for Discovery : " + (System.currentTimeMillis() - time));
		}
	}
}
