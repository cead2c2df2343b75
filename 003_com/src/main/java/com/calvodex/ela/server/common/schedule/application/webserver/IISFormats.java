package com.calvodex.ela.server.common.schedule.application.webserver;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;

/**
 * The log formats an IIS web server writes, by their format name.
 */
public enum IISFormats {
	HTTP("iis_w3cweb"); //No I18N

	private final String formatName;

	IISFormats(String formatName) {
		this.formatName = formatName;
	}

	public Long getFormatId() throws DataAccessException {
		return FormatUtil.getFormatId(formatName);
	}
}
