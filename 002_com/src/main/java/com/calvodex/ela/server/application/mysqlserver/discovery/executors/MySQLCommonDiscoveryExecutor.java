/*
 * Base for per-platform MySQL discovery on one device. getDiscoveryExecutor picks the Windows or
 * Linux subclass by device type. execute deletes the instances stored earlier for the device and
 * asks the subclass for the command lines of running MySQL servers. For each command line it
 * builds Properties from option files, then lets the parsed command-line arguments override them.
 * Entries without datadir are skipped; the others go to the success callback as MySQLProperties
 * along with the input. The process callback is only stored and returned here.
 */
package com.calvodex.ela.server.application.mysqlserver.discovery.executors;

import com.calvodex.ela.server.application.mysqlserver.config.MySQLConfigHandler;
import com.calvodex.ela.server.application.mysqlserver.constants.MySQLServerConstants;
import com.calvodex.ela.server.application.mysqlserver.data.MySQLDiscoveryInput;
import com.calvodex.ela.server.application.mysqlserver.data.MySQLProperties;
import com.calvodex.ela.server.common.callback.CallBackArguments;
import com.calvodex.ela.server.common.callback.CommonCallBack;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.elasticsearch.common.Strings;

public abstract class MySQLCommonDiscoveryExecutor {
    private static final Logger LOGGER = Logger.getLogger(MySQLCommonDiscoveryExecutor.class.getName());
    protected final MySQLDiscoveryInput input;
    private final CommonCallBack successCallBack;
    private final CommonCallBack processCallBack;

    /**
     * Returns null for device types other than WINDOWS and LINUX, so callers must check. A null
     * device type throws NullPointerException at the switch.
     */
    public static MySQLCommonDiscoveryExecutor getDiscoveryExecutor(MySQLDiscoveryInput input, CommonCallBack successCallBack, CommonCallBack processCallBack) {
        MySQLCommonDiscoveryExecutor executor = null;
        // based on the type of device, subclass instance is created
        switch (input.getDeviceType()) {
            case WINDOWS:
                executor = new MySQLWindowsDiscoveryExecutor(input, successCallBack, processCallBack);
                break;
            case LINUX:
                executor = new MySQLLinuxDiscoveryExecutor(input, successCallBack, processCallBack);
                break;
            default:
                break;
        }
        return executor;
    }

    MySQLCommonDiscoveryExecutor(MySQLDiscoveryInput input, CommonCallBack successCallBack, CommonCallBack processCallBack) {
        this.input = input;
        this.successCallBack = successCallBack;
        this.processCallBack = processCallBack;
    }

    public final void execute() {
        LOGGER.log(Level.FINE, "MySQLDiscovery Discovery initiated for : {0} at {1}", new Object[]{this.input.getDeviceName(), System.currentTimeMillis()});
        // Deletion comes first, so a device with no running servers ends up with no stored
        // instances.
        MySQLConfigHandler.deleteDiscoveredMySQLInstance(input.getDeviceName(), input.getDeviceType());

        Set<String> mysqlCommandLines = getMySQLCommandLines(input);
        if (mysqlCommandLines.isEmpty()) {
            LOGGER.log(Level.INFO, "No running MySQL instances found in device: {0}", this.input.getDeviceName());
            return;
        }

        for (String mysqlCommandLine : mysqlCommandLines) {
            Map<String, String> commandLineArguments = getCommandLineArguments(mysqlCommandLine);
            // Runs before the option-file paths are read. It gets the same map that later
            // overrides option-file values.
            loadBaseDir(mysqlCommandLine, commandLineArguments);
            // if no-defaults - should not load from the file
            Properties properties = new Properties();
            // Only the presence of the key matters; any value is ignored.
            boolean areNoDefaults = commandLineArguments.containsKey("no-defaults");
            if (!areNoDefaults) {
                String extrasFile = getExtrasFilePath(commandLineArguments);
                String defaultsFile = getDefaultsFilePath(commandLineArguments);
                // When both are given, the extras file wins. It is loaded with isDefaultsFile
                // false, that is, together with the default option files.
                if (!Strings.isNullOrEmpty(extrasFile)) {
                    LOGGER.log(Level.FINE, "Loading options from default option files and this extra file {0}", extrasFile);
                    extrasFile = extrasFile.trim();
                    loadPropertiesFromDefConfFiles(input, properties, extrasFile, false);
                } else if (!Strings.isNullOrEmpty(defaultsFile)) {
                    // if --defaults-file is specified, only use this file.
                    LOGGER.log(Level.FINE, "Loading options from defaults file {0}", defaultsFile);
                    defaultsFile = defaultsFile.trim();
                    loadPropertiesFromDefConfFiles(input, properties, defaultsFile, true);
                } else {
                    LOGGER.log(Level.FINE, "Loading options from default option files");
                    loadPropertiesFromDefConfFiles(input, properties, null, false);
                }
            }

            // Add command line arguments at the last, so they override option file values
            commandLineArguments.forEach((key, value) -> properties.put(key, value == null ? "" : value));

            // A command line whose merged options lack datadir produces no callback.
            if (properties.isEmpty() || Strings.isNullOrEmpty(properties.getProperty("datadir"))) {
                LOGGER.log(Level.INFO, "No server configuration can be discovered for commandline {0} of device {1}", new String[]{mysqlCommandLine, this.input.getDeviceName()});
                continue;
            }

            properties.put("COMMAND_LINE", mysqlCommandLine);
            CallBackArguments arguments = new CallBackArguments();
            arguments.put("DISCOVERY_INPUT", this.input);
            arguments.put("CONFIGURATIONS", new MySQLProperties(this.input.getDeviceName(), this.input.getDeviceType(), properties));
            // Runs synchronously on this thread, once per usable command line.
            successCallBack.callBack(arguments);
        }
        LOGGER.log(Level.FINE, "MySQLDiscovery Discovery completed for : {0} at {1}", new Object[]{this.input.getDeviceName(), System.currentTimeMillis()});
    }

