/*
 * Checks whether supplied credentials can log in to one host, over SSH when PLATFORM is "linux",
 * through the Windows access provider or the host's c$ SMB share for local Windows auth, or by an
 * AS400 sign-on when AS400_AUTH is set. doPost parses the "request" JSON, resolves default
 * encrypted fields and the host credential, and rejects comma-separated host lists. It then picks
 * one path from PLATFORM, ISLOCAL_AUTH and AS400_AUTH. Each path maps its result or exception to a
 * status on a shared ResponseBuilder, which is written at the end with a locale-resolved message.
 */
package com.calvodex.ela.webclient.ember.servlet.config.device;

import com.adventnet.sa.webclient.WinAccessProvider;
import com.adventnet.sym.linaccess.SSHConnectionProvider;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.SecureAS400;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.smb.Smb2Context;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jcifs.CIFSContext;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.json.JSONObject;

public class VerifyDeviceLoginServlet extends HttpServlet {
	private static final Logger LOGGER = Logger.getLogger(VerifyDeviceLoginServlet.class.getName());
	private static final long serialVersionUID = 1L;
	/**
	 * One SMB context is built when the class loads; each check layers its credentials on through
	 * withCredentials, which returns a new context and leaves this one unchanged.
	 */
	private static final CIFSContext CONTEXT = Smb2Context.getInstance().getContext();

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		if (request != null) {
			try {
				JSONObject reqJsonObject = new JSONObject(request);
				elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
				HostCredentialHandler hostCredentialHandler = new HostCredentialHandler();
				// Any failure here or in the field reads below, such as a missing field, ends in
				// INVALID_PARAMETERS through the outer catch.
				HostCredential deviceCredential = (HostCredential) hostCredentialHandler.getCustomCredential(reqJsonObject);
				deviceCredential.resolveDomainAndUserName();
				String deviceName = reqJsonObject.getString("COMPUTER_NAME").trim();
				// Only one host may be verified per request; "a,b" throws
				// MULTIPLE_DEVICE_ACTION_NOTSUPPORTED.
				if(deviceName.contains(","))
				{
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.MULTIPLE_DEVICE_ACTION_NOTSUPPORTED);
				}
				String username = reqJsonObject.getString("USERNAME").trim();
				// Unlike the host and the username, the password is not trimmed.
				String password = reqJsonObject.getString("PASSWORD");
				String port = JSONUtil.getString(reqJsonObject, "PORT");
				String platform = JSONUtil.getString(reqJsonObject, "PLATFORM");
				// PLATFORM is compared case-sensitively; any other value goes to the Windows or
				// AS400 checks.
				if (platform.equals("linux")) {
					try {
						// The name is resolved first so that an unresolvable host is reported as
						// UNKNOWN_HOST before any SSH attempt.
						InetAddress.getByName(deviceName);
						SSHConnectionProvider sshSession = null;
						// An empty PORT uses the constructor without a port. A non-numeric one
						// makes parseInt throw, which the generic catch reports as
						// SSH_CONNECTION_FAILURE.
						if (!port.isEmpty()) {
							sshSession = new SSHConnectionProvider(deviceName, username, password,
									Integer.parseInt(port));
						} else {
							sshSession = new SSHConnectionProvider(deviceName, username, password);
						}
						// connect returning false without throwing is treated as ACCESS_DENIED;
						// the session is disconnected only after a successful connect.
						if (sshSession.connect()) {
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
							responseBuilder.setCustomStatusMsg("ela.statuscode.displaytext.device.verifylogin.success");
							sshSession.disconnect();
						} else {
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
						}
					} catch (UnknownHostException e) {
						LOGGER.log(Level.INFO, "In VerifyDevice,DeviceName:"+deviceName+" Unknown Host Exception:"+e.getMessage());
						responseBuilder
								.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNKNOWN_HOST));
					} catch (JSchException e) {
						LOGGER.log(Level.INFO, "In VerifyDevice,DeviceName:"+deviceName+" SSH Exception:"+e.getMessage());
						// The message text separates credential problems from connection problems:
						// "Auth Fail", in any case, gives ACCESS_DENIED and anything else
						// SSH_CONNECTION_FAILURE.
						if (e.getMessage().equalsIgnoreCase("Auth Fail"))
						{
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
						}
						else
						{
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SSH_CONNECTION_FAILURE));
						}
					} catch (SftpException e) {
						LOGGER.log(Level.INFO, "In VerifyDevice,DeviceName:"+deviceName+" Sftp Exception:"+e.getMessage());
						if(e.getMessage().equalsIgnoreCase("Permission Denied"))
						{
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
						}
						else
						{
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SSH_CONNECTION_FAILURE));
						}
					} catch (Exception e) {
						e.printStackTrace();
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SSH_CONNECTION_FAILURE));
					}
				} else {
					// ISLOCAL_AUTH is checked before AS400_AUTH, so a request with both set takes
					// the Windows path.
					if (!reqJsonObject.isNull("ISLOCAL_AUTH") && reqJsonObject.getBoolean("ISLOCAL_AUTH")) {
						// A bare username is qualified with the target host as its domain, so
						// "admin" on host "srv1" becomes "srv1\admin"; names containing "\" or "@"
						// are kept as they are.
						if (!username.contains("\\") && !username.contains("@")) {
							username = deviceName + "\\" + username;
						}
						// The Windows access test runs only when this server itself runs on
						// Windows; otherwise the check opens the host's c$ share over SMB.
						if (ServerDetailsBean.getInstance().isWindows()) {
							WinAccessProvider wap = new WinAccessProvider();
							int statusCode = wap.testHost(deviceName, username, password);
							// The code is compared as a hex string. "800706ba" gives
							// UNAVAILABLE_RPCSERVER, 0 or "80070005" gives ACCESS_DENIED, and any
							// other non-success code gives UNDEFINED with the provider's error
							// text.
							String errorHex = Integer.toHexString(statusCode);
							if (statusCode == WinAccessProvider.SUCCESS) {
								responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
								responseBuilder.setCustomStatusMsg(
										"ela.statuscode.displaytext.device.verifylogin.success");
							} else if (errorHex.equals("800706ba")) {
								responseBuilder
										.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNAVAILABLE_RPCSERVER));
							} else if (statusCode == 0 || errorHex.equals("80070005")) {
								responseBuilder.setStatus(BaseStatusCode
										.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
							} else {
								responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED));
								responseBuilder.setCustomStatusMsg(wap.getErrMsg(statusCode));
							}
						} else {
							try {
								// The possibly host-qualified name is split again into domain and
								// user, which NTLM takes as separate arguments.
								HostCredential credential = HostCredentialHandler.getCustomCredential(username,
										password, null, null);
								credential.resolveDomainAndUserName();
								CIFSContext contextWithCredentials = CONTEXT.withCredentials(new NtlmPasswordAuthentication(null, credential.getDomain(), credential.getUserName(), credential.getPassword()));
								try (SmbFile smbFile = new SmbFile("smb://" + deviceName + "/c$", contextWithCredentials)) {
									// If the c$ share can be seen with these credentials, the
									// login counts as successful; any SMB error in this block is
									// reported as ACCESS_DENIED rather than as a connection
									// failure.
									if (smbFile.exists()) {
										responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
									}
									else
									{
										responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
									}
								}
							} catch (Exception e) {
								responseBuilder
										.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
							}
						}
					} else if (!reqJsonObject.isNull("AS400_AUTH") && reqJsonObject.getBoolean("AS400_AUTH")) {
						// as400 stays null if construction throws, which leaves status false and
						// skips both the job lookup and the disconnect.
						Object as400 = null;
						boolean status = false;
						try {
							if (!reqJsonObject.isNull("ENABLE_SSL")
									&& reqJsonObject.getBoolean("ENABLE_SSL")) {
								as400 = new SecureAS400(deviceName, username, password);
							} else {
								as400 = new AS400(deviceName, username, password);
							}
							((AS400) as400).setGuiAvailable(false);
							status = ((AS400) as400).validateSignon();
						} catch (AS400SecurityException exp) {
							// The return code is sent to the client as AS400_ERROR_CODE, and the
							// status then becomes ACCESS_DENIED below.
							responseBuilder.addKeyPair("AS400_ERROR_CODE", exp.getReturnCode());
							exp.printStackTrace();
						} catch (Exception exp) {
							exp.printStackTrace();
						}
						if (status) {
							if (as400 != null) {
								try {
									// After a valid sign-on the job's date format and separator
									// are returned; failing to read them is only logged and leaves
									// the status at SUCCESS.
									Job job = new Job((AS400) as400);
									responseBuilder.addKeyPair("DATE_FORMAT", job.getDateFormat());
									responseBuilder.addKeyPair("DELIMITER", job.getDateSeparator());
								} catch (Exception exp) {
									exp.printStackTrace();
								}
							}
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
						} else {
							responseBuilder
									.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
						}
						// Runs whether or not the sign-on succeeded.
						if (as400 != null) {
							((AS400) as400).disconnectAllServices();
						}
					}
					else
					{
						// A non-linux request that sets neither auth flag is rejected.
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
					}
				}
			} catch (BaseStatusCode code) {
				responseBuilder.setStatus(code);
			} catch (Exception e) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			}
		} else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		elarequestHandler
				.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
