/*
 * Serves a JSON description of host records for one request. _jspService first rejects methods
 * other than GET, POST and HEAD, then picks one of two paths by the isRemote parameter: with
 * "true" it runs the raw tag and a table model over the data source named by RBBNAME, otherwise
 * over the fixed name getRHost. On both paths nested row, column and cell tags walk the table, and
 * a c:set helper copies each cell's VALUE into a page attribute; those attributes become one JSON
 * object per row. The rows, the column list and, on the first path only, paging details are
 * printed as one JSON object, using tag handlers from pools created in _jspInit.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Servlet for the page; through the JspSourceDependent and JspSourceImports interfaces the JSP
 * runtime can ask it for dependants and imports. One instance serves concurrent requests, so
 * request data lives in _jspService locals and in the page context, while the fields hold shared
 * factories and tag pools that any request thread may touch.
 */
public final class getRHost_jsp extends org.apache.jasper.runtime.HttpJspBase
                    implements org.apache.jasper.runtime.JspSourceDependent,
                               org.apache.jasper.runtime.JspSourceImports {

  /**
   * Static factory shared by all requests: _jspService obtains each request's PageContext from it
   * and hands it back in the final finally block, and _jsp_getExpressionFactory reaches the
   * application context through it.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Not assigned anywhere in this class, so getDependants returns null.
   */
  private static java.util.Map<String, Long> dependants;

  /**
   * Import lists handed to the runtime through getPackageImports and getClassImports;
   * packageImports is created here and classImports in the static block, and neither is changed
   * after class loading.
   */
  private static final java.util.Set<String> packageImports = new java.util.HashSet<>();
  private static final java.util.Set<String> classImports;

  static {
    // Runs once when the class is loaded, before any instance can call the getters, so the getters
    // see the filled sets.
    packageImports.add("javax.servlet");
    packageImports.add("java.util");
    packageImports.add("javax.servlet.http");
    packageImports.add("javax.servlet.jsp");
    classImports = new java.util.HashSet<>();
    classImports.add("java.net.URLEncoder");
    classImports.add("org.json.JSONObject");
    classImports.add("java.util.Map");
    classImports.add("org.json.JSONArray");
  }

  /**
   * Pool for the raw tag, shared by the inline raw tag of the remote branch and by
   * _jspx_meth_la_005fraw_005f1. Every handler taken with get is either returned with reuse or
   * released through releaseTag in a finally block, so a handler is not left checked out after an
   * exception.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fla_005fraw_0026_005fuseparams_005fattribute_005frbbname_005fparames_005fnobody;
  /**
   * Pool for the table model tag; both branches draw from it, one with the request's RBBNAME as
   * data source and one with the fixed name getRHost.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005ftable_005ftableModel_0026_005fdataSource_005fnobody;
  /**
   * Pool for the row tag; a handler is held for the whole row loop of one table model and returned
   * after its doEndTag.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005ftable_005frow_005fnobody;
  /**
   * Pool shared by the nineteen c:set helper methods; each helper takes a handler, uses it for one
   * set and returns it before the caller moves on to the next cell.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody;
  /**
   * Pool for the column iterator tag, which wraps the cell tags of a row; one handler is taken per
   * row pass.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005ftable_005fcolumns_0026_005fIndex_005fColumnCount_005fnobody;
  /**
   * Pool for the cell tag, shared by all seventeen cells: ten on the remote branch and seven on
   * the other. Cells run one after another, each returned to the pool before the next is taken.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody;

  /**
   * Created lazily on first use. volatile makes the double-checked locking in the getters below
   * publish the finished object to other request threads instead of a half-built one.
   */
  private volatile javax.el.ExpressionFactory expressionFactory;
  private volatile org.apache.tomcat.InstanceManager instanceManager;

  public java.util.Map<String, Long> getDependants() {
    return dependants;
  }

  public java.util.Set<String> getPackageImports() {
    return packageImports;
  }

  public java.util.Set<String> getClassImports() {
    return classImports;
  }

  /**
   * Double-checked initialisation: the outer test avoids the lock once the factory is set, and the
   * inner test, under the lock, stops two threads that both saw null from creating it twice. The
   * factory comes from the application context of this servlet's ServletContext.
   */
  public javax.el.ExpressionFactory _jsp_getExpressionFactory() {
    if (expressionFactory == null) {
      synchronized (this) {
        if (expressionFactory == null) {
          expressionFactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return expressionFactory;
  }

  /**
   * Same double-checked pattern for the instance manager. Every releaseTag call in this class asks
   * for it, so the first tag released by the first request is what creates it.
   */
  public org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    if (instanceManager == null) {
      synchronized (this) {
        if (instanceManager == null) {
          instanceManager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return instanceManager;
  }

  /**
   * Creates the six tag pools from the servlet config. It must run before any request, because
   * _jspService and the helper methods call get on these fields without a null check.
   */
  public void _jspInit() {
    _005fjspx_005ftagPool_005fla_005fraw_0026_005fuseparams_005fattribute_005frbbname_005fparames_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005ftable_005ftableModel_0026_005fdataSource_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005ftable_005frow_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005ftable_005fcolumns_0026_005fIndex_005fColumnCount_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases the six pools when the servlet is taken out of service; the fields still point at the
   * released pools afterwards, so this must be the last call on the instance.
   */
  public void _jspDestroy() {
    _005fjspx_005ftagPool_005fla_005fraw_0026_005fuseparams_005fattribute_005frbbname_005fparames_005fnobody.release();
    _005fjspx_005ftagPool_005ftable_005ftableModel_0026_005fdataSource_005fnobody.release();
    _005fjspx_005ftagPool_005ftable_005frow_005fnobody.release();
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.release();
    _005fjspx_005ftagPool_005ftable_005fcolumns_0026_005fIndex_005fColumnCount_005fnobody.release();
    _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.release();
  }

  /**
   * Builds and writes the JSON response for one request. The outer try covers everything after the
   * method check: early returns on SKIP_PAGE leave through it, any other throwable goes to the
   * catch, and the finally hands the page context back to the factory in each of these cases.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // Only GET, POST and HEAD pass, with one exception: a request arriving through an error
    // dispatch passes whatever its method, so the page can still serve as an error target. Other
    // methods get 405 before a page context exists, so nothing has to be released.
    final java.lang.String _jspx_method = request.getMethod();
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
      return;
    }

    // out is reassigned whenever a tag pushes or pops a body buffer, so at any point it is the
    // innermost writer; _jspx_out keeps the page's own writer so the catch block can get back to
    // it.
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The body written below is a JSON object, so it is served as JSON.
      response.setContentType("application/json");
      // Arguments: no error page URL, a session is required, an 8192-character buffer and
      // autoflush on. The buffer is what lets the catch block discard output that was written but
      // not yet committed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // These newlines come from the page text ahead of the code; they reach the client before the
      // JSON body, and leading whitespace does not stop a JSON parser.
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");


    // jsonObj is the one object printed at the end of either branch, and jsonArray gathers the row
    // objects that become its Results. rbbName and isRemote are null when their parameters are
    // missing.
    JSONObject jsonObj = new JSONObject();
    String rbbName = request.getParameter("RBBNAME");
    String isRemote = request.getParameter("isRemote");
    JSONArray jsonArray = new JSONArray();

    out.write("\n");
    out.write("\n");

    // Comparing against the literal keeps a missing isRemote from throwing: only the exact text
    // true takes this branch, while null, TRUE or any other value falls through to the fixed
    // getRHost branch, which sends no paging details.
    if("true".equals(isRemote))
    { 
	   // HOST_ID is read only for the paging URLs built after the table; it is not passed to any
	   // tag. A missing value becomes the text null there, through String.valueOf.
	   String hostId = request.getParameter("HOST_ID");
	   // Ten display names, matching the keys put into each row object below; the array is sent
	   // twice, as selectedColumn and as allColumn, so a caller gets the same list under both.
	   String[] showArray = {"UserName","RemoteHost","RemoteIp","HostName","Domain Name","Destination Ip","HostType","Event Name","Port","Time"};
	   
      out.write("\t\n");
      // Raw tag with the request's RBBNAME given as both rbbname and attribute and useparams set
      // to true. It has no body, so only doStartTag and doEndTag run, and it finishes before the
      // table model tag below, which is given the same name as its data source.
      com.adventnet.la.RawTag _jspx_th_la_005fraw_005f0 = (com.adventnet.la.RawTag) _005fjspx_005ftagPool_005fla_005fraw_0026_005fuseparams_005fattribute_005frbbname_005fparames_005fnobody.get(com.adventnet.la.RawTag.class);
      boolean _jspx_th_la_005fraw_005f0_reused = false;
      try {
        _jspx_th_la_005fraw_005f0.setPageContext(_jspx_page_context);
        _jspx_th_la_005fraw_005f0.setParent(null);
        _jspx_th_la_005fraw_005f0.setRbbname(rbbName);
        _jspx_th_la_005fraw_005f0.setAttribute(rbbName);
        _jspx_th_la_005fraw_005f0.setUseparams("true");
        _jspx_th_la_005fraw_005f0.doStartTag();
        // SKIP_PAGE from doEndTag stops the page at once. The finally still runs, and since the
        // reused flag is still false, releaseTag releases the handler instead of treating it as
        // returned to the pool.
        if (_jspx_th_la_005fraw_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        // The handler goes back to the pool only after a normal doEndTag; setting the flag
        // afterwards tells the finally not to release it a second time.
        _005fjspx_005ftagPool_005fla_005fraw_0026_005fuseparams_005fattribute_005frbbname_005fparames_005fnobody.reuse(_jspx_th_la_005fraw_005f0);
        _jspx_th_la_005fraw_005f0_reused = true;
      } finally {
        // releaseTag receives the reused flag and the instance manager; a handler that did not
        // reach reuse is released here rather than handed back.
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_la_005fraw_005f0, _jsp_getInstanceManager(), _jspx_th_la_005fraw_005f0_reused);
      }
      out.write("\n");
      // Table model over the data source named by rbbName. Its body contains the row loop, and it
      // exposes RECORDS_COUNT, START_INDEX, END_INDEX, COLUMN_COUNT, ROW_COUNT, USER_VAR and
      // ORIGINAL_VAR, which are read into locals after the start and again after each pass.
      com.adventnet.webclient.components.table.TableModelTag _jspx_th_table_005ftableModel_005f0 = (com.adventnet.webclient.components.table.TableModelTag) _005fjspx_005ftagPool_005ftable_005ftableModel_0026_005fdataSource_005fnobody.get(com.adventnet.webclient.components.table.TableModelTag.class);
      boolean _jspx_th_table_005ftableModel_005f0_reused = false;
      try {
        _jspx_th_table_005ftableModel_005f0.setPageContext(_jspx_page_context);
        _jspx_th_table_005ftableModel_005f0.setParent(null);
        _jspx_th_table_005ftableModel_005f0.setDataSource(rbbName);
        int _jspx_eval_table_005ftableModel_005f0 = _jspx_th_table_005ftableModel_005f0.doStartTag();
        // SKIP_BODY skips the whole row loop, so jsonArray stays empty and Results is printed as
        // an empty array.
        if (_jspx_eval_table_005ftableModel_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          java.lang.Long RECORDS_COUNT = null;
          java.lang.Long START_INDEX = null;
          java.lang.Long END_INDEX = null;
          java.lang.Integer COLUMN_COUNT = null;
          java.lang.Integer ROW_COUNT = null;
          java.lang.String USER_VAR = null;
          java.lang.String ORIGINAL_VAR = null;
          // Any start result other than EVAL_BODY_INCLUDE means the tag wants its body buffered:
          // out is swapped for a BodyContent given to the tag, and the matching popBody after the
          // loop restores the enclosing writer. Without that pop, later output would stay inside
          // the tag's buffer.
          if (_jspx_eval_table_005ftableModel_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.pushBody();
            _jspx_th_table_005ftableModel_005f0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_table_005ftableModel_005f0.doInitBody();
          }
          // The casts assume each attribute has this exact type when present; an attribute of
          // another type throws ClassCastException, which ends the page through the outer catch. A
          // missing attribute just leaves the local null.
          RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
          START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
          END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
          COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
          ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
          USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
          ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
          // The body runs once unconditionally after a non-SKIP_BODY start; the loop repeats only
          // while doAfterBody returns EVAL_BODY_AGAIN.
          do {
            out.write("  ");
            out.write("\n");
            out.write("\t");
            // Row tag with the table model as parent; each pass of its body handles one table row
            // and appends one object to jsonArray.
            com.adventnet.webclient.components.table.RowTag _jspx_th_table_005frow_005f0 = (com.adventnet.webclient.components.table.RowTag) _005fjspx_005ftagPool_005ftable_005frow_005fnobody.get(com.adventnet.webclient.components.table.RowTag.class);
            boolean _jspx_th_table_005frow_005f0_reused = false;
            try {
              _jspx_th_table_005frow_005f0.setPageContext(_jspx_page_context);
              _jspx_th_table_005frow_005f0.setParent(_jspx_th_table_005ftableModel_005f0);
              int _jspx_eval_table_005frow_005f0 = _jspx_th_table_005frow_005f0.doStartTag();
              if (_jspx_eval_table_005frow_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                if (_jspx_eval_table_005frow_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.pushBody();
                  _jspx_th_table_005frow_005f0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                  _jspx_th_table_005frow_005f0.doInitBody();
                }
                java.lang.Integer ROW_INDEX = null;
                // ROW_INDEX is refreshed here and after each doAfterBody, because the row tag may
                // change it between passes.
                ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                do {
                  out.write("\n");
                  out.write("\t\t\t\n");
                  out.write("\t");
                  // Sets isDataAvailable at the start of each row. A true result means the set
                  // tag's doEndTag returned SKIP_PAGE, and the page stops without building the
                  // row.
                  if (_jspx_meth_c_005fset_005f0(_jspx_th_table_005frow_005f0, _jspx_page_context))
                    return;
                  out.write("\t\n");
                  out.write("\t\t\t");
                  // Column iterator nested in the row; its body reads ten cells by column name.
                  // The row object is built only after this tag has ended, so it depends on the
                  // page attributes set by the cells staying in place until then.
                  com.adventnet.webclient.components.table.TableIteratorTag _jspx_th_table_005fcolumns_005f0 = (com.adventnet.webclient.components.table.TableIteratorTag) _005fjspx_005ftagPool_005ftable_005fcolumns_0026_005fIndex_005fColumnCount_005fnobody.get(com.adventnet.webclient.components.table.TableIteratorTag.class);
                  boolean _jspx_th_table_005fcolumns_005f0_reused = false;
                  try {
                    _jspx_th_table_005fcolumns_005f0.setPageContext(_jspx_page_context);
                    _jspx_th_table_005fcolumns_005f0.setParent(_jspx_th_table_005frow_005f0);
                    int _jspx_eval_table_005fcolumns_005f0 = _jspx_th_table_005fcolumns_005f0.doStartTag();
                    if (_jspx_eval_table_005fcolumns_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                      if (_jspx_eval_table_005fcolumns_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.pushBody();
                        _jspx_th_table_005fcolumns_005f0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                        _jspx_th_table_005fcolumns_005f0.doInitBody();
                      }
                      java.lang.Integer COLUMN_INDEX = null;
                      COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                      do {
                        out.write("\n");
                        out.write("\t\t\t\t\t");
                        // Cell for column USERNAME: inside its body _jspx_meth_c_005fset_005f1
                        // copies the cell's VALUE into the page attribute username, which becomes
                        // the UserName key of the row object.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f0 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f0_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f0.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f0.setParent(_jspx_th_table_005fcolumns_005f0);
                          _jspx_th_table_005fcell_005f0.setColumnName("USERNAME");
                          int _jspx_eval_table_005fcell_005f0 = _jspx_th_table_005fcell_005f0.doStartTag();
                          if (_jspx_eval_table_005fcell_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f0.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            // VALUE is looked up here and after each pass because the cell may
                            // change it; the c:set helper does not use this local but evaluates
                            // ${VALUE} through the page context on its own.
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f1(_jspx_th_table_005fcell_005f0, _jspx_page_context))
                                return;
                              // A cell body normally runs once; EVAL_BODY_AGAIN would run the
                              // c:set again and overwrite username with the newer VALUE.
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f0.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            // Popped before doEndTag so the end tag and the text that follows go
                            // to the enclosing writer rather than to this cell's buffer.
                            if (_jspx_eval_table_005fcell_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f0);
                          _jspx_th_table_005fcell_005f0_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f0, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f0_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t\t");
                        // Cell for REMOTEHOST; _jspx_meth_c_005fset_005f2 writes its VALUE to
                        // remotehost, read back as RemoteHost.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f1 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f1_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f1.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f1.setParent(_jspx_th_table_005fcolumns_005f0);
                          _jspx_th_table_005fcell_005f1.setColumnName("REMOTEHOST");
                          int _jspx_eval_table_005fcell_005f1 = _jspx_th_table_005fcell_005f1.doStartTag();
                          if (_jspx_eval_table_005fcell_005f1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f1.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f1.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f2(_jspx_th_table_005fcell_005f1, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f1.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f1);
                          _jspx_th_table_005fcell_005f1_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f1, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f1_reused);
                        }
                        out.write("\t\t\t\t\t                \n");
                        out.write("\t\t\t\t\t");
                        // Cell for REMOTEIP; its value reaches the row object as RemoteIp through
                        // the page attribute remoteip set by _jspx_meth_c_005fset_005f3.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f2 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f2_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f2.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f2.setParent(_jspx_th_table_005fcolumns_005f0);
                          _jspx_th_table_005fcell_005f2.setColumnName("REMOTEIP");
                          int _jspx_eval_table_005fcell_005f2 = _jspx_th_table_005fcell_005f2.doStartTag();
                          if (_jspx_eval_table_005fcell_005f2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f2.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f2.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f3(_jspx_th_table_005fcell_005f2, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f2.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f2);
                          _jspx_th_table_005fcell_005f2_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f2, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f2_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t \t");
                        // Cell for HOSTNAME, stored under hostname by _jspx_meth_c_005fset_005f4
                        // and emitted as HostName.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f3 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f3_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f3.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f3.setParent(_jspx_th_table_005fcolumns_005f0);
                          _jspx_th_table_005fcell_005f3.setColumnName("HOSTNAME");
                          int _jspx_eval_table_005fcell_005f3 = _jspx_th_table_005fcell_005f3.doStartTag();
                          if (_jspx_eval_table_005fcell_005f3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f3.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f3.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f4(_jspx_th_table_005fcell_005f3, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f3.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f3);
                          _jspx_th_table_005fcell_005f3_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f3, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f3_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t\t");
                        // Cell for DOMAIN; the page attribute domain set by
                        // _jspx_meth_c_005fset_005f5 becomes the key Domain Name, whose space is
                        // kept as is in the JSON.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f4 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f4_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f4.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f4.setParent(_jspx_th_table_005fcolumns_005f0);
                          _jspx_th_table_005fcell_005f4.setColumnName("DOMAIN");
                          int _jspx_eval_table_005fcell_005f4 = _jspx_th_table_005fcell_005f4.doStartTag();
                          if (_jspx_eval_table_005fcell_005f4 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f4 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f4.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f4.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f5(_jspx_th_table_005fcell_005f4, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f4.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f4 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f4);
                          _jspx_th_table_005fcell_005f4_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f4, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f4_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t\t");
                        // Cell for DESTINATION_IP, which only this branch reads;
                        // _jspx_meth_c_005fset_005f6 stores it as dest_ip, sent as Destination Ip.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f5 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f5_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f5.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f5.setParent(_jspx_th_table_005fcolumns_005f0);
                          _jspx_th_table_005fcell_005f5.setColumnName("DESTINATION_IP");
                          int _jspx_eval_table_005fcell_005f5 = _jspx_th_table_005fcell_005f5.doStartTag();
                          if (_jspx_eval_table_005fcell_005f5 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f5 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f5.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f5.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f6(_jspx_th_table_005fcell_005f5, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f5.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f5 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f5);
                          _jspx_th_table_005fcell_005f5_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f5, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f5_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t\t");
                        // Cell for HOSTTYPE, also read only on this branch; stored as hosttype by
                        // _jspx_meth_c_005fset_005f7 and sent as HostType.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f6 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f6_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f6.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f6.setParent(_jspx_th_table_005fcolumns_005f0);
                          _jspx_th_table_005fcell_005f6.setColumnName("HOSTTYPE");
                          int _jspx_eval_table_005fcell_005f6 = _jspx_th_table_005fcell_005f6.doStartTag();
                          if (_jspx_eval_table_005fcell_005f6 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f6 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f6.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f6.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f7(_jspx_th_table_005fcell_005f6, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f6.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f6 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f6);
                          _jspx_th_table_005fcell_005f6_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f6, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f6_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t\t");
                        // Cell for IENAME; _jspx_meth_c_005fset_005f8 stores it under iename,
                        // which the row object sends as Event Name.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f7 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f7_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f7.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f7.setParent(_jspx_th_table_005fcolumns_005f0);
                          _jspx_th_table_005fcell_005f7.setColumnName("IENAME");
                          int _jspx_eval_table_005fcell_005f7 = _jspx_th_table_005fcell_005f7.doStartTag();
                          if (_jspx_eval_table_005fcell_005f7 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f7 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f7.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f7.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f8(_jspx_th_table_005fcell_005f7, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f7.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f7 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f7);
                          _jspx_th_table_005fcell_005f7_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f7, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f7_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t\t");
                        // Cell for PORT; stored as port by _jspx_meth_c_005fset_005f9. The row
                        // object casts it to String, so the cell's VALUE must already be text or
                        // null for this column.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f8 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f8_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f8.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f8.setParent(_jspx_th_table_005fcolumns_005f0);
                          _jspx_th_table_005fcell_005f8.setColumnName("PORT");
                          int _jspx_eval_table_005fcell_005f8 = _jspx_th_table_005fcell_005f8.doStartTag();
                          if (_jspx_eval_table_005fcell_005f8 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f8 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f8.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f8.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f9(_jspx_th_table_005fcell_005f8, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f8.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f8 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f8);
                          _jspx_th_table_005fcell_005f8_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f8, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f8_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t\t");
                        // Last cell, TIME; _jspx_meth_c_005fset_005f10 stores it as time, sent as
                        // Time. The order of cells here does not affect the JSON, since the row
                        // object is built from named attributes afterwards.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f9 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f9_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f9.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f9.setParent(_jspx_th_table_005fcolumns_005f0);
                          _jspx_th_table_005fcell_005f9.setColumnName("TIME");
                          int _jspx_eval_table_005fcell_005f9 = _jspx_th_table_005fcell_005f9.doStartTag();
                          if (_jspx_eval_table_005fcell_005f9 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f9 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f9.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f9.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f10(_jspx_th_table_005fcell_005f9, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f9.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f9 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f9);
                          _jspx_th_table_005fcell_005f9_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f9, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f9_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t");
                        // If the iterator asks for another pass, all ten cells run again and
                        // overwrite the same page attributes, so the row object below sees only
                        // the values of the final pass.
                        int evalDoAfterBody = _jspx_th_table_005fcolumns_005f0.doAfterBody();
                        COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                      if (_jspx_eval_table_005fcolumns_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.popBody();
                      }
                    }
                    // doEndTag of the iterator runs after its buffer was popped; SKIP_PAGE here
                    // ends the page before this row reaches jsonArray.
                    if (_jspx_th_table_005fcolumns_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                      return;
                    _005fjspx_005ftagPool_005ftable_005fcolumns_0026_005fIndex_005fColumnCount_005fnobody.reuse(_jspx_th_table_005fcolumns_005f0);
                    _jspx_th_table_005fcolumns_005f0_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcolumns_005f0, _jsp_getInstanceManager(), _jspx_th_table_005fcolumns_005f0_reused);
                  }
                  out.write("\n");
                  out.write("\t\t\t\t");

				   				   // Builds one row object from the page attributes the cells set.
				   				   // Each (String) cast needs the stored value to be text or
				   				   // absent; other types throw ClassCastException. With org.json,
				   				   // putting a null value removes the key, so a row whose cell had
				   				   // no value lacks that key instead of carrying null.
				   				   JSONObject jsObj = new JSONObject();
	   					   jsObj.put("UserName" ,(String) pageContext.getAttribute("username"));
	   					   jsObj.put("RemoteHost" ,(String) pageContext.getAttribute("remotehost"));
	   					   jsObj.put("RemoteIp" ,(String) pageContext.getAttribute("remoteip"));
	   					   jsObj.put("HostName" ,(String) pageContext.getAttribute("hostname"));
	   					   jsObj.put("Domain Name" ,(String) pageContext.getAttribute("domain"));
	   					   jsObj.put("Destination Ip" ,(String) pageContext.getAttribute("dest_ip"));
	   					   jsObj.put("HostType" ,(String) pageContext.getAttribute("hosttype"));
	   					   jsObj.put("Event Name" ,(String) pageContext.getAttribute("iename"));
	   					   jsObj.put("Port" ,(String) pageContext.getAttribute("port"));
	   					   jsObj.put("Time" ,(String) pageContext.getAttribute("time"));
	   					   // Appended once per row pass, so jsonArray keeps the order in which the
	   					   // row tag walked the table.
	   					   jsonArray.put(jsObj);
	   									
      out.write("\n");
      // EVAL_BODY_AGAIN from the row tag moves on to the next row; the current row has already
      // been appended.
      int evalDoAfterBody = _jspx_th_table_005frow_005f0.doAfterBody();
      ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
      if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
        break;
    } while (true);
    if (_jspx_eval_table_005frow_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      out = _jspx_page_context.popBody();
    }
  }
  if (_jspx_th_table_005frow_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
    return;
  _005fjspx_005ftagPool_005ftable_005frow_005fnobody.reuse(_jspx_th_table_005frow_005f0);
  _jspx_th_table_005frow_005f0_reused = true;
}
finally {
  org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005frow_005f0, _jsp_getInstanceManager(), _jspx_th_table_005frow_005f0_reused);
}
out.write('\n');
// The table model body runs again only on EVAL_BODY_AGAIN, and another pass appends its rows to
// the same jsonArray. The code after the tag reads RECORDS_COUNT afresh from the page context
// rather than from these locals.
int evalDoAfterBody = _jspx_th_table_005ftableModel_005f0.doAfterBody();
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
if (_jspx_eval_table_005ftableModel_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
out = _jspx_page_context.popBody();
}
}
// After the table model ends, jsonArray holds the rows; SKIP_PAGE here returns before anything is
// printed, leaving only the newlines written earlier.
if (_jspx_th_table_005ftableModel_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
return;
_005fjspx_005ftagPool_005ftable_005ftableModel_0026_005fdataSource_005fnobody.reuse(_jspx_th_table_005ftableModel_005f0);
_jspx_th_table_005ftableModel_005f0_reused = true;
} finally {
org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005ftableModel_005f0, _jsp_getInstanceManager(), _jspx_th_table_005ftableModel_005f0_reused);
}
out.write("\n");
out.write("\n");

				// Results holds the rows in table order; it is an empty array when the table model
				// or the row tag skipped its body.
				jsonObj.put("Results",jsonArray);
				// Arrays.asList wraps showArray and the JSONArray constructor copies its items, so
				// selectedColumn and allColumn hold equal but separate arrays.
				jsonObj.put("selectedColumn",new JSONArray(Arrays.asList(showArray)));
				jsonObj.put("allColumn",new JSONArray(Arrays.asList(showArray)));
				// Rows per page: 10 unless RANGE is sent, in which case Integer.parseInt takes
				// over and a non-numeric value throws NumberFormatException into the outer catch.
				int range = 10;
				String pagecount = (request.getParameter("pageCount"));
				// pageCount is required on this branch: Long.valueOf throws NumberFormatException
				// for a missing or non-numeric value, and the outer catch then discards the
				// buffered output.
				Long pgcnt = Long.valueOf(pagecount);
	      			if(request.getParameter("RANGE") != null)
			      	{
			      	    range = Integer.parseInt((request.getParameter("RANGE")));
				}
				// RECORDS_COUNT is looked up again after the table model tag has ended, in any
				// scope, so it must still be set somewhere; if it is absent, toString throws
				// NullPointerException. The text is kept for restotalCount and parsed for the
				// clamp below.
				String total = pageContext.findAttribute("RECORDS_COUNT").toString();
				Long lucene_count= Long.valueOf(total);
				// range times pgcnt unboxes pgcnt and multiplies as long before boxing. Example:
				// range 10 and pageCount 3 give endVal 30 and startVal (3-1)*10+1 = 21; with
				// RECORDS_COUNT 25 the clamp lowers endVal to 25, so the page reports 21 to 25.
				Long endVal = range * pgcnt;
				Long startVal = ((pgcnt - 1) * range)+1;
				// Only endVal is clamped, and the comparison unboxes both Longs, so it compares
				// values, not references. With 25 records, pageCount 4 and range 10, startVal is
				// 31 and endVal becomes 25; pageCount 1 gives startVal 1.
				if(endVal > lucene_count){endVal =lucene_count;}
				// startCount and endCount are sent as strings while viewPerPage stays a number, so
				// a reader has to parse the counts.
				String endCount = endVal.toString();
				String startCount = startVal.toString();
				// request values are URL-encoded so they cannot inject extra parameters or markup
				String baseurl="getRHost.do?table=windows&RBBNAME="+java.net.URLEncoder.encode(String.valueOf(rbbName), "UTF-8")+"&isRemote="+isRemote+"&HOST_ID="+java.net.URLEncoder.encode(String.valueOf(hostId), "UTF-8")+"&baseUrl="+((String)pageContext.findAttribute("fwdUrl"));
				// prevurl is baseurl with prev=1 appended, and nextUrl below is baseurl unchanged;
				// neither carries pageCount or RANGE. In baseurl, isRemote can only be true on
				// this branch, and a missing fwdUrl is concatenated as the text null.
				String prevurl=baseurl+"&prev="+1;
				// viewDetails groups the paging fields; restotalCount is the RECORDS_COUNT text
				// exactly as its toString produced it.
				JSONObject tmp = new JSONObject();
				tmp.put("viewPerPage",range);
				tmp.put("startCount",startCount);
				tmp.put("endCount",endCount);
				tmp.put("nextUrl",baseurl);
				tmp.put("previousUrl",prevurl);
				tmp.put("restotalCount",total);
				jsonObj.put("viewDetails",tmp);
				// Prints the whole response as one line of JSON; the buffered writer holds it
				// until the buffer fills or the page ends.
				out.println(jsonObj.toString());

    } else {
	// Seven display names for the fixed getRHost branch: LogonType is added, and Destination Ip,
	// HostType, Event Name and Port are left out. This branch reads no paging parameters and sends
	// no viewDetails.
	String[] showArray = {"UserName","LogonType","RemoteHost","RemoteIp","HostName","Domain Name","Time"};
	
      out.write("\n");
      // Raw tag with the fixed name getRHost; a true return means it asked to skip the page.
      if (_jspx_meth_la_005fraw_005f1(_jspx_page_context))
        return;
      out.write("\n");
      // Table model over the fixed data source getRHost, the same name the raw tag above was
      // given; apart from the data source and the cells, the loop works as in the first branch.
      com.adventnet.webclient.components.table.TableModelTag _jspx_th_table_005ftableModel_005f1 = (com.adventnet.webclient.components.table.TableModelTag) _005fjspx_005ftagPool_005ftable_005ftableModel_0026_005fdataSource_005fnobody.get(com.adventnet.webclient.components.table.TableModelTag.class);
      boolean _jspx_th_table_005ftableModel_005f1_reused = false;
      try {
        _jspx_th_table_005ftableModel_005f1.setPageContext(_jspx_page_context);
        _jspx_th_table_005ftableModel_005f1.setParent(null);
        _jspx_th_table_005ftableModel_005f1.setDataSource("getRHost");
        int _jspx_eval_table_005ftableModel_005f1 = _jspx_th_table_005ftableModel_005f1.doStartTag();
        // SKIP_BODY leaves jsonArray empty here too, and the page then prints an empty Results
        // array.
        if (_jspx_eval_table_005ftableModel_005f1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          java.lang.Long RECORDS_COUNT = null;
          java.lang.Long START_INDEX = null;
          java.lang.Long END_INDEX = null;
          java.lang.Integer COLUMN_COUNT = null;
          java.lang.Integer ROW_COUNT = null;
          java.lang.String USER_VAR = null;
          java.lang.String ORIGINAL_VAR = null;
          // Same buffering rule: any start result but EVAL_BODY_INCLUDE swaps out for a
          // BodyContent until the popBody after this loop.
          if (_jspx_eval_table_005ftableModel_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.pushBody();
            _jspx_th_table_005ftableModel_005f1.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_table_005ftableModel_005f1.doInitBody();
          }
          RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
          START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
          END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
          COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
          ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
          USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
          ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
          do {
            out.write("  ");
            out.write("\n");
            out.write("\t");
            // Row tag for this branch; one object per pass goes into jsonArray.
            com.adventnet.webclient.components.table.RowTag _jspx_th_table_005frow_005f1 = (com.adventnet.webclient.components.table.RowTag) _005fjspx_005ftagPool_005ftable_005frow_005fnobody.get(com.adventnet.webclient.components.table.RowTag.class);
            boolean _jspx_th_table_005frow_005f1_reused = false;
            try {
              _jspx_th_table_005frow_005f1.setPageContext(_jspx_page_context);
              _jspx_th_table_005frow_005f1.setParent(_jspx_th_table_005ftableModel_005f1);
              int _jspx_eval_table_005frow_005f1 = _jspx_th_table_005frow_005f1.doStartTag();
              if (_jspx_eval_table_005frow_005f1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                if (_jspx_eval_table_005frow_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.pushBody();
                  _jspx_th_table_005frow_005f1.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                  _jspx_th_table_005frow_005f1.doInitBody();
                }
                java.lang.Integer ROW_INDEX = null;
                ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                do {
                  out.write("\n");
                  out.write("\t\t\t\n");
                  out.write("\t");
                  // Sets isDataAvailable for each row of this branch through its own helper, with
                  // the same stop-on-true rule.
                  if (_jspx_meth_c_005fset_005f11(_jspx_th_table_005frow_005f1, _jspx_page_context))
                    return;
                  out.write("\t\n");
                  out.write("\t\t\t");
                  // Column iterator with seven cells; as on the other branch, extra passes
                  // overwrite the page attributes and only the last values reach the row object.
                  com.adventnet.webclient.components.table.TableIteratorTag _jspx_th_table_005fcolumns_005f1 = (com.adventnet.webclient.components.table.TableIteratorTag) _005fjspx_005ftagPool_005ftable_005fcolumns_0026_005fIndex_005fColumnCount_005fnobody.get(com.adventnet.webclient.components.table.TableIteratorTag.class);
                  boolean _jspx_th_table_005fcolumns_005f1_reused = false;
                  try {
                    _jspx_th_table_005fcolumns_005f1.setPageContext(_jspx_page_context);
                    _jspx_th_table_005fcolumns_005f1.setParent(_jspx_th_table_005frow_005f1);
                    int _jspx_eval_table_005fcolumns_005f1 = _jspx_th_table_005fcolumns_005f1.doStartTag();
                    if (_jspx_eval_table_005fcolumns_005f1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                      if (_jspx_eval_table_005fcolumns_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.pushBody();
                        _jspx_th_table_005fcolumns_005f1.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                        _jspx_th_table_005fcolumns_005f1.doInitBody();
                      }
                      java.lang.Integer COLUMN_INDEX = null;
                      COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                      do {
                        out.write("\n");
                        out.write("\t\t\t\t\t");
                        // Cell for USERNAME; _jspx_meth_c_005fset_005f12 stores its VALUE as
                        // username for the UserName key.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f10 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f10_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f10.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f10.setParent(_jspx_th_table_005fcolumns_005f1);
                          _jspx_th_table_005fcell_005f10.setColumnName("USERNAME");
                          int _jspx_eval_table_005fcell_005f10 = _jspx_th_table_005fcell_005f10.doStartTag();
                          if (_jspx_eval_table_005fcell_005f10 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f10 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f10.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f10.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f12(_jspx_th_table_005fcell_005f10, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f10.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f10 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f10);
                          _jspx_th_table_005fcell_005f10_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f10, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f10_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t\t");
                        // Cell for LOGONTYPE, read only on this branch;
                        // _jspx_meth_c_005fset_005f13 stores it as logontype, sent as LogonType.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f11 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f11_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f11.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f11.setParent(_jspx_th_table_005fcolumns_005f1);
                          _jspx_th_table_005fcell_005f11.setColumnName("LOGONTYPE");
                          int _jspx_eval_table_005fcell_005f11 = _jspx_th_table_005fcell_005f11.doStartTag();
                          if (_jspx_eval_table_005fcell_005f11 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f11 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f11.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f11.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f13(_jspx_th_table_005fcell_005f11, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f11.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f11 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f11);
                          _jspx_th_table_005fcell_005f11_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f11, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f11_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t\t");
                        // Cell for REMOTEHOST; stored as remotehost by
                        // _jspx_meth_c_005fset_005f14.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f12 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f12_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f12.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f12.setParent(_jspx_th_table_005fcolumns_005f1);
                          _jspx_th_table_005fcell_005f12.setColumnName("REMOTEHOST");
                          int _jspx_eval_table_005fcell_005f12 = _jspx_th_table_005fcell_005f12.doStartTag();
                          if (_jspx_eval_table_005fcell_005f12 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f12 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f12.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f12.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f14(_jspx_th_table_005fcell_005f12, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f12.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f12 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f12);
                          _jspx_th_table_005fcell_005f12_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f12, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f12_reused);
                        }
                        out.write("\t\t\t\t\t                 ");
                        // Cell for REMOTEIP; stored as remoteip by _jspx_meth_c_005fset_005f15 and
                        // sent as RemoteIp.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f13 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f13_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f13.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f13.setParent(_jspx_th_table_005fcolumns_005f1);
                          _jspx_th_table_005fcell_005f13.setColumnName("REMOTEIP");
                          int _jspx_eval_table_005fcell_005f13 = _jspx_th_table_005fcell_005f13.doStartTag();
                          if (_jspx_eval_table_005fcell_005f13 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f13 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f13.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f13.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f15(_jspx_th_table_005fcell_005f13, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f13.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f13 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f13);
                          _jspx_th_table_005fcell_005f13_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f13, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f13_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t \t");
                        // Cell for HOSTNAME; stored as hostname by _jspx_meth_c_005fset_005f16.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f14 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f14_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f14.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f14.setParent(_jspx_th_table_005fcolumns_005f1);
                          _jspx_th_table_005fcell_005f14.setColumnName("HOSTNAME");
                          int _jspx_eval_table_005fcell_005f14 = _jspx_th_table_005fcell_005f14.doStartTag();
                          if (_jspx_eval_table_005fcell_005f14 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f14 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f14.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f14.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f16(_jspx_th_table_005fcell_005f14, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f14.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f14 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f14);
                          _jspx_th_table_005fcell_005f14_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f14, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f14_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t\t");
                        // Cell for DOMAIN; stored as domain by _jspx_meth_c_005fset_005f17 and
                        // sent under the key Domain Name.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f15 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f15_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f15.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f15.setParent(_jspx_th_table_005fcolumns_005f1);
                          _jspx_th_table_005fcell_005f15.setColumnName("DOMAIN");
                          int _jspx_eval_table_005fcell_005f15 = _jspx_th_table_005fcell_005f15.doStartTag();
                          if (_jspx_eval_table_005fcell_005f15 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f15 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f15.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f15.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f17(_jspx_th_table_005fcell_005f15, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f15.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f15 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f15);
                          _jspx_th_table_005fcell_005f15_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f15, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f15_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t\t");
                        // Cell for TIME; stored as time by _jspx_meth_c_005fset_005f18, the last
                        // value the row object needs.
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f16 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_table_005fcell_005f16_reused = false;
                        try {
                          _jspx_th_table_005fcell_005f16.setPageContext(_jspx_page_context);
                          _jspx_th_table_005fcell_005f16.setParent(_jspx_th_table_005fcolumns_005f1);
                          _jspx_th_table_005fcell_005f16.setColumnName("TIME");
                          int _jspx_eval_table_005fcell_005f16 = _jspx_th_table_005fcell_005f16.doStartTag();
                          if (_jspx_eval_table_005fcell_005f16 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            if (_jspx_eval_table_005fcell_005f16 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_table_005fcell_005f16.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_table_005fcell_005f16.doInitBody();
                            }
                            java.lang.Object VALUE = null;
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              if (_jspx_meth_c_005fset_005f18(_jspx_th_table_005fcell_005f16, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_table_005fcell_005f16.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_table_005fcell_005f16 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (_jspx_th_table_005fcell_005f16.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005ftable_005fcell_0026_005fvalue_005fcolumnName_005fnobody.reuse(_jspx_th_table_005fcell_005f16);
                          _jspx_th_table_005fcell_005f16_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f16, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f16_reused);
                        }
                        out.write("\n");
                        out.write("\t\t\t\t");
                        // EVAL_BODY_AGAIN repeats all seven cells for the same row; the row object
                        // below then takes the final pass's values.
                        int evalDoAfterBody = _jspx_th_table_005fcolumns_005f1.doAfterBody();
                        COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                      if (_jspx_eval_table_005fcolumns_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.popBody();
                      }
                    }
                    if (_jspx_th_table_005fcolumns_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                      return;
                    _005fjspx_005ftagPool_005ftable_005fcolumns_0026_005fIndex_005fColumnCount_005fnobody.reuse(_jspx_th_table_005fcolumns_005f1);
                    _jspx_th_table_005fcolumns_005f1_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcolumns_005f1, _jsp_getInstanceManager(), _jspx_th_table_005fcolumns_005f1_reused);
                  }
                  out.write("\n");
                  out.write("\t\t\t\t");
                  
						// Builds the row object for this branch from seven page attributes, with
						// the same String cast and the same dropping of keys whose value is null.
						JSONObject jsObject = new JSONObject();
	   					jsObject.put("UserName" ,(String) pageContext.getAttribute("username"));
	   					jsObject.put("LogonType" ,(String) pageContext.getAttribute("logontype"));
	   					jsObject.put("RemoteHost" ,(String) pageContext.getAttribute("remotehost"));
	   					jsObject.put("RemoteIp" ,(String) pageContext.getAttribute("remoteip"));
	   					jsObject.put("HostName" ,(String) pageContext.getAttribute("hostname"));
	   					jsObject.put("Domain Name" ,(String) pageContext.getAttribute("domain"));
	   					jsObject.put("Time" ,(String) pageContext.getAttribute("time"));
	   					jsonArray.put(jsObject);
							
      out.write("\n");
      // Moves to the next row on EVAL_BODY_AGAIN; the current row object is already in jsonArray.
      int evalDoAfterBody = _jspx_th_table_005frow_005f1.doAfterBody();
      ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
      if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
        break;
    } while (true);
    if (_jspx_eval_table_005frow_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      out = _jspx_page_context.popBody();
    }
  }
  if (_jspx_th_table_005frow_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
    return;
  _005fjspx_005ftagPool_005ftable_005frow_005fnobody.reuse(_jspx_th_table_005frow_005f1);
  _jspx_th_table_005frow_005f1_reused = true;
}
finally {
  org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005frow_005f1, _jsp_getInstanceManager(), _jspx_th_table_005frow_005f1_reused);
}
out.write('\n');
int evalDoAfterBody = _jspx_th_table_005ftableModel_005f1.doAfterBody();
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
if (_jspx_eval_table_005ftableModel_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
out = _jspx_page_context.popBody();
}
}
if (_jspx_th_table_005ftableModel_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
return;
_005fjspx_005ftagPool_005ftable_005ftableModel_0026_005fdataSource_005fnobody.reuse(_jspx_th_table_005ftableModel_005f1);
_jspx_th_table_005ftableModel_005f1_reused = true;
} finally {
org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005ftableModel_005f1, _jsp_getInstanceManager(), _jspx_th_table_005ftableModel_005f1_reused);
}
out.write('\n');

				// This branch prints only Results, selectedColumn and allColumn; there is no
				// paging block because none of the paging parameters are read here.
				jsonObj.put("Results",jsonArray);
				jsonObj.put("selectedColumn",new JSONArray(Arrays.asList(showArray)));
				jsonObj.put("allColumn",new JSONArray(Arrays.asList(showArray)));
				out.println(jsonObj.toString());
			
			
    }
    // Written after either branch, so the response ends with a newline after the JSON line.
    out.write('\n');
  } catch (java.lang.Throwable t) {
    // SkipPageException is how a tag asks to stop the page normally, so it is swallowed; any other
    // throwable is reported.
    if (!(t instanceof javax.servlet.jsp.SkipPageException)){
      // Back to the page's own writer, because out may still be a BodyContent pushed by a tag when
      // the throwable came.
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        try {
          // If part of the response is already committed it cannot be withdrawn, so the rest is
          // flushed; otherwise the buffer is cleared so no partial JSON reaches the client ahead
          // of the error output. IOExceptions from either step are ignored so the original
          // throwable is still reported.
          if (response.isCommitted()) {
            out.flush();
          } else {
            out.clearBuffer();
          }
        } catch (java.io.IOException e) {}
      // The page context passes the throwable to its error handling; if getPageContext never
      // succeeded there is no context, so the throwable is wrapped in a ServletException instead.
      if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      else throw new ServletException(t);
    }
  } finally {
    // Runs on every exit from the outer try, including early returns on SKIP_PAGE, so the page
    // context goes back to the factory each time.
    _jspxFactory.releasePageContext(_jspx_page_context);
  }
}

/**
 * Stores the text true under isDataAvailable through a c:set tag whose parent is the current row
 * tag. Returns true only when the set tag's doEndTag asks to skip the page, and the caller then
 * returns at once; otherwise the handler goes back to the pool and false is returned.
 */
private boolean _jspx_meth_c_005fset_005f0(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005frow_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f0 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f0_reused = false;
  try {
    _jspx_th_c_005fset_005f0.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005frow_005f0);
    _jspx_th_c_005fset_005f0.setVar("isDataAvailable");
    _jspx_th_c_005fset_005f0.setValue("true");
    _jspx_th_c_005fset_005f0.doStartTag();
    if (_jspx_th_c_005fset_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f0);
    _jspx_th_c_005fset_005f0_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f0, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f0_reused);
  }
  return false;
}

/**
 * Copies the cell's VALUE into the page attribute username. ${VALUE} is resolved by searching the
 * scopes, as the caller's findAttribute does, and c:set removes username instead of storing null
 * when VALUE is null, so a row without this value does not inherit the previous row's.
 */
private boolean _jspx_meth_c_005fset_005f1(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f1 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f1_reused = false;
  try {
    _jspx_th_c_005fset_005f1.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f0);
    _jspx_th_c_005fset_005f1.setVar("username");
    // Evaluated before doStartTag, so the value set is VALUE as it stands when this cell's body
    // runs.
    _jspx_th_c_005fset_005f1.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f1.doStartTag();
    if (_jspx_th_c_005fset_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f1);
    _jspx_th_c_005fset_005f1_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f1, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f1_reused);
  }
  return false;
}

/**
 * Copies VALUE of the REMOTEHOST cell into remotehost; the parent link is that cell, and a true
 * return means the page must stop.
 */
private boolean _jspx_meth_c_005fset_005f2(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f1, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f2 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f2_reused = false;
  try {
    _jspx_th_c_005fset_005f2.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f1);
    _jspx_th_c_005fset_005f2.setVar("remotehost");
    _jspx_th_c_005fset_005f2.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f2.doStartTag();
    if (_jspx_th_c_005fset_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f2);
    _jspx_th_c_005fset_005f2_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f2, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f2_reused);
  }
  return false;
}

/**
 * Sets remoteip from the REMOTEIP cell's VALUE; a null VALUE removes the attribute, so RemoteIp is
 * then absent from the row object.
 */
private boolean _jspx_meth_c_005fset_005f3(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f2, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f3 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f3_reused = false;
  try {
    _jspx_th_c_005fset_005f3.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f2);
    _jspx_th_c_005fset_005f3.setVar("remoteip");
    _jspx_th_c_005fset_005f3.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f3.doStartTag();
    if (_jspx_th_c_005fset_005f3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f3);
    _jspx_th_c_005fset_005f3_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f3, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f3_reused);
  }
  return false;
}

