/*
 * Discovers MySQL server processes on a Windows host and reads their option files. Command lines
 * for mysqld.exe come from a native query, and the base directory and option-file paths are pulled
 * from parsed arguments with Windows regex patterns. Option files are then merged into one
 * Properties object in one of two ways: with default auth, through the local file API on
 * administrative-share UNC paths; otherwise, through jcifs SMB with an NTLM credential built from
 * the input. Both readers follow !include and !includedir lines recursively, and later files
 * override earlier keys.
 */
package com.calvodex.ela.server.application.mysqlserver.discovery.executors;

import com.calvodex.ela.server.application.mysqlserver.constants.MySQLServerConstants;
import com.calvodex.ela.server.application.mysqlserver.data.MySQLDiscoveryInput;
import com.calvodex.ela.server.common.callback.CommonCallBack;
import com.calvodex.ela.server.common.jni.windows.ELANativeHandler;
import com.calvodex.ela.server.common.smb.Smb2Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import jcifs.CIFSContext;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.elasticsearch.common.Strings;

public class MySQLWindowsDiscoveryExecutor extends MySQLCommonDiscoveryExecutor {

	private static final Logger LOGGER = Logger.getLogger(MySQLWindowsDiscoveryExecutor.class.getName());

	MySQLWindowsDiscoveryExecutor(MySQLDiscoveryInput input, CommonCallBack successCallBack,
			CommonCallBack processCallBack) {
		super(input, successCallBack, processCallBack);
	}

	@Override
	public Set<String> getMySQLCommandLines(MySQLDiscoveryInput input) {

		Set<String> commandLines = new HashSet<>();

		Properties serverProperties = ELANativeHandler.getProcessCommandLine(input.getDeviceName(), input.getUsername(), input.getPassword(), "mysqld.exe", input.isDefaultAuth());

		// The two bookkeeping entries are removed here, so the later loop over the key set sees
		// only per-process command lines.
		int queryStatusCode = Integer.parseInt((String) serverProperties.remove("QUERY_STATUS_CODE"));
		int instanceCount = Integer.parseInt((String) serverProperties.remove("COUNT"));

		// A status code of 0 is the only path that reads command lines; any other code logs the
		// ERROR entry and returns an empty set.
		if(queryStatusCode == 0) {

			if(instanceCount > 0) {

				Set keySet = serverProperties.keySet();

				// A failing entry is logged and skipped, so one bad value does not stop the rest.
				keySet.forEach((process) -> {
					try {
						String commandLine = serverProperties.getProperty((String)process);
						// Runs of whitespace before each option shrink to one space and double
						// quotes are dropped, e.g. mysqld.exe   --port=3306 becomes mysqld.exe
						// --port=3306.
						commandLine = commandLine.replaceAll("\\s+--", " --").replace("\"", "");
						commandLines.add(commandLine);
					} catch(Exception e) {
						LOGGER.log(Level.FINER, "Exception while processing commandlines");
					}
				});

			} else {
				LOGGER.log(Level.FINER, "No MySQL command lines found in device: {0}", input.getDeviceName());
			}

		} else {
			LOGGER.log(Level.FINER, "Unable to discover MySQL command lines in device {0}. Message: {1}", new Object[] {input.getDeviceName(), serverProperties.getProperty("ERROR")});
		}

		return commandLines;
	}


