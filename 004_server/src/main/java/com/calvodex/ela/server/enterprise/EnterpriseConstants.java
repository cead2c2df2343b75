/*
 * Constants shared by the enterprise server code: server-type codes, scheduling and timeout
 * values, data-collection status codes, collector up/down flags and transfer retry limits.
 */
package com.calvodex.ela.server.enterprise;

import java.util.concurrent.TimeUnit;

public class EnterpriseConstants {

	//Primary Key Generator
	public static final int INCREMENT_COUNT = 999999999;
	

	/**
	 * The admin-server code equals the literal "AS" that ExtendedLongSequenceGenerator compares
	 * with the server.type property.
	 */
	public static final String ADMIN_SERVER = "AS";
	public static final String DISTRIBUTED_SERVER = "DS";
	
	public static final int SCHEDULE_TIMEINTERVAL = 300;
	public static final long INITIAL_DELAY = 120L;
	public static final TimeUnit TIMEUNIT = TimeUnit.SECONDS;
	
	//DC STATUS
	public static final int DATACOLLECTION_FAILED = 0;
	/**
	 * HTTPUtil.processError stores failure value 0 together with the collected error text.
	 */
	public static final int DATACOLLECTION_SUCCESS = 1;
	public static final int DATACOLLECTION_STOPPED = 2;
	public static final int DATACOLLECTION_PROGRESS = 3;
	public static final int DATACOLLECTION_BUILDMISMATCH = 4;
	public static final int PATCH_IN_PROGRESS = 5;
	public static final int MS_PPM_COPY_FAILED = 6;
	public static final int MS_LICENSE_COPY_FAILED = 7;
	
	public static final int COLLECTOR_DOWN = 0;
    public static final int COLLECTOR_UP = 1;
    
    public static final int CONNECTION_TIMEOUT = 180;
    
    public static final int PPM_TRANSFER_RETRY_MAX = 3;
    public static final int LICENSE_TRANSFER_RETRY_MAX = 3;
    
	}
