/*
 * Holds process-wide, static log-collection settings that are loaded from the database once, when
 * the class is first loaded. The static block calls intializeCollectorConfig, which resolves the
 * three collector type IDs by category identity. It then finds the default collector of each type
 * and reads timeouts, access level, sync interval and agent versions from configuration, and
 * finally the ADS agent ID. An exception there is only printed, so fields assigned before the
 * failure keep their loaded values and the rest keep the initial values declared below. Most
 * methods return these fields; the two inbuild-collector getters query lazily and cache what they
 * find.
 */
package com.calvodex.ela.server.logcollection.logcollector;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.logcollection.logcollector.config.remote.RLCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCAgentAccessLevel;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;

import java.net.InetAddress;

/**
 * <p>This class is used to provided the Log collection related data during the runtime
 * It will provide the data comes from User configurable too
 */

public class LCCommonDataProvider
{
	/**
	 * Default collector IDs per type, taken from ELALogCollectors rows with ISDEFAULT true; each
	 * stays null when no default row of that type exists.
	 */
	private static Long defaultnativeCollectorID=null;
	private static Long defaultjdkCollectorID=null;
	private static Long defaultremoteNativeCollectorID=null;

	/**
	 * Type IDs resolved at load time by matching CATEGORY_IDENTITY against the three constants
	 * below; the collector criteria here and in the inbuild getters compare against them.
	 */
	private static Long nativeCollectorTypeID=null;
	private static Long jdkCollectortypeID=null;
	private static Long remoteNativeCollectorTypeID=null;
	
	/**
	 * Lazy caches for the inbuild collectors; null means not found yet, so each call queries again
	 * until a value is cached.
	 */
	private static Long inbuildNativeCollector=null;
	private static Long inbuildJDKCollector=null;
	
	/**
	 * Replaced at load time from the LCSYNC_AGENT_ACCESSLEVEL configuration value.
	 */
	private static LCAgentAccessLevel accesslevel=LCAgentAccessLevel.NORESTRICTION ;

	/**
	 * 5*60 = 300 until initialization overwrites it with LCSYNC_AGENT_SYNCINTERVAL.
	 */
	private static long defSyncInterval = 5*60;
	/**
	 * Returned only for the local native collector type by getDefSyncInterval(Long); no method
	 * here changes it.
	 */
	private static long defSysEvtColSyncInterval = 10;

	/**
	 * Overwritten at load time from the WINAGENT_VERSION and LINAGENT_VERSION system configuration
	 * values.
	 */
	private static String winAgentVersion = "4.2";
	private static String linAgentVersion = "1.2";

	/**
	 * Base versions returned by getNewAgentBaseVersion; nothing in this class reassigns them.
	 */
	private static String newWinAgentBaseVersion = "4.2";
	private static String newLinAgentBaseVersion = "1.2";

	/**
	 * Stays 1 unless setAdsAgentId finds a matching ADSAgentConfiguration row.
	 */
	private static Long adsAgentId = 1L;

	/**
	 * Replaced by the MACHINE_IDENTITY of the default native collector row, only when such a row
	 * exists.
	 */
	private static Long localNativeCollectorNodeId = 1L;
	
	/**
	 * 180 unless LCTASK_WAIT_TIME is configured.
	 */
	private static int collectorTaskMaxWaitTime = 180;
	
	/**
	 * 600000 unless LCTASK_REM_COM_TIMEOUT is configured.
	 */
	private static int remComTimeOut = 600000;
	
	public static final String LOCALNATIVECOLLECTOR="LOCALNATIVECOLLECTOR";
	public static final String LOCALJDKCOLLECTOR="LOCALJDKCOLLECTOR";
	public static final String REMOTENATIVECOLLECTOR="REMOTENATIVECOLLECTOR";
	
