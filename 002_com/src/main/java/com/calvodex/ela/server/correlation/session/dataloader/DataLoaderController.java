package com.calvodex.ela.server.correlation.session.dataloader;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.correlation.session.constants.ActivityConstants;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Chooses the data loader of a provider by its TYPE: PMP session providers widen the search with
 * the linked Windows logons, every other provider uses the default loader.
 */
public class DataLoaderController {

    private static final Logger LOGGER = Logger.getLogger(DataLoaderController.class.getName());

    public static DataLoader getLoader(Long providerID) {
        try {
            Criteria criteria = new Criteria(Column.getColumn("ActivityRuleProviders", "PROVIDER_ID"), providerID, QueryConstants.EQUAL);
            DataObject dobj = PersistenceDBUtil.getPersistence().get("ActivityRuleProviders", criteria);
            if (!dobj.isEmpty()) {
                Object type = dobj.getFirstRow("ActivityRuleProviders").get("TYPE");
                if (type != null && ((Number) type).intValue() == ActivityConstants.ACTIVITY_PMP_PROVIDER) {
                    return PMPSessionDataLoader.get();
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to read the type of provider {0} : {1}", new Object[] { providerID, e.getMessage() });
        }
        return DefaultDataLoader.get();
    }
}
