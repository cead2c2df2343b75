package com.calvodex.ela.server.settings.util;

import com.hierynomus.mserref.NtStatus;
import com.hierynomus.mssmb2.SMBApiException;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks that a Windows machine can be reached with a login, by opening an authenticated session
 * on its IPC$ share (the access remote event log reading needs). Results use the codes the
 * callers know: 123 for success, 0x80070005 for a refused login, 0x800706BA when the machine
 * cannot be reached; any other failure gives its NT status code.
 */
public class WinAccessProvider {

	private static final Logger LOGGER = Logger.getLogger(WinAccessProvider.class.getName());

	private static final int SUCCESS = 123;
	private static final int ACCESS_DENIED = 0x80070005;
	private static final int RPC_SERVER_UNAVAILABLE = 0x800706BA;

	/**
	 * @param userName "DOMAIN\\user", "user@domain" or a plain user name
	 */
	public int testHost(String deviceName, String userName, String password) {
		String domain = "";
		String user = userName == null ? "" : userName;
		int slash = user.indexOf('\\');
		int at = user.indexOf('@');
		if (slash >= 0) {
			domain = user.substring(0, slash);
			user = user.substring(slash + 1);
		} else if (at >= 0) {
			domain = user.substring(at + 1);
			user = user.substring(0, at);
		}
		try (SMBClient client = new SMBClient(); Connection connection = client.connect(deviceName)) {
			Session session = connection.authenticate(new AuthenticationContext(user, password == null ? new char[0] : password.toCharArray(), domain));
			try {
				session.connectShare("IPC$").close(); //No I18N
			} finally {
				session.close();
			}
			return SUCCESS;
		} catch (SMBApiException exception) {
			NtStatus status = exception.getStatus();
			LOGGER.log(Level.INFO, "Login check on {0} refused : {1}", new Object[] { deviceName, status }); //No I18N
			if (status == NtStatus.STATUS_LOGON_FAILURE || status == NtStatus.STATUS_ACCESS_DENIED) {
				return ACCESS_DENIED;
			}
			return (int) exception.getStatusCode();
		} catch (IOException exception) {
			LOGGER.log(Level.INFO, "Machine {0} not reachable : {1}", new Object[] { deviceName, exception.getMessage() }); //No I18N
			return RPC_SERVER_UNAVAILABLE;
		} catch (RuntimeException exception) {
			LOGGER.log(Level.WARNING, "Login check on " + deviceName + " failed", exception); //No I18N
			return RPC_SERVER_UNAVAILABLE;
		}
	}

	/**
	 * A readable text for a result of testHost.
	 */
	public String getErrMsg(int statusCode) {
		if (statusCode == SUCCESS) {
			return "The login was verified"; //No I18N
		}
		if (statusCode == ACCESS_DENIED) {
			return "Access is denied: the user name or password is incorrect, or the user lacks rights"; //No I18N
		}
		if (statusCode == RPC_SERVER_UNAVAILABLE) {
			return "The machine could not be reached"; //No I18N
		}
		for (NtStatus status : NtStatus.values()) {
			if ((int) status.getValue() == statusCode) {
				return "The machine refused the login : " + status.name(); //No I18N
			}
		}
		return "The login could not be verified (error 0x" + Integer.toHexString(statusCode) + ")"; //No I18N
	}
}
