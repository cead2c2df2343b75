/*
 * Holds one notification profile, loaded from the database by its notification id, together with
 * the set of notifiers built from its configuration. The constructor and both reload methods run
 * setProfileDetails. It reads the NotificationType row with its optional email, SMS, script and
 * incident-workflow rows, fills the profile fields, then builds notifiers from those rows and from
 * the incident tool configuration. The advanced timer JSON is kept as passed in;
 * NotificationHandler reads it and advances it in place.
 */
package com.adventnet.sa.server.nf;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.incident.IncidentNotifier;
import com.adventnet.sa.server.nf.incident.workflow.ELAIncidentWFNotifier;
import com.calvodex.ads.fw.incident.imworkflow.IMUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.json.JSONObject;

public class NotificationProfile
{
  private static final Logger LOGGER = Logger.getLogger(NotificationProfile.class.getName());
  private Long notifId = null;
  private Long expid = null;
  private JSONObject jsonadvanceNotifier = null;
  private String notifName = null;
  private boolean isNotifEnabled = true;
  private String criticality = null;
  private Integer occurances = null;
  private Long type = null;

  /**
   * Cleared before each reload, so notifiers from an earlier load never stay in the set.
   */
  private Set<Notifier> notifiers = new HashSet();

  private boolean isResNeeded = false;

  public NotificationProfile(Long notifId, Long expid, JSONObject jsonadvanceNotifier) {
    this.notifId = notifId;
    this.expid = expid;
    this.jsonadvanceNotifier = jsonadvanceNotifier;
	setProfileDetails();
  }

  /**
   * Does the same as refreshNotifiers: empties the notifiers and reloads every field from the
   * database.
   */
  public void updateProfile() {
    this.notifiers.clear();
    setProfileDetails();
  }
  
  /**
   * Returns the same object held by this profile, so profiletime changes made by
   * NotificationHandler.limitReached are seen by later calls.
   */
  public JSONObject getJSonNotifTimer()
  {
	  return this.jsonadvanceNotifier;
  }
  
  public Long getExpId()
  {
	  return this.expid;
  }

  private void setProfileDetails(){
    try {
      SelectQuery query = new SelectQueryImpl(new Table("NotificationType"));
      query.addSelectColumn(new Column("NotificationType", "*"));
      query.addSelectColumn(new Column("NotfnConfiguration", "*"));
      query.addSelectColumn(new Column("NotfnConfigurationSms", "*"));
      query.addSelectColumn(new Column("ScriptDetails", "*"));
      query.addSelectColumn(new Column("ELAIncidentWFDetails", "*"));
      query.addSelectColumn(new Column("ELAIncidentWFInputs", "*"));
      // Left joins let the profile load when a channel table has no row for this id; getRow then
      // returns null for that table and its notifier is skipped.
      query.addJoin(new Join("NotificationType", "NotfnConfiguration", new String[] { "NOTIFID" }, new String[] { "NOTIFID" }, Join.LEFT_JOIN));
      query.addJoin(new Join("NotificationType", "NotfnConfigurationSms", new String[] { "NOTIFID" }, new String[] { "NOTIFID" }, Join.LEFT_JOIN));
      query.addJoin(new Join("NotificationType", "ScriptDetails", new String[] { "NOTIFID" }, new String[] { "NOTIFID" }, Join.LEFT_JOIN));
      query.addJoin(new Join("NotificationType", "ELAIncidentWFDetails", new String[] { "NOTIFID" }, new String[] { "NOTIFID" }, Join.LEFT_JOIN));
      query.addJoin(new Join("NotificationType", "ELAIncidentWFInputs", new String[] { "NOTIFID" }, new String[] { "NOTIFID" }, Join.LEFT_JOIN));
      query.setCriteria(new Criteria(new Column("NotificationType", "NOTIFID"), this.notifId, QueryConstants.EQUAL));
      DataObject doo = DataAccess.get(query);
      // Expects a NotificationType row for notifId; only DataAccessException is caught here, so
      // other failures leave this method.
      Row r = doo.getRow("NotificationType");
      Boolean isResolveNeeded = (Boolean)r.get("ISRESOLVENEEDED");
      String resolvedName = (String)r.get("NOTIFNAME");
      this.isResNeeded = false;
      // When resolve is needed, NOTIFNAME is used as a resource key and translated for the server
      // locale.
      if ((isResolveNeeded != null) && (isResolveNeeded.booleanValue())) {
        resolvedName = ProductBundle.getInstance().getString(ResourceBundleMgr.getInstance().getServerLocale(), resolvedName);
        this.isResNeeded = true;
      }
      this.notifName = resolvedName;
      // STATUS must be a non-null Integer; only the value 1 means enabled.
      this.isNotifEnabled = (((Integer)r.get("STATUS")).intValue() == 1);
      this.criticality = ((String)r.get("CRITICALITY"));
      this.occurances = ((Integer)r.get("NOOFOCCURRENCE"));
      this.type = ((Long)r.get("TYPE"));
      // The fields are set first because the email notifier reads the occurrence count,
      // criticality and name from them.
      setNotifiers(doo);
      setOtherNotifiers();
    } catch (DataAccessException dae) {
      dae.printStackTrace();
    }
  }