/**
 * Sets hostname from the HOSTNAME cell; the handler is returned to the shared c:set pool before
 * the caller moves on to the next cell.
 */
private boolean _jspx_meth_c_005fset_005f4(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f3, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f4 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f4_reused = false;
  try {
    _jspx_th_c_005fset_005f4.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f3);
    _jspx_th_c_005fset_005f4.setVar("hostname");
    _jspx_th_c_005fset_005f4.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f4.doStartTag();
    if (_jspx_th_c_005fset_005f4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f4);
    _jspx_th_c_005fset_005f4_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f4, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f4_reused);
  }
  return false;
}

/**
 * Sets domain from the DOMAIN cell, which the row object publishes as Domain Name.
 */
private boolean _jspx_meth_c_005fset_005f5(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f4, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f5 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f5_reused = false;
  try {
    _jspx_th_c_005fset_005f5.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f5.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f4);
    _jspx_th_c_005fset_005f5.setVar("domain");
    _jspx_th_c_005fset_005f5.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f5.doStartTag();
    if (_jspx_th_c_005fset_005f5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f5);
    _jspx_th_c_005fset_005f5_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f5, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f5_reused);
  }
  return false;
}

/**
 * Sets dest_ip from the DESTINATION_IP cell; only the first branch's row object reads this
 * attribute.
 */
