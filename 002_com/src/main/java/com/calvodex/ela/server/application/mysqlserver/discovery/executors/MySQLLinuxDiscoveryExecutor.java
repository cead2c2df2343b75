/*
 * Discovers MySQL server processes on a Linux host and reads their option files.
 * getMySQLCommandLines collects each mysqld argument line by running pidof and ps, either locally
 * or on the remote device. The other overrides pull the base directory and the defaults-file and
 * defaults-extra-file paths out of already parsed command-line arguments with regex patterns.
 * loadPropertiesFromDefConfFiles then opens an SFTP session and merges the global option files and
 * any extra file into one Properties object, following !include and !includedir lines recursively.
 * Later files override earlier keys, so the order in which files are read decides the final
 * values.
 */
package com.calvodex.ela.server.application.mysqlserver.discovery.executors;

import com.adventnet.sa.server.imp.SFTPUtil;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ads.fw.agent.installation.LinuxHandler;
import com.calvodex.ads.fw.agent.installation.ProcessResponse;
import com.calvodex.ela.server.application.mysqlserver.constants.MySQLServerConstants;
import com.calvodex.ela.server.application.mysqlserver.data.MySQLDiscoveryInput;
import com.calvodex.ela.server.common.callback.CommonCallBack;
import com.sshtools.sftp.SftpFile;
import com.sshtools.sftp.SftpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.elasticsearch.common.Strings;

public class MySQLLinuxDiscoveryExecutor extends MySQLCommonDiscoveryExecutor {

	private static final Logger LOGGER = Logger.getLogger(MySQLLinuxDiscoveryExecutor.class.getName());

	MySQLLinuxDiscoveryExecutor(MySQLDiscoveryInput input,
			CommonCallBack successCallBack, CommonCallBack processCallBack) {
		super(input, successCallBack, processCallBack);
	}


	@Override
	public Set<String> getMySQLCommandLines(MySQLDiscoveryInput input) {

		// A set keeps identical command lines from several processes only once; after an
		// exception, the lines gathered so far are still returned.
		Set<String> commandLines = new HashSet<>();

		try {
			
			// With default auth the commands run on the local machine; otherwise each one runs on
			// the remote device through LinuxHandler with the input's device name, username and
			// password.
			if(input.isDefaultAuth()) {
				ProcessResponse pids = CommonUtil.executeLocalCommand("pidof mysqld");
				if(!Strings.isNullOrEmpty(pids.getOutputstream())) {
					// pidof prints the matching process ids separated by spaces, so each token is
					// one pid whose full argument line is then fetched with ps.
					for(String pid : pids.getOutputstream().split(" ")) {
						ProcessResponse commandLine = CommonUtil.executeLocalCommand("ps -p %PID% -o args --no-headers".replaceAll("%PID%", pid));
						if(!Strings.isNullOrEmpty(commandLine.getOutputstream())) {
							commandLines.add(commandLine.getOutputstream().replace("\"", ""));
						}
					}
				}
			} else {

				ProcessResponse pids = LinuxHandler.executeCommand(input.getDeviceName(), input.getUsername(), input.getPassword(), "pidof mysqld");
				if(!Strings.isNullOrEmpty(pids.getOutputstream())) {
					for(String pid : pids.getOutputstream().split(" ")) {
						ProcessResponse commandLine = LinuxHandler.executeCommand(input.getDeviceName(), input.getUsername(), input.getPassword(), "ps -p %PID% -o args --no-headers".replaceAll("%PID%", pid));
						if(!Strings.isNullOrEmpty(commandLine.getOutputstream())) {
							commandLines.add(commandLine.getOutputstream().replace("\"", ""));
						}
					}
				}
				
			}


		} catch (Exception e) {
			LOGGER.log(Level.FINER, "Exception while getting command lines in linux machine {0}", input.getDeviceName());
		}

		return commandLines;
	}

	@Override
	public void loadBaseDir(String commandLine, Map<String, String> commandLineArgs) {

		// A null or empty command line leaves the map unchanged, and so does a line the executable
		// pattern does not match; otherwise group 1 of the first match becomes the basedir value.
		if(!Strings.isNullOrEmpty(commandLine)) {
			try {
				Matcher matcher = MySQLServerConstants.MYSQL_EXEC_PATTERN_LINUX.matcher(commandLine);
				if(matcher.find()) {
					String val = matcher.group(1);
					commandLineArgs.put("basedir", val);
				}
			} catch(Exception e) {
				LOGGER.log(Level.FINE, "Unable to get base dir from commandline {0}", commandLine);
			}
		}
	}

