// Stand-in for the maker's task engine (com.adventnet.taskengine): runs the program's Task classes
// on the schedules stored in the database through the persistence stand-in, with a
// java.util.concurrent ScheduledExecutorService.
//
// Rows it reads (one schedule, one or more task instances):
//   Schedule        SCHEDULE_ID, SCHEDULE_NAME
//   Periodic        SCHEDULE_ID, START_DATE, END_DATE, TIME_PERIOD, UNIT_OF_TIME
//                   (every TIME_PERIOD units from START_DATE; no period: once at START_DATE)
//   Calendar        SCHEDULE_ID, REPEAT_FREQUENCY (daily, weekly, monthly; none: once),
//                   TIME_OF_DAY, UNIT_OF_TIME (of TIME_OF_DAY, default seconds), DAY_OF_WEEK
//                   (CalendarRowConfig.encodeDaysOfWeek), DATE_OF_MONTH
//   TaskEngine_Task TASK_ID, TASK_NAME, CLASS_NAME (the Task class run)
//   Task_Input      INSTANCE_ID, SCHEDULE_ID, TASK_ID, ADMIN_STATUS (4 disabled, else enabled),
//                   SCHEDULE_TIME (the next run, written by the scheduler; a schedule with no
//                   repeat runs once at it when it lies ahead)
// UNIT_OF_TIME is seconds, minutes, hours or days, in any case.
// Schedules stored or changed through the persistence (not through this class) while the program
// runs are picked up by a look at these rows every few seconds.
package com.adventnet.taskengine;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.util.PersistenceUtil;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Scheduler {

	private static final Logger LOGGER = Logger.getLogger(Scheduler.class.getName());

	public static final int ENABLED = 3;
	public static final int DISABLED = 4;

	private static Scheduler instance;

	/** Seconds between two looks for schedules stored, changed or deleted through the persistence. */
	private static final long PICK_UP_SECONDS = 5;

	private final Map<Long, ScheduledFuture<?>> pending = new ConcurrentHashMap<>();
	/** The rows each task instance was last planned from (see signature). */
	private final Map<Long, String> planned = new ConcurrentHashMap<>();
	private ScheduledExecutorService executor;

	private Scheduler() {
	}

	/** The program's scheduler, started on first use (the database must be up by then). */
	public static synchronized Scheduler getInstance() {
		if (instance == null) {
			instance = new Scheduler();
			instance.start();
		}
		return instance;
	}

	/**
	 * Starts the worker threads and schedules every enabled task instance stored in Task_Input, then
	 * looks for new, changed and deleted ones every PICK_UP_SECONDS.
	 */
	public synchronized void start() {
		if (executor != null) {
			return;
		}
		AtomicInteger count = new AtomicInteger();
		executor = Executors.newScheduledThreadPool(8, r -> {
			Thread t = new Thread(r, "TaskEngine-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		});
		pickUp();
		executor.scheduleWithFixedDelay(this::pickUp, PICK_UP_SECONDS, PICK_UP_SECONDS, TimeUnit.SECONDS);
	}

	/** Plans each task instance whose rows differ from those it was planned from, and cancels the deleted ones. */
	private void pickUp() {
		try {
			Map<Object, Row> periodic = bySchedule("Periodic");
			Map<Object, Row> calendar = bySchedule("Calendar");
			Set<Long> stored = new LinkedHashSet<>();
			for (Row input : rows(DataAccess.get("Task_Input", (Criteria) null), "Task_Input")) {
				Long instanceId = toLong(input.get("INSTANCE_ID"));
				stored.add(instanceId);
				Object scheduleId = input.get("SCHEDULE_ID");
				String signature = signature(input, periodic.get(scheduleId), calendar.get(scheduleId));
				if (!signature.equals(planned.get(instanceId))) {
					reschedule(instanceId);
					planned.put(instanceId, signature);
				}
			}
			for (Long instanceId : new ArrayList<>(planned.keySet())) {
				if (!stored.contains(instanceId)) {
					cancel(instanceId);
					planned.remove(instanceId);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Stored schedules could not be read", e);
		}
	}

	private static Map<Object, Row> bySchedule(String table) throws DataAccessException {
		Map<Object, Row> rows = new java.util.HashMap<>();
		for (Row row : rows(DataAccess.get(table, (Criteria) null), table)) {
			rows.putIfAbsent(row.get("SCHEDULE_ID"), row);
		}
		return rows;
	}

	/** The values of a task instance's timing rows, but for the next run time this class writes. */
	private static String signature(Row input, Row periodic, Row calendar) {
		StringBuilder sb = new StringBuilder();
		for (Row row : new Row[] {input, periodic, calendar}) {
			java.util.TreeMap<String, Object> values = new java.util.TreeMap<>();
			if (row != null) {
				for (Object column : row.getColumns()) {
					values.put(column.toString().toUpperCase(), row.get(column.toString()));
				}
			}
			values.remove("SCHEDULE_TIME");
			sb.append(values).append(';');
		}
		return sb.toString();
	}

	/** Cancels every pending run and stops the worker threads; a running task is interrupted. */
	public synchronized void stop() {
		for (ScheduledFuture<?> future : pending.values()) {
			future.cancel(false);
		}
		pending.clear();
		planned.clear();
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/**
	 * Stores the schedule's rows (inserted when they are new, else updated) and schedules again
	 * every task instance of the schedules they name.
	 */
	public void updateSchedule(DataObject scheduleDO) throws DataAccessException {
		if (isStored(scheduleDO)) {
			DataAccess.update(scheduleDO);
		} else {
			DataAccess.add(scheduleDO);
		}
		Set<Object> scheduleIds = new LinkedHashSet<>();
		for (String table : new String[] {"Schedule", "Periodic", "Calendar", "Task_Input"}) {
			for (Row row : rows(scheduleDO, table)) {
				if (row.get("SCHEDULE_ID") != null) {
					scheduleIds.add(row.get("SCHEDULE_ID"));
				}
			}
		}
		for (Object scheduleId : scheduleIds) {
			for (Row row : rows(DataAccess.get("Task_Input", equal("Task_Input", "SCHEDULE_ID", scheduleId)), "Task_Input")) {
				reschedule(toLong(row.get("INSTANCE_ID")));
			}
		}
	}

	/** Cancels the schedule's task instances and deletes its Task_Input, Periodic, Calendar and Schedule rows. */
	public void removeSchedule(Long scheduleId) throws DataAccessException {
		for (Row row : rows(DataAccess.get("Task_Input", equal("Task_Input", "SCHEDULE_ID", scheduleId)), "Task_Input")) {
			cancel(toLong(row.get("INSTANCE_ID")));
		}
		for (String table : new String[] {"Task_Input", "Periodic", "Calendar", "Schedule"}) {
			DataAccess.delete(equal(table, "SCHEDULE_ID", scheduleId));
		}
	}

	/** Enables (3) or disables (4) one task instance and schedules it again accordingly. */
	public void setTaskInputAdminStatus(long instanceId, int adminStatus) throws DataAccessException {
		DataObject input = DataAccess.get("Task_Input", equal("Task_Input", "INSTANCE_ID", instanceId));
		Row row = input.getFirstRow("Task_Input");
		if (row == null) {
			throw new DataAccessException("No task instance " + instanceId);
		}
		row.set("ADMIN_STATUS", adminStatus);
		input.updateRow(row);
		DataAccess.update(input);
		reschedule(instanceId);
	}

	private boolean isStored(DataObject scheduleDO) throws DataAccessException {
		Object instanceId = firstValue(scheduleDO, "Task_Input", "INSTANCE_ID");
		if (instanceId instanceof Number && !DataAccess.get("Task_Input", equal("Task_Input", "INSTANCE_ID", instanceId)).isEmpty()) {
			return true;
		}
		Object scheduleId = firstValue(scheduleDO, "Schedule", "SCHEDULE_ID");
		return scheduleId instanceof Number && !DataAccess.get("Schedule", equal("Schedule", "SCHEDULE_ID", scheduleId)).isEmpty();
	}

	/** Cancels the pending run of this instance and, if it is enabled and has a next time, plans it. */
	private void reschedule(Long instanceId) {
		cancel(instanceId);
		try {
			DataObject task = load(instanceId);
			if (task == null) {
				return;
			}
			Row input = task.getFirstRow("Task_Input");
			planned.put(instanceId, signature(input, task.getFirstRow("Periodic"), task.getFirstRow("Calendar")));
			plan(instanceId, task, firstRun(task, System.currentTimeMillis()));
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Task instance " + instanceId + " could not be scheduled", e);
		}
	}

	private void plan(Long instanceId, DataObject task, long when) throws DataAccessException {
		ScheduledExecutorService service = executor;
		Row input = task.getFirstRow("Task_Input");
		if (when < 0 || service == null || isDisabled(input)) {
			return;
		}
		writeNextTime(task, when);
		long delay = Math.max(0, when - System.currentTimeMillis());
		pending.put(instanceId, service.schedule(() -> run(instanceId, when), delay, TimeUnit.MILLISECONDS));
	}

	private void cancel(Long instanceId) {
		ScheduledFuture<?> future = pending.remove(instanceId);
		if (future != null) {
			future.cancel(false);
		}
	}

	/** One run: the rows are read again, so a change since planning (disabling, deletion) counts. */
	private void run(Long instanceId, long dueTime) {
		pending.remove(instanceId);
		DataObject task;
		try {
			task = load(instanceId);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Task instance " + instanceId + " could not be read", e);
			return;
		}
		try {
			if (task == null || isDisabled(task.getFirstRow("Task_Input"))) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		String className = (String) firstValue(task, "TaskEngine_Task", "CLASS_NAME");
		Long scheduleId = toLong(firstValue(task, "Task_Input", "SCHEDULE_ID"));
		try {
			Task instance = (Task) Class.forName(className).getDeclaredConstructor().newInstance();
			instance.executeTask(new TaskContext(scheduleId, instanceId, task, dueTime));
		} catch (Throwable t) {
			LOGGER.log(Level.SEVERE, "Task " + className + " of schedule " + scheduleId + " failed", t);
		}
		try {
			plan(instanceId, task, nextRun(task, Math.max(dueTime, System.currentTimeMillis())));
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Task instance " + instanceId + " could not be scheduled again", e);
		}
	}

	/** Task_Input with its Schedule, Periodic or Calendar and TaskEngine_Task rows; null if gone. */
	private DataObject load(Long instanceId) throws DataAccessException {
		DataObject task = DataAccess.get("Task_Input", equal("Task_Input", "INSTANCE_ID", instanceId));
		Row input = task.getFirstRow("Task_Input");
		if (input == null) {
			return null;
		}
		task.merge(PersistenceUtil.getSchedule(toLong(input.get("SCHEDULE_ID"))));
		DataObject taskRow = DataAccess.get("TaskEngine_Task", equal("TaskEngine_Task", "TASK_ID", input.get("TASK_ID")));
		if (taskRow.isEmpty()) {
			LOGGER.warning("Task instance " + instanceId + " names no TaskEngine_Task row");
			return null;
		}
		task.merge(taskRow);
		return task;
	}

	/** The first run after now: the stored next time if a one-time schedule still has it ahead. */
	private static long firstRun(DataObject task, long now) throws DataAccessException {
		long next = nextRun(task, now);
		if (next < 0) {
			Long stored = toMillis(task.getFirstRow("Task_Input").get("SCHEDULE_TIME"));
			if (stored != null && stored > now) {
				next = stored;
			}
		}
		return next;
	}

	/** The next due time strictly after the given time, or -1 when the schedule does not repeat. */
	static long nextRun(DataObject task, long after) throws DataAccessException {
		Row periodic = task.getFirstRow("Periodic");
		if (periodic != null) {
			Long start = toMillis(periodic.get("START_DATE"));
			Long end = toMillis(periodic.get("END_DATE"));
			long period = toLong(periodic.get("TIME_PERIOD")) == null ? 0 : toLong(periodic.get("TIME_PERIOD")) * unitMillis(periodic.get("UNIT_OF_TIME"), 1000L);
			long next;
			if (period <= 0) {
				next = start != null && start > after ? start : -1;
			} else if (start == null) {
				next = after + period;
			} else if (start > after) {
				next = start;
			} else {
				next = start + ((after - start) / period + 1) * period;
			}
			return end != null && next > end ? -1 : next;
		}
		Row calendar = task.getFirstRow("Calendar");
		if (calendar == null) {
			return -1;
		}
		String frequency = String.valueOf(calendar.get("REPEAT_FREQUENCY")).toLowerCase();
		Long timeOfDay = toLong(calendar.get("TIME_OF_DAY"));
		long secondOfDay = (timeOfDay == null ? 0 : timeOfDay) * unitMillis(calendar.get("UNIT_OF_TIME"), 1000L) / 1000L;
		LocalTime time = LocalTime.ofSecondOfDay(Math.floorMod(secondOfDay, 86400L));
		ZoneId zone = ZoneId.systemDefault();
		LocalDate day = Instant.ofEpochMilli(after).atZone(zone).toLocalDate();
		Set<Integer> weekDays = decodeDays(toLong(calendar.get("DAY_OF_WEEK")));
		Long dateOfMonth = toLong(calendar.get("DATE_OF_MONTH"));
		// Up to 400 days ahead covers every daily, weekly and monthly case, including day 31.
		for (int i = 0; i < 400; i++, day = day.plusDays(1)) {
			boolean matches;
			switch (frequency) {
				case "daily":
					matches = true;
					break;
				case "weekly":
					matches = weekDays.isEmpty() || weekDays.contains(day.getDayOfWeek().getValue() % 7 + 1);
					break;
				case "monthly":
					int wanted = dateOfMonth == null || dateOfMonth < 1 ? 1 : dateOfMonth.intValue();
					matches = day.getDayOfMonth() == Math.min(wanted, day.lengthOfMonth());
					break;
				default:
					return -1;
			}
			if (matches) {
				long candidate = ZonedDateTime.of(day, time, zone).toInstant().toEpochMilli();
				if (candidate > after) {
					return candidate;
				}
			}
		}
		return -1;
	}

	private static Set<Integer> decodeDays(Long encoded) {
		Set<Integer> days = new LinkedHashSet<>();
		for (long value = encoded == null || encoded < 0 ? 0 : encoded; value > 0; value /= 10) {
			int day = (int) (value % 10);
			if (day >= 1 && day <= 7) {
				days.add(day);
			}
		}
		return days;
	}

	private static long unitMillis(Object unit, long otherwise) {
		if (unit == null) {
			return otherwise;
		}
		switch (unit.toString().toLowerCase()) {
			case "seconds":
				return 1000L;
			case "minutes":
				return 60000L;
			case "hours":
				return 3600000L;
			case "days":
				return 86400000L;
			default:
				return otherwise;
		}
	}

	private static boolean isDisabled(Row input) {
		Long status = toLong(input.get("ADMIN_STATUS"));
		return status != null && status == DISABLED;
	}

	/** Records the next due time in Task_Input.SCHEDULE_TIME, for the screens that show it. */
	private static void writeNextTime(DataObject task, long when) {
		try {
			DataObject input = DataAccess.get("Task_Input", equal("Task_Input", "INSTANCE_ID", task.getFirstValue("Task_Input", "INSTANCE_ID")));
			Row row = input.getFirstRow("Task_Input");
			if (row != null) {
				row.set("SCHEDULE_TIME", new Timestamp(when));
				input.updateRow(row);
				DataAccess.update(input);
			}
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Next run time not stored", e);
		}
	}

	private static List<Row> rows(DataObject dataObject, String table) {
		List<Row> rows = new ArrayList<>();
		try {
			Iterator<?> it = dataObject.getRows(table);
			while (it != null && it.hasNext()) {
				rows.add((Row) it.next());
			}
		} catch (Exception e) {
			LOGGER.log(Level.FINEST, "No " + table + " rows", e);
		}
		return rows;
	}

	private static Object firstValue(DataObject dataObject, String table, String column) {
		try {
			return dataObject.getFirstValue(table, column);
		} catch (Exception e) {
			return null;
		}
	}

	private static Criteria equal(String table, String column, Object value) {
		return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
	}

	private static Long toLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return value == null ? null : Long.valueOf(value.toString().trim());
	}

	private static Long toMillis(Object value) {
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		return value instanceof Number ? ((Number) value).longValue() : null;
	}
}
