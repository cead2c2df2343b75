package com.calvodex.ela.server.common.io.file.parser;

/**
 * Where reading of one file stopped: its last line, the number of lines read and the bytes read.
 */
public class FileDetailsBean {

	private final String fileName;
	private String lastLine = null;
	private Long lineCount = 0L;
	private Long fileSize = null;

	public FileDetailsBean(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getLastLine() {
		return lastLine;
	}

	public void setLastLine(String lastLine) {
		this.lastLine = lastLine;
	}

	public Long getLineCount() {
		return lineCount;
	}

	public void setLineCount(Long lineCount) {
		this.lineCount = lineCount;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}
}
