/*
 * Decides which forwarder profiles receive an incoming log and hands the log to LogForwarderAPI
 * for them. A lazily created single instance holds four concurrent maps: host to group,
 * application to host, and device or group to a list of profile names. Other code fills these maps
 * through the populate and update methods. For each log, the host is taken from HOSTID or looked
 * up from APPID. Group profiles are tried first and device profiles only when no group profile
 * matched, so a log is handed over at most once.
 */
package com.calvodex.ela.server.common.logforwarder;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.logforward.LogForwarderAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * This class has all the methods required to do the check whether the log which is being received is to be forwarded or not
 */
public class LogForwarderFilter {

	private static LogForwarderFilter instance=null;
	private  Map<Long,Long> hosttogroupmap = new ConcurrentHashMap<Long,Long>();
	private  Map<Long,Long> apptohostmap = new ConcurrentHashMap<Long,Long>();
	private  Map<Long,List<String>> deviceprofilemap= new ConcurrentHashMap<Long,List<String>>();
	private  Map<Long,List<String>> groupprofilemap = new ConcurrentHashMap<Long,List<String>>();
	private static final Logger LOGGER = Logger.getLogger(LogForwarderFilter.class.getName());
	/**
	 * Synchronized so concurrent first calls still create just one instance.
	 */
	public static synchronized LogForwarderFilter getInstance()
	{
		if(instance == null){
			instance = new LogForwarderFilter();
		}
		return instance;
	}

	public void init(){
		LogForwarderFilterhandler.init();
	}	

	/**
	 * HOSTID and APPID must be numeric text. If the app lookup misses even after a reload, hostID
	 * stays null and no profile matches, so nothing is sent.
	 */
	public void filterAndForward(Hashtable<?,?> log ) throws IOException
	{
		Long hostID = null;	
		boolean isCritMatched = false;
		Object strHostID = log.get("HOSTID");
		Object strAppID = log.get("APPID");
		if(strHostID != null){
		 hostID = Long.parseLong(strHostID.toString());
		}
		else if(strAppID != null){
			Long appID = Long.parseLong(strAppID.toString());
			hostID = apptohostmap.get(appID);
			if(hostID == null){
				LogForwarderFilterhandler.updateApptoHostMapping();
			}
			// The second lookup sees whatever the reload put into the map.
			hostID = apptohostmap.get(appID);;
		}
		if(!groupprofilemap.isEmpty()){
			isCritMatched = isGroupCritMatchedSend(hostID,log);
		}

		if(!isCritMatched && !deviceprofilemap.isEmpty()){
			isCritMatched = isDeviceCritMatchedSend(hostID,log);
		}
		
		//removing the raw log message
		log.remove("FULLLOG");
	}

	

	private boolean isDeviceCritMatchedSend(Long hostid , Hashtable<?,?> log) {
		if(hostid != null){
			List<String> profile = deviceprofilemap.get(hostid);
			if(profile != null){
				JSONObject msg = LogForwarderUtils.convertHashtoJson(log);
				LogForwarderAPI.getInstance().sendMessage(msg,profile);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An unmapped host triggers one reload of the host-to-group mapping before the second lookup.
	 */
	private boolean isGroupCritMatchedSend(Long hostid , Hashtable<?,?> log) {
		if(hostid != null){
			Long groupid = hosttogroupmap.get(hostid);
			if(groupid == null){
				LogForwarderFilterhandler.updateDevicetoGroupMapping();
			}
			groupid = hosttogroupmap.get(hostid);
			if(groupid != null){
				List<String> profile = groupprofilemap.get(groupid);
				if(profile != null){
					JSONObject msg = LogForwarderUtils.convertHashtoJson(log);
					LogForwarderAPI.getInstance().sendMessage(msg,profile);
					return true;
				}
			}
		}
		return false;
	}



	/**
	 * Empties only the two profile maps; the host-to-group and app-to-host maps are kept.
	 */
	public void clearProfileMap(){
		if(!deviceprofilemap.isEmpty()){
			deviceprofilemap.clear();
		}
		if(!groupprofilemap.isEmpty()){
			groupprofilemap.clear();
		}
	}

	private void clearHostToGroupMap(){
		if(!hosttogroupmap.isEmpty()){
			hosttogroupmap.clear();
		}
	}

	private void clearAppToHostMap(){
		if(!apptohostmap.isEmpty()){
			apptohostmap.clear();
		}
	}

	/**
	 * Clears first, then rebuilds from HostGroupMapping rows, so an error part way leaves only the
	 * rows read so far. A host listed twice keeps the group from its last row.
	 */
	public void populateDeviceGroupMap(DataObject doo){  //host to group map

		clearHostToGroupMap();
		try{
			if(!doo.isEmpty())
			{
				Iterator allDevices = doo.getRows("HostGroupMapping");

				while(allDevices.hasNext()) {
					Row row = (Row) allDevices.next();
					Long hostID = (Long) row.get("HOSTID");
					Long groupID = (Long) row.get("GROUPID");
					hosttogroupmap.put(hostID, groupID);

				}
			}
		}
		catch(Exception e){
			LOGGER.log(Level.INFO, "LogForwarderFilter.populateDeviceGroupMap", e);
		}
	}

	/**
	 * Same rebuild pattern for AppResources rows, keyed by APPID; a repeated APPID keeps the host
	 * from its last row.
	 */
	public void populateAppHostMap(DataObject doo){    //app to host map

		clearAppToHostMap();
		try{
			if(!doo.isEmpty())
			{               
				Iterator allApps = doo.getRows("AppResources");
				while(allApps.hasNext()) {
					Row row = (Row) allApps.next();
					Long hostID = (Long) row.get("HOSTID");
					Long appID = (Long) row.get("APPID");
					apptohostmap.put(appID, hostID);
				}
			}
		}		
		catch(Exception e){
			LOGGER.log(Level.INFO, "LogForwarderFilter.populateAppHostMap", e);
		}
	}

	/**
	 * Appends the profile name to the device's list and creates the list on first use; a name
	 * added twice appears twice, and forwarding then receives both entries.
	 */
	public void updateDeviceProfileMap( Long deviceID , String profile){
		try{
			if(!deviceprofilemap.containsKey(deviceID)){
				List<String> listofinterestedprofiles = new ArrayList<String>();
				listofinterestedprofiles.add(profile);
				deviceprofilemap.put(deviceID,listofinterestedprofiles);
			}
			else{
				List<String> templist = deviceprofilemap.get(deviceID);
				templist.add(profile);
				deviceprofilemap.put(deviceID, templist);
			}
		} catch(Exception e){
			LOGGER.log(Level.INFO, "LogForwarderFilter.updateDeviceProfileMap", e);
		}
	}

	/**
	 * Group counterpart of updateDeviceProfileMap, with the same append and duplicate behaviour.
	 */
	public void updateGroupProfileMap( Long groupID , String profile){
		try{
			if(!groupprofilemap.containsKey(groupID)){
				List<String> listofinterestedprofiles = new ArrayList<String>();
				listofinterestedprofiles.add(profile);
				groupprofilemap.put(groupID,listofinterestedprofiles);
			}
			else{
				List<String> templist = groupprofilemap.get(groupID);
				templist.add(profile);
				groupprofilemap.put(groupID, templist);
			}
		} catch(Exception e){
			LOGGER.log(Level.INFO, "LogForwarderFilter.updateGroupProfileMap", e);
		}

	}
}
