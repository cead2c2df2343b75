package com.calvodex.ela.server.correlation.session.config;

import com.adventnet.ds.query.Criteria;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.correlation.session.info.ActivityProviderInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The configured activity providers, by profile (or none) and provider ID, read from
 * ActivityRuleProviders when first asked for and again when a provider is not known yet.
 */
public class ActivityProfileContainer {

    private static final Logger LOGGER = Logger.getLogger(ActivityProfileContainer.class.getName());

    private static final ActivityProfileContainer INSTANCE = new ActivityProfileContainer();

    /** The key of the providers that belong to no profile. */
    private static final Long NO_PROFILE = -1L;

    private final Map<Long, Map<Long, ActivityProviderInfo>> profiles = new ConcurrentHashMap<>();

    public static ActivityProfileContainer get() {
        return INSTANCE;
    }

    /** The provider of the profile; null when there is no such provider. */
    public ActivityProviderInfo getProviderInfo(Long profileID, Long providerID) {
        ActivityProviderInfo info = find(profileID, providerID);
        if (info == null) {
            load();
            info = find(profileID, providerID);
        }
        return info;
    }

    private ActivityProviderInfo find(Long profileID, Long providerID) {
        Map<Long, ActivityProviderInfo> providers = profiles.get(profileID == null ? NO_PROFILE : profileID);
        return providers == null ? null : providers.get(providerID);
    }

    private synchronized void load() {
        try {
            DataObject dobj = PersistenceDBUtil.getPersistence().get("ActivityRuleProviders", (Criteria) null);
            Iterator<?> rows = dobj.getRows("ActivityRuleProviders");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                Long profileID = (Long) row.get("PROFILE_ID");
                Long providerID = (Long) row.get("PROVIDER_ID");
                if (providerID == null) {
                    continue;
                }
                profiles.computeIfAbsent(profileID == null ? NO_PROFILE : profileID, key -> new ConcurrentHashMap<>()).computeIfAbsent(providerID, key -> new ActivityProviderInfo(row));
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to read the activity providers", e);
        }
    }
}
