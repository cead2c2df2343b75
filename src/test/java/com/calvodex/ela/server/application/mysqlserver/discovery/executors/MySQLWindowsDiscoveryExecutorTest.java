package com.calvodex.ela.server.application.mysqlserver.discovery.executors;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import jcifs.context.SingletonContext;
import jcifs.smb.SmbFile;

import org.junit.Test;

/** The smb paths that a Windows device's option files are read at with a stored credential. */
public class MySQLWindowsDiscoveryExecutorTest {

	private static String smbPath(String device, String path) throws Exception {
		Method smbPath = MySQLWindowsDiscoveryExecutor.class.getDeclaredMethod("getSMBPath", String.class, String.class);
		smbPath.setAccessible(true);
		return (String) smbPath.invoke(null, device, path);
	}

	@Test
	public void anIncludedFileIsReadAtTheUrlItWasFoundAt() throws Exception {
		// "!include C:\ProgramData\MySQL\extra.cnf" in an option file of db1
		SmbFile included = new SmbFile(smbPath("db1", "C:\\ProgramData\\MySQL\\extra.cnf"), SingletonContext.getInstance());
		assertEquals("smb://db1/C$/ProgramData/MySQL/extra.cnf", included.getCanonicalPath());
		// the reader is handed the included file's canonical path and opens it at the same place
		assertEquals("smb://db1/C$/ProgramData/MySQL/extra.cnf", smbPath("db1", included.getCanonicalPath()));
	}
}
