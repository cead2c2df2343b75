package com.calvodex.ela.server.correlation.session.adapter;

import com.calvodex.ela.server.common.client.adapters.ClientAggIndexTableDataAdapter;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Index adapter of the activity tables grouped by a field: one row per value of the PRIMARY
 * field, with its SECONDARY values and counts.
 */
public class FieldBasedIndexAdapter extends ClientAggIndexTableDataAdapter {

    public FieldBasedIndexAdapter(TableUniqueIdentifier tableIdentifier, Locale locale, TimeZone timeZone, long userID, String dateFormat) throws BaseStatusCode {
        super(tableIdentifier, locale, timeZone, userID, dateFormat);
    }
}
