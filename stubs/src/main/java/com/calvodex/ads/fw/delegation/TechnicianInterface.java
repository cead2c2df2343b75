// Stand-in for the maker's shared framework: the product's view of a technician's delegated roles.
package com.calvodex.ads.fw.delegation;

import org.json.JSONArray;

public interface TechnicianInterface {

	JSONArray getDelegatedRoles(Long userId);
}
