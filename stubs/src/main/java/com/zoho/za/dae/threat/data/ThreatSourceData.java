// Stand-in for the maker's analytics engine threat data (com.zoho.za.dae.threat.data): what a threat
// analytics feed says of a source: reputation and categories (either may be null).
package com.zoho.za.dae.threat.data;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreatSourceData {
	public Long reputation;
	public JSONArray categories;

	public ThreatSourceData(Long reputation, JSONArray categories) {
		this.reputation = reputation;
		this.categories = categories;
	}

	/** From the stored form {"reputation":n,"categories":[...]}. */
	public static ThreatSourceData fromJSON(String json) {
		JSONObject data = new JSONObject(json);
		return new ThreatSourceData(data.has("reputation") ? data.getLong("reputation") : null, data.optJSONArray("categories"));
	}
}
