/*
 * Command-line tool that resets the admin account's password to "admin", sets the account's status
 * to ACTIVE and deletes its two-factor enrollment. main checks the arguments and sets server.home
 * before restorePassword starts an in-process persistence server. The process exits with 0 on
 * success and -1 on failure.
 */
package com.calvodex.ela.server.common.util;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.StandAlonePersistence;
import com.calvodex.ads.fw.authentication.twofactor.ADSTwoFactorHandler;

import java.io.PrintWriter;

import org.json.JSONArray;

public class ChangePasswordHandler {
	
	private static String passwordAlgorithm = "bcrypt";

	/**
	 * Restores password of the ELA. Default username is admin. This method also deletes the 2Fa details if enabled.
	 * @param args "restorePassword" followed by the server home directory.
	 */
	public static void main(String[] args) {
		
		// Any other invocation returns without touching the database.
		if(args.length < 2 || args[0] == null || !args[0].equals("restorePassword")) {
			return;
		}
		if(args[1] == null) {
			return;
		} 
		//Adding system property "server.home".
		System.setProperty("server.home", args[1]);
		
		//Calling restorePassword method.
		restorePassword();
		
		//Exit from system
		System.exit(0);
		
	}

	private static void restorePassword() {

		// "admin" is used both as the login name and as the new password.
		String passwordName = "admin";
		PrintWriter out = new PrintWriter(System.out, true);
		StandAlonePersistence standAlone=null;
		boolean restored = false;
		try {
			
			standAlone = new StandAlonePersistence();
			// The server has to be started before the AuthUtil and DataAccess calls below, which
			// need it.
			standAlone.startServer();
			//Changing Password to "admin".
			AuthUtil.changePasswordForUser(passwordName, "System", null, passwordName, "EventLog Authentication");
			
			// The USER_ID is looked up by login name so the status update and the 2FA deletion can
			// target the account.
			Row adminRow = DataAccess.get("AaaLogin", new Criteria(Column.getColumn("AaaLogin", "NAME"), passwordName, QueryConstants.EQUAL)).getFirstRow("AaaLogin");
			Long adminId = (Long) adminRow.get("USER_ID");	
			
			UpdateQueryImpl uQuery = new UpdateQueryImpl("AaaUserStatus");
			uQuery.setCriteria(new Criteria(Column.getColumn("AaaUserStatus","USER_ID"), adminId, QueryConstants.EQUAL));
			// Setting STATUS to ACTIVE lets a locked or disabled admin sign in with the reset
			// password.
			uQuery.setUpdateColumn("STATUS", "ACTIVE");
			DataAccess.update(uQuery);
			out.println("Password Changed to 'admin'.");
			
			//Deleting 2Fa details if enabled.
			JSONArray jsonArray=new JSONArray();
			jsonArray.put(adminId);
			ADSTwoFactorHandler.deleteUserEnrollment(jsonArray);
			out.println("If TFA is enabled, it is also removed to 'admin'.");
			restored = true;
			
		} catch(Exception e) {
			out.println("Password not Changed.\n"+e);
		} finally {
			if(standAlone!=null) {
			 try {
				 // The database is stopped whether or not the reset succeeded.
				 standAlone.stopDB();
			 } catch(Exception e){
				 out.println("Exception while stopping server");
			     e.printStackTrace();
			 }
			}
		}
		if(!restored) {
			// If the 2FA deletion fails, the exit code is still -1 even though the password has
			// already been changed.
			System.exit(-1);
		}

	}
}
