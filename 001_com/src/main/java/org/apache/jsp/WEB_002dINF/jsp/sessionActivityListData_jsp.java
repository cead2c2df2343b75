/*
 * Serves a session-activity dashboard as one JSON document. It runs four data lookups in a fixed
 * order, each a g:data tag followed by a table model tag that reads the same data source name, and
 * walks every table row through row, column and cell tags that copy cell values into page-scope
 * variables. Scriptlet code after each row turns those variables into graph points for top users
 * and top hosts, a host-id-to-name map, and per-host user and count multimaps. A final pass merges
 * the maps into one entry per host, adds paging figures from request parameters and the record
 * count, and prints the JSON with angle brackets escaped. Tag handler pools built in _jspInit are
 * shared by all requests and freed in _jspDestroy, and any failure is routed to the page's
 * exception handling.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.la.TableTag;
import com.adventnet.webclient.components.table.CellDataTag;
import com.adventnet.webclient.components.table.RowTag;
import com.adventnet.webclient.components.table.TableIteratorTag;
import com.adventnet.webclient.components.table.TableModelTag;
import com.google.common.collect.HashMultimap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Servlet whose _jspService builds the JSON reply. The only state kept between requests is the
 * static import sets and the six tag handler pools; a pooled handler belongs to one request
 * between its get and its reuse or release.
 */
