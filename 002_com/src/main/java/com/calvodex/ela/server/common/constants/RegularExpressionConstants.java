package com.calvodex.ela.server.common.constants;

import java.util.regex.Pattern;

/**
 * Compiled patterns shared by the import of log files.
 */
public class RegularExpressionConstants {

    /**
     * A file path split after its last separator: group 1 the folder with that separator, group 2 the
     * file name, empty for a folder ("/logs/"), which the imports then name a file of.
     */
    public static final Pattern FILE_PATH_PATTERN = Pattern.compile("^(.*[\\\\/])([^\\\\/]*)$");

    /**
     * A date placeholder of a dynamic file name, "${yyyyMMdd}": group 1 the date format.
     */
    public static final Pattern dynamicDateFilePatternRegex = Pattern.compile("\\$\\{([^{}]+)\\}");

    /**
     * A keyword placeholder of a dynamic file name, "${{NUMBER_3}}": group 1 the keyword.
     */
    public static final Pattern dynamicKeywordFilePatternRegex = Pattern.compile("\\$\\{\\{([^{}]+)\\}\\}");
}
