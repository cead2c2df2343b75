/*
 * Builds S3 clients from static keys and any configured proxy, keeps AWS credential rows in the
 * ELAAWSCredentials table, and maps the region names S3 reports to exact region names. Adding or
 * updating an account runs three steps in order. First it rejects an access key already stored on
 * another credential row. Then it verifies the keys against S3 through
 * AWSClient.verifyCredentials. Only after both succeed is the row written, so rejected keys are
 * never stored. The region map is a static cache filled from ELAAWSBucketLocation on the first
 * lookup that finds it empty.
 */
package com.calvodex.ela.server.common.aws;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.calvodex.ads.fw.proxy.ProxyHandler;
import com.calvodex.ela.server.common.cache.Cache;
import com.calvodex.ela.server.common.credential.AWSCredential;
import com.calvodex.ela.server.common.credential.AWSCredentialHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.util.Iterator;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AWSUtils {

  private static final Persistence PERSISTENCELITE = PersistenceDBUtil.getPersistenceLite();
  private static Cache<String,String> bucketLoctions = new Cache<>();//maps the region returned by S3 to the exact region

  /**
   * A null access key gives null credentials. That null passes through getStaticCredentials and
   * makes getAWSClient return a null client.
   */
  public static BasicAWSCredentials getBaseCredentials(String accessKey, String secretKey) {
    if(accessKey != null) {
      BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
      return credentials;
    }
    return null;
  }

  public static AWSStaticCredentialsProvider getStaticCredentials(String accessKey, String secretKey) {
    BasicAWSCredentials credentials = getBaseCredentials(accessKey, secretKey);
    if(credentials != null) {
      AWSStaticCredentialsProvider staticCredentials = new AWSStaticCredentialsProvider(credentials);
      return staticCredentials;
    }
    return null;
  }

  /**
   * optString gives an empty string for missing fields, and NumberUtils.toInt turns a non-numeric
   * or empty port into 0. For example, "8080" becomes 8080 and "" becomes 0.
   */
  public static ClientConfiguration setProxySettings(JSONObject json) {
    ClientConfiguration config = new ClientConfiguration();
    config.setProxyHost(json.optString("SERVER_NAME"));
    int port = NumberUtils.toInt(String.valueOf(json.optString("PORT"))) ;
    config.setProxyPort(port);
    config.setProxyUsername(json.optString("USER_NAME"));
    config.setProxyPassword(json.optString("PASSWORD"));
    config.setProtocol(Protocol.HTTP);
    return config;
  }


  public static AmazonS3 getAWSClient(String accessKey, String secretKey, String bucketRegion) {
    AmazonS3		 s3Client 				= null;
    AWSStaticCredentialsProvider staticCredentails = getStaticCredentials(accessKey, secretKey);
    ClientConfiguration 	config 					= null;
    JSONObject 				proxySettings 			= ProxyHandler.getProxySettings();

    // Proxy configuration is applied only when proxy settings exist.
    if(proxySettings.length() > 0) {
      config = setProxySettings(proxySettings);
    }

    if(staticCredentails != null) {
      // A null or empty region falls back to Regions.DEFAULT_REGION. AWSClient relies on this
      // because it passes null.
      if(bucketRegion != null && !bucketRegion.isEmpty()) {

        s3Client = AmazonS3ClientBuilder.standard()
                       .withClientConfiguration(config)
                       .withRegion(bucketRegion)
                       .withCredentials(staticCredentails)
                       .build();
      } else {
        s3Client = AmazonS3ClientBuilder.standard()
                       .withClientConfiguration(config)
                       .withRegion(Regions.DEFAULT_REGION)
                       .withCredentials(staticCredentails)
                       .build();
      }
    }
    // This is still null when no access key was given.
    return s3Client;
  }

  /**
   * Inserts the key pair, then reads the generated CREDENTIAL_ID back from the returned row into
   * cred. Callers read the new id from cred afterwards.
   */
  public static void createNewCredentialEntry(AWSCredential cred) throws DataAccessException {
    Row row= new Row("ELAAWSCredentials");
    row.set("ACCESS_KEY", cred.getAccessKey());
    row.set("SECRET_KEY", cred.getSecretKey());

    row= DBUtil.createNewRowGETDO(row).getFirstRow("ELAAWSCredentials");
    cred.setCredentialID((Long) row.get("CREDENTIAL_ID"));
  }

  public static void updateCredentails(JSONObject params, Long accountID) throws DataAccessException, BaseStatusCode, JSONException {
    String accessKey = params.optString("ACCESS_KEY",null);
    String secretKey = params.optString("SECRET_KEY",null);
    // Passing accountID excludes the account's own row, so keeping the same key on update is not
    // reported as a duplicate.
    if(checkAccountAlreadyExits(accessKey, accountID)){
      throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_AWS_ACCOUNT);
    }else{
      // If either key is missing, nothing is verified or written and no error is raised.
      if(accessKey!=null && secretKey!=null) {
        AWSCredential credential = AWSCredentialHandler.getCustomCredential(accessKey, secretKey,null,null);
        credential.setCredentialID(accountID);
        // Verification throws a BaseStatusCode on bad keys, which stops the update before the
        // entry is written.
        AWSClient.verifyCredentials(credential);
        AWSCredentialHandler credentialHandler = new AWSCredentialHandler();
        credentialHandler.updateCredentialEntry(credential);
      }
    }
  }
  /**
   * Returns true when a row has this access key and a CREDENTIAL_ID different from accountID.
   */
  public static boolean checkAccountAlreadyExits(String accessKey, Long accountID) throws DataAccessException {
    // same access key (0: equal) on another account (1: not equal)
    Criteria criteria = new Criteria(Column.getColumn("ELAAWSCredentials","ACCESS_KEY"),accessKey,QueryConstants.EQUAL);
    criteria = criteria.and(new Criteria(Column.getColumn("ELAAWSCredentials","CREDENTIAL_ID"),accountID,QueryConstants.NOT_EQUAL));
    DataObject dataObject = PERSISTENCELITE.get("ELAAWSCredentials", criteria);
    if(!dataObject.isEmpty()){
      return true;
    }
    return false;
  }
  /**
   * Runs the duplicate check, then verification, then the insert, and returns the generated
   * credential id.
   */
  public static long addAndGetAwsAccount(JSONObject params) throws BaseStatusCode, DataAccessException, JSONException {
    String accessKey = params.optString("ACCESS_KEY",null);
    String secretKey = params.optString("SECRET_KEY",null);
    if(checkAccountAlreadyExits(accessKey,null)){
      throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_AWS_ACCOUNT);
    }else{
      AWSCredential instance = new AWSCredential(accessKey,secretKey);
      AWSClient.verifyCredentials(instance);
      createNewCredentialEntry(instance);
      return  instance.getCredentialID();
    }
  }

  /**
   * Copies every RETURNED_REGION to EXACT_REGION pair into the static cache.
   */
  public static void populateProtocolDetails() throws DataAccessException, JSONException {
    DataObject bucketDataObject = PERSISTENCELITE.get("ELAAWSBucketLocation", (Criteria) null);
    if(!bucketDataObject.isEmpty()) {
      Iterator bucketIterator = bucketDataObject.getRows("ELAAWSBucketLocation");
      while(bucketIterator.hasNext()) {
        Row row = (Row) bucketIterator.next();
        String returnedRegion = (String) row.get("RETURNED_REGION");
        String exactRegion = (String) row.get("EXACT_REGION");
        bucketLoctions.put(returnedRegion, exactRegion);
      }
    }
  }

  /**
   * The table is read only while the cache is empty. If the table has no rows, the cache stays
   * empty and every call queries the table again.
   */
  public static String checkBucketRegion(String bucketRegion) throws DataAccessException, JSONException {
    if(!bucketLoctions.isEmpty()) {
      return bucketLoctions.get(bucketRegion);
    }
    populateProtocolDetails();
    return bucketLoctions.get(bucketRegion);
  }
  /**
   * Puts only the ACCESS_KEY of the matching credential into returnObject, and never the secret
   * key. Nothing is added when no row matches.
   */
  public static void getCredentialsforUpdate(JSONObject returnObject, Long credentialId) throws DataAccessException, JSONException {
    Criteria criteria = new Criteria(Column.getColumn("ELAAWSCredentials","CREDENTIAL_ID"), credentialId ,QueryConstants.EQUAL);
    DataObject cloudDataObject = PERSISTENCELITE.get("ELAAWSCredentials", criteria);
    if(!cloudDataObject.isEmpty()) {
      Iterator cloudIterator = cloudDataObject.getRows("ELAAWSCredentials");
      if(cloudIterator.hasNext()) {
        Row row = (Row) cloudIterator.next();
        String accessKey = (String) row.get("ACCESS_KEY");
        returnObject.put("ACCESS_KEY", accessKey);
      }
    }
  }
}
