package com.calvodex.ela.server.importlog.protocols;

/**
 * How to reach the files of an import: the protocol (its id, name, type and handler class) and
 * the host credentials, or the AWS keys and bucket for S3.
 */
public class ImportProtocolBean {

    private Long protocolId;
    private String protocolName;
    private String type;
    private String protocolHandlerClass;
    private String deviceName;
    private Integer port;
    private String username;
    private String password;
    private String accessKey;
    private String secretKey;
    private String bucketName;
    private String bucketRegion;

    public ImportProtocolBean() {
    }

    public ImportProtocolBean(Long protocolId) {
        this.protocolId = protocolId;
    }

    public ImportProtocolBean(Long protocolId, String username, String password) {
        this.protocolId = protocolId;
        this.username = username;
        this.password = password;
    }

    public ImportProtocolBean(String accessKey, String secretKey, String bucketName, String bucketRegion) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.bucketName = bucketName;
        this.bucketRegion = bucketRegion;
    }

    public Long getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(Long protocolId) {
        this.protocolId = protocolId;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProtocolHandlerClass() {
        return protocolHandlerClass;
    }

    public void setProtocolHandlerClass(String protocolHandlerClass) {
        this.protocolHandlerClass = protocolHandlerClass;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketRegion() {
        return bucketRegion;
    }

    public void setBucketRegion(String bucketRegion) {
        this.bucketRegion = bucketRegion;
    }
}