private boolean _jspx_meth_c_005fset_005f6(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f5, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f6 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f6_reused = false;
  try {
    _jspx_th_c_005fset_005f6.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f6.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f5);
    _jspx_th_c_005fset_005f6.setVar("dest_ip");
    _jspx_th_c_005fset_005f6.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f6.doStartTag();
    if (_jspx_th_c_005fset_005f6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f6);
    _jspx_th_c_005fset_005f6_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f6, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f6_reused);
  }
  return false;
}

/**
 * Sets hosttype from the HOSTTYPE cell, read back as HostType on the first branch.
 */
private boolean _jspx_meth_c_005fset_005f7(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f6, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f7 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f7_reused = false;
  try {
    _jspx_th_c_005fset_005f7.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f7.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f6);
    _jspx_th_c_005fset_005f7.setVar("hosttype");
    _jspx_th_c_005fset_005f7.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f7.doStartTag();
    if (_jspx_th_c_005fset_005f7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f7);
    _jspx_th_c_005fset_005f7_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f7, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f7_reused);
  }
  return false;
}

/**
 * Sets iename from the IENAME cell; the row object sends it under Event Name.
 */
private boolean _jspx_meth_c_005fset_005f8(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f7, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f8 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f8_reused = false;
  try {
    _jspx_th_c_005fset_005f8.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f8.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f7);
    _jspx_th_c_005fset_005f8.setVar("iename");
    _jspx_th_c_005fset_005f8.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f8.doStartTag();
    if (_jspx_th_c_005fset_005f8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f8);
    _jspx_th_c_005fset_005f8_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f8, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f8_reused);
  }
  return false;
}

