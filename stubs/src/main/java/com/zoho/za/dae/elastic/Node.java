// Stand-in for the maker's analytics engine wrapper (com.zoho.za.dae.elastic.Node): one Elasticsearch 5.6
// node running inside the program, data under <server.home>/ES/data, bound to 127.0.0.1 only, single node.
package com.zoho.za.dae.elastic;

import com.zoho.za.dae.utils.DAEUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.client.Client;
import org.elasticsearch.common.logging.LogConfigurator;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.plugins.Plugin;
import org.elasticsearch.transport.Netty4Plugin;
import org.elasticsearch.transport.TransportService;

public class Node {
	private static final Logger LOGGER = Logger.getLogger(Node.class.getName());
	// lang-painless is optional: with it on the classpath, script queries (working hours and days) run
	private static final String PAINLESS_PLUGIN = "org.elasticsearch.painless.PainlessPlugin";

	private static EmbeddedNode node;
	private static final Properties DAE_PROPERTIES = new Properties();

	private static class EmbeddedNode extends org.elasticsearch.node.Node {
		EmbeddedNode(Settings settings, Collection<Class<? extends Plugin>> plugins) {
			super(InternalSettingsPreparer.prepareEnvironment(settings, null), plugins);
		}
	}

	/** Starts the node once; later calls return at once. */
	@SuppressWarnings("unchecked")
	public static synchronized void startNode() throws Exception {
		if (node != null) {
			return;
		}
		File esHome = new File(DAEUtils.getESPath());
		Settings settings = Settings.builder()
				.put("path.home", esHome.getAbsolutePath())
				.put("path.data", new File(esHome, "data").getAbsolutePath())
				.put("path.logs", new File(esHome, "logs").getAbsolutePath())
				.put("cluster.name", System.getProperty("es.cluster.name", "ela"))
				.put("node.name", nodeName())
				.put("network.host", "127.0.0.1")
				.put("transport.type", "netty4")
				.put("http.enabled", false)
				.put("discovery.type", "single-node")
				.put("node.max_local_storage_nodes", 1)
				.put("logger.level", System.getProperty("es.logger.level", "WARN"))
				.build();
		LogConfigurator.configureWithoutConfig(settings);
		Collection<Class<? extends Plugin>> plugins = new ArrayList<>();
		plugins.add(Netty4Plugin.class);
		try {
			plugins.add((Class<? extends Plugin>) Class.forName(PAINLESS_PLUGIN));
		} catch (ClassNotFoundException e) {
			LOGGER.log(Level.INFO, "lang-painless not on the classpath: script queries are not available");
		}
		EmbeddedNode started = new EmbeddedNode(settings, plugins);
		started.start();
		node = started;
		client().admin().cluster().prepareHealth().setWaitForYellowStatus().get();
		DAE_PROPERTIES.clear();
		DAE_PROPERTIES.setProperty("cluster.name", settings.get("cluster.name"));
		DAE_PROPERTIES.setProperty("node.name", settings.get("node.name"));
		DAE_PROPERTIES.setProperty("path.data", settings.get("path.data"));
		DAE_PROPERTIES.setProperty("node.transport.local.port", String.valueOf(
				node.injector().getInstance(TransportService.class).boundAddress().publishAddress().getPort()));
		LOGGER.log(Level.INFO, "Elasticsearch node started: {0}", DAE_PROPERTIES);
	}

	public static synchronized void stopNode() throws IOException {
		if (node != null) {
			LogIndexer.close();
			node.close();
			node = null;
			LOGGER.log(Level.INFO, "Elasticsearch node stopped");
		}
	}

	public static synchronized boolean isStarted() {
		return node != null;
	}

	private static synchronized Client client() {
		if (node == null) {
			throw new IllegalStateException("The Elasticsearch node is not started");
		}
		return node.client();
	}

	public static Client getClient() {
		return client();
	}

	public static Properties getDaeProperties() {
		return DAE_PROPERTIES;
	}

	/** Node name: the es.node.name system property, else the host name. */
	private static String nodeName() {
		String name = System.getProperty("es.node.name");
		if (name == null) {
			try {
				name = java.net.InetAddress.getLocalHost().getHostName();
			} catch (IOException e) {
				name = "ela-node";
			}
		}
		return name;
	}
}
