/*
 * Warns while the admin setup still uses defaults: the built-in admin account's password is still
 * "admin", or the admin mail address is empty or equals a fixed address. isNotificationAvailable
 * checks both, and when either holds getNotificationJSON picks the message and action for that
 * combination and the result is stored under key "0" of a static map shared by all instances;
 * otherwise IS_ENABLED on that entry is cleared. getNotification returns the enabled entries, and
 * setNotification lets callers store further entries by id.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.la.LaUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultCredentialsNotifier implements NotificationInterface, NotificationConstants {
    private static String notificationName = "DEFAULT_CREDENTIALS_NOTIFIER";
    /**
     * Together with serviceName and loginName, identifies the account whose password is tested.
     */
    private static String domainName = "EventLog Authentication";
    private static String serviceName = "System";
    private static String loginName = "admin";
    /**
     * Plain text hashed with the stored salt and algorithm to tell whether the password was
     * changed.
     */
    private static String defaultPassword = "admin";
    private static JSONObject notifications = new JSONObject();
    private static final String NOT_CHANGED = "0";
    
    private static Logger logger = Logger.getLogger(DefaultCredentialsNotifier.class.getName());

    public DefaultCredentialsNotifier(){
        try{
            notifications.put(NOT_CHANGED, new JSONObject());
        }
        catch(Exception e){
            logger.log(Level.INFO, "Exception in instantiating class: DefaultCredentialsNotifier " + e.getMessage());
        }
    }
	
	@Override
	public Boolean isNotificationAvailable(Long userId)throws Exception {
		Boolean isNotificationAvailable = false;
        Boolean isDefaultAdminPwd = false;
        Boolean isDefaultMailId = false;
        JSONObject obj=new JSONObject();
        // Read before the demo check and outside the try block, so an exception here reaches the
        // caller even on a demo server.
        String adminMailId = LaUtil.getInstance().getUserMailId(TechnicianUtil.getMickeyAdminID());
        
        if("true".equals(System.getProperty("demo"))) {
            notifications.getJSONObject(NOT_CHANGED).put("IS_ENABLED", false);
            return isNotificationAvailable;
        }

        try{
            DataObject dobj = AuthDBUtil.getAccountDO(loginName,serviceName, domainName);
            // An empty result skips the password test, leaving only the mail check to decide.
            if(!dobj.isEmpty()) {
                Row pwdRow = dobj.getFirstRow("AaaPassword");
                String pwdFrmDB = (String)pwdRow.get("PASSWORD");
                String salt =  (String) pwdRow.get("SALT");
                String algorithm =  (String) pwdRow.get("ALGORITHM");
                // Hashing the default password with the stored salt and algorithm makes the two
                // hashes directly comparable; equal hashes mean the password is still the default.
                String encPwd = AuthUtil.getEncryptedPassword(defaultPassword,salt,algorithm);
                if(pwdFrmDB.equals(encPwd)){
                    isDefaultAdminPwd = true;
                    isNotificationAvailable = true;
                }
                else{
                    // Cleared here even though the mail check below may still set the flag and
                    // replace the entry.
                    notifications.getJSONObject(NOT_CHANGED).put("IS_ENABLED", false);
                }            
            
            }    
            // Case-insensitive match, so an address differing only in letter case also counts as
            // default.
            if(adminMailId.isEmpty()||"default.user@vendor.example".equalsIgnoreCase(adminMailId)){                
                isDefaultMailId = true;
                isNotificationAvailable = true;
            }
            if(isNotificationAvailable){
                getNotificationJSON(isDefaultAdminPwd, isDefaultMailId, obj);                
                notifications.put(NOT_CHANGED,obj);
            }
            else{
                notifications.getJSONObject(NOT_CHANGED).put("IS_ENABLED", false);
            }
        }
        catch(Exception ex){
            // Any exception is logged and the method returns the flag as set so far, leaving the
            // stored entry unchanged.
            logger.log(Level.INFO," ", ex);
        }        
		return isNotificationAvailable;
	}

	@Override
	public JSONArray getNotification(Long userId)throws Exception {
        JSONArray arr = new JSONArray();
        for (Iterator it = notifications.keys(); it.hasNext(); ) {
            JSONObject obj = notifications.getJSONObject((String) it.next());
            if (obj.optBoolean("IS_ENABLED")) {
                arr.put(obj);
            }
        }
        return arr;
	}

	@Override
	public Boolean setNotification(JSONObject obj) throws Exception {
        // Keys by the object's NOTIFICATION_ID; a later check overwrites only key "0".
        notifications.put(obj.getString("NOTIFICATION_ID"),obj);
        return true;
	}
    
   @Override
    public JSONObject notificationAction(JSONObject params) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    
	public String getNotificationName() {
		return notificationName;
	}

    /**
     * Called only when at least one flag is true, so one of the three branches always sets the
     * message. Example: a default password with a real mail address gives
     * change_default_credentials with the update_password action text. No NOTIFICATION_ID is added
     * here.
     */
    private void getNotificationJSON(Boolean isDefaultAdminPwd, Boolean isDefaultMailId, JSONObject obj) throws JSONException {
		obj.put("ICON", Icon.CRITICAL);
		if(isDefaultAdminPwd && isDefaultMailId){
			obj.put("MESSAGE", "ela.notification_center.change_default_credentials_both");
                        obj.put("ACTION_TEXT", "ember_update");
			obj.put("ACTION", "configureAdminCredentials");
		}
		else if(isDefaultAdminPwd){
			obj.put("MESSAGE", "ela.notification_center.change_default_credentials");
                        obj.put("ACTION_TEXT", "ela.notification_center.update_password");
			obj.put("ACTION", "configureAdminCredentials");
		}
		else if(isDefaultMailId){
			obj.put("MESSAGE", "ela.notification_center.default_admin_mailID");
                        obj.put("ACTION_TEXT", "ela.notification_center.update_email");
			obj.put("ACTION", "updateAdminMailID");
		}
        obj.put("NOTIFICATION_NAME", notificationName);
        obj.put("IS_ENABLED", true);
        obj.put("IS_DISMISSABLE", true);        
    }
}
