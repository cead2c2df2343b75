/*
 * Handles a Struts request that either edits an existing host group or creates a new one, then
 * moves the selected hosts into it. execute resets the per-request fields, reads the caller's role
 * and session user, and calls processRequest only when a mode parameter is present. processRequest
 * reassigns HostGroupMapping rows, keeps LogCollectionAlert rows in step with the new membership,
 * and queues a log collector filter update for each selected host. The instance fields carry state
 * from execute into processRequest and assignToUser. After processing, the group change goes to
 * EditCorrelationThread and the access caches are cleared.
 */
package com.adventnet.sa.webclient;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.CustomAlertProfile;
import com.adventnet.sa.webclient.util.SaUtil;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * This class creates an action for Host Grouping Task
 */
public class HostGroupingAction extends Action {

    private static final Logger LOGGER = Logger.getLogger(HostGroupingAction.class.getName());

    /**
     * Per-request state shared by execute, processRequest and assignToUser; execute is
     * synchronized so two calls on the same action instance cannot interleave and overwrite each
     * other's values.
     */
    private Persistence persistence = null;
    private boolean isAdmin = false;
    private Long userID = null;
    /**
     * Groups joined with their mappings, fetched by its own get call before any row is changed,
     * and handed to EditCorrelationThread with correlgroupId.
     */
    private DataObject correlDO = null;
    private Long correlgroupId = null;

    public synchronized ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        persistence = PersistenceDBUtil.getPersistence();
        // Reset so a request without a mode passes nulls to groupChangeFlag instead of the
        // previous request's values.
        correlDO = null;
        correlgroupId = null;
        DynaActionForm dynaForm = (DynaActionForm) form;
        String mode = request.getParameter("mode");
        // Decides in assignToUser whether the selected users or only the calling user receive the
        // new group.
        isAdmin = request.isUserInRole("manageUsers");
        userID = (java.lang.Long) request.getSession().getAttribute("USERID");
        LOGGER.log(Level.FINER, "#### In HostGroupingAction: Mode is {0}", mode);
        LOGGER.log(Level.FINER, " HostGroupingAction : Group Name is {0} FORM {1}", new Object[]{request.getParameter("groupName"), form});
        try {
            // With no mode nothing is written, but the correlation notification and cache clearing
            // below still run.
            if (mode != null) {
                processRequest(form, mode);
            }
        } catch (Exception dExp) {
            LOGGER.log(Level.WARNING, "Warning: Exception while Processing the  {0}Request -->", mode);
            dExp.printStackTrace();
            // Rethrown after logging, so groupChangeFlag and the cache clearing are skipped for a
            // failed request.
            throw dExp;
        }

        EditCorrelationThread objECThread = EditCorrelationThread.getInstance();

        objECThread.groupChangeFlag(correlDO, mode, correlgroupId);

