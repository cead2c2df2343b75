package com.calvodex.ela.server.application.mysqlserver.constants;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;

import java.util.regex.Pattern;

/**
 * What MySQL discovery looks for on a machine, and the criteria of the two log kinds.
 */
public class MySQLServerConstants {

    public static final Criteria GENERAL_LOG_CRITERIA = new Criteria(Column.getColumn("MySQLLogInfo", "LOG_TYPE"), MySQLLogType.GENERAL_LOG.getValue(), QueryConstants.EQUAL);
    public static final Criteria ERROR_LOG_CRITERIA = new Criteria(Column.getColumn("MySQLLogInfo", "LOG_TYPE"), MySQLLogType.ERROR_LOG.getValue(), QueryConstants.EQUAL);

    /** An option of the server's command line: --name[=value]; group 1 the name, group 2 the value. */
    public static final Pattern COMMANDLINE_ARGUMENT_PATTERN = Pattern.compile("--([A-Za-z0-9_-]+)(?:=(\"[^\"]*\"|\\S+))?");

    /** The installation folder in the path of the server program (group 1). */
    public static final Pattern MYSQL_EXEC_PATTERN_LINUX = Pattern.compile("^\\s*(\\S*?)/(?:s?bin|libexec)/mysqld\\b");
    public static final Pattern MYSQL_EXEC_PATTERN_WINDOWS = Pattern.compile("^\\s*\"?(.*?)\\\\bin\\\\mysqld(?:\\.exe)?\"?", Pattern.CASE_INSENSITIVE);

    /** The option files named on the command line (group 1). */
    public static final Pattern DEFAULTS_FILE_PATTERN_LINUX = Pattern.compile("^\"?([^\"]+)\"?$");
    public static final Pattern DEFAULTS_EXTRA_FILE_PATTERN_LINUX = Pattern.compile("^\"?([^\"]+)\"?$");
    public static final Pattern DEFAULTS_FILE_PATTERN_WIN = Pattern.compile("^\"?([^\"]+)\"?$");
    public static final Pattern DEFAULTS_EXTRA_FILE_PATTERN_WIN = Pattern.compile("^\"?([^\"]+)\"?$");

    /** The option files a server always reads, in the order it reads them. */
    public static final String[] GLOBAL_OPTION_FILE_PATHS_LINUX = {"/etc/my.cnf", "/etc/mysql/my.cnf", "/etc/mysql/mysql.conf.d/mysqld.cnf", "/usr/etc/my.cnf"};
    public static final String[] GLOBAL_OPTION_FILE_PATHS_WINDOWS = {"C:/Windows/my.ini", "C:/Windows/my.cnf", "C:/my.ini", "C:/my.cnf"};
}
