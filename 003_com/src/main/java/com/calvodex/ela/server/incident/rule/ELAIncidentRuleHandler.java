package com.calvodex.ela.server.incident.rule;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.incident.rule.IncidentRule;
import com.calvodex.ela.server.incident.ELAIncidentTabAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Turns alerts into incidents: each alert is queued, and every enabled incident rule it falls
 * under raises an incident (ADSIncidents), counted per rule and day
 * (IncidentCreatedFromRulePerDay) against the rule's limit, with the alert as its evidence.
 */
public class ELAIncidentRuleHandler {

    private static final Logger LOGGER = Logger.getLogger(ELAIncidentRuleHandler.class.getName());
    private static ELAIncidentRuleHandler instance;

    private final ArrayList<IncidentRule> rules = new ArrayList<IncidentRule>();
    private final ELAIncidentTabAdapter tabAdapter = new ELAIncidentTabAdapter();
    private final BlockingQueue<JSONObject> queue = new LinkedBlockingQueue<JSONObject>();
    private Thread worker;

    public static synchronized ELAIncidentRuleHandler getIncidentRuleHandler() {
        if (instance == null) {
            instance = new ELAIncidentRuleHandler();
        }
        return instance;
    }

    public static void init() {
        ELAIncidentRuleHandler handler = getIncidentRuleHandler();
        try {
            handler.load();
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to load the incident rules", e);
        }
        synchronized (handler) {
            if (handler.worker == null) {
                handler.worker = new Thread(handler::work, "ELAIncidentRuleHandler");
                handler.worker.setDaemon(true);
                handler.worker.start();
            }
        }
    }

    public static void destroy() {
        ELAIncidentRuleHandler handler = getIncidentRuleHandler();
        synchronized (handler) {
            if (handler.worker != null) {
                handler.worker.interrupt();
                handler.worker = null;
            }
        }
    }

    public static void refreshIncidentRules() throws DataAccessException {
        getIncidentRuleHandler().load();
    }

    public static void addLogInIncidentRuleQueue(JSONObject alertLog) {
        getIncidentRuleHandler().queue.add(alertLog);
    }

    public synchronized ArrayList<IncidentRule> getRules() {
        return new ArrayList<IncidentRule>(rules);
    }

    private void load() throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable("ADSIncidentRules"));
        String[] ruleId = {"INCIDENT_RULE_ID"};
        String[] ruleRef = {"ADSF_INCIDENT_RULE_ID"};
        query.addJoin(new Join("ADSIncidentRules", "IncidentRuleVsDevice", ruleId, ruleRef, Join.LEFT_JOIN));
        query.addJoin(new Join("ADSIncidentRules", "IncidentRuleVsDeviceGroup", ruleId, ruleRef, Join.LEFT_JOIN));
        query.addJoin(new Join("ADSIncidentRules", "IncidentRuleVsAlertProfile", ruleId, ruleRef, Join.LEFT_JOIN));
        query.addSelectColumn(Column.getColumn(null, "*"));
        DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
        ArrayList<IncidentRule> loaded = new ArrayList<IncidentRule>();
        Iterator<?> rows = dobj.getRows("ADSIncidentRules");
        while (rows.hasNext()) {
            loaded.add(new ELAIncidentRule((Row) rows.next(), dobj));
        }
        synchronized (this) {
            rules.clear();
            rules.addAll(loaded);
        }
    }

    private void work() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                process(queue.take());
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Unable to apply the incident rules to an alert", e);
            }
        }
    }

    private void process(JSONObject alert) throws DataAccessException {
        Long profileId = alert.has("NF_ID") ? alert.optLong("NF_ID") : null;
        Long deviceId = alert.has("HOSTID") ? alert.optLong("HOSTID") : null;
        Set<Long> groups = new HashSet<Long>();
        if (deviceId != null) {
            Iterator<?> mappings = PersistenceDBUtil.getPersistence().get("HostGroupMapping", new Criteria(Column.getColumn("HostGroupMapping", "HOSTID"), deviceId, QueryConstants.EQUAL))
                    .getRows("HostGroupMapping");
            while (mappings.hasNext()) {
                groups.add((Long) ((Row) mappings.next()).get("GROUPID"));
            }
        }
        for (IncidentRule incidentRule : getRules()) {
            ELAIncidentRule rule = (ELAIncidentRule) incidentRule;
            if (rule.isMatched(profileId, deviceId, groups) && countIncident(rule)) {
                DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
                Row incident = new Row("ADSIncidents");
                long createdTime = System.currentTimeMillis();
                incident.set("INCIDENT_NAME", rule.getName() + " - " + alert.optString("ALERT_NAME", alert.optString("NF_NAME", "")));
                incident.set("CREATED_TIME", createdTime);
                incident.set("INCIDENT_RULE_ID", rule.getRuleId());
                incident.set("ALERT_ID", alert.optString("ALERT_ID", null));
                dobj.addRow(incident);
                PersistenceDBUtil.getPersistence().add(dobj);
                tabAdapter.createIncidentFromRule(((Number) incident.get("INCIDENT_ID")).longValue(), rule.getCreatedByUserId(), createdTime, new JSONObject(alert.toString()), ResourceBundleMgr.getInstance().getServerLocale());
            }
        }
    }

    /** Counts one more incident of the rule today; false once the daily limit is reached. */
    private boolean countIncident(ELAIncidentRule rule) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("IncidentCreatedFromRulePerDay", "INCIDENT_RULE_ID"), rule.getRuleId(), QueryConstants.EQUAL);
        DataObject dobj = PersistenceDBUtil.getPersistence().get("IncidentCreatedFromRulePerDay", criteria);
        Row row;
        int count = 0;
        if (dobj.isEmpty()) {
            row = new Row("IncidentCreatedFromRulePerDay");
            row.set("INCIDENT_RULE_ID", rule.getRuleId());
            row.set("CREATED_INCIDENT_COUNT", 1);
            dobj.addRow(row);
        } else {
            row = dobj.getFirstRow("IncidentCreatedFromRulePerDay");
            count = ((Number) row.get("CREATED_INCIDENT_COUNT")).intValue();
            if (count >= rule.getDailyLimit()) {
                rule.setCreateIncidentLimitReached(true);
                return false;
            }
            row.set("CREATED_INCIDENT_COUNT", count + 1);
            dobj.updateRow(row);
        }
        PersistenceDBUtil.getPersistence().update(dobj);
        return true;
    }
}
