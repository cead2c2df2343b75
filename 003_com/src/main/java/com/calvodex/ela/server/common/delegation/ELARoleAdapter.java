/*
 * Narrows the role framework's action and user-delegation queries to actions mapped to the running
 * installation, and limits which roles may be copied, edited or deleted. Both finalize methods add
 * the same chain of inner joins from ADSActions through ELAActionInstallationMapping and three map
 * tables to the OS, license and server type tables, then apply
 * DelegationUtil.getInstallationCriteria, whose conditions need those joined tables. The role
 * predicates defer to RoleInfoUtil.
 */
package com.calvodex.ela.server.common.delegation;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.calvodex.ads.fw.onpremise.user.OnPremRoleAdapterImpl;
import com.calvodex.ela.server.common.delegation.info.RoleInfoUtil;

/**
 * Role adapter restricting actions to those mapped to the current installation
 */
public class  ELARoleAdapter extends OnPremRoleAdapterImpl {
	
	/**
	 * Builds the role action list: the query receives the installation joins, and its criteria
	 * become the installation filter plus exclusion of the priorities in
	 * VIEW_EXCLUDED_ACTION_PRIORITIES.
	 */
	@Override
	public SelectQuery finalizeActionSelectQuery(SelectQuery selectQuery) {
		
		// Inner joins drop any action with no installation mapping row, or whose mapping lacks an
		// OS, license or server entry.
		selectQuery.addJoin(new Join("ADSActions","ELAActionInstallationMapping",new String[]{"ACTION_ID"},new String[]{"ACTION_ID"},Join.INNER_JOIN));
		
		selectQuery.addJoin(new Join("ELAActionInstallationMapping","SettingsData_OsTypes_Mapping",new String[]{"OS_MAP_ID"},new String[]{"MAP_ID"},Join.INNER_JOIN));
		selectQuery.addJoin(new Join("ELAActionInstallationMapping","SettingsData_LicenseTypes_Map",new String[]{"LICENSE_MAP_ID"},new String[]{"MAP_ID"},Join.INNER_JOIN));
		selectQuery.addJoin(new Join("ELAActionInstallationMapping","SettingsData_ServerTypes_Map",new String[]{"SERVER_MAP_ID"},new String[]{"MAP_ID"},Join.INNER_JOIN));
		
		selectQuery.addJoin(new Join("SettingsData_OsTypes_Mapping","ELA_OsTypes",new String[]{"OS_ID"},new String[]{"ID"},Join.INNER_JOIN));
		selectQuery.addJoin(new Join("SettingsData_LicenseTypes_Map","ELA_LicenseTypes",new String[]{"LICENSE_ID"},new String[]{"ID"},Join.INNER_JOIN));
		selectQuery.addJoin(new Join("SettingsData_ServerTypes_Map","ELA_ServerTypes",new String[]{"SERVER_ID"},new String[]{"ID"},Join.INNER_JOIN));
		
		Criteria criteria = DelegationUtil.getInstallationCriteria();
		criteria=criteria.and(new Criteria(Column.getColumn("ADSActions","PRIORITY"),DelegationUtil.VIEW_EXCLUDED_ACTION_PRIORITIES,QueryConstants.NOT_IN));
				
		// The incoming criteria are replaced, not combined, unlike
		// finalizeUserDelegationSelectQuery below.
		selectQuery.setCriteria(criteria);
		
		return selectQuery;
	}

	@Override
	public boolean canCopyThisRole(Long roleId){
		// Copying is refused only for the administrator and guest roles; the operator role may be
		// copied.
		return roleId != RoleInfoUtil.getAdministratorRoleId() && roleId != RoleInfoUtil.getGuestRoleId();
	}

	/**
	 * Editing and deleting share the same rule, both allowed only for roles RoleInfoUtil reports
	 * as non-default.
	 */
	@Override
	public boolean canDeleteThisRole(Long roleId) {
		return RoleInfoUtil.isNonDefaultRole(roleId);
	}

	@Override
	public boolean canEditThisRole(Long roleId) {
		return RoleInfoUtil.isNonDefaultRole(roleId);
	}

	/**
	 * Same joins as the action query, but without the priority exclusion.
	 */
	@Override
	public SelectQuery finalizeUserDelegationSelectQuery(SelectQuery selectQuery) {
		selectQuery.addJoin(new Join("ADSActions","ELAActionInstallationMapping",new String[]{"ACTION_ID"},new String[]{"ACTION_ID"},Join.INNER_JOIN));
		
		selectQuery.addJoin(new Join("ELAActionInstallationMapping","SettingsData_OsTypes_Mapping",new String[]{"OS_MAP_ID"},new String[]{"MAP_ID"},Join.INNER_JOIN));
		selectQuery.addJoin(new Join("ELAActionInstallationMapping","SettingsData_LicenseTypes_Map",new String[]{"LICENSE_MAP_ID"},new String[]{"MAP_ID"},Join.INNER_JOIN));
		selectQuery.addJoin(new Join("ELAActionInstallationMapping","SettingsData_ServerTypes_Map",new String[]{"SERVER_MAP_ID"},new String[]{"MAP_ID"},Join.INNER_JOIN));
		
		selectQuery.addJoin(new Join("SettingsData_OsTypes_Mapping","ELA_OsTypes",new String[]{"OS_ID"},new String[]{"ID"},Join.INNER_JOIN));
		selectQuery.addJoin(new Join("SettingsData_LicenseTypes_Map","ELA_LicenseTypes",new String[]{"LICENSE_ID"},new String[]{"ID"},Join.INNER_JOIN));
		selectQuery.addJoin(new Join("SettingsData_ServerTypes_Map","ELA_ServerTypes",new String[]{"SERVER_ID"},new String[]{"ID"},Join.INNER_JOIN));
		
		Criteria installationCriteria = DelegationUtil.getInstallationCriteria();
		Criteria criteria = selectQuery.getCriteria();
		// Existing criteria are kept and ANDed with the installation filter; when there are none,
		// the installation filter alone applies.
		if (criteria != null) {
			criteria = criteria.and(installationCriteria);
		} else {
			criteria = installationCriteria;
		}
		selectQuery.setCriteria(criteria);
		return selectQuery;
	}
}
