package com.adventnet.sa.server.imp;

import com.sshtools.net.SocketTransport;
import com.sshtools.sftp.SftpClient;
import com.sshtools.sftp.SftpFile;
import com.sshtools.ssh.PasswordAuthentication;
import com.sshtools.ssh.SshAuthentication;
import com.sshtools.ssh.SshClient;
import com.sshtools.ssh.SshConnector;

import java.io.IOException;

/**
 * SFTP sessions to remote machines, with a user name and password.
 */
public class SFTPUtil {

	private static final int DEFAULT_PORT = 22;

	public static SftpClient getSFTPClient(String host, String user, String password, boolean isBinary) throws Exception {
		return getSFTPClient(host, user, password, isBinary, DEFAULT_PORT);
	}

	/** A logged-in SFTP session; the transfer mode is binary or text. */
	public static SftpClient getSFTPClient(String host, String user, String password, boolean isBinary, int port) throws Exception {
		SshConnector connector = SshConnector.createInstance();
		SshClient ssh = connector.connect(new SocketTransport(host, port > 0 ? port : DEFAULT_PORT), user, true);
		PasswordAuthentication auth = new PasswordAuthentication();
		auth.setUsername(user);
		auth.setPassword(password);
		if (ssh.authenticate(auth) != SshAuthentication.COMPLETE) {
			ssh.disconnect();
			throw new IOException("SFTP login to " + host + " as " + user + " failed");
		}
		SftpClient sftp = new SftpClient(ssh);
		sftp.setTransferMode(isBinary ? SftpClient.MODE_BINARY : SftpClient.MODE_TEXT);
		return sftp;
	}

	/** The entries of the folder (the session's current folder for null). */
	public static SftpFile[] getList(String location, SftpClient sftp) throws Exception {
		return location == null ? sftp.ls() : sftp.ls(location);
	}

	public static void logOut(SftpClient sftp) throws Exception {
		sftp.quit();
	}
}
