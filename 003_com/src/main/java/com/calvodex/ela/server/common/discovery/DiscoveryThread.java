package com.calvodex.ela.server.common.discovery;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs a discovery on its own thread. With parameters, the run's status is recorded, the caller
 * waiting for the pre-activity is released once the run has begun (or failed), and the run's
 * callback is called at the end.
 */
public class DiscoveryThread extends Thread {

	private static final Logger LOGGER = Logger.getLogger(DiscoveryThread.class.getName());

	private final Discovery discovery;
	private final DiscoveryParameters parameters;

	public DiscoveryThread(Discovery discovery, DiscoveryParameters parameters) {
		this.discovery = discovery;
		this.parameters = parameters;
	}

	@Override
	public void run() {
		long time = System.currentTimeMillis();
		try {
			if (parameters != null) {
				if (parameters.getDomainID() != null) {
					parameters.initDiscoveryStatusHolder();
					parameters.getStatusHolder().commitStatus();
				}
				if (parameters.getDependentDBProcessor() != null) {
					parameters.getDependentDBProcessor().start();
				}
				parameters.signalPreActivityCompleted();
			}
			discovery.startDiscovery();
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Discovery failed", e); //No I18N
		} finally {
			if (parameters != null) {
				parameters.signalPreActivityCompleted();
				if (parameters.getDependentDBProcessor() != null) {
					parameters.getDependentDBProcessor().stopIfQueueIsEmpty();
				}
				if (parameters.getStatusHolder() != null) {
					parameters.getStatusHolder().finalizeStatus();
				}
				if (parameters.getCallBackInstance() != null) {
					parameters.getCallBackInstance().callBack(parameters.getCallBackArgs());
				}
			}
			LOGGER.log(Level.INFO, "Total Time taken for Discovery : {0}", System.currentTimeMillis() - time); //No I18N
		}
	}
}
