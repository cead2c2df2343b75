package com.calvodex.ela.server.enterprise;

import HTTPClient.HTTPConnection;
import HTTPClient.ParseException;
import HTTPClient.ProtocolNotSuppException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The HTTP connections the admin and managed servers talk to each other over: one per
 * protocol, host and port, with the proxy (proxy.host and proxy.port of enterprise.txt) and the
 * timeout shared by all of them.
 */
public class HTTPBaseUtil {

    private static final Logger LOGGER = Logger.getLogger(HTTPBaseUtil.class.getName());

    private static HTTPBaseUtil instance = null;

    private final ConcurrentHashMap<String, HTTPConnection> connections = new ConcurrentHashMap<String, HTTPConnection>();
    private volatile int timeoutMillis = 120000;

    private HTTPBaseUtil() {
        HTTPConnection.setDefaultAllowUserInteraction(false);
    }

    public static synchronized HTTPBaseUtil getInstance() {
        if (instance == null) {
            instance = new HTTPBaseUtil();
        }
        return instance;
    }

    public void setProxyToHttpConnection(Properties properties) {
        String proxyHost = properties.getProperty("proxy.host");
        if (proxyHost == null || proxyHost.trim().isEmpty()) {
            return;
        }
        int proxyPort = Integer.parseInt(properties.getProperty("proxy.port", "80").trim());
        HTTPConnection.setProxyServer(proxyHost.trim(), proxyPort);
        connections.clear();
        LOGGER.log(Level.INFO, "Proxy set to {0}:{1}", new Object[] {proxyHost, proxyPort});
    }

    public void setDontProxyFor(String host) {
        try {
            HTTPConnection.dontProxyFor(host);
        } catch (ParseException e) {
            LOGGER.log(Level.WARNING, "Invalid host for the proxy exclusion : " + host, e);
        }
    }

    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        for (HTTPConnection connection : connections.values()) {
            connection.setTimeout(timeoutMillis);
        }
    }

    public HTTPConnection getHTTPConnection(String completeURL) {
        try {
            URL url = new URL(completeURL);
            int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
            String key = url.getProtocol() + "://" + url.getHost() + ":" + port;
            HTTPConnection connection = connections.get(key);
            if (connection == null) {
                connection = new HTTPConnection(url.getProtocol(), url.getHost(), port);
                connection.setAllowUserInteraction(false);
                HTTPConnection existing = connections.putIfAbsent(key, connection);
                connection = existing != null ? existing : connection;
            }
            connection.setTimeout(timeoutMillis);
            return connection;
        } catch (MalformedURLException | ProtocolNotSuppException e) {
            throw new IllegalArgumentException("Invalid URL : " + completeURL, e);
        }
    }
}
