/*
 * Lists log collection states and converts them to and from integer codes 1 to 6. DISABLED is code
 * 0, and any code outside 1 to 6 maps to DISABLED, so a round trip through both getStatus methods
 * returns the same constant.
 */
package com.calvodex.ela.server.common.logsource.constants;

public enum LogCollectionStatus {
	ENABLED,
		DISABLED,
		SCANNING,
		PING,
		SCHEDULE,
		DEVICE_NOT_MONITORED,
		DEVICE_MONITORING;

		/**
		 * The codes do not follow declaration order (PING is 4 but is declared third), so
		 * ordinal() cannot stand in for them.
		 */
		public static LogCollectionStatus getStatus(int status) {
			switch (status) {
			case 1:
				return ENABLED;
			case 2:
				return SCANNING;
			case 3:
				return SCHEDULE;
			case 4:
				return PING;
			case 5:
				return DEVICE_NOT_MONITORED;
			case 6:
				return DEVICE_MONITORING;
			default:
				return DISABLED;
			}
		}

		public int getStatus() {
			switch (this) {
			case ENABLED:
				return 1;
			case SCANNING:
				return 2;
			case SCHEDULE:
				return 3;
			case PING:
				return 4;
			case DEVICE_NOT_MONITORED:
				return 5;
			case DEVICE_MONITORING:
				return 6;
			default:
				return 0;
			}
		}
}
