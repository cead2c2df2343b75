/*
 * Derives product folder paths from the parent of the working directory, and reports the current
 * user, domain and operating system from JVM system properties and the environment.
 */
package com.calvodex.ela.server.ns.utils;

import java.io.File;
import java.nio.file.Paths;

public class Utils {

	/**
	 * Resolves to the parent of the absolute working directory: a process started in /opt/app/bin
	 * gets /opt/app.
	 */
	public static final String PRODUCT_FOLDER_PATH = new File(Paths.get(".").normalize().toString()).getAbsoluteFile().getParent();
  public static final String DAE_FOLDER_PATH = PRODUCT_FOLDER_PATH + File.separator + "data";
  public static final String VENDORSMACLIST = DAE_FOLDER_PATH + File.separator + "oui.csv";

  public static String getFQN() {
    return getUserDomain() + "\\" + getUserName();
  }

  public static String getUserName() {
    return System.getProperty("user.name");
  }

  public static String getUserDomain() {
    return System.getenv("USERDOMAIN");
  }

  public static String getOSName() {
    return System.getProperty("os.name");
  }

  /**
   * Case-insensitive substring test, so any name containing "win" anywhere counts.
   */
  public static boolean isWindows(String os) {
    return (os.toLowerCase().indexOf("win") >= 0);
  }

  public static boolean isWindows() {
    return (getOSName().toLowerCase().indexOf("win") >= 0);
  }

}