    public abstract Set<String> getMySQLCommandLines(MySQLDiscoveryInput input);

    public abstract void loadBaseDir(String mysqlCommandLine, Map<String, String> commandLineArguments);

    public abstract String getExtrasFilePath(Map<String, String> commandLineArguments);

    public abstract String getDefaultsFilePath(Map<String, String> commandLineArguments);

    /**
     * Groups 1 and 2 of the pattern give key and value. Keys are trimmed and empty keys are
     * skipped. A repeated key overwrites the value but keeps its first position in the
     * LinkedHashMap. An exception stops parsing and keeps the pairs found so far.
     */
    private Map<String, String> getCommandLineArguments(String mysqlCommandLine) {
        Map<String, String> commandLineArguments = new LinkedHashMap<>();
        if (!Strings.isNullOrEmpty(mysqlCommandLine)) {
            try {
                Matcher argumentMatcher = MySQLServerConstants.COMMANDLINE_ARGUMENT_PATTERN.matcher(mysqlCommandLine);
                while (argumentMatcher.find()) {
                    String key = argumentMatcher.group(1);
                    String value = argumentMatcher.group(2);
                    if (key != null) {
                        key = key.trim();
                        if (!key.isEmpty()) {
                            commandLineArguments.put(key, value == null ? null : value.trim());
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.log(Level.FINER, "Exception while getting command line arguments from commandline:{0}", mysqlCommandLine);
            }
        }
        return commandLineArguments;
    }

    public abstract void loadPropertiesFromDefConfFiles(MySQLDiscoveryInput input, final Properties properties, String filePath, boolean isDefaultsFile);

    public String getDeviceName() {
        // Returns null rather than throwing when no input was given.
        return this.input != null ? this.input.getDeviceName() : null;
    }

    public CommonCallBack getProcessCallBack() {
        return processCallBack;
    }

    CommonCallBack getSuccessCallBack() {
        return successCallBack;
    }

    public MySQLDiscoveryInput getDiscoveryInput() {
        return input;
    }

    /**
     * splitChar is a regular expression. The string is split at the first match only, so the second
     * part keeps any later separators. Example: "a=b=c" with "=" gives {"a", "b=c"}, while "a="
     * gives {"a"} because an empty second part is dropped. A null or empty
     * splitChar returns the whole string as a one-element array.
     */
    static String[] splitIntoTwo(String string, String splitChar) {
        if (string == null) {
            return null;
        }
        String[] splits;
        if (splitChar == null || splitChar.isEmpty()) {
            splits = new String[]{string};
            return splits;
        }
        splits = string.split(splitChar, 2);
        // split with a limit keeps a trailing empty string, so it is removed here. A leading empty
        // part stays: "=b" gives {"", "b"}.
        if (splits.length == 2 && splits[1].isEmpty()) {
            splits = new String[]{splits[0]};
        }
        return splits;
    }
}
