// Stand-in for the maker's shared framework: gathers the participants (actors) of an incident
// tab's rows under ACTORS, one entry a participant field (TITLE, FIELD, VALUE: one NAME a distinct
// value), formatted by the field's adapter. The fields are rows of ADSIncidentParticipantFields
// (FIELD_NAME, TITLE, ADAPTER_CLASS).
package com.calvodex.ads.fw.common.incident.data.formatter;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.incident.adapter.IncidentParticipantAdapter;
import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncidentTabParticipantDataFormatter {

	private static final Logger LOGGER = Logger.getLogger(IncidentTabParticipantDataFormatter.class.getName());
	private static final IncidentTabParticipantDataFormatter INSTANCE = new IncidentTabParticipantDataFormatter();

	public static IncidentTabParticipantDataFormatter getInstance() {
		return INSTANCE;
	}

	private List<Row> getFields() {
		List<Row> fields = new ArrayList<>();
		try {
			Iterator<?> it = DataAccess.get("ADSIncidentParticipantFields", (Criteria) null).getRows("ADSIncidentParticipantFields");
			while (it.hasNext()) {
				fields.add((Row) it.next());
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to read the incident participant fields", e);
		}
		return fields;
	}

	/** Adds ACTORS to data, from the rows of data[tabName]. */
	public void formatParticipantData(Long userId, Locale locale, String tabName, JSONObject data) throws BaseStatusCode {
		JSONArray rows = data.optJSONArray(tabName);
		JSONArray actors = new JSONArray();
		if (rows == null) {
			data.put("ACTORS", actors);
			return;
		}
		for (Row field : getFields()) {
			String fieldName = (String) field.get("FIELD_NAME");
			IncidentParticipantAdapter adapter = null;
			if (field.get("ADAPTER_CLASS") != null) {
				try {
					adapter = (IncidentParticipantAdapter) Class.forName((String) field.get("ADAPTER_CLASS")).getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "Unable to load the participant adapter of " + fieldName, e);
				}
			}
			Object stored = adapter == null ? null : adapter.getValuesFromDataStore(userId, rows, fieldName);
			Map<String, JSONObject> values = new LinkedHashMap<>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				Object value = row == null ? null : row.opt(fieldName);
				if (value == null || JSONObject.NULL.equals(value) || values.containsKey(value.toString())) {
					continue;
				}
				JSONObject participant = new JSONObject().put("NAME", value.toString());
				if (adapter != null) {
					adapter.formatParticipantData(userId, locale, fieldName, value, participant, row, stored);
				}
				values.put(value.toString(), participant);
			}
			if (!values.isEmpty()) {
				actors.put(new JSONObject().put("TITLE", field.get("TITLE")).put("FIELD", fieldName).put("VALUE", new JSONArray(values.values())));
			}
		}
		data.put("ACTORS", actors);
	}
}
