/*
 * Checks AWS access keys and looks up bucket regions. Each call uses a one-off S3 client from
 * AWSUtils.getAWSClient, built for the default region and shut down in finally. S3 errors become
 * BaseStatusCode values: SignatureDoesNotMatch maps to INVALID_CREDENTIALS, AccessDenied to
 * ACCESS_DENIED, and any other S3 error code to INVALID_CREDENTIALS. Any other exception maps to
 * SERVER_UNREACHABLE.
 */
package com.calvodex.ela.server.common.aws;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.calvodex.ela.server.common.credential.AWSCredential;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

public class AWSClient {

  /**
   * Shared by all callers. The helpers below build their own short-lived clients and do not set it.
   */
  public static AmazonS3 s3Client;

  /**
   * The listBuckets call is a signed request that proves the keys work. The method returns true or
   * throws, and it never returns false. A null access key makes getAWSClient return null, and the
   * resulting exception ends up as SERVER_UNREACHABLE.
   */
  public static boolean verifyCredentials(AWSCredential credential) throws BaseStatusCode {
    AmazonS3 client = null;
    try {
      client = AWSUtils.getAWSClient(credential.getAccessKey(), credential.getSecretKey(), null);
      client.listBuckets();
      return true;
    } catch (AmazonS3Exception e) {
      if(e.getErrorCode().equals("SignatureDoesNotMatch"))
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_CREDENTIALS);
      else if(e.getErrorCode().equals("AccessDenied"))
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
      else{
        e.printStackTrace();
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_CREDENTIALS);
      }
    } catch(Exception e) {
      e.printStackTrace();
      throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SERVER_UNREACHABLE);
    } finally {
      // The null check covers failures that happen before the client exists.
      if (client != null) client.shutdown();
    }
  }

  /**
   * Returns the location string as S3 reports it. AWSUtils.checkBucketRegion maps such values to
   * exact region names.
   */
  public static String getBucketRegion(AWSCredential credential, String bucketName) throws Exception
  {
    String bucketRegion = null;
    AmazonS3 client = null;
    try {
      client = AWSUtils.getAWSClient(credential.getAccessKey(), credential.getSecretKey(), null);
      bucketRegion = client.getBucketLocation(bucketName);
      return bucketRegion;

    } catch (AmazonS3Exception e) {
      if (e.getErrorCode().equals("SignatureDoesNotMatch")) {
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_CREDENTIALS);
      } else if(e.getErrorCode().equals("AccessDenied")) {
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
      } else{
        e.printStackTrace();
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_CREDENTIALS);
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SERVER_UNREACHABLE);
    } finally {
      if (client != null) client.shutdown();
    }
  }
}
