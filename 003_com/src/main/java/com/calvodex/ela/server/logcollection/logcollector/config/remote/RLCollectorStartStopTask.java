/*
 * Applies one action (start, stop or restart) to every collector in the list passed to the
 * constructor, and records each collector's status before and after it. process picks the
 * per-collector routine from the action code. Each routine first writes an in-progress status and
 * then calls RLCBaseCommandHandler.performCollectorOperation. It maps the outcome to a final
 * status, and its finally block always writes that status back through LogCollectorStatusHandler.
 */
package com.calvodex.ela.server.logcollection.logcollector.config.remote;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorStatusHandler;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.util.List;
import java.util.logging.Logger;

class RLCollectorStartStopTask extends RLCollectorBaseTaskImpl {

    /**
     * Action codes matched by process; any other value given to the constructor makes process do
     * nothing for every collector.
     */
    public static final int START=0,STOP=1,RESTART=2;
    
    private int actionStatus;
    
    private final static Logger LOGGER = Logger.getLogger(RLCollectorStartStopTask.class.getName());
    
    /**
     * status is meant to be START, STOP or RESTART and stays fixed for the life of the task.
     */
    RLCollectorStartStopTask(List<LogCollectorDetails>details,int status){
        super(details);
        this.actionStatus=status; 
    }
    
