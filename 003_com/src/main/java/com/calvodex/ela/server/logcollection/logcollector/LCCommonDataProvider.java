/*
 * Holds the log collector settings as static state, filled once by the static initializer. It
 * reads collector type ids and default collector ids from ELALogCollectorType and
 * ELALogCollectors, and the agent id from ADSAgentConfiguration. Timeouts, sync interval, access
 * level, agent versions and the remote-collector update flag come from CommonUtil configuration
 * lookups. Most getters return these cached values, while the in-build collector ids are queried
 * lazily on first request. If initialization throws part way, the trace is printed, and every
 * field not yet assigned keeps its declared default.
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

public class LCCommonDataProvider {
	
	/**
	 * The default collector ids stay null when no default collector of that type exists.
	 */
	private static Long defaultnativeCollectorID=null;
	private static Long defaultjdkCollectorID=null;
	private static Long defaultremoteNativeCollectorID=null;
	private static Long nativeCollectorTypeID=null;
	private static Long jdkCollectortypeID=null;
	private static Long remoteNativeCollectorTypeID=null;
	/**
	 * Lazily filled caches. Null means not yet found, so the lookup is retried on each call until
	 * it yields a value.
	 */
	private static Long inbuildNativeCollector=null;
	private static Long inbuildJDKCollector=null;
	private static LCAgentAccessLevel accesslevel= LCAgentAccessLevel.NORESTRICTION;
	/**
	 * The 300 default is replaced from configuration at startup. The value of 10 for native
	 * collectors has no setter here and stays fixed.
	 */
	private static long defSyncInterval=300;
	private static long defSysEvtColSyncInterval=10;
	/**
	 * Agent versions are overwritten from system configuration during initialization. The
	 * new-agent base versions have no setter and keep these values.
	 */
	private static String winAgentVersion = "4.6";
	private static String linAgentVersion = "1.5";
    private static String newWinAgentBaseVersion = "4.6";
    private static String newLinAgentBaseVersion = "1.5";
	/**
	 * Both stay 1 unless the database supplies a value during initialization.
	 */
	private static Long adsAgentId = 1L;
    private static Long localNativeCollectorNodeId = 1L;
	
	public static final String LOCALNATIVECOLLECTOR="LOCALNATIVECOLLECTOR";
	public static final String LOCALJDKCOLLECTOR="LOCALJDKCOLLECTOR";
	public static final String REMOTENATIVECOLLECTOR="REMOTENATIVECOLLECTOR";
	/**
	 * These defaults are replaced only when the matching configuration entry is non-null.
	 */
	private static int collectorTaskMaxWaitTime=180;
	private static int remComTimeOut=600000;
	private static boolean updateRemColCommStatus = true; 
	
	/**
	 * Runs once when the class loads. Catching the exception lets the class load even if
	 * initialization fails, leaving defaults in place.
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

	
	
	public static Long getNativeCollectorTypeID() {
		return nativeCollectorTypeID;
	}
	
	public static Long getJdkCollectortypeID() {
		return jdkCollectortypeID;
	}

	public static Long getRemoteNativeCollectorTypeID() {
		return remoteNativeCollectorTypeID;
	}
	
	public static Long getDefaultnativeCollectorID() {
		return defaultnativeCollectorID;
	}
	
	public static Long getDefaultJDKCollectorID() {
		return defaultjdkCollectorID;
	}
	
	public static Long getDefaultremoteNativeCollectorID() {
		return defaultremoteNativeCollectorID;
	}
	
	public static InetAddress getInbuildNativeCollectorDevice()
	{
	    return InetAddressHandler.getLocalHost();
	}
	
	/**
	 * Queries only while the cache is null. An exception is printed, and the current cached value,
	 * possibly null, is returned.
	 */
	public static Long getInbuildNativeCollector()
	{
		try
		{
			if(inbuildNativeCollector==null)
			{
				Criteria inbuildNCollctr=new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), nativeCollectorTypeID, QueryConstants.EQUAL);
				inbuildNativeCollector= getInbuildCollector(inbuildNCollctr);
			}
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
		return inbuildNativeCollector;
	}

	public static Long getInbuildJDKCollector()
	{
		try
		{
			if(inbuildJDKCollector==null)
			{
				Criteria inbuildNCollctr=new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), jdkCollectortypeID, QueryConstants.EQUAL);
				inbuildJDKCollector= getInbuildCollector(inbuildNCollctr);
			}
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}

        return inbuildJDKCollector;
	}

    
    /**
     * Narrows the caller's type criteria to rows with ISINBUILD true and returns the COLLECTOR_ID
     * of the first matching row.
     */
    private static Long getInbuildCollector(Criteria inbuildNCollctr) throws DataAccessException
    {
        inbuildNCollctr = inbuildNCollctr.and(new Criteria(Column.getColumn("ELALogCollectors", "ISINBUILD"), Boolean.TRUE, QueryConstants.EQUAL));
        DataObject dobj = PersistenceDBUtil.getPersistence().get("ELALogCollectors", inbuildNCollctr);
        return  (Long) dobj.getFirstValue("ELALogCollectors", "COLLECTOR_ID");
    }
	
	/**
	 * Order matters here. The three type ids are read first, because the criteria for default
	 * collectors are built from them. If any of the three type rows is missing, calling get on the
	 * null row throws and ends initialization before any later setting is read.
	 */
	private static void intializeCollectorConfig()  throws DataAccessException {
        
		DataObject dobj=PersistenceDBUtil.getPersistence().get("ELALogCollectorType", (Criteria)null);
		Row localNativeType=dobj.getRow("ELALogCollectorType", new Criteria(Column.getColumn("ELALogCollectorType", "CATEGORY_IDENTITY"), LOCALNATIVECOLLECTOR, QueryConstants.EQUAL));
		Row localJDKType=dobj.getRow("ELALogCollectorType", new Criteria(Column.getColumn("ELALogCollectorType", "CATEGORY_IDENTITY"), LOCALJDKCOLLECTOR, QueryConstants.EQUAL));
		Row remoteNativeType=dobj.getRow("ELALogCollectorType", new Criteria(Column.getColumn("ELALogCollectorType", "CATEGORY_IDENTITY"), REMOTENATIVECOLLECTOR, QueryConstants.EQUAL));
		nativeCollectorTypeID=(Long)localNativeType.get("TYPE_ID");
		jdkCollectortypeID=(Long)localJDKType.get("TYPE_ID");
		remoteNativeCollectorTypeID=(Long)remoteNativeType.get("TYPE_ID");
		Criteria defaultFlag=new Criteria(Column.getColumn("ELALogCollectors", "ISDEFAULT"), Boolean.TRUE, QueryConstants.EQUAL);
		Criteria nativetype=new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), nativeCollectorTypeID, QueryConstants.EQUAL);
		Criteria jdktype=new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), jdkCollectortypeID, QueryConstants.EQUAL);
		Criteria remotenativeType=new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), remoteNativeCollectorTypeID, QueryConstants.EQUAL);
		 // One query fetches all default collectors, and the rows are then split by type in
		 // memory.
		 dobj=PersistenceDBUtil.getPersistence().get("ELALogCollectors", defaultFlag);
		 Row defaultNativeCollector=dobj.getRow("ELALogCollectors",nativetype);
		 Row defaultJDKCollector=dobj.getRow("ELALogCollectors",jdktype);
		 Row remoteNativeCollector = dobj.getRow("ELALogCollectors",remotenativeType);
		 if(defaultNativeCollector!= null)
		 {
			 defaultnativeCollectorID=(Long)defaultNativeCollector.get("COLLECTOR_ID");
			 // The node id is read only when a default native collector exists; otherwise it stays
			 // 1.
			 localNativeCollectorNodeId = (Long)defaultNativeCollector.get("MACHINE_IDENTITY");
		 }
		 if(defaultJDKCollector!= null)
			 defaultjdkCollectorID=(Long)defaultJDKCollector.get("COLLECTOR_ID");
		 if(remoteNativeCollector!= null)
			 defaultremoteNativeCollectorID=(Long)remoteNativeCollector.get("COLLECTOR_ID");
        // These two setters tolerate a missing entry. The parses on the next lines do not: a null
        // or non-numeric value throws NumberFormatException and skips everything after it.
        setCollectorTaskMaxWaitTime(CommonUtil.getLogCollectorConfiguration("LCTASK_WAIT_TIME")); 
        setRemComTimeOut(CommonUtil.getLogCollectorConfiguration("LCTASK_REM_COM_TIMEOUT"));
		accesslevel = LCAgentAccessLevel.getLCAgentAccessLevel(Integer.parseInt((String)CommonUtil.getLogCollectorConfiguration("LCSYNC_AGENT_ACCESSLEVEL")));
		setDefSyncInterval(Long.parseLong((String)CommonUtil.getLogCollectorConfiguration("LCSYNC_AGENT_SYNCINTERVAL")));
		setWinAgentVersion((String)CommonUtil.getSysConfiguration("WINAGENT_VERSION"));
		setLinAgentVersion((String)CommonUtil.getSysConfiguration("LINAGENT_VERSION"));
		// setAdsAgentId catches its own DataAccessException, so a failure there does not stop the
		// remaining setting from loading.
		setAdsAgentId();
		setRemColUpdateStatus(CommonUtil.getLCConfiguration("AGENTSERVER_UPDATE"));
	}
	
	public static LCAgentAccessLevel getAccesslevel() {
		return accesslevel;
	}
	public static void setAccesslevel(LCAgentAccessLevel accesslvl) {
		accesslevel = accesslvl;
	}
	
	public static long getDefSyncInterval() {
		return defSyncInterval;
	}
	
	/**
	 * Provide Sync interval based on log collector type
	 */
	public static long getDefSyncInterval(Long collectorType) {
		// Native collectors get the fixed 10. Any other type, and a null type, get
		// defSyncInterval, which is 300 unless configuration changed it.
		if(collectorType == null)
		{
			return getDefSyncInterval();
		}
		if(collectorType.equals(nativeCollectorTypeID))
		{
			return defSysEvtColSyncInterval;
		}
		return defSyncInterval;
	}
	
	public static void setDefSyncInterval(long syncInt) {
		defSyncInterval = syncInt;
	}
	
	/**
	 * Any platform that does not resolve to WINDOWS, including an unknown id, gets the Linux agent
	 * version.
	 */
	public static String getversion(Long platformId)
	{
		if(LCPlatforms.getLCPlatform(platformId) == LCPlatforms.WINDOWS)
		{
			return winAgentVersion;
		}
		return linAgentVersion;
	}
	public static void setWinAgentVersion(String version) {
		winAgentVersion = version;
	}

	public static void setLinAgentVersion(String version) {
		linAgentVersion = version;
	}
	public static String getWinAgentVersion(){
		return winAgentVersion;
	}

	public static String getLinAgentVersion(){
		return linAgentVersion;
	}
	private static void setCollectorTaskMaxWaitTime(Object waitTime) {
	    if(waitTime != null) 
	    {
	        // The value's text is parsed; for example, the string "240" gives 240, and non-numeric
	        // text throws NumberFormatException.
	        collectorTaskMaxWaitTime = Integer.parseInt(waitTime.toString());
	    }
    }
	public static int getCollectorTaskMaxWaitTime() {
        return collectorTaskMaxWaitTime;
    }
	private static void setRemComTimeOut(Object timeOut) {
	    if(timeOut!=null)
	    {
	        remComTimeOut=Integer.parseInt(timeOut.toString());
	    }
    }

	public static int getRemComTimeOut() {
        return remComTimeOut;
    }
	
	/**
	 * Public, so it can be called again to reload the id. The previous id is kept when no row
	 * matches the agent name or the query fails.
	 */
	public static void setAdsAgentId() {
		try {
			Criteria criteria = new Criteria(Column.getColumn("ADSAgentConfiguration", "AGENT_NAME"), RLCollectorUtil.getAgentName(), QueryConstants.EQUAL);
			DataObject dataObject = PersistenceDBUtil.getPersistence().get("ADSAgentConfiguration", criteria);
			// getRow without criteria takes the first row of the result; it is null when nothing
			// matched.
			Row row = dataObject.getRow("ADSAgentConfiguration");
			if(row !=null){
				adsAgentId = (Long) row.get("AGENT_ID");
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
	}

	public static Long getAdsAgentId(){
		return  adsAgentId;
	}

    /**
     * <p> Getting the base version of new agents based on the Platform Id</p>
     */
    public static String getNewAgentBaseVersion(Long platformId)
    {
        if (LCPlatforms.getLCPlatform(platformId) == LCPlatforms.WINDOWS)
        {
            return newWinAgentBaseVersion;
        }
        return newLinAgentBaseVersion;
    }

    /**
     * Node id of the default local native collector, as read from db
     * 
     * @return {@link Long}
     */
    public static Long getLocalNativeCollectorNodeId()
    {
        return LCCommonDataProvider.localNativeCollectorNodeId;
    }
    
    private static void setRemColUpdateStatus(Object remColCommStatus)
    {
        if(remColCommStatus != null)
        {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
            // non-null text turns the flag off. A null entry keeps the default of true.
            updateRemColCommStatus = Boolean.parseBoolean(remColCommStatus.toString());
        }
    }
    
    public static boolean canUpdateRemColCommStatus()
    {
        return updateRemColCommStatus;
    }
}
