/*
 * Handles collector file uploads in two steps. uploadRequest registers announced files per
 * collector in a shared map, and admits new names only while that collector's registered total
 * size is under a disk-based limit. upload then reads the multipart body, consumes each matching
 * registration, saves the file into the data folder, checks its SHA-256 unless disabled, and hands
 * it to DataQueueHandler. decryptZipFile checks that an encrypted zip's entries stay inside a
 * per-collector temp folder, extracts them there and repacks them without a password.
 */
package com.calvodex.ela.server.logcollection.logcollector.request;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.sa.server.agent.DataQueueHandler;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.security.crypto.EnDecryptionHandler;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileSystemUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LCUploadManager {
    private static final Logger LOGGER = Logger.getLogger(LCUploadManager.class.getName());
    /**
     * Default per-collector limit of 104,857,600 bytes (100 MiB), kept when computeMaxUploadLimit
     * finds no collectors of the type it counts or fails.
     */
    private static Long maxUploadLimit = 100*1024*1024l;
    private static Long token = 0l;
    /**
     * Collector id to file name to the file details JSON sent in uploadRequest. It is the only
     * link between the announce and upload steps, and a registration is removed when its file is
     * uploaded.
     */
    private static ConcurrentMap<Long, Map<String,JSONObject>> uploadRegList = new ConcurrentHashMap<>();
    /**
     * Set by running with -DSkipChecksum=true; any other value keeps checksum checks on.
     */
    private static boolean skipCheckSumCalc = "true".equals(System.getProperty("SkipChecksum", "false"));
    private static String dataFolder = System.getProperty("server.dir") + File.separator +"data" + File.separator ;
    private static String agentTempFolder = System.getProperty("server.dir") + File.separator +"server" + File.separator + "agent" + File.separator + "temp";

    static {
        computeMaxUploadLimit();
    }

    /**
     * Gives 5% of the free space reported for the server directory, split evenly among the remote
     * native collectors. For example, 8,000,000 free and 4 collectors gives 8,000,000*5/(4*100) =
     * 100,000. It runs once from the static block and again whenever it is called; errors are
     * printed and leave the previous limit.
     */
    public static void computeMaxUploadLimit() {
        try {
            long freeDiskSpace = FileSystemUtils.freeSpace(System.getProperty("server.dir"));
            long numberOfCollectors = DBUtil.getCountLong("ELALogCollectors", new Criteria(Column.getColumn("ELALogCollectors","TYPE_ID"),LCCommonDataProvider.getRemoteNativeCollectorTypeID(),QueryConstants.EQUAL));
            if(numberOfCollectors != 0) {
                maxUploadLimit = (freeDiskSpace * 5)/(numberOfCollectors*100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FILE_LIST must be a JSON array of objects that carry at least NAME, and SIZE for the limit
     * check. Each object is tagged with COLLECTOR_ID, and upload later compares that value with
     * the uploading collector.
     */
    public static void uploadRequest(JSONObject reqJsonObject , ResponseBuilder resBuilder, Long colID) throws JSONException {
        Map<String, JSONObject> uploadReqMap = uploadRegList.computeIfAbsent(colID,k->new ConcurrentHashMap<String, JSONObject>());
        JSONObject result = new JSONObject();
        JSONArray fileList = (JSONArray) reqJsonObject.get("FILE_LIST");
        JSONArray allowedFiles = new JSONArray();
        JSONArray rejectedFiles = new JSONArray();
        for(int index=0 ; index< fileList.length() ; index++) {
            JSONObject fileDetail = (JSONObject) fileList.get(index);
            fileDetail.put("COLLECTOR_ID",colID);
            // The limit is checked before the new file is added, so one file may take the total
            // past the limit. For example, with a limit of 100, 90 already registered and a 50
            // sized file, that file is allowed and the total becomes 140, and later new names
            // wait. A name already registered is always allowed again.
            if(checkUploadReqAllowed(uploadReqMap) || uploadReqMap.containsKey(fileDetail.optString("NAME",null))) {
                // putIfAbsent keeps the first details registered for a name, so a repeat request
                // does not replace its SIZE or SHA256.
                uploadReqMap.putIfAbsent(fileDetail.optString("NAME",null),fileDetail);
                JSONObject fileToken = new JSONObject();
                fileToken.put("FILENAME", fileDetail.get("NAME"));
                fileToken.put("TOKEN" , token);
                allowedFiles.put(fileToken);
            }
            else {
                JSONObject fileToken = new JSONObject();
                fileToken.put("FILENAME", fileDetail.get("NAME"));
                rejectedFiles.put(fileToken);
            }
        }
        result.put("ALLOWED_FILES",allowedFiles);
        result.put("WAITING_FILES",rejectedFiles);

        // An empty FILE_LIST has no waiting files and is PERMITTED; REJECTED means every file is
        // waiting.
        if (rejectedFiles.length() == 0)
            result.put("REQ_STATUS", "PERMITTED");
        else if (rejectedFiles.length() > 0 && allowedFiles.length() > 0)
            result.put("REQ_STATUS", "PARTIALLY_PERMITTED");
        else
            result.put("REQ_STATUS", "REJECTED");


        resBuilder.addKeyPair("UPLOAD_REQ_STATUS", result);
    }

    /**
     * computeIfAbsent means a collector with no map gets an empty one before the remove.
     */
    private static void removeUploadEntry(Long colId, String fileName)
    {
        uploadRegList.computeIfAbsent(colId,k->new ConcurrentHashMap<String, JSONObject>()).remove(fileName);
    }

    /**
     * Returns the registered details for the name, or null when none exist. It also leaves an
     * empty map in place for a collector that had none.
     */
    private static JSONObject checkUploadAllowed(Long colId, String fileName)
    {
        return uploadRegList.computeIfAbsent(colId,k->new ConcurrentHashMap<String, JSONObject>()).get(fileName);
    }

    /**
     * Sums SIZE over the given collector's registrations, counting a missing SIZE as 0.
     */
    private static boolean checkUploadReqAllowed(Map<String, JSONObject> uploadRegList)
    {
        long totalSize = uploadRegList.values().stream().mapToLong((value) -> value.optLong("SIZE",0)).sum();
        return totalSize < maxUploadLimit;
    }

    /**
     * Reads the encrypted request field and decrypts it with key before any file part is handled,
     * so a failed decryption ends the call with every file part unprocessed. Each file part gets a
     * status in uploadStatus unless it hits an exception.
     */
    public static void upload(HttpServletRequest request, ResponseBuilder resBuilder, Long colID, String key) throws JSONException {

        JSONObject uploadStatus = new JSONObject();
        String param = null;
        LogCollectorDetails details = null;
        String hostName = null;
        List<FileItem> fileItems = null;
        try {
            FileItemFactory fac = new DiskFileItemFactory();
            ServletFileUpload sfile = new ServletFileUpload(fac);
            fileItems = sfile.parseRequest(request);
            JSONArray jArray = null;
            JSONObject fileList = null;
            for (FileItem item : fileItems) {
                // Only the first form field named request, matched without regard to case, is
                // used.
                if (item.isFormField()) {
                    if ("request".equalsIgnoreCase(item.getFieldName())) {
                        param = item.getString();
                        break;
                    }
                }
            }

            param = EnDecryptionHandler.decrypt(param, key);
            if (param == null) {
                LOGGER.info("Unable to decrypt request");
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED);
            }
            jArray = new JSONArray(param);
            fileList = null;
            for (int index = 0; index < jArray.length(); index++) {
                JSONObject reqJsonObject = (JSONObject) jArray.get(index);
                fileList = reqJsonObject.getJSONObject("FILE_LIST");
            }

            for (FileItem item : fileItems) {
                if (!item.isFormField()) {
                    try {
                        // Only the base name of the client-sent path is kept, so directory parts
                        // never reach the saved path or the registration lookup.
                        File uploadFile = new File(item.getName());
                        String name = uploadFile.getName();
                        JSONObject fileDetails = checkUploadAllowed(colID, name);
                        if (fileDetails != null && colID.equals(fileDetails.getLong("COLLECTOR_ID"))) {
                            // The two-argument remove succeeds only if this exact registration is
                            // still present. So when two uploads of one name race, only one goes
                            // on. The registration is used up even if the size check below then
                            // fails, and the collector has to request again.
                            if (!uploadRegList.get(colID).remove(name, fileDetails)) {
                                uploadStatus.put(name, "NOTPERMITTED");
                                continue;
                            }
                            // The file must match the announced name, ignoring case, and exactly
                            // the announced SIZE in bytes.
                            if (name.equalsIgnoreCase(fileDetails.optString("NAME",null)) && fileDetails.getLong("SIZE") == item.getSize()) {
                                details = LogCollectorUtil.getCollectorDetails(colID);
                                if (details != null) {
                                    hostName = details.getDeviceInfo().getName();
                                    String password = details.getZipPassword();
                                    // The file is written under its base name in the data folder,
                                    // replacing any file of that name.
                                    File savedFile = new File(dataFolder + File.separator, name);
                                    item.write(savedFile);
                                    LOGGER.finer("Processing agent file in : " + savedFile.getAbsolutePath());
                                    String fileName = savedFile.getAbsolutePath();
                                    if (skipCheckSumCalc) {
                                        DataQueueHandler.getInstance().addTask(fileName, password);
                                        uploadStatus.put(name, "SUCCESS");
                                    } else {
                                        String checkSum = fileDetails.optString("SHA256", null);
                                        String sha256checksum = checksumSHA256(fileName);
                                        // The announced SHA256 is compared without regard to case.
                                        // A missing SHA256 never matches, so the saved file is
                                        // deleted.
                                        if (sha256checksum.equalsIgnoreCase(checkSum)) {
                                            DataQueueHandler.getInstance().addTask(fileName, password);
                                            uploadStatus.put(name, "SUCCESS");
                                            LOGGER.info("Saved agent file to : " + fileName);
                                        } else {
                                            uploadStatus.put(name, "CHECKSUM_FAILED");
                                            LOGGER.info("Checksum NOT matched, going to delete zip.");
                                            LOGGER.info("About to delete zip file : " + fileName);
                                            boolean status = deleteZip(fileName);
                                            if(status) {
                                                LOGGER.info(fileName +", deleted successfully");
                                            }
                                            else
                                                LOGGER.info("unable to delete file. " +fileName);
                                        }
                                    }

                                } else {
                                    LOGGER.log(Level.WARNING, "LogCollectorDetails is null for colID: " + colID);
                                }
                            } else {
                                uploadStatus.put(name, "NOTPERMITTED");
                            }

                        } else {
                            uploadStatus.put(name, "NOTPERMITTED");
                        }
                    } catch (RejectedExecutionException e) {
                        LOGGER.log(Level.WARNING, "ExecutorService is shutting down, upload status failed for "+item.getName());
                    } catch (Exception e) {
                        LOGGER.log(Level.WARNING, "Exception while processing agent zip file for {0} and colId: {1}: {2}", new Object[]{hostName, colID, e.getMessage()});
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to process upload request for {0} and colID: {1}: {2}", new Object[]{hostName, colID, e.getMessage()});
            e.printStackTrace();
        } finally {
            // Releases the temporary storage of every parsed part, whether or not it was saved,
            // once the loop ends or fails.
            if (fileItems != null) {
                for (FileItem item : fileItems) {
                    item.delete();
                }
            }
        }
        // Added even after an outer failure, so the caller gets whatever statuses were set before
        // it.
        resBuilder.addKeyPair("UPLOAD_STATUS", uploadStatus);
    }

    /**
     * Reads the file in 8 KB blocks into a SHA-256 digest and returns it as 64 lowercase hex
     * characters.
     */
    private static String checksumSHA256(String fileName) throws Exception
    {
        FileInputStream fis = null;
        MessageDigest md = MessageDigest.getInstance("SHA-256");

        try {
            fis = new FileInputStream(fileName);
            byte[] dataBytes = new byte[1024*8];

            int nread = 0;
            while( (nread = fis.read(dataBytes)) != -1)
            {
                md.update( dataBytes, 0, nread );
            }
        }
        catch (IOException e)
        {
            throw e;
        }
        finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        byte[] mdbytes = md.digest();

        //convert the byte to hex format
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mdbytes.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 to keep a
            // zero-padded pair. For example, byte 0x0a gives 10 + 256 = 266, which is "10a" and
            // becomes "0a".
            sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    /**
     * An unencrypted zip is returned untouched. An encrypted one is replaced by a new archive
     * named after the original without its extension plus the current milliseconds, for example
     * "a.zip" becomes "a<millis>.zip", and the original is deleted.
     */
    public static String decryptZipFile(String zipFilePath, Long colId, String password) throws ZipException, IOException {
        String tempPath = agentTempFolder + File.separator + colId.toString();
        String decZipFileName = "";
        File tempDirectory = new File(agentTempFolder + File.separator + colId.toString());
        tempDirectory.mkdirs();
        ZipFile zipFile = new ZipFile(zipFilePath);
        if (zipFile.isEncrypted()) {
            zipFile.setPassword(password);
            // Entries are checked before the folder is cleared and anything is extracted, so a zip
            // that fails the check leaves no files in the folder.
            checkEntriesWithinDirectory(zipFile, tempDirectory);
            // Clearing the per-collector folder keeps files from an earlier extraction out of the
            // repacked archive.
            FileUtils.cleanDirectory(tempDirectory);
            zipFile.extractAll(tempPath);
            decZipFileName = FilenameUtils.removeExtension(zipFilePath)+String.valueOf(System.currentTimeMillis()) + ".zip";
            zip(tempPath, decZipFileName);
            Files.delete(Paths.get(zipFilePath));
            return decZipFileName;
        } else
            return zipFilePath;
    }

    /**
     * Canonical paths resolve ".." and links, so an entry such as "../x" resolves outside the
     * folder and is rejected. Matching on the folder path plus a separator stops a sibling folder
     * like "12x" from passing as "12".
     */
    private static void checkEntriesWithinDirectory(ZipFile zipFile, File targetDirectory) throws ZipException, IOException {
        String targetPath = targetDirectory.getCanonicalPath();
        for (Object header : zipFile.getFileHeaders()) {
            String entryName = ((FileHeader) header).getFileName();
            String entryPath = new File(targetDirectory, entryName).getCanonicalPath();
            if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
                throw new ZipException("Zip entry is outside of the target directory: " + entryName);
            }
        }
    }

    public static void zip(String sourceDir, String zipFile) throws IOException {
        // createFile throws if the target already exists, so an existing archive is never
        // overwritten.
        Path zipFilePath = Files.createFile(Paths.get(zipFile));
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(Files.newOutputStream(zipFilePath))) {
            Path sourceDirPath = Paths.get(sourceDir);
            try (Stream<Path> paths = Files.walk(sourceDirPath)) {
            paths
                    .filter(path -> !Files.isDirectory(path))
                    .forEach(path ->
                    {
                        // Entries are named relative to sourceDir. Only files are added, so empty
                        // directories are not kept. An IOException on any entry stops the archive
                        // and is thrown to the caller.
                        ZipEntry zipEntry = new ZipEntry(sourceDirPath.relativize(path).toString());
                        try {
                            zipOutputStream.putNextEntry(zipEntry);
                            Files.copy(path, zipOutputStream);
                            zipOutputStream.closeEntry();
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                    });
            } catch (UncheckedIOException e) {
                // Unwraps the IOException raised inside the lambda so callers see the declared
                // checked exception.
                throw e.getCause();
            }
        }
    }

    /**
     * Returns false instead of throwing when deletion fails, including when the file does not
     * exist.
     */
    public static boolean deleteZip(String fileName)
    {
        boolean deleted = true;
        try{
            Files.delete(Paths.get(fileName));
        }
        catch (IOException e)
        {
            deleted = false;
            e.printStackTrace();
        }
        return deleted;
    }
}
