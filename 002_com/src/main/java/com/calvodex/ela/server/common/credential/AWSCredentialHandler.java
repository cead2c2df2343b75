/*
 * Stores AWS credentials in ELAAWSCredentials and builds the AWS extended-info row for an import
 * protocol. Creation encrypts both keys unless the caller says they already are, inserts the row,
 * and puts the converted generated ID back on the credential. Updates reject an access key that
 * another account already uses, then overwrite both keys on the matching row. The static factories
 * build credentials from strings, and the JSON factory reads all four fields.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AWSCredentialHandler extends BaseCredentialHandler {

    @Override
    public void createNewCredentialEntry(BaseCredential credential, boolean isEncrypted) throws DataAccessException {
        AWSCredential cred = (AWSCredential) credential;
        Row row = new Row("ELAAWSCredentials");
        // When isEncrypted is true the keys are stored as given; when false, each key is encrypted
        // first.
        if (isEncrypted) {
            row.set("ACCESS_KEY", cred.getAccessKey());
            row.set("SECRET_KEY", cred.getSecretKey());
        } else {
            row.set("ACCESS_KEY", EnDecryptImplSingleton.getInstance().encrypt(cred.getAccessKey()));
            row.set("SECRET_KEY", EnDecryptImplSingleton.getInstance().encrypt(cred.getSecretKey()));
        }
        // createNewRowGETDO returns the inserted data, so the generated CREDENTIAL_ID can be read
        // back.
        row = DBUtil.createNewRowGETDO(row).getFirstRow("ELAAWSCredentials");
        // Stores the value ImportProtocolUtils.getCredentialConfigId returns for the generated ID,
        // not the raw column value.
        cred.setCredentialID(ImportProtocolUtils.getCredentialConfigId((Long) row.get("CREDENTIAL_ID"), 2));
    }

    @Override
    public Row getExtendedInfoConfigRow(ImportProtocolBean importProtocolBean, Long protocolConfigId) throws DataAccessException {
        // The table name comes from the protocol ID; the row is only built here and the caller
        // persists it.
        Row extendedInfoTable = new Row(ImportProtocolUtils.getExtendedTableName(importProtocolBean.getProtocolId()));
        extendedInfoTable.set("PROTOCOL_CONFIG_ID", protocolConfigId);
        extendedInfoTable.set("BUCKET_NAME", importProtocolBean.getBucketName());
        extendedInfoTable.set("BUCKET_LOCATION", importProtocolBean.getBucketRegion());
        return extendedInfoTable;
    }

    @Override
    public void updateCredentialEntry(BaseCredential credential) throws DataAccessException, BaseStatusCode {
        AWSCredential cred = (AWSCredential) credential;
        // The credential's own ID is passed along with the access key; a match throws the
        // DUPLICATE_AWS_ACCOUNT status.
        if (AWSUtils.checkAccountAlreadyExits(cred.getAccessKey(), cred.getCredentialID())) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_AWS_ACCOUNT);
        }
        Criteria criteria = new Criteria(Column.getColumn("ELAAWSCredentials", "CREDENTIAL_ID"), cred.getCredentialID(), QueryConstants.EQUAL);
        Map<String, Object> details = new HashMap<String, Object>();
        // The keys are written as held, with no encryption step, unlike createNewCredentialEntry
        // when isEncrypted is false.
        details.put("ACCESS_KEY", cred.getAccessKey());
        details.put("SECRET_KEY", cred.getSecretKey());
        DataBaseReqestProcessor.executeUpdateQuery("ELAAWSCredentials", details, criteria);
    }

    public static AWSCredential getCustomCredential(String accessKey, String secretKey) {
        AWSCredential instance = new AWSCredential();
        // The secret key is set only when the access key is non-empty; ("", "s") leaves both keys
        // null.
        if (isValidString(accessKey)) {
            instance.setAccessKey(accessKey);
            instance.setSecretKey(secretKey);
        }
        return instance;
    }

    public static AWSCredential getCustomCredential(String accessKey, String secretKey, String bucketName, String bucketRegion) {
        AWSCredential instance = new AWSCredential();
        if (isValidString(accessKey)) {
            instance.setAccessKey(accessKey);
            instance.setSecretKey(secretKey);
        }
        if (isValidString(bucketName)) {
            instance.setBucketName(bucketName);
        }
        if (isValidString(bucketRegion)) {
            instance.setBucketRegion(bucketRegion);
        }
        return instance;
    }

    @Override
    public BaseCredential getCustomCredential(JSONObject reqJsonObject) throws JSONException {
        // Unlike the static factories there is no emptiness check, so an empty value is stored as
        // "" after trimming.
        AWSCredential instance = new AWSCredential();
        instance.setAccessKey(reqJsonObject.optString("ACCESS_KEY", null));
        instance.setSecretKey(reqJsonObject.optString("SECRET_KEY", null));
        instance.setBucketName(reqJsonObject.optString("BUCKET_NAME", null));
        instance.setBucketRegion(reqJsonObject.optString("BUCKET_LOCATION", null));
        return instance;
    }

    private static boolean isValidString(String str) {
        // Only null and "" fail; a whitespace-only string such as " " passes.
        if (str != null && !str.isEmpty()) {
            return true;
        }
        return false;
    }
}
