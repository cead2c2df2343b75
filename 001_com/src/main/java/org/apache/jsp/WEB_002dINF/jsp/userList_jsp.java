/*
 * Renders a per-user table as an HTML fragment: a heading, a header row with user, host and count
 * columns, a scrolling body with one row per record, and a script that loads clicked count links
 * into a detail frame. A request first passes the method check. A data tag then gets the rbbName
 * parameter and a per-request attribute name, and the table-model tag reads from that same name,
 * so the data tag has to run first. Page-scope variables carry values between steps: cdUrl is
 * chosen once from reportId before the table, and USERNAME is set in each row's user cell and then
 * read by that row's count link, view-all link and tooltip. Each tag handler is borrowed from a
 * pool built in _jspInit, handed back after a normal end, and disposed of in a finally block
 * otherwise.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.la.TableTag;
import com.adventnet.webclient.components.table.CellDataTag;
import com.adventnet.webclient.components.table.HeaderDataTag;
import com.adventnet.webclient.components.table.RowTag;
import com.adventnet.webclient.components.table.TableIteratorTag;
import com.adventnet.webclient.components.table.TableModelTag;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.taglibs.standard.functions.Functions;
import org.apache.taglibs.standard.tag.common.core.ChooseTag;
import org.apache.taglibs.standard.tag.common.core.OtherwiseTag;
import org.apache.taglibs.standard.tag.rt.core.OutTag;
import org.apache.taglibs.standard.tag.rt.core.SetTag;
import org.apache.taglibs.standard.tag.rt.core.WhenTag;
import org.apache.taglibs.standard.tag.rt.fmt.MessageTag;
import org.apache.taglibs.standard.tag.rt.fmt.ParamTag;

public final class userList_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * One static factory serves every request. It supplies each request's page context and, lazily,
   * the expression factory used by _jsp_getExpressionFactory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Never assigned in the shown code, so getDependants reports no dependent source files and
   * returns null.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Filled once in the static block below and only read afterwards, so the plain HashSet can be
   * shared by request threads without locking.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    // No single-class imports are declared, so getClassImports returns null rather than an empty
    // set.
    _jspx_imports_classes = null;
  }

  /**
   * Returns the static dependants map, which stays null here.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Returns the same shared set on every call, so callers must not modify it.
   */
  public java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * volatile lets the double-checked lazy setup in the two getters below publish a fully built
   * object. Without it, another thread could see a non-null reference before the object behind it
   * is ready.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public javax.el.ExpressionFactory _jsp_getExpressionFactory() {
    // The first null check avoids the lock on the common path. The second check, made under the
    // lock, stops two threads that both saw null from each building a factory.
    if (_el_expressionfactory == null) {
      synchronized (this) {
        if (_el_expressionfactory == null) {
          _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return _el_expressionfactory;
  }

  public org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    // Same double-checked pattern. The instance manager is built once from the servlet config, and
    // every releaseTag call below then uses it to dispose of handlers that are not returned to
    // their pool.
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
   * Each pool holds handlers of one tag type with one fixed set of attributes. Within one request
   * no pool ever has two handlers out at once, because each handler is reused or released before
   * the next get on the same pool, even where a pool serves several tags (HeaderData, CellData,
   * TableIterator, c:set, c:out).
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_gdata_Table_useparams_rbbname_attribute;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_choose;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_when_test;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_set_var_value;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_otherwise;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_table_TableModel_dataSource;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_table_TableIterator_columns;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_table_HeaderData_headerName;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_table_Row_rows;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_table_CellData_columnName;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_out_value_nobody;
  /**
   * Kept apart from the _nobody message pool because the view-all message has a fmt:param body, so
   * its handler goes through the body-content protocol while the others do not.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_param_value_nobody;

  /**
   * Runs before the first request. Every pool must exist by then because _jspService and the
   * helper methods call get on these fields without null checks.
   */
  public void _jspInit() {
    _jspx_tagPool_gdata_Table_useparams_rbbname_attribute = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_choose = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_when_test = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_set_var_value = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_otherwise = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_fmt_message_key_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_TableModel_dataSource = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_TableIterator_columns = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_HeaderData_headerName = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_Row_rows = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_CellData_columnName = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_out_value_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_fmt_message_key = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_fmt_param_value_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases the pools in the same order _jspInit created them. A pool added to _jspInit needs a
   * matching release here, or its handlers are never released when the page is taken out of
   * service.
   */
  public void _jspDestroy() {
    _jspx_tagPool_gdata_Table_useparams_rbbname_attribute.release();
    _jspx_tagPool_c_choose.release();
    _jspx_tagPool_c_when_test.release();
    _jspx_tagPool_c_set_var_value.release();
    _jspx_tagPool_c_otherwise.release();
    _jspx_tagPool_fmt_message_key_nobody.release();
    _jspx_tagPool_table_TableModel_dataSource.release();
    _jspx_tagPool_table_TableIterator_columns.release();
    _jspx_tagPool_table_HeaderData_headerName.release();
    _jspx_tagPool_table_Row_rows.release();
    _jspx_tagPool_table_CellData_columnName.release();
    _jspx_tagPool_c_out_value_nobody.release();
    _jspx_tagPool_fmt_message_key.release();
    _jspx_tagPool_fmt_param_value_nobody.release();
  }

  /**
   * Writes the fragment in document order. Each helper returns true when a tag asked to skip the
   * rest of the page, and the caller then returns at once, leaving the finally blocks to release
   * handlers and the page context.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD are served, and any other method gets a 405. Error dispatches are
    // let through whatever their method, so this page can still render while an error is being
    // handled.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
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
      // Set before the writer is obtained, because a response's content type and character
      // encoding can no longer change once its writer exists.
      response.setContentType("text/html");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // autoflush. With autoflush a full buffer is flushed rather than raising an error, so output
      // beyond 8192 characters commits the response, and after that the catch block can only
      // flush, not clear.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // Because a session was requested above, this is the request's session, created if the
      // request had none.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("<!-- $Id$ -->\n\n\n\n\n");
      // attribute name shared by the data tag and the table model
      String uniqueAttribute = "userList" + System.currentTimeMillis();
      out.write('\n');
      //  g:data
      TableTag _jspx_th_table_TableData_0 = (TableTag) _jspx_tagPool_gdata_Table_useparams_rbbname_attribute.get(TableTag.class);
      boolean _jspx_th_table_TableData_0_reused = false;
      try {
        _jspx_th_table_TableData_0.setPageContext(_jspx_page_context);
        _jspx_th_table_TableData_0.setParent(null);
        _jspx_th_table_TableData_0.setRbbname(request.getParameter("rbbName"));
        _jspx_th_table_TableData_0.setAttribute(uniqueAttribute);
        _jspx_th_table_TableData_0.setUseparams("true");
        _jspx_th_table_TableData_0.doStartTag();
        // SKIP_PAGE from doEndTag ends the page here. Returning before the reuse call leaves the
        // flag false, so the finally block disposes of the handler instead of pooling it. Every
        // tag below follows this same pattern.
        if (_jspx_th_table_TableData_0.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
        // reuse comes before the flag is set. If reuse itself threw, the flag would still be
        // false, and releaseTag would dispose of the handler rather than treat it as pooled.
        _jspx_tagPool_gdata_Table_useparams_rbbname_attribute.reuse(_jspx_th_table_TableData_0);
        _jspx_th_table_TableData_0_reused = true;
      } finally {
        // With reused true nothing more happens. With false, the handler is released and destroyed
        // through the instance manager, so a handler left half-used by an exception never goes
        // back into a pool.
        JspRuntimeLibrary.releaseTag(_jspx_th_table_TableData_0, _jsp_getInstanceManager(), _jspx_th_table_TableData_0_reused);
      }
      out.write('\n');
      // Sets cdUrl in page scope before any row is written. Each row's count link starts with it.
      // If this moved below the table, ${cdUrl} would evaluate to an empty string and every count
      // link would begin with &userName=.
      if (_jspx_meth_c_choose_0(_jspx_page_context))
        return;
      out.write("\n<span>");
      // The heading inside the span comes from the message bundle, keyed by the rbbName parameter.
      if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
      out.write("</span>\n<table width=\"100%\" class=\"grayTableBorder\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\" align=\"center\" style=\"clear: both;\"> \n  <tr>\n   <td align=\"left\" valign=\"top\" class=\"whitebg\" style=\"padding: 2px;\">\n      ");
      //  table:table
      TableModelTag _jspx_th_table_TableModel_0 = (TableModelTag) _jspx_tagPool_table_TableModel_dataSource.get(TableModelTag.class);
      boolean _jspx_th_table_TableModel_0_reused = false;
      try {
        _jspx_th_table_TableModel_0.setPageContext(_jspx_page_context);
        _jspx_th_table_TableModel_0.setParent(null);
        _jspx_th_table_TableModel_0.setDataSource(uniqueAttribute);
        int _jspx_eval_table_TableModel_0 = _jspx_th_table_TableModel_0.doStartTag();
        if (_jspx_eval_table_TableModel_0 != Tag.SKIP_BODY) {
          java.lang.Long RECORDS_COUNT = null;
          java.lang.Long START_INDEX = null;
          java.lang.Long END_INDEX = null;
          java.lang.Integer COLUMN_COUNT = null;
          java.lang.Integer ROW_COUNT = null;
          java.lang.String USER_VAR = null;
          java.lang.String ORIGINAL_VAR = null;
          // With EVAL_BODY_BUFFERED, startBufferedBody pushes a BodyContent and out points at it,
          // so body output goes where the tag can read it. With EVAL_BODY_INCLUDE the body writes
          // straight into the current writer and nothing is pushed.
          if (_jspx_eval_table_TableModel_0 != Tag.EVAL_BODY_INCLUDE) {
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_TableModel_0);
          }
          // These locals mirror attributes the table model exposes through the page context. They
          // are read once before the first pass and again after each doAfterBody, so each pass
          // sees the tag's current values.
          RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
          START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
          END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
          COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
          ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
          USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
          ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
          do {
            out.write("\n\t<table class=\"tableLayoutFix\" style=\"width:100%;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n\t  \n\t  <tr class=\"headerStyle1\">\n\t    ");
            //  table:columns
            TableIteratorTag _jspx_th_table_TableIterator_0 = (TableIteratorTag) _jspx_tagPool_table_TableIterator_columns.get(TableIteratorTag.class);
            boolean _jspx_th_table_TableIterator_0_reused = false;
            try {
              _jspx_th_table_TableIterator_0.setPageContext(_jspx_page_context);
              _jspx_th_table_TableIterator_0.setParent(_jspx_th_table_TableModel_0);
              int _jspx_eval_table_TableIterator_0 = _jspx_th_table_TableIterator_0.doStartTag();
              if (_jspx_eval_table_TableIterator_0 != Tag.SKIP_BODY) {
                java.lang.Integer COLUMN_INDEX = null;
                if (_jspx_eval_table_TableIterator_0 != Tag.EVAL_BODY_INCLUDE) {
                  out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_TableIterator_0);
                }
                COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                do {
                  out.write("\n\t      ");
                  //  table:header
                  HeaderDataTag _jspx_th_table_HeaderData_0 = (HeaderDataTag) _jspx_tagPool_table_HeaderData_headerName.get(HeaderDataTag.class);
                  boolean _jspx_th_table_HeaderData_0_reused = false;
                  try {
                    _jspx_th_table_HeaderData_0.setPageContext(_jspx_page_context);
                    _jspx_th_table_HeaderData_0.setParent(_jspx_th_table_TableIterator_0);
                    // USER_NAME is the same string used as the cell's column name and as the
                    // header's message key further down. The three must stay equal for the header
                    // and the data of this column to line up by name.
                    _jspx_th_table_HeaderData_0.setHeaderName("USER_NAME");
                    int _jspx_eval_table_HeaderData_0 = _jspx_th_table_HeaderData_0.doStartTag();
                    if (_jspx_eval_table_HeaderData_0 != Tag.SKIP_BODY) {
                      java.lang.Object HEADER = null;
                      if (_jspx_eval_table_HeaderData_0 != Tag.EVAL_BODY_INCLUDE) {
                        out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_HeaderData_0);
                      }
                      HEADER = (java.lang.Object) _jspx_page_context.findAttribute("HEADER");
                      do {
                        out.write("\n\t\t<td width=\"60%\">");
                        // A true result means a tag inside asked to skip the page. Returning here
                        // leaves this HeaderData handler, and every enclosing one, to its finally
                        // block.
                        if (_jspx_meth_fmt_message_1(_jspx_th_table_HeaderData_0, _jspx_page_context))
                          return;
                        out.write("</td>\n\t\t");
                        int evalDoAfterBody = _jspx_th_table_HeaderData_0.doAfterBody();
                        // HEADER is re-read after each pass so the local follows whatever the
                        // header tag set for the next pass.
                        HEADER = (java.lang.Object) _jspx_page_context.findAttribute("HEADER");
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                      // A body was pushed only in the buffered case, so it is popped only then.
                      // Popping in the include case would remove the page's own writer and send
                      // the rest of the output to the wrong place.
                      if (_jspx_eval_table_HeaderData_0 != Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.popBody();
                      }
                    }
                    if (_jspx_th_table_HeaderData_0.doEndTag() == Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_table_HeaderData_headerName.reuse(_jspx_th_table_HeaderData_0);
                    _jspx_th_table_HeaderData_0_reused = true;
                  } finally {
                    JspRuntimeLibrary.releaseTag(_jspx_th_table_HeaderData_0, _jsp_getInstanceManager(), _jspx_th_table_HeaderData_0_reused);
                  }
                  out.write("\n\t\t ");
                  //  table:header
                  HeaderDataTag _jspx_th_table_HeaderData_1 = (HeaderDataTag) _jspx_tagPool_table_HeaderData_headerName.get(HeaderDataTag.class);
                  boolean _jspx_th_table_HeaderData_1_reused = false;
                  try {
                    _jspx_th_table_HeaderData_1.setPageContext(_jspx_page_context);
                    _jspx_th_table_HeaderData_1.setParent(_jspx_th_table_TableIterator_0);
                    // Second header, matched by name to the HOST_NAME cell and message key below.
                    // It runs only after the first header's handler has gone back to the shared
                    // pool.
                    _jspx_th_table_HeaderData_1.setHeaderName("HOST_NAME");
                    int _jspx_eval_table_HeaderData_1 = _jspx_th_table_HeaderData_1.doStartTag();
                    if (_jspx_eval_table_HeaderData_1 != Tag.SKIP_BODY) {
                      java.lang.Object HEADER = null;
                      if (_jspx_eval_table_HeaderData_1 != Tag.EVAL_BODY_INCLUDE) {
                        out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_HeaderData_1);
                      }
                      HEADER = (java.lang.Object) _jspx_page_context.findAttribute("HEADER");
                      do {
                        out.write("\n\t\t<td width=\"60%\">");
                        if (_jspx_meth_fmt_message_2(_jspx_th_table_HeaderData_1, _jspx_page_context))
                          return;
                        out.write("</td>\n\t      ");
                        int evalDoAfterBody = _jspx_th_table_HeaderData_1.doAfterBody();
                        HEADER = (java.lang.Object) _jspx_page_context.findAttribute("HEADER");
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                      if (_jspx_eval_table_HeaderData_1 != Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.popBody();
                      }
                    }
                    if (_jspx_th_table_HeaderData_1.doEndTag() == Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_table_HeaderData_headerName.reuse(_jspx_th_table_HeaderData_1);
                    _jspx_th_table_HeaderData_1_reused = true;
                  } finally {
                    JspRuntimeLibrary.releaseTag(_jspx_th_table_HeaderData_1, _jsp_getInstanceManager(), _jspx_th_table_HeaderData_1_reused);
                  }
                  out.write("\n\t      ");
                  //  table:header
                  HeaderDataTag _jspx_th_table_HeaderData_2 = (HeaderDataTag) _jspx_tagPool_table_HeaderData_headerName.get(HeaderDataTag.class);
                  boolean _jspx_th_table_HeaderData_2_reused = false;
                  try {
                    _jspx_th_table_HeaderData_2.setPageContext(_jspx_page_context);
                    _jspx_th_table_HeaderData_2.setParent(_jspx_th_table_TableIterator_0);
                    // Third header, for the count column, whose data cells become links.
                    _jspx_th_table_HeaderData_2.setHeaderName("COUNT");
                    int _jspx_eval_table_HeaderData_2 = _jspx_th_table_HeaderData_2.doStartTag();
                    if (_jspx_eval_table_HeaderData_2 != Tag.SKIP_BODY) {
                      java.lang.Object HEADER = null;
                      if (_jspx_eval_table_HeaderData_2 != Tag.EVAL_BODY_INCLUDE) {
                        out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_HeaderData_2);
                      }
                      HEADER = (java.lang.Object) _jspx_page_context.findAttribute("HEADER");
                      do {
                        out.write("\n\t\t<td width=\"30%\">");
                        if (_jspx_meth_fmt_message_3(_jspx_th_table_HeaderData_2, _jspx_page_context))
                          return;
                        out.write("</td>\n\t      ");
                        int evalDoAfterBody = _jspx_th_table_HeaderData_2.doAfterBody();
                        HEADER = (java.lang.Object) _jspx_page_context.findAttribute("HEADER");
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                      if (_jspx_eval_table_HeaderData_2 != Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.popBody();
                      }
                    }
                    if (_jspx_th_table_HeaderData_2.doEndTag() == Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_table_HeaderData_headerName.reuse(_jspx_th_table_HeaderData_2);
                    _jspx_th_table_HeaderData_2_reused = true;
                  } finally {
                    JspRuntimeLibrary.releaseTag(_jspx_th_table_HeaderData_2, _jsp_getInstanceManager(), _jspx_th_table_HeaderData_2_reused);
                  }
                  out.write("\n\t    ");
                  // The iterator decides whether the three header cells are written again. Only
                  // EVAL_BODY_AGAIN repeats them, and any other value ends the loop.
                  int evalDoAfterBody = _jspx_th_table_TableIterator_0.doAfterBody();
                  COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                if (_jspx_eval_table_TableIterator_0 != Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.popBody();
                }
              }
              // Ending the header iterator with SKIP_PAGE skips the rest of the header table, the
              // data rows and the script.
              if (_jspx_th_table_TableIterator_0.doEndTag() == Tag.SKIP_PAGE) {
                return;
              }
              _jspx_tagPool_table_TableIterator_columns.reuse(_jspx_th_table_TableIterator_0);
              _jspx_th_table_TableIterator_0_reused = true;
            } finally {
              JspRuntimeLibrary.releaseTag(_jspx_th_table_TableIterator_0, _jsp_getInstanceManager(), _jspx_th_table_TableIterator_0_reused);
            }
            // Headers and data rows are two separate tables, and the data table scrolls inside a
            // 270px div. The extra &nbsp; header cell stands over the per-row view-all column.
            out.write("\n\t    <td>&nbsp;</td>\n\t  </tr>\n\t</table>\n\t<div style=\"overflow-y: auto; height: 270px;\"id=\"userTable\">\n\t  <table style=\"width:100%;width:auto !ie\" class=\"tableLayoutFix zebraTableStyle1\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n\t    ");
            //  table:rows
            RowTag _jspx_th_table_Row_0 = (RowTag) _jspx_tagPool_table_Row_rows.get(RowTag.class);
            boolean _jspx_th_table_Row_0_reused = false;
            try {
              _jspx_th_table_Row_0.setPageContext(_jspx_page_context);
              _jspx_th_table_Row_0.setParent(_jspx_th_table_TableModel_0);
              int _jspx_eval_table_Row_0 = _jspx_th_table_Row_0.doStartTag();
              if (_jspx_eval_table_Row_0 != Tag.SKIP_BODY) {
                java.lang.Integer ROW_INDEX = null;
                if (_jspx_eval_table_Row_0 != Tag.EVAL_BODY_INCLUDE) {
                  out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_Row_0);
                }
                // ROW_INDEX is read before the first pass and again after each one, so the local
                // tracks the current row as the tag reports it.
                ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                do {
                  out.write("\n\t      <tr>\n\t\t");
                  //  table:columns
                  TableIteratorTag _jspx_th_table_TableIterator_1 = (TableIteratorTag) _jspx_tagPool_table_TableIterator_columns.get(TableIteratorTag.class);
                  boolean _jspx_th_table_TableIterator_1_reused = false;
                  try {
                    _jspx_th_table_TableIterator_1.setPageContext(_jspx_page_context);
                    _jspx_th_table_TableIterator_1.setParent(_jspx_th_table_Row_0);
                    int _jspx_eval_table_TableIterator_1 = _jspx_th_table_TableIterator_1.doStartTag();
                    if (_jspx_eval_table_TableIterator_1 != Tag.SKIP_BODY) {
                      java.lang.Integer COLUMN_INDEX = null;
                      if (_jspx_eval_table_TableIterator_1 != Tag.EVAL_BODY_INCLUDE) {
                        out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_TableIterator_1);
                      }
                      COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                      do {
                        out.write("\n\t\t  ");
                        //  table:cell
                        CellDataTag _jspx_th_table_CellData_0 = (CellDataTag) _jspx_tagPool_table_CellData_columnName.get(CellDataTag.class);
                        boolean _jspx_th_table_CellData_0_reused = false;
                        try {
                          _jspx_th_table_CellData_0.setPageContext(_jspx_page_context);
                          _jspx_th_table_CellData_0.setParent(_jspx_th_table_TableIterator_1);
                          _jspx_th_table_CellData_0.setColumnName("USER_NAME");
                          int _jspx_eval_table_CellData_0 = _jspx_th_table_CellData_0.doStartTag();
                          if (_jspx_eval_table_CellData_0 != Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_table_CellData_0 != Tag.EVAL_BODY_INCLUDE) {
                              out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_CellData_0);
                            }
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              out.write("\n\t\t    ");
                              // USERNAME is set before allUrl because allUrl is built from it. If
                              // the two calls were swapped, allUrl would carry the previous row's
                              // user, or nothing on the first row.
                              if (_jspx_meth_c_set_0(_jspx_th_table_CellData_0, _jspx_page_context))
                                return;
                              out.write("\n\t\t    ");
                              if (_jspx_meth_c_set_1(_jspx_th_table_CellData_0, _jspx_page_context))
                                return;
                              out.write("\n\t\t    <td width=\"60%\">");
                              // The user name is written with c:out's default XML escaping. For
                              // example, a<b is sent as a&lt;b.
                              if (_jspx_meth_c_out_0(_jspx_th_table_CellData_0, _jspx_page_context))
                                return;
                              out.write("</td>\n\t\t    ");
                              int evalDoAfterBody = _jspx_th_table_CellData_0.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_CellData_0 != Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_CellData_0.doEndTag() == Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_table_CellData_columnName.reuse(_jspx_th_table_CellData_0);
                          _jspx_th_table_CellData_0_reused = true;
                        } finally {
                          JspRuntimeLibrary.releaseTag(_jspx_th_table_CellData_0, _jsp_getInstanceManager(), _jspx_th_table_CellData_0_reused);
                        }
                        out.write("\n\t\t    ");
                        //  table:cell
                        CellDataTag _jspx_th_table_CellData_1 = (CellDataTag) _jspx_tagPool_table_CellData_columnName.get(CellDataTag.class);
                        boolean _jspx_th_table_CellData_1_reused = false;
                        try {
                          _jspx_th_table_CellData_1.setPageContext(_jspx_page_context);
                          _jspx_th_table_CellData_1.setParent(_jspx_th_table_TableIterator_1);
                          _jspx_th_table_CellData_1.setColumnName("HOST_NAME");
                          int _jspx_eval_table_CellData_1 = _jspx_th_table_CellData_1.doStartTag();
                          if (_jspx_eval_table_CellData_1 != Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_table_CellData_1 != Tag.EVAL_BODY_INCLUDE) {
                              out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_CellData_1);
                            }
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              out.write("\n\t\t    ");
                              if (_jspx_meth_c_set_2(_jspx_th_table_CellData_1, _jspx_page_context))
                                return;
                              out.write("\n\t\t    <td width=\"60%\">");
                              if (_jspx_meth_c_out_1(_jspx_th_table_CellData_1, _jspx_page_context))
                                return;
                              out.write("</td>\n\t\t  ");
                              int evalDoAfterBody = _jspx_th_table_CellData_1.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_CellData_1 != Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_CellData_1.doEndTag() == Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_table_CellData_columnName.reuse(_jspx_th_table_CellData_1);
                          _jspx_th_table_CellData_1_reused = true;
                        } finally {
                          JspRuntimeLibrary.releaseTag(_jspx_th_table_CellData_1, _jsp_getInstanceManager(), _jspx_th_table_CellData_1_reused);
                        }
                        out.write("\n\t\t  ");
                        //  table:cell
                        CellDataTag _jspx_th_table_CellData_2 = (CellDataTag) _jspx_tagPool_table_CellData_columnName.get(CellDataTag.class);
                        boolean _jspx_th_table_CellData_2_reused = false;
                        try {
                          _jspx_th_table_CellData_2.setPageContext(_jspx_page_context);
                          _jspx_th_table_CellData_2.setParent(_jspx_th_table_TableIterator_1);
                          _jspx_th_table_CellData_2.setColumnName("COUNT");
                          int _jspx_eval_table_CellData_2 = _jspx_th_table_CellData_2.doStartTag();
                          if (_jspx_eval_table_CellData_2 != Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_table_CellData_2 != Tag.EVAL_BODY_INCLUDE) {
                              out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_CellData_2);
                            }
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              out.write("\n\t\t    ");
                              if (_jspx_meth_c_set_3(_jspx_th_table_CellData_2, _jspx_page_context))
                                return;
                              // The link's href is ucdUrl and its text is the count. The script at
                              // the end intercepts clicks on these blueLink anchors inside
                              // #userTable.
                              out.write("\n\t\t    <td width=\"30%\" align=\"left\"><a class=\"blueLink\" href=\"");
                              if (_jspx_meth_c_out_2(_jspx_th_table_CellData_2, _jspx_page_context))
                                return;
                              out.write("\">");
                              if (_jspx_meth_c_out_3(_jspx_th_table_CellData_2, _jspx_page_context))
                                return;
                              out.write("</a></td>\n\t\t  ");
                              int evalDoAfterBody = _jspx_th_table_CellData_2.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_CellData_2 != Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_CellData_2.doEndTag() == Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_table_CellData_columnName.reuse(_jspx_th_table_CellData_2);
                          _jspx_th_table_CellData_2_reused = true;
                        } finally {
                          JspRuntimeLibrary.releaseTag(_jspx_th_table_CellData_2, _jsp_getInstanceManager(), _jspx_th_table_CellData_2_reused);
                        }
                        out.write('\n');
                        out.write('\t');
                        out.write('\t');
                        int evalDoAfterBody = _jspx_th_table_TableIterator_1.doAfterBody();
                        COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                      if (_jspx_eval_table_TableIterator_1 != Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.popBody();
                      }
                    }
                    if (_jspx_th_table_TableIterator_1.doEndTag() == Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_table_TableIterator_columns.reuse(_jspx_th_table_TableIterator_1);
                    _jspx_th_table_TableIterator_1_reused = true;
                  } finally {
                    JspRuntimeLibrary.releaseTag(_jspx_th_table_TableIterator_1, _jsp_getInstanceManager(), _jspx_th_table_TableIterator_1_reused);
                  }
                  // The view-all link sits outside the cell iterator. Its title and href read
                  // USERNAME and allUrl as the iterator's last pass left them for this row.
                  out.write("\n\t\t<td align=\"center\"><a title=\"");
                  if (_jspx_meth_fmt_message_4(_jspx_th_table_Row_0, _jspx_page_context))
                    return;
                  out.write("\" href=\"");
                  if (_jspx_meth_c_out_4(_jspx_th_table_Row_0, _jspx_page_context))
                    return;
                  // The anchor's only visible content is a spacer image styled by the details
                  // class. The link text a user sees comes from the title attribute written above.
                  out.write("\"><img align=\"absmiddle\" src=\"images/spacer.gif\" class=\"details\"/></a></td>\n\t      </tr>\n\t    ");
                  int evalDoAfterBody = _jspx_th_table_Row_0.doAfterBody();
                  ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                if (_jspx_eval_table_Row_0 != Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.popBody();
                }
              }
              if (_jspx_th_table_Row_0.doEndTag() == Tag.SKIP_PAGE) {
                return;
              }
              _jspx_tagPool_table_Row_rows.reuse(_jspx_th_table_Row_0);
              _jspx_th_table_Row_0_reused = true;
            } finally {
              JspRuntimeLibrary.releaseTag(_jspx_th_table_Row_0, _jsp_getInstanceManager(), _jspx_th_table_Row_0_reused);
            }
            out.write("\n\t  </table>\n\t</div>\n      ");
            // After each pass, the table model decides whether the whole body, both header and
            // rows, is written again. All seven locals are then refreshed from the page context.
            int evalDoAfterBody = _jspx_th_table_TableModel_0.doAfterBody();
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
          if (_jspx_eval_table_TableModel_0 != Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // SKIP_PAGE here skips the closing markup and the script, so the fragment ends inside the
        // outer table.
        if (_jspx_th_table_TableModel_0.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
        _jspx_tagPool_table_TableModel_dataSource.reuse(_jspx_th_table_TableModel_0);
        _jspx_th_table_TableModel_0_reused = true;
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_table_TableModel_0, _jsp_getInstanceManager(), _jspx_th_table_TableModel_0_reused);
      }
      // The script turns count links inside #userTable into in-page loads: it cancels the click,
      // loads the href into #detailFrame, and scrolls there over 300 ms. replace(/\s/, '+') has no
      // g flag, so only the first whitespace character changes; userName=a b c becomes
      // userName=a+b c. dataLoader is assigned after the handler is bound, but it is only read
      // when a click happens, so it exists by then.
      out.write("\n  </tr>\n</table>\n<script>\n    jQuery('#userTable').find('a.blueLink').click(\n\tfunction(event) {\n\t    event.preventDefault();\n\t    jQuery('#detailFrame').load(jQuery(this).attr('href').replace(/\\s/, '+'), dataLoader);\n\t    var targetOffset = jQuery('#detailFrame').offset().top\n\t    jQuery('html,body').animate({scrollTop: targetOffset}, 300);\n\t}\n    )\n\ndataLoader = function() {\n    jQuery('#navHeader').find('a').click(\n\tfunction(event){\n\t    jQuery('#detailFrame').load(jQuery(this).attr('href'), dataLoader);\n\t    event.preventDefault();\n\t});\t\n    \n    jQuery('#navHeader select').change(\n\tfunction(event){\n\t    jQuery('#detailFrame').load(this.options[this.selectedIndex].value, dataLoader);\n\t});\t\n}\n\nzebraTableStyle1 = function(){\n    jQuery('.zebraTableStyle1 tr:even').mouseover(function(){jQuery(this).addClass('rowHover');}).mouseout(function(){jQuery(this).removeClass('rowHover');});\n    jQuery('.zebraTableStyle1 tr:odd').mouseover(function(){jQuery(this).addClass('rowHover');}).mouseout(function(){jQuery(this).removeClass('rowHover');});\n");
      // This second write finishes the same script. zebraTableStyle1 runs once on document ready
      // and adds hover handlers, even and odd classes, and the blueLink class to rows and links
      // present at that moment. jQuery's :even counts from 0, so the first row gets even. Rows
      // added later to any zebraTableStyle1 table are not styled.
      out.write("    jQuery('.zebraTableStyle1 tr:even').addClass('even');\n    jQuery('.zebraTableStyle1 tr:odd').addClass('odd');\n    jQuery('.zebraTableStyle1 tr td a').addClass('blueLink');\n}\n\njQuery(document).ready(\n    function() {\n\tzebraTableStyle1();\n    }\n);\n</script>\n\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException means a tag ended the page on purpose, so it is swallowed. Any other
      // throwable goes on to the error handling below.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // out may point at a pushed BodyContent if the throw happened inside a buffered body.
        // Resetting it to the page's own writer makes the flush or clear act on the real response
        // buffer.
        out = _jspx_out;
        // An IOException from the flush or clear is ignored, so the original throwable, not the
        // I/O error, reaches the handling below.
        if (out != null && out.getBufferSize() != 0)
          try {
            // Bytes already sent cannot be taken back, so the rest is flushed. Otherwise the
            // partial fragment is cleared so that error output starts on an empty buffer.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // handlePageException passes the throwable on through the page context. If getPageContext
        // itself failed, there is no context to use, so the throwable is wrapped in a
        // ServletException here.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early SKIP_PAGE returns and the error path, so the page
      // context is always returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the choose block that decides cdUrl. The choose tag lets the otherwise body run only
   * when no when body has run, so exactly one of the two c:set calls takes effect. Returns true
   * when a child tag asked to skip the page.
   */
  private boolean _jspx_meth_c_choose_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:choose
    ChooseTag _jspx_th_c_choose_0 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    boolean _jspx_th_c_choose_0_reused = false;
    try {
      _jspx_th_c_choose_0.setPageContext(_jspx_page_context);
      _jspx_th_c_choose_0.setParent(null);
      int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
      if (_jspx_eval_c_choose_0 != Tag.SKIP_BODY) {
        do {
          out.write("\n  ");
          if (_jspx_meth_c_when_0(_jspx_th_c_choose_0, _jspx_page_context))
            return true;
          out.write("\n  ");
          if (_jspx_meth_c_otherwise_0(_jspx_th_c_choose_0, _jspx_page_context))
            return true;
          out.write('\n');
          int evalDoAfterBody = _jspx_th_c_choose_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_choose_0.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_0);
      _jspx_th_c_choose_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_0, _jsp_getInstanceManager(), _jspx_th_c_choose_0_reused);
    }
    return false;
  }

  /**
   * The single when branch, taken when reportId compares equal to zero.
   */
  private boolean _jspx_meth_c_when_0(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_0 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    boolean _jspx_th_c_when_0_reused = false;
    try {
      _jspx_th_c_when_0.setPageContext(_jspx_page_context);
      _jspx_th_c_when_0.setParent((Tag) parent);
      // EL coerces param.reportId to a number for ==. An absent or empty parameter becomes 0, so
      // the test is true; reportId=0 is true and reportId=7 is false. A non-numeric value such as
      // abc cannot be coerced, so the evaluation throws and the page fails.
      _jspx_th_c_when_0.setTest(((java.lang.Boolean) PageContextImpl.proprietaryEvaluate("${param.reportId == 0}", boolean.class, _jspx_page_context, null)).booleanValue());
      int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
      if (_jspx_eval_c_when_0 != Tag.SKIP_BODY) {
        do {
          out.write("\n    ");
          if (_jspx_meth_c_set_4(_jspx_th_c_when_0, _jspx_page_context))
            return true;
          out.write("\n  ");
          int evalDoAfterBody = _jspx_th_c_when_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_when_0.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_0);
      _jspx_th_c_when_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_when_0, _jsp_getInstanceManager(), _jspx_th_c_when_0_reused);
    }
    return false;
  }

  /**
   * cdUrl for the zero case: it carries grpIds and hostIds and fixes reportId at 0. A missing
   * parameter adds an empty string; grpIds=3 with no hostIds gives &grpIds=3&hostIds=&reportId=0.
   * No scope is given, so cdUrl lands in page scope, where the count cells read it.
   */
  private boolean _jspx_meth_c_set_4(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_4 = (SetTag) _jspx_tagPool_c_set_var_value.get(SetTag.class);
    boolean _jspx_th_c_set_4_reused = false;
    try {
      _jspx_th_c_set_4.setPageContext(_jspx_page_context);
      _jspx_th_c_set_4.setParent((Tag) parent);
      _jspx_th_c_set_4.setVar("cdUrl");
      _jspx_th_c_set_4.setValue(PageContextImpl.proprietaryEvaluate("mcd.do?baseUrl=mcd.do&applyTimeCriteria=true&table=Windows&grpIds=${param.grpIds}&hostIds=${param.hostIds}&reportId=0&RBBNAME=${param.drillDownRbb}&tab=userReport", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_set_4.doStartTag();
      if (_jspx_th_c_set_4.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_set_var_value.reuse(_jspx_th_c_set_4);
      _jspx_th_c_set_4_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_4, _jsp_getInstanceManager(), _jspx_th_c_set_4_reused);
    }
    return false;
  }

  /**
   * Runs its body only when the when test was false, so the cdUrl set in its body replaces nothing
   * set earlier in this request.
   */
  private boolean _jspx_meth_c_otherwise_0(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:otherwise
    OtherwiseTag _jspx_th_c_otherwise_0 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    boolean _jspx_th_c_otherwise_0_reused = false;
    try {
      _jspx_th_c_otherwise_0.setPageContext(_jspx_page_context);
      _jspx_th_c_otherwise_0.setParent((Tag) parent);
      int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
      if (_jspx_eval_c_otherwise_0 != Tag.SKIP_BODY) {
        do {
          out.write("\n    ");
          if (_jspx_meth_c_set_5(_jspx_th_c_otherwise_0, _jspx_page_context))
            return true;
          out.write("\n  ");
          int evalDoAfterBody = _jspx_th_c_otherwise_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_otherwise_0.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_0);
      _jspx_th_c_otherwise_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_otherwise_0, _jsp_getInstanceManager(), _jspx_th_c_otherwise_0_reused);
    }
    return false;
  }

  /**
   * cdUrl for a non-zero reportId carries that id and drops grpIds and hostIds. For example,
   * reportId=7 and drillDownRbb=R give ...&reportId=7&RBBNAME=R&tab=userReport. Like the other
   * branch, it is stored in page scope.
   */
  private boolean _jspx_meth_c_set_5(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_5 = (SetTag) _jspx_tagPool_c_set_var_value.get(SetTag.class);
    boolean _jspx_th_c_set_5_reused = false;
    try {
      _jspx_th_c_set_5.setPageContext(_jspx_page_context);
      _jspx_th_c_set_5.setParent((Tag) parent);
      _jspx_th_c_set_5.setVar("cdUrl");
      _jspx_th_c_set_5.setValue(PageContextImpl.proprietaryEvaluate("mcd.do?baseUrl=mcd.do&applyTimeCriteria=true&table=Windows&reportId=${param.reportId}&RBBNAME=${param.drillDownRbb}&tab=userReport", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_set_5.doStartTag();
      if (_jspx_th_c_set_5.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_set_var_value.reuse(_jspx_th_c_set_5);
      _jspx_th_c_set_5_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_5, _jsp_getInstanceManager(), _jspx_th_c_set_5_reused);
    }
    return false;
  }

  /**
   * Writes the heading message with no parent tag. No bundle attribute is given, so the key is
   * looked up in the page's default localization context.
   */
  private boolean _jspx_meth_fmt_message_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_0 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    boolean _jspx_th_fmt_message_0_reused = false;
    try {
      _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_0.setParent(null);
      // The heading key is taken from the rbbName request parameter, the same one given to the
      // data tag, so the heading text is whatever the bundle holds for that key. A key the bundle
      // lacks is written back as ???key???, so the key is given XML-escaped.
      _jspx_th_fmt_message_0.setKey(Functions.escapeXml((java.lang.String) PageContextImpl.proprietaryEvaluate("${param.rbbName}", java.lang.String.class, _jspx_page_context, null)));
      _jspx_th_fmt_message_0.doStartTag();
      if (_jspx_th_fmt_message_0.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
      _jspx_th_fmt_message_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_0, _jsp_getInstanceManager(), _jspx_th_fmt_message_0_reused);
    }
    return false;
  }

  /**
   * Header text for the user column, looked up under the fixed key USER_NAME. A key the bundle
   * lacks is written as ???USER_NAME???.
   */
  private boolean _jspx_meth_fmt_message_1(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_1 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    boolean _jspx_th_fmt_message_1_reused = false;
    try {
      _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_1.setParent((Tag) parent);
      _jspx_th_fmt_message_1.setKey("USER_NAME");
      _jspx_th_fmt_message_1.doStartTag();
      if (_jspx_th_fmt_message_1.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
      _jspx_th_fmt_message_1_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_1, _jsp_getInstanceManager(), _jspx_th_fmt_message_1_reused);
    }
    return false;
  }

  /**
   * Header text for the host column under the fixed key HOST_NAME. It uses the same bodyless
   * message pool, one handler at a time.
   */
  private boolean _jspx_meth_fmt_message_2(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_2 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    boolean _jspx_th_fmt_message_2_reused = false;
    try {
      _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_2.setParent((Tag) parent);
      _jspx_th_fmt_message_2.setKey("HOST_NAME");
      _jspx_th_fmt_message_2.doStartTag();
      if (_jspx_th_fmt_message_2.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
      _jspx_th_fmt_message_2_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_2, _jsp_getInstanceManager(), _jspx_th_fmt_message_2_reused);
    }
    return false;
  }

  /**
   * Header text for the count column under the fixed key COUNT.
   */
  private boolean _jspx_meth_fmt_message_3(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_3 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    boolean _jspx_th_fmt_message_3_reused = false;
    try {
      _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_3.setParent((Tag) parent);
      _jspx_th_fmt_message_3.setKey("COUNT");
      _jspx_th_fmt_message_3.doStartTag();
      if (_jspx_th_fmt_message_3.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
      _jspx_th_fmt_message_3_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_3, _jsp_getInstanceManager(), _jspx_th_fmt_message_3_reused);
    }
    return false;
  }

  /**
   * USERNAME goes into page scope, so it outlives this cell. The count cell, the view-all link and
   * its tooltip read it later in the same row, and the next row overwrites it.
   */
  private boolean _jspx_meth_c_set_0(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_0 = (SetTag) _jspx_tagPool_c_set_var_value.get(SetTag.class);
    boolean _jspx_th_c_set_0_reused = false;
    try {
      _jspx_th_c_set_0.setPageContext(_jspx_page_context);
      _jspx_th_c_set_0.setParent((Tag) parent);
      _jspx_th_c_set_0.setVar("USERNAME");
      _jspx_th_c_set_0.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_set_0.doStartTag();
      if (_jspx_th_c_set_0.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_set_var_value.reuse(_jspx_th_c_set_0);
      _jspx_th_c_set_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_0, _jsp_getInstanceManager(), _jspx_th_c_set_0_reused);
    }
    return false;
  }

  /**
   * allUrl is plain string concatenation with no URL encoding. USERNAME user1 gives
   * index2.do?url=userReport&selectedUsers=user1&tab=report, and a space in a name stays a literal
   * space.
   */
  private boolean _jspx_meth_c_set_1(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_1 = (SetTag) _jspx_tagPool_c_set_var_value.get(SetTag.class);
    boolean _jspx_th_c_set_1_reused = false;
    try {
      _jspx_th_c_set_1.setPageContext(_jspx_page_context);
      _jspx_th_c_set_1.setParent((Tag) parent);
      _jspx_th_c_set_1.setVar("allUrl");
      _jspx_th_c_set_1.setValue(PageContextImpl.proprietaryEvaluate("index2.do?url=userReport&selectedUsers=${USERNAME}&tab=report", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_set_1.doStartTag();
      if (_jspx_th_c_set_1.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_set_var_value.reuse(_jspx_th_c_set_1);
      _jspx_th_c_set_1_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_1, _jsp_getInstanceManager(), _jspx_th_c_set_1_reused);
    }
    return false;
  }

  /**
   * Writes the USER_NAME cell's value, XML-escaped. A null value writes nothing.
   */
  private boolean _jspx_meth_c_out_0(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_0 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_0_reused = false;
    try {
      _jspx_th_c_out_0.setPageContext(_jspx_page_context);
      _jspx_th_c_out_0.setParent((Tag) parent);
      _jspx_th_c_out_0.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_out_0.doStartTag();
      if (_jspx_th_c_out_0.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_0);
      _jspx_th_c_out_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_0, _jsp_getInstanceManager(), _jspx_th_c_out_0_reused);
    }
    return false;
  }

  /**
   * Stores the host cell's value under the page variable HOST_NAME, which the page's scopes then
   * expose alongside the COUNT and USERNAME values.
   */
  private boolean _jspx_meth_c_set_2(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_2 = (SetTag) _jspx_tagPool_c_set_var_value.get(SetTag.class);
    boolean _jspx_th_c_set_2_reused = false;
    try {
      _jspx_th_c_set_2.setPageContext(_jspx_page_context);
      _jspx_th_c_set_2.setParent((Tag) parent);
      _jspx_th_c_set_2.setVar("HOST_NAME");
      _jspx_th_c_set_2.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_set_2.doStartTag();
      if (_jspx_th_c_set_2.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_set_var_value.reuse(_jspx_th_c_set_2);
      _jspx_th_c_set_2_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_2, _jsp_getInstanceManager(), _jspx_th_c_set_2_reused);
    }
    return false;
  }

  /**
   * Writes the host value escaped, read again through ${VALUE} rather than through the HOST_NAME
   * variable just set.
   */
  private boolean _jspx_meth_c_out_1(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_1 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_1_reused = false;
    try {
      _jspx_th_c_out_1.setPageContext(_jspx_page_context);
      _jspx_th_c_out_1.setParent((Tag) parent);
      _jspx_th_c_out_1.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_out_1.doStartTag();
      if (_jspx_th_c_out_1.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_1);
      _jspx_th_c_out_1_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_1, _jsp_getInstanceManager(), _jspx_th_c_out_1_reused);
    }
    return false;
  }

  /**
   * ucdUrl adds this row's user and count to cdUrl. With cdUrl X, USERNAME user1 and VALUE 12, it
   * becomes X&userName=user1&SACountSet=12&tab=report. It depends on cdUrl from the choose block
   * and on USERNAME from the earlier cell in the same pass.
   */
  private boolean _jspx_meth_c_set_3(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_3 = (SetTag) _jspx_tagPool_c_set_var_value.get(SetTag.class);
    boolean _jspx_th_c_set_3_reused = false;
    try {
      _jspx_th_c_set_3.setPageContext(_jspx_page_context);
      _jspx_th_c_set_3.setParent((Tag) parent);
      _jspx_th_c_set_3.setVar("ucdUrl");
      _jspx_th_c_set_3.setValue(PageContextImpl.proprietaryEvaluate("${cdUrl}&userName=${USERNAME}&SACountSet=${VALUE}&tab=report", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_set_3.doStartTag();
      if (_jspx_th_c_set_3.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_set_var_value.reuse(_jspx_th_c_set_3);
      _jspx_th_c_set_3_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_3, _jsp_getInstanceManager(), _jspx_th_c_set_3_reused);
    }
    return false;
  }

  /**
   * Writes ucdUrl as the count link's href attribute value.
   */
  private boolean _jspx_meth_c_out_2(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_2 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_2_reused = false;
    try {
      _jspx_th_c_out_2.setPageContext(_jspx_page_context);
      _jspx_th_c_out_2.setParent((Tag) parent);
      // c:out escapes XML by default, so each & in ucdUrl is written as &amp;. The browser decodes
      // this inside the attribute, so the script's attr('href') sees plain & again.
      _jspx_th_c_out_2.setValue(PageContextImpl.proprietaryEvaluate("${ucdUrl}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_out_2.doStartTag();
      if (_jspx_th_c_out_2.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_2);
      _jspx_th_c_out_2_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_2, _jsp_getInstanceManager(), _jspx_th_c_out_2_reused);
    }
    return false;
  }

  /**
   * Writes the count as the link text, escaped like the other cell values.
   */
  private boolean _jspx_meth_c_out_3(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_3 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_3_reused = false;
    try {
      _jspx_th_c_out_3.setPageContext(_jspx_page_context);
      _jspx_th_c_out_3.setParent((Tag) parent);
      _jspx_th_c_out_3.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_out_3.doStartTag();
      if (_jspx_th_c_out_3.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_3);
      _jspx_th_c_out_3_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_3, _jsp_getInstanceManager(), _jspx_th_c_out_3_reused);
    }
    return false;
  }

  /**
   * The only message here with a body. The body runs fmt:param, which adds its value to this
   * message's argument list, and doEndTag then formats the bundle text for UserReport.ViewAll with
   * that argument in place of {0}.
   */
  private boolean _jspx_meth_fmt_message_4(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_4 = (MessageTag) _jspx_tagPool_fmt_message_key.get(MessageTag.class);
    boolean _jspx_th_fmt_message_4_reused = false;
    try {
      _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_4.setParent((Tag) parent);
      _jspx_th_fmt_message_4.setKey("UserReport.ViewAll");
      int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
      if (_jspx_eval_fmt_message_4 != Tag.SKIP_BODY) {
        if (_jspx_eval_fmt_message_4 != Tag.EVAL_BODY_INCLUDE) {
          out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_fmt_message_4);
        }
        do {
          // The param must run inside this body, before doEndTag formats the message. A param
          // outside the body would not be added to this message's arguments.
          if (_jspx_meth_fmt_param_0(_jspx_th_fmt_message_4, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_fmt_message_4.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_fmt_message_4 != Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_fmt_message_4.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_4);
      _jspx_th_fmt_message_4_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_4, _jsp_getInstanceManager(), _jspx_th_fmt_message_4_reused);
    }
    return false;
  }

  /**
   * Supplies the single message argument. An unset USERNAME coerces to an empty string under EL's
   * String conversion, so the argument is then empty rather than null.
   */
  private boolean _jspx_meth_fmt_param_0(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:param
    ParamTag _jspx_th_fmt_param_0 = (ParamTag) _jspx_tagPool_fmt_param_value_nobody.get(ParamTag.class);
    boolean _jspx_th_fmt_param_0_reused = false;
    try {
      _jspx_th_fmt_param_0.setPageContext(_jspx_page_context);
      _jspx_th_fmt_param_0.setParent((Tag) parent);
      // USERNAME becomes the first argument ({0}) of the UserReport.ViewAll message, XML-escaped
      // since the message is written into the link's title attribute.
      _jspx_th_fmt_param_0.setValue(Functions.escapeXml((java.lang.String) PageContextImpl.proprietaryEvaluate("${USERNAME}", java.lang.String.class, _jspx_page_context, null)));
      _jspx_th_fmt_param_0.doStartTag();
      if (_jspx_th_fmt_param_0.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_fmt_param_value_nobody.reuse(_jspx_th_fmt_param_0);
      _jspx_th_fmt_param_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_param_0, _jsp_getInstanceManager(), _jspx_th_fmt_param_0_reused);
    }
    return false;
  }

  /**
   * Writes allUrl as the view-all link's href, escaped the same way as the count link's href, so
   * its & separators reach the browser as &amp; and decode back inside the attribute.
   */
  private boolean _jspx_meth_c_out_4(javax.servlet.jsp.tagext.JspTag parent, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_4 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_4_reused = false;
    try {
      _jspx_th_c_out_4.setPageContext(_jspx_page_context);
      _jspx_th_c_out_4.setParent((Tag) parent);
      _jspx_th_c_out_4.setValue(PageContextImpl.proprietaryEvaluate("${allUrl}", java.lang.Object.class, _jspx_page_context, null));
      _jspx_th_c_out_4.doStartTag();
      if (_jspx_th_c_out_4.doEndTag() == Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_4);
      _jspx_th_c_out_4_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_4, _jsp_getInstanceManager(), _jspx_th_c_out_4_reused);
    }
    return false;
  }
}
