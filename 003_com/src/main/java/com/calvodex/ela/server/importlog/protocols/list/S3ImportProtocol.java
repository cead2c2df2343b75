package com.calvodex.ela.server.importlog.protocols.list;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.calvodex.ela.server.common.aws.AWSUtils;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Imports one object of an S3 bucket (the file path is the object key), lists buckets and the
 * "folders" of a bucket.
 */
public class S3ImportProtocol extends BaseProtocolHandler {

    private static final Logger LOGGER = Logger.getLogger(S3ImportProtocol.class.getName());
    private AmazonS3 client;
    private S3Object object;

    public S3ImportProtocol(String filePath, ImportProtocolBean importProtocolBean, LogProperties logProperties) {
        super(filePath, importProtocolBean, logProperties);
        this.filePath = this.filePath.replaceAll("\\\\", "/").replaceFirst("^/", "");
    }

    private AmazonS3 getClient() {
        if (client == null) {
            // the bucket's region, else the default one (a listing of the account's buckets)
            client = AWSUtils.getAWSClient(importProtocolBean.getAccessKey(), importProtocolBean.getSecretKey(), importProtocolBean.getBucketRegion());
        }
        return client;
    }

    /** The buckets of the account, each as NAME and CREATION_DATE. */
    public ArrayList<JSONObject> getBucketlist() throws JSONException {
        ArrayList<JSONObject> buckets = new ArrayList<JSONObject>();
        for (Bucket bucket : getClient().listBuckets()) {
            JSONObject json = new JSONObject();
            json.put("NAME", bucket.getName());
            json.put("CREATION_DATE", bucket.getCreationDate() == null ? null : bucket.getCreationDate().getTime());
            buckets.add(json);
        }
        return buckets;
    }

    @Override
    public boolean checkFileExistence() throws BaseStatusCode {
        try {
            isFileExists = getClient().doesObjectExist(importProtocolBean.getBucketName(), filePath);
        } catch (RuntimeException e) {
            LOGGER.log(Level.WARNING, "Unable to reach s3://" + importProtocolBean.getBucketName() + "/" + filePath, e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
        }
        return isFileExists;
    }

    @Override
    public FileSource downloadFile(String location) throws IOException, BaseStatusCode {
        if (!isFileExists && !checkFileExistence()) {
            return null;
        }
        object = getClient().getObject(importProtocolBean.getBucketName(), filePath);
        InputStream in = object.getObjectContent();
        if (logProperties.getAlreadyReadSize() != null && logProperties.getAlreadyReadSize() > 0) {
            long left = logProperties.getAlreadyReadSize();
            long skipped;
            // a network stream may skip less than asked: skip on until all is skipped or it ends
            while (left > 0 && (skipped = in.skip(left)) > 0) {
                left -= skipped;
            }
        }
        String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
        ImportFileProperties importFileProperties = new ImportFileProperties(false, location + File.separator + "IMP_" + logProperties.getSourceId() + "_" + fileName, logProperties);
        try {
            fileSource = FileUtils.getBufferReaderList(in, importFileProperties, logProperties);
        } finally {
            in.close();
        }
        return fileSource;
    }

    @Override
    public long getFileSize() throws BaseStatusCode {
        if (fileSource != null && fileSource.getFileSize() > 0) {
            return fileSource.getFileSize();
        }
        return object == null ? 0L : object.getObjectMetadata().getContentLength();
    }

    @Override
    public ArrayList<ImportFileNameBean> listFiles(String deviceName, String location, JSONObject returnObject, DynamicFileNameFilter dynamicFileNameFilter) throws Exception {
        String prefix = location == null ? "" : location.replaceAll("\\\\", "/").replaceFirst("^/", "");
        if (!prefix.isEmpty() && !prefix.endsWith("/")) {
            prefix += "/";
        }
        returnObject.put("URL", prefix);
        ArrayList<ImportFileNameBean> files = new ArrayList<ImportFileNameBean>();
        ListObjectsV2Request request = new ListObjectsV2Request().withBucketName(importProtocolBean.getBucketName()).withPrefix(prefix).withDelimiter("/");
        ListObjectsV2Result result;
        do {
            result = getClient().listObjectsV2(request);
            for (String folder : result.getCommonPrefixes()) {
                String name = folder.substring(prefix.length());
                if (dynamicFileNameFilter == null || dynamicFileNameFilter.accept(name)) {
                    files.add(new ImportFileNameBean(name, prefix, true));
                }
            }
            for (S3ObjectSummary summary : result.getObjectSummaries()) {
                String name = summary.getKey().substring(prefix.length());
                if (!name.isEmpty() && (dynamicFileNameFilter == null || dynamicFileNameFilter.accept(name))) {
                    files.add(new ImportFileNameBean(name, prefix, false));
                }
            }
            request.setContinuationToken(result.getNextContinuationToken());
        } while (result.isTruncated());
        Collections.sort(files);
        return files;
    }

    @Override
    public void close() throws BaseStatusCode {
        try {
            if (object != null) {
                object.close();
            }
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "Unable to close the S3 object", e);
        }
        if (fileSource != null) {
            fileSource.close();
        }
        if (client != null) {
            client.shutdown();
        }
    }
}
