/*
 * Watches for stretches where the JVM gets no CPU time. The run loop sleeps 100 ms at a time and
 * measures the wall-clock gap since its last pass. A gap above cpuTimeout sets the shared static
 * low-CPU flag. A gap above the larger cpuTimeoutLimit is treated as a clock change and is only
 * logged. showNotification reads whether the LOW_CPU_NOTIFIER row in ADSNotificationCenter is
 * enabled.
 */
package com.calvodex.ela.server.performance.cpu;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ELACPUListener implements Runnable {
    private static final Logger LOGGER = Logger.getLogger(ELACPUListener.class.getName());
    private static final int TICK_MS = 100;
    private static int cpuTimeout;
    private static long cpuTimeoutLimit;
    private static final String CPU_TIMEOUT = "CPU_TIMEOUT";
    private static final String CPU_TIMEOUT_LIMIT = "CPU_TIMEOUT_LIMIT";
    private static String notificationName = "LOW_CPU_NOTIFIER";

    /**
     * Set when the object is built, so the first gap also counts the time between construction and
     * the start of run.
     */
    int eventRunnerTicks = getTicks();
    private static boolean isLowCPU = false;

    public ELACPUListener() {
        Object timeout;


        // Configuration values are parsed as numeric strings, and a non-numeric value makes the
        // constructor throw. Because the fields are static, each new instance overwrites the
        // values for all instances.
        if ((timeout = CommonUtil.getSysConfiguration(CPU_TIMEOUT)) != null) {
            cpuTimeout = (Integer.parseInt((String) timeout));
        } else
            cpuTimeout = 30000;

        if ((timeout = CommonUtil.getSysConfiguration(CPU_TIMEOUT_LIMIT)) != null) {
            cpuTimeoutLimit = (Long.parseLong((String) timeout));
        } else
            cpuTimeoutLimit = 1200000;

    }

    public static boolean showNotification() {
        try{
            SelectQueryImpl query = new SelectQueryImpl(new Table("ADSNotificationCenter"));
            query.addSelectColumn(Column.getColumn("ADSNotificationCenter","*"));
            Criteria criteria = new Criteria(Column.getColumn("ADSNotificationCenter","NOTIFICATION_NAME"), notificationName, QueryConstants.EQUAL);
            query.setCriteria(criteria);
            DataObject dobj = PersistenceDBUtil.getPersistence().get(query);

            Row cpuRow= dobj.getRow("ADSNotificationCenter");
            if(cpuRow == null){
                return false;
            }
            // Only the first matching row is read. A query failure is printed and yields false.
            return (Boolean) cpuRow.get("IS_ENABLED");
        }catch(Exception exp) {
            exp.printStackTrace();
        }
        return false;

    }
    public static void setIsLowCPU(boolean lowCPU){
        isLowCPU =  lowCPU;
    }
    public static boolean getIsLowCPU(){
        return isLowCPU;
    }

    /**
     * The int cast keeps only the low 32 bits of the tick count. getTickAge subtracts in int
     * before widening, so the wrap cancels for gaps under about 2^31 ticks.
     */
    public static int getTicks() {
        return (int) (System.currentTimeMillis() / TICK_MS);
    }

    /**
     * Example: start 100 and end 405 give 305 ticks * 100 = 30500 ms, which exceeds the default
     * 30000 and marks low CPU.
     */
    public long getTickAge(int start, int end) {
        return ((end - start) * (long) TICK_MS);
    }

    public void run() {
        LOGGER.info("ELA CPU Monitor thread created");
        Thread.currentThread().setName(" ELA CPU Monitor");
        while (true) {
            int nowTicks = getTicks();
            long age = getTickAge(eventRunnerTicks, nowTicks);
            // The limit is tested first, so a 1,500,000 ms jump is logged as a time change and
            // does not set the flag. A value of zero or less disables either check, and a backward
            // clock move gives a negative age that matches neither branch.
            if ((cpuTimeoutLimit > 0) && (age > cpuTimeoutLimit)) {
                LOGGER.log(Level.INFO, "Time might have got changed since the timeout ({0}) exceeds the CPUTimeoutLimit of {1} seconds.", new Object[]{new Long(age / 1000), new Long(cpuTimeoutLimit / 1000)});
            } else if ((cpuTimeout > 0) && (age > cpuTimeout)) {
                LOGGER.log(Level.INFO, "JVM Process has not received any CPU time for {0} seconds.", new Object[]{new Long(age / 1000)});
                // The flag stays true until setIsLowCPU(false) is called, because this loop never
                // clears it.
                isLowCPU = true;
            }

            // Moving the baseline on every pass makes age measure only the latest sleep gap rather
            // than total uptime.
            eventRunnerTicks = nowTicks;
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                // keep monitoring
            }

        }
    }

    public static String getNotificationName() {
        return notificationName;
    }
}
