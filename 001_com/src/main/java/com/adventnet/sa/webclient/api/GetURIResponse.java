package com.adventnet.sa.webclient.api;

import com.adventnet.authentication.internal.WritableCredential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.i18n.LocaleThreadLocal;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.prereports.util.LeftTreeUtil;
import com.calvodex.ads.fw.common.i18n.I18NUtil;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.handlers.domain.DomainHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetURIResponse extends Action{
	private Logger logger = Logger.getLogger("ELAAPIAuthorization");
	public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {
		try
		{
			String url = request.getParameter("url");
			String operation = request.getParameter("operation");
			String isResource = request.getParameter("isResource");
			Locale userLocale = null;
			if(url!=null && url.equalsIgnoreCase("index.html")){
				url="/log360Report.do";
				isResource = "false";
			}
			if(request.getParameter("locale") != null){
				userLocale =  I18NUtil.getLocale(request.getParameter("locale"));
				userLocale=ResourceBundleMgr.getInstance().resolveWithSupportedLocale(userLocale);
			}else{
				userLocale = ResourceBundleMgr.getInstance().getDefaultLocale(request);
			}
			request.getSession().setAttribute("USER_LOCALE",userLocale);
			if(isResource!=null && Boolean.parseBoolean(isResource))
			{
				url = "/"+url;
				try
				{
					byte[] data=IOUtils.toByteArray(request.getSession().getServletContext().getResourceAsStream(url));
					response.getOutputStream().write(Base64.encodeBase64(data));
					return null;
				}
				catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			String userName=request.getParameter("userName");
			String domainName = request.getParameter("domainName");
			String domainFlatName = request.getParameter("domainFlatName");
			String isProductUser = request.getParameter("isProductUser");
			if("true".equalsIgnoreCase(isProductUser)){
				domainFlatName = "EventLog Authentication";
			}
			if(domainFlatName == null){
				Long  domainID = DomainHandler.getDomainID(domainName);
				JSONObject domainDetails = DomainHandler.getDomainDetailsJSON(domainID);
				domainFlatName = domainDetails.getString("DOMAIN_FLAT_NAME");
			}
			Long uId=AuthUtil.getUserId(userName, domainFlatName);
			Long loginId=CommonUtil.getLoginId(uId, domainFlatName);
			request.getSession().setAttribute("USERID", loginId);
			request.getSession().setAttribute("USER_ID", loginId);
			request.setAttribute("isLog360Request","true");
			
			LocaleThreadLocal.set(userLocale);
		 	SelectQuery sql = new SelectQueryImpl(new Table("AaaUser"));
			sql.addSelectColumn(Column.getColumn("AaaUser", "*"));
			// 0 is the equality comparator
			sql.setCriteria(new Criteria(Column.getColumn("AaaUser", "USER_ID"), loginId, QueryConstants.EQUAL));
			DataObject userTypeDO = PersistenceDBUtil.getPersistence().get(sql);
			Iterator userType = userTypeDO.getRows("AaaUser");
			Row r = (Row)userType.next();
			request.getSession().setAttribute("USER_TYPE", TechnicianUtil.getUserType(uId));
			WritableCredential cred=new WritableCredential();
			cred.setUserId(uId);
			cred.setLoginName(userName);
			cred.setDomainName(domainFlatName);
			AuthUtil.setUserCredential(AuthUtil.transform(cred));
			response.setCharacterEncoding("UTF-8");
			request.getSession().setAttribute("com.adventnet.authentication.Credential", AuthUtil.transform(cred));
			if(url != null && url.contains(".do"))
			{
				logger.log(Level.INFO,"URL inside wrapper=" + url);
				url=url.replaceAll("/event", "");
				url=url.replace(".do", "");
				url="/RestAPI"+url;
				if(url.equals("/RestAPI/exportCDReport"))
					url="/RestAPI/log360CDReport";
				HttpServletRequestWrapper wrappedRequest=getWrappedRequest(request);
				request.getRequestDispatcher(url).forward(wrappedRequest, response);
			}
			else if(url != null && url.contains("emberAPI"))
			{
				request.setAttribute("isLog360Request", "true");
				HttpServletRequestWrapper wrappedRequest=getWrappedRequest(request);	
				request.getRequestDispatcher(url.substring(url.indexOf("/emberAPI"))).forward(wrappedRequest, response);
			}
			else if(url != null && url.contains("javascript/tz/"))
			{
				byte[] data=IOUtils.toByteArray(request.getSession().getServletContext().getResourceAsStream(url));
				response.getOutputStream().write(data);
			}
			else if(operation!=null && operation.equalsIgnoreCase("getReportsList"))
			{
				JSONArray reportsList=new JSONArray();
				ResourceBundle rb = ProductBundle.getInstance().getBundle(userLocale);
				reportsList = LeftTreeUtil.getInstance().getReports(request,rb);
				response.getWriter().write(reportsList.toString());
			}
			else if(operation!=null && operation.equalsIgnoreCase("getReportURLs"))
			{
				JSONObject reportURLs = new JSONObject();
				reportURLs = LeftTreeUtil.getInstance().getReportURLs();
				response.getWriter().write(reportURLs.toString());
			}
			else if(operation!=null && operation.equalsIgnoreCase("getComplianceData")){
				
				ClientRequestHandler elarequestHandler = new ClientRequestHandler(request, response);
				elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
				response.getWriter().write(Log360ComplianceDataHandler.fetchDataFromReportsForLog360(elarequestHandler).toString());
			}
			else if(operation!=null && operation.equalsIgnoreCase("exportComplianceData"))
			{	
				ClientRequestHandler elarequestHandler = new ClientRequestHandler(request, response);
				Log360ComplianceDataHandler.exportFromReportsForLog360(elarequestHandler,response);
			}
			
			return null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}	
	}
	
	private HttpServletRequestWrapper getWrappedRequest(final HttpServletRequest request) {
		return new HttpServletRequestWrapper(request) {

			public String getParameter(String name) {
				String[] values = (String[]) getParameterMap().get(name);
				String value = (values != null) ? values[0] : null;
				return value;
			}

			// Values that are valid URL-safe Base64 are replaced by their decoded form
			public Map getParameterMap() {
				HashMap resultMap = new HashMap();
				Map<String, String[]> map = super.getParameterMap();
				String[] values = null;
				String value = null;
				Iterator wrongLoginNamesIterator = map.entrySet().iterator();				
				while(wrongLoginNamesIterator.hasNext()){
					Map.Entry pair = (Map.Entry)wrongLoginNamesIterator.next();					
					values= (String[]) pair.getValue();
					value = (values != null) ? values[0] : null;
					try
					{
						if(value !=null)
						{	
							String decodedValue = new String(Base64.decodeBase64(value),"UTF-8");
							if(value.equals(Base64.encodeBase64URLSafeString(decodedValue.getBytes())))
								value = decodedValue;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					values = new String[]{value};
					resultMap.put(pair.getKey(),values);					
				}
				return resultMap;
			}

		};
	}
	

}
