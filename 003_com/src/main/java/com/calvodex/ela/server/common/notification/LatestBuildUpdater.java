/*
 * Scheduled task that asks a remote release feed for newer builds of this product and records the
 * highest one in ServerDetailsBean. runNotifierCheck gets a query URL from getCreatorLink, which
 * filters by product name, a country value from getCountryName and the current build. It then
 * POSTs the request, reads the JSON reply, takes the largest BUILD_NO and stores it when it is
 * higher than the running build. The country comes from the APP_LOCALE system configuration on
 * non-Windows servers and from an XML file on Windows, where it is cached in a static field. Each
 * failure is printed and swallowed, so a run never throws.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LatestBuildUpdater implements Task {

    /**
     * Resolved once at class load from the server.home property; only getWinBuildType reads it, on
     * Windows.
     */
    private static final String fileDir = System.getProperty("server.home") + File.separator + "conf" + File.separator + "EventLogAnalyzer" + File.separator + "DMTiming.xml";

    @Override
    public void executeTask(TaskContext taskContext) throws TaskExecutionException {
        // Exceptions are printed and not rethrown, so a failed check does not surface as a task
        // failure.
        try {
            runNotifierCheck();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void stopTask() throws TaskExecutionException {

    }

    public static void runNotifierCheck() {

        // Managed servers in a distributed setup skip the check entirely.
        if (DistributedSystemProperties.getInstance().isManagedServer()) {
            return;
        }
        Integer latestBuild = null;
        HttpURLConnection httpCon = null;
        try {
            // A non-numeric build number throws here and ends the run through the outer catch.
            int currentBuild = Integer.parseInt(CommonUtil.getBuildNumber());
            String linkUrl = getCreatorLink(currentBuild);
            URL url = new URL(linkUrl);
            httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setRequestMethod(ELANotificationConstants.POST);
            httpCon.setConnectTimeout(ELANotificationConstants.CONNECTION_TIMEOUT);
            httpCon.setReadTimeout(ELANotificationConstants.READ_TIMEOUT);
            httpCon.setDoInput(true);
            httpCon.setDefaultUseCaches(true);
            httpCon.connect();
            int responseCode = httpCon.getResponseCode();
            // Only 200 or 201 go on; any other code ends the run quietly, and the finally block
            // still disconnects.
            if (responseCode == ELANotificationConstants.STATUS_CODE_OK || responseCode == ELANotificationConstants.STATUS_CODE_CREATED) {
                // The body is read line by line, with a newline added after each line, then parsed
                // as a JSON object whose array holds the candidate builds.
                Scanner sc = new Scanner(url.openStream());
                String responseString = "";
                while (sc.hasNext()) {
                    responseString = responseString + sc.nextLine() + "\n";
                }
                sc.close();
                JSONObject respObj = new JSONObject(responseString);
                JSONArray respArr = respObj.getJSONArray("Robo_Update_Manager");
                // Keeps the largest BUILD_NO: for entries 6100, 6120 and 6110 the result is 6120.
                // An empty array leaves it null, and nothing is stored.
                for (int i = 0; i < respArr.length(); i++) {
                    if (latestBuild == null) {
                        latestBuild = respArr.getJSONObject(i).getInt("BUILD_NO");
                    } else if (respArr.getJSONObject(i).getInt("BUILD_NO") > latestBuild) {
                        latestBuild = respArr.getJSONObject(i).getInt("BUILD_NO");
                    }
                }
                if (latestBuild != null && currentBuild < latestBuild) {
                    try {
                        String latestBuildFromDb = (String) com.adventnet.sa.server.util.CommonUtil.getSysConfiguration(ELANotificationConstants.LATEST_BUILD_DB);
                        // Stores the build when none is saved yet, when the saved value is lower,
                        // or on a non-Windows server. For example, saved 6110 with latest 6120
                        // stores 6120, while saved 6120 on Windows skips the store.
                        if (latestBuildFromDb == null || Integer.parseInt(latestBuildFromDb) < latestBuild || !ServerDetailsBean.getInstance().isWindows()) {
                            ServerDetailsBean.getInstance().setLatestBuild(latestBuild.toString());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (httpCon != null) {
                httpCon.disconnect();
            }
        }
    }

    private static String getCreatorLink(int currentBuild) {

        String baseUrl = ELANotificationConstants.BUILD_UPDATER_CREATOR_URL;
        // Example criteria for product P, country ALL and build 6100: (PRODUCT_NAME =="P" &&
        // INCLUDED_COUNTRIES =="ALL"&& EXCLUDED_BUILDS>6100), which is then URL-encoded.
        String criteria = "(PRODUCT_NAME ==\"" + CommonUtil.getProductName() + "\" && INCLUDED_COUNTRIES ==\"" + getCountryName() + "\"";
        criteria = criteria + "&& EXCLUDED_BUILDS>" + currentBuild + ")";

        try {
            criteria = URLEncoder.encode(criteria, "UTF-8");
            baseUrl = baseUrl + criteria + "&raw=true";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return baseUrl;
    }
    /**
     * Holds the Windows country value for the life of the class; it is set on first use and never
     * reset.
     */
    private static String buildCountry;

    private static String getCountryName() {
        if (!ServerDetailsBean.getInstance().isWindows()) {
            // Read on every call, unlike the Windows branch, and compared ignoring case, so
            // "JA_jp" also matches.
            String linuxLocale = (String) com.adventnet.sa.server.util.CommonUtil.getSysConfiguration(ELANotificationConstants.APP_LOCALE);
            if (linuxLocale.equalsIgnoreCase(ELANotificationConstants.JAPAN_LOCALE)) {
                return ELANotificationConstants.JAPANESE_LANGUAGE_CODE;
            }
            return ELANotificationConstants.COMMON_LANGUAGE_CODE;
        }
        if(buildCountry == null) {
            buildCountry = getWinBuildType();
        }
        return buildCountry;
    }

    private static String getWinBuildType() {

        // External entities, external DTD loading and entity expansion are turned off, so parsing
        // reads only the local file's own content.
        File inputFile = new File(fileDir);
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = null;
        try {
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbFactory.setExpandEntityReferences(false);
            dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputFile);
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName(ELANotificationConstants.TAG_NAME);
            int nodeLength = nodeList.getLength();
            // Only the first SystemConfigurations element whose CONF_NAME is APP_LOCALE decides,
            // and its CONF_VALUE is compared to ja_JP with case counting.
            for (int temp = 0; temp < nodeLength; temp++) {
                Node node = nodeList.item(temp);
                Element element = (Element) node;
                if (element.getAttribute("CONF_NAME").equals(ELANotificationConstants.APP_LOCALE)) {
                    if (element.getAttribute("CONF_VALUE").equals(ELANotificationConstants.JAPAN_LOCALE)) {
                        return ELANotificationConstants.JAPANESE_LANGUAGE_CODE;
                    } else {
                        return ELANotificationConstants.COMMON_LANGUAGE_CODE;
                    }
                }
            }
            // When no element matches, or parsing fails below, the result is ALL, and
            // getCountryName caches that value.
            return ELANotificationConstants.COMMON_LANGUAGE_CODE;
        } catch (Exception e) {
            e.printStackTrace();
            return ELANotificationConstants.COMMON_LANGUAGE_CODE;
        }
    }
}
