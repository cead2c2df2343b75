package com.calvodex.ela.server.common.security;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.EnDecryptImplSingleton;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ela.server.common.security.crypto.EnDecryptionHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The product's secure keys, one of each type, kept encrypted in SystemConfigurations under
 * ELA_SECURE_KEY_<type> (optionally prefixed by a key name). Type 3 is the key of the product's
 * own encrypted data, made at the first start.
 */
public class ELAEncryptionAPI {

    private static final Logger LOGGER = Logger.getLogger(ELAEncryptionAPI.class.getName());
    private static final int DATA_KEY_TYPE = 3;

    private static String confName(String keyName, int keyType) {
        return (keyName == null ? "" : keyName + "_") + "ELA_SECURE_KEY_" + keyType;
    }

    private static Criteria criteria(String keyName, int keyType) {
        return new Criteria(Column.getColumn("SystemConfigurations", "CONF_NAME"), confName(keyName, keyType), QueryConstants.EQUAL);
    }

    /**
     * The key of the type, or null while none has been made.
     */
    public static String getSecureKey(String keyName, int keyType) {
        try {
            DataObject dataObject = DataAccess.get("SystemConfigurations", criteria(keyName, keyType));
            if (dataObject.isEmpty()) {
                return null;
            }
            return EnDecryptImplSingleton.getInstance().decrypt((String) dataObject.getFirstValue("SystemConfigurations", "CONF_VALUE"));
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read the secure key", e);
            return null;
        }
    }

    /**
     * Makes the product's data key when there is none yet.
     */
    public static synchronized void initializeELAED() {
        if (getSecureKey(null, DATA_KEY_TYPE) != null) {
            return;
        }
        try {
            Row row = new Row("SystemConfigurations");
            row.set("CONF_NAME", confName(null, DATA_KEY_TYPE));
            row.set("CONF_VALUE", EnDecryptImplSingleton.getInstance().encrypt(EnDecryptionHandler.getUniqueKey()));
            DataObject dataObject = new WritableDataObject();
            dataObject.addRow(row);
            DataAccess.add(dataObject);
            LOGGER.log(Level.INFO, "Secure key created");
        } catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE, "Unable to create the secure key", e);
        }
    }
}
