/*
 * Runs one collection pass for an AS400 device. begin loads the device configuration through
 * IBMCollectorUtil using the inherited base query, then passes the device name to
 * AS400ScheduleTask to fetch the logs. isValid allows the collector only when the license permits
 * premium features, and stop does nothing.
 */
package com.calvodex.ela.server.logcollection.logcollector.jdk.ibm;

import com.adventnet.sa.server.lc.AS400ScheduleTask;
import com.calvodex.ela.server.common.license.LicenseHandler;
import com.calvodex.ela.server.logcollection.logcollector.jdk.BaseJDKLCollector;
import com.calvodex.ela.server.logcollection.logcollector.jdk.JDKCollectorConfigInfo;

import java.util.logging.Logger;

public class AS400LogCollector extends BaseJDKLCollector {
	
	private static final Logger LOGGER = Logger.getLogger(AS400LogCollector.class.getName());
	
	public void begin() throws Exception {
		// scheduleID is inherited, and when it is null no query is run and only an info line is
		// logged.
		if (scheduleID != null){
			JDKCollectorConfigInfo info = IBMCollectorUtil.getLogCollectionInfoFromDeviceTable(super.getBaseQuery());
			fetchAS400Logs(info);
		} else {
			LOGGER.info("Logcollection information not initialized");
		}
	}

	public void stop() throws Exception {
		//On demand stop is not implemented
	}

	private void fetchAS400Logs(JDKCollectorConfigInfo info) throws Exception{
		// A null info means the query matched no rows, so nothing is fetched.
		if(info!=null)
		{
			AS400ScheduleTask obj=new AS400ScheduleTask();
			obj.fetchAS400Logs(info.getDeviceName());
			
		}
		else
		{
			LOGGER.info("Invalid configuration data");
		}
	}
	
	public boolean isValid() throws Exception{
	
		if(LicenseHandler.getInstance().isPremiumFeaturesAllowed()){
			return true;
		}else{
			return false;
		}
	}
}
