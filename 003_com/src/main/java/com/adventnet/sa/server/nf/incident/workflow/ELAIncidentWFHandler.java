/*
 * Implements the incident-workflow callbacks for the log-analysis server. Most methods read or
 * write the ELAIncidentWFDetails and ELAIncidentWFInputs tables, build JSON option lists, resolve
 * device credentials or record audit entries. Export download is split by role: on an admin
 * server, downloadFile forwards the request to the managed server URL held in the session and
 * relays its reply. On any other server it streams the local export file. Generated mail bodies
 * wrap the message in an HTML or plain template, and the daily-limit check and counter pair up per
 * notification type.
 */
package com.adventnet.sa.server.nf.incident.workflow;

import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.Reports.ReportDetails;
import com.adventnet.la.Reports.ReportExportHashImpl;
import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.agent.AgentUtil;
import com.adventnet.sa.server.nf.NewHTMLTemplate;
import com.adventnet.sa.server.nf.NotificationManager;
import com.adventnet.sa.server.nf.NotifierUtil;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ads.fw.incident.imworkflow.IMWorkflowInterface;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.alerts.AlertProfileDataRetriever;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.device.DeviceProperties;
import com.calvodex.ela.server.common.export.utils.TableExportUtil;
import com.calvodex.ela.server.common.log.CommonSeverityConverter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.enterprise.EnterpriseException;
import com.calvodex.ela.server.enterprise.HTTPUtil;
import com.calvodex.ela.server.importlog.ImportUtils;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForward;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the shared logger, so any method can be called on its own; cross-method
 * links are limited to the download and proxy helpers and the isAdminUser checks inside
 * exportAction.
 */
public class ELAIncidentWFHandler implements IMWorkflowInterface {

    private static final Logger LOGGER = Logger.getLogger(ELAIncidentWFHandler.class.getName());

