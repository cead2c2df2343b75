/*
 * Shared constants: the FilterProfiles class-file folder under server.home/lib, resolved once at
 * class load, and the method name "doFilter".
 */
package com.calvodex.ela.server.common.log.filter.core.util;

import java.io.File;

public class FilterConstants {

    public static final String CLASS_FILE_LOCATION = System.getProperty("server.home") + File.separator + "lib" + File.separator + "FilterProfiles";
    public static final String METHOD_NAME = "doFilter";
}
