/*
 * Handles admin POST requests that manage remote log collector agents. A JSON "request" parameter
 * names an OPERATION, which is sent to one of four paths: install, credential verification,
 * summary data, or per-collector lifecycle and association actions. doPost checks admin rights and
 * decodes default encrypted fields. It then calls checkAndRemoveLocalHost, which rewrites the
 * device lists in the request before any branch reads them. Each outcome is recorded in one
 * ResponseBuilder, set either by a branch or by the exception handlers, and written once at the
 * end.
 */
package com.calvodex.ela.webclient.ember.servlet.config.logcollector;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.sym.linaccess.SSHConnectionProvider;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.jni.windows.ELANativeHandler;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.smb.Smb2Context;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorHandler;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.config.remote.RLCollectorHandler;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jcifs.CIFSContext;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RLCollectorActionServlet extends HttpServlet {
	private static final long serialVersionUID = -3868576528078122847L;
	/**
	 * Shared by all requests; each SMB credential check derives a per-user context from it with
	 * withCredentials instead of changing it.
	 */
	private static final CIFSContext CONTEXT = Smb2Context.getInstance().getContext();

	/**
	 * Failures are signalled by throwing BaseStatusCode, which the outer catch turns into the
	 * response status. DataAccessException maps to FAILED, JSONException (for example malformed
	 * JSON or a missing OPERATION) to INVALID_PARAMETERS, and any other exception to FAILED.
	 */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		boolean status = false;
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		boolean isWindows = ServerDetailsBean.getInstance().isWindows();

		try {
			// Authorization is checked before the request JSON is parsed, so a non-admin gets
			// ACCESS_DENIED even when the input is malformed.
			if (!EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler)) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
			}
			JSONObject reqJsonObject = new JSONObject(request);
			elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
			String operation = reqJsonObject.getString("OPERATION");
			// Runs before the operation branches, so the INSTALL and ADD_ASSOCIATE handlers
			// receive a request with local-machine names already removed.
			checkAndRemoveLocalHost(reqJsonObject);

			if (operation.equals("INSTALL")) {
				if (!isWindows) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.OPERATION_UNSUPPORTED_LINUX);
				}

				Map<NetworkNodeInfo, HostCredential> configDetails = LogCollectorUtil
						.getCollectorRequestDetils(reqJsonObject);
				// Keeps only Windows nodes; for example, three resolved hosts of which one is not
				// Windows leave two, and if none remain the request fails with
				// AGENT_INSTALL_PLATFORM_UNSUPPORTED.
				configDetails.entrySet().removeIf(entry -> !entry.getKey().isWindows());

				if (configDetails.size() == 0) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.AGENT_INSTALL_PLATFORM_UNSUPPORTED);
				}

				configDetails.size();
				Map<NetworkNodeInfo, HostCredential> filteredConfigDetails = LogCollectorUtil.filterAgentDevices(configDetails);
				// A null and an empty result from filterAgentDevices are treated the same way.
				if (filteredConfigDetails == null || filteredConfigDetails.size() == 0) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.LINUX_DEVICE_ALREADY_CONFIGURED);
				}

				LogCollectorHandler.install(filteredConfigDetails, 1);
			} else if (operation.equals("VERIFY_CREDENTIAL")) {

				// The catch at the end of this block turns every exception raised inside into
				// INVALID_CREDENTIALS. That includes missing USERNAME or PASSWORD fields and the
				// INVALID_PARAMETERS thrown when neither COLLECTOR_ID nor COLLECTOR_INFO is
				// present.
				try {
					String userName = reqJsonObject.getString("USERNAME");
					String password = reqJsonObject.getString("PASSWORD");

					// COLLECTOR_ID takes precedence when both COLLECTOR_ID and COLLECTOR_INFO are
					// sent.
					if (reqJsonObject.has("COLLECTOR_ID")) {
						JSONArray collectorIds = reqJsonObject.getJSONArray("COLLECTOR_ID");
						List<LogCollectorDetails> collectorDetails = LogCollectorUtil
								.getCollectorList(JSONUtil.toLongArray(collectorIds));

						for(LogCollectorDetails details : collectorDetails) {
							// Linux collectors are checked over SSH, with the device name as host;
							// collectors on any other platform are checked as domain credentials.
							if(details.getPlatFormId().equals(LCPlatforms.LINUX.getPlatformId())){
								if (reqJsonObject.has("PORT")) {
									if (!SSHConnectionProvider.verifyCredentials(details.getDeviceInfo().getName(), userName,
											password, Integer.parseInt((String) reqJsonObject.get("PORT")))) {
										throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_CREDENTIALS);
									}
								} else {
									if (!SSHConnectionProvider.verifyCredentials(details.getDeviceInfo().getName(), userName,
											password)) {
										throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_CREDENTIALS);
									}
								}
							}else {
								HostCredential credential = HostCredentialHandler.getCustomCredential(userName, password,
										null, details.getDeviceInfo().getName());
								credential.resolveDomainAndUserName();
								// When the user name carries no domain, the machine name is used
								// as the domain, so the credential is treated as a local account
								// on the target.
								if (credential.getDomain() == null) {
									credential.setDomain(credential.getMachineName());
								}
								if(ServerDetailsBean.getInstance().isWindows()) {
									if (!ELANativeHandler.verifyCredential(credential.getMachineName(), credential.getDomain(),
											credential.getUserName(), credential.getPassword())) {
										throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_CREDENTIALS);
									}
								}else {
									// Non-Windows server: check the credential by accessing the admin share over SMB
									CIFSContext contextWithCredentials = CONTEXT.withCredentials(
											new NtlmPasswordAuthentication(null, credential.getDomain(), credential.getUserName(),
													credential.getPassword()));
									// The check passes only if the c$ share is visible with these
									// credentials; a share that does not exist also counts as
									// invalid credentials.
									try (SmbFile smbFile = new SmbFile("smb://" + credential.getMachineName() + "/c$", contextWithCredentials)) {
										// A failing check aborts the rest, as on the other paths.
										if(smbFile.exists()) {
											// SUCCESS is set per collector; if a later collector
											// fails, the catch below replaces it with
											// INVALID_CREDENTIALS.
											responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
										}else {
											throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_CREDENTIALS);
										}
									}
								}
							}
						}

					} else if (reqJsonObject.has("COLLECTOR_INFO")) {
						// Splits on commas and trims the surrounding whitespace, so "hostA ,
						// hostB" yields hostA and hostB. This path always uses the native check,
						// whatever the server platform.
						for (String deviceName : reqJsonObject.getString("COLLECTOR_INFO").split("\\s*,\\s*")) {

							HostCredential credential = HostCredentialHandler.getCustomCredential(userName, password,
									null, deviceName);
							credential.resolveDomainAndUserName();

							if (credential.getDomain() == null) {
								credential.setDomain(credential.getMachineName());
							}
							if (!ELANativeHandler.verifyCredential(credential.getMachineName(), credential.getDomain(),
									credential.getUserName(), credential.getPassword())) {
								throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_CREDENTIALS);
							}
						}

					} else {
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
					}
				} catch (Exception e) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_CREDENTIALS);
				}
			} else if (operation.equals("GET_DATA")) {
				// Returns the pending agent count for the given PLATFORM and the force-upgrade
				// flag, for example {"PENDING_AGENTS":3,"FORCE_UPGRADE_ENABLED":false}.
				String platform = reqJsonObject.getString("PLATFORM");
				JSONObject response = new JSONObject();
				int pendingCount = LogCollectorUtil.getPendingAgentCount(platform);
				response.put("PENDING_AGENTS", pendingCount);
				boolean forceUpgradeEnabled = LogCollectorUtil.isForceUpgradeEnabled();
				response.put("FORCE_UPGRADE_ENABLED", forceUpgradeEnabled);
				responseBuilder.setResponse(response);
			} else {
				// Every remaining operation, including an unknown one, reads the COLLECTOR_ID
				// array first. A missing array therefore ends as INVALID_PARAMETERS through
				// JSONException before the default case is reached.
				JSONArray collectorIDs = reqJsonObject.getJSONArray("COLLECTOR_ID");
				JSONArray deviceIDs = null;
				JSONArray groupIDs = null;
				Boolean skipAssocDev = null;
				List<LogCollectorDetails> collectorDetails = LogCollectorUtil
						.getCollectorList(JSONUtil.toLongArray(collectorIDs));
				// COLLECTOR_DETAILS only reads, so it keeps collectors that are being uninstalled;
				// all other operations drop them and fail below if none are left.
				if (!operation.equals("COLLECTOR_DETAILS")) {
					collectorDetails = LogCollectorUtil.checkAndRemoveUnInstallingCollector(collectorDetails);
				}

				if (collectorDetails.size() == 0) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.OPERATION_CANNOT_BE_PERFORMED_DURING_UNINSTALL);
				}

				switch (operation) {
				case "TRYINSTALL":
					LogCollectorHandler.install(collectorDetails, 1);
					break;
				case "FORCE_INSTALL":
					LogCollectorHandler.forceInstall(collectorDetails, 1);
					break;
				// TRYUPGRADE and UPGRADE make the same call.
				case "TRYUPGRADE":
					LogCollectorHandler.upgrade(collectorDetails, 1);
					break;
				case "CANCEL_UPGRADE":
					LogCollectorHandler.cancelUpgrade(collectorDetails, 1);
					break;
				case "UPGRADE":
					LogCollectorHandler.upgrade(collectorDetails, 1);
					break;
				case "UNINSTALL":
					LogCollectorHandler.uninstall(collectorDetails, 1);
					break;
				case "START":
					LogCollectorHandler.start(collectorDetails, 1);
					break;
				case "STOP":
					LogCollectorHandler.stop(collectorDetails, 1);
					break;
				case "RESTART":
					LogCollectorHandler.restart(collectorDetails, 1);
					break;
				case "FORCEUPGRADE": 
					LogCollectorHandler.forceUpgrade(collectorDetails, 1);
					break;
				case "ADD_ASSOCIATE":
					// The association and edit handlers receive the raw ID array and request JSON
					// rather than the filtered collectorDetails list.
					status = RLCollectorHandler.getInstance().addAssociate(collectorIDs, reqJsonObject,
							responseBuilder);
					break;
				case "REMOVE_ASSOCIATE":
					deviceIDs = reqJsonObject.getJSONArray("DEVICE_ID");
					status = RLCollectorHandler.getInstance().removeAssociate(collectorIDs, deviceIDs);
					break;
				case "EDIT_CRED":
					status = RLCollectorHandler.getInstance().updateCredential(collectorIDs, reqJsonObject);
					break;
				case "EDIT":
					status = RLCollectorHandler.getInstance().updateRC(collectorIDs, reqJsonObject);
					break;
				case "REJECT_REQ":
					status = RLCollectorHandler.getInstance().rejectRegReq(collectorDetails);
					break;
				case "ACCEPT_REQ":
					status = RLCollectorHandler.getInstance().acceptRegReq(collectorDetails);
					break;
				case "COLLECTOR_DETAILS":
					// Only the first collector's details are returned, even when several IDs are
					// sent.
					responseBuilder.setResponse(LogCollectorUtil.getJSONCollectorDetails(collectorDetails.get(0)));
					status = true;
					break;
				default:
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
				}
			}

		} catch (BaseStatusCode statusCode) {
			responseBuilder.setStatus(statusCode);
		} catch (DataAccessException e) {
			// A data access failure is reported with the generic failure status.
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
			e.printStackTrace();
		} catch (JSONException e) {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			e.printStackTrace();
		} catch (Exception exp) {
			exp.printStackTrace();
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
		}
		// The status message is resolved against the request locale just before the single write.
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}

	/**
	 * Removes the local machine from the device list of INSTALL (COLLECTOR_INFO) and ADD_ASSOCIATE
	 * (DEVICE_NAME), rewriting that field in place, and leaves other operations untouched. If
	 * every name is local, it throws a status specific to the operation.
	 */
	private void checkAndRemoveLocalHost(JSONObject reqJsonObject)
			throws BaseStatusCode, JSONException, DataAccessException {
		String operation = reqJsonObject.getString("OPERATION");
		switch (operation) {
		case "INSTALL":
			String[] collectorInfo = reqJsonObject.getString("COLLECTOR_INFO").split("\\s*,\\s*");
			List<String> newColInfoList = new ArrayList<>();
			for (String temp : collectorInfo) {
				if (!InetAddressHandler.isLocalMachine(temp)) {
					newColInfoList.add(temp);
				}
			}

			if (newColInfoList.size() == 0) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.AGENT_INSTALLATION_NOT_ALLOWED_LOCAL_HOST);
			}
			// Rejoined with plain commas; if srv0 is the local machine, "srv0, srv1 ,srv2" becomes
			// "srv1,srv2".
			reqJsonObject.put("COLLECTOR_INFO", String.join(",", newColInfoList.toArray(new String[0])));
			break;
		case "ADD_ASSOCIATE":
			String commaSeparatedDeviceList = reqJsonObject.getString("DEVICE_NAME");
			List<String> deviceList = new ArrayList<>();
			for (String device : commaSeparatedDeviceList.split("\\s*,\\s*")) {
				if (!InetAddressHandler.isLocalMachine(device)) {
					deviceList.add(device);
				}
			}
			if (deviceList.size() == 0) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.LOCALHOST_CANNOT_BE_ASSOCIATED);
			}
			// Produces the same comma-joined form as the INSTALL case.
			reqJsonObject.put("DEVICE_NAME", StringUtils.join(deviceList, ','));
			break;
		default:
			break;
		}
	}

}
