/*
 * Abstract contract for storing and parsing one kind of credential, plus static accessors for
 * shared handlers. The no-argument getter always returns the host handler. The typed getter maps
 * HOST and AWS_CLOUD to their handlers, creates each on first request, and returns null for any
 * other type.
 */
package com.calvodex.ela.server.common.credential;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCredentialHandler {

    /**
     * Public static fields that every caller shares; each is null until its getter first runs.
     */
    public static HostCredentialHandler hostCredentialHandler = null;
    public static AWSCredentialHandler awsCredentialHandler = null;

    public static BaseCredentialHandler getCredentialHandler() {
        if (hostCredentialHandler == null) {
            hostCredentialHandler = new HostCredentialHandler();
        }
        return hostCredentialHandler;
    }

    /**
     * Switching on a null type string throws NullPointerException.
     */
    public static BaseCredentialHandler getCredentialHandler(String type) {
        switch (type) {
            case "HOST":
                if (hostCredentialHandler == null) {
                    hostCredentialHandler = new HostCredentialHandler();
                }
                return hostCredentialHandler;
            case "AWS_CLOUD":
                if (awsCredentialHandler == null) {
                    awsCredentialHandler = new AWSCredentialHandler();
                }
                return awsCredentialHandler;
        }
        return null;
    }

    public abstract Row getExtendedInfoConfigRow(ImportProtocolBean importProtocolBean, Long protocolConfigId) throws DataAccessException;

    public abstract BaseCredential getCustomCredential(JSONObject reqJsonObject) throws JSONException;

    public abstract void updateCredentialEntry(BaseCredential credential) throws Exception;

    /**
     * isEncrypted tells the handler whether the secrets in the credential are already encrypted.
     */
    public abstract void createNewCredentialEntry(BaseCredential credential, boolean isEncrypted) throws Exception;
}
