/*
 * Holds static thread-count limits that are read through static getters; only
 * jdkapi_schedule_static can change, once, when the class loads.
 */
package com.calvodex.ela.server.common.executors.processor;

import com.adventnet.sa.server.util.CommonUtil;

public final class ELAMaxProcessorInfo{

	private static int ipvalidator_static = 2;

    private static int dbdump_dynamic = 1;

    private static int windows_discovery_fileio_dynamic = 1;

    private static int jdkapi_schedule_static = 5;

    private static int jdkapi_schedule_static_cannow = 3;

    static{
        init();
    }

    public static int getJdkapi_schedule_static() {
        return jdkapi_schedule_static;
    }

    public static int getIpvalidator_static() {
        return ipvalidator_static;
    }

    public static int getDbdump_dynamic() {
        return dbdump_dynamic;
    }

    public static int getWindows_discovery_fileio_dynamic() {
        return windows_discovery_fileio_dynamic;
    }

    public static int getJdkapi_schedule_static_cannow() {
        return jdkapi_schedule_static_cannow;
    }

    private static void init(){
        // A null setting keeps the default of 5.
        String jdkWorkerThreads = (String) CommonUtil.getWorkerThreadConfiguration("JDK_COLLECTOR_WORKER_THREADS");
        if(jdkWorkerThreads != null){
            // A non-numeric value makes Integer.valueOf throw, which in a static initializer fails
            // class loading with ExceptionInInitializerError.
            jdkapi_schedule_static = Integer.valueOf(jdkWorkerThreads);
        }
    }
}
