/*
 * Serves a Struts request by writing one JSON object straight to the response, describing add-on
 * hosts for a table view. It holds a fixed column list under "allColumns", every host group name
 * under "List", and one object per host under "Result". Hosts come from an inner join of
 * AddOnHostDetails and AddOnHosts on HOST_ID. For each AddOnHosts row, the matching detail row
 * supplies the group, the collection status and two epoch-millisecond times, shown in the display
 * date format. A failure inside the query block is only printed, yet the JSON is still written
 * with whatever hosts were built before it.
 */
package com.adventnet.sa.webclient;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddOnHostDetails extends Action{
	/**
	 * Obtained afresh at the start of every execute call and used only for the two reads below.
	 */
	private Persistence persistence = null;
	private static final Logger LOGGER = Logger.getLogger(AddOnHostDetails.class.getName());
	@Override
	public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        this.persistence = PersistenceDBUtil.getPersistence();
		final JSONObject finalJson = new JSONObject();
        final JSONArray viewFields = new JSONArray();
        final JSONArray resultArray = new JSONArray();
        final JSONArray hostTypeArray = new JSONArray();
        final PrintWriter out = response.getWriter();
        try{		
        	// Column keys the client shows; each is also a key put on every host object built
        	// below, which also carries HOST_ID.
        	viewFields.put("HOSTNAME");
        	viewFields.put("HOST_GROUP");
        	viewFields.put("LOG_COLLECTION_STATUS");
        	viewFields.put("LASTMSGTIME");
        	viewFields.put("NEXT_SCAN_TIME");
        	finalJson.put("allColumns", viewFields);
        	Row row = null;
            final Table table = new Table("AddOnHostDetails");
            final SelectQueryImpl sql = new SelectQueryImpl(table);
            // With an inner join, only hosts that have a detail row are fetched, so each
            // AddOnHosts row iterated later has a matching AddOnHostDetails row in the same
            // DataObject.
            final Join j = new Join(table, new Table("AddOnHosts"), new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN);
            sql.addSelectColumn(new Column("AddOnHostDetails", "*"));
            sql.addSelectColumn(new Column("AddOnHosts", "*"));
            sql.addJoin(j);
            final DataObject doo = this.persistence.get(sql);
            
            final SelectQueryImpl sql1 = new SelectQueryImpl(new Table("AddOnHostGroup"));
            sql1.addSelectColumn(new Column("AddOnHostGroup", "*"));
            final DataObject doo1 = this.persistence.get(sql1);
            // Group names go into "List" in the order the DataObject returns the rows, with no
            // de-duplication.
            final Iterator itr1=doo1.getRows(("AddOnHostGroup"));
            while(itr1.hasNext()) {
            	row = (Row)itr1.next();
            	hostTypeArray.put(row.get("NAME"));  			
            }
            finalJson.put("List", hostTypeArray);
            final Iterator itr=doo.getRows(("AddOnHosts"));
            while(itr.hasNext()) {
            	row = (Row)itr.next();
            	// The detail row is picked out of the already fetched DataObject by HOST_ID rather
            	// than by a new query per host.
            	Criteria criteria = new Criteria(new Column("AddOnHostDetails", "HOST_ID"), row.get("HOST_ID"), QueryConstants.EQUAL);
            	Row detailRow=doo.getRow("AddOnHostDetails", criteria);
            	
            	
            	final JSONObject hostObj = new JSONObject();
            	hostObj.put("HOST_ID", row.get("HOST_ID"));
            	hostObj.put("HOSTNAME",row.get("HOST_NAME"));
            	hostObj.put("HOST_GROUP",detailRow.get("HOST_TYPE"));
            	hostObj.put("LOG_COLLECTION_STATUS",detailRow.get("LOG_COLLECTION_STATUS"));

            	Calendar cal =Calendar.getInstance();
            	SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
            	try {
					// LAST_MSG_TIME is read as a String of epoch milliseconds. A null value, a
					// non-numeric string or a failed cast all land in the catch and give "-"
					// instead of a date.
					long lmtime = Long.parseLong((String) detailRow.get("LAST_MSG_TIME"));
					 cal =Calendar.getInstance();
					cal.setTimeInMillis(lmtime);
					hostObj.put("LASTMSGTIME",sdf.format(cal.getTime()));
					
				} catch (Exception e) {
					LOGGER.log(Level.INFO, "Last Message time could not be resolved");
					hostObj.put("LASTMSGTIME","-");
				}
            	
            	
            	try {
            		long lmtime = Long.parseLong((String) detailRow.get("NEXT_SCAN_TIME"));
            		// The Calendar from the previous step is reused; setTimeInMillis replaces its
            		// whole time, so the last-message value does not leak into this one.
            		cal.setTimeInMillis(lmtime);
					hostObj.put("NEXT_SCAN_TIME",sdf.format(cal.getTime()));
				} catch (Exception e) {
					LOGGER.log(Level.INFO, "Next scan time could not be resolved");
					hostObj.put("NEXT_SCAN_TIME","-");
				}
            	resultArray.put(hostObj);
             }
        }catch(Exception e) {
        	// An exception here stops the host loop, so "Result" keeps only the hosts finished
        	// before it.
        	e.printStackTrace();
        }

        finalJson.put("Result", resultArray);
        out.print(finalJson);
		return mapping.findForward(null);
	}

}
