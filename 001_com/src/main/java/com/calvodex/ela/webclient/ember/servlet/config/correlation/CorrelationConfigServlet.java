/*
 * Handles JSON POST commands that manage correlation rules, their notifications, reports, export
 * schedules and custom actions, and answers with a JSON status. The "request" parameter is parsed,
 * and the access check is passed before the OPERATION and ACTION fields choose one call into the
 * correlation handlers or schedule utilities. A ResponseBuilder is shared by every branch: it
 * starts at SUCCESS and is lowered to a failure status when a handler returns false or null.
 * Thrown status codes and other exceptions are turned into a status too, so every path ends in one
 * localized response write.
 */
package com.calvodex.ela.webclient.ember.servlet.config.correlation;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.export.utils.TableScheduleUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.schedule.config.ScheduleUtil;
import com.calvodex.ela.server.correlation.auditdata.CorrCustomDataHandler;
import com.calvodex.ela.server.correlation.config.CorrelationConfigHandler;
import com.calvodex.ela.server.correlation.core.constants.CorrelationStatus;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class CorrelationConfigServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // The handler wraps both request and response and is the single source here for
        // parameters, user, view and locale.
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        // The JSON command arrives as text in the "request" form parameter; a missing parameter
        // skips all work and yields INVALID_PARAMETERS below.
        String request = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();

        if (request != null) {
            try {

                JSONObject reqJsonObject = new JSONObject(request);
                // This is called on the parsed object before any field is read, so every later
                // read sees the object as this call leaves it.
                elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);

                // Non-admins get through only for ENABLE_DISABLE_REPORT outside demo mode; because
                // of short-circuiting, ACTION is read here only for non-admins, and its absence
                // then throws and ends as INVALID_PARAMETERS.
                if (EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler) || (reqJsonObject.getString("ACTION").equals("ENABLE_DISABLE_REPORT") && !CommonUtil.isDemo())) {
                    String operation = reqJsonObject.getString("OPERATION");
                    // The access resource is built from the caller's user and view IDs, and only
                    // CREATERULE passes it on.
                    UserAccessResource accessControl = UserAccessResource.getUserAccessResource(elarequestHandler.getUserID(), elarequestHandler.getViewID());

                    // Success is set first and each case below overwrites it only on failure, so
                    // an OPERATION matching neither MANAGERULE nor MANAGEACTION still answers
                    // SUCCESS.
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));

                    // OPERATION is compared ignoring case, while ACTION values in the switches
                    // must match exactly, e.g. "managerule" with "CREATERULE" works but
                    // "createrule" hits default.
                    if (operation.equalsIgnoreCase("MANAGERULE")) {
                        String action = reqJsonObject.getString("ACTION");
                        switch (action) {
                            case "CREATERULE":
                                if (!CorrelationConfigHandler.addNewCorrelationRule(reqJsonObject.getJSONObject("RULE"), accessControl, elarequestHandler.getLocale())) {
                                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
                                }
                                break;

                            case "ENABLEDISABLE":
                                // Only the exact string "ENABLE" enables; any other STATUS,
                                // including "enable", takes the disable branch.
                                if (reqJsonObject.getString("STATUS").equals("ENABLE")) {
                                    if (!CorrelationConfigHandler.enableDisableCorrelationRule(reqJsonObject.getJSONArray("RULE_LIST"), CorrelationStatus.ENABLE, false, elarequestHandler.getLocale())) {
                                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                                    }
                                } else {

                                    if (!CorrelationConfigHandler.enableDisableCorrelationRule(reqJsonObject.getJSONArray("RULE_LIST"), CorrelationStatus.DISABLE, false, elarequestHandler.getLocale())) {
                                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                                    }
                                }

                                break;

                            case "ENABLEDISABLE_ALL":
                                if (reqJsonObject.getString("STATUS").equals("ENABLE")) {
                                    // Here null is passed in place of RULE_LIST, so this action
                                    // reads no rule list from the request.
                                    if (!CorrelationConfigHandler.enableDisableCorrelationRule(null, CorrelationStatus.ENABLE, false, elarequestHandler.getLocale())) {
                                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                                    }
                                } else {

                                    if (!CorrelationConfigHandler.enableDisableCorrelationRule(null, CorrelationStatus.DISABLE, false, elarequestHandler.getLocale())) {
                                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                                    }
                                }
                                break;

                            case "ENABLEDISABLENOTIFICATION":
                                // The boolean passed on is true only when STATUS is exactly
                                // "ENABLE".
                                if (!CorrelationConfigHandler.enableDisableCorrelationNotification(reqJsonObject.getJSONArray("RULE_LIST"), reqJsonObject.getString("STATUS").equals("ENABLE"), elarequestHandler.getLocale())) {
                                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                                }

                                break;

                            case "ENABLE_DISABLE_REPORT":
                                // optJSONArray yields null when LIST is absent or not an array, so
                                // a missing LIST is handed on instead of throwing; this call gets
                                // the user ID rather than the locale.
                                if (!CorrelationConfigHandler.enableDisableCorrelationReport(reqJsonObject.optJSONArray("LIST"), reqJsonObject.getString("STATUS").equals("ENABLE"), elarequestHandler.getUserID())) {
                                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                                }
                                break;

                            case "RECONFIGURERULE":
                                // This handler signals failure by returning null rather than
                                // false.
                                if (CorrelationConfigHandler.reConfigureCorrelationRule(reqJsonObject.getJSONObject("RULE"), elarequestHandler.getLocale(), elarequestHandler.getUserID(), false) == null) {
                                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                                }

                                break;

                            case "DELETE":
                                // getLong throws when RULE_ID is missing or not numeric, which the
                                // outer catch maps to INVALID_PARAMETERS.
                                if (!CorrelationConfigHandler.deleteCorrelationRule(reqJsonObject.getLong("RULE_ID"), false)) {
                                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_DELETE));
                                }
                                break;
                            case "UPDATERULEINFO":
                                if (!CorrelationConfigHandler.updateCorrelationInfo(reqJsonObject, elarequestHandler.getLocale(), elarequestHandler.getUserID())) {
                                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                                }
                                break;
                            case "ADDREM_COLUMN":
                                if (!CorrCustomDataHandler.addRemColumn(reqJsonObject, elarequestHandler.getLocale())) {
                                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                                }
                                break;
                            case "ADD_UPDATE_SCHEDULE":
                                // The three schedule actions below check no return value, so they
                                // report SUCCESS unless they throw.
                                JSONObject scheduleParams = reqJsonObject.getJSONObject("SCHEDULE_REQUEST_PARAMS");
                                CorrelationUtil.addUpdateSchedule(scheduleParams, elarequestHandler.getUserID(), elarequestHandler.getLocale());
                                break;
                            case "DELETE_SCHEDULE":
                                TableScheduleUtil.deleteExportSchedule(reqJsonObject.getJSONArray("EXPORT_ID"));
                                break;
                            case "ENABLEDISABLE_SCHEDULE":
                                ScheduleUtil.enableDisableELASchedules(reqJsonObject.getJSONArray("EXPORT_IDS"), reqJsonObject.getString("STATUS").equals("ENABLE"));
                                break;
                            default:
                                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                        }
                    } else if (operation.equalsIgnoreCase("MANAGEACTION")) {
                        String action = reqJsonObject.getString("ACTION");
                        switch (action) {
                            case "CREATEACTION":

                                try {
                                    // The shared responseBuilder is passed in, so the handler can
                                    // set fields on it before the status chosen here.
                                    if (!CorrelationConfigHandler.createCustomAction(reqJsonObject, elarequestHandler.getUserID(), elarequestHandler.getLocale(), responseBuilder)) {
                                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
                                    } else {
                                        responseBuilder.setCustomStatusMsg(ProductBundle.getInstance().getString(elarequestHandler.getLocale(), "Corr_action_created_successfully"));
                                    }
                                } catch (BaseStatusCode statusCode) {
                                    // Code "1f01" becomes the response status with the criteria
                                    // warning message; "1451" is swallowed, leaving the status set
                                    // so far; any other code is rethrown to the outer catch.
                                    if (statusCode.getStatusCode().equals("1f01")) {
                                        responseBuilder.setStatus(statusCode);
                                        responseBuilder.setCustomStatusMsg(ProductBundle.getInstance().getString(elarequestHandler.getLocale(), "Corr_action_criteria_warning"));
                                    } else if (!statusCode.getStatusCode().equals("1451")) {
                                        throw statusCode;
                                    }

                                }
                                break;

                            case "RECONFIGUREACTION":

                                try {
                                    if (!CorrelationConfigHandler.reconfigureCustomAction(reqJsonObject, elarequestHandler.getLocale(), responseBuilder)) {
                                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                                    } else {
                                        responseBuilder.setCustomStatusMsg(ProductBundle.getInstance().getString(elarequestHandler.getLocale(), "Corr_action_updated_successfully"));
                                    }
                                } catch (BaseStatusCode statusCode) {
                                    // Same code handling as CREATEACTION: "1f01" gives the
                                    // warning, "1451" is ignored, others propagate.
                                    if (statusCode.getStatusCode().equals("1f01")) {
                                        responseBuilder.setStatus(statusCode);
                                        responseBuilder.setCustomStatusMsg(ProductBundle.getInstance().getString(elarequestHandler.getLocale(), "Corr_action_criteria_warning"));
                                    } else if (!statusCode.getStatusCode().equals("1451")) {
                                        throw statusCode;
                                    }

                                }
                                break;

                            case "DELETEACTION":
                                if (!CorrelationConfigHandler.deleteCustomAction(reqJsonObject, elarequestHandler.getLocale())) {
                                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_DELETE));
                                }
                                break;
                            case "CHECKCRITERIA":
                                // If this call throws a status code, the outer catch reports that
                                // code instead of the INVALID_PARAMETERS thrown below.
                                CorrelationConfigHandler.checkCriteriaValidity(reqJsonObject.getString("CRITERIA"));
                                // falls through to the default error status
                            default:
                                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                        }

                    }
                } else {
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
                }
            } catch (BaseStatusCode statusCode) {
                // A thrown status code, from a default case or rethrown from an action block,
                // becomes the response status as is.
                responseBuilder.setStatus(statusCode);
            } catch (Exception e) {
                // Every other exception, including JSON parse errors and missing fields, is
                // reported as INVALID_PARAMETERS after its stack trace is printed.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
                e.printStackTrace();
            }
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }

        // Every path, success or failure, ends here: the status message is resolved for the
        // caller's locale and then written once.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());

    }
}
