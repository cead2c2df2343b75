/*
 * Holds shared string keys for correlation history records: start and end time, history and rule
 * IDs, successful rules and document type.
 */
package com.calvodex.ela.server.correlation.common.constants;

public class IndexConstants {

	public static final String START_TIME = "HISTORY_START_TIME";
	public static final String END_TIME = "HISTORY_END_TIME";
	public static final String HISTORY_ID = "HISTORY_ID";
	public static final String RULES = "CORRELATION_SUCCESS_RULES";
	public static final String RULE_ID = "RULE_ID";
	public static final String DOC_TYPE = "DOC_TYPE";
	

}
