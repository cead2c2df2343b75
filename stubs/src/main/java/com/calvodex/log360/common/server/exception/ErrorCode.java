// Stand-in for the maker's shared search-language library (com.calvodex.log360): why a search
// text could not be translated.
package com.calvodex.log360.common.server.exception;

public enum ErrorCode {
	/** The text is not valid search syntax. */
	A101,
	/** The text is valid but has no form in the criteria screens (groups inside groups). */
	A102
}
