/*
 * Handles POST requests that manage technician accounts and login settings, dispatching on the
 * OPERATION field of a JSON "request" parameter. UPDATEUSER has no admin check, but GUEST and
 * OPERATOR callers may only update themselves; it can also change the caller's language and date
 * format. Every other operation requires admin rights. These cover adding technicians (local, or
 * from AD users, groups or OUs), scheduling AD discovery, enabling, disabling and deleting users,
 * and switching AD or RADIUS authentication. A thrown BaseStatusCode becomes the response status,
 * while other exceptions are printed and answered with INVALID_PARAMETERS.
 */
package com.calvodex.ela.webclient.ember.servlet.config.technician;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.distributed.DistributedSystemServletHandler;
import com.calvodex.ela.server.distributed.DistributedSystemUtil;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.webclient.ElaconfigAction;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ads.fw.common.i18n.I18NUtil;
import com.calvodex.ela.server.common.authentication.AuthenticationUtil;
import com.calvodex.ela.server.common.config.technician.AddOrUpdateTechnician;
import com.calvodex.ela.server.common.config.technician.TechnicianProperties;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.schedule.config.ScheduleUtil;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechnicianOperationServlet extends HttpServlet {

	private static final long serialVersionUID = -2572683393797684901L;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		try {
			if (request == null) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
			}
			JSONObject reqJsonObject = new JSONObject(request);
			String operation = reqJsonObject.getString("OPERATION");
			// OLD_PASSWORD in the top-level object is passed to resolveDefaultEncytdFields before
			// any branch, so every operation sees the processed value.
			elarequestHandler.resolveDefaultEncytdFields(reqJsonObject, "OLD_PASSWORD");
			if (operation.equals("UPDATEUSER")) 
			{
				Long[] userlist = JSONUtil.toLongArray(reqJsonObject.getJSONArray("TECHNICIAN_ID"));
				DelegationRoleContainer.UserRole role = elarequestHandler.getUserRole();
				boolean isLimitedAccess = role == DelegationRoleContainer.UserRole.GUEST || role == DelegationRoleContainer.UserRole.OPERATOR;
				// A limited caller must send exactly one ID equal to its own: user 5 sending [5]
				// passes, while [5,7] or [7] is denied. An empty array from a limited caller fails
				// on userlist[0] and ends as INVALID_PARAMETERS.
				if(isLimitedAccess && (userlist.length > 1 || userlist[0] != elarequestHandler.getUserID().longValue())) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
				
				// SUCCESS is set first and downgraded to UNABLE_TO_UPDATE if any single update
				// fails. Later successes do not restore it, and the loop keeps updating the
				// remaining users.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
				
				for (int index = 0; index < userlist.length; index++) {
					// IS_LOCAL_TECHNICIAN defaults to false when absent.
					TechnicianProperties userProperties = TechnicianProperties.getUserProperties(userlist[index],reqJsonObject, reqJsonObject.optBoolean("IS_LOCAL_TECHNICIAN", false));
					TechnicianUtil.loadTechnicianNamingInfo(userProperties);
					// A null user ID aborts the loop with INVALID_PARAMETERS, but users earlier in
					// the list have already been updated.
					if (userProperties.getUserID() == null) {
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
					}
					if (!AddOrUpdateTechnician.updateTechnician(userProperties, elarequestHandler.getUserRole(), elarequestHandler.getUserID(), isLimitedAccess)) {
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
					}
				}
				
				// Locale and date format are applied only after the per-user loop finishes without
				// throwing.
				if(reqJsonObject.has("LOCALE_ID")) {
					updateLanguageDetails(reqJsonObject.getString("LOCALE_ID"), req);
					try {
						// On a managed server the session is reset after a locale change. A
						// failure here is only logged, so the response keeps the loop's status.
						if (DistributedSystemProperties.getInstance().isManagedServer()) {
							DistributedSystemServletHandler.resetSession();
						}
					} catch (Exception e) {
						DistributedSystemUtil.log(e);
					}
				}
				if(reqJsonObject.has("DATEFORMAT_VALUE")) {
					updateDateTimeFormat(reqJsonObject.getString("DATEFORMAT_VALUE"));
				}
			} 
			else { // Admin Operations
				
				// Admin rights are checked before SUB_TYPE or any other field is read, for every
				// operation other than UPDATEUSER.
				if (!EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler)) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
				
				if (operation.equals("ADDUSER")) {
					// Results are combined with &=, so one failed add among several makes the
					// whole reply UNABLE_TO_ADD, while the remaining adds are still attempted.
					boolean status = true;
					String subAction = reqJsonObject.getString("SUB_TYPE");
					switch(subAction)
					{
					case "LOCAL_DOMAIN":
						TechnicianProperties userProperties = TechnicianProperties.getUserProperties(reqJsonObject.getString("TECHNICIAN_NAME"), reqJsonObject, true);
						status &= AddOrUpdateTechnician.addNewTechnician(userProperties);
						break;
					case "AD_DIRECT_USER":
						// Each AD-based add or import first switches on AD authentication if no AD
						// user has been imported yet.
						enableInitialADLogin();
						Long domainID = reqJsonObject.getLong("DOMAIN_ID");
						JSONObject domainDetails = ADSDomainHandler.getDomainDetailsFromID(domainID);
						JSONArray technicians = TechnicianUtil.getDiscoveredUserDetails(domainID, JSONUtil.toStringArray(reqJsonObject.getJSONArray("TECHNICIAN_GUID")));
						// The domain's flat name is written into the request before the shared
						// properties are built from it.
						reqJsonObject.put("TECHNICIAN_DOMAIN",domainDetails.getString("DOMAIN_FLAT_NAME"));
						// One TechnicianProperties object is reused for every discovered user, and
						// only the name and email change per iteration. A missing EMAIL_ID sets
						// the email to null.
						TechnicianProperties commonProperties = TechnicianProperties.getUserProperties(reqJsonObject,false);
						for (int index=0; index < technicians.length(); index++) {
							JSONObject technicainDetails = technicians.getJSONObject(index);
							commonProperties.setTechnicianName(technicainDetails.getString("NAME"));
							commonProperties.setTechnicianEmail(technicainDetails.optString("EMAIL_ID",null));
							status &= AddOrUpdateTechnician.addNewTechnician(commonProperties);
						}
						break;
					case "IMPORT_USERS_IN_GROUP":
						enableInitialADLogin();
						Long domainId = reqJsonObject.getLong("DOMAIN_ID");
						TechnicianProperties commonprop = TechnicianProperties.getUserProperties(reqJsonObject,false);
						JSONArray groupDNs = reqJsonObject.getJSONArray("DOMAIN_GROUP_DN");
						// Group and OU imports replace status with the single call's result
						// instead of combining it.
						status = AddOrUpdateTechnician.addGroupUsers(domainId, groupDNs, commonprop);
						break;
					case "IMPORT_USERS_IN_OU":
						enableInitialADLogin();
						Long domainid = reqJsonObject.getLong("DOMAIN_ID");
						TechnicianProperties commonp = TechnicianProperties.getUserProperties(reqJsonObject,false);
						JSONArray ouDN = reqJsonObject.getJSONArray("DOMAIN_OU_DN");
						status = AddOrUpdateTechnician.addOUusers(domainid, ouDN, commonp);
						break;
					default:
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
					}
					if (status) 
					{
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
					}
					else // Error While Adding Technician
					{
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
					}
				} 
				else if (operation.equals("SCHEDULE_CONFIG")) 
				{
					// None of these sub-types sets a status on success, so the reply keeps the
					// builder's starting status. Deleting a schedule does not touch AD
					// authentication.
					String subAction = reqJsonObject.getString("SUB_TYPE");
					switch(subAction)
					{
					case "CREATE_SCHEDULE_AD_IMPORT":
						enableInitialADLogin();
						AddOrUpdateTechnician.configureScheduledDiscovery(reqJsonObject);
						break;
					case "SCHEDULE_DISCOVERY_RUNNOW":
						enableInitialADLogin();
						ScheduleUtil.startScheduleNow(reqJsonObject.getLong("SCHEDULE_INSTENCE_ID"));
						break;
					case "SCHEDULE_DISCOVERY_DELETE":
						ScheduleUtil.deleteSchedule(reqJsonObject.getJSONArray("SCHEDULE_ID"));
						break;
					default:
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
					}
				} 
				else if (operation.equals("ENABLEUSERS")) {
					if (AddOrUpdateTechnician.updateStatus(JSONUtil.toLongArray(reqJsonObject.getJSONArray("USER_LIST")), true, elarequestHandler.getUserID())) {
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
					} else {
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
					}
				} 
				else if (operation.equals("DISABLEUSERS")) 
				{
					if (AddOrUpdateTechnician.updateStatus(JSONUtil.toLongArray(reqJsonObject.getJSONArray("USER_LIST")), false, elarequestHandler.getUserID())) {
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
					} 
					else 
					{
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
					}
				} 
				else if (operation.equals("DELETE")) {
					if (AddOrUpdateTechnician.delete(JSONUtil.toLongArray(reqJsonObject.getJSONArray("USER_LIST")), elarequestHandler.getUserID())) {
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
						// After a successful delete, AD authentication is switched off once no
						// AD-imported user remains.
						if (!AuthenticationUtil.isADuserImported()) 
						{
							AuthenticationUtil.disableADAuth();
						}
					} 
					else
					{
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_DELETE));
					}
				} 
				else if (operation.equals("EXTERNAL_AUTH_CONFIG"))
				{
					String subAction = reqJsonObject.getString("SUB_TYPE");
					switch(subAction)
					{
					case "ENABLE_AD_AUTH":
						AuthenticationUtil.enableADAuth();
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
						break;
					case "DISABLE_AD_AUTH":
						AuthenticationUtil.disableADAuth();
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
						break;
					case "ENABLE_RADIUS_AUTH":
						AuthenticationUtil.enableRadiusAuth();
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
						break;
					case "DISABLE_RADIUS_AUTH":
						AuthenticationUtil.disableRadiusAuth();
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
						break;
					// Saving or deleting the RADIUS configuration sets no status here, unlike the
					// enable and disable cases above.
					case "SAVE_RADIUS_CONFIG":
						AuthenticationUtil.addOrUpdateRadiusConfig(reqJsonObject);
						break;
					case "DELETE_RADIUS_CONFIG":
						AuthenticationUtil.deleteRadiusConfig();
						break;
					default:
						// An unknown sub-type sets INVALID_PARAMETERS without throwing, so
						// execution still reaches the normal response write.
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
					}
				}
				else 
				{
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
				}
			}
		} 
		catch (BaseStatusCode statusCode)
		{
			responseBuilder.setStatus(statusCode);
		}
		catch (Exception exp) 
		{
			// A missing JSON key, a bad number or a RuntimeException from the helpers below all
			// end up here.
			exp.printStackTrace();
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		// Written after every outcome, whether success, a thrown status code or a general
		// exception.
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
	
	/**
	 * Looks up the locale row by ID in EventlogLocaleDetails. If the row exists, it updates i18n
	 * details for this request and stores the locale ID for the user of the current credential,
	 * which is the caller rather than the technicians being updated. A null ID or no matching row
	 * changes nothing. Any failure is rethrown as RuntimeException, which doPost answers with
	 * INVALID_PARAMETERS.
	 */
	private void updateLanguageDetails(String localeID, HttpServletRequest request)
	{
		try
		{
			if(localeID != null)
			{
				Criteria crit = new Criteria(Column.getColumn("EventlogLocaleDetails", "LOCALE_ID"), localeID, QueryConstants.EQUAL);		
				DataObject dataObj = DataAccess.get("EventlogLocaleDetails", crit);		
				if(!dataObj.isEmpty())
				{		
					Row row = dataObj.getFirstRow("EventlogLocaleDetails");		
					ElaconfigAction.updateI18Ndetails((Long) row.get("LOCALE_ID"), row.get("LOCALE_LANGUAGE").toString(), row.get("LOCALE_COUNTRY").toString(), request); 	
					Credential crd = AuthUtil.getUserCredential();
					I18NUtil.setUserLocale(crd.getUserId(), (Long) row.get("LOCALE_ID"));
				}
			}		
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			throw new RuntimeException(exp);
		}
	}
	
	/**
	 * Returns without change when isValidDate reports STATUS_CODE 1. Any other code applies the
	 * value through selectDateFormats, which receives the same string for both arguments.
	 */
	private void updateDateTimeFormat(String confValue) throws JSONException {
		JSONObject result = DateFormatUtil.isValidDate(confValue);
		if(result.getInt("STATUS_CODE") == 1) {
			return;
		}
		DateFormatUtil.selectDateFormats(confValue, confValue);
	}
	
	/**
	 * Turns on AD authentication only when no AD user has been imported yet; otherwise the current
	 * setting is left as it is.
	 */
	private void enableInitialADLogin(){
		if(!AuthenticationUtil.isADuserImported()) 
		{
				AuthenticationUtil.enableADAuth();
		}
	}

}