/**
 * Sets port from the PORT cell. Since the row object casts the attribute to String, a non-text
 * VALUE stored here later throws ClassCastException in _jspService.
 */
private boolean _jspx_meth_c_005fset_005f9(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f8, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f9 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f9_reused = false;
  try {
    _jspx_th_c_005fset_005f9.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f9.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f8);
    _jspx_th_c_005fset_005f9.setVar("port");
    _jspx_th_c_005fset_005f9.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f9.doStartTag();
    if (_jspx_th_c_005fset_005f9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f9);
    _jspx_th_c_005fset_005f9_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f9, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f9_reused);
  }
  return false;
}

/**
 * Sets time from the TIME cell, the last attribute the first branch's row object reads.
 */
private boolean _jspx_meth_c_005fset_005f10(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f9, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f10 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f10_reused = false;
  try {
    _jspx_th_c_005fset_005f10.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f10.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f9);
    _jspx_th_c_005fset_005f10.setVar("time");
    _jspx_th_c_005fset_005f10.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f10.doStartTag();
    if (_jspx_th_c_005fset_005f10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f10);
    _jspx_th_c_005fset_005f10_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f10, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f10_reused);
  }
  return false;
}

/**
 * Runs the raw tag for the fixed branch with getRHost as both rbbname and attribute and useparams
 * true. It has no parent, since it sits outside the table tags, and returns true only when
 * doEndTag asks to skip the page.
 */
