/*
 * Runs AD synchronization of computers and organizational units for configured domains on
 * background threads, with at most one job per domain at a time. The startSync overloads build a
 * list of object type codes and funnel into the private list version. That version registers the
 * domain in the static currentJobs under SYNC_LOCK, starts a thread on a new instance, and joins
 * it for an initial sync. run handles each type with a fresh DomainDiscoveryChangesHandler, then
 * triggers managed-server and host DB syncs, and always frees the domain. reSync deletes the
 * stored sync results and stored rows for a type before starting again.
 */
package com.calvodex.ela.server.common.discovery.windows.domain.ADSync;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ads.fw.adsync.ADSyncHandler;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.handlers.DiscoveryChangesUtil;
import com.calvodex.ela.server.common.handlers.domain.DomainDiscoveryChangesHandler;
import com.calvodex.ela.server.common.handlers.domain.DomainHandler;
import com.calvodex.ela.server.distributed.DistributedSystemConstants;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.distributed.ManagedServerSyncScheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class SyncInitiator implements Runnable{

    private static final Logger LOGGER = Logger.getLogger(SyncInitiator.class.getName());
    private Properties domainDetails;
    private ADSyncImpl syncImpl;
    private List<Integer> objecttypes;
    /**
     * Domain IDs whose job is running; read and changed only while holding SYNC_LOCK.
     */
    private static List<Long> currentJobs = new ArrayList();
    private long domainId;

    private static final Object SYNC_LOCK = new Object();

    /**
     * Maps a type code to a directory object class name: 3 gives computer, 5 and 7 give
     * organizationalUnit, any other code gives null. A null argument throws on unboxing.
     */
    private static String getFilterString(Integer objectype)
    {
        switch (objectype) {
            case 3:
                return "computer";
            case 5:
            case 7:
                return "organizationalUnit";
            default:
                return null;

        }
    }
    @Override
    public void run() {
        try {
            for (Integer objecttype : objecttypes) {

                // For a code with no filter the array holds one null element.
                String[] objectfilters = new String[]{getFilterString(objecttype)};

                if (objectfilters != null) {
                    LOGGER.info("Syncinitiator run() started sync for " + objectfilters[0]);
                }
                // The temp table must exist before synchronizeData, because addRow writes into it.
                // handleChanges reads it after the sync returns. It is dropped afterwards, even if the pass for this type fails.
                DomainDiscoveryChangesHandler domainDiscoveryChangesHandler = new DomainDiscoveryChangesHandler(DiscoveryChangesUtil.getTableForObjectType(objecttype));
                domainDiscoveryChangesHandler.createTempTable();
                try {
                // The one syncImpl serves every pass of this job, so it is re-pointed at this type
                // and this handler before each sync.
                syncImpl.setObjectType(objecttype);
                syncImpl.setDomainDiscoveryChangesHandler(domainDiscoveryChangesHandler);
                ADSyncHandler.synchronizeData(domainDetails, objectfilters, false, false, syncImpl);


                LOGGER.info("Syncinitiator run() finished sync");
                domainDiscoveryChangesHandler.handleChanges(objecttype);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DiscoveryChangesUtil.dropTempTable(domainDiscoveryChangesHandler.getTempTableName());
                }
            }

            // Reached after all types even when some passes failed, since each pass catches its
            // own exceptions.
            ManagedServerSyncScheduler.syncNow(DistributedSystemConstants.RequestFrom.DEVICE_ALLOCATION);

            HostDBHandler.synchronizeNow("Syncing discovered device changes to Log360");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Frees the domain even on failure; otherwise every later startSync for it would be
            // refused as already running.
            removeCurrentJob(domainId);
        }
    }

    private static void removeCurrentJob(long domianId) {
        try {

            synchronized (SYNC_LOCK) {
                // Removes the entry by value, not by list index.
                currentJobs.remove(Long.valueOf(domianId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Default set for a domain: type 3 (computer) and type 5 (organizationalUnit).
     */
    private static void startSync(Long domainId, boolean isIntialSync) {
        try {
            ArrayList<Integer> datatypes = new ArrayList<>();
            datatypes.add(3);
            datatypes.add(5);
            startSync(domainId,datatypes,isIntialSync);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void startSync(Long domainId, Integer dataType,boolean isIntialSync) {
        try {
            ArrayList<Integer> datatypes = new ArrayList<>();
            datatypes.add(dataType);
            startSync(domainId,datatypes,isIntialSync);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts a non-blocking sync for every row of ADSDomainConfiguration; domains with a job
     * already running are skipped inside startSync.
     */
    public static void syncDomains() {
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("ADSDomainConfiguration"));
            query.addSelectColumn(Column.getColumn("ADSDomainConfiguration", "*"));
            DataObject domainDetailsDO = CommonUtil.getPersistence().get(query);

            if (!domainDetailsDO.isEmpty()) {
                Iterator domainListIterator = domainDetailsDO.getRows("ADSDomainConfiguration");
                while (domainListIterator.hasNext()) {
                    Row row = (Row) domainListIterator.next();
                    long domainId = Long.parseLong(row.get("DOMAIN_ID").toString());
                    startSync(domainId,false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the AD_SYNC_ID of the first row matching the domain name, or 0 when none matches or
     * the query fails.
     */
    private static Long getAdSyncId(String domainname) {
        try {
            String ADSADSynchronizationtable = "ADSADSynchronization";

            SelectQuery query = new SelectQueryImpl(Table.getTable(ADSADSynchronizationtable));
            query.addSelectColumn(Column.getColumn(ADSADSynchronizationtable, "*"));
            query.setCriteria(new Criteria(Column.getColumn(ADSADSynchronizationtable, "DOMAIN_NAME"), domainname, QueryConstants.EQUAL));
            DataObject domaindetailsDO = CommonUtil.getPersistence().get(query);

            if(!domaindetailsDO.isEmpty()){
                Row row = domaindetailsDO.getFirstRow(ADSADSynchronizationtable);
                return Long.parseLong(row.get("AD_SYNC_ID").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Deletes only the ADSADSyncResults rows that match both this sync id and this object class
     * name.
     */
    private static void deleteSyncCookie(long id, String objectfilter) {
        try {
            String ADSADSyncResultstable = "ADSADSyncResults";
            DeleteQuery deletequery = new DeleteQueryImpl(ADSADSyncResultstable);
            deletequery.setCriteria(new Criteria(Column.getColumn(ADSADSyncResultstable, "AD_SYNC_ID"), Long.valueOf(id), QueryConstants.EQUAL).and(new Criteria(Column.getColumn(ADSADSyncResultstable, "OBJECT_TYPE"), objectfilter, QueryConstants.EQUAL)));
            DataAccess.delete(deletequery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void resetSync(String domainname, Integer dataType) {
        try {
            deleteSyncCookie(getAdSyncId(domainname),getFilterString(dataType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row for the domain from the table for this type, using the persistence chosen
     * by whether this is a managed server, then pushes the change to the host DB. Failures reach
     * the caller.
     */
    private static void deleteDomainDetails(Long domainID, Integer dataType) throws DataAccessException {
        String tableName = DiscoveryChangesUtil.getTableForObjectType(dataType);
        LOGGER.info("Going to delete data from " + tableName + "corresponding to Domain ID : " + domainID);
        CommonUtil.getPersistence(DistributedSystemProperties.getInstance().isManagedServer()).delete(new Criteria(Column.getColumn(tableName,  "DOMAIN_ID"), domainID, QueryConstants.EQUAL));

        HostDBHandler.synchronizeNow("Syncing deleted discovered domain devices to Log360");
    }

    /**
     * Order is reset stored results, delete rows, start sync. If a job is already running for the
     * domain, both deletions still happen but the new sync is refused.
     */
    public static void reSync(Long domianId, Integer dataType,boolean isIntitalSync) {
        try {

             resetSync(DomainHandler.getDomainName(domianId), dataType);
             deleteDomainDetails(domianId, dataType);
             startSync(domianId,dataType,isIntitalSync);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the caller until the job ends only when isIntialSync is true; otherwise it returns
     * right after starting the thread.
     */
    private static void startSync(Long domainID, List<Integer> dataTypes,boolean isIntialSync){
        try {
            LOGGER.info("start sync for domainid:" + domainID + " objecttypes:" + dataTypes + " isUserThread:" + isIntialSync);
            Properties domainDetails = DomainHandler.getConfiguredValues(domainID);

            // DOMAIN_ID is taken out of the configured values before they are handed to
            // synchronizeData.
            if(domainDetails.containsKey("DOMAIN_ID")){
                domainDetails.remove("DOMAIN_ID");
            }

            // The check and the add happen under one lock, so two callers cannot both start a job
            // for the same domain.
            synchronized (SYNC_LOCK){
                if(currentJobs.contains(domainID)){
                    LOGGER.info("Sync already running for domain id :"+ domainID);
                    return;
                }
                else{
                    currentJobs.add(domainID);
                }
            }
            // A new ADSyncImpl per job, reused by all its type passes.
            ADSyncImpl syncImpl = new ADSyncImpl(domainID);
            SyncInitiator syncInitiator = new SyncInitiator(domainID, domainDetails, syncImpl, dataTypes);
            Thread syncThread = new Thread(syncInitiator);
            syncThread.start();

            if(isIntialSync)
                syncThread.join();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Private; instances are only built by startSync, after the domain has been registered in
     * currentJobs.
     */
    private SyncInitiator(long domainId,Properties domianDetails,ADSyncImpl syncImpl,List<Integer> objecttypes) {
        this.domainDetails = domianDetails;
        this.syncImpl = syncImpl;
        this.objecttypes = objecttypes;
        this.domainId = domainId;
    }

}
