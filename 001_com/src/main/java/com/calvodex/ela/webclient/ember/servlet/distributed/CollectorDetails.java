/*
 * Answers collector-page requests by writing text straight to the response. doAction
 * "GetCollectors" reports whether any collector is configured, "GetCollectorDevices" returns an
 * HTML multi-select of all devices in the collector's range, and any other value returns the same
 * select limited to the session user's "All Devices" view. Both device lookups go through
 * getCollectorDevices, which takes an optional comma-separated id list as an extra filter.
 * Failures are printed and answered with status 500.
 */
package com.calvodex.ela.webclient.ember.servlet.distributed;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.enterprise.AdminServerUtil;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CollectorDetails extends Action {

  private static final Logger LOGGER = Logger.getLogger(CollectorDetails.class.getName());

  public ActionForward execute(ActionMapping mapping,
      ActionForm actionForm,
      HttpServletRequest request,
      HttpServletResponse response) {
    try {
      java.io.PrintWriter out = response.getWriter();
      String doAction = request.getParameter("doAction");
      String cId = request.getParameter("cId");
      LOGGER.log(Level.FINER, "DoAction ::::: {0} CollectorId :::::: {1}", new Object[]{doAction, cId});
      String result = "";
      if ("GetCollectors".equals(doAction)) {
        result = getCollectors();
      } else if ("GetCollectorDevices".equals(doAction)) {
        result = getCollectorDevices(cId, null);
      } else {
        HttpSession session = request.getSession();
        result = getCollectorViewDevices(cId, (Long) session.getAttribute("USER_ID"));
      }
      out.write(result);
    } catch (Exception e) {
      e.printStackTrace();
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }
    // The body has already been written above; the forward is looked up with a null name.
    return mapping.findForward(null);
  }

  private String getCollectors()
      throws Exception {
    // Reads the whole Collectors table without criteria only to test its size; the two fixed
    // strings are what the caller receives.
    DataObject doo = DataAccess.get("Collectors", (Criteria) null);
    if (doo.size("Collectors") > 0) {
      return "Collectors Exists";
    }
    return "Collectors Doesn't Exists";

  }

  private String getCollectorDevices(String collectorId, String resources)
      throws Exception {

    String output = "<select id='availableDevices' name='availableDevices' class='txtbox' style='width:100%;' multiple size='13' onblur='this.className=\"txtbox\"' onfocus='this.className=\"inputFocus\"'>";

    // The Context system property, defaulting to "fw", selects the device table: "fw" reads
    // Resources by RESOURCEID and DISPLAYNAME, and any other value reads HostGroup by ID and NAME.
    String context = System.getProperty("Context", "fw");
    String deviceTable = "HostGroup";
    String deviceIdCol = "ID";
    String deviceNameCol = "NAME";

    if (("fw").equals(context)) {
      deviceTable = "Resources";
      deviceIdCol = "RESOURCEID";
      deviceNameCol = "DISPLAYNAME";
    }

    SelectQueryImpl deviceSql = new SelectQueryImpl(new Table(deviceTable));
    deviceSql.addSelectColumn(new Column(deviceTable, "*"));

    // Limits devices to the id range that AdminServerUtil assigns to this collector.
    Criteria rangeCrit = com.calvodex.ela.server.enterprise.AdminServerUtil.getRangeCriteria(new Long(collectorId), deviceTable, deviceIdCol);

    //Add user view resources if exists
    if (resources != null && !"1=1".equals(resources)) {
      // A null list or the literal "1=1" means no restriction; otherwise, e.g., "12,15" keeps only
      // ids 12 and 15 inside the range.
      rangeCrit = rangeCrit.and(new Criteria(new Column(deviceTable, deviceIdCol), resources.split(","), QueryConstants.IN));
    }

    deviceSql.setCriteria(rangeCrit);
    DataObject deviceDO = DataAccess.get(deviceSql);
    LOGGER.log(Level.FINER, "DeviceDO ::::: {0}", new Object[]{deviceDO});

    Iterator deviceItr = deviceDO.getRows(deviceTable);
    while (deviceItr.hasNext()) {
      Row rRow = (Row) deviceItr.next();
      // Names are HTML-escaped before insertion; ids are written as Long values.
      output += "<option value='" + (Long) rRow.get(deviceIdCol) + "'>" + StringEscapeUtils.escapeHtml4((String) rRow.get(deviceNameCol)) + "</option>";
    }
    output += "</select>";
    return output;
  }

  private String getCollectorViewDevices(String cId, Long userId)
      throws Exception {
    SelectQueryImpl resourceSql = new SelectQueryImpl(new Table("UserResourceView"));
    resourceSql.addSelectColumn(new Column("UserResourceView", "*"));

    Criteria crit1 = new Criteria(new Column("UserResourceView", "USER_ID"), userId, QueryConstants.EQUAL);
    Criteria crit2 = new Criteria(new Column("UserResourceView", "VIEW_NAME"), "All Devices", QueryConstants.EQUAL);
    resourceSql.setCriteria(crit1.and(crit2));

    DataObject resourceDO = DataAccess.get(resourceSql);
    // Takes VIEW_RESOURCE from the first row of this user's "All Devices" view and passes it on as
    // the device filter.
    String resources = (String) resourceDO.getFirstValue("UserResourceView", "VIEW_RESOURCE");
    LOGGER.log(Level.FINER, "Resources assinged for selected user ::::: {0}", new Object[]{resources});

    return getCollectorDevices(cId, resources);
  }
}
