/*
 * Lists a directory on a remote Linux host over SFTP as a JSON array. getLocation resolves
 * credentials and keeps them in instance fields: either the stored ones for a host found by name
 * under the platform's default device criteria, or the request itself. It then calls
 * getLogicalFolders, which opens an SSHConnectionProvider session with those fields. The listing
 * is sorted and emitted as directories first, then files, and getLocation maps each failure type
 * to a status code.
 */
package com.adventnet.sym.linaccess;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.agent.AgentUtil;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;
import com.calvodex.ela.server.agent.handlers.FileBrowser;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinFileBrowser implements FileBrowser {
	/**
	 * Only directory entries are checked against these names; they never appear in the result.
	 */
	static final String[] IGNORE_FILES = {"..", "."};
	private JSONObject credential = null;
	private String username = null;
	private String password = null;
	private String devicename = null;
	/**
	 * If PORT is empty, port keeps whatever value an earlier getLocation call on this instance
	 * left, or null.
	 */
	private Integer port = null;

	@Override
	public JSONArray getLogicalFolders(String location) throws JSchException, IOException, SftpException, JSONException {

		JSONArray locations = new JSONArray();
		SSHConnectionProvider sshSession = new SSHConnectionProvider(devicename, username, password, port);
		sshSession.connect();
		Vector filelist;
		try {
			filelist = sshSession.listFiles(location);
		} catch (SftpException e) {
			sshSession.disconnect();
			throw e;
		}
		// Sorts by file name through LsEntry's natural ordering, which both loops below keep.
		Collections.sort(filelist);

		for (int i = 0; i < filelist.size(); i++) {
			ChannelSftp.LsEntry file = (ChannelSftp.LsEntry) filelist.get(i);
			if (file.getAttrs().isDir() && !Arrays.asList(IGNORE_FILES).contains(file.getFilename())) {
				JSONObject locationdetails = new JSONObject();
				locationdetails.put("name", file.getFilename());
				// Directory paths get a trailing slash so they can be listed in turn: location
				// /var/log/ and entry nginx give /var/log/nginx/.
				locationdetails.put("include", location + file.getFilename() + "/");
				locationdetails.put("isdir", true);
				locations.put(locationdetails);
			}
		}
		// The second loop reads only the fetched list, so the session can close here.
		sshSession.disconnect();
		for (int i = 0; i < filelist.size(); i++) {
			ChannelSftp.LsEntry file = (ChannelSftp.LsEntry) filelist.get(i);
			if (!file.getAttrs().isDir()) {
				JSONObject locationdetails = new JSONObject();
				locationdetails.put("name", file.getFilename());
				locationdetails.put("include", location + file.getFilename());
				locationdetails.put("isdir", false);
				locations.put(locationdetails);
			}
		}

		return locations;
	}

	@Override
	public JSONArray getLocation(JSONObject request) throws BaseStatusCode {
		String location = null;
		try {
			// A missing or null flag counts as false.
			boolean useDefaultAuthentication = ((!request.isNull("USE_DEFAULT_AUTHENTICATION")) && request.getBoolean("USE_DEFAULT_AUTHENTICATION"));
			devicename = JSONUtil.getString(request, "DEVICENAME");
			LCPlatforms platforms=LCPlatforms.getPlatform(request.optString("PLATFORM",null));
			if(useDefaultAuthentication){
				// Only the first matching host's ID is used to load stored credentials.
				DataObject dataObject = DeviceUtil.getDeviceDetailsDO(LCPlatforms.getDefaultDeviceCriteria(platforms).and(new Criteria(Column.getColumn("Hosts", "HOST_NAME"), devicename, QueryConstants.EQUAL)));
				Long deviceID = (Long) dataObject.getFirstValue("Hosts", "HOST_ID");
				credential = AgentUtil.getLinuxDeviceCredentials(deviceID);
			}else {
				credential = request;
			}
			password = JSONUtil.getString(credential, "PASSWORD");
			username = JSONUtil.getString(credential, "USERNAME");
			String portStr=JSONUtil.getString(credential, "PORT");
			if(!portStr.isEmpty()) {
				port=Integer.parseInt(portStr);
			}
			location = request.optString("LOCATION", null);
			JSONArray locations = getLogicalFolders(location);
			// A listing with nothing but . and .. yields an empty array, which is reported as an
			// error status instead of being returned.
			if (locations.length() == 0) {
				throw BaseStatusCode.getBaseStatusCode(20225L);
			}
			return locations;
		} catch (JSONException e) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		} catch (JSchException e) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
		} catch (SftpException e) {
			// Only this exact message maps to access denied; any other SFTP failure gets a
			// separate status code.
			if (e.getMessage().equals("Permission denied")) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
			}
			throw BaseStatusCode.getBaseStatusCode(12161L);
		} catch (IOException|DataAccessException e) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
		}
	}

}
