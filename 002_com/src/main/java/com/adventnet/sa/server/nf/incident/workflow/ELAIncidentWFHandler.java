/*
 * Implements the incident-workflow hooks for the log analysis server, linking workflow templates
 * to alert-profile notifiers through the ELAIncidentWFDetails and ELAIncidentWFInputs tables. It
 * also covers credential lookup for target devices, report export and download, mail body
 * building, audit entries and webhook parameter reads. Saving inputs writes to the database first
 * and only then refreshes each affected notifier in NotificationManager. On an admin server,
 * downloads are forwarded over HTTP to the managed server URL stored in the session. A local file
 * is streamed back through the same header and stream helpers the remote side uses.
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
import com.adventnet.la.enterprise.EnterpriseException;
import com.adventnet.la.enterprise.HTTPUtil;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.agent.AgentUtil;
import com.adventnet.sa.server.nf.NewHTMLTemplate;
import com.adventnet.sa.server.nf.NotificationManager;
import com.adventnet.sa.server.nf.NotifierConstants;
import com.calvodex.ads.fw.db.util.DBUtil;
import com.calvodex.ads.fw.incident.imworkflow.IMWorkflowInterface;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.alerts.AlertProfileDataRetriever;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.device.DeviceProperties;
import com.calvodex.ela.server.common.export.utils.TableExportUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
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
 * Holds no instance state; every method works from its arguments, the database, system properties
 * or static utilities, so one instance can serve concurrent calls.
 */
public class ELAIncidentWFHandler implements IMWorkflowInterface {

    private static final Logger LOGGER = Logger.getLogger(ELAIncidentWFHandler.class.getName());

