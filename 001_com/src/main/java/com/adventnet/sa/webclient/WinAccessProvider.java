package com.adventnet.sa.webclient;

import com.hierynomus.mssmb2.SMBApiException;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks that a Windows account can log on to a machine, by opening an SMB session to it. The
 * result is 123 for success, otherwise a Windows error code (HRESULT): 0x80070005 when the logon
 * is refused, 0x800706BA when the machine cannot be reached.
 */
public class WinAccessProvider {

    private static final Logger LOGGER = Logger.getLogger(WinAccessProvider.class.getName());

    public static final int SUCCESS = 123;

    public static final int ACCESS_DENIED = 0x80070005;

    public static final int RPC_SERVER_UNAVAILABLE = 0x800706BA;

    /**
     * The user name may be "DOMAIN\\user", "user@domain" or a plain local user.
     */
    public int testHost(String host, String userName, String password) {
        String domain = "";
        String user = (userName == null) ? "" : userName;
        int slash = user.indexOf('\\');
        if (slash >= 0) {
            domain = user.substring(0, slash);
            user = user.substring(slash + 1);
        } else if (user.indexOf('@') > 0) {
            domain = user.substring(user.indexOf('@') + 1);
            user = user.substring(0, user.indexOf('@'));
        }
        try (SMBClient client = new SMBClient(); Connection connection = client.connect(host)) {
            AuthenticationContext context = new AuthenticationContext(user, password == null ? new char[0] : password.toCharArray(), domain);
            try (Session session = connection.authenticate(context)) {
                return SUCCESS;
            }
        } catch (SMBApiException e) {
            LOGGER.log(Level.FINE, "Logon refused on {0}", host);
            return ACCESS_DENIED;
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "Unable to reach " + host, e);
            return RPC_SERVER_UNAVAILABLE;
        } catch (RuntimeException e) {
            LOGGER.log(Level.FINE, "Logon check failed on " + host, e);
            return ACCESS_DENIED;
        }
    }

    public String getErrMsg(int errorCode) {
        switch (errorCode) {
            case SUCCESS:
                return "The logon succeeded.";
            case ACCESS_DENIED:
                return "Access is denied: the user name or password is wrong, or the user may not log on to the machine.";
            case RPC_SERVER_UNAVAILABLE:
                return "The machine cannot be reached.";
            default:
                return "The logon failed with error 0x" + Integer.toHexString(errorCode) + ".";
        }
    }
}
