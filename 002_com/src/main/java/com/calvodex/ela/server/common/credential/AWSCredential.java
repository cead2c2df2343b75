/*
 * Holds an AWS access key pair plus an optional bucket name and region, with the credential ID
 * inherited from BaseCredential. Each setter trims surrounding whitespace and leaves null as null.
 * The two-argument constructor stores the keys without trimming.
 */
package com.calvodex.ela.server.common.credential;

public class AWSCredential extends BaseCredential {

    private String accessKey = null;
    private String secretKey = null;
    private String bucketName = null;
    private String bucketRegion = null;

    public AWSCredential() {
    }

    public AWSCredential(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public void setAccessKey(String accessKey) {
        // For example, " abc " is stored as "abc"; null stays null.
        this.accessKey = accessKey != null ? accessKey.trim() : accessKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey != null ? secretKey.trim() : secretKey;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName != null ? bucketName.trim() : bucketName;
    }

    public void setBucketRegion(String bucketRegion) {
        this.bucketRegion = bucketRegion != null ? bucketRegion.trim() : bucketRegion;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getBucketRegion() {
        return bucketRegion;
    }

}