	/**
	 * Runs once per class load, so later changes to the database are not seen unless a public
	 * setter is called.
	 */
	static
	{
		try
		{
			intializeCollectorConfig();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public static Long getNativeCollectorTypeID()
	{
		return nativeCollectorTypeID;
	}
	public static Long getJdkCollectortypeID()
	{
		return jdkCollectortypeID;
	}
	public static Long getRemoteNativeCollectorTypeID() {
		return remoteNativeCollectorTypeID;
	}
	public static Long getDefaultnativeCollectorID()
	{
		return defaultnativeCollectorID;
	}
	public static Long getDefaultJDKCollectorID()
	{
		return defaultjdkCollectorID;
	}
	public static Long getDefaultremoteNativeCollectorID() {
		return defaultremoteNativeCollectorID;
	}
	/**
	 * Asks InetAddressHandler for the local host on every call; nothing is cached here.
	 */
	public static InetAddress getInbuildNativeCollectorDevice()
	{
		return InetAddressHandler.getLocalHost();		
	}

	/**
	 * Filters collectors by the native type ID plus ISINBUILD and caches the first COLLECTOR_ID.
	 * An exception is printed and the current cache, possibly null, is returned.
	 */
	public static Long getInbuildNativeCollector()
	{
		try {
			if(inbuildNativeCollector==null) {
				// Relies on nativeCollectorTypeID having been set by the static block; if it is
				// still null, the criteria compare TYPE_ID with null.
				Criteria inbuildNCollctr=new Criteria(Column.getColumn("ELALogCollectors","TYPE_ID"),nativeCollectorTypeID,QueryConstants.EQUAL);
				inbuildNativeCollector= getInbuildCollector(inbuildNCollctr);				
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return inbuildNativeCollector;
	}
	
	/**
	 * Same lazy lookup as getInbuildNativeCollector, keyed by the JDK collector type ID and cached
	 * in inbuildJDKCollector.
	 */
	public static Long getInbuildJDKCollector()
	{
		try {
			if(inbuildJDKCollector==null) {
				Criteria inbuildNCollctr=new Criteria(Column.getColumn("ELALogCollectors","TYPE_ID"),jdkCollectortypeID,QueryConstants.EQUAL);
				inbuildJDKCollector=getInbuildCollector(inbuildNCollctr);				
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return inbuildJDKCollector;
	}
	
	/**
	 * ANDs ISINBUILD = true onto the given type criteria, fetches the matching collectors and
	 * returns the COLLECTOR_ID of the first one.
	 */
	private static Long getInbuildCollector(Criteria inbuildNCollctr) throws DataAccessException {
		// Criteria.and returns the combined criteria, so the result must be reassigned for the
		// ISINBUILD filter to apply.
		inbuildNCollctr = inbuildNCollctr.and( new Criteria(Column.getColumn("ELALogCollectors","ISINBUILD"),Boolean.TRUE,QueryConstants.EQUAL));
		DataObject dobj = PersistenceDBUtil.getPersistence().get("ELALogCollectors", inbuildNCollctr);
		return (Long)dobj.getFirstValue("ELALogCollectors","COLLECTOR_ID");
	}
	
	/**
	 * This method initializes the collector configuration 
	 * @throws DataAccessException
	 *
	 */
	private static void intializeCollectorConfig() throws DataAccessException
	{
		// Loads the whole type table with null criteria, then picks each category's row in memory
		// with getRow.
		DataObject dobj = PersistenceDBUtil.getPersistence().get("ELALogCollectorType",(Criteria)null);
		Row localNativeType = dobj.getRow("ELALogCollectorType", new Criteria(Column.getColumn("ELALogCollectorType","CATEGORY_IDENTITY"),LOCALNATIVECOLLECTOR,QueryConstants.EQUAL));
		Row localJDKType = dobj.getRow("ELALogCollectorType", new Criteria(Column.getColumn("ELALogCollectorType","CATEGORY_IDENTITY"), LOCALJDKCOLLECTOR, QueryConstants.EQUAL));
		Row remoteNativeType = dobj.getRow("ELALogCollectorType", new Criteria(Column.getColumn("ELALogCollectorType","CATEGORY_IDENTITY"), REMOTENATIVECOLLECTOR, QueryConstants.EQUAL));

		// These must be set before the criteria below are built, because those criteria compare
		// TYPE_ID with them.
		nativeCollectorTypeID = (Long)localNativeType.get("TYPE_ID");
		jdkCollectortypeID = (Long)localJDKType.get("TYPE_ID");
		remoteNativeCollectorTypeID = (Long)remoteNativeType.get("TYPE_ID");

		Criteria defaultFlag = new Criteria(Column.getColumn("ELALogCollectors","ISDEFAULT"),Boolean.TRUE,QueryConstants.EQUAL);
		Criteria nativetype = new Criteria(Column.getColumn("ELALogCollectors","TYPE_ID"),nativeCollectorTypeID,QueryConstants.EQUAL);
		Criteria jdktype = new Criteria(Column.getColumn("ELALogCollectors","TYPE_ID"),jdkCollectortypeID,QueryConstants.EQUAL);
		Criteria remotenativeType = new Criteria(Column.getColumn("ELALogCollectors","TYPE_ID"),remoteNativeCollectorTypeID,QueryConstants.EQUAL);
		
		// One query fetches all default collectors; getRow then takes the first row of each type,
		// so if two defaults share a type only one is used.
		dobj = PersistenceDBUtil.getPersistence().get("ELALogCollectors",defaultFlag);
		Row defaultNativeCollector = dobj.getRow("ELALogCollectors", nativetype);
		Row defaultJDKCollector = dobj.getRow("ELALogCollectors", jdktype);
		Row remoteNativeCollector = dobj.getRow("ELALogCollectors", remotenativeType);
		if(defaultNativeCollector!=null) {
			defaultnativeCollectorID=(Long)defaultNativeCollector.get("COLLECTOR_ID");
			localNativeCollectorNodeId = (Long)defaultNativeCollector.get("MACHINE_IDENTITY");
		}
		if(defaultJDKCollector!=null)
			defaultjdkCollectorID = (Long)defaultJDKCollector.get("COLLECTOR_ID");
		if(remoteNativeCollector!=null)
			defaultremoteNativeCollectorID = (Long)remoteNativeCollector.get("COLLECTOR_ID");
		// Both setters ignore a null configuration value, so the declared defaults of 180 and
		// 600000 remain.
		setCollectorTaskMaxWaitTime(CommonUtil.getLogCollectorConfiguration("LCTASK_WAIT_TIME"));
		setRemComTimeOut(CommonUtil.getLogCollectorConfiguration("LCTASK_REM_COM_TIMEOUT"));
		// These values are cast to String and parsed without a null check; a non-numeric value
		// throws NumberFormatException, which stops initialization here and is printed by the
		// static block.
		accesslevel=LCAgentAccessLevel.getLCAgentAccessLevel(Integer.parseInt((String)CommonUtil.getLogCollectorConfiguration("LCSYNC_AGENT_ACCESSLEVEL")));
		setDefSyncInterval(Long.parseLong((String)CommonUtil.getLogCollectorConfiguration("LCSYNC_AGENT_SYNCINTERVAL")));

		setWinAgentVersion((String)CommonUtil.getSysConfiguration("WINAGENT_VERSION"));
		setLinAgentVersion((String)CommonUtil.getSysConfiguration("LINAGENT_VERSION"));

		// setAdsAgentId catches its own DataAccessException, so a failed lookup does not undo the
		// settings above.
		setAdsAgentId();
	}
	public static LCAgentAccessLevel getAccesslevel() {
		return accesslevel;
	}
	public static void setAccesslevel(LCAgentAccessLevel accesslevel) {
		LCCommonDataProvider.accesslevel = accesslevel;
	}

	public static long getDefSyncInterval() {
		return defSyncInterval;
	}

	/**
	 * Null gives the general interval and the native type ID gives 10; every other type also gets
	 * the general interval, 300 unless configured.
	 */
	public static long getDefSyncInterval(Long collectorType) {

		if(collectorType == null) return getDefSyncInterval();
		if(collectorType.equals(nativeCollectorTypeID)) return defSysEvtColSyncInterval;
		return defSyncInterval;
	}

	public static void setDefSyncInterval(long syncInt) {
		LCCommonDataProvider.defSyncInterval = syncInt;
	}

	/**
	 * Only a platform mapped to LCPlatforms.WINDOWS gets the Windows version; any other result,
	 * including an unmatched ID, gets the Linux version.
	 */
	public static String getversion(Long platformId) {

		if(LCPlatforms.getLCPlatform(platformId) == LCPlatforms.WINDOWS) return winAgentVersion;
		else
			return linAgentVersion;
	}


	public static void setWinAgentVersion(String version) {
		winAgentVersion = version;
	}

	public static void setLinAgentVersion(String version) {
		linAgentVersion = version;
	}

	public static String getWinAgentVersion() {
		return winAgentVersion;
	}

	public static String getLinAgentVersion() {
		return linAgentVersion;
	}

	/**
	 * Accepts any object whose toString parses as an int; null leaves the current value.
	 */
	private static void setCollectorTaskMaxWaitTime(Object waitTime) {
		 if(waitTime != null) collectorTaskMaxWaitTime = Integer.parseInt(waitTime.toString());
	}
	
	public static int getCollectorTaskMaxWaitTime() {
		return collectorTaskMaxWaitTime;
	}
	
	private static void setRemComTimeOut(Object  timeOut) {
		if(timeOut != null) remComTimeOut = Integer.parseInt(timeOut.toString());
	}

	public static int getRemComTimeOut() {
		return remComTimeOut;
	}	

	/**
	 * Looks up ADSAgentConfiguration by the agent name from RLCollectorUtil and takes AGENT_ID
	 * from the first row; with no match the previous value stays. Being public, it can be called
	 * again to refresh.
	 */
	public static void setAdsAgentId() {
		DataObject dataObject = null;
		try {
			Column fcolumn  = Column.getColumn("ADSAgentConfiguration", "AGENT_NAME");
			Criteria criteria = new Criteria(fcolumn, RLCollectorUtil.getAgentName(), QueryConstants.EQUAL);
			dataObject = PersistenceDBUtil.getPersistence().get("ADSAgentConfiguration", criteria);
			Row row = dataObject.getRow("ADSAgentConfiguration");
			if(row != null) {
				adsAgentId = (Long) row.get("AGENT_ID");
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
	}

	public static Long getAdsAgentId() {
		return adsAgentId;
	}

	/**
	 * Uses the same Windows-or-other branch as getversion, returning the base versions instead.
	 */
	public static String getNewAgentBaseVersion(Long platformId) {

		if(LCPlatforms.getLCPlatform(platformId) == LCPlatforms.WINDOWS) return newWinAgentBaseVersion;
		else
			return newLinAgentBaseVersion;
	}

	public static Long getLocalNativeCollectorNodeId() {
		return localNativeCollectorNodeId;
	}
}
