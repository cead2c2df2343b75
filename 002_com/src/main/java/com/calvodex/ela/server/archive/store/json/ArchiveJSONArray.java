/*
 * Serializes elements separated by comma and newline, one per line; failure yields null.
 */
package com.calvodex.ela.server.archive.store.json;

import org.json.JSONArray;

public class ArchiveJSONArray extends JSONArray {
	
	@Override
	public String toString() {
		try {
			return '[' + join(",\n") + ']';
		} catch (Exception e) {
			return null;
		}
	}
}
