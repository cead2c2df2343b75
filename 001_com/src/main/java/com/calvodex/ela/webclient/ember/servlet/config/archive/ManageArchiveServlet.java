/*
 * Starts load, unload or delete jobs on the archived files named by ARCHIVE_IDS. Before the
 * request goes to ArchiveOperationHandler.loadOperations, setResponse reads the matching
 * SysArchivedFiles rows and adds QUEUE_MSG notes about files in states such as already loaded or
 * not yet received. An initiated result is reported as SUCCESS with its own display text, and the
 * builder is then written back for the caller's locale.
 */
package com.calvodex.ela.webclient.ember.servlet.config.archive;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.client.ArchiveOperationHandler;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageArchiveServlet extends HttpServlet {

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		final ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		final String request = elarequestHandler.getRequestParameter("request"); 
		
		final ResponseBuilder responseBuilder = new ResponseBuilder();
		
		if (request != null) {
			try {
				final JSONObject reqJsonObject = new JSONObject(request);
				final String operation = reqJsonObject.getString("OPERATION");
				
				// Only LOAD, UNLOAD and DELETE are accepted; any other value answers
				// INVALID_PARAMETERS without touching the database.
				switch(operation) {
					case "LOAD":
					case "UNLOAD":
					case "DELETE":
						// The notes are gathered first, so a failure while reading the rows throws
						// before loadOperations runs and no job is started.
						setResponse(responseBuilder, reqJsonObject);
						BaseStatusCode statusCode = ArchiveOperationHandler.loadOperations(reqJsonObject);
						responseBuilder.setStatus(statusCode);
						// Any of the three initiated codes becomes SUCCESS, keeping that code's
						// text as the message. Other codes are returned unchanged.
						if(statusCode.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOAD_INITIATED)) || 
								statusCode.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_DELETE_INITIATED)) ||
								statusCode.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_UNLOAD_INITIATED))	)	{
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
							responseBuilder.setCustomStatusMsg(statusCode.getDisplayText());
						}
						break;
					default:
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
				}
			} catch (JSONException e) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			}
			catch(Exception e) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
			}
		}
		else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		elarequestHandler.writeResponse((responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse()));
	}
	
	/**
	 * Adds QUEUE_MSG entries about the selected archive rows without changing any data. All rows
	 * whose AFID is in ARCHIVE_IDS are fetched in one IN query. Each row is then classed by an
	 * if-else chain, so it lands only in the first counter it matches. Several checks can write
	 * QUEUE_MSG for one request, in the order shown.
	 */
	private void setResponse(ResponseBuilder resBuild, JSONObject reqJsonObject) throws Exception	{
		
		String operation = reqJsonObject.getString("OPERATION"); //no i18n
		Long[] afidList = ArchiveUtil.jsonArrayToLongarray(reqJsonObject.getJSONArray("ARCHIVE_IDS")); //no i18n
		
		SelectQueryImpl archiveSql = new SelectQueryImpl(Table.getTable("SysArchivedFiles")); //no i18n
		archiveSql.addSelectColumn(Column.getColumn("SysArchivedFiles", "*")); //no i18n
		archiveSql.setCriteria(new Criteria(Column.getColumn("SysArchivedFiles", "AFID"), afidList, QueryConstants.IN)); //no i18n
		DataObject archiveDO = PersistenceDBUtil.getPersistence().get(archiveSql);
		Iterator<Row> archiveItr = archiveDO.getRows("SysArchivedFiles"); //no i18n
		
		switch(operation) {
			case "LOAD" : //no i18n
				int alreadyLoaded = 0;
				int dataAvailable = 0;
				int deletedEntryLoad = 0;
				int notYetRecivedFromManagedServer = 0;
				while(archiveItr.hasNext()) {
					Row archiveRowLoad = archiveItr.next();
					Long startTime = (Long) archiveRowLoad.get("START_TIME"); //no i18n
					Long endTime = (Long) archiveRowLoad.get("END_TIME"); //no i18n
					Long archivedTime = (Long) archiveRowLoad.get("ARCHIVED_TIME"); //no i18n
					Long status = (Long) archiveRowLoad.get("STATUS"); //no i18n
					// FILE_STATUS is read as an Integer and widened, while STATUS and the time
					// columns are read as Long.
					Long fileStatus = ((Integer) archiveRowLoad.get("FILE_STATUS")).longValue(); //no i18n
					
					// On an admin server a STATUS of 0 is checked first and ends the chain for
					// that row. A row with archive status 3 counts as dataAvailable only on a
					// non-admin server; on an admin server it counts nowhere.
					if( ServerDetailsBean.getInstance().isAdminServer() && (status.longValue() == 0L) ) 	{
						notYetRecivedFromManagedServer++ ;
					}
					else if(status.longValue() == 2L) 	{
						alreadyLoaded++;
					}
					else if( (ArchiveUtil.getArchiveStatus(startTime, endTime, archivedTime) == 3) ) //no i18n
					{
						if(!( ServerDetailsBean.getInstance().isAdminServer() )) 	{
							dataAvailable++;
						}	
					}
					else if( fileStatus.longValue() == 6L ) //no i18n
					{
						deletedEntryLoad++;
					}
				}
				
				if(notYetRecivedFromManagedServer > 0)	{
					resBuild.addKeyPair("QUEUE_MSG", ProductBundle.getInstance().getString("ela.statuscode.displaytext.archive.notyetrecivedfromadminserver")); //no i18n
				}
				
				if(alreadyLoaded > 0)	{
					resBuild.addKeyPair("QUEUE_MSG", ProductBundle.getInstance().getString("ela.statuscode.displaytext.archive.cannotbeloaded.alreadyloaded"));  //no i18n
				}
				if(dataAvailable > 0)	{
					resBuild.addKeyPair("QUEUE_MSG", ProductBundle.getInstance().getString("ela.statuscode.displaytext.archive.cannotbeloaded.dataavailable"));  //no i18n
				}
				// This runs after the two single messages, so it is the last QUEUE_MSG written
				// when both counts are positive. For example, one row with STATUS 2 and one with
				// archive status 3 on a non-admin server give counts of 1 and 1, so three writes
				// happen and this combined text comes last.
				if(alreadyLoaded > 0 && dataAvailable > 0) {
					resBuild.addKeyPair("QUEUE_MSG", ProductBundle.getInstance().getString("ela.statuscode.displaytext.archive.cannotbeloaded.loadedanddataavailable")); //no i18n
				}
				break;
			case "UNLOAD" : //no i18n
				int alreadyUnloaded = 0;
				int notYetRecivedFromManagedServerForUnload = 0;
				
				while(archiveItr.hasNext()) {
					Row archiveRowUnload = archiveItr.next();
					Long status = ((Long) archiveRowUnload.get("STATUS")).longValue(); //no i18n
					// On an admin server a STATUS of 0 counts only as not yet received. Elsewhere
					// a STATUS of 0 or 10 counts as already unloaded.
					if(ServerDetailsBean.getInstance().isAdminServer() && status.longValue() == 0L) 	{
						notYetRecivedFromManagedServerForUnload++;
					}
					else if( (status.longValue() == 0L)  || (status.longValue() == 10L) ) { //no i18n
						alreadyUnloaded++;
					}
				}
				
				if(notYetRecivedFromManagedServerForUnload > 0)	{
					resBuild.addKeyPair("QUEUE_MSG", ProductBundle.getInstance().getString("ela.statuscode.displaytext.archive.notyetrecivedfromadminserver")); //no i18n
				}
				
				if(alreadyUnloaded > 0)	{
					resBuild.addKeyPair("QUEUE_MSG", ProductBundle.getInstance().getString("ela.statuscode.displaytext.archive.cannotbeunloaded.alreadyunloaded"));  //no i18n
				}
				break;
			case "DELETE" : //no i18n
				int deletedEntry = 0;
				int loadingEntry = 0;
				int notYetRecivedFromManagedServerForDelete = 0;
				
				while(archiveItr.hasNext())	{
					Row archiveRowDelete = archiveItr.next();
					Long fileStatus = ((Integer)archiveRowDelete.get("FILE_STATUS")).longValue(); //no i18n
					Long status = ((Long)archiveRowDelete.get("STATUS")).longValue(); //no i18n
					// The continue skips the loading check, so a not-yet-received row is counted
					// once. Any other row can count both as deleted (FILE_STATUS 5, 6 or 7) and as
					// loading, because the loading test sits outside the if-else.
					if(ServerDetailsBean.getInstance().isAdminServer() && status.longValue() == 0L) 	{
						notYetRecivedFromManagedServerForDelete++;
						continue;
					}
					else if( (fileStatus.longValue() == 6L) || (fileStatus.longValue() == 5L) || (fileStatus.longValue() == 7L) ) { //no i18n
						deletedEntry++;
					}
					if(status == ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADING) {
						loadingEntry++;
					}
				}
				
				if(notYetRecivedFromManagedServerForDelete > 0)	{
					resBuild.addKeyPair("QUEUE_MSG", ProductBundle.getInstance().getString("ela.statuscode.displaytext.archive.notyetrecivedfromadminserver")) ; //no i18n
				}
				
				if(deletedEntry > 0) 	{
					resBuild.addKeyPair("QUEUE_MSG", ProductBundle.getInstance().getString("ela.statuscode.displaytext.archive.cannotbedeleted.tamperentry"));  //no i18n
				}
				if(loadingEntry > 0) 	{
					resBuild.addKeyPair("QUEUE_MSG", ProductBundle.getInstance().getString("ela.statuscode.displaytext.archive.cannotbedeleted.loadingentry"));  //no i18n
				}
				break;
		}
		
	}
}
