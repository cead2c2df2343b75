package com.calvodex.ela.server.distributed;

import HTTPClient.HTTPResponse;
import HTTPClient.HttpOutputStream;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.api.RestAPIKey;
import com.calvodex.ela.server.enterprise.EnterpriseException;
import com.calvodex.ela.server.enterprise.HTTPUtil;
import com.calvodex.ela.server.enterprise.dc.DCManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

/**
 * Keeps no state of its own; per-collector connection details come from the
 * ManagedServerProperties cache on every call.
 */
public class DistributedSystemServletHandler {
  /**
   * Asks the collector to start its sync schedule and, on SUCCESS, marks its data collection
   * IN_PROGRESS. Every failure is caught at the bottom and only logged, so callers get no sign
   * that the trigger failed: a missing header, a non-numeric header (NumberFormatException from
   * Short.valueOf) or an unreachable server.
   */
  public static void triggerManagedServerSync(Long collectorID) {
    try {
      HttpParameter processHeader = new HttpParameter("process", DistributedSystemConstants.Servlet.SYNC_NOW);
      ArrayList<HttpParameter> httpParameters = new ArrayList<HttpParameter>();
      httpParameters.add(processHeader);
      HTTPResponse httpResponse = managedServerPostRequest(collectorID, httpParameters);
      // Checked before parsing because Short.valueOf(null) would throw NumberFormatException,
      // which would be logged without this message naming the collector.
      if (httpResponse.getHeader("SCHEDULE_RESPONSE") == null) {
        throw new DistributedSystemException.ServletException("No response for syncNow from - collectorID " + collectorID);
      }
      short scheduleResponse = Short.valueOf(httpResponse.getHeader("SCHEDULE_RESPONSE"));
      switch (scheduleResponse) {
        case DistributedSystemConstants.ScheduleResponse.SUCCESS : 
          DistributedSystemProperties.LOGGER.log(Level.INFO, "Managed server schedule successfully triggered for - collectorID {0}", collectorID);
          DistributedSystemUtil.AdminServerUtil.setDataCollectionStatus(collectorID, DistributedSystemConstants.DataCollectionStatus.IN_PROGRESS, 
                  DistributedSystemUtil.translateI18NKey("Collector.Setting.Request.Trig"));
          break;
        case DistributedSystemConstants.ScheduleResponse.FAILURE : 
          throw new DistributedSystemException.ServletException("Managed server schedule creation failed for - collectorID "  + collectorID);
        default :
          throw new DistributedSystemException.ServletException("Managed server schedule creation invalid case : " + httpResponse.getHeader("SCHEDULE_RESPONSE") +  " for - collectorID " + collectorID);   
     }
    }
    catch (Exception e) {
      DistributedSystemUtil.log(e);
    }
  }
  /**
   * Same flow as triggerManagedServerSync but with REMOVE_SCHEDULE. On SUCCESS the status becomes
   * STOPPED through DCManager, with the message read straight from ProductBundle instead of
   * translateI18NKey.
   */
  public static void stopManagedServerSync(Long collectorID) {
    try {
      HttpParameter processHeader = new HttpParameter("process", DistributedSystemConstants.Servlet.REMOVE_SCHEDULE);
      ArrayList<HttpParameter> httpParameters = new ArrayList<HttpParameter>();
      httpParameters.add(processHeader);
      HTTPResponse httpResponse = managedServerPostRequest(collectorID, httpParameters);
      if (httpResponse.getHeader("SCHEDULE_RESPONSE") == null) {
        throw new DistributedSystemException.ServletException("No response for removeSchedule from - collectorID " + collectorID);
      }
      short scheduleResponse = Short.valueOf(httpResponse.getHeader("SCHEDULE_RESPONSE"));
      switch (scheduleResponse) {
        case DistributedSystemConstants.ScheduleResponse.SUCCESS : 
          DistributedSystemProperties.LOGGER.log(Level.INFO, "Managed server stopSync successfully triggered for - collectorID {0}", collectorID);
          DCManager.getInstance().updateDataCollectionStatus(collectorID, DistributedSystemConstants.DataCollectionStatus.STOPPED, 
                  ProductBundle.getInstance().getBundle().getString("Collector.Setting.Stopped"));
          break;
        case DistributedSystemConstants.ScheduleResponse.FAILURE : 
          throw new DistributedSystemException.ServletException("Managed server - stopSync failed for - collectorID "  + collectorID);
        default :
          throw new DistributedSystemException.ServletException("Managed server stopSync invalid case : " + httpResponse.getHeader("SCHEDULE_RESPONSE") +  " for - collectorID " + collectorID);   
     }
    }
    catch (Exception e) {
      DistributedSystemUtil.log(e);
    }
  }
  /**
   * Asks the collector to reset its synced state, with syncToo sent as a second query parameter
   * whose text is true or false. Success only writes a log line and stores no status; failures are
   * logged, not thrown.
   */
  public static void resetManagedServerSync(Long collectorID, boolean syncToo) {
    try {
      HttpParameter processHeader = new HttpParameter("process", DistributedSystemConstants.Servlet.RESET_SYNCED_STATE);
      HttpParameter syncTooHeader = new HttpParameter("syncToo", syncToo);
      ArrayList<HttpParameter> httpParameters = new ArrayList<HttpParameter>();
      httpParameters.add(processHeader);
      httpParameters.add(syncTooHeader);
      HTTPResponse httpResponse = managedServerPostRequest(collectorID, httpParameters);
      if (httpResponse.getHeader("RESET_RESPONSE") == null) {
        throw new DistributedSystemException.ServletException("No response for RESET_SYNCED_STATE from - collectorID " + collectorID);
      }
      short syncStateResponse = Short.valueOf(httpResponse.getHeader("RESET_RESPONSE"));
      switch (syncStateResponse) {
        case DistributedSystemConstants.ResetResponse.SUCCESS : 
          DistributedSystemProperties.LOGGER.log(Level.INFO, "Managed server RESET_SYNCED_STATE success for - collectorID {0}", collectorID);          
          break;
        case DistributedSystemConstants.ResetResponse.FAILURE : 
          throw new DistributedSystemException.ServletException("Managed server - RESET_SYNCED_STATE failed for - collectorID "  + collectorID);
        default :
          throw new DistributedSystemException.ServletException("Managed server RESET_SYNCED_STATE invalid case : " + httpResponse.getHeader("RESET_RESPONSE") +
                                                                " for - collectorID " + collectorID);   
     }
    }
    catch (Exception e) {
      DistributedSystemUtil.log(e);
    }
  }
  /**
   * Appends process and startID to the caller's list, which is changed in place, so reusing the
   * same list for a second call repeats these parameters. startID comes from the
   * server.startidrange enterprise property and may be null if that property is absent.
   */
  static HTTPResponse syncWithAdminServer(OutputStream os, ArrayList<HttpParameter> additionalParameters) 
                                          throws IOException, EnterpriseException {
    HttpParameter processHeader = new HttpParameter("process", DistributedSystemConstants.Servlet.PROCESS_SYNC_DATA);
    HttpParameter startIDHeader = new HttpParameter("startID", 
                                                    DistributedSystemProperties.getInstance().getEnterpriseProperties().getProperty("server.startidrange"));
    additionalParameters.add(processHeader);
    additionalParameters.add(startIDHeader);  
    return adminServerPostRequest(os, additionalParameters);
  }
  /**
   * Puts every parameter plus HANDSHAKE_KEY in the query string, then sends the bytes held in os
   * as the request body. os must be a ByteArrayOutputStream; any other OutputStream fails the cast
   * with ClassCastException.
   */
  private static HTTPResponse adminServerPostRequest(OutputStream os, ArrayList<HttpParameter> additionalParameters) throws IOException, EnterpriseException {
    StringBuilder requestURL = new StringBuilder(AdminServerProperties.getAdminServerProperties().getServletURL());
    additionalParameters.add(new HttpParameter("HANDSHAKE_KEY", RestAPIKey.getKey()));
    if (additionalParameters.size() > 0) {
      requestURL.append("?").append(DistributedSystemUtil.formHttpParameters(additionalParameters));
    }
    try (HttpOutputStream hos = new HttpOutputStream()) {
      NVPair pragmaHeader = new NVPair("Pragma", "no-cache");
      NVPair[] headers = new NVPair[]{ pragmaHeader };
      // Post receives the stream before any body bytes exist. The bytes are written and flushed
      // afterwards, and closing the stream at the end of the try block ends the body, so the write
      // must stay after this call.
      HTTPResponse httpResponse = HTTPUtil.getInstance().Post(null, requestURL.toString(), hos, headers);
      hos.write(((ByteArrayOutputStream) os).toByteArray());
      hos.flush();
      return httpResponse;
    }
  }
  /**
   * Default admin call: the standard servlet URL, with HANDSHAKE_KEY added to the caller's list.
   */
  static HTTPResponse adminServerPostRequest(ArrayList<HttpParameter> additionalParameters) 
                                             throws EnterpriseException, DistributedSystemException.UnknownManagedServerException,
                                                    DistributedSystemException.ManagedServerNotReachableException, IOException {
    return adminServerPostRequest(null, additionalParameters, true);
  }
  /**
   * A null servlet selects the default servlet URL; otherwise getServletURL(servlet) is used.
   * isHandShakeRequired false leaves HANDSHAKE_KEY off, as registration needs. All parameters
   * travel in the query string, and the form body is an empty NVPair array.
   */
  static HTTPResponse adminServerPostRequest(String servlet, ArrayList<HttpParameter> additionalParameters,boolean isHandShakeRequired) 
          throws EnterpriseException, DistributedSystemException.UnknownManagedServerException,
                 DistributedSystemException.ManagedServerNotReachableException, IOException {
    StringBuilder requestURL = new StringBuilder( servlet == null ? AdminServerProperties.getAdminServerProperties().getServletURL():AdminServerProperties.getAdminServerProperties().getServletURL(servlet) );
    if (isHandShakeRequired) {
      additionalParameters.add(new HttpParameter("HANDSHAKE_KEY", RestAPIKey.getKey()));
    }
    if (additionalParameters.size() > 0) {
      requestURL.append("?").append(DistributedSystemUtil.formHttpParameters(additionalParameters));
    }
    NVPair pragmaHeader = new NVPair("Pragma", "no-cache");
    NVPair[] headers = new NVPair[]{ pragmaHeader };
    return HTTPUtil.getInstance().Post(null, requestURL.toString(), new NVPair[0], headers);
  }

//    WebServer call cum distributed servlet call(Post) function
  public static HTTPResponse managedServerPostRequest(Long collectorID, String servletURL, ArrayList<HttpParameter> httpParameters) 
                                                      throws DistributedSystemException.ServletException, IOException, ModuleException, EnterpriseException,
                                                             DistributedSystemException.ManagedServerNotFoundException,
                                                             DistributedSystemException.UnknownManagedServerException,
                                                             DistributedSystemException.ManagedServerNotReachableException,
                                                             DistributedSystemException.DistributedException {
    // A null servletURL resolves to the collector's /servlet/distributed path; otherwise it is
    // appended to the base URL. No HANDSHAKE_KEY is added here, and the null request leaves the
    // form body empty.
    StringBuilder requestURL = new StringBuilder(ManagedServerProperties.getManagedServerProperties(collectorID).getServletURL(servletURL));
    if (httpParameters.size() > 0) {
      requestURL.append("?").append(DistributedSystemUtil.formHttpParameters(httpParameters));
    }
    return managedServerPostRequest(collectorID, requestURL.toString(), (HttpServletRequest)null);
  }
  
