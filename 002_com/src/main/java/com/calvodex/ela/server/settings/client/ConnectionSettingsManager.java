/*
 * Reads and updates the web server's connection settings. Ports, session expiry and the
 * distributed flag are read from server.xml and web.xml through DerivedXMLHandler. An update
 * request goes through the public updatePortSettings: each requested port is checked with
 * isPortAvailable, then the private overload edits both files and handlePasswordEncryption checks
 * any new keystore password by running keytool as a child process. CSR and self-signed certificate
 * work is passed to CsrFileGenerator while holding the shared csrBlock lock. Update and
 * certificate outcomes come back as sSTATUS or eSTATUS text in the JSON response rather than as
 * exceptions.
 */
package com.calvodex.ela.server.settings.client;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.sa.server.util.CsrFileGenerator;
import com.adventnet.sa.server.util.DerivedXMLHandler;
import com.adventnet.sym.security.server.EventlogpersUtil;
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

/**
 * Used to manage and configure Web Server Connection settings
 *
 */

public class ConnectionSettingsManager
{
	/**
	 * Relative path to the keytool executable, built once in the static block and used as the
	 * first argument of every keytool command.
	 */
	private static StringBuilder executableKeytool=null; 
	/**
	 * Static, so createCSRFile and applySelfSignedCertificate on any instance never run at the
	 * same time.
	 */
	private static Object csrBlock=new Object();
	
	static
	{
		final String osName = System.getProperty("os.name"); 
		// A null os.name falls to the else branch, so the ".exe" name is used when the property is
		// missing.
		if(osName!=null && !osName.toUpperCase().contains("WINDOWS"))
		{
			executableKeytool=new StringBuilder("..").append(File.separator).append("jre").append(File.separator).append("bin").append(File.separator).append("keytool");
		}
		else
		{
			executableKeytool= new StringBuilder("..").append(File.separator).append("jre").append(File.separator).append("bin").append(File.separator).append("keytool.exe");
		}
	}
	
	private static Logger logger=Logger.getLogger(ConnectionSettingsManager.class.getName());
	
	/**
	 * Re-reads both XML files on every call. The ports come from the connectors whose scheme
	 * attribute is https or http. isDistributed is true only when the server.type property is
	 * exactly "DS".
	 */
	public static JSONObject fetchPortObject() throws Exception 
	 {
		JSONObject obj = new JSONObject();
		DerivedXMLHandler serverfile = new DerivedXMLHandler("server.xml");
		DerivedXMLHandler webfile = new DerivedXMLHandler("web.xml");
		String SessionExp = webfile.getSessionvalue();
		String sslPort = serverfile.getConnectionSettings("scheme", "https", "port") ;
		String AppPort = serverfile.getConnectionSettings("scheme", "http", "port") ;
		boolean isDistributed = "DS".equals(System.getProperty("server.type"))?true:false;
		obj.put("http_port", AppPort);
		obj.put("https_port", sslPort);
		obj.put("session_exp", SessionExp);
		obj.put("isDistributed", isDistributed);
		return obj;
	 }
      /*
       * This Method fetches the port settings
       */
	public static void fetchPortSettings(ResponseBuilder responseBuilder) throws Exception {
		
		// The snapshot is nested under "connection", e.g.
		// {"connection":{"http_port":"8080","https_port":"8443","session_exp":...,"isDistributed":false}}.
		JSONObject result = new JSONObject();
		JSONObject connectionObj = fetchPortObject();
		result.put("connection", connectionObj);
		responseBuilder.setResponse(result); 
	}
	
