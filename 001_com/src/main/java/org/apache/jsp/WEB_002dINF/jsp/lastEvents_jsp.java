/*
 * Renders an HTML page that lists the most recent log events for one host, chosen by the
 * HOST_NAME, HOST_ID, OS and RBBNAME request parameters. _jspService checks the HTTP method, loads
 * a log DataObject for the host, writes the page head and host heading, then runs a nested tag
 * tree. That tree places a data source under an RBBNAME-derived attribute, builds a table model
 * from it, and writes a header row and one row per record. A page-scope flag, isDataAvailable,
 * starts false and is set true for each record; a final c:if shows a no-events line when it stays
 * false. Each tag helper returns true on SKIP_PAGE so the whole page stops, and all helpers draw
 * handlers from pools that _jspInit creates and _jspDestroy releases.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.la.RawTag;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.webclient.util.SaUtil;
import com.adventnet.webclient.components.table.CellDataTag;
import com.adventnet.webclient.components.table.HeaderDataTag;
import com.adventnet.webclient.components.table.RowTag;
import com.adventnet.webclient.components.table.TableIteratorTag;
import com.adventnet.webclient.components.table.TableModelTag;
import com.zoho.za.ela.security.SecurityProvider;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.taglibs.standard.tag.common.core.ChooseTag;
import org.apache.taglibs.standard.tag.common.core.OtherwiseTag;
import org.apache.taglibs.standard.tag.rt.core.IfTag;
import org.apache.taglibs.standard.tag.rt.core.WhenTag;
import org.apache.taglibs.standard.tag.rt.fmt.MessageTag;

public final class lastEvents_jsp extends HttpJspBase implements JspSourceDependent, JspSourceImports {

	/**
	 * One factory shared by every instance of this page; it hands out the page context per request
	 * and the application context from which the EL expression factory is read.
	 */
	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	private static java.util.Map<String,Long> jspDependants;

	/**
	 * Package names this page imports, filled once in the static block and returned by
	 * getPackageImports.
	 */
	private static final java.util.Set<String> _jspx_imports_packages;
	static {
		_jspx_imports_packages = new HashSet<String>();
		_jspx_imports_packages.add("javax.servlet");
		_jspx_imports_packages.add("javax.servlet.http");
		_jspx_imports_packages.add("javax.servlet.jsp");
	}
	/**
	 * Fully named classes this page imports, returned by getClassImports; the set is built once
	 * when the class loads.
	 */
	private static final java.util.Set<String> _jspx_imports_classes;
	static {
		_jspx_imports_classes = new HashSet<String>();
		_jspx_imports_classes.add("com.adventnet.sa.webclient.util.SaUtil");
		_jspx_imports_classes.add("com.adventnet.persistence.DataObject");
		_jspx_imports_classes.add("com.zoho.za.ela.security.SecurityProvider");
		_jspx_imports_classes.add("java.util.Iterator");
		_jspx_imports_classes.add("java.util.logging.Logger");
	}

	/**
	 * Each pool holds reusable tag handlers for one tag and attribute combination, so handlers
	 * with the same setter pattern share a pool: the message pool serves all five message helpers,
	 * the columns pool serves both column iterators, and the set pool serves both c:set helpers.
	 */
	private TagHandlerPool _jspx_tagPool_wc_message_key_nobody;
	private TagHandlerPool _jspx_tagPool_c_set_var_value_nobody;
	private TagHandlerPool _jspx_tagPool_la_raw_attribute_useparams_rbbname;
	private TagHandlerPool _jspx_tagPool_wc_tableModel_dataSource;
	private TagHandlerPool _jspx_tagPool_wc_tableIterator_columns;
	private TagHandlerPool _jspx_tagPool_wc_header_headerName;
	private TagHandlerPool _jspx_tagPool_c_choose;
	private TagHandlerPool _jspx_tagPool_c_when_test;
	private TagHandlerPool _jspx_tagPool_c_otherwise;
	private TagHandlerPool _jspx_tagPool_wc_tableIterator_rows;
	private TagHandlerPool _jspx_tagPool_wc_cellData_columnName;
	private TagHandlerPool _jspx_tagPool_c_out_value_nobody;
	private TagHandlerPool _jspx_tagPool_c_if_test;

	/**
	 * Both fields are filled lazily on first use; volatile makes a value written under the lock
	 * visible to threads that read it without locking.
	 */
	private volatile javax.el.ExpressionFactory _el_expressionfactory;
	private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

	public Map<String,Long> getDependants() {
		return jspDependants;
	}

	public Set<String> getPackageImports() {
		return _jspx_imports_packages;
	}

	public Set<String> getClassImports() {
		return _jspx_imports_classes;
	}

	/**
	 * Double-checked locking: the unlocked null test skips the monitor once the factory exists,
	 * and the second test inside the lock stops two racing threads from each fetching it.
	 */
	public javax.el.ExpressionFactory _jsp_getExpressionFactory() {
		if (_el_expressionfactory == null) {
			synchronized (this) {
				if (_el_expressionfactory == null) {
					_el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
				}
			}
		}
		return _el_expressionfactory;
	}

	/**
	 * Same double-checked pattern as the expression factory; every tag helper's finally block
	 * calls this, so the first tag release in a request can be what creates the instance manager.
	 */
	public org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
		if (_jsp_instancemanager == null) {
			synchronized (this) {
				if (_jsp_instancemanager == null) {
					_jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
				}
			}
		}
		return _jsp_instancemanager;
	}

	/**
	 * Creates every tag pool from the servlet config; it has to run before the first request,
	 * since each helper calls get on one of these pools and a pool left null would throw a
	 * NullPointerException.
	 */
	public void _jspInit() {
		_jspx_tagPool_wc_message_key_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_c_set_var_value_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_la_raw_attribute_useparams_rbbname = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_wc_tableModel_dataSource = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_wc_tableIterator_columns = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_wc_header_headerName = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_c_choose = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_c_when_test = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_c_otherwise = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_wc_tableIterator_rows = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_wc_cellData_columnName = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_c_out_value_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_c_if_test = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
	}

	public void _jspDestroy() {
		// Releases every pool created in _jspInit, one call per pool, so the pooled handlers are
		// let go when the page is taken out of service.
		_jspx_tagPool_wc_message_key_nobody.release();
		_jspx_tagPool_c_set_var_value_nobody.release();
		_jspx_tagPool_la_raw_attribute_useparams_rbbname.release();
		_jspx_tagPool_wc_tableModel_dataSource.release();
		_jspx_tagPool_wc_tableIterator_columns.release();
		_jspx_tagPool_wc_header_headerName.release();
		_jspx_tagPool_c_choose.release();
		_jspx_tagPool_c_when_test.release();
		_jspx_tagPool_c_otherwise.release();
		_jspx_tagPool_wc_tableIterator_rows.release();
		_jspx_tagPool_wc_cellData_columnName.release();
		_jspx_tagPool_c_out_value_nobody.release();
		_jspx_tagPool_c_if_test.release();
	}

	/**
	 * Handles one request: rejects other HTTP methods, builds the page context, writes static HTML
	 * between tag helper calls, and returns at once whenever a helper reports SKIP_PAGE.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
				throws java.io.IOException, ServletException {

		final java.lang.String _jspx_method = request.getMethod();
		// Only GET, POST and HEAD are served, except on an error dispatch, which passes whatever
		// its method; any other method, such as PUT, gets status 405 and no page body.
		if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
				&& !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
			response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
			return;
		}

		final javax.servlet.jsp.PageContext pageContext;
		javax.servlet.http.HttpSession session = null;
		final javax.servlet.ServletContext application;
		final javax.servlet.ServletConfig config;
		javax.servlet.jsp.JspWriter out = null;
		final java.lang.Object page = this;
		javax.servlet.jsp.JspWriter _jspx_out = null;
		javax.servlet.jsp.PageContext _jspx_page_context = null;


		try {
			response.setContentType("text/html; charset=UTF-8");
			// Arguments: no error page URL, a session is required, an 8192-character output
			// buffer, and autoflush on.
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("<!-- $Id$ -->\n\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/ela-jquery-3.3.1.min.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/elascript.js\" ></script>\n\n\n\n\n\n\n\n\n\n\n\n\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n\n<html>\n\n<head>\n<title>");
			// A true result means a tag asked to skip the rest of the page, so nothing more is
			// written; the finally block still releases the page context.
			if (_jspx_meth_wc_message_0(_jspx_page_context))
				return;
			out.write("</title>\n\n<link href=\"styles/newTheme.css\" rel=\"stylesheet\" type=\"text/css\">\n<script language=\"JavaScript\" type=\"text/JavaScript\">\n<!--\nfunction MM_callJS(jsStr) { //v2.0\n  return eval(jsStr)\n}\n//-->\n</script>\n</head>\n\n");

	// Logger named after the page, used only for the fine-level note when the frame header is
	// changed.
	Logger LOGGER = Logger.getLogger("lastEvents_jsp");

	// When the SecurityProvider check on this request returns true, the X-Frame-Options header is
	// set to an empty value before any body is flushed.
	if(SecurityProvider.isRequestFromLog360(request))
	{
		response.setHeader("X-Frame-Options", "");
		LOGGER.fine("X-Frame-Options header changed");
	}
	
	String tableName = null;
	// The host name comes through SaUtil's decoding rather than straight from getParameter; it is
	// printed twice below, each time through escapeHtml.
	String hostName=SaUtil.getDecodedString(request,"HOST_NAME");
	
	String hostid = request.getParameter("HOST_ID");
	// A missing or non-numeric HOST_ID makes the Long constructor throw NumberFormatException,
	// which reaches the catch block below and is passed to handlePageException.
	Long hid = new Long(hostid);
	String os = request.getParameter("OS");
	// Only the exact, case-sensitive value "Windows" selects the EventLog table; any other OS
	// value, or none at all, selects SysLog.
	if ("Windows".equals(os)) {
		tableName = "EventLog";
	}
	else {
		tableName ="SysLog";
	}
	// Loads the log data for the chosen table and host id through SaUtil.
	DataObject doo = SaUtil.getLogDataObject(tableName,hid);
	doo.getRows(tableName);
	
out.write("\n\n<body leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\" onload=\"return window.focus()\">\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"tabBottomBorder\">\n\t<tr> \n\t\t<td width=\"11%\" class=\"topBand\"><img src=\"images/syslog_logo.png\" width=\"184\" ></td>\n\t\t<td width=\"80%\" align=\"right\" class=\"topBand\"></td>\n\t\t\n  \t</tr>\n</table>\n\n\n\n<div class=\"tablescroll_wrapper\" style=\"width: 100%; height: 600px; overflow-x: hidden; overflow-y: auto; left: 0px;\">\n<table align=\"center\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n\t<tr>\n\t\t<td valign=\"top\" class=\"padding20\">\n<div class=\"titleRegular marginBottom5\">");
			if (_jspx_meth_wc_message_1(_jspx_page_context))
				return;
			out.write("&nbsp;");
			// escapeHtml turns markup characters in the host name into entities; a null name comes
			// back null, which JspWriter.print writes as the text "null".
			out.print(escapeHtml(hostName));
			out.write("</div>\t\n<table align=\"center\" border=\"0\" cellpadding=\"3\" cellspacing=\"1\" class=\"grayTableBorder tableStyle2\" width=\"100%\">\n");
			// The flag is set to false before the table tag tree runs, so the c:if after the table
			// sees false unless the row iterator's body ran at least once and set it to true.
			if (_jspx_meth_c_set_0(_jspx_page_context))
				return;
			out.write('\n');
			out.write('\t');
			// Writes the data table; request is passed down because the raw tag and the table
			// model both build their attribute name from the RBBNAME parameter.
			if (_jspx_meth_la_raw_0(_jspx_page_context, request))
				return;
			out.write('\n');
			out.write('\t');
			// Runs after the table so it reads the final value of isDataAvailable left by the row
			// loop.
			if (_jspx_meth_c_if_0(_jspx_page_context, hostName))
				return;
			out.write("\n</table>\n\t</td>\n\t</tr>\n</table>\n</div>\n<script type=\"text/javascript\">\n\tjQuery(document).ready(function(){\n\t\tjQuery.fn.cssClass_tableStyle2();\n\t});\n</script>\n\n</body>\n\n</html>\n\n\n\n");
		} catch (Throwable t) {
			// SkipPageException ends the page quietly; any other Throwable is handled by the
			// branch below.
			if (!(t instanceof SkipPageException)){
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					try {
						// If part of the response already went to the client, the buffered rest is
						// flushed; otherwise the buffer is cleared so the error page starts with
						// no half-written markup. An IOException here is ignored so the original
						// error is still reported.
						if (response.isCommitted()) {
							out.flush();
						} else {
							out.clearBuffer();
						}
					} catch (IOException e) {}
				if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
				else throw new ServletException(t);
			}
		} finally {
			// Runs on every path, including early returns after SKIP_PAGE, so the page context
			// goes back to the factory; the context may still be null if getPageContext itself
			// failed.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}

	// Escapes text for safe output inside HTML markup
	private static String escapeHtml(String text) {
		// Null input gives null output rather than an empty string.
		if (text == null) {
			return null;
		}
		// Sized to the input length since most characters are copied as they are; each escaped
		// character grows the builder by up to five more characters.
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '&':
					escaped.append("&amp;");
					break;
				// Quotes become numeric entities so the result fits in both single- and
				// double-quoted attribute values. For example, a"b'c becomes a&#034;b&#039;c.
				case '"':
					escaped.append("&#034;");
					break;
				case '\'':
					escaped.append("&#039;");
					break;
				default:
					escaped.append(ch);
			}
		}
		return escaped.toString();
	}

	/**
	 * Writes the localized text for the Product.Title key inside the title element. All the
	 * body-less helpers follow this pattern: take a handler from the pool, set page context,
	 * parent and attributes, run start and end tags, then either return true on SKIP_PAGE or mark
	 * the handler for reuse.
	 */
	private boolean _jspx_meth_wc_message_0(PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_wc_message_0 = (MessageTag) _jspx_tagPool_wc_message_key_nobody.get(MessageTag.class);
		boolean _jspx_th_wc_message_0_reused = false;
		try {
			_jspx_th_wc_message_0.setPageContext(_jspx_page_context);
			_jspx_th_wc_message_0.setParent(null);
			_jspx_th_wc_message_0.setKey("Product.Title");
			_jspx_th_wc_message_0.doStartTag();
			// SKIP_PAGE returns true before reuse, so the reused flag stays false and releaseTag
			// releases the handler rather than returning it to the pool.
			if (_jspx_th_wc_message_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			// The handler goes back to the pool only after a normal end; if a tag call throws,
			// this line is skipped and the finally block releases it instead.
			_jspx_tagPool_wc_message_key_nobody.reuse(_jspx_th_wc_message_0);
			_jspx_th_wc_message_0_reused = true;
		} finally {
			// Runs on every exit path; the reused flag tells releaseTag whether the pool already
			// holds the handler, so it is never both pooled and released.
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_wc_message_0, _jsp_getInstanceManager(), _jspx_th_wc_message_0_reused);
		}
		return false;
	}

	/**
	 * Same pattern as the title message, for the LastEvents.Last key written before the host name
	 * in the heading.
	 */
	private boolean _jspx_meth_wc_message_1(PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_wc_message_1 = (MessageTag) _jspx_tagPool_wc_message_key_nobody.get(MessageTag.class);
		boolean _jspx_th_wc_message_1_reused = false;
		try {
			_jspx_th_wc_message_1.setPageContext(_jspx_page_context);
			_jspx_th_wc_message_1.setParent(null);
			_jspx_th_wc_message_1.setKey("LastEvents.Last");
			_jspx_th_wc_message_1.doStartTag();
			if (_jspx_th_wc_message_1.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_wc_message_key_nobody.reuse(_jspx_th_wc_message_1);
			_jspx_th_wc_message_1_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_wc_message_1, _jsp_getInstanceManager(), _jspx_th_wc_message_1_reused);
		}
		return false;
	}

	/**
	 * Sets the page-scope variable isDataAvailable that the final c:if tests; no scope is given,
	 * so the JSTL default page scope applies.
	 */
	private boolean _jspx_meth_c_set_0(PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  c:set
		org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_0 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
		boolean _jspx_th_c_set_0_reused = false;
		try {
			_jspx_th_c_set_0.setPageContext(_jspx_page_context);
			_jspx_th_c_set_0.setParent(null);
			_jspx_th_c_set_0.setVar("isDataAvailable");
			// The value is the string "false", not a Boolean; EL coerces it to boolean false when
			// the c:if evaluates ${!isDataAvailable}.
			_jspx_th_c_set_0.setValue("false");
			_jspx_th_c_set_0.doStartTag();
			if (_jspx_th_c_set_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_0);
			_jspx_th_c_set_0_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_0, _jsp_getInstanceManager(), _jspx_th_c_set_0_reused);
		}
		return false;
	}

	/**
	 * Runs the raw tag that wraps the table model. The request is taken only for its RBBNAME
	 * parameter; the body, which holds the table model, runs while doStartTag does not return
	 * SKIP_BODY and repeats while doAfterBody returns EVAL_BODY_AGAIN.
	 */
	private boolean _jspx_meth_la_raw_0(PageContext _jspx_page_context, HttpServletRequest request)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  g:raw
		RawTag _jspx_th_la_raw_0 = (RawTag) _jspx_tagPool_la_raw_attribute_useparams_rbbname.get(RawTag.class);
		boolean _jspx_th_la_raw_0_reused = false;
		try {
			_jspx_th_la_raw_0.setPageContext(_jspx_page_context);
			_jspx_th_la_raw_0.setParent(null);
			// A missing RBBNAME parameter gives a null name here, and the string concatenation on
			// the next line then yields the attribute name "null_DS".
			_jspx_th_la_raw_0.setRbbname(request.getParameter("RBBNAME"));
			_jspx_th_la_raw_0.setAttribute(request.getParameter("RBBNAME")+"_DS");
			_jspx_th_la_raw_0.setUseparams("true");
			int _jspx_eval_la_raw_0 = _jspx_th_la_raw_0.doStartTag();
			// The body is written straight to the current writer with no pushBody, and a true
			// result from the nested table model returns at once, skipping doEndTag.
			if (_jspx_eval_la_raw_0 != Tag.SKIP_BODY) {
				do {
					out.write("\n\t");
					if (_jspx_meth_wc_tableModel_0(_jspx_th_la_raw_0, _jspx_page_context, request))
						return true;
					out.write("\n\t");
					int evalDoAfterBody = _jspx_th_la_raw_0.doAfterBody();
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_la_raw_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_la_raw_attribute_useparams_rbbname.reuse(_jspx_th_la_raw_0);
			_jspx_th_la_raw_0_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_la_raw_0, _jsp_getInstanceManager(), _jspx_th_la_raw_0_reused);
		}
		return false;
	}

	/**
	 * Builds the table from the data source and writes its header row followed by its record rows;
	 * the nested iterators receive this handler as their parent, which links them to this model.
	 */
	private boolean _jspx_meth_wc_tableModel_0(JspTag _jspx_th_la_raw_0, PageContext _jspx_page_context, HttpServletRequest request)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  table:table
		TableModelTag _jspx_th_wc_tableModel_0 = (TableModelTag) _jspx_tagPool_wc_tableModel_dataSource.get(TableModelTag.class);
		boolean _jspx_th_wc_tableModel_0_reused = false;
		try {
			_jspx_th_wc_tableModel_0.setPageContext(_jspx_page_context);
			_jspx_th_wc_tableModel_0.setParent((Tag) _jspx_th_la_raw_0);
			// Uses the same RBBNAME + "_DS" name the raw tag was given, so the model reads what
			// the raw tag placed under that attribute; both sides must build the name the same
			// way.
			_jspx_th_wc_tableModel_0.setDataSource(request.getParameter("RBBNAME")+"_DS");
			int _jspx_eval_wc_tableModel_0 = _jspx_th_wc_tableModel_0.doStartTag();
			if (_jspx_eval_wc_tableModel_0 != Tag.SKIP_BODY) {
				java.lang.Long RECORDS_COUNT = null;
				java.lang.Long START_INDEX = null;
				java.lang.Long END_INDEX = null;
				java.lang.Integer COLUMN_COUNT = null;
				java.lang.Integer ROW_COUNT = null;
				java.lang.String USER_VAR = null;
				java.lang.String ORIGINAL_VAR = null;
				// doStartTag returns 1 for EVAL_BODY_INCLUDE, where body output goes straight to
				// the page; any other non-skip value, EVAL_BODY_BUFFERED, pushes a body buffer
				// that the tag handles itself.
				if (_jspx_eval_wc_tableModel_0 != 1) {
					out = _jspx_page_context.pushBody();
					_jspx_th_wc_tableModel_0.setBodyContent((BodyContent) out);
					_jspx_th_wc_tableModel_0.doInitBody();
				}
				// These attributes are read after doInitBody and again after each doAfterBody, so
				// the local copies track whatever values the tag sets for the pass just run.
				RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
				START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
				END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
				COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
				ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
				USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
				ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
				// Each pass writes one header row, then all record rows; a second pass happens
				// only if doAfterBody returns EVAL_BODY_AGAIN.
				do {
					out.write("\n\t<tr>\n\t");
					if (_jspx_meth_wc_tableIterator_0(_jspx_th_wc_tableModel_0, _jspx_page_context))
						return true;
					out.write("\n\t</tr>\n\t");
					if (_jspx_meth_wc_tableIterator_1(_jspx_th_wc_tableModel_0, _jspx_page_context))
						return true;
					out.write("\n\t");
					int evalDoAfterBody = _jspx_th_wc_tableModel_0.doAfterBody();
					RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
					START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
					END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
					COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
					ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
					USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
					ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
				// Pops the buffer pushed above, restoring the enclosing writer; an early return
				// from inside the loop skips this pop.
				if (_jspx_eval_wc_tableModel_0 != 1) {
					out = _jspx_page_context.popBody();
				}
			}
			if (_jspx_th_wc_tableModel_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_wc_tableModel_dataSource.reuse(_jspx_th_wc_tableModel_0);
			_jspx_th_wc_tableModel_0_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_wc_tableModel_0, _jsp_getInstanceManager(), _jspx_th_wc_tableModel_0_reused);
		}
		return false;
	}

	/**
	 * Iterates the table columns to produce the header cells, one header tag run per column; it
	 * repeats while doAfterBody returns EVAL_BODY_AGAIN.
	 */
	private boolean _jspx_meth_wc_tableIterator_0(JspTag _jspx_th_wc_tableModel_0, PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  table:columns
		TableIteratorTag _jspx_th_wc_tableIterator_0 = (TableIteratorTag) _jspx_tagPool_wc_tableIterator_columns.get(TableIteratorTag.class);
		boolean _jspx_th_wc_tableIterator_0_reused = false;
		try {
			_jspx_th_wc_tableIterator_0.setPageContext(_jspx_page_context);
			_jspx_th_wc_tableIterator_0.setParent((Tag) _jspx_th_wc_tableModel_0);
			int _jspx_eval_wc_tableIterator_0 = _jspx_th_wc_tableIterator_0.doStartTag();
			if (_jspx_eval_wc_tableIterator_0 != Tag.SKIP_BODY) {
				java.lang.Integer COLUMN_INDEX = null;
				if (_jspx_eval_wc_tableIterator_0 != 1) {
					out = _jspx_page_context.pushBody();
					_jspx_th_wc_tableIterator_0.setBodyContent((BodyContent) out);
					_jspx_th_wc_tableIterator_0.doInitBody();
				}
				// COLUMN_INDEX is read before the first pass and refreshed after each doAfterBody,
				// tracking the iterator's current column.
				COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
				do {
					out.write("\n\t");
					if (_jspx_meth_wc_header_0(_jspx_th_wc_tableIterator_0, _jspx_page_context))
						return true;
					out.write("\n\t");
					int evalDoAfterBody = _jspx_th_wc_tableIterator_0.doAfterBody();
					COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
				if (_jspx_eval_wc_tableIterator_0 != 1) {
					out = _jspx_page_context.popBody();
				}
			}
			if (_jspx_th_wc_tableIterator_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_wc_tableIterator_columns.reuse(_jspx_th_wc_tableIterator_0);
			_jspx_th_wc_tableIterator_0_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_wc_tableIterator_0, _jsp_getInstanceManager(), _jspx_th_wc_tableIterator_0_reused);
		}
		return false;
	}

	/**
	 * Exposes each column's header through the HEADER attribute, which the choose, when and
	 * message tags below read through EL.
	 */
	private boolean _jspx_meth_wc_header_0(JspTag _jspx_th_wc_tableIterator_0, PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  table:header
		HeaderDataTag _jspx_th_wc_header_0 = (HeaderDataTag) _jspx_tagPool_wc_header_headerName.get(HeaderDataTag.class);
		boolean _jspx_th_wc_header_0_reused = false;
		try {
			_jspx_th_wc_header_0.setPageContext(_jspx_page_context);
			_jspx_th_wc_header_0.setParent((Tag) _jspx_th_wc_tableIterator_0);
			// The "*" header name is passed as is to the header tag, which handles it for every
			// column the iterator visits.
			_jspx_th_wc_header_0.setHeaderName("*");
			int _jspx_eval_wc_header_0 = _jspx_th_wc_header_0.doStartTag();
			if (_jspx_eval_wc_header_0 != Tag.SKIP_BODY) {
				java.lang.Object HEADER = null;
				if (_jspx_eval_wc_header_0 != 1) {
					out = _jspx_page_context.pushBody();
					_jspx_th_wc_header_0.setBodyContent((BodyContent) out);
					_jspx_th_wc_header_0.doInitBody();
				}
				HEADER = _jspx_page_context.findAttribute("HEADER");
				do {
					out.write("\n\t");
					if (_jspx_meth_c_choose_0(_jspx_th_wc_header_0, _jspx_page_context))
						return true;
					out.write("\n\t");
					int evalDoAfterBody = _jspx_th_wc_header_0.doAfterBody();
					HEADER = _jspx_page_context.findAttribute("HEADER");
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
				if (_jspx_eval_wc_header_0 != 1) {
					out = _jspx_page_context.popBody();
				}
			}
			if (_jspx_th_wc_header_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_wc_header_headerName.reuse(_jspx_th_wc_header_0);
			_jspx_th_wc_header_0_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_wc_header_0, _jsp_getInstanceManager(), _jspx_th_wc_header_0_reused);
		}
		return false;
	}

	/**
	 * Chooses between the two header-cell forms: the when branch handles a TIME column, the
	 * otherwise branch the rest; JSTL lets only the first matching branch write its body.
	 */
	private boolean _jspx_meth_c_choose_0(JspTag _jspx_th_wc_header_0, PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:choose
		ChooseTag _jspx_th_c_choose_0 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
		boolean _jspx_th_c_choose_0_reused = false;
		try {
			_jspx_th_c_choose_0.setPageContext(_jspx_page_context);
			_jspx_th_c_choose_0.setParent((Tag) _jspx_th_wc_header_0);
			int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
			if (_jspx_eval_c_choose_0 != Tag.SKIP_BODY) {
				do {
					out.write("\n\t\t");
					if (_jspx_meth_c_when_0((JspTag) _jspx_th_c_choose_0, _jspx_page_context))
						return true;
					out.write("\n\t\t");
					if (_jspx_meth_c_otherwise_0((JspTag) _jspx_th_c_choose_0, _jspx_page_context))
						return true;
					out.write("\n\t  ");
					int evalDoAfterBody = _jspx_th_c_choose_0.doAfterBody();
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_c_choose_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_0);
			_jspx_th_c_choose_0_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_0, _jsp_getInstanceManager(), _jspx_th_c_choose_0_reused);
		}
		return false;
	}

	/**
	 * Writes a header cell of fixed width 130 with nowrap when the current header is TIME.
	 */
	private boolean _jspx_meth_c_when_0(JspTag _jspx_th_c_choose_0, PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:when
		WhenTag _jspx_th_c_when_0 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
		boolean _jspx_th_c_when_0_reused = false;
		try {
			_jspx_th_c_when_0.setPageContext(_jspx_page_context);
			_jspx_th_c_when_0.setParent((Tag) _jspx_th_c_choose_0);
			// EL compares HEADER with the literal TIME; for example HEADER = "TIME" gives true and
			// the 130-wide cell, while HEADER = "HOST" gives false and the otherwise branch writes
			// a cell with no width.
			_jspx_th_c_when_0.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${HEADER == 'TIME'}", boolean.class, (PageContext)_jspx_page_context, null)).booleanValue());
			int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
			if (_jspx_eval_c_when_0 != Tag.SKIP_BODY) {
				do {
					out.write("\n\t\t\t<th nowrap=\"nowrap\" width=\"130\">");
					if (_jspx_meth_wc_message_2((JspTag) _jspx_th_c_when_0, _jspx_page_context))
						return true;
					out.write("</th>\n\t\t");
					int evalDoAfterBody = _jspx_th_c_when_0.doAfterBody();
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_c_when_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_0);
			_jspx_th_c_when_0_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_when_0, _jsp_getInstanceManager(), _jspx_th_c_when_0_reused);
		}
		return false;
	}

	/**
	 * The message key is the header value itself, so a TIME column shows whatever text the bundle
	 * holds under the TIME key.
	 */
	private boolean _jspx_meth_wc_message_2(JspTag _jspx_th_c_when_0, PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_wc_message_2 = (MessageTag) _jspx_tagPool_wc_message_key_nobody.get(MessageTag.class);
		boolean _jspx_th_wc_message_2_reused = false;
		try {
			_jspx_th_wc_message_2.setPageContext(_jspx_page_context);
			_jspx_th_wc_message_2.setParent((Tag) _jspx_th_c_when_0);
			_jspx_th_wc_message_2.setKey((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${HEADER}", java.lang.String.class, (PageContext)_jspx_page_context, null));
			_jspx_th_wc_message_2.doStartTag();
			if (_jspx_th_wc_message_2.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_wc_message_key_nobody.reuse(_jspx_th_wc_message_2);
			_jspx_th_wc_message_2_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_wc_message_2, _jsp_getInstanceManager(), _jspx_th_wc_message_2_reused);
		}
		return false;
	}

	/**
	 * Writes a nowrap header cell without a width for every header other than TIME, again labelled
	 * by looking up the header value as a message key.
	 */
	private boolean _jspx_meth_c_otherwise_0(JspTag _jspx_th_c_choose_0, PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:otherwise
		OtherwiseTag _jspx_th_c_otherwise_0 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
		boolean _jspx_th_c_otherwise_0_reused = false;
		try {
			_jspx_th_c_otherwise_0.setPageContext(_jspx_page_context);
			_jspx_th_c_otherwise_0.setParent((Tag) _jspx_th_c_choose_0);
			int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
			if (_jspx_eval_c_otherwise_0 != Tag.SKIP_BODY) {
				do {
					out.write("\n\t\t\t<th nowrap=\"nowrap\">");
					if (_jspx_meth_wc_message_3((JspTag) _jspx_th_c_otherwise_0, _jspx_page_context))
						return true;
					out.write("</th>\n\t\t");
					int evalDoAfterBody = _jspx_th_c_otherwise_0.doAfterBody();
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_c_otherwise_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_0);
			_jspx_th_c_otherwise_0_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_otherwise_0, _jsp_getInstanceManager(), _jspx_th_c_otherwise_0_reused);
		}
		return false;
	}

	/**
	 * Same lookup as the TIME branch: the header value is taken as the message key for this cell's
	 * label.
	 */
	private boolean _jspx_meth_wc_message_3(JspTag _jspx_th_c_otherwise_0, PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_wc_message_3 = (MessageTag) _jspx_tagPool_wc_message_key_nobody.get(MessageTag.class);
		boolean _jspx_th_wc_message_3_reused = false;
		try {
			_jspx_th_wc_message_3.setPageContext(_jspx_page_context);
			_jspx_th_wc_message_3.setParent((Tag) _jspx_th_c_otherwise_0);
			_jspx_th_wc_message_3.setKey((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${HEADER}", java.lang.String.class, (PageContext)_jspx_page_context, null));
			_jspx_th_wc_message_3.doStartTag();
			if (_jspx_th_wc_message_3.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_wc_message_key_nobody.reuse(_jspx_th_wc_message_3);
			_jspx_th_wc_message_3_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_wc_message_3, _jsp_getInstanceManager(), _jspx_th_wc_message_3_reused);
		}
		return false;
	}

	/**
	 * Iterates the table rows; for each record it sets the data flag and writes one table row
	 * filled by the inner column iterator.
	 */
	private boolean _jspx_meth_wc_tableIterator_1(JspTag _jspx_th_wc_tableModel_0, PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  table:rows
		RowTag _jspx_th_wc_tableIterator_1 = (RowTag) _jspx_tagPool_wc_tableIterator_rows.get(RowTag.class);
		boolean _jspx_th_wc_tableIterator_1_reused = false;
		try {
			_jspx_th_wc_tableIterator_1.setPageContext(_jspx_page_context);
			_jspx_th_wc_tableIterator_1.setParent((Tag) _jspx_th_wc_tableModel_0);
			int _jspx_eval_wc_tableIterator_1 = _jspx_th_wc_tableIterator_1.doStartTag();
			if (_jspx_eval_wc_tableIterator_1 != Tag.SKIP_BODY) {
				java.lang.Integer ROW_INDEX = null;
				if (_jspx_eval_wc_tableIterator_1 != 1) {
					out = _jspx_page_context.pushBody();
					_jspx_th_wc_tableIterator_1.setBodyContent((BodyContent) out);
					_jspx_th_wc_tableIterator_1.doInitBody();
				}
				ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
				do {
					out.write("\n\t");
					// Runs once per row pass, so a single record is enough to switch
					// isDataAvailable to true; with zero rows the body never runs and the flag
					// keeps the false set before the table.
					if (_jspx_meth_c_set_1(_jspx_th_wc_tableIterator_1, _jspx_page_context))
						return true;
					out.write("\n\t<tr>\n\t");
					if (_jspx_meth_wc_tableIterator_2(_jspx_th_wc_tableIterator_1, _jspx_page_context))
						return true;
					out.write("\n\t</tr>\n\t");
					int evalDoAfterBody = _jspx_th_wc_tableIterator_1.doAfterBody();
					ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
				if (_jspx_eval_wc_tableIterator_1 != 1) {
					out = _jspx_page_context.popBody();
				}
			}
			if (_jspx_th_wc_tableIterator_1.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_wc_tableIterator_rows.reuse(_jspx_th_wc_tableIterator_1);
			_jspx_th_wc_tableIterator_1_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_wc_tableIterator_1, _jsp_getInstanceManager(), _jspx_th_wc_tableIterator_1_reused);
		}
		return false;
	}

	/**
	 * Marks that at least one record was written by setting isDataAvailable to the string "true",
	 * which EL coerces to boolean true.
	 */
	private boolean _jspx_meth_c_set_1(JspTag _jspx_th_wc_tableIterator_1, PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  c:set
		org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_1 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
		boolean _jspx_th_c_set_1_reused = false;
		try {
			_jspx_th_c_set_1.setPageContext(_jspx_page_context);
			_jspx_th_c_set_1.setParent((Tag) _jspx_th_wc_tableIterator_1);
			_jspx_th_c_set_1.setVar("isDataAvailable");
			_jspx_th_c_set_1.setValue("true");
			_jspx_th_c_set_1.doStartTag();
			if (_jspx_th_c_set_1.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_1);
			_jspx_th_c_set_1_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_1, _jsp_getInstanceManager(), _jspx_th_c_set_1_reused);
		}
		return false;
	}

	/**
	 * Walks the columns of the current row, running one cell tag per column; it shares the columns
	 * pool and tag class with the header iterator but has the rows tag as its parent.
	 */
	private boolean _jspx_meth_wc_tableIterator_2(JspTag _jspx_th_wc_tableIterator_1, PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  table:columns
		TableIteratorTag _jspx_th_wc_tableIterator_2 = (TableIteratorTag) _jspx_tagPool_wc_tableIterator_columns.get(TableIteratorTag.class);
		boolean _jspx_th_wc_tableIterator_2_reused = false;
		try {
			_jspx_th_wc_tableIterator_2.setPageContext(_jspx_page_context);
			_jspx_th_wc_tableIterator_2.setParent((Tag) _jspx_th_wc_tableIterator_1);
			int _jspx_eval_wc_tableIterator_2 = _jspx_th_wc_tableIterator_2.doStartTag();
			if (_jspx_eval_wc_tableIterator_2 != Tag.SKIP_BODY) {
				java.lang.Integer COLUMN_INDEX = null;
				if (_jspx_eval_wc_tableIterator_2 != 1) {
					out = _jspx_page_context.pushBody();
					_jspx_th_wc_tableIterator_2.setBodyContent((BodyContent) out);
					_jspx_th_wc_tableIterator_2.doInitBody();
				}
				COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
				do {
					out.write("\n\t");
					if (_jspx_meth_wc_cellData_0(_jspx_th_wc_tableIterator_2, _jspx_page_context))
						return true;
					out.write("\n\t");
					int evalDoAfterBody = _jspx_th_wc_tableIterator_2.doAfterBody();
					COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
				if (_jspx_eval_wc_tableIterator_2 != 1) {
					out = _jspx_page_context.popBody();
				}
			}
			if (_jspx_th_wc_tableIterator_2.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_wc_tableIterator_columns.reuse(_jspx_th_wc_tableIterator_2);
			_jspx_th_wc_tableIterator_2_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_wc_tableIterator_2, _jsp_getInstanceManager(), _jspx_th_wc_tableIterator_2_reused);
		}
		return false;
	}

	/**
	 * Exposes each cell's value as the VALUE attribute and wraps it in a td element; the "*"
	 * column name is passed to the cell tag unchanged.
	 */
	private boolean _jspx_meth_wc_cellData_0(JspTag _jspx_th_wc_tableIterator_2, PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  table:cell
		CellDataTag _jspx_th_wc_cellData_0 = (CellDataTag) _jspx_tagPool_wc_cellData_columnName.get(CellDataTag.class);
		boolean _jspx_th_wc_cellData_0_reused = false;
		try {
			_jspx_th_wc_cellData_0.setPageContext(_jspx_page_context);
			_jspx_th_wc_cellData_0.setParent((Tag) _jspx_th_wc_tableIterator_2);
			_jspx_th_wc_cellData_0.setColumnName("*");
			int _jspx_eval_wc_cellData_0 = _jspx_th_wc_cellData_0.doStartTag();
			if (_jspx_eval_wc_cellData_0 != Tag.SKIP_BODY) {
				java.lang.Object VALUE = null;
				if (_jspx_eval_wc_cellData_0 != 1) {
					out = _jspx_page_context.pushBody();
					_jspx_th_wc_cellData_0.setBodyContent((BodyContent) out);
					_jspx_th_wc_cellData_0.doInitBody();
				}
				VALUE = _jspx_page_context.findAttribute("VALUE");
				do {
					out.write("\n\t\t<td>");
					if (_jspx_meth_c_out_0((JspTag) _jspx_th_wc_cellData_0, _jspx_page_context))
						return true;
					out.write("</td>\n\t");
					int evalDoAfterBody = _jspx_th_wc_cellData_0.doAfterBody();
					VALUE = _jspx_page_context.findAttribute("VALUE");
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
				if (_jspx_eval_wc_cellData_0 != 1) {
					out = _jspx_page_context.popBody();
				}
			}
			if (_jspx_th_wc_cellData_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_wc_cellData_columnName.reuse(_jspx_th_wc_cellData_0);
			_jspx_th_wc_cellData_0_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_wc_cellData_0, _jsp_getInstanceManager(), _jspx_th_wc_cellData_0_reused);
		}
		return false;
	}

	/**
	 * Writes the current cell value; escapeXml is never set, so JSTL's default applies and markup
	 * characters in the value are written as entities.
	 */
	private boolean _jspx_meth_c_out_0(JspTag _jspx_th_wc_cellData_0, PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  c:out
		org.apache.taglibs.standard.tag.rt.core.OutTag _jspx_th_c_out_0 = (org.apache.taglibs.standard.tag.rt.core.OutTag) _jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.OutTag.class);
		boolean _jspx_th_c_out_0_reused = false;
		try {
			_jspx_th_c_out_0.setPageContext(_jspx_page_context);
			_jspx_th_c_out_0.setParent((Tag) _jspx_th_wc_cellData_0);
			// VALUE is found through EL across the scopes, so it picks up whatever the enclosing
			// cell tag last stored under that name.
			_jspx_th_c_out_0.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
			_jspx_th_c_out_0.doStartTag();
			if (_jspx_th_c_out_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_0);
			_jspx_th_c_out_0_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_out_0, _jsp_getInstanceManager(), _jspx_th_c_out_0_reused);
		}
		return false;
	}

	/**
	 * Writes a full-width row with the no-events message and the host name when no record row was
	 * written; the host name is passed in because it is a local of _jspService, not a page
	 * attribute.
	 */
	private boolean _jspx_meth_c_if_0(PageContext _jspx_page_context, String hostName)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:if
		IfTag _jspx_th_c_if_0 = (IfTag) _jspx_tagPool_c_if_test.get(IfTag.class);
		boolean _jspx_th_c_if_0_reused = false;
		try {
			_jspx_th_c_if_0.setPageContext(_jspx_page_context);
			_jspx_th_c_if_0.setParent(null);
			// With no records the flag holds "false", so !false gives true and the row is written;
			// after even one record it holds "true", !true gives false and the body is skipped.
			_jspx_th_c_if_0.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${!isDataAvailable}", boolean.class, (PageContext)_jspx_page_context, null)).booleanValue());
			int _jspx_eval_c_if_0 = _jspx_th_c_if_0.doStartTag();
			if (_jspx_eval_c_if_0 != Tag.SKIP_BODY) {
				do {
					out.write("\n\t<tr>\n\t\t<td align=\"center\" colspan=\"4\" class=\"greyBG\">\n\t\t\t<strong>");
					if (_jspx_meth_wc_message_4((JspTag) _jspx_th_c_if_0, _jspx_page_context))
						return true;
					out.write(' ');
					// Escaped the same way as the heading, so markup in the host name shows as
					// text.
					out.print(escapeHtml(hostName));
					out.write("</strong>\n\t\t</td>\n\t</tr>\n\t");
					int evalDoAfterBody = _jspx_th_c_if_0.doAfterBody();
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_c_if_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_0);
			_jspx_th_c_if_0_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_if_0, _jsp_getInstanceManager(), _jspx_th_c_if_0_reused);
		}
		return false;
	}

	/**
	 * Writes the localized text for the LastEvents.Noevents key in front of the host name in the
	 * empty-table row.
	 */
	private boolean _jspx_meth_wc_message_4(JspTag _jspx_th_c_if_0, PageContext _jspx_page_context)
					throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_wc_message_4 = (MessageTag) _jspx_tagPool_wc_message_key_nobody.get(MessageTag.class);
		boolean _jspx_th_wc_message_4_reused = false;
		try {
			_jspx_th_wc_message_4.setPageContext(_jspx_page_context);
			_jspx_th_wc_message_4.setParent((Tag) _jspx_th_c_if_0);
			_jspx_th_wc_message_4.setKey("LastEvents.Noevents");
			_jspx_th_wc_message_4.doStartTag();
			if (_jspx_th_wc_message_4.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_wc_message_key_nobody.reuse(_jspx_th_wc_message_4);
			_jspx_th_wc_message_4_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_wc_message_4, _jsp_getInstanceManager(), _jspx_th_wc_message_4_reused);
		}
		return false;
	}
}
