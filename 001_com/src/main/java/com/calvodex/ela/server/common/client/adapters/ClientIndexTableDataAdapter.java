package com.calvodex.ela.server.common.client.adapters;

import com.adventnet.la.TimePack;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.servlet.data.table.es.adapter.ClientTableESDataAdapter;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * Index (log store) side of an ember table for one user: the search adapter plus the request's
 * paging state and a time range taken from the page's TimePack when the request gives none.
 */
public class ClientIndexTableDataAdapter extends ClientTableESDataAdapter {

    private final long userID;

    private int previousEndIndex = -1;

    public ClientIndexTableDataAdapter(TableUniqueIdentifier tableIdentifier, Locale locale, TimeZone timeZone, long userID, String dateFormat) throws BaseStatusCode {
        super(tableIdentifier, locale, timeZone, dateFormat);
        this.userID = userID;
    }

    public long getUserID() {
        return this.userID;
    }

    /**
     * The last row index of the page the client showed before this one (-1 for none).
     */
    public void setPreviousEndIndex(int previousEndIndex) {
        this.previousEndIndex = previousEndIndex;
    }

    public int getPreviousEndIndex() {
        return this.previousEndIndex;
    }

    /**
     * Sets the count reported to the client, for models that count the rows themselves.
     */
    public void setTotalCount(long totalCount) {
        this.hitCount = totalCount;
    }

    /**
     * A page of pageLength rows from start (1-based, as the client sends STARTFROM; below 1 means
     * from the first row). Without a time range in the request, the TimePack's range is searched.
     */
    public JSONArray page(int start, int pageLength, TimePack timePack) {
        if ((getStartTime() <= 0 || getEndTime() <= 0) && timePack != null) {
            setTimeRange(timePack.getStartTimeInLong(), timePack.getEndTimeInLong());
        }
        return page(Math.max(0, start - 1), pageLength);
    }
}
