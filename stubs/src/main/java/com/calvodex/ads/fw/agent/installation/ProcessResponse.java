// Stand-in for the maker's shared framework: the output, error output and exit status of a command.
package com.calvodex.ads.fw.agent.installation;

public class ProcessResponse {

	private String outputstream;
	private String errorstream;
	private int processStatus;

	public ProcessResponse(String outputstream, String errorstream, int processStatus) {
		this.outputstream = outputstream;
		this.errorstream = errorstream;
		this.processStatus = processStatus;
	}

	public String getOutputstream() {
		return outputstream;
	}

	public String getErrorstream() {
		return errorstream;
	}

	public int getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(int processStatus) {
		this.processStatus = processStatus;
	}
}