  /**
   * Forwards an incoming servlet request to a collector. HANDSHAKE_KEY goes in the query string,
   * and every parameter of request is resent as form fields built by getNVPairArrOfForm.
   */
  public static HTTPResponse postRequestToMS (Long collectorID, String servletURL, HttpServletRequest request) 
          throws DistributedSystemException.ServletException, IOException, ModuleException, EnterpriseException,
                 DistributedSystemException.ManagedServerNotFoundException,
                 DistributedSystemException.UnknownManagedServerException,
                 DistributedSystemException.ManagedServerNotReachableException,
                 DistributedSystemException.DistributedException {
  	StringBuilder requestURL = new StringBuilder(ManagedServerProperties.getManagedServerProperties(collectorID).getServletURL(servletURL));
  	requestURL.append("?HANDSHAKE_KEY="+RestAPIKey.getKey());
  	return managedServerPostRequest(collectorID, requestURL.toString(), request);
  }
  
  /**
   * Targets the default distributed servlet; used by the three schedule methods above.
   */
  private static HTTPResponse managedServerPostRequest(Long collectorID, ArrayList<HttpParameter> httpParameters) 
                                                       throws DistributedSystemException.ServletException, IOException, ModuleException, EnterpriseException,
                                                              DistributedSystemException.ManagedServerNotFoundException,
                                                              DistributedSystemException.UnknownManagedServerException,
                                                              DistributedSystemException.ManagedServerNotReachableException, 
                                                              DistributedSystemException.DistributedException {
    return managedServerPostRequest(collectorID, (String)null, httpParameters) ;
  }
  /**
   * Posts to a managed server and accepts only status 200. If the reply carries isLoginPage=true,
   * it logs in again with the stored credentials and sends the request once more.
   */
  private static HTTPResponse managedServerPostRequest(Long collectorID, String requestURL, HttpServletRequest request) 
          throws DistributedSystemException.ServletException, IOException, ModuleException, EnterpriseException,
          DistributedSystemException.ManagedServerNotFoundException, DistributedSystemException.ManagedServerNotReachableException,
          DistributedSystemException.UnknownManagedServerException, DistributedSystemException.DistributedException {
    // Looked up before the first Post, so a missing collector row throws
    // ManagedServerNotFoundException before any network call; it also supplies the login
    // credentials below.
    ManagedServerProperties msProperties = ManagedServerProperties.getManagedServerProperties(collectorID);
    NVPair pragmaHeader = new NVPair("Pragma", "no-cache");
    NVPair reqFrmHeader = new NVPair("reqFrm", "fwaas");
    NVPair[] headers = new NVPair[]{ pragmaHeader, reqFrmHeader };
    // Empty form unless a request is given; the same formArr is reused unchanged for the repeated
    // Post after login.
    NVPair[] formArr = new NVPair[]{ };
    if (request != null) {
      formArr = getNVPairArrOfForm(request) ;
    }
    HTTPResponse httpResponse = HTTPUtil.getInstance().Post(collectorID, requestURL, formArr, headers);
    int responseStatusCode;
    try {
      responseStatusCode = httpResponse.getStatusCode();
    }
    catch (IOException | ModuleException e) {
      // The reply stream is closed on each failure path before throwing, so an unread reply is not
      // left open.
      DistributedSystemUtil.safeClose(httpResponse.getInputStream());
      throw new DistributedSystemException.ServletException("HTTP call failed without response code, collectorID = " + collectorID);
    }
    if (responseStatusCode != DistributedSystemConstants.HttpResponseCodes.OK) {
      DistributedSystemUtil.safeClose(httpResponse.getInputStream());
      throw new DistributedSystemException.ServletException("HTTP call failed with response code " + responseStatusCode + ", collectorID = " + collectorID);
    }
    if ("true".equals(httpResponse.getHeader("isLoginPage"))) {
      DistributedSystemProperties.LOGGER.log(Level.INFO, "managedServerPostRequest : Entered isLoginPage for collectorID = {0}", collectorID);
      DistributedSystemUtil.safeClose(httpResponse.getInputStream());
      // The login reply replaces httpResponse, and its status and isLoginPage header are checked
      // the same way as the first reply. Seeing isLoginPage=true again after login ends with the
      // Unable to login error.
      httpResponse = HTTPUtil.getInstance().login(collectorID, msProperties.getBaseURL(), msProperties.getUserName(), msProperties.getAccessKey());
      try {
        responseStatusCode = httpResponse.getStatusCode();
      }
      catch (IOException | ModuleException e) {
        DistributedSystemUtil.safeClose(httpResponse.getInputStream());
        throw new DistributedSystemException.ServletException("HTTP Login call failed without response code, collectorID = " + collectorID);
      }
      if (responseStatusCode != DistributedSystemConstants.HttpResponseCodes.OK) {
        DistributedSystemUtil.safeClose(httpResponse.getInputStream());
        throw new DistributedSystemException.ServletException("HTTP Login call failed with response code " + responseStatusCode + ", collectorID = " + collectorID);
      }
      if ("true".equals(httpResponse.getHeader("isLoginPage"))) {
        DistributedSystemUtil.safeClose(httpResponse.getInputStream());
        throw new DistributedSystemException.ServletException("Unable to login : Collector.Setting.Unable.Login, collectorID = " + collectorID);
      }
      DistributedSystemUtil.safeClose(httpResponse.getInputStream());
      // The repeated Post is not status-checked. Its reply goes straight to the stand-alone check
      // and back to the caller, who owns and closes it.
      httpResponse = HTTPUtil.getInstance().Post(collectorID, requestURL, formArr, headers);
    }
    // Runs on both the direct and the post-login path; a true result from standAloneServerNotifier
    // turns the reply into a DistributedException.
    if(DistributedSystemUtil.AdminServerUtil.standAloneServerNotifier(httpResponse, collectorID)){
    	throw new DistributedSystemException.DistributedException("Server contacted is not a distributed server");
    }
    return httpResponse;
  }
  
