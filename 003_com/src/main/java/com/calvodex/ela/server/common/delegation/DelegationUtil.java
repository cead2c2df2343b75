/*
 * Provides static helpers for delegation: picking a device group for a user's access, resolving
 * action and API names to ids, and building the installation filter. getInstallationCriteria
 * produces conditions on the ELA_ServerTypes, ELA_OsTypes and ELA_LicenseTypes name columns, which
 * only apply to queries that join those tables, as ELARoleAdapter does. The id lookups share a
 * convention of returning -1 instead of throwing when no row matches.
 */
package com.calvodex.ela.server.common.delegation;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.license.LicenseComponents;
import com.calvodex.ela.server.common.license.LicenseHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.logsource.device.group.DeviceGroupUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Util class for delegation/filtering
 * 
 */
public class DelegationUtil {

	private static final Logger LOGGER = Logger.getLogger(DelegationUtil.class.getName());
	/**
	 * Action priorities that ELARoleAdapter excludes with a NOT_IN condition on
	 * ADSActions.PRIORITY, so actions carrying either value never appear in the role action list
	 * it builds.
	 */
	public static final Long[] VIEW_EXCLUDED_ACTION_PRIORITIES ={-1L,99L};

	/**
	 * Returns allowed or default group-id for delegated user w/ input deviceCategory
	 * 
	 * @param deviceCategory Device category for which device group has to be returned
	 * @param resource       UserAccessResource
	 * @return groupID
	 */
	public static long getGroupID(DeviceCategory deviceCategory, UserAccessResource resource) {
		// Full data access skips the allowed-group set entirely and yields the category's own
		// default group.
		if (resource.checkItHasFullDataAccess()) {
			return deviceCategory.getDefaultGrouID();
		}
		Set<Long> groupIDCollection = resource.getAllAllowedGroups();
		// A null or empty allowed set falls back to the global default from DeviceGroupUtil, not
		// the category default, and is logged with user, view and category.
		if (groupIDCollection == null || groupIDCollection.size() <= 0) {
			LOGGER.info("Returning Default groupID for user : " + resource.getUserID() + "  view : " + resource.getViewID() + "  Category : " + deviceCategory.getCategoryName() + "");
			return DeviceGroupUtil.getDefaultGroupID();
		}
		// When the category default is among the allowed groups it wins; for allowed {3, 8} and
		// category default 8 the result is 8.
		if (groupIDCollection.contains(deviceCategory.getDefaultGrouID())) {
			return deviceCategory.getDefaultGrouID();
		}
		// Otherwise the first element the set's iterator yields is returned; for allowed {3, 5}
		// and default 8 that is 3 or 5 depending on the set's iteration order.
		return groupIDCollection.iterator().next();
	}

	/**
	 * Returns all host-ids contained in ELA
	 *
	 * @return Long[] host-ids
	 * @throws DataAccessException
	 */
	private static Long[] getAllAdminUserDevices() throws DataAccessException {

		ArrayList<Long> resList = new ArrayList<>();
		SelectQueryImpl getAllDeviceID = new SelectQueryImpl(Table.getTable("HostDetails"));
		getAllDeviceID.addSelectColumn(Column.getColumn("HostDetails", "HOST_ID"));
		// Only HOST_ID is selected; every HostDetails row contributes one id, with no filtering by
		// user.
		DataObject devicesDO = PersistenceDBUtil.getPersistence().get(getAllDeviceID);

		Row rRow;
		if (!devicesDO.isEmpty()) {
			Iterator<?> deviceItr = devicesDO.getRows("HostDetails");
			while (deviceItr.hasNext()) {
				rRow = (Row) deviceItr.next();
				resList.add((Long) rRow.get("HOST_ID"));
			}
		}
		// An empty result yields a zero-length array, never null.
		return resList.toArray(new Long[resList.size()]);
	}



