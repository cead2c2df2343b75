/*
 * Handles service and credential settings requests: it installs or removes the product as a system
 * service, tests Windows credentials against the local host, and restarts the log collector.
 * Credentials arrive in one of two forms. One is a JSON "request" parameter whose "key" is a JSON
 * byte array, decoded by decryptRequestString. The other is separate "user" and "key" parameters
 * where key is a comma-separated byte list, decoded by getDecryptedPwd. Every handler writes its
 * result straight into the response and returns null, so Struts follows no forward.
 */
package com.adventnet.sa.webclient;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.sa.server.logcollector.LogCollectorProcess;
import com.adventnet.sa.server.logcollector.LogCollectorStatus;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.WrapperUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsAction extends DispatchAction{
    
    private static final Logger LOGGER = Logger.getLogger(SettingsAction.class.getName());
    
    /**
     * With both credentials present, installs the service under that account and records NTSERVICE
     * type 2. Without them it installs with no account, using type 1 on Windows and 2 elsewhere. A
     * failed install stores "0" instead, and the body is "success" or "fail".
     */
    public ActionForward installService(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException
    {
        boolean rs = false;
        Integer type = 0;
        boolean isEmber = false;
        String requestJson = request.getParameter("request");
        String userName = "";
        String password = "";
        if(requestJson != null){
            try{
                JSONObject reqJsonObject = new JSONObject(requestJson);
                userName = reqJsonObject.getString("user").trim();
                password = decryptRequestString(reqJsonObject.getString("key"));
                isEmber=true;
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }else{
            userName = request.getParameter("user");
            password = request.getParameter("key");
        }
        // A literal "null" text sent by the client counts the same as an absent parameter.
        if((userName!=null) && (password!=null) && (!userName.equals("null")) && (!password.equals("null")))
        {
           type = 2;
           userName = getUserName(userName);
           password = isEmber?password:getDecryptedPwd(password);
           rs = WrapperUtil.installAsService(userName,password);
        }
        else
        {
            if(WrapperUtil.checkIswindows())
                type = 1;
            else
                type = 2;
            
            rs = WrapperUtil.installAsService();
            LOGGER.info("Service is Created Without Credentials");
        }        
        // Stores the Integer type on success or the String "0" on failure.
        CommonUtil.updateSysConfiguration("NTSERVICE",rs?type:"0",true);
        findResponseTxt(response,rs);
        return null;
    }
    
    /**
     * On Windows, tests the credentials against the local host name and returns JSON with status
     * and a localized message. On any other OS it returns status "success" with no check made.
     */
    public ActionForward authenticate(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws JSONException, UnsupportedEncodingException
    {
        ResourceBundle rb = ProductBundle.getInstance().getBundle();
        JSONObject json = new JSONObject();
        String requestJson = request.getParameter("request");
        String userName = "";
        String password = "";
        if(requestJson != null){
            try{
                JSONObject reqJsonObject = new JSONObject(requestJson);
                userName = reqJsonObject.getString("user").trim();
                password = decryptRequestString(reqJsonObject.getString("key"));
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }else{
            userName = request.getParameter("user");
            password = getDecryptedPwd(request.getParameter("key"));
        }
        if(WrapperUtil.checkIswindows())
        {
            int errorNo = 0;
            String errorCode = "";
            WinAccessProvider Windowsap = new WinAccessProvider();
            //PassCheck testing
            errorNo = Windowsap.testHost(InetAddressHandler.getLocalHost().getHostName(), getUserName(userName), password);
            // The hex form of the error number is matched against two fixed codes to choose a
            // bundle message. An errorNo of 0 also maps to the access-denied message, and any
            // other code takes its text from getErrMsg.
            errorCode = Integer.toHexString(errorNo);
            if(errorNo == WinAccessProvider.SUCCESS)
            {
                //Success
                json.put("status","success");
                String ErrorMessage = rb.getString("LoadHost.Successfully");
                json.put("message",ErrorMessage);
            }
            else{
                //Failure
                json.put("status","failed");
                String ErrorMessage ="";
                if(errorCode.equals("800706ba")){
                    ErrorMessage = rb.getString("LoadHost.RPCServer");
                }
                else if(errorNo == 0 || errorCode.equals("80070005")){
                    ErrorMessage = rb.getString("LoadHost.AccessDenied");
                }
                else{
                    ErrorMessage = Windowsap.getErrMsg(errorNo);
                }
                json.put("message",ErrorMessage);
            }
        }
        else{
            LOGGER.info("Current Machine was not a windows hence resultcheck Skipped");
            json.put("status","success");
        }
        setResponsetext(response, json,"application/json");
        return null;
    }

    /**
     * Names with neither "@" nor a backslash are qualified with the local host, so "admin" becomes
     * "<hostname>\admin". Already-qualified names pass through unchanged.
     */
    private String getUserName(String userName) {
        if(userName.indexOf("@")==-1 && userName.indexOf("\\")==-1)
        {
          userName = InetAddressHandler.getLocalHost().getHostName()+"\\"+userName;
        }
        return userName;
    }

    // Input is a comma-separated list: byte count first, then the byte values
    private String getDecryptedPwd(String array) throws UnsupportedEncodingException {
        
        String decryptedValue = "";
        String Sarray[] = array.split(",");
        // The first entry sizes the array. If it is smaller than the number of values, the write
        // past the end throws, is caught, and the remaining values are dropped. If it is larger,
        // trailing zero bytes stay in the string.
        byte barray[] = new byte[Integer.parseInt(Sarray[0])];
        
        try{
        int itr =0;
        for(int index = 1;index < Sarray.length; index++){
        
            barray [itr] = (byte) Integer.parseInt(Sarray[index]);
            itr++;
        }
        }catch(Exception exp){
            exp.printStackTrace();
        }
        // The bytes are read as UTF-8 and then URL-decoded, so "3,37,50,48" gives the bytes "%20"
        // and finally a single space.
        decryptedValue = URLDecoder.decode(new String(barray,"UTF-8"),"UTF-8");
        return decryptedValue;
    }
    
    // Input is a JSON array: byte count first, then the byte values
    private String decryptRequestString(String parameter) {
        if (parameter != null && !parameter.isEmpty()) {
            try {
                JSONArray sArray = new JSONArray(parameter);
                byte barray[] = new byte[sArray.getInt(0)];
                try {
                    int itr = 0;
                    for (int index = 1; index < sArray.length(); index++) {

                        barray[itr] = (byte) sArray.getInt(index);
                        itr++;
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
                String encoding = ServerDetailsBean.getInstance().getURLEncoding();
                return new String(barray, encoding);
            } catch (Exception exp) {
                LOGGER.info("Exception in requested field decryption : " + exp.getMessage());
                return parameter;
            }
        }
        return parameter;
    }
    
    /**
     * Maps the boolean outcome to the plain-text body "success" or "fail".
     */
    private void findResponseTxt(HttpServletResponse response,boolean rs)
    {
        String text = null;
        if(rs)
        {
            text = "success";
        }
        else
        {
            text = "fail";
        }
        setResponsetext( response,   text,"text/plain");
    }
    
    /**
     * Writes the object's toString with the given content type, then flushes and closes the
     * writer. Failures are only printed, so the client may get an empty body.
     */
    private void setResponsetext(HttpServletResponse response, Object responsetxt, String type)
    {
        try{
            response.setContentType(type);
            final PrintWriter pw = response.getWriter();
            pw.write(responsetxt.toString());
            pw.flush();
            pw.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * NTSERVICE is reset to "0" only when removal succeeds, and only after the response has been
     * written.
     */
    public ActionForward uninstallService(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
    {
        boolean rs = WrapperUtil.uninstallAsService();
        findResponseTxt(response,rs);
        if(rs)
            CommonUtil.updateSysConfiguration("NTSERVICE","0",true);
        return null;
    }
    /**
     * Restarts the collector with the RESTART_SETTINGS reason. Any exception makes the body "fail"
     * and returns at once.
     */
    public ActionForward alertLogCollector(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
    {
        LOGGER.info("Log collector is going to be restarted");
        try{
            LogCollectorProcess.getInstance().restart(LogCollectorStatus.RESTART_SETTINGS);
            findResponseTxt(response, true);
        }
        catch(Exception e)
        {
            LOGGER.info("Exception occured while restarting Log collector");
            e.printStackTrace();
            findResponseTxt(response, false);
            return null;
        }
        findResponseTxt(response, true);
        return null;
    }
}
