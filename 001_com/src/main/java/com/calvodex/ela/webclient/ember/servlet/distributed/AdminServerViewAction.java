/*
 * Runs the admin server's collector management page as a Struts action. The "action" request
 * parameter selects one of four jobs: deleting collectors, starting, resetting or stopping a
 * collector's data collection and sync, loading a collector's connection settings into request
 * attributes for editing, or saving edited settings back to the Collectors table. Edit and save
 * share one convention: the stored access key is shown as asterisks, and save treats a submitted
 * value equal to that mask as unchanged. Deletion stops and marks each collector at once, then
 * hands the actual removal to a task that a shared timer runs one second later.
 */
package com.calvodex.ela.webclient.ember.servlet.distributed;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.distributed.DistributedSystemException;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.distributed.DistributedSystemServletHandler;
import com.calvodex.ela.server.distributed.DistributedSystemUtil;
import com.calvodex.ela.server.distributed.ManagedServerProperties;
import com.calvodex.ela.server.enterprise.AdminServerUtil;
import com.calvodex.ela.server.enterprise.EnterpriseException;
import com.calvodex.ela.server.enterprise.HTTPUtil;
import com.calvodex.ela.server.enterprise.dc.DCManager;
import com.calvodex.ela.server.enterprise.dc.DeleteCollectorDetails;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.PrintStream;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class AdminServerViewAction extends Action {
    /**
     * Captures System.out when the class loads; the timer task writes its session-cleanup message
     * through it.
     */
    private static final PrintStream CONSOLE_OUT = System.out;
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm actionForm,HttpServletRequest request, HttpServletResponse response)throws Exception {
        // Picks the message bundle for the locale stored in the session under USER_LOCALE; its
        // strings become status messages written to the database below.
        ResourceBundle rb = ((ProductBundle.getInstance()).getBundle((Locale)request.getSession().getAttribute("USER_LOCALE")));
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(request, response);
        Long userID = elarequestHandler.getUserID();
        // The technician name is used only in log lines; optString yields null when the JSON has
        // no TECHNICIAN_NAME.
        String userName = TechnicianUtil.getTechinicianDetailsJSON(userID).optString("TECHNICIAN_NAME",null);
        // The forward defaults to "display", licRestrict switches it to "homeDisplay", and a save
        // always ends on "finalFwd".
        String actionForward = "display";
        if (request.getParameter("licRestrict") != null){
            actionForward = "homeDisplay";
            request.setAttribute("licRestrict",request.getParameter("licRestrict"));
        }
        if (request.getParameter("deleteTriggered") != null){
            request.setAttribute("deleteTriggered","true");
        }
        String action = request.getParameter("action");
        // For delete this holds a comma-separated list of collector ids; the conf branch parses it
        // as one numeric id.
        String cids = request.getParameter("cid"); 
        if ("delete".equals(action))
        {
            // Example: "4,7" splits to ["4","7"], and each id is stopped and marked before the
            // delayed removal task is scheduled.
            String[] cidListArr = cids.split(",");
            if (deleteCollectorInfo(cidListArr,request.getSession(),rb)) {
                // Set only when scheduling succeeded; deleteCollectorInfo returns false on any
                // exception.
                request.setAttribute("deleteTriggered","true");
                DistributedSystemProperties.LOGGER.info("The following list collectors "+cids+" are deleted by the user "+TechnicianUtil.getTechinicianDetailsJSON(userID).optString("TECHNICIAN_NAME",null));
            }
        }
        else if ("conf".equals(action))
        {            
            DCManager dcManagerObj = DCManager.getInstance(); 
            String confDo = request.getParameter("configure");
            if ("up".equals(confDo) || "reset".equals(confDo)) 
            {
                // For "up" and "reset", the collector's DataCollectionStatus rows are set to
                // status 3 with the settings-request message, and then its collector task is
                // restarted.
                UpdateQueryImpl query = new UpdateQueryImpl("DataCollectionStatus");
                Criteria crit = new Criteria(new Column("DataCollectionStatus", "CID"), new Long(cids), QueryConstants.EQUAL);
                query.setCriteria(crit);
                query.setUpdateColumn("COLLECTION_STATUS", new Integer(3));
                query.setUpdateColumn("ERROR_DESCRIPTION", rb.getString("Collector.Setting.Request.Trig"));
                DataAccess.update(query);
                dcManagerObj.restartCollectorTask(new Long(cids),true);
            }
            else if ("stop".equals(confDo))
            {
                // Stop passes false and true as its flags, while the delete path passes true and
                // false; their meaning lives in DCManager.
                dcManagerObj.stopCollectorTask(new Long(cids),false,true);
                DistributedSystemProperties.LOGGER.info("DataCollection of the collectors "+cids+" are stopped by the user "+userName);
            }
            // Adds the sync call for the same collector after the status and task step: "up"
            // triggers a managed-server sync, "reset" first clears discovery changes and then
            // resets the sync, and "stop" stops it. Any other non-null value does nothing here.
            switch (confDo)
            {
            case "up":
                DistributedSystemServletHandler.triggerManagedServerSync(Long.valueOf(cids));
                break;
            case "reset":
                DistributedSystemUtil.AdminServerUtil.cleanDiscoveryChanges(Long.parseLong(cids));
                DistributedSystemServletHandler.resetManagedServerSync(Long.valueOf(cids), true);
                break;
            case "stop":
                DistributedSystemServletHandler.stopManagedServerSync(Long.valueOf(cids));
                break;
            }
            
        }
        else if ("edit".equals(action))
        {  
            String cid = request.getParameter("cid");    
            DataObject dobj;
            dobj = getDO(cid); 
            // An empty DataObject means no Collectors row has this CID, so no edit attributes are
            // set.
            if (!dobj.isEmpty())
            {
                String key = (String) dobj.getFirstValue("Collectors", "USERNAME");
                String hostName = (String) dobj.getFirstValue("Collectors", "HOSTNAME");                
                String dispName = (String) dobj.getFirstValue("Collectors", "DISPLAYNAME");
                String value = (String) dobj.getFirstValue("Collectors", "ACCESS_KEY");
                Boolean webProtocol = (Boolean) dobj.getFirstValue("Collectors", "USEHTTPS");
                String webPort =  ((Integer) dobj.getFirstValue("Collectors", "WEBSERVERPORT")).toString();
                // replaceAll takes a regex, and "." matches each non-line-break character, so the
                // key becomes one asterisk per character: "abc1" becomes "****". Only the mask
                // reaches the page.
                value = value != null ? value.replaceAll(".", "*"): value; 
                request.setAttribute("uName", key);
                request.setAttribute("accessKey", value);
                request.setAttribute("protocol", webProtocol);
                request.setAttribute("port", webPort);
                request.setAttribute("hName", hostName);
                request.setAttribute("dName", dispName);
                request.setAttribute("cid", cid);
                request.setAttribute("action", "edit");
            } 
        }
        else if ("save".equals(action))
        {
            String key = request.getParameter("uName");
            String value = request.getParameter("accessKey");
            // The submitted key is HTML-unescaped first, so "a&amp;b" is compared and stored as
            // "a&b".
            value = value != null ? StringEscapeUtils.unescapeHtml4(value) : value;
            boolean useHttps = "https".equals(request.getParameter("protocol"));
            String port = request.getParameter("port");
            String dispName = request.getParameter("dName");
            String hostName = request.getParameter("hName");
            String cid = request.getParameter("cid");
            DataObject dobj = getDO(cid); 
            // Nothing changes unless the collector row exists and both the username and access key
            // were posted; the forward is still "finalFwd".
            if (!dobj.isEmpty() && key!=null && value!=null) {
                boolean shouldUpdate = false;
                String originalKey = (String) dobj.getFirstValue("Collectors", "USERNAME");
                String originalValue = (String) dobj.getFirstValue("Collectors", "ACCESS_KEY");
                Boolean origUseHttps = (Boolean) dobj.getFirstValue("Collectors", "USEHTTPS");
                int origPort = (int) dobj.getFirstValue("Collectors", "WEBSERVERPORT");
                Long startID = (Long) dobj.getFirstValue("Collectors", "START_ID");
                // Masks the stored key the same way as the edit branch, so it can be compared with
                // what the form sends back.
                String replacedValue = originalValue!=null ? originalValue.replaceAll(".", "*") : originalValue;
                Row cRow = dobj.getFirstRow("Collectors");
                
                // If the submitted value equals the mask, e.g. "****" for a stored "abc1", the
                // stored key is kept; any other value is stored as the new key.
                shouldUpdate = !value.equals(replacedValue);
                if (shouldUpdate) {
                    cRow.set("ACCESS_KEY", value);
                    DistributedSystemProperties.LOGGER.info("Password of Collector with startID : "+startID+" has been changed");
                }
                // Once the key has changed, USERNAME is rewritten too, even when it equals the
                // stored value; otherwise it is rewritten only when it differs.
                shouldUpdate = shouldUpdate ? shouldUpdate : !originalKey.equals(key);
                if (shouldUpdate)
                {
                    cRow.set("USERNAME", key);
                    DistributedSystemProperties.LOGGER.info("Username of Collector with startID : "+startID+" has been changed to "+key);
                }
                // Boolean XOR after unboxing, true only when the stored and requested HTTPS flags
                // differ.
                if ((origUseHttps ^ useHttps))
                {
                    cRow.set("USEHTTPS", useHttps);
                    DistributedSystemProperties.LOGGER.info("HTTPS status of Collector with startID : "+startID+" has been changed to "+useHttps);
                    shouldUpdate = true;
                }
                // An absent port keeps the stored one; a non-numeric port makes parseInt throw
                // NumberFormatException.
                if ( port != null && Integer.parseInt(port) != origPort) {
                    cRow.set("WEBSERVERPORT", new Integer(port));
                    DistributedSystemProperties.LOGGER.info("WEBSERVERPORT of Collector with startID : "+startID+" has been changed to "+port);
                    shouldUpdate = true;
                }
                if (dispName != null && dispName.length() !=0){
                    cRow.set("DISPLAYNAME", dispName);
                    // changeDisplayName sits first in the OR so it runs for every non-empty name.
                    // If it returns false, the row's DISPLAYNAME is still set.
                    shouldUpdate = changeDisplayName(dispName,cid) || shouldUpdate;
                    DistributedSystemProperties.LOGGER.info("Display name of Collector with startID : "+startID+" has been changed to "+dispName);
                }
                // A non-empty host name is written and forces an update even when it matches the
                // stored one.
                if (hostName != null && hostName.length() != 0) {
                    cRow.set("HOSTNAME",hostName);
                    shouldUpdate=true;
                    DistributedSystemProperties.LOGGER.info("HostName of Collector with startID : "+startID+" has been changed");
                }
                if (shouldUpdate){
                    dobj.updateRow(cRow);
                    // Persists the changed DataObject. Then the managed-server properties are
                    // reloaded, the collector task is restarted, its session is logged out and
                    // back in, and host details are synchronized.
                    CommonUtil.getPersistence(new boolean[] { false }).update(dobj);
                    DistributedSystemProperties.LOGGER.info("Properties of of collector with startID : "+startID+ "has been updated by the user "+userName);
                    DistributedSystemProperties.LOGGER.log(Level.INFO,"Managed server properties changes, calling ManagedServerProperties.reinitialize for collectorID = "+cid);
                    ManagedServerProperties.reinitialize(Long.valueOf(cid));
                    try {
                        DCManager.getInstance().restartCollectorTask(cRow, true);
                        HTTPUtil.getInstance().logoutSessionForCollector(cRow);
                        DistributedSystemUtil.AdminServerUtil.login(Long.valueOf(cid));
						HostDBHandler.synchronizeNow("Updating Collectors details to Log360");
                    } catch (DistributedSystemException.UnknownManagedServerException | DistributedSystemException.ManagedServerNotReachableException dse) {
                        DistributedSystemProperties.LOGGER.log(Level.WARNING, dse.getMessage(), dse);
                    } catch (EnterpriseException eex) {
                        DistributedSystemProperties.LOGGER.log(Level.WARNING, "Unable to contact collector", eex);
                    }
                }
            }            
            actionForward = "finalFwd";
        }
        return mapping.findForward(actionForward);
    }
    
    /**
     * Writes the name plus "_DV" to the collector's CollectorToURVMapping rows (e.g. "Branch1"
     * becomes "Branch1_DV"), then sets the plain name on the Row returned by getCollectorDetails.
     * Returns true only when both steps finish; any exception is printed and yields false.
     */
    private boolean changeDisplayName(String disp, String cid) {
        boolean upD = false;
        try{
            UpdateQueryImpl uqi = new UpdateQueryImpl("CollectorToURVMapping");
            uqi.setCriteria(new Criteria(new Column("CollectorToURVMapping", "CID"), new Long(cid), QueryConstants.EQUAL));
            uqi.setUpdateColumn("DISPLAYNAME", disp+"_DV");
            DataAccess.update(uqi);
            Long cId = Long.parseLong(cid);
            Row collectorMap = com.calvodex.ela.server.enterprise.AdminServerUtil.getInstance().getCollectorDetails(cId);
            collectorMap.set("DISPLAYNAME",disp);
            upD = true;
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return upD;
    }
    
    /**
     * Loads every column of the Collectors row whose CID equals the given id; a non-numeric id
     * throws NumberFormatException before any query runs.
     */
    private DataObject getDO(String cid) throws DataAccessException{
        SelectQueryImpl sql = new SelectQueryImpl(new Table("Collectors"));
        sql.addSelectColumn(new Column("Collectors", "*"));
        Criteria crt = new Criteria(new Column("Collectors", "CID"), new Long(cid), QueryConstants.EQUAL);
        sql.setCriteria(crt);
        return DataAccess.get(sql);
    }
    
    /**
     * Returns true once every listed collector has been stopped and marked with status 3 and the
     * delete message, and the removal task has been scheduled. Any exception ends the loop, is
     * printed, and returns false. The session goes to the task, to have CID removed, only when the
     * list length equals the collector count or when the session's CID is in the list.
     */
    private boolean deleteCollectorInfo(String[] cidArr, HttpSession session, ResourceBundle rb){
        try {
            boolean clearSession = false;
            Long sessionCID = null;
            int CollectorCount = com.calvodex.ela.server.enterprise.AdminServerUtil.getInstance().getCollectorCount();
            if(cidArr.length == CollectorCount) clearSession = true;
            else {
                sessionCID = (Long) session.getAttribute("CID");
            }
            DCManager dcManagerObj = DCManager.getInstance();
            for (int i=0;i<cidArr.length;i++){                
                String cid = cidArr[i];
                dcManagerObj.stopCollectorTask(new Long(cid),true,false);
                dcManagerObj.updateDataCollectionStatus(new Long(cid),3, rb.getString("Collector.Setting.Delete.Trig"));
                // Compares as long values after unboxing sessionCID: a session CID of 7 with the
                // list ["4","7"] sets clearSession on the second id.
                if (!clearSession && sessionCID!=null && Long.parseLong(cid)==sessionCID)
                    clearSession = true; 
            }
            HttpSession sessionObj = clearSession ? session : null;
            CollectorDeleteUpdateTask task = new CollectorDeleteUpdateTask(sessionObj, cidArr, "delete");
            // The removal runs on the timer's thread one second later, after this request has
            // returned.
            timer.schedule(task, 1000);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * One Timer shared by every instance; its single background thread runs scheduled tasks one
     * after another.
     */
    private static Timer timer = new Timer();

    /**
     * Performs the deferred collector removal or reset on the timer thread, then synchronizes host
     * details once, whatever the outcome. Each instance holds the session to clean (or null), the
     * collector ids and the action name; this file creates it only with "delete".
     */
    class CollectorDeleteUpdateTask extends TimerTask {
        private HttpSession session = null;
        private String[] cidArr = null;
        private String action = null;

        public CollectorDeleteUpdateTask(HttpSession session, String[] cidArr, String action) {
            this.session = session;
            this.cidArr = cidArr;
            this.action = action;
        }

        public void run() {
            // No request exists on the timer thread, so the bundle comes from the no-argument
            // getBundle.
            ResourceBundle rb = com.adventnet.la.util.ProductBundle.getInstance().getBundle();
            if ("reset".equals(action))
            {
                try
                {
                  // Reset passes all ids in one call; on failure only the first id's status is set
                  // to 0, with the support message and the exception text.
                  DeleteCollectorDetails.getInstance().handleReset(cidArr);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    DCManager.getInstance().updateDataCollectionStatus(new Long(cidArr[0]), 0, rb.getString("Collector.Setting.Support.Person")+" "+e);
                }
            }
            else if ("delete".equals(action))
            {
                // Each id is deleted separately, so one failure sets that collector's status to 0
                // with the error text and the loop goes on with the rest.
                for (String cid : cidArr) {
                    try
                    {
                      DeleteCollectorDetails.getInstance().handleDelete(new String[]{cid});
                      // CID is removed after every successful delete when a session was passed, so
                      // one success is enough to clear it.
                      if (session != null){
                          CONSOLE_OUT.println("CollectorID removed from Session");
                          session.removeAttribute("CID");
                      }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        DCManager.getInstance().updateDataCollectionStatus(new Long(cid), 0, rb.getString("Collector.Setting.Support.SIF")+" "+e);
                    }
                }
            }
            // Runs once after either branch, even when deletions failed.
            HostDBHandler.synchronizeNow("Updating Collectors details to Log360");
        }
    }
}
