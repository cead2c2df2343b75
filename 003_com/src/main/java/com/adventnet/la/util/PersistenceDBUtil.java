package com.adventnet.la.util;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.PersistenceImpl;
import com.adventnet.taskengine.Scheduler;

/**
 * The product's access to the persistence beans and the scheduler. The full, lite and
 * non-transactional persistence all store through the same database here.
 */
public class PersistenceDBUtil {

    /** isLite true gives the lite persistence. */
    public static Persistence getPersistence(boolean... isLite) {
        return isLite.length > 0 && isLite[0] ? getPersistenceLite() : PersistenceImpl.getInstance();
    }

    public static Persistence getPersistenceLite() {
        return PersistenceImpl.getInstance();
    }

    public static Persistence getPersistenceNT() {
        return PersistenceImpl.getInstance();
    }

    /** The scheduler the framework registered under "Scheduler". */
    public static Scheduler getScheduler() {
        try {
            return (Scheduler) BeanUtil.lookup("Scheduler");
        } catch (Exception e) {
            throw new IllegalStateException("The scheduler is not started", e);
        }
    }
}
