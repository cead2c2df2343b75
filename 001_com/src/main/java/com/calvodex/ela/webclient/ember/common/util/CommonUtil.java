/*
 * Static helpers shared by request handlers: they flag JSON rows whose names already exist in the
 * database, keep a report time range in the session, combine nullable query criteria and work out
 * which groups and devices a session may see. The time range lives in the startDate and endDate
 * session attributes, so a range written by storeTimePack is the one getTimePack later rebuilds
 * instead of parsing the request again. The helpers keep no state of their own; the only shared
 * state is the HTTP session reached through the ClientRequestHandler.
 */
package com.calvodex.ela.webclient.ember.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.la.HtmlTimePack;
import com.adventnet.la.LaUtil;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;
import com.calvodex.ela.webclient.ember.servlet.data.custom.global.GetGlobalData;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * Key added to each result entry, set to true when the entry's name was found in the database
     * and false otherwise.
     */
    public static final String CHECKED_AND_DISABLED = "isCheckedDisabled";
    public static final String DISABLED = "isDisabled";

    /**
     * This method is used to find the subnet/range which is already discovered
     *
     * @param resultJsonArray
     * @param sourceKey       What key we should pick from resultJsonArray
     * @param dbKey           Which column holds(database column name for resultJsonArray) value in DB
     * @param condnColumn     Column over which this query is build
     * @param query           SelectQueryImpl
     */

    public static JSONArray findConflictOverDiscoveryObject(JSONArray resultJsonArray,String sourceKey,String dbKey,Column condnColumn,SelectQueryImpl query){
        // Distinct values of sourceKey become the IN list; entries that are not objects are logged
        // and skipped, and entries without the key are skipped.
        HashSet<String> deviceSet = new HashSet<String>();
        for(int index=0;index<resultJsonArray.length();index++){
            try{
                JSONObject jsonObject = resultJsonArray.getJSONObject(index);
                if(jsonObject.has(sourceKey)){
                    deviceSet.add(jsonObject.getString(sourceKey));
                }
            }catch (Exception exp){
                exp.printStackTrace();
            }
        }
        try{
            Criteria criteria = new Criteria(condnColumn,deviceSet.toArray(new String[deviceSet.size()]),QueryConstants.IN);
            // When the query already has criteria, the IN filter is ANDed onto it and stored back,
            // so the caller's query object is changed.
            if(query.getCriteria() != null)
            {
                criteria = query.getCriteria().and(criteria);
                query.setCriteria(criteria);
            }
            DataObject dobj = PersistenceDBUtil.getPersistenceLite().get(query);
            // An empty result leaves the array untouched, with no flag added to any entry.
            if(!dobj.isEmpty()){
                Iterator<?> iterator = dobj.getRows(condnColumn.getTableAlias());
                HashSet<String> alreadyAdded = new HashSet<String>();
                while (iterator.hasNext()) {
                    Row row = (Row)iterator.next();
                    // Database values are lowercased and passed through getNameFromFQDN before
                    // they are stored, and entry names are lowercased before lookup, so the match
                    // ignores case.
                    alreadyAdded.add(InetAddressHandler.getNameFromFQDN(row.get(dbKey).toString().toLowerCase()));
                }
                for(int index=0;index<resultJsonArray.length();index++){
                    try{
                        JSONObject jsonObject = resultJsonArray.getJSONObject(index);
                        // getString throws for an entry without sourceKey; that entry is logged
                        // and left without the flag while the loop goes on.
                        String deviceName = jsonObject.getString(sourceKey);
                        jsonObject.put(CommonUtil.CHECKED_AND_DISABLED,alreadyAdded.contains(deviceName.toLowerCase()));
                    }catch (Exception exp){
                        exp.printStackTrace();
                    }
                }
            }
        }catch (Exception exp){
            exp.printStackTrace();
        }

        // The same array is returned, changed in place.
        return resultJsonArray;
    }

    /**
     * Returns the session's stored range when both bounds exist; otherwise it parses the range
     * from the request and caches both bounds, so later calls in the session ignore the request's
     * range.
     */
    public static TimePack getTimePack(ClientRequestHandler elarequestHandler){
        Object start = elarequestHandler.getSessionAttribute("startDate");
        Object end = elarequestHandler.getSessionAttribute("endDate");
        // If only one bound is stored, both are overwritten from the request.
        if(start == null || end == null){
            HtmlTimePack hPack = new HtmlTimePack(elarequestHandler.getRequest());
            TimePack pack = hPack.getTimePack();
            elarequestHandler.setSessionAttribute("startDate",pack.getStartDate());
            elarequestHandler.setSessionAttribute("endDate",pack.getEndDate());
            return pack;
        }
        else{
            return new TimePack(start.toString(),end.toString(),elarequestHandler.getTimeZone());
        }

    }
    
    /**
     * ANDs two criteria when both are given, otherwise returns whichever is non-null, and returns
     * null when both are null.
     */
    public static Criteria getCombinedCriteria(final Criteria source, final Criteria newCriteria) {
    	if( source != null ) {
    		if(newCriteria != null) {
    			return ( source.and(newCriteria) );
    		} else {
    			return source;
    		}
    	} else {
    		return newCriteria;
    	}
    }
    
    /**
     * Formats epoch milliseconds as calendar date strings in the request's time zone and stores
     * them under the keys getTimePack reads.
     */
    public static void storeTimePack(ClientRequestHandler elarequestHandler, long startTime, long endTime) throws JSONException {
    	elarequestHandler.setSessionAttribute("startDate", DateFormatUtil.getCalendarDateString(new Date(startTime), elarequestHandler.getTimeZone()));
    	elarequestHandler.setSessionAttribute("endDate", DateFormatUtil.getCalendarDateString(new Date(endTime), elarequestHandler.getTimeZone()));
    }

    /**
     * Returns the group ids the session may access and, when jsonObject is given, records groups,
     * devices and a full-access flag in it; the fallback branches leave both sets null under full
     * data access.
     */
    public static Set<Long> getAllowedGroups(ClientRequestHandler elarequestHandler, JSONObject jsonObject) {
        Set<Long> allowedGroups = null;
        Set<Long> allowedDevices = null;
        // Only a non-admin server in a distributed setup consults the session access map; every
        // other case goes straight to the validator fallback.
        if (ServerDetailsBean.getInstance().isDistributedSetup() &&  !ServerDetailsBean.getInstance().isAdminServer()) {
            // Non-admin server in a distributed setup: use the access map stored in the session, if any
            String adminServerID = (String) elarequestHandler.getSessionAttribute(GetGlobalData.EMBERDYNAMICVALUES + "adminServerAccessMap");
            if (adminServerID != null) {
                Map<String, Collection<?>> accessMap = LaUtil.getAccessMap(elarequestHandler.getSession());
                Object checkThis = (accessMap != null) ? accessMap.get("GROUPID") : null;
                // The GROUPID entry must be a Set; it is resolved into both a group set and a
                // device set, so this branch always yields non-null sets.
                if (checkThis != null && checkThis instanceof Set) {
                    Set<Object> allowedGroupsSet;
                    Set<Object> allowedDevicesSet;
                    allowedGroupsSet = EmberRequestValidator.getResolvedGroupsList((Set) checkThis, elarequestHandler);
                    allowedDevicesSet = EmberRequestValidator.getResolvedDeviceList((Set) checkThis, elarequestHandler);
                    Iterator<Object> it = allowedGroupsSet.iterator();
                    allowedGroups = new HashSet<>();
                    while (it.hasNext()) {
                        // Each resolved element is cast to Long, so a non-Long element throws
                        // ClassCastException out of this method.
                        allowedGroups.add((Long) it.next());
                    }
                    allowedDevices = new HashSet<>();
                    it = allowedDevicesSet.iterator();
                    while (it.hasNext()) {
                        allowedDevices.add((Long) it.next());
                    }
                } else {
                    if (!EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
                        allowedGroups = EmberRequestValidator.getAllAllowedGroups(elarequestHandler);
                        allowedDevices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
                    }
                }
            } else {
                if (!EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
                    allowedGroups = EmberRequestValidator.getAllAllowedGroups(elarequestHandler);
                    allowedDevices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
                }
            }
        } else {
            if (!EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
                allowedGroups = EmberRequestValidator.getAllAllowedGroups(elarequestHandler);
                allowedDevices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
            }
        }

        if (jsonObject != null) {
            try {
                // Put as plain objects, so readers get the Set back (not a JSONArray); in org.json,
                // putting a null value removes the key, so under full access these two keys are absent.
                jsonObject.put("ALLOWED_GROUPS", (Object) allowedGroups);
                jsonObject.put("ALLOWED_DEVICES", (Object) allowedDevices);
                // The flag is true only when both sets are null.
                if (allowedGroups == null && allowedDevices == null) {
                    jsonObject.put("FULL_DATA_ACCESS", true);
                } else {
                    jsonObject.put("FULL_DATA_ACCESS", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return allowedGroups;
    }
}
