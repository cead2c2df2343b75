/*
 * Serves a JSON API for device management over a Struts action. The request's "operation"
 * parameter picks one branch, which reads its own parameters and calls the device-management, host
 * or sync helpers. Each result goes into a ResponseBuilder. Thrown status codes and any other
 * failures are turned into a status on that same builder. The builder is then written out as JSON
 * with a localized message, and the locale is resolved once up front so every branch and the final
 * message use it.
 */
package com.calvodex.ela.webclient.ember.servlet.config.device;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.sa.server.dbsync.domain.DomainSyncHandler;
import com.adventnet.sa.server.util.HostDBHandler;
import com.adventnet.sa.server.util.InheritedHostHandler;
import com.calvodex.ads.fw.common.i18n.I18NUtil;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.handlers.workgroup.WorkgroupHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.distributed.device.Log360DeviceManagementUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONObject;

public class Log360DeviceManagementAction extends Action {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		// Set before any branch runs, so error responses are also sent as JSON.
		response.setContentType(ResponseType.APPLICATIONJSON.getResponseType());
		Locale locale = getLocaleFromLog360Params(request);
		ResponseBuilder responseBuilder = new ResponseBuilder();
		try {
			String operation = request.getParameter("operation");
			// A missing "operation" throws a NullPointerException here, which the generic catch
			// reports as INVALID_PARAMETERS. An unknown operation matches no branch, so
			// setResponse is never called.
			if (operation.equalsIgnoreCase("getAllocatedDevices")) {
				JSONObject params = new JSONObject(request.getParameter("params"));
				String categoryName = params.optString("categoryName", null);
				String categoryType = params.optString("categoryType", "ALL"); 
				// Paging falls back to STARTFROM 1 and LIMIT 25. searchQuery and
				// selectedStatusFilter have no fallback: getJSONObject and getJSONArray throw when
				// they are absent, which ends in INVALID_PARAMETERS.
				long startFrom = params.optLong("STARTFROM", 1);
				long limit = params.optLong("LIMIT", 25);
				JSONObject searchQuery = params.getJSONObject("searchQuery");
				JSONArray selStatusFilter = params.getJSONArray("selectedStatusFilter");
				// The device category passed is always WINDOWS, whatever the request holds.
				responseBuilder.setResponse(Log360DeviceManagementUtil.getDeviceManagementInstance().getAllocatedDevices(categoryName, categoryType, searchQuery, selStatusFilter, locale, DeviceCategory.WINDOWS.getCategoryName(), startFrom, limit));
			} else if (operation.equalsIgnoreCase("getAllocatedDeviceStatusList")) {
				responseBuilder.setResponse(new JSONObject().put("statusList", Log360DeviceManagementUtil.getDeviceManagementInstance().getStatusFilterJSON(ProductBundle.getInstance(), locale)));
			} else if (operation.equalsIgnoreCase("addDevices")) {
				String categoryName = request.getParameter("categoryName");
				// A missing or non-numeric componentId throws NumberFormatException from
				// parseLong.
				Long cId = Long.parseLong(request.getParameter("componentId"));
				String categoryType = request.getParameter("categoryType");
				JSONArray deviceArr = new JSONArray(request.getParameter("deviceIds"));
				// Only "DOMAIN", in any case, resolves the id through the domain sync handler.
				// Every other categoryType is looked up as a workgroup name, and a null
				// categoryType throws before either lookup runs.
				Long categoryId = categoryType.equalsIgnoreCase("DOMAIN") ? DomainSyncHandler.getUniqueASDomainId(cId, categoryName) : WorkgroupHandler.getWorkgroupId(categoryName, cId);
				Integer deviceSourceId = Integer.valueOf(request.getParameter("deviceSourceId"));
				responseBuilder.setResponse(Log360DeviceManagementUtil.getDeviceManagementInstance().addDevices(categoryType, categoryId, categoryName, JSONUtil.toStringArray(deviceArr), deviceSourceId, cId, locale));
			} else if (operation.equalsIgnoreCase("getComponentDetails")) {
				String compOperation = request.getParameter("comp_operation");
				String compIdStr = request.getParameter("component_id");
				// When component_id is missing or is the literal text "null", compId becomes -1.
				// Any other non-numeric value throws and is reported as INVALID_PARAMETERS.
				Long compId = (compIdStr != null && !compIdStr.equalsIgnoreCase("null")) ? Long.parseLong(compIdStr) : -1L;
				responseBuilder.setResponse(Log360DeviceManagementUtil.getDeviceManagementInstance().getServerDetails(compId, compOperation, locale));
			} else if (operation.equalsIgnoreCase("getDuplicateDevices")) {
				JSONObject params = new JSONObject(request.getParameter("params"));
				// Unlike getAllocatedDevices, an absent categoryName falls back to an empty string
				// here rather than null. deviceId is required, because getLong throws when it is
				// absent.
				String categoryName = params.optString("categoryName");
				String categoryType = params.optString("categoryType", "ALL");
				Long deviceId = params.getLong("deviceId");
				JSONObject dateFormat = params.optJSONObject("DATE_FORMAT");
				responseBuilder.setResponse(HostDBHandler.getDuplicateDeviceDetails(categoryName, categoryType, deviceId, DeviceCategory.WINDOWS.getCategoryName(), dateFormat));
			} else if (operation.equalsIgnoreCase("deleteDevice")) {
				JSONObject params = new JSONObject(request.getParameter("params"));
				responseBuilder.setResponse(Log360DeviceManagementUtil.getDeviceManagementInstance().deleteDevice(params, ProductBundle.getInstance().getBundle(locale), locale));
			} else if (operation.equalsIgnoreCase("updateInheritedDeviceSyncSettings")) {
				// enableSync must be a boolean in params, since getBoolean throws otherwise.
				responseBuilder.setResponse(new JSONObject().put("IS_SUCCESS", InheritedHostHandler.updateInheritedDeviceSyncSettings(new JSONObject(request.getParameter("params")).getBoolean("enableSync"))));
			} else if (operation.equalsIgnoreCase("getInheritedDeviceSyncSettings")) {
				responseBuilder.setResponse(new JSONObject().put("IS_ENABLED", InheritedHostHandler.getInheritedDeviceSyncStatus()));
			} else if (operation.equalsIgnoreCase("retryAddDevice")) {
				responseBuilder.setResponse(Log360DeviceManagementUtil.getDeviceManagementInstance().retryAddDevice(Long.parseLong(request.getParameter("deviceId")), locale));
			} else if (operation.equalsIgnoreCase("getDomainData")) {
				responseBuilder.setResponse(new JSONObject().put("domains", Log360DeviceManagementUtil.getDeviceManagementInstance().getDomainNames()));
			}
		} catch (BaseStatusCode ex) {
			// Caught before the generic handler so the thrown status code is kept instead of being
			// replaced by INVALID_PARAMETERS.
			responseBuilder.setStatus(ex);
			ex.printStackTrace();
		} catch (Exception ex) {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			ex.printStackTrace();
		}
		// Runs after success and after both catches, so a body is always written.
		CommonUtil.setResponseJSON(response, responseBuilder.resolveStatusMsg(locale).getResponse());
		// Returning null tells Struts the response is already written and that no forward should
		// follow.
		return null;
	}

	/**
	 * An explicit "locale" parameter wins. Otherwise the locale comes from I18NUtil's reading of
	 * the request, and a null result falls back to the default. If a call throws, the locale
	 * assigned before the failure is returned, starting with request.getLocale().
	 */
	private Locale getLocaleFromLog360Params(HttpServletRequest request){
		Locale locale = request.getLocale();
		try {
			if(request.getParameter("locale") != null){
				locale = I18NUtil.getLocale(request.getParameter("locale"));
			} else {
				locale = I18NUtil.getLocale(request);
			}

			if(locale == null){
				locale = I18NUtil.getDefaultLocale();
			}
		} catch (Exception exception){
			exception.printStackTrace();
		}
		return locale;
	}
}
