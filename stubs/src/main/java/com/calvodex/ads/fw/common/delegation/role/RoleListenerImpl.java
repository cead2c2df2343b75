// Stand-in for the maker's shared framework: hooks run around the creating, copying, changing and
// deleting of a role. This base allows every change and does nothing after it.
package com.calvodex.ads.fw.common.delegation.role;

import org.json.JSONObject;

public class RoleListenerImpl {

	public boolean preInvokeForCreate(JSONObject roleDetails) {
		return true;
	}

	public boolean preInvokeForCopy(JSONObject roleDetails) throws Exception {
		return true;
	}

	public boolean preInvokeForDelete(JSONObject roleDetails) throws Exception {
		return true;
	}

	public boolean preInvokeForModify(JSONObject roleDetails) throws Exception {
		return true;
	}

	public void postInvokeForCreate(JSONObject roleDetails) {
	}

	public void postInvokeForCopy(JSONObject roleDetails) {
	}

	public void postInvokeForDelete(JSONObject roleDetails) {
	}

	public void postInvokeForModify(JSONObject roleDetails) {
	}
}
