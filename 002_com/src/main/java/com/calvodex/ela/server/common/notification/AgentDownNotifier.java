/*
 * Builds a critical notification listing log collector agents whose status counts as down, read
 * from the database on each check. isNotificationAvailable queries collectors that are not RUNNING
 * joined to their node records, keeps those LogCollectorStatus treats as down, and joins their
 * names into the message, storing the result under key "0" of a static map shared by all
 * instances. When no agent is down, or on a demo or admin server, it only clears IS_ENABLED on the
 * stored entry. getNotification returns the enabled entries, so it reflects the last check.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentDownNotifier implements NotificationInterface, NotificationConstants {

    private static final String AGENT_DOWN_STATUS = "0";
    /**
     * Seeded by the constructor, which lets the getJSONObject calls on key "0" below find an
     * object.
     */
    private static JSONObject notifications = new JSONObject();
    
    private static Logger logger = Logger.getLogger(AgentDownNotifier.class.getName());
    private static String notificationName = "AGENT_DOWN_NOTIFIER";

    public AgentDownNotifier() {
        try {
            // Each new instance replaces any built entry with an empty one, hiding the
            // notification until the next check.
            notifications.put(AGENT_DOWN_STATUS, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: AgentDownNotifier " + e.getMessage());
        }
    }


    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        Boolean isNotificationAvailable = false;
        // Agent checks are skipped on the demo server and on the admin server
        if("true".equals(System.getProperty("demo")) || "true".equals(System.getProperty("isAdminServer"))) {
            // Only the flag changes; an earlier entry's message stays in the map but
            // getNotification skips it.
            notifications.getJSONObject(AGENT_DOWN_STATUS).put("IS_ENABLED", false);
            return isNotificationAvailable;
        }
        SelectQueryImpl select = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
        // Inner join matches each collector's MACHINE_IDENTITY to a node's NODE_INFO_ID, so
        // collectors without a node record drop out.
        select.addJoin(new Join("ELALogCollectors","ELANetworkNodeInfo", new String[]{"MACHINE_IDENTITY"},new String[]{"NODE_INFO_ID"},Join.INNER_JOIN));
        select.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
        select.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
        // Collectors whose status is not RUNNING
        Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "STATUS"),Integer.valueOf(LogCollectorStatus.RUNNING.getStatus()),QueryConstants.NOT_EQUAL);
        select.setCriteria(criteria);
        DataObject dObj = PersistenceDBUtil.getPersistence().get(select);
        // No rows means no down agents, handled by the else branch that disables the entry.
        if (dObj != null && dObj.containsTable("ELALogCollectors")) {
            Iterator iter = dObj.getRows("ELANetworkNodeInfo");
            StringBuilder agentsDown = new StringBuilder();
            while (iter.hasNext()) {
                Row row = (Row) iter.next();
                // Fetches the collector row joined to this node row; its STATUS decides whether
                // the node's NAME is listed.
                Row collectorRow = dObj.getRow("ELALogCollectors",row);
                LogCollectorStatus status = LogCollectorStatus.getLogCollectorStatus((Integer) collectorRow.get("STATUS"));
                // The query only narrows rows to non-running ones; this check picks the statuses
                // that count as down.
                if (LogCollectorStatus.isCollectorDownStatus(status)) {
                    // Separator only between names: agents A and B give the list "A , B".
                    if(agentsDown.length()!=0){
                        agentsDown.append(" , ");
                    }
                    agentsDown.append((String)row.get("NAME"));
                }
            }
            if (agentsDown.length()>0) {
                JSONObject obj = new JSONObject();
                obj.put("ICON", Icon.CRITICAL);
                // Unlike the other fields, the message is resolved from the resource bundle here
                // and carries the agent names, so it is ready text rather than a key.
                obj.put("MESSAGE", ProductBundle.getInstance().getBundle().getString("ela.notification_center.agent_down")
                                                + " : "+agentsDown.toString());
                obj.put("ACTION_TEXT", "ela.notification_center.check_now");
                obj.put("ACTION", "agentDown");
                obj.put("NOTIFICATION_NAME", notificationName);
                // Stored as the number 0, while the map key is the string "0".
                obj.put("NOTIFICATION_ID", Integer.parseInt(AGENT_DOWN_STATUS));
                obj.put("IS_DISMISSABLE", true);
                obj.put("IS_ENABLED", true);
                isNotificationAvailable = true;
                notifications.put(AGENT_DOWN_STATUS, obj);
            } else {
                notifications.getJSONObject(AGENT_DOWN_STATUS).put("IS_ENABLED", false);
            }
        } else {
            notifications.getJSONObject(AGENT_DOWN_STATUS).put("IS_ENABLED", false);
        }
        return isNotificationAvailable;
    }

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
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
    public Boolean setNotification(JSONObject jsonObject) throws Exception {
        return null;
    }

    @Override
    public JSONObject notificationAction(JSONObject jsonObject) throws Exception {
        return null;
    }
}
