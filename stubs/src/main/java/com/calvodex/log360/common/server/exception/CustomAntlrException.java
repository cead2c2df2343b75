// Stand-in for the maker's shared search-language library (com.calvodex.log360): a search text
// that could not be translated, with the reason's ErrorCode.
package com.calvodex.log360.common.server.exception;

public class CustomAntlrException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final ErrorCode errorCode;

	public CustomAntlrException(ErrorCode errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
