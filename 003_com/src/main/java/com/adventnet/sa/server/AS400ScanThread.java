package com.adventnet.sa.server;

import com.adventnet.sa.server.lc.AS400ScheduleTask;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One immediate fetch of the logs of an IBM AS/400 device, run when its log collection is
 * enabled, ahead of its regular schedule.
 */
public class AS400ScanThread implements Runnable {

	private static final Logger LOGGER = Logger.getLogger(AS400ScanThread.class.getName());

	private final String dnsName;
	private final Long deviceID;

	public AS400ScanThread(String dnsName, Long deviceID) {
		this.dnsName = dnsName;
		this.deviceID = deviceID;
	}

	@Override
	public void run() {
		try {
			LOGGER.log(Level.INFO, "AS400 log fetch started for {0} (device {1})", new Object[] { dnsName, deviceID }); //No I18N
			new AS400ScheduleTask().fetchAS400Logs(dnsName);
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "AS400 log fetch failed for " + dnsName + " (device " + deviceID + ")", exception); //No I18N
		}
	}
}
