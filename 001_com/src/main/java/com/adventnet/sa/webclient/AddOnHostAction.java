/*
 * Serves one Struts endpoint for vCenter add-on hosts, and the "action" request parameter picks
 * the branch: list group names, delete hosts with their vCenter format config and schedules, add
 * or edit a host from the submitted form, or return one host's stored details as JSON. The add and
 * edit path copies form values into request attributes, and addGroup, addHost and editHost read
 * their input only from those attributes, so the attributes must be set before those helpers run.
 * Each branch writes any JSON straight to the response writer and returns
 * mapping.findForward(null). The persistence field is reassigned on every execute call and used by
 * the helpers.
 */
package com.adventnet.sa.webclient;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.EnDecryptImplSingleton;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.lc.VCenterTaskScheduler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.network.node.cache.ELANodeCacheHandler;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.schedule.config.ScheduleUtil;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.io.PrintWriter;
import java.net.InetAddress;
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

public class AddOnHostAction extends Action{
    
    /**
     * Assigned at the start of each execute call; editHost, addGroup and addHost read it, so they
     * work only after execute has set it, and any calls on the same instance share it.
     */
    private Persistence persistence = null;
    private static final Logger LOGGER = Logger.getLogger(AddOnHostAction.class.getName());

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm fm, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        persistence = PersistenceDBUtil.getPersistence();
        JSONObject finalJson = new JSONObject();
        PrintWriter out = response.getWriter();
        // Any value other than getGroups, deleteHosts and editHost, including a missing parameter,
        // falls into the add-or-edit branch, because !"editHost".equals(null) is true.
        String action = request.getParameter("action");
        
