/*
 * Maps each collector state to a stored integer status, an error code and zero or more status
 * groups, and turns stored values back into constants. A status read from a database row or an
 * Integer is resolved to a constant, and the static predicates then classify it as an upgrade,
 * restart-eligible, down or uninstall state. getStatusArray works the other way, turning a status
 * group into the integer statuses of its members.
 */
package com.calvodex.ela.server.logcollection.logcollector.constants;

import com.adventnet.ds.query.Column;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Stream;

public enum LogCollectorStatus {
	/**
	 * Each constant passes its stored status, its error code and its group array, in that order.
	 * Status values are not unique: STOPPED and STOPPEDFROMUI both use 1, and several failures
	 * share one error code, such as 60020 for all three upgrade failures.
	 */
	RUNNING(0, 0, new StatusGroup[] {StatusGroup.SUCCESS}),
	STOPPED(1, 1,new StatusGroup[] {}),
	CRASHED(2, 2,new StatusGroup[] {StatusGroup.OTHER_FAILURE}),
	INSTALLFAILED(3, 60001,new StatusGroup[] {StatusGroup.INSTALL_FAILED}),
	UPGRADEFAILED(4, 60020,new StatusGroup[] {StatusGroup.OTHER_FAILURE}),
	UPGRADEFAILEDACESSDENIED(7, 60020,new StatusGroup[] {StatusGroup.OTHER_FAILURE}), 
	UPGRADEFAILEDNETWORKERROR(8, 60020,new StatusGroup[] {StatusGroup.OTHER_FAILURE}),
	INSTALLFAILEDACCESSDENIED(5, 60009,new StatusGroup[] {StatusGroup.INSTALL_FAILED}),
	INSTALLFAILEDRPCFAILED(6, 60010,new StatusGroup[] {StatusGroup.INSTALL_FAILED}),
	INSTALLSCHEDULED(10, 60000,new StatusGroup[] {}),
	UNINSTALLSCHEDULED(11, -1,new StatusGroup[] {}),
	STOPSCHEDULED(12, 1,new StatusGroup[] {StatusGroup.SUCCESS,StatusGroup.OTHER_FAILURE}),
	UPGRADESCHEDULED(13, 60004,new StatusGroup[] {}),
	FORCEUPGRADESCHEDULED(14, 60004,new StatusGroup[] {}),
	RESTARTACTIONSCHEDULED(15, 0,new StatusGroup[] {StatusGroup.SUCCESS}),
	STARTACTIONSCHEDULED(16, 0,new StatusGroup[] {}),
	INSTALLACTIONSTARTED(20, 60000,new StatusGroup[] {}),
	UNINSTALLACTIONSTARTED(21, -1,new StatusGroup[] {}),
	STOPACTIONSTARTED(22, 1,new StatusGroup[] {StatusGroup.SUCCESS,StatusGroup.OTHER_FAILURE}),
	UPGRADEACTIONSTARTED(23, 60004,new StatusGroup[] {}),
	RESTARTACTIONSTARTED(24, 0,new StatusGroup[] {StatusGroup.SUCCESS}),
	STARTING(25, 0,new StatusGroup[] {}),
	REMOTEINSTALLREQUEST(50, -1,new StatusGroup[] {}),
	UPGRADEREQUESTRAISED(51, 60004,new StatusGroup[] {}),
	AUTOUPGRADEREQUESTRAISED(52, 60004,new StatusGroup[] {}),
	AGENT_ALREADY_INSTALLED(55, 60005,new StatusGroup[] {StatusGroup.SUCCESS, StatusGroup.OTHER_FAILURE}),
	MANUAL_INSTALL(56, 60001,new StatusGroup[] {StatusGroup.OTHER_FAILURE}),
	UNKNOWN(101, -1,new StatusGroup[] {}),
	
	WAITINGFORAPPROVAL(60, -1,new StatusGroup[] {}),
	APPROVED(61, 0,new StatusGroup[] {StatusGroup.SUCCESS}),
	REJECTED(62, -1,new StatusGroup[] {}),
	ELAUPGRADED(63, 60004,new StatusGroup[] {}),
	UPGRADE_CANCELLED(64, -1,new StatusGroup[] {}),
	
	START_MANUAL(71, 1,new StatusGroup[] {StatusGroup.SUCCESS, StatusGroup.OTHER_FAILURE}),
	RESTART_MANUAL(72, 1,new StatusGroup[] {StatusGroup.SUCCESS, StatusGroup.OTHER_FAILURE}),
	STOP_MANUAL(73, 0,new StatusGroup[] {StatusGroup.SUCCESS, StatusGroup.OTHER_FAILURE}),
	OPERATION_FAILED(75, -1,new StatusGroup[] {}),
	PLATFORM_NOT_SUPPORTED(76, 60015,new StatusGroup[] {StatusGroup.OTHER_FAILURE}),
	AUDIT_SERVICE_UNAVAILABLE(77, 60013,new StatusGroup[] {StatusGroup.OTHER_FAILURE}),
	ACCESS_RESTRICTION_SELINUX(78, 60012,new StatusGroup[] {StatusGroup.OTHER_FAILURE}),
	SSH_CONNECTION_FAILURE(79, 60014,new StatusGroup[] {StatusGroup.OTHER_FAILURE}),
	UNINSTALLED(100, -1,new StatusGroup[] {}),
	INSTALL_SUCCESS(1000, 0,new StatusGroup[] {StatusGroup.SUCCESS}),
	NEEDSYNC(26, 0,new StatusGroup[] {StatusGroup.SUCCESS}),
	