  private void setOtherNotifiers() {
    try {
      Map<String, Map<?, ?>> toolDetailsMap = IncidentToolConstants.getInstance().getToolConfigMap();
      ArrayList<Long> apiID = null;
      // DEFAULT_CONFIGURATION maps a notification id to a set of API ids; each id becomes an
      // IncidentNotifier that is kept only if configured, and any exception is logged while the
      // notifiers already added remain.
      Map<Long, Set<Long>> apiIDMap = (Map)toolDetailsMap.get("DEFAULT_CONFIGURATION");
      if (apiIDMap.containsKey(this.notifId)) {
        apiID = new ArrayList<>(apiIDMap.get(this.notifId));
        for (int i = 0; (apiID != null) && (i < apiID.size()); i++) {
          IncidentNotifier notifier = new IncidentNotifier(apiID.get(i));
          if (notifier.isConfigured())
            this.notifiers.add(notifier);
        }
      }
    }
    catch (Exception e) {
      LOGGER.info("Exception occurred while setting notifiers");
      e.printStackTrace();
    }
  }

  private void setNotifiers(DataObject doo) throws DataAccessException {
    Row r = doo.getRow("NotfnConfiguration");
    if (r != null) {
      Map<String, String> profileDetails = new HashMap();
      // Needs a non-null occurrence count, since toString is called on it.
      profileDetails.put("NoOfOccurances", getOccurances().toString());
      profileDetails.put("Criticality", getCriticality());
      profileDetails.put("AlertName", getNotifName());

      EMailNotifier notifier = new EMailNotifier(r);
      notifier.init(profileDetails);
      this.notifiers.add(notifier);
    }
    r = doo.getRow("NotfnConfigurationSms");
    if (r != null) {
      this.notifiers.add(new SmsNotifier(r));
    }
    r = doo.getRow("ScriptDetails");
    if (r != null) {
      this.notifiers.add(new ScriptNotifier(r));
    }
    r = doo.getRow("ELAIncidentWFDetails");
    // Input rows are grouped by DATA_BLOCK_ID; rows (5, A, "x") and (5, B, "y") give {"5": {A:
    // "x", B: "y"}}, keyed by attribute name. They are only read when a workflow row exists.
    Iterator it = doo.getRows("ELAIncidentWFInputs");
    if (r != null){
      Long templateId = (Long)r.get("IM_WF_TEMPLATE_ID");
      HashMap<String, HashMap<String, String>> input = new HashMap<String, HashMap<String, String>>();
      while (it.hasNext()) {
        Row row = (Row)it.next();
        HashMap<String, String> inputMap = new HashMap<String, String>();
        if (input.containsKey(row.get("DATA_BLOCK_ID").toString())) {
          inputMap = (HashMap)input.get(row.get("DATA_BLOCK_ID").toString());
        }
        inputMap.put(IMUtil.getAttribName((Long)row.get("INPUT_TYPE_ID")), (String)row.get("ATTRIB_VALUE"));
        input.put(row.get("DATA_BLOCK_ID").toString(), inputMap);
      }
      this.notifiers.add(new ELAIncidentWFNotifier(templateId, input,this.notifId));
    }
  }

  Long getNotifId() {
    return this.notifId;
  }

  public String getNotifName() {
    return this.notifName;
  }

  String getCriticality() {
    return this.criticality;
  }

  Integer getOccurances() {
    return this.occurances;
  }

  Set<Notifier> getNotifiers() {
    return this.notifiers;
  }

  public void refreshNotifiers()
  {
    this.notifiers.clear();
    setProfileDetails();
  }

  public boolean isNotifEnabled() {
    return this.isNotifEnabled;
  }

  /**
   * Enable and disable change only the in-memory flag; the next reload resets it from STATUS.
   */
  public void enableNotification() {
    this.isNotifEnabled = true;
  }

  public void disableNotification() {
    this.isNotifEnabled = false;
  }

  public Long getNotificationType() {
    return this.type;
  }

  public boolean getIsResolveNeeded() {
    return this.isResNeeded;
  }
}
