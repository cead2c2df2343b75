// Stand-in for the maker's shared framework: runs a command on this machine and collects its output.
// Empty elements of the command line are left out.
package com.calvodex.ads.fw.agent.installation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CreateProcessHandler {

	private final List<String> command = new ArrayList<>();

	public CreateProcessHandler(String[] command) {
		for (String part : command) {
			if (part != null && !part.isEmpty()) {
				this.command.add(part);
			}
		}
	}

	static String read(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(Charset.defaultCharset());
		} catch (IOException e) {
			return "";
		}
	}

	/** Runs the command to its end. */
	public ProcessResponse execute() throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).start();
		CompletableFuture<String> error = CompletableFuture.supplyAsync(() -> read(process.getErrorStream()));
		String output = read(process.getInputStream());
		int status = process.waitFor();
		return new ProcessResponse(output, error.join(), status);
	}
}
