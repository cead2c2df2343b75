/*
 * Reads one remote log file over SFTP for import, and lists remote directories for browsing.
 * checkFileExistence logs in under a timeout, opens a stream past the bytes already imported and
 * records the total file size. downloadFile calls it when no stream is open yet, then wraps the
 * stream in a FileSource that closes it later. The fields inputStream, sftpClient and fileSize
 * carry state between these calls, and close releases the stream, the source and the session.
 */
package com.calvodex.ela.server.importlog.protocols.list;

import com.adventnet.sa.server.imp.SFTPUtil;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.executors.processor.extended.CommonTimerTask;
import com.calvodex.ela.server.common.io.file.FileUtils;
import com.calvodex.ela.server.common.io.file.pattern.filter.DynamicFileNameFilter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.importlog.ImportFileProperties;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.datasource.FileSource;
import com.calvodex.ela.server.importlog.protocols.BaseProtocolHandler;
import com.calvodex.ela.server.importlog.protocols.ImportFileNameBean;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolBean;
import com.sshtools.sftp.SftpFile;
import com.sshtools.sftp.SftpFileAttributes;
import com.sshtools.sftp.SftpFileInputStream;
import com.sshtools.sftp.SftpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import org.elasticsearch.common.Strings;
import org.json.JSONObject;

public class SFTPImportProtocol extends BaseProtocolHandler {

    private InputStream inputStream = null;
    private SftpClient sftpClient = null;
    private long fileSize=0l;
    /**
     * Limit passed to CommonTimerTask.execute for login; the sys configuration value
     * IMPORT_SFTP_PROTOCOL_LOGIN_TIMEOUT replaces the default 15 when set.
     */
    private static long loginTimeOut = 15;

