/*
 * Converts between org.json objects and arrays and Java arrays, lists, sets, maps and persistence
 * rows, and merges, fills or prunes JSON objects in place. Every method is static and keeps no
 * state. Some build on others: putMap calls putOpt once per entry, and both jsonToHashMap and
 * jsonToMap fill their map through jsonToMap(JSONObject, Map). Methods that swallow JSONException
 * return a partial result or null instead of throwing.
 */
package com.calvodex.ela.server.common.util;

import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    
    /**
     * Joins the entries with commas and skips entries whose string form is empty, so ["a","","b"]
     * gives "a,b". A null or empty array gives null, but an array of only empty strings gives "".
     */
    public static String jsonArrayToString(JSONArray attributeList) throws JSONException {
    	if(attributeList==null || attributeList.length()==0){
    		return null;
    	}
    	StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < attributeList.length(); i++) {
            if (attributeList.get(i)!=null&&!attributeList.optString(i, null).isEmpty()) {
                // A comma is added only between appended entries.
                if (buffer.length() > 0) {
                    buffer.append(",");
                }
                buffer.append(attributeList.get(i));
            }
        }

        return buffer.toString(); 
    }

    /**
     * Each column entry's string form is used both as the key and to read the value from the row.
     * A column whose value is null ends up absent, because put with a null value removes the key.
     */
    public static JSONObject rowToJSON(Row row) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (Object columnObject : row.getColumns()) {
            String columnName = String.valueOf(columnObject);
            jsonObject.put(columnName, row.get(columnName));
        }
        return jsonObject;
    }

    /**
     * getLong throws JSONException for an element it cannot read as a number, so one bad element
     * aborts the whole conversion.
     */
    public static Long[] toLongArray(JSONArray jsonArray) throws JSONException {
        Long[] array = new Long[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            array[i] = jsonArray.getLong(i);
        }
        return array;
    }

     /**
      * The null default means positions without a value become null rather than "".
      */
     public static String[] toStringArray(JSONArray jsonArray) throws JSONException {
        String[] array = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            array[i] = jsonArray.optString(i, null);
        }
        return array;
    }
    
    /**
     * Every key must parse as a long, or Long.valueOf throws NumberFormatException. Elements
     * follow the object's key iteration order.
     */
    public static Long[] keysToLongArray(JSONObject jsonObject) throws JSONException {
        Iterator itr = jsonObject.keys();
        Long[] array = new Long[jsonObject.length()];
        int index = 0;
        while(itr.hasNext()) {
            array[index++] = Long.valueOf((String) itr.next());
        }
        return array;
    }
    
    public static String[] keysToStringArray(JSONObject jsonObject) {
        Iterator itr = jsonObject.keys();
        String[] array = new String[jsonObject.length()];
        int index = 0;
        while(itr.hasNext()) {
            array[index++] = (String) itr.next();
        }
        return array;
    }
    
    
    /**
     * Unlike toStringArray, optString here defaults to "", so the list never holds null for a
     * position without a value.
     */
    public static List<String> toList(JSONArray jsonArray) {
        List<String> list = new ArrayList<>();
        for (int i = 0 ; i < jsonArray.length(); i++) {
            list.add(jsonArray.optString(i));
        }
        return list;
    }
    
    public static String[] listToStringArray(List<String> list) {
        String[] sArray = new String[list.size()];
        for(int i=0; i< (list.size()); i++) {
            sArray[i] = list.get(i);
        }
        return sArray;
    }
    
    /**
     * A null object counts as empty.
     */
    public static boolean isEmpty(JSONObject jsonObj) {
        if (jsonObj != null && jsonObj.length() > 0) {
            return false;
        }
        return true;
    }
    
    /**
     * A null array counts as empty.
     */
    public static boolean isEmpty(JSONArray jsonArr) {
        if (jsonArr != null && jsonArr.length() > 0) {
            return false;
        }
        return true;
    }
    
    public static JSONArray longArrayToJsonArray(Long[] longArray) {
        JSONArray jsonArray = new JSONArray();
        for (Long temp : longArray) {
            jsonArray.put(temp);
        }
        return jsonArray;
    }
    
    public static JSONArray longListToJsonArray(List<Long> longArray) {
        JSONArray jsonArray = new JSONArray();
        for (Long temp : longArray) {
            jsonArray.put(temp);
        }
        return jsonArray;
    }

    /**
     * Appends every element of the second argument onto the first. The first array is changed, and
     * the second is left as it is.
     */
    public static void mergeJsonArray(JSONArray source, JSONArray target) throws JSONException {
        for(int index=0; index < target.length(); index++) {
            source.put(target.get(index));
        }
    }
    
	public static JSONArray stringArrayToJSONArray(String[] in) {
		JSONArray out = new JSONArray();
		for (String s : in) {
			out.put(s);
		} 
		return out;
	}

	/**
	 * Does the same append as mergeJsonArray but returns dst, and it skips any element whose read
	 * throws.
	 */
	public static JSONArray mergeJSONArray(JSONArray dst, JSONArray tomerge) {
		for (int i = 0; i < tomerge.length(); i++) {
			try {
				dst.put(tomerge.get(i));
			} catch (JSONException ex) {
			}
		}
		return dst;
	}

	/**
	 * Copies every key of tomerge into dst, overwriting equal keys. A JSONException stops the
	 * copy, and dst keeps the keys copied so far.
	 */
	public static JSONObject mergeJSONObject(JSONObject dst, JSONObject tomerge) {
		try {
			Iterator<String> keyItr = tomerge.keys();
			while (keyItr.hasNext()) {
				String key = keyItr.next();
				dst.put(key, tomerge.get(key));
			}
		} catch (JSONException ex) {
		}
		return dst;
	}
	/**
	 * Expects the value to be a Boolean or a Number. A number maps through its integer part, so
	 * 0.5 gives intValue 0 and returns 0, while 2 returns 1.
	 */
	public static int getBooleanAsInt(JSONObject obj, String key){
        Object o=obj.opt(key);
        if(o instanceof Boolean){
            return ((Boolean)o).booleanValue()? 1 : 0;
        }
        return ((Number)o).intValue()==0?0:1;
    }
     /**
      * A number counts as true when its integer part is non-zero. Any other value is cast to
      * Boolean.
      */
     public static boolean getBoolean(JSONObject obj, String key){
         Object o=obj.opt(key);
         if(o instanceof Number){
             return ((Number)o).intValue()==0?false:true;
         }
         return (Boolean)o;
     }
     /**
      * When the key or the value is null it returns false and leaves the object untouched, so a
      * null value never removes an existing entry.
      */
     public static boolean putOpt(JSONObject jsonObject, String key, Object value){
         try{
             if(key==null || value==null){
                 return false;
             }
             jsonObject.put(key, value);
             return true;
         }catch(JSONException e){
             return false;
         }
    }
     /**
      * Any exception during the copy makes this return null instead of a partial map.
      */
     public static Map jsonToHashMap(JSONObject object){
         try{
             Map map=new HashMap();
             jsonToMap(object,map);
             return map;
         }
         catch(Exception ex){
             return null;
         }
     }
      /**
       * Uses a Hashtable, which rejects null keys and values. Any exception makes this return
       * null.
       */
      public static Map jsonToMap(JSONObject object) {
         try{
             Map map=new Hashtable();
             jsonToMap(object,map);
             return map;
         }
         catch(Exception ex){
             return null;
         }
    }
      /**
       * Values are copied as they are, so nested objects and arrays stay org.json types.
       */
      public static void jsonToMap(JSONObject object,Map map) throws JSONException{
        
        Iterator<?> keys = object.keys();
        while(keys.hasNext()){
            String key = (String)keys.next();  
            Object value = object.get(key);
            map.put(key, value);
        }
    }

     /**
      * Every key is cast to String. Entries that putOpt refuses are skipped, and the result is
      * true if at least one entry was stored.
      */
     public static boolean putMap(JSONObject jsonObject, Map map){
         boolean modified=false;
         Iterator it=map.entrySet().iterator();
         while(it.hasNext()){
            Map.Entry entry=(Map.Entry) it.next();
            if(putOpt(jsonObject, (String)entry.getKey(), entry.getValue())){
                modified=true;
            }
         }
         return modified;
     }
     /**
      * Drops matching keys through the key iterator's remove, so the iterator must write through
      * to the object.
      */
     public static boolean removeAll(JSONObject jsonObject, Collection<?> c) 
     { 
         boolean modified= false;
         Iterator<?> it=jsonObject.keys();
         while(it.hasNext()){
             if(c.contains(it.next())){
                 it.remove();
                 modified=true;
             }
         }
         return modified;
     }
     
     /**
      * Returns "" when the key is missing.
      */
     public static String getString(JSONObject jsonobject, String key)
     {
             return jsonobject.optString(key);
     }
     
     /**
      * Returns false for a null array or element. Any failure is printed and also returns false.
      */
     public static boolean putOpt(JSONArray jsonArray, Object obj){
         try{
             if(jsonArray==null || obj==null){
                 return false;
             }
             jsonArray.put(obj);
             return true;
         }
         catch(Exception ex){
             ex.printStackTrace();
             return false;
         }
     }
     
    /**
     * Every element must be a JSONObject. Elements without the key are skipped, and getLong throws
     * if a present value is not numeric.
     */
    public static List<Long> jsonArrayOfJSONObjectsToLongList(JSONArray jsonArray, String key) throws JSONException{
        List<Long> list = new ArrayList<Long>();
        if(jsonArray==null || jsonArray.length()<1 || key==null){
            return list;
        }
        
        for(int i=0; i<jsonArray.length(); i++){
            Object obj = jsonArray.get(i);
            JSONObject json = ((JSONObject)obj); 
            if(json.has(key)){
                list.add(json.getLong(key));
            }
        }
        return list;
    }

    /**
     * A null array gives an empty set. Elements that are equal collapse into one.
     */
    public static Set jsonArrayToSet(JSONArray jsonArray) throws JSONException {
        Set set = new HashSet();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                set.add(jsonArray.get(i));
            }
        }
        return set;
    }

}
