/*
 * Edits an XML configuration document: it changes the HTTP and HTTPS connector entries, the
 * session timeout and the transport guarantee, then writes the document back to its file. Both
 * constructors parse the file right away. If the plain parse fails, it parses again with an entity
 * resolver built on a template under ../conf. updateConnectionSettings adds, changes or removes
 * connectors through the inherited row helpers and records audit entries for port changes. Writes
 * made through writeDocTofile share one static lock across all instances. The other update methods
 * call writeToFile, which serializes rootElement directly.
 */
package com.adventnet.sa.server.util;

import com.adventnet.sym.security.server.EventlogpersUtil;
import com.enterprisedt.util.debug.Logger;
import com.calvodex.ads.fw.util.XMLHandler;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.io.File;
import java.io.FileWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DerivedXMLHandler extends XMLHandler {

  private static Logger logger = Logger.getLogger(DerivedXMLHandler.class.getName());
  /**
   * Labels for audit messages, joined to the port by SEPARATOR: for example HTTP_PORT, ":" and
   * 8080 give "HTTP Port:8080".
   */
  private static final String HTTP_PORT = "HTTP Port";
  private static final String SSL_PORT = "SSL [HTTPS] Port";
  private static final String SEPARATOR = ":";
  /**
   * Stays null with the one-argument constructor, so the fallback parse in parseXmlfile then has
   * no resolver and repeats the first attempt.
   */
  protected String templatePath = null;
  /** lock object used to serialize document writes **/
  private static Object writeBlock = new Object();

  public DerivedXMLHandler(String fileName, String template) throws Exception {
    super(fileName);
    // With template "t.xml" and "/" as separator this gives "../conf/t.xml", relative to the
    // working directory. It is set before parseXmlfile so the fallback parse can use it.
    templatePath = ".." + File.separator + "conf" + File.separator + template;
    parseXmlfile();
  }

  public DerivedXMLHandler(String fileName) throws Exception {
    super(fileName);
    parseXmlfile();
  }

  /**
   * Left empty because parsing is done by parseXmlfile, which both constructors call after
   * super(fileName).
   */
  @Override
  public void parseXml() {
  }

  public void parseXmlfile() throws Exception {
    try {
      // The first attempt uses no entity resolver. On any failure the stack trace is printed and
      // the file is parsed again. If that parse also fails, the exception reaches the
      // constructor's caller.
      super.document = getDocumentBuilder(false).parse(new File(super.fileName));
    } catch (Exception exp) {
      exp.printStackTrace();
      super.document = getDocumentBuilder(true).parse(new File(super.fileName));
    }
    // rootElement is the base for every tag lookup below and is the node that writeToFile
    // serializes.
    super.rootElement = document.getDocumentElement();
  }

  private DocumentBuilder getDocumentBuilder(boolean tryWithTemplate) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    // The resolver is installed only on the fallback attempt, and only when a template path was
    // given.
    if (tryWithTemplate && (templatePath != null)) {
      builder.setEntityResolver(new XmlFileresolver(templatePath));
    }
    return builder;
  }

  public String getSessionvalue() {
    try {
      // Reads the text child of the first session-timeout element. A missing element or an empty
      // one throws, and the method then returns "".
      return super.rootElement.getElementsByTagName("session-timeout").item(0).getChildNodes().item(0).getNodeValue();
    } catch (Exception exp) {
      exp.printStackTrace();
    }
    return "";
  }

  public void updateConnectionSettings(JSONObject request) {
    try {
      // The keys default to null, so a request without SSL throws at equalsIgnoreCase. The catch
      // below takes it before any change is made, and nothing is written.
      String checkSSL = request.optString("SSL", null);
      String http = request.optString("HTTP", null);
      String https = request.optString("HTTPS", null);
      if(checkSSL.equalsIgnoreCase("TRUE")) {
        // A null result means the document has no connector with scheme http, so a default one is
        // created that redirects to the HTTPS port.
        String isHttp = super.getConnectionSettings("scheme", "http", "port");
        if(isHttp == null) {
          createDefaultHttpConnector(http, https);
        }
        else {
            if(super.updateConnectionSettings("scheme", "http", "port", http)) {
              new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.CONNECTION_SETTINGS, AuditEntry.ActionType.MODIFIED), HTTP_PORT + SEPARATOR + http).commitEntry();
          }
          // redirectPort is set to the HTTPS port each time SSL is enabled, and no audit entry is
          // made for it.
          super.updateConnectionSettings("scheme", "http", "redirectPort", https);
       }

        String isExists = super.getConnectionSettings("scheme", "https", "port");
        if(isExists == null) {
          // A new HTTPS connector gets the fixed defaults plus keystore settings, and the change
          // is audited as ENABLED.
          JSONObject conRow = getNewSSLRowProperties(https);
          findOrCreateKeyStoreFile(request, conRow);
            super.createRow("Service", "Connector", conRow);
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.CONNECTION_SETTINGS, AuditEntry.ActionType.ENABLED), SSL_PORT + SEPARATOR + https).commitEntry();
        }
        else {
          if(super.updateConnectionSettings("scheme", "https", "port", https))
          {
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.CONNECTION_SETTINGS, AuditEntry.ActionType.MODIFIED), SSL_PORT + SEPARATOR + https).commitEntry();
          }

        }
      }
      else {
        // The port is read before deleteRow so the DISABLED audit entry can name the connector
        // being removed. It is "" when HTTPS_PORT is absent.
        String httpsPort = super.getConnectionDetails().has("HTTPS_PORT")?super.getConnectionDetails().getString("HTTPS_PORT"):"";
        if (super.deleteRow("Connector", "scheme", "https")) {
          new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.CONNECTION_SETTINGS, AuditEntry.ActionType.DISABLED), SSL_PORT + SEPARATOR + httpsPort).commitEntry();
        }
        String isHttp = super.getConnectionSettings("scheme", "http", "port");
          if(isHttp == null) {
            createDefaultHttpConnector(http, https);
          }
          else {
            if(super.updateConnectionSettings("scheme", "http", "port", http)) {
              new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.CONNECTION_SETTINGS, AuditEntry.ActionType.MODIFIED), HTTP_PORT + SEPARATOR + http).commitEntry();
            }
          }
      }
      // One locked write covers every change above. When createDefaultHttpConnector runs, it has
      // already written the file once.
      writeDocTofile();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void updateConfidential(JSONObject request)
  {
    try {
      String checkSSL = request.optString("SSL", null);
      // Any SSL value other than a case-insensitive "TRUE" leaves the guarantee at NONE.
      String confidential = "NONE";
      if(checkSSL.equalsIgnoreCase("TRUE")){
        confidential = "CONFIDENTIAL";
      }

      // Replaces the text of the first transport-guarantee element. If it is missing, the
      // exception is logged and the file is still written.
      rootElement.getElementsByTagName("transport-guarantee").item(0).getChildNodes().item(0).setNodeValue(confidential);
    } catch (Exception e) {
        logger.info("Exception while updating confidential in conf\\web.xml ");
        e.printStackTrace();
    }
    // Sits outside the try, so the document is saved even when the update failed.
    writeToFile();
  }

  public boolean updateSessionSettings(JSONObject request) {
    boolean check =  false;
    try {
      // getString throws when SESSION_EXPIRY_TIME is absent, which leaves check false. An equal
      // value skips the change and the audit entry but still returns true.
      if(!rootElement.getElementsByTagName("session-timeout").item(0).getChildNodes().item(0).getNodeValue().equals(request.getString("SESSION_EXPIRY_TIME"))){
        rootElement.getElementsByTagName("session-timeout").item(0).getChildNodes().item(0).setNodeValue(request.optString("SESSION_EXPIRY_TIME", null));
        new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.CONNECTION_SETTINGS, AuditEntry.ActionType.MODIFIED), "SESSION_EXPIRY_TIME").commitEntry();
      }
      check =true;
    } catch (Exception e) {
        e.printStackTrace();
    }
    writeToFile();
    return check;
  }

  /**
   * Writes rootElement to fileName with indentation on. Unlike writeDocTofile, it takes no lock.
   */
  @Override
  public void writeToFile() {
    try {
      TransformerFactory fac = TransformerFactory.newInstance();
      Transformer trans = fac.newTransformer();
      trans.setOutputProperty("indent", "yes");
      DOMSource domSource = new DOMSource(rootElement);
      FileWriter writer = new FileWriter(new File(super.fileName));
      StreamResult streamResult = new StreamResult(writer);
      trans.transform(domSource, streamResult);
      if (writer != null) {
        writer.flush();
        writer.close();
      }
    }
    catch (Exception ex) {
        logger.info("Exception while writing file ");
        ex.printStackTrace();
    }
  }

  /**
   * If building the row throws JSONException, the trace is printed and no row is added or written.
   */
  private void createDefaultHttpConnector(String http, String https) {
    JSONObject conRow;
    try {
      conRow = defaultHttpRowProperties(http, https);
      super.createRow("Service", "Connector", conRow);
      writeDocTofile();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void writeDocTofile(){
    // writeBlock is static, so writes from every instance in the process run one at a time.
    synchronized(writeBlock) {
      super.writeToFile();
    }
  }

  /**
   * Fills the keystore attributes of a new HTTPS connector row in conRow, which the caller then
   * adds.
   */
  private void findOrCreateKeyStoreFile(JSONObject request, JSONObject conRow) throws JSONException {
    String keyStorefile = getConnectionSettings("scheme","https","keystoreFile");
    File keyStoreFile = null;
    if(keyStorefile != null){
    	keyStoreFile = new File(keyStorefile);
    }
    // An existing keystore file is kept only when it exists and is not the default file. For
    // example, a stored path to a custom keystore that is present on disk keeps its own password
    // and type. Otherwise the default file under ./conf is used with the default password.
    if(keyStorefile != null && keyStoreFile.exists() && !keyStoreFile.getName().equals(EventlogpersUtil.keystoredefaultfile)){
      conRow.put("keystoreFile", keyStoreFile);
      conRow.put("keystorePass", super.getConnectionSettings("scheme","https","keystorePass"));
      conRow.put("keystoreType", super.getConnectionSettings("scheme","https","keystoreType"));
    } else {
      conRow.put("keystoreFile", "./conf/"+EventlogpersUtil.keystoredefaultfile);
      conRow.put("keystorePass", EventlogpersUtil.keystorepassword);
    }
  }


  /**
   * Attributes for a new SSL connector on the given port, with fixed thread, timeout and header
   * limits.
   */
  private JSONObject getNewSSLRowProperties(String https) throws JSONException {
    JSONObject conRow = new JSONObject();
    conRow.put("port", https);
    conRow.put("name","SSL");
    conRow.put("maxThreads","150");
    conRow.put("minSpareThreads","25");
    conRow.put("maxSpareThreads","75");
    conRow.put("enableLookups","false");
    conRow.put("disableUploadTimeout","true");
    conRow.put("acceptCount","100");
    conRow.put("debug","0");
    conRow.put("scheme","https");
    conRow.put("secure","true");
    conRow.put("clientAuth","false");
    // Only TLSv1.2 is enabled, together with the explicit cipher list below.
    conRow.put("sslEnabledProtocols", "TLSv1.2");
    conRow.put("sslProtocol","TLS");
    conRow.put("emptySessionPath","true");
    conRow.put("SSLEnabled","true");
    conRow.put("connectionTimeout","20000");
    conRow.put("maxHttpHeaderSize","8192");
    conRow.put("ciphers","TLS_RSA_WITH_AES_128_CBC_SHA,TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256,TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384,TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA256,TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384,TLS_ECDH_ECDSA_WITH_AES_128_GCM_SHA256,TLS_ECDH_ECDSA_WITH_AES_256_GCM_SHA384,TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,TLS_DHE_RSA_WITH_AES_256_GCM_SHA384,TLS_DHE_RSA_WITH_AES_128_CBC_SHA,TLS_DHE_RSA_WITH_AES_256_CBC_SHA,TLS_DHE_RSA_WITH_AES_128_CBC_SHA256,TLS_DHE_RSA_WITH_AES_256_CBC_SHA256");
    return conRow;
  }

  /**
   * Attributes for a plain HTTP connector. redirectPort receives the HTTPS port that the callers
   * pass in, and compression is forced for HTML and XML responses of at least 1024 bytes.
   */
  private JSONObject defaultHttpRowProperties(String http, String redirectPort) throws JSONException {
    JSONObject conRow = new JSONObject();
    conRow.put("port", http);
    conRow.put("name","WebServer");
    conRow.put("maxThreads","150");
    conRow.put("minSpareThreads","25");
    conRow.put("maxSpareThreads","75");
    conRow.put("enableLookups","false");
    conRow.put("disableUploadTimeout","true");
    conRow.put("acceptCount","100");
    conRow.put("scheme", "http");
    conRow.put("secure","false");
    conRow.put("clientAuth","false");
    conRow.put("SSLEnabled","false");
    conRow.put("connectionTimeout","20000");
    conRow.put("redirectPort", redirectPort);
    conRow.put("URIEncoding","UTF-8");
    conRow.put("compressableMimeType","text/html,text/xml");
    conRow.put("compression","force");
    conRow.put("compressionMinSize","1024");
    conRow.put("noCompressionUserAgents","gozilla, traviata");
    conRow.put("protocol","HTTP/1.1");
    return conRow;
  }
}
