package com.adventnet.la;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * &lt;g:data rbbname="..." attribute="..." useparams="true"/&gt;: runs the report building block
 * and puts its rows (a TableDatasetModel, formatted for display) in the page under the attribute
 * name, for the table tags in its body to show; the body is skipped when the block is missing or
 * fails (the attribute then holds no rows). With useparams the request's parameters (and its startDate /
 * endDate attributes) and the signed-in user's USER_ID are the report context: the block's values and
 * its time period.
 */
public class TableTag extends TagSupport {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(TableTag.class.getName());

	private String attribute;
	private String rbbname;
	private String useparams;

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setRbbname(String rbbname) {
		this.rbbname = rbbname;
	}

	public void setUseparams(String useparams) {
		this.useparams = useparams;
	}

	protected String getAttribute() {
		return attribute;
	}

	protected String getRbbname() {
		return rbbname;
	}

	@Override
	public int doStartTag() throws JspException {
		try {
			TableDatasetModel model = (TableDatasetModel) SQLConstructor.generateReport(rbbname, getReportContext());
			if (model != null) {
				store(model);
				return EVAL_BODY_INCLUDE;
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to get the rows of report " + rbbname, e);
		}
		store(new RSDatasetModel(rbbname));
		return SKIP_BODY;
	}

	/** Puts the rows in the page under the attribute name. */
	protected void store(TableDatasetModel model) {
		model.formatData(true);
		pageContext.setAttribute(attribute, model);
	}

	/** The request's parameters, time period and signed-in user when useparams is true; else empty. */
	protected Map<String, Object> getReportContext() {
		Map<String, Object> reportCtxt = new HashMap<String, Object>();
		if (!"true".equalsIgnoreCase(useparams)) {
			return reportCtxt;
		}
		ServletRequest request = pageContext.getRequest();
		for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			if (!SQLConstructor.CRITERIA_KEYS.contains(name)) {
				reportCtxt.put(name, request.getParameter(name));
			}
		}
		HttpSession session = ((HttpServletRequest) request).getSession(false);
		if (session != null && session.getAttribute("USER_ID") != null) {
			reportCtxt.put("USER_ID", session.getAttribute("USER_ID"));
		}
		String startDate = first(request.getParameter("startDate"), request.getAttribute("startDate"));
		String endDate = first(request.getParameter("endDate"), request.getAttribute("endDate"));
		if (startDate != null && endDate != null) {
			reportCtxt.put("startDate", startDate);
			reportCtxt.put("endDate", endDate);
			SQLConstructor.putTimeCriteria(reportCtxt, startDate, endDate);
		}
		return reportCtxt;
	}

	private static String first(String parameter, Object attribute) {
		return parameter != null ? parameter : attribute == null ? null : attribute.toString();
	}

	@Override
	public int doEndTag() {
		return EVAL_PAGE;
	}

	@Override
	public void release() {
		super.release();
		attribute = null;
		rbbname = null;
		useparams = null;
	}
}
