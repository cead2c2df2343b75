package com.calvodex.ela.server.fim;

import static org.junit.Assert.assertEquals;

import com.calvodex.ela.server.fim.config.FIMConfigHandler;
import com.calvodex.ela.server.fim.config.FIMDeviceConfigHandler;
import com.calvodex.ela.server.fim.constants.FIMConstants;
import com.calvodex.ela.testsupport.FreshDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** File integrity monitoring templates are added, renamed and deleted; an agent's stale excludes are deleted. */
public class FimTemplateTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("fimtemplate");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject template(String title, String folder) {
		return new JSONObject().put("title", title).put("PLATFORM", "windows")
				.put("locations", new JSONArray().put(new JSONObject().put("include", folder).put("username", false)));
	}

	@Test
	public void templatesAreAddedEditedAndDeleted() throws Exception {
		FIMConfigHandler.handleTemplateJSON(FIMConstants.Operation.ADD, template("tplAlpha", "C:\\data\\alpha"));
		FIMConfigHandler.handleTemplateJSON(FIMConstants.Operation.ADD, template("tplBeta", "C:\\data\\beta"));
		Long beta = (Long) FreshDB.value("SELECT TEMPL_ID FROM FIM_Template WHERE TEMPL_NAME = 'tplBeta'");

		FIMConfigHandler.handleTemplateJSON(FIMConstants.Operation.MODIFY, template("tplBeta2", "C:\\data\\beta").put("ID", String.valueOf(beta)));
		assertEquals("tplBeta2", FreshDB.value("SELECT TEMPL_NAME FROM FIM_Template WHERE TEMPL_ID = ?", beta));

		FIMConfigHandler.handleTemplateJSON(FIMConstants.Operation.DELETE, new JSONObject().put("ID", new JSONArray().put(beta)));
		assertEquals(1L, FreshDB.value("SELECT COUNT(*) FROM FIM_Template"));
	}

	@Test
	public void staleAgentExcludesGoWhenTheStoredOnesHoldTheWildcard() throws Exception {
		JSONObject location = new JSONObject().put("include", "/var/app/").put("username", false);
		FIMDeviceConfigHandler.handleLocations(71L, new JSONArray().put(new JSONObject(location.toString()).put("exclude", new JSONArray().put("*").put("/var/app/old/"))), "linux");
		FIMDeviceConfigHandler.handleLocations(71L, new JSONArray().put(new JSONObject(location.toString()).put("exclude", new JSONArray().put("/var/app/new/"))), "linux");
		assertEquals("/var/app/new/", FreshDB.value("SELECT LISTAGG(EXCL_LOC, ',') FROM FIM_AgentExclude e JOIN FIM_AgentRequest r ON e.LOC_ID = r.LOC_ID WHERE r.AGENT_ID = 71"));
	}
}
