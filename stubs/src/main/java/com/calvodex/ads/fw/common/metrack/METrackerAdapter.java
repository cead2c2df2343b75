// Stand-in for the maker's shared framework: the product's record of what features are used.
package com.calvodex.ads.fw.common.metrack;

import org.json.JSONObject;

public interface METrackerAdapter {

	/** The modules whose use is recorded. */
	enum Modules {
		COMPLIANCE
	}

	void updateDetailsInMETracker(Modules moduleName, JSONObject actionDetails);
}
