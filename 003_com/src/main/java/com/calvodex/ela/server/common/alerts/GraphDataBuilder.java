package com.calvodex.ela.server.common.alerts;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The data of a client chart: its type and title, and one labelled value per slice or bar, in
 * the order added.
 */
public class GraphDataBuilder {

	private String chartType = null;
	private String chartTitle = null;
	private final JSONArray data = new JSONArray();

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public void addData(String label, Long value) {
		data.put(new JSONObject().put("label", label).put("value", value)); //No I18N
	}

	/**
	 * The chart as {"chartType", "chartTitle", "data": [{"label", "value"}]}.
	 */
	public JSONObject getResponse() {
		JSONObject response = new JSONObject();
		response.put("chartType", chartType == null ? JSONObject.NULL : chartType); //No I18N
		response.put("chartTitle", chartTitle == null ? JSONObject.NULL : chartTitle); //No I18N
		response.put("data", data); //No I18N
		return response;
	}
}
