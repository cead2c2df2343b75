/*
 * Accepts multipart uploads of alert or correlation-rule files and script files, and stores them
 * under fixed folders below the server.dir system property. Stored import files are passed to
 * AlertProfileImportActionHandler. doPost parses the "request" JSON, checks the caller's
 * permission for the import source, then branches on OPERATION. getLocalFilePath writes uploaded
 * parts to disk and reports where they landed, and isInsideFolder keeps every written or reused
 * path below its folder. The handler's string status is then mapped to a response status before
 * the reply is written.
 */
package com.calvodex.ela.webclient.ember.servlet.config.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.iam.security.SecurityRequestWrapper;
import com.adventnet.iam.security.UploadedFileItem;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.exportimporthandler.importprofile.alert.AlertProfileImportActionHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.json.JSONObject;

public class AlertFileImportServlet extends HttpServlet {
    private static final Logger LOGGER = Logger.getLogger(AlertFileImportServlet.class.getName());

    /**
     * IMPORT_FILE_PATH is built from this value once, when the class loads, so assigning it later
     * does not change where files are written.
     */
    public static String xmlUploadlocation = System.getProperty("server.dir") + File.separator + "server" + File.separator + "config_imported_localfiles";
    /**
     * Read once, when the class loads, to build SCRIPT_FILE_PATH, as with the import folder above.
     */
    public static String scriptUploadLocation = System.getProperty("server.dir") + File.separator + "script";
    private static final File IMPORT_FILE_PATH = new File(xmlUploadlocation);
    private static final File SCRIPT_FILE_PATH;

