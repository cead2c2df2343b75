package com.calvodex.ela.server.common.credential;

import com.adventnet.persistence.Row;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class for Host credential details
 */
public class HostCredential extends BaseCredential {
    
    private String domain = null;
    private String machineName = null;
    private String username = null;
    private String password = null;
    private Integer port = null;

    /**
     * Package-private, so outside this package instances are created through the static
     * getCredential factories.
     */
    HostCredential()
    {
        
    }

    /**
     * 
     * @return domain name alone
     */
    public String getDomain() {
        return domain;
    }

    /**
     * set only Domain name
     */
    public void setDomain(String domain) {
        // Trims surrounding whitespace; null is stored as null.
        if(domain != null)
            this.domain = domain.trim();
        else
            this.domain = domain;
    }

    /**
     *Set only machine Name
     */
    public void setMachineName(String machineName) {
       if(machineName != null)
        this.machineName = machineName.trim();
       else
        this.machineName = machineName;
    }

    /**
     * 
     * @return machineName alone
     */
    public String getMachineName() {
        return machineName;
    }

    /**
     * 
     * @return username
     */
    public String getUserName() {
        return username;
    }

    /**
     * Set only user name
     */
    public void setUserName(String username) {
        if(username != null)
            this.username = username.trim();
        else
            this.username = username;
    }

    
    /**
     * @return Password
     */
    public String getPassword() {
        return password;
    }

    /**
     * set only password
     * @param password 
     */
    void setPassword(String password) {
        this.password = password;
    }
    
    
    /**
     * Needs username to be non-null whenever domain is set. Example: domain CORP and username
     * admin return CORP\admin. A username that already contains a backslash, or a null domain,
     * returns the username unchanged.
     */
    public String getUserNameWithDomain()
    {
        if((domain != null) && !username.contains("\\"))
            return domain+"\\"+username;
        
        return username;
    }
    
    public void reSetUserNameFormat()
    {
        resolveDomainAndUserName();
        if(username != null)
        {
            if(domain != null)
                username = domain+"\\"+username;
            else if(machineName != null)
            username = machineName+"\\"+username;
        }
    }
    
    /**
     * The separators are checked in the order '@', '\' and '/', and only the first occurrence of
     * the chosen one splits the name. Example: "CORP\a@b" splits at '@', giving domain "b" and
     * user "CORP\a". The existing domain is replaced only when a separator is found.
     */
    public void resolveDomainAndUserName()
    {
        String customDomain = null;
        if(username != null && !username.isEmpty())
        {
            if(username.contains("@"))
            {
                customDomain = username.substring(username.indexOf("@")+1, username.length());
                username = username.substring(0, username.indexOf("@"));
            }
            else if(username.contains("\\"))
            {
                customDomain = username.substring(0, username.indexOf("\\"));
                username = username.substring(username.indexOf("\\")+1, username.length());
            }
            else if(username.contains("/"))
            {
                customDomain = username.substring(0, username.indexOf("/"));
                username = username.substring(username.indexOf("/")+1, username.length());
            }
            
            if(customDomain != null)
                domain = customDomain;
        }
    }
   
    public static HostCredential getCredential(JSONObject reqJsonObject) throws JSONException
    {
        HostCredential instance = new HostCredential();
        instance.machineName = getValue(reqJsonObject.optString("DEVICENAME", null));
        instance.domain = getValue(reqJsonObject.optString("DOMAINNAME", null)); 
        
        // An IS_AUTH_REQUIRED of "false", in any case, returns with only the machine and domain
        // set. Username and password stay null, so isValidCredential reports false.
        if((!reqJsonObject.isNull("IS_AUTH_REQUIRED") && reqJsonObject.optString("IS_AUTH_REQUIRED").equalsIgnoreCase("FALSE")) )
            return instance;
        
        instance.password = reqJsonObject.optString("PASSWORD", null);
        instance.username = getValue(reqJsonObject.optString("USERNAME", null));
        return instance;
    }
    
    private static String getValue(String value)
    {
        if(value != null)
            return value.trim();
        else
        return null;
    }
    
    /**
     * Only checks for null, so empty strings count as present.
     */
    public boolean isValidCredential()
    {
        if(username != null && password != null)
            return true;
        
        return false;
    }
   
    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
    
 //////////////////////////////////// Static Factory Methods For Instance Creation /////////////////////////////////
     
    public static HostCredential getCredential(Row elaCredentialRow)
    {
        // Copies the stored user name, domain and password, then normalizes the user name.
        // Example: USERNAME "admin" and DOMAIN_NAME "CORP" give "CORP\admin". The machine name is
        // not set here, so only a domain prefix can apply.
        HostCredential hostCredential = new HostCredential();
        hostCredential.username = (String) elaCredentialRow.get("USERNAME");
        hostCredential.domain = (String) elaCredentialRow.get("DOMAIN_NAME");
        hostCredential.password = (String) elaCredentialRow.get("PASSWORD");
        
        hostCredential.reSetUserNameFormat();
        return hostCredential;
    }

}
