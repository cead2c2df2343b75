/*
 * Zeroes the per-day incident creation counts and lets every rule create incidents again. When the
 * task engine runs it, it sets CREATED_INCIDENT_COUNT to 0 on the IncidentCreatedFromRulePerDay
 * rows. It then clears the limit-reached flag on each rule held by the ELA rule handler. A failed
 * database update is only logged, and the rule flags are cleared anyway.
 */
package com.calvodex.ela.server.incident.schedule;

import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.ads.fw.common.incident.rule.IncidentRule;
import com.calvodex.ela.server.incident.rule.ELAIncidentRule;
import com.calvodex.ela.server.incident.rule.ELAIncidentRuleHandler;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IncidentCreationCountResetTask implements Task
{
    private static final Logger LOGGER = Logger.getLogger(IncidentCreationCountResetTask.class.getName());
    @Override
    public void executeTask(TaskContext taskContext) throws TaskExecutionException
    {
        UpdateQuery updateQuery = new UpdateQueryImpl("IncidentCreatedFromRulePerDay");
        // A null criteria applies the update to every row of the table, not to a subset.
        updateQuery.setCriteria(null);
        updateQuery.setUpdateColumn("CREATED_INCIDENT_COUNT", new Integer(0));
        try
        {
        PersistenceDBUtil.getPersistence().update(updateQuery);
        
        }
        catch (DataAccessException e)
        {
            LOGGER.log(Level.INFO, "Exception while resetting incident created from rule count : ", e);
        } 
        // The cast in the loop requires each rule from this handler to be an ELAIncidentRule; any
        // other type throws ClassCastException and stops the reset part way.
        ArrayList<IncidentRule> incidentRules = ELAIncidentRuleHandler.getIncidentRuleHandler().getRules();
        for(IncidentRule incidentRule :incidentRules)
        {
            ((ELAIncidentRule)incidentRule).setCreateIncidentLimitReached(false);
        }
    }
    /**
     * There is nothing to interrupt, so stopping is a no-op.
     */
    @Override
    public void stopTask() throws TaskExecutionException
    {

    }

}
