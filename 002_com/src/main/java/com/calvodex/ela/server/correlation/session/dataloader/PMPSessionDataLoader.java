/*
 * Widens the default loader's log search and session details with logon IDs tied to a history
 * entry. getPMPSessionRelatedWindowsLogonIDs finds the document recorded for the history ID under
 * the action config ID held in the runtime cache, reads that document's LOGONID from its index,
 * and adds a linked logon ID from WinActivityLinkInfo when one exists. Each of the three overrides
 * calls it separately, so every call repeats the database and index lookups. When it yields no
 * logon IDs, the query and field overrides return the parent's result unchanged, and the search
 * criteria keep only the provider-field clause.
 */
package com.calvodex.ela.server.correlation.session.dataloader;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.correlation.auditdata.CorrNosqlIndexHandler;
import com.calvodex.ela.server.correlation.session.data.cache.ActRuntimeCache;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMPSessionDataLoader extends DefaultDataLoader{

    private static final PMPSessionDataLoader INSTANCE = new PMPSessionDataLoader();
    private static final Logger LOGGER = Logger.getLogger(PMPSessionDataLoader.class.getName());

    public static PMPSessionDataLoader get(){
        return INSTANCE;
    }

    @Override
    protected QueryBuilder getRuleSearchCriteria(Long providerID, Long histID, TimePack timePack) {
        BoolQueryBuilder queryBuilder = QueryBuilders.boolQuery().should(QueryBuilders.matchQuery(ActivityUtil.getProviderIndexFieldName(providerID),histID));
        List<String> logonIDs = getPMPSessionRelatedWindowsLogonIDs(histID,timePack);
        if(logonIDs != null && !logonIDs.isEmpty()){
            for(String logonID : logonIDs){
                queryBuilder.should(QueryBuilders.matchQuery("LOGONID",logonID));
            }
        }
        return queryBuilder;
    }

    @Override
    protected String customizeQuery(String query, Long histID, TimePack timePack) {
        List<String> logonIDs = getPMPSessionRelatedWindowsLogonIDs(histID,timePack);
        if(logonIDs != null && !logonIDs.isEmpty()){
            String extraQuery = prepareQuery(Collections.singletonMap("LOGONID",logonIDs),new HashSet<>());
            // The parentheses keep the parent's whole query as one operand, so the OR adds logon
            // matches instead of binding into its last term.
            return String.format("( %s ) OR %s",super.customizeQuery(query,histID,timePack),extraQuery);
        }
        return super.customizeQuery(query,histID,timePack);
    }

    @Override
    protected JSONArray getSessionSpecificFieldInfo(Locale locale, Long histID, Map log, DataObject dobj, TimePack timePack) throws DataAccessException, JSONException {
        // The parent's fields come first; the logon entry is appended last, keyed by the localized
        // LOGONID label with values joined as "A, B".
        JSONArray sessionSpecificData = super.getSessionSpecificFieldInfo(locale,histID,log,dobj,timePack);
        List<String> logonIDs = getPMPSessionRelatedWindowsLogonIDs(histID,timePack);
        if(logonIDs != null && !logonIDs.isEmpty()) {
            String displayName = ProductBundle.getInstance().getString(locale, "LOGONID");
            JSONObject logonIDInfo = new JSONObject();
            logonIDInfo.put(displayName,String.join(", ",logonIDs));
            sessionSpecificData.put(logonIDInfo);
        }
        return sessionSpecificData;
    }

    private List<String> getPMPSessionRelatedWindowsLogonIDs(Long historyID,TimePack timePack){
        // Without this cached config ID no lookup is made and the method returns null.
        Long pmpWinLogActionConfigID = ActRuntimeCache.fetchValue(ActRuntimeCache.RuntimeConstants.PMP_MAIN_ACTION_CONFIG_ID);
        if(pmpWinLogActionConfigID != null){
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ActivityInitiatorDocID"));
            // The left join fetches the index name together with the document row in one query.
            selectQuery.addJoin(new Join("ActivityInitiatorDocID","NoSqlIndexDetails",new String[]{"INDEX_ID"},new String[]{"INDEX_ID"}, Join.LEFT_JOIN));
            selectQuery.addSelectColumn(Column.getColumn("ActivityInitiatorDocID","*"));
            selectQuery.addSelectColumn(Column.getColumn("NoSqlIndexDetails","*"));
            Criteria criteria = new Criteria(Column.getColumn("ActivityInitiatorDocID","ACTION_CONFIG_ID"),pmpWinLogActionConfigID,QueryConstants.EQUAL)
                    .and(new Criteria(Column.getColumn("ActivityInitiatorDocID","HISTORY_ID"),historyID,QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);
            try{
                DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
                // Only the first matching row is used if several are recorded for this history and
                // config.
                Row row = dataObject.getFirstRow("ActivityInitiatorDocID");
                String docID = (String) row.get("DOC_ID");
                Row indexDetail = dataObject.getFirstRow("NoSqlIndexDetails");
                String indexName = (String) indexDetail.get("INDEX_NAME");
                Map<String,Object> rawLog = CorrNosqlIndexHandler.getIndexedDocInfo(indexName,docID,timePack);
                if(rawLog != null && rawLog.containsKey("LOGONID")){
                    // String.valueOf turns a non-text LOGONID into its text form before the link
                    // lookup.
                    String logonID = String.valueOf(rawLog.get("LOGONID"));
                    String linkedLogonID = getLinkedLogonID(logonID);
                    if(linkedLogonID != null){
                        // A logon A linked to B yields the list [A, B], original ID first.
                        return Arrays.asList(logonID,linkedLogonID);
                    }else{
                        return Collections.singletonList(logonID);
                    }
                }
            }catch (Exception exp){
                // Lookup errors are logged at INFO and fall through to null, so callers use the
                // default search.
                LOGGER.log(Level.INFO,"Error occurred during resolving pmp log search query {0}",exp.getMessage());
            }
        }
        // Null, not an empty list, signals no logon IDs; callers check both.
        return null;
    }
    /**
     * Returns the other side of a link row in which the given ID appears on either side.
     */
    private String getLinkedLogonID(String logonID){
        try{
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("WinActivityLinkInfo"));
            selectQuery.addSelectColumn(Column.getColumn("WinActivityLinkInfo","*"));
            Criteria criteria = new Criteria(Column.getColumn("WinActivityLinkInfo","PRI_LOGON_ID"),logonID,QueryConstants.EQUAL).or(new Criteria(Column.getColumn("WinActivityLinkInfo","SEC_LOGON_ID"),logonID,QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            // No matching link leaves the table out of the result, which means no linked ID.
            if(!dataObject.containsTable("WinActivityLinkInfo")) {
                return null;
            }
            Row winLinkRow = dataObject.getFirstRow("WinActivityLinkInfo");
            String primary = (String) winLinkRow.get("PRI_LOGON_ID");
            String secondary = (String) winLinkRow.get("SEC_LOGON_ID");
            // With a row PRI=A, SEC=B, asking for B returns A and asking for A returns B.
            return !primary.equals(logonID) ? primary : secondary;
        }catch (Exception exp){
            LOGGER.log(Level.INFO,"Error occurred during resolving pmp log search query {0}",exp.getMessage());
            return null;
        }
    }
}
