/*
 * Keeps file integrity monitoring templates and their agent mappings in step with JSON requests
 * from the caller. Templates live in FIM_Template, each include location in FIM_TemplateRequest
 * keyed by LOC_ID, and each exclude path in FIM_TemplateExclude under that LOC_ID;
 * FIM_AgentTemplateMapping links agents to templates. New rows are gathered in a DataObject and
 * added in one batch, while updates and deletions run as separate queries. After a template is
 * added, modified or deleted, every mapped agent gets an audit entry and a FIM enable or disable
 * update request.
 */
package com.calvodex.ela.server.fim.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.agent.AgentUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.fim.constants.FIMConstants;
import com.calvodex.ela.server.fim.util.FIMDBUtil;
import com.calvodex.ela.server.fim.util.FIMUtil;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless holder of static methods; apart from the logger, no state is shared between calls, so
 * each call reads current rows itself.
 */
public class FIMTemplateConfigHandler {

    private static final Logger LOGGER = Logger.getLogger(FIMTemplateConfigHandler.class.getName());

    /**
     * Syncs the agent's template mappings to the requested set. Missing pairs are added in one
     * batch, then mappings no longer requested are deleted. Any failure is logged and rethrown
     * unchecked.
     */
    public static void handleAgentTemplateMapping(long slid, JSONArray templates) {
        try {
            // The mapping IDs are read back as Long values, which is why the contains and remove
            // calls below box the long template ID and why the loop at the end casts entries to
            // Long.
            List oldTemplateSlid = FIMDBUtil.getIDs("FIM_AgentTemplateMapping",
                    "TEMPL_ID", "AGENT_ID", slid);
            LOGGER.log(Level.INFO, "Old Template Location " + oldTemplateSlid + " Template " + templates);
            DataObject doo = PersistenceDBUtil.getPersistence().constructDataObject();
            // Diffs requested against stored IDs: with stored [1, 2, 3] and requested values [2,
            // 4], 2 is struck from the list, 4 is queued for adding, and 1 and 3 are left to be
            // deleted.
            for (int index = 0; index < templates.length(); index++) {
                JSONObject template = templates.getJSONObject(index);
                // The "value" field may be any JSON number, so it goes through Number rather than
                // a direct Long cast.
                long templId = ((Number) template.get("value")).longValue();
                if (oldTemplateSlid.contains(templId)) {
                    oldTemplateSlid.remove(templId);
                } else {
                    addAgentTemplateMappingRow(doo, slid, templId);
                }
            }
            // Skips the persistence call when every requested template was already mapped.
            if (!doo.isEmpty()) {
                PersistenceDBUtil.getPersistence().add(doo);
            }
            // Whatever is still in the list was stored but not requested; each pair is removed
            // with its own delete query after the adds are done.
            for (int index = 0; index < oldTemplateSlid.size(); index++) {
                deleteAgentTemplateMappingRow(slid, (Long) oldTemplateSlid.get(index));
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "FIMTemplateConfigHandler::handleAgentTemplateMapping::Exception ::"
                    + e.getMessage() + " Object received::" + templates);
            throw new RuntimeException(e);
        }
    }

    private static void addAgentTemplateMappingRow(DataObject doo, long slid, long templId) throws DataAccessException {
        Row agentTemplateMappingRow = new Row("FIM_AgentTemplateMapping");
        agentTemplateMappingRow.set("TEMPL_ID", templId);
        agentTemplateMappingRow.set("AGENT_ID", slid);
        doo.addRow(agentTemplateMappingRow);
    }

