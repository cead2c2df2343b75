// Stand-in for the maker's shared framework: the product's compliance data and its auditing.
package com.calvodex.ads.fw.common.compliance.handler;

import com.calvodex.ads.fw.common.compliance.util.ComplianceUtils;

import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public interface ComplianceDataHandler {

	JSONObject getComplianceData(JSONObject requestJson);

	JSONObject getExportData(JSONObject requestJson, OutputStream outputStream);

	void auditComplianceChange(ArrayList<String> resourceName, ComplianceUtils.AuditActionType auditActionType);

	void auditComplianceScheduleChange(ArrayList<String> resourceName, ComplianceUtils.AuditActionType auditActionType);
}
