/*
 * Lists remote native agents waiting for approval as one warning entry under key "0". Each call of
 * isNotificationAvailable replaces that entry with a freshly built object, which stays empty when
 * nothing is pending. setNotification lets a caller store an object under its own NOTIFICATION_ID
 * key instead.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ela.server.common.notification.util.ELANotifier;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class AgentInstallationRequestNotifier extends ELANotifier {

    private static String notificationName="AGENT_INSTALLATION_REQUEST";
    private final static String AGENT_INSTALLATION_REQUEST="0";
    private static Logger logger =Logger.getLogger(AgentInstallationRequestNotifier.class.getName());

    public AgentInstallationRequestNotifier()
    {
        try {
            // The empty object under "0" is the entry that exists before the first check.
            notifications.put(AGENT_INSTALLATION_REQUEST, new JSONObject());
        }
        catch (Exception e) {
            logger.log(Level.INFO,"Exception in instantiating class: AgentInstallationRequestNotifier "+e.getMessage());
        }
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception{
        JSONObject obj = new JSONObject();
        Boolean isNotificationAvailable= getPendingRequests(obj);
        // The object is stored even when getPendingRequests returned false. So an empty object
        // replaces the previous alert once no request is pending.
        notifications.put(AGENT_INSTALLATION_REQUEST, obj);
        return isNotificationAvailable;
    }

    @Override
    public Boolean setNotification(JSONObject jsonObject) throws Exception {
        notifications.put(jsonObject.optString("NOTIFICATION_ID",null), jsonObject);
        return true;
    }

    private Boolean getPendingRequests(JSONObject obj) {
        SelectQueryImpl sql = new SelectQueryImpl(Table.getTable("ELALogCollectors"));

        sql.addSelectColumn(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"));
        sql.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "NAME"));
        sql.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID"));

        // Only collectors of the remote native type that are in the WAITINGFORAPPROVAL status
        // qualify.
        Criteria criteria=new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), LCCommonDataProvider.getRemoteNativeCollectorTypeID(), QueryConstants.EQUAL);
        criteria= criteria.and(new Criteria(Column.getColumn("ELALogCollectors","STATUS"), LogCollectorStatus.WAITINGFORAPPROVAL.getStatus(), QueryConstants.EQUAL));

        sql.setCriteria(criteria);

        Join join =new Join("ELALogCollectors","ELANetworkNodeInfo", new String[]{"MACHINE_IDENTITY"}, new String[]{"NODE_INFO_ID"}, Join.LEFT_JOIN);
        sql.addJoin(join);
        try {
            DataObject dataObject = DataAccess.get(sql);
            String agents = null;

            for (Iterator<?> rows = dataObject.getRows("ELANetworkNodeInfo"); rows.hasNext(); ) {
                Row row = (Row) rows.next();
                String agent = (String) row.get("NAME");
                // Each name is put in front of the ones before it, so rows A, B, C read "C, B, A"
                // in the message.
                agents = (agents == null) ? agent : agent + ", " + agents;
            }
            // With no rows, agents stays null and obj is left empty.
            if (agents == null){
                return false;
            }
            else {
                obj.put("ICON", NotificationConstants.Icon.WARNING);
                // No separator is added between the bundle text and the agent names.
                obj.put("MESSAGE", ProductBundle.getInstance().getBundle().getString("ela.notification_center.agent.pending_install_requests") + agents);
                obj.put("ACTION_TEXT", "ela.notification_center.check_now");
                obj.put("ACTION", "agentDown");
                obj.put("NOTIFICATION_NAME", notificationName);
                obj.put("IS_ENABLED", true);
                obj.put("IS_DISMISSABLE", true);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