  /**
   * Flattens the parameter map into one NVPair per value, so a key sent with values a and b
   * becomes two pairs, in the map's iteration order.
   */
  private static NVPair[] getNVPairArrOfForm(HttpServletRequest request) 
  {   
  	Map paramMap = request.getParameterMap();
  	if(paramMap.size()==0)
  	{
  		return new NVPair[1];
  	}
		Iterator paramItr = (paramMap.entrySet().iterator());
		List formList = new ArrayList() ;
		while (paramItr.hasNext()) 
		{
			Map.Entry entry = (Map.Entry) paramItr.next();
			String key = (String) entry.getKey();
			String[] values = (String[]) entry.getValue();
			for (int i=0;i<values.length;i++)
			{
				formList.add(new NVPair(key,values[i]));
			}
		}
		DistributedSystemProperties.LOGGER.log(Level.FINER,"Final Form List -------> "+formList);
		NVPair[] formArr = (NVPair[]) formList.toArray(new NVPair[formList.size()]);
  	return formArr;
  }

  /**
   * Sends requestJson as a UTF-8 body to a collector servlet, with operation (when non-null) as
   * the only query parameter, and parses the reply into JSON. The reply is closed in finally after
   * parsing, whether or not parsing succeeded. Exceptions propagate, and a null requestJson throws
   * NullPointerException.
   */
  public static JSONObject managedServerPostRequest(Long cId, String servlet, String operation, JSONObject requestJson) throws Exception {
    HTTPResponse response = null;
    JSONObject retJson = null;
    try {
      String url = ManagedServerProperties.getManagedServerProperties(cId).getServletURL(servlet);
      url = operation != null ? url + "?operation=" + operation : url;

      response = managedServerPostRequest(cId, url, requestJson.toString().getBytes(StandardCharsets.UTF_8), true);

      retJson = DistributedSystemUtil.getJSONObjFromHttpResponse(response);
    } finally {
      DistributedSystemUtil.safeClose(response);
    }
    return retJson;
  }

