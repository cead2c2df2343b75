/*
 * Edits and deletes user-defined tags and their notes, allowing only an admin or the row's owner.
 * Each operation loads every TagDetails row, left-joined with TagNote, into one DataObject,
 * changes the matched row in memory and persists it. The tag operations also update the
 * TagCriteria in-memory state. Failures map to UNABLE_TO_DELETE or UNABLE_TO_UPDATE, and the tag
 * operations rethrow ACCESS_DENIED unchanged.
 */
package com.calvodex.ela.server.settings.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.tag.TagCriteria;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.settings.constants.TagCriteriaConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagsConfigurationManager {

	public static void deleteTag(boolean isAdmin, Long userID, JSONObject reqJsonObject) throws BaseStatusCode
	{
		try {
			DataObject tagObj = getTagDobj();
			if(tagObj!=null) {
				// A missing TAG_ID hands parseLong a null, which throws NumberFormatException and
				// ends as UNABLE_TO_DELETE.
				Long tagID = Long.parseLong(reqJsonObject.optString("TAG_ID", null));
				Row tagRow;
				Criteria tagCriteria = new Criteria(new Column("TagDetails", "TAG_ID"), tagID, QueryConstants.EQUAL);
				tagRow = tagObj.getRow("TagDetails", tagCriteria);
				// Admins may change any tag; everyone else only tags whose USER_ID equals theirs.
				boolean isEditable = isAdmin || userID.compareTo((Long) tagRow.get("USER_ID"))==0;
				if(!isEditable){
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
				tagObj.deleteRow(tagRow);
				// The in-memory tag state is cleaned after the database update.
				PersistenceDBUtil.getPersistence().update(tagObj);
				TagCriteria.getInstance().cleanUpTag(tagID);
			}
		}catch(BaseStatusCode e) {
			throw e;
		}catch(Exception e) {
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_DELETE);
		}
	}
	
	public static void updateTag(boolean isAdmin, Long userID, JSONObject reqJsonObject) throws BaseStatusCode
	{
		try {
			DataObject tagObj = getTagDobj();
			if(tagObj!=null) {
				Long tagID = Long.parseLong(reqJsonObject.optString("TAG_ID", null));
				Row tagRow;
				Criteria tagCriteria = new Criteria(new Column("TagDetails", "TAG_ID"), tagID, QueryConstants.EQUAL);
				tagRow = tagObj.getRow("TagDetails", tagCriteria);
				boolean isEditable = isAdmin || userID.compareTo((Long) tagRow.get("USER_ID"))==0;
				if(!isEditable){
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
				String tagCriteriaString = getFormedCriteria((JSONArray) reqJsonObject.get("CRITERIA"));
				tagRow.set("TAG_CRITERIA", tagCriteriaString);
				tagObj.updateRow(tagRow);
				// Here the in-memory criteria list is updated before the database write, so if the
				// write fails, TagCriteria is ahead of the stored row.
				TagCriteria.getInstance().updateCriteriaList(tagID, tagCriteriaString, (String) tagRow.get("TAG_NAME"), userID);
				PersistenceDBUtil.getPersistence().update(tagObj);
			}
		}catch(BaseStatusCode e) {
			throw e;
		}catch(Exception e) {
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
		}
	}
	
	public static void deleteNote(boolean isAdmin, Long userID, JSONObject reqJsonObject) throws BaseStatusCode
	{
		try {
			DataObject tagObj = getTagDobj();
			if(tagObj!=null) {
				Row tagRow;
				// The IDs are passed as read from JSON, not parsed to Long. A missing key makes
				// get throw JSONException, which ends as UNABLE_TO_DELETE.
				Criteria tagCriteria = new Criteria(new Column("TagNote", "TAG_ID"), reqJsonObject.get("TAG_ID"), QueryConstants.EQUAL);
				tagCriteria = tagCriteria.and(new Column("TagNote", "NOTE_ID"), reqJsonObject.get("NOTE_ID"), QueryConstants.EQUAL);
				tagRow = tagObj.getRow("TagNote", tagCriteria);
				boolean isEditable = isAdmin || userID.compareTo((Long) tagRow.get("USER_ID"))==0;
				if(!isEditable){
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
				tagObj.deleteRow(tagRow);
				PersistenceDBUtil.getPersistence().update(tagObj);
				tagCriteria = new Criteria(new Column("TagDetails", "TAG_ID"), reqJsonObject.get("TAG_ID"), QueryConstants.EQUAL);
				tagRow = tagObj.getRow("TagDetails", tagCriteria);
			}
		}catch(Exception e) {
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_DELETE);
		}
	}
	
	/**
	 * Joins the entries into one string, with "fieldName comparator fieldValue" per entry
	 * separated by "|"; two entries give "A op x|B op y". The comparator number is mapped through
	 * TagCriteriaConstants, and any < or > in the result is stored as &lt; or &gt;. An empty array
	 * is rejected with UNABLE_TO_UPDATE.
	 */
	private static String getFormedCriteria(JSONArray criteria) throws BaseStatusCode
	{
	    int len = criteria.length();
	    if(len==0) {
	    	throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
	    }
	    
	    String criteriaString = "";
	    for(int i = 0; i<len; i++) {
	    	try {
	    		if(i!=0) {
	    			criteriaString += "|";
	    		}
				JSONObject obj = (JSONObject) criteria.get(i);
				// A missing key makes optString return null, so isEmpty throws
				// NullPointerException. That escapes this JSONException catch and is mapped by
				// updateTag's general catch.
				if(obj.optString("fieldName", null).isEmpty() || obj.optString("fieldValue", null).isEmpty()) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
				}
				criteriaString += obj.optString("fieldName", null) + " ";
				criteriaString += TagCriteriaConstants.TagCriteria.getCriteriaString(Integer.parseInt(obj.optString("comparator", null))).replace("<", "&lt;").replace(">", "&gt;") + " ";
				criteriaString += obj.optString("fieldValue", null);
			} catch (JSONException e) {
				e.printStackTrace();
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
			}
	    }
	    return criteriaString;
	}
	
	/**
	 * The left join keeps tags that have no notes. On DataAccessException this returns null, and
	 * each caller then does nothing and reports success.
	 */
	private static DataObject getTagDobj()
	{
		try {
	    	SelectQuery query = new SelectQueryImpl(new Table("TagDetails"));
	    	query.addJoin(new Join("TagDetails", "TagNote", new String[] { "TAG_ID" }, new String[] { "TAG_ID" }, Join.LEFT_JOIN));
	    	query.addSelectColumn(new Column("TagDetails", "*"));
	    	query.addSelectColumn(new Column("TagNote", "*"));
	    	return PersistenceDBUtil.getPersistence().get(query);
	    } catch (DataAccessException e) {
	        e.printStackTrace();
	    }
	    return null;
	}
}
