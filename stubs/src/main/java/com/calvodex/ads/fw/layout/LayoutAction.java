// Stand-in for the maker's shared framework: the Struts action that serves dashboard components.
// This base answers that the component is not available.
package com.calvodex.ads.fw.layout;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class LayoutAction extends DispatchAction {

	public ActionForward loadComponent(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		return mapping.findForward("unavailable");
	}
}
