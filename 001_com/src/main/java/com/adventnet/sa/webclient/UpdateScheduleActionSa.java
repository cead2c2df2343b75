/*
 * Struts action that rebuilds a scheduled report task for users in the manageReports role. It
 * deletes the TaskDetails row for the form's task name and works out the report ID from the
 * "profile" request parameter. It then passes mail settings and the report type to updateMail and
 * updateReportData, and hands the form and report ID to ScheduleUtil.execute. The "reportType"
 * request parameter picks the success forward, and any exception leads to the "error" forward with
 * a database error message.
 */
package com.adventnet.sa.webclient;

import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.webclient.AddScheduleAction;
import com.adventnet.la.webclient.AddScheduleForm;
import com.adventnet.la.webclient.ScheduleUtil;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public final class UpdateScheduleActionSa extends AddScheduleAction
{
    private static final Logger LOGGER = Logger.getLogger(UpdateScheduleActionSa.class.getName());
    /**
     * Held on the instance rather than as a local; each request sets it from the form before it is
     * used.
     */
    String taskName = null;
    
    public ActionForward execute( ActionMapping mapping , ActionForm form, HttpServletRequest request,  HttpServletResponse response)throws Exception
    {
        // The role check runs before any database change, so a refused user reaches the error
        // forward with nothing deleted.
        final boolean isReportAccess = request.isUserInRole("manageReports");
        if (!isReportAccess)
        {
            return mapping.findForward("error");
        }
        try{
            final AddScheduleForm editSchForm = (AddScheduleForm)form;
            final ScheduleUtil  util = new ScheduleUtil();
            String reportID = null;
            final Persistence persistence = PersistenceDBUtil.getPersistence();
            
            taskName = editSchForm.getTaskName();
            
      // The old entry is deleted from the TaskDetails table
            final Row taskRow = new Row("TaskDetails");
            taskRow.set("TASKNAME",taskName);
            persistence.delete(taskRow);
            LOGGER.log(Level.FINER, " Old Entry deleted from taskdetails");
            
            LOGGER.log(Level.FINER, " TaskName is : {0}",taskName);
            
            String reportType = editSchForm.getTaskType();
            // This replaces the form's task type, so only the "reporttype" request value is used.
            reportType = request.getParameter("reporttype");
            final String prof = request.getParameter("profile");
            LOGGER.log(Level.FINER, " Profile is :{0}",prof);
            
            // A missing "profile" parameter throws NullPointerException here, which the catch
            // turns into the error forward.
            if ( prof.equals("test") )
            {
             // For "test", the reportID parameter wins, and the REPORTID request attribute is used
             // only when the parameter is absent.
             reportID =(request.getParameter("reportID")== null) ? (String)request.getAttribute("REPORTID") : request.getParameter("reportID");    
            }
            else if(prof.equals("schedule"))
            {
                reportID = request.getParameter("reportID");
            }
            else
            {
                // Any other profile value, such as "42", is itself taken as the report ID.
                reportID = prof;
            }
            final String mail = editSchForm.getMail();
            final String mailSubject = editSchForm.getMailSubject();
            
            LOGGER.log(Level.FINER, " Report ID is :{0}",reportID);
            if(mail != null)
            {
                // new Long throws NumberFormatException for a null or non-numeric ID, and that
                // also ends in the error forward.
                updateMail(mail,mailSubject,new Long(reportID));
            }
            
            if(reportType != null)
            {
                updateReportData(reportType,new Long(reportID));
            }
            LOGGER.log(Level.FINER, " Updating mail in ReportConfig");
            LOGGER.log(Level.FINER, " Calling execute method of ScheduleUtil");
            util.execute(editSchForm,reportID);
            // This reads "reportType", not the "reporttype" parameter read above: "userReport"
            // gives success1, "topreports" gives success2, and any other or missing value gives
            // success3.
            final String reptype = request.getParameter("reportType");
            if("userReport".equals(reptype)){
                return mapping.findForward("success1");
            }
            else if("topreports".equals(reptype)){
                return mapping.findForward("success2");
            }
            return mapping.findForward("success3");
            
            
            
        }
        catch (Exception de){
            // Every failure above ends here with the same message key, whichever step threw.
            LOGGER.log(Level.FINER, " Exception while calling ScheduleUtil execute Method");
            de.printStackTrace();
            final ActionErrors errors = new ActionErrors();
            final ActionMessage error = new ActionMessage("com.adventnet.la.webclient.DatabaseException");
            errors.add(ActionErrors.GLOBAL_MESSAGE, error);
            saveErrors(request, errors);
            return mapping.findForward("error");
        }
        
} 
    
}