private boolean _jspx_meth_la_005fraw_005f1(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  pageContext.getOut();
  com.adventnet.la.RawTag _jspx_th_la_005fraw_005f1 = (com.adventnet.la.RawTag) _005fjspx_005ftagPool_005fla_005fraw_0026_005fuseparams_005fattribute_005frbbname_005fparames_005fnobody.get(com.adventnet.la.RawTag.class);
  boolean _jspx_th_la_005fraw_005f1_reused = false;
  try {
    _jspx_th_la_005fraw_005f1.setPageContext(_jspx_page_context);
    _jspx_th_la_005fraw_005f1.setParent(null);
    _jspx_th_la_005fraw_005f1.setRbbname("getRHost");
    _jspx_th_la_005fraw_005f1.setAttribute("getRHost");
    _jspx_th_la_005fraw_005f1.setUseparams("true");
    _jspx_th_la_005fraw_005f1.doStartTag();
    if (_jspx_th_la_005fraw_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fla_005fraw_0026_005fuseparams_005fattribute_005frbbname_005fparames_005fnobody.reuse(_jspx_th_la_005fraw_005f1);
    _jspx_th_la_005fraw_005f1_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_la_005fraw_005f1, _jsp_getInstanceManager(), _jspx_th_la_005fraw_005f1_reused);
  }
  return false;
}