    /**
     * ADD reuses a template with the same name and platform if one exists. MODIFY rejects default
     * templates. DELETE takes an array of IDs. Afterwards, every agent mapped to the affected
     * templates is notified. Exceptions other than BaseStatusCode and DataAccessException are
     * printed and rethrown wrapped in a DataAccessException.
     */
    public static void handleTemplateLocations(FIMConstants.Operation operation, JSONObject template) throws BaseStatusCode, DataAccessException {
        try {
            // Collects the agents to notify at the end; it stays empty for an operation that
            // matches none of the three branches, so no agent is notified then.
            Set<Long> agentForTemplates = new HashSet<>();
            if (operation == FIMConstants.Operation.ADD) {
                boolean duplicateTemplate = false;
                String templName = (String) template.get("title");
                String platformName = (String) template.get("PLATFORM");
                DataObject doo = PersistenceDBUtil.getPersistence().constructDataObject();
                // An existing template with the same name on the same platform is reused, and the
                // new locations are added to it rather than a second template being created.
                Long templId = getTempLocId(templName, platformName);
                if (templId != null) {
                    addTemplateDetail(doo, templId, template, platformName);
                    duplicateTemplate = true;
                } else {
                    templId = addTemplate(doo, templName, platformName);
                    addTemplateDetail(doo, templId, template, platformName);
                }
                // The batch is written and agents are gathered before the duplicate error is
                // thrown, so on a duplicate the extra locations stay stored but
                // updateTemplateToAgent is not reached.
                PersistenceDBUtil.getPersistence().add(doo);
                agentForTemplates = getAgentForTemplate(new Long[]{templId});
                if (duplicateTemplate) {
                    throw BaseStatusCode.getBaseStatusCode(20234l);
                }
            } else if (operation == FIMConstants.Operation.MODIFY) {
                String templName = (String) template.get("title");
                String platformName = (String) template.get("PLATFORM");
                // MODIFY expects the ID as a string; the default-template check runs before any
                // write, so a default template is left untouched.
                long templId = Long.parseLong((String) template.get("ID"));
                if (FIMUtil.isDefaultTemplate(templId)) {
                    throw BaseStatusCode.getBaseStatusCode(20229L);
                }
                updateTemplate(templId, LCPlatforms.getPlatformId(platformName), templName);
                updateTemplateDetail(templId, template, platformName);
                agentForTemplates = getAgentForTemplate(new Long[]{templId});
            } else if (operation == FIMConstants.Operation.DELETE) {
                // Agents are looked up before deleteTemplates runs; if deleteTemplates throws, no
                // agent is notified.
                Long[] templateIDs = JSONUtil.toLongArray(template.getJSONArray("ID"));
                agentForTemplates = getAgentForTemplate(templateIDs);
                deleteTemplates(templateIDs);
            }
            updateTemplateToAgent(agentForTemplates);
        } catch (BaseStatusCode | DataAccessException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    /**
     * Returns the distinct non-null AGENT_ID values of all mapping rows whose TEMPL_ID is in the
     * given array; the set removes agents mapped to more than one of the templates.
     */
    private static Set<Long> getAgentForTemplate(Long[] templateIDs) throws DataAccessException {
        Criteria templCrt = new Criteria(Column.getColumn("FIM_AgentTemplateMapping", "TEMPL_ID"), templateIDs, QueryConstants.IN);
        Set<Long> agentIds = new HashSet<>();
        DataObject doo = PersistenceDBUtil.getPersistence().get("FIM_AgentTemplateMapping", templCrt);
        Iterator<Row> itr = doo.getRows("FIM_AgentTemplateMapping");
        while (itr.hasNext()) {
            Row pRow = itr.next();
            Long agentId = (Long) pRow.get("AGENT_ID");
            if (agentId != null) {
                agentIds.add(agentId);
            }
        }
        return agentIds;
    }

    /**
     * Agents still in the current FIM set are sent ENABLE and the others DISABLE, so the agent's
     * state follows whether it still has FIM work after the change. The audit entry is committed
     * before the request, and an exception for one agent stops the loop for the agents after it.
     */
    private static void updateTemplateToAgent(Set<Long> agentIds) throws Exception {
        Set<Long> currentFIMAgent = AgentUtil.getSLIdsForFIM();
        for (Long agentId : agentIds) {
            LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(agentId);
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.FIM, AuditEntry.ActionType.MODIFIED), lcDetails.getDeviceInfo().getDisplayname()).commitEntry();
            if (!currentFIMAgent.contains(agentId)) {
                Long deviceId = LogCollectorUtil.getCollectorHostId(agentId);
                LCModifiedData modifiedData = new LCModifiedData(deviceId, LCModifiedCategory.FIM, LCModifiedOperation.DISABLE);
                modifiedData.setCollectorId(agentId);
                LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedData);
            } else {
                Long deviceId = LogCollectorUtil.getCollectorHostId(agentId);
                LCModifiedData modifiedData = new LCModifiedData(deviceId, LCModifiedCategory.FIM, LCModifiedOperation.ENABLE);
                modifiedData.setCollectorId(agentId);
                LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedData);
            }
        }
    }

    /**
     * Returns null when the platform name has no ID, and then no row is added; addTemplateDetail
     * treats a null ID as nothing to add.
     */
    private static Long addTemplate(DataObject doo, String templName, String platformName) throws Exception {
        Long platformId = LCPlatforms.getPlatformId(platformName);
        if (platformId != null) {
            Row templateRow = new Row("FIM_Template");
            templateRow.set("TEMPL_NAME", templName);
            templateRow.set("PLATFORM_ID", platformId);
            doo.addRow(templateRow);
            // Fills in the generated TEMPL_ID before the batch is persisted, so request rows in
            // the same DataObject can reference the new template.
            DataAccess.generateValues(templateRow);
            return (Long) templateRow.get("TEMPL_ID");
        }
        return platformId;
    }

    private static void addTemplateDetail(DataObject doo, Long templId, JSONObject template, String platformName) throws Exception {
        if (templId == null) {
            return;
        }
        JSONArray includeLocations = template.getJSONArray("locations");
        for (int index = 0; index < includeLocations.length(); index++) {
            JSONObject location = includeLocations.getJSONObject(index);
            // Location entries without an "include" path are skipped.
            String include = (String) location.get("include");
            if (include == null) {
                continue;
            }
            int user = JSONUtil.getBooleanAsInt(location, "username");
            // On Linux the username flag is forced to 1 whatever the request says.
            if (platformName.equalsIgnoreCase(LCPlatforms.LINUX.getPlatFormName())) {
                user = 1;
            }
            boolean isIncl;
            String fileType;
            // "excludetypes" wins over "includetypes": with both present, the types are stored as
            // exclusions and ISINCLUDE is false; with neither, the location includes all file
            // types and FILETYPE is null.
            if (location.has("excludetypes")) {
                isIncl = false;
                fileType = JSONUtil.jsonArrayToString((JSONArray) location.get("excludetypes"));
            } else if (location.has("includetypes")) {
                isIncl = true;
                fileType = JSONUtil.jsonArrayToString((JSONArray) location.get("includetypes"));
            } else {
                isIncl = true;
                fileType = null;
            }
            // The returned LOC_ID may belong to an existing request row, in which case only the
            // exclude rows below are new.
            long reqLocId = addTemplateRequest(doo, templId, include, user, isIncl, fileType, platformName);
            if (location.has("exclude")) {
                JSONArray excludeArr = location.getJSONArray("exclude");
                for (int excludeEle = 0; excludeEle < excludeArr.length(); excludeEle++) {
                    String excludeLoc = (String) excludeArr.get(excludeEle);
                    addTemplateExcludeRow(doo, reqLocId, excludeLoc, platformName);
                }
            }
        }
    }

    private static Long addTemplateRequest(DataObject doo, long templId, String include, int user, boolean isIncl, String fileType, String platform) throws Exception {
        // Reuses the LOC_ID of a request row that already has this include path for the template;
        // only when none exists is a row added and its LOC_ID generated.
        Long locId = FIMDBUtil.getReqIdFromFIM(include, templId, platform, "FIM_TemplateRequest", "INCL_LOC", "TEMPL_ID", "LOC_ID");
        if (locId == null) {
            Row templateRequestRow = new Row("FIM_TemplateRequest");
            templateRequestRow.set("TEMPL_ID", templId);
            templateRequestRow.set("INCL_LOC", include);
            templateRequestRow.set("USERNAME", user);
            templateRequestRow.set("ISINCLUDE", isIncl);
            templateRequestRow.set("FILETYPE", fileType);
            doo.addRow(templateRequestRow);
            DataAccess.generateValues(templateRequestRow);
            locId = (Long) templateRequestRow.get("LOC_ID");
        }
        return locId;
    }

    private static void addTemplateExcludeRow(DataObject doo, long reqLocId, String excludeLoc, String platform) throws Exception {
        Long fimId = FIMDBUtil.getReqIdFromFIM(excludeLoc, reqLocId, platform, "FIM_TemplateExclude", "EXCL_LOC", "LOC_ID", "FIM_ID");
        // A path already stored under this location is only logged, except "*", which is added
        // even when a matching row exists.
        if (fimId != null && !excludeLoc.equalsIgnoreCase("*")) {
            LOGGER.info("Already the exclude location is present for this agent::FIM_ID" + fimId + " Location::" + excludeLoc);
        } else {
            Row agentExcludeRow = new Row("FIM_TemplateExclude");
            agentExcludeRow.set("LOC_ID", reqLocId);
            agentExcludeRow.set("EXCL_LOC", excludeLoc);
            doo.addRow(agentExcludeRow);
        }
    }

    private static void updateTemplate(long templId, long platformId, String templName) throws Exception {
        UpdateQuery updateQuery = new UpdateQueryImpl("FIM_Template");
        // Matches the single template by its ID and rewrites name and platform; ISDEFAULT is
        // always reset to false.
        Criteria criteria = new Criteria(Column.getColumn("FIM_Template", "TEMPL_ID"), templId, QueryConstants.LIKE);
        updateQuery.setCriteria(criteria);
        updateQuery.setUpdateColumn("TEMPL_ID", templId);
        updateQuery.setUpdateColumn("PLATFORM_ID", platformId);
        updateQuery.setUpdateColumn("TEMPL_NAME", templName);
        updateQuery.setUpdateColumn("ISDEFAULT", false);
        PersistenceDBUtil.getPersistence().update(updateQuery);
    }

    private static Long getTempLocId(String templName, String platform) throws Exception {
        Long id = null;
        boolean caseSensitive = false;
        // Name matching is case-sensitive only for Linux, through the Criteria's case flag, so on
        // other platforms "Logs" and "logs" find the same template.
        if (platform.equalsIgnoreCase(LCPlatforms.LINUX.getPlatFormName())) {
            caseSensitive = true;
        }
        Long platformId = LCPlatforms.getPlatformId(platform);
        Criteria crt = new Criteria(Column.getColumn("FIM_Template", "TEMPL_NAME"), templName, QueryConstants.LIKE, caseSensitive);
        Criteria crt2 = new Criteria(Column.getColumn("FIM_Template", "PLATFORM_ID"), platformId, QueryConstants.EQUAL);
        crt = crt.and(crt2);
        DataObject doo = PersistenceDBUtil.getPersistence().get("FIM_Template", crt);
        if (!doo.isEmpty()) {
            // If several templates match, the first row the DataObject returns is used.
            Row fimTemplateRow = doo.getRow("FIM_Template", (Row) null);
            if (fimTemplateRow != null) {
                id = (Long) fimTemplateRow.get("TEMPL_ID");
            }
        }
        return id;
    }

    private static void updateTemplateDetail(long templId, JSONObject template, String platform) throws Exception {
        JSONArray includeLocations = template.getJSONArray("locations");
        // Paths currently stored for the template; each requested path is struck from this list,
        // and what remains at the end is deleted.
        List includeList = FIMDBUtil.getLocations("FIM_TemplateRequest", "TEMPL_ID", templId, "INCL_LOC");
        DataObject doo = DataAccess.constructDataObject();
        for (int pos = 0; pos < includeLocations.length(); pos++) {
            JSONObject location = includeLocations.getJSONObject(pos);
            String include = (String) location.get("include");
            if (include == null) {
                continue;
            }
            // Unlike the add path, the username flag is taken from the request on every platform.
            int user = JSONUtil.getBooleanAsInt(location, "username");
            boolean isIncl;
            String fileType;
            if (location.has("excludetypes")) {
                isIncl = false;
                fileType = JSONUtil.jsonArrayToString((JSONArray) location.get("excludetypes"));
            } else if (location.has("includetypes")) {
                isIncl = true;
                fileType = JSONUtil.jsonArrayToString((JSONArray) location.get("includetypes"));
            } else {
                isIncl = true;
                fileType = null;
            }
            Long reqLocId = null;
            // A path already stored is updated in place under its existing LOC_ID; a new path gets
            // a request row queued in the batch.
            if (includeList.contains(include)) {
                reqLocId = FIMDBUtil.getReqIdFromFIM(include, templId, platform, "FIM_TemplateRequest", "INCL_LOC", "TEMPL_ID", "LOC_ID");
                updateTemplateRow(reqLocId, templId, include, user, isIncl, fileType);
            } else {
                reqLocId = addTemplateRequest(doo, templId, include, user, isIncl, fileType, platform);
            }
            // When "exclude" is absent, the location's stored exclude rows are left as they are.
            if (location.has("exclude")) {
                List oldExcLocList = FIMDBUtil.getLocations("FIM_TemplateExclude", "LOC_ID", reqLocId, "EXCL_LOC");
                // A stored "*" exclude clears the old list and deletes the "*" row, so every
                // requested exclude is then treated as new and added.
                if (oldExcLocList.contains("*")) {
                    oldExcLocList.clear();
                    FIMDBUtil.deleteFIMRow(reqLocId, "*", platform, "FIM_TemplateExclude", "LOC_ID", "EXCL_LOC");
                }
                JSONArray excludeArr = location.getJSONArray("exclude");
                for (int excludeEle = 0; excludeEle < excludeArr.length(); excludeEle++) {
                    String excludeLoc = (String) excludeArr.get(excludeEle);
                    // Diffs exclude paths the same way as includes: requested paths already stored
                    // stay, new ones are queued, and stored paths not requested are deleted right
                    // away, before the batch add.
                    if (oldExcLocList.contains(excludeLoc)) {
                        oldExcLocList.remove(excludeLoc);
                    } else {
                        addTemplateExcludeRow(doo, reqLocId, excludeLoc, platform);
                    }
                }
                for (int index = 0; index < oldExcLocList.size(); index++) {
                    FIMDBUtil.deleteFIMRow(reqLocId, (String) oldExcLocList.get(index), platform, "FIM_TemplateExclude", "LOC_ID", "EXCL_LOC");
                }
            }
            // Marks this path as kept so the final loop does not delete it.
            includeList.remove(include);
        }
        if (!doo.isEmpty()) {
            PersistenceDBUtil.getPersistence().add(doo);
        }
        // Runs after the batch add; each stored include path not in the request has its request
        // row deleted.
        for (int index = 0; index < includeList.size(); index++) {
            FIMDBUtil.deleteFIMRow(templId, (String) includeList.get(index), platform, "FIM_TemplateRequest", "TEMPL_ID", "INCL_LOC");
        }
    }

    private static void updateTemplateRow(long reqLocId, long templId, String include, int user, boolean isIncl, String fileType) throws Exception {
        UpdateQuery updateQuery = new UpdateQueryImpl("FIM_TemplateRequest");
        // Matches on LOC_ID and rewrites every column, including TEMPL_ID and INCL_LOC, with the
        // values passed in.
        Criteria criteria = new Criteria(Column.getColumn("FIM_TemplateRequest", "LOC_ID"), reqLocId, QueryConstants.LIKE);
        updateQuery.setCriteria(criteria);
        updateQuery.setUpdateColumn("TEMPL_ID", templId);
        updateQuery.setUpdateColumn("INCL_LOC", include);
        updateQuery.setUpdateColumn("USERNAME", user);
        updateQuery.setUpdateColumn("ISINCLUDE", isIncl);
        updateQuery.setUpdateColumn("FILETYPE", fileType);
        PersistenceDBUtil.getPersistence().update(updateQuery);
    }

    /**
     * Deletes every row in FIM_AgentTemplateMapping for the given agent, leaving the templates
     * themselves in place.
     */
    public static void deleteAllTemplateRequestRow(long agentId) throws DataAccessException {
        Criteria agentIdCri = new Criteria(Column.getColumn("FIM_AgentTemplateMapping", "AGENT_ID"), agentId, QueryConstants.LIKE);
        DeleteQueryImpl deleteQuery = new DeleteQueryImpl("FIM_AgentTemplateMapping");
        deleteQuery.setCriteria(agentIdCri);
        PersistenceDBUtil.getPersistence().delete(deleteQuery);
    }

    /**
     * Deletes one template unless it is a default one; the return value tells whether the delete
     * was issued.
     */
    private static boolean deleteTemplate(long tempId) throws DataAccessException {
        if (!FIMUtil.isDefaultTemplate(tempId)) {
            Criteria c = new Criteria(Column.getColumn("FIM_Template", "TEMPL_ID"), tempId, QueryConstants.LIKE);
            DeleteQueryImpl deleteQuery = new DeleteQueryImpl("FIM_Template");
            deleteQuery.setCriteria(c);
            PersistenceDBUtil.getPersistence().delete(deleteQuery);
            return true;
        }
        return false;
    }

    private static void deleteTemplates(Long[] tempIds) throws Exception {
        // Only non-default templates among the given IDs match, so default templates are never
        // deleted here.
        Criteria templCrt = new Criteria(Column.getColumn("FIM_Template", "TEMPL_ID"), tempIds, QueryConstants.IN);
        Criteria defaultTemplCrt = new Criteria(Column.getColumn("FIM_Template", "ISDEFAULT"), false, QueryConstants.EQUAL);
        Criteria crt = templCrt.and(defaultTemplCrt);
        DeleteQueryImpl deleteQuery = new DeleteQueryImpl("FIM_Template");
        deleteQuery.setCriteria(crt);
        // Counts the matching templates before deleting them, to tell how many requested IDs were
        // eligible.
        DataObject dataObject = PersistenceDBUtil.getPersistence().get("FIM_Template", crt);
        int validTempl = dataObject.size("FIM_Template");
        PersistenceDBUtil.getPersistence().delete(deleteQuery);
        // The eligible templates are already deleted when this runs; if fewer matched than were
        // requested (default or missing IDs), a status code is thrown after the delete. With IDs
        // [5, 6, 7] of which 6 is default, 5 and 7 are removed and then 20227 is raised.
        if (tempIds.length > validTempl) {
            if (validTempl < 0) {
                throw BaseStatusCode.getBaseStatusCode(20228L);
            } else {
                throw BaseStatusCode.getBaseStatusCode(20227L);
            }
        }
    }

    /**
     * Removes only the one mapping row for this agent and template pair.
     */
    private static void deleteAgentTemplateMappingRow(long slid, Long templId) throws DataAccessException {
        Criteria c = new Criteria(Column.getColumn("FIM_AgentTemplateMapping", "AGENT_ID"), slid, QueryConstants.EQUAL);
        Criteria c1 = new Criteria(Column.getColumn("FIM_AgentTemplateMapping", "TEMPL_ID"), templId, QueryConstants.EQUAL);
        Criteria crt = c.and(c1);
        DeleteQueryImpl deleteQuery = new DeleteQueryImpl("FIM_AgentTemplateMapping");
        deleteQuery.setCriteria(crt);
        PersistenceDBUtil.getPersistence().delete(deleteQuery);
    }
}
