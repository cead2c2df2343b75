package com.adventnet.sa.webclient.api;

import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.webclient.util.DashboardUtil;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.common.i18n.I18N;
import com.calvodex.ads.fw.common.i18n.I18NUtil;
import com.calvodex.ads.fw.layout.ComponentDataProvider;
import com.calvodex.ads.fw.layout.ComponentGenerator;
import com.calvodex.ads.fw.layout.Layout;
import com.calvodex.ads.fw.layout.LayoutAction;
import com.calvodex.ads.fw.layout.LayoutBean;
import com.calvodex.ads.fw.taglib.LayoutTag;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetDashboard extends LayoutAction {

    Logger out = Logger.getLogger("ADSLogger");

    String esLoadedGraphs[] = {"AllEventsOverview","EventsCategoryOverview","AllHourlyTrendOverview", "AlertCountOverview"};

    public ActionForward loadContainers(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) {
        String frwd = "lhsContainers";
        try {
            LayoutTag layoutTag = new LayoutTag();
            JSONObject params = new JSONObject(request.getParameter("params"));
            Layout layout = new Layout();
            LayoutBean layoutBean = new LayoutBean();

            JSONObject layoutDetails = layout.getDataModel(null, "log360ElaDashboard");
            Long layoutId = layoutDetails.getLong("LAYOUT_ID");
            ADSResourceBundle rb = params.has("locale") ? I18N.getInstance().getBundle(I18NUtil.getLocale(params.getString("locale"))) : I18N.getInstance().getBundle(request);
            JSONObject tab = layoutBean.getOrderedJSONArray(layoutBean.getTabs(layoutId, rb)).getJSONObject(0);

            params.put("layoutId", layoutId);
            params.put("tabId", tab.get("TAB_ID"));

            params.put("layoutTagId", layoutTag.getUniqueLayoutTagId());
            if(params.has("isEmber") && params.getBoolean("isEmber")) {
                JSONObject adsLHSContainers = layoutBean.getTabContainerDetails(tab.getLong("TAB_ID"), rb, false, request);
                JSONArray lhsContainersData = adsLHSContainers.getJSONArray("DATA");
                for(int i = 0;i<lhsContainersData.length();i++) {
                    try {
                        JSONArray containers = lhsContainersData.getJSONArray(i);
                        for(int j = 0; j<containers.length();j++) {
                            JSONObject containerData = containers.getJSONObject(j);
                            containerData.put("MENUS", new JSONArray());
                            containerData.put("IS_CUSTOMIZABLE",false);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                response.getWriter().write(adsLHSContainers.toString());
                return null;
            }

            params.put("tabId", 1L);
            if(params.has("layoutType") && params.getString("layoutType").equals("flat")) {
                frwd = frwd + "flat";
                params.put("layoutType", "flat");
                layoutTag.setLayoutType("flat");
            }
            request.setCharacterEncoding("UTF-8");
            layoutTag.setContainerMenusSrc("/WEB-INF/jsp/Menu.jsp");
            layoutTag.loadConfiguration();
            layoutTag.setResourceBundleBaseName("resources/MessageResources");
            request.setAttribute("FORCE_LOAD_CONFIGURATION", "false");

            layoutTag.setParams(params);
            request.setAttribute("layoutTag", layoutTag);
            response.setContentType("text/html;charset=UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapping.findForward(frwd);
    }

    @Override
    public ActionForward loadComponent(ActionMapping mapping,ActionForm form ,  HttpServletRequest request,HttpServletResponse response) {
        String forward = "unavailable";

        try{
            JSONObject responseobj = new JSONObject();
            JSONObject params = new JSONObject(request.getParameter("params"));
            String userName = request.getParameter("userName");
            String domainName = request.getParameter("domainName");
            String domainFlatName = request.getParameter("domainFlatName");
            String isProductUser = request.getParameter("isProductUser");
            request.getSession().setAttribute("USER_ID", CommonUtil.getUserId(userName , domainName,domainFlatName, isProductUser));
            String generator;

            ADSResourceBundle rb = params.has("locale") ? I18N.getInstance().getBundle(I18NUtil.getLocale(params.getString("locale"))) : I18N.getInstance().getBundle(request);
            if(params.has("isEmber") && params.getBoolean("isEmber")) {
                Long conId = Long.parseLong(params.getString("containerId"));
                JSONObject containerComponent = new LayoutBean(request).getContainerComponent(conId);
                if(containerComponent.length() != 0) {
                    String dataProvider = containerComponent.getString("DATA_PROVIDER_CLASS");
                    if(containerComponent.has("COMPONENT_ID")){
                        params.put("componentId", containerComponent.getLong("COMPONENT_ID"));
                    }
                    Class classToInvoke = Class.forName(dataProvider);
                    ComponentDataProvider componentDataProvider   = (ComponentDataProvider) classToInvoke.newInstance();
                    JSONObject dataModel = componentDataProvider.getDataModel(request, params);
                    if(componentDataProvider.isDataAvailable()) {
                        if(containerComponent.has("GENERATOR_CLASS")) {
                            JSONObject  componentModel;
                            if(!(Arrays.asList(esLoadedGraphs).contains(dataModel.getString("RBBNAME"))))
                            {
                                 generator = containerComponent.getString("GENERATOR_CLASS");
                                 classToInvoke = Class.forName(generator);
                                ComponentGenerator componentGenerator = (ComponentGenerator) classToInvoke.newInstance();
                                componentModel = componentGenerator.generate(dataModel, new ADSResourceBundle[]{rb});
                            } else {
                                componentModel =dataModel;

                            }
                            if((params.has("startDate")) && (params.has("endDate"))) {
                                String startDate = params.getString("startDate");
                                String endDate = params.getString("endDate");
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date  startdate=format.parse(startDate);
                                Long fromtime=startdate.getTime();
                                Date enddate=format.parse(endDate);
                                Long toTime=enddate.getTime();
                                componentModel.put("starttime",fromtime);
                                componentModel.put("endtime",toTime);
                            } else {
                                Calendar calendar = Calendar.getInstance();
                                componentModel.put("endtime",calendar.getTimeInMillis());
                                calendar.set(Calendar.HOUR_OF_DAY, 0);
                                calendar.set(Calendar.MINUTE, 0);
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                componentModel.put("starttime",calendar.getTimeInMillis());
                            }

                            responseobj = DashboardUtil.getresponseforLog360(request,componentModel, rb);
                            response.getWriter().write(responseobj.toString());
                            return null;
                        } else {
                            JSONObject data = new JSONObject();
                            data.put("COMPONENT_ERROR_MESSAGE", rb.getString("ads.home.layout.container.component_no_comp_avail"));
                            data.put("PRODUCT_NAME", "Manage Engine Eventlog Analyzer");
                            responseobj.put("NAME", "service-unavailable");
                            responseobj.put("DATA", data);
                            responseobj.put("IS_CUSTOM", true);
                            response.getWriter().write(responseobj.toString());
                            return null;
                        }
                    }
                }
            }
        } catch(Exception e) {
            out.log(Level.INFO, "", e);
        }
        return super.loadComponent(mapping, form, request, response);
    }

}
