/*
 * Renders an HTML page that lists scheduled tasks, with enable, edit and delete controls for each
 * row chosen by role and request flags. _jspService checks the HTTP method and picks a data set
 * name from session and request values. It then nests table data, model, row, column and cell tags
 * whose c:set bodies copy each column into page attributes, which scriptlet code and EL tests
 * read. Each helper method drives one tag and returns true when that tag asks to skip the rest of
 * the page, so its caller returns at once. Tag handlers come from pools built in _jspInit and
 * released in _jspDestroy.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet container calls _jspInit once, then _jspService for each request, then _jspDestroy
 * when the page is taken out of service. Per-request data lives in locals and page-context
 * attributes. The only instance state is the tag pools and two lazily built helpers, so one
 * instance can serve many threads at once.
 */
public final class schedule_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * A static, shared factory. It hands out and takes back the PageContext for each request and
   * reaches the JSP application context that supplies the expression factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Given no value in its declaration and assigned nowhere in the class, so it holds null and
   * getDependants returns that null.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Filled once in the static block and never changed afterwards; getPackageImports returns this
   * same set instance to callers.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Holds the single imported class name; getClassImports returns this same set instance.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Runs once at class load, before any instance exists, so both sets are complete before a
    // caller can ask for them.
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    // URLEncoder is the class that _jspService uses to encode the task name and report type before
    // they go into link query strings.
    _jspx_imports_classes.add("java.net.URLEncoder");
  }

  /**
   * One pool exists for each distinct tag and attribute combination the page uses; thirteen fields
   * in all. A handler taken with get must either go back through reuse or be disposed of by
   * releaseTag, and the finally blocks below guarantee one of the two.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_message;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_presentrole;
  /**
   * Shared by every c:choose in the page: the header choose and the three row-level chooses. One
   * pooled handler type therefore serves several nesting levels in the same request.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_choose;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_when;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_notpresentrole;
  /**
   * Pool for the table data tag that takes a data set name and an attribute name. It is used once
   * per request, before the model tag.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_table_data_rbbName;
  /**
   * Pool for the table model tag keyed by its dataSource attribute. It wraps all row output.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_table_modelEQdataSource;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_table_rows;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_table_columns;
  /**
   * Pool for the cell tag that takes a column name. The same pool serves all seven cells in a row,
   * and each handler is returned before the next one is taken.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_table_celldata_columnName;
  /**
   * Pool for c:set tags that have var and value attributes and no body. Each of the seven cell
   * bodies uses one of them.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_set_var_value_nobody;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_otherwise;
  /**
   * Pool for c:out tags with a value attribute, which write the task name, profile name and
   * details text.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_out_value;

  /**
   * Declared volatile so that the double-checked locking in _jsp_getExpressionFactory publishes a
   * fully built object to other threads. Without it, a thread could see a non-null reference
   * before the object was ready.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  /**
   * Created lazily on first use, with the same volatile and double-checked pattern. Every
   * releaseTag call below passes this value.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Returns the static map unchanged. Because the class never assigns it, the result is null.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Hands back the shared set built in the static block, holding three servlet package names.
   */
  public java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  /**
   * Hands back the shared set holding the one imported class name.
   */
  public java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Lazy creation with double-checked locking. The outer null test skips the lock on every call
   * after the first. The inner test, made while holding the lock on this instance, stops two
   * threads that both passed the outer test from creating two factories.
   */
  public javax.el.ExpressionFactory _jsp_getExpressionFactory() {
    if (_el_expressionfactory == null) {
      synchronized (this) {
        if (_el_expressionfactory == null) {
          // Goes from the servlet config to the servlet context, then to the JSP application
          // context, whose expression factory is cached for the life of this instance.
          _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return _el_expressionfactory;
  }

  /**
   * Uses the same double-checked pattern as the expression factory. The instance manager is needed
   * whenever a tag handler is not returned to its pool and must be destroyed.
   */
  public org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          // The manager is looked up from the servlet config, so it is only available after the
          // servlet has been initialised. This is why it is fetched lazily and not in a field
          // initialiser.
          _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  /**
   * Builds all thirteen pools from the servlet config. _jspService and the helpers use these
   * fields without null checks, so this must run before the first request.
   */
  public void _jspInit() {
    _jspx_tagPool_message = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_presentrole = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_choose = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_when = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_notpresentrole = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_data_rbbName = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_modelEQdataSource = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_rows = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_columns = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_celldata_columnName = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_set_var_value_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_otherwise = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_out_value = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases all thirteen pools, which lets them dispose of any idle handlers. No request may
   * still be running, because the pool fields are not cleared and later use would hit released
   * pools.
   */
  public void _jspDestroy() {
    _jspx_tagPool_message.release();
    _jspx_tagPool_presentrole.release();
    _jspx_tagPool_c_choose.release();
    _jspx_tagPool_c_when.release();
    _jspx_tagPool_notpresentrole.release();
    _jspx_tagPool_table_data_rbbName.release();
    _jspx_tagPool_table_modelEQdataSource.release();
    _jspx_tagPool_table_rows.release();
    _jspx_tagPool_table_columns.release();
    _jspx_tagPool_table_celldata_columnName.release();
    _jspx_tagPool_c_set_var_value_nobody.release();
    _jspx_tagPool_c_otherwise.release();
    _jspx_tagPool_c_out_value.release();
  }

  /**
   * Handles one request. Every early return inside the try, taken when a tag asks to skip the
   * page, still passes through the finally block that gives the page context back.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // The method test allows only GET, POST and HEAD. Example: a PUT sent straight to the page
    // gets 405 and nothing else is written. The same PUT reaching the page as an error dispatch
    // passes the dispatcher-type test and is rendered.
    final java.lang.String _jspx_method = request.getMethod();
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      // sendError is called before any page context or writer exists, so no page output has been
      // buffered that could clash with the error response.
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
      return;
    }

    // out may be swapped for a BodyContent by pushBody while a tag body is buffered. _jspx_out
    // keeps the writer first obtained, which the catch block needs to flush or clear real output.
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type is set before the page context is built, so the writer obtained below
      // encodes with UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments ask for no error page URL, session support, an 8192-character buffer and
      // autoflush. Session support matters because the code below reads session attributes
      // directly.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      // The results of these two calls are discarded; they have no effect on what the page writes.
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      // Everything written through out goes into the 8192-character buffer first. This lets the
      // catch block clear partial output when the response has not yet been committed.
      out = pageContext.getOut();
      _jspx_out = out;

      // An HTML comment is written at the very top of the document, split over three write calls.
      out.write("<!-- $");
      out.write("Id");
      out.write("$ -->\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n");
      out.write("<html>\n");
      out.write("<head>\n");
      // The title text comes from the message tag for key Product.Title. As with every helper
      // below, a true result means the tag asked to skip the page, and the service method returns
      // without writing the rest.
      out.write("<title>");
      if (_jspx_meth_message_0(_jspx_page_context))
        return;
      out.write("</title>\n");
      // The page loads a shared script file before its own inline functions.
      out.write("<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/elascript.js\" ></script>\n");
      out.write("<script language=\"JavaScript\" type=\"text/JavaScript\">\n");
      // confirmDelete returns the user's answer from confirm(). The delete links attach it as
      // onclick="return confirmDelete()", so answering Cancel stops the browser from following the
      // link.
      out.write("function confirmDelete()\n");
      out.write("{\n");
      // The localized confirmation text is written straight into a double-quoted JavaScript string
      // literal; the code applies no quoting or escaping of its own here.
      out.write("    if (confirm(\"");
      if (_jspx_meth_message_1(_jspx_page_context))
        return;
      out.write("\"))\n");
      out.write("\t{\n");
      out.write("\t    return true\n");
      out.write("\t}\n");
      out.write("\telse\n");
      out.write("\t{\n");
      out.write("\t\treturn false\n");
      out.write("\t}\n");
      out.write("}\n");
      out.write("\n");
      // disableForOnce shows an alert and returns false when its argument equals "Once". For any
      // other value it has no return statement and yields undefined. Nothing written by this page
      // calls it.
      out.write("function disableForOnce(typ)\n");
      out.write("{\t\n");
      out.write("\tif(typ == \"Once\")\n");
      out.write("\t{\n");
      // The alert text is the message for key Schedule.NonEditable, placed inside a JavaScript
      // string literal.
      out.write("\t\talert(\"");
      if (_jspx_meth_message_2(_jspx_page_context))
        return;
      out.write("\"); \n");
      out.write("\t\treturn false;\n");
      out.write("\t}\t\t\n");
      out.write("}\n");
      out.write("</script>\n");
      out.write("</head>\n");

	// Only the exact, case-sensitive string "true" turns the flag on. Example: isAdminReq=TRUE,
	// isAdminReq=1 or a missing parameter all leave it false.
	boolean isAdminReq = "true".equals(request.getParameter("isAdminReq"));
	// Both conditions must hold: the system property demo equals "true", and the session attribute
	// isAdminServer is the String "true". The cast expects a String, so a different type stored
	// under that key would throw here and reach the catch block.
	if("true".equals(System.getProperty("demo")) && "true".equals((String)session.getAttribute("isAdminServer")))
	{
		isAdminReq = true;
		// This request attribute is tested again a few lines down and keeps a non-administrator on
		// the full task list in demo mode.
		request.setAttribute("isDistributedDemo", "true");
	}
	// Autoboxed into a page-scope Boolean. Every ${isAdminReq == false} test in the page reads
	// this attribute, so it must be set before any row or header tag runs.
	pageContext.setAttribute("isAdminReq", isAdminReq);
	// USER_TYPE is expected to be a String and USER_ID a Long. A value of another type stored
	// under either key raises ClassCastException, which goes to the catch block.
	String userGroup=(String) session.getAttribute("USER_TYPE");
	Long loginUserId = (Long) session.getAttribute("USER_ID");
	// The default data set name applies to administrators and to the demo case.
	String scheduleListRBBName = "Task_Details";
	// Example: USER_TYPE "Operator", no demo attribute and no REPORTID give "Task_Details For
	// Login User". USER_TYPE "Administrator" keeps "Task_Details". A missing USER_TYPE also counts
	// as not Administrator.
	if ( !"Administrator".equals(userGroup) && (!"true".equals(request.getAttribute("isDistributedDemo"))))
		scheduleListRBBName = "Task_Details For Login User";
	// REPORTID is checked last, so it wins over both earlier choices. Any value at all, even an
	// empty string, selects "Task_Details_Report"; only a missing parameter leaves the earlier
	// choice in place.
	String reportID = request.getParameter("REPORTID");
	if(reportID != null)
		scheduleListRBBName = "Task_Details_Report";
	// Starts true and is cleared only when a row passes the view filter and is written. If every
	// row is filtered out, the no-data row still appears.
	boolean nodata =true;

      out.write("\n");
      out.write("<body leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\n");
      out.write("\t<form name=\"form1\" action=\"\">\n");
      out.write("\n");
      out.write("\t\t<table width=\"100%\" class=\"pageTitle\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\">\n");
      out.write("    \t<tr>\n");
      out.write("\t\t\t\t<td style=\"position:relative;top: 5px;\"><div class=\"repNav\"></div></td></tr>\n");
      out.write("    \t");
      out.write("</table>\n");
      out.write("\n");
      out.write("\n");
      out.write("<table width=\"100%\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\" class=\"baseBorderShadow clearBoth report_details\" style=\"margin-bottom:40px; \" >\n");
      out.write("<tr>\n");
      out.write("<td valign=\"top\">\n");
      out.write("<div class=\"titleBdr myRepTitleHdr headerTexture3\">\n");
      out.write("        <ul class=\"marginTop10\">\n");
      out.write("\t\t<li class=\"floatLeft myRepHdr\"> \n");
      out.write("\t\t<span class=\"repTitle\">\n");
      out.write("\t\t\t");
      // The section heading is written, then the add-schedule control. Exactly one of the next two
      // calls writes its body, depending on whether the user holds the manageSchedules role.
      if (_jspx_meth_message_3(_jspx_page_context))
        return;
      out.write("</span>&nbsp;");
      if (_jspx_meth_presentrole_0(_jspx_page_context))
        return;
      out.write("\n");
      out.write("\t\t");
      if (_jspx_meth_notpresentrole_0(_jspx_page_context))
        return;
      out.write("</li>\n");
      out.write("\t\t</ul>\n");
      out.write("\t\t\t</div>\n");
      out.write("\n");
      out.write("  \t<table class=\"tableStyle2\" width=\"100%\" border=\"0\" align=\"left\" class=\"clearBoth\" cellpadding=\"3\" cellspacing=\"0\"  >\n");
      out.write("\t\t<tr class='headerSub'>\n");
      out.write("\t\t");
      // Writes three empty header cells only for non-administrator requests. Administrator
      // requests get no action columns in the header row.
      if (_jspx_meth_c_choose_1(_jspx_page_context))
        return;
      out.write("\n");
      out.write("            \t<td width=\"24%\" nowrap>&nbsp;");
      // These four calls write the fixed column headings for task name, profile, type and details,
      // each from its own message key.
      if (_jspx_meth_message_8(_jspx_page_context))
        return;
      out.write("</td>\n");
      out.write("\t\t<td width=\"20%\" nowrap>&nbsp;");
      if (_jspx_meth_message_9(_jspx_page_context))
        return;
      out.write("</td>\n");
      out.write("            \t<td width=\"8%\" nowrap>&nbsp;");
      if (_jspx_meth_message_10(_jspx_page_context))
        return;
      out.write("</td>\n");
      out.write("            \t<td width=\"35%\" nowrap>&nbsp;");
      if (_jspx_meth_message_11(_jspx_page_context))
        return;
      out.write("</td>\n");
      out.write("        </tr>\n");
      out.write("\t\n");
      out.write("\t");
      // Takes a handler for the table data tag from its pool. The data set name chosen above and
      // the attribute name schDetails are both set before doStartTag runs.
      com.adventnet.la.TableTag _jspx_th_table_data_0 = (com.adventnet.la.TableTag) _jspx_tagPool_table_data_rbbName.get(com.adventnet.la.TableTag.class);
      boolean _jspx_th_table_data_0_reused = false;
      try {
        _jspx_th_table_data_0.setPageContext(_jspx_page_context);
        _jspx_th_table_data_0.setParent(null);
        // Receives the data set name chosen from user type, demo flag and REPORTID. This is the
        // only place that choice takes effect.
        _jspx_th_table_data_0.setRbbname(scheduleListRBBName);
        // The model tag below names schDetails as its data source, so the two strings must stay
        // identical for the model to find this data.
        _jspx_th_table_data_0.setAttribute("schDetails");
        // The return value is ignored and no body code follows, so this tag's work is done
        // entirely in its start and end calls.
        _jspx_th_table_data_0.doStartTag();
        // SKIP_PAGE ends the request at once. The finally block still runs and disposes of the
        // handler because the reused flag is still false.
        if (_jspx_th_table_data_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
        // The handler goes back to its pool only on the normal path. The flag records this so
        // releaseTag does not dispose of a handler the pool now owns.
        _jspx_tagPool_table_data_rbbName.reuse(_jspx_th_table_data_0);
        _jspx_th_table_data_0_reused = true;
      } finally {
        // When the flag is still false, because of an exception or an early return, releaseTag
        // disposes of the handler through the instance manager instead of pooling it.
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_data_0, _jsp_getInstanceManager(), _jspx_th_table_data_0_reused);
      }
      out.write('\n');
      out.write('\t');
      // The model tag wraps all row output. Its parent is null because it sits directly in the
      // page, outside any other custom tag.
      com.adventnet.webclient.components.table.TableModelTag _jspx_th_table_model_0 = (com.adventnet.webclient.components.table.TableModelTag) _jspx_tagPool_table_modelEQdataSource.get(com.adventnet.webclient.components.table.TableModelTag.class);
      boolean _jspx_th_table_model_0_reused = false;
      try {
        _jspx_th_table_model_0.setPageContext(_jspx_page_context);
        _jspx_th_table_model_0.setParent(null);
        _jspx_th_table_model_0.setDataSource("schDetails");
        // The start result decides everything below. SKIP_BODY writes no rows, EVAL_BODY_INCLUDE
        // writes straight to the page writer, and any other value buffers the body.
        int _jspx_eval_table_model_0 = _jspx_th_table_model_0.doStartTag();
        if (_jspx_eval_table_model_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          // These locals mirror page attributes the model tag publishes. They are read before the
          // first pass and again after every doAfterBody, so they always hold the current pass's
          // values.
          java.lang.Long RECORDS_COUNT = null;
          java.lang.Long START_INDEX = null;
          java.lang.Long END_INDEX = null;
          java.lang.Integer COLUMN_COUNT = null;
          java.lang.Integer ROW_COUNT = null;
          java.lang.String USER_VAR = null;
          java.lang.String ORIGINAL_VAR = null;
          // For a buffered body, out is replaced by a fresh BodyContent that the tag receives
          // before doInitBody. The matching popBody after the loop restores the outer writer; a
          // push without its pop would leave later output going into the body buffer.
          if (_jspx_eval_table_model_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.pushBody();
            _jspx_th_table_model_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_table_model_0.doInitBody();
          }
          RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
          START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
          END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
          COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
          ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
          USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
          ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
          // Repeats the model body while doAfterBody returns EVAL_BODY_AGAIN. One pass normally
          // holds the whole row iteration.
          do {
            out.write("\n");
            out.write("\t");
            // The row tag's parent is the model tag handler, which links the row iteration to the
            // model's data.
            com.adventnet.webclient.components.table.RowTag _jspx_th_table_rows_0 = (com.adventnet.webclient.components.table.RowTag) _jspx_tagPool_table_rows.get(com.adventnet.webclient.components.table.RowTag.class);
            boolean _jspx_th_table_rows_0_reused = false;
            try {
              _jspx_th_table_rows_0.setPageContext(_jspx_page_context);
              _jspx_th_table_rows_0.setParent(_jspx_th_table_model_0);
              int _jspx_eval_table_rows_0 = _jspx_th_table_rows_0.doStartTag();
              // Each row-body pass writes at most one table row, and only if the view filter below
              // allows it.
              if (_jspx_eval_table_rows_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                java.lang.Integer ROW_INDEX = null;
                // Uses the same buffering rule as the model tag. The row tag's BodyContent is
                // pushed here and popped after its loop, so the page writer nests correctly.
                if (_jspx_eval_table_rows_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.pushBody();
                  _jspx_th_table_rows_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                  _jspx_th_table_rows_0.doInitBody();
                }
                // ROW_INDEX is refreshed before the first pass and after each doAfterBody,
                // following the row tag's own published value.
                ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                do {
                  out.write("\n");
                  out.write("\t");
                  // The column iterator's parent is the row tag. Its body holds the seven cell
                  // tags that pull the current row's values.
                  com.adventnet.webclient.components.table.TableIteratorTag _jspx_th_table_columns_0 = (com.adventnet.webclient.components.table.TableIteratorTag) _jspx_tagPool_table_columns.get(com.adventnet.webclient.components.table.TableIteratorTag.class);
                  boolean _jspx_th_table_columns_0_reused = false;
                  try {
                    _jspx_th_table_columns_0.setPageContext(_jspx_page_context);
                    _jspx_th_table_columns_0.setParent(_jspx_th_table_rows_0);
                    int _jspx_eval_table_columns_0 = _jspx_th_table_columns_0.doStartTag();
                    // Cell values reach the scriptlet below only if this body runs. With
                    // SKIP_BODY, the page attributes keep whatever the previous row left in them.
                    if (_jspx_eval_table_columns_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                      java.lang.Integer COLUMN_INDEX = null;
                      if (_jspx_eval_table_columns_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.pushBody();
                        _jspx_th_table_columns_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                        _jspx_th_table_columns_0.doInitBody();
                      }
                      // COLUMN_INDEX is refreshed from the page context in step with the column
                      // iterator.
                      COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                      do {
                        out.write("\n");
                        out.write("\t\t");
                        // The seven cell tags below each read one column and store its value as a
                        // page attribute through c:set: TASKNAME to tname, PROFILENAME to rname,
                        // REPORTTYPE to reptype, REPORTID to rid, TYPE to typ, DETAILS to det and
                        // STATUS to status.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_celldata_0 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_celldata_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_celldata_0_reused = false;
                        try {
                          _jspx_th_table_celldata_0.setPageContext(_jspx_page_context);
                          _jspx_th_table_celldata_0.setParent(_jspx_th_table_columns_0);
                          // The column name selects which field of the current row the cell tag
                          // exposes as VALUE.
                          _jspx_th_table_celldata_0.setColumnName("TASKNAME");
                          int _jspx_eval_table_celldata_0 = _jspx_th_table_celldata_0.doStartTag();
                          if (_jspx_eval_table_celldata_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_table_celldata_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_celldata_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_celldata_0.doInitBody();
                            }
                            // VALUE is read before the body runs so that ${VALUE} in the c:set
                            // body sees this cell's value.
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              // The c:set runs inside the cell body. If it asks to skip the page,
                              // the service method returns and the enclosing finally blocks
                              // release every open handler.
                              if (_jspx_meth_set_0(_jspx_th_table_celldata_0, _jspx_page_context))
                                return;
                              // After each pass VALUE is re-read. The loop stops on any result
                              // other than EVAL_BODY_AGAIN, which is the usual single pass.
                              int evalDoAfterBody = _jspx_th_table_celldata_0.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            // Pops the BodyContent pushed for this cell, only when one was pushed.
                            // Any text in that buffer, here only what the c:set body wrote, is
                            // left to the cell tag.
                            if (_jspx_eval_table_celldata_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_celldata_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          // The cell handler returns to its pool before the next cell takes one
                          // from the same pool, so one handler can serve all seven cells in turn.
                          _jspx_tagPool_table_celldata_columnName.reuse(_jspx_th_table_celldata_0);
                          _jspx_th_table_celldata_0_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_celldata_0, _jsp_getInstanceManager(), _jspx_th_table_celldata_0_reused);
                        }
                        out.write("\n");
                        out.write('\t');
                        out.write('\t');
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_celldata_1 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_celldata_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_celldata_1_reused = false;
                        try {
                          _jspx_th_table_celldata_1.setPageContext(_jspx_page_context);
                          _jspx_th_table_celldata_1.setParent(_jspx_th_table_columns_0);
                          // Stores the profile name into the page attribute rname. c_choose_7
                          // later tests it to pick between the name and a dash placeholder.
                          _jspx_th_table_celldata_1.setColumnName("PROFILENAME");
                          int _jspx_eval_table_celldata_1 = _jspx_th_table_celldata_1.doStartTag();
                          if (_jspx_eval_table_celldata_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_table_celldata_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_celldata_1.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_celldata_1.doInitBody();
                            }
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_set_1(_jspx_th_table_celldata_1, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_celldata_1.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_celldata_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_celldata_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_table_celldata_columnName.reuse(_jspx_th_table_celldata_1);
                          _jspx_th_table_celldata_1_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_celldata_1, _jsp_getInstanceManager(), _jspx_th_table_celldata_1_reused);
                        }
                        out.write("\n");
                        out.write('\t');
                        out.write('\t');
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_celldata_2 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_celldata_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_celldata_2_reused = false;
                        try {
                          _jspx_th_table_celldata_2.setPageContext(_jspx_page_context);
                          _jspx_th_table_celldata_2.setParent(_jspx_th_table_columns_0);
                          // Stores the report type into reptype, which the view filter compares
                          // against the ReportType request parameter.
                          _jspx_th_table_celldata_2.setColumnName("REPORTTYPE");
                          int _jspx_eval_table_celldata_2 = _jspx_th_table_celldata_2.doStartTag();
                          if (_jspx_eval_table_celldata_2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_table_celldata_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_celldata_2.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_celldata_2.doInitBody();
                            }
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_set_2(_jspx_th_table_celldata_2, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_celldata_2.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_celldata_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_celldata_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_table_celldata_columnName.reuse(_jspx_th_table_celldata_2);
                          _jspx_th_table_celldata_2_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_celldata_2, _jsp_getInstanceManager(), _jspx_th_table_celldata_2_reused);
                        }
                        out.write("\n");
                        out.write('\t');
                        out.write('\t');
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_celldata_3 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_celldata_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_celldata_3_reused = false;
                        try {
                          _jspx_th_table_celldata_3.setPageContext(_jspx_page_context);
                          _jspx_th_table_celldata_3.setParent(_jspx_th_table_columns_0);
                          // Stores the report id into rid. No code in this class reads rid
                          // afterwards.
                          _jspx_th_table_celldata_3.setColumnName("REPORTID");
                          int _jspx_eval_table_celldata_3 = _jspx_th_table_celldata_3.doStartTag();
                          if (_jspx_eval_table_celldata_3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_table_celldata_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_celldata_3.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_celldata_3.doInitBody();
                            }
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_set_3(_jspx_th_table_celldata_3, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_celldata_3.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_celldata_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_celldata_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_table_celldata_columnName.reuse(_jspx_th_table_celldata_3);
                          _jspx_th_table_celldata_3_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_celldata_3, _jsp_getInstanceManager(), _jspx_th_table_celldata_3_reused);
                        }
                        out.write("\n");
                        out.write('\t');
                        out.write('\t');
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_celldata_4 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_celldata_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_celldata_4_reused = false;
                        try {
                          _jspx_th_table_celldata_4.setPageContext(_jspx_page_context);
                          _jspx_th_table_celldata_4.setParent(_jspx_th_table_columns_0);
                          // Stores the schedule type into typ, whose value becomes a message key
                          // in the type column.
                          _jspx_th_table_celldata_4.setColumnName("TYPE");
                          int _jspx_eval_table_celldata_4 = _jspx_th_table_celldata_4.doStartTag();
                          if (_jspx_eval_table_celldata_4 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_table_celldata_4 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_celldata_4.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_celldata_4.doInitBody();
                            }
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_set_4(_jspx_th_table_celldata_4, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_celldata_4.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_celldata_4 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_celldata_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_table_celldata_columnName.reuse(_jspx_th_table_celldata_4);
                          _jspx_th_table_celldata_4_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_celldata_4, _jsp_getInstanceManager(), _jspx_th_table_celldata_4_reused);
                        }
                        out.write("\n");
                        out.write('\t');
                        out.write('\t');
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_celldata_5 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_celldata_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_celldata_5_reused = false;
                        try {
                          _jspx_th_table_celldata_5.setPageContext(_jspx_page_context);
                          _jspx_th_table_celldata_5.setParent(_jspx_th_table_columns_0);
                          // Stores the details text into det, which c:out writes in the last
                          // column.
                          _jspx_th_table_celldata_5.setColumnName("DETAILS");
                          int _jspx_eval_table_celldata_5 = _jspx_th_table_celldata_5.doStartTag();
                          if (_jspx_eval_table_celldata_5 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_table_celldata_5 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_celldata_5.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_celldata_5.doInitBody();
                            }
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_set_5(_jspx_th_table_celldata_5, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_celldata_5.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_celldata_5 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_celldata_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_table_celldata_columnName.reuse(_jspx_th_table_celldata_5);
                          _jspx_th_table_celldata_5_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_celldata_5, _jsp_getInstanceManager(), _jspx_th_table_celldata_5_reused);
                        }
                        out.write('\n');
                        out.write('\t');
                        out.write('\t');
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_celldata_6 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_celldata_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_celldata_6_reused = false;
                        try {
                          _jspx_th_table_celldata_6.setPageContext(_jspx_page_context);
                          _jspx_th_table_celldata_6.setParent(_jspx_th_table_columns_0);
                          // Stores the status into status. The EL tests compare it with 3 and 4 to
                          // choose the toggle icon.
                          _jspx_th_table_celldata_6.setColumnName("STATUS");
                          int _jspx_eval_table_celldata_6 = _jspx_th_table_celldata_6.doStartTag();
                          if (_jspx_eval_table_celldata_6 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_table_celldata_6 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_celldata_6.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_celldata_6.doInitBody();
                            }
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_set_6(_jspx_th_table_celldata_6, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_celldata_6.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_celldata_6 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_celldata_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_table_celldata_columnName.reuse(_jspx_th_table_celldata_6);
                          _jspx_th_table_celldata_6_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_celldata_6, _jsp_getInstanceManager(), _jspx_th_table_celldata_6_reused);
                        }
                        out.write("\n");
                        out.write('\t');
                        // If the column iterator repeats, all seven cells run again and overwrite
                        // the same page attributes. The scriptlet below then sees only the values
                        // from the last pass.
                        int evalDoAfterBody = _jspx_th_table_columns_0.doAfterBody();
                        COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                      // Pops the column iterator's BodyContent. This must happen before the
                      // scriptlet writes the row, or the row HTML would land in the iterator's
                      // buffer.
                      if (_jspx_eval_table_columns_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.popBody();
                      }
                    }
                    if (_jspx_th_table_columns_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_table_columns.reuse(_jspx_th_table_columns_0);
                    _jspx_th_table_columns_0_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_columns_0, _jsp_getInstanceManager(), _jspx_th_table_columns_0_reused);
                  }
                  out.write("\n");
                  out.write("\t");

		// ReportType is read again for each row. It is the same request parameter every time, so
		// the filter applies the same rule across the table.
		String urlrepType = request.getParameter("ReportType");
		// These are the page-scope attributes written by the c:set tags just above; JSTL c:set
		// stores in page scope when no scope is given. Only the local tname is re-encoded next;
		// the page attribute keeps the raw name.
		String tname =(String)pageContext.getAttribute("tname");
		String typ=(String)pageContext.getAttribute("typ");
		String reptype=(String)pageContext.getAttribute("reptype");
		// URL-encodes with UTF-8 for use in query strings. Example: a task named Daily Report
		// becomes Daily+Report, and an ampersand becomes %26, so it cannot start a new parameter.
		tname = URLEncoder.encode(tname,"utf-8");
		// A missing ReportType stays null here and is encoded only when present.
		String encodedRepType = (urlrepType == null) ? null : URLEncoder.encode(urlrepType, "utf-8");
		// The raw, unencoded parameter goes into page scope so that the EL test in the edit-link
		// choose can compare it with literal strings.
		pageContext.setAttribute("urlrepType",urlrepType);
		// Example: ReportType=userReport with reptype SYSLOG-USER shows the row, while SYSLOG-TR
		// hides it. ReportType=topreports shows only SYSLOG-TR and SYSLOG-ER rows. Any other
		// value, or none, shows every row.
		boolean view = false;
		if("userReport".equals(urlrepType))
		{
			if("SYSLOG-USER".equals(reptype) || "SYSLOG-USEROVR".equals(reptype))
			{
				view = true;
			}
		}
		else if("topreports".equals(urlrepType))
		{
			if("SYSLOG-TR".equals(reptype) || "SYSLOG-ER".equals(reptype))
			{
				view = true;
			}
		}
		else {
				view = true;
		}
		// When view is false, nothing for this row is written and nodata keeps its value.
		if(view == true)
		{

                  out.write("\n");
                  out.write("\t<tr>\t\n");
                  out.write("\t\t");
                  //  c:choose
                  org.apache.taglibs.standard.tag.common.core.ChooseTag _jspx_th_c_choose_2 = (org.apache.taglibs.standard.tag.common.core.ChooseTag) _jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
                  boolean _jspx_th_c_choose_2_reused = false;
                  try {
                    _jspx_th_c_choose_2.setPageContext(_jspx_page_context);
                    _jspx_th_c_choose_2.setParent(_jspx_th_table_rows_0);
                    int _jspx_eval_c_choose_2 = _jspx_th_c_choose_2.doStartTag();
                    if (_jspx_eval_c_choose_2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                      do {
                        out.write("\n");
                        out.write("\t\t");
                        //  c:when
                        org.apache.taglibs.standard.tag.rt.core.WhenTag _jspx_th_c_when_2 = (org.apache.taglibs.standard.tag.rt.core.WhenTag) _jspx_tagPool_c_when.get(org.apache.taglibs.standard.tag.rt.core.WhenTag.class);
                        boolean _jspx_th_c_when_2_reused = false;
                        try {
                          _jspx_th_c_when_2.setPageContext(_jspx_page_context);
                          _jspx_th_c_when_2.setParent(_jspx_th_c_choose_2);
                          // Evaluated through EL against the page-scope Boolean set before the
                          // table. It is true only when isAdminReq is false.
                          _jspx_th_c_when_2.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${isAdminReq == false}", boolean.class, _jspx_page_context, null)).booleanValue());
                          int _jspx_eval_c_when_2 = _jspx_th_c_when_2.doStartTag();
                          if (_jspx_eval_c_when_2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            do {
                              out.write("\n");
                              out.write("\t\t\t");
                              //  c:choose
                              org.apache.taglibs.standard.tag.common.core.ChooseTag _jspx_th_c_choose_3 = (org.apache.taglibs.standard.tag.common.core.ChooseTag) _jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
                              boolean _jspx_th_c_choose_3_reused = false;
                              try {
                                _jspx_th_c_choose_3.setPageContext(_jspx_page_context);
                                _jspx_th_c_choose_3.setParent(_jspx_th_c_when_2);
                                int _jspx_eval_c_choose_3 = _jspx_th_c_choose_3.doStartTag();
                                if (_jspx_eval_c_choose_3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                                  do {
                                    out.write("\n");
                                    out.write("\t\t\t");
                                    //  c:when
                                    org.apache.taglibs.standard.tag.rt.core.WhenTag _jspx_th_c_when_3 = (org.apache.taglibs.standard.tag.rt.core.WhenTag) _jspx_tagPool_c_when.get(org.apache.taglibs.standard.tag.rt.core.WhenTag.class);
                                    boolean _jspx_th_c_when_3_reused = false;
                                    try {
                                      _jspx_th_c_when_3.setPageContext(_jspx_page_context);
                                      _jspx_th_c_when_3.setParent(_jspx_th_c_choose_3);
                                      // EL coerces status to a number before comparing. Example: a
                                      // status of 3, or the string "3", takes this branch. A value
                                      // such as 5 matches neither when test, so no toggle cell is
                                      // written.
                                      _jspx_th_c_when_3.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${status == 3}", boolean.class, _jspx_page_context, null)).booleanValue());
                                      int _jspx_eval_c_when_3 = _jspx_th_c_when_3.doStartTag();
                                      if (_jspx_eval_c_when_3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                                        do {
                                          out.write("\n");
                                          // Both toggle branches link to the same action with the
                                          // encoded task name and report type; only the icon class
                                          // and the tooltip key differ. The ampersands are written
                                          // as &amp; because they sit inside an HTML attribute.
                                          out.write("\t\t\t\t<td  align=middle><a href=\"enableSchedule.do?TASKNAME=");
                                          out.print(tname);
                                          out.write("&amp;module=SYSLOG&amp;ReportType=");
                                          out.print(encodedRepType);
                                          out.write("\"><img src=\"images/spacer.gif\" class=\"timer\" title=\"");
                                          // Status 3 shows the timer icon with the Disable
                                          // tooltip, and status 4, just below, shows the disabled
                                          // timer with the Enable tooltip. The link itself is the
                                          // same in both.
                                          if (_jspx_meth_message_12(_jspx_th_c_when_3, _jspx_page_context))
                                            return;
                                          out.write("\" border=\"0\"></a></td>\n");
                                          out.write("\t\t\t");
                                          int evalDoAfterBody = _jspx_th_c_when_3.doAfterBody();
                                          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                            break;
                                        } while (true);
                                      }
                                      if (_jspx_th_c_when_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                                        return;
                                      }
                                      _jspx_tagPool_c_when.reuse(_jspx_th_c_when_3);
                                      _jspx_th_c_when_3_reused = true;
                                    } finally {
                                      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_when_3, _jsp_getInstanceManager(), _jspx_th_c_when_3_reused);
                                    }
                                    out.write("\n");
                                    out.write("\t\t\t");
                                    //  c:when
                                    org.apache.taglibs.standard.tag.rt.core.WhenTag _jspx_th_c_when_4 = (org.apache.taglibs.standard.tag.rt.core.WhenTag) _jspx_tagPool_c_when.get(org.apache.taglibs.standard.tag.rt.core.WhenTag.class);
                                    boolean _jspx_th_c_when_4_reused = false;
                                    try {
                                      _jspx_th_c_when_4.setPageContext(_jspx_page_context);
                                      _jspx_th_c_when_4.setParent(_jspx_th_c_choose_3);
                                      _jspx_th_c_when_4.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${status == 4}", boolean.class, _jspx_page_context, null)).booleanValue());
                                      int _jspx_eval_c_when_4 = _jspx_th_c_when_4.doStartTag();
                                      if (_jspx_eval_c_when_4 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                                        do {
                                          out.write("\n");
                                          out.write("\t\t\t\t<td align=middle><a href=\"enableSchedule.do?TASKNAME=");
                                          out.print(tname);
                                          out.write("&amp;module=SYSLOG&amp;ReportType=");
                                          out.print(encodedRepType);
                                          out.write("\"><img src=\"images/spacer.gif\" class=\"timerDisabled\" title=\"");
                                          if (_jspx_meth_message_13(_jspx_th_c_when_4, _jspx_page_context))
                                            return;
                                          out.write("\" border=\"0\"></a></td>\n");
                                          out.write("\t\t\t");
                                          int evalDoAfterBody = _jspx_th_c_when_4.doAfterBody();
                                          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                            break;
                                        } while (true);
                                      }
                                      if (_jspx_th_c_when_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                                        return;
                                      }
                                      _jspx_tagPool_c_when.reuse(_jspx_th_c_when_4);
                                      _jspx_th_c_when_4_reused = true;
                                    } finally {
                                      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_when_4, _jsp_getInstanceManager(), _jspx_th_c_when_4_reused);
                                    }
                                    out.write("\n");
                                    out.write("\t\t\t");
                                    // The inner choose ends after its two when tags. It has no
                                    // otherwise branch, so statuses other than 3 and 4 produce an
                                    // empty cell position.
                                    int evalDoAfterBody = _jspx_th_c_choose_3.doAfterBody();
                                    if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                      break;
                                  } while (true);
                                }
                                if (_jspx_th_c_choose_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                                  return;
                                }
                                _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_3);
                                _jspx_th_c_choose_3_reused = true;
                              } finally {
                                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_3, _jsp_getInstanceManager(), _jspx_th_c_choose_3_reused);
                              }
                              out.write("\t\t\t   \n");
                              out.write("\t\t");
                              int evalDoAfterBody = _jspx_th_c_when_2.doAfterBody();
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                          }
                          if (_jspx_th_c_when_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_c_when.reuse(_jspx_th_c_when_2);
                          _jspx_th_c_when_2_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_when_2, _jsp_getInstanceManager(), _jspx_th_c_when_2_reused);
                        }
                        out.write("\n");
                        out.write("\t\t");
                        int evalDoAfterBody = _jspx_th_c_choose_2.doAfterBody();
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                    }
                    if (_jspx_th_c_choose_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_2);
                    _jspx_th_c_choose_2_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_2, _jsp_getInstanceManager(), _jspx_th_c_choose_2_reused);
                  }
                  out.write("\t\n");
                  out.write("\t\t\n");
                  out.write("\t\t");
                  //  c:choose
                  org.apache.taglibs.standard.tag.common.core.ChooseTag _jspx_th_c_choose_4 = (org.apache.taglibs.standard.tag.common.core.ChooseTag) _jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
                  boolean _jspx_th_c_choose_4_reused = false;
                  try {
                    _jspx_th_c_choose_4.setPageContext(_jspx_page_context);
                    _jspx_th_c_choose_4.setParent(_jspx_th_table_rows_0);
                    int _jspx_eval_c_choose_4 = _jspx_th_c_choose_4.doStartTag();
                    if (_jspx_eval_c_choose_4 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                      do {
                        out.write("\n");
                        out.write("\t\t");
                        //  c:when
                        org.apache.taglibs.standard.tag.rt.core.WhenTag _jspx_th_c_when_5 = (org.apache.taglibs.standard.tag.rt.core.WhenTag) _jspx_tagPool_c_when.get(org.apache.taglibs.standard.tag.rt.core.WhenTag.class);
                        boolean _jspx_th_c_when_5_reused = false;
                        try {
                          _jspx_th_c_when_5.setPageContext(_jspx_page_context);
                          _jspx_th_c_when_5.setParent(_jspx_th_c_choose_4);
                          _jspx_th_c_when_5.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${isAdminReq == false}", boolean.class, _jspx_page_context, null)).booleanValue());
                          int _jspx_eval_c_when_5 = _jspx_th_c_when_5.doStartTag();
                          if (_jspx_eval_c_when_5 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            do {
                              out.write("\n");
                              out.write("\t\t\t");
                              //  c:choose
                              org.apache.taglibs.standard.tag.common.core.ChooseTag _jspx_th_c_choose_5 = (org.apache.taglibs.standard.tag.common.core.ChooseTag) _jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
                              boolean _jspx_th_c_choose_5_reused = false;
                              try {
                                _jspx_th_c_choose_5.setPageContext(_jspx_page_context);
                                _jspx_th_c_choose_5.setParent(_jspx_th_c_when_5);
                                int _jspx_eval_c_choose_5 = _jspx_th_c_choose_5.doStartTag();
                                if (_jspx_eval_c_choose_5 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                                  do {
                                    out.write("\n");
                                    out.write("\t\t\t");
                                    //  c:when
                                    org.apache.taglibs.standard.tag.rt.core.WhenTag _jspx_th_c_when_6 = (org.apache.taglibs.standard.tag.rt.core.WhenTag) _jspx_tagPool_c_when.get(org.apache.taglibs.standard.tag.rt.core.WhenTag.class);
                                    boolean _jspx_th_c_when_6_reused = false;
                                    try {
                                      _jspx_th_c_when_6.setPageContext(_jspx_page_context);
                                      _jspx_th_c_when_6.setParent(_jspx_th_c_choose_5);
                                      // The test compares the raw parameter stored in page scope.
                                      // Example: ReportType=userReport or topreports gives a link
                                      // with tab=report and the encoded report type; anything
                                      // else, including none, falls to the otherwise branch.
                                      _jspx_th_c_when_6.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${urlrepType == 'userReport' || urlrepType == 'topreports'}", boolean.class, _jspx_page_context, null)).booleanValue());
                                      int _jspx_eval_c_when_6 = _jspx_th_c_when_6.doStartTag();
                                      if (_jspx_eval_c_when_6 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                                        do {
                                          out.write("\n");
                                          out.write("\t\t\t\t<td align=middle><a title=\"");
                                          if (_jspx_meth_message_14(_jspx_th_c_when_6, _jspx_page_context))
                                            return;
                                          // The report-tab edit link carries the encoded task name
                                          // and report type, the same values the toggle link uses.
                                          out.write("\" href=\"editScheduleFormPage1.do?TASKNAME=");
                                          out.print(tname);
                                          out.write("&amp;module=SYSLOG&tab=report&amp;ReportType=");
                                          out.print(encodedRepType);
                                          out.write("\"><img src=\"images/spacer.gif\" class=\"editIcon\" onclick=\"");
                                          out.write("\" border=\"0\"></a></td>\t\n");
                                          out.write("\t\t\t");
                                          int evalDoAfterBody = _jspx_th_c_when_6.doAfterBody();
                                          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                            break;
                                        } while (true);
                                      }
                                      if (_jspx_th_c_when_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                                        return;
                                      }
                                      _jspx_tagPool_c_when.reuse(_jspx_th_c_when_6);
                                      _jspx_th_c_when_6_reused = true;
                                    } finally {
                                      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_when_6, _jsp_getInstanceManager(), _jspx_th_c_when_6_reused);
                                    }
                                    out.write("\n");
                                    out.write("\t\t\t");
                                    //  c:otherwise
                                    org.apache.taglibs.standard.tag.common.core.OtherwiseTag _jspx_th_c_otherwise_0 = (org.apache.taglibs.standard.tag.common.core.OtherwiseTag) _jspx_tagPool_c_otherwise.get(org.apache.taglibs.standard.tag.common.core.OtherwiseTag.class);
                                    boolean _jspx_th_c_otherwise_0_reused = false;
                                    try {
                                      _jspx_th_c_otherwise_0.setPageContext(_jspx_page_context);
                                      _jspx_th_c_otherwise_0.setParent(_jspx_th_c_choose_5);
                                      int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
                                      if (_jspx_eval_c_otherwise_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                                        do {
                                          out.write("\n");
                                          out.write("\t\t\t\t<td align=middle><a title=\"");
                                          if (_jspx_meth_message_15(_jspx_th_c_otherwise_0, _jspx_page_context))
                                            return;
                                          out.write("\" href=\"editScheduleFormPage1.do?TASKNAME=");
                                          out.print(tname);
                                          out.write("&amp;module=SYSLOG&tab=system\"><img src=\"images/spacer.gif\" class=\"editIcon\"  border=\"0\"></a></td>\t\n");
                                          out.write("\t\t\t");
                                          int evalDoAfterBody = _jspx_th_c_otherwise_0.doAfterBody();
                                          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                            break;
                                        } while (true);
                                      }
                                      if (_jspx_th_c_otherwise_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                                        return;
                                      }
                                      _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_0);
                                      _jspx_th_c_otherwise_0_reused = true;
                                    } finally {
                                      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_otherwise_0, _jsp_getInstanceManager(), _jspx_th_c_otherwise_0_reused);
                                    }
                                    out.write("\n");
                                    out.write("\t\t\t");
                                    int evalDoAfterBody = _jspx_th_c_choose_5.doAfterBody();
                                    if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                      break;
                                  } while (true);
                                }
                                if (_jspx_th_c_choose_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                                  return;
                                }
                                _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_5);
                                _jspx_th_c_choose_5_reused = true;
                              } finally {
                                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_5, _jsp_getInstanceManager(), _jspx_th_c_choose_5_reused);
                              }
                              out.write("\n");
                              out.write("\t\t");
                              int evalDoAfterBody = _jspx_th_c_when_5.doAfterBody();
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                          }
                          if (_jspx_th_c_when_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_c_when.reuse(_jspx_th_c_when_5);
                          _jspx_th_c_when_5_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_when_5, _jsp_getInstanceManager(), _jspx_th_c_when_5_reused);
                        }
                        out.write("\n");
                        out.write("\t\t");
                        int evalDoAfterBody = _jspx_th_c_choose_4.doAfterBody();
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                    }
                    if (_jspx_th_c_choose_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_4);
                    _jspx_th_c_choose_4_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_4, _jsp_getInstanceManager(), _jspx_th_c_choose_4_reused);
                  }
                  out.write("\n");
                  out.write("\n");
                  out.write("\t\t");
                  //  logic:present
                  org.apache.struts.taglib.logic.PresentTag _jspx_th_presentrole_1 = (org.apache.struts.taglib.logic.PresentTag) _jspx_tagPool_presentrole.get(org.apache.struts.taglib.logic.PresentTag.class);
                  boolean _jspx_th_presentrole_1_reused = false;
                  try {
                    _jspx_th_presentrole_1.setPageContext(_jspx_page_context);
                    _jspx_th_presentrole_1.setParent(_jspx_th_table_rows_0);
                    _jspx_th_presentrole_1.setRole("manageSchedules");
                    int _jspx_eval_presentrole_1 = _jspx_th_presentrole_1.doStartTag();
                    if (_jspx_eval_presentrole_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                      do {
                        out.write("\n");
                        out.write("\t\t");
                        //  c:choose
                        org.apache.taglibs.standard.tag.common.core.ChooseTag _jspx_th_c_choose_6 = (org.apache.taglibs.standard.tag.common.core.ChooseTag) _jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
                        boolean _jspx_th_c_choose_6_reused = false;
                        try {
                          _jspx_th_c_choose_6.setPageContext(_jspx_page_context);
                          _jspx_th_c_choose_6.setParent(_jspx_th_presentrole_1);
                          int _jspx_eval_c_choose_6 = _jspx_th_c_choose_6.doStartTag();
                          if (_jspx_eval_c_choose_6 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            do {
                              out.write("\n");
                              out.write("\t\t");
                              //  c:when
                              org.apache.taglibs.standard.tag.rt.core.WhenTag _jspx_th_c_when_7 = (org.apache.taglibs.standard.tag.rt.core.WhenTag) _jspx_tagPool_c_when.get(org.apache.taglibs.standard.tag.rt.core.WhenTag.class);
                              boolean _jspx_th_c_when_7_reused = false;
                              try {
                                _jspx_th_c_when_7.setPageContext(_jspx_page_context);
                                _jspx_th_c_when_7.setParent(_jspx_th_c_choose_6);
                                // Even with the role, the delete link appears only for
                                // non-administrator requests. An administrator request with the
                                // role gets no delete cell at all.
                                _jspx_th_c_when_7.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${isAdminReq == false}", boolean.class, _jspx_page_context, null)).booleanValue());
                                int _jspx_eval_c_when_7 = _jspx_th_c_when_7.doStartTag();
                                if (_jspx_eval_c_when_7 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                                  do {
                                    out.write("\n");
                                    out.write("\t\t\t<td align=middle><A title=\"");
                                    if (_jspx_meth_message_16(_jspx_th_c_when_7, _jspx_page_context))
                                      return;
                                    // onclick returns confirmDelete()'s answer, so the browser
                                    // follows deleteSchedule.do only when the user confirms in the
                                    // dialog.
                                    out.write("\" onclick=\"return confirmDelete()\" href=\"deleteSchedule.do?TASKNAME=");
                                    out.print(tname);
                                    out.write("&amp;module=SYSLOG&tab=report&amp;ReportType=");
                                    out.print(encodedRepType);
                                    out.write("\"><img class=\"deleteProfile\" src=\"images/spacer.gif\" border=0></A></td>\n");
                                    out.write("\t\t");
                                    int evalDoAfterBody = _jspx_th_c_when_7.doAfterBody();
                                    if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                      break;
                                  } while (true);
                                }
                                if (_jspx_th_c_when_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                                  return;
                                }
                                _jspx_tagPool_c_when.reuse(_jspx_th_c_when_7);
                                _jspx_th_c_when_7_reused = true;
                              } finally {
                                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_when_7, _jsp_getInstanceManager(), _jspx_th_c_when_7_reused);
                              }
                              out.write("\n");
                              out.write("\t\t");
                              int evalDoAfterBody = _jspx_th_c_choose_6.doAfterBody();
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                          }
                          if (_jspx_th_c_choose_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_6);
                          _jspx_th_c_choose_6_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_6, _jsp_getInstanceManager(), _jspx_th_c_choose_6_reused);
                        }
                        out.write("\n");
                        out.write("\t\t");
                        int evalDoAfterBody = _jspx_th_presentrole_1.doAfterBody();
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                    }
                    if (_jspx_th_presentrole_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_presentrole.reuse(_jspx_th_presentrole_1);
                    _jspx_th_presentrole_1_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_presentrole_1, _jsp_getInstanceManager(), _jspx_th_presentrole_1_reused);
                  }
                  out.write("\n");
                  out.write("\t\t");
                  // For users without the role, this writes a disabled delete icon in place of the
                  // delete link.
                  if (_jspx_meth_notpresentrole_1(_jspx_th_table_rows_0, _jspx_page_context))
                    return;
                  out.write("\n");
                  out.write("\t\t");

		// Reached only for rows that passed the view filter, so at least one visible row keeps the
		// no-data message away.
		nodata = false;

                  out.write("\n");
                  out.write("\t\n");
                  out.write("\t\t<td>");
                  // Writes the raw task name from the page attribute, not the URL-encoded local.
                  // c:out escapes XML characters by default, so a name with < shows as text.
                  if (_jspx_meth_out_0(_jspx_th_table_rows_0, _jspx_page_context))
                    return;
                  out.write("</td>\n");
                  out.write("\t\t");
                  // Writes the profile name, or a dash placeholder when it is an empty string.
                  if (_jspx_meth_c_choose_7(_jspx_th_table_rows_0, _jspx_page_context))
                    return;
                  out.write("\n");
                  out.write("\t\t<td>&nbsp;");
                  // The schedule type value itself is used as the message key, so the column shows
                  // whatever text the bundle maps that value to.
                  if (_jspx_meth_message_18(_jspx_th_table_rows_0, _jspx_page_context))
                    return;
                  out.write("</td>\n");
                  out.write("\t\t<td>&nbsp;");
                  if (_jspx_meth_out_2(_jspx_th_table_rows_0, _jspx_page_context))
                    return;
                  out.write("</td>\n");
                  out.write("\t</tr>\n");
                  out.write("\t \t\t");

		}

                  out.write("       \n");
                  out.write("\t");
                  // Advances the row iteration. EVAL_BODY_AGAIN repeats the whole row body, cells,
                  // filter and cell writing, for the next row.
                  int evalDoAfterBody = _jspx_th_table_rows_0.doAfterBody();
                  ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                // Pops the row tag's BodyContent. Only text passed on by the row tag reaches the
                // model tag's body.
                if (_jspx_eval_table_rows_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.popBody();
                }
              }
              if (_jspx_th_table_rows_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return;
              }
              _jspx_tagPool_table_rows.reuse(_jspx_th_table_rows_0);
              _jspx_th_table_rows_0_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_rows_0, _jsp_getInstanceManager(), _jspx_th_table_rows_0_reused);
            }
            // After the row tag finishes, the model tag decides whether its body runs again. The
            // mirrored locals are refreshed from the page context either way.
            int evalDoAfterBody = _jspx_th_table_model_0.doAfterBody();
            RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
            START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
            END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
            COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
            ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
            USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
            ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Restores the writer that was active before the model tag's body was pushed. After
          // this, out is again the page writer.
          if (_jspx_eval_table_model_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        if (_jspx_th_table_model_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
        _jspx_tagPool_table_modelEQdataSource.reuse(_jspx_th_table_model_0);
        _jspx_th_table_model_0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_model_0, _jsp_getInstanceManager(), _jspx_th_table_model_0_reused);
      }
      out.write("  \n");
      out.write("\t");

	// True when the model body was skipped, when no row was produced, or when the view filter hid
	// every row.
	if(nodata)
	{

      out.write("\n");
      out.write("        \t<tr> \n");
      // The no-data cell spans eight columns, the most the header can hold: three action cells
      // plus the type, task name, profile, type and details headings.
      out.write("            \t\t<td height=\"25\" class=\"menuItemRow\" align=\"center\" valign=\"middle\" colspan=\"8\">");
      if (_jspx_meth_message_19(_jspx_page_context))
        return;
      out.write("</td>\n");
      out.write("          \t</tr>\n");
      out.write("\t");

	}

      out.write("\t \n");
      out.write("\t</table>\n");
      out.write("</td>\n");
      out.write("</tr>\n");
      out.write("</table>\n");
      out.write("</form>\n");
      out.write("</body>\n");
      // On document ready, a jQuery plugin method is applied. The two scroll-related scripts are
      // loaded after the page body.
      out.write("<script type=\"text/javascript\">\n");
      out.write("\tjQuery(document).ready(function(){\n");
      out.write("\t//reportTabRequest(undefined,'My Reports')//No I18N\t\n");
      out.write("\tjQuery.fn.cssClass_tableStyle2();\n");
      out.write("});\n");
      out.write("</script>\n");
      out.write("<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.mousewheel.js\" ></script>\n");
      out.write("<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.mCustomScrollbar.js\" ></script>\n");
      out.write("</html>\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException is taken as a deliberate stop and produces no error handling. Any other
      // Throwable is processed below.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // The original writer is restored, because out may still point at a pushed BodyContent
        // when the failure happened inside a tag body.
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // A committed response can only be flushed, since its headers have gone out. Otherwise
            // the buffer is cleared so the error output does not follow half a page. An
            // IOException from either call is ignored so the original failure is the one handled.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // With a page context, the error goes to its page-exception handling. Without one, because
        // the failure came before getPageContext finished, it is wrapped in a ServletException for
        // the container.
        if (_jspx_page_context != null) {
          _jspx_page_context.handlePageException(t);
        } else {
          throw new ServletException(t);
        }
      }
    } finally {
      // Runs on every exit, including the early returns after SKIP_PAGE. This call releases the
      // page context obtained at the start of the request.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the page title message for key Product.Title. Like every helper, it returns true only
   * when the tag's end asks to skip the page, and false after returning the handler to its pool.
   */
  private boolean _jspx_meth_message_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    // The writer returned here is discarded. A message tag with no body writes through the page
    // context itself.
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_0 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_0_reused = false;
    try {
      _jspx_th_message_0.setPageContext(_jspx_page_context);
      _jspx_th_message_0.setParent(null);
      // The key is a fixed string, so the text depends only on the resource bundle and locale in
      // effect for the request.
      _jspx_th_message_0.setKey("Product.Title");
      _jspx_th_message_0.doStartTag();
      if (_jspx_th_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_0);
      _jspx_th_message_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_0, _jsp_getInstanceManager(), _jspx_th_message_0_reused);
    }
    return false;
  }

  /**
   * Writes the message for key Schedule.confirm, which becomes the question in the delete
   * confirmation dialog.
   */
  private boolean _jspx_meth_message_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_1 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_1_reused = false;
    try {
      _jspx_th_message_1.setPageContext(_jspx_page_context);
      _jspx_th_message_1.setParent(null);
      _jspx_th_message_1.setKey("Schedule.confirm");
      _jspx_th_message_1.doStartTag();
      if (_jspx_th_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_1);
      _jspx_th_message_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_1, _jsp_getInstanceManager(), _jspx_th_message_1_reused);
    }
    return false;
  }

  /**
   * Writes the message for key Schedule.NonEditable, used as the alert text inside disableForOnce.
   */
  private boolean _jspx_meth_message_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_2 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_2_reused = false;
    try {
      _jspx_th_message_2.setPageContext(_jspx_page_context);
      _jspx_th_message_2.setParent(null);
      _jspx_th_message_2.setKey("Schedule.NonEditable");
      _jspx_th_message_2.doStartTag();
      if (_jspx_th_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_2);
      _jspx_th_message_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_2, _jsp_getInstanceManager(), _jspx_th_message_2_reused);
    }
    return false;
  }

  /**
   * Writes the message for key Schedule.Head, the section heading above the task table.
   */
  private boolean _jspx_meth_message_3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_3 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_3_reused = false;
    try {
      _jspx_th_message_3.setPageContext(_jspx_page_context);
      _jspx_th_message_3.setParent(null);
      _jspx_th_message_3.setKey("Schedule.Head");
      _jspx_th_message_3.doStartTag();
      if (_jspx_th_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_3);
      _jspx_th_message_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_3, _jsp_getInstanceManager(), _jspx_th_message_3_reused);
    }
    return false;
  }

  /**
   * Writes the add-schedule control for users holding manageSchedules. It delegates to
   * _jspx_meth_c_choose_0, which writes the link only for non-administrator requests.
   */
  private boolean _jspx_meth_presentrole_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  logic:present
    org.apache.struts.taglib.logic.PresentTag _jspx_th_presentrole_0 = (org.apache.struts.taglib.logic.PresentTag) _jspx_tagPool_presentrole.get(org.apache.struts.taglib.logic.PresentTag.class);
    boolean _jspx_th_presentrole_0_reused = false;
    try {
      _jspx_th_presentrole_0.setPageContext(_jspx_page_context);
      _jspx_th_presentrole_0.setParent(null);
      // The same role name appears in every present and notPresent tag in the page, so the add and
      // delete controls for a user are always switched on and off together.
      _jspx_th_presentrole_0.setRole("manageSchedules");
      int _jspx_eval_presentrole_0 = _jspx_th_presentrole_0.doStartTag();
      if (_jspx_eval_presentrole_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n");
          out.write('\t');
          out.write('\t');
          // A true result from the nested choose means a tag asked to skip the page. This method
          // passes it straight up without returning its own handler, and its finally block
          // disposes of that handler.
          if (_jspx_meth_c_choose_0(_jspx_th_presentrole_0, _jspx_page_context))
            return true;
          out.write("\n");
          out.write('\t');
          out.write('\t');
          int evalDoAfterBody = _jspx_th_presentrole_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_presentrole_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_presentrole.reuse(_jspx_th_presentrole_0);
      _jspx_th_presentrole_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_presentrole_0, _jsp_getInstanceManager(), _jspx_th_presentrole_0_reused);
    }
    return false;
  }

  /**
   * Wraps the single when tag for the header add link. The parent passed in is the present tag
   * handler, cast to Tag for setParent.
   */
  private boolean _jspx_meth_c_choose_0(javax.servlet.jsp.tagext.JspTag _jspx_th_presentrole_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:choose
    org.apache.taglibs.standard.tag.common.core.ChooseTag _jspx_th_c_choose_0 = (org.apache.taglibs.standard.tag.common.core.ChooseTag) _jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
    boolean _jspx_th_c_choose_0_reused = false;
    try {
      _jspx_th_c_choose_0.setPageContext(_jspx_page_context);
      _jspx_th_c_choose_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_presentrole_0);
      int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
      if (_jspx_eval_c_choose_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n");
          out.write('\t');
          out.write('\t');
          if (_jspx_meth_c_when_0(_jspx_th_c_choose_0, _jspx_page_context))
            return true;
          out.write("\n");
          out.write('\t');
          out.write('\t');
          int evalDoAfterBody = _jspx_th_c_choose_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_choose_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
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
   * Writes the add-schedule link only when isAdminReq is false. The link points to the add form on
   * the system tab.
   */
  private boolean _jspx_meth_c_when_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_choose_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:when
    org.apache.taglibs.standard.tag.rt.core.WhenTag _jspx_th_c_when_0 = (org.apache.taglibs.standard.tag.rt.core.WhenTag) _jspx_tagPool_c_when.get(org.apache.taglibs.standard.tag.rt.core.WhenTag.class);
    boolean _jspx_th_c_when_0_reused = false;
    try {
      _jspx_th_c_when_0.setPageContext(_jspx_page_context);
      _jspx_th_c_when_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_choose_0);
      // The EL result is coerced to boolean and unwrapped. The page attribute is always set before
      // this runs, so the expression always has a value to compare.
      _jspx_th_c_when_0.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${isAdminReq == false}", boolean.class, _jspx_page_context, null)).booleanValue());
      int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
      if (_jspx_eval_c_when_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n");
          out.write("\t\t\t&nbsp;&nbsp;<img src=\"images/spacer.gif\" class=\"addIcon\" align=\"absmiddle\">&nbsp;<a href=\"index2.do?url=addScheduleForm&tab=system\">");
          if (_jspx_meth_message_4(_jspx_th_c_when_0, _jspx_page_context))
            return true;
          out.write("</a> \n");
          out.write("\t\t");
          int evalDoAfterBody = _jspx_th_c_when_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_when_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_when.reuse(_jspx_th_c_when_0);
      _jspx_th_c_when_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_when_0, _jsp_getInstanceManager(), _jspx_th_c_when_0_reused);
    }
    return false;
  }

  /**
   * Writes the message for key settingsui.label.addcomp as the add link's text.
   */
  private boolean _jspx_meth_message_4(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_4 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_4_reused = false;
    try {
      _jspx_th_message_4.setPageContext(_jspx_page_context);
      _jspx_th_message_4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_0);
      _jspx_th_message_4.setKey("settingsui.label.addcomp");
      _jspx_th_message_4.doStartTag();
      if (_jspx_th_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_4);
      _jspx_th_message_4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_4, _jsp_getInstanceManager(), _jspx_th_message_4_reused);
    }
    return false;
  }

  /**
   * Writes the disabled add control for users without manageSchedules: a greyed icon and a link
   * with no href, both with the same disabled-option tooltip.
   */
  private boolean _jspx_meth_notpresentrole_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  logic:notPresent
    org.apache.struts.taglib.logic.NotPresentTag _jspx_th_notpresentrole_0 = (org.apache.struts.taglib.logic.NotPresentTag) _jspx_tagPool_notpresentrole.get(org.apache.struts.taglib.logic.NotPresentTag.class);
    boolean _jspx_th_notpresentrole_0_reused = false;
    try {
      _jspx_th_notpresentrole_0.setPageContext(_jspx_page_context);
      _jspx_th_notpresentrole_0.setParent(null);
      _jspx_th_notpresentrole_0.setRole("manageSchedules");
      int _jspx_eval_notpresentrole_0 = _jspx_th_notpresentrole_0.doStartTag();
      if (_jspx_eval_notpresentrole_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n");
          out.write("\t\t\t<img src=\"images/spacer.gif\" class=\"addDisabled\" title=\"");
          // The icon's tooltip, the anchor's tooltip and the anchor text come from three separate
          // message calls. The first two use the same key.
          if (_jspx_meth_message_5(_jspx_th_notpresentrole_0, _jspx_page_context))
            return true;
          out.write("\" align=\"absmiddle\">&nbsp;<a title=\"");
          if (_jspx_meth_message_6(_jspx_th_notpresentrole_0, _jspx_page_context))
            return true;
          out.write('"');
          out.write('>');
          if (_jspx_meth_message_7(_jspx_th_notpresentrole_0, _jspx_page_context))
            return true;
          out.write("</a> \n");
          out.write("\t\t");
          int evalDoAfterBody = _jspx_th_notpresentrole_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_notpresentrole_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_notpresentrole.reuse(_jspx_th_notpresentrole_0);
      _jspx_th_notpresentrole_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_notpresentrole_0, _jsp_getInstanceManager(), _jspx_th_notpresentrole_0_reused);
    }
    return false;
  }

  /**
   * Writes the message for key AlertNotification.OptionDisabled as the disabled add icon's
   * tooltip.
   */
  private boolean _jspx_meth_message_5(javax.servlet.jsp.tagext.JspTag _jspx_th_notpresentrole_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_5 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_5_reused = false;
    try {
      _jspx_th_message_5.setPageContext(_jspx_page_context);
      _jspx_th_message_5.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_notpresentrole_0);
      _jspx_th_message_5.setKey("AlertNotification.OptionDisabled");
      _jspx_th_message_5.doStartTag();
      if (_jspx_th_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_5);
      _jspx_th_message_5_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_5, _jsp_getInstanceManager(), _jspx_th_message_5_reused);
    }
    return false;
  }

  /**
   * Writes the same AlertNotification.OptionDisabled message again, this time as the anchor's
   * tooltip.
   */
  private boolean _jspx_meth_message_6(javax.servlet.jsp.tagext.JspTag _jspx_th_notpresentrole_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_6 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_6_reused = false;
    try {
      _jspx_th_message_6.setPageContext(_jspx_page_context);
      _jspx_th_message_6.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_notpresentrole_0);
      _jspx_th_message_6.setKey("AlertNotification.OptionDisabled");
      _jspx_th_message_6.doStartTag();
      if (_jspx_th_message_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_6);
      _jspx_th_message_6_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_6, _jsp_getInstanceManager(), _jspx_th_message_6_reused);
    }
    return false;
  }

  /**
   * Writes the message for key settingsui.label.addcomp, so the disabled control shows the same
   * text as the active add link.
   */
  private boolean _jspx_meth_message_7(javax.servlet.jsp.tagext.JspTag _jspx_th_notpresentrole_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_7 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_7_reused = false;
    try {
      _jspx_th_message_7.setPageContext(_jspx_page_context);
      _jspx_th_message_7.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_notpresentrole_0);
      _jspx_th_message_7.setKey("settingsui.label.addcomp");
      _jspx_th_message_7.doStartTag();
      if (_jspx_th_message_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_7);
      _jspx_th_message_7_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_7, _jsp_getInstanceManager(), _jspx_th_message_7_reused);
    }
    return false;
  }

  /**
   * Header choose with a single when branch. With no otherwise branch, an administrator request
   * writes nothing here.
   */
  private boolean _jspx_meth_c_choose_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:choose
    org.apache.taglibs.standard.tag.common.core.ChooseTag _jspx_th_c_choose_1 = (org.apache.taglibs.standard.tag.common.core.ChooseTag) _jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
    boolean _jspx_th_c_choose_1_reused = false;
    try {
      _jspx_th_c_choose_1.setPageContext(_jspx_page_context);
      _jspx_th_c_choose_1.setParent(null);
      int _jspx_eval_c_choose_1 = _jspx_th_c_choose_1.doStartTag();
      if (_jspx_eval_c_choose_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n");
          out.write('\t');
          out.write('\t');
          if (_jspx_meth_c_when_1(_jspx_th_c_choose_1, _jspx_page_context))
            return true;
          out.write("\n");
          out.write('\t');
          out.write('\t');
          int evalDoAfterBody = _jspx_th_c_choose_1.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_choose_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_1);
      _jspx_th_c_choose_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_1, _jsp_getInstanceManager(), _jspx_th_c_choose_1_reused);
    }
    return false;
  }

  /**
   * Writes three narrow empty header cells when isAdminReq is false. These head the toggle, edit
   * and delete cells that rows write under the same test.
   */
  private boolean _jspx_meth_c_when_1(javax.servlet.jsp.tagext.JspTag _jspx_th_c_choose_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:when
    org.apache.taglibs.standard.tag.rt.core.WhenTag _jspx_th_c_when_1 = (org.apache.taglibs.standard.tag.rt.core.WhenTag) _jspx_tagPool_c_when.get(org.apache.taglibs.standard.tag.rt.core.WhenTag.class);
    boolean _jspx_th_c_when_1_reused = false;
    try {
      _jspx_th_c_when_1.setPageContext(_jspx_page_context);
      _jspx_th_c_when_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_choose_1);
      _jspx_th_c_when_1.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${isAdminReq == false}", boolean.class, _jspx_page_context, null)).booleanValue());
      int _jspx_eval_c_when_1 = _jspx_th_c_when_1.doStartTag();
      if (_jspx_eval_c_when_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n");
          out.write("        \t<td width=\"4%\" nowrap>&nbsp;</td>\n");
          out.write("\t\t<td width=\"4%\" nowrap>&nbsp;</td>\n");
          out.write("\t\t<td width=\"4%\" nowrap>&nbsp;</td>\n");
          out.write("\t\t");
          int evalDoAfterBody = _jspx_th_c_when_1.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_when_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_when.reuse(_jspx_th_c_when_1);
      _jspx_th_c_when_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_when_1, _jsp_getInstanceManager(), _jspx_th_c_when_1_reused);
    }
    return false;
  }

  /**
   * Writes the message for key AD.ScheduleTitle, the heading of the task name column.
   */
  private boolean _jspx_meth_message_8(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_8 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_8_reused = false;
    try {
      _jspx_th_message_8.setPageContext(_jspx_page_context);
      _jspx_th_message_8.setParent(null);
      _jspx_th_message_8.setKey("AD.ScheduleTitle");
      _jspx_th_message_8.doStartTag();
      if (_jspx_th_message_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_8);
      _jspx_th_message_8_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_8, _jsp_getInstanceManager(), _jspx_th_message_8_reused);
    }
    return false;
  }

  /**
   * Writes the message for key Schedule.Profile, the heading of the profile column.
   */
  private boolean _jspx_meth_message_9(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_9 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_9_reused = false;
    try {
      _jspx_th_message_9.setPageContext(_jspx_page_context);
      _jspx_th_message_9.setParent(null);
      _jspx_th_message_9.setKey("Schedule.Profile");
      _jspx_th_message_9.doStartTag();
      if (_jspx_th_message_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_9);
      _jspx_th_message_9_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_9, _jsp_getInstanceManager(), _jspx_th_message_9_reused);
    }
    return false;
  }

  /**
   * Writes the message for key Type, the heading of the schedule type column.
   */
  private boolean _jspx_meth_message_10(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_10 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_10_reused = false;
    try {
      _jspx_th_message_10.setPageContext(_jspx_page_context);
      _jspx_th_message_10.setParent(null);
      _jspx_th_message_10.setKey("Type");
      _jspx_th_message_10.doStartTag();
      if (_jspx_th_message_10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_10);
      _jspx_th_message_10_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_10, _jsp_getInstanceManager(), _jspx_th_message_10_reused);
    }
    return false;
  }

  /**
   * Writes the message for key Details, the heading of the details column.
   */
  private boolean _jspx_meth_message_11(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_11 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_11_reused = false;
    try {
      _jspx_th_message_11.setPageContext(_jspx_page_context);
      _jspx_th_message_11.setParent(null);
      _jspx_th_message_11.setKey("Details");
      _jspx_th_message_11.doStartTag();
      if (_jspx_th_message_11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_11);
      _jspx_th_message_11_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_11, _jsp_getInstanceManager(), _jspx_th_message_11_reused);
    }
    return false;
  }

  /**
   * Copies the current cell's VALUE into the page attribute tname. In JSTL, a null value removes
   * the attribute instead of storing null.
   */
  private boolean _jspx_meth_set_0(javax.servlet.jsp.tagext.JspTag _jspx_th_table_celldata_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_0 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_0_reused = false;
    try {
      _jspx_th_c_set_0.setPageContext(_jspx_page_context);
      _jspx_th_c_set_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_celldata_0);
      _jspx_th_c_set_0.setVar("tname");
      // ${VALUE} is evaluated when this call runs, so it picks up the VALUE attribute the
      // enclosing cell tag has just published.
      _jspx_th_c_set_0.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_set_0.doStartTag();
      if (_jspx_th_c_set_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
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
   * Copies the profile-name cell's VALUE into page attribute rname, which c_when_8 tests against
   * an empty string.
   */
  private boolean _jspx_meth_set_1(javax.servlet.jsp.tagext.JspTag _jspx_th_table_celldata_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_1 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_1_reused = false;
    try {
      _jspx_th_c_set_1.setPageContext(_jspx_page_context);
      _jspx_th_c_set_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_celldata_1);
      _jspx_th_c_set_1.setVar("rname");
      _jspx_th_c_set_1.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_set_1.doStartTag();
      if (_jspx_th_c_set_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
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
   * Copies the report-type cell's VALUE into page attribute reptype, which the view filter
   * compares with the SYSLOG type codes.
   */
  private boolean _jspx_meth_set_2(javax.servlet.jsp.tagext.JspTag _jspx_th_table_celldata_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_2 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_2_reused = false;
    try {
      _jspx_th_c_set_2.setPageContext(_jspx_page_context);
      _jspx_th_c_set_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_celldata_2);
      _jspx_th_c_set_2.setVar("reptype");
      _jspx_th_c_set_2.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_set_2.doStartTag();
      if (_jspx_th_c_set_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_2);
      _jspx_th_c_set_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_2, _jsp_getInstanceManager(), _jspx_th_c_set_2_reused);
    }
    return false;
  }

  /**
   * Copies the report-id cell's VALUE into page attribute rid.
   */
  private boolean _jspx_meth_set_3(javax.servlet.jsp.tagext.JspTag _jspx_th_table_celldata_3, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_3 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_3_reused = false;
    try {
      _jspx_th_c_set_3.setPageContext(_jspx_page_context);
      _jspx_th_c_set_3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_celldata_3);
      _jspx_th_c_set_3.setVar("rid");
      _jspx_th_c_set_3.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_set_3.doStartTag();
      if (_jspx_th_c_set_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_3);
      _jspx_th_c_set_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_3, _jsp_getInstanceManager(), _jspx_th_c_set_3_reused);
    }
    return false;
  }

  /**
   * Copies the type cell's VALUE into page attribute typ, later used as a message key.
   */
  private boolean _jspx_meth_set_4(javax.servlet.jsp.tagext.JspTag _jspx_th_table_celldata_4, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_4 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_4_reused = false;
    try {
      _jspx_th_c_set_4.setPageContext(_jspx_page_context);
      _jspx_th_c_set_4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_celldata_4);
      _jspx_th_c_set_4.setVar("typ");
      _jspx_th_c_set_4.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_set_4.doStartTag();
      if (_jspx_th_c_set_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_4);
      _jspx_th_c_set_4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_4, _jsp_getInstanceManager(), _jspx_th_c_set_4_reused);
    }
    return false;
  }

  /**
   * Copies the details cell's VALUE into page attribute det, which _jspx_meth_out_2 writes.
   */
  private boolean _jspx_meth_set_5(javax.servlet.jsp.tagext.JspTag _jspx_th_table_celldata_5, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_5 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_5_reused = false;
    try {
      _jspx_th_c_set_5.setPageContext(_jspx_page_context);
      _jspx_th_c_set_5.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_celldata_5);
      _jspx_th_c_set_5.setVar("det");
      _jspx_th_c_set_5.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_set_5.doStartTag();
      if (_jspx_th_c_set_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_5);
      _jspx_th_c_set_5_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_5, _jsp_getInstanceManager(), _jspx_th_c_set_5_reused);
    }
    return false;
  }

  /**
   * Copies the status cell's VALUE into page attribute status, which the toggle tests compare with
   * 3 and 4.
   */
  private boolean _jspx_meth_set_6(javax.servlet.jsp.tagext.JspTag _jspx_th_table_celldata_6, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_6 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_6_reused = false;
    try {
      _jspx_th_c_set_6.setPageContext(_jspx_page_context);
      _jspx_th_c_set_6.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_celldata_6);
      _jspx_th_c_set_6.setVar("status");
      _jspx_th_c_set_6.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_set_6.doStartTag();
      if (_jspx_th_c_set_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_6);
      _jspx_th_c_set_6_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_6, _jsp_getInstanceManager(), _jspx_th_c_set_6_reused);
    }
    return false;
  }

  /**
   * Writes the message for key Disable. It is the tooltip for the active-timer icon shown when
   * status is 3.
   */
  private boolean _jspx_meth_message_12(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_3, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_12 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_12_reused = false;
    try {
      _jspx_th_message_12.setPageContext(_jspx_page_context);
      _jspx_th_message_12.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_3);
      _jspx_th_message_12.setKey("Disable");
      _jspx_th_message_12.doStartTag();
      if (_jspx_th_message_12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_12);
      _jspx_th_message_12_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_12, _jsp_getInstanceManager(), _jspx_th_message_12_reused);
    }
    return false;
  }

  /**
   * Writes the message for key Enable. It is the tooltip for the disabled-timer icon shown when
   * status is 4.
   */
  private boolean _jspx_meth_message_13(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_4, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_13 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_13_reused = false;
    try {
      _jspx_th_message_13.setPageContext(_jspx_page_context);
      _jspx_th_message_13.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_4);
      _jspx_th_message_13.setKey("Enable");
      _jspx_th_message_13.doStartTag();
      if (_jspx_th_message_13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_13);
      _jspx_th_message_13_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_13, _jsp_getInstanceManager(), _jspx_th_message_13_reused);
    }
    return false;
  }

  /**
   * Writes the message for key Schedule.Edit as the tooltip of the report-tab edit link.
   */
  private boolean _jspx_meth_message_14(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_6, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_14 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_14_reused = false;
    try {
      _jspx_th_message_14.setPageContext(_jspx_page_context);
      _jspx_th_message_14.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_6);
      _jspx_th_message_14.setKey("Schedule.Edit");
      _jspx_th_message_14.doStartTag();
      if (_jspx_th_message_14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_14);
      _jspx_th_message_14_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_14, _jsp_getInstanceManager(), _jspx_th_message_14_reused);
    }
    return false;
  }

  /**
   * Writes the same Schedule.Edit message for the system-tab edit link in the otherwise branch.
   */
  private boolean _jspx_meth_message_15(javax.servlet.jsp.tagext.JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_15 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_15_reused = false;
    try {
      _jspx_th_message_15.setPageContext(_jspx_page_context);
      _jspx_th_message_15.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_otherwise_0);
      _jspx_th_message_15.setKey("Schedule.Edit");
      _jspx_th_message_15.doStartTag();
      if (_jspx_th_message_15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_15);
      _jspx_th_message_15_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_15, _jsp_getInstanceManager(), _jspx_th_message_15_reused);
    }
    return false;
  }

  /**
   * Writes the message for key UserMgmt.UserList.Delete as the delete link's tooltip.
   */
  private boolean _jspx_meth_message_16(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_7, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_16 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_16_reused = false;
    try {
      _jspx_th_message_16.setPageContext(_jspx_page_context);
      _jspx_th_message_16.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_7);
      _jspx_th_message_16.setKey("UserMgmt.UserList.Delete");
      _jspx_th_message_16.doStartTag();
      if (_jspx_th_message_16.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_16);
      _jspx_th_message_16_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_16, _jsp_getInstanceManager(), _jspx_th_message_16_reused);
    }
    return false;
  }

  /**
   * Writes a disabled delete icon cell for users without manageSchedules. Unlike the delete link,
   * it is not limited to non-administrator requests.
   */
  private boolean _jspx_meth_notpresentrole_1(javax.servlet.jsp.tagext.JspTag _jspx_th_table_rows_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  logic:notPresent
    org.apache.struts.taglib.logic.NotPresentTag _jspx_th_notpresentrole_1 = (org.apache.struts.taglib.logic.NotPresentTag) _jspx_tagPool_notpresentrole.get(org.apache.struts.taglib.logic.NotPresentTag.class);
    boolean _jspx_th_notpresentrole_1_reused = false;
    try {
      _jspx_th_notpresentrole_1.setPageContext(_jspx_page_context);
      _jspx_th_notpresentrole_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_rows_0);
      _jspx_th_notpresentrole_1.setRole("manageSchedules");
      int _jspx_eval_notpresentrole_1 = _jspx_th_notpresentrole_1.doStartTag();
      if (_jspx_eval_notpresentrole_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n");
          out.write("\t\t\t<td align=middle><img class=\"deleteDisabled\" src=\"images/spacer.gif\" border=0 title=\"");
          if (_jspx_meth_message_17(_jspx_th_notpresentrole_1, _jspx_page_context))
            return true;
          out.write("\"></td>\n");
          out.write("\t\t");
          int evalDoAfterBody = _jspx_th_notpresentrole_1.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_notpresentrole_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_notpresentrole.reuse(_jspx_th_notpresentrole_1);
      _jspx_th_notpresentrole_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_notpresentrole_1, _jsp_getInstanceManager(), _jspx_th_notpresentrole_1_reused);
    }
    return false;
  }

  /**
   * Writes the message for key AlertNotification.OptionDisabled as the tooltip of the disabled
   * delete icon.
   */
  private boolean _jspx_meth_message_17(javax.servlet.jsp.tagext.JspTag _jspx_th_notpresentrole_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_17 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_17_reused = false;
    try {
      _jspx_th_message_17.setPageContext(_jspx_page_context);
      _jspx_th_message_17.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_notpresentrole_1);
      _jspx_th_message_17.setKey("AlertNotification.OptionDisabled");
      _jspx_th_message_17.doStartTag();
      if (_jspx_th_message_17.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_17);
      _jspx_th_message_17_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_17, _jsp_getInstanceManager(), _jspx_th_message_17_reused);
    }
    return false;
  }

  /**
   * Writes the task name cell from ${tname}. That is the page attribute holding the raw name; the
   * URL-encoded form exists only in the service method's local variable.
   */
  private boolean _jspx_meth_out_0(javax.servlet.jsp.tagext.JspTag _jspx_th_table_rows_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.rt.core.OutTag _jspx_th_c_out_0 = (org.apache.taglibs.standard.tag.rt.core.OutTag) _jspx_tagPool_c_out_value.get(org.apache.taglibs.standard.tag.rt.core.OutTag.class);
    boolean _jspx_th_c_out_0_reused = false;
    try {
      _jspx_th_c_out_0.setPageContext(_jspx_page_context);
      _jspx_th_c_out_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_rows_0);
      _jspx_th_c_out_0.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${tname}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_out_0.doStartTag();
      if (_jspx_th_c_out_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_0);
      _jspx_th_c_out_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_out_0, _jsp_getInstanceManager(), _jspx_th_c_out_0_reused);
    }
    return false;
  }

  /**
   * Chooses the profile cell content. The when branch writes the name, and the otherwise branch
   * writes a dash placeholder.
   */
  private boolean _jspx_meth_c_choose_7(javax.servlet.jsp.tagext.JspTag _jspx_th_table_rows_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:choose
    org.apache.taglibs.standard.tag.common.core.ChooseTag _jspx_th_c_choose_7 = (org.apache.taglibs.standard.tag.common.core.ChooseTag) _jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
    boolean _jspx_th_c_choose_7_reused = false;
    try {
      _jspx_th_c_choose_7.setPageContext(_jspx_page_context);
      _jspx_th_c_choose_7.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_rows_0);
      int _jspx_eval_c_choose_7 = _jspx_th_c_choose_7.doStartTag();
      if (_jspx_eval_c_choose_7 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n");
          out.write("\t\t\t");
          if (_jspx_meth_c_when_8(_jspx_th_c_choose_7, _jspx_page_context))
            return true;
          out.write("\n");
          out.write("\t\t\t");
          if (_jspx_meth_c_otherwise_1(_jspx_th_c_choose_7, _jspx_page_context))
            return true;
          out.write("\n");
          out.write('\t');
          out.write('\t');
          int evalDoAfterBody = _jspx_th_c_choose_7.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_choose_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_7);
      _jspx_th_c_choose_7_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_7, _jsp_getInstanceManager(), _jspx_th_c_choose_7_reused);
    }
    return false;
  }

  /**
   * The test is true unless rname equals the empty string. Example: "Default" shows the name,
   * while "" falls through to the dash placeholder.
   */
  private boolean _jspx_meth_c_when_8(javax.servlet.jsp.tagext.JspTag _jspx_th_c_choose_7, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:when
    org.apache.taglibs.standard.tag.rt.core.WhenTag _jspx_th_c_when_8 = (org.apache.taglibs.standard.tag.rt.core.WhenTag) _jspx_tagPool_c_when.get(org.apache.taglibs.standard.tag.rt.core.WhenTag.class);
    boolean _jspx_th_c_when_8_reused = false;
    try {
      _jspx_th_c_when_8.setPageContext(_jspx_page_context);
      _jspx_th_c_when_8.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_choose_7);
      _jspx_th_c_when_8.setTest(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${rname != ''}", boolean.class, _jspx_page_context, null)).booleanValue());
      int _jspx_eval_c_when_8 = _jspx_th_c_when_8.doStartTag();
      if (_jspx_eval_c_when_8 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n");
          out.write("\t\t\t\t<td >&nbsp;");
          if (_jspx_meth_out_1(_jspx_th_c_when_8, _jspx_page_context))
            return true;
          out.write("</td>\n");
          out.write("\t\t\t");
          int evalDoAfterBody = _jspx_th_c_when_8.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_when_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_when.reuse(_jspx_th_c_when_8);
      _jspx_th_c_when_8_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_when_8, _jsp_getInstanceManager(), _jspx_th_c_when_8_reused);
    }
    return false;
  }

  /**
   * Writes the profile name from ${rname} through c:out, which escapes XML characters by default.
   */
  private boolean _jspx_meth_out_1(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_8, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.rt.core.OutTag _jspx_th_c_out_1 = (org.apache.taglibs.standard.tag.rt.core.OutTag) _jspx_tagPool_c_out_value.get(org.apache.taglibs.standard.tag.rt.core.OutTag.class);
    boolean _jspx_th_c_out_1_reused = false;
    try {
      _jspx_th_c_out_1.setPageContext(_jspx_page_context);
      _jspx_th_c_out_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_when_8);
      _jspx_th_c_out_1.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${rname}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_out_1.doStartTag();
      if (_jspx_th_c_out_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_1);
      _jspx_th_c_out_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_out_1, _jsp_getInstanceManager(), _jspx_th_c_out_1_reused);
    }
    return false;
  }

  /**
   * Written only when the when test failed, so each row gets exactly one profile cell.
   */
  private boolean _jspx_meth_c_otherwise_1(javax.servlet.jsp.tagext.JspTag _jspx_th_c_choose_7, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:otherwise
    org.apache.taglibs.standard.tag.common.core.OtherwiseTag _jspx_th_c_otherwise_1 = (org.apache.taglibs.standard.tag.common.core.OtherwiseTag) _jspx_tagPool_c_otherwise.get(org.apache.taglibs.standard.tag.common.core.OtherwiseTag.class);
    boolean _jspx_th_c_otherwise_1_reused = false;
    try {
      _jspx_th_c_otherwise_1.setPageContext(_jspx_page_context);
      _jspx_th_c_otherwise_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_choose_7);
      int _jspx_eval_c_otherwise_1 = _jspx_th_c_otherwise_1.doStartTag();
      if (_jspx_eval_c_otherwise_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n");
          out.write("\t\t\t\t<td>&nbsp;---</td>\n");
          out.write("\t\t\t");
          int evalDoAfterBody = _jspx_th_c_otherwise_1.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_otherwise_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_1);
      _jspx_th_c_otherwise_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_otherwise_1, _jsp_getInstanceManager(), _jspx_th_c_otherwise_1_reused);
    }
    return false;
  }

  /**
   * The key is the runtime value of ${typ} coerced to String, so the shown text varies from row to
   * row with the schedule type.
   */
  private boolean _jspx_meth_message_18(javax.servlet.jsp.tagext.JspTag _jspx_th_table_rows_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_18 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_18_reused = false;
    try {
      _jspx_th_message_18.setPageContext(_jspx_page_context);
      _jspx_th_message_18.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_rows_0);
      _jspx_th_message_18.setKey((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${typ}", java.lang.String.class, _jspx_page_context, null));
      _jspx_th_message_18.doStartTag();
      if (_jspx_th_message_18.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_18);
      _jspx_th_message_18_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_18, _jsp_getInstanceManager(), _jspx_th_message_18_reused);
    }
    return false;
  }

  /**
   * Writes the details text from ${det} through c:out, so markup in the details value shows as
   * plain text.
   */
  private boolean _jspx_meth_out_2(javax.servlet.jsp.tagext.JspTag _jspx_th_table_rows_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.rt.core.OutTag _jspx_th_c_out_2 = (org.apache.taglibs.standard.tag.rt.core.OutTag) _jspx_tagPool_c_out_value.get(org.apache.taglibs.standard.tag.rt.core.OutTag.class);
    boolean _jspx_th_c_out_2_reused = false;
    try {
      _jspx_th_c_out_2.setPageContext(_jspx_page_context);
      _jspx_th_c_out_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_rows_0);
      _jspx_th_c_out_2.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${det}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_out_2.doStartTag();
      if (_jspx_th_c_out_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_2);
      _jspx_th_c_out_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_out_2, _jsp_getInstanceManager(), _jspx_th_c_out_2_reused);
    }
    return false;
  }

  /**
   * Writes the message for key Schedule.NoData inside the full-width row shown when no task row
   * was written.
   */
  private boolean _jspx_meth_message_19(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_19 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_19_reused = false;
    try {
      _jspx_th_message_19.setPageContext(_jspx_page_context);
      _jspx_th_message_19.setParent(null);
      _jspx_th_message_19.setKey("Schedule.NoData");
      _jspx_th_message_19.doStartTag();
      if (_jspx_th_message_19.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message.reuse(_jspx_th_message_19);
      _jspx_th_message_19_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_19, _jsp_getInstanceManager(), _jspx_th_message_19_reused);
    }
    return false;
  }
}
