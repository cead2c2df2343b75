/*
 * Builds and runs the persistence queries behind technician delegation. Static access follows a
 * user to delegated roles, role actions and install type mappings to give tabs and ember paths.
 * Dynamic access reads a user's view config with its group, device and host mappings. Class init
 * caches the administrator, operator and guest role ids from UVHValues, plus a table id to action
 * ids map. Role ids are retried under the class lock on later reads until all three are found,
 * while the map is filled only once. Every method taking a view id passes it through one helper
 * that turns -1 into a match on the system-generated view.
 */
package com.calvodex.ela.server.common.delegation.info;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.i18n.I18N;
import com.calvodex.ela.server.common.delegation.DelegationUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfoUtil {

    /**
     * Passed as a view id to select the user's system-generated view instead of a VIEW_ID;
     * getViewIDCriteria makes that translation.
     */
    public static final Long DEFAULT_VIEW_ID = -1L;
    @Deprecated
    public static final String SYSTEM_GENERATED_VIEWNAME = "All Devices";
    @Deprecated
    public static final String FULL_ACCESS_IDENTITY = "1=1";

    /**
     * Role ids read from UVHValues GENVALUES. They stay 0 until the static block or
     * loadRoleIdsIfMissing finds them, and roleIdsLoaded is set only once all three are assigned.
     */
    private static long administratorRoleId;
    private static long operatorRoleId;
    private static long guestRoleId;
    private static boolean roleIdsLoaded;

    /**
     * Maps an ADSActionVsEmberTable TABLEID, narrowed to int, to every ACTION_ID listed for it. It
     * is filled only during class init and read by isTableAccessible.
     */
    private static Map<Integer, Set<Long>> tableIdVsActionIds = new HashMap<>();

    static {
        // Any failure here is only printed. Fields not yet filled keep their defaults: role ids
        // stay 0 until a later read loads them, and the table map stays partly or fully empty.
        try {
            Criteria criteria = new Criteria(Column.getColumn("UVHValues", "TABLE_NAME"), "ADSRoles", QueryConstants.EQUAL);
            DataObject dataObject = PersistenceDBUtil.getPersistence().get("UVHValues", criteria);
            // If a pattern row is absent, reading it throws. The ids after it stay 0,
            // roleIdsLoaded stays false, and the action table below is skipped because the catch
            // ends the block.
            if (!dataObject.isEmpty()) {
                //cache administrator, operator and guest role ids
                Row adminRow = dataObject.getRow("UVHValues", new Criteria(Column.getColumn("UVHValues", "PATTERN"), "ADSRoles:ROLE_ID:ADMINISTRATOR", QueryConstants.EQUAL));
                administratorRoleId = (Long) adminRow.get("GENVALUES");

                Row operatorRow = dataObject.getRow("UVHValues", new Criteria(Column.getColumn("UVHValues", "PATTERN"), "ADSRoles:ROLE_ID:OPERATOR", QueryConstants.EQUAL));
                operatorRoleId = (Long) operatorRow.get("GENVALUES");

                Row guestRow = dataObject.getRow("UVHValues", new Criteria(Column.getColumn("UVHValues", "PATTERN"), "ADSRoles:ROLE_ID:GUEST", QueryConstants.EQUAL));
                guestRoleId = (Long) guestRow.get("GENVALUES");
                // Set last, so a partial load here still lets loadRoleIdsIfMissing retry all
                // three.
                roleIdsLoaded = true;
            }

            DataObject actionTableObj = PersistenceDBUtil.getPersistence().get("ADSActionVsEmberTable", (Criteria) null);
            Iterator<?> iterator = actionTableObj.getRows("ADSActionVsEmberTable");
            while(iterator.hasNext()) {
                Row entry = (Row) iterator.next();
                Long tableId = (Long) entry.get("TABLEID");
                // Rows sharing a TABLEID gather into one set. For example, rows (7, 100) and (7,
                // 101) give 7 -> {100, 101}, and a repeated pair adds nothing.
                Set<Long> actionList = tableIdVsActionIds.computeIfAbsent(tableId.intValue(), k -> new HashSet<>());
                actionList.add((Long) entry.get("ACTION_ID"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user id and the view id criteria replace any criteria on the shared view query. With
     * viewID -1 the result holds the user's system-generated view and its group, device and host
     * mappings.
     */
    public static DataObject getTechnicianDynamicResource(Long userID, Long viewID) throws DataAccessException {
        SelectQueryImpl query = geDynamicResourceQueryForTechnician();
        Criteria criteria = new Criteria(Column.getColumn("ELATechnicianViewConfig", "USER_ID"), userID, QueryConstants.EQUAL);
        criteria = criteria.and(getViewIDCriteria(viewID));
        query.setCriteria(criteria);
        return PersistenceDBUtil.getPersistence().get(query);
    }

    /**
     * Unlike the -1 path of getViewIDCriteria, this matches IS_SYSTEMGENERATED alone without the
     * view name, so every system-generated view of the user is returned.
     */
    public static DataObject getSystemGeneratedViewInformation(Long userID) throws DataAccessException {
        SelectQueryImpl query = geDynamicResourceQueryForTechnician();
        Criteria criteria = new Criteria(Column.getColumn("ELATechnicianViewConfig", "USER_ID"), userID, QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("ELATechnicianViewConfig", "IS_SYSTEMGENERATED"), Boolean.TRUE, QueryConstants.EQUAL));
        query.setCriteria(criteria);
        return PersistenceDBUtil.getPersistence().get(query);
    }

    /**
     * Looks the view up by name instead of id, using the same joins as
     * getTechnicianDynamicResource.
     */
    public static DataObject getViewInformation(Long userID, String viewName) throws DataAccessException {
        SelectQueryImpl query = geDynamicResourceQueryForTechnician();
        Criteria criteria = new Criteria(Column.getColumn("ELATechnicianViewConfig", "USER_ID"), userID, QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("ELATechnicianViewConfig", "VIEW_NAME"), viewName, QueryConstants.EQUAL));
        query.setCriteria(criteria);
        return PersistenceDBUtil.getPersistence().get(query);
    }

    /**
     * Inner joins chain the user to delegated roles, roles, role actions and actions, so a user
     * with no delegated role yields no rows. The API join is the only outer one, which keeps
     * actions that have no API entry. An action also needs a row in each of the OS, license and
     * server type maps and their type tables. The installation criteria from DelegationUtil is set
     * as the starting filter, and callers AND their own criteria onto it when it is not null.
     */
    private static SelectQueryImpl getStaticResourceQueryForTechnician() {
        SelectQueryImpl squeryImpl = new SelectQueryImpl(Table.getTable("AaaUser"));
        squeryImpl.addJoin(new Join("AaaUser", "ADSTechnicianDelegatedRoles", new String[]{"USER_ID"}, new String[]{"USER_ID"}, Join.INNER_JOIN));
        squeryImpl.addJoin(new Join("ADSTechnicianDelegatedRoles", "ADSRoles", new String[]{"ROLE_ID"}, new String[]{"ROLE_ID"}, Join.INNER_JOIN));
        squeryImpl.addJoin(new Join("ADSRoles", "ADSRoleVsActions", new String[]{"ROLE_ID"}, new String[]{"ROLE_ID"}, Join.INNER_JOIN));
        squeryImpl.addJoin(new Join("ADSRoleVsActions", "ADSActions", new String[]{"ACTION_ID"}, new String[]{"ACTION_ID"}, Join.INNER_JOIN));
        squeryImpl.addJoin(new Join("ADSActions", "ADSActionVsAPI", new String[]{"ACTION_ID"}, new String[]{"ACTION_ID"}, Join.LEFT_JOIN));
        squeryImpl.addJoin(new Join("ADSActions", "ELAActionInstallationMapping", new String[]{"ACTION_ID"}, new String[]{"ACTION_ID"}, Join.INNER_JOIN));
        squeryImpl.addJoin(new Join("ELAActionInstallationMapping", "SettingsData_OsTypes_Mapping", new String[]{"OS_MAP_ID"}, new String[]{"MAP_ID"}, Join.INNER_JOIN));
        squeryImpl.addJoin(new Join("ELAActionInstallationMapping", "SettingsData_LicenseTypes_Map", new String[]{"LICENSE_MAP_ID"}, new String[]{"MAP_ID"}, Join.INNER_JOIN));
        squeryImpl.addJoin(new Join("ELAActionInstallationMapping", "SettingsData_ServerTypes_Map", new String[]{"SERVER_MAP_ID"}, new String[]{"MAP_ID"}, Join.INNER_JOIN));
        squeryImpl.addJoin(new Join("SettingsData_OsTypes_Mapping", "ELA_OsTypes", new String[]{"OS_ID"}, new String[]{"ID"}, Join.INNER_JOIN));
        squeryImpl.addJoin(new Join("SettingsData_LicenseTypes_Map", "ELA_LicenseTypes", new String[]{"LICENSE_ID"}, new String[]{"ID"}, Join.INNER_JOIN));
        squeryImpl.addJoin(new Join("SettingsData_ServerTypes_Map", "ELA_ServerTypes", new String[]{"SERVER_ID"}, new String[]{"ID"}, Join.INNER_JOIN));
        squeryImpl.addSelectColumn(Column.getColumn(null, "*"));
        squeryImpl.setCriteria(DelegationUtil.getInstallationCriteria());
        return squeryImpl; 
    }


    /**
     * All joins are left joins from ELATechnicianViewConfig, so a view with no groups or devices
     * still yields its config row; groups reach host mappings through HostGroup. No criteria is
     * set here, and each caller sets its own.
     */
    private static SelectQueryImpl geDynamicResourceQueryForTechnician() {
        SelectQueryImpl squeryImpl = new SelectQueryImpl(Table.getTable("ELATechnicianViewConfig"));
        squeryImpl.addJoin(new Join("ELATechnicianViewConfig", "ELAViewGroupMapping", new String[]{"VIEW_ID"}, new String[]{"VIEW_ID"}, Join.LEFT_JOIN));
        squeryImpl.addJoin(new Join("ELATechnicianViewConfig", "ELAViewDeviceMapping", new String[]{"VIEW_ID"}, new String[]{"VIEW_ID"}, Join.LEFT_JOIN));
        squeryImpl.addJoin(new Join("ELAViewGroupMapping", "HostGroup", new String[]{"GROUP_ID"}, new String[]{"ID"}, Join.LEFT_JOIN));
        squeryImpl.addJoin(new Join("HostGroup", "HostGroupMapping", new String[]{"ID"}, new String[]{"GROUPID"}, Join.LEFT_JOIN));
        squeryImpl.addSelectColumn(Column.getColumn(null, "*"));
        return squeryImpl;
    }

    /**
     * Reads only the view config table; when the user has several views with the same name,
     * getFirstValue picks one of them.
     */
    public static Long getNewModelViewID(Long userID, String viewName) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("ELATechnicianViewConfig", "USER_ID"), userID, QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("ELATechnicianViewConfig", "VIEW_NAME"), viewName, QueryConstants.EQUAL));
        DataObject dobj = PersistenceDBUtil.getPersistence().get("ELATechnicianViewConfig", criteria);
        return (Long) dobj.getFirstValue("ELATechnicianViewConfig", "VIEW_ID");
    }

    /**
     * Spans every user, returning all views with IS_FULLACCESS false and their group mappings; the
     * left join keeps a restricted view that has no groups.
     */
    public static DataObject getTechnicianCustomAccessGroupMapping() throws DataAccessException {
        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ELATechnicianViewConfig"));
        query.addJoin(new Join("ELATechnicianViewConfig", "ELAViewGroupMapping", new String[]{"VIEW_ID"}, new String[]{"VIEW_ID"}, Join.LEFT_JOIN));
        query.addSelectColumn(Column.getColumn(null, "*"));
        Criteria criteria = new Criteria(Column.getColumn("ELATechnicianViewConfig", "IS_FULLACCESS"), Boolean.FALSE, QueryConstants.EQUAL);
        query.setCriteria(criteria);
        return PersistenceDBUtil.getPersistence().get(query);
    }

    public static DataObject getTechnicianGroupMapping(Long userID, Long viewID) throws DataAccessException {
        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ELATechnicianViewConfig"));
        query.addJoin(new Join("ELATechnicianViewConfig", "ELAViewGroupMapping", new String[]{"VIEW_ID"}, new String[]{"VIEW_ID"}, Join.LEFT_JOIN));
        query.addSelectColumn(Column.getColumn(null, "*"));
        // Each argument narrows the query only when it is non-null. For example, userID 4 with
        // viewID -1 gives USER_ID = 4 AND the system-generated view match; with both null, the
        // query runs with a null criteria.
        Criteria criteria = null;
        if (userID != null) {
            criteria = new Criteria(Column.getColumn("ELATechnicianViewConfig", "USER_ID"), userID, QueryConstants.EQUAL);
        }
        if (viewID != null) {
            if (criteria == null) {
                criteria = getViewIDCriteria(viewID);
            } else {
                criteria = criteria.and(getViewIDCriteria(viewID));
            }
        }

        query.setCriteria(criteria);
        return PersistenceDBUtil.getPersistence().get(query);
    }

    /**
     * Filters an already fetched DataObject, such as one from getTechnicianGroupMapping, without
     * querying. The join links group mapping rows to the view config rows that the view id
     * criteria selects.
     */
    public static Iterator<?> getTechnicianSelectedViewGroupMapping(DataObject dobj, Long viewID) throws DataAccessException {
        Join join = new Join("ELATechnicianViewConfig", "ELAViewGroupMapping", new String[]{"VIEW_ID"}, new String[]{"VIEW_ID"}, Join.LEFT_JOIN);
        return dobj.getRows("ELAViewGroupMapping", getViewIDCriteria(viewID), join);
    }

    /**
     * Also searches only the given DataObject; with viewID -1 it returns the system-generated view
     * row named All Devices.
     */
    public static Row getTechnicianSelectedViewConfigRow(DataObject dobj, Long viewID) throws DataAccessException {
        return dobj.getRow("ELATechnicianViewConfig", getViewIDCriteria(viewID));
    }

    // the default view id stands for the system generated view
    private static Criteria getViewIDCriteria(Long viewID) {
        // Compared by reference. Autoboxing -1L yields Long's cached instance, so a view id boxed
        // that way takes this branch. Any other value falls through to a plain match such as
        // VIEW_ID = 5.
        if (viewID == DEFAULT_VIEW_ID) {
            Criteria criteria = new Criteria(Column.getColumn("ELATechnicianViewConfig", "IS_SYSTEMGENERATED"), Boolean.TRUE, QueryConstants.EQUAL);
            return criteria.and(new Criteria(Column.getColumn("ELATechnicianViewConfig", "VIEW_NAME"), SYSTEM_GENERATED_VIEWNAME, QueryConstants.EQUAL));
        }
        return new Criteria(Column.getColumn("ELATechnicianViewConfig", "VIEW_ID"), viewID, QueryConstants.EQUAL);
    }

    /**
     * Returns the first matching row's TYPE_ID. An unknown type name throws BaseStatusCode with
     * INVALID_PARAMETERS, which getAllowedTabs passes on to its caller.
     */
    public static Long getActionTypeID(String actionTypeName) throws DataAccessException, BaseStatusCode {
        DataObject dataObject = PersistenceDBUtil.getPersistence().get("ADSActionTypes", new Criteria(Column.getColumn("ADSActionTypes", "TYPE_NAME"), actionTypeName, QueryConstants.EQUAL));

        if (!dataObject.isEmpty()) {
            Row actionTypeRow = dataObject.getFirstRow("ADSActionTypes");
            return (Long) actionTypeRow.get("TYPE_ID");
        }

        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    }

    /**
     * Returns the user's TAB actions, sorted by ascending PRIORITY, each with a translated name,
     * id and URL. Declared exceptions reach the caller; the catch below turns any other exception
     * into whatever tabs were collected so far.
     */
    public static JSONArray getAllowedTabs(Long userId) throws DataAccessException, BaseStatusCode {
        JSONArray tabsList = new JSONArray();
        try {
            SelectQuery query = getStaticResourceQueryForTechnician();
            Criteria userCriteria = new Criteria(Column.getColumn("AaaUser", "USER_ID"), userId, QueryConstants.EQUAL);
            // A missing TAB action type throws from getActionTypeID before any query runs.
            userCriteria = userCriteria.and(new Criteria(Column.getColumn("ADSActions", "ACTION_TYPE_ID"), getActionTypeID("TAB"), QueryConstants.EQUAL));
            userCriteria = userCriteria.and(new Criteria(Column.getColumn("ADSActions", "PRIORITY"), -1, QueryConstants.NOT_EQUAL));

            // When present, the installation criteria stays in force and the user filters are
            // ANDed onto it.
            Criteria criteria = query.getCriteria();
            if (criteria == null) {
                query.setCriteria(userCriteria);
            } else {
                query.setCriteria(criteria.and(userCriteria));
            }
            query.addSortColumn(new SortColumn("ADSActions", "PRIORITY", true));

            DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);

            // When the result holds no ADSActions table, this throws INVALID_PARAMETERS instead of
            // returning an empty array.
            if (!dataObject.containsTable("ADSActions")) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
            }
            Iterator<?> iterator = dataObject.getRows("ADSActions");
            iterator.forEachRemaining(itrObj -> {
                Row tabRow = (Row) itrObj;
                JSONObject object = new JSONObject();
                // A JSONException drops only this tab and logs it at FINE level; the remaining
                // rows are still added.
                try {
                    // DISPLAY_NAME is used as a bundle key, and NAME holds its translation from
                    // ProductBundle.
                    object.put("NAME", ProductBundle.getInstance().getString((String) tabRow.get("DISPLAY_NAME")));
                    object.put("TAB_ID", tabRow.get("ACTION_NAME"));
                    object.put("URL", tabRow.get("ACTION_URL"));
                    tabsList.put(object);
                } catch (JSONException e) {
                    LOGGER.log(Level.FINE, "Unabe to process tab named {0}", tabRow.get("DISPLAY_NAME"));
                }
            });

            return tabsList;
        } catch (DataAccessException | BaseStatusCode e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tabsList;
    }

    public static JSONArray getAllowedEmberPaths(Long userId) throws DataAccessException {
        JSONArray emberPathsList = new JSONArray();
        // Adds the action to ember resource joins as inner joins, so only actions mapped to at
        // least one resource contribute.
        SelectQuery query = getStaticResourceQueryForTechnician();
        query.addJoin(new Join("ADSActions", "ADSActionVsEmberResource", new String[]{"ACTION_ID"}, new String[]{"ACTION_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("ADSActionVsEmberResource", "ADSEmberResource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));

        Criteria userCriteria = new Criteria(Column.getColumn("AaaUser", "USER_ID"), userId, QueryConstants.EQUAL);

        Criteria criteria = query.getCriteria();
        if (criteria != null) {
            query.setCriteria(criteria.and(userCriteria));
        } else {
            query.setCriteria(userCriteria);
        }

        DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
        // A user without matching resources adds nothing here but still receives the common paths
        // below.
        if (dataObject.containsTable("ADSEmberResource")) {
            Iterator<?> iterator = dataObject.getRows("ADSEmberResource");
            iterator.forEachRemaining(itrObj -> {
                emberPathsList.put(((Row) itrObj).get("RESOURCE_NAME"));
            });
        }

        // Common paths come from a separate query and are appended after the user's own with no
        // duplicate check, so a resource reachable both ways appears twice in the array.
        dataObject = getCommonActionsDo();
        Iterator<?> commonItr = dataObject.getRows("ADSEmberResource");
        commonItr.forEachRemaining(itrObj -> {
            emberPathsList.put(((Row) itrObj).get("RESOURCE_NAME"));
        });
        return emberPathsList; 

    }

    /**
     * Each role getter first loads the ids if they are still missing, and returns 0 if that load
     * finds nothing.
     */
    public static long getAdministratorRoleId() {
        loadRoleIdsIfMissing();
        return administratorRoleId;
    }

    public static long getOperatorRoleId() {
        loadRoleIdsIfMissing();
        return operatorRoleId;
    }

    public static long getGuestRoleId() {
        loadRoleIdsIfMissing();
        return guestRoleId;
    }

    /**
     * Ids are compared as long values against the cached ids, loaded again if still missing. If no
     * roles are found, all three are 0, so only 0 counts as a default role.
     */
    public static boolean isNonDefaultRole(Long roleId) {
        loadRoleIdsIfMissing();
        // A null roleId throws NullPointerException on unboxing. For example, with ids 1, 2 and 3
        // loaded, 2 gives false and 7 gives true.
        return roleId != administratorRoleId && roleId != operatorRoleId && roleId != guestRoleId;
    }

    /**
     * Static fields initialize in textual order, so this logger is still null while the static
     * block above runs; that block prints stack traces instead.
     */
    private static final Logger LOGGER = Logger.getLogger(RoleInfoUtil.class.getName());

    /**
     * Runs under the class lock for each role getter and isNonDefaultRole. While the ids are
     * missing, every such call queries UVHValues again; once roleIdsLoaded is true, it returns at
     * once.
     */
    private static synchronized void loadRoleIdsIfMissing() {
        if (roleIdsLoaded) {
            return;
        }
        try {
            DataObject dataObject = PersistenceDBUtil.getPersistence().get("UVHValues", new Criteria(Column.getColumn("UVHValues", "TABLE_NAME"), "ADSRoles", QueryConstants.EQUAL));
            Row adminRow = dataObject.getRow("UVHValues", new Criteria(Column.getColumn("UVHValues", "PATTERN"), "ADSRoles:ROLE_ID:ADMINISTRATOR", QueryConstants.EQUAL));
            Row operatorRow = dataObject.getRow("UVHValues", new Criteria(Column.getColumn("UVHValues", "PATTERN"), "ADSRoles:ROLE_ID:OPERATOR", QueryConstants.EQUAL));
            Row guestRow = dataObject.getRow("UVHValues", new Criteria(Column.getColumn("UVHValues", "PATTERN"), "ADSRoles:ROLE_ID:GUEST", QueryConstants.EQUAL));
            // All three rows must be present. Otherwise nothing is assigned, the next call
            // retries, and any exception is logged only at FINE.
            if (adminRow != null && operatorRow != null && guestRow != null) {
                administratorRoleId = (Long) adminRow.get("GENVALUES");
                operatorRoleId = (Long) operatorRow.get("GENVALUES");
                guestRoleId = (Long) guestRow.get("GENVALUES");
                roleIdsLoaded = true;
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINE, "Unable to load role ids", e);
        }
    }

    /**
     * All three joins are inner, so the COMMON_ACTIONS_FOR_ALL action yields ember resources only
     * if it also has at least one ADSActionVsAPI row.
     */
    public static DataObject getCommonActionsDo() throws DataAccessException {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSActions"));
        selectQuery.addJoin(new Join("ADSActions", "ADSActionVsEmberResource", new String[]{"ACTION_ID"}, new String[]{"ACTION_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ADSActionVsEmberResource", "ADSEmberResource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ADSActions", "ADSActionVsAPI", new String[]{"ACTION_ID"}, new String[]{"ACTION_ID"}, Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        selectQuery.setCriteria(new Criteria(Column.getColumn("ADSActions", "ACTION_NAME"), "COMMON_ACTIONS_FOR_ALL", QueryConstants.EQUAL));
        return PersistenceDBUtil.getPersistence().get(selectQuery);
    }

    public static String getTranslatedText(String key, Locale locale) {
        try {
            // Only keys ending in ela.role or ela.role.desc are looked up. For example,
            // x.ela.role.desc is translated for the locale, while x.name comes back unchanged. A
            // failed lookup or a null key also returns the key as passed.
            if (!key.endsWith("ela.role") && !key.endsWith("ela.role.desc")) {
                return key;
            }
            return I18N.getInstance().getBundle(locale).getString(key);
        } catch (Exception e) {
            LOGGER.log(Level.FINER, "Unable to translate key {0}", key);
        }
        return key;
    }

    public static boolean isTableAccessible(UserAccessResource userAccessResource, Integer tableID) {
        try {
            // A table id absent from the map gives a null set, so the loop throws and the catch
            // returns false after printing the trace. Otherwise this returns true on the first
            // action the user's resource accepts.
            Set<Long> actionSet = tableIdVsActionIds.get(tableID);
            for(Long action: actionSet) {
                if(userAccessResource.isValidAction(action)) {
                    return true;
                }
            }
            //if none of the actions was valid return false
            return false;
        } catch (Exception e) {
			e.printStackTrace();
        }

        return false;
    }

    public static boolean hasAccessForAction(Long userId, String actionName) {
        try {
        		// Any exception from building the user's resource or checking the action is
        		// reported as no access.
        		return UserAccessResource.getUserAccessResource(userId).isValidAction(actionName);
		} catch (Exception e) {
			return false;
		}

    }

}
