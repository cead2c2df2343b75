package com.calvodex.ela.server.importlog.protocols.list;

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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONObject;

/**
 * Imports one remote file over FTP (passive mode, binary), resuming after the bytes already read,
 * and lists remote directories for file selection, as SFTPImportProtocol does over SFTP.
 */
public class FTPImportProtocol extends BaseProtocolHandler {

    private static final Logger LOGGER = Logger.getLogger(FTPImportProtocol.class.getName());
    private static final int DEFAULT_PORT = 21;

    private InputStream inputStream = null;
    private FTPClient ftpClient = null;
    private long fileSize = 0L;

    public FTPImportProtocol(String filePath, ImportProtocolBean importProtocolBean, LogProperties logProperties) {
        super(filePath, importProtocolBean, logProperties);
        this.filePath = this.filePath.replaceAll("\\\\", "/");
    }

    /**
     * A failed connection or login surfaces as status 7426, as over SFTP.
     */
    private void ftpLogin() throws BaseStatusCode {
        try {
            ftpClient = new FTPClient();
            Integer port = importProtocolBean.getPort();
            ftpClient.connect(importProtocolBean.getDeviceName(), port == null || port <= 0 ? DEFAULT_PORT : port);
            String username = importProtocolBean.getUsername() == null ? "anonymous" : importProtocolBean.getUsername();
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) || !ftpClient.login(username, importProtocolBean.getPassword() == null ? "" : importProtocolBean.getPassword())) {
                throw new IOException("FTP login refused: " + ftpClient.getReplyString());
            }
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "FTP login to " + importProtocolBean.getDeviceName() + " failed", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
        }
    }

    @Override
    public boolean checkFileExistence() throws BaseStatusCode {
        ftpLogin();
        try {
            FTPFile[] files = ftpClient.listFiles(filePath);
            if (files == null || files.length != 1 || !files[0].isFile()) {
                return false;
            }
            fileSize = files[0].getSize();
            // skipping data that was already read
            if (logProperties.getAlreadyReadSize() != null && logProperties.getAlreadyReadSize() != 0) {
                ftpClient.setRestartOffset(logProperties.getAlreadyReadSize());
            }
            inputStream = ftpClient.retrieveFileStream(filePath);
            isFileExists = inputStream != null;
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "FTP file " + filePath + " could not be opened", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
        }
        return isFileExists;
    }

    @Override
    public FileSource downloadFile(String location) throws IOException, BaseStatusCode {
        if (inputStream == null) {
            checkFileExistence();
        }
        if (inputStream == null || !isFileExists) {
            return null;
        }
        String fileName = URLDecoder.decode(filePath.substring(filePath.lastIndexOf('/') + 1), "UTF8");
        fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        // ImportedFileCleanUpTask reads the source id from this "IMP_<sourceId>_" prefix.
        ImportFileProperties importFileProperties = new ImportFileProperties(false, location + File.separator + "IMP_" + logProperties.getSourceId() + "_" + fileName, logProperties);
        fileSource = FileUtils.getBufferReaderList(inputStream, importFileProperties, logProperties);
        fileSource.addFutureTasks(new FutureTask<>(() -> {
            inputStream.close();
            return null;
        }));
        return fileSource;
    }

    @Override
    public long getFileSize() throws BaseStatusCode {
        if (fileSource != null && fileSource.getFileSize() > 0) {
            return fileSource.getFileSize();
        }
        return fileSize;
    }

    @Override
    public ArrayList<ImportFileNameBean> listFiles(String deviceName, String location, JSONObject returnObject, DynamicFileNameFilter dynamicFileNameFilter) throws Exception {
        ftpLogin();
        location = location == null || location.isEmpty() ? null : location.replaceAll("\\\\", "/");
        FTPFile[] files = location == null ? ftpClient.listFiles() : ftpClient.listFiles(location);
        String url = location == null ? ftpClient.printWorkingDirectory() : location;
        returnObject.put("URL", url.endsWith("/") ? url : url + "/");
        ArrayList<ImportFileNameBean> fileList = new ArrayList<>();
        for (FTPFile file : files) {
            if (".".equals(file.getName()) || "..".equals(file.getName())) {
                continue;
            }
            // A trailing '/' marks directories, as the SFTP listing does.
            String fileName = file.isDirectory() ? file.getName() + "/" : file.getName();
            if (dynamicFileNameFilter == null || dynamicFileNameFilter.accept(fileName)) {
                fileList.add(new ImportFileNameBean(fileName, location, file.isDirectory()));
            }
        }
        Collections.sort(fileList);
        return fileList;
    }

    @Override
    public void close() throws BaseStatusCode {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "FTP stream close", e);
        }
        if (fileSource != null) {
            fileSource.close();
        }
        if (ftpClient != null && ftpClient.isConnected()) {
            try {
                ftpClient.logout();
                ftpClient.disconnect();
            } catch (IOException e) {
                LOGGER.log(Level.FINE, "FTP logout", e);
            }
        }
    }
}