    /**
     * Rewrites the stored inputs of a template for every notifier tied to it. It loads the detail
     * rows left-joined with their input rows, gathers each NOTIFID, deletes the old inputs, then
     * adds one row per notifier, per data block and per input key. For example, 2 notifiers and
     * one block whose INPUT has 3 keys give 6 new rows. Input keys must be numeric strings, since
     * each is parsed as the INPUT_TYPE_ID.
     */
    @Override
    public void updateIMWFInputs(Long templateId, JSONArray blockInputArray, ArrayList<Long> dBlockIdList, boolean isOverwrite)
            throws Exception {
        ArrayList<Long> notifIdList = new ArrayList<>();
        SelectQuery query = new SelectQueryImpl(Table.getTable("ELAIncidentWFDetails"));
        query.addSelectColumn(Column.getColumn("ELAIncidentWFDetails", "*"));
        query.addSelectColumn(Column.getColumn("ELAIncidentWFInputs", "*"));
        query.addJoin(new Join(Table.getTable("ELAIncidentWFDetails"),
                Table.getTable("ELAIncidentWFInputs"), new String[]{"IM_WF_TEMPLATE_ID"},
                new String[]{"IM_WF_TEMPLATE_ID"}, Join.LEFT_JOIN));
        Criteria crit = new Criteria(Column.getColumn("ELAIncidentWFDetails", "IM_WF_TEMPLATE_ID"), templateId, QueryConstants.EQUAL);
        query.setCriteria(crit);
        DataObject dataObj = CommonUtil.getPersistence().get(query);
        // An empty result means no alert profile uses the template, so no rows are deleted or
        // added and no notifier is refreshed.
        if (!dataObj.isEmpty()) {
            Iterator it = dataObj.getRows("ELAIncidentWFDetails");
            while (it.hasNext()) {
                Row row = (Row) it.next();
                notifIdList.add((Long) row.get("NOTIFID"));
            }
        }
        if (notifIdList.size() > 0) {
            // Overwrite clears every input of the template; otherwise only the inputs of the
            // listed data blocks go, so inputs of other blocks survive.
            if (isOverwrite) {
                dataObj.deleteRows("ELAIncidentWFInputs", new Criteria(Column.getColumn("ELAIncidentWFInputs", "IM_WF_TEMPLATE_ID"), templateId, QueryConstants.EQUAL));
            } else {
                dataObj.deleteRows("ELAIncidentWFInputs", new Criteria(Column.getColumn("ELAIncidentWFInputs", "DATA_BLOCK_ID"), dBlockIdList.toArray((new Long[0])), QueryConstants.IN));
            }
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
        // Deletes and inserts are staged on the same DataObject and saved by this single update
        // call.
        CommonUtil.getPersistence().update(dataObj);
        // Notifiers are refreshed only after the update so that each one reloads the newly saved
        // inputs.
        NotificationManager nmInstance = NotificationManager.getInstance();
        for (Long notifId : notifIdList) {
            nmInstance.refreshNotifier(notifId);
        }
    }

    /**
     * Answers only NO_OF_ALERT_PROFILES, the count of detail rows that reference the template. Any
     * other column name gives an empty string.
     */
    @Override
    public String getColumnValue(Long templateId, String columnName) {
        String columnValue = new String();
        if (columnName.equalsIgnoreCase("NO_OF_ALERT_PROFILES")) {
            Criteria crit = new Criteria(Column.getColumn("ELAIncidentWFDetails", "IM_WF_TEMPLATE_ID"), templateId, QueryConstants.EQUAL);
            columnValue = DBUtil.getCount("ELAIncidentWFDetails", crit).toString();
        }
        return columnValue;
    }

    /**
     * Builds the login properties for the device named by destinationDevice. A device id of -1
     * means the device is unknown, and an empty Properties object is returned.
     */
    @Override
    public Properties getWFCredentials(Properties details) throws Exception {
        Properties cred = new Properties();
        String destinationDevice = details.getProperty("destinationDevice");
        long deviceId = DeviceUtil.getDeviceId(destinationDevice);
        if (!new Long(deviceId).equals(-1L)) {
            DeviceProperties deviceProps = DeviceUtil.getDeviceProperties(deviceId);
            String type = deviceProps.getDeviceType() == null ? "" : deviceProps.getDeviceType();
            HostCredential credential = DeviceUtil.getExistingCredential(destinationDevice);
            // With no stored host credential, the agent's Linux credentials are used. The result
            // is returned even when it holds no USERNAME, and it never carries TYPE.
            if (credential == null) {
                JSONObject credentialObj = AgentUtil.getLinuxDeviceCredentials(new Long(deviceId));
                if (credentialObj.has("USERNAME")) {
                    cred.put("USERNAME", credentialObj.getString("USERNAME"));
                    cred.put("PASSWORD", credentialObj.getString("PASSWORD"));
                }
                return cred;
            }
            if (credential.getUserName() != null) {
                cred.put("USERNAME", credential.getUserNameWithDomain());
                cred.put("PASSWORD", credential.getPassword()); 
            }
            if (credential.getDomain() != null) {
                cred.put("DOMAIN_NAME", credential.getDomain());
            }
            // Devices of type application are reported as Windows. The Windows check below then
            // accepts them even when no username or password was found.
            if (type.equalsIgnoreCase("application")) {
                type = "Windows";
            }
            cred.put("TYPE", type);
            // The credentials are returned only when a non-empty username and a password are both
            // present, or when the type is Windows. Otherwise the caller gets an empty Properties
            // object.
            if (((cred.get("USERNAME") != null && !((String) cred.get("USERNAME")).isEmpty()) && cred.get("PASSWORD") != null) || type.equalsIgnoreCase("windows")) {
                return cred;
            }
        }
        return new Properties();
    }

    /**
     * Returns a message key while any alert profile still references the template, and null when
     * none does. Callers can treat null as free to proceed.
     */
    @Override
    public String checkTemplateStatus(Long templateId) throws Exception {
        Long count = 0L;
        Criteria crit = new Criteria(Column.getColumn("ELAIncidentWFDetails", "IM_WF_TEMPLATE_ID"), templateId, QueryConstants.EQUAL);
        count = DBUtil.getCount("ELAIncidentWFDetails", crit);
        if (!count.equals(0L)) {
            return "ads.incident_workflow.workflow_assoc_alert_profile";
        }
        return null;
    }

    /**
     * Puts the default page range, taken from the EC_range system property, and the list of
     * selectable page sizes into the response. The userId is not used here. A non-numeric EC_range
     * makes parseInt throw, and the exception reaches the caller.
     */
    @Override
    public void addDelegationDetails(JSONObject responseJson, Long userId) throws Exception {
        responseJson.put("RANGE", Integer.parseInt(System.getProperty("EC_range", "10")));
        int[] ranges = new int[]{5, 10, 20, 25, 50, 75, 100, 250, 500};
        JSONArray rangeJson = new JSONArray();
        for (int i = 0; i < ranges.length; i++) {
            rangeJson.put((int) ranges[i]);
        }
        responseJson.put("RANGES", rangeJson);
    }

    /**
     * Only the ADMIN role counts as admin.
     */
    @Override
    public boolean isAdminUser(Long userId) {
        if (TechnicianUtil.getUserRole(userId) == DelegationRoleContainer.UserRole.ADMIN) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches an export request on the operation key and returns the response JSON. A
     * BaseStatusCode thrown along the way becomes the response status. Any other failure, such as
     * a missing key, is reported as INVALID_PARAMETERS.
     */
    @Override
    public String exportAction(JSONObject details) {
        ResponseBuilder responseBuilder = new ResponseBuilder();
        try {
            String operation = details.getString("operation");
            Long userId = details.getLong("USERID");
            switch (operation) {
                // Copies the caller's fields into the keys the export request reads: displayName
                // as the content list, USERID as the report user, startDate and endDate as the
                // export range.
                case "EXPORT":
                    details.put("REPORT_CONTENT_LIST", details.getString("displayName"));
                    details.put("JSREPORTUSERID", details.getLong("USERID"));
                    details.put("EXPORT_START_DATE", details.getLong("startDate"));
                    details.put("EXPORT_END_DATE", details.getLong("endDate"));
                    details.put("TABLE_ID", 39);
                    AlertUtil.raiseReportExportRequest(details, details.getString("format"), details.getString("displayName"));
                    break;
                case "SHOW_EXPORT_STATUS":
                    int limit = details.getInt("limit");
                    // Admins are passed true, which is handed to the export utility together with
                    // the user and the row limit.
                    responseBuilder.addKeyPair("REPORT_STATUS", TableExportUtil.getCurrentExportProcesses(userId, limit, TechnicianUtil.getUserRole(userId) == DelegationRoleContainer.UserRole.ADMIN));
                    break;
                case "DOWNLOAD_FILE":
                    Long reportId = details.getLong("reportId");
                    break;
                case "CLEAR_ENTRY":
                    Boolean clearAll = details.getBoolean("clearAll");
                    // clearAll removes every entry visible to the user; otherwise only the entry
                    // with the given reportId is removed.
                    if (clearAll) {
                        TableExportUtil.clearAllEntries(userId, TechnicianUtil.getUserRole(userId) == DelegationRoleContainer.UserRole.ADMIN);
                    } else {
                        TableExportUtil.clearEntry(details.getLong("reportId"), userId, TechnicianUtil.getUserRole(userId) == DelegationRoleContainer.UserRole.ADMIN);
                    }
                    break;
                default:
                    break;
            }
        } catch (BaseStatusCode statusCode) {
            responseBuilder.setStatus(statusCode);
        } catch (Exception e) {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        return responseBuilder.getResponse();
    }

    /**
     * Serves an exported report file. On an admin server (system property isAdminServer is true)
     * the request is forwarded to the managed server. Otherwise the report is looked up for the
     * logged-in user and streamed from disk. Exceptions are printed and the response is left as
     * written so far.
     */
    @Override
    public void downloadFile(HttpServletRequest request, HttpServletResponse response) {
        try {
            Boolean isAdmin = Boolean.parseBoolean(System.getProperty("isAdminServer"));
            if (isAdmin) {
                String param = request.getParameter("reportid");
                // The report id is URL-encoded before it is put into the forwarded query string. A
                // missing parameter is sent as the text null.
                String encodedParam = param == null ? null : URLEncoder.encode(param, "UTF-8");
                requestRemoteMachines(request, response, "mTCall=downLoadFile&reportid=" + encodedParam, "attachment");
            } else {
                Long reportId = Long.valueOf(request.getParameter("reportid"));
                ReportStatusUpdater updater = ReportExportHashImpl.getInstance().get(reportId, AuthUtil.getUserCredential().getUserId(), isAdmin);
                // No report entry for this user and id gives a plain-text no_data_found reply.
                if (updater == null) {
                    setResponseText(response, "text/plain", "no_data_found");
                } else {
                    File file = new File(((ReportDetails) updater).getFilePath());
                    // An audit entry is written only when the file exists, before streaming
                    // starts. A missing file gives a plain-text reply and no download.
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
            exp.printStackTrace();
        }
    }

    /**
     * Fetches the same request URI from the managed server and copies its reply to the client. A
     * REPORT_FILEPATH header marks a file reply. That header is set by setResponseHeaders on the
     * serving side, and the file name is taken from its path. The reply then goes through as
     * binary with attachment headers. Otherwise it is copied as UTF-8 text. If no managed server
     * URL is in the session, nothing is written. Always returns null.
     */
    public ActionForward requestRemoteMachines(HttpServletRequest request, HttpServletResponse response, String parameters, String type) throws JSONException {
        try {
            HTTPResponse rsp = connectRemoteServer(request, parameters);
            if (rsp != null) {
                if ((type != null) && (rsp.getHeader("REPORT_FILEPATH") != null)) {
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
     * Copies the remote body line by line. Line breaks are dropped because readLine strips them
     * and write does not add them back.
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
     * Copies the remote body to the servlet output in 4096-byte chunks. Both streams are closed
     * afterwards, even when copying fails.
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

    /**
     * Builds the target URL from the session's ManagedServerURL, the current request URI and the
     * given query string. It sends a GET with the client's Accept-Language, or en-us when that
     * header is absent. Returns null when the session holds no managed server URL.
     */
    private HTTPResponse connectRemoteServer(HttpServletRequest request, String parameters) throws EnterpriseException {
        String localeSetInHeader = request.getHeader("Accept-Language");
        if (localeSetInHeader == null) {
            localeSetInHeader = "en-us";
        }
        String basicUrl = (String) request.getSession().getAttribute("ManagedServerURL");
        if (basicUrl == null) {
            return null;
        }
        basicUrl = basicUrl + request.getRequestURI() + "?" + parameters;
        NVPair headerList = new NVPair("Accept-Language", localeSetInHeader);
        NVPair[] headers = new NVPair[]{headerList};
        return HTTPUtil.getInstance().Get(null, basicUrl, null, headers);
    }

    /**
     * Sets the download headers and the content length from the file size, then streams the file.
     * IO failures are printed, not thrown.
     */
    private void handleServletResponse(File file, String type, HttpServletRequest request, HttpServletResponse response) {
        setResponseHeaders(file, request, response, type);
        response.setContentLength((int) file.length());
        try {
            fillServletresponse(file, response);
        } catch (IOException exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Sets Content-Disposition with the URL-encoded file name and the given disposition type. It
     * also exposes the absolute path in REPORT_FILEPATH, which a forwarding admin server checks.
     * The MIME type comes from the servlet context, with application/octet-stream when the type is
     * unknown.
     */
    private void setResponseHeaders(File file, HttpServletRequest request, HttpServletResponse response, String type) {
        try {
            response.setHeader("Content-Disposition", type + ";filename=" + URLEncoder.encode(file.getName(), "UTF-8"));
            ServletContext context = request.getSession().getServletContext();
            String mimeType = context.getMimeType(file.getAbsolutePath());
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
     * Streams the file to the response in 4096-byte chunks. Each stream is closed separately in
     * the finally block, so a failure closing one still lets the other close.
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
     * Writes the value's text as the whole response body with the given content type. The value
     * must not be null.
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

    /**
     * Wraps the alert message in the HTML or plain mail cover template, depending on the
     * configured alert mail format, by replacing the %MAIL_CONTENT% marker. If any step throws,
     * the bare message is returned instead.
     */
    @Override
    public String getEmailBody(String message, JSONObject mailProps) {
        boolean isHTMLFormat = AlertUtil.getAlertMailFormat().equalsIgnoreCase("html");
        String mailBody = new String();
        try {
            if (isHTMLFormat) {
                mailBody = new NewHTMLTemplate("ELAMailCover.html", null, true).getContent();
                // Matcher.quoteReplacement keeps any $ or backslash in the logo path, and in the
                // other replacements, from being read as group references by replaceAll.
                mailBody = mailBody.replaceAll("cid:product_logo", Matcher.quoteReplacement(AlertUtil.getAlertMailLogoPath()));
                // In HTML mode, mailProps gets the images path under both IMG_CONTENT and
                // DIRECTORY_PATH, for use by whoever sends the mail.
                mailProps.put("IMG_CONTENT", AlertUtil.IMAGES_PATH);
                mailProps.put("DIRECTORY_PATH", AlertUtil.IMAGES_PATH);
            } else {
                mailBody = new NewHTMLTemplate("ELAMailCoverPlain.txt", null, false).getContent();
                // The plain template's angle brackets are escaped and its newlines become <br/>.
                // The message newlines are converted the same way below, so both render as
                // separate lines.
                mailBody = mailBody.replaceAll("<", Matcher.quoteReplacement("&lt;")).replaceAll(">", Matcher.quoteReplacement("&gt;")).replaceAll("\n", Matcher.quoteReplacement("<br/>"));
            }
            message = message.replaceAll("\n", Matcher.quoteReplacement("<br/>"));
            mailBody = mailBody.replaceAll("\\%MAIL_CONTENT\\%", Matcher.quoteReplacement(message));
        } catch (Exception ex) {
            LOGGER.log(Level.FINE, "Exception occurred when getting email body :: " + ex.toString());
            mailBody = message;
        }
        return mailBody;
    }

    /**
     * Formats the time in the calendar display format. The time zone is resolved from the
     * session's clientTimeZoneID attribute through the offset helper.
     */
    @Override
    public String formatDate(Long timeInMilli, HttpSession session) {
        String format = DateFormatUtil.getCalendarDisplayDateformat();
        TimeZone timeZone = com.adventnet.sa.server.util.CommonUtil.getTimezoneFromOffset((String) session.getAttribute("clientTimeZoneID"));
        return DateFormatUtil.getDisplayDateString(new Date(timeInMilli), timeZone, format);
    }

    /**
     * Turns a JSON array of the form [count, b1, b2, ...] into a string. The byte values are read
     * into an array of count bytes and decoded with the server's URL encoding. For example,
     * [3,72,105,33] fills the bytes 72, 105 and 33. Null, empty or non-JSON input, a negative
     * count, or a count larger than the number of values all return the input unchanged.
     */
    @Override
    public String decryptRequestString(String value) {
        if (value != null && !value.isEmpty()) {
            try {
                JSONArray sArray = new JSONArray(value);
                int size = sArray.getInt(0);
                if (size < 0 || size > sArray.length() - 1) {
                    LOGGER.log(Level.FINE, "Invalid length in requested field : " + size);
                    return value;
                }
                byte[] barray = new byte[size];
                // More values than the count overflow the byte array. The index exception is only
                // logged, so the first count bytes are still decoded.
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
        }
        return value;
    }

    /**
     * Grants every action to every role except GUEST; the action name is not consulted.
     */
    @Override
    public boolean isAuthorised(String action, Long userId) {
        if (TechnicianUtil.getUserRole(userId) == DelegationRoleContainer.UserRole.GUEST) {
            return false;
        }
        return true;
    }

    /**
     * Records a workflow audit entry for the template name. The change codes are 0 added, 1
     * enabled, 2 disabled, 3 deleted and 4 modified; any other code records nothing.
     */
    public void auditTemplateChange(int changeType, String templateName) {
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
            default:
                break;
        }
    }

    /**
     * For ALL_FIELDS, flattens the alert profile custom fields into one list of LABEL and VALUE
     * options, all unselected. The fields come grouped as objects of named arrays, so every array
     * under every key of every group is walked. Any other name gives an empty array.
     */
    @Override
    public JSONArray getInputOptions(String name) throws Exception {
        JSONArray returnArr = new JSONArray();
        if (name.equalsIgnoreCase("ALL_FIELDS")) {
            ResponseBuilder responseBuilder = new ResponseBuilder();
            AlertProfileDataRetriever.getCustomFields(responseBuilder);
            JSONObject response = responseBuilder.getResponseJson();
            JSONObject responseObj = response.getJSONObject("response");
            JSONArray customFields = responseObj.getJSONArray("customFields");
            for (int i = 0; i < customFields.length(); i++) {
                JSONObject fields = (JSONObject) customFields.get(i);
                Iterator<String> keys = fields.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray fieldArr = fields.getJSONArray(key);
                    for (int j = 0; j < fieldArr.length(); j++) {
                        JSONObject field = (JSONObject) fieldArr.get(j); 
                        JSONObject temp = new JSONObject();
                        temp.put("LABEL", field.getString("title")); 
                        temp.put("VALUE", field.getString("value"));
                        temp.put("IS_SELECTED", false);
                        returnArr.put(temp);
                    }
                }
            }
        }
        return returnArr;
    }

    /**
     * Only EMAIL and SMS have daily limits; any other type is never limited.
     */
    @Override
    public boolean isDailyLimitExceeded(String notifType) {
        switch(notifType) {
            case "EMAIL": return NotifierConstants.isDailyEmailLimitReached();
            case "SMS": return NotifierConstants.isDailySmsLimitReached();
            default: return false;
        }
    }

    /**
     * Increments the sent counter for EMAIL or SMS; other types are ignored. notifType must not be
     * null, since a switch on a null String throws.
     */
    @Override
    public void updateDailyCount(String notifType)
    {
        switch(notifType) {
            case "EMAIL": NotifierConstants.updateSentEmailCount(); break;
            case "SMS": NotifierConstants.updateSentSmsCount(); break;
        }
    }

    /**
     * Returns the PARAM_ID, NAME and VALUE of every webhook parameter whose WEBHOOK_ID equals the
     * given id. The result is an empty array when none match.
     */
    public static JSONArray getWebhookParams(Long templateID) throws JSONException, DataAccessException {
        SelectQueryImpl paramsQuery = new SelectQueryImpl(Table.getTable("ADSWebhookParams"));
        paramsQuery.addSelectColumn(Column.getColumn("ADSWebhookParams", "*"));
        Criteria paramCriteria = new Criteria(Column.getColumn("ADSWebhookParams", "WEBHOOK_ID"), templateID, QueryConstants.EQUAL); 
        paramsQuery.setCriteria(paramCriteria);
        DataObject paramsObj = CommonUtil.getPersistence().get(paramsQuery);
        JSONArray params = new JSONArray();
        if (!paramsObj.isEmpty()) {
            Iterator iter = paramsObj.getRows("ADSWebhookParams");
            while (iter.hasNext()) {
                Row row1 = (Row) iter.next();
                if (row1 != null) {
                    JSONObject obj = new JSONObject();
                    obj.put("PARAM_ID", (Long) row1.get("PARAM_ID"));
                    obj.put("NAME", (String) row1.get("PARAM_NAME"));
                    obj.put("VALUE", (String) row1.get("PARAM_VALUE"));
                    params.put(obj);
                }
            }
        }
        return params;
    }
}
