/*
 * Browses drives, folders and files on a remote Windows machine over SMB for file-browser
 * requests. getLocation loads the host credential into a field, strips a domain part from the user
 * name and then branches: "/" lists drive shares, any other location is turned into a share path
 * and listed. Each listed entry becomes a JSON object with name, include path and isdir flag.
 * getLogicalFolders reads that credential field, so it depends on getLocation setting it first;
 * SMB, JSON and database failures are mapped to status codes.
 */
package com.adventnet.sym.winaccess;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.google.common.base.Strings;
import com.calvodex.ela.server.agent.handlers.FileBrowser;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.smb.Smb2Context;
import com.calvodex.ela.server.fim.providers.FIMDataProvider;

import java.net.MalformedURLException;

import jcifs.CIFSContext;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFilenameFilter;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinFileBrowser implements FileBrowser{

    /**
     * Set by getLocation and read by getLogicalFolders, so each request overwrites it.
     */
    private HostCredential credential = null;
    /**
     * One shared SMB context; each listing derives a copy carrying the request's credentials
     * through withCredentials.
     */
    private static final CIFSContext CONTEXT = Smb2Context.getInstance().getContext();

    static class DriveFilter implements SmbFilenameFilter {
        @Override
        public boolean accept(SmbFile smbFile, String fileName) throws SmbException {
            // String.matches tests the whole name, so only one word character followed by a dollar
            // sign passes, e.g. "C$", while "ADMIN$" does not.
            return fileName != null && fileName.matches("^\\w\\$");
        }
    }

    static class SystemFilesFilter implements SmbFilenameFilter {

        static String IGNORE_FILES[] = {"Recycle.bin", "System Volume Information", "RECYCLE.BIN"};

        @Override
        public boolean accept(SmbFile smbFile, String fileName) throws SmbException {
            // indexOfAny finds any listed text anywhere in the name, so "$RECYCLE.BIN" is rejected
            // too; matching is case-sensitive, hence two spellings.
            if(StringUtils.indexOfAny(fileName, IGNORE_FILES) != -1) return false;
            return true;
        }
    }

    private String getLogicalPath(String smbPath)
    {
        int index = StringUtils.ordinalIndexOf(smbPath, "/", 3);
        String path = smbPath.substring(index + 1).replace("$", ":");
        return path;
    }

    private SmbFile getSmb(String deviceName, String location, CIFSContext auth) throws MalformedURLException
    {
        String url = "smb://" + deviceName + "/" + location;
        return new SmbFile(url, auth);
    }

    private JSONArray getLogicalDrives(HostCredential credential) throws SmbException, MalformedURLException, JSONException {

        JSONArray locations = new JSONArray();
        // The machine's root is listed with the domain, user name and password from the
        // credential.
        CIFSContext contextWithCredentials = CONTEXT.withCredentials(new NtlmPasswordAuthentication(null, credential.getDomain(), credential.getUserName(), credential.getPassword()));
        SmbFile dirFolder = getSmb(credential.getMachineName(), "/", contextWithCredentials);

        if ( dirFolder != null) {

            SmbFile[] files;
            try {
                files = dirFolder.listFiles(new DriveFilter());
            } finally {
                // The root handle is closed right after listing; the returned entries are closed
                // after the loop.
                dirFolder.close();
            }

            for (SmbFile file : files) {
                try {
                    JSONObject locationdetails = new JSONObject();
                    // The first character of a share such as "C$" is the drive letter, so the
                    // include path becomes e.g. "C:/".
                    String name = file.getName().substring(0,1);
                    locationdetails.put("name", name);
                    locationdetails.put("include", name + ":/");
                    locationdetails.put("isdir", file.isDirectory());

                    // An entry that fails is left out of the result.
                    locations.put(locationdetails);
                    } catch (Exception e) {

                    }
            }
            for (SmbFile file : files) {
                file.close();
            }
        }
        return locations;
    }

    /**
     * Example: "C:/Users" becomes share path "C$/Users"; directories are added in a first pass and
     * files in a second, so folders always come before files.
     */
    @Override
    public JSONArray getLogicalFolders(String location) throws SmbException, MalformedURLException, JSONException {

        JSONArray locations = new JSONArray();
        CIFSContext contextWithCredentials = CONTEXT.withCredentials(new NtlmPasswordAuthentication(null, credential.getDomain(), credential.getUserName(), credential.getPassword()));
        location = location.replace(":", "$");

        SmbFile dirFolder = getSmb(credential.getMachineName(), location, contextWithCredentials);
        if ( dirFolder != null) {
            SmbFile[] files;
            try {
                files = dirFolder.listFiles(new SystemFilesFilter());
            } finally {
                dirFolder.close();
            }
            // Keeps the last SMB error from an entry; other exceptions skip the entry.
            SmbException entryError = null;

            for (SmbFile file : files) {
                try {
                    if(file.isDirectory()) {
                        JSONObject locationdetails = new JSONObject();
                        String path = file.getShare().replace('$', ':') + "/" + file.getPath();
                        locationdetails.put("name", file.getName());
                        locationdetails.put("include", getLogicalPath(file.getCanonicalPath()));
                        locationdetails.put("isdir", file.isDirectory());

                        locations.put(locationdetails);
                    }
                } catch (SmbException e) {
                    entryError = e;
                } catch (Exception e) {

                }
            }
            for (SmbFile file : files) {
                try {
                    if(!file.isDirectory()) {
                        JSONObject locationdetails = new JSONObject();
                        String path = file.getShare().replace('$', ':') + "/" + file.getPath();
                        locationdetails.put("name", file.getName());
                        locationdetails.put("include", getLogicalPath(file.getCanonicalPath()));
                        locationdetails.put("isdir", file.isDirectory());

                        locations.put(locationdetails);
                    }
                } catch (SmbException e) {
                    entryError = e;
                } catch (Exception e) {

                }
            }
            for (SmbFile file : files) {
                file.close();
            }
            // An entry error is thrown only when nothing could be listed, so a partly readable
            // folder still returns what it could read.
            if (locations.length() == 0 && entryError != null) {
                throw entryError;
            }
         }
         return locations;
    }

    /**
     * Branches on LOCATION: exactly "/" lists drives and anything else is treated as a drive path.
     * An empty result becomes status 20225.
     */
    @Override
    public JSONArray getLocation(JSONObject request) throws BaseStatusCode {

        String location = null;
        try {
            this.credential = FIMDataProvider.getCredential(request, true);
            location = request.getString("LOCATION");
            JSONArray locations = null;

            if(Strings.isNullOrEmpty(this.credential.getDomain())){
                // With no domain, the credential is passed to HostCredentialHandler together with
                // its own machine name, user name and password.
                HostCredentialHandler.setCredentialParameters(this.credential, this.credential.getMachineName(), this.credential.getUserName(), this.credential.getPassword());
            }
            else if(this.credential.getUserName().toLowerCase().contains(this.credential.getDomain().toLowerCase())){
                // Example: "CORP\alice" with domain "corp" becomes "alice"; with no backslash,
                // indexOf gives -1 and the full name is kept.
                this.credential.setUserName(this.credential.getUserName().substring(this.credential.getUserName().indexOf("\\") + 1, this.credential.getUserName().length()));
            }

            if(location.equalsIgnoreCase("/")){
                locations = this.getLogicalDrives(this.credential);
            }else{
                locations = this.getLogicalFolders(location);
            }

            if(locations.length() == 0){
                throw BaseStatusCode.getBaseStatusCode(Long.valueOf(20225));
            }
            return locations;

        }catch(JSONException | MalformedURLException e){
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        catch(SmbException e){
            // NT status: object name not found
            if(e.getNtStatus() == 0xC0000034){
                throw BaseStatusCode.getBaseStatusCode(Long.valueOf(12161));
            }
            // NT status: access denied
            else if(e.getNtStatus() == 0xC0000022){
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
            }
            // Any other SMB status becomes code 12163.
            throw BaseStatusCode.getBaseStatusCode(Long.valueOf(12163));
        }catch(DataAccessException e){
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
    }
}
