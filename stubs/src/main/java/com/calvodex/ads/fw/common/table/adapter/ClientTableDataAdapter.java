// Stand-in for the maker's shared framework: the source of a client table's rows for one request
// (table, locale, time zone, date format and time range).
package com.calvodex.ads.fw.common.table.adapter;

import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.util.Locale;
import java.util.TimeZone;

public abstract class ClientTableDataAdapter {

	protected final TableUniqueIdentifier tableIdentifier;
	protected final Locale locale;
	protected final TimeZone timeZone;
	protected final String dateFormat;
	protected long startTIme;
	protected long endTime;

	public ClientTableDataAdapter(TableUniqueIdentifier tableIdentifier, Locale locale, TimeZone timeZone, String dateFormat) throws BaseStatusCode {
		this.tableIdentifier = tableIdentifier;
		this.locale = locale;
		this.timeZone = timeZone;
		this.dateFormat = dateFormat;
	}

	public abstract long getTotalCount() throws BaseStatusCode;
}