	/**
	 * Return Action-ID for given action/api-name
	 *
	 * @param actionName Action/API name
	 * @return action-id
	 * @throws DataAccessException
	 */
	public static Long getActionID(String actionName) throws DataAccessException {
		DataObject dataObject = PersistenceDBUtil.getPersistence().get("ADSActions", new Criteria(Column.getColumn("ADSActions", "ACTION_NAME"), actionName, QueryConstants.EQUAL));
		if (!dataObject.isEmpty()) {
			// If several ADSActions rows share the name, the first returned row decides the id.
			return (Long) dataObject.getFirstRow("ADSActions").get("ACTION_ID");
		}
		return -1l;
	}

	/**
	 * Returns installation based filter criteria w.r.t. to server running OS, license applied on installation.
	 *
	 * @return installation criteria
	 */
	public static Criteria getInstallationCriteria() {
		Criteria criteria;
		// Admin is tested before distributed, so a server reporting both is filtered as ADMIN; a
		// server reporting neither counts as STANDALONE.
		if (ServerDetailsBean.getInstance().isAdminServer()) {
			criteria = new Criteria(Column.getColumn("ELA_ServerTypes", "NAME"), ServerDetailsBean.ServerCategory.ADMIN.getServerType(), QueryConstants.EQUAL);
		} else if (ServerDetailsBean.getInstance().isDistributedServer()) {
			criteria = new Criteria(Column.getColumn("ELA_ServerTypes", "NAME"), ServerDetailsBean.ServerCategory.MANAGED.getServerType(), QueryConstants.EQUAL);
		} else {
			criteria = new Criteria(Column.getColumn("ELA_ServerTypes", "NAME"), ServerDetailsBean.ServerCategory.STANDALONE.getServerType(), QueryConstants.EQUAL);
		}

		// Any non-Windows server is matched against the LINUX OS type.
		if (ServerDetailsBean.getInstance().isWindows()) {
			criteria=criteria.and(new Criteria(Column.getColumn("ELA_OsTypes", "NAME"), ServerDetailsBean.OsCategory.WINDOWS.getOsType(), QueryConstants.EQUAL));
		} else {
			criteria=criteria.and(new Criteria(Column.getColumn("ELA_OsTypes", "NAME"), ServerDetailsBean.OsCategory.LINUX.getOsType(), QueryConstants.EQUAL));
		}


		// Example: a Windows standalone server without premium features gets STANDALONE AND
		// WINDOWS AND FREEEDITION across the three name columns.
		if (LicenseHandler.getInstance().isPremiumFeaturesAllowed()) {
			criteria=criteria.and(new Criteria(Column.getColumn("ELA_LicenseTypes", "NAME"), LicenseComponents.LicenseCategory.PREMIUM.getCategoryName(), QueryConstants.EQUAL));
		} else {
			criteria=criteria.and(new Criteria(Column.getColumn("ELA_LicenseTypes", "NAME"), LicenseComponents.LicenseCategory.FREEEDITION.getCategoryName(), QueryConstants.EQUAL));
		}
		return criteria;
	}

	/**
	 * Returns no-view-action api-id for given api name
	 *
	 * @param apiName API name
	 * @return api-id
	 * @throws DataAccessException
	 */
	public static Long getAPIId(String apiName) throws DataAccessException {
		// Restricting to the current product id keeps an equally named API from another product
		// from matching.
		Criteria criteria = new Criteria(Column.getColumn("ADSProductAPIs", "PRODUCT_ID"), CommonUtil.getProductId(), QueryConstants.EQUAL);
		criteria = criteria.and(new Criteria(Column.getColumn("ADSProductAPIs", "API_NAME"), apiName, QueryConstants.EQUAL));
		DataObject dataObject = PersistenceDBUtil.getPersistence().get("ADSProductAPIs", criteria);
		if (!dataObject.isEmpty()) {
			return (Long) dataObject.getFirstRow("ADSProductAPIs").get("API_ID");
		}
		// -1 is returned when the product has no API of that name.
		return -1l;
	}
}