    static {
        try {
            Object timeout  = CommonUtil.getSysConfiguration("IMPORT_SFTP_PROTOCOL_LOGIN_TIMEOUT");
            if(timeout != null){
                // A value that is not a Long throws ClassCastException, which is caught below and
                // leaves the default in place.
                loginTimeOut = (Long) timeout ;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SFTPImportProtocol(String filePath, ImportProtocolBean importProtocolBean, LogProperties logProperties) {
        super(filePath, importProtocolBean, logProperties);
        // Backslashes become forward slashes and one trailing slash is removed, so "logs\app.log"
        // gives "logs/app.log" and "dir/" gives "dir".
        this.filePath = this.filePath.replaceAll("\\\\","/");
        if (this.filePath.endsWith("/")) {
            this.filePath = this.filePath.substring(0, this.filePath.lastIndexOf("/"));
        }
    }

    private void sftpLogin() throws BaseStatusCode {
        sftpLogin(false);
    }
    
    /**
     * sftpClient is assigned inside the timed task; any failure, including a timeout, is reported
     * as ACCESS_DENIED.
     */
    private void sftpLogin(boolean isBinaryFile) throws BaseStatusCode {
    	try {
            CommonTimerTask.execute(() -> {
                sftpClient = SFTPUtil.getSFTPClient(importProtocolBean.getDeviceName(), importProtocolBean.getUsername(), importProtocolBean.getPassword(), isBinaryFile, importProtocolBean.getPort().intValue());
                return 0;
            }, loginTimeOut);
        } catch (Exception e) {
            e.printStackTrace();
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
        }
    }

    @Override
    public boolean checkFileExistence() throws BaseStatusCode {
        try {
        	// Logs in in binary mode, unlike the no-argument overload.
        	sftpLogin(true);
            inputStream = sftpClient.getInputStream(filePath);

            //skipping data that was already read
            if (logProperties.getAlreadyReadSize() != null && logProperties.getAlreadyReadSize() != 0) {
                ((SftpFileInputStream) inputStream).skip(logProperties.getAlreadyReadSize());
            }
            isFileExists =  inputStream != null;
            
            // A separate handle reads the attributes, so fileSize is the whole file's size, not
            // the bytes left after the skip.
            SftpFile f = sftpClient.openFile(filePath);
            try {
                SftpFileAttributes att = f.getAttributes();
                fileSize = att.getSize().longValue();
            } finally {
                f.close();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
        }
        return isFileExists;
    }

    @Override
    public FileSource downloadFile(String location) throws IOException, BaseStatusCode {
        if (inputStream == null) {
            checkFileExistence();
        }
        if (inputStream != null && isFileExists) {
            // Takes the part after the last '/', URL-decodes it, then cuts again at any slash the
            // decoding revealed; "a%2Fb.log" becomes "a/b.log" and then "b.log".
            String fileName = filePath.substring(filePath.lastIndexOf('/') + 1, filePath.length());
            String decodedFileName = URLDecoder.decode(fileName, "UTF8");
            decodedFileName = decodedFileName.substring(Math.max(decodedFileName.lastIndexOf('/'), decodedFileName.lastIndexOf('\\')) + 1);
            // The local copy is named "IMP_<sourceId>_<name>", the form ImportedFileCleanUpTask
            // parses to find the import id.
            ImportFileProperties importFileProperties = new ImportFileProperties( false, location + File.separator + "IMP_" + logProperties.getSourceId() + "_" + decodedFileName, logProperties);
            fileSource =  FileUtils.getBufferReaderList(inputStream, importFileProperties, logProperties);
            // Closing the stream is deferred to a task on the FileSource, so the stream stays open
            // while the source is read.
            fileSource.addFutureTasks(new FutureTask<>(() -> {
            if (inputStream != null) {
                inputStream.close();
            }
            return null;
            }));
            return fileSource;
        } else {
            return null;
        }
    }

    @Override
    public long getFileSize() throws BaseStatusCode {
        // A positive size from the FileSource wins; otherwise the total size recorded by
        // checkFileExistence is returned.
        if(fileSource.getFileSize() > 0){
            return fileSource.getFileSize();
        }
        return fileSize;
    }

    @Override
    public ArrayList<ImportFileNameBean> listFiles(String deviceName, String location, JSONObject returnObject, DynamicFileNameFilter dynamicFileNameFilter) throws Exception {
    	sftpLogin(true);
    	location = location.replaceAll("\\\\","/");
        // An empty location becomes null before it is passed to SFTPUtil.getList.
        if (Strings.isNullOrEmpty(location)) {
            location = null;
        }
        SftpFile fileList[] = SFTPUtil.getList(location, sftpClient);
        // Reports the server's working directory with a trailing slash added when it is missing.
        returnObject.put("URL", sftpClient.pwd().endsWith("/") ? sftpClient.pwd() : sftpClient.pwd() + "/");
        ArrayList<ImportFileNameBean> fileList1 = new ArrayList<>();
        if (fileList != null) {
            for (SftpFile file : fileList) {
                // "." and ".." are skipped, and directories get a trailing "/" so the filter and
                // the bean can tell them apart from files.
                if (!file.getFilename().equalsIgnoreCase(".") && !file.getFilename().equalsIgnoreCase("..")) {
                    SftpFileAttributes attrs = file.getAttributes();
                    String fileName;
                    if (attrs.isDirectory()) {
                        fileName = file.getFilename() + "/";
                    } else {
                        fileName = file.getFilename();
                    }
                    if(dynamicFileNameFilter == null || dynamicFileNameFilter.accept(fileName)){
                        fileList1.add(new ImportFileNameBean(fileName, location, attrs.isDirectory()));
                    }
                }
            }
        }
        // Orders the entries by ImportFileNameBean's natural ordering.
        Collections.sort(fileList1);
        return fileList1;
    }

    @Override
    public void close() throws BaseStatusCode {
    	// Stream and logout errors are printed rather than thrown, so a failed stream close still
    	// lets the session be logged out.
    	if(inputStream!=null) {
    		try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(fileSource!=null) {
    		fileSource.close();
    	}
    	if(sftpClient!=null) {
    		try {
				SFTPUtil.logOut(sftpClient);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
}
