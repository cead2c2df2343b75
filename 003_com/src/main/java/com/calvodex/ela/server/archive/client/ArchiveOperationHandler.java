/*
 * Handles archive requests that arrive as JSON and answers each with a BaseStatusCode or a JSON
 * object. The requests cover load operations on archived files, reading and editing archive
 * settings, checking a storage location, starting an instant zip, and reporting
 * centralized-archive and SSH port status. Most methods branch on whether ServerDetailsBean
 * reports an admin server: admin servers use the centralized configuration and local servers use
 * the local one. Configuration edits pass their list of changed settings through
 * reflectChangesAndAudit, which hands the list to ArchiveScheduler. Both editing methods are
 * static synchronized, so two edits never run at the same time.
 */
package com.calvodex.ela.server.archive.client;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.ELAPortCheckerUtil;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationManager;
import com.calvodex.ela.server.archive.config.CentralizedArchiveSSHConfiguration;
import com.calvodex.ela.server.archive.load.ArchiveLoadExecutor;
import com.calvodex.ela.server.archive.load.ArchiveLoadManager;
import com.calvodex.ela.server.archive.scheduler.ArchiveScheduler;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.io.file.FileUtils;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveOperationHandler {
	private static final Logger LOGGER = Logger.getLogger(ArchiveOperationHandler.class.getName());

	/**
	 * Returns a status instead of throwing. A malformed request (JSONException) gives
	 * INVALID_PARAMETERS, and a query failure (DataAccessException) gives FAILED.
	 */
	public static BaseStatusCode loadOperations(JSONObject reqJsonObject) {
		try {
			String operation = reqJsonObject.optString("OPERATION", null);
			// The suspension check applies only to LOAD. Reason 1 returns the disk-space
			// suspension code and reason 2 the expired-license code. Any other reason falls
			// through to normal processing.
			if ("LOAD".equals(operation) && ArchiveLoadManager.isSuspended()
					&& ArchiveLoadManager.getSuspendedReason() != null) {
				switch (ArchiveLoadManager.getSuspendedReason()) {
				case 1: {
					return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOAD_SUSPENDED_DISKSPACE);
				}

				case 2: {
					return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOAD_SUSPENDED_EXPIRED_LICENSE);
				}
				}
			}
			// getJSONArray throws JSONException when ARCHIVE_IDS is absent, which ends in
			// INVALID_PARAMETERS.
			Long[] afidList = ArchiveUtil.jsonArrayToLongarray(reqJsonObject.getJSONArray("ARCHIVE_IDS"));
			SelectQuery archiveSql = new SelectQueryImpl(Table.getTable("SysArchivedFiles"));
			archiveSql.addSelectColumn(Column.getColumn("SysArchivedFiles", "*"));
			// Selects every column of the SysArchivedFiles rows whose AFID is in the requested
			// list. The executor receives this query rather than the raw IDs.
			archiveSql.setCriteria(new Criteria(Column.getColumn("SysArchivedFiles", "AFID"), afidList, QueryConstants.IN));

			// Only non-admin servers check whether a load is acceptable, and only for LOAD. Admin
			// servers skip this check.
			if (!ServerDetailsBean.getInstance().isAdminServer() && "LOAD".equals(operation)
					&& !ArchiveUtil.isArchiveLoadAcceptable(archiveSql)) {
				return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOAD_DISABLED);
			}

			// The current user's login name is passed to the executor as the person who performed
			// the action.
			Credential cred = AuthUtil.getUserCredential();
			String actionPerformedBy = cred.getLoginName();

			return ArchiveLoadExecutor.addLoadOperationToExecutor(operation, archiveSql, actionPerformedBy);
		} catch (JSONException e) {
			e.printStackTrace();
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		} catch (DataAccessException e) {
			e.printStackTrace();
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
		}
	}

	public static JSONObject getArchiveSettings(JSONObject reqJsonObject) throws BaseStatusCode {
		if (ServerDetailsBean.getInstance().isAdminServer()) {
			return ArchiveConfigurationManager.getCentralizedArchiveConfiguration();
		} else {
			return ArchiveConfigurationManager.getArchiveConfiguration();
		}
	}

	public static synchronized BaseStatusCode disableArchiveConfiguration(JSONObject reqJsonObject) {
		try {
			ArrayList<String> configChangedList = new ArrayList<>();
			// disableArchiving returns the names of changed settings. Any exception, including a
			// thrown BaseStatusCode, becomes FAILED here.
			configChangedList.addAll(ArchiveConfigurationManager.disableArchiving(reqJsonObject));
			return reflectChangesAndAudit(configChangedList, "Archive Disabled");
		} catch (Exception e) {
			e.printStackTrace();
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
		}
	}

	public static synchronized BaseStatusCode editArchiveConfiguration(JSONObject reqJsonObject) throws BaseStatusCode {
		try {
			ArrayList<String> configChangedList = new ArrayList<>();
			// update the extended archive configurations
			configChangedList.addAll(ArchiveConfigurationManager.updateExtendedArchiveConfigurations(reqJsonObject));

			// update the default archive configurations
			if (ServerDetailsBean.getInstance().isAdminServer()) {
				configChangedList
						.addAll(ArchiveConfigurationManager.updateDefaultCentralizedArchiveConfigurations(reqJsonObject));
			} else {
				configChangedList.addAll(ArchiveConfigurationManager.updateDefaultArchiveConfigurations(reqJsonObject));
			}

			return reflectChangesAndAudit(configChangedList, "Archive Modified");
		} catch (BaseStatusCode baseStatusCode) {
			throw baseStatusCode;
		} catch (Exception e) {
			e.printStackTrace();
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
		}
	}

	private static BaseStatusCode reflectChangesAndAudit(ArrayList<String> configChangedList, String resourceName) {
		// The scheduler is called even when the list is empty. Only the audit entry depends on
		// something having changed.
		ArchiveScheduler.getInstance().reflectArchiveConfigChangesScheduler(configChangedList);

		if (!configChangedList.isEmpty()) {
			new AuditEntry(
					AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS,
							AuditEntry.ActionType.MODIFIED),
					resourceName).commitEntry();
		}

		// Always reports SUCCESS once the scheduler call and any audit entry have completed
		// without throwing.
		return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS);
	}

	public static BaseStatusCode verifyLocation(JSONObject reqJsonObject) throws BaseStatusCode {
		try {
			String archiveLocation = reqJsonObject.getString("ARCHIVE_LOCATION");
			// Runs before the existence check below; the checks then inspect archiveLocation on
			// disk.
			FileUtils.createTestDir(archiveLocation);
			File archiveFile = new File(archiveLocation);

			// An existing directory is accepted only if it passes the read/write check, so an
			// existing unwritable path is never reported as valid.
			if (archiveFile.exists()) {
				if (FileUtils.checkReadWritePermissionForLocation(archiveFile)) {
					return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOCATION_VALID_EXIST);
				} else {
					LOGGER.warning("New archive location exists, but no read/write permissions: "
							+ archiveFile.getAbsolutePath());
					return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOCATION_NO_READ_WRITE_PERMISSIONS);
				}
			}

			// mkdirs also creates missing parent directories. It returns false when creation
			// fails, which leads to the parent-based diagnosis below.
			if (archiveFile.mkdirs()) {
				return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOCATION_VALID_CREATED);
			} else {
				// If the parent is a valid location, the failure is reported as missing
				// permissions. Otherwise the path itself is reported as invalid.
				if (FileUtils.checkIfLocationIsValid(archiveFile.getParentFile())) {
					LOGGER.warning("Cant create new archive location, as no read/write permissions: "
							+ archiveFile.getAbsolutePath());
					return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOCATION_NO_READ_WRITE_PERMISSIONS);
				} else {
					LOGGER.warning("Cant create new archive location, as location is invalid or no read/write permissions: "
							+ archiveFile.getAbsolutePath());
					return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOCATION_INVALID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOCATION_INVALID);
		}
	}

	public static BaseStatusCode zipNow(JSONObject reqJsonObject) throws BaseStatusCode {
		try {
			// Only starts the zip through the scheduler; the returned code says the zip was
			// initiated.
			ArchiveScheduler.getInstance().createInstantZip();
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_ZIP_CREATION_INITIATED);
		} catch (Exception e) {
			e.printStackTrace();
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
		}
	}

	public static BaseStatusCode cenrtralizedArchiveStatus(JSONObject reqJsonObject) throws BaseStatusCode {

		try {
			int status;

			// Non-admin servers always get 11020. Admin servers get 11021 when centralized
			// archiving is enabled in the cached default configuration, and 11022 otherwise.
			if (ServerDetailsBean.getInstance().isAdminServer()) {
				if (ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration()
						.isCentralizedArchivingEnabled()) {
					status = 11021;
				} else {
					status = 11022;
				}
			} else {
				status = 11020;
			}
			return BaseStatusCode.getBaseStatusCode(status);
		} catch (Exception e) {
			e.printStackTrace();
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
		}
	}

	public static BaseStatusCode portAvailability(JSONObject reqJsonObject) throws BaseStatusCode {
		try {
			Long existingPort = CentralizedArchiveSSHConfiguration.getInstance().getSSHPort();
			Integer port = reqJsonObject.getInt("SSH_PORT");
			// When the requested port equals the configured SSH port, no probe is made. For
			// example, a configured 22 and a requested 22 return PORT_AVAILABLE directly, while a
			// requested 2222 is probed.
			if (existingPort != null && existingPort.longValue() == port.longValue()) {
				return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PORT_AVAILABLE);
			} else {
				// Starts at 11032 and changes to 11031 only when the port checker reports the port
				// available.
				int status = 11032;
				ELAPortCheckerUtil pc = new ELAPortCheckerUtil();
				if (pc.checkPortAvailability(port, true)) {
					status = 11031;
				}
				return BaseStatusCode.getBaseStatusCode(status);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
		}
	}
}
