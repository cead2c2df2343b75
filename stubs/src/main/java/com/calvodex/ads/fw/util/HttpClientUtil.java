// Stand-in for the maker's shared framework: one pooled HttpClient (Apache HttpClient 4) shared by
// all threads.
package com.calvodex.ads.fw.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class HttpClientUtil {

	private static HttpClient client;

	public static synchronized HttpClient getConcurrentHttpClient() {
		if (client == null) {
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
			manager.setMaxTotal(50);
			manager.setDefaultMaxPerRoute(10);
			client = HttpClients.custom().setConnectionManager(manager).build();
		}
		return client;
	}
}