  /**
   * Posts data, and on status 500 or isLoginPage=true logs in. When retryOnce is true it then
   * calls itself with retryOnce false, so data is sent at most twice. Trace: the first post
   * returns 500, login succeeds, and the nested call posts again. If that also returns 500 it logs
   * in again but, with retryOnce false, returns the login reply instead of posting. Other non-200
   * codes are returned unchanged.
   */
  private static HTTPResponse managedServerPostRequest(Long cId, String url, byte[] data, boolean retryOnce) throws IllegalAccessError, Exception {
    HTTPResponse response = postRequest(cId, url, data);
    int responseCode = response.getStatusCode();

    if (responseCode == 500 || "true".equals(response.getHeader("isLoginPage"))) {
      DistributedSystemUtil.safeClose(response);
      ManagedServerProperties msProp = ManagedServerProperties.getManagedServerProperties(cId);
      response = HTTPUtil.getInstance().login(cId, msProp.getBaseURL(), msProp.getUserName(), msProp.getAccessKey());
      try {
        responseCode = response.getStatusCode();
      } catch (IOException | ModuleException e) {
        DistributedSystemUtil.safeClose(response);
        throw new EnterpriseException("HTTP Login call failed without response code");
      }
      if (responseCode != DistributedSystemConstants.HttpResponseCodes.OK) {
        DistributedSystemUtil.safeClose(response);
        throw new EnterpriseException("HTTP Login call failed with response code " + responseCode);
      }
      if ("true".equals(response.getHeader("isLoginPage"))) {
        DistributedSystemUtil.safeClose(response);
        throw new EnterpriseException("Unable to login : Collector.Setting.Unable.Login");
      }
      if (retryOnce) {
        // The login reply is closed only when a repost follows; with retryOnce false it is the
        // value returned.
        DistributedSystemUtil.safeClose(response);
        response = managedServerPostRequest(cId, url, data, false);
      }
    }
    return response;
  }

