// Stand-in for the maker's shared framework: the product's part in incident workflows.
package com.calvodex.ads.fw.incident.imworkflow;

import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IMWorkflowInterface {

	void updateIMWFInputs(Long templateId, JSONArray blockInputArray, ArrayList<Long> dBlockIdList, boolean isOverwrite) throws Exception;

	String getColumnValue(Long templateId, String columnName);

	Properties getWFCredentials(Properties details) throws Exception;

	String checkTemplateStatus(Long templateId) throws Exception;

	void addDelegationDetails(JSONObject responseJson, Long userId) throws Exception;

	boolean isAdminUser(Long userId);

	String exportAction(JSONObject details);

	void downloadFile(HttpServletRequest request, HttpServletResponse response);

	String getEmailBody(String message, JSONObject mailProps);

	String formatDate(Long timeInMilli, HttpSession session);

	String decryptRequestString(String value);

	boolean isAuthorised(String action, Long userId);

	void auditTemplateChange(int changeType, String templateName);

	void auditCredentialChange(int changeType, String templateName);

	JSONArray getInputOptions(String name) throws Exception;

	boolean isDailyLimitExceeded(String notifType);

	void updateDailyCount(String notifType);

	String getSeverityString(String severity, String hostType, String formatID);
}
