/*
 * Gates log-collector servlet requests on the HTTP session. The sync, upload and download-formats
 * servlets call handlePreRequisites first. It looks up the session's entry (collector id plus the
 * key string the sync servlet encrypts with), throws a BaseStatusCode for an unknown session or
 * collector, and refreshes the collector's communication status.
 */
package com.calvodex.ela.webclient.common.servlet.data.logcollector;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.request.LCRequestManager;

import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class CollectorRequestListener {

	private static CollectorRequestListener instance = null;
	private static final Logger LOGGER = Logger.getLogger(CollectorRequestListener.class.getName()); // NO I18N
	
	/**
	 * Creates the shared instance lazily on first call; the class keeps no per-instance state.
	 */
	public static CollectorRequestListener getInstance()
	{
		if(instance == null)
		{
			instance = new CollectorRequestListener();
		}
		return instance;
	}
	
	public static enum CollectorRequestType {SYNC, CREATE_SESSION, UPLOAD, DOWNLOAD_FORMATS, REGISTRATION, PUBLIC_KEY};

	Map.Entry<Long, String> handlePreRequisites(HttpServletRequest req, CollectorRequestType type) throws BaseStatusCode {
		switch(type)
		{
		case SYNC:
		case UPLOAD:
		case DOWNLOAD_FORMATS:
		{
			// The entry is keyed by HTTP session id, and a session with no entry is refused as not
			// registered.
			Map.Entry<Long, String> entry = LCRequestManager.getRLCEntry(req.getSession().getId());
			if(entry == null)
			{
				LOGGER.info("Request session is not Authenticated :"+req.getSession().getId()); // NO I18N
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SESSION_NOT_REGISTERED);
			}
			Long colID = entry.getKey();
			LogCollectorDetails details = LogCollectorUtil.getCollectorDetails(colID);
			if(details == null)
			{
				LOGGER.info("Invalid collector");
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_COLLECTOR);
			}
			LogCollectorUtil.checkAndUpdateCollectorCommunicationStatus(details);
			return entry;
		}

		}
		
		// CREATE_SESSION, REGISTRATION and PUBLIC_KEY reach here with no checks and get null.
		return null;
	}
}