  /**
   * Posts requestJson to an admin servlet and returns the parsed reply. Example: operation list
   * gives servletURL?operation=list&HANDSHAKE_KEY=key, and a null operation gives
   * servletURL?HANDSHAKE_KEY=key. Any exception is printed and swallowed, so a failure returns the
   * empty JSONObject created first, which callers cannot tell apart from an empty reply.
   */
  public static JSONObject adminServerPostRequest(String servlet, String operation, JSONObject requestJson) {
    JSONObject retJson = new JSONObject();
    HTTPResponse response = null;
    try {
      String url = AdminServerProperties.getAdminServerProperties().getServletURL(servlet);
      url = operation != null ? url + "?operation=" + operation : url;
      url += (operation != null ? "&" : "?") + "HANDSHAKE_KEY" + "=" + RestAPIKey.getKey();

      // cId is null because the target is the admin server, and no login retry happens on this
      // path.
      response =postRequest(null, url , requestJson.toString().getBytes(StandardCharsets.UTF_8));
      retJson = DistributedSystemUtil.getJSONObjFromHttpResponse(response);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      DistributedSystemUtil.safeClose(response);
    }
    return retJson;

  }

  /**
   * Sends data as a text/plain UTF-8 body with Referer set to the request URL itself. The response
   * object is obtained before the body is written, and the try block's close ends the body.
   * Callers own the returned response and must close it.
   */
  static HTTPResponse postRequest(Long cId, String url, byte[] data) throws IllegalAccessError, Exception {
    HTTPResponse response;
    try (HttpOutputStream hos = new HttpOutputStream()) {
      NVPair pragmaHeader = new NVPair("Pragma", "no-cache");
      NVPair contentTypeHeader = new NVPair("Content-Type", "text/plain; charset=UTF-8");
      NVPair refererHeader = new NVPair("Referer", url);
      NVPair reqFrmHeader = new NVPair("reqFrm", "fwaas");
      NVPair[] headers = new NVPair[] {pragmaHeader, contentTypeHeader, refererHeader, reqFrmHeader};
      response = HTTPUtil.getInstance().Post(cId, url, hos, headers);
      hos.write(data);
      hos.flush();
    }
    return response;
  }

