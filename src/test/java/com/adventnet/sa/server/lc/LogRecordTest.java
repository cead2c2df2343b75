package com.adventnet.sa.server.lc;

import static com.adventnet.sa.server.lc.LogReceiversTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.testsupport.FreshDB;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules by which a collector's record becomes the fields of a log. */
public class LogRecordTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("logrecord");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static Log parsed(byte[] data) {
		Log log = new Log();
		log.putData(data);
		assertTrue(log.parseLog());
		return log;
	}

	@Test
	public void fieldsAreConvertedAndMissingOrBadNumbersGetTheirDefaults() {
		Log log = parsed(record("EventLog", Map.of("TIME", "1700000000123.456", "HOSTID", "12", "SEVERITY", "high", "EVENTID", "4624", "HOSTTYPE", "Windows", "MESSAGE", "An account was logged on")));
		assertEquals(1700000000123L, log.get("TIME"));
		assertEquals(12L, log.get("HOSTID"));
		assertEquals(2, log.get("SEVERITY"));
		assertEquals(4624, log.get("EVENTID"));
		assertEquals(0, log.get("SOURCEPORT"));
		assertEquals(0, log.get("SLEVENTID"));

		log = parsed(record("SysLog", Map.of("TIME", "5", "HOSTID", "1", "SEVERITY", "6", "SOURCEPORT", "514")));
		assertEquals(6, log.get("SEVERITY"));
		assertEquals(514, log.get("SOURCEPORT"));
	}

	@Test
	public void onlySyslogRecordsKeepTheWholeLineAndCutTheirMessagePart() {
		Map<String, String> fields = Map.of("TIME", "5", "HOSTID", "1", "MESSAGE", "sshd[7]: session opened", "MESSAGESTART", "10", "MESSAGELEN", "14");
		Log syslog = parsed(record("SysLog", fields));
		assertEquals("session opened", syslog.get("MESSAGE"));
		assertEquals("sshd[7]: session opened", syslog.get("FULLLOG"));

		Log eventLog = parsed(record("EventLog", fields));
		assertEquals("sshd[7]: session opened", eventLog.get("MESSAGE"));
		assertNull(eventLog.get("FULLLOG"));

		// Characters beyond the string's length: the offsets count UTF-8 bytes instead.
		Log wide = parsed(record("SysLog", Map.of("TIME", "5", "HOSTID", "1", "MESSAGE", "é: ok", "MESSAGESTART", "5", "MESSAGELEN", "2")));
		assertEquals("ok", wide.get("MESSAGE"));
	}

	@Test
	public void sqlServerColumnChangeOnWindowsGetsItsApplicationFields() {
		String message = "Column changed {\"INSTANCE\":\"SQL1\",\"DATABASE\":\"hr\",\"TABLE\":\"pay\",\"COLUMN\":\"amount\",\"OLD\":\"1\",\"NEW\":\"2\","
				+ "\"DOMAIN\":\" \",\"USER\":\"sa\",\"SERVERID\":\"3\",\"APPID\":\"4\"}";
		Log log = parsed(record("EventLog", Map.of("TIME", "5", "HOSTID", "1", "HOSTTYPE", "Windows", "EVENTID", "17061", "MESSAGE", message)));
		assertEquals("MSSQL", log.get("HOSTTYPE"));
		assertEquals("COLCHANGED", log.get("REPORTNAME"));
		assertEquals("amount", log.get("COLUMN"));
		assertEquals("-", log.get("DOMAIN"));
		assertEquals("sa", log.get("USERNAME"));

		Log other = parsed(record("EventLog", Map.of("TIME", "5", "HOSTID", "1", "HOSTTYPE", "Windows", "EVENTID", "17062", "MESSAGE", message)));
		assertEquals("Windows", other.get("HOSTTYPE"));
	}

	@Test
	public void strayPacketsAreRefusedAndACutPairEndsTheRecord() {
		byte[] good = record("SysLog", Map.of("TIME", "5", "HOSTID", "1"));
		Log log = new Log();
		log.putData(new byte[] {0, 4, 0, 0});
		assertFalse("shorter than a header", log.parseLog());

		byte[] longer = good.clone();
		longer[1]++;
		log.putData(longer);
		assertFalse("declared length is not the size", log.parseLog());

		byte[] typeTooLong = good.clone();
		typeTooLong[4] = (byte) 200;
		log.putData(typeTooLong);
		assertFalse("type name runs past the end", log.parseLog());

		// The last value claims more bytes than are left: the pairs before it stay.
		Map<String, String> fields = new LinkedHashMap<>(Map.of("TIME", "5", "HOSTID", "1"));
		fields.put("HOSTNAME", "web1");
		byte[] cut = record("SysLog", fields);
		cut[cut.length - 7] = 9;
		log = parsed(cut);
		assertEquals(5L, log.get("TIME"));
		assertNull(log.get("HOSTNAME"));

		// A record read into the same log carries none of the earlier record's fields.
		log = parsed(record("SysLog", Map.of("TIME", "6", "HOSTID", "2", "HOSTNAME", "web2")));
		log.putData(record("SysLog", Map.of("TIME", "7", "HOSTID", "2")));
		assertTrue(log.parseLog());
		assertNull(log.get("HOSTNAME"));
	}
}