/**
 * Sets isDataAvailable to true for each row of the fixed branch, parented to that branch's row
 * tag.
 */
private boolean _jspx_meth_c_005fset_005f11(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005frow_005f1, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f11 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f11_reused = false;
  try {
    _jspx_th_c_005fset_005f11.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f11.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005frow_005f1);
    _jspx_th_c_005fset_005f11.setVar("isDataAvailable");
    _jspx_th_c_005fset_005f11.setValue("true");
    _jspx_th_c_005fset_005f11.doStartTag();
    if (_jspx_th_c_005fset_005f11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f11);
    _jspx_th_c_005fset_005f11_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f11, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f11_reused);
  }
  return false;
}

/**
 * Sets username from the USERNAME cell of the fixed branch; the attribute name matches the first
 * branch's, but each request has its own page scope, so values are not shared between requests.
 */
private boolean _jspx_meth_c_005fset_005f12(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f10, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f12 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f12_reused = false;
  try {
    _jspx_th_c_005fset_005f12.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f12.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f10);
    _jspx_th_c_005fset_005f12.setVar("username");
    _jspx_th_c_005fset_005f12.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f12.doStartTag();
    if (_jspx_th_c_005fset_005f12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f12);
    _jspx_th_c_005fset_005f12_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f12, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f12_reused);
  }
  return false;
}

