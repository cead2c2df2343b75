package com.adventnet.la;

import com.adventnet.sa.server.fieldgen.LogFormatHandlerImpl;

/**
 * Model of the raw log tables; holds the log format handler it is given at start-up.
 */
public class RawTableModel {

	private static LogFormatHandlerImpl logFormatHandler;

	public static void setLogFormatHandler(LogFormatHandlerImpl handler) {
		logFormatHandler = handler;
	}
}
