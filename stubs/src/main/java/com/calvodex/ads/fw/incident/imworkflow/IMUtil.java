// Stand-in for the maker's shared framework: incident workflows. Templates are ADSIMDataTemplate
// rows (TEMPLATE_ID, TEMPLATE_NAME, STATUS 1 when enabled, CREATED_BY), their blocks ADSIMDataBlock
// (DATA_BLOCK_ID, TEMPLATE_ID, DATA_BLOCK_NAME) with default inputs ADSIMDataBlockInput
// (DATA_BLOCK_ID, BLOCK_TYPE_INPUT_ID, VALUE); block inputs are ADSIMBlockTypeInput
// (BLOCK_TYPE_INPUT_ID, ATTRIBUTE_NAME, ...) with ADSIMInputValidation (BLOCK_TYPE_INPUT_ID,
// VALIDATION_ID), ADSIMInputOptions (BLOCK_TYPE_INPUT_ID, OPTION_VALUE, OPTION_LABEL) and
// ADSIMInputMacros (BLOCK_TYPE_INPUT_ID, MACRO_NAME, MACRO_LABEL). A run is an ADSIMExecution row
// (EXECUTION_ID, TEMPLATE_ID, NAME, STATUS, START_TIME, END_TIME). Of the block kinds only the
// webhook (a block whose input webhookId holds the serialized WebhookTemplate) is carried out;
// a run with any other block ends failed.
package com.calvodex.ads.fw.incident.imworkflow;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.webhook.WebhookTemplate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMUtil {

	private static final Logger LOGGER = Logger.getLogger(IMUtil.class.getName());
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "IMWorkflowExecutor");
		thread.setDaemon(true);
		return thread;
	});

	/** Run status (1 running, 2 succeeded, 3 failed) to its text key. */
	public static final Map<Integer, String> execStatusVsReadableForm = new HashMap<>();

	static {
		execStatusVsReadableForm.put(1, "ads.incident_workflow.status.in_progress");
		execStatusVsReadableForm.put(2, "ads.incident_workflow.status.success");
		execStatusVsReadableForm.put(3, "ads.incident_workflow.status.failed");
	}

	private static Criteria eq(String table, String column, Object value) {
		return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
	}

	private static Row first(String table, Criteria criteria) throws DataAccessException {
		DataObject dobj = DataAccess.get(table, criteria);
		return dobj.isEmpty() ? null : dobj.getFirstRow(table);
	}

	static Row getTemplateRow(Long templateId) throws DataAccessException {
		Row row = IMCacheManager.getInstance().getTemplate(templateId);
		if (row == null && templateId != null) {
			row = first("ADSIMDataTemplate", eq("ADSIMDataTemplate", "TEMPLATE_ID", templateId));
			if (row != null) {
				IMCacheManager.getInstance().putTemplate(templateId, row);
			}
		}
		return row;
	}

	/** True when the template (by id, else by name) exists. */
	public static boolean checkTemplateExists(Long templateId, String templateName) {
		try {
			if (templateId != null) {
				return getTemplateRow(templateId) != null;
			}
			return templateName != null && first("ADSIMDataTemplate", eq("ADSIMDataTemplate", "TEMPLATE_NAME", templateName)) != null;
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read workflow template " + templateId, e);
			return false;
		}
	}

	/** True when the template's STATUS is the one given. */
	public static boolean getTemplateStatus(Long templateId, int status) {
		try {
			Row row = getTemplateRow(templateId);
			return row != null && row.get("STATUS") != null && ((Number) row.get("STATUS")).intValue() == status;
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read workflow template " + templateId, e);
			return false;
		}
	}

	/** TEMPLATE_ID, TEMPLATE_NAME (translated) and STATUS of every template. */
	public static JSONArray getTemplateListJSON(Long userId, JSONObject filter, boolean onlyEnabled, Locale locale) throws DataAccessException {
		JSONArray templates = new JSONArray();
		ADSResourceBundle rb = com.calvodex.ads.fw.common.i18n.I18N.getInstance().getBundle(locale);
		Iterator<?> it = DataAccess.get("ADSIMDataTemplate", (Criteria) null).getRows("ADSIMDataTemplate");
		while (it.hasNext()) {
			Row row = (Row) it.next();
			if (onlyEnabled && !(row.get("STATUS") instanceof Number && ((Number) row.get("STATUS")).intValue() == 1)) {
				continue;
			}
			templates.put(new JSONObject().put("TEMPLATE_ID", row.get("TEMPLATE_ID"))
					.put("TEMPLATE_NAME", rb.getString((String) row.get("TEMPLATE_NAME"))).put("STATUS", row.get("STATUS")));
		}
		return templates;
	}

	/** ATTRIBUTE_NAME of the block input. */
	public static String getAttribName(Long blockTypeInputId) throws DataAccessException {
		Row row = first("ADSIMBlockTypeInput", eq("ADSIMBlockTypeInput", "BLOCK_TYPE_INPUT_ID", blockTypeInputId));
		return row == null ? null : (String) row.get("ATTRIBUTE_NAME");
	}

	/** The template's own value of the input in the block; an empty text when it has none. */
	public static String getTemplateValue(Long dataBlockId, Long blockTypeInputId, ADSResourceBundle rb) throws DataAccessException {
		Row row = first("ADSIMDataBlockInput", eq("ADSIMDataBlockInput", "DATA_BLOCK_ID", dataBlockId).and(eq("ADSIMDataBlockInput", "BLOCK_TYPE_INPUT_ID", blockTypeInputId)));
		return row == null || row.get("VALUE") == null ? "" : (String) row.get("VALUE");
	}

	/** The input's validation ids, with "MANDATORY" first for a mandatory one. */
	public static JSONArray getValidationIds(Long blockTypeInputId, boolean isMandatory) throws DataAccessException {
		JSONArray ids = new JSONArray();
		if (isMandatory) {
			ids.put("MANDATORY");
		}
		Iterator<?> it = DataAccess.get("ADSIMInputValidation", eq("ADSIMInputValidation", "BLOCK_TYPE_INPUT_ID", blockTypeInputId)).getRows("ADSIMInputValidation");
		while (it.hasNext()) {
			ids.put(((Row) it.next()).get("VALIDATION_ID"));
		}
		return ids;
	}

	/** Puts OPTIONS (VALUE, LABEL translated) and allOptions (an option ALL_FIELDS stands for every field). */
	public static void getInputOptions(Long blockTypeInputId, ADSResourceBundle rb, JSONObject dataBlockObj) throws DataAccessException {
		JSONArray options = new JSONArray();
		boolean all = false;
		Iterator<?> it = DataAccess.get("ADSIMInputOptions", eq("ADSIMInputOptions", "BLOCK_TYPE_INPUT_ID", blockTypeInputId)).getRows("ADSIMInputOptions");
		while (it.hasNext()) {
			Row row = (Row) it.next();
			if ("ALL_FIELDS".equals(row.get("OPTION_VALUE"))) {
				all = true;
				continue;
			}
			options.put(new JSONObject().put("VALUE", row.get("OPTION_VALUE")).put("LABEL", rb.getString((String) row.get("OPTION_LABEL"))));
		}
		dataBlockObj.put("OPTIONS", options);
		dataBlockObj.put("allOptions", all);
	}

	/** The macros the input may hold (NAME, LABEL translated). */
	public static JSONArray getInputMacros(Long blockTypeInputId, ADSResourceBundle rb) throws DataAccessException {
		JSONArray macros = new JSONArray();
		Iterator<?> it = DataAccess.get("ADSIMInputMacros", eq("ADSIMInputMacros", "BLOCK_TYPE_INPUT_ID", blockTypeInputId)).getRows("ADSIMInputMacros");
		while (it.hasNext()) {
			Row row = (Row) it.next();
			macros.put(new JSONObject().put("NAME", row.get("MACRO_NAME")).put("LABEL", rb.getString((String) row.get("MACRO_LABEL"))));
		}
		return macros;
	}

	/**
	 * Records a run of the template and carries its blocks out in the background; the run's id, 0
	 * when it could not be recorded. input: data block id to its inputs.
	 */
	public static Long executeWorkflow(Long templateId, String name, Map<?, ?> input) {
		try {
			DataObject dobj = DataAccess.constructDataObject();
			Row run = new Row("ADSIMExecution");
			run.set("TEMPLATE_ID", templateId);
			run.set("NAME", name);
			run.set("STATUS", 1);
			run.set("START_TIME", System.currentTimeMillis());
			dobj.addRow(run);
			DataAccess.add(dobj);
			Long executionId = (Long) run.get("EXECUTION_ID");
			EXECUTOR.submit(() -> finish(executionId, run(input)));
			return executionId;
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to start workflow " + templateId, e);
			return 0L;
		}
	}

	private static boolean run(Map<?, ?> input) {
		boolean ok = true;
		for (Object block : input.values()) {
			Object webhook = block instanceof Map ? ((Map<?, ?>) block).get("webhookId") : null;
			if (webhook == null) {
				ok = false;
				continue;
			}
			try {
				JSONObject json = webhook instanceof JSONObject ? (JSONObject) webhook : new JSONObject(webhook.toString());
				ok &= WebhookTemplate.send(json);
			} catch (Exception e) {
				LOGGER.log(Level.INFO, "Workflow webhook failed", e);
				ok = false;
			}
		}
		return ok;
	}

	private static void finish(Long executionId, boolean ok) {
		try {
			DataObject dobj = DataAccess.get("ADSIMExecution", eq("ADSIMExecution", "EXECUTION_ID", executionId));
			Row row = dobj.getFirstRow("ADSIMExecution");
			row.set("STATUS", ok ? 2 : 3);
			row.set("END_TIME", System.currentTimeMillis());
			dobj.updateRow(row);
			DataAccess.update(dobj);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to record the end of workflow run " + executionId, e);
		}
	}

	/** status (Integer) and statusReadable (its text key) of the run; empty when there is no such run. */
	public static Properties getExecutionStatus(Long executionId) throws DataAccessException {
		Properties props = new Properties();
		Row row = first("ADSIMExecution", eq("ADSIMExecution", "EXECUTION_ID", executionId));
		if (row != null && row.get("STATUS") != null) {
			int status = ((Number) row.get("STATUS")).intValue();
			props.put("status", status);
			props.setProperty("statusReadable", execStatusVsReadableForm.getOrDefault(status, "ads.incident_workflow.status.failed"));
		}
		return props;
	}
}
