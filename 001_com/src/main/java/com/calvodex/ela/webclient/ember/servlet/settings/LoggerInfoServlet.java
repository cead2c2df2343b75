/*
 * Lets an admin list the java.util.logging loggers under a product's package roots and change
 * their level. It also reads and sets the native log collector's level. doPost checks
 * EmberRequestValidator.isUserAllowedForAdminAction before parsing, then dispatches on
 * "OPERATION". GET_LOGGER_DETAILS combines getLoggerNames with getLogLevel, and
 * STORE_LOGGER_DETAILS returns the status from storeLoggerDetails. "PRODUCT_NAME" decides which
 * package roots are scanned and whether the collector level is changed.
 */
package com.calvodex.ela.webclient.ember.servlet.settings;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.mfw.logging.LoggerUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.technician.audit.AuditEntry;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoggerInfoServlet extends HttpServlet {

  private static final Logger LOGGER = Logger.getLogger(LoggerInfoServlet.class.getName());

  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    ClientRequestHandler elarequestHandler = new ClientRequestHandler(request, response);
    elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
    String req = elarequestHandler.getRequestParameter("request");
    ResponseBuilder responseBuilder = new ResponseBuilder();
    if (req != null) {
      try {
        // The permission check comes before parsing, so an unauthorised caller gets ACCESS_DENIED
        // even when the JSON is malformed.
        if(!EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler)) {
          throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
        }
        JSONObject reqJsonObject = new JSONObject(req);
        elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
        String operation = reqJsonObject.getString("OPERATION");

        if ("GET_LOGGER_DETAILS".equals(operation)) {
          // "PRODUCT_NAME" is required here. getString throws JSONException if it is absent, and
          // that maps to INVALID_PARAMETERS below.
          responseBuilder.addKeyPair("LOGGER_NAMES", getLoggerNames(reqJsonObject.getString("PRODUCT_NAME")));
          responseBuilder.addKeyPair("LOGGER_LEVEL", getLogLevel());
        } else if ("STORE_LOGGER_DETAILS".equals(operation)) {
          // Unlike the read branch, this sets the status from storeLoggerDetails, which is either
          // SUCCESS or INVALID_PARAMETERS.
          responseBuilder.setStatus(storeLoggerDetails(reqJsonObject.getJSONObject("data"),reqJsonObject.getString("PRODUCT_NAME")));
        }
      } catch (BaseStatusCode status) {
        responseBuilder.setStatus(status);
      } catch (JSONException exp) {
        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
      } catch (Exception exp) {
        // Other exceptions are only printed and no status is set here. The response below is still
        // written with whatever status the builder already holds.
        exp.printStackTrace();
      }
    } else {
      responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
    }
    elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
  }

  /**
   * Applies "level", a java.util.logging level name, to every logger named in the optional
   * "loggerData" array. "filter" is passed to LogCollectorUtil.setLogLevel only when the product
   * is "eventlog", compared case-insensitively. A null product falls back to "firewall", which
   * skips the collector call. The method returns INVALID_PARAMETERS if "level" or "filter" is
   * missing and SUCCESS otherwise.
   */
  private BaseStatusCode storeLoggerDetails(JSONObject data,String product) {
    try {
      String level = data.getString("level");
      String logCollector = data.getString("filter");
      String productName = "firewall";
      if(product !=null){
        productName = product;
      }
      if("eventlog".equalsIgnoreCase(productName)){
        LogCollectorUtil.setLogLevel(logCollector);
      }
      JSONArray loggerNames = null;
      try {
        // If the key is absent, get throws, and if the value is not an array, the cast fails. In
        // both cases loggerNames stays null and no logger level changes.
        loggerNames = (JSONArray) data.get("loggerData");
      } catch (Exception e) {
        // "loggerData" is optional
      }
      if (loggerNames != null) {
        if (level != null) {
          for (int j = 0; j < loggerNames.length(); j++) {
            String loggerName = (String) loggerNames.get(j);
            try {
              // Level.parse accepts names such as "FINE" or numeric strings. A bad value throws
              // for each logger and is printed, so that logger is left unchanged while the loop
              // continues.
              Level l = Level.parse(level);
              LoggerUtil.setLoggerLevel(loggerName, l, false);
            } catch (Exception exp) {
              exp.printStackTrace();
            }
          }
        }
      }
      // The audit entry is committed after the changes, even when some names failed to parse or no
      // "loggerData" was sent.
      new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.SYSTEM_SETTINGS,AuditEntry.ActionType.MODIFIED),"Logging level").commitEntry();
    } catch (JSONException e) {
      return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    }

    return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS);
  }

  /**
   * Collects the names of the direct children of each logger that LoggerUtil.getLogger returns for
   * the product's package roots: five roots for "eventlog" and three for any other product. The
   * child list holds WeakReferences, so children that have already been garbage-collected are
   * skipped. Any exception stops the scan, and the names gathered so far are returned.
   */
  private JSONArray getLoggerNames(String productName) {
    JSONArray res = new JSONArray();
    String logModules[] = null;
    if(productName.equalsIgnoreCase("eventlog")) {
      String eventlogModules[] = {"com.adventnet.la","com.adventnet.sa","com.adventnet.logsearch","com.adventnet.nba","com.adventnet.eventlog.nba"};
      logModules = eventlogModules;
    } else {
      String otherModules[] = {"com.adventnet.la","com.adventnet.fa","com.adventnet.logsearch"};
      logModules = otherModules;
    }

    try {
      for (int i = 0; i < logModules.length; i++) {
        List logger = LoggerUtil.getLogger(logModules[i]);
        for (int j = 0; j < logger.size(); j++) {
          Logger log = (Logger) logger.get(j);
          // child loggers are only reachable through the private "kids" field
          Field f = log.getClass().getDeclaredField("kids");
          // The field is private, so it must be made accessible before it can be read. An
          // exception here is caught below and ends the scan.
          f.setAccessible(true);
          ArrayList list = (ArrayList) f.get(log);
          if (list != null) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
              WeakReference ref = (WeakReference) iter.next();
              Logger kid = (Logger) ref.get();
              if (kid != null) {
                res.put(kid.getName());
              }
            }
          }
        }
      }
    } catch (Exception exp) {
      exp.printStackTrace();
    }
    return res;
  }

  /**
   * Returns the LOGLEVEL column of the first ELALogCollectors row whose TYPE_ID equals the native
   * collector type ID. It returns null if the database read throws DataAccessException.
   */
  private Object getLogLevel(){
    Criteria crt = new Criteria(Column.getColumn("ELALogCollectors","TYPE_ID"), LCCommonDataProvider.getNativeCollectorTypeID(), QueryConstants.EQUAL);
    DataObject doo=null;
    try {
      doo = DataAccess.get("ELALogCollectors", crt);
      Row slRow = doo.getFirstRow("ELALogCollectors");
      return slRow.get("LOGLEVEL");
    } catch (DataAccessException e) {
      e.printStackTrace();
    }
    return null;
  }

}
