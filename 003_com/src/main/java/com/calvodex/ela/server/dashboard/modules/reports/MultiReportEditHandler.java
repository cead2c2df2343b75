/*
 * Builds the edit details for a multi-report widget by taking the parent handler's options
 * unchanged and adding an isTileSupported flag set to true.
 */
package com.calvodex.ela.server.dashboard.modules.reports;

import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiReportEditHandler extends ReportsWidgetEditHandler {

    @Override
    public JSONObject getEditWidgetDetails(JSONObject containerComponent, ADSResourceBundle rb) throws JSONException {
        JSONObject widgetOptions = super.getEditWidgetDetails(containerComponent, rb);
        widgetOptions.put("isTileSupported", true);
        return widgetOptions;
    }

}
