/*
 * Manages cloud account records in the CloudAccounts table: it adds, reads, renames, verifies and
 * deletes them, with AWS credentials kept in a separate row linked through AWS_ACCOUNT_ID.
 * addCloudAccount and updateAccount validate the JSON parameters, check name uniqueness through
 * checkNameAlreadyExist, and hand the credential part to AWSUtils before writing the account row.
 * A rename done by checkForCloudNameChange also rewrites NAME in the AWS-S3 import configurations
 * that hold the old name, because those rows refer to accounts by name rather than by id.
 * deleteAccount refuses while checkForImportLogs finds such a configuration, then removes the
 * account row and its credential row. Every member is static and all methods share one Persistence
 * handle.
 */
package com.calvodex.ela.server.common.cloud;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.google.common.base.Strings;
import com.calvodex.ela.server.common.aws.AWSClient;
import com.calvodex.ela.server.common.aws.AWSUtils;
import com.calvodex.ela.server.common.credential.AWSCredential;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.importlog.ImportUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static operations, so no instance is ever needed.
 */
public class AddorUpdateCloudAccount {

    /**
     * Obtained once at class load and used by every method for reads, adds, updates and deletes.
     */
    private static final Persistence PERSISTENCE = PersistenceDBUtil.getPersistence();
    private static final Logger LOGGER = Logger.getLogger(ImportUtils.class.getName());

    /**
     * Returns true once the row is added. A name already taken, after trimming, raises
     * CLOUD_UNIQUE_NAME; database failures surface as DataAccessException.
     */
    public static Boolean addCloudAccount(JSONObject params, String cloudType) throws BaseStatusCode, DataAccessException, JSONException {
        DataObject dataObject = PERSISTENCE.constructDataObject();
        Long cloudID = null;
        // A missing, null or empty ACCOUNT_NAME is treated as null and refused with 7428.
        String accountName = (params.isNull("ACCOUNT_NAME") || Strings.isNullOrEmpty(params.optString("ACCOUNT_NAME", null))) ? null : params.optString("ACCOUNT_NAME", null);
        if (accountName == null) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }

