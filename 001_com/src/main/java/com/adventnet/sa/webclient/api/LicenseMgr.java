package com.adventnet.sa.webclient.api;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.i18n.I18NUtil;
import com.calvodex.ads.fw.license.LicenseManager;
import com.calvodex.ela.server.common.license.LicenseHandler;

import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.json.JSONArray;
import org.json.JSONObject;

public class LicenseMgr extends DispatchAction{
	private static Logger logger = Logger.getLogger("ADSLogger");
	private static final String SUCCESS = "Success";
	private static final String DISPLAY_TEXT = "{NA:[{KEY:NumberOfHosts,DISPLAY_VALUE:ela.tab.license.ads_text.no_of_hosts},{KEY:NumberOfServers,DISPLAY_VALUE:ela.tab.license.ads_text.no_of_servers},{KEY:NumberOfWorkStations,DISPLAY_VALUE:ela.tab.license.ads_text.no_of_workstations},{KEY:NumberOfSyslogDevices,DISPLAY_VALUE:ela.tab.license.ads_text.no_of_syslogDevices},{KEY:NumberOfApplications,DISPLAY_VALUE:ela.tab.license.ads_text.no_of_applications},{KEY:NumberOfIISSites,DISPLAY_VALUE:ela.tab.license.ads_text.no_of_iis_sites},{KEY:NumberOfSQLServers,DISPLAY_VALUE:ela.tab.license.ads_text.no_of_sql_servers},{KEY:NumberOfLinuxFIMServers,DISPLAY_VALUE:ela.tab.license.ads_text.no_of_linuxfim_servers}],AdvancedThreatAnalytics:[{KEY:AdvancedThreatAnalytics,DISPLAY_VALUE:ADVANCED_THREAT_ANALYTICS}]}";
	
	public ActionForward upgrade(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		try{
			String upgradeStatusMsg = null;
			String licenseContent = request.getParameter("license");
			if (LicenseHandler.getInstance().upgradeLicenseContentNewFromat(licenseContent)){
				upgradeStatusMsg = SUCCESS ;
			}
 			request.setAttribute("RESPONSE", upgradeStatusMsg);
			logger.log(Level.INFO, "License upgrade staus - " + upgradeStatusMsg);
		}catch(Exception e){
			logger.log(Level.INFO, "Exception while applying license : "+e);
			request.setAttribute("RESPONSE", e.getMessage());
		}
		return mapping.findForward("result");
    }
	
	public ActionForward getLicenseDetails(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ProductBundle rb = ProductBundle.getInstance();
		String localeString = request.getParameter("locale");
		Locale locale = (localeString != null) ? I18NUtil.getLocale(localeString): I18NUtil.getLocale(request);
		try{
			JSONObject licenseDetails = LicenseManager.getLicenseDetails();
			JSONObject components = new JSONObject(DISPLAY_TEXT); 
			JSONObject componentDetails = new JSONObject();
			Iterator<?> iterator =  components.keys();
			while (iterator.hasNext()) {
				String key = (String)iterator.next();
				JSONArray propList = components.getJSONArray(key);
				 JSONObject licenseComponentDetails = licenseDetails.getJSONObject("COMPONENT_DETAILS");
				 if(licenseComponentDetails.has(key))
				 {
					JSONObject licenseKeyComponentDetails = new JSONObject(licenseComponentDetails.getString(key));
				    for (int i = 0; i < propList.length() ; i++) {
				    	JSONObject prop = (JSONObject)propList.get(i);
				    	if(licenseKeyComponentDetails.has(prop.getString("KEY")))
				    	{
				    		componentDetails.put(rb.getString(locale, prop.getString("DISPLAY_VALUE")), getLicenseKeyValue(licenseKeyComponentDetails.getString(prop.getString("KEY")),rb,locale));
				    	}
				    }	  
				 }
			}
			licenseDetails.put("COMPONENT_DETAILS", componentDetails);
			request.setAttribute("RESPONSE", licenseDetails.toString());
		} catch (Exception e) {
		request.setAttribute("RESPONSE", e.getMessage());
		}
		return mapping.findForward("result");
	}
	
	private static String getLicenseKeyValue(String value,ProductBundle rb,Locale locale)
	{
		switch(value)
		{
			case "true" : return rb.getString(locale, "license.enabled");
			case "false" : return rb.getString(locale, "license.disabled");
			case "unlimited" : return rb.getString(locale, "license.unlimited");
			default : return value;
		}
	}
}
