package com.calvodex.ela.server.common.credential;

import static org.junit.Assert.assertEquals;

import com.calvodex.ela.testsupport.FreshDB;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The credential a collector uses: its own, else its device's, domain's or workgroup's. */
public class HostCredentialTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("hostcredential");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	@Test
	public void aRemovedCredentialFallsBackToTheWorkgroups() throws Exception {
		FreshDB.sql("INSERT INTO ELACredentials (CREDENTIAL_ID, USERNAME, PASSWORD) VALUES (71, 'wgadmin', 'pw')");
		FreshDB.sql("INSERT INTO ADSCredentials (CREDENTIAL_ID, USER_NAME, PASSWORD) VALUES (71, 'wgadmin', 'pw')");
		FreshDB.sql("INSERT INTO ELAWorkgroupConfiguration (WORKGROUP_ID, WORKGROUP_NAME, CREDENTIAL_ID) VALUES (5, 'lab', 71)");
		// credential 99 was deleted; the workgroup's credential is used instead
		HostCredential credential = HostCredentialHandler.getCredential(99L, null, null, 5L);
		assertEquals("wgadmin", credential.getUserName());
	}
}
