package com.adventnet.la;

/**
 * Formats values for display.
 */
public class DefaultDataFormatter {

	/** A duration in seconds as "1 Hrs 2 Mins 3 Secs", leaving out leading zero units. */
	public String formatDuration(int seconds) {
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		int secs = seconds % 60;
		StringBuilder sb = new StringBuilder();
		if (hours > 0) {
			sb.append(hours).append(" Hrs ");
		}
		if (hours > 0 || minutes > 0) {
			sb.append(minutes).append(" Mins ");
		}
		sb.append(secs).append(" Secs ");
		return sb.toString();
	}
}
