/*
 * Integer codes for criteria conditions, logic joins and value types, plus the JSON key names a
 * criteria row is written and read under. getCondition turns a condition word from text into one
 * of these codes.
 */
package com.calvodex.ela.server.reports.criteria;

public class CriteriaConstants {

	/**
	 * The logic codes (111, 100) and type codes (101 to 103) do not overlap the condition codes 1
	 * to 16. Any int field in a row can therefore be told apart by value alone.
	 */
	public static final int AND=111;
	public static final int OR=100;
	public static final int EQUALS=1;
	public static final int NOT_EQUALS=2;
	public static final int STARTS=3;
	public static final int CONTAINS=4;
	public static final int BETWEEN=5;
	public static final int PARTIAL_EQUALS=6;
	public static final int PARTIAL_CONTAINS=7;
	public static final int NOT_STARTS=8;
	public static final int NOT_CONTAINS=9;
	public static final int NOT_BETWEEN=10;
	public static final int LESS_THAN=11;
	public static final int GREATER_THAN=12;
	public static final int MATCHES=13;
	public static final int NOT_MATCHES=14;
	public static final int ENDS=15;
	public static final int NOT_ENDS=16;
	
	public static final int NUMBER=101;
	public static final int STRING=102;
	public static final int SELECT=103;
	
	/**
	 * JSON keys that CriteriaRow.getJSON writes and CriteriaRow.populate reads.
	 */
	public static final String CONDITION="condi";
	public static final String FIELD="key";
	public static final String VALUE="value";
	public static final String LOGIC="logic";
	public static final String ISARRAY="isArr";
	public static final String GROUP="crit";
	public static final String TYPE="type";
	public static final String VALUE1="value1";
	public static final String VALUE2="value2";
	
	/**
	 * The match is exact and case-sensitive, and any unmatched input falls back to EQUALS,
	 * including null. For example, "notcontains" gives 9, "!=" gives 2, and both "IS" and
	 * "between" give 1.
	 */
	public static int getCondition(String conditionString) {
		if("is".equals(conditionString))
			return EQUALS;
		else if("contains".equals(conditionString))
			return CONTAINS;
		else if("notcontains".equals(conditionString))
			return NOT_CONTAINS;
		else if("=".equals(conditionString))
			return EQUALS;
		else if("!=".equals(conditionString))
			return NOT_EQUALS;
		else if("equalto".equals(conditionString))
			return EQUALS;
		else if("notequalto".equals(conditionString))
			return NOT_EQUALS;
		else
			return EQUALS;
	}
	
}
