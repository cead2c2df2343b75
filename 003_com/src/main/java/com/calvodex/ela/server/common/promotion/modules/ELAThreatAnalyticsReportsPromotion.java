/*
 * Returns a copy of the cached details for PROMOTION_ID whose IS_VISIBLE flag follows the threat
 * analytics banner check on every call.
 */
package com.calvodex.ela.server.common.promotion.modules;

import com.calvodex.ela.server.common.promotion.DefaultPromotionAdapter;
import com.calvodex.ela.server.threat.data.ThreatAnalyticsDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ELAThreatAnalyticsReportsPromotion extends DefaultPromotionAdapter {
    @Override
    public JSONObject getPromotionDetails(JSONObject promotion) throws JSONException {
        // optLong yields 0 when PROMOTION_ID is absent instead of throwing.
        JSONObject promotionDetails = copyOfCachedDetails(promotion.optLong("PROMOTION_ID"));
        promotionDetails.put("IS_VISIBLE", ThreatAnalyticsDataHandler.showThreatAnalyticsBanner());
        return promotionDetails;
    }
}
