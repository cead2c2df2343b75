package com.adventnet.sa.webclient.util;

import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

/**
 * Helpers of the dashboard widgets.
 */
public class DashboardUtil {

    private static final DashboardUtil INSTANCE = new DashboardUtil();

    private static final String[] IMPORTANT_EVENT_KEYS = { "IENAMES", "Comp_SysLog_IEs", "Comp_EvtLog_IEs" };

    private DashboardUtil() {
    }

    public static DashboardUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A generated widget in the form the integrated suite shows it: its name, its model as DATA,
     * and IS_CUSTOM; a widget without a model gets the suite's no-component message.
     */
    public static JSONObject getresponseforLog360(HttpServletRequest request, JSONObject componentModel, ADSResourceBundle rb) {
        JSONObject response = new JSONObject();
        if (componentModel == null) {
            JSONObject data = new JSONObject();
            data.put("COMPONENT_ERROR_MESSAGE", rb.getString("ads.home.layout.container.component_no_comp_avail"));
            response.put("NAME", "service-unavailable");
            response.put("DATA", data);
        } else {
            response.put("NAME", componentModel.optString("NAME", componentModel.optString("RBBNAME", "")));
            response.put("DATA", componentModel);
        }
        response.put("IS_CUSTOM", true);
        return response;
    }

    /**
     * Keeps the user's choice of important events in the session (IENAMES and the syslog and event
     * log lists), taking a new choice from the request parameters of the same names.
     */
    public void getSelectedImportantEvent(Long userId, HttpServletRequest request) {
        HttpSession session = request.getSession();
        for (String key : IMPORTANT_EVENT_KEYS) {
            String value = request.getParameter(key);
            if (value != null) {
                session.setAttribute(key, value);
            }
        }
    }
}