	STOPPEDFROMUI(1, 27,new StatusGroup[] {}),
	SERVICE_STATUS_UNAVAILABLE(27, 1,new StatusGroup[] {StatusGroup.OTHER_FAILURE});
	

	public static enum StatusGroup {
		SUCCESS,
		INSTALL_FAILED,
		OTHER_FAILURE
	}
	
	/**
	 * This is the stored integer that reverse lookup compares against, so when two constants share
	 * a value, the one declared first wins.
	 */
	int collectorStatus = 0;
	/**
	 * Only getStatusArray reads group membership, and an empty array keeps a constant out of every
	 * group query.
	 */
	private StatusGroup[] statusGroups;
	int errorCode;

	public int getErrorCode() {
		return errorCode;
	}
	
	private LogCollectorStatus(int collectorStatus, int errorCode, StatusGroup[] statusGroups) {
		this.collectorStatus = collectorStatus;
		this.errorCode = errorCode;
		this.statusGroups = statusGroups;
	}
	
	public int getStatus() {
		return collectorStatus;
	}
	
	 public StatusGroup[] getStatusGroups() {
		return statusGroups;
	}


	/**
	 * Collects the status of each constant whose groups contain the given group, in declaration
	 * order. For INSTALL_FAILED this yields {3, 5, 6}, from INSTALLFAILED,
	 * INSTALLFAILEDACCESSDENIED and INSTALLFAILEDRPCFAILED, while STOPPED, which has no groups,
	 * appears in no result.
	 */
	public static Integer[] getStatusArray(LogCollectorStatus.StatusGroup queryStatusGroup) {
		return Stream.of(LogCollectorStatus.values()).filter(status -> Arrays.asList(status.statusGroups).contains(queryStatusGroup)).map(LogCollectorStatus::getStatus).toArray(Integer[]::new);
	}
	
	
	
	/**
	 * Returns null when the row has no entry for the column, but UNKNOWN when the entry exists
	 * with a null value; a value that is not an Integer fails the cast with ClassCastException.
	 */
	public static LogCollectorStatus getLogCollectorStatus(Map<Column,Object> row, Column column) {
		
		if (row.containsKey(column)) {
			return getLogCollectorStatus((Integer) row.get(column));
		}
		
		return null;
	}
	
	/**
	 * Scans every constant linearly, and both null and unmatched values map to UNKNOWN. Because
	 * the scan stops at the first match, 1 resolves to STOPPED and never to STOPPEDFROMUI.
	 */
	public static LogCollectorStatus getLogCollectorStatus(Integer status) {
		
		if (status == null) {
			return LogCollectorStatus.UNKNOWN;
		}
		
		LogCollectorStatus[] availableStatus = LogCollectorStatus.class.getEnumConstants();
		
		for (LogCollectorStatus check : availableStatus) {
			// The Integer is unboxed here, so the comparison is by numeric value rather than by
			// reference.
			if (check.getStatus() == status) {
				return check;
			}
		}
		return UNKNOWN;
	}
	
	
	/**
	 * Each predicate below switches on the constant itself, so a null argument throws
	 * NullPointerException.
	 */
	public static boolean isUpgradeStatus(LogCollectorStatus status) {
		switch (status) {
		case UPGRADEACTIONSTARTED:
		case UPGRADEREQUESTRAISED:
		case UPGRADESCHEDULED:
		case AUTOUPGRADEREQUESTRAISED:
		case ELAUPGRADED:
		case FORCEUPGRADESCHEDULED:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Restart is allowed from running, stopped, approved, successfully installed and the three
	 * manual action states; every scheduled or in-progress action returns false.
	 */
	public static boolean isRestartActionAllowed(LogCollectorStatus status) {
		switch (status) {
		case RUNNING:
		case STOPPED:
		case START_MANUAL:
		case APPROVED:
		case STOP_MANUAL:
		case RESTART_MANUAL:
		case INSTALL_SUCCESS:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Treats as down any stopped, crashed, failed or stop-in-progress state, plus
	 * AGENT_ALREADY_INSTALLED and MANUAL_INSTALL. RUNNING, INSTALLSCHEDULED and the approval
	 * states fall through to false.
	 */
	public static boolean isCollectorDownStatus(LogCollectorStatus status) {
		switch (status) {
		case STOPPED:
		case START_MANUAL:
		case STOP_MANUAL:
		case RESTART_MANUAL:
		case INSTALLFAILED:
		case CRASHED:
		case UPGRADEFAILED:
		case UPGRADEFAILEDACESSDENIED:
		case UPGRADEFAILEDNETWORKERROR:
		case INSTALLFAILEDACCESSDENIED:
		case INSTALLFAILEDRPCFAILED:
		case STOPSCHEDULED:
		case STOPACTIONSTARTED:
		case AGENT_ALREADY_INSTALLED:
		case AUDIT_SERVICE_UNAVAILABLE:
		case ACCESS_RESTRICTION_SELINUX:
		case SSH_CONNECTION_FAILURE:
		case MANUAL_INSTALL:
		case PLATFORM_NOT_SUPPORTED:
			return true;
		default:
			return false;
		}
	}

	public static boolean isUnInstallationStatus(LogCollectorStatus status) {
		switch (status) {
		case UNINSTALLACTIONSTARTED:
		case UNINSTALLSCHEDULED:
		case UNINSTALLED:
			return true;
		default:
			return false;
		}
	}
}
