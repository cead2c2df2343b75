/*
 * When an application is added, marks its AppResources row as enabled and primary, then creates a
 * MySQL server row and a default credential row for it. All three changes go into one DataObject
 * and are written by a single DataAccess.update at the end, so they land in the database together.
 * Any failure is only printed, and if it happens before that update nothing is written. The update
 * and delete hooks do nothing.
 */
package com.calvodex.ela.server.application.mysqlserver.callback;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.application.ApplicationConstants;
import com.calvodex.ela.server.common.application.callback.ApplicationOperationCallBack;
import com.calvodex.ela.server.common.callback.CallBackArguments;
import com.calvodex.ela.server.common.util.TimeZoneUtil;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolUtils;

public class MySQLAppOperationCallback extends ApplicationOperationCallBack
{
	@Override
	public void onAddition(CallBackArguments args)
	{
		try
		{
			Long appId = (Long) args.get("APP_ID");
			Criteria criteria = new Criteria(Column.getColumn("AppResources", "APPID"),
												appId, QueryConstants.EQUAL);
			DataObject dataObject  = DataAccess.get("AppResources", criteria);
			// Only the first row is changed; the criteria matches on APPID, so a single row is
			// expected.
			Row appRow = dataObject.getFirstRow("AppResources");
			appRow.set("LOG_COLLECTION_STATUS", ApplicationConstants.ENABLED);
			appRow.set("TYPE", ApplicationConstants.ApplicationType.PRIMARY.getValue());
			dataObject.updateRow(appRow);

			Row serverRow = new Row("MySQLServers");
			// Fills generated values such as SERVER_ID now, because the credential row reads that
			// key below. Moving this after the credential row is built would leave
			// CONFIGURED_SERVER_ID unset.
			DataAccess.generateValues(serverRow);
			serverRow.set("APP_ID", appId);
			// New servers start with port 3306 and the default time zone and file encoding, and
			// can be edited later.
			serverRow.set("PORT", 3306);
			serverRow.set("TIME_ZONE", TimeZoneUtil.DEFAULT_TIME_ZONE.getID());
			serverRow.set("FILE_ENCODING", LogProperties.DEFAULT_FILE_ENCODING);
			dataObject.addRow(serverRow);

			Row credentialRow = new Row("MySQLCredentialConfigInfo");
			credentialRow.set("CONFIGURED_SERVER_ID", serverRow.get("SERVER_ID"));
			// The protocol id is looked up by the name "SMB-Windows", and the port is left at 0.
			credentialRow.set("PROTOCOL_ID", ImportProtocolUtils.getProtocolId("SMB-Windows"));
			credentialRow.set("PROTOCOL_PORT", 0);
			credentialRow.set("IS_DEFAULT_AUTH", true);
			// Default authentication with no stored credential id.
			credentialRow.set("CREDENTIAL_ID", null);
			dataObject.addRow(credentialRow);

			// Persists the updated app row and both new rows in one call.
			DataAccess.update(dataObject);
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onUpdate(CallBackArguments args)
	{

	}

	@Override
	protected void onDelete(CallBackArguments args)
	{

	}
}