	 /**
	  * type is a snapshot key such as "http_port". A port equal to the one already configured
	  * counts as available because this server holds it. Any other port is probed by connecting to
	  * localhost: a successful connect means something is listening and gives false, while an
	  * IOException gives true. The finally block closes any socket that was opened.
	  */
	 public static boolean isPortAvailable(int port, String type) throws Exception
		{
			Socket s = null;
			try{	
				// Each condition calls fetchPortObject again and so re-reads both files. For
				// example, with http_port "8080" configured, port 8080 returns true without
				// probing.
				if(fetchPortObject().has(type) && 
						fetchPortObject().getString(type)!=null &&
						!fetchPortObject().getString(type).equals("")&&
						port == fetchPortObject().getInt(type))
				{
					return true;
				}
				else
				{
				s = new Socket("localhost", port);
				return false;
				}
			}
			catch(IOException ioException)
			{
				logger.log(Level.INFO, "Required port is available :" + port);
				return true;
			}
			finally{
				if(s != null){
					try{
						s.close();
					}
					catch(IOException ioException){
						ioException.printStackTrace();
					}
				}
			}
		}
	 /*
	  * updating new port number and setting 
	  * session time out value
	  */
	 public static void updatePortSettings(JSONObject request, ResponseBuilder responseBuilder) throws JSONException{
			JSONObject result = new JSONObject();
			ResourceBundle rb = ProductBundle.getInstance().getBundle();
			// The code resolved to display text on success; the generic handler below replaces it
			// with its own code.
			int status = 20483;
			try
			{
				// The HTTPS port is checked only when SSL is true. Both checks must pass before
				// any file is written.
				if((isPortAvailable(request.getInt("HTTP"),"http_port") && ( !request.getBoolean("SSL") || isPortAvailable(request.getInt("HTTPS"),"https_port"))))
				{
					ConnectionSettingsManager.updatePortSettings(request); 
					result.put("sSTATUS", BaseStatusCode.getBaseStatusCode(status).resolveDisplayText(rb.getLocale()).getDisplayText());
				}
				else
				{
					result.put("eSTATUS", BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PORT_ALREADY_INUSE).resolveDisplayText(rb.getLocale()).getDisplayText());
				}
			}
			catch(BaseStatusCode statusCode)
			{
				result.put("eSTATUS", statusCode.resolveDisplayText(rb.getLocale()).getDisplayText());
			}
			catch(Exception e)
			{
				status = 20481;
				logger.info("Exception while changing xml files : "+ e.getMessage());
				e.printStackTrace();
				result.put("eSTATUS", BaseStatusCode.getBaseStatusCode(status).resolveDisplayText(rb.getLocale()).getDisplayText());
			}
			responseBuilder.setResponse(result);
	 }
	 
	 /**
	  * The connector and confidential-tag port updates run when SSL is "TRUE" in any case or HTTP
	  * is not the text "null". The keystore password step runs in every case, and the session
	  * timeout update follows it.
	  */
	 private static void updatePortSettings(JSONObject request) throws Exception
		{
			DerivedXMLHandler xmlH = new DerivedXMLHandler("server.xml") ;
			DerivedXMLHandler DxmlH= null ;
			
			DxmlH = new DerivedXMLHandler("web.xml","web.dtd");
			String isSSL = request.getString("SSL");
			String NewHttp = request.getString("HTTP");
				if((isSSL !=null && isSSL.equalsIgnoreCase("TRUE"))|| (NewHttp != null && !NewHttp.equals("null"))){
				xmlH.updateConnectionSettings(request);
				DxmlH.updateConfidential(request);// method to update port numbers in confidential tag
				}
				handlePasswordEncryption(request,xmlH);
				if(request.getString("SESSION_EXPIRY_TIME")!=null)
					DxmlH.updateSessionSettings(request);
			
		}
		
		/**
		 * Does nothing when the https connector has no keystorePass. If the request carries
		 * ENCRYPT_KEYSTOREPASSWORD and keytool accepts it, server.xml is pointed at the "${key}"
		 * placeholder and the password is stored with flag true. Otherwise the stored password is
		 * written back in place of the placeholder and saved with flag false.
		 */
		private static void handlePasswordEncryption(JSONObject request, DerivedXMLHandler xmlH) throws Exception{
			String password=null;
			String existingPwd = xmlH.getConnectionSettings("scheme", "https", "keystorePass") ;
			String fileName = xmlH.getConnectionSettings("scheme", "https", "keystoreFile");
			if(existingPwd==null)
			{
				logger.info("SSl not configured");
				return;
			}
			if(request.has("ENCRYPT_KEYSTOREPASSWORD"))
				password= request.getString("ENCRYPT_KEYSTOREPASSWORD");
			
			if(password!=null)
			{
				if( validateKeyStorePassword(fileName, password))
				{
					// server.xml is rewritten only when the placeholder is not already there.
					if(!existingPwd.equals("${" +  com.adventnet.sym.security.server.EventlogpersUtil.keystorepasswordkey + "}"))
					{
						xmlH.updateConnectionSettings("scheme", "https", "keystorePass", "${" +  com.adventnet.sym.security.server.EventlogpersUtil.keystorepasswordkey + "}");
						xmlH.writeDocTofile();
					}
					EventlogpersUtil.updateKeystorePwd(password, true);
				}
				
			}	
			else
			{
				password = com.adventnet.sym.security.server.EventlogpersUtil.getKeystorePwd();
				if(existingPwd.equals("${" +  com.adventnet.sym.security.server.EventlogpersUtil.keystorepasswordkey + "}"))
				{
					xmlH.updateConnectionSettings("scheme", "https", "keystorePass", password);
					xmlH.writeDocTofile();
				}
				EventlogpersUtil.updateKeystorePwd(password, false);
			}
		}
		/**
		 * The store types tried in this order before falling back to keytool's default.
		 */
		private static final String STORETYPES[] = {"PKCS12", "JKS", "JCEKS"};
		private static boolean validateKeyStorePassword(String fileName, String password)
		throws Exception
		{
		final ArrayList<String> cmdList=new ArrayList<>();
		cmdList.add(executableKeytool.toString());
		cmdList.add("-list");
		cmdList.add("-keystore");
		cmdList.add(".."+File.separator+fileName);
		cmdList.add("-storetype");
		for(String type:STORETYPES)
		{
		try
		{
		cmdList.add(type);
		  String status = processCmd(cmdList, password);
		if (status.contains("Exception")) {
		        			// Removing the type leaves the list ending in "-storetype", ready for
		        			// the next type to be appended.
		        			cmdList.remove(cmdList.size()-1);
		          continue;
		       }

			return true;			
			}
		catch (Exception ex)
		{
		// A failure to run the process is logged and rethrown, so the remaining types are not
		// tried.
		logger.info("exception while checking certificates");
		throw ex;			
		}

		}
		//checking default type
		cmdList.remove(cmdList.size()-1);
		
		// If all three types fail, the trailing "-storetype" has been removed and keytool runs
		// with its default type. A failure here throws the incorrect-keystore-password status
		// code.
		final String status = processCmd(cmdList, password);
		if (status.contains("Exception"))
		{
		logger.log(Level.INFO, "Error occurred while encrypting Keystore password");
		throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INCORRECT_KEYSOTRE_PASSWORD);
		}
		return true;
		}

		private static String processCmd(final ArrayList<String> cmdList) throws IOException {
			return processCmd(cmdList, null);
		}

		/**
		 * Same as processCmd(cmdList), but first writes input, when not null, as one line to the
		 * standard input of the process.
		 */
		private static String processCmd(final ArrayList<String> cmdList, final String input) throws IOException {
					// Keeps only the last line of standard output, or null if the process printed
					// nothing.
					String message=null;
		try {
				final Process p = Runtime.getRuntime().exec(cmdList.toArray(new String[cmdList.size()]));
		        try (OutputStream os = p.getOutputStream(); InputStream es = p.getErrorStream();
		        		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
		        	if (input != null) {
		        		// Adding the line separator makes the input one line; closing stdin next
		        		// signals end of input before the output is read.
		        		os.write((input + System.lineSeparator()).getBytes());
		        		os.flush();
		        	}
		        	os.close();
		        	String line;
		        	while ((line = in.readLine()) != null) {
		        		message=line;
		        	}
		        	// Waits only after the output is fully read. Any failure, including
		        	// interruption, is wrapped in an IOException.
		        	p.waitFor();
		        }

		    } catch (Exception ex) {
		      throw new IOException(ex);
		    }
			return message;
		}
		
		public void createCSRFile(JSONObject request, ResponseBuilder responseBuilder) throws JSONException{
			ResourceBundle rb = ProductBundle.getInstance().getBundle();
			String status_message = "";
			JSONObject Result = new JSONObject();
			JSONObject outUpdate = new JSONObject();
			try {

				// The lock covers only the generator call; if it throws, eSTATUS is put on the
				// initial empty object.
				synchronized(csrBlock)
                {
                    Result = CsrFileGenerator.createCSR(request);
                }
			}
			catch(Exception exp)
			{
				Result.put("eSTATUS", rb.getString("eventlog.connections.message.unabletoprocess"));
				logger.info("Exception while Creating CSR File : "+ exp.getMessage());
				exp.printStackTrace();
			}
			responseBuilder.setResponse(Result);
		}
		
		public void applySelfSignedCertificate(JSONObject request, ResponseBuilder responseBuilder) throws JSONException{
			ResourceBundle rb = ProductBundle.getInstance().getBundle();
			String status_message = "";
			JSONObject Result = new JSONObject();
			try {

				// Uses the same lock as createCSRFile, so CSR generation and self-signed
				// application are serialized together.
				synchronized (csrBlock) {
					Result = CsrFileGenerator.applySelfSignedCertificate(request);
				}
			}
			catch(Exception exp)
			{
				Result.put("eSTATUS", rb.getString("eventlog.connections.error.message.unabletoprocess"));
				logger.info("Exception while Self Signed Certificate: "+ exp.getMessage());
				exp.printStackTrace();
			}
			responseBuilder.setResponse(Result);
		}
		
}
