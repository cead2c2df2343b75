/*
 * Collector lifecycle states, each pairing a numeric status code with an error code. Stored values
 * are decoded with getLogCollectorStatus, which turns a null or unmatched code into UNKNOWN.
 * Static predicates then classify a state as upgrading, uninstalling, down or able to restart.
 * Each predicate switches on its argument, so passing null throws NullPointerException.
 */
package com.calvodex.ela.server.logcollection.logcollector.constants;

import com.adventnet.ds.query.Column;

import java.util.Map;

public enum LogCollectorStatus {

    RUNNING(0, 0),
    STOPPED(1, 1),
    CRASHED(2, 2),
    INSTALLFAILED(3, 60001),
    UPGRADEFAILED(4, 60020),
    UPGRADEFAILEDACESSDENIED(7, 60020),
    UPGRADEFAILEDNETWORKERROR(8, 60020),
    INSTALLFAILEDACCESSDENIED(5, 60009),
    INSTALLFAILEDRPCFAILED(6, 60010),
    INSTALLSCHEDULED(10, 60000),
    UNINSTALLSCHEDULED(11, -1),
    STOPSCHEDULED(12, 1),
    UPGRADESCHEDULED(13, 60004),
    FORCEUPGRADESCHEDULED(14, 60004),
    RESTARTACTIONSCHEDULED(15, 0),
    STARTACTIONSCHEDULED(16, 0),
    INSTALLACTIONSTARTED(20, 60000),
    UNINSTALLACTIONSTARTED(21, -1),
    STOPACTIONSTARTED(22, 1),
    UPGRADEACTIONSTARTED(23, 60004),
    RESTARTACTIONSTARTED(24, 0),
    STARTING(25, 0),
    REMOTEINSTALLREQUEST(50, -1),
    UPGRADEREQUESTRAISED(51, 60004),
    AUTOUPGRADEREQUESTRAISED(52, 60004),
    AGENT_ALREADY_INSTALLED(55, 60005),
    MANUAL_INSTALL(56, 60001),
    UNKNOWN(101, -1),
    WAITINGFORAPPROVAL(60, -1),
    APPROVED(61, 0),
    REJECTED(62, -1),
    ELAUPGRADED(63, 60004),
    UPGRADE_CANCELLED(64, -1),
    START_MANUAL(71, 1),
    RESTART_MANUAL(72, 1),
    STOP_MANUAL(73, 0),
    OPERATION_FAILED(75, -1),
    PLATFORM_NOT_SUPPORTED(76, 60015),
    AUDIT_SERVICE_UNAVAILABLE(77, 60013),
    ACCESS_RESTRICTION_SELINUX(78, 60012),
    SSH_CONNECTION_FAILURE(79, 60014),
    UNINSTALLED(100, -1),
    INSTALL_SUCCESS(1000, 0);


    /**
     * Status code the lookup matches on; the codes are unique across constants, so a code decodes
     * to at most one state.
     */
    int collectorStatus = 0;
    /**
     * Not unique: -1 is shared by nine states such as UNKNOWN and UNINSTALLED, and 60004 by six
     * upgrade-related states.
     */
    int errorCode;

    public int getErrorCode() {
        return this.errorCode;
    }

    LogCollectorStatus(int collectorStatus, int errorCode) {
        this.collectorStatus = collectorStatus;
        this.errorCode = errorCode;
    }

    public int getStatus() {
        return this.collectorStatus;
    }

    /**
     * Returns null when the column is absent from the row, but UNKNOWN when it is present with a
     * null or unmatched value; a non-Integer value makes the cast throw ClassCastException.
     */
    public static LogCollectorStatus getLogCollectorStatus(Map<Column, Object> row, Column column) {
        if (row.containsKey(column)) {
            return getLogCollectorStatus((Integer) row.get(column));
        }
        return null;
    }

    /**
     * Linear scan with the Integer unboxed for comparison, so 62 yields REJECTED and 9 yields
     * UNKNOWN.
     */
    public static LogCollectorStatus getLogCollectorStatus(Integer status) {
        if (status == null) {
            return UNKNOWN;
        }
        LogCollectorStatus availableStatus[] = LogCollectorStatus.class.getEnumConstants();
        for (LogCollectorStatus check : availableStatus) {
            if (check.getStatus() == status)
                return check;
        }
        return UNKNOWN;
    }

    /**
     * True for the six states heading toward an upgrade; the upgrade failure states and
     * UPGRADE_CANCELLED return false.
     */
    public static boolean isUpgradeStatus(LogCollectorStatus status) {
        switch (status) {
            case UPGRADEACTIONSTARTED:
            case UPGRADEREQUESTRAISED:
            case UPGRADESCHEDULED:
            case AUTOUPGRADEREQUESTRAISED:
            case ELAUPGRADED:
            case FORCEUPGRADESCHEDULED: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Restart is allowed from RUNNING, STOPPED, APPROVED, INSTALL_SUCCESS and the three manual
     * start, stop and restart states only.
     */
    public static boolean isRestartActionAllowed(LogCollectorStatus status) {
        switch (status) {
            case RUNNING:
            case STOPPED:
            case START_MANUAL:
            case APPROVED:
            case STOP_MANUAL:
            case RESTART_MANUAL:
            case INSTALL_SUCCESS: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Down covers stopped, crashed and failed install or upgrade states, scheduled or started
     * stops, the manual states and several environment errors; states outside the list, such as
     * RUNNING, UNKNOWN and UNINSTALLED, return false.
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
            default: {
                return false;
            }
        }
    }

    /**
     * Covers the scheduled, started and finished uninstall states only.
     */
    public static boolean isUnInstallationStatus(LogCollectorStatus status) {
        switch (status) {
            case UNINSTALLACTIONSTARTED:
            case UNINSTALLSCHEDULED:
            case UNINSTALLED:{
                return true;
            }
            default: {
                return false;
            }
        }
    }

}