    @Override
    public void updateIMWFInputs(Long templateId, JSONArray blockInputArray, ArrayList<Long> dBlockIdList, boolean isOverwrite) throws Exception {
        ArrayList<Long> notifIdList = new ArrayList<Long>();
        SelectQuery query = new SelectQueryImpl(Table.getTable("ELAIncidentWFDetails"));
        query.addSelectColumn(Column.getColumn("ELAIncidentWFDetails", "*"));
        query.addSelectColumn(Column.getColumn("ELAIncidentWFInputs", "*"));
        // The left join loads the template's existing input rows into the same DataObject, so the
        // deleteRows calls below act only on this template's rows and a single update persists
        // deletes and inserts together.
        query.addJoin(new Join(Table.getTable("ELAIncidentWFDetails"), Table.getTable("ELAIncidentWFInputs"), new String[]{"IM_WF_TEMPLATE_ID"}, new String[]{"IM_WF_TEMPLATE_ID"}, Join.LEFT_JOIN));
        Criteria crit = new Criteria(Column.getColumn("ELAIncidentWFDetails", "IM_WF_TEMPLATE_ID"), templateId, QueryConstants.EQUAL);
        query.setCriteria(crit);
        DataObject dataObj = CommonUtil.getPersistence().get(query);
        // One NOTIFID is collected per details row, so a template linked to no alert profile
        // leaves the list empty: nothing is deleted or added and no notifier is refreshed.
        if (!dataObj.isEmpty()) {
            Iterator it = dataObj.getRows("ELAIncidentWFDetails");
            while (it.hasNext()) {
                Row row = (Row) it.next();
                notifIdList.add((Long) row.get("NOTIFID"));
            }
        }
        if (notifIdList.size() > 0) {
            // Overwrite drops every input row of the template; otherwise only rows whose
            // DATA_BLOCK_ID is in dBlockIdList are dropped, and inputs of other blocks are kept.
            if (isOverwrite) {
                dataObj.deleteRows("ELAIncidentWFInputs", new Criteria(Column.getColumn("ELAIncidentWFInputs", "IM_WF_TEMPLATE_ID"), templateId, QueryConstants.EQUAL));
            } else {
                dataObj.deleteRows("ELAIncidentWFInputs", new Criteria(Column.getColumn("ELAIncidentWFInputs", "DATA_BLOCK_ID"), dBlockIdList.toArray(new Long[]{}), QueryConstants.IN));
            }
            // Adds one row per notifier, block and input key. For example, 2 linked profiles and
            // one block with 3 input keys give 6 new rows. A non-numeric key makes Long.parseLong
            // throw before anything is persisted.
            for (Long notifId : notifIdList) {
                for (int i = 0; i < blockInputArray.length(); i++) {
                    JSONObject dBlockObj = blockInputArray.getJSONObject(i);
                    Object dBlockId = dBlockObj.get("ID");
                    JSONObject inputJson = dBlockObj.getJSONObject("INPUT");
                    Iterator it = inputJson.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        Row row = new Row("ELAIncidentWFInputs");
                        row.set("NOTIFID", notifId);
                        row.set("IM_WF_TEMPLATE_ID", templateId);
                        row.set("DATA_BLOCK_ID", dBlockId);
                        row.set("INPUT_TYPE_ID", Long.parseLong(key));
                        row.set("ATTRIB_VALUE", inputJson.get(key));
                        dataObj.addRow(row);
                    }
                }
            }
        }
        // Persist first, then refresh, so each refreshed notifier reads the committed inputs.
        CommonUtil.getPersistence().update(dataObj);
        NotificationManager nmInstance = NotificationManager.getInstance();
        for (Long notifId : notifIdList) {
            nmInstance.refreshNotifier(notifId);
        }
    }

    @Override
    public String getColumnValue(Long templateId, String columnName) {
        // Only NO_OF_ALERT_PROFILES is handled; any other column name yields an empty string.
        String columnValue = new String();
        if (columnName.equalsIgnoreCase("NO_OF_ALERT_PROFILES")) {
            Criteria crit = new Criteria(Column.getColumn("ELAIncidentWFDetails", "IM_WF_TEMPLATE_ID"), templateId, QueryConstants.EQUAL);
            // The count of ELAIncidentWFDetails rows for the template, that is the number of alert
            // profiles using it, returned as text.
            columnValue = DBUtil.getCount("ELAIncidentWFDetails", crit).toString();
        }
        return columnValue;
    }

    /*
    getWFCredentials returns the agent credential details when the destination device has no stored credential,
    otherwise the stored device credential if it is usable or the device is windows; else empty properties
     */
    @Override
    public Properties getWFCredentials(Properties details) throws Exception {
        Properties cred = new Properties();
        String destinationDevice = details.getProperty("destinationDevice");
        long deviceId = DeviceUtil.getDeviceId(destinationDevice);
        // DeviceUtil returns -1 for an unknown device name, which ends in empty properties.
        if (!new Long(deviceId).equals(-1l)) {
            DeviceProperties deviceProps = DeviceUtil.getDeviceProperties(deviceId);
            // A null device type is treated as "" so the equalsIgnoreCase checks below cannot
            // throw.
            String type = deviceProps.getDeviceType() == null ? "" : deviceProps.getDeviceType();
            HostCredential credential = DeviceUtil.getExistingCredential(deviceProps.getDeviceName());
            // With no stored credential, the agent-reported credentials are used. Only USERNAME
            // and PASSWORD are set, with no TYPE, and they are returned even if empty.
            if (credential == null) {
                JSONObject credentialObj = AgentUtil.getLinuxDeviceCredentials(new Long(deviceId));
                if (credentialObj.has("USERNAME")) {
                    cred.put("USERNAME", credentialObj.optString("USERNAME", null));
                    cred.put("PASSWORD", credentialObj.optString("PASSWORD", null));
                }
                return cred;
            } else {
                if (credential.getUserName() != null) {
                    cred.put("USERNAME", credential.getUserNameWithDomain());
                    cred.put("PASSWORD", credential.getPassword());
                }
                if (credential.getDomain() != null) {
                    cred.put("DOMAIN_NAME", credential.getDomain());
                }
                // Devices of type "application" are reported as Windows, so they pass the Windows
                // check below.
                if (type.equalsIgnoreCase("application")) {
                    type = "Windows";
                }
                cred.put("TYPE", type);
                // Because && binds tighter than ||, this reads as (non-empty username and non-null
                // password) or Windows type. A Windows device is returned even with no username;
                // any other device lacking them falls through to empty properties.
                if (cred.get("USERNAME") != null && !((String) cred.get("USERNAME")).isEmpty() && cred.get("PASSWORD") != null || type.equalsIgnoreCase("windows")) {
                    return cred;
                }
            }
        } else {
            return new Properties();
        }
        return new Properties();
    }

    @Override
    public String checkTemplateStatus(Long templateId) throws Exception {
        Long count = 0l;
        Criteria crit = new Criteria(Column.getColumn("ELAIncidentWFDetails", "IM_WF_TEMPLATE_ID"), templateId, QueryConstants.EQUAL);
        count = DBUtil.getCount("ELAIncidentWFDetails", crit);
        // A non-null result is a message key meaning the template is still used by at least one
        // alert profile; null means no details row references it.
        if (!count.equals(0l)) {
            return "ads.incident_workflow.workflow_assoc_alert_profile";
        }
        return null;
    }

    @Override
    public void addDelegationDetails(JSONObject responseJson, Long userId) throws Exception {
        // EC_range must parse as an int, else NumberFormatException reaches the caller. With the
        // property unset, RANGE is 10.
        responseJson.put("RANGE", Integer.parseInt(System.getProperty("EC_range", "10")));
        // Fixed page-size choices sent to the client as RANGES, in ascending order.
        int[] ranges = {5, 10, 20, 25, 50, 75, 100};
        JSONArray rangeJson = new JSONArray();
        for (int i = 0; i < ranges.length; i++) {
            rangeJson.put(ranges[i]);
        }
        responseJson.put("RANGES", rangeJson);
    }

    @Override
    public boolean isAdminUser(Long userId) {
        return TechnicianUtil.isAdministrator(userId);
    }

    @Override
    public String exportAction(JSONObject details) {
        ResponseBuilder responseBuilder = new ResponseBuilder();
        try {
            // A missing operation leaves null, and switching on null throws NullPointerException.
            // The catch below turns that into an INVALID_PARAMETERS status, as it does for any
            // missing required key.
            String operation = details.optString("operation",null);
            Long userId = details.getLong("USERID");
            switch(operation){
                case "EXPORT":
                    // Fills the keys the report export request reads: content name, requesting
                    // user, a DATE object with start and end in milliseconds, and the export table
                    // id 39.
                    details.put("REPORT_CONTENT_LIST", details.optString("displayName", null));
                    details.put("JSREPORTUSERID", details.getLong("USERID"));
                    JSONObject date = new JSONObject();
                    date.put("startTime", details.getLong("startDate"));
                    date.put("endTime", details.getLong("endDate"));
                    details.put("DATE", date);
                    details.put("TABLE_ID",39);// Incident workflow export table
                    AlertUtil.raiseReportExportRequest(details, details.optString("format", null), details.optString("displayName", null));
                    break;
                case "SHOW_EXPORT_STATUS":
                    // Admins see all export entries; others only their own, as decided by
                    // isAdminUser.
                    int limit = details.getInt("limit");
                    responseBuilder.addKeyPair("REPORT_STATUS",TableExportUtil.getCurrentExportProcesses(userId, limit, isAdminUser(userId)));
                    break;
                case "DOWNLOAD_FILE":
                    // Only checks that reportId is present and numeric; the file itself is served
                    // by downloadFile.
                    details.getLong("reportId");
                    break;
                case "CLEAR_ENTRY":
                    Boolean clearAll = details.getBoolean("clearAll");
                    if(clearAll){
                        TableExportUtil.clearAllEntries(userId, isAdminUser(userId));
                    }else{
                        TableExportUtil.clearEntry(details.getLong("reportId"), userId, isAdminUser(userId));
                    }
                    break;
            }
        } catch (BaseStatusCode statusCode){
            // A BaseStatusCode thrown by the export utilities keeps its own status, while any
            // other failure is reported as invalid parameters.
            responseBuilder.setStatus(statusCode);
        }catch (Exception e) {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        return responseBuilder.getResponse();
    }

    @Override
    public void downloadFile(HttpServletRequest request, HttpServletResponse response) {
        try {
            // An unset isAdminServer property parses as false, so the file is served locally.
            Boolean isAdmin = Boolean.parseBoolean(System.getProperty("isAdminServer"));
            if (isAdmin) {
                String param = request.getParameter("reportid");
                if (param != null) {
                    // The id is URL-encoded before it is appended to the query string forwarded to
                    // the managed server.
                    param = URLEncoder.encode(param, "UTF-8");
                }
                requestRemoteMachines(request, response, "mTCall=downLoadFile&reportid=" + param, "attachment");
            } else {
                Long reportId = Long.valueOf(request.getParameter("reportid"));
                // The lookup is keyed by report id and the logged-in user, so a report not visible
                // to this user gives null and the "no_data_found" reply.
                ReportStatusUpdater updater = ReportExportHashImpl.getInstance().get(reportId, AuthUtil.getUserCredential().getUserId(), isAdmin);
                if(updater == null){
                    setResponseText(response, "text/plain", "no_data_found");
                }else{
                    File file = new File(((ReportDetails) updater).getFilePath());
                    // The download is audited only when the file exists; a missing file gets a
                    // plain-text reply and no audit.
                    if (file.exists()) {
                        new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.EXPORT, AuditEntry.ActionType.DOWNLOADED), ((ReportDetails) updater).getFilePath()).commitEntry();
                    } else {
                        setResponseText(response, "text/plain", "file Not found");
                    }
                    if (file.exists()) {
                        handleServletResponse(file, "attachment", request, response);
                    }
                }
            }
        } catch (Exception exp) {
            // Any failure here, such as a missing or non-numeric reportid, is only printed, and
            // the response is left as is.
            exp.printStackTrace();
        }
    }

    /**
     * Relays a request to the managed server and copies its reply into this response. It always
     * returns null, so the caller gets no forward.
     */
    public ActionForward requestRemoteMachines(HttpServletRequest request, HttpServletResponse response, String parameters, String type) throws JSONException {
        try {
            HTTPResponse rsp = connectRemoteServer(request, parameters);
            if (rsp != null) {
                // setResponseHeaders puts REPORT_FILEPATH on file downloads, so a file served by
                // the remote handleServletResponse arrives with it and is copied as binary. Any
                // other reply, or a null type, is relayed as text.
                if (type != null && rsp.getHeader("REPORT_FILEPATH") != null) {
                    File file = new File(rsp.getHeader("REPORT_FILEPATH"));
                    setResponseHeaders(file, request, response, type);
                    procesResponseBinaryContent(response, rsp);
                } else {
                    procesResponseContent(response, rsp);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the remote body as UTF-8 text. readLine drops line terminators, so the lines are
     * joined with no separator: a body "a\nb" is written as "ab".
     */
    private void procesResponseContent(HttpServletResponse response, HTTPResponse rsp) throws UnsupportedEncodingException, IOException, ModuleException {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(rsp.getInputStream(), "UTF-8"));
            String line = null;
            PrintWriter writer = response.getWriter();
            while ((line = br.readLine()) != null) {
                writer.write(line);
            }
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    /**
     * Copies the remote body byte for byte in 4096-byte chunks, then closes both streams whether
     * or not the copy fails.
     */
    private void procesResponseBinaryContent(HttpServletResponse response, HTTPResponse rsp) throws UnsupportedEncodingException, IOException, ModuleException {
        ServletOutputStream stream = null;
        InputStream input = null;
        try {
            input = rsp.getInputStream();
            int intNextByte = -1;
            byte[] buffer = new byte[4096];
            stream = response.getOutputStream();
            while ((intNextByte = input.read(buffer)) != -1) {
                stream.write(buffer, 0, intNextByte);
            }
        } finally {
            closeOutputsTream(input, stream);
        }
    }

    /**
     * Closes each stream on its own, so a failure closing the output still lets the input be
     * closed.
     */
    private void closeOutputsTream(InputStream input, OutputStream outPut) {
        if (outPut != null) {
            try {
                outPut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private HTTPResponse connectRemoteServer(HttpServletRequest request, String parameters) throws EnterpriseException {
        // The client's Accept-Language is forwarded so the managed server answers in the same
        // locale, defaulting to en-us.
        String localeSetInHeader = request.getHeader("Accept-Language");
        if (localeSetInHeader == null) {
            localeSetInHeader = "en-us";
        }
        // Without a ManagedServerURL in the session there is no target. The null result makes
        // requestRemoteMachines write nothing.
        String basicUrl = (String) request.getSession().getAttribute("ManagedServerURL");
        if (basicUrl == null) {
            return null;
        }
        // The managed server is called on the same request path with the given query string, so
        // the same handler serves the request there.
        basicUrl = basicUrl + request.getRequestURI() + "?" + parameters;
        NVPair headerList = new NVPair("Accept-Language", localeSetInHeader);
        NVPair[] headers = {headerList};
        return HTTPUtil.getInstance().Get(null, basicUrl, null, headers);
    }

    private void handleServletResponse(File file, String type, HttpServletRequest request, HttpServletResponse response) {
        // Headers must be set before fillServletresponse obtains and writes the output stream.
        setResponseHeaders(file, request, response, type);
        response.setContentLength((int) file.length());
        try {
            fillServletresponse(file, response);
        } catch (IOException exp) {
            exp.printStackTrace();
        }
    }

    private void setResponseHeaders(File file, HttpServletRequest request, HttpServletResponse response, String type) {
        try {
            // The file name is URL-encoded in Content-Disposition; type is "attachment" for the
            // calls in this class.
            response.setHeader("Content-Disposition", type + ";filename=" + URLEncoder.encode(file.getName(), "UTF-8"));
            ServletContext context = request.getSession().getServletContext();
            // The MIME type is looked up by the servlet context from the file path; an unknown
            // extension falls back to application/octet-stream.
            String mimeType = context.getMimeType(file.getAbsolutePath());
            // Exposes the absolute path to the caller; requestRemoteMachines relies on this header
            // to detect binary content.
            response.setHeader("REPORT_FILEPATH", file.getAbsolutePath());
            if (mimeType == null) {
                response.setContentType("application/octet-stream");
            } else {
                response.setContentType(mimeType);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Streams the whole file into the response in 4096-byte chunks and closes both streams in the
     * finally block.
     */
    private void fillServletresponse(File file, HttpServletResponse response) throws IOException {
        ServletOutputStream stream = null;
        FileInputStream inStream = null;
        try {
            stream = response.getOutputStream();
            inStream = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            while ((bytesRead = inStream.read(buffer)) != -1) {
                stream.write(buffer, 0, bytesRead);
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Writes a short text reply of the given content type, such as the "file Not found" message.
     */
    private void setResponseText(HttpServletResponse response, String type, Object value) {
        response.setContentType(type);
        PrintWriter PW = null;
        try {
            PW = response.getWriter();
            PW.write(value.toString());
            PW.close();
        } catch (IOException exp) {
            exp.printStackTrace();
        } finally {
            if (PW != null) {
                PW.close();
            }
        }
    }

    /*
    getEmailBody collects mail text and wraps that to html/plain template
     */
    @Override
    public String getEmailBody(String message, JSONObject mailProps) {
        // The configured alert mail format picks the template; any value other than "html" uses
        // the plain-text cover.
        boolean isHTMLFormat = AlertUtil.getAlertMailFormat().equalsIgnoreCase("html");
        String mailBody = new String();
        try {
            if (isHTMLFormat) {
                mailBody = new NewHTMLTemplate("ELAMailCover.html", null, true).getContent();
                // The template's logo reference is pointed at the configured logo path, and the
                // image directory is passed back through mailProps for use when the mail is sent.
                mailBody = mailBody.replaceAll("cid:product_logo", Matcher.quoteReplacement(AlertUtil.getAlertMailLogoPath()));
                mailProps.put("IMG_CONTENT", AlertUtil.IMAGES_PATH);
                mailProps.put("DIRECTORY_PATH", AlertUtil.IMAGES_PATH);
            } else {
                mailBody = new NewHTMLTemplate("ELAMailCoverPlain.txt", null, false).getContent();
                // In the plain template, angle brackets are escaped and newlines become <br/>, so
                // the text survives when the body is rendered as HTML.
                mailBody = mailBody.replaceAll("<", Matcher.quoteReplacement("&lt;")).replaceAll(">", Matcher.quoteReplacement("&gt;")).replaceAll("\n", Matcher.quoteReplacement("<br/>"));
            }
            // Message newlines always become <br/>. quoteReplacement keeps any $ or \ in the
            // message literal when it replaces %MAIL_CONTENT%.
            message = message.replaceAll("\n", Matcher.quoteReplacement("<br/>"));
            mailBody = mailBody.replaceAll("\\%MAIL_CONTENT\\%", Matcher.quoteReplacement(message));
        } catch (Exception ex) {
            LOGGER.log(Level.FINE, "Exception occurred when getting email body :: " + ex.toString());
            // If a template cannot be loaded, the raw message is sent as the whole body.
            mailBody = message;
        }
        return mailBody;
    }

    @Override
    public String formatDate(Long timeInMilli, HttpSession session) {
        String format = DateFormatUtil.getCalendarDisplayDateformat();
        // Dates are shown in the client's time zone, taken from the session attribute
        // clientTimeZoneID, using the calendar display format.
        TimeZone timeZone = com.adventnet.sa.server.util.CommonUtil.getTimezoneFromOffset((String) session.getAttribute("clientTimeZoneID"));
        return DateFormatUtil.getDisplayDateString(new Date(timeInMilli), timeZone, format);
    }

    @Override
    public String decryptRequestString(String value) {
        // Converts a JSON array of numbers into text: element 0 is the byte count and the rest are
        // byte values, decoded with the server's URL encoding. Null, empty or non-JSON input is
        // returned unchanged.
        if (value != null && !value.isEmpty()) {
            try {
                JSONArray sArray = new JSONArray(value);
                // The buffer holds the smaller of the declared count and the values present. For
                // [5,10,20], min(5,2) gives 2 bytes, both filled.
                byte[] barray = new byte[Math.min(sArray.getInt(0), sArray.length() - 1)];
                try {
                    int itr = 0;
                    for (int index = 1; index < sArray.length(); index++) {
                        barray[itr] = (byte) sArray.getInt(index);
                        itr++;
                    }
                } catch (Exception exp) {
                    LOGGER.log(Level.INFO, "Exception : " + exp.toString());
                }
                String encoding = ServerDetailsBean.getInstance().getURLEncoding();
                return new String(barray, encoding);
            } catch (Exception exp) {
                LOGGER.log(Level.FINE, "Exception in requested field decryption : " + exp.getMessage());
                return value;
            }
        } else {
            return value;
        }
    }

    @Override
    public boolean isAuthorised(String action, Long userId) {
        try {
            UserAccessResource userAccessResource = UserAccessResource.getUserAccessResource(userId);
            // EXPORT needs the EXPORT action; GET_BLOCKS_FOR_EDIT is allowed with either workflow
            // or alert-profile management; every other action needs workflow management.
            switch (action) {
                case "EXPORT":
                    return userAccessResource.isValidAction("EXPORT");
                case "GET_BLOCKS_FOR_EDIT":
                    return userAccessResource.isValidAction("MANAGE_INCIDENT_WORKFLOW") || userAccessResource.isValidAction("MANAGE_ALERT_PROFILES") ? true : false;
                default:
                    return userAccessResource.isValidAction("MANAGE_INCIDENT_WORKFLOW");
            }
        } catch (BaseStatusCode | DataAccessException baseStatusCode) {
            baseStatusCode.printStackTrace();
            return false;
        }
    }

    @Override
    public void auditTemplateChange(int changeType, String templateName) {
        // Change codes 0 to 4 map to added, enabled, disabled, deleted and modified; any other
        // code records no audit entry.
        switch (changeType) {
            case 0:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.WORKFLOW, AuditEntry.ActionType.ADDED), templateName).commitEntry();
                break;
            case 1:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.WORKFLOW, AuditEntry.ActionType.ENABLED), templateName).commitEntry();
                break;
            case 2:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.WORKFLOW, AuditEntry.ActionType.DISABLED), templateName).commitEntry();
                break;
            case 3:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.WORKFLOW, AuditEntry.ActionType.DELETED), templateName).commitEntry();
                break;
            case 4:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.WORKFLOW, AuditEntry.ActionType.MODIFIED), templateName).commitEntry();
                break;
        }
    }

    @Override
    public void auditCredentialChange(int changeType, String templateName) {
        // Only code 0 is recorded, as a modification of workflow credentials; other codes are
        // ignored.
        switch (changeType) {
            case 0:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.WORKFLOW_CREDENTIALS, AuditEntry.ActionType.MODIFIED), templateName).commitEntry();
        }
    }

    @Override
    public JSONArray getInputOptions(String name) throws Exception {
        JSONArray returnArr = new JSONArray();
        // Flattens the grouped custom fields (each group key maps to an array of fields) into one
        // option list of LABEL from title and VALUE from value, none preselected.
        if (name.equalsIgnoreCase("ALL_FIELDS")) {
            JSONObject response = AlertProfileDataRetriever.getCustomFields();
            JSONArray customFields = response.getJSONArray("customFields");
            for (int i = 0; i < customFields.length(); i++) {
                JSONObject fields = (JSONObject) customFields.get(i);
                Iterator<String> keys = fields.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray fieldArr = fields.getJSONArray(key);
                    for (int j = 0; j < fieldArr.length(); j++) {
                        JSONObject field = (JSONObject) fieldArr.get(j);
                        JSONObject temp = new JSONObject();
                        temp.put("LABEL", field.optString("title", null));
                        temp.put("VALUE", field.optString("value", null));
                        temp.put("IS_SELECTED", false);
                        returnArr.put(temp);
                    }
                }
            }
        } else if (name.equalsIgnoreCase("SUPPORTED_FORMATS")) {
            JSONArray supportedFormats = ImportUtils.getAllSupportedFileEncodings();
            for (int i = 0; i < supportedFormats.length(); i++) {
                JSONObject format = (JSONObject) supportedFormats.get(i);
                JSONObject temp = new JSONObject();
                temp.put("LABEL", format.optString("title", null));
                temp.put("VALUE", format.optString("key", null));
                temp.put("IS_SELECTED", false);
                returnArr.put(temp);
            }
        }
        return returnArr;
    }

    @Override
    public boolean isDailyLimitExceeded(String notifType) {
        // Only EMAIL and SMS have daily limits; any other type is never limited.
        switch (notifType) {
            case "EMAIL":
                return NotifierUtil.getInstance().isDailyEmailLimitReached();
            case "SMS":
                return NotifierUtil.getInstance().isDailySmsLimitReached();
            default:
                return false;
        }
    }

    @Override
    public void updateDailyCount(String notifType) {
        // Counts one sent message for EMAIL or SMS; other types are not counted, which matches
        // isDailyLimitExceeded never limiting them.
        switch (notifType) {
            case "EMAIL":
                NotifierUtil.updateSentEmailCount(1);
                break;
            case "SMS":
                NotifierUtil.updateSentSmsCount(1);
        }
    }

    @Override
    public String getSeverityString(String severity, String hostType, String formatID) { return CommonSeverityConverter.convert(severity, hostType, formatID); }

    /**
     * Returns true as soon as any host of the given type lacks a stored credential, username or
     * password. It returns false when all have them or when there are no hosts.
     */
    public boolean checkCredentials(String deviceType){
        ArrayList<Long> hostIDs = DeviceUtil.getDevicehostIDs(deviceType);
        for (long hostID : hostIDs) {
            DeviceProperties deviceProps = DeviceUtil.getDeviceProperties(hostID);
            HostCredential credential = null;
            try {
                credential = DeviceUtil.getExistingCredential(deviceProps.getDeviceName());
                if (credential == null || credential.getUserName() == null || credential.getPassword() == null) {
                    LOGGER.info("Credentials Not found for : " + deviceProps.getDeviceName());
                    return true;
                }
            } catch (DataAccessException | JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
