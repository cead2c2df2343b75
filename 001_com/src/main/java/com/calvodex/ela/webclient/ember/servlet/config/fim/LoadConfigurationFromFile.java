/*
 * Imports an uploaded plain-text file as a JSON array of its non-blank lines, each HTML-escaped.
 * It first checks that the caller may act and that OPERATION is IMPORT. The permission check and
 * request validation sit in the outer try and are answered as JSON. Once they pass, the content
 * type switches to plain/HTML, and file handling runs in an inner try whose unexpected failures
 * map to INVALID_FILE. Both layers only set a status or a response on the ResponseBuilder, and one
 * write at the end sends the locale-resolved result.
 */
package com.calvodex.ela.webclient.ember.servlet.config.fim;

import com.adventnet.iam.security.SecurityRequestWrapper;
import com.adventnet.iam.security.UploadedFileItem;
import com.adventnet.sa.webclient.AntiSamyFilter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoadConfigurationFromFile extends HttpServlet {

    private static final Logger LOGGER = Logger.getLogger(LoadConfigurationFromFile.class.getName());

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(request, response);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        ResponseBuilder responseBuilder = new ResponseBuilder();
        String requestString = elarequestHandler.getRequestParameter("request");
        try {
            // The permission check runs before the request JSON is parsed, so a denied caller gets
            // ACCESS_DENIED even when the request is malformed.
            if (!EmberRequestValidator.isActionAllowed(elarequestHandler)) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
            }
            JSONObject requestDetails = new JSONObject(requestString);
            String operation = requestDetails.getString("OPERATION");
            // The operation is matched case-insensitively, and anything other than IMPORT stops
            // here with INVALID_PARAMETERS.
            if (!operation.equalsIgnoreCase("IMPORT")) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
            }
            elarequestHandler.setContentType(ResponseType.PLAINORHTML);
            try {
                // Initialize the data
                boolean fileFound = false;
                // The multipart files are reached by unwrapping the request twice. If the request
                // is not wrapped this way, the ClassCastException falls into the inner catch and
                // becomes INVALID_FILE.
                List<?> multiparts = ((SecurityRequestWrapper)((AntiSamyFilter.CleanServletRequest) request).getRequest()).getMultipartFiles();

                for (Object item : multiparts) {
                    DiskFileItem fItem = null;
                    // Items that are not UploadedFileItem are skipped and leave fileFound
                    // unchanged.
                    if(item instanceof UploadedFileItem){
                      fItem = ((UploadedFileItem) item).getDiskFileItem();
                      String fileName = fItem.getName();
                      LOGGER.log(Level.INFO, "Configuration Field name : " + fItem.getFieldName() + "  File name :" + fileName);
                      // The extension is the text after the last dot and needs pos > 0. For
                      // "notes.TXT", pos is 5 and ext is "TXT", which is accepted
                      // case-insensitively. A name like ".txt", or one with no dot, leaves ext
                      // null and fails with IMPORT_TXT.
                      int pos = fileName.lastIndexOf(".");
                      String ext = null;
                      if (pos > 0) {
                          ext = fileName.substring(pos + 1);
                      }
                      if (ext != null && ext.equalsIgnoreCase("txt")) {
                          if (!fItem.isFormField()) {
                              // Lines are split on \n only, and the trim below removes the \r that
                              // CRLF files leave behind. The item's own charset is used when it
                              // has one; otherwise UTF-8 is used.
                              String[] contents = fItem.getString(fItem.getCharSet() != null ? fItem.getCharSet() : "UTF-8").split("\n");
                              JSONArray values = new JSONArray();
                              for (String content : contents) {
                                  content = content.trim();
                                  if (!"".equalsIgnoreCase(content)) {
                                      // The line is HTML-escaped, but double quotes are restored:
                                      // <x "y"> becomes &lt;x "y"&gt;.
                                      String value = StringEscapeUtils.escapeHtml4(content).replaceAll("&quot;", "\"");
                                      values.put(value);
                                  }
                              }
                              // When several txt files are uploaded, each one replaces the
                              // response, so only the last file's lines are returned.
                              responseBuilder.setResponse(values);
                              LOGGER.log(Level.INFO, "{0} items retrived.", values.length());
                              fileFound = true;
                          }
                      } else {
                          // A file that is not txt aborts the whole loop with IMPORT_TXT, even if
                          // an earlier txt file has already set the response.
                          throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.IMPORT_TXT);
                      }
                    }
                }
                // fileFound stays false when no uploaded item was a txt file item, including when
                // the only txt item is a form field.
                if (!fileFound) {
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_FILE));
                }
            } catch (BaseStatusCode statuscode) {
                responseBuilder.setStatus(statuscode);
            } catch (Exception ex) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_FILE));
            }

        } catch (BaseStatusCode statuscode) {
            responseBuilder.setStatus(statuscode);
        } catch (Exception exp) {
            // Parse failures and a missing OPERATION end up here as INVALID_PARAMETERS, still with
            // the JSON content type.
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());

    }
}
