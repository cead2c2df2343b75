/*
 * Builds one JSON response holding a page of session activity records and a per-user chart,
 * written into a text/html response. A raw-data tag fills the sessionActivityData1 attribute; the
 * first table tag walks its rows, and for each cell a helper copies the cell's VALUE into a
 * page-scoped variable that the row code then reads into a JSON object. A data tag then fills
 * sessionUser, which the second table walks to build count and category pairs. Each producing tag
 * must run before the table naming its attribute, and each page variable is read only after that
 * row's cell tags set it.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Servlet for the page: _jspService does all the request work. The other methods set up and tear
 * down the tag handler pools, and lazily create the EL expression factory and the instance manager
 * that each releaseTag call needs.
 */
public final class sessionReportListData_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * Shared JspFactory, used at the start of each request to obtain the PageContext and in the
   * final finally block to release it.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package and class imports of the page, exposed unchanged through getPackageImports and
   * getClassImports as the JspSourceImports interface requires.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Runs once when the class loads, so both sets are complete before any request arrives;
    // nothing in this class changes them afterwards.
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("java.text");
    _jspx_imports_packages.add("java.util");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("com.adventnet.logsearch.search");
    _jspx_imports_packages.add("com.adventnet.la");
    _jspx_imports_packages.add("com.adventnet.persistence");
    _jspx_imports_packages.add("java.math");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.adventnet.la.TableDatasetModel");
    _jspx_imports_classes.add("java.net.URLEncoder");
    _jspx_imports_classes.add("org.json.JSONObject");
    _jspx_imports_classes.add("java.util.Map.Entry");
    _jspx_imports_classes.add("com.adventnet.logsearch.index.api.LogIndexingAPI");
    _jspx_imports_classes.add("java.io.File");
    _jspx_imports_classes.add("org.json.JSONArray");
  }

  /**
   * Each pool hands out and takes back handlers of one tag class with one attribute combination.
   * The cell pool serves all ten cell tags, the rows, columns and table pools serve both table
   * walks, and the c:set pool serves all twelve helper methods. A handler is taken with get and
   * handed back with reuse only after a normal end. The pools live from _jspInit to _jspDestroy.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fg_005fraw_0026_005fuseparams_005frbbname_005fattribute_005fnobody;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005ftable_005ftable_0026_005fdataSource;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005ftable_005frows;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005ftable_005fcolumns;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fg_005fdata_0026_005fuseparams_005frbbname_005fattribute_005fnobody;

  /**
   * Created on first use by the two getters below. They are volatile so that the double-checked
   * lock publishes a fully built object to other request threads.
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
   * Checks once without the lock and again under it, so that concurrent first callers create the
   * factory only once.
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
   * Same double-checked pattern. Every releaseTag call in this class passes this manager, so the
   * first tag release of the first request creates it.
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
   * Creates one pool per tag kind from the servlet config. This must run before _jspService,
   * because every tag lookup goes through these fields.
   */
  public void _jspInit() {
    _005fjspx_005ftagPool_005fg_005fraw_0026_005fuseparams_005frbbname_005fattribute_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005ftable_005ftable_0026_005fdataSource = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005ftable_005frows = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005ftable_005fcolumns = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fg_005fdata_0026_005fuseparams_005frbbname_005fattribute_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases all seven pools together with their pooled handlers; no request may use the pools
   * after this.
   */
  public void _jspDestroy() {
    _005fjspx_005ftagPool_005fg_005fraw_0026_005fuseparams_005frbbname_005fattribute_005fnobody.release();
    _005fjspx_005ftagPool_005ftable_005ftable_0026_005fdataSource.release();
    _005fjspx_005ftagPool_005ftable_005frows.release();
    _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.release();
    _005fjspx_005ftagPool_005ftable_005fcolumns.release();
    _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.release();
    _005fjspx_005ftagPool_005fg_005fdata_0026_005fuseparams_005frbbname_005fattribute_005fnobody.release();
  }

  /**
   * Handles one request end to end: it reads the parameters, runs the two data tags and the two
   * table walks, assembles the JSON and prints it. Any throwable other than SkipPageException
   * lands in the catch block at the end, and the finally block releases the page context on every
   * exit.
   */
  public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD are served, and other methods get a 405. A dispatch by the container
    // to render an error passes through whatever its method.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
        return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    // out is replaced by body contents while buffered tag bodies run. _jspx_out keeps the
    // top-level writer so that the catch block can get back to it.
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The JSON body goes out under a text/html content type, which is why the final print
      // escapes angle brackets.
      response.setContentType("text/html");
      // The arguments are: no error page URL, a session is required, a buffer of 8192 characters,
      // and autoflush on. Because a session is required, session below is non-null and is written
      // without a check.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

    // Whitespace left over from the page directives; it comes before the JSON in the response
    // body.
    out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");

	// The start and end dates are copied into the session before any tag runs. A missing parameter
	// stores null, which under the HttpSession contract removes that attribute.
	String sDate = request.getParameter("startDate");
	String eDate = request.getParameter("endDate");
	session.setAttribute("startDate",sDate);
	session.setAttribute("endDate",eDate);
	// Maps each numeric logon-type code, held as a string, to its display label. Each row's
	// logontype is translated through it, and the map is also sent to the client as logonType.
	HashMap ltype = new HashMap();
	ltype.put("2","Interactive");
	ltype.put("3","Network");
	ltype.put("4","Batch");
	ltype.put("5","Service");
	ltype.put("7","Unlock");
	ltype.put("8","NetworkCleartext");
	ltype.put("9","NewCredentials");
	ltype.put("10","RemoteInteractive");
	ltype.put("11","CachedInteractive");
	ltype.put("51","ftp");
	ltype.put("52","ssh");
	ltype.put("53","xrdp");
	
	// Exact inverse of ltype, mapping labels back to codes, sent as logonTypeRev. The two maps
	// have to be edited together or the client sees pairs that do not match.
	HashMap ltypeRev = new HashMap();
	ltypeRev.put("Interactive","2");
	ltypeRev.put("Network","3");
	ltypeRev.put("Batch","4");
	ltypeRev.put("Service","5");
	ltypeRev.put("Unlock","7");
	ltypeRev.put("NetworkCleartext","8");
	ltypeRev.put("NewCredentials","9");
	ltypeRev.put("RemoteInteractive","10");
	ltypeRev.put("CachedInteractive","11");
	ltypeRev.put("ftp","51");
	ltypeRev.put("ssh","52");
	ltypeRev.put("xrdp","53");

	// In this method these three criteria are used only to build the paging URLs further down.
	String hostCrit = request.getParameter("hostSessionCriteria");
	String userCrit = request.getParameter("userSessionCriteria");
	String userCrittbl = request.getParameter("userSessionCriteriatbl");
	
	// Every column the client may offer, sent as allColumn.
	java.util.List allColumn = new java.util.ArrayList();
	allColumn.add("Activity");
	allColumn.add("USERNAME");
	allColumn.add("StartTime");
	allColumn.add("LOGONTYPE");
	allColumn.add("REMOTEHOST");
	allColumn.add("Duration");
	allColumn.add("LogOffTime");
	
	// Default visible columns, the same names as allColumn. They are used only when the session
	// holds no saved choice.
	java.util.List selectedColumn = new java.util.ArrayList();
	selectedColumn.add("Activity");
	selectedColumn.add("USERNAME");
	selectedColumn.add("StartTime");
	selectedColumn.add("LOGONTYPE");
	selectedColumn.add("REMOTEHOST");
	selectedColumn.add("Duration");
	selectedColumn.add("LogOffTime");

	JSONArray column = new JSONArray();
	// A saved choice in the session attribute sessionReportField overrides the default. It must be
	// a comma-separated String, otherwise the cast below throws.
	if(session.getAttribute("sessionReportField")!=null){
		String repField = (String)session.getAttribute("sessionReportField");
		// Example: "USERNAME,Duration" gives ["USERNAME","Duration"]. Nothing is trimmed, so
		// "USERNAME, Duration" keeps the leading space in the second name, and an empty string
		// yields a single empty name.
		java.util.List<String> myList = new ArrayList<String>(Arrays.asList(repField.split(",")));
		column = new JSONArray(myList);
	}
	else{
		column = new JSONArray(selectedColumn);
	}
	
	JSONArray allColumnArray = new JSONArray(allColumn);


	 // Root object of the response. Results, selectedColumn, allColumn, the two logon maps,
	 // sessionReportGraph and viewDetails are added to it as the page proceeds.
	 JSONObject js = new JSONObject();
         
	 // Collects one JSON object per activity row during the first table walk.
	 JSONArray jTable = new JSONArray();
  	 // pageCount is the 1-based page number and must be present. Long.valueOf throws
  	 // NumberFormatException for a missing or non-numeric value, and the catch block then takes
  	 // over before any tag runs.
  	 String pagecount = request.getParameter("pageCount");
         Long pgcnt = Long.valueOf(pagecount);
	 int range = 10;
	 // Rows per page, 10 by default. A RANGE that is not an integer also ends in the catch block.
	 if(request.getParameter("RANGE")!=null)
		range = Integer.parseInt(request.getParameter("RANGE"));
         // Running number for the Activity label, starting at the first row of the requested page.
         // Example: RANGE 10 and pageCount 3 give 1 + 10*(3-1) = 21, so the rows are labelled #21,
         // #22 and so on. The product is computed in long because pgcnt unboxes to long.
         long activityCnt=1;
         activityCnt += range*(pgcnt-1);
	 // The report name selects what the raw-data tag fetches. When a searchCrt parameter is
	 // present and the name is sessionActivity, sessionActivitySearch is used instead. The equals
	 // call is made on rbbName, so a request carrying searchCrt must also carry RBBNAME.
	 String rbbName = request.getParameter("RBBNAME");
	 if(request.getParameter("searchCrt")!=null&&rbbName.equals("sessionActivity"))
		rbbName="sessionActivitySearch";	
	

    out.write('\n');
    //  g:raw
    com.adventnet.la.RawTag _jspx_th_g_005fraw_005f0 = (com.adventnet.la.RawTag) _005fjspx_005ftagPool_005fg_005fraw_0026_005fuseparams_005frbbname_005fattribute_005fnobody.get(com.adventnet.la.RawTag.class);
    boolean _jspx_th_g_005fraw_005f0_reused = false;
    try {
      // The page context and the parent are set before any attribute or lifecycle call, as the
      // classic tag contract requires.
      _jspx_th_g_005fraw_005f0.setPageContext(_jspx_page_context);
      _jspx_th_g_005fraw_005f0.setParent(null);
      _jspx_th_g_005fraw_005f0.setRbbname(rbbName);
      _jspx_th_g_005fraw_005f0.setAttribute("sessionActivityData1");
      _jspx_th_g_005fraw_005f0.setUseparams("true");
      // The return value of doStartTag is ignored because this tag has no body.
      _jspx_th_g_005fraw_005f0.doStartTag();
      // A SKIP_PAGE from doEndTag ends the whole request at once. The finally below still releases
      // the handler, and the outer finally still releases the page context.
      if (_jspx_th_g_005fraw_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return;
      }
      // The handler goes back to the pool only after a normal end. The flag tells releaseTag in
      // the finally block that it was handed back, so releaseTag releases only handlers that did
      // not return to the pool. Every tag block in this class keeps this order: get, set, start,
      // end, reuse, release.
      _005fjspx_005ftagPool_005fg_005fraw_0026_005fuseparams_005frbbname_005fattribute_005fnobody.reuse(_jspx_th_g_005fraw_005f0);
      _jspx_th_g_005fraw_005f0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_g_005fraw_005f0, _jsp_getInstanceManager(), _jspx_th_g_005fraw_005f0_reused);
    }
    out.write('\n');
    //  table:table
    com.adventnet.webclient.components.table.TableModelTag _jspx_th_table_005ftable_005f0 = (com.adventnet.webclient.components.table.TableModelTag) _005fjspx_005ftagPool_005ftable_005ftable_0026_005fdataSource.get(com.adventnet.webclient.components.table.TableModelTag.class);
    boolean _jspx_th_table_005ftable_005f0_reused = false;
    try {
      _jspx_th_table_005ftable_005f0.setPageContext(_jspx_page_context);
      _jspx_th_table_005ftable_005f0.setParent(null);
      _jspx_th_table_005ftable_005f0.setDataSource("sessionActivityData1");
      int _jspx_eval_table_005ftable_005f0 = _jspx_th_table_005ftable_005f0.doStartTag();
      // SKIP_BODY means the body never runs, and jTable then stays empty.
      if (_jspx_eval_table_005ftable_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        //  variables declaration
        java.lang.Long RECORDS_COUNT = null;
        java.lang.Long START_INDEX = null;
        java.lang.Long END_INDEX = null;
        java.lang.Integer COLUMN_COUNT = null;
        java.lang.Integer ROW_COUNT = null;
        java.lang.String USER_VAR = null;
        java.lang.String ORIGINAL_VAR = null;
        // When the tag asks for a buffered body, output goes to a BodyContent pushed onto the page
        // context until the matching popBody. Text written inside the body therefore does not
        // reach the response directly.
        if (_jspx_eval_table_005ftable_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005ftable_005f0);
        }
        // Local copies of the scripting variables this table tag publishes. They are read again
        // after each doAfterBody call so that every pass sees the tag's current values.
        RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
        START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
        END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
        COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
        ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
        USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
        ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
        // One pass of the table body; the loop repeats while doAfterBody returns EVAL_BODY_AGAIN.
        do {
          out.write("  \n\t");
          //  table:rows
          com.adventnet.webclient.components.table.RowTag _jspx_th_table_005frows_005f0 = (com.adventnet.webclient.components.table.RowTag) _005fjspx_005ftagPool_005ftable_005frows.get(com.adventnet.webclient.components.table.RowTag.class);
          boolean _jspx_th_table_005frows_005f0_reused = false;
          try {
            _jspx_th_table_005frows_005f0.setPageContext(_jspx_page_context);
            _jspx_th_table_005frows_005f0.setParent(_jspx_th_table_005ftable_005f0);
            int _jspx_eval_table_005frows_005f0 = _jspx_th_table_005frows_005f0.doStartTag();
            if (_jspx_eval_table_005frows_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
              //  variables declaration
              java.lang.Integer ROW_INDEX = null;
              if (_jspx_eval_table_005frows_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005frows_005f0);
              }
              ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
              do {
                out.write('\n');
                out.write('\t');
                out.write('\n');
                out.write('\t');
                out.write('\t');
                // Stores the string true as isDataAvailable in page scope for every row. A true
                // return means a nested tag asked to skip the page, so the request ends here.
                if(setActivityDataAvailable(_jspx_th_table_005frows_005f0, _jspx_page_context))
                  return;
                out.write("\t\n\t\t");
                //  table:columns
                com.adventnet.webclient.components.table.TableIteratorTag _jspx_th_table_005fcolumns_005f0 = (com.adventnet.webclient.components.table.TableIteratorTag) _005fjspx_005ftagPool_005ftable_005fcolumns.get(com.adventnet.webclient.components.table.TableIteratorTag.class);
                boolean _jspx_th_table_005fcolumns_005f0_reused = false;
                try {
                  _jspx_th_table_005fcolumns_005f0.setPageContext(_jspx_page_context);
                  _jspx_th_table_005fcolumns_005f0.setParent(_jspx_th_table_005frows_005f0);
                  int _jspx_eval_table_005fcolumns_005f0 = _jspx_th_table_005fcolumns_005f0.doStartTag();
                  if (_jspx_eval_table_005fcolumns_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                    //  variables declaration
                    java.lang.Integer COLUMN_INDEX = null;
                    if (_jspx_eval_table_005fcolumns_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                      out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcolumns_005f0);
                    }
                    COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                    do {
                      out.write("\n\t\t\t");
                      //  table:cell
                      com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f0 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_table_005fcell_005f0_reused = false;
                      try {
                        _jspx_th_table_005fcell_005f0.setPageContext(_jspx_page_context);
                        _jspx_th_table_005fcell_005f0.setParent(_jspx_th_table_005fcolumns_005f0);
                        _jspx_th_table_005fcell_005f0.setColumnName("USERNAME");
                        int _jspx_eval_table_005fcell_005f0 = _jspx_th_table_005fcell_005f0.doStartTag();
                        if (_jspx_eval_table_005fcell_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          //  variables declaration
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_table_005fcell_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcell_005f0);
                          }
                          // VALUE mirrors the attribute the cell tag publishes and is read again
                          // after each doAfterBody.
                          VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                          do {
                            if(setActivityUsername(_jspx_th_table_005fcell_005f0, _jspx_page_context))
                              return;
                            // The cell body runs again only while the cell tag returns
                            // EVAL_BODY_AGAIN. Each repeat overwrites username, so the last pass
                            // wins.
                            int evalDoAfterBody = _jspx_th_table_005fcell_005f0.doAfterBody();
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                              break;
                          } while (true);
                          // Restores the writer that was current before startBufferedBody. Pushes
                          // and pops must pair up, or later output goes to the wrong writer.
                          if (_jspx_eval_table_005fcell_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.popBody();
                          }
                        }
                        if (_jspx_th_table_005fcell_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                          return;
                        }
                        _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.reuse(_jspx_th_table_005fcell_005f0);
                        _jspx_th_table_005fcell_005f0_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f0, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f0_reused);
                      }
                      out.write("\n\t\t\t");
                      //  table:cell
                      com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f1 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_table_005fcell_005f1_reused = false;
                      try {
                        _jspx_th_table_005fcell_005f1.setPageContext(_jspx_page_context);
                        _jspx_th_table_005fcell_005f1.setParent(_jspx_th_table_005fcolumns_005f0);
                        // REMOTEHOST reaches the row object as SourceHost, through the page
                        // variable remotehost.
                        _jspx_th_table_005fcell_005f1.setColumnName("REMOTEHOST");
                        int _jspx_eval_table_005fcell_005f1 = _jspx_th_table_005fcell_005f1.doStartTag();
                        if (_jspx_eval_table_005fcell_005f1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          //  variables declaration
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_table_005fcell_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcell_005f1);
                          }
                          VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                          do {
                            if(setActivityRemotehost(_jspx_th_table_005fcell_005f1, _jspx_page_context))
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
                        if (_jspx_th_table_005fcell_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                          return;
                        }
                        _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.reuse(_jspx_th_table_005fcell_005f1);
                        _jspx_th_table_005fcell_005f1_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f1, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f1_reused);
                      }
                      out.write("\n\t\t\t");
                      //  table:cell
                      com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f2 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_table_005fcell_005f2_reused = false;
                      try {
                        _jspx_th_table_005fcell_005f2.setPageContext(_jspx_page_context);
                        _jspx_th_table_005fcell_005f2.setParent(_jspx_th_table_005fcolumns_005f0);
                        // LOGONTYPE supplies the numeric code as text, which the row code
                        // translates through ltype.
                        _jspx_th_table_005fcell_005f2.setColumnName("LOGONTYPE");
                        int _jspx_eval_table_005fcell_005f2 = _jspx_th_table_005fcell_005f2.doStartTag();
                        if (_jspx_eval_table_005fcell_005f2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          //  variables declaration
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_table_005fcell_005f2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcell_005f2);
                          }
                          VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                          do {
                            if(setActivityLogontype(_jspx_th_table_005fcell_005f2, _jspx_page_context))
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
                        if (_jspx_th_table_005fcell_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                          return;
                        }
                        _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.reuse(_jspx_th_table_005fcell_005f2);
                        _jspx_th_table_005fcell_005f2_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f2, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f2_reused);
                      }
                      out.write("\t\t\t\t\t\t\t\t\n\t\t\t");
                      //  table:cell
                      com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f3 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_table_005fcell_005f3_reused = false;
                      try {
                        _jspx_th_table_005fcell_005f3.setPageContext(_jspx_page_context);
                        _jspx_th_table_005fcell_005f3.setParent(_jspx_th_table_005fcolumns_005f0);
                        // LOGONID is sent as LogonId on every row, although it appears in neither
                        // allColumn nor selectedColumn.
                        _jspx_th_table_005fcell_005f3.setColumnName("LOGONID");
                        int _jspx_eval_table_005fcell_005f3 = _jspx_th_table_005fcell_005f3.doStartTag();
                        if (_jspx_eval_table_005fcell_005f3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          //  variables declaration
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_table_005fcell_005f3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcell_005f3);
                          }
                          VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                          do {
                            if(setActivityLogonid(_jspx_th_table_005fcell_005f3, _jspx_page_context))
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
                        if (_jspx_th_table_005fcell_005f3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                          return;
                        }
                        _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.reuse(_jspx_th_table_005fcell_005f3);
                        _jspx_th_table_005fcell_005f3_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f3, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f3_reused);
                      }
                      out.write("\n\t\t\t");
                      //  table:cell
                      com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f4 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_table_005fcell_005f4_reused = false;
                      try {
                        _jspx_th_table_005fcell_005f4.setPageContext(_jspx_page_context);
                        _jspx_th_table_005fcell_005f4.setParent(_jspx_th_table_005fcolumns_005f0);
                        // TIME is stored as the page variable time and sent as StartTime.
                        _jspx_th_table_005fcell_005f4.setColumnName("TIME");
                        int _jspx_eval_table_005fcell_005f4 = _jspx_th_table_005fcell_005f4.doStartTag();
                        if (_jspx_eval_table_005fcell_005f4 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          //  variables declaration
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_table_005fcell_005f4 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcell_005f4);
                          }
                          VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                          do {
                            if(setActivityTime(_jspx_th_table_005fcell_005f4, _jspx_page_context))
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
                        if (_jspx_th_table_005fcell_005f4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                          return;
                        }
                        _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.reuse(_jspx_th_table_005fcell_005f4);
                        _jspx_th_table_005fcell_005f4_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f4, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f4_reused);
                      }
                      out.write("\n\t\t\t");
                      //  table:cell
                      com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f5 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_table_005fcell_005f5_reused = false;
                      try {
                        _jspx_th_table_005fcell_005f5.setPageContext(_jspx_page_context);
                        _jspx_th_table_005fcell_005f5.setParent(_jspx_th_table_005fcolumns_005f0);
                        // LOGOFFTIME is stored as logofftime and sent as EndTime.
                        _jspx_th_table_005fcell_005f5.setColumnName("LOGOFFTIME");
                        int _jspx_eval_table_005fcell_005f5 = _jspx_th_table_005fcell_005f5.doStartTag();
                        if (_jspx_eval_table_005fcell_005f5 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          //  variables declaration
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_table_005fcell_005f5 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcell_005f5);
                          }
                          VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                          do {
                            if(setActivityLogofftime(_jspx_th_table_005fcell_005f5, _jspx_page_context))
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
                        if (_jspx_th_table_005fcell_005f5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                          return;
                        }
                        _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.reuse(_jspx_th_table_005fcell_005f5);
                        _jspx_th_table_005fcell_005f5_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f5, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f5_reused);
                      }
                      out.write("\n\t\t\t");
                      //  table:cell
                      com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f6 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_table_005fcell_005f6_reused = false;
                      try {
                        _jspx_th_table_005fcell_005f6.setPageContext(_jspx_page_context);
                        _jspx_th_table_005fcell_005f6.setParent(_jspx_th_table_005fcolumns_005f0);
                        // Duration is stored as duration and read straight from page scope when
                        // the row object is built.
                        _jspx_th_table_005fcell_005f6.setColumnName("Duration");
                        int _jspx_eval_table_005fcell_005f6 = _jspx_th_table_005fcell_005f6.doStartTag();
                        if (_jspx_eval_table_005fcell_005f6 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          //  variables declaration
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_table_005fcell_005f6 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcell_005f6);
                          }
                          VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                          do {
                            if(setActivityDuration(_jspx_th_table_005fcell_005f6, _jspx_page_context))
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
                        if (_jspx_th_table_005fcell_005f6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                          return;
                        }
                        _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.reuse(_jspx_th_table_005fcell_005f6);
                        _jspx_th_table_005fcell_005f6_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f6, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f6_reused);
                      }
                      out.write("\n\t\t\t\n\t\t\t\t\t");
                      // If the columns tag asks for another pass, all seven cells run again and
                      // overwrite their variables. The row object is built only after the last
                      // pass.
                      int evalDoAfterBody = _jspx_th_table_005fcolumns_005f0.doAfterBody();
                      COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                      if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                        break;
                    } while (true);
                    if (_jspx_eval_table_005fcolumns_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                      out = _jspx_page_context.popBody();
                    }
                  }
                  if (_jspx_th_table_005fcolumns_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                    return;
                  }
                  _005fjspx_005ftagPool_005ftable_005fcolumns.reuse(_jspx_th_table_005fcolumns_005f0);
                  _jspx_th_table_005fcolumns_005f0_reused = true;
                } finally {
                  org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcolumns_005f0, _jsp_getInstanceManager(), _jspx_th_table_005fcolumns_005f0_reused);
                }
                out.write("\n\t\t\t\t\t");
					// Reads the values the cell helpers stored in page scope for this row. The
					// casts expect each value to be a String or absent; any other type ends the
					// request in the catch block. If a cell skipped its body, nothing clears the
					// variable, so it keeps the previous row's value.
					String username = (String) pageContext.getAttribute("username");
					String logonid = (String) pageContext.getAttribute("logonid");
					String remotehost = (String) pageContext.getAttribute("remotehost");
					String timestamp = (String) pageContext.getAttribute("time");
					String logontype = (String) pageContext.getAttribute("logontype");
					String logOffTime =(String) pageContext.getAttribute("logofftime");
					// Row object for the Results array. Its keys differ from the column names: for
					// example, USERNAME becomes User and TIME becomes StartTime.
					JSONObject jResult = new JSONObject();
                                         // Example: the third row of page 3 with RANGE 10 is
                                         // labelled #23.
                                         String activity = "#"+activityCnt;
                                         // In org.json, putting a null value removes the key. A
                                         // row with no user or host therefore lacks that key
                                         // rather than holding null.
                                         jResult.put("User", username);
					 jResult.put("LogonId", logonid);
					 jResult.put("StartTime", timestamp);
					// Translates the code through ltype: "10" gives RemoteInteractive, while a
					// code not in the map, such as "6", is sent unchanged. A null logontype also
					// takes the else branch, and being null it leaves LogonType out.
					if(ltype.get(logontype)!=null)
						jResult.put("LogonType",ltype.get(logontype));
					else
						jResult.put("LogonType", logontype);
					 jResult.put("SourceHost", remotehost);
					jResult.put("Activity", activity);
		                        jResult.put("EndTime",logOffTime);	
					jResult.put("Duration", (String)pageContext.getAttribute("duration"));
					 // Rows are appended in the order the row tag delivers records, and Results
					 // keeps that order.
					 jTable.put(jResult);
					// Advanced only after a row object has been added, so the labels stay
					// consecutive across the page.
					activityCnt++;

                out.write('\n');
                // Another pass of the row body handles the next record. The loop ends when
                // doAfterBody stops returning EVAL_BODY_AGAIN.
                int evalDoAfterBody = _jspx_th_table_005frows_005f0.doAfterBody();
                ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                  break;
              } while (true);
              if (_jspx_eval_table_005frows_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                out = _jspx_page_context.popBody();
              }
            }
            if (_jspx_th_table_005frows_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
              return;
            }
            _005fjspx_005ftagPool_005ftable_005frows.reuse(_jspx_th_table_005frows_005f0);
            _jspx_th_table_005frows_005f0_reused = true;
          } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005frows_005f0, _jsp_getInstanceManager(), _jspx_th_table_005frows_005f0_reused);
          }
          out.write('\n');
          int evalDoAfterBody = _jspx_th_table_005ftable_005f0.doAfterBody();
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
        if (_jspx_eval_table_005ftable_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          // After this pop, out is the page writer again, which the final println relies on.
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_table_005ftable_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return;
      }
      _005fjspx_005ftagPool_005ftable_005ftable_0026_005fdataSource.reuse(_jspx_th_table_005ftable_005f0);
      _jspx_th_table_005ftable_005f0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005ftable_005f0, _jsp_getInstanceManager(), _jspx_th_table_005ftable_005f0_reused);
    }
    out.write('\n');

	
	// Added after the first table has finished, so Results holds every row of this page.
	js.put("Results", jTable);
	js.put("selectedColumn",column);
	js.put("allColumn",allColumnArray);
	// Both maps are converted to JSON objects whose keys are the code strings or the labels.
	js.put("logonType",new JSONObject(ltype));
	js.put("logonTypeRev",new JSONObject(ltypeRev));
	
		
	// Total number of matching records, found through findAttribute in whichever scope holds
	// RECORDS_COUNT once the first table is done. It must be present and its text must be a plain
	// integer; otherwise toString or Long.valueOf throws and the catch block takes over.
	String total = pageContext.findAttribute("RECORDS_COUNT").toString();
	Long lucene_count = Long.valueOf(total);
	
      
	// URL the client uses to fetch more data. Each value passes through encodeParam, so a missing
	// parameter appears as the text null, for example hostSessionCriteria=null. fwdUrl is looked
	// up through findAttribute in all scopes, and no page number is included.
	String baseurl="sessionReportListData.do?RBBNAME="+encodeParam(rbbName)+"&table=windows&hostSessionCriteria="+encodeParam(hostCrit)+"&userSessionCriteria="+encodeParam(userCrit)+"&userSessionCriteriatbl="+encodeParam(userCrittbl)+"&baseUrl="+encodeParam((String) pageContext.findAttribute("fwdUrl"));
	// The same URL with prev=1 added.
	String prevurl=baseurl+"&prev=1";
	// Chart data for the second table. userGraph is the 0-based x position of each user, and the
	// two arrays get one [position, value] pair per row.
	JSONArray userGraphcnt = new JSONArray();
	JSONArray userGraphcategory = new JSONArray();
	int userGraph=0;
	
	

    out.write('\n');

    // Runs the data tag that fills sessionUser. It has to run before the second table, which names
    // sessionUser as its data source. A true return means SKIP_PAGE, so the request ends.
    if(handleUserData(_jspx_page_context))
		return;
    out.write('\n');
    out.write('\n');
    //  table:table
    com.adventnet.webclient.components.table.TableModelTag _jspx_th_table_005ftable_005f1 = (com.adventnet.webclient.components.table.TableModelTag) _005fjspx_005ftagPool_005ftable_005ftable_0026_005fdataSource.get(com.adventnet.webclient.components.table.TableModelTag.class);
    boolean _jspx_th_table_005ftable_005f1_reused = false;
    try {
      _jspx_th_table_005ftable_005f1.setPageContext(_jspx_page_context);
      _jspx_th_table_005ftable_005f1.setParent(null);
      _jspx_th_table_005ftable_005f1.setDataSource("sessionUser");
      int _jspx_eval_table_005ftable_005f1 = _jspx_th_table_005ftable_005f1.doStartTag();
      if (_jspx_eval_table_005ftable_005f1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        //  variables declaration
        java.lang.Long RECORDS_COUNT = null;
        java.lang.Long START_INDEX = null;
        java.lang.Long END_INDEX = null;
        java.lang.Integer COLUMN_COUNT = null;
        java.lang.Integer ROW_COUNT = null;
        java.lang.String USER_VAR = null;
        java.lang.String ORIGINAL_VAR = null;
        if (_jspx_eval_table_005ftable_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005ftable_005f1);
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
          //  table:rows
          com.adventnet.webclient.components.table.RowTag _jspx_th_table_005frows_005f1 = (com.adventnet.webclient.components.table.RowTag) _005fjspx_005ftagPool_005ftable_005frows.get(com.adventnet.webclient.components.table.RowTag.class);
          boolean _jspx_th_table_005frows_005f1_reused = false;
          try {
            _jspx_th_table_005frows_005f1.setPageContext(_jspx_page_context);
            _jspx_th_table_005frows_005f1.setParent(_jspx_th_table_005ftable_005f1);
            int _jspx_eval_table_005frows_005f1 = _jspx_th_table_005frows_005f1.doStartTag();
            if (_jspx_eval_table_005frows_005f1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
              //  variables declaration
              java.lang.Integer ROW_INDEX = null;
              if (_jspx_eval_table_005frows_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005frows_005f1);
              }
              ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
              do {
                out.write('\n');
                out.write('\t');
                out.write('\t');
                // Stores the string true as dataAvailable in page scope for every user row.
                if(setUserDataAvailable(_jspx_th_table_005frows_005f1, _jspx_page_context))
                  return;
                out.write('\n');
                out.write('\n');
                out.write('\t');
                //  table:columns
                com.adventnet.webclient.components.table.TableIteratorTag _jspx_th_table_005fcolumns_005f1 = (com.adventnet.webclient.components.table.TableIteratorTag) _005fjspx_005ftagPool_005ftable_005fcolumns.get(com.adventnet.webclient.components.table.TableIteratorTag.class);
                boolean _jspx_th_table_005fcolumns_005f1_reused = false;
                try {
                  _jspx_th_table_005fcolumns_005f1.setPageContext(_jspx_page_context);
                  _jspx_th_table_005fcolumns_005f1.setParent(_jspx_th_table_005frows_005f1);
                  int _jspx_eval_table_005fcolumns_005f1 = _jspx_th_table_005fcolumns_005f1.doStartTag();
                  if (_jspx_eval_table_005fcolumns_005f1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                    //  variables declaration
                    java.lang.Integer COLUMN_INDEX = null;
                    if (_jspx_eval_table_005fcolumns_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                      out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcolumns_005f1);
                    }
                    COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                    do {
                      out.write("\n\t\t\t\t\t");
                      //  table:cell
                      com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f7 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_table_005fcell_005f7_reused = false;
                      try {
                        _jspx_th_table_005fcell_005f7.setPageContext(_jspx_page_context);
                        _jspx_th_table_005fcell_005f7.setParent(_jspx_th_table_005fcolumns_005f1);
                        // USER_NAME is stored in the page variable username, the same name the
                        // first table used. Each row overwrites it before it is read.
                        _jspx_th_table_005fcell_005f7.setColumnName("USER_NAME");
                        int _jspx_eval_table_005fcell_005f7 = _jspx_th_table_005fcell_005f7.doStartTag();
                        if (_jspx_eval_table_005fcell_005f7 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          //  variables declaration
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_table_005fcell_005f7 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcell_005f7);
                          }
                          VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                          do {
                            if(setUserUsername(_jspx_th_table_005fcell_005f7, _jspx_page_context))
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
                        if (_jspx_th_table_005fcell_005f7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                          return;
                        }
                        _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.reuse(_jspx_th_table_005fcell_005f7);
                        _jspx_th_table_005fcell_005f7_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f7, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f7_reused);
                      }
                      out.write("\n\t\t\t\t\t");
                      //  table:cell
                      com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f8 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_table_005fcell_005f8_reused = false;
                      try {
                        _jspx_th_table_005fcell_005f8.setPageContext(_jspx_page_context);
                        _jspx_th_table_005fcell_005f8.setParent(_jspx_th_table_005fcolumns_005f1);
                        // HOST_NAME is stored as hostname.
                        _jspx_th_table_005fcell_005f8.setColumnName("HOST_NAME");
                        int _jspx_eval_table_005fcell_005f8 = _jspx_th_table_005fcell_005f8.doStartTag();
                        if (_jspx_eval_table_005fcell_005f8 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          //  variables declaration
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_table_005fcell_005f8 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcell_005f8);
                          }
                          VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                          do {
                            if(setUserHostname(_jspx_th_table_005fcell_005f8, _jspx_page_context))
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
                        if (_jspx_th_table_005fcell_005f8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                          return;
                        }
                        _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.reuse(_jspx_th_table_005fcell_005f8);
                        _jspx_th_table_005fcell_005f8_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f8, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f8_reused);
                      }
                      out.write("\n\t\t\t\t\t");
                      //  table:cell
                      com.adventnet.webclient.components.table.CellDataTag _jspx_th_table_005fcell_005f9 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                      boolean _jspx_th_table_005fcell_005f9_reused = false;
                      try {
                        _jspx_th_table_005fcell_005f9.setPageContext(_jspx_page_context);
                        _jspx_th_table_005fcell_005f9.setParent(_jspx_th_table_005fcolumns_005f1);
                        // COUNT is stored as count and read back below as a Long.
                        _jspx_th_table_005fcell_005f9.setColumnName("COUNT");
                        int _jspx_eval_table_005fcell_005f9 = _jspx_th_table_005fcell_005f9.doStartTag();
                        if (_jspx_eval_table_005fcell_005f9 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                          //  variables declaration
                          java.lang.Object VALUE = null;
                          if (_jspx_eval_table_005fcell_005f9 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcell_005f9);
                          }
                          VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                          do {
                            if(setUserCount(_jspx_th_table_005fcell_005f9, _jspx_page_context))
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
                        if (_jspx_th_table_005fcell_005f9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                          return;
                        }
                        _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.reuse(_jspx_th_table_005fcell_005f9);
                        _jspx_th_table_005fcell_005f9_reused = true;
                      } finally {
                        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f9, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f9_reused);
                      }
                      out.write("\n\n\t\t\t\t\t\t");
                      int evalDoAfterBody = _jspx_th_table_005fcolumns_005f1.doAfterBody();
                      COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                      if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                        break;
                    } while (true);
                    if (_jspx_eval_table_005fcolumns_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                      out = _jspx_page_context.popBody();
                    }
                  }
                  if (_jspx_th_table_005fcolumns_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                    return;
                  }
                  _005fjspx_005ftagPool_005ftable_005fcolumns.reuse(_jspx_th_table_005fcolumns_005f1);
                  _jspx_th_table_005fcolumns_005f1_reused = true;
                } finally {
                  org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcolumns_005f1, _jsp_getInstanceManager(), _jspx_th_table_005fcolumns_005f1_reused);
                }
                out.write("\n\t\t\t\t\t\t");
						// Reads this row's user, host and count from page scope. The Long cast
						// needs the COUNT value to be a Long or absent; an Integer, for instance,
						// would throw ClassCastException and end in the catch block.
						String username = (String) pageContext.getAttribute("username");
						String hostname = (String) pageContext.getAttribute("hostname");
						Long count = (Long)pageContext.getAttribute("count");
						
						// Example: the third user row, user u3 with count 42, adds [2,42] to Count
						// and [2,"u3"] to Category.
						JSONArray userCount = new JSONArray();
						userCount.put(userGraph);
						userCount.put(count);
						userGraphcnt.put(userCount);
						JSONArray userCategory = new JSONArray();
				
						userCategory.put(userGraph);
						userCategory.put(username);
						userGraphcategory.put(userCategory);
						// Incremented once per row, so the positions run 0, 1, 2 in row order and
						// the two arrays stay aligned.
						userGraph++;

                out.write('\n');
                out.write('\t');
                int evalDoAfterBody = _jspx_th_table_005frows_005f1.doAfterBody();
                ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                  break;
              } while (true);
              if (_jspx_eval_table_005frows_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                out = _jspx_page_context.popBody();
              }
            }
            if (_jspx_th_table_005frows_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
              return;
            }
            _005fjspx_005ftagPool_005ftable_005frows.reuse(_jspx_th_table_005frows_005f1);
            _jspx_th_table_005frows_005f1_reused = true;
          } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005frows_005f1, _jsp_getInstanceManager(), _jspx_th_table_005frows_005f1_reused);
          }
          out.write('\n');
          out.write('\t');
          int evalDoAfterBody = _jspx_th_table_005ftable_005f1.doAfterBody();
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
        if (_jspx_eval_table_005ftable_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_table_005ftable_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return;
      }
      _005fjspx_005ftagPool_005ftable_005ftable_0026_005fdataSource.reuse(_jspx_th_table_005ftable_005f1);
      _jspx_th_table_005ftable_005f1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_table_005ftable_005f1, _jsp_getInstanceManager(), _jspx_th_table_005ftable_005f1_reused);
    }
    out.write('\n');
    out.write('\t');

	// Chart object: Count and Category are parallel arrays keyed by position, with the fixed axis
	// label Top Users.
	JSONObject graphObjUser = new JSONObject();
	graphObjUser.put("Count",userGraphcnt);
	graphObjUser.put("Category",userGraphcategory);
	graphObjUser.put("xaxisLabel","Top Users");
	js.put("sessionReportGraph",graphObjUser);

 	// Paging window for viewDetails. Example: RANGE 10, pageCount 3 and 25 records give startVal
 	// 21 and endVal 30, which is clamped to 25 below. A page number below 1 gives a start below 1;
 	// pageCount 0 gives -9.
 	Long endVal = range*pgcnt;
	Long startVal = (pgcnt-1)*range + 1;
	// Clamps the last page so that the end never goes past the total.
	if(endVal>lucene_count)
		endVal = lucene_count;
	String endCount = endVal.toString();
	String startCount = startVal.toString();
	
	// When all the records fit on one page, the end count is the total text itself: RANGE 10 and a
	// total of 7 give 7.
	if(lucene_count<range) {
		endCount = total;
	}

	// Paging details for the client: the page size, the first and last record numbers as strings,
	// the next and previous URLs, and the total as its original text.
	JSONObject tmp = new JSONObject();
	tmp.put("viewPerPage",range);
	tmp.put("startCount",startCount);
	tmp.put("endCount",endCount);
	tmp.put("nextUrl",baseurl);
	tmp.put("previousUrl",prevurl);
	tmp.put("restotalCount",total);
	js.put("viewDetails",tmp);
		
	// Writes the whole object in one go. Each < and > is turned into its JSON unicode escape, so
	// the strings parse back to the same text while the text/html body holds no raw angle
	// brackets.
	out.println(js.toString().replace("<", "\\u003c").replace(">", "\\u003e"));

    out.write('\n');
  } catch (java.lang.Throwable t) {
    // SkipPageException is a normal way to stop a page and is passed over; any other throwable is
    // reported.
    if (!(t instanceof javax.servlet.jsp.SkipPageException)){
      out = _jspx_out;
      // If part of the response has already been committed, the buffer is flushed because what was
      // sent cannot be taken back. Otherwise the buffer is cleared, so no partial JSON reaches the
      // client ahead of the error handling. IO errors here are ignored so that the original
      // throwable is still the one reported.
      if (out != null && out.getBufferSize() != 0)
        try {
          if (response.isCommitted()) {
            out.flush();
          } else {
            out.clearBuffer();
          }
        } catch (java.io.IOException e) {}
      // With a page context, errors go through handlePageException. The ServletException branch
      // covers failures that happen before getPageContext returned.
      if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      else throw new ServletException(t);
    }
  } finally {
    // Runs on every exit, including the early returns after SKIP_PAGE, so the page context always
    // goes back to the factory.
    _jspxFactory.releasePageContext(_jspx_page_context);
  }
}

  /**
   * URL-encodes any value as UTF-8 after String.valueOf, so null becomes the text null and a space
   * becomes +.
   */
  private static String encodeParam(Object value) throws java.io.UnsupportedEncodingException {
    return java.net.URLEncoder.encode(String.valueOf(value), "UTF-8");
  }

  /**
   * Runs one c:set under the row tag, storing the string true as isDataAvailable in page scope. It
   * returns true only when the set tag's doEndTag answers SKIP_PAGE, which tells the caller to
   * stop the request. Either way the handler is pooled or released in finally.
   */
  private boolean setActivityDataAvailable(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005frows_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
      throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f0 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f0_reused = false;
    try {
      _jspx_th_c_005fset_005f0.setPageContext(_jspx_page_context);
      // The rows tag arrives as a JspTag and is cast to Tag, because a classic tag's parent must
      // be a Tag.
      _jspx_th_c_005fset_005f0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005frows_005f0);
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
   * Stores the current cell's VALUE in page scope as username. ${VALUE} is evaluated against the
   * page context, so it finds the VALUE attribute the enclosing cell tag published. A null value
   * makes c:set remove username instead of storing it.
   */
  private boolean setActivityUsername(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
      throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f1 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f1_reused = false;
    try {
      _jspx_th_c_005fset_005f1.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f0);
      _jspx_th_c_005fset_005f1.setVar("username");
      // Evaluated as a plain Object, so the stored value keeps the cell's own type. The String
      // casts in the row code depend on that type.
      _jspx_th_c_005fset_005f1.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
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
   * Same pattern as setActivityUsername, storing the REMOTEHOST cell value as remotehost.
   */
  private boolean setActivityRemotehost(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f1, javax.servlet.jsp.PageContext _jspx_page_context)
      throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f2 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f2_reused = false;
    try {
      _jspx_th_c_005fset_005f2.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f1);
      _jspx_th_c_005fset_005f2.setVar("remotehost");
      _jspx_th_c_005fset_005f2.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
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
   * Same pattern, storing the LOGONTYPE cell value as logontype, which the row code later
   * translates through ltype.
   */
  private boolean setActivityLogontype(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f2, javax.servlet.jsp.PageContext _jspx_page_context)
      throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f3 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f3_reused = false;
    try {
      _jspx_th_c_005fset_005f3.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f2);
      _jspx_th_c_005fset_005f3.setVar("logontype");
      _jspx_th_c_005fset_005f3.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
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
   * Same pattern, storing the LOGONID cell value as logonid.
   */
  private boolean setActivityLogonid(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f3, javax.servlet.jsp.PageContext _jspx_page_context)
      throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f4 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f4_reused = false;
    try {
      _jspx_th_c_005fset_005f4.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f3);
      _jspx_th_c_005fset_005f4.setVar("logonid");
      _jspx_th_c_005fset_005f4.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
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
   * Same pattern, storing the TIME cell value as time, which is later sent as StartTime.
   */
  private boolean setActivityTime(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f4, javax.servlet.jsp.PageContext _jspx_page_context)
      throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f5 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f5_reused = false;
    try {
      _jspx_th_c_005fset_005f5.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f5.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f4);
      _jspx_th_c_005fset_005f5.setVar("time");
      _jspx_th_c_005fset_005f5.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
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
   * Same pattern, storing the LOGOFFTIME cell value as logofftime, which is later sent as EndTime.
   */
  private boolean setActivityLogofftime(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f5, javax.servlet.jsp.PageContext _jspx_page_context)
      throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f6 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f6_reused = false;
    try {
      _jspx_th_c_005fset_005f6.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f6.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f5);
      _jspx_th_c_005fset_005f6.setVar("logofftime");
      _jspx_th_c_005fset_005f6.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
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
   * Same pattern, storing the Duration cell value as duration, which the row code casts to String.
   */
  private boolean setActivityDuration(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f6, javax.servlet.jsp.PageContext _jspx_page_context)
      throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f7 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f7_reused = false;
    try {
      _jspx_th_c_005fset_005f7.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f7.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f6);
      _jspx_th_c_005fset_005f7.setVar("duration");
      _jspx_th_c_005fset_005f7.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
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
   * Runs the data tag for the report sessionActivityDrilldown and stores its result under
   * sessionUser, the data source of the second table. It has no parent because it sits at the top
   * level of the page. It returns true only on SKIP_PAGE, so that _jspService can stop.
   */
  private boolean handleUserData(javax.servlet.jsp.PageContext _jspx_page_context)
      throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  g:data
    com.adventnet.la.TableTag _jspx_th_g_005fdata_005f0 = (com.adventnet.la.TableTag) _005fjspx_005ftagPool_005fg_005fdata_0026_005fuseparams_005frbbname_005fattribute_005fnobody.get(com.adventnet.la.TableTag.class);
    boolean _jspx_th_g_005fdata_005f0_reused = false;
    try {
      _jspx_th_g_005fdata_005f0.setPageContext(_jspx_page_context);
      _jspx_th_g_005fdata_005f0.setParent(null);
      _jspx_th_g_005fdata_005f0.setRbbname("sessionActivityDrilldown");
      _jspx_th_g_005fdata_005f0.setAttribute("sessionUser");
      _jspx_th_g_005fdata_005f0.setUseparams("true");
      // This tag has no body, so only its start and end calls run. It must have stored sessionUser
      // by the time doEndTag returns, since the second table reads it right after.
      _jspx_th_g_005fdata_005f0.doStartTag();
      if (_jspx_th_g_005fdata_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fg_005fdata_0026_005fuseparams_005frbbname_005fattribute_005fnobody.reuse(_jspx_th_g_005fdata_005f0);
      _jspx_th_g_005fdata_005f0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_g_005fdata_005f0, _jsp_getInstanceManager(), _jspx_th_g_005fdata_005f0_reused);
    }
    return false;
  }

  /**
   * Stores the string true as dataAvailable in page scope for each user row. A true return means
   * SKIP_PAGE.
   */
  private boolean setUserDataAvailable(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005frows_005f1, javax.servlet.jsp.PageContext _jspx_page_context)
      throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f8 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f8_reused = false;
    try {
      _jspx_th_c_005fset_005f8.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f8.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005frows_005f1);
      _jspx_th_c_005fset_005f8.setVar("dataAvailable");
      _jspx_th_c_005fset_005f8.setValue("true");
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
   * Copies the USER_NAME cell's VALUE into username, overwriting whatever the first table left
   * there.
   */
  private boolean setUserUsername(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f7, javax.servlet.jsp.PageContext _jspx_page_context)
      throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f9 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f9_reused = false;
    try {
      _jspx_th_c_005fset_005f9.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f9.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f7);
      _jspx_th_c_005fset_005f9.setVar("username");
      _jspx_th_c_005fset_005f9.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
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
   * Copies the HOST_NAME cell's VALUE into hostname.
   */
  private boolean setUserHostname(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f8, javax.servlet.jsp.PageContext _jspx_page_context)
      throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f10 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f10_reused = false;
    try {
      _jspx_th_c_005fset_005f10.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f10.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f8);
      _jspx_th_c_005fset_005f10.setVar("hostname");
      _jspx_th_c_005fset_005f10.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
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
   * Copies the COUNT cell's VALUE into count. The row code casts it to Long, so the stored object
   * must be a Long, or absent.
   */
  private boolean setUserCount(javax.servlet.jsp.tagext.JspTag _jspx_th_table_005fcell_005f9, javax.servlet.jsp.PageContext _jspx_page_context)
      throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f11 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_005fc_005fset_0026_005fvar_005fvalue_005fnobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f11_reused = false;
    try {
      _jspx_th_c_005fset_005f11.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f11.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_table_005fcell_005f9);
      _jspx_th_c_005fset_005f11.setVar("count");
      _jspx_th_c_005fset_005f11.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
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
}
