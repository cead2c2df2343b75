/*
 * Edits user-defined tags and their notes stored in TagDetails and TagNote. Each operation loads
 * the whole TagDetails table, left-joined to TagNote, into one DataObject and finds the target row
 * in memory. The change is allowed for the Administrator user type or for the user whose ID
 * matches the row's USER_ID, and then the changed DataObject is saved. Tag deletes and criteria
 * updates also update the TagCriteria singleton so its in-memory list follows the database.
 * Criteria arrive as a JSON array and are flattened into one pipe-separated string.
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

	/**
	 * TAG_ID is read as a string and parsed; a missing or non-numeric value is reported as
	 * UNABLE_TO_DELETE. If the tag data could not be loaded, the method does nothing and raises no
	 * error.
	 */
	public static void deleteTag(String userType, Long userID, JSONObject reqJsonObject) throws BaseStatusCode{
		try{
			DataObject tagObj = getTagDobj();
			if(tagObj != null){
				Long tagID = Long.parseLong(reqJsonObject.getString("TAG_ID"));
				Criteria tagCriteria = new Criteria(new Column("TagDetails","TAG_ID"), tagID, QueryConstants.EQUAL);

				Row tagRow = tagObj.getRow("TagDetails",tagCriteria);
				boolean isEditable = false;
				if ("Administrator".equals(userType)) {
					isEditable = true;
				} else {
					isEditable = userID.compareTo((Long) tagRow.get("USER_ID")) == 0;
				}

				if (!isEditable) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
				
				// The row is removed from the loaded object first, then the object is persisted,
				// and the TagCriteria cache is cleaned last.
				tagObj.deleteRow(tagRow);
				PersistenceDBUtil.getPersistence().update(tagObj);
				
				TagCriteria.getInstance().cleanUpTag(tagID);
			}
		}catch(BaseStatusCode e){
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_DELETE);
		}
	}
	/**
	 * The userID passed to TagCriteria is the editor's ID, not the row owner's. The in-memory list
	 * is updated before the save, so if the save throws, the caller gets UNABLE_TO_UPDATE after
	 * that list has already changed.
	 */
	public static void updateTag(String userType, Long userID, JSONObject reqJsonObject) throws BaseStatusCode{
		try{
			DataObject tagObj = getTagDobj();
			if(tagObj != null){
				Long tagID = Long.parseLong(reqJsonObject.getString("TAG_ID"));
				Criteria tagCriteria = new Criteria(new Column("TagDetails","TAG_ID"), tagID, QueryConstants.EQUAL);

				Row tagRow = tagObj.getRow("TagDetails",tagCriteria);
				boolean isEditable = false;
				if ("Administrator".equals(userType)) {
					isEditable = true;
				} else {
					isEditable = userID.compareTo((Long) tagRow.get("USER_ID")) == 0;
				}

				if (!isEditable) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
				
				// CRITERIA must be a JSONArray, or the cast throws and the request is reported as
				// UNABLE_TO_UPDATE.
				String tagCriteriaString = getFormedCriteria((JSONArray)reqJsonObject.get("CRITERIA"));
				tagRow.set("TAG_CRITERIA", tagCriteriaString);
				tagObj.updateRow(tagRow);
				TagCriteria.getInstance().updateCriteriaList(tagID, tagCriteriaString, (String)tagRow.get("TAG_NAME"), userID);
				PersistenceDBUtil.getPersistence().update(tagObj);
			}
		}catch(BaseStatusCode e){
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			 throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
		}
	}
	
	/**
	 * TAG_ID and NOTE_ID are used as their raw JSON values without parsing, so their JSON type is
	 * what gets compared. Both must match for a single note to be chosen.
	 */
	public static void deleteNote(String userType, Long userID, JSONObject reqJsonObject) throws BaseStatusCode{
		try{
			DataObject tagObj = getTagDobj();
			if(tagObj != null){
				Criteria tagCriteria = new Criteria(new Column("TagNote", "TAG_ID"), reqJsonObject.get("TAG_ID"), QueryConstants.EQUAL);
				tagCriteria = tagCriteria.and(new Column("TagNote", "NOTE_ID"), reqJsonObject.get("NOTE_ID"), QueryConstants.EQUAL);	
				Row tagRow = tagObj.getRow("TagNote",tagCriteria);	
				boolean isEditable = false;
				if ("Administrator".equals(userType)) {
					isEditable = true;
				} else {
					isEditable = userID.compareTo((Long) tagRow.get("USER_ID")) == 0;
				}
				if (!isEditable) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
				
				tagObj.deleteRow(tagRow);
				PersistenceDBUtil.getPersistence().update(tagObj);
				tagCriteria = new Criteria(new Column("TagDetails", "TAG_ID"), reqJsonObject.get("TAG_ID"), QueryConstants.EQUAL);
				tagObj.getRow("TagDetails",tagCriteria);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_DELETE);
		}
	}
	/**
	 * Each element becomes fieldName, the comparator text and fieldValue separated by spaces, and
	 * elements are joined by "|". For example, two elements give "A <text1> x|B <text2> y". An
	 * empty array, an empty name or value, or a missing key gives UNABLE_TO_UPDATE. A non-numeric
	 * comparator throws NumberFormatException, which is not caught here.
	 */
	private static String getFormedCriteria(JSONArray criteria) throws BaseStatusCode{
		int len = criteria.length();
		if(len == 0){
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
		}
		String criteriaString = "";
		for(int i=0;i<len;i++){
			try{
				if(i!=0){
					criteriaString+="|";
				}
				JSONObject obj = (JSONObject)criteria.get(i);
				if(obj.getString("fieldName").isEmpty() || obj.getString("fieldValue").isEmpty()){
				    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
				}
				criteriaString+=obj.getString("fieldName")+" ";				
				// The comparator arrives as a numeric string. Angle brackets in its text are
				// stored as &lt; and &gt;.
				criteriaString+= TagCriteriaConstants.TagCriteria.getCriteriaString(Integer.parseInt(obj.getString("comparator"))).replace("<", "&lt;").replace(">", "&gt;") + " ";
				criteriaString+=obj.getString("fieldValue");
			}catch(JSONException e){
				e.printStackTrace();
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
			}
		}
		return criteriaString;
	}
	
	/**
	 * Loads every tag along with its notes. On DataAccessException it returns null, which callers
	 * treat as nothing to do.
	 */
	private static DataObject getTagDobj() {
		try{
			SelectQuery tagQuery = new SelectQueryImpl(new Table("TagDetails"));
	    	tagQuery.addJoin(new Join("TagDetails", "TagNote", new String[]{"TAG_ID"}, new String[]{"TAG_ID"}, Join.LEFT_JOIN));
	    	tagQuery.addSelectColumn(new Column("TagDetails", "*"));
	    	tagQuery.addSelectColumn(new Column("TagNote", "*"));
	    	DataObject tagObj = PersistenceDBUtil.getPersistence().get(tagQuery);
	    	return tagObj;
		}catch(DataAccessException e){
			e.printStackTrace();
		}
		return null;
	}
}
