package com.calvodex.ela.server.correlation.session.data.cache;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.correlation.session.constants.ActivityConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Values activity handling looks up often, read once from the database and kept.
 */
public class ActRuntimeCache {

    private static final Logger LOGGER = Logger.getLogger(ActRuntimeCache.class.getName());

    public enum RuntimeConstants {
        /** The action that starts a PMP session activity: INIT_ACTION_ID of the PMP provider. */
        PMP_MAIN_ACTION_CONFIG_ID
    }

    private static final Map<RuntimeConstants, Object> CACHE = new ConcurrentHashMap<>();

    /** The value; null when it is not configured. */
    @SuppressWarnings("unchecked")
    public static <T> T fetchValue(RuntimeConstants key) {
        Object value = CACHE.get(key);
        if (value == null) {
            value = load(key);
            if (value != null) {
                CACHE.put(key, value);
            }
        }
        return (T) value;
    }

    private static Object load(RuntimeConstants key) {
        try {
            switch (key) {
                case PMP_MAIN_ACTION_CONFIG_ID:
                    Criteria criteria = new Criteria(Column.getColumn("ActivityRuleProviders", "TYPE"), ActivityConstants.ACTIVITY_PMP_PROVIDER, QueryConstants.EQUAL);
                    DataObject dobj = PersistenceDBUtil.getPersistence().get("ActivityRuleProviders", criteria);
                    return dobj.isEmpty() ? null : dobj.getFirstRow("ActivityRuleProviders").get("INIT_ACTION_ID");
                default:
                    return null;
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to read {0} : {1}", new Object[] { key, e.getMessage() });
            return null;
        }
    }
}
