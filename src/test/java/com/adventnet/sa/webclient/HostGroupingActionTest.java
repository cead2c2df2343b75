package com.adventnet.sa.webclient;

import static org.junit.Assert.assertEquals;

import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Map;

import org.apache.struts.action.DynaActionForm;
import org.apache.struts.action.DynaActionFormClass;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.config.FormPropertyConfig;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The device group page's Struts action on a fresh database. */
public class HostGroupingActionTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("hostgrouping");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	@Test
	public void aHostTakenOutOfAGroupByAnEditGoesToTheDefaultGroup() throws Exception {
		FreshDB.sql("INSERT INTO HostGroup (ID, NAME) VALUES (5, 'Firewalls')");
		for (long host = 11; host <= 12; host++) {
			FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME) VALUES (?, ?)", host, "10.20.1." + host);
			FreshDB.sql("INSERT INTO HostGroupMapping (GROUPID, HOSTID) VALUES (5, ?)", host);
		}
		// the form of struts-config.xml's hostGroupingForm
		FormBeanConfig bean = new FormBeanConfig();
		bean.setName("hostGroupingForm");
		bean.setType(DynaActionForm.class.getName());
		for (String name : new String[] {"groupName", "description"}) {
			bean.addFormPropertyConfig(new FormPropertyConfig(name, "java.lang.String", null));
		}
		for (String name : new String[] {"selectedHosts", "selectedUsers"}) {
			bean.addFormPropertyConfig(new FormPropertyConfig(name, "java.lang.String[]", null));
		}
		bean.freeze();
		DynaActionForm form = (DynaActionForm) DynaActionFormClass.createDynaActionFormClass(bean).newInstance();
		form.set("groupName", "Firewalls");
		form.set("description", "edge");
		form.set("selectedHosts", new String[] {"11"});
		form.set("selectedUsers", new String[0]);
		new HostGroupingAction().execute(Requests.mapping(), form, Requests.request(Requests.session("Administrator"), Map.of("mode", "Edit")),
				Requests.response(new ArrayList<>(), new StringWriter()));
		assertEquals(5L, ((Number) FreshDB.value("SELECT GROUPID FROM HostGroupMapping WHERE HOSTID = 11")).longValue());
		assertEquals("DefaultGroup", FreshDB.value("SELECT g.NAME FROM HostGroupMapping m JOIN HostGroup g ON g.ID = m.GROUPID WHERE m.HOSTID = 12"));
	}
}