    static {
        // Both folders are created when the class loads, so requests normally find them;
        // getLocalFilePath still recreates a folder removed since then.
        if (!IMPORT_FILE_PATH.exists()) {
            IMPORT_FILE_PATH.mkdirs();
        }
        SCRIPT_FILE_PATH = new File(scriptUploadLocation);
        if (!SCRIPT_FILE_PATH.exists()) {
            SCRIPT_FILE_PATH.mkdirs();
        }
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.PLAINORHTML);
        String request = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        if (request != null) {
            try {
                JSONObject requestObject = new JSONObject(request);
                // IMPORTSOURCE chooses which permission applies and, later, whether
                // correlation-specific messages are set.
                String importSource = requestObject.optString("IMPORTSOURCE", null);
                UserAccessResource userAccessResource = elarequestHandler.getUserAccessResource();
                // A CorrelationRuleImport source, compared ignoring case, needs
                // CREATE_MANAGE_CORRELATION_RULES; every other source needs MANAGE_ALERT_PROFILES.
                // A failed check writes ACCESS_DENIED and returns at once, so no file is stored.
                if ((importSource.equalsIgnoreCase("CorrelationRuleImport") && !userAccessResource.isValidAction("CREATE_MANAGE_CORRELATION_RULES")) || ((!importSource.equalsIgnoreCase("CorrelationRuleImport") && !userAccessResource.isValidAction("MANAGE_ALERT_PROFILES")))) {
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
                    elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
                    return;
                }
                String operation = requestObject.optString("OPERATION", null);
                JSONObject returnObject = null;
                // If OPERATION is absent, this switch throws, and the outer catch reports
                // INVALID_PARAMETERS; an unknown value matches no case and leaves the builder
                // empty.
                switch (operation) {
                    case "IMPORT":
                        // Import uploads skip the duplicate-name check, so an existing file of the
                        // same name does not stop the write.
                        JSONObject path = getLocalFilePath(req, IMPORT_FILE_PATH, false);
                        if ("fileNotFound".equals(path.optString("status", null))) {
                            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND));
                            returnObject = path;
                        } else {
                            // Orphaned LACriteria rows are removed before each import, so the
                            // handler starts without criteria left from notification types that no
                            // longer exist.
                            deleteAdditionalLacriteriaEntries();
                            returnObject = AlertProfileImportActionHandler.importAlertProfile(elarequestHandler.getUserID(), elarequestHandler.getViewID(), elarequestHandler.isAdministrator(), path.optString("fileLocation", null), requestObject);
                        }
                        break;
                    case "DUPLICATE_IMPORT":
                        // PATH is expected to be a fileLocation returned by an earlier IMPORT and
                        // must resolve inside the import folder; the IOException thrown otherwise
                        // ends as INVALID_PARAMETERS. A null PATH skips the check and reaches the
                        // handler as null.
                        String filePath = requestObject.optString("PATH", null);
                        if (filePath != null && !isInsideFolder(IMPORT_FILE_PATH, new File(filePath))) {
                            throw new IOException("Invalid file path: " + filePath);
                        }
                        returnObject = AlertProfileImportActionHandler.importAlertProfile(elarequestHandler.getUserID(), elarequestHandler.getViewID(), elarequestHandler.isAdministrator(), filePath, requestObject);
                        break;
                    case "UPLOAD_SCRIPT":
                        // Scripts are checked for duplicates: an existing name returns status
                        // "duplicate" with its location, and that part isn't written. returnObject
                        // stays null, so this JSON is sent as-is, without the status mapping
                        // below.
                        JSONObject scriptPath = getLocalFilePath(req, SCRIPT_FILE_PATH, true);
                        responseBuilder.setResponse(scriptPath);
                        break;
                }
                if (returnObject != null) {
                    // Translates the handler's status string into a response status. For
                    // incidentwfskipped, invalidAlerts, unabletoaddcustomaction, failed and
                    // success, the string is replaced by a boolean, and the two partly applied
                    // outcomes also set isPartialResult. Other statuses keep their string, and an
                    // unlisted status leaves the builder's status unset.
                    switch (returnObject.optString("status", null)) {
                        case "duplicate":
                            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_PROFILES));
                            break;
                        case "invalidname":
                            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_ALERT_NAME));
                            break;
                        case "invalidprofile":
                            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_XML_FILE));
                            break;
                        case "existingprofile":
                            if (requestObject.optString("IMPORTSOURCE", null).equals("CorrelationRuleImport")) {
                                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_ALERT_NAME));
                            } else if (requestObject.optString("IMPORTSOURCE", null).equals("AlertProfileImport")) {
                                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_CORRELATION_NAME));
                            }
                            break;
                        case "incidentwfskipped":
                            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SKIPPED_INCIDENT_WF));
                            returnObject.put("status", true);
                            returnObject.put("isPartialResult", true);
                            break;
                        case "invalidAlerts":
                            if (requestObject.optString("IMPORTSOURCE", null).equals("CorrelationRuleImport")) {
                                responseBuilder.setCustomStatusMsg("ela.correlation.import.overwriteError");
                            }
                            returnObject.put("status", true);
                            break;
                        case "unabletoaddrule":
                            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CORR_RULE_IMPORT_ERROR));
                            break;
                        case "unabletoaddcustomaction":
                            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CUSTOM_ACTION_IMPORT_ERROR));
                            returnObject.put("status", true);
                            returnObject.put("isPartialResult", true);
                            break;
                        case "failed":
                            // Correlation imports separate a file from another import source
                            // (differentimportsource) as FILE_INVALID from a general failure
                            // message; alert-profile failures only get status false.
                            if (requestObject.optString("IMPORTSOURCE", null).equals("CorrelationRuleImport")) {
                                if (returnObject.optBoolean("differentimportsource", false)) {
                                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_INVALID));
                                } else {
                                    responseBuilder.setCustomStatusMsg("ela.correlation.import.failure");
                                }
                            }
                            returnObject.put("status", false);
                            break;
                        case "success":
                            if (requestObject.optString("IMPORTSOURCE", null).equals("CorrelationRuleImport")) {
                                responseBuilder.setCustomStatusMsg("ela.correlation.import.success");
                            }
                            returnObject.put("status", true);
                            break;
                    }
                    responseBuilder.setResponse(returnObject);
                }
            } catch (Exception e) {
                // Any exception from parsing, permission lookup, path checks, file writes or the
                // import itself is reported as INVALID_PARAMETERS.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
                e.printStackTrace();
            }
        }
        // Reached on every path except the access-denied return; without a "request" parameter,
        // nothing has been set on the builder.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }

    /**
     * Writes every non-form-field part of the multipart request into the given folder and returns
     * JSON with status and fileLocation. With no uploaded items, it returns status "fileNotFound"
     * and no location. Each name is joined to the folder and checked by isInsideFolder before
     * writing, so "../x.xml" throws IOException. With isDuplicateFileCheck true, the first part
     * whose target exists stops the loop with "duplicate", and earlier parts stay written. On
     * success, fileLocation is the absolute path of the last part written.
     */
    private JSONObject getLocalFilePath(HttpServletRequest request,File file,boolean isDuplicateFileCheck) throws Exception{
        JSONObject returnJson=null;
        List<UploadedFileItem> listItems = SecurityRequestWrapper.getInstance(request).getMultipartFiles();
        File uploadedFile = null;
        if (!file.exists()) {
            file.mkdirs();
        }
        if(listItems.size()==0){
            returnJson=new JSONObject();
            returnJson.put("status","fileNotFound");
            return returnJson;
        }
        for (UploadedFileItem uploadedItem : listItems) {
            DiskFileItem item = uploadedItem.getDiskFileItem();
            if (!item.isFormField()) {
                String fileName = uploadedItem.getFileName();
                uploadedFile = new File(file + File.separator + fileName);
                if (!isInsideFolder(file, uploadedFile)) {
                    throw new IOException("Invalid file name: " + fileName);
                }
                if(uploadedFile.exists() && isDuplicateFileCheck){
                    returnJson=new JSONObject();
                    returnJson.put("status","duplicate");
                    returnJson.put("fileLocation",uploadedFile.getAbsolutePath());
                    return returnJson;
                }
                item.write(uploadedFile);
            }
        }
        returnJson=new JSONObject();
        returnJson.put("status","success");
        returnJson.put("fileLocation",uploadedFile.getAbsolutePath());
        return returnJson;
    }

    /**
     * Resolves both paths canonically, removing "." and "..", then tests containment by whole path
     * components, so /data/imp does not contain /data/import/x.xml. The folder itself is rejected,
     * so the target must name something below it. Example: folder /srv/cfg and target
     * /srv/cfg/../a.xml resolve to /srv/cfg and /srv/a.xml, and since /srv/a.xml does not start
     * with /srv/cfg the result is false.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        File baseDir = folder.getCanonicalFile();
        File resolved = target.getCanonicalFile();
        return !resolved.equals(baseDir) && resolved.toPath().startsWith(baseDir.toPath());
    }

    /**
     * Deletes LACriteria rows by left-joining CRIT_ID to NotificationType.NOTIFID and matching on
     * a null NOTIFID, which is what the join yields for rows with no partner. A
     * DataAccessException here aborts the import.
     */
    private static void deleteAdditionalLacriteriaEntries() throws DataAccessException {
        LOGGER.log(Level.INFO, "deleteAdditionalLacriteriaEntries is called");
        DeleteQuery deleteQuery = new DeleteQueryImpl("LACriteria");
        deleteQuery.addJoin(new Join("LACriteria", "NotificationType", new String[] { "CRIT_ID" }, new String[] { "NOTIFID" }, Join.LEFT_JOIN));
        Criteria criteria = new Criteria(new Column("NotificationType", "NOTIFID"), null, QueryConstants.EQUAL);
        deleteQuery.setCriteria(criteria);
        PersistenceDBUtil.getPersistence().delete(deleteQuery);
    }
}
