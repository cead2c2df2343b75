/*
 * Handles a Struts action that converts one report, named by the REPORT_ID request parameter, into
 * a custom report for the calling user. The numeric status from ReportMigrationHandler is written
 * as the plain response body. Only users whose role is ADMIN reach the conversion; for any other
 * role the method writes nothing and goes straight to the return.
 */
package com.calvodex.ela.webclient.ember.servlet.reports;

import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.reports.client.util.ReportMigrationHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ConvertReportsServlet extends Action {

	private static final Logger LOGGER = Logger.getLogger(ConvertReportsServlet.class.getName());

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		try {
			ClientRequestHandler elarequestHandler = new ClientRequestHandler(request, response);

			boolean isAdmin = false;
			isAdmin = elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN;

			if (isAdmin) {
				try {
					PrintWriter out = response.getWriter();
					String reportID = request.getParameter("REPORT_ID"); // No I18N

					// A missing or non-numeric REPORT_ID makes Long.valueOf throw
					// NumberFormatException. The inner catch turns that into HTTP 500 with no
					// body.
					int status = ReportMigrationHandler.convertToCustomReport(Long.valueOf(reportID), elarequestHandler.getUserID());
					out.print(status);
				} catch (Exception e) {
					e.printStackTrace();
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapping.findForward(null);
	}

}