        //Remove cache after host group association update
        UserAccessResource.removeAllCache();
        return mapping.findForward("success");
    }

    /**
     * This method is to add host to a group.
     */
    private void processRequest(ActionForm form, String mode) throws Exception {
        DynaActionForm dynaForm = (DynaActionForm) form;
        boolean createNewGroup = false;
        String groupName = (String) dynaForm.get("groupName");
        String desc = (String) dynaForm.get("description");
        String[] selectedHosts = (String[]) dynaForm.get("selectedHosts");
        String[] selectedUsers = (String[]) dynaForm.get("selectedUsers");
        // Hosts dropped from an edited group are moved back to this group's ID.
        Long defaultGID = getGroupId("DefaultGroup");
        ArrayList<Long> selectedHostList = new ArrayList<Long>();
        //Host ID for which groupId is to be added in loganalerts
        ArrayList<Long> laselectedHostList = new ArrayList<Long>();
        //for hosts already in group
        ArrayList<Long> existingHostList = new ArrayList<Long>();
        // Both lists get the same IDs; laselectedHostList is kept as submitted for the alert step.
        // A non-numeric host value throws NumberFormatException, which execute logs and rethrows.
        for (int i = 0; i < selectedHosts.length; i++) {
            selectedHostList.add(new Long(selectedHosts[i]));
            laselectedHostList.add(new Long(selectedHosts[i]));
        }

        Long groupId = null;
        SelectQueryImpl hgSql = new SelectQueryImpl(new Table("HostGroup"));     //No I18N
        hgSql.addSelectColumn(new Column("HostGroup", "*"));        //No I18N
        //LEFT JOIN..ON query
        hgSql.addSelectColumn(new Column("HostGroupMapping", "*"));        //No I18N
        // A left join keeps groups that have no hosts; mapping rows are matched on HostGroup.ID =
        // HostGroupMapping.GROUPID.
        hgSql.addJoin(new Join("HostGroup", "HostGroupMapping", new String[]{"ID"}, new String[]{"GROUPID"}, Join.LEFT_JOIN));   //No I18N
        DataObject hgDO = persistence.get(hgSql);

        /*for sending correlation group change notification*/
        correlDO = persistence.get(hgSql);


        if ("Edit".equals(mode)) {  //No I18N
            // Edit finds the group by its name among the fetched rows; the description is the only
            // group column that changes.
            Row hgRow = hgDO.getRow("HostGroup", new Criteria(new Column("HostGroup", "NAME"), groupName, QueryConstants.EQUAL));    //No I18N
            groupId = (Long) hgRow.get("ID");
            hgRow.set("DESCRIPTION", desc);
            hgDO.updateRow(hgRow);
            correlgroupId = groupId;
            // For each host now mapped to this group, an unselected host goes to the default
            // group. Every current member is recorded in existingHostList, kept or not, so the
            // alert step can tell removed hosts from newly added ones.
            Iterator hgmItr = hgDO.getRows("HostGroupMapping", new Criteria(new Column("HostGroupMapping", "GROUPID"), groupId, QueryConstants.EQUAL));  //No I18N
            while (hgmItr.hasNext()) {
                Row hRow = (Row) hgmItr.next();
                Long hostId = (Long) hRow.get("HOSTID");
                if (!selectedHostList.contains(hostId)) {
                    hRow.set("GROUPID", defaultGID);    //No I18N
                    hgDO.updateRow(hRow);
                    selectedHostList.remove(hostId);
                }
                existingHostList.add(hostId);
            }
        } else {
            // Create inserts the HostGroup row, then reads its generated ID back by name before
            // registering it with CorrelationReport and with users.
            DataObject newDO = persistence.constructDataObject();
            Row hgRow = getHGRow(groupName, desc);
            newDO.addRow(hgRow);
            persistence.add(newDO);
            groupId = getGroupId(groupName);
            correlgroupId = groupId;    /* For correlation group change */
            CorrelationReport obj = new CorrelationReport();
            obj.correlReportGroup("Add", correlgroupId);
            assignToUser(selectedUsers, groupId, userID);

            //Removing group-specific log collection alerts of the hosts moved into the new group
            SelectQueryImpl hmp = new SelectQueryImpl(new Table("LogCollectionAlert"));     //No I18N
            hmp.addSelectColumn(new Column("LogCollectionAlert", "*"));       //No I18N
            DataObject hmpDO = persistence.get(hmp);
            // For a new group, selected hosts whose alert rows carry a group ID are collected.
            // Deletion matches on HOST_ID alone, so every alert row of such a host is removed.
            // Example: hosts 5 and 7 selected, rows (5, group 2) and (7, null): only host 5's rows
            // are deleted.
            if (hmpDO.size("LogCollectionAlert") > 0) {
                ArrayList<Long> delhid = new ArrayList<Long>();   //To track hid to be deleted
                Iterator lalert = hmpDO.getRows("LogCollectionAlert");
                while (lalert.hasNext()) {
                    Row hrow = (Row) lalert.next();
                    Long hid = (Long) hrow.get("HOST_ID");
                    if (selectedHostList.contains(hid) && ((Long) hrow.get("GROUPID") == null)) {
                        hmpDO.updateRow(hrow);
                    }

                    if (selectedHostList.contains(hid) && ((Long) hrow.get("GROUPID") != null)) {
                        delhid.add(hid);
                    }

                }
                // The IN criteria takes a primitive array; it is empty when no selected host
                // matched.
                long[] tobeDeletedArray = new long[delhid.size()];
                for (int i = 0; i < delhid.size(); i++) {
                    tobeDeletedArray[i] = delhid.get(i).longValue();
                }
                hmpDO.deleteRows("LogCollectionAlert", new Criteria(new Column("LogCollectionAlert", "HOST_ID"), tobeDeletedArray, QueryConstants.IN));

                persistence.update(hmpDO);

            }

        }
        // Scans the mapping rows of all groups and points each selected host at groupId. Selected
        // hosts that have no mapping row get none here.
        Iterator hgmItr = hgDO.getRows("HostGroupMapping");     //No I18N
        while (hgmItr.hasNext()) {
            Row hgmRow = (Row) hgmItr.next();
            Long hostId = (Long) hgmRow.get("HOSTID");
            if (selectedHostList.contains(hostId)) {    //No I18N
                hgmRow.set("HOSTID", hostId);           //No I18N
                hgmRow.set("GROUPID", groupId);         //No I18N
                hgDO.updateRow(hgmRow);
            }
        }
        // One update saves the description change, the moves to the default group and the
        // reassignments together.
        persistence.update(hgDO);


        //Writing code to move hosts in LogCollectionAlert from one group to another
        if ("Edit".equals(mode)) {
            // Edit only: the first pass collects the distinct group IDs used by alert rows and
            // every host ID that has an alert row.
            ArrayList<Long> existingHostsIds = new ArrayList<Long>();
            ArrayList<Long> existinggroupIds = new ArrayList<Long>();
            ArrayList<Long> tobeDeleted = new ArrayList<Long>();
            ArrayList<Long> tobeadded = new ArrayList<Long>();
            SelectQueryImpl hmp = new SelectQueryImpl(new Table("LogCollectionAlert"));     //No I18N
            hmp.addSelectColumn(new Column("LogCollectionAlert", "*"));       //No I18N
            DataObject hmpDO = persistence.get(hmp);
            //Updating existing hostIds and groupIds into respective list
            if (hmpDO.size("LogCollectionAlert") > 0) {
                Iterator lalert = hmpDO.getRows("LogCollectionAlert");
                while (lalert.hasNext()) {
                    Row hrow = (Row) lalert.next();
                    Long gid = (Long) hrow.get("GROUPID");
                    if (gid != null && !existinggroupIds.contains(gid)) {
                        existinggroupIds.add((Long) hrow.get("GROUPID"));
                    }
                    existingHostsIds.add((Long) hrow.get("HOST_ID"));
                }

                //Updating  log Alerts for the Hosts that are shifted to DefaultGroup from other groups or where the host id is still intact.
                Iterator lalert1 = hmpDO.getRows("LogCollectionAlert");
                while (lalert1.hasNext()) {
                    Row alertRow = (Row) lalert1.next();
                    Long hidtomove = (Long) alertRow.get("HOST_ID");
                    // A host that was a member, is now unselected and has an alert row moves to
                    // the default group if any alert row already uses it; otherwise its row is
                    // queued for deletion if it has a group. Example: default ID 1 not among alert
                    // groups {4}, host 9 unchecked: its row is deleted.
                    if (!laselectedHostList.contains(hidtomove) && existingHostList.contains(hidtomove) && existingHostsIds.contains(hidtomove)) {
                        if (existinggroupIds.contains(defaultGID)) {
                            alertRow.set("GROUPID", defaultGID);
                            hmpDO.updateRow(alertRow);
                        } else if (((Long) alertRow.get("GROUPID")) != null) {
                            tobeDeleted.add(hidtomove);
                        }
                    }
                    // A newly added host that already has an alert row takes the edited group's
                    // ID, but only when some alert row already refers to that group.
                    if (laselectedHostList.contains(hidtomove) && !existingHostList.contains(hidtomove) && existingHostsIds.contains(hidtomove) && existinggroupIds.contains(groupId)) {
                        alertRow.set("GROUPID", groupId);
                        hmpDO.updateRow(alertRow);
                    }
                }

                //Updating List with Ids to be added in the group(GroupId)
                for (Long hidadded : laselectedHostList) {
                    if (laselectedHostList.contains(hidadded) && !existingHostsIds.contains(hidadded)) {
                        tobeadded.add(hidadded);
                    }
                }
                //Adding new HostId if already doesnot exists
                for (Long newhid : tobeadded) {
                    Row hidalert = new Row("LogCollectionAlert");
                    hidalert.set("HOST_ID", newhid);
                    hidalert.set("STATUS", new java.lang.Integer(0));
                    if (existinggroupIds.contains(groupId)) {
                        hidalert.set("GROUPID", groupId);
                    }
                    hmpDO.addRow(hidalert);
                }

                long[] tobeDeletedArray = new long[tobeDeleted.size()];
                for (int i = 0; i < tobeDeleted.size(); i++) {
                    tobeDeletedArray[i] = tobeDeleted.get(i).longValue();
                }
                hmpDO.deleteRows("LogCollectionAlert", new Criteria(new Column("LogCollectionAlert", "HOST_ID"), tobeDeletedArray, QueryConstants.IN));

                persistence.update(hmpDO);

            }
        }

        DataObject slDO = persistence.constructDataObject();
        SaUtil.getSLIDMap(selectedHostList);

        // Every submitted host, changed or not, gets an UPDATE request in the FILTER category.
        for (int i = 0; i < selectedHosts.length; i++) {
            LCUpdateRequestManager.getInstance().handleUpdateRequest(Long.valueOf(selectedHosts[i]), LCModifiedOperation.UPDATE, LCModifiedCategory.FILTER);
        }

        persistence.update(slDO);

        //Refresh the host to group mapping after host group association update
        CustomAlertProfile.populateHostToGroupMap();
    }

    /**
     * This method is to add the group created to users
     */
    public void assignToUser(String[] selectedUsers, Long groupId, Long userID) throws Exception {
        // Lets assignToUser run when called outside execute, before any persistence has been set.
        if (persistence == null) {
            persistence = PersistenceDBUtil.getPersistence();
        }
        SelectQueryImpl query = new SelectQueryImpl(new Table("UserResourceView"));  //No I18N
        query.addSelectColumn(new Column("UserResourceView", "*"));                  //No I18N
        Criteria userCrit = new Criteria(new Column("UserResourceView", "USER_ID"), userID, QueryConstants.EQUAL);  //No I18N
        // Admins grant the group to the selected user IDs; others grant it only to themselves.
        // Only rows whose view is "All Devices" are changed.
        if (isAdmin) {
            userCrit = new Criteria(new Column("UserResourceView", "USER_ID"), selectedUsers, QueryConstants.IN);  //No I18N
        }
        Criteria resourceCrit = new Criteria(new Column("UserResourceView", "VIEW_NAME"), "All Devices", QueryConstants.EQUAL);    //No I18N
        query.setCriteria(userCrit.and(resourceCrit));
        DataObject resourceDO = persistence.get(query);
        Iterator resourceItr = resourceDO.getRows("UserResourceView");  //No I18N
        while (resourceItr.hasNext()) {
            Row resourceRow = (Row) resourceItr.next();
            String resource = (String) resourceRow.get("VIEW_RESOURCE");    //No I18N
            // Appends the group ID to the comma-separated resource list, e.g. "1,3" with group 12
            // becomes "1,3,12".
            resourceRow.set("VIEW_RESOURCE", resource + "," + groupId);     //No I18N
            resourceDO.updateRow(resourceRow);
        }
        persistence.update(resourceDO);

    }

    /**
     * This method gives a group row
     */
    private Row getHGRow(String groupName, String desc) throws Exception {
        Row group = new Row("HostGroup");   //No I18N
        group.set("NAME", groupName);       //No I18N
        group.set("DESCRIPTION", desc);     //No I18N
        return group;
    }

    /**
     * This method gives group Id of a group.
     */
    private Long getGroupId(String groupName) throws Exception {
        // Returns null when no HostGroup row matches, since the result then has no table names;
        // with several matches the first row's ID is used.
        Long id = null;
        Criteria crt = new Criteria(new Column("HostGroup", "NAME"), groupName, QueryConstants.EQUAL, false);    //No I18N
        DataObject doo = persistence.get("HostGroup", crt);     //No I18N
        if (doo.getTableNames().size() > 0) {
            id = (java.lang.Long) doo.getFirstValue("HostGroup", "ID");     //No I18N
        }
        return id;

    }
}
