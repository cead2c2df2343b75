/*
 * Builds the data model for a summary header widget. It looks up the cached header details by the
 * component's id and copies every column of the details row into the component JSON. It also adds
 * a localized display name, the requesting user's id and time zone, date values from
 * DashboardUtils and the allowed groups. If the entry is missing or cannot be read, it clears the
 * availability flag and returns null. Otherwise it returns the same component object, changed in
 * place.
 */
package com.calvodex.ela.webclient.ember.servlet.dashboard;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.layout.ComponentDataProvider;
import com.calvodex.ela.server.dashboard.DashboardUtils;
import com.calvodex.ela.server.dashboard.DashboardWidgetsCache;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.util.CommonUtil;

import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link DashboardHeaderWidgetDataProvider} provides the required data for the Summary Header widget component. 
 *
 */
public class DashboardHeaderWidgetDataProvider implements ComponentDataProvider {

	/**
	 * Starts true and is set false when no header details are found or they cannot be read; nothing resets it, so an
	 * instance that is reused keeps reporting no data.
	 */
	private boolean isDataAvailable = true;

	@Override
	public boolean isDataAvailable() {
		return this.isDataAvailable;
	}

	@Override
	public JSONObject getDataModel(HttpServletRequest request, JSONObject component) {
		try {
			Long headerWidgetId = component.getLong("componentId");
			DataObject headerWidget = DashboardWidgetsCache.getHeaderDetails(headerWidgetId);
			// A null from the cache means no header widget has this id, so the caller gets null
			// and isDataAvailable() then reports false.
			if (headerWidget == null) {
				isDataAvailable = false;
				return null;
			}
			Row headerWidgetDetailsRow = headerWidget.getRow("DashboardHeaderWidgetDetails");
			for (Object column : headerWidgetDetailsRow.getColumns()) {
				// The raw DISPLAY_NAME_KEY is still copied by the put below; in addition, the key
				// is resolved through the product bundle into WIDGET_DISPLAY_NAME, so the
				// component carries both.
				if ((column.toString()).equals("DISPLAY_NAME_KEY")) {
					component.put("WIDGET_DISPLAY_NAME", ProductBundle.getInstance().getString((String) headerWidgetDetailsRow.get("DISPLAY_NAME_KEY")));
				}
				component.put((String) column, headerWidgetDetailsRow.get((String) column));
			}
			// DashboardHeaderWidgetGenerator reads this key back as a Long to fetch the same
			// cached header details for its graph, icon and count sections.
			component.put("HEADER_WIDGET_ID", headerWidgetId);
			ClientRequestHandler requestHandler = new ClientRequestHandler(request, null);
			Long userId = requestHandler.getUserID();
			TimeZone timeZone = requestHandler.getTimeZone();
			component.put("TIME_ZONE", timeZone);
			component.put("USER_ID", userId);
			DashboardUtils.appendDateForESQuery(component);
			CommonUtil.getAllowedGroups(requestHandler, component);
		}catch (JSONException | DataAccessException | ServletException e) {
			e.printStackTrace();
			isDataAvailable = false;
			return null;
		}
		return component;
	}
}
