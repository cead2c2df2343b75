package com.calvodex.ela.server.common.handlers.domain;

import static org.junit.Assert.assertEquals;

import com.calvodex.ela.testsupport.FreshDB;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A domain's computers as its directory sync hands them on (ADSyncImpl, SyncInitiator), stored on a fresh database. */
public class DomainComputersTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("domaincomputers");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	@Test
	public void discoveredComputersAreStoredWithTheirParentAndOsType() throws Exception {
		FreshDB.sql("INSERT INTO ADSDomainConfiguration (DOMAIN_ID, DOMAIN_NAME) VALUES (3, 'disc.example.test')");
		DomainDiscoveryChangesHandler handler = new DomainDiscoveryChangesHandler("ELADomainComputerDetails");
		handler.createTempTable();
		handler.addToTempTable("guid-1", 3, new JSONObject().put("distinguishedName", "CN=SRV-01,OU=Servers,DC=disc,DC=example,DC=test")
				.put("name", "SRV-01").put("operatingSystem", "Windows Server 2019 Standard").put("whenCreated", 1L), handler.getTempTableName(), 3, false);
		handler.addToTempTable("guid-2", 3, new JSONObject().put("distinguishedName", "CN=WS-01,OU=Workstations,DC=disc,DC=example,DC=test")
				.put("name", "WS-01").put("operatingSystem", "Windows 10 Enterprise").put("whenCreated", 1L), handler.getTempTableName(), 3, false);
		DomainDiscoveryChangesHandler.flushDO(DomainDiscoveryChangesHandler.discoveryChangesDo);
		handler.handleChanges(3);
		assertEquals("SRV-01:OU=Servers,DC=disc,DC=example,DC=test:2561,WS-01:OU=Workstations,DC=disc,DC=example,DC=test:2576",
				FreshDB.value("SELECT LISTAGG(NAME || ':' || OBJECTROOT_DN || ':' || OS_TYPE, ',') WITHIN GROUP (ORDER BY NAME) FROM ELADomainComputerDetails WHERE DOMAIN_ID = 3"));
	}
}