	@Override
	public void loadBaseDir(String commandLine, Map<String, String> commandLineArgs) {

		// Works like the Linux version but with the Windows executable pattern; group 1 of the
		// first match becomes basedir, and a null, empty or non-matching line leaves the map
		// unchanged.
		if(!Strings.isNullOrEmpty(commandLine)) {
			try {
				Matcher matcher = MySQLServerConstants.MYSQL_EXEC_PATTERN_WINDOWS.matcher(commandLine);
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

			// A missing defaults-extra-file entry makes matcher throw on null, which ends in the
			// same null result as a non-match.
			Matcher matcher = MySQLServerConstants.DEFAULTS_EXTRA_FILE_PATTERN_WIN.matcher(commandLineArgs.get("defaults-extra-file"));

			if(!matcher.find()) {
				return null;
			}

			return matcher.group(1);
		} catch(Exception e) {
			LOGGER.log(Level.FINER, "Exception while getting windows extras file path");
			return null;
		}
	}


	@Override
	public String getDefaultsFilePath(Map<String, String> commandLineArgs) {
		try {

			// Null for a missing defaults-file entry as well as for a non-match.
			Matcher matcher = MySQLServerConstants.DEFAULTS_FILE_PATTERN_WIN.matcher(commandLineArgs.get("defaults-file"));
			if(!matcher.find()) {
				return null;
			}

			return matcher.group(1);
		} catch(Exception e) {
			LOGGER.log(Level.FINER, "Exception while getting windows defaults file path");
			return null;
		}
	}

	@Override
	public void loadPropertiesFromDefConfFiles(MySQLDiscoveryInput input, Properties properties, String extraFile, boolean onlyThis) {

		// With default auth the files are read through the local file API over
		// administrative-share UNC paths under the current logon; otherwise they are read over SMB
		// with an explicit NTLM credential.
		if(input.isDefaultAuth()) {

			LOGGER.log(Level.FINER, "Going to load properties from device {0} with logon credential", input.getDeviceName());

			// In both branches the global files load before the extra file, so the extra file's
			// values win on shared keys; onlyThis skips the global files.
			if(!onlyThis) {
				loadPropertiesFromFiles(input.getDeviceName(), properties, MySQLServerConstants.GLOBAL_OPTION_FILE_PATHS_WINDOWS);
			}

			if(extraFile != null) {
				loadPropertiesFromFiles(input.getDeviceName(), properties, extraFile);
			}

		} else {
			
			String username = input.getUsername();
			String device = input.getDeviceName();
			String password = input.getPassword();
			String domain;
			
			
			if(!Strings.isNullOrEmpty(username) && username.contains("\\") && !username.endsWith("\\")) {
				int lastIndex = username.lastIndexOf("\\");
				domain = username.substring(0, lastIndex);
				username = username.substring(lastIndex + 1);
			} else if(!Strings.isNullOrEmpty(username) && username.contains("@") && !username.endsWith("@")) {
				int lastIndex = username.lastIndexOf("@");
				domain = username.substring(lastIndex + 1);
				username = username.substring(0, lastIndex);
			} else {
				domain = device;
			}
			
			LOGGER.log(Level.FINER, "Going to load properties from device {0} with username {1}, domain {2}", new Object[] {device, username, domain});

			// The shared SMB context gets this credential for every read, including files pulled
			// in by include directives.
			CIFSContext contextWithCredential = Smb2Context.getInstance().getContext().withCredentials(new NtlmPasswordAuthentication(null, domain, username, password));
			if(!onlyThis) {
				loadPropertiesFromFiles(device, contextWithCredential, properties, MySQLServerConstants.GLOBAL_OPTION_FILE_PATHS_WINDOWS);
			}
			if(extraFile != null) {
				loadPropertiesFromFiles(device, contextWithCredential, properties, extraFile);
			}
		}

	}


	private static void loadPropertiesFromFiles(String device, Properties properties, String ...paths) {
		if(paths != null) {
			for (String path : paths) {

				// Every path, including those found through includes, is mapped to a UNC path; an
				// empty device or path gives null, and that entry is then skipped.
				path = getUNCPath(device, path);

				BufferedReader reader = null;
				try {

					if(path != null) {

						File confFile = new File(path);

						reader = new BufferedReader(new InputStreamReader(new FileInputStream(confFile)));

						String line;
						while( (line = reader.readLine()) != null ) {

							line = line.trim();

							// handling of !includedir and !include
							if(line.startsWith("!includedir")) {
								// This branch is tested before !include because every !includedir
								// line also starts with !include. Only an existing directory is
								// expanded: .ini and .cnf files fill the array from the front, and
								// the null slots left over are skipped on recursion.
								String value = splitIntoTwo(line, " ")[1];
								File addnDir = new File(getUNCPath(device, value));
								if(addnDir.isDirectory()) {
									File [] files = addnDir.listFiles();
									String [] filesArr = new String [files.length];
									int i = 0;
									for(File file : files) {
										String absPath = file.getAbsolutePath();
										if(absPath.endsWith(".ini") || absPath.endsWith(".cnf")) {
											filesArr[i++] = absPath;
										}
									}
									loadPropertiesFromFiles(device, properties, filesArr);
								}
								continue;
							} else if(line.startsWith("!include") && (line.endsWith(".ini") || line.endsWith(".cnf"))) {
								// Only .ini or .cnf targets enter this branch, and an existing
								// regular file is followed; an !include line with another
								// extension falls through to the key parsing below.
								String value = splitIntoTwo(line, " ")[1];
								File addnFile = new File(getUNCPath(device, value));
								if(addnFile.isFile()) {
									loadPropertiesFromFiles(device, properties, addnFile.getAbsolutePath());
								}
								continue;
							}

							if(line.startsWith("#")) {
								continue;
							}

							String[] keyValue = splitIntoTwo(line, "=");

							// The trimmed key and value overwrite any earlier value for that key;
							// a line with no value part becomes a key with an empty value.
							if(keyValue.length > 1) {
								properties.setProperty(keyValue[0].trim(), keyValue[1].trim());
							} else {
								if(!Strings.isNullOrEmpty(keyValue[0])) {
									properties.setProperty(keyValue[0].trim(), "");
								}
							}

						}

					}
				} catch(Exception e) {
					LOGGER.log(Level.FINER, "Exception {0} while processing one of windows conf path {1}", new Object[] {e.getMessage(), path});
				} finally {
					// The reader is closed for each path even after a failure, before the next
					// path opens.
					try {
						if(reader != null) {
							reader.close();
						}
					} catch (IOException e) {
						LOGGER.log(Level.FINER, "Exception while closing BufferedReader");
					}
				}
			}
		}
	}


	// Maps a local path on the device to its administrative share, e.g. C:\x -> \\device\C$\x
	private static String getUNCPath(String device, String path) {

		// An empty device or path returns null, which callers treat as a path to skip.
		if(Strings.isNullOrEmpty(device) || Strings.isNullOrEmpty(path)) {
			return null;
		}

		// An already mapped path, such as one listed from an include directory over the share, is
		// returned as is and not prefixed again.
		if(path.startsWith("\\\\")) {
			return path;
		}

		// Forward slashes become backslashes and the drive colon becomes $, e.g. device db1 and
		// C:/ProgramData/my.ini give \\db1\C$\ProgramData\my.ini.
		return "\\\\" + device + "\\" + path.replace("/", "\\").replace(":", "$");
	}

	/**
	 * Parses the same way as the UNC reader, but each path is opened as an SmbFile with the given
	 * credential.
	 */
	private static void loadPropertiesFromFiles(String device, CIFSContext credential, Properties properties, String ...paths) {

		if(paths != null) {

			for (String path : paths) {

				BufferedReader reader = null;
				try {

					if(path != null) {

						// Each path is turned into an smb URL before it is opened; a failure on
						// one file is logged with its stack trace, and the next path is still
						// read.
						String url = getSMBPath(device, path);
						SmbFile confFile = new SmbFile(url, credential);
						reader = new BufferedReader(new InputStreamReader(confFile.getInputStream()));

						String line;
						while( (line = reader.readLine()) != null ) {

							line = line.trim();


							// handling of !includedir and !include
							if(line.startsWith("!includedir")) {
								String value = splitIntoTwo(line, " ")[1];
								SmbFile addnDir = new SmbFile(getSMBPath(device, value), credential);
								// The directory listing keeps .ini and .cnf entries at the front
								// of an array sized for all entries; the null tail is skipped by
								// the path check on recursion.
								if(addnDir.isDirectory()) {
									SmbFile [] files = addnDir.listFiles();
									String [] filesArr = new String [files.length];
									int i = 0;
									for(SmbFile file : files) {
										String absPath = file.getCanonicalPath();
										if(absPath.endsWith(".ini") || absPath.endsWith(".cnf")) {
											filesArr[i++] = absPath;
										}
									}
									loadPropertiesFromFiles(device, credential, properties, filesArr);
								}
								continue;
							} else if(line.startsWith("!include") && (line.endsWith(".ini") || line.endsWith(".cnf"))) {
								String value = splitIntoTwo(line, " ")[1];
								SmbFile addnFile = new SmbFile(getSMBPath(device, value), credential);
								// Only an existing regular file is followed, and the recursion
								// reuses the same credential.
								if(addnFile.isFile()) {
									loadPropertiesFromFiles(device, credential, properties, addnFile.getCanonicalPath());
								}
								continue;
							}

							if(line.startsWith("#")) {
								continue;
							}

							String[] keyValue = splitIntoTwo(line, "=");

							if(keyValue.length > 1) {
								properties.setProperty(keyValue[0].trim(), keyValue[1].trim());
							} else {
								if(!Strings.isNullOrEmpty(keyValue[0])) {
									properties.setProperty(keyValue[0].trim(), "");
								}
							}

						}

					}
				} catch(Exception e) {
					LOGGER.log(Level.FINER, "Exception {0} while processing one of windows conf path", e.getMessage());
					e.printStackTrace();
				} finally {
					try {
						if(reader != null) {
							reader.close();
						}
					} catch (IOException e) {
						LOGGER.log(Level.FINER, "Exception while closing BufferedReader");
					}
				}
			}
		}
	}


	private static String getSMBPath(String device, String path) {

		if(path == null) {
			return null;
		}

		// Paths already in smb URL form, such as the canonical paths of included files, pass
		// through unchanged so they are not prefixed twice.
		if(path.startsWith("smb://")) {
			return path;
		}

		return "smb://" + device + "/" + path.replace("\\", "/").replace(":", "$");
	}
}
