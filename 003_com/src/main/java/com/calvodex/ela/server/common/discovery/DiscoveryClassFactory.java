package com.calvodex.ela.server.common.discovery;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

/**
 * Creates the discovery of a type: 1 Windows objects of a domain or workgroup, 2 domains,
 * 3 workgroups, 4 SQL Servers, 5 MySQL servers. The class of each is named in SystemConfigurations
 * under "DiscoveryClass_<type>" and is built with its DiscoveryParameters (or without arguments
 * when it takes none). A type with no class configured fails with 7428.
 */
public class DiscoveryClassFactory {

	private static final Logger LOGGER = Logger.getLogger(DiscoveryClassFactory.class.getName());
	private static final DiscoveryClassFactory INSTANCE = new DiscoveryClassFactory();

	public static DiscoveryClassFactory getInstance() {
		return INSTANCE;
	}

	public Discovery getDiscoverClass(int type, DiscoveryParameters parameters) throws BaseStatusCode {
		Object className = CommonUtil.getSysConfiguration("DiscoveryClass_" + type); //No I18N
		if (className == null || className.toString().trim().isEmpty()) {
			LOGGER.log(Level.INFO, "No discovery configured for type {0}", type); //No I18N
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		try {
			Class<?> discoveryClass = Class.forName(className.toString().trim());
			try {
				return (Discovery) discoveryClass.getConstructor(DiscoveryParameters.class).newInstance(parameters);
			} catch (NoSuchMethodException e) {
				return (Discovery) discoveryClass.getConstructor().newInstance();
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to create the discovery " + className, e); //No I18N
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}
}