/**
 * Sets logontype from the LOGONTYPE cell, an attribute only the fixed branch's row object reads.
 */
private boolean _jspx_meth_c_005fset_005f13(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f11, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f13 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f13_reused = false;
  try {
    _jspx_th_c_005fset_005f13.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f13.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f11);
    _jspx_th_c_005fset_005f13.setVar("logontype");
    _jspx_th_c_005fset_005f13.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f13.doStartTag();
    if (_jspx_th_c_005fset_005f13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f13);
    _jspx_th_c_005fset_005f13_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f13, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f13_reused);
  }
  return false;
}

/**
 * Sets remotehost from the fixed branch's REMOTEHOST cell, sent as RemoteHost.
 */
private boolean _jspx_meth_c_005fset_005f14(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f12, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f14 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f14_reused = false;
  try {
    _jspx_th_c_005fset_005f14.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f14.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f12);
    _jspx_th_c_005fset_005f14.setVar("remotehost");
    _jspx_th_c_005fset_005f14.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f14.doStartTag();
    if (_jspx_th_c_005fset_005f14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f14);
    _jspx_th_c_005fset_005f14_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f14, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f14_reused);
  }
  return false;
}

/**
 * Sets remoteip from the fixed branch's REMOTEIP cell; a null VALUE removes the attribute and
 * RemoteIp then drops out of the row object.
 */
