/*
 * Caches, per application id, whether log collection is enabled, loading every AppResources row
 * into a shared map the first time an instance is requested. getInstance uses double-checked
 * locking on a ReentrantLock so only one thread runs the load. Because the map is static, every
 * instance reads and writes the same entries, including the uncached instance returned after a
 * failed load. Callers read a flag with getApplicationStatus and keep the map in step through the
 * set and delete methods as applications change.
 */
package com.calvodex.ela.server.application;

import com.adventnet.ds.query.Criteria;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.application.ApplicationConstants;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ApplicationStatusHolder {

    /**
     * A ConcurrentHashMap rejects null keys and values, so a null id or status passed to the
     * methods below throws NullPointerException.
     */
    protected static Map<Long, Boolean> applicationStatus = new ConcurrentHashMap<>();

    private static Lock accessLock = new ReentrantLock();

    protected static ApplicationStatusHolder instance = null;

    public static ApplicationStatusHolder getInstance() {
        if(instance == null) {
            accessLock.lock();
            try{
                // Checked again under the lock so threads that waited while another thread loaded
                // the map do not load it a second time.
                if(instance == null) {
                    DataObject dataObject = PersistenceDBUtil.getPersistence().get("AppResources", (Criteria) null);
                    if(dataObject != null && !dataObject.isEmpty()) {
                        Iterator apps = dataObject.getRows("AppResources");
                        while (apps.hasNext()) {
                            Row app = (Row) apps.next();
                            Long status = (Long) app.get("LOG_COLLECTION_STATUS");
                            // A null or non-enabled LOG_COLLECTION_STATUS stores false, so only an
                            // explicit ENABLED value turns collection on.
                            applicationStatus.put((Long) app.get("APPID"), status != null && status.equals(ApplicationConstants.ENABLED));
                        }
                    }
                    instance = new ApplicationStatusHolder();
                }
            }catch (Exception e) {
                e.printStackTrace();
                // Not cached, so a later call still tries the load again.
                return new ApplicationStatusHolder();
            }
            finally {
                accessLock.unlock();
            }
        }
        return instance;
    }

    public Boolean getApplicationStatus(Long appId) {
        // An id that is not cached reads as false, so that application is treated as disabled
        // until it is set.
        return applicationStatus.getOrDefault(appId, false);
    }

    /**
     * The one status is applied to each id given; an empty varargs call changes nothing.
     */
    public void setApplicationStatus(Boolean status, Long... appId) {
        for(Long app : appId) {
            applicationStatus.put(app, status);
        }
    }

    public void deleteApplicationStatus(Long... appId) {
        for(Long app : appId) {
            applicationStatus.remove(app);
        }
    }


}
