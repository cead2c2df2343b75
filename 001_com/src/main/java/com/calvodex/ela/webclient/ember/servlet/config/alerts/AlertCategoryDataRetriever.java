package com.calvodex.ela.webclient.ember.servlet.config.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.alerts.AlertsConstants;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.threat.util.ThreatManagementUtil;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.schedule.ArchiveManager;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.ElasticsearchException;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Alert counts of the alert home page widget, one for each category of the alert page's left tree
 * (all, mine, assigned, unassigned, critical, threat), with the same meaning as the alert table's
 * filters for those categories.
 */
public class AlertCategoryDataRetriever {

    private static final Logger LOGGER = Logger.getLogger(AlertCategoryDataRetriever.class.getName());

    public enum AlertCategory {
        ALL(AlertsConstants.PROFILE_ALL, "alert.default.allalerts"),
        MYALERT(AlertsConstants.PROFILE_MYALERT, "alert.default.myalerts"),
        ASSIGNED(AlertsConstants.PROFILE_ASSIGNED, "alert.default.allassigned"),
        UNASSIGNED(AlertsConstants.PROFILE_UNSSIGNED, "alert.default.allunassigned"),
        CRITICAL(AlertsConstants.PROFILE_CRITICAL, "alert.default.critical"),
        THREAT(AlertsConstants.PROFILE_THREAT, "alert.default.threat");

        private final Long modelId;
        private final String nameKey;

        AlertCategory(Long modelId, String nameKey) {
            this.modelId = modelId;
            this.nameKey = nameKey;
        }

        /** Narrows the alerts to this category. */
        void addQuery(BoolQueryBuilder query, Long userId) {
            switch (this) {
                case MYALERT:
                    query.must(QueryBuilders.matchQuery("ASSIGNED_TO", userId));
                    break;
                case ASSIGNED:
                    query.mustNot(QueryBuilders.matchQuery("ASSIGNED_TO", AlertsConstants.EMPTY_ID));
                    break;
                case UNASSIGNED:
                    query.must(QueryBuilders.matchQuery("ASSIGNED_TO", AlertsConstants.EMPTY_ID));
                    break;
                case CRITICAL:
                    query.must(QueryBuilders.matchQuery("ALERTSEVERITY", "High"));
                    break;
                case THREAT:
                    query.must(QueryBuilders.matchQuery("NOTIFID", ThreatManagementUtil.getNFID()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The number of alerts of each category raised between the two times (ms), narrowed by the
     * criteria (query string syntax) when given. A user who may not see all alerts counts only the
     * alerts of the profiles given to him; his own alerts (MYALERT) are counted whatever their
     * profile. The times are absolute, so the user's time zone does not change the counts. A failed
     * search (such as criteria that do not parse) fails with 65535.
     */
    public static JSONArray getCategoryBasedCount(String criteria, Long startTime, Long endTime, TimeZone timeZone, Long userId) throws DataAccessException, BaseStatusCode {
        JSONArray result = new JSONArray();
        ArchiveManager.unArchiveIndices(Node.getClient(), startTime / 1000, endTime / 1000, true, "alerts_");
        Set<String> indices = ElasticUtils.getIndicesSet(Node.getClient(), "alerts_");
        BoolQueryBuilder profileQuery = AlertUtil.hasAllAlertsViewAccess(userId) ? null : getUserProfileQuery(userId);
        ProductBundle i18n = ProductBundle.getInstance();
        for (AlertCategory category : AlertCategory.values()) {
            BoolQueryBuilder query = QueryBuilders.boolQuery().must(QueryBuilders.rangeQuery("TIME").from(startTime).to(endTime));
            if (criteria != null && !criteria.trim().isEmpty()) {
                query.must(QueryBuilders.queryStringQuery(criteria));
            }
            if (profileQuery != null && category != AlertCategory.MYALERT) {
                query.must(profileQuery);
            }
            category.addQuery(query, userId);
            long count = 0;
            if (!indices.isEmpty()) {
                try {
                    count = Node.getClient().prepareSearch(indices.toArray(new String[0])).setSize(0).setQuery(query).get().getHits().getTotalHits();
                } catch (ElasticsearchException e) {
                    LOGGER.log(Level.WARNING, "Alert count search failed for criteria " + criteria, e);
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED);
                }
            }
            JSONObject categoryObject = new JSONObject();
            categoryObject.put("modelId", category.modelId);
            categoryObject.put("name", i18n.getString(category.nameKey));
            categoryObject.put("COUNT", count);
            result.put(categoryObject);
        }
        return result;
    }

    /** Matches the alerts of the profiles given to the user (UserToNotificationType), or none. */
    private static BoolQueryBuilder getUserProfileQuery(Long userId) throws DataAccessException {
        BoolQueryBuilder profileQuery = QueryBuilders.boolQuery();
        DataObject dataObject = PersistenceDBUtil.getPersistence().get("UserToNotificationType", new Criteria(Column.getColumn("UserToNotificationType", "USER_ID"), userId, QueryConstants.EQUAL));
        Iterator<?> it = dataObject.getRows("UserToNotificationType");
        if (!it.hasNext()) {
            profileQuery.should(QueryBuilders.matchQuery("NF_ID", AlertsConstants.EMPTY_ID));
        }
        while (it.hasNext()) {
            Row row = (Row) it.next();
            profileQuery.should(QueryBuilders.matchQuery("NF_ID", row.get("NOTIFID")));
        }
        return profileQuery;
    }
}