private boolean _jspx_meth_c_005fset_005f15(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f13, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f15 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f15_reused = false;
  try {
    _jspx_th_c_005fset_005f15.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f15.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f13);
    _jspx_th_c_005fset_005f15.setVar("remoteip");
    _jspx_th_c_005fset_005f15.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f15.doStartTag();
    if (_jspx_th_c_005fset_005f15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f15);
    _jspx_th_c_005fset_005f15_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f15, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f15_reused);
  }
  return false;
}

/**
 * Sets hostname from the fixed branch's HOSTNAME cell, sent as HostName.
 */
private boolean _jspx_meth_c_005fset_005f16(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f14, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f16 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f16_reused = false;
  try {
    _jspx_th_c_005fset_005f16.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f16.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f14);
    _jspx_th_c_005fset_005f16.setVar("hostname");
    _jspx_th_c_005fset_005f16.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f16.doStartTag();
    if (_jspx_th_c_005fset_005f16.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f16);
    _jspx_th_c_005fset_005f16_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f16, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f16_reused);
  }
  return false;
}

/**
 * Sets domain from the fixed branch's DOMAIN cell, published as Domain Name.
 */
private boolean _jspx_meth_c_005fset_005f17(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f15, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f17 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f17_reused = false;
  try {
    _jspx_th_c_005fset_005f17.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f17.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f15);
    _jspx_th_c_005fset_005f17.setVar("domain");
    _jspx_th_c_005fset_005f17.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f17.doStartTag();
    if (_jspx_th_c_005fset_005f17.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f17);
    _jspx_th_c_005fset_005f17_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f17, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f17_reused);
  }
  return false;
}

/**
 * Sets time from the fixed branch's TIME cell; after this helper returns, the cell and then the
 * iterator end and the row object is built.
 */
private boolean _jspx_meth_c_005fset_005f18(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f16, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
  javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  _jspx_page_context.getOut();
  org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f18 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
  boolean _jspx_th_c_005fset_005f18_reused = false;
  try {
    _jspx_th_c_005fset_005f18.setPageContext(_jspx_page_context);
    _jspx_th_c_005fset_005f18.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f16);
    _jspx_th_c_005fset_005f18.setVar("time");
    _jspx_th_c_005fset_005f18.setValue(((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null)));
    _jspx_th_c_005fset_005f18.doStartTag();
    if (_jspx_th_c_005fset_005f18.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.reuse(_jspx_th_c_005fset_005f18);
    _jspx_th_c_005fset_005f18_reused = true;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f18, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f18_reused);
  }
  return false;
}
}
