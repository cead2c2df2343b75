/*
 * Resolves host and format ids to their names by querying the Hosts and FormatDetails tables
 * through PersistenceDBUtil, caching each answer per id, and rewrites search results for display.
 * getDisplayName and getFormatName check their cache first and query only on a miss; the remove
 * methods drop one id so that the next call reads the table again. convertSearchResult edits the
 * given result list in place, replacing host ids with display names and, for list rows,
 * reformatting the login time.
 */
package com.calvodex.ela.server.reports.converter;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.logsearch.index.util.LuceneConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.common.cache.Cache;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

public class ReportConverter {
	
    /**
     * Maps host id to display name, and also holds "-" for ids that have no Hosts row.
     */
    private static final Cache<Long, String> CACHE_DISPLAYNAME = new Cache<Long, String>();
    
    /**
     * Maps format id to FORMATDESC text, with "-" for ids absent from FormatDetails.
     */
    private static final Cache<Long, String> CACHE_FORMATNAME = new Cache<Long, String>();
               
    
    /**
     * Translates host id to host name
     * @param hostid host id to translate
     * @return hostname mapped 
     * @throws DataAccessException 
     * @throws JSONException 
     */
    public static String getDisplayName(long hostid) throws DataAccessException, JSONException {
        // A cache hit skips the database, so a renamed host keeps its old name until
        // removeDisplayNameCache is called for its id.
        String dname = CACHE_DISPLAYNAME.get(hostid);
        if(dname == null){
            DataObject dobj = PersistenceDBUtil.getPersistenceLite().get("Hosts", new Criteria(Column.getColumn("Hosts", "HOST_ID"), hostid, QueryConstants.EQUAL));
            if(!dobj.isEmpty()){
                dname = (String)dobj.getFirstValue("Hosts", "DISPLAY_NAME");
            }else{
                // Caching "-" for an unknown id stops repeat queries for it, and the id keeps
                // showing "-" even after the host is added, until its entry is removed.
                dname = "-";
            }
            CACHE_DISPLAYNAME.put(hostid, dname);
        }
        return dname;
    }
    
    /**
     * Evicts one host id so the next getDisplayName reloads it from Hosts.
     */
    public static void removeDisplayNameCache(Long hostid){
        CACHE_DISPLAYNAME.remove(hostid);
    }
    
    /**
     * Works the same cache-then-query way as getDisplayName, matching FormatDetails.FORMATID and
     * returning FORMATDESC, or "-" when no row exists.
     */
    public static String getFormatName(long formatid) throws DataAccessException, JSONException {
        String dname = CACHE_FORMATNAME.get(formatid);
        if(dname == null){
            DataObject dobj = PersistenceDBUtil.getPersistenceLite().get("FormatDetails", new Criteria(Column.getColumn("FormatDetails", "FORMATID"), formatid, QueryConstants.EQUAL));
            if(!dobj.isEmpty()){
                dname = (String)dobj.getFirstValue("FormatDetails", "FORMATDESC");
            }else{
                dname = "-";
            }
            CACHE_FORMATNAME.put(formatid, dname);
        }
        return dname;
    }
    
    /**
     * Evicts one format id so that getFormatName queries the table again.
     */
    public static void removeFormatNameCache(Long formatid){
        CACHE_FORMATNAME.remove(formatid);
    }

    /**
     * Mutates and returns the same list; formats other than LIST_OF_LIST and LIST_OF_MAP pass
     * through untouched.
     */
    public static List convertSearchResult(List searchResultList, LuceneConstants.ResultFormat searchResultFormat, List viewFields) {
    	
    	if(searchResultFormat == LuceneConstants.ResultFormat.LIST_OF_LIST) {
    		// viewFields gives the column order of every row list, so the position of HOSTID marks
    		// the cell to rewrite in each row.
    		int indexOfID = viewFields.indexOf("HOSTID");
    		if (indexOfID != -1) {

    			for (int i = 0; i < searchResultList.size(); i++) {
    				List result = (List) searchResultList.get(i);
    				try {
    					// The cell must hold a String of digits, so "42" becomes the name of host
    					// 42; on a parse or lookup failure the cell keeps the raw id.
    					result.set(indexOfID,getDisplayName(Long.parseLong((String) result.get(indexOfID))));
    				} catch (NumberFormatException | DataAccessException | JSONException e) {
    					e.printStackTrace();
    				}
    				searchResultList.set(i, result);
    			}
    		}

    		int index = viewFields.indexOf("LASTLOGINTIME");
    		if(index!=-1) {
    			for(int i = 0 ; i < searchResultList.size() ; i++) {
    				List result = (List) searchResultList.get(i);
    				try {
    					// Parses the stored timestamp with the pattern yyyy-MM-dd HH:mm:ss.SS and
    					// writes it back in the display date format; a value that cannot be parsed
    					// stays as it was.
    					String s = DateFormatUtil.convertToFormat((String) result.get(index), "yyyy-MM-dd HH:mm:ss.SS", DateFormatUtil.getDisplayDateformat());
    					result.set(index, s);
    				}catch(NumberFormatException | ParseException e) {
    					e.printStackTrace();
    				}
    				searchResultList.set(i, result);
    			}
    		}
    	}else if(searchResultFormat == LuceneConstants.ResultFormat.LIST_OF_MAP) {
    		for(int i = 0 ; i < searchResultList.size() ; i++) {
    			List listOfList = (List)searchResultList.get(i);
    			// Each row here is a list whose first element is the field map, so only that map
    			// is read and updated.
    			LinkedHashMap mapData = (LinkedHashMap)listOfList.get(0);
    			String hostID = (String) mapData.get("HOSTID");
    			//Strip search highlight markup before parsing the host id
    			if(hostID!=null){
                    // For example "<em class='searchNewHighLight'>42</em>" becomes "42" and then
                    // the display name of host 42; a missing HOSTID key leaves the row alone.
                    hostID = hostID.replace("<em class='searchNewHighLight'>", "").replace("</em>", "");
                    try {
    					mapData.put("HOSTID", getDisplayName(Long.parseLong(hostID)));
    				} catch (NumberFormatException | DataAccessException | JSONException e) {
    					e.printStackTrace();
    				}
    			}
    			listOfList.set(0, mapData);
    			searchResultList.set(i, listOfList);
    		}
    	}
    	return searchResultList;
    }
}
