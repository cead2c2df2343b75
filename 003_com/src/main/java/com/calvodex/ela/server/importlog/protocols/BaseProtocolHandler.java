package com.calvodex.ela.server.importlog.protocols;

import com.calvodex.ela.server.common.io.file.pattern.filter.DynamicFileNameFilter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.datasource.FileSource;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reaches the file of an import over one protocol: checks it exists, copies it to a local
 * folder for reading, and lists remote folders. Subclasses are created by name with a
 * (String filePath, ImportProtocolBean, LogProperties) constructor.
 */
public abstract class BaseProtocolHandler {

    protected String filePath;
    protected ImportProtocolBean importProtocolBean;
    protected LogProperties logProperties;
    protected boolean isFileExists = false;
    protected FileSource fileSource;

    public BaseProtocolHandler(String filePath, ImportProtocolBean importProtocolBean, LogProperties logProperties) {
        this.filePath = filePath == null ? "" : filePath;
        this.importProtocolBean = importProtocolBean;
        this.logProperties = logProperties;
    }

    public abstract boolean checkFileExistence() throws BaseStatusCode;

    public abstract FileSource downloadFile(String location) throws IOException, BaseStatusCode;

    public abstract long getFileSize() throws BaseStatusCode;

    public abstract ArrayList<ImportFileNameBean> listFiles(String deviceName, String location, JSONObject returnObject, DynamicFileNameFilter dynamicFileNameFilter) throws Exception;

    /** All entries of the folder, each as NAME, PATH and IS_DIRECTORY. */
    public ArrayList<JSONObject> listFiles(String deviceName, String location, JSONObject returnObject) throws Exception {
        ArrayList<JSONObject> files = new ArrayList<JSONObject>();
        ArrayList<ImportFileNameBean> beans = listFiles(deviceName, location, returnObject, null);
        // the folder as the listing names it (URL, with its trailing separator)
        String url = returnObject.optString("URL", location == null ? "" : location);
        for (ImportFileNameBean bean : beans) {
            JSONObject file = new JSONObject();
            file.put("NAME", bean.getFileName());
            file.put("PATH", url + bean.getFileName());
            file.put("IS_DIRECTORY", bean.isDirectory());
            files.add(file);
        }
        return files;
    }

    public abstract void close() throws BaseStatusCode;
}