    @Override
    public void process(){
        // Any exception for one collector, including a DataAccessException from a status update in
        // a finally block, is logged and the loop goes on with the next collector in the list.
        try{
            switch (actionStatus) {
                case START:
                    for (LogCollectorDetails lcDetails : details) {
                        try{
                            processStartRequest(lcDetails);
                        }catch(Exception exp){
                            exp.printStackTrace();
                        }
                    }
                    break;
                case STOP:
                    for (LogCollectorDetails lcDetails : details) {
                        try{
                            processStopRequest(lcDetails);
                        }catch(Exception exp){
                            exp.printStackTrace();
                        }
                    }
                    break;
                case RESTART:
                    for (LogCollectorDetails lcDetails : details) {
                        try{
                            processRestartRequest(lcDetails);
                        }catch(Exception exp){
                            exp.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }catch(Exception exp){
            exp.printStackTrace();
        }
    }
    
    /**
     * The final status is RUNNING only when the operation result is non-null and not START_MANUAL,
     * and the follow-up getAgentStatus also reports RUNNING; every other normal outcome is stored
     * as START_MANUAL. Example: the operation returns RUNNING but getAgentStatus returns STOPPED,
     * so START_MANUAL is written.
     */
    private void processStartRequest(LogCollectorDetails lcDetails) throws DataAccessException{
        LogCollectorStatus status=LogCollectorStatus.START_MANUAL;
        try{
            LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.STARTING);
            LOGGER.info("Going to execute start action :");
            status=RLCBaseCommandHandler.performCollectorOperation(lcDetails, null, RLCBaseCommandHandler.CollectorOperation.START);
            if(status!=null && status!=LogCollectorStatus.START_MANUAL){
                status=getAgentStatus(lcDetails);
            }
            if(status==null || status!=LogCollectorStatus.RUNNING){
                status=LogCollectorStatus.START_MANUAL;
            }
        }catch(Exception exp){
            // If performCollectorOperation throws, the initial START_MANUAL is written; if
            // getAgentStatus throws, the operation's own result is written unchanged.
            exp.printStackTrace();
        }finally{
            LogCollectorStatusHandler.updateCollectorStatus(lcDetails,status);
        }
    }
    
    /**
     * Normal outcomes reduce to three values: STOPPED when the agent check confirms it,
     * STOP_MANUAL when the check reports INSTALLFAILED, and STOPSCHEDULED otherwise, including a
     * null or STOP_MANUAL operation result. Example: the operation returns STOPPED but
     * getAgentStatus returns RUNNING, so STOPSCHEDULED is written.
     */
    private void processStopRequest(LogCollectorDetails lcDetails) throws DataAccessException{
        LogCollectorStatus status = LogCollectorStatus.STOP_MANUAL;
        try{
           LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.STOPACTIONSTARTED);
           LOGGER.info("Going to execute stop action");
           status=RLCBaseCommandHandler.performCollectorOperation(lcDetails, null,RLCBaseCommandHandler.CollectorOperation.STOP);
           if(status!=null && status!=LogCollectorStatus.STOP_MANUAL){
               status=getAgentStatus(lcDetails);
               if(status==null){
                   status=LogCollectorStatus.STOPSCHEDULED;
               }
           }else{
               status=LogCollectorStatus.STOPSCHEDULED;
           }
           
           if(status!=LogCollectorStatus.STOPPED){
               if(status==LogCollectorStatus.INSTALLFAILED){
                   status=LogCollectorStatus.STOP_MANUAL;
               }
               else{
                   status=LogCollectorStatus.STOPSCHEDULED;
               }
           }
        }catch(Exception exp){
            exp.printStackTrace();
        }finally{
            // Every stop write also carries the STOPPEDFROMUI error code, widened to long; after
            // an exception the last status assigned is written.
            LogCollectorStatusHandler.updateCollectorStatus(lcDetails, status,(long)LogCollectorStatus.STOPPEDFROMUI.getErrorCode());
        } 
    }
    
    /**
     * Start runs only after the STOP operation reports STOPPED, and its own return value is
     * ignored; success is judged by a separate GET_STATUS call.
     */
    private void processRestartRequest(LogCollectorDetails lcDetails) throws DataAccessException{
        LogCollectorStatus status=null;
        try{
            LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.RESTARTACTIONSTARTED);
            LOGGER.info("Going to execute restart action");
            LOGGER.info("Going to execute stop action");
            status=RLCBaseCommandHandler.performCollectorOperation(lcDetails, null,RLCBaseCommandHandler.CollectorOperation.STOP);
            if(status==LogCollectorStatus.STOPPED){
                LOGGER.info("Going to execute start action :");
                RLCBaseCommandHandler.performCollectorOperation(lcDetails, null,RLCBaseCommandHandler.CollectorOperation.START);
                status= RLCBaseCommandHandler.performCollectorOperation(lcDetails, null, RLCBaseCommandHandler.CollectorOperation.GET_STATUS);
                if(status!=LogCollectorStatus.RUNNING){
                    status=LogCollectorStatus.RESTART_MANUAL;
                }
            }
            else if(status==LogCollectorStatus.INSTALLFAILED){
                status=LogCollectorStatus.RESTART_MANUAL;
            }
            else{
                // When stop neither succeeded nor hit INSTALLFAILED, the status the collector
                // record already holds decides: RUNNING gives RESTARTACTIONSCHEDULED, and anything
                // else, null included, gives RESTART_MANUAL.
                status=lcDetails.getCollectorStatus()==null?LogCollectorStatus.RESTART_MANUAL:lcDetails.getCollectorStatus()==LogCollectorStatus.RUNNING? LogCollectorStatus.RESTARTACTIONSCHEDULED:LogCollectorStatus.RESTART_MANUAL;
            }
        }catch(Exception exp){
            exp.printStackTrace();
        }finally{
            // status is still null here only when the in-progress update or the STOP operation
            // threw, so the same fallback as above is used; if START or GET_STATUS throws after a
            // successful stop, STOPPED is written instead.
            if(status==null){
                status=lcDetails.getCollectorStatus()==null?LogCollectorStatus.RESTART_MANUAL:lcDetails.getCollectorStatus()==LogCollectorStatus.RUNNING? LogCollectorStatus.RESTARTACTIONSCHEDULED:LogCollectorStatus.RESTART_MANUAL;
            }
            LogCollectorStatusHandler.updateCollectorStatus(lcDetails, status);
        }
    }
}
