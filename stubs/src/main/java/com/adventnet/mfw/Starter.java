// Stand-in for the maker's framework start (com.adventnet.mfw), the host of the program's services:
// it sets the system properties the code reads, opens the database with its schema, registers the
// framework's shared objects, then creates and starts each service of conf/services.txt in order,
// and stops them in reverse on shutdown, then closes the database.
package com.adventnet.mfw;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.mfw.service.Service;
import com.adventnet.mfw.service.ServiceUtil;
import com.adventnet.persistence.PersistenceInitializer;
import com.adventnet.taskengine.Scheduler;

import sun.misc.Signal;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Starter {
	private static final Logger LOGGER = Logger.getLogger(Starter.class.getName());
	private final List<String[]> started = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		Starter starter = new Starter();
		starter.start();
		Runtime.getRuntime().addShutdownHook(new Thread(starter::stop));
		// A stop signal stops the services before the exit's hooks run: the database closes itself
		// in its own hook, and the services still store their last state on stopping.
		for (String name : new String[] {"TERM", "INT"}) {
			Signal.handle(new Signal(name), signal -> {
				starter.stop();
				System.exit(0);
			});
		}
	}

	public void start() throws Exception {
		String home = new File(System.getProperty("server.home", "target/home")).getCanonicalPath();
		System.setProperty("server.home", home);
		System.setProperty("server.dir", home);
		System.setProperty("DBType", "postgres");
		System.setProperty("Context", "event");
		new File(home, "logs").mkdirs();
		PersistenceInitializer.initialize();
		BeanUtil.register("Scheduler", Scheduler.getInstance());
		for (String[] entry : readServiceList()) {
			try {
				Service service = createService(entry[1]);
				ServiceUtil.register(entry[0], service);
				service.create(null);
				service.start();
				started.add(entry);
				LOGGER.info("Service " + entry[0] + " started");
			} catch (ClassNotFoundException | LinkageError e) {
				LOGGER.log(Level.WARNING, "Service " + entry[0] + " not started: " + entry[1] + " is not in the build (" + e + ")");
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Service " + entry[0] + " not started", e);
			}
		}
	}

	/** The services of conf/services.txt: one "name class" a line, in the order they start. */
	static List<String[]> readServiceList() throws Exception {
		List<String[]> list = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(Starter.class.getResourceAsStream("/conf/services.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					list.add(line.split("\\s+"));
				}
			}
		}
		return list;
	}

	private static Service createService(String className) throws Exception {
		Class<?> type = Class.forName(className);
		try {
			Method getInstance = type.getMethod("getInstance");
			return (Service) getInstance.invoke(null);
		} catch (NoSuchMethodException e) {
			return (Service) type.getDeclaredConstructor().newInstance();
		}
	}

	public synchronized void stop() {
		List<String[]> reverse = new ArrayList<>(started);
		Collections.reverse(reverse);
		for (String[] entry : reverse) {
			try {
				Service service = ServiceUtil.lookup(entry[0]);
				service.stop();
				service.destroy();
				ServiceUtil.unregister(entry[0]);
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Service " + entry[0] + " did not stop cleanly", e);
			}
		}
		started.clear();
		PersistenceInitializer.stopDB();
	}
}
