/*
 * Keeps the admin server's registry of collectors. At construction it loads each Collectors row,
 * joined with its collection status and view mapping, into in-memory tables keyed by host, CID and
 * start ID, and schedules syncing for collectors whose status allows it. Collectors enroll through
 * enrollServerDetails. For a known host it reconciles the build, the Converted flag and the start
 * ID; for a new host it carves an ID block from a persisted counter, stores the collector,
 * schedules it and creates default views. A collector's block runs from its START_ID up to
 * START_ID plus INCREMENT_COUNT, and the lookup helpers map IDs, users and views back to
 * collectors through these shared caches, reached via getInstance.
 */
package com.calvodex.ela.server.enterprise;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ela.server.enterprise.dc.DCManager;
import com.calvodex.ela.server.enterprise.dc.DeleteCollectorDetails;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AdminServerUtil
{
    /**
     * The one instance, created lazily by getInstance; it stays null if construction throws, so
     * the next call tries again.
     */
    private static AdminServerUtil aUtil = null;

    /**
     * Host name (or address) to the collector's START_ID; enrollServerDetails looks hosts up here
     * first to tell a returning collector from a new one.
     */
    private Hashtable<String, Long> servers = null;

    /**
     * Next unassigned start ID, loaded from and written back to the CruncherState row whose
     * TABLE_NAME is dbKey; new collectors get their block from here.
     */
    private long startIDRange = 0;

    /**
     * CID to the collector's Collectors row, the main cache read by the lookup methods;
     * updateColumn keeps it in step with database updates.
     */
    private Hashtable idVsCollectorDetails = null;

    /**
     * START_ID to CID, used to reject a requested start ID that another collector already holds
     * and to map an ID back to its collector.
     */
    private Hashtable startIdVsCid = null;

    private String dbKey = "Enterprise_StartID";

    private HashMap flowMap = null;

    private String adminBuild = null;

    private DCManager dataCollectionManager = null;

    /**
     * loadCollectors runs only from the constructor, before setAdminProxyConfig can be called on
     * the instance, so there this is still false; it matters for collectors added later.
     */
    private boolean isAdminProxyConfig = false;

	/**
	 * Guest user ID cached by getGuestID; previouslyAttempted marks that the lookup query already
	 * succeeded, and reloadUserConfig clears it to force another query.
	 */
	private static Long guestUserID = null;
	private static boolean previouslyAttempted = false;

	private Long adminUserID = new Long(1);

	/**
	 * CID to time-zone text, filled only through setCollectorTimeZone; it is static but recreated
	 * by the constructor.
	 */
	private static HashMap collTimeZoneMap = null;
	/**
	 * Read from the isDemo system property; when true no DCManager or flow map is created, the
	 * build number and start ID are not loaded, and no collector is scheduled.
	 */
	private static boolean isDemo  = false;

    /**
     * Order matters: dataCollectionManager, the build number and the start ID are set before
     * loadCollectors, which schedules through the manager. Any EnterpriseException is printed and
     * rethrown, leaving no instance.
     */
    private AdminServerUtil() throws EnterpriseException
    {
        servers = new Hashtable<String, Long>();
        idVsCollectorDetails = new Hashtable();
        startIdVsCid = new Hashtable();
		collTimeZoneMap = new HashMap();
		isDemo = Boolean.valueOf(System.getProperty("isDemo", "false"));
		if(!isDemo)
		{
			this.dataCollectionManager = DCManager.getInstance();
	        DeleteCollectorDetails.getInstance();
	        HTTPUtil.getInstance(); //No i18n
	        this.flowMap = new HashMap();
		}
        try
        {
			if(!isDemo)
			{
	            findAdminBuild();

	            // Get Enterprise_StartID form DB and set it into "startIDRange"
	            initStartID();
			}
            //load collectors and their collection status
            loadCollectors();
        }
        catch (EnterpriseException exp)
        {
            exp.printStackTrace();
            throw exp;
        }
    }

    /**
     * Synchronized so concurrent first calls build a single instance; construction does database
     * reads and scheduling.
     */
    public synchronized static AdminServerUtil getInstance() throws EnterpriseException
    {
        if (aUtil == null)
        {
            aUtil = new AdminServerUtil();
        }
        return aUtil;
    }

    /**
     * In demo mode there is no data-collection manager, so nothing is stopped.
     */
    public void shutDown() throws EnterpriseException
    {
		if(!isDemo)
        	dataCollectionManager.shutdown();
    }

    //retrieving Enterprise_StartID form DB
    // and setting it into "startIDRange"
    private void initStartID() throws EnterpriseException
    {
        try
        {
            SelectQueryImpl s = new SelectQueryImpl(new Table("CruncherState"));
            s.addSelectColumn(new Column("CruncherState", "*"));
            s.setCriteria(new Criteria(new Column("CruncherState", "TABLE_NAME"), dbKey, QueryConstants.EQUAL));
            DataObject dobj = DataAccess.get(s);
            // CRUNCHER_POINTER holds the next free start ID; a database failure is wrapped as
            // EnterpriseException, which aborts construction.
            Long id = (Long) dobj.getFirstValue("CruncherState", "CRUNCHER_POINTER");
            startIDRange = id.longValue();

        }
        catch (DataAccessException dExp)
        {
            dExp.printStackTrace();
            throw new EnterpriseException(dExp);
        }
    }

    /**
     * Builds all caches from one query: Collectors left-joined with DataCollectionStatus, so a
     * collector without a status row still appears with status -1, and inner-joined with
     * CollectorToURVMapping, so only collectors with a view mapping are loaded.
     */
    private void loadCollectors() throws EnterpriseException
    {
        try
        {
            SelectQueryImpl select = new SelectQueryImpl(new Table("Collectors"));
            String[] jCols = new String[] { "CID" };
            select.addSelectColumn(new Column("Collectors", "*"));
            select.addSelectColumn(new Column("DataCollectionStatus", "*"));

            select.addJoin(new Join("Collectors", "DataCollectionStatus", jCols, jCols, Join.LEFT_JOIN));

            select.addSelectColumn(new Column("CollectorToURVMapping", "*"));
            Join j = new Join("Collectors", "CollectorToURVMapping", jCols, jCols, Join.INNER_JOIN);

            select.addJoin(j);
            DataObject dobj = DataAccess.get(select);

            Iterator itr = dobj.getRows("Collectors");
            while (itr.hasNext())
            {
                Row r = (Row) itr.next();
                Long cID = (Long) r.get("CID");
                Long startID = (Long) r.get("START_ID");
                String hostName = (String) r.get("HOSTNAME");
                servers.put(hostName, startID);

                long endID = startID.longValue() + EnterpriseConstants.INCREMENT_COUNT;
                idVsCollectorDetails.put(cID, r);
                startIdVsCid.put(startID, cID);
                // Picks the status row joined to this collector in the same result.
                Row collectionStatusRow = dobj.getRow("DataCollectionStatus", r);
                int  status = collectionStatusRow != null ?
                        ((Integer)collectionStatusRow.get("COLLECTION_STATUS")).intValue() : -1;

                // Stopped and build-mismatch collectors are cached but not scheduled; a missing
                // status (-1) or any other value is scheduled unless in demo mode.
                if ((status == EnterpriseConstants.DATACOLLECTION_STOPPED) || (status == EnterpriseConstants.DATACOLLECTION_BUILDMISMATCH))
                {
                    //dont schedule for these collection statuses
                }
				else if(isDemo)
				{
					//dont schedule in demo server
				}
				else
                {
                    //check if that host is configured in proxy
                    //if not add that host in dont proxy for
                    if(isAdminProxyConfig)
                    {
                        if(!((Boolean)r.get("ISPROXYCONFIGURED")).booleanValue())
                        {
                            HTTPUtil.getInstance().setDontProxyFor(hostName);
                        }
                    }
                    //schedule for sync
                    dataCollectionManager.addScheduleForSyncing(r);
                }
            }
        }
        catch (DataAccessException dExp)
        {
            dExp.printStackTrace();
            throw new EnterpriseException("Problem while intializing Collectors", dExp);
        }
    }

    /**
     * Returns the start of the collector's ID block. A known host is matched by host name, then by
     * hostIP; a new host gets a block at requestedStartID when it is given, not "false", numeric
     * and free, otherwise at startIDRange. Synchronized so two registrations cannot take the same
     * block from the counter.
     */
    public synchronized long enrollServerDetails(String host, String hostIP, String webServerPort, String distrBuildNumber,
                                    String proxyConfig, String useHttps,
                                    Boolean isConverted, String requestedStartID)
    throws EnterpriseException
    {

        boolean buildMatch = false;
        
		int endIndex=-1;

		
		// adminBuild is null when build.properties could not be read, so no build comparison is
		// possible.
		if (adminBuild == null)
		{
			throw new EnterpriseException("Admin build number is not available");
		}
		// Only the part before the first underscore is compared: adminBuild 8000_2 gives 8000,
		// which matches distrBuildNumber 8000. A non-numeric part on either side throws
		// NumberFormatException.
		if((endIndex=adminBuild.indexOf("_"))>=0)

		  endIndex=endIndex;

		else

		    endIndex=adminBuild.length();


		String adminBuildNumber = adminBuild.substring(0, endIndex);
        if ((adminBuildNumber != null) && (Integer.parseInt(adminBuildNumber) == Integer.parseInt(distrBuildNumber)))
        {
            buildMatch = true;
        }
        // isHostIP is set when the host name is unknown, so the status row is then fetched by the
        // address instead.
        boolean isHostIP = false;
        Long id = servers.get(host);
        if (id == null)
        {
            id = servers.get(hostIP);
            isHostIP = true;
        }
        if (id != null)
        {
            Long start = id;
            Row row = getDataCollectionRow(host, start);
            // servers keys are stored HOSTNAME values, so when the match came through hostIP the
            // row is fetched again by hostIP.
            if(isHostIP)
            {
                row = getDataCollectionRow(hostIP, start);
            }
            // With no status row the host keeps its current block and nothing is reconciled.
            if(row != null)
            {
                Long collectorID = (Long)row.get("CID");
                if(buildMatch)
                {
                    // A collector held back for build mismatch is restarted once its build now
                    // matches the admin build.
                    int status = ((Integer)row.get("COLLECTION_STATUS")).intValue();
                    if (status == EnterpriseConstants.DATACOLLECTION_BUILDMISMATCH)
                    {
                        dataCollectionManager.restartCollectorTask(collectorID, true);
                    }
                }

                // The XOR is true only when the stored Converted flag differs from the reported
                // one, so the column is written only on change.
                if (isConverted != null)
                {
                    boolean isConvDSInRow = (Boolean)((Row)idVsCollectorDetails.get(collectorID)).get("Converted");
                    if(isConvDSInRow ^ isConverted.booleanValue())
                    {
                        updateColumn(collectorID, "Converted", isConverted.booleanValue());
                    }
                }
                // A requested start ID other than the current one moves the collector: it is
                // rejected if another collector holds it, else written to START_ID and swapped in
                // startIdVsCid and servers. For example, start 2000000000 with request 3000000000
                // replaces key 2000000000 by 3000000000.
                if ((requestedStartID != null) && (!requestedStartID.equals("false")))
                {
                    Long registerStartID = Long.parseLong(requestedStartID);
                    if(!start.equals(registerStartID))
                    {
                        if(startIdVsCid.containsKey(registerStartID))
                        {
                            throw new EnterpriseException("ID Range already exist for some other host");
                        }
						
                        updateColumn(collectorID, "START_ID", registerStartID);
                        startIdVsCid.remove(start);
                        start = registerStartID;
                        servers.put(host, start);
                        startIdVsCid.put(start, collectorID);
                    }
                }
            }
            return start.longValue();
        }
        else
        {
            // New host: the default block starts at startIDRange and ends INCREMENT_COUNT later.
            long assignedStartID = this.startIDRange;
            long endId = assignedStartID + EnterpriseConstants.INCREMENT_COUNT;
            // A taken or unparseable request sets assignedStartID to -1, which ends in the "Error
            // while registering" exception below.
            if ((requestedStartID != null) && (!requestedStartID.equals("false")))
            {
                try
                {
                    if(startIdVsCid.containsKey(Long.parseLong(requestedStartID)))
                    {
                        assignedStartID = -1;
                    }
                    else
                    {
                        assignedStartID = Long.parseLong(requestedStartID);
                        endId = assignedStartID + EnterpriseConstants.INCREMENT_COUNT;
                    }
                }
                catch (Exception e)
                {
                    assignedStartID = -1;
                }
            }

            //updating Enterprise_StartID in DB
            if (this.startIDRange <= assignedStartID)
            {
                // The counter moves only when the block reaches or passes it: with startIDRange S
                // and no request it becomes S + INCREMENT_COUNT + 1, while a requested block below
                // S leaves it at S. It is written back to the database even when registration then
                // fails.
                this.startIDRange = endId + 1L;
            }
            updateEnterprise_StartID(new Long(this.startIDRange));
            //populating Collector details in DB
            if ((assignedStartID != -1L) && (endId != -1L))
            {
                //populating Collector details in DB
                try
                {
                    // Stores the row and schedules it or marks the build mismatch, then records
                    // the block in both caches before the default views are created.
                    long collectorID = addCollectorCredentials(host, assignedStartID, webServerPort, buildMatch,
                                                               proxyConfig, useHttps,
                                                               isConverted);// returns the generated CID
                    startIdVsCid.put(assignedStartID, collectorID);
                    this.servers.put(host, new Long(assignedStartID));

                    // creating default TabularView for the collector
                    addDefaultViewForCollector(host, collectorID, true);

					//creating default TabularView for the collector (Guest User)
					if(getGuestID() != null)
						addDefaultViewForCollector(host,collectorID,getGuestID(),false);

                    return assignedStartID;
                }
                catch (EnterpriseException dExp)
                {
                    dExp.printStackTrace();
                    throw dExp;
                }
            }
            else
            {
                throw new EnterpriseException("Error while registering");
            }
        }
    }

    /**
     * Returns the DataCollectionStatus part of the collector matching both host name and start ID;
     * it carries CID and COLLECTION_STATUS, which enrollServerDetails reads. Any failure is
     * printed and yields null.
     */
    private Row getDataCollectionRow(String host, Long startID)
    {
        try
        {
            SelectQueryImpl select = new SelectQueryImpl(new Table("Collectors"));
            select.addSelectColumn(new Column("Collectors", "*"));
            select.addSelectColumn(new Column("DataCollectionStatus", "*"));
            select.addJoin(new Join("Collectors", "DataCollectionStatus", new String[]
                                                                          {"CID"}
                    , new String[] {"CID"}, Join.LEFT_JOIN));
            Criteria crit1 = new Criteria(new Column("Collectors", "HOSTNAME"), host, QueryConstants.EQUAL);
            Criteria crit2 = new Criteria(new Column("Collectors", "START_ID"), startID, QueryConstants.EQUAL);
            Criteria crit = crit1.and(crit2);
            select.setCriteria(crit);
            DataObject dobj = DataAccess.get(select);
            Row row = dobj.getRow("DataCollectionStatus");
            return row;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Persists the next free start ID so a restart resumes the counter in initStartID.
     */
    private void updateEnterprise_StartID(Long id) throws EnterpriseException
    {
        try
        {
            UpdateQueryImpl u = new UpdateQueryImpl("CruncherState");
            u.setUpdateColumn("CRUNCHER_POINTER", id);
            u.setCriteria(new Criteria(new Column("CruncherState", "TABLE_NAME"), dbKey, QueryConstants.EQUAL));
            DataAccess.update(u);
        }
        catch (DataAccessException dExp)
        {
            dExp.printStackTrace();
            throw new EnterpriseException("Problem while updating Enterprise StartID in DB", dExp);
        }
    }

    /**
     * Inserts a Collectors row for the new host; the parameter startIDRange is the assigned block
     * start, not the field. The generated CID is read from the DataObject that the persistence add
     * returns.
     */
    private long addCollectorCredentials(String host, long startIDRange, String webServerPort, boolean buildMatch,
                                        String proxyConfig, String useHttps,
                                        Boolean isConverted)
    throws EnterpriseException
    {
        try
        {
            Row r = new Row("Collectors");
            r.set("HOSTNAME", host);
            r.set("DISPLAYNAME", host);
            r.set("START_ID", new Long(startIDRange));
            r.set("USERNAME", "admin");
            r.set("ACCESS_KEY", "admin");
            // webServerPort must be numeric, or Integer parsing throws NumberFormatException.
            r.set("WEBSERVERPORT", new Integer(webServerPort));
            // ISPROXYCONFIGURED is set only when proxyConfig is given; Boolean.valueOf treats
            // anything but "true" in any case as false.
            if(proxyConfig != null)
                r.set("ISPROXYCONFIGURED", Boolean.valueOf(proxyConfig));
            r.set("USEHTTPS", Boolean.valueOf(useHttps));
            if(isConverted != null)
            {
                r.set("Converted", isConverted);
            }

            DataObject dobj = DataAccess.constructDataObject();
            dobj.addRow(r);
            dobj = PersistenceDBUtil.getPersistence(new boolean[] { false }).add(dobj);
            Long collectorID = (Long) dobj.getFirstValue("Collectors", "CID");
            idVsCollectorDetails.put(collectorID, r);
            // A matching build is scheduled for syncing at once; a mismatch goes to
            // handleBuildMismatch instead.
            if(buildMatch)
            {
                //check if that host is configured in proxy
                //if not add that host in dont proxy for
                if(isAdminProxyConfig)
                {
                    if(!((Boolean)r.get("ISPROXYCONFIGURED")).booleanValue())
                    {
                        HTTPUtil.getInstance().setDontProxyFor(host);
                    }
                }

                //build match so schedule
                dataCollectionManager.addScheduleForSyncing(r);
            }
            else
            {
                //build mismatch
                dataCollectionManager.handleBuildMismatch(collectorID);
            }
            return collectorID.longValue();
        }
        catch (DataAccessException dExp)
        {
            dExp.printStackTrace();
            throw new EnterpriseException("Problem while populating Collector details in DB", dExp);
        }
    }

    /**
     * Creates views for the administrators by passing user ID 0, and wraps a failure in a new
     * EnterpriseException.
     */
    private void addDefaultViewForCollector(String host, long collectorID,boolean isAdmin) throws EnterpriseException
    {
    	try
		{
			addDefaultViewForCollector(host,collectorID,Long.valueOf(0),isAdmin);
		}
    	catch(EnterpriseException e)
    	{
    		e.printStackTrace();
    		throw new EnterpriseException("Error: Unable to add default view ", e);// No I18N
    	}
    }

    /**
     * User ID 0 selects every AaaUser whose FIRST_NAME is Administrator; any other ID is used
     * alone. Each user gets an All Devices view with resource 1=1 plus a CollectorToURVMapping row
     * named host_DV linking this CID to the view; all rows go in one DataAccess.add call.
     */
    private void addDefaultViewForCollector(String host, long collectorID,Long userID, boolean isAdmin) throws EnterpriseException
    {
        try
        {
			ArrayList userIDList = new ArrayList();
			if(userID.longValue() == 0) // no user specified
			{
				String aaaUser = "AaaUser"; // No I18N
	            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(aaaUser));
	            selectQuery.addSelectColumn(Column.getColumn(aaaUser, "USER_ID"));
	            Criteria userIdAaaUser = new Criteria(Column.getColumn(aaaUser, "FIRST_NAME"), "Administrator", QueryConstants.EQUAL); // No I18N
				selectQuery.setCriteria(userIdAaaUser);
	            DataObject dataObject = DataAccess.get(selectQuery);
	            Iterator<Row> it = dataObject.getRows(aaaUser);
	            while (it.hasNext())
				{
					userIDList.add(it.next().get("USER_ID")); // NO I18N
				}
			}
			else
			{
				userIDList.add(userID);
			}
			DataObject dataObject = new WritableDataObject();
			for(int i = 0;i < userIDList.size(); i++)
			{
				Row userResourceView = new Row("UserResourceView"); // NO InN
				userResourceView.set("USER_ID", userIDList.get(i)); // NO I18N
	            userResourceView.set("VIEW_NAME", "All Devices"); // NO I18N
	            userResourceView.set("VIEW_RESOURCE", "1=1"); // NO I18N
	            // VIEW_ID is read back from the view row so DEFAULT_VIEWID and the mapping row
	            // below share its value.
	            userResourceView.set("DEFAULT_VIEWID",userResourceView.get("VIEW_ID"));

	            Row collector2URV = new Row("CollectorToURVMapping"); // No i18N
	            collector2URV.set("CID", new Long(collectorID));
				collector2URV.set("VIEW_ID", userResourceView.get("VIEW_ID"));
	            collector2URV.set("DISPLAYNAME", host + "_DV");// No I18N

	            dataObject.addRow(userResourceView);
	            dataObject.addRow(collector2URV);
			}
			DataAccess.add(dataObject);
        }
        catch (DataAccessException dExp)
        {
            dExp.printStackTrace();
            throw new EnterpriseException("Error: Unable to add default view ", dExp);
        }
    }

    /**
     * Maps an ID to its collector by rounding down to a multiple of 1000000000 and looking that up
     * as a start ID: 3000000123 becomes 3000000000. Returns null when no collector starts there,
     * so only collectors whose START_ID is such a multiple are found.
     */
    public  Long getCollectorID(Long startID)
    {
        long rangeID = 1000000000L;
        long id = startID.longValue() / rangeID * rangeID;
        if (startIdVsCid.containsKey(new Long(id)))
        {
            return (Long) startIdVsCid.get(new Long(id));
        }
        else
        {
            return null;
        }
    }

    private boolean updateCredentials(long collectorId, String uName, String word)
    {
        if ((uName != null) && (word != null))
        {
            return updateColumn(new Long(collectorId), "ACCESSKEY", word);
        }
        return false;
    }

    /**
     * Writes one Collectors column for the CID, then mirrors the value into the cached row. Any
     * exception is printed and gives false.
     */
    private boolean updateColumn(Long collectorId, String columnName, Object columnValue)
    {
        try
        {
            UpdateQueryImpl updateSql = new UpdateQueryImpl("Collectors");
            Criteria crt = new Criteria(new Column("Collectors", "CID"), collectorId, QueryConstants.EQUAL);
            updateSql.setCriteria(crt);
            updateSql.setUpdateColumn(columnName, columnValue);
            DataAccess.update(updateSql);
            Row row = (Row) idVsCollectorDetails.get(collectorId);
            row.set(columnName, columnValue);
            idVsCollectorDetails.put(collectorId, row);
            return true;
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
        return false;
    }

    /**
     * On a cache miss the row is loaded from the database and cached. Returns {START_ID, START_ID
     * + INCREMENT_COUNT}, or null after a database error.
     */
    public Long[] getIDRangeForCollector(Long cid)
    {
        Long toReturn[] = null;
        try
        {
            Row collectorRow = (Row) idVsCollectorDetails.get(cid);
            if (collectorRow == null)
            {
                SelectQueryImpl sql = new SelectQueryImpl(new Table("Collectors"));
                sql.addSelectColumn(new Column("Collectors", "*"));
                sql.setCriteria(new Criteria(new Column("Collectors", "CID"), cid, QueryConstants.EQUAL));

                DataObject dobj = DataAccess.get(sql);
                collectorRow = dobj.getFirstRow("Collectors");
                idVsCollectorDetails.put(cid, collectorRow);
            }

            toReturn = new Long[2];
            toReturn[0] = (Long) collectorRow.get("START_ID");
            toReturn[1] = new Long(toReturn[0].longValue() + EnterpriseConstants.INCREMENT_COUNT);
        }
        catch (DataAccessException exp)
        {
            exp.printStackTrace();
        }
        return (toReturn == null) ? null : toReturn;
    }

    /**
     * A new list of the start IDs, so callers cannot change the cache through it.
     */
    public List<Long> getStarIDList()
    {
        return new ArrayList<Long>(startIdVsCid.keySet());
    }

    public DataObject getCollectorDO() {
		return getCollectorDO(null);
	}
    /**
     * Given a CID as text, returns just that collector, else all collectors, sorted by CID
     * ascending. Returns null after a database error; a non-numeric CID throws
     * NumberFormatException.
     */
    public DataObject getCollectorDO(String collectorSelected) {
		DataObject listOfCollectors = null;
		try {
			SelectQueryImpl sql = new SelectQueryImpl( new Table("Collectors")); // NO I18N
			sql.addSelectColumn(new Column("Collectors", "*")); // NO I18N

			if (collectorSelected != null)
			{

				Criteria crt = new Criteria(Column.getColumn("Collectors", "CID"), new Long(collectorSelected), QueryConstants.EQUAL); // No I18N
				sql.setCriteria(crt);
			}
			sql.addSortColumn(new SortColumn("Collectors", "CID", true)); // NO I18N

			listOfCollectors = DataAccess.get(sql);

		} catch (DataAccessException dExp) {
			dExp.printStackTrace();
		}
		return listOfCollectors;

	}
    public HashMap getFlowMap()
    {
        return flowMap;
    }

    /**
     * Reads buildnumber from troubleshooting/build.properties under the server.home directory.
     * Each failure is only printed, leaving adminBuild null; enrollServerDetails then refuses to
     * enroll.
     */
    private void findAdminBuild()
    {
        String buildFile = System.getProperty("server.home") // No I18N
                                + File.separator + "troubleshooting" + File.separator // No I18N
                                + "build.properties"; // No I18N
        FileInputStream fi = null;
        Properties buildProp = new Properties();
        try
        {
            fi = new FileInputStream(new File(buildFile));
            buildProp.load(fi);
            adminBuild = (String) buildProp.get("buildnumber"); // No I18N
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
        finally
        {
            // fi is null when opening failed; the exception from close is caught here as well.
            try
            {
                fi.close();
            }
            catch (Exception exp)
            {
                exp.printStackTrace();
            }
        }
    }

    public String getAdminBuildNumber()
    {
        return adminBuild;
    }

    /**
     * Counts collectors whose COLLECTOR_STATUS equals the flag; errors and a negative size both
     * give 0.
     */
    public int getcollectorCountByStatus(boolean status)
    {
        int size = 0;
        try
        {
            SelectQueryImpl sql = new SelectQueryImpl(new Table("Collectors"));
            sql.addSelectColumn(new Column("Collectors", "*"));
            sql.setCriteria(new Criteria(new Column("Collectors", "COLLECTOR_STATUS"),
                                         Boolean.valueOf(status), QueryConstants.EQUAL));
            DataObject dobj = DataAccess.get(sql);
            size = dobj.size("Collectors");
            if(size < 0)
            {
                size = 0;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * True only when the CID's COLLECTOR_STATUS prints as true in any case; no row or any error
     * gives false.
     */
    public boolean getCollectorStatus(Object cid) {
		boolean status = false;
		try {
			SelectQueryImpl sql = new SelectQueryImpl(new Table("Collectors")); // NO I18N
			sql.addSelectColumn(Column.getColumn("Collectors", "COLLECTOR_STATUS")); // NO I18N
			sql.addSelectColumn(Column.getColumn("Collectors", "CID")); // NO I18N
			sql.setCriteria(new Criteria(Column.getColumn("Collectors", "CID"), cid,QueryConstants.EQUAL)); // NO I18N
			DataObject dobj = DataAccess.get(sql);
			if (!dobj.isEmpty()) {
				Row row = dobj.getFirstRow("Collectors"); // NO I18N
				status = row.get("COLLECTOR_STATUS").toString().equalsIgnoreCase("TRUE"); //NO I18N
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return status;
	}

    public void setAdminProxyConfig(boolean config)
    {
        isAdminProxyConfig = config;
    }

    /**
     * The CID must be cached, since its row supplies the host name used as the servers key.
     * values().remove drops one start ID entry mapped to this CID.
     */
    public void clearCollectorCache(Long cid)
    {
        Row cRow = (Row) idVsCollectorDetails.get(cid);
        String hostName = (String) cRow.get("HOSTNAME");

        servers.remove(hostName);
        startIdVsCid.values().remove(cid);
        idVsCollectorDetails.remove(cid);
    }

    public boolean isCollectorAdded()
    {
        return idVsCollectorDetails.size() > 0;
    }

    /**
     * An empty string means no CID, so the first Collectors row returned is used; other text must
     * parse as a long.
     */
    public static Criteria getRangeCriteria(String strCID, String tableName, String columnName)
    {
        Long cid = "".equals(strCID) ? null : new Long(strCID);

        return getRangeCriteria(cid, tableName, columnName);
    }

    /**
     * Builds start < column < start + INCREMENT_COUNT for the collector's block, with both ends
     * excluded. With no CID the first collector row is used. Returns null after any failure,
     * including an unknown CID.
     */
    public static Criteria getRangeCriteria(Long cid, String tableName, String columnName)
    {
        try
        {
            SelectQueryImpl sql = new SelectQueryImpl(new Table("Collectors"));
            sql.addSelectColumn(new Column("Collectors", "*"));
            if(cid != null)
            {
                sql.setCriteria(new Criteria(new Column("Collectors", "CID"), cid, QueryConstants.EQUAL));
            }
            DataObject dobj = DataAccess.get(sql);
            Row collectorRow = dobj.getFirstRow("Collectors");

            Long startId = (Long) collectorRow.get("START_ID");
            Long endId = new Long(startId.longValue() + EnterpriseConstants.INCREMENT_COUNT);

            Criteria startCrit = new Criteria(new Column(tableName, columnName), startId, QueryConstants.GREATER_THAN);

            Criteria endCrit = new Criteria(new Column(tableName, columnName), endId, QueryConstants.LESS_THAN);

            return startCrit.and(endCrit);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Queries the AaaLogin row named guest; previouslyAttempted is set only after the query
     * succeeds, so a database error retries on the next call. When no guest exists the earlier
     * value, null at first, is kept.
     */
    private Long getGuestID()
    {
		if(!previouslyAttempted)
		{
			try
	        {
	            SelectQueryImpl sql = new SelectQueryImpl(new Table("AaaLogin"));
	            sql.addSelectColumn(new Column("AaaLogin", "*"));
	            sql.setCriteria(new Criteria(new Column("AaaLogin", "NAME"), "guest",QueryConstants.EQUAL));
	            DataObject dobj = DataAccess.get(sql);
	            guestUserID = dobj.isEmpty() ?  guestUserID : (Long)dobj.getFirstValue("AaaLogin", "USER_ID");
	            previouslyAttempted = true;
	        }
	        catch(DataAccessException dExp)
	        {
	            dExp.printStackTrace();
	        }
	    }
	    return guestUserID;
    }

	public void reloadUserConfig()
	{
		previouslyAttempted = false;
	}

    public Row getCollectorDetails(Long cid)
    {
        return (Row)idVsCollectorDetails.get(cid);
    }
    
    public int getCollectorCount() {
		return idVsCollectorDetails.size();
	}

	/**
	 * For a converted collector, rewrites each device ID in the list relative to the collector's
	 * START_ID; other lists come back unchanged, and null is returned when the first ID maps to no
	 * collector. The delimiter is a comma quoted by apostrophes when present, else a plain comma.
	 */
	public String getSelectedViewDevice(String selectedViewDevice)
    {
        String delim = (selectedViewDevice.indexOf("','") != -1) ? "','" : ","; // No I18N
        String deviceArr[] = selectedViewDevice.split(delim);

        Long deviceCID = this.getCollectorID(Long.parseLong(deviceArr[0]));
        if(deviceCID == null)
        {
            return null;
        }

        Row cRow = (Row)idVsCollectorDetails.get(deviceCID);

        if(cRow == null)
            return selectedViewDevice;

        boolean convCollector = ((Boolean)(cRow.get("Converted")));
        if(!convCollector)
        {
            return selectedViewDevice;
        }
        long startID = (Long)cRow.get("START_ID");
        StringBuffer finalViewDevices = new StringBuffer();

        for(int i=0; i< deviceArr.length; i++)
        {
            long deviceVal = Long.parseLong(deviceArr[i]);
            String newVal = "";
            // IDs above START_ID plus a tenth of it are shifted by that amount and negated: with
            // START_ID 1000000000 the limit is 1100000000, so 1100000007 becomes -7 while
            // 1000000005 becomes 5.
            if(deviceVal > (startID + startID/10))
            {
                newVal  = "-" + (deviceVal - startID - startID/10);
            }
            else
                newVal = deviceVal - startID + "";
            finalViewDevices.append(newVal);
            if(i < deviceArr.length - 1)
            finalViewDevices.append(delim);
        }
        return finalViewDevices.toString();
    }
	public void setCollectorTimeZone(long collectorID, String timeZone)
	{
		collTimeZoneMap.put(new Long(collectorID), timeZone);
	}
	/**
	 * Unknown collectors give an empty string, never null.
	 */
	public String getCollectorTimeZone(Long collectorID)
	{
		String timeZone = (String)collTimeZoneMap.get(collectorID);
		if(timeZone == null)
		{
			timeZone = "";
		}
		return timeZone;
	}
	/**
	 * Returns the live cache itself, so changes through it alter what the lookups see.
	 */
	public Hashtable getCollectorRow()
	{
		return idVsCollectorDetails;
		
	}
		// Get the collector details for USER
	public String getCollectorName(Long userID)
	{
		// Reads the user's first view resource; 1=1 (all devices) or no view gives null. Otherwise
		// the first comma-separated ID is mapped to its collector and that collector's DISPLAYNAME
		// returned; any failure, such as an unmapped ID, is printed and gives null.
		String collector = null;
		try
		{
			SelectQueryImpl sql = new SelectQueryImpl(new Table("UserResourceView"));
			sql.addSelectColumn(new Column("UserResourceView","*")); // NO I18N
			sql.setCriteria(new Criteria(new Column("UserResourceView", "USER_ID"), userID,QueryConstants.EQUAL)); // NO I18N
			DataObject dobj = DataAccess.get(sql);
			String resource = (String)dobj.getFirstValue("UserResourceView","VIEW_RESOURCE");
			String[] res = resource != null && !"1=1".equals(resource) ? resource.split(",") : null;
			Long rID = res != null ? Long.valueOf(Long.parseLong(res[0])) : null;
			if(rID == null)
			{
				return null;
			}
			Long cId = getCollectorID(rID);
			Row row = getCollectorDetails(cId);
			collector = (String) row.get("DISPLAYNAME"); // No i18N
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return collector;	
	}
	// Get the collector details for USER
	public String getUserSpecCollectorId(Long userID)
	{
		// Same lookup as getCollectorName, but returns the collector's CID as text.
		String collectorId = null;
		try
		{
			SelectQueryImpl sql = new SelectQueryImpl(new Table("UserResourceView"));
			sql.addSelectColumn(new Column("UserResourceView","*")); // NO I18N
			sql.setCriteria(new Criteria(new Column("UserResourceView", "USER_ID"), userID,QueryConstants.EQUAL)); // NO I18N
			DataObject dobj = DataAccess.get(sql);
			String resource = (String)dobj.getFirstValue("UserResourceView","VIEW_RESOURCE");
			String[] res = resource != null && !"1=1".equals(resource) ? resource.split(",") : null;
			Long rID = res != null ? Long.valueOf(Long.parseLong(res[0])) : null;
			if(rID == null)
			{
				return null;
			}
			Long cId = getCollectorID(rID);
			Row row = getCollectorDetails(cId);
			collectorId = row.get("CID").toString(); // No i18N
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return collectorId;	
	}
	
	/**
	 * Built from the cache, so only collectors present in it at the time of the call appear.
	 */
	public HashMap<Long, String> getCollectorIdToDisplayNameMap()
	{
		HashMap<Long, String> collectorToDisplayNameMap = new HashMap<Long, String>();
		Iterator<Map.Entry<Long, Row>> iterator = idVsCollectorDetails.entrySet().iterator();
		
		while(iterator.hasNext())
		{
			Map.Entry<Long, Row> cidToRowPair = iterator.next();
			collectorToDisplayNameMap.put(cidToRowPair.getKey(), (String) cidToRowPair.getValue().get("DISPLAYNAME"));
		}
		
		return collectorToDisplayNameMap;
	}
}