        // A null or empty cloudType leaves cloudID null, so CLOUD_TYPE is stored as null.
        if ((cloudType != null) && !(cloudType.isEmpty())) {
            cloudID = CloudUtils.getCloudId(cloudType);
        }
        // Uniqueness is checked on the trimmed name, the same form that is stored, so "prod "
        // collides with an existing "prod".
        if (checkNameAlreadyExist(accountName.trim())) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CLOUD_UNIQUE_NAME);
        }
        Row row = new Row("CloudAccounts");
        row.set("ACCOUNT_NAME", accountName.trim());
        row.set("CLOUD_TYPE", cloudID);

        // String.valueOf turns a null cloudType into "null", so the switch does not throw. Only
        // "AWS" creates a credential row; any other type stores the account with AWS_ACCOUNT_ID
        // unset.
        switch (String.valueOf(cloudType)) {
            case "AWS": {
                // The credential row is written first because the id it returns has to be set on
                // the account row before that row is added.
                Long credId = AWSUtils.addAndGetAwsAccount(params);
                row.set("AWS_ACCOUNT_ID", credId);
                break;
            }
        }
        LOGGER.log(Level.INFO, "Cloud Account Added {0} and type {1}", new Object[]{accountName, cloudType});
        dataObject.addRow(row);
        PERSISTENCE.add(dataObject);
        return true;

    }

    /**
     * Builds a JSON view of one account: ACCOUNT_NAME, ACCOUNT_ID, CLOUD_TYPE taken from the
     * CloudDetails row, and for AWS the credential fields filled in by AWSUtils. Returns an empty
     * object when no account matches, and null when any exception is thrown, including for a null
     * accountID.
     */
    public static JSONObject getAccountDetails(Long accountID) {
        JSONObject returnObject = new JSONObject();
        try {
            // The result of this query is read below for both CloudAccounts and CloudDetails rows.
            SelectQuery selectQuery = CloudUtils.getCloudSelectQuery();
            if (accountID == null) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
            }
            Criteria criteria = new Criteria(Column.getColumn("CloudAccounts", "ACCOUNT_ID"), accountID, QueryConstants.EQUAL);
            selectQuery.setCriteria(criteria);
            DataObject dataObject = PERSISTENCE.get(selectQuery);
            if (!dataObject.isEmpty()) {
                Iterator accountiterator = dataObject.getRows("CloudAccounts");
                // Only the first matching account row is used, since ACCOUNT_ID selects a single
                // account.
                if (accountiterator.hasNext()) {
                    Row row = (Row) accountiterator.next();
                    String accountName = (String) row.get("ACCOUNT_NAME");
                    returnObject.put("ACCOUNT_NAME", accountName);
                    returnObject.put("ACCOUNT_ID", accountID);
                    Iterator accountDetails = dataObject.getRows("CloudDetails");
                    if (accountDetails.hasNext()) {
                        Row cloudRow = (Row) accountDetails.next();
                        String type = (String) cloudRow.get("CLOUD_NAME");
                        returnObject.put("CLOUD_TYPE", type);
                        // A null CLOUD_NAME makes this switch throw, and the catch below turns
                        // that into a null return.
                        switch (type) {
                            case "AWS": {
                                // When AWS_ACCOUNT_ID is null, String.valueOf gives "null", which
                                // does not parse, so toLong yields 0.
                                Long credentialId = NumberUtils.toLong(String.valueOf(row.get("AWS_ACCOUNT_ID")));
                                AWSUtils.getCredentialsforUpdate(returnObject, credentialId);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return returnObject;
    }
    
    /**
     * Returns false when the name is unchanged and true after renaming. A null ACCOUNT_NAME raises
     * INVALID_PARAMETERS, and a new name already used by an account raises CLOUD_UNIQUE_NAME
     * before anything is written.
     */
    public static boolean checkForCloudNameChange(JSONObject params, String oldAccountName, Long accountid) throws BaseStatusCode, JSONException, DataAccessException {

        if (params.isNull("ACCOUNT_NAME")) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        String newAccountName = params.optString("ACCOUNT_NAME", null);
        // The comparison is exact and untrimmed, so a change in case or in surrounding spaces
        // counts as a rename.
        if (!(newAccountName.equals(oldAccountName))) {
            if (checkNameAlreadyExist(newAccountName)) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CLOUD_UNIQUE_NAME);
            }

            // Import configurations that refer to the account by name are renamed along with it
            SelectQuery selectQuery = ImportUtils.getDefaultImportSelectQuery();
            Criteria criteria = new Criteria(Column.getColumn("ElaImportRemoteDeviceConfiguration", "NAME"), oldAccountName, QueryConstants.EQUAL);
            // Only configurations that use the AWS-S3 protocol are matched, so same-named
            // configurations of other protocols keep the old name.
            criteria = criteria.and(new Criteria(Column.getColumn("ELAImportProtocols", "PROTOCOL_NAME"), "AWS-S3", QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);
            DataObject dataObject = PERSISTENCE.get(selectQuery);

            if (!dataObject.isEmpty()) {
                Iterator iterator = dataObject.getRows("ElaImportRemoteDeviceConfiguration");
                // Collects the ids of the matched configurations so that the update targets
                // exactly those rows by REMOTE_DEVICE_ID with an IN criteria.
                Set<Long> remoteDeviceId = new HashSet<>();
                while (iterator.hasNext()) {
                    Row row = (Row) iterator.next();
                    remoteDeviceId.add(NumberUtils.toLong(row.get("REMOTE_DEVICE_ID").toString()));
                }
                Criteria credentialCriteria = new Criteria(Column.getColumn("ElaImportRemoteDeviceConfiguration", "REMOTE_DEVICE_ID"), remoteDeviceId.toArray(), QueryConstants.IN);
                UpdateQuery updateQuery = new UpdateQueryImpl("ElaImportRemoteDeviceConfiguration");
                updateQuery.setUpdateColumn("NAME", newAccountName);
                updateQuery.setCriteria(credentialCriteria);
                PERSISTENCE.update(updateQuery);
            }
            // The account row is renamed after its import configurations, using the id passed in
            // by the caller.
            UpdateQuery updateQuery = new UpdateQueryImpl("CloudAccounts");
            updateQuery.setUpdateColumn("ACCOUNT_NAME" , newAccountName);
             Criteria cloudCriteria = new Criteria(Column.getColumn("CloudAccounts", "ACCOUNT_ID"), accountid, QueryConstants.EQUAL);
             updateQuery.setCriteria(cloudCriteria);
             PERSISTENCE.update(updateQuery);
             return true;
        }
        return false;

    }
    /**
     * Returns the ACCOUNT_ID of the first account whose name equals the argument exactly, or null
     * when none matches.
     */
    public static Long getAccountID( String accountName) throws DataAccessException {
        
        DataObject dataObject = PERSISTENCE.get("CloudAccounts", 
                new Criteria(Column.getColumn("CloudAccounts", "ACCOUNT_NAME"), accountName, QueryConstants.EQUAL));
         if (!dataObject.isEmpty()){
           Long accountID = (Long)dataObject.getFirstValue("CloudAccounts", "ACCOUNT_ID");
           return accountID;
         }
         return null;
    }
    
    /**
     * Looks up the account by ACCOUNT_ID, updates its AWS credentials in place and then applies
     * any rename through checkForCloudNameChange. An id that matches nothing is only logged. Every
     * path that returns gives false; validation failures throw.
     */
    public static Boolean updateAccount(JSONObject params,String cloudType) throws DataAccessException, BaseStatusCode, JSONException {
        if (params.isNull("ACCOUNT_ID")) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        // toLong gives 0 for a non-numeric id, and that id matches no account here.
        Long accountId = NumberUtils.toLong(params.optString("ACCOUNT_ID", null));
         DataObject dataObject = PERSISTENCE.get("CloudAccounts", 
                new Criteria(Column.getColumn("CloudAccounts", "ACCOUNT_ID"), accountId, QueryConstants.EQUAL));
         if (!dataObject.isEmpty()){
             String accountName = (String)dataObject.getFirstValue("CloudAccounts", "ACCOUNT_NAME");
             // A null cloudType makes this switch throw, but only when the account exists.
             switch (cloudType) {
            case "AWS": {
                Long awsAccountID = (Long) dataObject.getFirstValue("CloudAccounts", "AWS_ACCOUNT_ID");
                AWSUtils.updateCredentails(params, awsAccountID);
                break;
            }
        }
        if(checkForCloudNameChange(params, accountName, accountId)){
            LOGGER.log(Level.INFO, "Cloud account name changed");
        }
         }
        
        LOGGER.log(Level.INFO, "Cloud Account id {0} updated ", accountId);
        return false;
    }
    /**
     * Verifies credentials with the AWS client only for "AWS-S3", while add and update switch on
     * "AWS"; any other type returns true without a check. A null type raises INVALID_PARAMETERS,
     * and a failed verification propagates from AWSClient.
     */
    public static Boolean verifyAccount(JSONObject params, String cloudType) throws BaseStatusCode, JSONException {
        if (cloudType == null) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        switch (cloudType) {
            case "AWS-S3": {
                String accessKey = params.optString("ACCESS_KEY", null);
                String secretKey = params.optString("SECRET_KEY", null);
                AWSCredential instance = new AWSCredential(accessKey, secretKey);
                AWSClient.verifyCredentials(instance);
                break;
            }
        }
        return true;
    }

    /**
     * True when any CloudAccounts row has exactly this name. addCloudAccount passes the trimmed
     * name and checkForCloudNameChange passes the raw one.
     */
    public static boolean checkNameAlreadyExist(String accountName) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("CloudAccounts", "ACCOUNT_NAME"), accountName, QueryConstants.EQUAL);
        DataObject dataObject = PERSISTENCE.get("CloudAccounts", criteria);
        if (!dataObject.isEmpty()) {
            return true;
        }
        return false;
    }
    
    /**
     * True when any import remote-device configuration, of any protocol, carries this name.
     * deleteAccount uses it to block deletion while the name is in use.
     */
    public static boolean checkForImportLogs(String cloudAccountName) throws DataAccessException{ 
        Criteria criteria = new Criteria(Column.getColumn("ElaImportRemoteDeviceConfiguration", "NAME"), cloudAccountName, QueryConstants.EQUAL);
        DataObject dataObject = PERSISTENCE.get("ElaImportRemoteDeviceConfiguration", criteria);
        if (!dataObject.isEmpty()) {
            return true;
        }
        return false;
        
    }

    /**
     * Deletes one account and its credential row and returns true. Returns false when the id
     * matches nothing. Throws DUPLICATE_GROUP before anything is deleted when an import
     * configuration still uses the account's name.
     */
    public static Boolean deleteAccount(Long accountIds) throws DataAccessException, BaseStatusCode {
        Criteria criteria = new Criteria(Column.getColumn("CloudAccounts", "ACCOUNT_ID"), accountIds, QueryConstants.EQUAL);
        DataObject dataObject = PERSISTENCE.get("CloudAccounts", criteria);
        if (!dataObject.isEmpty()) {
            Long awsAccountIds = null;
            Iterator accountDetailsIterator = dataObject.getRows("CloudAccounts");
            if (accountDetailsIterator.hasNext()) {
                Row row = (Row) accountDetailsIterator.next();
                Object credentialId = row.get("AWS_ACCOUNT_ID");
                String accountName = row.get("ACCOUNT_NAME").toString();
                if (checkForImportLogs(accountName)) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_GROUP);
                }
                // awsAccountIds stays null for an account without a credential, and that null is
                // passed to the credential delete below.
                if(credentialId != null){
                    awsAccountIds = NumberUtils.toLong(String.valueOf(credentialId));
                }  
               
            }
            Criteria accountIdCriteria = new Criteria(Column.getColumn("CloudAccounts", "ACCOUNT_ID"), accountIds, QueryConstants.EQUAL);
            // The account row is deleted before the credential row it refers to.
            PERSISTENCE.delete(accountIdCriteria);
            Criteria awsAccountCriteria = new Criteria(Column.getColumn("ELAAWSCredentials", "CREDENTIAL_ID"), awsAccountIds, QueryConstants.EQUAL);
            PERSISTENCE.delete(awsAccountCriteria);
           
            LOGGER.log(Level.INFO, "Cloud Account id {0} Deleted ", accountIds);
            return true;
        }
        return false;

    }

}
