/*
 * Represents one criterion: a field name, a condition code, a string value, a logic code and a
 * value type. It is written to JSON under the keys in CriteriaConstants and read back by populate.
 * CriteriaGroup holds these rows and calls both conversions.
 */
package com.calvodex.ela.server.reports.criteria;

import org.json.JSONException;
import org.json.JSONObject;

public class CriteriaRow {
	
	/**
	 * Defaults (EQUALS, AND, STRING) apply whenever a constructor does not set the field.
	 */
	private int condition = CriteriaConstants.EQUALS;
	private int logic = CriteriaConstants.AND;
	private int type = CriteriaConstants.STRING;
	private String field = null;
	private String value = null;
	private int order = 0;
	
	/**
	 * Leaves logic at AND and type at STRING.
	 */
	public CriteriaRow(String field,int condition,String value){
		this.condition = condition;
		this.field = field;
		this.value = value;
	}
	
	/**
	 * Leaves type at STRING.
	 */
	public CriteriaRow(int logic,String field,int condition,String value){
		this.condition = condition;
		this.field = field;
		this.value = value;
		this.logic = logic;
	}

	public CriteriaRow(int logic,String field,int condition,String value,int type){
		this.condition = condition;
		this.field = field;
		this.value = value;
		this.logic = logic;
		this.type = type;
	}
	
	public void setLogic(int logic){
		this.logic = logic;
	}
	
	public String getValue(){
		return this.value;
	}
	
	public int getLogic(){
		return this.logic;
	}
	
	public String getField(){
		return this.field;
	}
	
	public int getCondition(){
		return this.condition;
	}
	
	/**
	 * Writes every field under its CriteriaConstants key with isArr false, so a reader can tell a
	 * row from a group.
	 */
	public JSONObject getJSON() throws JSONException{
		JSONObject result = new JSONObject();
		result.put(CriteriaConstants.LOGIC, logic);
		result.put(CriteriaConstants.FIELD, field);
		result.put(CriteriaConstants.CONDITION, condition);
		result.put(CriteriaConstants.VALUE, value);
		result.put(CriteriaConstants.ISARRAY, false);
		// A "SEVERITY" field is always written with type SELECT, whatever type is stored. A null
		// field is written with the stored type.
		if("SEVERITY".equals(field)){
			result.put(CriteriaConstants.TYPE,  CriteriaConstants.SELECT);
		}else{
			result.put(CriteriaConstants.TYPE, type);
		}
		return result;
	}
	
	/**
	 * "key", "value" and "condi" are required, and org.json throws JSONException if any of them is
	 * missing. "logic" and "type" are optional and default to AND and STRING. For example,
	 * {"key":"HOST","value":"x","condi":4} yields a CONTAINS row with AND logic and STRING type.
	 */
	public static CriteriaRow populate(JSONObject row) throws JSONException{
		String field = row.getString(CriteriaConstants.FIELD);
		String value = row.getString(CriteriaConstants.VALUE);
		int condition = row.getInt(CriteriaConstants.CONDITION);
		int logic = CriteriaConstants.AND;
		int type = CriteriaConstants.STRING;
		if(row.has(CriteriaConstants.LOGIC)){
			logic = row.getInt(CriteriaConstants.LOGIC);
		}
		if(row.has(CriteriaConstants.TYPE)){
			type = row.getInt(CriteriaConstants.TYPE);
		}
		CriteriaRow cr = new CriteriaRow(logic,field,condition,value,type);
		return cr;
	}

}
