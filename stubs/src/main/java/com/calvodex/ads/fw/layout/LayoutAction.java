// Stand-in for the maker's shared framework: the Struts action that serves dashboard components.
// This base loads the container's component (params: containerId; startDate and endDate, today
// in milliseconds when not given, as GetDashboard answers; the container's MODULE_ID, componentId
// and COMP_ID) through its module's data provider and generator, and answers NAME and DATA; else
// that the component is not available.
package com.calvodex.ads.fw.layout;

import com.calvodex.ads.fw.common.i18n.I18N;

import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.json.JSONObject;

public class LayoutAction extends DispatchAction {

	private static final Logger LOGGER = Logger.getLogger(LayoutAction.class.getName());

	public ActionForward loadComponent(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try {
			JSONObject params = new JSONObject(request.getParameter("params"));
			JSONObject component = new LayoutBean(request).getContainerComponent(Long.valueOf(params.get("containerId").toString()));
			if (component.has("DATA_PROVIDER_CLASS")) {
				if (!params.has("startDate") || !params.has("endDate")) {
					Calendar calendar = Calendar.getInstance();
					params.put("endDate", calendar.getTimeInMillis());
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					params.put("startDate", calendar.getTimeInMillis());
				}
				params.put("MODULE_ID", component.get("MODULE_ID"));
				if (component.has("COMPONENT_ID")) {
					params.put("componentId", component.get("COMPONENT_ID"));
					params.put("COMP_ID", component.get("COMP_ID"));
				}
				ComponentDataProvider provider = (ComponentDataProvider) Class.forName(component.getString("DATA_PROVIDER_CLASS")).getDeclaredConstructor().newInstance();
				JSONObject model = provider.getDataModel(request, params);
				if (provider.isDataAvailable() && model != null) {
					if (component.has("GENERATOR_CLASS")) {
						ComponentGenerator generator = (ComponentGenerator) Class.forName(component.getString("GENERATOR_CLASS")).getDeclaredConstructor().newInstance();
						model = generator.generate(model, I18N.getInstance().getBundle(request));
					}
					response.setContentType("application/json;charset=UTF-8");
					response.getWriter().write(new JSONObject().put("NAME", component.optString("MODULE_NAME")).put("DATA", model).toString());
					return null;
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to load the dashboard component", e);
		}
		return mapping.findForward("unavailable");
	}
}