        if("getGroups".equals(action))
        {
            // Reads every AddOnHostGroup row and replies with its NAME values, e.g.
            // {"addOnHostGroups":["vCenter"]}; if the query fails the stack trace is printed and
            // an empty object {} is sent.
            SelectQueryImpl selectquery =  new SelectQueryImpl(new Table("AddOnHostGroup"));
            selectquery.addSelectColumn(new Column("AddOnHostGroup", "*"));
            try
            {
                DataObject deviceDO = DataAccess.get(selectquery);
                Iterator it = deviceDO.getRows("AddOnHostGroup");
                JSONArray array = new JSONArray();
                while(it.hasNext())
                {
                    Row row = (Row) it.next();
                    array.put(row.get("NAME"));
                }
                finalJson.put("addOnHostGroups", array);
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
            }
            out.print(finalJson);
            return mapping.findForward(null);
        }
        else if ("deleteHosts".equals(action))
        {
            // HOST_ID is a comma-separated id list such as "5,7", split into strings for the IN
            // criteria; a missing parameter makes split throw, and that exception leaves execute
            // because this branch has no catch.
            String hostIds = request.getParameter("HOST_ID");
            LOGGER.log(Level.INFO,"Delete Host : "+hostIds);

            Row r1 = null;
            SelectQueryImpl hostSql =  new SelectQueryImpl(new Table("AddOnHosts"));
            hostSql.addSelectColumn(new Column("AddOnHosts", "*"));
            hostSql.addSelectColumn(new Column("AddOnHostDetails", "*"));
            // A left join, so each selected AddOnHosts row is returned together with whatever
            // details row shares its HOST_ID.
            hostSql.addJoin(new Join("AddOnHosts", "AddOnHostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.LEFT_JOIN));
            hostSql.setCriteria(new Criteria(new Column("AddOnHosts", "HOST_ID"),hostIds.split(","),QueryConstants.IN));
            DataObject hostDO = DataAccess.get(hostSql);
            Iterator hostItr = hostDO.getRows("AddOnHosts");
            while(hostItr.hasNext()){
                Row hRow = (Row) hostItr.next();
                String hostName = (String) hRow.get("HOST_NAME");
                String dns_name = (String) hRow.get("DNS_NAME");
                Long hostId = (Long) hRow.get("HOST_ID");

                // The schedule id must be read before the format rows are deleted below, because
                // getScheduleId finds it by joining through ELAConfiguredLogFormats, and after the
                // delete that join matches nothing.
                Long scheduleId = getScheduleId(hostName);
                // Removes only the VCENTER format configuration of the Hosts entry whose HOST_NAME
                // equals this add-on host's name, joining the device id to Hosts.HOST_ID.
                DeleteQuery deleteQuery = new DeleteQueryImpl("ELAConfiguredLogFormats");
                deleteQuery.addJoin(new Join("ELAConfiguredLogFormats", "Hosts", new String[]{"DEVICE_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
                Criteria formatDeleteCriteria = new Criteria(Column.getColumn("Hosts", "HOST_NAME"), hostName, QueryConstants.EQUAL);
                formatDeleteCriteria = formatDeleteCriteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.VCENTER.getFormatID(), QueryConstants.EQUAL));
                deleteQuery.setCriteria(formatDeleteCriteria);
                PersistenceDBUtil.getPersistence().delete(deleteQuery);
                if(scheduleId != null){
                    ScheduleUtil.deleteSchedule(new JSONArray().put(scheduleId));
                }

                // Takes this host's details row from the DataObject already fetched, matching on
                // HOST_ID, so no second query is made.
                Row hdRow = hostDO.getRow("AddOnHostDetails",new Criteria(new Column("AddOnHostDetails", "HOST_ID"),hostId,QueryConstants.EQUAL));
                String hostType = (String) hdRow.get("HOST_TYPE"); 
                 // For vCenter hosts the scheduler cache entry for the DNS name is cleared and the
                 // Schedule row named after it is deleted, e.g. DNS name "vc01" gives
                 // "vc01_vCenterSchedule".
                 if("vCenter".equals(hostType)){
                    LOGGER.log(Level.INFO,"Delete Schedule task for vCenter host : "+hostIds);
                    VCenterTaskScheduler.clearCache(dns_name);
                    DataAccess.delete("Schedule",new Criteria(new Column("Schedule","SCHEDULE_NAME"),dns_name+"_vCenterSchedule",QueryConstants.EQUAL));
                }
                 
                // A row holding only HOST_ID is enough for delete, which matches on that key.
                r1 = new Row("AddOnHosts");
                r1.set("HOST_ID", hostId);
                persistence.delete(r1);
            }
            // The delete branch writes no response body.
            return mapping.findForward(null);

        }
        else if (!"editHost".equals(action))
        {

            try
            {
                AddOnHostForm form = (AddOnHostForm) fm;               
                // hostType is fixed here, so the vCenter branch below always runs and the group
                // name, the details HOST_TYPE and the edit group lookup all use "vCenter".
                String hostType  = "vCenter";
               
                if ("vCenter".equals(hostType))
                {
                    String hostIP = null;
                    String hostName = null;
                    String userName = null;
                    String password = null;
                    String protocol = null;
                    String minutes= null;
                    String port = null;
                    String hiddenField = null;
                    form = (AddOnHostForm) fm;
                    hostName = form.getHostname();
                    userName = form.getUserName();
                    password = form.getPassword();
                    protocol = form.getProtocol();
                    minutes = form.getMonitorInterval();
                    port = form.getPort();
                    hiddenField = form.getHiddenField();
                    LOGGER.log(Level.FINER,"Retrieved details form form");
                    // Form values become request attributes because addGroup, addHost and editHost
                    // take their input only from attributes; minutes is stored under both
                    // "minutes" and "MON_INTERVAL".
                    request.setAttribute("userName", userName);
                    request.setAttribute("protocol", protocol);
                    request.setAttribute("minutes", minutes);
                    request.setAttribute("port", port);
                    request.setAttribute("MON_INTERVAL", minutes);
                    request.setAttribute("hostType", hostType);
                    
                    // The encrypted password is what goes into the "password" attribute and so
                    // into AddOnHostDetails, while the device request below receives the plain
                    // password; a null password leaves the attribute null.
                    String dePassword=null;
                    if (password !=null)
                    {
                        dePassword = EnDecryptImplSingleton.getInstance().encrypt(password);
                    }
                    request.setAttribute("password", dePassword);
                               
                    // "true" means add a new host, and any other value means edit; a null hidden
                    // field throws here and is reported by the outer catch with errorCode 1.
                    if (hiddenField.equals("true")){
                        LOGGER.log(Level.FINER,"Adding new host");
                        Long associatehostId = null;
                        LogSourceInfo logsourceInfo = null;
                        try{
                            // hostName is replaced by the resolved host name and hostIP is set to
                            // its address; a resolution failure, or any failure while registering
                            // the device or its format, lands in the catch below with errorCode 2.
                            InetAddress addr =InetAddressHandler.getInetAddress(hostName);       
                            hostIP = addr.getHostAddress();
                            hostName = addr.getHostName();

                            // The session's USER_ID is passed to both the device add and the
                            // format config add.
                            Long uID = (Long) request.getSession().getAttribute("USER_ID");
                            JSONObject deviceAddReq = new JSONObject();
                            deviceAddReq.put("DEVICENAME",hostName);
                            deviceAddReq.put("DEVICE_NAME",hostName);
                            deviceAddReq.put("PASSWORD",password);
                            deviceAddReq.put("USERNAME",userName);
                            deviceAddReq.put("LOGSOURCE_INFO",new JSONArray().put(new JSONObject().put("NAME", hostName)));
                            deviceAddReq.put("DEVICE_CATEGORY", DeviceCategory.UNKNOWN.getCategoryName());
                            deviceAddReq.put("DEVICE_SOURCE_ID", 6);
                            deviceAddReq.put("MON_INTERVAL", minutes);
                            logsourceInfo = LogSourceConfigHandler.addNewDevice(deviceAddReq, DeviceCategory.UNKNOWN, uID);
                            associatehostId = logsourceInfo.getConfiguredDeviceID();
                            // Node info for the device just added is looked up by the resolved
                            // name, and its name, site id and serial id form the LOGSOURCE_INFO
                            // entry that attaches the VCENTER log format.
                            NetworkNodeInfo nodeinfo = ELANodeCacheHandler.getNetworkNodeInfo(hostName);
                       
                            JSONArray deviceDetails = new JSONArray();
                            JSONObject reqJsonObject = new JSONObject();
                            JSONObject device = new JSONObject();
                            device.put("NAME", nodeinfo.getName());
                            device.put("SITE_ID", nodeinfo.getSiteID());
                            device.put("NODE_INFO_ID", nodeinfo.getSerialID());
                            deviceDetails.put(device);
                            reqJsonObject.put("LOGSOURCE_INFO", deviceDetails);
                            reqJsonObject.put("LOG_FORMAT", ELALogFormats.VCENTER.getFormatName());
                            reqJsonObject.put("PRE_DNS_VERIFICATION", Boolean.FALSE);
                            reqJsonObject.put("MON_INTERVAL", minutes);
                            LogSourceConfigHandler.addNewFormatConfig(reqJsonObject,  new ResponseBuilder(), DeviceCategory.UNKNOWN, ELALogFormats.VCENTER.getFormatName(), uID);

                            LOGGER.log(Level.INFO,"Resolved Host details are HostIp : " + hostIP + " hostName is : " +  hostName+" associateHostId is : "+associatehostId);
                        }
                        catch(Exception exc){
                            // Replies {"result":"error","errorCode":2,"message":"vCenter.Invalid"}
                            // and returns before any add-on host row is written.
                            finalJson.put("result", "error");
                            finalJson.put("errorCode", 2);
                            finalJson.put("message","vCenter.Invalid");
                            LOGGER.log(Level.INFO,"Invalid Host is added, Host is not resolvable");
                            out.println(finalJson);
                            exc.printStackTrace();
                            return mapping.findForward(null);
                        }
                        
                        // These attributes must be set before addHost reads them, and addGroup
                        // runs first so that addHost can find the group row and add the mapping.
                        request.setAttribute("hostName", hostName);
                        request.setAttribute("hostIP", hostIP);
                        // addGroup ignores any failure, so an existing group does not stop the
                        // add.
                        addGroup(request);
                        request.setAttribute("associatehostId",logsourceInfo.getConfiguredDeviceID());                        
                      
                        // Any exception from addHost is answered as errorCode 3 with
                        // "vCenter.Duplicate", whatever its cause, including a non-numeric monitor
                        // interval.
                        try{                            
                            addHost(request);                            
                        }                        
                        catch(Exception e){
                            finalJson.put("result", "error");
                            finalJson.put("errorCode", 3);
                            finalJson.put("message","vCenter.Duplicate");
                            LOGGER.log(Level.FINER," Host already present");
                            out.println(finalJson);
                            e.printStackTrace();
                            return mapping.findForward(null);
                        }
                    }
                    else{
                        // The edit id comes from the request parameter rather than the form; a
                        // missing or non-numeric value throws and is reported with errorCode 1.
                        Long hostID = new Long (request.getParameter("HOST_ID"));
                        LOGGER.log(Level.FINER," Host ID being passed into Edit Host "+hostID);
                        request.setAttribute("HOST_ID", hostID);
                        // An empty or missing password sets the attribute to "", which editHost
                        // treats as keeping the stored password; an empty string encrypted above
                        // is overwritten here.
                        if (password == null || password.isEmpty()) {
                            request.setAttribute("password", "");
                        }
                        editHost(request);
                        
                    }
                    // The same success reply is sent after both an add and an edit.
                    finalJson.put("result", "success");
                    finalJson.put("message","vCenter.addSuccess");
                    out.println(finalJson);
                }
            }
            catch (Exception e)
            {
                // Reached for failures outside the two inner catches, including editHost errors
                // rethrown unchecked; this reply carries the text under "reason" rather than
                // "message".
                e.printStackTrace();
                LOGGER.log(Level.FINER," An exception while adding host ");
                finalJson.put("result", "error");
                finalJson.put("errorCode", 1);  
                finalJson.put("reason","vCenter.addError");
                out.println(finalJson);
                return mapping.findForward(null);
            }
        }
        else{
            try{
                // Although HOST_ID is split into a list, only the first AddOnHosts row and the
                // first details row are used for the reply.
                String hostIds = request.getParameter("HOST_ID");
                LOGGER.log(Level.INFO,"Edit Host : "+hostIds);

                JSONObject hostDetails =  new JSONObject();
                SelectQueryImpl hostSql =  new SelectQueryImpl(new Table("AddOnHosts"));
                hostSql.addSelectColumn(new Column("AddOnHosts", "*"));
                hostSql.addSelectColumn(new Column("AddOnHostDetails", "*"));
                hostSql.addJoin(new Join("AddOnHosts", "AddOnHostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.LEFT_JOIN));
                hostSql.setCriteria(new Criteria(new Column("AddOnHosts", "HOST_ID"),hostIds.split(","),QueryConstants.IN));
                DataObject hostDO = DataAccess.get(hostSql);
                Row row = hostDO.getFirstRow("AddOnHosts");
                Row hostDetailsRow = hostDO.getFirstRow("AddOnHostDetails");
                // The reply carries name, address, type, user name, port, protocol and interval;
                // the stored password is not included.
                hostDetails.put("hostname", row.get("HOST_NAME"));     
                hostDetails.put("hostIp", hostDetailsRow.get("HOSTIP"));
                hostDetails.put("hostType", hostDetailsRow.get("HOST_TYPE"));
                hostDetails.put("userName", hostDetailsRow.get("USERNAME"));
                hostDetails.put("port", hostDetailsRow.get("PORT"));
                hostDetails.put("protocol", hostDetailsRow.get("PROTOCOL"));
                hostDetails.put("minutes", hostDetailsRow.get("MON_INTERVAL"));

                out.println(hostDetails);
            }
            catch(Exception e){
                // On failure nothing is written to the response.
                LOGGER.finer("Edit Host exception");
                e.printStackTrace();
            }
        }
        return mapping.findForward(null);
    }
    
   /**
    * Updates the details, host and group mapping rows for the HOST_ID request attribute, and
    * refreshes the vCenter format config. Any exception is rethrown unchecked, so execute reports
    * a failed edit as an error.
    */
   private void editHost(HttpServletRequest request){
        try {
            Table table = new Table("AddOnHostDetails");
            SelectQueryImpl sql = new SelectQueryImpl(table);

            Column col = new Column("AddOnHostDetails", "HOST_ID");
            Criteria cri = new Criteria(col,  request.getAttribute("HOST_ID"), QueryConstants.EQUAL);
            // Both joins are inner, so the query matches the host only when it has both a details
            // row and a group mapping row.
            Join j = new Join(table, new Table("AddOnHosts"), new String[]{"HOST_ID"},  new String[]{"HOST_ID"}, Join.INNER_JOIN);
            Join j1= new Join(new Table("AddOnHosts"), new Table("AddOnHostGroupMapping"), new String[]{"HOST_ID"}, new String[]{"HOSTID"}, Join.INNER_JOIN);
            sql.setCriteria(cri);
            sql.addSelectColumn(new Column("AddOnHostDetails", "*"));
            sql.addSelectColumn(new Column("AddOnHosts", "*"));
            sql.addSelectColumn(new Column("AddOnHostGroupMapping", "*"));
            sql.addJoin(j);
            sql.addJoin(j1);
            DataObject dataObject = persistence.get(sql);
            Row r = dataObject.getFirstRow("AddOnHostDetails");

            Row hr = dataObject.getFirstRow("AddOnHosts");
            Row hgm = dataObject.getFirstRow("AddOnHostGroupMapping");
            // The group id is looked up by the hostType name, and the mapping row is pointed at
            // that group below.
            DataObject dob = persistence.get("AddOnHostGroup", new Criteria(new Column("AddOnHostGroup", "NAME"),request.getAttribute("hostType"),QueryConstants.EQUAL));
            Long id =(Long) dob.getFirstValue("AddOnHostGroup", "ID");
            String dns_name = (String) hr.get("DNS_NAME");
            Long db_mon_interval = (Long)r.get("MON_INTERVAL");
            String mon_interval = null;
            String hostType = (String) request.getAttribute("hostType");
            if ("vCenter".equals(hostType)){
                String hostName = (String) r.get("HOST_NAME");
                NetworkNodeInfo nodeinfo = ELANodeCacheHandler.getNetworkNodeInfo(hostName);

                JSONArray deviceDetails = new JSONArray();
                JSONObject reqJsonObject = new JSONObject();
                // Here the node fields sit at the top level of the request and LOGSOURCE_INFO is
                // an empty array, while DEVICE_ID, derived from the node serial id and the VCENTER
                // format, names the config to update.
                reqJsonObject.put("NAME", nodeinfo.getName());
                reqJsonObject.put("SITE_ID", nodeinfo.getSiteID());
                reqJsonObject.put("NODE_INFO_ID", nodeinfo.getSerialID());
                reqJsonObject.put("LOGSOURCE_INFO", deviceDetails);
                reqJsonObject.put("LOG_FORMAT", ELALogFormats.VCENTER.getFormatName());
                reqJsonObject.put("PRE_DNS_VERIFICATION", Boolean.FALSE);
                // MON_INTERVAL arrives as a string and is parsed twice, here and for the row
                // below. A non-numeric value throws before any update is sent, and the edit is
                // reported as an error.
                mon_interval = (String) request.getAttribute("MON_INTERVAL");
                reqJsonObject.put("MON_INTERVAL", Long.valueOf(mon_interval));
                reqJsonObject.put("DEVICE_ID", DeviceUtil.getDeviceId(nodeinfo.getSerialID(), ELALogFormats.VCENTER));
                LogSourceConfigHandler.updateFormatConfig(reqJsonObject, new ResponseBuilder(), DeviceCategory.UNKNOWN, ELALogFormats.VCENTER.getFormatName());

                r.set("USERNAME", request.getAttribute("userName"));
                // An empty string is the marker set by execute for keeping the stored password;
                // any other value replaces it.
                if (!"".equals((String) request.getAttribute("password"))){
                    r.set("PASSWORD", request.getAttribute("password"));
                }
                r.set("MON_INTERVAL",new Long(mon_interval));
                r.set("PORT", request.getAttribute("port"));
                r.set("PROTOCOL", request.getAttribute("protocol"));
            }
            hgm.set("GROUPID", id); 
            hgm.set("HOSTID", hr.get("HOST_ID"));
            // All three rows are marked as updated and written back in a single persistence.update
            // call.
            dataObject.updateRow(r);
            dataObject.updateRow(hr);
            dataObject.updateRow(hgm);
            persistence.update(dataObject);
            
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Inserts a group row named after the hostType attribute with an empty description; any
     * failure, such as the group already existing, is logged at FINER and ignored.
     */
    private void addGroup(HttpServletRequest request){
        String groupName = (String) request.getAttribute("hostType");
        Row group = new Row("AddOnHostGroup");
        group.set("NAME", groupName);
        group.set("DESCRIPTION", "");
        try{
            DataObject doo = persistence.constructDataObject();
            doo.addRow(group);
            persistence.add(doo);
        }
        catch (Exception e)
        {
            LOGGER.finer("Group already present:" );
        }
    }
    
    /**
     * Builds the AddOnHosts row, its details row and, if the group exists, a mapping row in one
     * DataObject and adds them together, returning HOST_ID from the added result.
     */
    private Long addHost(HttpServletRequest request) throws Exception
       {
           Long hostID = null;            
           DataObject db = persistence.constructDataObject();
           
           Row hostRow = new Row("AddOnHosts");
           hostRow.set("HOST_IPADDRESS",request.getAttribute("hostIP"));
           hostRow.set("HOST_NAME",request.getAttribute("hostName"));
           hostRow.set("DNS_NAME",request.getAttribute("hostName"));
           // HOSTID links the add-on host to the device id configured earlier for it in execute.
           hostRow.set("HOSTID",request.getAttribute("associatehostId"));
          
           
           Row hostDetails = new Row("AddOnHostDetails");              
           // The details and mapping rows take whatever HOST_ID value the new host row holds, so
           // all three rows are linked by that value when added together.
           hostDetails.set("HOST_ID", hostRow.get("HOST_ID"));
           hostDetails.set("HOST_TYPE", request.getAttribute("hostType"));
           hostDetails.set("HOST_NAME", request.getAttribute("hostName"));
           hostDetails.set("HOSTIP", request.getAttribute("hostIP"));
           hostDetails.set("USERNAME", request.getAttribute("userName"));
           hostDetails.set("PASSWORD", request.getAttribute("password"));
           // The interval string is parsed here, so a non-numeric value throws before anything is
           // added, and execute reports it as errorCode 3.
           hostDetails.set("MON_INTERVAL",new Long((String) request.getAttribute("MON_INTERVAL")));
           hostDetails.set("LOG_COLLECTION_STATUS",new Integer(1));
           hostDetails.set("IMAGE","images/logo_vCenter.gif");
           hostDetails.set("PROTOCOL", request.getAttribute("protocol"));
           hostDetails.set("PORT", request.getAttribute("port"));
           
           
           db.addRow(hostRow);
           db.addRow(hostDetails);            
           
           Criteria crt = new Criteria(new Column("AddOnHostGroup", "NAME"),request.getAttribute("hostType"),QueryConstants.EQUAL);
           DataObject doo = persistence.get("AddOnHostGroup", crt);
                    
           Long id = null;
           // If no group row named after the host type exists, id stays null and the host is added
           // without a mapping row.
           if(doo.getTableNames().size() > 0){
               id = (Long)doo.getFirstValue("AddOnHostGroup",  "ID");
           }
           if(id != null){
               Row hg = new Row("AddOnHostGroupMapping");
               hg.set("GROUPID",id);
               hg.set("HOSTID",hostRow.get("HOST_ID"));
               db.addRow(hg);                 
           }
           DataObject hostDO = persistence.add(db);
           hostID = (Long)hostDO.getFirstValue("AddOnHosts", "HOST_ID");
           return hostID;
       }

    /**
     * Finds the schedule id through Hosts, the VCENTER format config for that host name, its log
     * collection config and the store config keyed by the collection id, and returns SCHEDULE_ID
     * from the first store config row; a DataAccessException is printed and gives null.
     */
    private static Long getScheduleId(String hostName) {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Hosts"));
        selectQuery.addJoin(new Join("Hosts", "ELAConfiguredLogFormats", new String[]{"HOST_ID"}, new String[]{"DEVICE_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELAConfiguredLogFormats", "ELAConfiguredLogCollection", new String[]{"FORMAT_CONFIG_ID"}, new String[]{"FORMAT_CONFIG_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELAConfiguredLogCollection", "ELACommonJDKAPIstoreConfig", new String[]{"COLLECTION_CONFIG_ID"}, new String[]{"STORE_ID"}, Join.INNER_JOIN));
        Criteria criteria = new Criteria(Column.getColumn("Hosts", "HOST_NAME"), hostName, QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.VCENTER.getFormatID(), QueryConstants.EQUAL));
        selectQuery.setCriteria(criteria);
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELACommonJDKAPIstoreConfig", "*"));
        try {
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            return (Long) dataObject.getFirstValue("ELACommonJDKAPIstoreConfig","SCHEDULE_ID");
        } catch (DataAccessException e) {
            e.printStackTrace();
            return null;
        }
    }
}
