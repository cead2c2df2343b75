package com.calvodex.ela.server.common.config.servicedesk;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Sends the requests that create tickets in a service desk, one at a time on its own thread, so
 * that alert processing does not wait for the service desk. A request that fails is logged.
 */
public class HttpPostHandler {

	private static final Logger LOGGER = Logger.getLogger(HttpPostHandler.class.getName());
	private static final int MAX_PENDING = 1000;
	private static HttpPostHandler instance = null;

	private final LinkedBlockingQueue<HttpPost> queue = new LinkedBlockingQueue<>(MAX_PENDING);
	private final CloseableHttpClient client = HttpClients.createDefault();

	private HttpPostHandler() {
		Thread sender = new Thread(this::send, "ServiceDeskPostHandler"); //No I18N
		sender.setDaemon(true);
		sender.start();
	}

	public static synchronized HttpPostHandler getInstance() {
		if (instance == null) {
			instance = new HttpPostHandler();
		}
		return instance;
	}

	/**
	 * Queues the request; false when too many are waiting and it is dropped.
	 */
	public boolean add(HttpPost post) {
		boolean queued = queue.offer(post);
		if (!queued) {
			LOGGER.log(Level.WARNING, "Service desk request dropped, {0} requests waiting", MAX_PENDING); //No I18N
		}
		return queued;
	}

	private void send() {
		while (true) {
			HttpPost post;
			try {
				post = queue.take();
			} catch (InterruptedException e) {
				return;
			}
			try (CloseableHttpResponse response = client.execute(post)) {
				int status = response.getStatusLine().getStatusCode();
				String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
				LOGGER.log(status < 300 ? Level.INFO : Level.WARNING, "Service desk request to {0} answered {1} : {2}", new Object[] { post.getURI(), status, body }); //No I18N
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Service desk request to " + post.getURI() + " failed", e); //No I18N
			} finally {
				post.releaseConnection();
			}
		}
	}
}
