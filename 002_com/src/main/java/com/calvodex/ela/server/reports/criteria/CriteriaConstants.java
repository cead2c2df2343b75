/*
 * Defines the integer codes for criteria logic (AND, OR), match conditions and value types, and
 * the JSON key names under which rows and groups are written and read back. getCondition turns a
 * textual operator into one of the condition codes.
 */
package com.calvodex.ela.server.reports.criteria;

public class CriteriaConstants {

	    /**
	     * AND and OR are the logic codes stored on rows and groups; AND is the default for both.
	     */
	    public static final int AND = 111;
	    public static final int OR = 100;
	
	    public static final int EQUALS = 1;
	    public static final int NOT_EQUALS = 2;
	    public static final int STARTS = 3;
	    public static final int CONTAINS = 4;
	    public static final int BETWEEN = 5;
	    public static final int PARTIAL_EQUALS = 6;
	    public static final int PARTIAL_CONTAINS = 7;
	    public static final int NOT_STARTS = 8;
	    public static final int NOT_CONTAINS = 9;
	    public static final int NOT_BETWEEN = 10;
	    public static final int LESS_THAN = 11;
	    public static final int GREATER_THAN = 12;
	    public static final int MATCHES = 13;
	    public static final int NOT_MATCHES = 14;
	    public static final int ENDS = 15;
	    public static final int NOT_ENDS = 16;
	    
	    /**
	     * Value-type codes written under TYPE; rows default to STRING, and CriteriaRow.getJSON
	     * forces SELECT for the SEVERITY field.
	     */
	    public static final int NUMBER = 101;
	    public static final int STRING = 102;
	    public static final int SELECT = 103;
	    
	    /**
	     * JSON key names; CriteriaGroup and CriteriaHandler use the same literals ("isArr",
	     * "crit", "logic") directly.
	     */
	    public static final String CONDITION = "condi";
	    public static final String FIELD = "key";
	    public static final String VALUE = "value";
	    public static final String LOGIC = "logic";
	    public static final String ISARRAY =   "isArr";
	    public static final String GROUP =   "crit";
	    public static final String TYPE =   "type";

	    /**
	     * Matching is exact and case-sensitive, and only the equals and contains families are
	     * recognised. Anything else falls through to EQUALS, including null, because
	     * "is".equals(null) is false. For example, "!=" gives 2, while "startswith" gives 1.
	     */
	    public static int getCondition(String conditionString){
	    	if("is".equals(conditionString)){
	    		return EQUALS;
	    	}
	    	if("contains".equals(conditionString)){
	    		return CONTAINS;
	    	}
	    	if("notcontains".equals(conditionString)){
	    		return NOT_CONTAINS;
	    	}
	    	if("=".equals(conditionString)){
	    		return EQUALS;
	    	}
	    	if("!=".equals(conditionString)){
	    		return NOT_EQUALS;
	    	}
	    	if("equalto".equals(conditionString)){
	    		return EQUALS;
	    	}
	    	if("notequalto".equals(conditionString)){
	    		return NOT_EQUALS;
	    	}
	    	return EQUALS;
	    }
	
}
