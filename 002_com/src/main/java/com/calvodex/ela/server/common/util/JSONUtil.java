package com.calvodex.ela.server.common.util;

import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	/**
	 * Changes JSONArray to String.
	 * Iterates and converts all element from JSONArray to String.
	 * @param attributeList Input mandatory attributes in JsonArray.
	 * @return Returns String
	 * @throws JSONException
	 */
	public static String jsonArrayToString(JSONArray attributeList) throws JSONException  {
		// Null or empty input returns null rather than an empty string.
		if(attributeList == null || attributeList.length() == 0) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();

		for(int index = 0; index < attributeList.length(); index ++){
			// Null and empty-string entries are skipped without adding a separator. For example,
			// ["a","b",""] gives "a,b" because a comma is added only between appended entries.
			if(attributeList.get(index) == null || attributeList.getString(index).isEmpty()) {
				continue;
			} else if(buffer.length() > 0){
				buffer.append(",").append(attributeList.get(index));
			} else {
				buffer.append(attributeList.get(index));
			}
		}

		return buffer.toString();
	}

	/**
	 * Converts row to json. The elements in the row is iterated and added
	 * to JsonObject.
	 * @param row Represents input adventnet row
	 * @return {@code JSONObject}
	 * @throws JSONException
	 */
	public static JSONObject rowToJSON(Row row) throws JSONException {
		JSONObject jsonObject = new JSONObject();

		// Keys are the column names from the row. A column whose value is null is left out, since
		// org.json put with null removes the key.
		for(Object columnObject : row.getColumns()) {
			String columnName = String.valueOf(columnObject);
			jsonObject.put(columnName, row.get(columnName));
		}
		return jsonObject;
	}
	
	/**
	 * Converts JsonArray to Long Array
	 * @param jsonArray JSON Array
	 * @return Long[]
	 * @throws JSONException
	 */
	public static Long[] toLongArray(JSONArray jsonArray) throws JSONException {
		// getLong throws on an entry that is not numeric, so one bad entry fails the whole
		// conversion.
		Long[] array = new Long[jsonArray.length()];
		for(int index =0;index < jsonArray.length(); index++)
			array[index] = jsonArray.getLong(index);

		return array;
	}

	/**
	 * Converts JsonArray to String Array
	 * @param jsonArray JSON Array
	 * @return String[]
	 * @throws JSONException
	 */
	public static String[] toStringArray(JSONArray jsonArray) throws JSONException {
		String[] array = new String[jsonArray.length()];
		for(int index =0;index < jsonArray.length(); index++)
			array[index] = jsonArray.getString(index);

		return array;
	}
	
	/**
	 * Converts JsonObject Keys to Long Array.
	 * @param jsonObject
	 * @return Long[]
	 * @throws JSONException
	 */
	public static Long[] keysToLongArray(JSONObject jsonObject) throws JSONException {
		// Every key must parse as a Long, or Long.valueOf throws NumberFormatException. Order
		// follows keys(), not insertion.
		Iterator<String> itr = jsonObject.keys();
		Long[] array = new Long[jsonObject.length()];
		int index = 0;
		while(itr.hasNext()) {
			array[index++] = Long.valueOf(itr.next());
		}
		
		return array;
	}
	
	
	public static List<String> toList(JSONArray jsonArray){
		List<String> list = new ArrayList<String>();
		for(int i=0;i<jsonArray.length();++i) {
			// optString does not throw, so a missing entry becomes an empty string instead of
			// failing.
			list.add(jsonArray.optString(i));
		}
		return list;
	}
	
	public static String[] listToStringArray(List<String> list){
		String[] sArray = new String[list.size()];
		for(int i=0;i<list.size();++i) {
			sArray[i]=list.get(i);
		}
		return sArray;
	}
	
	/**
	 * If the input JsonObject is null or contains no value, this method returns true.
	 * Else false is returned.
	 * Note: This does not check the values in the json only content.
	 * @param jsonObj
	 * @return {@code Boolean} return value
	 */
	public static boolean isEmpty(JSONObject jsonObj) {
		if(jsonObj != null && jsonObj.length() > 0) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * If the input JsonArray is null or contains no value, this method returns true.
	 * Else false is returned.
	 * Note: This does not check the values in the json only content.
	 * @param jsonArr JsonArray input
	 * @return {@code Boolean} return value
	 */
	public static boolean isEmpty(JSONArray jsonArr) {
		if(jsonArr != null && jsonArr.length() > 0) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * This will return JSONArray of a long array.
	 * @param longArray - long Array which is added to json.
	 * @return JSONArray.
	 */
	public static JSONArray longArrayToJsonArray(Long[] longArray) {
		JSONArray jsonArray = new JSONArray();
		for(Long temp : longArray) {
			jsonArray.put(temp);
		}
		return jsonArray;
	}
	
	/**
	 * This will return JSONArray of a long list.
	 * @param longArray - long list which is added to json.
	 * @return JSONArray.
	 */
	public static JSONArray longListToJsonArray(List<Long> longArray) {
		JSONArray jsonArray = new JSONArray();
		for(Long temp : longArray) {
			jsonArray.put(temp);
		}
		return jsonArray;
	}
	
	/**
     * This method will add the elements from target array to source array.
     * @param source
     * @param target
     * @throws org.json.JSONException 
     */
    public static void mergeJsonArray(JSONArray source, JSONArray target)
	            throws JSONException {
	        for (int i =0; i< target.length(); i++) {
	            // Appends to source in place, in target order. Existing entries of source are
	            // kept.
	            source.put(target.get(i));
	        }
	   }
    
    /*
     * This method converts java string array to JSONArray.
     */
    public static JSONArray stringArrayToJSONArray(String[] in) {
	JSONArray out =  new JSONArray();
	for(String s:in) {
	    out.put(s);
	}
	return out;
    }
    
    /**
     * Merges two JSONArray considering all values.
     * @param dst
     * @param tomerge
     * @return dst with the values of tomerge appended
     */
    public static JSONArray mergeJSONArray( JSONArray dst , JSONArray tomerge) {
    	for(int i=0;i<tomerge.length();++i) {
        	// An entry that put rejects is silently dropped, and the rest are still merged.
        	try {dst.put(tomerge.get(i));}
        	catch(JSONException je) {}
        }
        return dst;
    }
    
    /**
     * merges two JSONObjects considering keys
     * @param dst
     * @param tomerge
     * @return dst with the keys of tomerge put into it
     */
    public static JSONObject mergeJSONObject( JSONObject dst , JSONObject tomerge ) {
    	 try{
         	// Keys from tomerge overwrite equal keys in dst. An exception stops the loop, and keys
         	// copied before it stay in dst.
         	Iterator<String> keyItr = tomerge.keys();
         	while(keyItr.hasNext()) {
         		String key = keyItr.next();
         		dst.put(key, tomerge.get(key));
         	}
         }
         catch(JSONException je) {}
         return dst;
    }
    /**
     * get boolean value as int i.e. 0/1
     * @param obj json to read from
     * @param key key to read for
     * @return 0 for false, 1 for true
     */
    public static int getBooleanAsInt(JSONObject obj,String key) {
    	// The key must be present. A non-Boolean value must be a Number, and any nonzero number
    	// maps to 1, e.g. 2 gives 1 and 0.0 gives 0.
    	Object o = obj.opt(key);
		if(o instanceof Boolean) {
			return ((Boolean)o==true)?1:0;
		}
		return (((Number) o).intValue())==0?0:1;
    }
       
    /**
     * get JSON supported boolean value i.e true/false
     * @param obj json to read from
     * @param key key to read for
     * @return false for 0 or false, true otherwise
     */
    public static boolean getBoolean(JSONObject obj,String key) {
		Object o = obj.opt(key);
		// Number 0 gives false and any other number gives true. Any other value must be a Boolean.
		if(o instanceof Number) {			
			return ((Number) o).intValue()==0?false:true;
		}
		return ((boolean)o);
    }
    
    /**
    	 * Put a key/value pair in a JSONObject. If the key or value is null,
    	 * then nothing will be stored.
    	 * @param jsonObject json in which element is to be put
    	 * @param key A key string.
    	 * @param value An object which is the value.
    	 * @return true if the pair was stored, false otherwise.
    	 */
	public static boolean putOpt(JSONObject jsonObject,String key, Object value) {
		try {
			// A null key or value leaves the object unchanged and reports false.
			if (key == null ||  value == null) {
				return false;
			}
			jsonObject.put(key, value);
		} catch (JSONException ignore_) { 
			return false;
		}
		return true;
	}
	
	public static Map jsonToMap(JSONObject object) {
		try {
			// Returns null if reading any key fails. Hashtable accepts no null keys or values.
			Map map = new Hashtable<>();
			
			Iterator<?> keys = object.keys(); 
			while( keys.hasNext() ){ 
			    String key = (String) keys.next();
			    Object value = object.get(key);
			    map.put(key, value);
			}
			return map;
		} catch(Exception e) {}
		return null;
	}
    
    /**
	 * Put all pairs in the specified {@code Map} in a JSONObject.
	 * @param jsonObject json in which element is to be put
	 * @param map {@code Map} Map object
	 * @return true : if there is any change in jsonObject
	 * 			false : if there is no change in jsonObject
	 */
    public static boolean putMap(JSONObject jsonObject, Map map){
    	boolean modified = false;
    	for(Iterator<?> it = map.entrySet().iterator();it.hasNext();) {
    		Map.Entry entry = (Map.Entry) it.next();
    		// Map keys must be Strings. The result is true if at least one entry was stored.
    		if(JSONUtil.putOpt(jsonObject, (String)entry.getKey(), entry.getValue())) {
    			modified = true;
    		}
    	}
    	return modified;
    }
    
    /**
     * This method removes keys from the specified collection in a JSONObject
     * @param jsonObject json from which key is to be removed
     * @param c collection which specifies the keys which needs to be removed from jsonObject
     * @return true : if there is any change in jsonObject
     * 			false : if there is no change in jsonObject
     */
    public static boolean removeAll(JSONObject jsonObject, Collection<?> c){
    	boolean modified = false;
    	for(Iterator<?> it = jsonObject.keys();it.hasNext();) {
    	    if(c.contains(it.next())) {
    	    	// Removal goes through the key iterator so the loop can continue after a match.
    	    	it.remove();
    	    	modified = true;
    	    }
    	}
    	return modified;
    }

	public static String getString(JSONObject jsonobject, String key) {
		try {
			// A missing key and a read failure both return an empty string, so callers cannot tell
			// them apart.
			if (!jsonobject.has(key)) {
				return "";
			}
			return jsonobject.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
