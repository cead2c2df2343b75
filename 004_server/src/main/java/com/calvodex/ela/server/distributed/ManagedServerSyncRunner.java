/*
 * Runs one managed-server sync cycle. ManagedServerSyncHandler builds the payload in an in-memory
 * buffer, and only if it reports changes is the payload posted to the admin server along with the
 * build number and sync type. The admin server's STATUS_CODE header decides the next step: commit
 * state on success, reset and sync again at once on data errors, log only on identity or build
 * mismatches, or reschedule when a sync is already in progress. A static lock runs one cycle at a
 * time across all runner instances.
 */
package com.calvodex.ela.server.distributed;

import static com.calvodex.ela.server.distributed.DistributedSystemProperties.LOGGER;

import HTTPClient.HTTPResponse;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.distributed.DistributedSystemServletHandler.HttpParameter;
import com.calvodex.ela.server.distributed.DistributedSystemUtil.ManagedServerUtil;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.logging.Level;

public class ManagedServerSyncRunner implements Runnable {
	@Override
	public void run() {
		LOGGER.log(Level.FINE, "ManagedServerSyncRunner.run() : started running");
		// Each run uses a new runner and so a new handler; state that outlives a run lives in the
		// handler's static pointer map and the database.
		new ManagedServerSyncRunner().syncData();
		LOGGER.log(Level.FINE, "ManagedServerSyncRunner.run() : finished running");
	}
	
	private static final Object SYNC_RESET_LOCK = new Object();
	private ManagedServerSyncHandler syncHandler = new ManagedServerSyncHandler(); 
	
	ManagedServerSyncRunner() {
		
	}
	
	private void syncData() {
		// The lock is static, so cycles from different scheduler threads never overlap.
		synchronized (SYNC_RESET_LOCK) {
			LOGGER.log(Level.FINE, "ManagedServerSynchronizer.syncData() : starting sync");
			// The whole payload is held in memory before it is sent.
			try (final OutputStream outputStream = new ByteArrayOutputStream()) {
				if(syncHandler.sync(outputStream)) {
					try {
						final HttpParameter managedServerBuildHeader = new HttpParameter("buildNumber", DistributedSystemProperties.getInstance().getBuildNumber());
						// A cold sync is labelled full and any other sync incremental, which lets
						// the admin server tell them apart.
						final HttpParameter syncTypeHeader = new HttpParameter("syncType", ManagedServerUtil.isColdSync() ? DistributedSystemConstants.Servlet.SYNC_TYPE_FULL : DistributedSystemConstants.Servlet.SYNC_TYPE_INCREMENTAL);
						LOGGER.log(Level.INFO, "ManagedServerSynchronizer.syncData() : {0} {1}", new Object[] {managedServerBuildHeader, syncTypeHeader});
						final ArrayList<HttpParameter> httpParameters = new ArrayList<HttpParameter>();
						httpParameters.add(managedServerBuildHeader);
						httpParameters.add(syncTypeHeader);
						final HTTPResponse httpResponse = DistributedSystemServletHandler.syncWithAdminServer(outputStream, httpParameters);
						
						// STATUS_CODE is read only for HTTP OK; any other status is just logged,
						// and the handler's pending state is dropped along with this runner.
						if (httpResponse.getStatusCode() == DistributedSystemConstants.HttpResponseCodes.OK) {
							if (httpResponse.getHeader("STATUS_CODE") != null) {
								LOGGER.log(Level.INFO, "ManagedServerSynchronizer.syncData() : AS response STATUS_CODE : {0}", httpResponse.getHeader("STATUS_CODE"));
								// A non-numeric header makes Short.valueOf throw, which the catch
								// below only logs.
								handleResponse(Short.valueOf(httpResponse.getHeader("STATUS_CODE")), httpResponse.getHeader("EXCEPTION_MESSAGE"));
							} else {
								LOGGER.log(Level.SEVERE, "ManagedServerSynchronizer.syncData() : {0} = {1}", new Object[] {"STATUS_CODE", httpResponse.getHeader("STATUS_CODE")});
							}
						} else {
							LOGGER.log(Level.SEVERE, "ManagedServerSynchronizer.syncData() : httpResponse StatusCode = {0}", httpResponse.getStatusCode());
						}
						// Reached after any response, OK or not, so the admin server counts as up
						// whenever it answered.
						DistributedSystemParameters.setAdminServerDown(false);
					}
					catch (final ConnectException ce) {
						// Only a ConnectException marks the admin server down; other exceptions
						// leave that flag as it was.
						DistributedSystemParameters.setAdminServerDown(true);
						LOGGER.log(Level.WARNING, "ManagedServerSyncRunner.syncData :: Admin server not reachable");
					}
					catch (Exception e) {
						DistributedSystemUtil.log(e);
					}
				} else {
					LOGGER.log(Level.FINE, "ManagedServerSynchronizer.syncData() : No changes available to sync");
				}
			} catch (Exception e) {
				DistributedSystemUtil.log("ManagedServerSynchronizer.syncData() : Exception occurred during distributed table sync", e);
			}
			LOGGER.log(Level.FINE, "ManagedServerSynchronizer.syncData() : finished sync");
		}
	}
	
