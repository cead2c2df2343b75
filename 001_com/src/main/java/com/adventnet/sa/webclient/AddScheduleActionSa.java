/*
 * Saves a report schedule from AddScheduleForm, for users in the "manageReports" role only. It
 * works out the report id from the "profile" parameter and updates the mail setting through the
 * inherited updateMail when a mail value is given. It then passes the form and id to
 * ScheduleUtil.execute and picks the next page from the "checkList" and "profile" parameters. Any
 * exception after the role check is reported to the error page as a duplicate schedule name.
 */
package com.adventnet.sa.webclient;

import com.adventnet.la.webclient.AddScheduleAction;
import com.adventnet.la.webclient.AddScheduleForm;
import com.adventnet.la.webclient.ScheduleUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public final class AddScheduleActionSa extends AddScheduleAction{
    private static final Logger LOGGER = Logger.getLogger(AddScheduleActionSa.class.getName());
	
	public ActionForward execute
		(ActionMapping mapping, ActionForm	form, HttpServletRequest	request,	HttpServletResponse response)
		throws Exception
	{
		// The role check comes before any form or parameter use; users without the role get the
		// "error" forward with no saved messages.
		boolean isReportAccess = request.isUserInRole("manageReports");
		if(!isReportAccess) {
			return mapping.findForward("error");
		}
		String schName = null ;
		try
		{
			AddScheduleForm addSchForm=(AddScheduleForm)form;
			ScheduleUtil util = new ScheduleUtil();
			String reportID = null;
			schName =addSchForm.getTaskName();
			String prof = request.getParameter("profile");
			request.getParameter("reportType");
			LOGGER.log(Level.FINER, " prof :{0}<-> Report ID : {1}<->", new Object[]{prof, reportID});
			// A missing "profile" parameter leaves prof null, and the exception from this call is
			// handled by the catch below like any other failure.
			if(prof.equals("test")){
				LOGGER.log(Level.FINER, " inside if ");
				// For "test", the request parameter wins and the REPORTID request attribute is the
				// fallback when the parameter is absent.
				reportID = request.getParameter("reportID")==null ? (String)request.getAttribute("REPORTID"): request.getParameter("reportID");
			} else if(prof.equals("schedule")) {
			    LOGGER.log(Level.FINER, "From add schedule");
				reportID = request.getParameter("reportID");
			} else {
				// Any other profile value is itself taken as the report id, e.g. profile=42 gives
				// reportID "42".
				reportID = prof;
			}
			String mail=addSchForm.getMail();
			// new Long(reportID) throws NumberFormatException for a null or non-numeric id, which
			// sends the request to the error forward.
			if(mail!=null)
				updateMail(mail,null, new Long(reportID));
			LOGGER.log(Level.FINER, " reportID in AddScheduleAction : {0}", reportID);
			util.execute(addSchForm,reportID);
			LOGGER.log(Level.FINER, " checkList in AddScheduleAction : {0}", request.getParameter("checkList"));
			// checkList=profile takes precedence over the "test" profile when choosing the
			// forward.
			if("profile".equals(request.getParameter("checkList"))){
				return mapping.findForward("profile");
			}else if("test".equals(prof)){
				return mapping.findForward("report");
			}else{
				return mapping.findForward("success3");
			}

		}
		catch (Exception de) {
			de.printStackTrace();
		    // Every exception, whatever its cause, is reported as a duplicate name. taskName and
		    // errorcode are set so the error page can show the name along with the saved
		    // DatabaseException message.
		    LOGGER.log(Level.FINER, "Duplicate Schedule Name:{0}", schName);
			request.setAttribute("taskName", schName);
			request.setAttribute("errorcode", "duplicateName");
            ActionErrors errors = new ActionErrors();
            ActionMessage error = new ActionMessage("com.adventnet.la.webclient.DatabaseException");
            errors.add(ActionErrors.GLOBAL_MESSAGE, error);
            saveErrors(request, errors);            
		    return mapping.findForward("error");  
			  }
		}
}
