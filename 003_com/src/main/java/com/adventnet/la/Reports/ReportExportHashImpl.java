package com.adventnet.la.Reports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The exports in progress or done, by serial id. A user sees and removes his own; an
 * administrator all.
 */
public class ReportExportHashImpl {

	private static final ReportExportHashImpl INSTANCE = new ReportExportHashImpl();
	private final Map<Long, ReportStatusUpdater> reports = new ConcurrentHashMap<Long, ReportStatusUpdater>();

	public static ReportExportHashImpl getInstance() {
		return INSTANCE;
	}

	public boolean isEmpty() {
		return reports.isEmpty();
	}

	public void add(long reportSerialID, ReportStatusUpdater status) {
		reports.put(reportSerialID, status);
	}

	private static boolean isVisible(ReportStatusUpdater status, Long userID, boolean isAdmin) {
		return status != null && (isAdmin || (userID != null && userID.equals(status.getUserID())));
	}

	public ReportStatusUpdater get(Long reportSerialID, Long userID, boolean isAdmin) {
		ReportStatusUpdater status = reports.get(reportSerialID);
		return isVisible(status, userID, isAdmin) ? status : null;
	}

	public void remove(Long reportSerialID, Long userID, boolean isAdmin) {
		if (isVisible(reports.get(reportSerialID), userID, isAdmin)) {
			reports.remove(reportSerialID);
		}
	}

	public void removeAll(Long userID, boolean isAdmin) {
		reports.values().removeIf(status -> isVisible(status, userID, isAdmin));
	}

	/** The newest visible exports, newest first, at most limit of them. */
	public Map<Long, ReportStatusUpdater> getReportsData(Long userID, long limit, boolean isAdmin) {
		List<Long> ids = new ArrayList<Long>();
		for (Map.Entry<Long, ReportStatusUpdater> entry : reports.entrySet()) {
			if (isVisible(entry.getValue(), userID, isAdmin)) {
				ids.add(entry.getKey());
			}
		}
		Collections.sort(ids, Collections.reverseOrder());
		Map<Long, ReportStatusUpdater> result = new LinkedHashMap<Long, ReportStatusUpdater>();
		for (Long id : ids) {
			if (limit > 0 && result.size() >= limit) {
				break;
			}
			result.put(id, reports.get(id));
		}
		return result;
	}
}
