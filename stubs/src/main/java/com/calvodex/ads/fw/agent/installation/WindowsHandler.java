// Stand-in for the maker's shared framework: runs a command on a Windows machine through RemCom.exe
// (\\host /user: /pwd: "command"); RemCom must be on the path of this server.
package com.calvodex.ads.fw.agent.installation;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WindowsHandler {

	private static final Logger LOGGER = Logger.getLogger(WindowsHandler.class.getName());

	private static String[] remoteCommand(String host, String userName, String password, String command) {
		List<String> args = new ArrayList<>();
		args.add("RemCom.exe");
		args.add("\\\\" + host);
		if (userName != null && !userName.isEmpty()) {
			args.add("/user:" + userName);
			args.add("/pwd:" + password);
		}
		args.add(command);
		return args.toArray(new String[0]);
	}

	/** The remote command's output and exit status; the status is -1 when it could not be run. */
	public static ProcessResponse executeRemoteCommand(String host, String userName, String password, String command, boolean wait, boolean captureOutput) {
		try {
			return new CreateProcessHandler(remoteCommand(host, userName, password, command)).execute();
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Unable to run the command on " + host, e);
			return new ProcessResponse("", String.valueOf(e.getMessage()), -1);
		}
	}

	public static int executeCommand(String host, String userName, String password, String command, boolean wait) {
		return executeRemoteCommand(host, userName, password, command, wait, false).getProcessStatus();
	}

	/** Runs the installer command (an msiexec line) on the machine; its exit status. */
	public static int installMsi(String host, String userName, String password, String command, boolean wait) {
		return executeCommand(host, userName, password, command, wait);
	}
}
