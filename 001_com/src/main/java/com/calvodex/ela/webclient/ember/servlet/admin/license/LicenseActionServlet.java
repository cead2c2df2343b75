/*
 * Serves license requests posted as a JSON string in the request parameter, after checking that
 * the caller may perform the action. A DETAILS operation returns the formatted license and
 * rebranding contact strings. An APPLY operation reads the uploaded files and tries each license
 * format until one succeeds; on success it restarts log collection and starts the correlation
 * engine. Failures arrive as thrown BaseStatusCode values and become the response status. APPLY
 * replies are sent as HTML wrapped in a script that calls parent.licenseUpdator, so the page that
 * holds the upload frame receives the result.
 */
package com.calvodex.ela.webclient.ember.servlet.admin.license;

import com.adventnet.iam.security.SecurityRequestWrapper;
import com.adventnet.iam.security.UploadedFileItem;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.sa.server.EAService;
import com.adventnet.sa.server.logcollector.LogCollectorProcess;
import com.adventnet.sa.server.logcollector.LogCollectorStatus;
import com.adventnet.sa.webclient.AntiSamyFilter;
import com.calvodex.ela.server.common.license.LicenseHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseActionServlet extends HttpServlet {
	
	private static final long serialVersionUID = 645976548075469523L;
    /**
     * Distinct labels that only pick a branch in applyLicenseByType.
     */
    private static final int NEWFORMAT = 101;
    private static final int OLDFORMAT = 201;
    private static final int LOG360FORMAT = 301;
	
	private static final Logger LOGGER = Logger.getLogger(LicenseActionServlet.class.getName());
	
	@Override
	public void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
		ClientRequestHandler elaReqHandler = new ClientRequestHandler(request,response);
		elaReqHandler.setContentType(ResponseType.APPLICATIONJSON);
		ResponseBuilder builder = new ResponseBuilder();
		String requestString = elaReqHandler.getRequestParameter("request");
		try {
			// Status codes thrown in this block are caught below and written as the response
			// status.
			if (!EmberRequestValidator.isActionAllowed(elaReqHandler)) {
				throw BaseStatusCode.getBaseStatusCode(7426);
			}
			// A missing or malformed request parameter, or a missing OPERATION, reaches the
			// generic catch and is reported with status 7428.
			JSONObject requestDetails = new JSONObject(requestString);
			String operation = requestDetails.getString("OPERATION");
			if(operation.equalsIgnoreCase("APPLY")){
                //Should set the ResponseType as PLAINORHTML
                elaReqHandler.setContentType(ResponseType.PLAINORHTML);
                // Starts as the failure status, so it stands if no format is ever tried.
                BaseStatusCode licenseStatusCode = BaseStatusCode.getBaseStatusCode(8001);
                // Success is detected by comparing org status codes against this value.
                long successcode = BaseStatusCode.getBaseStatusCode(0).getOrgStatusCode();
                try {
                    // Method to get all multipart files from the request
                    boolean fileFound = false;
                    // Assumes the request is a CleanServletRequest wrapping a
                    // SecurityRequestWrapper; any other request throws ClassCastException, which
                    // the catch below reports as 8001.
                    List<UploadedFileItem> multiparts = ((SecurityRequestWrapper)((AntiSamyFilter.CleanServletRequest)request).getRequest()).getMultipartFiles();
                    for(Object item : multiparts){
                        DiskFileItem fItem = null;
                        if(item instanceof UploadedFileItem){
                            fItem = ((UploadedFileItem) item).getDiskFileItem();
                            LOGGER.info("License File name : "+fItem.getName());
                            // Form fields are skipped; only real file parts are applied.
                            if (!fItem.isFormField()) {
                                    String licenseContent = fItem.getString();
                                    //Will try applying the license contents in each of the 3 formats. If after any apply the status is Success - the loop will break.
                                    int[] allTypes = {OLDFORMAT,LOG360FORMAT,NEWFORMAT};
                                    LOGGER.info("Selected license File name : "+fItem.getName());
                                    for(int type : allTypes){
                                        licenseStatusCode = applyLicenseByType(type,licenseContent);
                                        if(licenseStatusCode.getOrgStatusCode() == successcode){
                                            break;
                                        }
                                    }
                                    // With several files, each one is applied in turn and the
                                    // status left by the last file decides the reply.
                                    fileFound=true;                                 
                            }
                        }                                                           
                    }
                    if(!fileFound){
                        builder.setStatus(BaseStatusCode.getBaseStatusCode(8001));
                    }
                    else if(licenseStatusCode.getOrgStatusCode() == successcode){
                        // The builder first receives the success status and then the refreshed
                        // license details.
                        builder.setStatus(licenseStatusCode);
                        builder.setStatus(getLicenseDetails(elaReqHandler.getLocale()));
                        // Log collection restarts only after a successful apply.
                        LogCollectorProcess.getInstance().restart(LogCollectorStatus.RESTART_LICENSEAPPLIED);
                        // Starting the correlation Engine
                        LOGGER.log(Level.INFO,"Starting the correlation engine");
                        EAService.checkAndStartCorrActivityEngine();
                    }else{
                        builder.setStatus(licenseStatusCode);
                    }
                }catch(Exception ex){                   
                    // Any failure while reading or applying the upload is reported as 8001.
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(8001));
                }
			}
			else if(operation.equalsIgnoreCase("DETAILS")){
				builder.setStatus(getLicenseDetails(elaReqHandler.getLocale()));
			}else{
				throw BaseStatusCode.getBaseStatusCode(7428);
			}
		}catch(BaseStatusCode statuscode){
			builder.setStatus(statuscode);
		}catch(Exception exp){
			builder.setStatus(BaseStatusCode.getBaseStatusCode(7428));
		}
		// The content type decides the wrapping, so each APPLY reply, even a failure, goes out
		// inside the script call, while other operations return plain JSON.
		elaReqHandler.writeResponse(convertToScript(elaReqHandler.getContentType(), builder.resolveStatusMsg(elaReqHandler.getLocale()).getResponse()));
	}

	/**
	 * Combines the locale-formatted license with support email, sales email and toll-free strings
	 * from the product bundle.
	 */
	private JSONObject getLicenseDetails(Locale locale) throws JSONException {
		ProductBundle bundle = ProductBundle.getInstance();
		JSONObject licenseDetails = LicenseHandler.getInstance().getFormatedLicenseDetails(locale);
		JSONObject responseJson = new JSONObject();
		responseJson.put("LICENSE", licenseDetails);
		responseJson.put("SUPPORT_EMAIL",bundle.getRebrandingString("SupportEMail"));
		responseJson.put("SALES_EMAIL", bundle.getRebrandingString("SalesEMail"));
		responseJson.put("TOLL_FREE_NUMBER", bundle.getRebrandingString("TollFree"));
		return responseJson;
	}

    /**
     * Wraps the response in a script call on the parent window only for PLAINORHTML; other types
     * pass through unchanged.
     */
    private String convertToScript(ResponseType responseType ,String response){
        if(ResponseType.PLAINORHTML == responseType){
            return new StringBuffer("<script>parent.licenseUpdator(").append(response).append(")</script>").toString();                  
        }
        else{
            return response;
        } 
    }
    
    /**
     * Returns status 0 when the chosen handler call returns true, the BaseStatusCode it throws, or
     * 8001 when it returns false or the type matches no case.
     */
    private BaseStatusCode applyLicenseByType(int type,String licenseContent){
        LicenseHandler licensehandler = LicenseHandler.getInstance();
        switch(type){
            case NEWFORMAT : try{
                                 if(licensehandler.upgradeLicenseContentNewFromat(licenseContent)){
                                     return BaseStatusCode.getBaseStatusCode(0);
                                 }     
                            }catch(BaseStatusCode code){
                                return code;
                            }
                            break;
            case OLDFORMAT :   try{
                                 if(licensehandler.upgradeLicenseContentOldFromat(licenseContent)){
                                     return BaseStatusCode.getBaseStatusCode(0);
                                 }     
                            }catch(BaseStatusCode code){
                                return code;
                            }
                            break;
            case LOG360FORMAT :   try{
                                 if(licensehandler.upgradeLicenseContentLog360Fromat(licenseContent)){
                                     return BaseStatusCode.getBaseStatusCode(0);
                                 }     
                            }catch(BaseStatusCode code){
                                return code;
                            }
                            break;
        }
        return BaseStatusCode.getBaseStatusCode(8001);
    }
}