	@Override
	public String getExtrasFilePath(Map<String, String> commandLineArgs) {
		try {
			// If the map has no defaults-extra-file entry, get returns null and matcher throws;
			// the catch turns that into null, the same result as a non-match.
			Matcher matcher = MySQLServerConstants.DEFAULTS_EXTRA_FILE_PATTERN_LINUX.matcher(commandLineArgs.get("defaults-extra-file"));
			if(!matcher.find()) {
				return null;
			}
			return matcher.group(1);
		} catch(Exception e) {
			LOGGER.log(Level.FINER, "Exception while getting extras file path");
			return null;
		}
	}


	@Override
	public String getDefaultsFilePath(Map<String, String> commandLineArgs) {
		try {
			// Same flow as the extra file: a missing defaults-file entry and a non-match both give
			// null.
			Matcher matcher = MySQLServerConstants.DEFAULTS_FILE_PATTERN_LINUX.matcher(commandLineArgs.get("defaults-file"));
			if(!matcher.find()) {
				return null;
			}
			return matcher.group(1);
		} catch(Exception e) {
			LOGGER.log(Level.FINER, "Exception while getting defaults file path");
			return null;
		}
	}

	@Override
	public void loadPropertiesFromDefConfFiles(MySQLDiscoveryInput input, Properties properties, String extraFile, boolean onlyThis) {

		try {
			// The option files are read over SFTP with the input credentials, whether or not
			// default auth is set.
			SftpClient sftpClient = SFTPUtil.getSFTPClient(input.getDeviceName(), input.getUsername(), input.getPassword(), false);
			// Global option files are read first and the extra file last, so a key set in both
			// keeps the extra file's value; onlyThis skips the global files.
			if(!onlyThis) {
				loadPropertiesFromFiles(sftpClient, properties, MySQLServerConstants.GLOBAL_OPTION_FILE_PATHS_LINUX);
			}
			if(extraFile != null) {
				loadPropertiesFromFiles(sftpClient, properties, extraFile);
			}
		} catch(Exception e) {
			LOGGER.log(Level.FINE, "Exception while loading property files for device {0}", input.getDeviceName());
		}
	}


	/**
	 * Reads each path in turn into the shared properties and recurses for include directives; a
	 * failure on one path is logged, and the loop still goes on to the later paths.
	 */
	private static void loadPropertiesFromFiles(SftpClient sftpClient, Properties properties, String ...paths) {
		if(paths != null) {
			for (String path : paths) {
				BufferedReader reader = null;
				try {

					// Null entries are skipped, which covers the unused slots of the array built
					// for !includedir.
					if(path != null) {

						reader = new BufferedReader(new InputStreamReader(sftpClient.getInputStream(path)));

						String line;
						while( (line = reader.readLine()) != null ) {

							line = line.trim();

							if(line.isEmpty()) {
								continue;
							}

							if(line.startsWith("#")) {
								continue;
							}

							// handling of !includedir and !include
							if(line.startsWith("!includedir")) {
								// This branch is tested before !include because every !includedir
								// line also starts with !include.
								SftpFile[] files = sftpClient.ls(splitIntoTwo(line, " ")[1]);
								// The array is sized for every directory entry, but only .cnf
								// files fill it from the front; the null slots left over are
								// skipped by the recursive call.
								String[] filesStr = new String[files.length];
								int i = 0;
								for(SftpFile file : files) {
									if(file.getFilename().endsWith(".cnf")) {
										filesStr[i++] = file.getAbsolutePath();
									}
								}
								loadPropertiesFromFiles(sftpClient, properties, filesStr);
								continue;
							} else if(line.startsWith("!include") && line.endsWith(".cnf")) {
								// The included file is opened only to resolve its absolute path,
								// and it is closed in the finally block before the recursion reads
								// it.
								SftpFile file = sftpClient.openFile(splitIntoTwo(line, " ")[1]);
								String includePath;
								try {
									includePath = file.getAbsolutePath();
								} finally {
									file.close();
								}
								loadPropertiesFromFiles(sftpClient, properties, includePath);
								continue;
							}

							// Keys and values are trimmed and set with setProperty, so a key
							// repeated later, in this file or a later one, replaces the earlier
							// value.
							String[] keyValue = splitIntoTwo(line, "=");

							if(keyValue.length > 1) {
								properties.setProperty(keyValue[0].trim(), keyValue[1].trim());
							} else {
								// A line that yields no value part is stored as a key with an
								// empty value.
								if(!Strings.isNullOrEmpty(keyValue[0])) {
									properties.setProperty(keyValue[0], "");
								}
							}

						}

					}
				} catch(Exception e) {
					LOGGER.log(Level.INFO, "Exception {0} while processing one of linux conf path {1}", new Object[] {e.getMessage(), path});
				} finally {
					// The reader is closed for each path even when parsing failed, before the next
					// path is opened.
					try {
						if(reader != null) {
							reader.close();
						}
					} catch (IOException e) {
						LOGGER.log(Level.INFO, "Exception while closing BufferedReader");
					}
				}
			}
		}
	}

}
