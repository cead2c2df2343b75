package com.calvodex.ela.server.application.webserver.iis.discovery;

import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.application.webserver.iis.IISUtil;
import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

import java.io.InputStream;
import java.util.EnumSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds the web and FTP sites of an IIS server and where they write their logs, by reading the
 * server's IIS configuration (applicationHost.config) over the administrative share with the
 * request's login (DEVICE_NAME, USERNAME, PASSWORD). Servers are discovered one at a time, in the
 * order they are queued; the discovery status of each is kept through IISUtil (16146 while queued
 * or running, 0 when done, 16130 when it failed).
 */
public class IISDiscoveryHandler {

    private static final Logger LOGGER = Logger.getLogger(IISDiscoveryHandler.class.getName());

    private static final long IN_PROGRESS = 16146L;

    private static final long DONE = 0L;

    private static final long FAILED = 16130L;

    private static final String CONFIG_PATH = "Windows\\System32\\inetsrv\\config\\applicationHost.config";

    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "IISDiscovery");
        thread.setDaemon(true);
        return thread;
    });

    public void addToDiscoveryQueue(JSONObject request) throws Exception {
        IISUtil.updateDiscoveryStatus(IN_PROGRESS, request);
        final JSONObject copy = new JSONObject(request.toString());
        QUEUE.submit(() -> {
            long status = FAILED;
            try {
                discover(copy);
                status = DONE;
            } catch (Exception e) {
                LOGGER.log(Level.INFO, "IIS discovery failed for " + copy.optString("DEVICE_NAME"), e);
            }
            try {
                IISUtil.updateDiscoveryStatus(status, copy);
            } catch (Exception e) {
                LOGGER.log(Level.INFO, "Unable to store the IIS discovery status", e);
            }
        });
    }

    private void discover(JSONObject request) throws Exception {
        String deviceName = request.getString("DEVICE_NAME");
        Document config = readConfiguration(deviceName, request.optString("USERNAME", ""), request.optString("PASSWORD", ""));
        Element defaults = first(config.getElementsByTagName("siteDefaults"));
        Element defaultLog = (defaults == null) ? null : first(defaults.getElementsByTagName("logFile"));
        DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
        NodeList sites = config.getElementsByTagName("site");
        for (int index = 0; index < sites.getLength(); index++) {
            Element site = (Element) sites.item(index);
            boolean ftp = site.getElementsByTagName("ftpServer").getLength() > 0;
            Element logFile = first(site.getElementsByTagName("logFile"));
            Row siteRow = new Row("IISDiscoveredSites");
            siteRow.set("SITE_NAME", site.getAttribute("name"));
            siteRow.set("SITE_TYPE", ftp ? "FTP" : "HTTP");
            siteRow.set("DEVICE_NAME", deviceName);
            dobj.addRow(siteRow);
            Row fileRow = new Row("IISDiscoveredFilesInfo");
            fileRow.set("SITE_ID", siteRow.get("SITE_ID"));
            String directory = attribute(logFile, defaultLog, "directory", "%SystemDrive%\\inetpub\\logs\\LogFiles");
            fileRow.set("DIRECTORY", directory + "\\" + (ftp ? "FTPSVC" : "W3SVC") + site.getAttribute("id"));
            fileRow.set("FORMAT_NAME", attribute(logFile, defaultLog, "logFormat", "W3C"));
            fileRow.set("ENCODING", "UTF-8");
            fileRow.set("ROLL_OVER", attribute(logFile, defaultLog, "period", "Daily"));
            fileRow.set("FILE_SIZE", Long.valueOf(attribute(logFile, defaultLog, "truncateSize", "20971520")));
            fileRow.set("USE_LOCAL_TIME", Boolean.valueOf(attribute(logFile, defaultLog, "localTimeRollover", "false")));
            fileRow.set("IS_HTTP_CUSTOM_FIELDS", logFile != null && logFile.getElementsByTagName("customFields").getLength() > 0);
            dobj.addRow(fileRow);
        }
        PersistenceDBUtil.getPersistence().add(dobj);
    }

    private static Document readConfiguration(String host, String userName, String password) throws Exception {
        String domain = "";
        String user = userName;
        int slash = user.indexOf('\\');
        if (slash >= 0) {
            domain = user.substring(0, slash);
            user = user.substring(slash + 1);
        }
        try (SMBClient client = new SMBClient(); Connection connection = client.connect(host)) {
            Session session = connection.authenticate(new AuthenticationContext(user, password.toCharArray(), domain));
            try (DiskShare share = (DiskShare) session.connectShare("C$");
                    File file = share.openFile(CONFIG_PATH, EnumSet.of(AccessMask.GENERIC_READ), null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null);
                    InputStream in = file.getInputStream()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                return factory.newDocumentBuilder().parse(in);
            }
        }
    }

    private static Element first(NodeList nodes) {
        return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
    }

    private static String attribute(Element element, Element fallback, String name, String defaultValue) {
        if (element != null && element.hasAttribute(name)) {
            return element.getAttribute(name);
        }
        if (fallback != null && fallback.hasAttribute(name)) {
            return fallback.getAttribute(name);
        }
        return defaultValue;
    }
}