  /**
   * Asks the admin server to reset the session for this server's startID. A missing or non-numeric
   * RESET_RESPONSE header makes Short.parseShort throw NumberFormatException out of this method.
   * Any value other than SUCCESS only logs a warning.
   */
  public static void resetSession() throws EnterpriseException, IOException, ModuleException,
          DistributedSystemException.UnknownManagedServerException, DistributedSystemException.ManagedServerNotReachableException {
    HTTPResponse httpResponse;

    ArrayList<HttpParameter> servletParam = new ArrayList<HttpParameter>();      
    Long startID = DistributedSystemProperties.getInstance().getStartID();
    servletParam.add(new HttpParameter("process", DistributedSystemConstants.Servlet.RESET_SESSION));
    servletParam.add(new HttpParameter("startID", startID));

    httpResponse = adminServerPostRequest(servletParam);
    short resetResponse =  Short.parseShort(httpResponse.getHeader("RESET_RESPONSE"));
    if (resetResponse == DistributedSystemConstants.ResetResponse.SUCCESS) {
      DistributedSystemProperties.LOGGER.log(Level.INFO, "Successfully reseted the session in Admin server");
    }
    else {
      DistributedSystemProperties.LOGGER.log(Level.WARNING, "Reset Failed");
    }
  }

  /**
   * Adds process=REGISTER_SERVLET to the caller's list in place and posts to the default admin
   * servlet without HANDSHAKE_KEY.
   */
  static HTTPResponse registerWithAdminServer(ArrayList<HttpParameter> registerParams) throws EnterpriseException,
          DistributedSystemException.UnknownManagedServerException, DistributedSystemException.ManagedServerNotReachableException, IOException {
    registerParams.add(new HttpParameter("process", DistributedSystemConstants.Servlet.REGISTER_SERVLET));      

    HTTPResponse httpResponse = adminServerPostRequest(null, registerParams, false);

    return httpResponse;
  }

  /**
   * One query parameter. toString renders key=value using the value's own text, so a null value
   * prints as null and a Boolean as true or false.
   */
  public static class HttpParameter 
  {    
    private String key;    
    private Object value;    
    HttpParameter(String key, Object value) {    
      this.key = key;    
      this.value = value;    
    }    
    public String toString() {    
      return key + "=" + value;    
    }    
  }
}
