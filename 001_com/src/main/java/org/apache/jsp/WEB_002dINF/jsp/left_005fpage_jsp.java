/*
 * Renders the left-hand report navigation panel as an HTML fragment followed by an inline
 * selection script, and picks which group of report links to show from the url, appId and
 * reportType request values. _jspService reads the request parameters and stores several of them
 * as page attributes for the EL tests. It escapes the values it later prints into JavaScript with
 * jsEscape or jsLiteral, then walks two choose blocks whose branches write fixed markup. Each
 * localized label comes from a private helper that drives one pooled message tag and returns true
 * when the rest of the page must be skipped; every caller passes that on by returning at once. Tag
 * pools are built in _jspInit and freed in _jspDestroy, while the EL factory and instance manager
 * are built lazily and shared by all requests.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * The base class drives the lifecycle: _jspInit once before the first request, _jspService for
 * each request, possibly on many threads at once, and _jspDestroy once at the end. Instance fields
 * therefore hold only shared state that does not depend on a request: the tag pools and the two
 * lazily built helpers. Everything tied to a single request lives in locals of _jspService or is
 * passed down through the page context.
 */
public final class left_005fpage_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * Shared by every instance of the class; supplies the page context for each request and the
   * application context that yields the EL expression factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so getDependants returns null and reports no other source files
   * as dependencies of this page.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Filled once by the static block with the three servlet packages the page imports;
   * getPackageImports returns this same set object rather than a copy.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Set to null in the static block because the page imports no single classes, and
   * getClassImports returns that null as it is.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = null;
  }

  /**
   * These three getters return the static fields directly, so callers receive the shared objects
   * themselves.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Built on first use by _jsp_getInstanceManager; volatile so that a thread which sees a non-null
   * reference also sees a fully built manager.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  /**
   * Uses double-checked locking. The unsynchronized null test keeps the common path free of locks,
   * and the second test inside the lock stops two threads that both saw null from building two
   * factories. The volatile field makes the published reference readable without the lock. The
   * factory comes from the JSP application context of this servlet's context.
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
   * Same double-checked pattern as the expression factory. Every finally block that calls
   * releaseTag evaluates this getter as an argument, so the manager is built no later than the
   * first tag handler finished in the first request.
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
   * There is one pool per tag kind: the when pool serves all four when handlers, and the message
   * pool serves all forty-three message helpers. In each caller a reused flag makes sure a handler
   * is either returned with reuse or discarded through releaseTag, never both.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_choose;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_when;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_if;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_security_present;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_security_notPresent;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_otherwise;

  /**
   * Builds the seven pools from the servlet config before any request is served. _jspService and
   * the helpers read these fields without null checks, so they depend on this having run first.
   */
  public void _jspInit() {
    _jspx_tagPool_c_choose = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_when = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_fmt_message = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_if = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_security_present = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_security_notPresent = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_otherwise = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases every pool built in _jspInit. Nothing may take a handler from these pools afterwards,
   * so no request can still be inside _jspService when the container calls this.
   */
  public void _jspDestroy() {
    _jspx_tagPool_c_choose.release();
    _jspx_tagPool_c_when.release();
    _jspx_tagPool_fmt_message.release();
    _jspx_tagPool_c_if.release();
    _jspx_tagPool_security_present.release();
    _jspx_tagPool_security_notPresent.release();
    _jspx_tagPool_c_otherwise.release();
  }

  /**
   * Handles one request from start to finish. It rejects unsupported methods and sets up the page
   * context and writer, then reads and escapes the parameters. Next it writes the panel through
   * the first choose block and the selection script, and it ends with the admin-dependent choose
   * block. When a helper returns true, the page asked to stop: the method returns at once, output
   * ends there, and the finally block still releases the page context.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // Requests dispatched for error handling skip the method check, so an error page can render
    // for whatever method caused the error. Every other dispatch type must pass the check.
    if (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final java.lang.String _jspx_method = request.getMethod();
      // Only GET, POST and HEAD pass. Any other method, such as PUT or DELETE, gets a 405 with
      // this message, and the method returns before a page context exists.
      if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)) {
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
        return;
      }
    }

    // These are declared before the try so that the catch and finally blocks can reach them; out
    // and _jspx_page_context stay null if creating the page context throws.
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Set before any output exists, so the writer obtained below encodes the page as UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments are: no error page URL; a session is required, so one is created if the
      // request has none; an output buffer of 8192 characters; and auto-flush, which writes the
      // buffer out when it fills instead of failing with an overflow.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Kept separately so that the error handling below always works on the page's top-level
      // writer.
      _jspx_out = out;

      // Writes the static head of the fragment: a style sheet link, two script includes, and the
      // opening html and body tags.
      out.write("<!-- $Id$ -->\n\n\n\n\n<link href=\"styles/newTheme.css\" rel=\"stylesheet\" type=\"text/css\" />\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/LAUtils.js\"></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/programUtils.js\"></script>\n<html>\n\t<body>\n\n\t  ");

	// Records the application's real filesystem path under this request attribute only when
	// nothing has set it yet, so a value placed earlier in the same request is kept. If
	// getRealPath gives null, the servlet API treats setting a null value as a removal, and the
	// attribute stays absent.
	if(request.getAttribute("ZSEC_CONTEXT_PATH") == null){
		request.setAttribute("ZSEC_CONTEXT_PATH", request.getServletContext().getRealPath(""));
	}
     // getParameter yields null for a missing parameter. These values are raw client input, and
     // none of them is printed into the page without first passing through jsEscape or jsLiteral.
     String tab=request.getParameter("tab");

      String url=request.getParameter("url");
	
	String reportId = request.getParameter("reportId");
      
      String appId = request.getParameter("appId");
	
     String eventCrt=request.getParameter("eventCriteria");
	
	String taskName = request.getParameter("TASKNAME");
	
	String reportType = request.getParameter("ReportType");
	
	// Admin mode comes from a JVM system property. Only the exact lowercase string true enables
	// it, so a missing property or a value such as True leaves it false.
	boolean isAdminServer = "true".equals(System.getProperty("isAdminServer"));
	
	boolean isDemo = "true".equals(System.getProperty("demo"));
	// In demo mode the session value replaces the system property completely, so a demo session
	// without the attribute counts as not admin even when the property says true. The session
	// cannot be null here because the page context was created with one.
	if(isDemo)
	{
		String iServer = (String)session.getAttribute("isAdminServer");
		isAdminServer = "true".equals(iServer);
	}
	
	// Stored as page-scope attributes so the EL tests in the choose and if tags can read them by
	// name. They are stored before escaping, so the tests see raw values; the literals they are
	// compared with hold only letters, digits, underscores and hyphens, which jsEscape would not
	// change anyway. isAdminServer is autoboxed to a Boolean.
	pageContext.setAttribute("isAdminServer",isAdminServer);
     pageContext.setAttribute("url",url);
	pageContext.setAttribute("reportId",reportId);
	pageContext.setAttribute("appId",appId);
	pageContext.setAttribute("taskName",taskName);
	pageContext.setAttribute("reportType",reportType);

	// From here on, url, eventCrt and taskName hold the escaped form, which is what gets printed
	// into JavaScript strings. A missing parameter stays null, and the writer prints a null string
	// as the text null.
	url = jsEscape(url);
	eventCrt = jsEscape(eventCrt);
	taskName = jsEscape(taskName);

      // Opens the outer layout table, the collapse arrow that calls hideLHS('true'), and the inner
      // reportLeftPage table that the choose block fills with report rows.
      out.write("\n<!--EventReport-->\n\t<!--ReportsStart -->\n\t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n\t\t\n\t<tr>\n\t\t\n<td valign=\"top\">\n\t<div id=\"leftBoxArrow\" class=\"leftBoxArrow3\"> <a id=\"leftBoxArrowa\" class=\"report_leftpanel\" href=\"javascript:void(0);\" onClick=\"hideLHS('true');\"><img title=\"Minimize Left\" class=\"reporthide-arrow\" src=\"images/spacer.gif\"></a> </div>\n\t\t<div id=\"newLeft\"  class=\"leftBoxInner paddingTopIE7_35\" style=\"margin-top:35px !important;min-height:350px\">\n\t<table id=\"reportLeftPage\" class=\"leftBoxInner\" width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n\t\t<!--My Reports-->\n\t       ");
      //  c:choose
      org.apache.taglibs.standard.tag.common.core.ChooseTag _jspx_th_c_choose_0 = (org.apache.taglibs.standard.tag.common.core.ChooseTag) _jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
      // Every tag in this class follows the same handler lifecycle. A handler is taken from its
      // pool and given its page context, parent and attributes; doStartTag runs, the body repeats
      // while doAfterBody asks for it, and doEndTag ends it. SKIP_PAGE from doEndTag ends the
      // request at once; otherwise the handler goes back to the pool and the flag is set, so the
      // finally block leaves it alone. If anything throws first, the flag stays false and
      // releaseTag discards the handler.
      boolean _jspx_th_c_choose_0_reused = false;
      try {
        _jspx_th_c_choose_0.setPageContext(_jspx_page_context);
        // A null parent marks this choose as a top-level tag, and the when tags below name it as
        // their direct parent.
        _jspx_th_c_choose_0.setParent(null);
        int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
        // The body holds three when branches. Inside a choose, JSTL renders at most one when: the
        // first whose test is true. The when tags after it skip their bodies.
        if (_jspx_eval_c_choose_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          do {
            out.write("\t\n\t\t");
            //  c:when
            org.apache.taglibs.standard.tag.rt.core.WhenTag _jspx_th_c_when_0 = (org.apache.taglibs.standard.tag.rt.core.WhenTag) _jspx_tagPool_c_when.get(org.apache.taglibs.standard.tag.rt.core.WhenTag.class);
            // First branch: the My Reports section, shown while adding a report, on the new search
            // page, or whenever an appId is given.
            boolean _jspx_th_c_when_0_reused = false;
            try {
              _jspx_th_c_when_0.setPageContext(_jspx_page_context);
              _jspx_th_c_when_0.setParent(_jspx_th_c_choose_0);
              // The expression reads the raw page attributes set earlier. For example,
              // url=allNewSearch gives true, while url=myreports with no appId gives false because
              // appId is null. Any appId, even an empty one, gives true, because an empty string
              // is not null.
              _jspx_th_c_when_0.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${ url == 'addCR' ||url =='allNewSearch'  || appId != null }", boolean.class, _jspx_page_context, null)).booleanValue());
              int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
              if (_jspx_eval_c_when_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                do {
                  out.write("\n\t\t<tr id=\"Report_TR_0\">\n\t\t\t<td nowrap=\"nowrap\">\n\t\t\t<div class=\"leftItem\">\n\t\t\t<a title=\"");
                  // Each helper writes one localized label into the attribute or element left open
                  // by the previous write. A true result means some tag asked to skip the page, so
                  // this method returns immediately and the rest of the markup is never written.
                  if (_jspx_meth_fmt_message_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_0, _jspx_page_context))
                    return;
                  out.write("\" href=\"JavaScript:showRptTab(0,'");
                  // url has already passed through jsEscape, so it can sit inside this
                  // single-quoted JavaScript string in the href. A missing url prints as null.
                  out.print(url);
                  out.write("')\" onClick=\"JavaScript:setReportNameAsSelected(0,'");
                  out.print(url);
                  out.write("')\"><img id=\"Report_Image_0\" class=\"expand2\" src=\"images/spacer.gif\" align=\"absmiddle\" border=\"0\"></a> \n\t\t\t<a href=\"index2.do?url=myreports&tab=report&helpP=report\" title=\"");
                  if (_jspx_meth_fmt_message_1((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_0, _jspx_page_context))
                    return;
                  out.write('"');
                  out.write('>');
                  if (_jspx_meth_fmt_message_2((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_0, _jspx_page_context))
                    return;
                  out.write("</a>\n\t\t\t");
                  // Adds the add-report control next to the My Reports link, but only outside
                  // admin mode; the role check happens inside _jspx_meth_c_if_0.
                  if (_jspx_meth_c_if_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_0, _jspx_page_context))
                    return;
                  out.write("\n\t\t\t</div>\n\t\t\t</td>\n\t\t</tr>\n\t\t<tr id=\"Report_0\" style=\"display: none;\">\n\t\t<td valign=\"top\">\t\n\t\t\t\t");
                  // Includes prof_dash.jsp with treeTable=true inside the hidden Report_0 row; the
                  // path is resolved relative to this page. The final true flushes out before the
                  // include, which commits the response. From then on, the error handling below
                  // can only flush what was written and can no longer clear it.
                  org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "prof_dash.jsp?" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("treeTable", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("true", request.getCharacterEncoding()), out, true);
                  out.write("\t\n\t\t</td>\n\t</tr>\n\t");
                  // A when body is written once. doAfterBody for this tag does not return
                  // EVAL_BODY_AGAIN, so the loop exits after a single pass.
                  int evalDoAfterBody = _jspx_th_c_when_0.doAfterBody();
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
              }
              // SKIP_PAGE means the rest of the page must not be written. Returning here leaves
              // the handler out of its pool, and the finally block then discards it.
              if (_jspx_th_c_when_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                return;
              }
              // The handler goes back to the pool before the flag is set, so the finally block
              // sees true and does not release it a second time.
              _jspx_tagPool_c_when.reuse(_jspx_th_c_when_0);
              _jspx_th_c_when_0_reused = true;
            } finally {
              // Runs on every exit path. It releases and discards the handler only while the flag
              // is still false, which means after an exception or an early return.
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_when_0, _jsp_getInstanceManager(), _jspx_th_c_when_0_reused);
            }
            out.write('\n');
            out.write('\t');
            //  c:when
            org.apache.taglibs.standard.tag.rt.core.WhenTag _jspx_th_c_when_1 = (org.apache.taglibs.standard.tag.rt.core.WhenTag) _jspx_tagPool_c_when.get(org.apache.taglibs.standard.tag.rt.core.WhenTag.class);
            // Second branch: the user-based reports section.
            boolean _jspx_th_c_when_1_reused = false;
            try {
              _jspx_th_c_when_1.setPageContext(_jspx_page_context);
              _jspx_th_c_when_1.setParent(_jspx_th_c_choose_0);
              // Some examples: url=userReportWiz gives true, and url=addScheduleForm with
              // ReportType=SYSLOG-USER gives true. url=myreports with ReportType=userReport gives
              // true, and it reaches this branch because the first branch is false while appId is
              // absent. url=scheduleForm with ReportType=topreports gives false here and is
              // matched by the third branch instead.
              _jspx_th_c_when_1.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${url == 'userReport' || url == 'userReportWiz' || url == 'iseriesuserReportWiz' ||  (url == 'myreports' && reportType == 'userReport' ) || ( url =='addScheduleForm' && ( reportType == 'SYSLOG-USEROVR' || reportType == 'SYSLOG-USER')) || ((url == 'scheduleForm' || url == 'editSchedule') && reportType == 'userReport')  }", boolean.class, _jspx_page_context, null)).booleanValue());
              int _jspx_eval_c_when_1 = _jspx_th_c_when_1.doStartTag();
              if (_jspx_eval_c_when_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                do {
                  // Writes the user-based reports heading; its title and label come from two
                  // helpers that use the same key.
                  out.write("\n\t<!--User Based Reports--> \n\t\t<!--<tr id=\"Report_TR_12\">\n\t\t\t<td nowrap=\"nowrap\">\n\t\t\t\t<a title=\"");
                  if (_jspx_meth_fmt_message_5((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_1, _jspx_page_context))
                    return;
                  out.write("\" href=\"JavaScript:showRptTab(12,'");
                  out.print(url);
                  out.write("')\" ><img id=\"Report_Image_12\" class=\"expand2\" src=\"images/spacer.gif\" align=\"absmiddle\" border=\"0\"></a> \n\t\t\t\t<a href=\"javascript:void(0)\">\n\t\t\t\t");
                  if (_jspx_meth_fmt_message_6((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_1, _jspx_page_context))
                    return;
                  // Rows 14 to 17 follow. Each link's onClick passes its row number and the
                  // escaped url to setReportNameAsSelected, and the selection script at the end of
                  // the page uses the same numbers to mark the current row. If a row number
                  // changes here, it must change in that script too.
                  out.write("\n\t\t\t\t</a>\n\t\t\t</td>\n\t\t</tr>-->\n\t\t\t<tr id=\"Report_TR_14\" style=\"display:block;\">\n\t\t\t\t\t\t \n\t\t\t\t<td class=\"leftSublink\" style=\"padding: 0px 0px;\"><div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\"><a style=\"font-size: 13px;\" title=\"");
                  if (_jspx_meth_fmt_message_7((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_1, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(14,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=userReport&overview=true&tab=report&helpP=userReport\">");
                  if (_jspx_meth_fmt_message_8((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_1, _jspx_page_context))
                    return;
                  // Row 15 links to the user report without overview. The script selects it when
                  // url is userReport and neither overview nor iseries is present.
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t\t\t<tr id=\"Report_TR_15\">\n\t\t\t\t<td class=\"leftSublink\" style=\" padding: 0px 0px;\"><div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\" ><a style=\"font-size: 13px;\"title=\"");
                  if (_jspx_meth_fmt_message_9((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_1, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(15,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=userReport&tab=report&helpP=userReport\">");
                  if (_jspx_meth_fmt_message_10((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_1, _jspx_page_context))
                    return;
                  // Row 16 adds iseries=true to its link. The script selects it when iseries is
                  // present and overview is not.
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t\t\t<tr id=\"Report_TR_16\">\n\t\t\t\t<td class=\"leftSublink\" style=\" padding: 0px 0px;\"><div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\"><a style=\"font-size: 13px;\" title=\"");
                  if (_jspx_meth_fmt_message_11((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_1, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(16,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=userReport&tab=report&iseries=true&helpP=userReport\">");
                  if (_jspx_meth_fmt_message_12((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_1, _jspx_page_context))
                    return;
                  // Row 17 opens the scheduled reports list filtered to ReportType=userReport. The
                  // script's myreports check selects it when ReportType is userReport.
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t\t\t<tr id=\"Report_TR_17\">\n\t\t\t\t<td class=\"leftSublink\" style=\" padding: 0px 0px;\"><div class=\"leftItem ela-newflat\" style=\" padding:5px 100px 5px 8px;     background-color: #eeeff2;\"><i class=\"ela-icon icn-timer ela-mt-2\"></i><a style=\"font-size: 13px; text-decoration:none;\" title=\"");
                  if (_jspx_meth_fmt_message_13((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_1, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(17,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=myreports&helpP=editReport&tab=report&ReportType=userReport\">");
                  if (_jspx_meth_fmt_message_14((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_1, _jspx_page_context))
                    return;
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t\t\t");
                  out.write("\n\t\t  \n\t\t");
                  int evalDoAfterBody = _jspx_th_c_when_1.doAfterBody();
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
              }
              if (_jspx_th_c_when_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                return;
              }
              _jspx_tagPool_c_when.reuse(_jspx_th_c_when_1);
              _jspx_th_c_when_1_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_when_1, _jsp_getInstanceManager(), _jspx_th_c_when_1_reused);
            }
            out.write('\n');
            out.write('\t');
            //  c:when
            org.apache.taglibs.standard.tag.rt.core.WhenTag _jspx_th_c_when_2 = (org.apache.taglibs.standard.tag.rt.core.WhenTag) _jspx_tagPool_c_when.get(org.apache.taglibs.standard.tag.rt.core.WhenTag.class);
            // Third branch: event (top N) reports, trend reports, the ask link and the scheduled
            // reports link.
            boolean _jspx_th_c_when_2_reused = false;
            try {
              _jspx_th_c_when_2.setPageContext(_jspx_page_context);
              _jspx_th_c_when_2.setParent(_jspx_th_c_choose_0);
              // For example, url=trend_details gives true, and so does url=myreports with
              // ReportType=topreports. url=myreports with a ReportType that is neither userReport
              // nor topreports, and no appId, makes all three tests false; with no otherwise tag,
              // the choose then writes no rows at all. Any request with ReportType=EventReport
              // matches here unless an earlier branch already matched.
              _jspx_th_c_when_2.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${url == 'topreports' || url == 'trendreports' || url == 'topreport_details' || url == 'cherryAnswer'|| url == 'trend_details' || url == 'askCherry' ||  url == 'editFilterReports' ||  reportType == 'EventReport' ||(url == 'myreports' && reportType == 'topreports' ) || ( url =='addScheduleForm' && ( reportType == 'SYSLOG-ER' || reportType == 'SYSLOG-TR')) || ((url == 'scheduleForm' || url == 'editSchedule') && reportType == 'topreports')  }", boolean.class, _jspx_page_context, null)).booleanValue());
              int _jspx_eval_c_when_2 = _jspx_th_c_when_2.doStartTag();
              if (_jspx_eval_c_when_2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                do {
                  // Header row 1 toggles the event reports group through showRptTab(1, url); its
                  // arrow image and its label sit inside the same link.
                  out.write("\n\t\t\n\t\t<!--Event\\TopN Reports--> \n\t\t<tr id=\"Report_TR_1\">\n\t\t\t<td nowrap=\"nowrap\">\n                <div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\">\n\t\t\t\t<a stitle=\"");
                  if (_jspx_meth_fmt_message_15((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("\" href=\"JavaScript:showRptTab(1,'");
                  out.print(url);
                  out.write("')\" ><img id=\"Report_Image_1\" class=\"expand2\" src=\"images/spacer.gif\" align=\"absmiddle\" border=\"0\">");
                  if (_jspx_meth_fmt_message_16((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  // The Report_1 group starts hidden, and showRptTab is what reveals it. Its rows
                  // are numbered 12 and 3 to 7, matching the eventCriteria values All,
                  // topuseraccess, topuserlogin, topinteractiveuserlogin, tophostevent and
                  // topprocessevent. The script maps those values back to the same numbers.
                  out.write("</a>\n                </div>\n\t\t\t</td>\n\t\t</tr>\n\t\t<tbody id=\"Report_1\" style=\"display: none\">\n\t\t\t<tr id=\"Report_TR_12\">\n\t\t\t\t<td class=\"leftSublink\" style=\"padding:0px\"><div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\"><a title=\"");
                  if (_jspx_meth_fmt_message_17((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(12,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=topreports&tab=report&amp;rtype=toprep&amp;eventCriteria=All&amp;helpP=eventReport\" style=\"text-align:left;padding-left: 35px\">");
                  if (_jspx_meth_fmt_message_18((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t\t\t<tr id=\"Report_TR_3\">\n\t\t\t\t<td class=\"leftSublink\" style=\"padding:0px\"><div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\"><a title=\"");
                  if (_jspx_meth_fmt_message_19((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(3,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=topreports&amp;eventCriteria=topuseraccess&amp;tab=report&amp;rtype=toprep&amp;helpP=eventReport\" style=\"text-align:left;padding-left: 35px\">");
                  if (_jspx_meth_fmt_message_20((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t\t\t<tr id=\"Report_TR_4\">\n\t\t\t\t<td class=\"leftSublink\" style=\"padding:0px\"><div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\"><a title=\"");
                  if (_jspx_meth_fmt_message_21((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(4,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=topreports&amp;eventCriteria=topuserlogin&amp;tab=report&amp;rtype=toprep&amp;helpP=eventReport\" style=\"text-align:left;padding-left: 35px\">");
                  if (_jspx_meth_fmt_message_22((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t\t\t<tr id=\"Report_TR_5\">\n\t\t\t\t<td class=\"leftSublink\" style=\"padding:0px\"><div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\"><a title=\"");
                  if (_jspx_meth_fmt_message_23((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(5,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=topreports&amp;eventCriteria=topinteractiveuserlogin&amp;tab=report&amp;rtype=toprep&amp;helpP=eventReport\" style=\"text-align:left;padding-left: 35px\">");
                  if (_jspx_meth_fmt_message_24((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t\t\t<tr id=\"Report_TR_6\">\n\t\t\t\t<td class=\"leftSublink\" style=\"padding:0px\"><div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\"><a title=\"");
                  if (_jspx_meth_fmt_message_25((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(6,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=topreports&amp;eventCriteria=tophostevent&amp;tab=report&amp;rtype=toprep&amp;helpP=eventReport\" style=\"text-align:left;padding-left: 35px\">");
                  if (_jspx_meth_fmt_message_26((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t\t\t<tr id=\"Report_TR_7\">\n\t\t\t\t<td class=\"leftSublink\" style=\"padding:0px\"><div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\"><a title=\"");
                  if (_jspx_meth_fmt_message_27((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(7,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=topreports&amp;eventCriteria=topprocessevent&amp;tab=report&amp;rtype=toprep&amp;helpP=eventReport\" style=\"text-align:left;padding-left: 35px\">");
                  if (_jspx_meth_fmt_message_28((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t\t</tbody>\n\t\t");
                  out.write("\n\t\t");
                  // Header row 2 toggles the trend reports group; both the arrow link and the
                  // label link call showRptTab(2, url).
                  out.write("\n\n\t\t<!--Trend Reports-->\n\t\t<tr id=\"Report_TR_2\">\n\t\t\t<td nowrap=\"nowrap\">\n                <div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\">\n                <a title=\"");
                  if (_jspx_meth_fmt_message_29((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("\" href=\"JavaScript:showRptTab(2,'");
                  out.print(url);
                  out.write("')\" ><img id=\"Report_Image_2\" class=\"expand2\" src=\"images/spacer.gif\" align=\"absmiddle\" border=\"0\"></a>\n\t\t\t\t<a href=\"JavaScript:showRptTab(2,'");
                  out.print(url);
                  out.write("')\"> ");
                  if (_jspx_meth_fmt_message_30((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  // The Report_2 group also starts hidden. Its rows 13, 8, 9 and 10 correspond, in
                  // the script, to value=All and to trend=event, logType and alert.
                  out.write("</a>\n                </div>\n\t\t\t</td>\n\t\t</tr>\n\t\t<tbody id=\"Report_2\" style=\"display: none\">\n\t\t\t<tr id=\"Report_TR_13\">\n\t\t\t\t<td class=\"leftSublink\" style=\"padding:0px\"><div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\"><a title=\"");
                  if (_jspx_meth_fmt_message_31((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(13,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=trendreports&amp;tab=report&amp;rtype=trend&amp;value=All\" style=\"text-align:left;padding-left: 35px\">");
                  if (_jspx_meth_fmt_message_32((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t\t\t<tr id=\"Report_TR_8\">\n\t\t\t\t<td class=\"leftSublink\" style=\"padding:0px\"><div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\"><a title=\"");
                  if (_jspx_meth_fmt_message_33((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(8,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=trend_details&nocal=true&amp;rtype=trend&trend=event&tableValue=All&showTrend=All&completeView=true&tab=report\" style=\"text-align:left;padding-left: 35px\">");
                  if (_jspx_meth_fmt_message_34((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t\t\t<tr id=\"Report_TR_9\">\n\t\t\t\t<td class=\"leftSublink\" style=\"padding:0px\" ><div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\"><a title=\"");
                  if (_jspx_meth_fmt_message_35((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(9,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=trend_details&nocal=true&amp;rtype=trend&trend=logType&tableValue=All&showTrend=All&completeView=true&tab=report\" style=\"text-align:left;padding-left: 35px\">");
                  if (_jspx_meth_fmt_message_36((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t\t\t<tr id=\"Report_TR_10\">\n\t\t\t\t<td class=\"leftSublink\" style=\"padding:0px\"><div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\"><a title=\"");
                  if (_jspx_meth_fmt_message_37((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(10,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=trend_details&nocal=true&amp;rtype=trend&trend=alert&tablevalue=All&showTrend=All&completeView=true&tab=report\" style=\"text-align:left;padding-left: 35px\">");
                  if (_jspx_meth_fmt_message_38((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t\t\n\t\t</tbody>\n\n\t\t");
                  // Row 11 is a top-level link carrying ask=askME, which the script turns into
                  // i=11 and j=11.
                  out.write("<tr id=\"Report_TR_11\">\n                <td nowrap=\"nowrap\">\n\t\t\t<div class=\"leftItem\" style=\" padding: 5px 100px 5px 8px;\"><a title=\"");
                  if (_jspx_meth_fmt_message_39((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(11,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=askCherry&tab=report&helpP=askCherry&ask=askME\" style=\"padding-left: 2px\">");
                  if (_jspx_meth_fmt_message_40((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("</a></div>\n                </td>\n\t</tr>\n\t");
                  // Row 18 opens the scheduled reports list filtered to ReportType=topreports. The
                  // script selects it for url=myreports with any ReportType other than userReport.
                  out.write("<tr id=\"Report_TR_18\">\n\t\t\t\t<td class=\"leftSublink\" style=\" padding: 0px 0px;\"><div class=\"leftItem ela-newflat\" style=\" padding:5px 100px 5px 8px;background-color: #eeeff2;\"><i class=\"ela-icon icn-timer ela-mt-2\"></i><a style=\"font-size: 13px; text-decoration:none;\" title=\"");
                  if (_jspx_meth_fmt_message_41((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("\" onClick=\"JavaScript:setReportNameAsSelected(18,'");
                  out.print(url);
                  out.write("')\" href=\"index2.do?url=myreports&helpP=editReport&tab=report&ReportType=topreports\">");
                  if (_jspx_meth_fmt_message_42((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return;
                  out.write("</a></div>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t");
                  int evalDoAfterBody = _jspx_th_c_when_2.doAfterBody();
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
              }
              if (_jspx_th_c_when_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                return;
              }
              _jspx_tagPool_c_when.reuse(_jspx_th_c_when_2);
              _jspx_th_c_when_2_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_when_2, _jsp_getInstanceManager(), _jspx_th_c_when_2_reused);
            }
            out.write('\n');
            out.write('\t');
            // The choose body is written once as well, because doAfterBody does not ask for it to
            // repeat.
            int evalDoAfterBody = _jspx_th_c_choose_0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
        }
        if (_jspx_th_c_choose_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
          return;
        }
        _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_0);
        _jspx_th_c_choose_0_reused = true;
      } finally {
        // Returns the choose handler to the discard path only if it was not already put back into
        // its pool above.
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_0, _jsp_getInstanceManager(), _jspx_th_c_choose_0_reused);
      }
      // Closes the panel markup and starts the selection script. The script works out two indexes,
      // both starting at 0: i is the section to expand with showRptTab, and j is the row to mark
      // with setReportNameAsSelected. urlTest receives the escaped url, or the text null when url
      // was absent.
      out.write("\n    </table>\n    </div>\n\t<div>\n\t<table>\n\t\t</table>\n\t\t</div>   \n\t</td>\n\n</tr>\n</table>\n\t<!--Reports End -->\t\n<script>\n\n\tvar i = 0, j = 0;\n\tvar urlTest='");
      out.print(url);
      out.write("';\n\tvar reportId='");
      // Each of these values is read again from the request and escaped here. A missing parameter
      // prints as the quoted text 'null', not as an empty string.
      out.print(jsEscape(request.getParameter("reportId")));
      out.write("'\n\tvar appId='");
      out.print(jsEscape(request.getParameter("appId")));
      out.write("'\n\tvar taskName='");
      out.print(jsEscape(request.getParameter("TASKNAME")));
      // First case: for myreports and addCR, both indexes are set to 0, the My Reports section.
      out.write("'\n\t\n\tif(urlTest ==\"myreports\" || urlTest == \"addCR\")\n\t{\n\t\tif('");
      out.print(url);
      out.write("' == \"myreports\" || '");
      out.print(url);
      out.write("' == \"addCR\" || '");
      out.print(url);
      out.write("' == \"customReport_wiz2\" || '");
      out.print(url);
      out.write("' == \"customReport_wiz3\" || '");
      out.print(url);
      out.write("' == \"addER\" || '");
      out.print(url);
      out.write("' === 'userReportWiz' ||'");
      out.print(url);
      out.write("' === 'iseriesuserReportWiz' ||  '");
      out.print(url);
      out.write("' =='allNewSearch' ||  '");
      out.print(url);
      out.write("' =='addScheduleForm' || '");
      out.print(url);
      out.write("' == 'scheduleForm' || '");
      out.print(taskName);
      out.write("' != null)\n\t{\n\t\ti=0;\n\t\tj=0;\n\t}\n}\nelse if('");
      out.print(url);
      // userReport case: section 15, with the row chosen by which of overview and iseries is
      // present, overview first. For example, overview=true&iseries=true gives j=14, iseries=x
      // alone gives j=16, and neither gives j=15. jsLiteral prints a missing parameter as the bare
      // token null, so the != null test fails only for a missing parameter, not for an empty one.
      out.write("' == \"userReport\" )  {\n\ti=15;\n\tif(");
      out.print(jsLiteral(request.getParameter("overview")));
      out.write(" != null){j=14;}\n\telse if(");
      out.print(jsLiteral(request.getParameter("iseries")));
      // For all remaining urls, ask=askME is checked first and selects row 11 in section 11; after
      // that, topreports and the trend pages are tested. ask is compared as quoted text, so a
      // missing ask prints as 'null' and fails the equality with askME.
      out.write(" != null)\n\t{\n\t\tj=16;\n\t}\n\telse\n\t{\n\t\tj=15;\n\t}\n\t}\n\nelse\n{\n\tif('");
      out.print(jsEscape(request.getParameter("ask")));
      out.write("'!='null' && '");
      out.print(jsEscape(request.getParameter("ask")));
      out.write("'=='askME' )\n\t{\n\t\ti=11;\n\t\tj=11;\n\t}\n\t\nelse if('");
      out.print(url);
      // topreports case: section 1, with j taken from eventCriteria. For example,
      // eventCriteria=tophostevent gives j=6 and All gives j=12. A value not in the list leaves j
      // at 0.
      out.write("' == \"topreports\")\n{\n\ti=1;\n\tif('");
      out.print(eventCrt);
      out.write("' == \"All\"){j=12;}\n\telse if('");
      out.print(eventCrt);
      out.write("' == \"topuseraccess\"){j=3;}\n\telse if('");
      out.print(eventCrt);
      out.write("' == \"topuserlogin\"){j=4;}\n\telse if('");
      out.print(eventCrt);
      out.write("' == \"topinteractiveuserlogin\"){j=5;}\n\telse if('");
      out.print(eventCrt);
      out.write("' == \"tophostevent\"){j=6;}\n\telse if('");
      out.print(eventCrt);
      out.write("' == \"topprocessevent\"){j=7;}\n\telse if('");
      out.print(eventCrt);
      out.write("' == \"All\"){j=1;}\n}\n\nelse if('");
      out.print(url);
      out.write("' == \"trendreports\" || '");
      out.print(url);
      // Trend pages: section 2. value=All takes priority and gives j=13. Otherwise trend picks 8,
      // 9 or 10 for event, logType or alert, and anything else falls back to j=2, the trend header
      // row. For example, trend=logType with no value gives j=9.
      out.write("' == \"trend_details\")\n{\n\ti=2;\n\tif('");
      out.print(jsEscape(request.getParameter("value")));
      out.write("' == \"All\"){j=13;}\n\telse if('");
      out.print(jsEscape(request.getParameter("trend")));
      out.write("' == \"event\"){j=8;}\n\telse if('");
      out.print(jsEscape(request.getParameter("trend")));
      out.write("' == \"logType\"){j=9;}\n\telse if('");
      out.print(jsEscape(request.getParameter("trend")));
      // Runs after all the cases above. For url=myreports, j ends as 17 when ReportType is
      // userReport and as 18 otherwise, replacing the 0 set in the first case.
      out.write("' == \"alert\"){j=10;}\n\telse{j=2}\n}\n}\n\nif('");
      out.print(url);
      out.write("' == \"myreports\")\n{\n\tif('");
      out.print(jsEscape(request.getParameter("ReportType")));
      // Final step when there is no reportId: the script expands section i, unless it is the ask
      // row (11) or an appId is given, and then marks row j. For example,
      // url=topreports&eventCriteria=topuserlogin runs showRptTab(1, 'topreports') and then
      // setReportNameAsSelected(4, 'topreports'). For ask=askME, the section is not expanded, but
      // row 11 is still marked.
      out.write("' == 'userReport')\n\t{ j=17; }\n\telse{j = 18;}\n}\nif(");
      out.print(jsLiteral(request.getParameter("reportId")));
      out.write(" ==null)\n{\n\tif(i!=11 && ");
      out.print(jsLiteral(request.getParameter("appId")));
      out.write(" == null )\n\t{\n\t\tshowRptTab(i,urlTest);\n\t\t\t}\t\t\n\tif(");
      out.print(jsLiteral(request.getParameter("appId")));
      // With an appId, the section index is forced to 0, the My Reports section. If repName is
      // also given, it is selected inside that section through setappReportAsSelected, and row j
      // is not marked.
      out.write(" != null)\n\t{\n\n\t\ti=0;\t\n\t\tshowRptTab(i,urlTest)\n\t\tif(");
      out.print(jsLiteral(request.getParameter("repName")));
      out.write(" != null)\n\t\t{\n\t\t\n\t\t\tsetappReportAsSelected('");
      out.print(jsEscape(request.getParameter("repName")));
      out.write("');\n\t\t}\n\t\t\n\t}\n\t\telse\n\t\t{\n\t\t\n\t\tsetReportNameAsSelected(j,urlTest)\n\t}\n\n}\nelse\n{\n\t\tif(");
      // With a reportId, section 0 is opened and that report is selected. For example, reportId=42
      // prints '42' here, which is not null, so showRptTab(0, urlTest) runs, followed by
      // setmyReportAsSelected('42', urlTest).
      out.print(jsLiteral(request.getParameter("reportId")));
      out.write("!=null)\n\t\t{\n\t\ti=0;\n\t\tshowRptTab(i,urlTest)\n\t\tsetmyReportAsSelected('");
      out.print(jsEscape(request.getParameter("reportId")));
      out.write("',urlTest);\n\t\t}\n\t\telse if('");
      out.print(jsEscape(request.getParameter("reportName")));
      out.write("' != null)\n\t\t{\n\t\t\ti=0;\n\t\t\tshowRptTab(i,urlTest)\t\n\t\t\tsetappReportAsSelected('");
      out.print(jsEscape(request.getParameter("reportName")));
      // The end of the script hides the My Reports arrow image when the reportProf element
      // contains no table rows. The page then loads jQuery and the report scripts.
      out.write("');\n\t\t}\n\t}\n\t\n\t//leftpanelwidth('#reportLeftPage');//No I18N\n\tif(jQuery('#reportProf').find('tr').length<1)\n\t{\n\tjQuery('#Report_Image_0').hide();\n\t}\n</script> \n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/ela-jquery-3.3.1.min.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery-ui.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.cookie.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/datepicker.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/date.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/commonUtility.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.mousewheel.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/reportSchedule.js\"></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/report.js\"></script>\n");
      // Registers editSchedulePopup to run once the document is ready.
      out.write("<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/hostUserReports.js\"></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/date.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/datepicker.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/rHostUsers.js\"></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.mCustomScrollbar.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/elascript.js\" ></script>\n\n<!--script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery-ui.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.cookie.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/commonUtility.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/elascript.js\"></script-->\n\n\n<script>\njQuery(document).ready(function(){\n\teditSchedulePopup();\n");
      out.write("})\n</script>\n");
      //  c:choose
      org.apache.taglibs.standard.tag.common.core.ChooseTag _jspx_th_c_choose_1 = (org.apache.taglibs.standard.tag.common.core.ChooseTag) _jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
      // Second choose: it runs after the panel script and writes exactly one of two scripts. In
      // admin mode it calls jQuery.fn.hideEditDelete; otherwise it calls
      // jQuery.fn.displayEditDelete.
      boolean _jspx_th_c_choose_1_reused = false;
      try {
        _jspx_th_c_choose_1.setPageContext(_jspx_page_context);
        _jspx_th_c_choose_1.setParent(null);
        int _jspx_eval_c_choose_1 = _jspx_th_c_choose_1.doStartTag();
        if (_jspx_eval_c_choose_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          do {
            out.write(' ');
            out.write('\n');
            // The when helper runs first. If its test is true, the choose records that a branch
            // ran, and the otherwise tag then skips its body.
            if (_jspx_meth_c_when_3((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_choose_1, _jspx_page_context))
              return;
            out.write('\n');
            if (_jspx_meth_c_otherwise_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_choose_1, _jspx_page_context))
              return;
            out.write('\n');
            int evalDoAfterBody = _jspx_th_c_choose_1.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
        }
        if (_jspx_th_c_choose_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
          return;
        }
        _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_1);
        _jspx_th_c_choose_1_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_1, _jsp_getInstanceManager(), _jspx_th_c_choose_1_reused);
      }
      // Closes body and html; this is reached only when no tag asked to skip the page.
      out.write("\n</body>\n</html>\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException is an ordinary request to stop output and is swallowed; any other
      // throwable becomes an error response.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // When anything is buffered, a committed response can only be flushed, so the client keeps
        // the partial output. An uncommitted one is cleared, so the error output starts clean. An
        // IOException here is ignored so that the original throwable is still reported.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // Hands the throwable to the page context's error handling. If the page context was never
        // created, the throwable is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Always returns the page context to the factory, including after an early return caused by
      // a helper's skip request.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the text for the key MyReports.Head into the title attribute of the expand-arrow link
   * in the first branch. Every message helper in this class works the same way: it sets only the
   * key, does not use the start-tag result because the tag has no body, and returns true only when
   * doEndTag asks to skip the rest of the page. JSTL shows a key missing from the bundle in
   * ???key??? form rather than failing.
   */
  private boolean _jspx_meth_fmt_message_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_0_reused = false;
    try {
      _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
      // The parent chain is where the message tag searches for an enclosing fmt:bundle. This page
      // has none, so the default localization context applies.
      _jspx_th_fmt_message_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_0);
      _jspx_th_fmt_message_0.setKey("MyReports.Head");
      int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
      // The label is looked up and written during doEndTag, so this call produces the output as
      // well as the skip decision.
      if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      // Returning the handler to the pool and setting the flag together keep the finally block
      // from discarding a handler that was already returned.
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_0);
      _jspx_th_fmt_message_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_0, _jsp_getInstanceManager(), _jspx_th_fmt_message_0_reused);
    }
    return false;
  }

  /**
   * Supplies the title of the My Reports link from the same MyReports.Head key as the arrow title.
   * The visible label comes from _jspx_meth_fmt_message_2, so all three texts stay the same only
   * while their keys stay equal.
   */
  private boolean _jspx_meth_fmt_message_1(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_1 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_1_reused = false;
    try {
      _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_0);
      _jspx_th_fmt_message_1.setKey("MyReports.Head");
      int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
      if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_1);
      _jspx_th_fmt_message_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_1, _jsp_getInstanceManager(), _jspx_th_fmt_message_1_reused);
    }
    return false;
  }

  /**
   * Writes the visible My Reports link text, again from MyReports.Head, between the anchor's
   * closing bracket and its end tag.
   */
  private boolean _jspx_meth_fmt_message_2(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_2 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_2_reused = false;
    try {
      _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_0);
      _jspx_th_fmt_message_2.setKey("MyReports.Head");
      int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
      if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_2);
      _jspx_th_fmt_message_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_2, _jsp_getInstanceManager(), _jspx_th_fmt_message_2_reused);
    }
    return false;
  }

  /**
   * Wraps the add-report controls in an if tag whose test is isAdminServer == false. Inside it,
   * the present and notPresent helpers write either the enabled link or a disabled image,
   * depending on the manageReports role. For example, on a server that is not in admin mode, a
   * user with the role gets the link to addCR, and a user without it gets the disabled image. In
   * admin mode, neither is written.
   */
  private boolean _jspx_meth_c_if_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:if
    org.apache.taglibs.standard.tag.rt.core.IfTag _jspx_th_c_if_0 = (org.apache.taglibs.standard.tag.rt.core.IfTag) _jspx_tagPool_c_if.get(org.apache.taglibs.standard.tag.rt.core.IfTag.class);
    boolean _jspx_th_c_if_0_reused = false;
    try {
      _jspx_th_c_if_0.setPageContext(_jspx_page_context);
      _jspx_th_c_if_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_0);
      // With isAdminServer false, the test is true and the body runs once; with true, doStartTag
      // returns SKIP_BODY and nothing is written.
      _jspx_th_c_if_0.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${isAdminServer == false}", boolean.class, _jspx_page_context, null)).booleanValue());
      int _jspx_eval_c_if_0 = _jspx_th_c_if_0.doStartTag();
      if (_jspx_eval_c_if_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n\t\t\t\t");
          // A true result from either nested helper is passed up unchanged, so _jspService returns
          // as well.
          if (_jspx_meth_security_present_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_if_0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t");
          if (_jspx_meth_security_notPresent_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_if_0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t");
          int evalDoAfterBody = _jspx_th_c_if_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_if_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_c_if.reuse(_jspx_th_c_if_0);
      _jspx_th_c_if_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_if_0, _jsp_getInstanceManager(), _jspx_th_c_if_0_reused);
    }
    return false;
  }

  /**
   * The body is written only when the Struts present tag finds that the current user holds the
   * manageReports role. It links to the addCR page, with its title taken from
   * _jspx_meth_fmt_message_3.
   */
  private boolean _jspx_meth_security_present_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_if_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  logic:present
    org.apache.struts.taglib.logic.PresentTag _jspx_th_security_present_0 = (org.apache.struts.taglib.logic.PresentTag) _jspx_tagPool_security_present.get(org.apache.struts.taglib.logic.PresentTag.class);
    boolean _jspx_th_security_present_0_reused = false;
    try {
      _jspx_th_security_present_0.setPageContext(_jspx_page_context);
      _jspx_th_security_present_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_if_0);
      // The role is checked when doStartTag runs; a request with no authenticated user is not in
      // any role, so the body is skipped.
      _jspx_th_security_present_0.setRole("manageReports");
      int _jspx_eval_security_present_0 = _jspx_th_security_present_0.doStartTag();
      if (_jspx_eval_security_present_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n\t\t\t\t\t&nbsp;&nbsp;<a style=\"margin-right: 6px; margin-top: 4px;\" href=\"index2.do?url=addCR&tab=report&amp;nocal=true\" title=\"");
          if (_jspx_meth_fmt_message_3((javax.servlet.jsp.tagext.JspTag) _jspx_th_security_present_0, _jspx_page_context))
            return true;
          out.write("\" class=\"blueLink\"><img class=\"addIcon\" src=\"images/spacer.gif\" align=\"absmiddle\" border=\"0\"></a>\n\t\t\t\t");
          int evalDoAfterBody = _jspx_th_security_present_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_security_present_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_security_present.reuse(_jspx_th_security_present_0);
      _jspx_th_security_present_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_security_present_0, _jsp_getInstanceManager(), _jspx_th_security_present_0_reused);
    }
    return false;
  }

  /**
   * Title of the enabled add-report link, from MyReports.AddNewReport. Its true result travels
   * through the present tag and the if tag back to _jspService.
   */
  private boolean _jspx_meth_fmt_message_3(javax.servlet.jsp.tagext.JspTag _jspx_th_security_present_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_3_reused = false;
    try {
      _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_security_present_0);
      _jspx_th_fmt_message_3.setKey("MyReports.AddNewReport");
      int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
      if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_3);
      _jspx_th_fmt_message_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_3, _jsp_getInstanceManager(), _jspx_th_fmt_message_3_reused);
    }
    return false;
  }

  /**
   * The complement of the present tag, with the same role. Its body is written only when the user
   * lacks manageReports and shows a disabled add image, so for any given user exactly one of the
   * two renders.
   */
  private boolean _jspx_meth_security_notPresent_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_if_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  logic:notPresent
    org.apache.struts.taglib.logic.NotPresentTag _jspx_th_security_notPresent_0 = (org.apache.struts.taglib.logic.NotPresentTag) _jspx_tagPool_security_notPresent.get(org.apache.struts.taglib.logic.NotPresentTag.class);
    boolean _jspx_th_security_notPresent_0_reused = false;
    try {
      _jspx_th_security_notPresent_0.setPageContext(_jspx_page_context);
      _jspx_th_security_notPresent_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_if_0);
      // This must stay the same role string as in the present helper, or some users would see both
      // controls or neither.
      _jspx_th_security_notPresent_0.setRole("manageReports");
      int _jspx_eval_security_notPresent_0 = _jspx_th_security_notPresent_0.doStartTag();
      if (_jspx_eval_security_notPresent_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n\t\t\t\t\t<span class=\"disableText\" style=\"text-decoration: underline\" title=\"Option Disabled\">\n\t\t\t\t\t\t<img title=\"");
          if (_jspx_meth_fmt_message_4((javax.servlet.jsp.tagext.JspTag) _jspx_th_security_notPresent_0, _jspx_page_context))
            return true;
          out.write("\" class=\"addDisabled\" src=\"images/spacer.gif\" align=\"absmiddle\" border=\"0\">\n\t\t\t\t\t</span>\n\t\t\t\t");
          int evalDoAfterBody = _jspx_th_security_notPresent_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_security_notPresent_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_security_notPresent.reuse(_jspx_th_security_notPresent_0);
      _jspx_th_security_notPresent_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_security_notPresent_0, _jsp_getInstanceManager(), _jspx_th_security_notPresent_0_reused);
    }
    return false;
  }

  /**
   * Title of the disabled add image, from ProfDash.AddNewReport. That key differs from the one
   * behind the enabled link's title, so the two tooltips can differ.
   */
  private boolean _jspx_meth_fmt_message_4(javax.servlet.jsp.tagext.JspTag _jspx_th_security_notPresent_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_4 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_4_reused = false;
    try {
      _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_security_notPresent_0);
      _jspx_th_fmt_message_4.setKey("ProfDash.AddNewReport");
      int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
      if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_4);
      _jspx_th_fmt_message_4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_4, _jsp_getInstanceManager(), _jspx_th_fmt_message_4_reused);
    }
    return false;
  }

  /**
   * Title of the arrow link for row 12 in the user-reports heading, from
   * UserReport.UserActivityMonitoring. The event reports group also uses row 12. The two never
   * render together, because they sit in different when branches of one choose.
   */
  private boolean _jspx_meth_fmt_message_5(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_5 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_5_reused = false;
    try {
      _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_5.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_1);
      _jspx_th_fmt_message_5.setKey("UserReport.UserActivityMonitoring");
      int _jspx_eval_fmt_message_5 = _jspx_th_fmt_message_5.doStartTag();
      if (_jspx_th_fmt_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_5);
      _jspx_th_fmt_message_5_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_5, _jsp_getInstanceManager(), _jspx_th_fmt_message_5_reused);
    }
    return false;
  }

  /**
   * Heading text for the same user-reports link, from the same key as its title.
   */
  private boolean _jspx_meth_fmt_message_6(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_6 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_6_reused = false;
    try {
      _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_6.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_1);
      _jspx_th_fmt_message_6.setKey("UserReport.UserActivityMonitoring");
      int _jspx_eval_fmt_message_6 = _jspx_th_fmt_message_6.doStartTag();
      if (_jspx_th_fmt_message_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_6);
      _jspx_th_fmt_message_6_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_6, _jsp_getInstanceManager(), _jspx_th_fmt_message_6_reused);
    }
    return false;
  }

  /**
   * Title of the row 14 overview link, key UserReport.Overview.
   */
  private boolean _jspx_meth_fmt_message_7(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_7 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_7_reused = false;
    try {
      _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_7.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_1);
      _jspx_th_fmt_message_7.setKey("UserReport.Overview");
      int _jspx_eval_fmt_message_7 = _jspx_th_fmt_message_7.doStartTag();
      if (_jspx_th_fmt_message_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_7);
      _jspx_th_fmt_message_7_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_7, _jsp_getInstanceManager(), _jspx_th_fmt_message_7_reused);
    }
    return false;
  }

  /**
   * Text of the row 14 overview link, from the same key as its title.
   */
  private boolean _jspx_meth_fmt_message_8(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_8 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_8_reused = false;
    try {
      _jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_8.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_1);
      _jspx_th_fmt_message_8.setKey("UserReport.Overview");
      int _jspx_eval_fmt_message_8 = _jspx_th_fmt_message_8.doStartTag();
      if (_jspx_th_fmt_message_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_8);
      _jspx_th_fmt_message_8_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_8, _jsp_getInstanceManager(), _jspx_th_fmt_message_8_reused);
    }
    return false;
  }

  /**
   * Title of the row 15 user report link, key UserReport.Heading.
   */
  private boolean _jspx_meth_fmt_message_9(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_9 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_9_reused = false;
    try {
      _jspx_th_fmt_message_9.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_9.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_1);
      _jspx_th_fmt_message_9.setKey("UserReport.Heading");
      int _jspx_eval_fmt_message_9 = _jspx_th_fmt_message_9.doStartTag();
      if (_jspx_th_fmt_message_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_9);
      _jspx_th_fmt_message_9_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_9, _jsp_getInstanceManager(), _jspx_th_fmt_message_9_reused);
    }
    return false;
  }

  /**
   * Text of the row 15 link, from the same UserReport.Heading key.
   */
  private boolean _jspx_meth_fmt_message_10(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_10 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_10_reused = false;
    try {
      _jspx_th_fmt_message_10.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_10.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_1);
      _jspx_th_fmt_message_10.setKey("UserReport.Heading");
      int _jspx_eval_fmt_message_10 = _jspx_th_fmt_message_10.doStartTag();
      if (_jspx_th_fmt_message_10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_10);
      _jspx_th_fmt_message_10_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_10, _jsp_getInstanceManager(), _jspx_th_fmt_message_10_reused);
    }
    return false;
  }

  /**
   * Title of the row 16 link to the iseries user report, key ISeriesUserReport.Heading. This key
   * differs from the one used for the link text.
   */
  private boolean _jspx_meth_fmt_message_11(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_11 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_11_reused = false;
    try {
      _jspx_th_fmt_message_11.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_11.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_1);
      _jspx_th_fmt_message_11.setKey("ISeriesUserReport.Heading");
      int _jspx_eval_fmt_message_11 = _jspx_th_fmt_message_11.doStartTag();
      if (_jspx_th_fmt_message_11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_11);
      _jspx_th_fmt_message_11_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_11, _jsp_getInstanceManager(), _jspx_th_fmt_message_11_reused);
    }
    return false;
  }

  /**
   * Text of the row 16 link, key UserReport.iseriesUserHeading.
   */
  private boolean _jspx_meth_fmt_message_12(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_12 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_12_reused = false;
    try {
      _jspx_th_fmt_message_12.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_12.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_1);
      _jspx_th_fmt_message_12.setKey("UserReport.iseriesUserHeading");
      int _jspx_eval_fmt_message_12 = _jspx_th_fmt_message_12.doStartTag();
      if (_jspx_th_fmt_message_12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_12);
      _jspx_th_fmt_message_12_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_12, _jsp_getInstanceManager(), _jspx_th_fmt_message_12_reused);
    }
    return false;
  }

  /**
   * Title of the row 17 scheduled reports link, key settings.admin.scheduled_reports. Row 18 in
   * the third branch uses the same key.
   */
  private boolean _jspx_meth_fmt_message_13(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_13 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_13_reused = false;
    try {
      _jspx_th_fmt_message_13.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_13.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_1);
      _jspx_th_fmt_message_13.setKey("settings.admin.scheduled_reports");
      int _jspx_eval_fmt_message_13 = _jspx_th_fmt_message_13.doStartTag();
      if (_jspx_th_fmt_message_13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_13);
      _jspx_th_fmt_message_13_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_13, _jsp_getInstanceManager(), _jspx_th_fmt_message_13_reused);
    }
    return false;
  }

  /**
   * Text of the row 17 link, from the same scheduled reports key.
   */
  private boolean _jspx_meth_fmt_message_14(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_14 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_14_reused = false;
    try {
      _jspx_th_fmt_message_14.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_14.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_1);
      _jspx_th_fmt_message_14.setKey("settings.admin.scheduled_reports");
      int _jspx_eval_fmt_message_14 = _jspx_th_fmt_message_14.doStartTag();
      if (_jspx_th_fmt_message_14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_14);
      _jspx_th_fmt_message_14_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_14, _jsp_getInstanceManager(), _jspx_th_fmt_message_14_reused);
    }
    return false;
  }

  /**
   * Fills the first attribute of the row 1 event reports header link, key WebPage.EventReports.
   */
  private boolean _jspx_meth_fmt_message_15(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_15 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_15_reused = false;
    try {
      _jspx_th_fmt_message_15.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_15.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_15.setKey("WebPage.EventReports");
      int _jspx_eval_fmt_message_15 = _jspx_th_fmt_message_15.doStartTag();
      if (_jspx_th_fmt_message_15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_15);
      _jspx_th_fmt_message_15_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_15, _jsp_getInstanceManager(), _jspx_th_fmt_message_15_reused);
    }
    return false;
  }

  /**
   * Label of the row 1 header, written after the arrow image inside the same link, from the same
   * key.
   */
  private boolean _jspx_meth_fmt_message_16(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_16 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_16_reused = false;
    try {
      _jspx_th_fmt_message_16.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_16.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_16.setKey("WebPage.EventReports");
      int _jspx_eval_fmt_message_16 = _jspx_th_fmt_message_16.doStartTag();
      if (_jspx_th_fmt_message_16.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_16);
      _jspx_th_fmt_message_16_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_16, _jsp_getInstanceManager(), _jspx_th_fmt_message_16_reused);
    }
    return false;
  }

  /**
   * Title of the row 12 link for all event reports, which uses eventCriteria=All; the key is again
   * WebPage.EventReports.
   */
  private boolean _jspx_meth_fmt_message_17(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_17 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_17_reused = false;
    try {
      _jspx_th_fmt_message_17.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_17.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_17.setKey("WebPage.EventReports");
      int _jspx_eval_fmt_message_17 = _jspx_th_fmt_message_17.doStartTag();
      if (_jspx_th_fmt_message_17.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_17);
      _jspx_th_fmt_message_17_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_17, _jsp_getInstanceManager(), _jspx_th_fmt_message_17_reused);
    }
    return false;
  }

  /**
   * Text of the row 12 link, from the same key.
   */
  private boolean _jspx_meth_fmt_message_18(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_18 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_18_reused = false;
    try {
      _jspx_th_fmt_message_18.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_18.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_18.setKey("WebPage.EventReports");
      int _jspx_eval_fmt_message_18 = _jspx_th_fmt_message_18.doStartTag();
      if (_jspx_th_fmt_message_18.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_18);
      _jspx_th_fmt_message_18_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_18, _jsp_getInstanceManager(), _jspx_th_fmt_message_18_reused);
    }
    return false;
  }

  /**
   * Title of the row 3 link, which uses eventCriteria=topuseraccess; key Profiles.UserAccess.
   */
  private boolean _jspx_meth_fmt_message_19(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_19 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_19_reused = false;
    try {
      _jspx_th_fmt_message_19.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_19.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_19.setKey("Profiles.UserAccess");
      int _jspx_eval_fmt_message_19 = _jspx_th_fmt_message_19.doStartTag();
      if (_jspx_th_fmt_message_19.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_19);
      _jspx_th_fmt_message_19_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_19, _jsp_getInstanceManager(), _jspx_th_fmt_message_19_reused);
    }
    return false;
  }

  /**
   * Text of the row 3 link, from the same Profiles.UserAccess key.
   */
  private boolean _jspx_meth_fmt_message_20(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_20 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_20_reused = false;
    try {
      _jspx_th_fmt_message_20.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_20.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_20.setKey("Profiles.UserAccess");
      int _jspx_eval_fmt_message_20 = _jspx_th_fmt_message_20.doStartTag();
      if (_jspx_th_fmt_message_20.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_20);
      _jspx_th_fmt_message_20_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_20, _jsp_getInstanceManager(), _jspx_th_fmt_message_20_reused);
    }
    return false;
  }

  /**
   * Title of the row 4 link, which uses eventCriteria=topuserlogin; key Profiles.Login.
   */
  private boolean _jspx_meth_fmt_message_21(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_21 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_21_reused = false;
    try {
      _jspx_th_fmt_message_21.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_21.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_21.setKey("Profiles.Login");
      int _jspx_eval_fmt_message_21 = _jspx_th_fmt_message_21.doStartTag();
      if (_jspx_th_fmt_message_21.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_21);
      _jspx_th_fmt_message_21_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_21, _jsp_getInstanceManager(), _jspx_th_fmt_message_21_reused);
    }
    return false;
  }

  /**
   * Text of the row 4 link, from the same Profiles.Login key.
   */
  private boolean _jspx_meth_fmt_message_22(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_22 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_22_reused = false;
    try {
      _jspx_th_fmt_message_22.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_22.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_22.setKey("Profiles.Login");
      int _jspx_eval_fmt_message_22 = _jspx_th_fmt_message_22.doStartTag();
      if (_jspx_th_fmt_message_22.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_22);
      _jspx_th_fmt_message_22_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_22, _jsp_getInstanceManager(), _jspx_th_fmt_message_22_reused);
    }
    return false;
  }

  /**
   * Title of the row 5 link, which uses eventCriteria=topinteractiveuserlogin; key
   * Profiles.Interactive.
   */
  private boolean _jspx_meth_fmt_message_23(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_23 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_23_reused = false;
    try {
      _jspx_th_fmt_message_23.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_23.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_23.setKey("Profiles.Interactive");
      int _jspx_eval_fmt_message_23 = _jspx_th_fmt_message_23.doStartTag();
      if (_jspx_th_fmt_message_23.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_23);
      _jspx_th_fmt_message_23_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_23, _jsp_getInstanceManager(), _jspx_th_fmt_message_23_reused);
    }
    return false;
  }

  /**
   * Text of the row 5 link, from the same Profiles.Interactive key.
   */
  private boolean _jspx_meth_fmt_message_24(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_24 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_24_reused = false;
    try {
      _jspx_th_fmt_message_24.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_24.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_24.setKey("Profiles.Interactive");
      int _jspx_eval_fmt_message_24 = _jspx_th_fmt_message_24.doStartTag();
      if (_jspx_th_fmt_message_24.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_24);
      _jspx_th_fmt_message_24_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_24, _jsp_getInstanceManager(), _jspx_th_fmt_message_24_reused);
    }
    return false;
  }

  /**
   * Title of the row 6 link, which uses eventCriteria=tophostevent; key Profiles.TopHosts.
   */
  private boolean _jspx_meth_fmt_message_25(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_25 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_25_reused = false;
    try {
      _jspx_th_fmt_message_25.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_25.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_25.setKey("Profiles.TopHosts");
      int _jspx_eval_fmt_message_25 = _jspx_th_fmt_message_25.doStartTag();
      if (_jspx_th_fmt_message_25.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_25);
      _jspx_th_fmt_message_25_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_25, _jsp_getInstanceManager(), _jspx_th_fmt_message_25_reused);
    }
    return false;
  }

  /**
   * Text of the row 6 link, from the same Profiles.TopHosts key.
   */
  private boolean _jspx_meth_fmt_message_26(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_26 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_26_reused = false;
    try {
      _jspx_th_fmt_message_26.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_26.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_26.setKey("Profiles.TopHosts");
      int _jspx_eval_fmt_message_26 = _jspx_th_fmt_message_26.doStartTag();
      if (_jspx_th_fmt_message_26.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_26);
      _jspx_th_fmt_message_26_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_26, _jsp_getInstanceManager(), _jspx_th_fmt_message_26_reused);
    }
    return false;
  }

  /**
   * Title of the row 7 link, which uses eventCriteria=topprocessevent; key Profiles.TopProcesses.
   */
  private boolean _jspx_meth_fmt_message_27(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_27 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_27_reused = false;
    try {
      _jspx_th_fmt_message_27.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_27.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_27.setKey("Profiles.TopProcesses");
      int _jspx_eval_fmt_message_27 = _jspx_th_fmt_message_27.doStartTag();
      if (_jspx_th_fmt_message_27.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_27);
      _jspx_th_fmt_message_27_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_27, _jsp_getInstanceManager(), _jspx_th_fmt_message_27_reused);
    }
    return false;
  }

  /**
   * Text of the row 7 link, from the same Profiles.TopProcesses key.
   */
  private boolean _jspx_meth_fmt_message_28(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_28 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_28_reused = false;
    try {
      _jspx_th_fmt_message_28.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_28.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_28.setKey("Profiles.TopProcesses");
      int _jspx_eval_fmt_message_28 = _jspx_th_fmt_message_28.doStartTag();
      if (_jspx_th_fmt_message_28.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_28);
      _jspx_th_fmt_message_28_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_28, _jsp_getInstanceManager(), _jspx_th_fmt_message_28_reused);
    }
    return false;
  }

  /**
   * Title of the arrow link on trend header row 2, key WebPage.TrendReports.
   */
  private boolean _jspx_meth_fmt_message_29(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_29 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_29_reused = false;
    try {
      _jspx_th_fmt_message_29.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_29.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_29.setKey("WebPage.TrendReports");
      int _jspx_eval_fmt_message_29 = _jspx_th_fmt_message_29.doStartTag();
      if (_jspx_th_fmt_message_29.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_29);
      _jspx_th_fmt_message_29_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_29, _jsp_getInstanceManager(), _jspx_th_fmt_message_29_reused);
    }
    return false;
  }

  /**
   * Label of the second link on trend header row 2, from the same key; that link also calls
   * showRptTab(2, url).
   */
  private boolean _jspx_meth_fmt_message_30(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_30 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_30_reused = false;
    try {
      _jspx_th_fmt_message_30.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_30.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_30.setKey("WebPage.TrendReports");
      int _jspx_eval_fmt_message_30 = _jspx_th_fmt_message_30.doStartTag();
      if (_jspx_th_fmt_message_30.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_30);
      _jspx_th_fmt_message_30_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_30, _jsp_getInstanceManager(), _jspx_th_fmt_message_30_reused);
    }
    return false;
  }

  /**
   * Title of the row 13 link, which opens trendreports with value=All; key WebPage.TrendReports.
   */
  private boolean _jspx_meth_fmt_message_31(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_31 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_31_reused = false;
    try {
      _jspx_th_fmt_message_31.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_31.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_31.setKey("WebPage.TrendReports");
      int _jspx_eval_fmt_message_31 = _jspx_th_fmt_message_31.doStartTag();
      if (_jspx_th_fmt_message_31.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_31);
      _jspx_th_fmt_message_31_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_31, _jsp_getInstanceManager(), _jspx_th_fmt_message_31_reused);
    }
    return false;
  }

  /**
   * Text of the row 13 link, from the same key.
   */
  private boolean _jspx_meth_fmt_message_32(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_32 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_32_reused = false;
    try {
      _jspx_th_fmt_message_32.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_32.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_32.setKey("WebPage.TrendReports");
      int _jspx_eval_fmt_message_32 = _jspx_th_fmt_message_32.doStartTag();
      if (_jspx_th_fmt_message_32.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_32);
      _jspx_th_fmt_message_32_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_32, _jsp_getInstanceManager(), _jspx_th_fmt_message_32_reused);
    }
    return false;
  }

  /**
   * Title of the row 8 link, which uses trend=event; key TrendReports.EventsSeverity, while the
   * link text uses Profiles.Severity.
   */
  private boolean _jspx_meth_fmt_message_33(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_33 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_33_reused = false;
    try {
      _jspx_th_fmt_message_33.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_33.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_33.setKey("TrendReports.EventsSeverity");
      int _jspx_eval_fmt_message_33 = _jspx_th_fmt_message_33.doStartTag();
      if (_jspx_th_fmt_message_33.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_33);
      _jspx_th_fmt_message_33_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_33, _jsp_getInstanceManager(), _jspx_th_fmt_message_33_reused);
    }
    return false;
  }

  /**
   * Text of the row 8 link, key Profiles.Severity.
   */
  private boolean _jspx_meth_fmt_message_34(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_34 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_34_reused = false;
    try {
      _jspx_th_fmt_message_34.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_34.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_34.setKey("Profiles.Severity");
      int _jspx_eval_fmt_message_34 = _jspx_th_fmt_message_34.doStartTag();
      if (_jspx_th_fmt_message_34.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_34);
      _jspx_th_fmt_message_34_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_34, _jsp_getInstanceManager(), _jspx_th_fmt_message_34_reused);
    }
    return false;
  }

  /**
   * Title of the row 9 link, which uses trend=logType; key TrendReports.EventsCategory, while the
   * link text uses Profiles.Category.
   */
  private boolean _jspx_meth_fmt_message_35(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_35 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_35_reused = false;
    try {
      _jspx_th_fmt_message_35.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_35.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_35.setKey("TrendReports.EventsCategory");
      int _jspx_eval_fmt_message_35 = _jspx_th_fmt_message_35.doStartTag();
      if (_jspx_th_fmt_message_35.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_35);
      _jspx_th_fmt_message_35_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_35, _jsp_getInstanceManager(), _jspx_th_fmt_message_35_reused);
    }
    return false;
  }

  /**
   * Text of the row 9 link, key Profiles.Category.
   */
  private boolean _jspx_meth_fmt_message_36(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_36 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_36_reused = false;
    try {
      _jspx_th_fmt_message_36.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_36.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_36.setKey("Profiles.Category");
      int _jspx_eval_fmt_message_36 = _jspx_th_fmt_message_36.doStartTag();
      if (_jspx_th_fmt_message_36.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_36);
      _jspx_th_fmt_message_36_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_36, _jsp_getInstanceManager(), _jspx_th_fmt_message_36_reused);
    }
    return false;
  }

  /**
   * Title of the row 10 link, which uses trend=alert; key TrendReports.AlertsTrend, while the link
   * text uses Profiles.Alertstrend.
   */
  private boolean _jspx_meth_fmt_message_37(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_37 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_37_reused = false;
    try {
      _jspx_th_fmt_message_37.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_37.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_37.setKey("TrendReports.AlertsTrend");
      int _jspx_eval_fmt_message_37 = _jspx_th_fmt_message_37.doStartTag();
      if (_jspx_th_fmt_message_37.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_37);
      _jspx_th_fmt_message_37_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_37, _jsp_getInstanceManager(), _jspx_th_fmt_message_37_reused);
    }
    return false;
  }

  /**
   * Text of the row 10 link, key Profiles.Alertstrend.
   */
  private boolean _jspx_meth_fmt_message_38(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_38 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_38_reused = false;
    try {
      _jspx_th_fmt_message_38.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_38.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_38.setKey("Profiles.Alertstrend");
      int _jspx_eval_fmt_message_38 = _jspx_th_fmt_message_38.doStartTag();
      if (_jspx_th_fmt_message_38.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_38);
      _jspx_th_fmt_message_38_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_38, _jsp_getInstanceManager(), _jspx_th_fmt_message_38_reused);
    }
    return false;
  }

  /**
   * Title of the row 11 ask link, key AskME.Head.
   */
  private boolean _jspx_meth_fmt_message_39(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_39 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_39_reused = false;
    try {
      _jspx_th_fmt_message_39.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_39.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_39.setKey("AskME.Head");
      int _jspx_eval_fmt_message_39 = _jspx_th_fmt_message_39.doStartTag();
      if (_jspx_th_fmt_message_39.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_39);
      _jspx_th_fmt_message_39_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_39, _jsp_getInstanceManager(), _jspx_th_fmt_message_39_reused);
    }
    return false;
  }

  /**
   * Text of the row 11 ask link, from the same AskME.Head key.
   */
  private boolean _jspx_meth_fmt_message_40(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_40 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_40_reused = false;
    try {
      _jspx_th_fmt_message_40.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_40.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_40.setKey("AskME.Head");
      int _jspx_eval_fmt_message_40 = _jspx_th_fmt_message_40.doStartTag();
      if (_jspx_th_fmt_message_40.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_40);
      _jspx_th_fmt_message_40_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_40, _jsp_getInstanceManager(), _jspx_th_fmt_message_40_reused);
    }
    return false;
  }

  /**
   * Title of the row 18 scheduled reports link, key settings.admin.scheduled_reports, shared with
   * row 17.
   */
  private boolean _jspx_meth_fmt_message_41(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_41 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_41_reused = false;
    try {
      _jspx_th_fmt_message_41.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_41.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_41.setKey("settings.admin.scheduled_reports");
      int _jspx_eval_fmt_message_41 = _jspx_th_fmt_message_41.doStartTag();
      if (_jspx_th_fmt_message_41.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_41);
      _jspx_th_fmt_message_41_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_41, _jsp_getInstanceManager(), _jspx_th_fmt_message_41_reused);
    }
    return false;
  }

  /**
   * Text of the row 18 link, from the same scheduled reports key.
   */
  private boolean _jspx_meth_fmt_message_42(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_42 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_42_reused = false;
    try {
      _jspx_th_fmt_message_42.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_42.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_2);
      _jspx_th_fmt_message_42.setKey("settings.admin.scheduled_reports");
      int _jspx_eval_fmt_message_42 = _jspx_th_fmt_message_42.doStartTag();
      if (_jspx_th_fmt_message_42.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_42);
      _jspx_th_fmt_message_42_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_42, _jsp_getInstanceManager(), _jspx_th_fmt_message_42_reused);
    }
    return false;
  }

  /**
   * Writes the script that calls hideEditDelete when isAdminServer is true. As the first branch of
   * the second choose, it decides whether the otherwise branch runs.
   */
  private boolean _jspx_meth_c_when_3(javax.servlet.jsp.tagext.JspTag _jspx_th_c_choose_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:when
    org.apache.taglibs.standard.tag.rt.core.WhenTag _jspx_th_c_when_3 = (org.apache.taglibs.standard.tag.rt.core.WhenTag) _jspx_tagPool_c_when.get(org.apache.taglibs.standard.tag.rt.core.WhenTag.class);
    boolean _jspx_th_c_when_3_reused = false;
    try {
      _jspx_th_c_when_3.setPageContext(_jspx_page_context);
      _jspx_th_c_when_3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_choose_1);
      // isAdminServer is the Boolean stored in page scope by _jspService; coercing the EL result
      // to boolean turns a missing attribute into false.
      _jspx_th_c_when_3.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${isAdminServer}", boolean.class, _jspx_page_context, null)).booleanValue());
      int _jspx_eval_c_when_3 = _jspx_th_c_when_3.doStartTag();
      if (_jspx_eval_c_when_3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n\t<script> jQuery.fn.hideEditDelete();</script> \t\n");
          int evalDoAfterBody = _jspx_th_c_when_3.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_when_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_c_when.reuse(_jspx_th_c_when_3);
      _jspx_th_c_when_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_when_3, _jsp_getInstanceManager(), _jspx_th_c_when_3_reused);
    }
    return false;
  }

  /**
   * Writes the script that calls displayEditDelete. The otherwise tag takes no test and writes its
   * body only when the preceding when test was false, which means outside admin mode.
   */
  private boolean _jspx_meth_c_otherwise_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_choose_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context2 = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:otherwise
    org.apache.taglibs.standard.tag.common.core.OtherwiseTag _jspx_th_c_otherwise_0 = (org.apache.taglibs.standard.tag.common.core.OtherwiseTag) _jspx_tagPool_c_otherwise.get(org.apache.taglibs.standard.tag.common.core.OtherwiseTag.class);
    boolean _jspx_th_c_otherwise_0_reused = false;
    try {
      _jspx_th_c_otherwise_0.setPageContext(_jspx_page_context);
      _jspx_th_c_otherwise_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_choose_1);
      int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
      if (_jspx_eval_c_otherwise_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n\t<script> jQuery.fn.displayEditDelete();</script> \t\n");
          int evalDoAfterBody = _jspx_th_c_otherwise_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_otherwise_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return true;
      }
      _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_0);
      _jspx_th_c_otherwise_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_otherwise_0, _jsp_getInstanceManager(), _jspx_th_c_otherwise_0_reused);
    }
    return false;
  }

  private static String jsEscape(String value) {
    if (value == null) {
      return null;
    }
    // The builder starts at the input length, which is exact when nothing needs escaping and grows
    // as escapes are added.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // The kept set is ASCII only. Accented letters and every quote, slash, backslash and angle
      // bracket go to the escape branch.
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.' || c == ' ') {
        sb.append(c);
      } else {
        // %04x works on char values, which never exceed 0xFFFF, so every escape is exactly six
        // characters. A character outside the Basic Multilingual Plane arrives as two surrogate
        // units and becomes two escapes, which a JavaScript string joins back together.
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  /**
   * Builds a whole JavaScript expression rather than the contents of a string: null becomes the
   * bare keyword null, and anything else becomes a single-quoted, escaped literal. For example,
   * null gives null, x y gives 'x y', and an empty parameter gives ''. This lets the script's !=
   * null tests tell a missing parameter from one that is present but empty.
   */
  private static String jsLiteral(String value) {
    return value == null ? "null" : "'" + jsEscape(value) + "'";
  }
}
