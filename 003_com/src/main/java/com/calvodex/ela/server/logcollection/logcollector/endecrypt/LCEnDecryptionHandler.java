/*
 * Holds one RSA key pair for the server process, created once when the class loads and shared by
 * all callers through static methods. On first run the pair is generated, Java-serialized,
 * Base64-encoded and inserted into AgentSecretKeyDetails, and the new row's KEY_ID is saved in
 * system configuration under AgentKeyPairID. Later loads find that ID, read the row back and
 * deserialize it, so the same pair carries across restarts. The public half is handed out by
 * getServerPublicKey, and the private half decrypts incoming strings.
 */
package com.calvodex.ela.server.logcollection.logcollector.endecrypt;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ads.fw.common.util.WhitelistedObjectInputStream;
import com.calvodex.ela.server.common.security.crypto.RSA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;

public class LCEnDecryptionHandler {
    private static final Logger LOGGER = Logger.getLogger(LCEnDecryptionHandler.class.getName());
    private static final String ALGORITHM = "RSA";
    private static final int KEYSIZE = 2048;

    private static KeyPair keyPair = null;

    private static final String KEY_PAIR_ID = "AgentKeyPairID";

    static {
        // Runs once, before any static method can be called, and is the only place keyPair is
        // assigned. It is null when the stored pair cannot be read or when generation fails, since
        // both helpers log the failure and return null.
        String keyPairID = (String) CommonUtil.getSysConfiguration(KEY_PAIR_ID);
        if (keyPairID != null) {
            LOGGER.info("Fetching agent key pair from DB");
            keyPair = getKeyPairFromDB(keyPairID);
        } else {
            LOGGER.info("Creating new agent key pair");
            keyPair = generateAgentkeyPair();
        }
    }

    /**
     * Any failure, including a non-numeric ID or a payload that does not decode or deserialize, is
     * caught and logged, and the method returns null.
     */
    private static KeyPair getKeyPairFromDB(String keyPairId) {
        KeyPair keyPair = null;
        WhitelistedObjectInputStream objectInputStream = null;
        // Deserialization accepts only these classes: the pair itself, KeyRep with its Type enum
        // and Enum, and byte arrays.
        Set<String> whitelist = new HashSet<>();
        whitelist.add("java.security.KeyPair");
        whitelist.add("java.security.KeyRep");
        whitelist.add("[B");
        whitelist.add("java.security.KeyRep$Type");
        whitelist.add("java.lang.Enum");
        try {
            objectInputStream = new WhitelistedObjectInputStream(new ByteArrayInputStream(Base64.decodeBase64(getKeyInfo(Long.valueOf(keyPairId)))), whitelist);
            keyPair = (KeyPair) objectInputStream.readObject();
        } catch (Exception exception) {
            LOGGER.info("Exception occurred while trying to get keypair from storage." + exception.getMessage());
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException ioException) {
                    LOGGER.info("Exception occurred while trying to close input stream." + ioException.getMessage());
                }
            }
        }
        return keyPair;
    }

    /**
     * Stores the fresh pair before returning it. If serialization, the insert or the configuration
     * update fails, the pair is still returned for this run, but AgentKeyPairID may be left unset,
     * in which case the next class load generates a different pair.
     */
    private static KeyPair generateAgentkeyPair() {
        KeyPair keyPair = generateKeyPair();
        if (keyPair == null) {
            LOGGER.info("Unable to generate key pair");
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(keyPair);
            // Closing flushes ObjectOutputStream's buffered bytes into the byte array, which must
            // happen before toByteArray reads it or the encoded payload can be incomplete.
            objectOutputStream.close();
            Long keyPairId = createNewKey(Base64.encodeBase64String(byteArrayOutputStream.toByteArray()));
            CommonUtil.updateSysConfiguration(KEY_PAIR_ID, keyPairId, true);
        } catch (IOException | DataAccessException exception) {
            LOGGER.info("Exception occurred while trying to store keypair." + exception.getMessage());
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException ioException) {
                    LOGGER.info("Exception occurred while trying to close output stream." + ioException.getMessage());
                }
            }
        }
        return keyPair;
    }

    /**
     * Builds a 2048-bit RSA pair. If no provider offers RSA, the stack trace is printed and null
     * is returned, which generateAgentkeyPair then logs.
     */
    private static KeyPair generateKeyPair() {
        KeyPair keyPair = null;
        KeyPairGenerator keyPairGenerator = null;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM);
            keyPairGenerator.initialize(KEYSIZE);
            keyPair = keyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            noSuchAlgorithmException.printStackTrace();
        }
        return keyPair;
    }
    /**
     * Decrypts with the private half through RSA.getInstance(), using whatever pair the static
     * initializer stored.
     */
    public static String getAsymmetricDecryptedString(String input) {
        return RSA.getInstance().decrypt(input, getAsymmetricKeyPair().getPrivate());
    }

    public static PublicKey getServerPublicKey() {
        return getAsymmetricKeyPair().getPublic();
    }

    private static KeyPair getAsymmetricKeyPair() {
        return keyPair;
    }

    /**
     * Inserts one row holding the encoded key and the current time in milliseconds, then returns
     * the KEY_ID value the data object holds after the add.
     */
    private static Long createNewKey(String key) throws DataAccessException {
        DataObject dataObject = PersistenceDBUtil.getPersistence().constructDataObject();
        Row row = new Row("AgentSecretKeyDetails");
        row.set("KEY", key);
        row.set("CREATEDTIME", System.currentTimeMillis());
        dataObject.addRow(row);
        PersistenceDBUtil.getPersistence().add(dataObject);
        return (Long) dataObject.getFirstValue("AgentSecretKeyDetails", "KEY_ID");
    }

    /**
     * Fetches the rows whose KEY_ID equals keyId and returns the KEY column of the first one.
     */
    private static String getKeyInfo(Long keyId) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("AgentSecretKeyDetails", "KEY_ID"), keyId, QueryConstants.EQUAL);
        DataObject dataObject = PersistenceDBUtil.getPersistence().get("AgentSecretKeyDetails", criteria);
        return (String) dataObject.getFirstValue("AgentSecretKeyDetails", "KEY");
    }

}
