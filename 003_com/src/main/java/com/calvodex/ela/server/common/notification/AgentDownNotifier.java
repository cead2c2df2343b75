/*
 * Reports which log collection agents are down, both when a user opens the notification center and
 * when a background push poll runs. A query finds collectors that are not running and keeps those
 * with at least one host being collected; their node names are joined into one string. The static
 * lastDownAgents holds the string from the previous call, so a poll with a null user id reports
 * only a change in that string. sendPushNotification runs such polls at most once per ten seconds
 * and either pushes the entry or asks for its removal.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.google.common.util.concurrent.RateLimiter;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ela.server.common.notification.pushnotification.PushNotificationUtil;
import com.calvodex.ela.server.common.notification.util.ELANotifier;
import com.calvodex.ela.server.common.push.PushSocket;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class AgentDownNotifier extends ELANotifier {

    private static final String AGENT_DOWN_STATUS="0";
    private static Logger logger =Logger.getLogger(AgentDownNotifier.class.getName());
    private static String notificationName="AGENT_DOWN_NOTIFIER";
    private static String lastDownAgents ="";

    private static RateLimiter rateLimiter;
    static {
        // A rate of 0.1 permits per second means tryAcquire succeeds at most once every ten
        // seconds. It does not wait, so calls in between skip the poll.
        rateLimiter = RateLimiter.create(0.1);
    }

    public AgentDownNotifier() {
        try {
            // Seeding an empty object under "0" lets the later getJSONObject(...).put calls run
            // before any alert was built, since getJSONObject throws for a missing key.
            notifications.put(AGENT_DOWN_STATUS, new JSONObject());
        }
        catch (Exception e) {
            logger.log(Level.INFO,"Exception in instantiating class: AgentDownNotifier "+e.getMessage());
        }
    }

    private static AgentDownNotifier instance = null;

    public static synchronized AgentDownNotifier getInstance() {

        if (instance == null) {
            instance = new AgentDownNotifier();
        }

        return instance;
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {

        Boolean isNotificationAvailable=false;

        if("true".equals(System.getProperty("demo")) || "true".equals(System.getProperty("isAdminServer"))){
            notifications.getJSONObject(AGENT_DOWN_STATUS).put("IS_ENABLED",false);
            return isNotificationAvailable;
        }

        SelectQueryImpl select = new SelectQueryImpl(Table.getTable("ELALogCollectors"));

        Join join =new Join("ELALogCollectors","ELANetworkNodeInfo", new String[]{"MACHINE_IDENTITY"}, new String[]{"NODE_INFO_ID"}, Join.INNER_JOIN);
        select.addJoin(join);

        Join hDjoin = new Join("ELALogCollectors","HostDetails", new String[]{"COLLECTOR_ID"}, new String[]{"SLID"}, Join.LEFT_JOIN);
        select.addJoin(hDjoin);
        select.addSelectColumn(Column.getColumn("ELANetworkNodeInfo","*"));
        select.addSelectColumn(Column.getColumn("ELALogCollectors","*"));
        select.addSelectColumn(Column.getColumn("HostDetails", "*"));

        // The ascending COLLECTOR_ID sort gives a fixed order, so the same set of down agents
        // yields the same string for the comparison with lastDownAgents.
        select.addSortColumn(new SortColumn(Column.getColumn("ELALogCollectors","COLLECTOR_ID"),true));

        // collectors whose status is not RUNNING
        Criteria criteria=new Criteria(Column.getColumn("ELALogCollectors","STATUS"), LogCollectorStatus.RUNNING.getStatus(), QueryConstants.NOT_EQUAL);

        select.setCriteria(criteria);
        DataObject dObj=PersistenceDBUtil.getPersistence().get(select);

        if (dObj != null && dObj.containsTable("ELALogCollectors")) {

            Iterator iter = dObj.getRows("ELANetworkNodeInfo");
            StringBuilder agentsDown = new StringBuilder();

            while (iter.hasNext()) {
                Row row = (Row) iter.next();
                Row collectorRow=dObj.getRow("ELALogCollectors", row);

                // Only collectors with at least one HostDetails row whose LOG_COLLECTION_STATUS is
                // not 0 count. A stopped collector with no such host is left out of the list.
                Iterator it = dObj.getRows("HostDetails",(new Criteria( Column.getColumn("HostDetails", "SLID"),  (Long  ) collectorRow.get("COLLECTOR_ID"), QueryConstants.EQUAL )
                                .and(new Criteria( Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"),  0, QueryConstants.NOT_EQUAL ))));

                if (it.hasNext()){
                    LogCollectorStatus status=LogCollectorStatus.getLogCollectorStatus((Integer)collectorRow.get("STATUS"));

                    if (LogCollectorStatus.isCollectorDownStatus(status)){
                        if (agentsDown.length() != 0)
                            agentsDown.append(" , ");
                        agentsDown.append((String) row.get("NAME"));

                    }
                }
            }

            if (agentsDown.length() > 0) {
                // The entry is rebuilt only when the list changed or a user asked. An unchanged
                // list on a push poll keeps the stored entry as it is.
                if (!lastDownAgents.equals(agentsDown.toString()) || userId!=null) {
                    JSONObject obj = new JSONObject();
                    obj.put("ICON", NotificationConstants.Icon.CRITICAL);
                    obj.put("MESSAGE", ProductBundle.getInstance().getBundle().getString("ela.notification_center.agent_down")+" : "+agentsDown.toString());
                    obj.put("ACTION_TEXT", "ela.notification_center.check_now");
                    obj.put("ACTION", "agentDown");
                    obj.put("NOTIFICATION_NAME", notificationName);
                    obj.put("NOTIFICATION_ID", Integer.parseInt(AGENT_DOWN_STATUS));
                    obj.put("IS_DISMISSABLE", true);
                    obj.put("IS_ENABLED", true);

                    notifications.put(AGENT_DOWN_STATUS, obj);
                }
            } else {
                notifications.getJSONObject(AGENT_DOWN_STATUS).put("IS_ENABLED",false);
            }

            // For a push poll (null userId) the result is true only on a change. For example, last
            // "A" and now "A , B" gives true, and the next poll with "A , B" gives false. A
            // non-null userId always gets true here, even when the list is empty.
            isNotificationAvailable=!( lastDownAgents.equals(agentsDown.toString()) && userId==null);

            lastDownAgents = agentsDown.toString();

        } else {

            notifications.getJSONObject(AGENT_DOWN_STATUS).put("IS_ENABLED",false);
            if (!lastDownAgents.isEmpty()) {
                lastDownAgents = "";
                // Clearing lastDownAgents and returning true for a push poll lets
                // sendPushNotification see an empty list and remove the pushed notification.
                isNotificationAvailable = (userId==null);
            }
        }

        return isNotificationAvailable;
    }

    @Override
    public boolean sendPushNotification() {

        try {
            // The short-circuit order matters: isNotificationAvailable, which updates
            // lastDownAgents, runs only when a session exists and a permit was taken. Skipped
            // polls leave the stored state unchanged.
            if (PushSocket.isSessionAvailable() && rateLimiter.tryAcquire() && isNotificationAvailable(null) ) {
                    if(!lastDownAgents.isEmpty()) {
                        PushNotificationUtil.sendNotification(getNotification(1L));
                    }
                    else {
                        PushNotificationUtil.removeNotification(notificationName);
                    }
            }

            return false;

        } catch (Exception  e) {
           e.printStackTrace();
        }

        return false;
    }
}
