package com.adventnet.sa.server.logcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.testsupport.RunHome;

import java.io.File;

import org.junit.Test;

/** The quit zips that the log collector's recovery keeps in the logs folder. */
public class ZipLogCollectorLogAfterQuitTest {

	@Test
	public void theOldestOfMoreThanFiveQuitZipsIsDeleted() throws Exception {
		File logs = new File(RunHome.ensure(), "logs");
		logs.mkdirs();
		try {
			for (long stamp = 101; stamp <= 106; stamp++) {
				assertTrue(new File(logs, "LogCollectorQuit" + stamp + ".zip").createNewFile());
			}
			ZipLogCollectorLogAfterQuit zip = ZipLogCollectorLogAfterQuit.getInstance();
			assertEquals(6, zip.zipCount());
			zip.deleteZip();
			assertFalse(new File(logs, "LogCollectorQuit101.zip").exists());
			assertTrue(new File(logs, "LogCollectorQuit102.zip").exists());
		} finally {
			for (long stamp = 101; stamp <= 106; stamp++) {
				new File(logs, "LogCollectorQuit" + stamp + ".zip").delete();
			}
		}
	}
}
