// Stand-in for the maker's shared framework: runs a command on this machine in its own thread;
// finished turns true when it has ended and its output has been read.
package com.calvodex.ads.fw.agent.installation;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CreateProcess extends Thread {

	private static final Logger LOGGER = Logger.getLogger(CreateProcess.class.getName());
	public volatile boolean finished = false;
	private final String[] command;
	private volatile String outputStream = "";
	private volatile String errorStream = "";

	public CreateProcess(String[] command) {
		this.command = command;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			ProcessResponse response = new CreateProcessHandler(command).execute();
			outputStream = response.getOutputstream();
			errorStream = response.getErrorstream();
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Unable to run the command", e);
			errorStream = String.valueOf(e.getMessage());
		} finally {
			finished = true;
		}
	}

	public String getOutputStream() {
		return outputStream;
	}

	public String getErrorStream() {
		return errorStream;
	}
}
