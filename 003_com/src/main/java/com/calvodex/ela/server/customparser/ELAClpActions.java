/*
 * Adapts the shared custom-parser actions to this server's formats. A format is identified by its
 * numeric id as text when one is known, and by its name otherwise. getEventInfo fetches one stored
 * log by its index and log id and normalizes it using the format's indexed fields. It then returns
 * the field lists, the field values and the raw message that the parser screen works from. The two
 * protected helpers resolve a format name using the same id-or-name rule.
 */
package com.calvodex.ela.server.customparser;

import com.adventnet.la.LuceneUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.sa.server.fieldgen.LogFormatHandlerImpl;
import com.adventnet.sa.server.lc.FieldRepository;
import com.adventnet.sa.server.parser.DbUtil;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;
import com.calvodex.ela.server.search.util.SearchUtil;
import com.calvodex.itsf.common.settings.customparser.callback.ClpActionCallBacks;
import com.calvodex.itsf.common.settings.customparser.handler.ClpActions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.elasticsearch.action.search.SearchResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ELAClpActions extends ClpActions {
	
	private static final Logger LOGGER = Logger.getLogger(ELAClpActions.class.getName());

	/**
	 * The default constructor wires in ELAClpActionCallBacks, so events from these actions reach
	 * the server-side callbacks.
	 */
	public ELAClpActions() {
		this(new ELAClpActionCallBacks());
	}

	public ELAClpActions(ClpActionCallBacks clpCallBacks) {
		super(clpCallBacks);
	}

	public JSONObject getEventInfo(TimeZone timeZone, JSONObject details) throws JSONException, DataAccessException
	{
		String[] exclFields = new String[]{"MESSAGE", "Search Type", "HOSTID", "RAWLOG", "FORMATID", "DATE"};
		String logId = details.getString("LOG_ID");
		// LOG_ID must have the form index|logId. For example, "idx1|42" resolves log 42 in index
		// idx1. Without a "|", reading indexLogId[1] throws ArrayIndexOutOfBoundsException.
		String[] indexLogId = logId.split("\\|");
		SearchResponse response = ReportsQueryExecutor.resolveLogs(indexLogId[0], indexLogId[1]);
		String formatName = details.getString("formatName");
		long formatId = details.getLong("formatId");
		// A formatId of -1 means the caller did not know the id, so it is looked up from the name.
		if(formatId == -1)
		{
			formatId = LogFormatHandlerImpl.getInstance().getFormatIdForName(formatName);
		}
		// Example: an id of 12 gives the key "12". If the lookup still returns -1, the format name
		// itself is the key.
		String type = formatId > -1 ? formatId+"" : formatName;
		List<String> fieldsList = new ArrayList<>(FieldRepository.get_instance().getIndexedFields(type));
		// MESSAGE is always requested, so the normalized row carries the message that is returned
		// as "log" below.
		if(!fieldsList.contains("MESSAGE"))
		{
			fieldsList.add("MESSAGE");
		}
		Map<String, List<String>> typeToFields = new HashMap<>();
		// The map key is lower-cased, so the normalizer sees one type mapped to exactly these
		// fields.
		typeToFields.put(type.toLowerCase(), fieldsList);
		SearchQueryParams sqp = new SearchQueryParams();
		sqp.setCustomTypeVsFieldsMap(typeToFields);
		JSONObject searchResponse = SearchUtil.normalizeResponse(sqp, response, timeZone, null, true);
		// Only the first normalized row is used. An empty ROWS array makes this throw
		// JSONException.
		JSONObject fieldValues = searchResponse.getJSONArray("ROWS").getJSONObject(0);
		// eventInfoFields is the indexed field list minus the fixed exclusions and the LuceneUtil
		// exclusions. Because it is a HashSet, its order is not kept. existingFields keeps the
		// full list, including MESSAGE.
		Set<String> eventInfoFields = new HashSet<>(fieldsList);
		eventInfoFields.removeAll(Arrays.asList(exclFields));
		eventInfoFields.removeAll(LuceneUtil.getELAExcludeFields());
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("eventInfoFields", new JSONArray(eventInfoFields));
		jsonObject.put("existingFields", new JSONArray(fieldsList));
		String formatDisplayName = formatName;
		// When the id is known, formatName becomes the name stored for that id and the display
		// name is looked up separately. Otherwise both values are the name the caller supplied.
		if(formatId > -1)
		{
			formatName = DbUtil.get_instance().getFormatName(formatId);
			formatDisplayName = LogFormatHandlerImpl.getInstance().getFormatNameForId(formatId);
		}
		jsonObject.put("formatName", formatName);
		jsonObject.put("formatDispName", formatDisplayName);
		jsonObject.put("fieldValueObj", fieldValues);
		jsonObject.put("log", fieldValues.getString("MESSAGE"));
		return jsonObject;
	}

	/**
	 * Uses the same id-or-name key as getEventInfo and returns the repository's fields as a new
	 * ArrayList.
	 */
	protected List<String> getIndexedFields(String formatName) {
		long formatId = LogFormatHandlerImpl.getInstance().getFormatIdForName(formatName);
		String type;
		if(formatId != -1) {
			type = formatId+"";
		}else {
			type = formatName;
		}
		return new ArrayList<>(FieldRepository.get_instance().getIndexedFields(type));
	}

	/**
	 * Gives the display name of a known format, or the name unchanged when no id is found.
	 */
	protected String getFormatDetailsDesc(String formatName) {
		long formatId = LogFormatHandlerImpl.getInstance().getFormatIdForName(formatName);
		if(formatId != -1) {
			return LogFormatHandlerImpl.getInstance().getFormatNameForId(formatId);
		}else {
			return formatName;
		}
	}
}
