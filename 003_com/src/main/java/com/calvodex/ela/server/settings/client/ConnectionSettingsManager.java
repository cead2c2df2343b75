/*
 * Reads and changes the web server's connection settings (HTTP and HTTPS ports from server.xml,
 * session expiry from web.xml, and the keystore password), and also produces CSR files and
 * self-signed certificates. Public handlers build a JSONObject and hand it to a ResponseBuilder,
 * with success under sSTATUS and failure under eSTATUS. A port update first probes the requested
 * ports with isPortAvailable, then rewrites both XML files, then reconciles the keystore password,
 * which is checked by running keytool as a child process. The static keytool path and the csrBlock
 * lock are shared by all callers.
 */
package com.calvodex.ela.server.settings.client;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.sa.server.util.CsrFileGenerator;
import com.adventnet.sa.server.util.DerivedXMLHandler;
import com.adventnet.sym.security.server.EventlogpersUtil;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionSettingsManager {
    /**
     * Relative path to keytool under ../jre/bin, set once by the static block below; being
     * relative, it resolves against the process working directory.
     */
    private static StringBuilder executableKeytool = null;
    /**
     * Lock shared by createCSRFile and applySelfSignedCertificate so only one certificate
     * operation runs at a time.
     */
    private static Object csrBlock = new Object();
    private static Logger logger = Logger
            .getLogger(ConnectionSettingsManager.class.getName());
    /**
     * Store types tried in this order by validateKeyStorePassword before it falls back to
     * keytool's default type.
     */
    private static final String[] STORETYPES = new String[] {"PKCS12", "JKS", "JCEKS"};

    static {
        String osName = System.getProperty("os.name");
        // Any OS name without WINDOWS gets the plain binary; a null os.name falls through to the
        // else branch and so to keytool.exe.
        if (osName != null && !osName.toUpperCase().contains("WINDOWS")) {
            executableKeytool = new StringBuilder("..").append(File.separator)
                    .append("jre").append(File.separator)
                    .append("bin").append(File.separator)
                    .append("keytool");
        } else {
            executableKeytool = new StringBuilder("..").append(File.separator)
                    .append("jre").append(File.separator)
                    .append("bin").append(File.separator)
                    .append("keytool.exe");
        }
    }
    
    /**
     * Ports are put exactly as getConnectionSettings returns them; isPortAvailable later reads
     * them with getInt, which also accepts numeric strings.
     */
    public static JSONObject fetchPortObject() throws Exception {
    	JSONObject obj = new JSONObject(); 
        DerivedXMLHandler serverfile = new DerivedXMLHandler("server.xml");
        DerivedXMLHandler webfile = new DerivedXMLHandler("web.xml");
        
        String SessionExp = webfile.getSessionvalue();
        String sslPort = serverfile.getConnectionSettings("scheme", "https",
                "port");
        String AppPort = serverfile.getConnectionSettings("scheme", "http",
                "port");
        // isDistributed is true only when the server.type system property is exactly DS.
        boolean isDistributed = "DS".equals(System.getProperty("server.type"));
        if( CommonUtil.getProductParamValue("KEYSTORE_PASS") !=null) {
            obj.put("isEncryptEnabled", true);
        } else {
            obj.put("isEncryptEnabled", false);
        }
        obj.put("http_port", AppPort);	
        obj.put("https_port", sslPort);	
        obj.put("session_exp", SessionExp);
    	obj.put("isDistributed", isDistributed);
		return obj;
    }

    public static void fetchPortSettings(ResponseBuilder responseBuilder)
            throws Exception {
        JSONObject result = new JSONObject();
        JSONObject connectionObj = fetchPortObject();
		result.put("connection",connectionObj);
        responseBuilder.setResponse(result);
    }
    
    /**
     * type is a key of fetchPortObject, such as http_port. A port equal to the one already
     * configured counts as available, because this server itself listens there: with http_port
     * 8400, isPortAvailable(8400, "http_port") returns true without probing. Otherwise a connect
     * to localhost decides: success means something is listening, so false; an IOException means
     * nothing answered, so true.
     */
    public static boolean isPortAvailable(int port, String type)throws Exception {
      Socket s = null;
      try{
	  	  if(fetchPortObject().has(type)&& fetchPortObject().optString(type,null)!=null && !"".equals(fetchPortObject().optString(type,null)) && port==fetchPortObject().getInt(type)){
	  		 return true;
	  	  }
          s = new Socket("localhost", port);
          // If the code makes it this far without an exception it means
          // something is using the port and has responded.
          return false;
      } catch(IOException e)
      {
          logger.log(Level.INFO, "Required port is available :"+port);
          return true;
      } finally {
          // The socket exists only after a successful connect; closing it here releases the probe
          // connection whichever branch returned.
          if( s != null){
            try {
              s.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
      }
    }

    /**
     * Failures in the update are reported through the response rather than thrown. BaseStatusCode
     * failures, such as a wrong keystore password, keep their own text; other exceptions map to
     * status 20481.
     */
    public static void updatePortSettings(JSONObject request,
            ResponseBuilder responseBuilder) throws JSONException {
        JSONObject result = new JSONObject();
        ResourceBundle rb = ProductBundle.getInstance().getBundle();
        int status = 20483;
        try {
            // The HTTPS port is probed only when SSL is true; getBoolean and getInt throw if SSL,
            // HTTP or HTTPS is missing or of the wrong type, which lands in the generic catch.
            if(isPortAvailable(request.getInt("HTTP"), "http_port") && (!request.getBoolean("SSL") || isPortAvailable(request.getInt("HTTPS"), "https_port"))) {
                updatePortSettings(request);
                result.put(
                    "sSTATUS",
                    BaseStatusCode.getBaseStatusCode(status)
                        .resolveDisplayText(rb.getLocale()).getDisplayText());
            } else {
                result.put("eSTATUS",
                    BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PORT_ALREADY_INUSE)
                        .resolveDisplayText(rb.getLocale()).getDisplayText());
            }
        } catch (BaseStatusCode statusCode) {
            result.put("eSTATUS",
                    statusCode.resolveDisplayText(rb.getLocale())
                            .getDisplayText());
        } catch (Exception e) {
            status = 20481;
            logger.info("Exception while changing xml files : "
                    + e.getMessage());
            e.printStackTrace();
            result.put("eSTATUS",
                    BaseStatusCode.getBaseStatusCode(status)
                            .resolveDisplayText(rb.getLocale())
                            .getDisplayText());
        }
        responseBuilder.setResponse(result);
    }

    /**
     * Because && binds tighter than ||, connector and confidential settings are rewritten whenever
     * SSL is TRUE, or when HTTP is present and not the literal text null. Password reconciliation
     * runs on every call, session expiry only when SESSION_EXPIRY_TIME is given.
     */
    private static void updatePortSettings(JSONObject request) throws Exception {
        DerivedXMLHandler xmlH = new DerivedXMLHandler("server.xml");
        DerivedXMLHandler DxmlH = new DerivedXMLHandler("web.xml", "web.dtd");
        String isSSL = request.optString("SSL", null);
        String NewHttp = request.optString("HTTP", null);
        if (isSSL != null && isSSL.equalsIgnoreCase("TRUE")
                || NewHttp != null && !NewHttp.equals("null")) {
            xmlH.updateConnectionSettings(request);
            DxmlH.updateConfidential(request);
        }
        handlePasswordEncryption(request, xmlH);
        if (request.optString("SESSION_EXPIRY_TIME", null) != null) {
            DxmlH.updateSessionSettings(request);
        }
    }

    /**
     * Keeps server.xml's https keystorePass and the stored password in step. With no keystorePass
     * attribute, SSL is treated as unconfigured and only an existing KEYSTORE_PASS is refreshed.
     * When ENCRYPT_KEYSTOREPASSWORD is sent, it is checked with keytool, server.xml gets the
     * ${key} placeholder instead of the literal, and the password is stored with flag true.
     * Otherwise the stored password is written back as a literal over any placeholder and stored
     * with flag false.
     */
    private static void handlePasswordEncryption(JSONObject request, DerivedXMLHandler xmlH) throws Exception {
        String password = null;
        String existingPwd = xmlH.getConnectionSettings("scheme", "https", "keystorePass");
        String fileName = xmlH.getConnectionSettings("scheme", "https", "keystoreFile");
        if(existingPwd == null){
            logger.info("SSl not configured");
            if( CommonUtil.getProductParamValue("KEYSTORE_PASS") !=null) {
                EventlogpersUtil.updateKeystorePwd(EventlogpersUtil.getKeystorePwd(), false);
           }
            return;
        }
        if (request.has("ENCRYPT_KEYSTOREPASSWORD")) {
            password = request.optString("ENCRYPT_KEYSTOREPASSWORD", null);
        }
        if (password != null) {
            // validateKeyStorePassword returns true or throws, so a wrong password reaches the
            // caller as a BaseStatusCode before server.xml is touched.
            if (validateKeyStorePassword(fileName, password)) {
                if(! existingPwd.equals("${"+EventlogpersUtil.keystorepasswordkey+"}")) {
                    xmlH.updateConnectionSettings("scheme", "https", "keystorePass", "${"+EventlogpersUtil.keystorepasswordkey+"}");
                    xmlH.writeDocTofile();
                }
                EventlogpersUtil.updateKeystorePwd(password, true);
            }
        } else {
            password = EventlogpersUtil.getKeystorePwd();
            if(existingPwd.equals("${"+EventlogpersUtil.keystorepasswordkey+"}")){
                xmlH.updateConnectionSettings("scheme", "https", "keystorePass", password);
                xmlH.writeDocTofile();
            }
            EventlogpersUtil.updateKeystorePwd(password, false);
        }
    }

    /**
     * Runs keytool -list on the keystore, resolved against the parent directory, with each of
     * STORETYPES in turn; output containing Exception counts as a failed attempt and that type is
     * removed before the next. Example: PKCS12 fails, JKS succeeds, so true is returned after two
     * runs.
     */
    private static boolean validateKeyStorePassword(String fileName, String password) throws Exception {
        ArrayList<String> cmdList = new ArrayList<String>();
        cmdList.add(executableKeytool.toString());
        cmdList.add("-list");
        cmdList.add("-keystore");
        cmdList.add(".."+File.separator+fileName);
        cmdList.add("-storetype");
        for (String type : STORETYPES) {
            try {
            cmdList.add(type);
            String status = processCmd(cmdList, password);
            if (status.contains("Exception")) {
                cmdList.remove(cmdList.size() - 1);
                continue;
            } else {
                return true;
            }
            } catch(Exception ex) {
                logger.info("exception while checking certificates");
                throw ex;
            }
        }
        // After the loop the list ends with -storetype, so this removal drops the option itself
        // and the last run uses keytool's default store type; if that fails too,
        // INCORRECT_KEYSOTRE_PASSWORD is thrown.
        cmdList.remove(cmdList.size() - 1);
        String status = processCmd(cmdList, password);
        if (status.contains("Exception")) {
            logger.log(Level.INFO, "Error occurred while encrypting Keystore password");
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INCORRECT_KEYSOTRE_PASSWORD);
        } else { 
            return true;
        }
    }

    /**
     * Writes input, the keystore password, as one line to the standard input of the process, so
     * that keytool reads it at its prompt. Returns only the last line of standard output, or null
     * when there is none; the call waits for the process to end.
     */
    private static String processCmd(ArrayList<String> cmdList, String input) throws IOException {
        String message = null;
        try {
            Process p = Runtime.getRuntime().exec( cmdList.toArray(new String[cmdList.size()]));
            try (OutputStream os = p.getOutputStream(); InputStream es = p.getErrorStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                os.write((input + System.lineSeparator()).getBytes());
                // Closing stdin right after the password lets keytool see end of input instead of
                // waiting for more.
                os.close();
                String line;
                while ((line = in.readLine()) != null) {
                    message = line;
                }
                p.waitFor();
            }
        } catch (Exception ex) {
            // Any failure, including an interrupted waitFor, is rethrown wrapped in an
            // IOException.
            throw new IOException(ex);
        }
        return message;
    }
    
    /**
     * Instance method, unlike the port handlers. If createCSR throws, Result is still the empty
     * object made here, so the response holds only eSTATUS.
     */
    public void createCSRFile(JSONObject request, ResponseBuilder responseBuilder) throws JSONException
      {
        ResourceBundle rb = ProductBundle.getInstance().getBundle();
        String status_message = "";

        JSONObject Result = new JSONObject();
        try{
          synchronized(csrBlock){
            Result = CsrFileGenerator.createCSR(request);       
            }
          
        }
        catch(Exception exp){
        	Result.put("eSTATUS",rb.getString("eventlog.connections.message.unabletoprocess"));
            logger.info("Exception while Creating CSR File : "+exp.getMessage());
            exp.printStackTrace();
        }
        responseBuilder.setResponse(Result);       
      }
    
    /**
     * Same pattern as createCSRFile, sharing its lock, but the error text comes from the
     * eventlog.connections.error.message key.
     */
    public void applySelfSignedCertificate(JSONObject request, ResponseBuilder responseBuilder) throws JSONException
    {
      ResourceBundle rb = ProductBundle.getInstance().getBundle();
      String status_message = "";

      JSONObject Result = new JSONObject();
      try{
        synchronized(csrBlock){
          Result = CsrFileGenerator.applySelfSignedCertificate(request);       
          
          }
        
      }
      catch(Exception exp){
    	  Result.put("eSTATUS",rb.getString("eventlog.connections.error.message.unabletoprocess"));
          logger.info("Exception while Self Signed Certificate: "+exp.getMessage());
          exp.printStackTrace();
          
      }
      responseBuilder.setResponse(Result);
                       
    }
   
 }
