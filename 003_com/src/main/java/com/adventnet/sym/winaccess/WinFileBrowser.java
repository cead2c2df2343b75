/*
 * Browses a Windows host's storage over SMB and returns the entries as a JSON array of objects
 * with a name, an include path and an isdir flag. getLocation is the entry point. It loads the
 * credential from the request into the shared field and normalises the user and domain. It then
 * lists drive shares for the root location "/", or the contents of any other location.
 * getLogicalFolders reads that field, so getLocation must run first on the same instance, and SMB
 * and parsing failures are turned into BaseStatusCode errors.
 */
package com.adventnet.sym.winaccess;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.google.common.base.Strings;
import com.hierynomus.mssmb2.SMBApiException;
import com.calvodex.ela.server.agent.handlers.FileBrowser;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.smb.SMBObject;
import com.calvodex.ela.server.fim.providers.FIMDataProvider;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinFileBrowser implements FileBrowser {

  /**
   * Set by getLocation and read by getLogicalFolders; it stays null until getLocation has run on
   * this instance.
   */
  private HostCredential credential = null;
  /**
   * Named group capturing a single word character; find() takes the first one in a share name, so
   * a share key such as "C$" yields "C".
   */
  public static final String DRIVESEPARATOR = "(?<DRIVESEPERATOR>\\w)";
  // NT status values reported by the SMB client
  public static final long ACCESS_DENIED_STATUS = 0xC000006DL;
  public static final long INVALID_LOCATION_STATUS = 0xC00000CCL;

  /**
   * Lists the host's default shares and turns each into a drive entry, e.g. share key "D$" gives
   * name "D" and include "D:/". Any failure while listing is printed and the entries gathered so
   * far are returned, so a failed listing reaches getLocation as an empty array.
   */
  private JSONArray getLogicalDrives(HostCredential credential) throws BaseStatusCode {
    JSONArray locations = new JSONArray();

    SMBObject smbObject = new SMBObject(credential);
    try {
      LinkedHashMap<String, Boolean> defaultShares = smbObject.listDefaultShares();
      for (Map.Entry<String, Boolean> defaultShare : defaultShares.entrySet()) {
        JSONObject locationDetails = new JSONObject();
        Pattern driveSeperator = Pattern.compile(DRIVESEPARATOR);
        Matcher matcher = driveSeperator.matcher(defaultShare.getKey());
        String name = (matcher.find()) ? matcher.group("DRIVESEPERATOR") : null;
        locationDetails.put("name", name);
        locationDetails.put("include", name + ":/");
        locationDetails.put("isdir", true);
        locations.put(locationDetails);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        // Closed in finally so the SMB connection is released whether or not listing succeeded; a
        // failing close is only printed.
        smbObject.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return locations;
  }

  /**
   * Builds entries in two passes over the same ordered map, so every directory comes before every
   * file and each group keeps the order listFiles returned. The include path swaps every "$" for
   * ":", so location "C$/Windows/" and directory "System32" give "C:/Windows/System32/".
   * Exceptions from listFiles are not caught here and reach getLocation, which maps them.
   */
  @Override public JSONArray getLogicalFolders(String location)
      throws IOException, JSONException, BaseStatusCode {
    JSONArray locations = new JSONArray();

    SMBObject smbObject = new SMBObject(credential);
    try {
    LinkedHashMap<String, Boolean> fileList = smbObject.listFiles(location);
    for (Map.Entry<String, Boolean> fileEntry : fileList.entrySet()) {
      String fileName = fileEntry.getKey();

      if (fileEntry.getValue()) {
        JSONObject locationDetails = new JSONObject();
        locationDetails.put("name", fileName);
        locationDetails.put("include", location.replace("$", ":") + fileName + "/");
        locationDetails.put("isdir", true);
        locations.put(locationDetails);
      }
    }

    for (Map.Entry<String, Boolean> fileEntry : fileList.entrySet()) {
      String fileName = fileEntry.getKey();

      if (!fileEntry.getValue()) {
        JSONObject locationDetails = new JSONObject();
        locationDetails.put("name", fileName);
        locationDetails.put("include", location.replace("$", ":") + fileName + "/");
        locationDetails.put("isdir", false);
        locations.put(locationDetails);
      }
    }
    return locations;
    } finally {
      smbObject.close();
    }
  }

  @Override public JSONArray getLocation(JSONObject request) throws BaseStatusCode, IOException {
    String location = null;
    try {
      credential = FIMDataProvider.getCredential(request, true);
      location = request.getString("LOCATION");

      JSONArray locations = null;

      // Without a domain, the credential parameters are rebuilt from the machine name, user name
      // and password.
      if (Strings.isNullOrEmpty(credential.getDomain())) {
        HostCredentialHandler.setCredentialParameters(credential, credential.getMachineName(),
            credential.getUserName(), credential.getPassword());
      } else {
        if (credential.getUserName().toLowerCase().contains(credential.getDomain().toLowerCase())) {
          credential.setUserName(credential.getUserName().substring(credential.getUserName().indexOf("\\") + 1,
              credential.getUserName().length()));
        }
      }

      // Exactly "/" lists drive shares; every other value is passed on as an SMB path to
      // getLogicalFolders.
      if (location.equalsIgnoreCase("/")) {
        locations = getLogicalDrives(credential);
      } else {
        locations = getLogicalFolders(location);
      }
      // An empty listing, including one left empty by an error inside getLogicalDrives, is
      // reported as status 20225 rather than returned.
      if (locations.length() == 0) {
        throw BaseStatusCode.getBaseStatusCode(Long.valueOf(20225L));
      }
      return locations;
    } catch (JSONException | MalformedURLException e) {
      throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    } catch (SMBApiException e) {
      if (e.getStatus().getValue() == INVALID_LOCATION_STATUS) {
        throw BaseStatusCode.getBaseStatusCode(Long.valueOf(12161L));
      } else {
        if (e.getStatus().getValue() == ACCESS_DENIED_STATUS) {
          throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
        }
      }
      throw BaseStatusCode.getBaseStatusCode(Long.valueOf(12163L));
    } catch (DataAccessException e) {
      throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
    }
  }
}
