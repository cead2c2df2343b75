/*
 * Builds the data model for a database-backed dashboard widget by enriching the caller's JSON in
 * place. The widget is looked up in DashboardWidgetsCache, and user, locale, time zone, device
 * access and date range are added from the session credential and attributes. DashboardUtils then
 * adds the query dates and the widget details. Failure is signalled by returning null and clearing
 * the isDataAvailable flag.
 */
package com.calvodex.ela.webclient.ember.servlet.dashboard;

import com.adventnet.authentication.Credential;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.webclient.util.DashboardUtil;
import com.calvodex.ads.fw.layout.ComponentDataProvider;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.dashboard.DashboardUtils;
import com.calvodex.ela.server.dashboard.DashboardWidgetsCache;

import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

/**
 * Class which is used to get Data from database for Dashboard Widgets and Reports
 */

public class DashboardDBBasedReportDataProvider implements ComponentDataProvider {

    private static final Logger LOGGER = Logger.getLogger(DashboardDBBasedReportDataProvider.class.getName());

    /**
     * The flag starts true and is only ever set to false. An instance reused after one failure
     * keeps reporting no data.
     */
    private boolean isDataAvailable = true;

    public boolean isDataAvailable() {
        return isDataAvailable;
    }

    @Override
    public JSONObject getDataModel(HttpServletRequest request, JSONObject jsonObject) {

        try {
            final Long widgetId = jsonObject.getLong("componentId");
            DataObject widgetDetails = DashboardWidgetsCache.getWidgetDetails(widgetId);
            // WIDGET_ID is written before the null check, so the caller's object carries it even
            // when the widget is unknown.
            jsonObject.put("WIDGET_ID", widgetId);
            if (widgetDetails == null) {
                isDataAvailable = false;
                return null;
            }
            // A missing credential in the session causes a NullPointerException on the next line.
            // The broad catch turns that into a null result.
            final Credential credential = (Credential) request.getSession().getAttribute("com.adventnet.authentication.Credential");
            final Long userId = credential.getUserId();
            final Locale locale = credential.getUserLocale();
            final TimeZone timeZone = CommonUtil.getTimezoneFromOffset((String) request.getSession().getAttribute("clientTimeZoneID"));
            final String userType = (String) request.getSession().getAttribute("USER_TYPE");
            jsonObject.put("IS_ADMIN", "Administrator".equals(userType));
            jsonObject.put("TIME_ZONE", timeZone);
            jsonObject.put("LOCALE", locale);
            jsonObject.put("USER_ID", userId);

            // This call runs ahead of reading the IENAMES and the two Comp_*_IEs session
            // attributes that are copied below.
            DashboardUtil.getInstance().getSelectedImportantEvent(userId, request);
            jsonObject.put("IENAMES", request.getSession().getAttribute("IENAMES"));
            jsonObject.put("Comp_SysLog_IEs", request.getSession().getAttribute("Comp_SysLog_IEs"));
            jsonObject.put("Comp_EvtLog_IEs", request.getSession().getAttribute("Comp_EvtLog_IEs"));
            UserAccessResource userAccessResource = UserAccessResource.getUserAccessResource(userId);
            boolean hasCompleteAccess = userAccessResource.checkItHasFullDataAccess();
            // ALLOWED_DEVICES is added only for restricted users. A user with full access gets no
            // device list, only FULL_DATA_ACCESS true.
            if (!hasCompleteAccess) {
                Set<Long> allowedHostIds = userAccessResource.getAllAllowedDevices();
                jsonObject.put("ALLOWED_DEVICES", allowedHostIds);
            }
            // Session dates are a fallback used only when the request gave no startDate, and
            // endDate is copied from the session alongside it.
            if (!jsonObject.has("startDate")) {
                jsonObject.put("startDate", request.getSession().getAttribute("startDate"));
                jsonObject.put("endDate", request.getSession().getAttribute("endDate"));
            }
            jsonObject.put("FULL_DATA_ACCESS", hasCompleteAccess);
            DashboardUtils.appendDateForESQuery(jsonObject);
            DashboardUtils.populateWidgetDetails(jsonObject, widgetDetails);
            // GRAPH_TYPE is copied from the "type" key after the widget details are added. If
            // "type" is absent, get throws and the method returns null.
            jsonObject.put("GRAPH_TYPE", jsonObject.get("type"));

        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception occurred while getting dashboard data - {0}", e.getMessage());
            e.printStackTrace();
            isDataAvailable = false;
            return null;
        }
        return jsonObject;
    }
}
