package com.calvodex.ela.server.common.credential;

import org.json.JSONException;
import org.json.JSONObject;

public class HostCredential extends BaseCredential {
    
    private String domain = null;   //domain name; also resolved from a user name containing @, \ or /
    private String machineName = null; //WINS/host name of the system
    private String username = null;     //user name without the domain or machine prefix once resolved
    private String password = null;
    private Integer port = null;

    /**
     * Package-private; code outside the package gets instances through getCredential.
     */
    HostCredential() {
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        if (domain != null) {
            this.domain = domain.trim();
        } else {
            this.domain = domain;
        }
    }

    public void setMachineName(String machineName) {
        if (machineName != null) {
            this.machineName = machineName.trim();
        } else {
            this.machineName = machineName;
        }
    }

    public String getMachineName() {
        return machineName;
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String username) {
        if (username != null) {
            this.username = username.trim();
        } else {
            this.username = username;
        }
    }

    public String getPassword() {
        return password;
    }

    /**
     * Unlike the other text fields, the password is stored without trimming.
     */
    void setPassword(String password) {
        this.password = password;
    }

    public String getUserNameWithDomain() {
        if (domain != null) {
            return domain + "\\" + username;
        } else {
            return username;
        }
    }

    public void reSetUserNameFormat() {
        resolveDomainAndUserName();
        if (username != null) {
            if (domain != null) {
                username = domain + "\\" + username;
            } else if (machineName != null) {
                username = machineName + "\\" + username;
            }
        }
    }

    public void resolveDomainAndUserName() {
        if (username != null && !username.isEmpty()) {
            String customDomain = null;
            // "@" is checked before "\" and "/", and only the first separator splits, so "a@b@c"
            // gives domain "b@c" and user "a".
            if (username.contains("@")) {
                customDomain = username.substring(username.indexOf("@") + 1, username.length());
                username = username.substring(0, username.indexOf("@"));
            } else if (username.contains("\\")) {
                customDomain = username.substring(0, username.indexOf("\\"));
                username = username.substring(username.indexOf("\\") + 1, username.length());
            } else if (username.contains("/")) {
                customDomain = username.substring(0, username.indexOf("/"));
                username = username.substring(username.indexOf("/") + 1, username.length());
            }
            // The domain is overwritten only when a separator was found; a bare name keeps any
            // existing domain.
            if (customDomain != null) {
                this.domain = customDomain;
            }
        }
    }
    
    public static HostCredential getCredential(JSONObject reqJsonObject) throws JSONException{
        HostCredential instance = new HostCredential();
        instance.machineName = getValue(reqJsonObject.optString("DEVICENAME", null));
        instance.domain = getValue(reqJsonObject.optString("DOMAINNAME", null));
        // A case-insensitive "false" returns a credential with only the machine and domain names
        // set.
        if(!reqJsonObject.isNull("IS_AUTH_REQUIRED") && reqJsonObject.optString("IS_AUTH_REQUIRED").equalsIgnoreCase("FALSE")) {
            return instance;
        }
        instance.password = reqJsonObject.optString("PASSWORD", null);
        instance.username = getValue(reqJsonObject.optString("USERNAME", null));
        return instance;
    }
    private static String getValue(String value) {
        if(value != null) {
            return value.trim();
        }
        return null;
    }
    public boolean isValidCredential() {
        // Both fields only need to be non-null, so empty strings still count as valid.
        if(this.username == null || this.password == null) {
            return false;
        }
        return true;
    }
    public Integer getPort() {
        return port;
    }
    public void setPort(Integer port) {
        this.port = port;
    }
}
