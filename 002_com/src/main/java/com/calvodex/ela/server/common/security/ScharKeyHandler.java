package com.calvodex.ela.server.common.security;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.EnDecryptImplSingleton;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * At the first start, once the secure key exists, encrypts the password values that the initial
 * configuration data put into SystemConfigurations as plain text.
 */
public class ScharKeyHandler {

    private static final Logger LOGGER = Logger.getLogger(ScharKeyHandler.class.getName());

    public static void handleScharXmlPopulatedValues() {
        try {
            DataObject dataObject = DataAccess.get("SystemConfigurations",
                    new Criteria(Column.getColumn("SystemConfigurations", "CONF_NAME"), "*PASSWORD*", QueryConstants.LIKE, false));
            Iterator rows = dataObject.getRows("SystemConfigurations");
            int encrypted = 0;
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                String value = (String) row.get("CONF_VALUE");
                if (value == null || value.isEmpty() || isEncrypted(value)) {
                    continue;
                }
                row.set("CONF_VALUE", EnDecryptImplSingleton.getInstance().encrypt(value));
                dataObject.updateRow(row);
                encrypted++;
            }
            if (encrypted > 0) {
                DataAccess.update(dataObject);
            }
            LOGGER.log(Level.INFO, "Encrypted {0} populated password values", encrypted);
        } catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE, "Unable to encrypt the populated values", e);
        }
    }

    /** A value that is no encrypted form comes back from decrypt as it is. */
    private static boolean isEncrypted(String value) {
        return !value.equals(EnDecryptImplSingleton.getInstance().decrypt(value));
    }
}
