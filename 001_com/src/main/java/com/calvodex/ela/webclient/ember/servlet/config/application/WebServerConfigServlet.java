/*
 * Handles JSON POST requests that manage IIS web server monitoring. The request parameter is
 * parsed, and the caller's role and delegation over the target devices are checked before an
 * integer OPERATION selects one IIS action. Target devices come from whichever of DEVICE_ID,
 * WEBSERVER_ID, SERVER_ID or DEVICE_NAME the request carries, and they are resolved before any
 * operation runs. checkDemoPrivilege then blocks the listed write operations in demo mode. Each
 * branch records its outcome on one ResponseBuilder, and every path, failures included, ends by
 * writing that builder's status resolved for the caller's locale.
 */
package com.calvodex.ela.webclient.ember.servlet.config.application;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.application.webserver.iis.IISUtil;
import com.calvodex.ela.server.application.webserver.iis.VerifyIISLogin;
import com.calvodex.ela.server.application.webserver.iis.config.IISConfigHandler;
import com.calvodex.ela.server.application.webserver.iis.discovery.IISDiscoveryHandler;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.schedule.application.webserver.IISScheduler;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The servlet used for handling IIS server configurations
 *
 */
public class WebServerConfigServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    public static final Logger LOGGER = Logger.getLogger(WebServerConfigServlet.class.getName());

    @Override
    protected void doPost(final HttpServletRequest req, final HttpServletResponse resp)
            throws ServletException, IOException {
        // The handler wraps both the request and the response. It supplies the parameter, role,
        // locale and delegation context, and it writes the final JSON.
        final ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        final String request = elarequestHandler.getRequestParameter("request");
        final ResponseBuilder responseBuilder = new ResponseBuilder();

        // A missing request parameter skips all work and answers INVALID_PARAMETERS.
        if (request != null) {
            try {
                // Guest users are refused before the JSON is even parsed. The thrown status code
                // is caught below and becomes the response status.
                if (elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.GUEST) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }
                final JSONObject requestJsonObject = new JSONObject(request);
                elarequestHandler.resolveDefaultEncytdFields(requestJsonObject);
                // Collects the device IDs that the delegation check runs against. DEVICE_ID is
                // added first, and the web server keys are read after it.
                ArrayList<Long> deviceIdList = new ArrayList<>();
                if (requestJsonObject.has("DEVICE_ID")) {
                    final Long deviceId = requestJsonObject.getLong("DEVICE_ID");
                    deviceIdList.add(deviceId);
                }
                // WEBSERVER_ID takes precedence over SERVER_ID, which takes precedence over
                // DEVICE_NAME. Both server keys accept either a JSON array or a single number, and
                // each server ID is mapped to its device ID through IISUtil.
                if (requestJsonObject.has("WEBSERVER_ID")) {
                    if (requestJsonObject.optJSONArray("WEBSERVER_ID") != null) {
                        final Long webServerIdArray[] = JSONUtil
                                .toLongArray(requestJsonObject.getJSONArray("WEBSERVER_ID"));
                        // The array branch replaces the list, so afterwards it holds only the
                        // devices mapped from the array and not an earlier DEVICE_ID entry.
                        deviceIdList = IISUtil.getDeviceIdArrayFromWebserverIdArray(webServerIdArray);
                    } else {
                        final Long deviceId = IISUtil.getDeviceIdFromWebserverId(requestJsonObject.getLong("WEBSERVER_ID"));
                        deviceIdList.add(deviceId);
                    }
                } else if (requestJsonObject.has("SERVER_ID")) {
                    if (requestJsonObject.optJSONArray("SERVER_ID") != null) {
                        final Long webServerIdArray[] = JSONUtil.toLongArray(requestJsonObject.getJSONArray("SERVER_ID"));
                        deviceIdList = IISUtil.getDeviceIdArrayFromWebserverIdArray(webServerIdArray);
                    } else {
                        final Long deviceId = IISUtil.getDeviceIdFromWebserverId(requestJsonObject.getLong("SERVER_ID"));
                        deviceIdList.add(deviceId);
                    }
                }

                else if (requestJsonObject.has("DEVICE_NAME")) {
                    final Long deviceId = DeviceUtil.getDeviceID(requestJsonObject.getString("DEVICE_NAME"));
                    // A name that resolves to null or to a non-positive ID adds nothing, so the
                    // list may stay empty.
                    if (deviceId != null && deviceId > 0) {
                        deviceIdList.add(deviceId);
                    }
                }

                // An empty list counts as delegated, so requests naming no device pass this check.
                // Otherwise every collected ID goes to EmberRequestValidator in one array.
                final boolean isDeviceDelegated = deviceIdList.isEmpty()
                        || EmberRequestValidator.isDeviceDelegated(elarequestHandler,
                                deviceIdList.toArray(new Long[deviceIdList.size()]));

                if (!isDeviceDelegated) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }

                // A missing or non-integer OPERATION throws JSONException, which is reported as
                // FAILED. The demo check runs before the switch, so a blocked operation changes
                // nothing.
                final int operation = requestJsonObject.getInt("OPERATION");
                checkDemoPrivilege(operation);
                // An OPERATION outside 1 to 14 matches no case, so no status is set on the builder
                // here.
                switch (operation) {
                    case 1:
                        // The discovery status of the named device decides the branch. A status of
                        // 0 or 16146 gives status code 16131, and any value other than 16145 gives
                        // 16130. For example, a stored 16145 enqueues the request and answers with
                        // the status read again after queueing.
                        final Long status = IISUtil.getDiscoveryStatus(requestJsonObject.getString("DEVICE_NAME"));
                        if (status != 0L && status != 16146L) {
                            if (status == 16145L) {
                                final IISDiscoveryHandler iisDiscoveryHandler = new IISDiscoveryHandler();
                                iisDiscoveryHandler.addToDiscoveryQueue(requestJsonObject);
                                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(
                                        IISUtil.getDiscoveryStatus(requestJsonObject.getString("DEVICE_NAME"))));
                            } else {
                                responseBuilder.setStatus(
                                        BaseStatusCode.getBaseStatusCode(Long.valueOf(16130L)));
                            }
                        } else {
                            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(Long.valueOf(16131L)));
                        }
                        break;
                    case 2:
                        // Operations 2 and 9 read WEBSERVER_ID as an array, so a single number
                        // there throws JSONException and yields FAILED. Operations 5, 7 and 12
                        // read it as a single long.
                        IISConfigHandler.deleteIISServer(requestJsonObject.getJSONArray("WEBSERVER_ID"), responseBuilder);
                        break;
                    case 3:
                        IISConfigHandler.updateIISServer(requestJsonObject, responseBuilder);
                        break;
                    case 4:
                        IISConfigHandler.addNewIISServer(requestJsonObject, responseBuilder);
                        break;
                    case 5:
                        final Long webserverId = requestJsonObject.getLong("WEBSERVER_ID");
                        // The ID returned for this web server is passed together with it to
                        // configureSitesInfo, with the last argument fixed to false for this
                        // operation.
                        final Long appId = IISUtil.addAndGetIISUniqueId(webserverId);
                        IISConfigHandler.configureSitesInfo(requestJsonObject, responseBuilder, appId, webserverId, false);
                        break;
                    case 6:
                        IISUtil.updateMonitorInterval(requestJsonObject, responseBuilder);
                        break;
                    case 7:
                        IISConfigHandler.deleteSite(requestJsonObject.getLong("SITE_ID"), requestJsonObject.getLong("WEBSERVER_ID"), responseBuilder);
                        break;

                    case 8:
                        // Unlike operation 1, this queues discovery without first checking the
                        // current status, then reports the status read after queueing.
                        final IISDiscoveryHandler iisDiscoveryHandler = new IISDiscoveryHandler();
                        iisDiscoveryHandler.addToDiscoveryQueue(requestJsonObject);
                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(
                                IISUtil.getDiscoveryStatus(requestJsonObject.getString("DEVICE_NAME"))));
                        break;
                    case 9:
                        IISConfigHandler.enableOrdisableIISServer(requestJsonObject.getJSONArray("WEBSERVER_ID"), responseBuilder,
                                requestJsonObject.getBoolean("STATUS"));
                        break;
                    case 10:
                        IISConfigHandler.updateSiteDetails(requestJsonObject, responseBuilder);
                        break;
                    case 11:
                        IISConfigHandler.addDiscoveredSites(requestJsonObject);
                        // addDiscoveredSites is given no builder, so SUCCESS is set here once it
                        // returns without throwing.
                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                        break;
                    case 12:
                        // An explicit SCHEDULE_ID wins; otherwise the schedule is looked up from
                        // WEBSERVER_ID. No status is set on this path.
                        final Long scheduleId = requestJsonObject.has("SCHEDULE_ID") ? requestJsonObject.getLong("SCHEDULE_ID")
                                : IISUtil.getScheduleIdFromWebServerId(requestJsonObject.getLong("WEBSERVER_ID"));
                        new IISScheduler().executeSchedule(scheduleId);
                        break;
                    case 13:
                        // Passes the fixed number 16130, the same one operation 1 answers with for
                        // unmatched statuses, together with the request to updateDiscoveryStatus.
                        // No status is set here.
                        IISUtil.updateDiscoveryStatus(16130L, requestJsonObject);
                        break;
                    case 14:
                        VerifyIISLogin.verfiyLogin(requestJsonObject, responseBuilder);

                        break;
                }
            } catch (final JSONException e) {
                e.printStackTrace();
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
            } catch (final BaseStatusCode e) {
                responseBuilder.setStatus(e);
            } catch (final Exception e) {
                e.printStackTrace();
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
            }
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }

        // Every branch reaches this write, and the status is turned into a message in the caller's
        // locale before sending.
        elarequestHandler.writeResponse((responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse()));
    }

    /**
     * Throws ACCESS_DENIED for operations 2 to 7 and 9 to 11 when CommonUtil.isDemo() is true.
     * Operations 1, 8 and 12 to 14, and any unknown number, fall to the default and pass.
     */
    private void checkDemoPrivilege(final int operation) throws BaseStatusCode {
        switch (operation) {
            case 2: // delete IIS server
            case 3: // update IIS server
            case 4: // create new IIS server
            case 5: // add site
            case 6: // update IIS site monitoring interval
            case 7: // delete site
            case 9: // enable or disable iis server
            case 10:// update site details
            case 11: // adding discovered sites
                if (CommonUtil.isDemo()) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }
                break;
            default:
        }
    }
}
