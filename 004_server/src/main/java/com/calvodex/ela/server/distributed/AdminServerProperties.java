package com.calvodex.ela.server.distributed;

import com.calvodex.ela.server.distributed.DistributedSystemConstants.Files.Enterprise;

import java.util.Properties;

/**
 * Where a managed server reaches its admin server, read from the adminserver.* keys of
 * enterprise.txt. Rebuilt when enterprise.txt has been reloaded.
 */
public class AdminServerProperties {

    private static AdminServerProperties instance = null;
    private static Properties readFrom = null;

    private final String baseURL;

    private AdminServerProperties(Properties enterpriseProperties) {
        String protocol = enterpriseProperties.getProperty(Enterprise.ADMIN_SERVER_PROTOCOL, "http");
        String hostName = enterpriseProperties.getProperty(Enterprise.ADMIN_SERVER_HOSTNAME);
        String port = enterpriseProperties.getProperty(Enterprise.ADMIN_SERVER_PORT);
        String context = DistributedSystemProperties.getInstance().getApplicationContext();
        baseURL = protocol + "://" + hostName + ":" + port + "/" + context;
    }

    public static synchronized AdminServerProperties getAdminServerProperties() {
        Properties current = DistributedSystemProperties.getInstance().getEnterpriseProperties();
        if (instance == null || readFrom != current) {
            instance = new AdminServerProperties(current);
            readFrom = current;
        }
        return instance;
    }

    String getServletURL() {
        return baseURL + DistributedSystemConstants.Strings.DISTRIBUTED_SERVLET_URL;
    }

    /**
     * A null path gives the default distributed servlet; any other path must begin with "/".
     */
    String getServletURL(String servletURL) {
        if (servletURL == null) {
            return getServletURL();
        }
        return baseURL + servletURL;
    }
}
