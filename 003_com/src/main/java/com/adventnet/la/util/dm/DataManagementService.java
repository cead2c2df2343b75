package com.adventnet.la.util.dm;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.util.ServerUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The data management service, registered as "DataManagement": runs the task groups of
 * conf/data-management.txt with the stored retention settings (the data window "dws" of the
 * SYS_DATA_WINDOW timer, "alertRetention" of ALERT_RETENTION_PERIOD), once at its start and then
 * each day after midnight.
 */
public class DataManagementService implements DataManagement {

	private static final Logger LOGGER = Logger.getLogger(DataManagementService.class.getName());
	private static final String TASK_LIST = "/conf/data-management.txt"; //No I18N
	// group -> task -> its processes, in the order of the list
	private final Map<String, Map<String, List<DMProcessConfig>>> taskGroups = new LinkedHashMap<String, Map<String, List<DMProcessConfig>>>();
	private ScheduledExecutorService executor;

	@Override
	public void create(DataObject serviceDO) throws Exception {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(DataManagementService.class.getResourceAsStream(TASK_LIST), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				// group task process class
				String[] entry = line.split("\\s+");
				taskGroups.computeIfAbsent(entry[0], g -> new LinkedHashMap<String, List<DMProcessConfig>>())
						.computeIfAbsent(entry[1], t -> new ArrayList<DMProcessConfig>()).add(new DMProcessConfig(entry[2], entry[3]));
			}
		}
	}

	@Override
	public void start() throws Exception {
		executor = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread thread = new Thread(r, "DataManagement"); //No I18N
			thread.setDaemon(true);
			return thread;
		});
		List<String> groups = new ArrayList<String>(taskGroups.keySet());
		Runnable run = () -> {
			try {
				executeTaskGroups(groups);
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Data management run failed", e);
			}
		};
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.add(Calendar.DAY_OF_MONTH, 1);
		executor.execute(run);
		executor.scheduleAtFixedRate(run, midnight.getTimeInMillis() - System.currentTimeMillis(), TimeUnit.DAYS.toMillis(1), TimeUnit.MILLISECONDS);
	}

	@Override
	public synchronized void executeTaskGroups(List<String> groups) throws Exception {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("dws", String.valueOf(ServerUtil.getGlobalRetentionPeriod())); //No I18N
		parameters.put("alertRetention", CommonUtil.getSysConfiguration("ALERT_RETENTION_PERIOD")); //No I18N
		try (Connection connection = RelationalAPI.getInstance().getConnection(); Statement statement = connection.createStatement()) {
			for (String group : groups) {
				Map<String, List<DMProcessConfig>> tasks = taskGroups.get(group);
				if (tasks == null) {
					throw new Exception("No data management task group " + group + " in " + TASK_LIST);
				}
				for (Map.Entry<String, List<DMProcessConfig>> task : tasks.entrySet()) {
					LOGGER.log(Level.INFO, "Running data management task {0} of {1}", new Object[] {task.getKey(), group});
					new DMTask(new DMTaskConfig(task.getKey(), parameters), task.getValue()).run(statement);
				}
			}
		}
	}

	@Override
	public void stop() throws Exception {
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	@Override
	public void destroy() throws Exception {
		taskGroups.clear();
	}
}