public final class sessionActivityListData_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * Shared JSP factory that hands out and takes back the PageContext for every request, and gives
   * access to the application context the expression factory comes from.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Never assigned in the shown code, so getDependants returns null.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package and class import names reported through getPackageImports and getClassImports; filled
   * once in the static block and only read after that.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Runs once at class load, before any request, so both sets are complete whenever the
    // container asks for them.
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("java.util");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("java.math");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.adventnet.la.TableDatasetModel");
    _jspx_imports_classes.add("org.json.JSONException");
    _jspx_imports_classes.add("java.sql.SQLException");
    _jspx_imports_classes.add("com.adventnet.la.SQLConstructor");
    _jspx_imports_classes.add("org.json.JSONObject");
    _jspx_imports_classes.add("com.google.common.collect.HashMultimap");
    _jspx_imports_classes.add("java.util.Map.Entry");
    _jspx_imports_classes.add("java.io.IOException");
    _jspx_imports_classes.add("java.io.BufferedReader");
    _jspx_imports_classes.add("java.sql.Clob");
    _jspx_imports_classes.add("org.json.JSONArray");
  }

  /**
   * One pool per tag kind. Every handler taken with get is either handed back with reuse after a
   * normal end, or released through releaseTag in a finally block when the tag ended early or
   * threw.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_gData;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_tableModel;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_rows;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_set;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_columns;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_cell;

  /**
   * Set lazily on first use; volatile so that the unsynchronized first null check in the getters
   * sees a fully built object published by another thread.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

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
   * Double-checked lazy lookup: the outer check avoids locking once the factory is set, and the
   * inner check under the lock stops two threads that both saw null from each assigning it.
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
   * Same double-checked pattern as _jsp_getExpressionFactory. Every releaseTag call in this class
   * asks for the instance manager, so the first tag finished by the first request triggers the
   * lookup.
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
   * Must run before any request, because _jspService and every helper take their handlers from
   * these pools; each pool is built from the servlet config.
   */
  public void _jspInit() {
    _jspx_tagPool_gData = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_tableModel = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_rows = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_set = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_columns = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cell = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases all six pools built in _jspInit, at the end of the servlet's life.
   */
  public void _jspDestroy() {
    _jspx_tagPool_gData.release();
    _jspx_tagPool_tableModel.release();
    _jspx_tagPool_rows.release();
    _jspx_tagPool_c_set.release();
    _jspx_tagPool_columns.release();
    _jspx_tagPool_cell.release();
  }

  /**
   * Builds the whole reply in one pass: four lookups in fixed order, then the merge, paging and
   * printing steps, all writing to the page's JspWriter. An early return happens only when a tag
   * asks to skip the rest of the page.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // Only GET, POST and HEAD are served, plus any method when the request arrives through an
    // error dispatch, so an error forward with another method still renders; everything else gets
    // 405 before a page context exists.
    final java.lang.String _jspx_method = request.getMethod();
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
      response.setContentType("text/html");
      // The arguments ask for a session (needed by the session.setAttribute calls below), an
      // 8192-character buffer and autoflush; the buffer is what lets the catch block discard
      // partial output when nothing has been committed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // Template whitespace is written into the buffer ahead of the JSON, so the reply body starts
      // with these newlines.
      out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
      // The DBType system property defaults to postgres; isMsSQL is true only for the exact
      // lowercase value mssql.
      java.lang.String database = System.getProperty("DBType", "postgres");
      boolean isMsSQL = "mssql".equals(database);
      // Both dates are copied to the session as given. An absent parameter yields null, and
      // setting a null session attribute removes any earlier value under that name, as the Servlet
      // API specifies.
      java.lang.String sDate       = request.getParameter("startDate");
      java.lang.String eDate       = request.getParameter("endDate");
      
      session.setAttribute("startDate", sDate);
      session.setAttribute("endDate", eDate);
      
      // json collects every top-level key of the reply; array gathers the per-host objects built
      // in the final merge loop.
      JSONObject json = new JSONObject();
      JSONArray array = new JSONArray();
      // For graphs
      JSONArray userGraphcnt = new JSONArray();
      // userGraph is the running x index shared by the count and category arrays of the user
      // graph, so entry i of one pairs with entry i of the other.
      JSONArray userGraphcategory = new JSONArray();
      int userGraph = 0;
      // Empty defaults used in the paging URL when the request carries no userSessCrit or
      // hostSessCrit.
      java.lang.String userSessCrit = "";
      java.lang.String hostSessCrit = "";


      out.write("\n");
      // Must run before the first table model: it is given the attribute name sessionUser, the
      // same string the table model below reads as its data source. A true return means the tag
      // asked to skip the page, so the service method returns at once.
      if (_jspx_meth_gData_0(_jspx_page_context))
        return;
      out.write("\n\n");
// Table model over the sessionUser data. The body protocol here repeats for every tag below:
// doStartTag chooses between skipping and running the body; any result other than
// EVAL_BODY_INCLUDE makes out a pushed BodyContent until the matching popBody; the body repeats
// while doAfterBody returns EVAL_BODY_AGAIN; doEndTag returning SKIP_PAGE ends the request.
TableModelTag _jspx_th_tableModel_0 = (TableModelTag) _jspx_tagPool_tableModel.get(com.adventnet.webclient.components.table.TableModelTag.class);
    // Set to true only after a normal end, so the finally block knows whether the handler already
    // went back to the pool or must be released instead.
    boolean _jspx_th_tableModel_0_reused = false;
    try {
      _jspx_th_tableModel_0.setPageContext(_jspx_page_context);
      _jspx_th_tableModel_0.setParent(null);
      _jspx_th_tableModel_0.setDataSource("sessionUser");
      // A SKIP_BODY result runs no rows, so the user graph arrays stay empty and Top User is still
      // emitted, with empty Count and Category arrays.
      int _jspx_eval_tableModel_0 = _jspx_th_tableModel_0.doStartTag();
      if (_jspx_eval_tableModel_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Long RECORDS_COUNT = null;
        java.lang.Long START_INDEX = null;
        java.lang.Long END_INDEX = null;
        java.lang.Integer COLUMN_COUNT = null;
        java.lang.Integer ROW_COUNT = null;
        java.lang.String USER_VAR = null;
        java.lang.String ORIGINAL_VAR = null;
        // out is replaced by the buffered body writer, so every write inside the body goes into
        // the tag's body content rather than the reply until popBody restores the outer writer.
        if (_jspx_eval_tableModel_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.pushBody();
          _jspx_th_tableModel_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
          _jspx_th_tableModel_0.doInitBody();
        }
        // These scripting variables are read from any scope after body initialisation and again
        // after each doAfterBody, so they follow what the table model exposes for the current
        // pass.
        RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
        START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
        END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
        COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
        ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
        USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
        ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
        // Runs once per pass the table model asks for; the nested row tag does the per-row work.
        do {
          out.write("  \n\t");
          RowTag _jspx_th_rows_0 = (RowTag) _jspx_tagPool_rows.get(com.adventnet.webclient.components.table.RowTag.class);
          boolean _jspx_th_rows_0_reused = false;
          try {
            _jspx_th_rows_0.setPageContext(_jspx_page_context);
            // Nested under the table model only through setParent; no data source is set on the
            // row tag itself.
            _jspx_th_rows_0.setParent(_jspx_th_tableModel_0);
            int _jspx_eval_rows_0 = _jspx_th_rows_0.doStartTag();
            if (_jspx_eval_rows_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
              java.lang.Integer ROW_INDEX = null;
              if (_jspx_eval_rows_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                out = _jspx_page_context.pushBody();
                _jspx_th_rows_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                _jspx_th_rows_0.doInitBody();
              }
              ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
              // Each pass is one table row: flag dataAvailable, let the column iterator set
              // username, hostname and count, then append one point to each user graph array.
              do {
                out.write("\n\t\t");
                // Sets the page attribute dataAvailable for this row; a true return means
                // SKIP_PAGE and the request ends.
                if (_jspx_meth_c_set_0(_jspx_th_rows_0, _jspx_page_context))
                  return;
                out.write("\n");
                out.write("\n\t\t\t\t\t");
                // Column iterator inside the row. Its body holds the three cell tags, and by the
                // time it finishes each cell has stored its value in a page variable that the
                // scriptlet after it reads.
                TableIteratorTag _jspx_th_columns_0 = (TableIteratorTag) _jspx_tagPool_columns.get(com.adventnet.webclient.components.table.TableIteratorTag.class);
                boolean _jspx_th_columns_0_reused = false;
                try {
                  _jspx_th_columns_0.setPageContext(_jspx_page_context);
                  _jspx_th_columns_0.setParent(_jspx_th_rows_0);
                  int _jspx_eval_columns_0 = _jspx_th_columns_0.doStartTag();
                  if (_jspx_eval_columns_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                    java.lang.Integer COLUMN_INDEX = null;
                    if (_jspx_eval_columns_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                      out = _jspx_page_context.pushBody();
                      _jspx_th_columns_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                      _jspx_th_columns_0.doInitBody();
                    }
                    COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                    do {
                      out.write("\n\t\t\t\t\t");
                      CellDataTag _jspx_th_cell_0 = (CellDataTag) _jspx_tagPool_cell.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_cell_0_reused = false;
                      try {
                        _jspx_th_cell_0.setPageContext(_jspx_page_context);
                        _jspx_th_cell_0.setParent(_jspx_th_columns_0);
                        // Cell for USER_NAME; its body runs c:set so the cell's VALUE lands in the
                        // page attribute username.
                        _jspx_th_cell_0.setColumnName("USER_NAME");
                        int _jspx_eval_cell_0 = _jspx_th_cell_0.doStartTag();
                        if (_jspx_eval_cell_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_cell_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.pushBody();
                            _jspx_th_cell_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                            _jspx_th_cell_0.doInitBody();
                          }
                          // VALUE is read before the first body pass, but the c:set inside
                          // evaluates ${VALUE} through the page context, not through this local.
                          VALUE = _jspx_page_context.findAttribute("VALUE");
                          do {
                            // Copies this cell's VALUE into the page attribute username; reading
                            // that attribute in the scriptlet after the column loop is how the
                            // value leaves the tag nesting.
                            if (_jspx_meth_c_set_1(_jspx_th_cell_0, _jspx_page_context))
                              return;
                            int evalDoAfterBody = _jspx_th_cell_0.doAfterBody();
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                              break;
                          } while (true);
                          if (_jspx_eval_cell_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                            out = _jspx_page_context.popBody();
                        }
                        // SKIP_PAGE from the cell ends the request; the finally still releases the
                        // handler because its reuse flag is still false.
                        if (_jspx_th_cell_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                          return;
                        }
                        // Normal end: the handler goes back to the pool, and the flag tells the
                        // finally not to release it a second time.
                        _jspx_tagPool_cell.reuse(_jspx_th_cell_0);
                        _jspx_th_cell_0_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cell_0, _jsp_getInstanceManager(), _jspx_th_cell_0_reused);
                      }
                      out.write("\n\t\t\t\t\t");
                      CellDataTag _jspx_th_cell_1 = (CellDataTag) _jspx_tagPool_cell.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_cell_1_reused = false;
                      try {
                        _jspx_th_cell_1.setPageContext(_jspx_page_context);
                        _jspx_th_cell_1.setParent(_jspx_th_columns_0);
                        // Cell for HOST_NAME, stored in the page attribute hostname by
                        // _jspx_meth_c_set_2.
                        _jspx_th_cell_1.setColumnName("HOST_NAME");
                        int _jspx_eval_cell_1 = _jspx_th_cell_1.doStartTag();
                        if (_jspx_eval_cell_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_cell_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.pushBody();
                            _jspx_th_cell_1.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                            _jspx_th_cell_1.doInitBody();
                          }
                          VALUE = _jspx_page_context.findAttribute("VALUE");
                          do {
                            if (_jspx_meth_c_set_2(_jspx_th_cell_1, _jspx_page_context))
                              return;
                            int evalDoAfterBody = _jspx_th_cell_1.doAfterBody();
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                              break;
                          } while (true);
                          if (_jspx_eval_cell_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                            out = _jspx_page_context.popBody();
                        }
                        if (_jspx_th_cell_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                          return;
                        }
                        _jspx_tagPool_cell.reuse(_jspx_th_cell_1);
                        _jspx_th_cell_1_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cell_1, _jsp_getInstanceManager(), _jspx_th_cell_1_reused);
                      }
                      out.write("\n\t\t\t\t\t");
                      CellDataTag _jspx_th_cell_2 = (CellDataTag) _jspx_tagPool_cell.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_cell_2_reused = false;
                      try {
                        _jspx_th_cell_2.setPageContext(_jspx_page_context);
                        _jspx_th_cell_2.setParent(_jspx_th_columns_0);
                        // Cell for COUNT, stored in the page attribute count; the scriptlet casts
                        // it to Long later.
                        _jspx_th_cell_2.setColumnName("COUNT");
                        int _jspx_eval_cell_2 = _jspx_th_cell_2.doStartTag();
                        if (_jspx_eval_cell_2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_cell_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.pushBody();
                            _jspx_th_cell_2.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                            _jspx_th_cell_2.doInitBody();
                          }
                          VALUE = _jspx_page_context.findAttribute("VALUE");
                          do {
                            if (_jspx_meth_c_set_3(_jspx_th_cell_2, _jspx_page_context))
                              return;
                            int evalDoAfterBody = _jspx_th_cell_2.doAfterBody();
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                              break;
                          } while (true);
                          if (_jspx_eval_cell_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                            out = _jspx_page_context.popBody();
                        }
                        if (_jspx_th_cell_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                          return;
                        }
                        _jspx_tagPool_cell.reuse(_jspx_th_cell_2);
                        _jspx_th_cell_2_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cell_2, _jsp_getInstanceManager(), _jspx_th_cell_2_reused);
                      }
                      out.write("\n\t\t\t\t\t");
                      // Another column pass repeats all three cells, and the page attributes then
                      // hold the values of the last pass.
                      int evalDoAfterBody = _jspx_th_columns_0.doAfterBody();
                      COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                      if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                        break;
                    } while (true);
                    // Restores out to the enclosing writer; each pushBody must be matched by
                    // exactly one popBody or later writes land in the wrong buffer.
                    if (_jspx_eval_columns_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                      out = _jspx_page_context.popBody();
                  }
                  if (_jspx_th_columns_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                    return;
                  }
                  _jspx_tagPool_columns.reuse(_jspx_th_columns_0);
                  _jspx_th_columns_0_reused = true;
                } finally {
                  org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_columns_0, _jsp_getInstanceManager(), _jspx_th_columns_0_reused);
                }
                out.write("\n\t\t\t\t\t\t");
 // Reads the page-scope values the three c:set tags wrote; c:set without a scope writes page
 // scope, which is why getAttribute on the page context finds them here.
 java.lang.String username = (java.lang.String)pageContext.getAttribute("username");
			         java.lang.String hostname = (java.lang.String)pageContext.getAttribute("hostname");
			         // The count must be a Long or null: any other type from the COUNT cell throws
			         // ClassCastException, which ends in the outer catch block.
			         java.lang.Long count = (java.lang.Long)pageContext.getAttribute("count");
			         // Each row adds a pair [index, count] to userGraphcnt and [index, "user on
			         // host"] to userGraphcategory. For rows (amy, web1, 4) and (bob, db2, 2) this
			         // gives Count [[0,4],[1,2]] and Category [[0,"amy on web1"],[1,"bob on
			         // db2"]].
			         JSONArray userCount = new JSONArray();
			         userCount.put(userGraph);
			         userCount.put(count);
			         userGraphcnt.put(userCount);
			         JSONArray userCategory = new JSONArray();
			         userCategory.put(userGraph);
			         userCategory.put(username+" on "+hostname);
			         userGraphcategory.put(userCategory);
			         // Incremented only after both pairs are added, so the two arrays keep equal
			         // length and matching indexes.
			         userGraph++;
                out.write('\n');
                out.write('\t');
                // EVAL_BODY_AGAIN here moves the row tag on to the next row; any other result ends
                // the row loop.
                int evalDoAfterBody = _jspx_th_rows_0.doAfterBody();
                ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                  break;
              } while (true);
              if (_jspx_eval_rows_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                out = _jspx_page_context.popBody();
            }
            // End of the row tag: SKIP_PAGE ends the request, otherwise the handler goes back to
            // the pool.
            if (_jspx_th_rows_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
              return;
            }
            _jspx_tagPool_rows.reuse(_jspx_th_rows_0);
            _jspx_th_rows_0_reused = true;
          } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_rows_0, _jsp_getInstanceManager(), _jspx_th_rows_0_reused);
          }
          out.write("\n\t");
          // After the rows finish, the table model decides whether its body runs again; the
          // scripting variables are refreshed from scope before that check.
          int evalDoAfterBody = _jspx_th_tableModel_0.doAfterBody();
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
        if (_jspx_eval_tableModel_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
          out = _jspx_page_context.popBody();
      }
      // End of the sessionUser table; userGraphcnt and userGraphcategory are complete from here
      // on.
      if (_jspx_th_tableModel_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return;
      }
      _jspx_tagPool_tableModel.reuse(_jspx_th_tableModel_0);
      _jspx_th_tableModel_0_reused = true;
    } finally {
      // Runs on every exit from the block, including the returns on SKIP_PAGE; with the reuse flag
      // still false it releases the handler through the instance manager instead of pooling it.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tableModel_0, _jsp_getInstanceManager(), _jspx_th_tableModel_0_reused);
    }
    out.write("\n\t");
 // Packs the user graph under Top User. The host graph below uses the same three keys, Count,
 // Category and xaxisLabel, so both graphs share one shape inside json.
 JSONObject graphObjUser     = new JSONObject();
					 			graphObjUser.put("Count", userGraphcnt);
					 			graphObjUser.put("Category", userGraphcategory);
					 			graphObjUser.put("xaxisLabel", "Top Rules");
					 			json.put("Top User", graphObjUser);
   // Host graph accumulators, built the same way as the user ones but with the host name alone as
   // category text.
   JSONArray hostGraphcnt      = new JSONArray();
					 			JSONArray hostGraphcategory = new JSONArray();
					 			int hostGraph = 0;
                out.write('\n');
                // Prepares the sessionHost data before the table model that reads it; the order
                // matters here as it does for the first lookup.
                if (_jspx_meth_gData_1(_jspx_page_context))
                  return;
                out.write("\n\n");
TableModelTag _jspx_th_tableModel_1 = (TableModelTag) _jspx_tagPool_tableModel.get(com.adventnet.webclient.components.table.TableModelTag.class);
    boolean _jspx_th_tableModel_1_reused = false;
    try {
      _jspx_th_tableModel_1.setPageContext(_jspx_page_context);
      _jspx_th_tableModel_1.setParent(null);
      // Second table model, over sessionHost; the tag protocol matches the sessionUser table
      // above.
      _jspx_th_tableModel_1.setDataSource("sessionHost");
      // SKIP_BODY here leaves hostGraphcnt and hostGraphcategory empty, and the Top Host graph
      // then carries empty arrays.
      int _jspx_eval_tableModel_1 = _jspx_th_tableModel_1.doStartTag();
      if (_jspx_eval_tableModel_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Long RECORDS_COUNT = null;
        java.lang.Long START_INDEX = null;
        java.lang.Long END_INDEX = null;
        java.lang.Integer COLUMN_COUNT = null;
        java.lang.Integer ROW_COUNT = null;
        java.lang.String USER_VAR = null;
        java.lang.String ORIGINAL_VAR = null;
        if (_jspx_eval_tableModel_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.pushBody();
          _jspx_th_tableModel_1.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
          _jspx_th_tableModel_1.doInitBody();
        }
        RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
        START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
        END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
        COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
        ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
        USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
        ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
        do {
          out.write("  \n\t");
          RowTag _jspx_th_rows_1 = (RowTag) _jspx_tagPool_rows.get(com.adventnet.webclient.components.table.RowTag.class);
          boolean _jspx_th_rows_1_reused = false;
          try {
            _jspx_th_rows_1.setPageContext(_jspx_page_context);
            _jspx_th_rows_1.setParent(_jspx_th_tableModel_1);
            int _jspx_eval_rows_1 = _jspx_th_rows_1.doStartTag();
            if (_jspx_eval_rows_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
              java.lang.Integer ROW_INDEX = null;
              if (_jspx_eval_rows_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                out = _jspx_page_context.pushBody();
                _jspx_th_rows_1.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                _jspx_th_rows_1.doInitBody();
              }
              ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
              do {
                out.write("\n\t\t");
                // Same dataAvailable flag as in the first table, set once per row of this table.
                if (_jspx_meth_c_set_4(_jspx_th_rows_1, _jspx_page_context))
                  return;
                out.write("\n");
                out.write("\n\t\t\t\t\t");
                TableIteratorTag _jspx_th_columns_1 = (TableIteratorTag) _jspx_tagPool_columns.get(com.adventnet.webclient.components.table.TableIteratorTag.class);
                boolean _jspx_th_columns_1_reused = false;
                try {
                  _jspx_th_columns_1.setPageContext(_jspx_page_context);
                  _jspx_th_columns_1.setParent(_jspx_th_rows_1);
                  int _jspx_eval_columns_1 = _jspx_th_columns_1.doStartTag();
                  if (_jspx_eval_columns_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                    java.lang.Integer COLUMN_INDEX = null;
                    if (_jspx_eval_columns_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                      out = _jspx_page_context.pushBody();
                      _jspx_th_columns_1.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                      _jspx_th_columns_1.doInitBody();
                    }
                    COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                    do {
                      out.write("\n\t\t\t\t\t");
                      CellDataTag _jspx_th_cell_3 = (CellDataTag) _jspx_tagPool_cell.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_cell_3_reused = false;
                      try {
                        _jspx_th_cell_3.setPageContext(_jspx_page_context);
                        _jspx_th_cell_3.setParent(_jspx_th_columns_1);
                        // Only two cells in this table: HOST_NAME into the page attribute hostname
                        // and COUNT into count; there is no user column.
                        _jspx_th_cell_3.setColumnName("HOST_NAME");
                        int _jspx_eval_cell_3 = _jspx_th_cell_3.doStartTag();
                        if (_jspx_eval_cell_3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_cell_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.pushBody();
                            _jspx_th_cell_3.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                            _jspx_th_cell_3.doInitBody();
                          }
                          VALUE = _jspx_page_context.findAttribute("VALUE");
                          do {
                            if (_jspx_meth_c_set_5(_jspx_th_cell_3, _jspx_page_context))
                              return;
                            int evalDoAfterBody = _jspx_th_cell_3.doAfterBody();
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                              break;
                          } while (true);
                          if (_jspx_eval_cell_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                            out = _jspx_page_context.popBody();
                        }
                        if (_jspx_th_cell_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                          return;
                        }
                        _jspx_tagPool_cell.reuse(_jspx_th_cell_3);
                        _jspx_th_cell_3_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cell_3, _jsp_getInstanceManager(), _jspx_th_cell_3_reused);
                      }
                      out.write("\n\t\t\t\t\t");
                      CellDataTag _jspx_th_cell_4 = (CellDataTag) _jspx_tagPool_cell.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_cell_4_reused = false;
                      try {
                        _jspx_th_cell_4.setPageContext(_jspx_page_context);
                        _jspx_th_cell_4.setParent(_jspx_th_columns_1);
                        _jspx_th_cell_4.setColumnName("COUNT");
                        int _jspx_eval_cell_4 = _jspx_th_cell_4.doStartTag();
                        if (_jspx_eval_cell_4 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_cell_4 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.pushBody();
                            _jspx_th_cell_4.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                            _jspx_th_cell_4.doInitBody();
                          }
                          VALUE = _jspx_page_context.findAttribute("VALUE");
                          do {
                            if (_jspx_meth_c_set_6(_jspx_th_cell_4, _jspx_page_context))
                              return;
                            int evalDoAfterBody = _jspx_th_cell_4.doAfterBody();
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                              break;
                          } while (true);
                          if (_jspx_eval_cell_4 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                            out = _jspx_page_context.popBody();
                        }
                        if (_jspx_th_cell_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                          return;
                        }
                        _jspx_tagPool_cell.reuse(_jspx_th_cell_4);
                        _jspx_th_cell_4_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cell_4, _jsp_getInstanceManager(), _jspx_th_cell_4_reused);
                      }
                      out.write("\n\t\t\t\t\t");
                      int evalDoAfterBody = _jspx_th_columns_1.doAfterBody();
                      COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                      if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                        break;
                    } while (true);
                    if (_jspx_eval_columns_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                      out = _jspx_page_context.popBody();
                  }
                  if (_jspx_th_columns_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                    return;
                  }
                  _jspx_tagPool_columns.reuse(_jspx_th_columns_1);
                  _jspx_th_columns_1_reused = true;
                } finally {
                  org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_columns_1, _jsp_getInstanceManager(), _jspx_th_columns_1_reused);
                }
                out.write("\n\t\t\t\t\t\t");
 // Reads hostname and count as written by _jspx_meth_c_set_5 and _jspx_meth_c_set_6; count has the
 // same Long-or-null requirement as in the user table.
 java.lang.String hostname = (java.lang.String)pageContext.getAttribute("hostname");
			         java.lang.Long count = (java.lang.Long)pageContext.getAttribute("count");
			         // Each row adds [index, count] and [index, hostname]; rows (web1, 7) and
			         // (db2, 3) give Count [[0,7],[1,3]] and Category [[0,"web1"],[1,"db2"]].
			         JSONArray hostCount = new JSONArray();
			         hostCount.put(hostGraph);
			         hostCount.put(count);
			         hostGraphcnt.put(hostCount);
			         JSONArray hostCategory = new JSONArray();
			         hostCategory.put(hostGraph);
			         hostCategory.put(hostname);
			         hostGraphcategory.put(hostCategory);
			         // Kept in step with the two array appends, as userGraph is.
			         hostGraph++;
                out.write('\n');
                out.write('\t');
                // Next row of sessionHost, or end of the rows when doAfterBody returns anything
                // but EVAL_BODY_AGAIN.
                int evalDoAfterBody = _jspx_th_rows_1.doAfterBody();
                ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                  break;
              } while (true);
              if (_jspx_eval_rows_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                out = _jspx_page_context.popBody();
            }
            if (_jspx_th_rows_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
              return;
            }
            _jspx_tagPool_rows.reuse(_jspx_th_rows_1);
            _jspx_th_rows_1_reused = true;
          } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_rows_1, _jsp_getInstanceManager(), _jspx_th_rows_1_reused);
          }
          out.write("\n\t");
          int evalDoAfterBody = _jspx_th_tableModel_1.doAfterBody();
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
        if (_jspx_eval_tableModel_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
          out = _jspx_page_context.popBody();
      }
      // End of sessionHost: the host graph arrays are complete from here on.
      if (_jspx_th_tableModel_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return;
      }
      _jspx_tagPool_tableModel.reuse(_jspx_th_tableModel_1);
      _jspx_th_tableModel_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tableModel_1, _jsp_getInstanceManager(), _jspx_th_tableModel_1_reused);
    }
    out.write("\n\t");
 // The host graph entry mirrors the user one and is stored under Top Host.
 JSONObject graphObjHost     = new JSONObject();
					 			graphObjHost.put("Count", hostGraphcnt);
					 			graphObjHost.put("Category", hostGraphcategory);
					 			graphObjHost.put("xaxisLabel", "Top Rules");
					 			json.put("Top Host", graphObjHost);
                // Graphs lists the two graph keys in the order Top Host then Top User;
                // defaultGraphData names Top Host, which must match a key already put into json.
                java.util.List<Object> graphs = new ArrayList<>();
                graphs.add("Top Host");
                graphs.add("Top User");
                JSONArray graph = new JSONArray(graphs);
                json.put("Graphs", graph);
                json.put("defaultGraphData", "Top Host");
                json.put("defaultGraphType", "Bar");
                // Three collections filled by the last two lookups: userData maps a host id to its
                // distinct user names (HashMultimap drops a repeated host and user pair), hostData
                // maps host id to host name in first-insertion order, and countData keeps every
                // count per host:user key, repeats included, in insertion order.
                com.google.common.collect.HashMultimap<java.lang.String,java.lang.String>  userData = HashMultimap.create();
		java.util.Map<java.lang.String,java.lang.String>  hostData = new java.util.LinkedHashMap<>();
                com.google.common.collect.ArrayListMultimap<java.lang.String,java.lang.Long> countData = com.google.common.collect.ArrayListMultimap.create();
                out.write("\n\n");
                // Prepares sessionDash_tmp before the table model that reads it.
                if (_jspx_meth_gData_2(_jspx_page_context))
                  return;
                out.write('\n');
TableModelTag _jspx_th_tableModel_2 = (TableModelTag) _jspx_tagPool_tableModel.get(com.adventnet.webclient.components.table.TableModelTag.class);
    boolean _jspx_th_tableModel_2_reused = false;
    try {
      _jspx_th_tableModel_2.setPageContext(_jspx_page_context);
      _jspx_th_tableModel_2.setParent(null);
      // Third table model, over sessionDash_tmp: each row contributes one host id and host name to
      // hostData.
      _jspx_th_tableModel_2.setDataSource("sessionDash_tmp");
      int _jspx_eval_tableModel_2 = _jspx_th_tableModel_2.doStartTag();
      // With SKIP_BODY here hostData stays empty, the final merge loop runs zero times and
      // sessionActivityData is an empty array.
      if (_jspx_eval_tableModel_2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Long RECORDS_COUNT = null;
        java.lang.Long START_INDEX = null;
        java.lang.Long END_INDEX = null;
        java.lang.Integer COLUMN_COUNT = null;
        java.lang.Integer ROW_COUNT = null;
        java.lang.String USER_VAR = null;
        java.lang.String ORIGINAL_VAR = null;
        if (_jspx_eval_tableModel_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.pushBody();
          _jspx_th_tableModel_2.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
          _jspx_th_tableModel_2.doInitBody();
        }
        RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
        START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
        END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
        COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
        ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
        USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
        ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
        do {
          out.write("  \n\t");
          RowTag _jspx_th_rows_2 = (RowTag) _jspx_tagPool_rows.get(com.adventnet.webclient.components.table.RowTag.class);
          boolean _jspx_th_rows_2_reused = false;
          try {
            _jspx_th_rows_2.setPageContext(_jspx_page_context);
            _jspx_th_rows_2.setParent(_jspx_th_tableModel_2);
            int _jspx_eval_rows_2 = _jspx_th_rows_2.doStartTag();
            if (_jspx_eval_rows_2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
              java.lang.Integer ROW_INDEX = null;
              if (_jspx_eval_rows_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                out = _jspx_page_context.pushBody();
                _jspx_th_rows_2.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                _jspx_th_rows_2.doInitBody();
              }
              ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
              do {
                out.write("\n\t\t");
                // dataAvailable flag again, set per row of sessionDash_tmp.
                if (_jspx_meth_c_set_7(_jspx_th_rows_2, _jspx_page_context))
                  return;
                out.write("\n\n\t");
                TableIteratorTag _jspx_th_columns_2 = (TableIteratorTag) _jspx_tagPool_columns.get(com.adventnet.webclient.components.table.TableIteratorTag.class);
                boolean _jspx_th_columns_2_reused = false;
                try {
                  _jspx_th_columns_2.setPageContext(_jspx_page_context);
                  _jspx_th_columns_2.setParent(_jspx_th_rows_2);
                  int _jspx_eval_columns_2 = _jspx_th_columns_2.doStartTag();
                  if (_jspx_eval_columns_2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                    java.lang.Integer COLUMN_INDEX = null;
                    if (_jspx_eval_columns_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                      out = _jspx_page_context.pushBody();
                      _jspx_th_columns_2.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                      _jspx_th_columns_2.doInitBody();
                    }
                    COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                    do {
                      out.write("\n  \t\t\t\t\t");
                      CellDataTag _jspx_th_cell_5 = (CellDataTag) _jspx_tagPool_cell.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_cell_5_reused = false;
                      try {
                        _jspx_th_cell_5.setPageContext(_jspx_page_context);
                        _jspx_th_cell_5.setParent(_jspx_th_columns_2);
                        // HOST_NAME goes to the page attribute hostname_tmp and HOSTID to
                        // hostid_tmp; the _tmp names keep them apart from hostname and hostid used
                        // by the last table.
                        _jspx_th_cell_5.setColumnName("HOST_NAME");
                        int _jspx_eval_cell_5 = _jspx_th_cell_5.doStartTag();
                        if (_jspx_eval_cell_5 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_cell_5 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.pushBody();
                            _jspx_th_cell_5.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                            _jspx_th_cell_5.doInitBody();
                          }
                          VALUE = _jspx_page_context.findAttribute("VALUE");
                          do {
                            if (_jspx_meth_c_set_8(_jspx_th_cell_5, _jspx_page_context))
                              return;
                            int evalDoAfterBody = _jspx_th_cell_5.doAfterBody();
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                              break;
                          } while (true);
                          if (_jspx_eval_cell_5 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                            out = _jspx_page_context.popBody();
                        }
                        if (_jspx_th_cell_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                          return;
                        }
                        _jspx_tagPool_cell.reuse(_jspx_th_cell_5);
                        _jspx_th_cell_5_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cell_5, _jsp_getInstanceManager(), _jspx_th_cell_5_reused);
                      }
                      out.write("\t\t\t\t\t\t\t");
                      CellDataTag _jspx_th_cell_6 = (CellDataTag) _jspx_tagPool_cell.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_cell_6_reused = false;
                      try {
                        _jspx_th_cell_6.setPageContext(_jspx_page_context);
                        _jspx_th_cell_6.setParent(_jspx_th_columns_2);
                        _jspx_th_cell_6.setColumnName("HOSTID");
                        int _jspx_eval_cell_6 = _jspx_th_cell_6.doStartTag();
                        if (_jspx_eval_cell_6 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_cell_6 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.pushBody();
                            _jspx_th_cell_6.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                            _jspx_th_cell_6.doInitBody();
                          }
                          VALUE = _jspx_page_context.findAttribute("VALUE");
                          do {
                            if (_jspx_meth_c_set_9(_jspx_th_cell_6, _jspx_page_context))
                              return;
                            int evalDoAfterBody = _jspx_th_cell_6.doAfterBody();
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                              break;
                          } while (true);
                          if (_jspx_eval_cell_6 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                            out = _jspx_page_context.popBody();
                        }
                        if (_jspx_th_cell_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                          return;
                        }
                        _jspx_tagPool_cell.reuse(_jspx_th_cell_6);
                        _jspx_th_cell_6_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cell_6, _jsp_getInstanceManager(), _jspx_th_cell_6_reused);
                      }
                      out.write("\n\n\t\t\t\t\t\t");
                      int evalDoAfterBody = _jspx_th_columns_2.doAfterBody();
                      COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                      if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                        break;
                    } while (true);
                    if (_jspx_eval_columns_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                      out = _jspx_page_context.popBody();
                  }
                  if (_jspx_th_columns_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                    return;
                  }
                  _jspx_tagPool_columns.reuse(_jspx_th_columns_2);
                  _jspx_th_columns_2_reused = true;
                } finally {
                  org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_columns_2, _jsp_getInstanceManager(), _jspx_th_columns_2_reused);
                }
                out.write("\n\n\n\t\t");
 // The host id becomes a string through toString, as the hostid of the last table does, so both
 // compare equal as strings whatever numeric type the cell has; the attribute must be non-null or
 // toString throws NullPointerException, which ends in the outer catch.
 java.lang.String hostid_tmp = new String(pageContext.getAttribute("hostid_tmp").toString());
			    	java.lang.String host_name_tmp  = (java.lang.String)pageContext.getAttribute("hostname_tmp");
			    	// LinkedHashMap keeps the first-seen order of host ids, which becomes the
			    	// order of sessionActivityData; a repeated id replaces the name but keeps its
			    	// first position. Rows (5, a), (9, b), (5, c) give {5=c, 9=b}.
			    	hostData.put(hostid_tmp,host_name_tmp);
                out.write("\n\t");
                // Next row of sessionDash_tmp, or end of the rows when doAfterBody returns
                // anything but EVAL_BODY_AGAIN.
                int evalDoAfterBody = _jspx_th_rows_2.doAfterBody();
                ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                  break;
              } while (true);
              if (_jspx_eval_rows_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                out = _jspx_page_context.popBody();
            }
            if (_jspx_th_rows_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
              return;
            }
            _jspx_tagPool_rows.reuse(_jspx_th_rows_2);
            _jspx_th_rows_2_reused = true;
          } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_rows_2, _jsp_getInstanceManager(), _jspx_th_rows_2_reused);
          }
          out.write("\n\t");
          int evalDoAfterBody = _jspx_th_tableModel_2.doAfterBody();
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
        if (_jspx_eval_tableModel_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
          out = _jspx_page_context.popBody();
      }
      // End of sessionDash_tmp; hostData is complete, and the RECORDS_COUNT read below happens
      // after this point.
      if (_jspx_th_tableModel_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return;
      }
      _jspx_tagPool_tableModel.reuse(_jspx_th_tableModel_2);
      _jspx_th_tableModel_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tableModel_2, _jsp_getInstanceManager(), _jspx_th_tableModel_2_reused);
    }
    out.write("\n\t");
 // Reads RECORDS_COUNT from whichever scope holds it at this point and parses its text form; the
 // result is the total that clamps the paging end value. A missing attribute becomes the text
 // null, and parsing then throws NumberFormatException into the outer catch.
 java.lang.Long total = new Long(pageContext.findAttribute("RECORDS_COUNT")+"");

    out.write('\n');
    // Prepares sessionDash, the last lookup, before its table model.
    if (_jspx_meth_gData_3(_jspx_page_context))
      return;
    out.write('\n');
TableModelTag _jspx_th_tableModel_3 = (TableModelTag) _jspx_tagPool_tableModel.get(com.adventnet.webclient.components.table.TableModelTag.class);
    boolean _jspx_th_tableModel_3_reused = false;
    try {
      _jspx_th_tableModel_3.setPageContext(_jspx_page_context);
      _jspx_th_tableModel_3.setParent(null);
      // Fourth table model, over sessionDash; each row gives one user, host name, host id and
      // count.
      _jspx_th_tableModel_3.setDataSource("sessionDash");
      int _jspx_eval_tableModel_3 = _jspx_th_tableModel_3.doStartTag();
      // With SKIP_BODY here countData and userData stay empty, so every host in hostData is
      // emitted with Activity 0 and no users.
      if (_jspx_eval_tableModel_3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Long RECORDS_COUNT = null;
        java.lang.Long START_INDEX = null;
        java.lang.Long END_INDEX = null;
        java.lang.Integer COLUMN_COUNT = null;
        java.lang.Integer ROW_COUNT = null;
        java.lang.String USER_VAR = null;
        java.lang.String ORIGINAL_VAR = null;
        if (_jspx_eval_tableModel_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.pushBody();
          _jspx_th_tableModel_3.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
          _jspx_th_tableModel_3.doInitBody();
        }
        RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
        START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
        END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
        COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
        ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
        USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
        ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
        do {
          out.write("  \n\t");
          RowTag _jspx_th_rows_3 = (RowTag) _jspx_tagPool_rows.get(com.adventnet.webclient.components.table.RowTag.class);
          boolean _jspx_th_rows_3_reused = false;
          try {
            _jspx_th_rows_3.setPageContext(_jspx_page_context);
            _jspx_th_rows_3.setParent(_jspx_th_tableModel_3);
            int _jspx_eval_rows_3 = _jspx_th_rows_3.doStartTag();
            if (_jspx_eval_rows_3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
              java.lang.Integer ROW_INDEX = null;
              if (_jspx_eval_rows_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                out = _jspx_page_context.pushBody();
                _jspx_th_rows_3.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                _jspx_th_rows_3.doInitBody();
              }
              ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
              do {
                out.write("\n\t\t");
                // Per-row dataAvailable flag for sessionDash.
                if (_jspx_meth_c_set_10(_jspx_th_rows_3, _jspx_page_context))
                  return;
                out.write("\n\n\t");
                TableIteratorTag _jspx_th_columns_3 = (TableIteratorTag) _jspx_tagPool_columns.get(com.adventnet.webclient.components.table.TableIteratorTag.class);
                boolean _jspx_th_columns_3_reused = false;
                try {
                  _jspx_th_columns_3.setPageContext(_jspx_page_context);
                  _jspx_th_columns_3.setParent(_jspx_th_rows_3);
                  int _jspx_eval_columns_3 = _jspx_th_columns_3.doStartTag();
                  if (_jspx_eval_columns_3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                    java.lang.Integer COLUMN_INDEX = null;
                    if (_jspx_eval_columns_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                      out = _jspx_page_context.pushBody();
                      _jspx_th_columns_3.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                      _jspx_th_columns_3.doInitBody();
                    }
                    COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                    do {
                      out.write("\n\t\t\t\t\t");
                      CellDataTag _jspx_th_cell_7 = (CellDataTag) _jspx_tagPool_cell.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_cell_7_reused = false;
                      try {
                        _jspx_th_cell_7.setPageContext(_jspx_page_context);
                        _jspx_th_cell_7.setParent(_jspx_th_columns_3);
                        // Four cells: USER_NAME to username, HOST_NAME to hostname, HOSTID to
                        // hostid and COUNT to count, each through its own c:set helper.
                        _jspx_th_cell_7.setColumnName("USER_NAME");
                        int _jspx_eval_cell_7 = _jspx_th_cell_7.doStartTag();
                        if (_jspx_eval_cell_7 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_cell_7 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.pushBody();
                            _jspx_th_cell_7.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                            _jspx_th_cell_7.doInitBody();
                          }
                          VALUE = _jspx_page_context.findAttribute("VALUE");
                          do {
                            if (_jspx_meth_c_set_11(_jspx_th_cell_7, _jspx_page_context))
                              return;
                            int evalDoAfterBody = _jspx_th_cell_7.doAfterBody();
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                              break;
                          } while (true);
                          if (_jspx_eval_cell_7 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                            out = _jspx_page_context.popBody();
                        }
                        if (_jspx_th_cell_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                          return;
                        }
                        _jspx_tagPool_cell.reuse(_jspx_th_cell_7);
                        _jspx_th_cell_7_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cell_7, _jsp_getInstanceManager(), _jspx_th_cell_7_reused);
                      }
                      out.write("\n  \t\t\t\t\t");
                      CellDataTag _jspx_th_cell_8 = (CellDataTag) _jspx_tagPool_cell.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_cell_8_reused = false;
                      try {
                        _jspx_th_cell_8.setPageContext(_jspx_page_context);
                        _jspx_th_cell_8.setParent(_jspx_th_columns_3);
                        _jspx_th_cell_8.setColumnName("HOST_NAME");
                        int _jspx_eval_cell_8 = _jspx_th_cell_8.doStartTag();
                        if (_jspx_eval_cell_8 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_cell_8 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.pushBody();
                            _jspx_th_cell_8.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                            _jspx_th_cell_8.doInitBody();
                          }
                          VALUE = _jspx_page_context.findAttribute("VALUE");
                          do {
                            if (_jspx_meth_c_set_12(_jspx_th_cell_8, _jspx_page_context))
                              return;
                            int evalDoAfterBody = _jspx_th_cell_8.doAfterBody();
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                              break;
                          } while (true);
                          if (_jspx_eval_cell_8 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                            out = _jspx_page_context.popBody();
                        }
                        if (_jspx_th_cell_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                          return;
                        }
                        _jspx_tagPool_cell.reuse(_jspx_th_cell_8);
                        _jspx_th_cell_8_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cell_8, _jsp_getInstanceManager(), _jspx_th_cell_8_reused);
                      }
                      out.write("\t\t\t\t\t\t\t        ");
                      CellDataTag _jspx_th_cell_9 = (CellDataTag) _jspx_tagPool_cell.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_cell_9_reused = false;
                      try {
                        _jspx_th_cell_9.setPageContext(_jspx_page_context);
                        _jspx_th_cell_9.setParent(_jspx_th_columns_3);
                        _jspx_th_cell_9.setColumnName("HOSTID");
                        int _jspx_eval_cell_9 = _jspx_th_cell_9.doStartTag();
                        if (_jspx_eval_cell_9 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_cell_9 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.pushBody();
                            _jspx_th_cell_9.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                            _jspx_th_cell_9.doInitBody();
                          }
                          VALUE = _jspx_page_context.findAttribute("VALUE");
                          do {
                            if (_jspx_meth_c_set_13(_jspx_th_cell_9, _jspx_page_context))
                              return;
                            int evalDoAfterBody = _jspx_th_cell_9.doAfterBody();
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                              break;
                          } while (true);
                          if (_jspx_eval_cell_9 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                            out = _jspx_page_context.popBody();
                        }
                        if (_jspx_th_cell_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                          return;
                        }
                        _jspx_tagPool_cell.reuse(_jspx_th_cell_9);
                        _jspx_th_cell_9_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cell_9, _jsp_getInstanceManager(), _jspx_th_cell_9_reused);
                      }
                      out.write("\n\t\t\t\t\t");
                      CellDataTag _jspx_th_cell_10 = (CellDataTag) _jspx_tagPool_cell.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_cell_10_reused = false;
                      try {
                        _jspx_th_cell_10.setPageContext(_jspx_page_context);
                        _jspx_th_cell_10.setParent(_jspx_th_columns_3);
                        _jspx_th_cell_10.setColumnName("COUNT");
                        int _jspx_eval_cell_10 = _jspx_th_cell_10.doStartTag();
                        if (_jspx_eval_cell_10 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_cell_10 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.pushBody();
                            _jspx_th_cell_10.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                            _jspx_th_cell_10.doInitBody();
                          }
                          VALUE = _jspx_page_context.findAttribute("VALUE");
                          do {
                            if (_jspx_meth_c_set_14(_jspx_th_cell_10, _jspx_page_context))
                              return;
                            int evalDoAfterBody = _jspx_th_cell_10.doAfterBody();
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                              break;
                          } while (true);
                          if (_jspx_eval_cell_10 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                            out = _jspx_page_context.popBody();
                        }
                        if (_jspx_th_cell_10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                          return;
                        }
                        _jspx_tagPool_cell.reuse(_jspx_th_cell_10);
                        _jspx_th_cell_10_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cell_10, _jsp_getInstanceManager(), _jspx_th_cell_10_reused);
                      }
                      out.write("\n\n\t\t\t\t\t\t");
                      int evalDoAfterBody = _jspx_th_columns_3.doAfterBody();
                      COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                      if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                        break;
                    } while (true);
                    if (_jspx_eval_columns_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                      out = _jspx_page_context.popBody();
                  }
                  if (_jspx_th_columns_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
                    return;
                  }
                  _jspx_tagPool_columns.reuse(_jspx_th_columns_3);
                  _jspx_th_columns_3_reused = true;
                } finally {
                  org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_columns_3, _jsp_getInstanceManager(), _jspx_th_columns_3_reused);
                }
                out.write("\n\n\n\t\t");
 // Reads the four page attributes set by _jspx_meth_c_set_11 to _jspx_meth_c_set_14; hostid must
 // be non-null for toString, and count must be a Long or null for the cast.
 java.lang.String host_name = (java.lang.String)pageContext.getAttribute("hostname"); 
				java.lang.String hostid = new String(pageContext.getAttribute("hostid").toString()); 
				java.lang.Long bg = (java.lang.Long)pageContext.getAttribute("count");
				java.lang.String username  = (java.lang.String)pageContext.getAttribute("username");
				// countData is keyed by host id and user name joined with a colon, so host 7 and
				// user bob give 7:bob; repeated rows for the same pair append more counts that the
				// final loop adds up, while userData records bob under 7 only once.
				countData.put(hostid+":"+username, bg);
				userData.put(hostid, username);
                out.write('\n');
                out.write('\t');
                // Next row of sessionDash, or end of the rows when doAfterBody returns anything
                // but EVAL_BODY_AGAIN.
                int evalDoAfterBody = _jspx_th_rows_3.doAfterBody();
                ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                  break;
              } while (true);
              if (_jspx_eval_rows_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                out = _jspx_page_context.popBody();
            }
            if (_jspx_th_rows_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
              return;
            }
            _jspx_tagPool_rows.reuse(_jspx_th_rows_3);
            _jspx_th_rows_3_reused = true;
          } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_rows_3, _jsp_getInstanceManager(), _jspx_th_rows_3_reused);
          }
          out.write("\n\t");
          int evalDoAfterBody = _jspx_th_tableModel_3.doAfterBody();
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
        if (_jspx_eval_tableModel_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
          out = _jspx_page_context.popBody();
      }
      // After this all four lookups are done; the remaining steps only read the collections and
      // the request parameters.
      if (_jspx_th_tableModel_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)  {
        return;
      }
      _jspx_tagPool_tableModel.reuse(_jspx_th_tableModel_3);
      _jspx_th_tableModel_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tableModel_3, _jsp_getInstanceManager(), _jspx_th_tableModel_3_reused);
    }
    out.write("\n\n\t");
    // Working variables for the merge; jsonData is replaced by a new object for each host, so
    // every element put into array is a separate object.
    java.util.Set<java.lang.String> userdat = null;
		java.util.Collection<java.lang.Long> countdat = null;
		java.util.Iterator iterator1 = null;
		java.util.Iterator iterator = null;
		java.lang.String name1 = "";
		Long acnt = 0L;
		JSONObject jsonData = new JSONObject();
		java.lang.String lhostname="";
		Long lcount=0L;
		
    // one entry per host: summed session counts of all its users and the sorted user names
    for (java.util.Iterator entries = hostData.entrySet().iterator(); entries.hasNext(); ) {
      // Walks hostData in insertion order, so hosts appear as first seen in sessionDash_tmp; a
      // host id present only in sessionDash is never emitted because hostData drives the loop.
      Map.Entry entry = (Map.Entry)entries.next();
      java.lang.String key=(java.lang.String)entry.getKey();
      lhostname  = (java.lang.String)entry.getValue();
      // HashMultimap.get returns an empty set, not null, for a host with no sessionDash rows, so
      // such a host still gets an entry with Activity 0 and an empty User array.
      userdat    = (java.util.Set<java.lang.String>)userData.get(key);
      iterator1  = userdat.iterator();
      java.util.List<java.lang.String> userList = new ArrayList<java.lang.String>();
      // Reset for each host so that Activity covers only this host's users.
      lcount = 0L;
      while(iterator1.hasNext())
      {
        name1 = (java.lang.String)iterator1.next();
        // Looked up with the same host:user key shape used when countData was filled;
        // ArrayListMultimap.get yields an empty list for a key never put, which adds nothing.
        countdat = countData.get(key+":"+name1);
        // Walks the counts in insertion order; the order has no effect on the sum.
        iterator = countdat.iterator();
        // Every count stored for this host/user key is added. For example, counts {3, 5} for
        // "7:bob" and {2} for "7:amy" give an Activity of 10 for host 7.
        while(iterator.hasNext())
        {
        	acnt = (Long)iterator.next();
        	lcount += acnt ;
        }
        // Each distinct user is listed once, since userdat is a set, even when several counts were
        // summed for that user.
        userList.add(name1);
      }
      // Natural String order, which is case-sensitive: [bob, Amy, carl] sorts to [Amy, bob, carl]
      // because uppercase letters sort before lowercase ones.
      Collections.sort(userList);
      // Keys per host: Host (the name from sessionDash_tmp), Activity (the summed counts), HostID
      // (the string key) and User (the sorted names).
      jsonData = new JSONObject();
      jsonData.put("Host",lhostname);
      jsonData.put("Activity",lcount);
      jsonData.put("HostID",key);
      JSONArray userArray = new JSONArray(userList);
      jsonData.put("User",userArray);
      array.put(jsonData);
    }
    // sessionActivityData is the array of per-host objects in hostData order.
    json.put("sessionActivityData",array);
     // Paging window from pageCount (default 1) and RANGE (default 10). A non-numeric value makes
     // Long.valueOf or Integer.parseInt throw NumberFormatException, which the outer catch
     // handles.
     java.lang.String pagecount = "1";
						java.lang.Long pgcnt = 0L;
						int range = 10;
						  if(request.getParameter("pageCount") != null){
							  pagecount = request.getParameter("pageCount");
						  }
						  pgcnt = Long.valueOf(pagecount);
						  // RANGE also becomes viewPerPage, so the page size reported back is the
						  // one used for startCount and endCount.
						  if(request.getParameter("RANGE") != null){
							  range = Integer.parseInt(request.getParameter("RANGE"));
						  }
        // range*pgcnt is computed in long arithmetic because pgcnt is a Long unboxed to long. With
        // pageCount 3, RANGE 10 and total 25, startVal is 21 and endVal 30, clamped to 25;
        // pageCount 1 gives 1 to 10.
        java.lang.Long endVal = range*pgcnt;
 						java.lang.Long startVal = ((pgcnt-1)*range)+1;
						// Only the upper end is clamped and startVal is left as computed, so with
						// total 0 on page 1 the window reads 1 to 0.
						if(endVal > total){
							endVal = total;
						}
						// Both bounds are sent as strings, while viewPerPage and restotalCount go
						// out as numbers.
						java.lang.String endCount = endVal.toString();
						java.lang.String startCount = startVal.toString();
    // tmp becomes viewDetails: page size, window bounds, the two links and the total.
    JSONObject tmp = new JSONObject();
			tmp.put("viewPerPage", range);
			tmp.put("startCount", startCount);
			tmp.put("endCount", endCount);
			// Filter criteria from the request replace the empty defaults whenever the parameter
			// is present.
			if(request.getParameter("userSessCrit") != null)
      userSessCrit = request.getParameter("userSessCrit");
      if(request.getParameter("hostSessCrit") != null)
      hostSessCrit = request.getParameter("hostSessCrit");
     // Both criteria are URL-encoded as UTF-8 before they are joined in, so characters such as an
     // ampersand or a space in them stay inside their own parameter; neither the page number nor
     // the range is part of this URL.
     java.lang.String baseurl = "sessionActivityListData.do?completeData=true&userSessCrit="+java.net.URLEncoder.encode(userSessCrit, "UTF-8")+"&hostSessCrit="+java.net.URLEncoder.encode(hostSessCrit, "UTF-8"); 
			// nextUrl and previousUrl carry the same string.
			tmp.put("nextUrl", baseurl);
			tmp.put("previousUrl", baseurl);
			// restotalCount repeats the total parsed from RECORDS_COUNT, the same value that
			// bounds endCount.
			tmp.put("restotalCount", total); 
			json.put("viewDetails", tmp);
		 	// Angle brackets occur only inside JSON strings, and replacing them with their JSON
		 	// unicode escapes keeps the parsed values the same while the printed text holds no raw
		 	// bracket that an HTML parser could read as markup.
		 	out.println(json.toString().replace("<", "\\u003c").replace(">", "\\u003e"));

      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException is a normal early stop and is swallowed; any other Throwable goes
      // through the error path below.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // Falls back to the page's own writer, since out may still point at a pushed BodyContent
        // when the failure happened inside a tag body.
        out = _jspx_out;
        // If part of the reply is already committed the buffer is flushed, as sent bytes cannot be
        // taken back; otherwise the buffered partial JSON is discarded so the error output starts
        // clean.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // handlePageException passes the Throwable to the page's error handling; without a page
        // context it is wrapped in ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Always returns the page context to the factory, also after the early returns on SKIP_PAGE
      // inside the try block.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Runs the data tag for the user graph with rbbname sessionActivityDashUserGraph, attribute
   * sessionUser and useparams true. Returns true only when doEndTag asks to skip the page, and the
   * caller then returns from _jspService.
   */
  private boolean _jspx_meth_gData_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  g:data
    TableTag _jspx_th_gData_0 = (TableTag) _jspx_tagPool_gData.get(TableTag.class);
    boolean _jspx_th_gData_0_reused = false;
    try {
      _jspx_th_gData_0.setPageContext(_jspx_page_context);
      _jspx_th_gData_0.setParent(null);
      // This attribute value must equal the data source name of the table model that follows in
      // _jspService, sessionUser; otherwise the two name different things.
      _jspx_th_gData_0.setRbbname("sessionActivityDashUserGraph");
      _jspx_th_gData_0.setAttribute("sessionUser");
      _jspx_th_gData_0.setUseparams("true");
      // The start result is ignored: the tag is run with no body, so only doEndTag decides whether
      // the page continues.
      _jspx_th_gData_0.doStartTag();
      if (_jspx_th_gData_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_gData.reuse(_jspx_th_gData_0);
      _jspx_th_gData_0_reused = true;
    } finally {
      // Runs on SKIP_PAGE and normal exits alike; with the flag still false the handler is
      // released rather than pooled.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_gData_0, _jsp_getInstanceManager(), _jspx_th_gData_0_reused);
    }
    return false;
  }

  /**
   * Sets dataAvailable under the row tag of the sessionUser table; returns true only on SKIP_PAGE
   * from doEndTag.
   */
  private boolean _jspx_meth_c_set_0(javax.servlet.jsp.tagext.JspTag _jspx_th_rows_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_0 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_0_reused = false;
    try {
      _jspx_th_c_set_0.setPageContext(_jspx_page_context);
      // The row tag arrives typed as JspTag and is cast to Tag, because setParent takes a classic
      // Tag.
      _jspx_th_c_set_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_rows_0);
      // The value is the literal string true, not a Boolean, and with no scope given it goes to
      // page scope.
      _jspx_th_c_set_0.setVar("dataAvailable");
      _jspx_th_c_set_0.setValue("true");
      _jspx_th_c_set_0.doStartTag();
      if (_jspx_th_c_set_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_0);
      _jspx_th_c_set_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_0, _jsp_getInstanceManager(), _jspx_th_c_set_0_reused);
    }
    return false;
  }

  /**
   * Stores the current USER_NAME cell value of the sessionUser table in the page attribute
   * username, which the row scriptlet in _jspService reads.
   */
  private boolean _jspx_meth_c_set_1(javax.servlet.jsp.tagext.JspTag _jspx_th_cell_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_1 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_1_reused = false;
    try {
      _jspx_th_c_set_1.setPageContext(_jspx_page_context);
      _jspx_th_c_set_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cell_0);
      _jspx_th_c_set_1.setVar("username");
      // ${VALUE} is evaluated here, before doStartTag, so it captures the VALUE the enclosing cell
      // tag exposes for this pass; EL resolves the name through page, request, session and
      // application scope in that order.
      _jspx_th_c_set_1.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_set_1.doStartTag();
      if (_jspx_th_c_set_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_1);
      _jspx_th_c_set_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_1, _jsp_getInstanceManager(), _jspx_th_c_set_1_reused);
    }
    return false;
  }

  /**
   * Same steps as _jspx_meth_c_set_1, but for the HOST_NAME cell of the sessionUser table, into
   * the page attribute hostname.
   */
  private boolean _jspx_meth_c_set_2(javax.servlet.jsp.tagext.JspTag _jspx_th_cell_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_2 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_2_reused = false;
    try {
      _jspx_th_c_set_2.setPageContext(_jspx_page_context);
      _jspx_th_c_set_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cell_1);
      _jspx_th_c_set_2.setVar("hostname");
      _jspx_th_c_set_2.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_set_2.doStartTag();
      if (_jspx_th_c_set_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_2);
      _jspx_th_c_set_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_2, _jsp_getInstanceManager(), _jspx_th_c_set_2_reused);
    }
    return false;
  }

  /**
   * Stores the COUNT cell value in the page attribute count; VALUE keeps whatever type it has, and
   * the Long cast happens later in _jspService.
   */
  private boolean _jspx_meth_c_set_3(javax.servlet.jsp.tagext.JspTag _jspx_th_cell_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_3 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_3_reused = false;
    try {
      _jspx_th_c_set_3.setPageContext(_jspx_page_context);
      _jspx_th_c_set_3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cell_2);
      _jspx_th_c_set_3.setVar("count");
      _jspx_th_c_set_3.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_set_3.doStartTag();
      if (_jspx_th_c_set_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_3);
      _jspx_th_c_set_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_3, _jsp_getInstanceManager(), _jspx_th_c_set_3_reused);
    }
    return false;
  }

  /**
   * Data tag for the host graph, with attribute sessionHost matching the data source of the second
   * table model.
   */
  private boolean _jspx_meth_gData_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  g:data
    TableTag _jspx_th_gData_1 = (TableTag) _jspx_tagPool_gData.get(TableTag.class);
    boolean _jspx_th_gData_1_reused = false;
    try {
      _jspx_th_gData_1.setPageContext(_jspx_page_context);
      _jspx_th_gData_1.setParent(null);
      _jspx_th_gData_1.setRbbname("sessionActivityDashHostGraph");
      _jspx_th_gData_1.setAttribute("sessionHost");
      _jspx_th_gData_1.setUseparams("true");
      _jspx_th_gData_1.doStartTag();
      if (_jspx_th_gData_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_gData.reuse(_jspx_th_gData_1);
      _jspx_th_gData_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_gData_1, _jsp_getInstanceManager(), _jspx_th_gData_1_reused);
    }
    return false;
  }

  /**
   * Per-row dataAvailable flag for the sessionHost table.
   */
  private boolean _jspx_meth_c_set_4(javax.servlet.jsp.tagext.JspTag _jspx_th_rows_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_4 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_4_reused = false;
    try {
      _jspx_th_c_set_4.setPageContext(_jspx_page_context);
      _jspx_th_c_set_4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_rows_1);
      _jspx_th_c_set_4.setVar("dataAvailable");
      _jspx_th_c_set_4.setValue("true");
      _jspx_th_c_set_4.doStartTag();
      if (_jspx_th_c_set_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_4);
      _jspx_th_c_set_4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_4, _jsp_getInstanceManager(), _jspx_th_c_set_4_reused);
    }
    return false;
  }

  /**
   * HOST_NAME cell of the sessionHost table into the page attribute hostname, the same name the
   * user table used; the user table has finished by then, so its values are only overwritten.
   */
  private boolean _jspx_meth_c_set_5(javax.servlet.jsp.tagext.JspTag _jspx_th_cell_3, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_5 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_5_reused = false;
    try {
      _jspx_th_c_set_5.setPageContext(_jspx_page_context);
      _jspx_th_c_set_5.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cell_3);
      _jspx_th_c_set_5.setVar("hostname");
      _jspx_th_c_set_5.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_set_5.doStartTag();
      if (_jspx_th_c_set_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_5);
      _jspx_th_c_set_5_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_5, _jsp_getInstanceManager(), _jspx_th_c_set_5_reused);
    }
    return false;
  }

  /**
   * COUNT cell of the sessionHost table into the page attribute count.
   */
  private boolean _jspx_meth_c_set_6(javax.servlet.jsp.tagext.JspTag _jspx_th_cell_4, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_6 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_6_reused = false;
    try {
      _jspx_th_c_set_6.setPageContext(_jspx_page_context);
      _jspx_th_c_set_6.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cell_4);
      _jspx_th_c_set_6.setVar("count");
      _jspx_th_c_set_6.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_set_6.doStartTag();
      if (_jspx_th_c_set_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_6);
      _jspx_th_c_set_6_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_6, _jsp_getInstanceManager(), _jspx_th_c_set_6_reused);
    }
    return false;
  }

  /**
   * Data tag for sessionDash_tmp, the lookup that supplies the host id and host name pairs stored
   * in hostData.
   */
  private boolean _jspx_meth_gData_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  g:data
    TableTag _jspx_th_gData_2 = (TableTag) _jspx_tagPool_gData.get(TableTag.class);
    boolean _jspx_th_gData_2_reused = false;
    try {
      _jspx_th_gData_2.setPageContext(_jspx_page_context);
      _jspx_th_gData_2.setParent(null);
      _jspx_th_gData_2.setRbbname("sessionActivityDash_tmp");
      _jspx_th_gData_2.setAttribute("sessionDash_tmp");
      _jspx_th_gData_2.setUseparams("true");
      _jspx_th_gData_2.doStartTag();
      if (_jspx_th_gData_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_gData.reuse(_jspx_th_gData_2);
      _jspx_th_gData_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_gData_2, _jsp_getInstanceManager(), _jspx_th_gData_2_reused);
    }
    return false;
  }

  /**
   * Per-row dataAvailable flag for the sessionDash_tmp table.
   */
  private boolean _jspx_meth_c_set_7(javax.servlet.jsp.tagext.JspTag _jspx_th_rows_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_7 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_7_reused = false;
    try {
      _jspx_th_c_set_7.setPageContext(_jspx_page_context);
      _jspx_th_c_set_7.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_rows_2);
      _jspx_th_c_set_7.setVar("dataAvailable");
      _jspx_th_c_set_7.setValue("true");
      _jspx_th_c_set_7.doStartTag();
      if (_jspx_th_c_set_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_7);
      _jspx_th_c_set_7_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_7, _jsp_getInstanceManager(), _jspx_th_c_set_7_reused);
    }
    return false;
  }

  /**
   * HOST_NAME cell into hostname_tmp, read by the scriptlet that fills hostData.
   */
  private boolean _jspx_meth_c_set_8(javax.servlet.jsp.tagext.JspTag _jspx_th_cell_5, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_8 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_8_reused = false;
    try {
      _jspx_th_c_set_8.setPageContext(_jspx_page_context);
      _jspx_th_c_set_8.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cell_5);
      _jspx_th_c_set_8.setVar("hostname_tmp");
      _jspx_th_c_set_8.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_set_8.doStartTag();
      if (_jspx_th_c_set_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_8);
      _jspx_th_c_set_8_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_8, _jsp_getInstanceManager(), _jspx_th_c_set_8_reused);
    }
    return false;
  }

  /**
   * HOSTID cell into hostid_tmp; it stays an Object here and becomes a string key in _jspService.
   */
  private boolean _jspx_meth_c_set_9(javax.servlet.jsp.tagext.JspTag _jspx_th_cell_6, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_9 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_9_reused = false;
    try {
      _jspx_th_c_set_9.setPageContext(_jspx_page_context);
      _jspx_th_c_set_9.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cell_6);
      _jspx_th_c_set_9.setVar("hostid_tmp");
      _jspx_th_c_set_9.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_set_9.doStartTag();
      if (_jspx_th_c_set_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_9);
      _jspx_th_c_set_9_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_9, _jsp_getInstanceManager(), _jspx_th_c_set_9_reused);
    }
    return false;
  }

  /**
   * Data tag for sessionDash, whose rows fill countData and userData.
   */
  private boolean _jspx_meth_gData_3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  g:data
    TableTag _jspx_th_gData_3 = (TableTag) _jspx_tagPool_gData.get(TableTag.class);
    boolean _jspx_th_gData_3_reused = false;
    try {
      _jspx_th_gData_3.setPageContext(_jspx_page_context);
      _jspx_th_gData_3.setParent(null);
      _jspx_th_gData_3.setRbbname("sessionActivityDash");
      _jspx_th_gData_3.setAttribute("sessionDash");
      _jspx_th_gData_3.setUseparams("true");
      _jspx_th_gData_3.doStartTag();
      if (_jspx_th_gData_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_gData.reuse(_jspx_th_gData_3);
      _jspx_th_gData_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_gData_3, _jsp_getInstanceManager(), _jspx_th_gData_3_reused);
    }
    return false;
  }

  /**
   * Per-row dataAvailable flag for the sessionDash table.
   */
  private boolean _jspx_meth_c_set_10(javax.servlet.jsp.tagext.JspTag _jspx_th_rows_3, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_10 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_10_reused = false;
    try {
      _jspx_th_c_set_10.setPageContext(_jspx_page_context);
      _jspx_th_c_set_10.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_rows_3);
      _jspx_th_c_set_10.setVar("dataAvailable");
      _jspx_th_c_set_10.setValue("true");
      _jspx_th_c_set_10.doStartTag();
      if (_jspx_th_c_set_10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_10);
      _jspx_th_c_set_10_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_10, _jsp_getInstanceManager(), _jspx_th_c_set_10_reused);
    }
    return false;
  }

  /**
   * USER_NAME cell of sessionDash into username, used both in the countData key and in the
   * userData set.
   */
  private boolean _jspx_meth_c_set_11(javax.servlet.jsp.tagext.JspTag _jspx_th_cell_7, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_11 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_11_reused = false;
    try {
      _jspx_th_c_set_11.setPageContext(_jspx_page_context);
      _jspx_th_c_set_11.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cell_7);
      _jspx_th_c_set_11.setVar("username");
      _jspx_th_c_set_11.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_set_11.doStartTag();
      if (_jspx_th_c_set_11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_11);
      _jspx_th_c_set_11_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_11, _jsp_getInstanceManager(), _jspx_th_c_set_11_reused);
    }
    return false;
  }

  /**
   * HOST_NAME cell of sessionDash into the page attribute hostname.
   */
  private boolean _jspx_meth_c_set_12(javax.servlet.jsp.tagext.JspTag _jspx_th_cell_8, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_12 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_12_reused = false;
    try {
      _jspx_th_c_set_12.setPageContext(_jspx_page_context);
      _jspx_th_c_set_12.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cell_8);
      _jspx_th_c_set_12.setVar("hostname");
      _jspx_th_c_set_12.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_set_12.doStartTag();
      if (_jspx_th_c_set_12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_12);
      _jspx_th_c_set_12_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_12, _jsp_getInstanceManager(), _jspx_th_c_set_12_reused);
    }
    return false;
  }

  /**
   * HOSTID cell of sessionDash into hostid, whose string form must match a hostid_tmp key for the
   * merge to pair this host's users with its name.
   */
  private boolean _jspx_meth_c_set_13(javax.servlet.jsp.tagext.JspTag _jspx_th_cell_9, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_13 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_13_reused = false;
    try {
      _jspx_th_c_set_13.setPageContext(_jspx_page_context);
      _jspx_th_c_set_13.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cell_9);
      _jspx_th_c_set_13.setVar("hostid");
      _jspx_th_c_set_13.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_set_13.doStartTag();
      if (_jspx_th_c_set_13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_13);
      _jspx_th_c_set_13_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_13, _jsp_getInstanceManager(), _jspx_th_c_set_13_reused);
    }
    return false;
  }

  /**
   * COUNT cell of sessionDash into count, summed per host in the final merge loop.
   */
  private boolean _jspx_meth_c_set_14(javax.servlet.jsp.tagext.JspTag _jspx_th_cell_10, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_14 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_14_reused = false;
    try {
      _jspx_th_c_set_14.setPageContext(_jspx_page_context);
      _jspx_th_c_set_14.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cell_10);
      _jspx_th_c_set_14.setVar("count");
      _jspx_th_c_set_14.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_set_14.doStartTag();
      if (_jspx_th_c_set_14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
      }
      _jspx_tagPool_c_set.reuse(_jspx_th_c_set_14);
      _jspx_th_c_set_14_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_14, _jsp_getInstanceManager(), _jspx_th_c_set_14_reused);
    }
    return false;
  }
}
