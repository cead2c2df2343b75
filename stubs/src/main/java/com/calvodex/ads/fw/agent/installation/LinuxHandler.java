// Stand-in for the maker's shared framework: runs a command on a Linux machine over SSH (JSch).
package com.calvodex.ads.fw.agent.installation;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.InputStream;

public class LinuxHandler {

	/** The command's output (trimmed), error output and exit status. */
	public static ProcessResponse executeCommand(String host, String userName, String password, String command) throws Exception {
		Session session = new JSch().getSession(userName, host, 22);
		session.setPassword(password);
		session.setConfig("StrictHostKeyChecking", "no");
		session.connect(30000);
		try {
			ChannelExec channel = (ChannelExec) session.openChannel("exec");
			channel.setCommand(command);
			InputStream out = channel.getInputStream();
			InputStream err = channel.getErrStream();
			channel.connect(30000);
			String output = CreateProcessHandler.read(out);
			String error = CreateProcessHandler.read(err);
			while (!channel.isClosed()) {
				Thread.sleep(100);
			}
			int status = channel.getExitStatus();
			channel.disconnect();
			return new ProcessResponse(output.trim(), error, status);
		} finally {
			session.disconnect();
		}
	}
}
