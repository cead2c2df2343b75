// Stand-in for the maker's shared framework: the product's say in role management. This base leaves
// the queries as they are and allows every role change.
package com.calvodex.ads.fw.onpremise.user;

import com.adventnet.ds.query.SelectQuery;

public class OnPremRoleAdapterImpl {

	public SelectQuery finalizeActionSelectQuery(SelectQuery selectQuery) {
		return selectQuery;
	}

	public SelectQuery finalizeUserDelegationSelectQuery(SelectQuery selectQuery) {
		return selectQuery;
	}

	public boolean canCopyThisRole(Long roleId) {
		return true;
	}

	public boolean canDeleteThisRole(Long roleId) {
		return true;
	}

	public boolean canEditThisRole(Long roleId) {
		return true;
	}
}
