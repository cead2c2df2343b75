package com.calvodex.ela.server.agent.handlers;

import com.calvodex.ela.server.common.response.BaseStatusCode;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Browses the folders of a monitored machine for file integrity monitoring: Windows machines over
 * SMB, Linux machines over SSH.
 */
public interface FileBrowser {

	/**
	 * The folders (and files) directly under the location on the remote machine.
	 */
	JSONArray getLogicalFolders(String location) throws Exception;

	/**
	 * The entries of the location named in the request, for the folder picker.
	 */
	JSONArray getLocation(JSONObject request) throws BaseStatusCode;
}
