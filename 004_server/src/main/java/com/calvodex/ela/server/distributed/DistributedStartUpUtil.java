/*
 * Registers this server with an admin server over HTTP, either through main at start-up or by a
 * direct call to registerWithAdminServer. The settings are read from the enterprise properties
 * file and sent as request parameters: the start ID, the build number, the port, an HTTPS flag, a
 * conversion flag, the host name and an optional proxy flag. On an accepted reply, every key in
 * the response body is written back into that file, the error and isDeleted keys are removed, and
 * DistributedSystemProperties is reinitialized. Each outcome is printed between dashed rules, and
 * the admin-server-down flag records whether the admin server could be reached.
 */
package com.calvodex.ela.server.distributed;

import HTTPClient.HTTPResponse;
import com.calvodex.ela.server.distributed.DistributedSystemConstants.Files;
import com.calvodex.ela.server.distributed.DistributedSystemConstants.Files.Enterprise;
import com.calvodex.ela.server.distributed.DistributedSystemConstants.HttpResponseCodes;
import com.calvodex.ela.server.distributed.DistributedSystemConstants.RegisterResponse;
import com.calvodex.ela.server.distributed.DistributedSystemConstants.Servlet;
import com.calvodex.ela.server.distributed.DistributedSystemServletHandler.HttpParameter;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Set;

public class DistributedStartUpUtil {

    /**
     * Captured from System.out when the class loads, so a later System.setOut does not redirect
     * these messages.
     */
    private static PrintStream consoleOut = System.out;

    public static void main(String[] args){

        // Any argument at all makes main print the message and stop, so main only runs when it is
        // given no arguments.
        if(!(args == null || args.length <= 0)) {

            printUsage("DistributedStarUpUtil: Usage - No Command Line argument ");
            return;
        }

        File enterpriseFile = new File(Files.Enterprise.PATH);

        if(!(enterpriseFile.exists())) {

            printUsage("enterprise.txt is not available. Use ConvertToManagedServer.bat / ConvertToManagedServer.sh to register with the admin server.");
            return;
        }

        try {
            String startID = DistributedSystemUtil.getPropertyValue(Files.Enterprise.PATH, Files.Enterprise.START_ID);
            // A false result ends the process with exit status -1, the same status used when the
            // file cannot be read.
            if (!registerWithAdminServer(startID, false)) System.exit(-1);
        }

        catch(IOException e) {

            printUsage("Problem retrieving enterprise.txt file. Kindly check and restart the registration process");
            System.exit(-1);
        }
    }

    public static boolean registerWithAdminServer(String startID, boolean isConverted) {

        try{

            Properties enterpriseProperties = DistributedSystemUtil.getPropertiesFromFile(Files.Enterprise.PATH);
            ArrayList<HttpParameter> registerParams =  new ArrayList<>();
            // Only the exact lowercase value https turns HTTPS on; any other value, such as HTTPS,
            // sends false.
            Boolean useHttps = enterpriseProperties.getProperty(Enterprise.WEB_SERVER_PROTOCOL).equals("https");
            String hostName = enterpriseProperties.getProperty(Enterprise.COLLECTOR_IP);
            String proxyConfig = enterpriseProperties.getProperty(Enterprise.PROXY_CONFIG);

            registerParams.add(new HttpParameter(Servlet.START_ID, startID));
            registerParams.add(new HttpParameter(Servlet.BUILD_NUMBER, DistributedSystemUtil.getBuildNumber()));
            registerParams.add(new HttpParameter(Servlet.WEB_SERVER_PORT, enterpriseProperties.getProperty(Enterprise.WEB_SERVER_PORT)));
            registerParams.add(new HttpParameter(Servlet.USE_HTTPS, useHttps));
            registerParams.add(new HttpParameter(Servlet.IS_CONVERTED, isConverted));
            // A blank or whitespace-only CollectorIP falls back to the local host name.
            if(hostName == null || hostName.trim().length() == 0) hostName = DistributedSystemUtil.getHostName();
            registerParams.add(new HttpParameter(Servlet.HOST_NAME, hostName));
            // The proxy host itself is never sent, only a true flag, and only when proxy.host is
            // non-empty.
            if(proxyConfig != null && !proxyConfig.isEmpty()) registerParams.add(new HttpParameter(Servlet.PROXY_CONFIG, "true"));
            HTTPResponse httpResponse = DistributedSystemServletHandler.registerWithAdminServer(registerParams);

            if(httpResponse.getStatusCode() == HttpResponseCodes.OK) {

                Properties returnedProperties = new Properties();
                String responseHeader = httpResponse.getHeader(RegisterResponse.REGISTER_RESPONSE);
                returnedProperties.load(httpResponse.getInputStream());

                // The header must equal String.valueOf(RegisterResponse.SUCCESS), which is the
                // text 1. Any other value is a refusal: the error text from the body is saved
                // under the error key and printed.
                if (!responseHeader.equals(String.valueOf(RegisterResponse.SUCCESS))) {

                    DistributedSystemUtil.updateEnterpriseProperties("error", returnedProperties.getProperty("error"));
                    printUsage(returnedProperties.getProperty("error"));
                    return false;
                }

                Set<Object> keys = returnedProperties.keySet();
                String path = Files.Enterprise.PATH;

                for (Object key : keys) {

                    // Each returned key adds or overwrites that key in the enterprise file, and
                    // the two deletes repeat for every key. If the body is empty, the loop body
                    // never runs, so existing error and isDeleted keys stay.
                    DistributedSystemUtil.updateEnterpriseProperties(((String) key), returnedProperties.getProperty((String) key));
                    DistributedSystemUtil.deleteKeyFromEnterpriseProperties(path, "isDeleted");
                    DistributedSystemUtil.deleteKeyFromEnterpriseProperties(path, "error");
                }
                DistributedSystemProperties.reinitialize();
            }
            else {

                printUsage("Register Failed, Connect Support");
                return false;
            }

            // Reached only when the reply was accepted; both failure returns above skip it.
            DistributedSystemParameters.setAdminServerDown(false);
            printUsage("Successfully registered with the admin server.");
            return true;
        }

        catch (ConnectException e) {

            // ConnectException is a subclass of IOException, so this handler must stay before the
            // IOException one, or a refused connection would no longer set the admin-down flag.
            printUsage("Register Failed, Admin server is down please try after starting admin server");
            DistributedSystemParameters.setAdminServerDown(true);
            return false;
        }

        catch (IOException e) {
            printUsage("Problem retrieving enterprise.txt file. Kindly check and restart the registration process");
            return false;
        }

        catch (Exception e) {

            // Any other exception, including a runtime error while building the request or reading
            // the reply, ends here with the generic message.
            printUsage("Register Failed, Connect Support");
            return false;
        }

    }

    /**
     * Prints the message with two lines of dashes above it and two below it.
     */
    private static void printUsage(String message) {

        consoleOut.println("-----------------------------------------------------------" + System.lineSeparator() + "-----------------------------------------------------------");
        consoleOut.println(message);
        consoleOut.println("-----------------------------------------------------------" + System.lineSeparator() + "-----------------------------------------------------------");
    }
}
