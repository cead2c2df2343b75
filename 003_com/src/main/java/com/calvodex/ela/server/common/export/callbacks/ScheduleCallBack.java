package com.calvodex.ela.server.common.export.callbacks;

import com.calvodex.ela.server.common.export.TableExportParams;
import com.calvodex.ela.server.common.export.notifiers.MailNotification;

/**
 * What is done once a queued table export is written: the file is mailed to the addresses of
 * the export request, if it names any.
 */
public class ScheduleCallBack {

	private final TableExportParams params;

	public ScheduleCallBack(TableExportParams params) {
		this.params = params;
	}

	public void onExportCompleted(boolean isEmptyReport) {
		if (params.getRequest().optString("EMAIL_ADDRESS", null) != null) {
			MailNotification.sendMail(params, isEmptyReport);
		}
	}
}
