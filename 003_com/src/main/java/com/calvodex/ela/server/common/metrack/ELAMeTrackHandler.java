/*
 * Routes a tracked module action to the updater for that module; only COMPLIANCE is handled,
 * passing the action details to ComplianceUtil so a viewed-compliance count is recorded.
 */
package com.calvodex.ela.server.common.metrack;

import com.calvodex.ads.fw.common.metrack.METrackerAdapter;
import com.calvodex.ela.server.compliance.util.ComplianceUtil;

import org.json.JSONObject;

public class ELAMeTrackHandler implements METrackerAdapter{

	@Override
	public void updateDetailsInMETracker(Modules moduleName,
			JSONObject actionDetails) {
		switch (moduleName) {
			case COMPLIANCE:
				ComplianceUtil.addViewedComplianceCount(actionDetails);
				break;
		}
	}

}
