/*
 * Receives the custom-parser callbacks and passes them on to the field repository, log-collector
 * sync, the audit log and the correlation store. A format update refreshes the custom fields on
 * the calling thread. A background thread then rebuilds the format XML and agent formats and
 * queues an UPDATE for each native collector. Rule changes are audited before the superclass
 * handles them. Field checks, deletions, edits and additions act on the correlation NoSql
 * index-field data, which is looked up by field name.
 */
package com.calvodex.ela.server.customparser;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.lc.FieldRepository;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.config.remote.RLCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.technician.audit.AuditEntry;
import com.calvodex.itsf.common.settings.customparser.callback.ClpActionCallBacks;
import com.calvodex.itsf.common.settings.customparser.handler.ClpActions;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ELAClpActionCallBacks extends ClpActionCallBacks
{
    private static final Logger LOGGER = Logger.getLogger(ELAClpActionCallBacks.class.getName());
    
    /**
     * Refreshes the custom fields of the format and syncs it to the log collectors in the background.
     * @param formatName
     */
    public void onFormatUpdate(String formatName)
    {
        FieldRepository.get_instance().customFieldsUpdated(formatName);
        // The rest runs on a new thread, so the caller returns as soon as the repository refresh
        // is done. Exceptions from the collector sync step are only logged and never reach the
        // caller.
        new Thread(() -> 
        {
            CommonUtil.formXmlForLogFormats();
            RLCollectorUtil.createAgentLogFormats();
            try
            {
                // getFormatId yields -1 when no Parser_LogFormats row has this name, and that -1
                // is passed on unchanged as the format id.
                updateInLcSync(getFormatId(formatName));
            }
            catch (Exception e)
            {
                LOGGER.log(Level.INFO, "Exception while log-format sync", e);
            }
        }).start();
    }

    /**
     * Builds one LOG_FORMAT UPDATE record per native collector id, then hands each record to the
     * shared request manager in the same order. The list is complete before the first request is
     * handled. With no native collectors, nothing is sent.
     */
    private void updateInLcSync(Long formatId) throws IllegalAccessException, DataAccessException
    {
        List<LCModifiedData> lcModifiedDataList = new ArrayList<>();

        for(Long collectorId : LogCollectorUtil.getNativeLogCollectorIds())
        {
            LCModifiedData lcModifiedData = new LCModifiedData();
            lcModifiedData.setCollectorId(collectorId).setOperation(LCModifiedOperation.UPDATE).setCategory(LCModifiedCategory.LOG_FORMAT).setFormatId(formatId);
            lcModifiedDataList.add(lcModifiedData);
        }

        LCUpdateRequestManager lcUpdateRequestManager = LCUpdateRequestManager.getInstance();
        for(LCModifiedData lcModifiedData : lcModifiedDataList)
        {
            lcUpdateRequestManager.handleUpdateRequest(lcModifiedData);
        }
    }

    /**
     * Matches FORMAT_NAME exactly and reads the first Parser_LogFormats row returned. If no row
     * matches, the result is -1.
     */
    private long getFormatId(String formatName) throws DataAccessException 
    {
        Criteria formatNameCriteria = new Criteria(Column.getColumn("Parser_LogFormats", "FORMAT_NAME"), formatName, QueryConstants.EQUAL);
        DataObject dataObject = DataAccess.get("Parser_LogFormats", formatNameCriteria);
        Row logFormatRow = dataObject.getRow("Parser_LogFormats");
        if( logFormatRow != null)
        {
            // The Long is unboxed to the long return type, so a null FORMAT_ID would throw
            // NullPointerException here.
            return (Long)logFormatRow.get("FORMAT_ID");
        }
        return -1;
    }
    
    /**
     * one or more rules added / edited / deleted.
     * @param actionType
     * @param rules 
     */
    @Override
    public void onRuleModification(ClpActions.ActionType actionType, List<String> rules)
    {
        AuditEntry.ActionType type;
        // ADDED and DELETED map to the audit action of the same name. Any other ClpActions type is
        // recorded as MODIFIED.
        switch(actionType)
        {
            case ADDED:
                type = AuditEntry.ActionType.ADDED;
                break;
            case DELETED:
                type = AuditEntry.ActionType.DELETED;
                break;
            default:
                type = AuditEntry.ActionType.MODIFIED;
                break;
        }
        // The audit entry is committed before the superclass handler runs, so it is written even
        // if that handler later throws.
        new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.CUSTOM_PARSER, type), rules).commitEntry();
        super.onRuleModification(actionType, rules);
    }
    
    /**
     * 
     * @param fields
     * @throws Exception - throw an exception when field can't be deleted
     */
    public void canDeleteFields(List<String> fields) throws Exception
    {
        // Throws the FIELD_USED_IN_CORRELATION status code only when the correlation lookup
        // returns null. Any other result returns normally.
        DataObject corrFieldDataObject = getCorrFieldDataObject(fields);
        if(corrFieldDataObject == null){
        	throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FIELD_USED_IN_CORRELATION);
        }
    }
    
    /**
     * one or more fields deleted
     * @param fields
     */
    public void onFieldDelete(List<String> fields) throws Exception {
        
        // Uses the same lookup as canDeleteFields and dereferences the result without a null
        // check. Cached table views for that data are cleared first. Then the NoSqlIndexFields
        // rows whose FIELD_INDEX_NAME is one of the given fields are deleted, and the modified
        // DataObject is written back in a single update.
        DataObject dataObject = getCorrFieldDataObject(fields);
        CorrelationUtil.removeTableViewCache(dataObject);
        dataObject.deleteRows("NoSqlIndexFields", new Criteria(Column.getColumn("NoSqlIndexFields", "FIELD_INDEX_NAME"), fields.toArray(), QueryConstants.IN));
        PersistenceDBUtil.getPersistence().update(dataObject);
    }
    
    // ONE FIELD CAN BE EDITED AT A TIME
    public void onFieldEdit(String oldFieldName, String newFieldName)
    {
        // The rename of one field is handed entirely to CorrelationUtil, which updates the
        // correlation fields that refer to the old name.
        CorrelationUtil.checkAndChangeTheCorrelationFields(oldFieldName, newFieldName);
    }
    
    private DataObject getCorrFieldDataObject(List<String> fields) throws Exception
    {
        // The field names go to the correlation lookup as an Object array.
        return CorrelationUtil.getNoSqlDataUsingCustomField(fields.toArray());
    }
    
    public void onFieldsAdd(List<String> fields)
    {
        CorrelationUtil.addCustomPatternToNoSqlFields(fields);
    }
}