	private void handleResponse(final short statusCode, final String errorMessage) throws DataAccessException, DistributedSystemException.InvalidCaseException {
		switch (statusCode) {
		case DistributedSystemConstants.StatusCode.SYNC_SUCCEEDED:
			LOGGER.log(Level.FINE, "ManagedServerSynchronizer.syncData() : StatusMessage.SYNC_SUCCEEDED");
			// This is the only path that commits pointers, host flags and the cleared queues;
			// every other outcome leaves them for the next cycle to send again.
			syncHandler.updateStatesOnSyncSuccess();
			break;
			
		case DistributedSystemConstants.StatusCode.SYNC_FAILED: case DistributedSystemConstants.StatusCode.DUPLICATE_KEY_ERROR: case DistributedSystemConstants.StatusCode.FOREIGN_KEY_ERROR:
			LOGGER.log(Level.SEVERE, "ManagedServerSynchronizer.syncData() : SYNC_FAILURE : {0} calling Reset", errorMessage);
			// Sync state is reset before the immediate resync, so the next payload is rebuilt from
			// the reset state.
			ManagedServerSyncStateReset.resetSyncStatus(DistributedSystemConstants.RequestFrom.DISTRIBUTED_SYNC_RUNNER);
			ManagedServerSyncScheduler.syncNow(DistributedSystemConstants.RequestFrom.DISTRIBUTED_SYNC_RUNNER);
			break;

		case DistributedSystemConstants.StatusCode.MANAGED_SERVER_NOT_FOUND: case DistributedSystemConstants.StatusCode.BUILD_MISMATCH: case DistributedSystemConstants.StatusCode.HANDSHAKE_KEY_MISMATCH:
			LOGGER.log(Level.SEVERE, "ManagedServerSynchronizer.syncData() : SYNC_FAILURE : {0}", errorMessage);
			// No state is committed or reset, so the same changes are sent again on the next
			// scheduled run.
			break;

		case DistributedSystemConstants.StatusCode.ANOTHER_MANAGED_SERVER_SYNC_IN_PROCESS: case DistributedSystemConstants.StatusCode.SAME_MANAGED_SERVER_SYNC_IN_PROCESS:
			// Another sync is in progress, so this one is retried after RE_SYNC_DELAY in the
			// configured TIMEUNIT.
			long rescheduleAfter = DistributedSystemConstants.Limits.RE_SYNC_DELAY;
			LOGGER.log(Level.SEVERE, "ManagedServerSynchronizer.syncData() : Rescheduling after {0} {1}", new Object[] {rescheduleAfter, DistributedSystemConstants.Limits.TIMEUNIT});
			ManagedServerSyncScheduler.sync(DistributedSystemConstants.RequestFrom.DISTRIBUTED_SYNC_RUNNER, rescheduleAfter);
			break;
		
		default:
			LOGGER.log(Level.SEVERE, "ManagedServerSynchronizer.syncData() : no case matched = {0}", statusCode);
			break;
		}
	}

}
