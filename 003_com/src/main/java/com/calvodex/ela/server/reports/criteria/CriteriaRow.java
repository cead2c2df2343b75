/*
 * Holds one filter criterion: a field, a condition code and a value, joined to its neighbours by a
 * logic code and tagged with a value type. getJSON writes it under the CriteriaConstants keys, and
 * populate rebuilds a row from such an object. Logic and type default to AND and STRING whenever a
 * constructor or the JSON leaves them out.
 */
package com.calvodex.ela.server.reports.criteria;

import org.json.JSONException;
import org.json.JSONObject;

public class CriteriaRow {

	/**
	 * These defaults stay in force for any constructor that does not assign the field.
	 */
	private int condition=CriteriaConstants.EQUALS;
	private int logic=CriteriaConstants.AND;
	private int type=CriteriaConstants.STRING;
	private String field=null;
	private String value=null;
	private int order=0;
	
	/**
	 * Keeps the default logic AND and type STRING.
	 */
	public CriteriaRow(String field,int condition,String value){
		super();
		this.condition=condition;
		this.field=field;
		this.value=value;
	}
	
	public CriteriaRow(int logic,String field,int condition,String value){
		
		this.condition=condition;
		this.field=field;
		this.value=value;
		this.logic=logic;
	}
	
	public CriteriaRow(int logic,String field,int condition,String value,int type){
		
		this.condition=condition;
		this.field=field;
		this.value=value;
		this.logic=logic;
		this.type=type;		
	}
	
	public void setLogic(int logic){
		this.logic=logic;
	}
	
	public String getValue(){
		return value;
	}
	
	public int getLogic(){
		return logic;
	}
	
	public String getField(){
		return field;
	}
	public void setField(String field){
		this.field=field;
	}
	
	public int getCondition(){
		return condition;
	}
	
	/**
	 * Condition, logic and type are written as their int codes, and isArr is always false. Passing
	 * the result to populate restores logic, field, condition, value and type. The one exception
	 * is a SEVERITY row stored as STRING, which comes back as SELECT (103).
	 */
	public JSONObject getJSON() throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put(CriteriaConstants.LOGIC,logic);
		obj.put(CriteriaConstants.FIELD,field);
		obj.put(CriteriaConstants.CONDITION,condition);
		obj.put(CriteriaConstants.VALUE,value);
		obj.put(CriteriaConstants.ISARRAY,false);
		// A SEVERITY field is always written with type SELECT, whatever type was stored. A null
		// field is written with the stored type.
		if("SEVERITY".equals(field))
		{
			obj.put(CriteriaConstants.TYPE,CriteriaConstants.SELECT);
		}
		else{
		obj.put(CriteriaConstants.TYPE,type);
		}
		return obj;
	}
		
	/**
	 * The condition key is required, and getInt throws JSONException when it is missing. A missing
	 * field or value becomes null. Logic and type are read only when their keys exist, otherwise
	 * AND and STRING are used. For example, {"key":"HOST","condi":4,"value":"web"} gives an AND,
	 * STRING, CONTAINS row.
	 */
	public static CriteriaRow populate(JSONObject obj) throws JSONException{

		String field=obj.optString(CriteriaConstants.FIELD,null);
		String value=obj.optString(CriteriaConstants.VALUE,null);
		int condition=obj.getInt(CriteriaConstants.CONDITION);
		int logic=CriteriaConstants.AND;
		int type=CriteriaConstants.STRING;
		if(obj.has(CriteriaConstants.LOGIC))
			logic=obj.getInt(CriteriaConstants.LOGIC);
		if(obj.has(CriteriaConstants.TYPE))
			type=obj.getInt(CriteriaConstants.TYPE);
		CriteriaRow cr=new CriteriaRow(logic, field, condition, value,type);

		return cr;
	}
}
