/*
 * Persists AWS access-key credentials in the ELAAWSCredentials table and builds the protocol
 * extended-info row that carries bucket name and region. createNewCredentialEntry inserts the
 * keys, encrypting them unless the caller says they already are, and then writes the derived
 * credential config ID back into the credential object. updateCredentialEntry rejects an access
 * key that AWSUtils reports as already used and then updates the row matching the credential ID.
 * Static and JSON factories build AWSCredential objects from raw values.
 */
package com.calvodex.ela.server.common.credential;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.EnDecryptImplSingleton;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.aws.AWSUtils;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolBean;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolUtils;
import com.zoho.framework.utils.crypto.CryptoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To perform action to store the value in database and retrieve from Database
 */

public class AWSCredentialHandler extends BaseCredentialHandler{

    /**
     * Method to store credential based on credential ID 
     * @param credential instance of {@link AWSCredential}
     * @throws DataAccessException
     */
    @Override
    public void createNewCredentialEntry(BaseCredential credential,boolean isEncrypted) throws DataAccessException 
    {
        // The cast throws ClassCastException if a different BaseCredential subclass is passed in.
        AWSCredential cred = (AWSCredential)credential;
        Row row = new Row("ELAAWSCredentials");
        
        // When isEncrypted is true, the keys are stored exactly as given. Otherwise each key is
        // passed through CryptoUtil.encrypt before being set.
        if(isEncrypted)
        {
            row.set("ACCESS_KEY", cred.getAccessKey());
            row.set("SECRET_KEY", cred.getSecretKey());
        }
        else
        {
            EnDecryptImplSingleton.getInstance();
            row.set("ACCESS_KEY",  CryptoUtil.encrypt(cred.getAccessKey()));
            EnDecryptImplSingleton.getInstance();
            row.set("SECRET_KEY",  CryptoUtil.encrypt(cred.getSecretKey()));
        }
        
        // fetch row
        row = DBUtil.createNewRowGETDO(row).getFirstRow("ELAAWSCredentials");
        // The row returned by createNewRowGETDO carries the database-assigned CREDENTIAL_ID. That
        // raw ID is converted together with the constant 2 by getCredentialConfigId, and the
        // result replaces the credential's ID.
        cred.setCredentialID(ImportProtocolUtils.getCredentialConfigId((Long)row.get("CREDENTIAL_ID"), 2));
    }

    @Override
    public Row getExtendedInfoConfigRow(ImportProtocolBean importProtocolBean, Long protocolConfigId) throws DataAccessException 
    {
        // The target table name depends on the bucket protocol's ID. The row links
        // protocolConfigId to the bucket name and region, with the region going into
        // BUCKET_LOCATION. It is only built and returned here; nothing is written.
        Row extendedInfoTable = new Row(ImportProtocolUtils.getExtendedTableName(importProtocolBean.getProtocolId()));
        extendedInfoTable.set("PROTOCOL_CONFIG_ID", protocolConfigId);
        extendedInfoTable.set("BUCKET_NAME", importProtocolBean.getBucketName());
        extendedInfoTable.set("BUCKET_LOCATION", importProtocolBean.getBucketRegion());
        return extendedInfoTable;
    }

    @Override
    public void updateCredentialEntry(BaseCredential credential) throws DataAccessException, BaseStatusCode 
    {
        AWSCredential cred = (AWSCredential) credential;
        // If AWSUtils reports the access key as taken for this credential ID, the
        // DUPLICATE_AWS_ACCOUNT status is thrown and no update runs.
        if (AWSUtils.checkAccountAlreadyExits(cred.getAccessKey(), cred.getCredentialID()))
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_AWS_ACCOUNT);

        // The criteria restricts the update to the single row with this CREDENTIAL_ID. Both keys
        // are written as they are held in cred.
        Criteria criteria = new Criteria(Column.getColumn("ELAAWSCredentials", "CREDENTIAL_ID"), cred.getCredentialID(), QueryConstants.EQUAL);

        Map<String, Object> details = new HashMap();
        details.put("ACCESS_KEY", cred.getAccessKey());
        details.put("SECRET_KEY", cred.getSecretKey());

        DataBaseReqestProcessor.executeUpdateQuery("ELAAWSCredentials",details, criteria);
    }
    
    /**
     * custom credential instance for non instance based cred
     * @param accessKey
     * @param secretKey
     * @return credential holding the given keys
     */
    public static AWSCredential getCustomCredential(String accessKey, String secretKey) 
    {
        // A null or empty access key leaves both keys unset, even when a secret key is supplied.
        // Example: ("", "s3cr") returns a credential with neither key.
        AWSCredential instance = new AWSCredential();
        if(isValidString(accessKey))
        {
            instance.setAccessKey(accessKey);
            instance.setSecretKey(secretKey);
        }
        
        return instance;
    }
    
    
    /**
     * fecthes the custom cred instance with bucket name and bucket region
     * @param accessKey
     * @param secretKey
     * @param bucketName
     * @param bucketRegion
     * @return credential holding the given keys and bucket details
     */
    public static AWSCredential getCustomCredential(String accessKey, String secretKey, String bucketName, String bucketRegion) 
    {
        // Each part is checked on its own, so a valid bucket name or region is still set when the
        // access key is empty.
        AWSCredential instance = new AWSCredential();
        if(isValidString(accessKey))
        {
            instance.setAccessKey(accessKey);
            instance.setSecretKey(secretKey);
        }
        
        if(isValidString(bucketName))
        {
            instance.setBucketName(bucketName);
        }
        
        if(isValidString(bucketRegion))
        {
            instance.setBucketRegion(bucketRegion);
        }
        
        return instance;
    }


    @Override
    public BaseCredential getCustomCredential(JSONObject reqJsonObject) throws JSONException 
    {
        // Copies all four fields without validation, and any key missing from the request becomes
        // null.
        AWSCredential instance = new AWSCredential();
        instance.setAccessKey(reqJsonObject.optString("ACCESS_KEY", null));
        instance.setSecretKey(reqJsonObject.optString("SECRET_KEY", null));

        instance.setBucketName(reqJsonObject.optString("BUCKET_NAME", null));
        instance.setBucketRegion(reqJsonObject.optString("BUCKET_LOCATION", null));
        return instance;
    }
    
    /**
     * Only null and "" are rejected; a whitespace-only string such as " " counts as valid.
     */
    private static boolean isValidString(final String str) {
		return (str != null && !str.isEmpty());	
	}
}
