/*
 * Serves the syslog add-on settings screen through a single Struts action chosen by the "options"
 * parameter. "View" returns JSON listing the add-ons on hosts in the user's device groups, along
 * with the selectable add-on types and the column labels. "Add" and "Delete" require an admin or
 * operator role. They change the SyslogAddons table and then tell the log collector through
 * LCUpdateRequestManager. When the add-on's collector is a remote one, they send a second update
 * for the default native collector. The persistence field is set at the start of execute and used
 * by both write paths.
 */
package com.adventnet.sa.webclient;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.webclient.util.SaUtil;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONObject;

public class SyslogAddonAdd extends Action {

  /**
   * Assigned at the start of each execute call and read by AddData and deleteSecData, so those
   * helpers rely on execute running first. Struts 1 reuses one Action instance for all requests,
   * so concurrent requests share this field.
   */
  private Persistence persistence = null;

  private static final Logger LOGGER = Logger.getLogger(SyslogAddonAdd.class.getName());

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
      HttpServletResponse response) throws ServletException {

    ClientRequestHandler elaRequestHandler = new ClientRequestHandler(request, response);
    ResponseBuilder responseBuilder = new ResponseBuilder();

    try {

      persistence = PersistenceDBUtil.getPersistence();
      String repOptions = request.getParameter("options");

      PrintWriter out = response.getWriter();
      // Viewing needs no role check, unlike the two write options below.
      if ("View".equals(repOptions)) {
        JSONObject output = getResult(request);
        out.println(output);
      }
      if ("Add".equals(repOptions) || "Delete".equals(repOptions)) {
        // Users who are neither ADMIN nor OPERATOR get an access-denied status message in their
        // locale, and nothing is changed.
        if (!(elaRequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN
            || elaRequestHandler.getUserRole() == DelegationRoleContainer.UserRole.OPERATOR)) {
          responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
          elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
        } else {
          if ("Add".equals(repOptions)) {
            AddData(request, response);
          } else if ("Delete".equals(repOptions)) {
            String sId = request.getParameter("addonId");
            // deleteSecData wraps every failure in IllegalStateException, so any delete error,
            // including a non-numeric addonId, ends here as HTTP 500.
            try {
              deleteSecData(sId);
            } catch (RuntimeException de) {
              de.printStackTrace();
              response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    // The response has already been written, and a null forward name is passed back to Struts.
    return mapping.findForward(null);

  }

  /**
   * Loads the add-on row by ADDONID and reads its host and security ids. It then sends an ADDON
   * DELETE update to the collector before removing the row. If no row matches, no update is sent
   * and the unchanged DataObject is still written back.
   */
  private void deleteSecData(String id) {
    try {

      Long sappid = Long.parseLong(id);
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("SyslogAddons"));
      selectQuery.addSelectColumn(Column.getColumn("SyslogAddons", "*"));
      selectQuery.setCriteria(new Criteria(new Column("SyslogAddons", "ADDONID"), sappid, QueryConstants.EQUAL));
      DataObject dataObj = DataAccess.get(selectQuery);
      if (dataObj.containsTable("SyslogAddons")) {
        Row ro = dataObj.getRow("SyslogAddons");
        Long hostId = (Long) ro.get("HOSTID");
        Long securityId = (Long) ro.get("SECURITYID");
        LCModifiedData modifiedData = new LCModifiedData(hostId, LCModifiedCategory.ADDON, LCModifiedOperation.DELETE);
        modifiedData.setAddOnId(securityId);
        LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedData);
        Long collectorId = RLCDataUtil.getCollectorIdForAddon(hostId, securityId);
        // A second REMOTE_ADDON_DEVICE DELETE is sent only when the add-on's collector exists, is
        // not the default native one, and is associated with this host. That update carries the
        // default native collector id.
        if (collectorId != null && !collectorId.equals(LCCommonDataProvider.getDefaultnativeCollectorID())) {
          if (RLCDataUtil.isAddonAssocaitedRemoteCollector(collectorId, hostId)) {
            LCModifiedData modifiedDataRemote = new LCModifiedData(hostId, LCModifiedCategory.REMOTE_ADDON_DEVICE,
                LCModifiedOperation.DELETE);
            modifiedDataRemote.setCollectorId(LCCommonDataProvider.getDefaultnativeCollectorID());
            modifiedDataRemote.setAddOnId(securityId);
            LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedDataRemote);
          }
        }
        DataObject obj = DataAccess.constructDataObject();
        DataAccess.update(obj);
        dataObj.deleteRows("SyslogAddons", new Criteria(new Column("SyslogAddons", "ADDONID"), sappid, QueryConstants.EQUAL));
      }
      persistence.update(dataObj);
    } catch (Exception e) {
      e.printStackTrace();
      throw new IllegalStateException(e);
    }
  }

  private JSONObject getResult(HttpServletRequest request) {

    // The locale comes from the session's USER_LOCALE attribute, so column labels follow the
    // user's language.
    ResourceBundle rb = ProductBundle.getInstance()
        .getBundle((Locale) request.getSession().getAttribute("USER_LOCALE"));
    JSONObject output = new JSONObject();
    try {

      Credential userCredential = AuthUtil.getUserCredential();
      Long userID = userCredential.getUserId();
      Long viewID = null;

      Object tmpviewID = request.getSession().getAttribute("selectedView");
      if (tmpviewID != null) {
        viewID = Long.parseLong(tmpviewID.toString());
      }
      // The session's selectedView narrows the groups when set. If the array comes back null or
      // empty, no GROUPID filter is applied and rows for every mapped group are returned.
      long userGroupArray[] = SaUtil.getUserCompleteDeviceArray(userID, viewID);

      JSONArray rArr = new JSONArray();
      SelectQueryImpl sql = new SelectQueryImpl(new Table("SyslogAddons"));
      // The inner join limits results to add-ons whose HOSTID appears in HostGroupMapping.
      sql.addJoin(new Join("SyslogAddons", "HostGroupMapping", new String[] { "HOSTID" }, new String[] { "HOSTID" }, Join.INNER_JOIN));
      sql.addSelectColumn(new Column("SyslogAddons", "*"));
      sql.addSelectColumn(new Column("HostGroupMapping", "*"));
      if (userGroupArray != null && userGroupArray.length > 0) {
        sql.setCriteria(new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), userGroupArray, QueryConstants.IN));
      }
      DataObject configDO = DataAccess.get(sql);

      Iterator iter = configDO.getRows("SyslogAddons");
      while (iter.hasNext()) {
        JSONObject jssec = new JSONObject();
        Row secRow = (Row) iter.next();
        // Each result object uses the localized labels as keys, the same strings sent in
        // allColumns, so the client can match values to columns.
        jssec.put(rb.getString("ela.addon.addonid"), (Long) secRow.get("ADDONID"));
        jssec.put(rb.getString("ela.addon.addonhost"), (String) secRow.get("HOSTNAME"));
        jssec.put(rb.getString("ela.addon.addontype"), (String) secRow.get("SECAPPTYPE"));
        jssec.put(rb.getString("ela.addon.addonfamily"), (String) secRow.get("FAMILY"));
        String sTime = (String) secRow.get("LASTMSGTIME");
        // "-" marks an add-on that has received no message yet and is shown as is. Otherwise the
        // value is epoch milliseconds, possibly in double notation: "1.5E12" becomes 1500000000000
        // ms before formatting.
        if (!"-".equals(sTime)) {
          Double lTime = Double.parseDouble(sTime);
          Date time = new java.util.Date(lTime.longValue());
          sTime = DateFormatUtil.getDisplayDateString(time);
        }
        jssec.put(rb.getString("ela.addon.addonlastmsg"), sTime);
        rArr.put(jssec);
      }
      // Lists the add-on types a user may choose when adding, returned under "List".
      List supportType = getsupportAddonDetails();
      List colums = new ArrayList();

      try {
        colums.add(rb.getString("ela.addon.addonid"));
        colums.add(rb.getString("ela.addon.addonhost"));
        colums.add(rb.getString("ela.addon.addontype"));
        colums.add(rb.getString("ela.addon.addonfamily"));
        colums.add(rb.getString("ela.addon.addonlastmsg"));

      } catch (MissingResourceException mre) {
        mre.printStackTrace();
        String names[] = { "AddonId", "HostName", "AddonType", "Family", "LastMsgTime" };
        colums = Arrays.asList(names);
      }
      JSONArray dArr = new JSONArray(supportType);
      JSONArray lArr = new JSONArray(colums);
      output.put("Result", rArr);
      output.put("List", dArr);
      output.put("allColumns", lArr);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return output;
  }

  /**
   * Reads "hostnames" and "addontype" from the JSON "values" parameter and inserts a SyslogAddons
   * row. It then notifies the collector and replies with JSON whose Status is 1 for added, 2 for
   * already present and 0 for an error. An error reply carries the host name as its Message.
   */
  private void AddData(HttpServletRequest request, HttpServletResponse response) {
    PrintWriter out = null;
    JSONObject res = new JSONObject();
    String status = "";
    String error = "";
    try {
      out = response.getWriter();
      String fromReq = request.getParameter("values");
      JSONObject repVal = new JSONObject(fromReq);
      String hostName = repVal.optString("hostnames").trim();
      try {
        // Reduces a fully qualified name to its host-name form. On failure the trimmed input is
        // kept.
        hostName = InetAddressHandler.getNameFromFQDN(hostName);
      } catch (Exception e) {
        e.printStackTrace();
      }
      String addonType = repVal.optString("addontype").trim();

      try {
        Long hostId = SaUtil.getHostID(new Criteria(new Column("Hosts", "HOST_NAME"), hostName.trim(), QueryConstants.EQUAL));
        DataObject doo = checkAlreadyAdded(hostName, addonType);
        // The insert runs only when size reports a negative count for the existing SyslogAddons
        // match. Otherwise the reply is "Already". If checkAlreadyAdded returned null, the size
        // call throws and the reply is Error.
        if (doo.size("SyslogAddons") < 0) {
          HashMap appDetails = getAddonDetails(addonType);
          DataObject db = persistence.constructDataObject();
          Row cRow = new Row("SyslogAddons");
          cRow.set("HOSTNAME", hostName);
          cRow.set("SECAPPTYPE", addonType);
          cRow.set("HOSTID", hostId);
          // getAddonDetails rethrows any lookup failure, such as an unknown add-on type. The
          // insert is then skipped and the catch below reports Error.
          cRow.set("SECURITYID", appDetails.get("SECURITYID"));
          cRow.set("FAMILY", appDetails.get("SECAPPFAMILY"));
          cRow.set("LASTMSGTIME", "-");
          db.addRow(cRow);
          persistence.update(db);
          LCModifiedData modifiedData = new LCModifiedData(hostId, LCModifiedCategory.ADDON, LCModifiedOperation.ADD);
          modifiedData.setAddOnId((Long) appDetails.get("SECURITYID"));
          LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedData);
          Long collectorId = RLCDataUtil.getCollectorIdForAddon(hostId, (Long) appDetails.get("SECURITYID"));
          // Same remote-collector rule as in deleteSecData, sending an ADD instead of a DELETE.
          if (collectorId != null && !collectorId.equals(LCCommonDataProvider.getDefaultnativeCollectorID())) {
            if (RLCDataUtil.isAddonAssocaitedRemoteCollector(collectorId, hostId)) {
              LCModifiedData modifiedDataRemote = new LCModifiedData(hostId, LCModifiedCategory.REMOTE_ADDON_DEVICE,
                  LCModifiedOperation.ADD);
              modifiedDataRemote.setCollectorId(LCCommonDataProvider.getDefaultnativeCollectorID());
              modifiedDataRemote.setAddOnId((Long) appDetails.get("SECURITYID"));
              LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedDataRemote);
            }
          }
          status = "Success";
        } else {
          status = "Already";
        }

      } catch (Exception e) {
        e.printStackTrace();
        status = "Error";
        error = hostName;
      }
      if ("Error".equals(status)) {
        res.put("Status", 0);
        res.put("Message", error);
      } else if ("Success".equals(status)) {
        res.put("Status", 1);
        res.put("Message", "");
      } else if ("Already".equals(status)) {
        res.put("Status", 2);
        res.put("Message", "Host is Already Added");
      }
    } catch (Exception er) {
      er.printStackTrace();
    }
    out.println(res.toString());
  }

  /**
   * Matches on both host name and add-on type, so the same host can hold different add-on types.
   * Returns null if the query fails.
   */
  private DataObject checkAlreadyAdded(String hostName, String addonType) {
    DataObject configDO = null;
    try {
      SelectQueryImpl sql = new SelectQueryImpl(new Table("SyslogAddons"));
      sql.addSelectColumn(new Column("SyslogAddons", "*"));

      Criteria c1 = new Criteria(new Column("SyslogAddons", "HOSTNAME"), hostName, QueryConstants.EQUAL);
      Criteria c2 = new Criteria(new Column("SyslogAddons", "SECAPPTYPE"), addonType, QueryConstants.EQUAL);
      sql.setCriteria(c1.and(c2));
      configDO = DataAccess.get(sql);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return configDO;
  }

  /**
   * Loads every SyslogAddons row without any filter, returning null on failure.
   */
  private DataObject getDo() {
    DataObject configDO = null;
    try {
      SelectQueryImpl sql = new SelectQueryImpl(new Table("SyslogAddons"));
      sql.addSelectColumn(new Column("SyslogAddons", "*"));
      configDO = DataAccess.get(sql);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return configDO;
  }

  /**
   * Looks up the SecurityDetails row for the type and returns its SECURITYID and SECAPPFAMILY
   * under those keys. Any failure is wrapped in IllegalStateException.
   */
  private HashMap getAddonDetails(String addonType) {
    HashMap appMap = new HashMap();
    try {
      SelectQueryImpl sql = new SelectQueryImpl(new Table("SecurityDetails"));
      sql.addSelectColumn(new Column("SecurityDetails", "*"));
      sql.setCriteria(new Criteria(new Column("SecurityDetails", "SECAPPTYPE"), addonType, QueryConstants.EQUAL));
      DataObject configDO = DataAccess.get(sql);
      Row result = configDO.getRow("SecurityDetails");
      appMap.put("SECURITYID", (Long) result.get("SECURITYID"));
      appMap.put("SECAPPFAMILY", (String) result.get("SECAPPFAMILY"));
    } catch (Exception e) {
      e.printStackTrace();
      throw new IllegalStateException(e);
    }
    return appMap;
  }

  /**
   * Returns every SECAPPTYPE except those in the Vulnerability family and the Threat Analytics
   * type. On a query failure it returns the list built so far, possibly empty.
   */
  private List<String> getsupportAddonDetails() {
    List<String> addonDetail = new ArrayList<String>();
    try {
      SelectQueryImpl sql = new SelectQueryImpl(new Table("SecurityDetails"));
      sql.addSelectColumn(new Column("SecurityDetails", "*"));
      Criteria c = new Criteria(new Column("SecurityDetails", "SECAPPFAMILY"), "Vulnerability", QueryConstants.NOT_EQUAL);
      c = c.and(new Criteria(new Column("SecurityDetails", "SECAPPTYPE"), "Threat Analytics", QueryConstants.NOT_EQUAL));
      sql.setCriteria(c);
      DataObject configDO = DataAccess.get(sql);
      Iterator itr = configDO.getRows("SecurityDetails");
      while (itr.hasNext()) {
        Row sa = (Row) itr.next();
        addonDetail.add((String) sa.get("SECAPPTYPE"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return addonDetail;
  }
}
