/*
 * Decides whether a promotion linking to Log360 is shown. The details are a copy of the cached
 * entry for PROMOTION_ID, hidden by default. They are made visible only on a Log360-integrated,
 * non-distributed setup with a TRIAL or FREE license where ADAudit Plus is not activated.
 */
package com.calvodex.ela.server.common.promotion.modules;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.license.LicenseComponents;
import com.calvodex.ela.server.common.license.LicenseHandler;
import com.calvodex.ela.server.common.promotion.DefaultPromotionAdapter;
import com.calvodex.ela.server.common.util.IntegrationUtil;

import org.json.JSONObject;

public class ADAPWindowsReportsPromotion extends DefaultPromotionAdapter {
    @Override
    public JSONObject getPromotionDetails(JSONObject promotion) throws Exception {
        // Each call edits its own copy of the cached object, so IS_VISIBLE starts false here.
        JSONObject promotionDetails = copyOfCachedDetails(promotion.getLong("PROMOTION_ID"));
        promotionDetails.put("IS_VISIBLE", false);
        // All three conditions must hold; otherwise the copy is returned hidden and no LINKURL is
        // written here.
        if (CommonUtil.isLog360Integrated() && (LicenseHandler.getInstance().getLicenseType() == LicenseComponents.LicenseType.TRIAL || LicenseHandler.getInstance().getLicenseType() == LicenseComponents.LicenseType.FREE) && !ServerDetailsBean.getInstance().isDistributedSetup()) {
            boolean isADAPActivated = IntegrationUtil.isProductActivated("CalvoDex ADAudit Plus");
            if (!isADAPActivated) {
                promotionDetails.put("IS_VISIBLE", true);
                String log360Url = com.calvodex.ads.fw.util.CommonUtil.getProductURL("CalvoDex Log360");
                // With no product URL available, the link falls back to the bundled local page;
                // otherwise Promotion.do is appended to the returned base URL.
                log360Url = log360Url == null ? "html/promotion/log360.html" : log360Url + "/Promotion.do";
                promotionDetails.put("LINKURL", log360Url);
            }
        }
        return promotionDetails;
    }
}
