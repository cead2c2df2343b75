/*
 * Answers a request with one JSON object describing fim change records for a host, combining a
 * paged table of records with three bar-chart breakdowns. _jspService checks the HTTP method,
 * reads the request parameters and copies several of them into the session. It then runs a RawTag
 * that publishes a result under "fimIndexResult", which the table tags walk row by row; each row's
 * cells are copied through c:set helpers into page-scope variables and packed into a JSON row.
 * After the table, getCount runs three facet queries for the same host and time range, and paging
 * details, column lists and graph names are added before the object is printed. The tag handler
 * pools used throughout are created in _jspInit and released in _jspDestroy, so _jspInit must run
 * before any request is served.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.la.LaUtil;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.logsearch.search.FacetingImpl;
import com.adventnet.logsearch.search.LogSearchAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.PageContextImpl;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Servlet for one page: the private helpers getCount, escapeQueryTerm and TimeInMillis hold the
 * query and date logic, and the rest is container lifecycle and tag plumbing around _jspService.
 */
public final class fmData_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {
  
	
    // Builds the graph data (by change type, user name and process name) from the top facet values of the host's FIM logs
    private JSONObject getCount(HttpSession session, String hostid, String searchGraphCtr, long startTime, long endTime) throws Exception
         {
		// The access map is read once here and passed unchanged to each of the three facet queries
		// below, so all three breakdowns are computed under the same session.
		Map<String, Collection<?>> accessMap = LaUtil.getAccessMap(session);
		// The client's zone name comes from the session attribute "clientTimeZoneID"; when it is
		// absent, the JVM default zone is used instead. TimeZone.getTimeZone falls back to GMT for
		// an ID it does not recognise, so an unknown ID does not throw.
		String zoneID = (String) session.getAttribute("clientTimeZoneID");
		TimeZone timeZone = null;
		if (zoneID == null) {
			timeZone = TimeZone.getDefault();
		} else {
			timeZone = TimeZone.getTimeZone(zoneID);
		}
		// Filled with the keys "byChangeType", "byUserName" and "byProcessName", and returned only
		// if all three queries succeed.
		JSONObject jsonObject = new JSONObject();
		try {
			// The query restricts hits to fim hosts with the given ID. The host ID is
			// backslash-escaped so that spaces or operator characters in it stay part of the term.
			// The extra criteria string is appended exactly as given, with no space or operator
			// added, so it must carry its own leading connector.
			StringBuffer queryString = new StringBuffer();
			queryString.append("(HOSTTYPE : fim)" + " AND " + "(HOSTID : "
					+ escapeQueryTerm(hostid) + ")");
			if (!"".equals(searchGraphCtr)) {
				queryString.append(searchGraphCtr);
			}
			JSONObject fimGraph = new JSONObject();
			JSONArray categoryArr = new JSONArray();
			JSONArray countArr = new JSONArray();

			// Asks for the five most frequent CHANGETYPE values in the time range. The key list
			// and the count list run in parallel, so counts.get(i) is the hit count for
			// changeTypes.get(i).
			FacetingImpl.FacetHitsResultStorer storer = LogSearchAPI.getTopNFacetFieldValues(queryString.toString(), startTime, endTime,
							timeZone, accessMap, "CHANGETYPE", 5);
			List<String>  changeTypes = storer.getStorerKeyList();
			List<Integer> counts = storer.getStorerHitsCountList();
			
			// The chart always shows these five categories in this fixed order, so category index
			// i means the same change type on every request, whatever the search returned.
			List<String> defaultType = new ArrayList<String>(); 
			defaultType.add("CREATED");
			defaultType.add("MODIFIED");
			defaultType.add("DELETED");
			defaultType.add("RENAMED");
			defaultType.add("PERMISSIONCHANGED");

			// Becomes the sum of every returned change-type count; it is used below to size the
			// "No User" bar.
			Integer totalCnt = new Integer(0);
			JSONArray j1;
			// Each category entry is a two-element pair [index, name], for example [0,"CREATED"]
			// and [4,"PERMISSIONCHANGED"].
			for (int i = 0, size = 5; i < size; i++) {
				j1 = new JSONArray();
				j1.put(i);
				j1.put(defaultType.get(i));
				categoryArr.put(j1);
			}
			// For each fixed type the upper-case key is tried first and then the lower-case one; a
			// type found in neither gets 0. The count is also stored in the session under the
			// lower-case name. Example: keys ["modified","CREATED"] with counts [7,3] give
			// [[0,3],[1,7],[2,0],[3,0],[4,0]], and the session gets created=3, modified=7 and 0
			// for the other three.
			for (int i = 0, size = 5; i < size; i++) {
				JSONArray j2 = new JSONArray();
				j2.put(i);
				// The lower-case form is always the session key, whichever case matched in the
				// results.
				String key = defaultType.get(i).toLowerCase();
				if (changeTypes.contains( defaultType.get(i) ) ) {
					int index = changeTypes.indexOf( defaultType.get(i));
					j2.put(counts.get(index));
					session.setAttribute(key, counts.get(index));
				}
				else if(changeTypes.contains(defaultType.get(i).toLowerCase()))
				{
					int index = changeTypes.indexOf( defaultType.get(i).toLowerCase());
					j2.put(counts.get(index));
					session.setAttribute(key, counts.get(index));
				}
				else
				{
					j2.put(0);
					session.setAttribute(key, 0);
				}
				countArr.put(j2);
			}
			// This loop sums over everything returned, not just the five fixed types. A key such
			// as "Created" in mixed case is added to totalCnt even though neither lookup above
			// matches it. Example: counts [7,3] give a total of 10.
			for (int i = 0, size = changeTypes.size(); i < size; i++) {
				totalCnt = totalCnt + counts.get(i);
			}
			fimGraph.put("Category", categoryArr);
			fimGraph.put("Count", countArr);
			jsonObject.put("byChangeType", fimGraph);

			JSONObject fimUserGraph = new JSONObject();
			JSONArray userNameArr = new JSONArray();
			JSONArray userCountArr = new JSONArray();

			// The same query string is faceted on USERNAME, again capped at the top five values.
			FacetingImpl.FacetHitsResultStorer storer1 = LogSearchAPI.getTopNFacetFieldValues(queryString.toString(), startTime, endTime,
					timeZone, accessMap, "USERNAME", 5);
			List<String> userTypes = storer1.getStorerKeyList();
			List<Integer> userCounts = storer1.getStorerHitsCountList();

			Integer totalUser = new Integer(0);
			// Names and counts are emitted as pairs sharing index i, and the loop keeps a running
			// sum in totalUser. With no users returned, both arrays stay empty and totalUser stays
			// 0.
			for (int i = 0, size = userTypes.size(); i < size; i++) {
				totalUser = totalUser + userCounts.get(i);
				j1 = new JSONArray();
				j1.put(i);

				j1.put(userTypes.get(i));

				userNameArr.put(j1);
				JSONArray j2 = new JSONArray();
				j2.put(i);
				j2.put(userCounts.get(i));
				userCountArr.put(j2);
			}
			// Hits not accounted for by the listed users are shown as one extra "No User" bar
			// placed just after the last user index. Example: totalCnt 10, three users summing to
			// 8 gives [3,"No User"] and [3,2]. Nothing is added when the totals are equal or the
			// user total is larger.
			if (totalCnt > totalUser) 
			{
				j1 = new JSONArray();
				j1.put(userTypes.size());			
				j1.put("No User");
				userNameArr.put(j1);
				int cnt = totalCnt - totalUser;
				JSONArray j2 = new JSONArray();
				j2.put(userTypes.size());
				j2.put(cnt);
				userCountArr.put(j2);
			}
			fimUserGraph.put("Category", userNameArr);
			fimUserGraph.put("Count", userCountArr);
			jsonObject.put("byUserName", fimUserGraph);

			JSONObject fimProcGraph = new JSONObject();
			JSONArray procNameArr = new JSONArray();
			JSONArray procCountArr = new JSONArray();
			// The process breakdown repeats the user pattern for the top five PROCESSNAME values
			// but adds no remainder bar.
			FacetingImpl.FacetHitsResultStorer storer2 = LogSearchAPI.getTopNFacetFieldValues(queryString.toString(), startTime, endTime,
					timeZone, accessMap, "PROCESSNAME", 5);
			List<String>  procTypes = storer2.getStorerKeyList();
			List<Integer> procCounts = storer2.getStorerHitsCountList();
			
			// An empty result leaves both arrays empty, and the graph is still stored under
			// "byProcessName".
			for (int i = 0, size = procTypes.size(); i < size; i++) {
				j1 = new JSONArray();
				j1.put(i);
				j1.put(procTypes.get(i));
				procNameArr.put(j1);
				JSONArray j2 = new JSONArray();
				j2.put(i);
				j2.put(procCounts.get(i));
				procCountArr.put(j2);
			}
			fimProcGraph.put("Category", procNameArr);
			fimProcGraph.put("Count", procCountArr);
			jsonObject.put("byProcessName", fimProcGraph);

		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return jsonObject;
	}

	/**
	 * Puts a backslash before each character in the reserved set and before any whitespace,
	 * leaving all other characters as they are. Example: "web 01" becomes "web\ 01" and "a-b"
	 * becomes "a\-b". A null term is returned as null, and an empty term as an empty string.
	 */
	private static String escapeQueryTerm(String term) {
		if (term == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < term.length(); i++) {
			char c = term.charAt(i);
			if ("\\+-!():^[]\"{}~*?|&/".indexOf(c) >= 0 || Character.isWhitespace(c)) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Parses a date string with the calendar pattern from DateFormatUtil.getCalendarDateformat and
	 * returns epoch milliseconds. SimpleDateFormat uses the JVM default zone here, not the client
	 * zone chosen in getCount. A new formatter is built on every call, so no instance is shared
	 * between request threads. Unparseable text throws ParseException and null throws
	 * NullPointerException; either aborts the request.
	 */
	private long TimeInMillis(String time) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtil
				.getCalendarDateformat());
		Date dateval = sdf.parse(time);
		return dateval.getTime();

	}
	
  /**
   * One shared factory, used to hand out and release the page context on each request and to reach
   * the application context for the expression factory.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so getDependants returns null.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * The package and class import sets are filled once in the static block below and handed to the
   * container through getPackageImports and getClassImports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("java.util");
    _jspx_imports_packages.add("com.adventnet.ds.query");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("com.adventnet.persistence");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("org.json.JSONObject");
    _jspx_imports_classes.add("com.adventnet.logsearch.search.FacetingImpl");
    _jspx_imports_classes.add("com.adventnet.la.LaUtil");
    _jspx_imports_classes.add("java.text.SimpleDateFormat");
    _jspx_imports_classes.add("org.json.JSONArray");
    _jspx_imports_classes.add("com.adventnet.la.RawTag");
    _jspx_imports_classes.add("com.adventnet.la.util.DateFormatUtil");
    _jspx_imports_classes.add("com.adventnet.logsearch.search.LogSearchAPI");
  }

  /**
   * Returns the dependants map, which is null here because the field is never set.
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
   * Both fields are volatile so the double-checked locking in the two getters below publishes a
   * fully built object. Without volatile, another thread could see a non-null reference before the
   * object behind it is ready.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Lazily fetches the expression factory. The unsynchronised first check skips the lock once the
   * field is set, and the second check inside the lock stops two threads from both assigning it.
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
   * Lazily fetches the instance manager with the same double-checked pattern. releaseTag uses it
   * after every tag in _jspService and the c:set helpers.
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
   * There is one pool per tag type and attribute set. Handlers are taken with get, returned with
   * reuse after a normal end, and otherwise handed to releaseTag.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_rawtag_useparams_rbbname_attribute;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_tablemodel_dataSource;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_table_rows;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_set_var_value_nobody;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_table_columns;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_table_cell_columnName;

  /**
   * Creates every pool from the servlet config. _jspService and the c:set helpers call get on
   * these fields, so this must have run before the first request.
   */
  public void _jspInit() {
    _jspx_tagPool_c_rawtag_useparams_rbbname_attribute = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_tablemodel_dataSource = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_rows = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_set_var_value_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_columns = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_cell_columnName = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases the pooled handlers of all six pools when the servlet is taken out of service.
   */
  public void _jspDestroy() {
    _jspx_tagPool_c_rawtag_useparams_rbbname_attribute.release();
    _jspx_tagPool_c_tablemodel_dataSource.release();
    _jspx_tagPool_table_rows.release();
    _jspx_tagPool_c_set_var_value_nobody.release();
    _jspx_tagPool_table_columns.release();
    _jspx_tagPool_table_cell_columnName.release();
  }

  /**
   * Serves one request in six stages. It checks the method, reads and stores parameters, runs the
   * RawTag, walks the table to build the "Results" rows, adds graph and paging data, and finally
   * prints the JSON.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // Only GET, POST and HEAD are served, except that an error dispatch may use any method.
    // Everything else gets 405 and nothing further runs.
    final java.lang.String _jspx_method = request.getMethod();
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
      response.setContentType("text/html");
      // The page context joins the session (needsSession true), has an 8192-byte buffer with
      // autoflush, and has no error page URL. It provides the session, writer and attribute scopes
      // used for the rest of the request.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // These newlines go into the buffer ahead of the JSON and end up in the response unless the
      // error path below clears the buffer.
      out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");

	String hostid = request.getParameter("HOST_ID");
	String graphCtr  = request.getParameter("searchGraphCtr");
	// An empty filterGraph becomes "byChangeType", but a missing one stays null, and a null is
	// carried through to the escaping step near the end.
	String filterGraph  = request.getParameter("filterGraph");
	if("".equals(filterGraph))
	{
		filterGraph = "byChangeType";
	}
	// searchGraphCtr must be a JSON object string. A missing or malformed value throws here,
	// outside the small try below, so it reaches the outer handler and no JSON is written.
	JSONObject js = new JSONObject(graphCtr);
	String searchGraphCtr = "";
	try
	{ 
		// Only the "CRIT" member is used. If its value is not a String, the cast fails, the trace
		// is printed and the criteria stay empty.
		if (js.has("CRIT")) 
		{
				
			searchGraphCtr = (String) js.get("CRIT");
		}
	}
	catch(Exception ee)
	{
		ee.printStackTrace();
	};
	
	String sDate = request.getParameter("startDate");
	String eDate = request.getParameter("endDate");
	String rbbName = request.getParameter("RBBNAME");
	// The raw date strings are stored in the session before they are parsed, so they are kept even
	// when parsing fails on the next lines.
	session.setAttribute("startDate", sDate);
	session.setAttribute("endDate", eDate);
	// The parameters are read again rather than reusing sDate and eDate, with the same values;
	// both limits are in milliseconds, parsed by TimeInMillis.
	long startTime = TimeInMillis(request.getParameter("startDate"));
	long endTime = TimeInMillis(request.getParameter("endDate"));
	JSONObject jsonObject = new JSONObject();
	// Collects one JSON object per table row. The row loop below fills it, and it becomes
	// "Results" once getCount has run.
	JSONArray fimIndex = new JSONArray();	
	// These three request values are only stored in the session; nothing in this request reads
	// them back.
	session.setAttribute("FIMChangeType", request.getParameter("changeType"));
	session.setAttribute("fimCrit", request.getParameter("searchTableCtr"));
	session.setAttribute("SOURCE_FIM", request.getParameter("fileLoc"));
	
	

      out.write("\n \n");
      //  g:raw
      com.adventnet.la.RawTag _jspx_th_c_rawtag_0 = (com.adventnet.la.RawTag) _jspx_tagPool_c_rawtag_useparams_rbbname_attribute.get(com.adventnet.la.RawTag.class);
      boolean _jspx_th_c_rawtag_0_reused = false;
      try {
        _jspx_th_c_rawtag_0.setPageContext(_jspx_page_context);
        _jspx_th_c_rawtag_0.setParent(null);
        _jspx_th_c_rawtag_0.setRbbname(rbbName);
        _jspx_th_c_rawtag_0.setAttribute("fimIndexResult");
        _jspx_th_c_rawtag_0.setUseparams("true");
        int _jspx_eval_c_rawtag_0 = _jspx_th_c_rawtag_0.doStartTag();
        // SKIP_PAGE ends the request at once, before anything else is written. The finally block
        // still runs and hands the unreused handler to releaseTag.
        if (_jspx_th_c_rawtag_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        // The handler goes back to the pool only after a normal end. If the reused flag is still
        // false (an exception or early return), releaseTag releases the handler instead of pooling
        // it.
        _jspx_tagPool_c_rawtag_useparams_rbbname_attribute.reuse(_jspx_th_c_rawtag_0);
        _jspx_th_c_rawtag_0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_rawtag_0, _jsp_getInstanceManager(), _jspx_th_c_rawtag_0_reused);
      }
      out.write('\n');
      //  table:table
      com.adventnet.webclient.components.table.TableModelTag _jspx_th_c_tableModel_0 = (com.adventnet.webclient.components.table.TableModelTag) _jspx_tagPool_c_tablemodel_dataSource.get(com.adventnet.webclient.components.table.TableModelTag.class);
      boolean _jspx_th_c_tableModel_0_reused = false;
      try {
        _jspx_th_c_tableModel_0.setPageContext(_jspx_page_context);
        _jspx_th_c_tableModel_0.setParent(null);
        _jspx_th_c_tableModel_0.setDataSource("fimIndexResult");
        int _jspx_eval_c_tableModel_0 = _jspx_th_c_tableModel_0.doStartTag();
        if (_jspx_eval_c_tableModel_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          java.lang.Long RECORDS_COUNT = null;
          java.lang.Long START_INDEX = null;
          java.lang.Long END_INDEX = null;
          java.lang.Integer COLUMN_COUNT = null;
          java.lang.Integer ROW_COUNT = null;
          java.lang.String USER_VAR = null;
          java.lang.String ORIGINAL_VAR = null;
          // A body-buffering result pushes a new writer, so out points at the tag's body content
          // until the matching popBody below. EVAL_BODY_INCLUDE writes straight to the page writer
          // instead.
          if (_jspx_eval_c_tableModel_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.pushBody();
            _jspx_th_c_tableModel_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_c_tableModel_0.doInitBody();
          }
          // These scripting variables are refreshed from the page context after each pass, but
          // nothing else in this method reads them.
          RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
          START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
          END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
          COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
          ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
          USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
          ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
            // The body repeats while doAfterBody returns EVAL_BODY_AGAIN and exits on any other
            // value.
            do {
              out.write("  \n\t");
              //  table:rows
              com.adventnet.webclient.components.table.RowTag _jspx_th_data_row_0 = (com.adventnet.webclient.components.table.RowTag) _jspx_tagPool_table_rows.get(com.adventnet.webclient.components.table.RowTag.class);
              boolean _jspx_th_data_row_0_reused = false;
              try {
                _jspx_th_data_row_0.setPageContext(_jspx_page_context);
                _jspx_th_data_row_0.setParent(_jspx_th_c_tableModel_0);
                int _jspx_eval_data_row_0 = _jspx_th_data_row_0.doStartTag();
                if (_jspx_eval_data_row_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                  java.lang.Integer ROW_INDEX = null;
                  if (_jspx_eval_data_row_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                    out = _jspx_page_context.pushBody();
                    _jspx_th_data_row_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                    _jspx_th_data_row_0.doInitBody();
                  }
                  ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                  do {
                    out.write("\n\n\t\t");
                    // Each c:set helper returns true only when its tag asked for SKIP_PAGE, and
                    // the method then returns right away, leaving the rest of the page unwritten.
                    if (_jspx_meth_c_set_0(_jspx_th_data_row_0, _jspx_page_context))
                      return;
                    out.write("\t\n\t\t");
                    //  table:columns
                    com.adventnet.webclient.components.table.TableIteratorTag _jspx_th_data_tableIterator_0 = (com.adventnet.webclient.components.table.TableIteratorTag) _jspx_tagPool_table_columns.get(com.adventnet.webclient.components.table.TableIteratorTag.class);
                    boolean _jspx_th_data_tableIterator_0_reused = false;
                    try {
                      _jspx_th_data_tableIterator_0.setPageContext(_jspx_page_context);
                      _jspx_th_data_tableIterator_0.setParent(_jspx_th_data_row_0);
                      int _jspx_eval_data_tableIterator_0 = _jspx_th_data_tableIterator_0.doStartTag();
                      if (_jspx_eval_data_tableIterator_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                        java.lang.Integer COLUMN_INDEX = null;
                        if (_jspx_eval_data_tableIterator_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                          out = _jspx_page_context.pushBody();
                          _jspx_th_data_tableIterator_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                          _jspx_th_data_tableIterator_0.doInitBody();
                        }
                        COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                        do {
                          out.write("\n\t\t\t");
                          //  table:cell
                          com.adventnet.webclient.components.table.CellDataTag _jspx_th_data_cellData_0 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_cell_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                          boolean _jspx_th_data_cellData_0_reused = false;
                          try {
                            _jspx_th_data_cellData_0.setPageContext(_jspx_page_context);
                            _jspx_th_data_cellData_0.setParent(_jspx_th_data_tableIterator_0);
                            _jspx_th_data_cellData_0.setColumnName("FILENAME");
                            int _jspx_eval_data_cellData_0 = _jspx_th_data_cellData_0.doStartTag();
                            if (_jspx_eval_data_cellData_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                              java.lang.Object VALUE = null;
                              if (_jspx_eval_data_cellData_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                                out = _jspx_page_context.pushBody();
                                _jspx_th_data_cellData_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                                _jspx_th_data_cellData_0.doInitBody();
                              }
                              VALUE = _jspx_page_context.findAttribute("VALUE");
                              do {
                                out.write("\t ");
                                if (_jspx_meth_c_set_1(_jspx_th_data_cellData_0, _jspx_page_context))
                                  return;
                                int evalDoAfterBody = _jspx_th_data_cellData_0.doAfterBody();
                                // VALUE is re-read after each pass because the cell tag may
                                // replace it before repeating its body.
                                VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                                if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                  break;
                              } while (true);
                              // The body writer is popped only if one was pushed, which keeps
                              // out's push and pop calls paired.
                              if (_jspx_eval_data_cellData_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                                out = _jspx_page_context.popBody();
                            }
                            if (_jspx_th_data_cellData_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                              return;
                            _jspx_tagPool_table_cell_columnName.reuse(_jspx_th_data_cellData_0);
                            _jspx_th_data_cellData_0_reused = true;
                          } finally {
                            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_data_cellData_0, _jsp_getInstanceManager(), _jspx_th_data_cellData_0_reused);
                          }
                          out.write("\n\t\t\t");
                          //  table:cell
                          com.adventnet.webclient.components.table.CellDataTag _jspx_th_data_cellData_1 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_cell_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                          boolean _jspx_th_data_cellData_1_reused = false;
                          try {
                            _jspx_th_data_cellData_1.setPageContext(_jspx_page_context);
                            _jspx_th_data_cellData_1.setParent(_jspx_th_data_tableIterator_0);
                            _jspx_th_data_cellData_1.setColumnName("USERNAME");
                            int _jspx_eval_data_cellData_1 = _jspx_th_data_cellData_1.doStartTag();
                            if (_jspx_eval_data_cellData_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                              java.lang.Object VALUE = null;
                              if (_jspx_eval_data_cellData_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                                out = _jspx_page_context.pushBody();
                                _jspx_th_data_cellData_1.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                                _jspx_th_data_cellData_1.doInitBody();
                              }
                              VALUE = _jspx_page_context.findAttribute("VALUE");
                              do {
                                out.write("\t ");
                                if (_jspx_meth_c_set_2(_jspx_th_data_cellData_1, _jspx_page_context))
                                  return;
                                int evalDoAfterBody = _jspx_th_data_cellData_1.doAfterBody();
                                VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                                if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                  break;
                              } while (true);
                              if (_jspx_eval_data_cellData_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                                out = _jspx_page_context.popBody();
                            }
                            if (_jspx_th_data_cellData_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                              return;
                            _jspx_tagPool_table_cell_columnName.reuse(_jspx_th_data_cellData_1);
                            _jspx_th_data_cellData_1_reused = true;
                          } finally {
                            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_data_cellData_1, _jsp_getInstanceManager(), _jspx_th_data_cellData_1_reused);
                          }
                          out.write("\n\t\t\t");
                          //  table:cell
                          com.adventnet.webclient.components.table.CellDataTag _jspx_th_data_cellData_2 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_cell_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                          boolean _jspx_th_data_cellData_2_reused = false;
                          try {
                            _jspx_th_data_cellData_2.setPageContext(_jspx_page_context);
                            _jspx_th_data_cellData_2.setParent(_jspx_th_data_tableIterator_0);
                            _jspx_th_data_cellData_2.setColumnName("CHANGETYPE");
                            int _jspx_eval_data_cellData_2 = _jspx_th_data_cellData_2.doStartTag();
                            if (_jspx_eval_data_cellData_2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                              java.lang.Object VALUE = null;
                              if (_jspx_eval_data_cellData_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                                out = _jspx_page_context.pushBody();
                                _jspx_th_data_cellData_2.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                                _jspx_th_data_cellData_2.doInitBody();
                              }
                              VALUE = _jspx_page_context.findAttribute("VALUE");
                              do {
                                out.write(' ');
                                if (_jspx_meth_c_set_3(_jspx_th_data_cellData_2, _jspx_page_context))
                                  return;
                                int evalDoAfterBody = _jspx_th_data_cellData_2.doAfterBody();
                                VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                                if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                  break;
                              } while (true);
                              if (_jspx_eval_data_cellData_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                                out = _jspx_page_context.popBody();
                            }
                            if (_jspx_th_data_cellData_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                              return;
                            _jspx_tagPool_table_cell_columnName.reuse(_jspx_th_data_cellData_2);
                            _jspx_th_data_cellData_2_reused = true;
                          } finally {
                            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_data_cellData_2, _jsp_getInstanceManager(), _jspx_th_data_cellData_2_reused);
                          }
                          out.write("\n\t\t\t");
                          //  table:cell
                          com.adventnet.webclient.components.table.CellDataTag _jspx_th_data_cellData_3 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_cell_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                          boolean _jspx_th_data_cellData_3_reused = false;
                          try {
                            _jspx_th_data_cellData_3.setPageContext(_jspx_page_context);
                            _jspx_th_data_cellData_3.setParent(_jspx_th_data_tableIterator_0);
                            _jspx_th_data_cellData_3.setColumnName("PROCESSNAME");
                            int _jspx_eval_data_cellData_3 = _jspx_th_data_cellData_3.doStartTag();
                            if (_jspx_eval_data_cellData_3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                              java.lang.Object VALUE = null;
                              if (_jspx_eval_data_cellData_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                                out = _jspx_page_context.pushBody();
                                _jspx_th_data_cellData_3.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                                _jspx_th_data_cellData_3.doInitBody();
                              }
                              VALUE = _jspx_page_context.findAttribute("VALUE");
                              do {
                                if (_jspx_meth_c_set_4(_jspx_th_data_cellData_3, _jspx_page_context))
                                  return;
                                int evalDoAfterBody = _jspx_th_data_cellData_3.doAfterBody();
                                VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                                if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                  break;
                              } while (true);
                              if (_jspx_eval_data_cellData_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                                out = _jspx_page_context.popBody();
                            }
                            if (_jspx_th_data_cellData_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                              return;
                            _jspx_tagPool_table_cell_columnName.reuse(_jspx_th_data_cellData_3);
                            _jspx_th_data_cellData_3_reused = true;
                          } finally {
                            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_data_cellData_3, _jsp_getInstanceManager(), _jspx_th_data_cellData_3_reused);
                          }
                          out.write("\n\t\t\t");
                          //  table:cell
                          com.adventnet.webclient.components.table.CellDataTag _jspx_th_data_cellData_4 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_cell_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                          boolean _jspx_th_data_cellData_4_reused = false;
                          try {
                            _jspx_th_data_cellData_4.setPageContext(_jspx_page_context);
                            _jspx_th_data_cellData_4.setParent(_jspx_th_data_tableIterator_0);
                            _jspx_th_data_cellData_4.setColumnName("DOMAIN");
                            int _jspx_eval_data_cellData_4 = _jspx_th_data_cellData_4.doStartTag();
                            if (_jspx_eval_data_cellData_4 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                              java.lang.Object VALUE = null;
                              if (_jspx_eval_data_cellData_4 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                                out = _jspx_page_context.pushBody();
                                _jspx_th_data_cellData_4.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                                _jspx_th_data_cellData_4.doInitBody();
                              }
                              VALUE = _jspx_page_context.findAttribute("VALUE");
                              do {
                                out.write("\t ");
                                if (_jspx_meth_c_set_5(_jspx_th_data_cellData_4, _jspx_page_context))
                                  return;
                                int evalDoAfterBody = _jspx_th_data_cellData_4.doAfterBody();
                                VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                                if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                  break;
                              } while (true);
                              if (_jspx_eval_data_cellData_4 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                                out = _jspx_page_context.popBody();
                            }
                            if (_jspx_th_data_cellData_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                              return;
                            _jspx_tagPool_table_cell_columnName.reuse(_jspx_th_data_cellData_4);
                            _jspx_th_data_cellData_4_reused = true;
                          } finally {
                            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_data_cellData_4, _jsp_getInstanceManager(), _jspx_th_data_cellData_4_reused);
                          }
                          out.write("\n\t\t\t");
                          //  table:cell
                          com.adventnet.webclient.components.table.CellDataTag _jspx_th_data_cellData_5 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_cell_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                          boolean _jspx_th_data_cellData_5_reused = false;
                          try {
                            _jspx_th_data_cellData_5.setPageContext(_jspx_page_context);
                            _jspx_th_data_cellData_5.setParent(_jspx_th_data_tableIterator_0);
                            _jspx_th_data_cellData_5.setColumnName("OLD_PERMISSION");
                            int _jspx_eval_data_cellData_5 = _jspx_th_data_cellData_5.doStartTag();
                            if (_jspx_eval_data_cellData_5 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                              java.lang.Object VALUE = null;
                              if (_jspx_eval_data_cellData_5 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                                out = _jspx_page_context.pushBody();
                                _jspx_th_data_cellData_5.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                                _jspx_th_data_cellData_5.doInitBody();
                              }
                              VALUE = _jspx_page_context.findAttribute("VALUE");
                              do {
                                if (_jspx_meth_c_set_6(_jspx_th_data_cellData_5, _jspx_page_context))
                                  return;
                                int evalDoAfterBody = _jspx_th_data_cellData_5.doAfterBody();
                                VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                                if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                  break;
                              } while (true);
                              if (_jspx_eval_data_cellData_5 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                                out = _jspx_page_context.popBody();
                            }
                            if (_jspx_th_data_cellData_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                              return;
                            _jspx_tagPool_table_cell_columnName.reuse(_jspx_th_data_cellData_5);
                            _jspx_th_data_cellData_5_reused = true;
                          } finally {
                            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_data_cellData_5, _jsp_getInstanceManager(), _jspx_th_data_cellData_5_reused);
                          }
                          out.write("\n\t\t\t");
                          //  table:cell
                          com.adventnet.webclient.components.table.CellDataTag _jspx_th_data_cellData_6 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_cell_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                          boolean _jspx_th_data_cellData_6_reused = false;
                          try {
                            _jspx_th_data_cellData_6.setPageContext(_jspx_page_context);
                            _jspx_th_data_cellData_6.setParent(_jspx_th_data_tableIterator_0);
                            _jspx_th_data_cellData_6.setColumnName("NEW_PERMISSION");
                            int _jspx_eval_data_cellData_6 = _jspx_th_data_cellData_6.doStartTag();
                            if (_jspx_eval_data_cellData_6 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                              java.lang.Object VALUE = null;
                              if (_jspx_eval_data_cellData_6 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                                out = _jspx_page_context.pushBody();
                                _jspx_th_data_cellData_6.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                                _jspx_th_data_cellData_6.doInitBody();
                              }
                              VALUE = _jspx_page_context.findAttribute("VALUE");
                              do {
                                if (_jspx_meth_c_set_7(_jspx_th_data_cellData_6, _jspx_page_context))
                                  return;
                                int evalDoAfterBody = _jspx_th_data_cellData_6.doAfterBody();
                                VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                                if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                  break;
                              } while (true);
                              if (_jspx_eval_data_cellData_6 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                                out = _jspx_page_context.popBody();
                            }
                            if (_jspx_th_data_cellData_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                              return;
                            _jspx_tagPool_table_cell_columnName.reuse(_jspx_th_data_cellData_6);
                            _jspx_th_data_cellData_6_reused = true;
                          } finally {
                            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_data_cellData_6, _jsp_getInstanceManager(), _jspx_th_data_cellData_6_reused);
                          }
                          out.write("\n\t\t\t");
                          //  table:cell
                          com.adventnet.webclient.components.table.CellDataTag _jspx_th_data_cellData_7 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_table_cell_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                          boolean _jspx_th_data_cellData_7_reused = false;
                          try {
                            _jspx_th_data_cellData_7.setPageContext(_jspx_page_context);
                            _jspx_th_data_cellData_7.setParent(_jspx_th_data_tableIterator_0);
                            _jspx_th_data_cellData_7.setColumnName("TIME");
                            int _jspx_eval_data_cellData_7 = _jspx_th_data_cellData_7.doStartTag();
                            if (_jspx_eval_data_cellData_7 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                              java.lang.Object VALUE = null;
                              if (_jspx_eval_data_cellData_7 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                                out = _jspx_page_context.pushBody();
                                _jspx_th_data_cellData_7.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                                _jspx_th_data_cellData_7.doInitBody();
                              }
                              VALUE = _jspx_page_context.findAttribute("VALUE");
                              do {
                                out.write("\t\t ");
                                if (_jspx_meth_c_set_8(_jspx_th_data_cellData_7, _jspx_page_context))
                                  return;
                                int evalDoAfterBody = _jspx_th_data_cellData_7.doAfterBody();
                                VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                                if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                  break;
                              } while (true);
                              if (_jspx_eval_data_cellData_7 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                                out = _jspx_page_context.popBody();
                            }
                            if (_jspx_th_data_cellData_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                              return;
                            _jspx_tagPool_table_cell_columnName.reuse(_jspx_th_data_cellData_7);
                            _jspx_th_data_cellData_7_reused = true;
                          } finally {
                            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_data_cellData_7, _jsp_getInstanceManager(), _jspx_th_data_cellData_7_reused);
                          }
                          out.write('\n');
                          out.write('\t');
                          out.write('\t');
                          // The column iterator repeats the eight cells while doAfterBody returns
                          // EVAL_BODY_AGAIN. The page variables then hold whatever the final pass
                          // stored.
                          int evalDoAfterBody = _jspx_th_data_tableIterator_0.doAfterBody();
                          COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                            break;
                        } while (true);
                        if (_jspx_eval_data_tableIterator_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                          out = _jspx_page_context.popBody();
                      }
                      if (_jspx_th_data_tableIterator_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                        return;
                      _jspx_tagPool_table_columns.reuse(_jspx_th_data_tableIterator_0);
                      _jspx_th_data_tableIterator_0_reused = true;
                    } finally {
                      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_data_tableIterator_0, _jsp_getInstanceManager(), _jspx_th_data_tableIterator_0_reused);
                    }
                    out.write("\n\t\t\n");

					// Runs once per row after the column iterator and packs the eight page
					// variables into one object whose keys match the allColumn list. The casts
					// require each stored value to be a String or null. A null leaves its key out,
					// because org.json's put with a null value removes the key. A variable left
					// over from an earlier row, if not overwritten, is copied again.
					JSONObject indexVal = new JSONObject();
					indexVal.put("FILENAME", (String)pageContext.getAttribute("fileName"));
					indexVal.put("USERNAME", (String)pageContext.getAttribute("userName"));
					indexVal.put("CHANGETYPE", (String)pageContext.getAttribute("changeType"));
					indexVal.put("PROCESSNAME", (String)pageContext.getAttribute("process"));
					indexVal.put("DOMAIN", (String)pageContext.getAttribute("domain"));
					indexVal.put("OLD_PERMISSION", (String)pageContext.getAttribute("oldPerm"));
					indexVal.put("NEW_PERMISSION", (String)pageContext.getAttribute("newPerm"));
					indexVal.put("TIME", (String)pageContext.getAttribute("fimTime"));
					fimIndex.put(indexVal);

				
      out.write("\n\n\t");
                    // Advances the row tag, and the loop ends when it stops returning
                    // EVAL_BODY_AGAIN.
                    int evalDoAfterBody = _jspx_th_data_row_0.doAfterBody();
                    ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                    if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                      break;
                  } while (true);
                  if (_jspx_eval_data_row_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                    out = _jspx_page_context.popBody();
                }
                // A SKIP_PAGE from the row tag ends the request, while the finally block still
                // releases the handler.
                if (_jspx_th_data_row_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                  return;
                _jspx_tagPool_table_rows.reuse(_jspx_th_data_row_0);
                _jspx_th_data_row_0_reused = true;
              } finally {
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_data_row_0, _jsp_getInstanceManager(), _jspx_th_data_row_0_reused);
              }
              out.write('\n');
              // Advances the table model tag and refreshes its scripting variables before deciding
              // whether to repeat the body.
              int evalDoAfterBody = _jspx_th_c_tableModel_0.doAfterBody();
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
          if (_jspx_eval_c_tableModel_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
            out = _jspx_page_context.popBody();
        }
        if (_jspx_th_c_tableModel_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        _jspx_tagPool_c_tablemodel_dataSource.reuse(_jspx_th_c_tableModel_0);
        _jspx_th_c_tableModel_0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_tableModel_0, _jsp_getInstanceManager(), _jspx_th_c_tableModel_0_reused);
      }
      out.write(' ');
      out.write('\n');
      out.write('\n');
      
		try
		{
			// getCount runs only after the table loop, so the graphs and "Results" go out
			// together. Any exception from the queries is rethrown by the catch below.
			jsonObject = getCount(session, hostid, searchGraphCtr, startTime, endTime);
			jsonObject.put("Results", fimIndex);
			// pageCount is required: a missing or non-numeric value makes Long.valueOf throw
			// NumberFormatException, which the catch below prints and rethrows.
			String  pageCount = request.getParameter("pageCount");
			Long pgCnt = Long.valueOf(pageCount);
			// Ten rows per page by default, replaced by RANGE when that parameter is present; a
			// non-numeric RANGE throws in the same way.
			int range = 10;
			if(request.getParameter("RANGE") != null)
			{
				range = Integer.parseInt(request.getParameter("RANGE"));
			}
			// RECORDS_COUNT is looked up in every scope. It must be present, because a missing
			// attribute makes toString throw and the request fails through the catch below.
			String total = pageContext.findAttribute("RECORDS_COUNT").toString();
			Long lucene_count = Long.valueOf(total);
			// The query values are rebuilt into the paging link. rbbName passes through
			// String.valueOf, so a null becomes the text "null" before URL encoding, and graphCtr
			// is URL-encoded as well. HOST_ID and the "fwdUrl" attribute, found in any scope, are
			// appended as they are.
			String baseurl = "fmData.do?HOST_ID="+hostid+"&RBBNAME="+java.net.URLEncoder.encode(String.valueOf(rbbName), "UTF-8")+"&searchGraphCtr="+java.net.URLEncoder.encode(graphCtr, "UTF-8")+"&Severity=All&table=FIM&baseUrl="+ (String)pageContext.findAttribute("fwdUrl");
			// The previous-page link differs from the base only by "&prev=1"; the next-page link
			// is the base itself.
			String prevurl = baseurl+"&prev=1";
			Long endVal;
			Long startVal;

			// Computes the 1-based row range shown on this page, with the end capped at the total.
			// Example: range 10, page 3, total 25 gives end 30, capped to 25, and start 21. The
			// int times Long product is computed as a long and boxed back into a Long.
			endVal = range*pgCnt;
			startVal = (pgCnt-1)*range+1;
			if(endVal > lucene_count)
			{
				endVal = lucene_count;
			}
			String endCount  = endVal.toString();
			String startCount = startVal.toString(); 
			// When the total is below one page size, endCount is set to the raw total string.
			// Example: a total of 7 with range 10 gives endCount "7".
			if(lucene_count < range)
			{
				endCount  = total;
			}
			// By default six columns are selected; the two permission columns are left out.
			List selectedColumn = new ArrayList();
			selectedColumn.add("FILENAME");
			selectedColumn.add("USERNAME");
			selectedColumn.add("CHANGETYPE");
			selectedColumn.add("PROCESSNAME");
			selectedColumn.add("DOMAIN");
			selectedColumn.add("TIME"); 
			JSONArray selCol = new JSONArray(selectedColumn);
			// A "fimReportField" session value replaces the default with its comma-separated names
			// in their given order. Example: "FILENAME,TIME" gives ["FILENAME","TIME"]. An empty
			// string gives a one-element array holding "".
			if(session.getAttribute("fimReportField") != null)
			{
				String repField = (String)session.getAttribute("fimReportField");
				List<String> fimColList = new ArrayList<String>(Arrays.asList(repField.split(",")));
				selCol = new JSONArray(fimColList);
			}
			else
			{
				selCol = new JSONArray(selectedColumn);
			}
			jsonObject.put("selectedColumn", selCol); 

			// Lists all eight column names in the same order as the keys in each row object.
			List allColumn = new ArrayList();
			allColumn.add("FILENAME");
			allColumn.add("USERNAME");
			allColumn.add("CHANGETYPE");
			allColumn.add("PROCESSNAME");
			allColumn.add("DOMAIN");
			allColumn.add("OLD_PERMISSION");
			allColumn.add("NEW_PERMISSION");
			allColumn.add("TIME"); 
			JSONArray  allCol = new JSONArray(allColumn);
			jsonObject.put("allColumn", allCol); 
			// Paging details for the client: rows per page, the shown range as strings, both links
			// and the total count string.
			JSONObject tmp = new JSONObject();
			tmp.put("viewPerPage", range);
			tmp.put("startCount", startCount);
			tmp.put("endCount", endCount);
			tmp.put("nextUrl", baseurl);
			tmp.put("previousUrl", prevurl);
			tmp.put("restotalCount", total);

			jsonObject.put("viewDetails", tmp); 
			// These names match the three keys getCount added, so the client can look up each
			// graph by name.
			List graphs = new ArrayList();
			graphs.add("byChangeType");
			graphs.add("byUserName");
			graphs.add("byProcessName");
			JSONArray jsArr= new JSONArray(graphs);
			jsonObject.put("Graphs", jsArr);
			// Replaces "&" first so the "&" inside the entities added afterwards is not escaped
			// again. Example: "a<b&c" becomes "a&lt;b&amp;c". A null stays null, and org.json's
			// put then leaves both "defaultGraphData" and "context" out of the object.
			String safeGraph = filterGraph == null ? null : filterGraph.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			jsonObject.put("defaultGraphData", safeGraph);
			jsonObject.put("context", safeGraph);

			// println writes the JSONObject's string form followed by a line separator, after the
			// newlines already in the buffer.
			out.println(jsonObject);
		}
		catch(Exception e)
		{
			// The trace is printed and the exception is rethrown to the outer handler, so a paging
			// or query failure produces an error page rather than partial JSON.
			e.printStackTrace();
			throw e;
		}
	
      out.write("\n    \n");
      out.write('\n');
      out.write('\n');
      out.write('\n');
    } catch (java.lang.Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // With a page context, the error goes to handlePageException; without one (a failure
        // before it was created), it is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // The page context goes back to the factory on every path, including early returns and
      // errors.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Sets the page-scope variable "isDataAvailable" to the string "true" once per row. It returns
   * true only when the tag asked to skip the rest of the page.
   */
  private boolean _jspx_meth_c_set_0(javax.servlet.jsp.tagext.JspTag _jspx_th_data_row_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    // The writer is fetched but not used, because the c:set tag writes no output.
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_0 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_0_reused = false;
    try {
      _jspx_th_c_set_0.setPageContext(_jspx_page_context);
      _jspx_th_c_set_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_data_row_0);
      _jspx_th_c_set_0.setVar("isDataAvailable");
      _jspx_th_c_set_0.setValue("true");
      int _jspx_eval_c_set_0 = _jspx_th_c_set_0.doStartTag();
      // SKIP_PAGE is reported to the caller as true so _jspService can stop. The finally block
      // still releases the handler, unpooled, because reused is still false.
      if (_jspx_th_c_set_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_0);
      _jspx_th_c_set_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_0, _jsp_getInstanceManager(), _jspx_th_c_set_0_reused);
    }
    return false;
  }

  /**
   * Evaluates "${VALUE}" against the current cell and stores the result as the page variable
   * "fileName". With no scope set, c:set uses page scope, which is the scope the row builder reads
   * with pageContext.getAttribute.
   */
  private boolean _jspx_meth_c_set_1(javax.servlet.jsp.tagext.JspTag _jspx_th_data_cellData_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_1 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_1_reused = false;
    try {
      _jspx_th_c_set_1.setPageContext(_jspx_page_context);
      _jspx_th_c_set_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_data_cellData_0);
      _jspx_th_c_set_1.setVar("fileName");
      // The expression is evaluated with no function mapper, so it resolves VALUE through the page
      // context scopes at the moment the cell body runs.
      _jspx_th_c_set_1.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_set_1 = _jspx_th_c_set_1.doStartTag();
      if (_jspx_th_c_set_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_1);
      _jspx_th_c_set_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_1, _jsp_getInstanceManager(), _jspx_th_c_set_1_reused);
    }
    return false;
  }

  /**
   * Same pattern for the USERNAME cell: stores "${VALUE}" as the page variable "userName", which
   * becomes the row's USERNAME key.
   */
  private boolean _jspx_meth_c_set_2(javax.servlet.jsp.tagext.JspTag _jspx_th_data_cellData_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_2 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_2_reused = false;
    try {
      _jspx_th_c_set_2.setPageContext(_jspx_page_context);
      _jspx_th_c_set_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_data_cellData_1);
      _jspx_th_c_set_2.setVar("userName");
      _jspx_th_c_set_2.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_set_2 = _jspx_th_c_set_2.doStartTag();
      if (_jspx_th_c_set_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_2);
      _jspx_th_c_set_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_2, _jsp_getInstanceManager(), _jspx_th_c_set_2_reused);
    }
    return false;
  }

  /**
   * Stores the CHANGETYPE cell's value as "changeType". This is only a page variable and does not
   * affect the session counts set in getCount.
   */
  private boolean _jspx_meth_c_set_3(javax.servlet.jsp.tagext.JspTag _jspx_th_data_cellData_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_3 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_3_reused = false;
    try {
      _jspx_th_c_set_3.setPageContext(_jspx_page_context);
      _jspx_th_c_set_3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_data_cellData_2);
      _jspx_th_c_set_3.setVar("changeType");
      _jspx_th_c_set_3.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_set_3 = _jspx_th_c_set_3.doStartTag();
      if (_jspx_th_c_set_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_3);
      _jspx_th_c_set_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_3, _jsp_getInstanceManager(), _jspx_th_c_set_3_reused);
    }
    return false;
  }

  /**
   * Stores the PROCESSNAME cell's value as "process", which becomes the row's PROCESSNAME key.
   */
  private boolean _jspx_meth_c_set_4(javax.servlet.jsp.tagext.JspTag _jspx_th_data_cellData_3, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_4 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_4_reused = false;
    try {
      _jspx_th_c_set_4.setPageContext(_jspx_page_context);
      _jspx_th_c_set_4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_data_cellData_3);
      _jspx_th_c_set_4.setVar("process");
      _jspx_th_c_set_4.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_set_4 = _jspx_th_c_set_4.doStartTag();
      if (_jspx_th_c_set_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_4);
      _jspx_th_c_set_4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_4, _jsp_getInstanceManager(), _jspx_th_c_set_4_reused);
    }
    return false;
  }

  /**
   * Stores the DOMAIN cell's value as "domain", which becomes the row's DOMAIN key.
   */
  private boolean _jspx_meth_c_set_5(javax.servlet.jsp.tagext.JspTag _jspx_th_data_cellData_4, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_5 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_5_reused = false;
    try {
      _jspx_th_c_set_5.setPageContext(_jspx_page_context);
      _jspx_th_c_set_5.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_data_cellData_4);
      _jspx_th_c_set_5.setVar("domain");
      _jspx_th_c_set_5.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_set_5 = _jspx_th_c_set_5.doStartTag();
      if (_jspx_th_c_set_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_5);
      _jspx_th_c_set_5_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_5, _jsp_getInstanceManager(), _jspx_th_c_set_5_reused);
    }
    return false;
  }

  /**
   * Stores the OLD_PERMISSION cell's value as "oldPerm". It appears in each row even though the
   * default selected columns leave it out.
   */
  private boolean _jspx_meth_c_set_6(javax.servlet.jsp.tagext.JspTag _jspx_th_data_cellData_5, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_6 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_6_reused = false;
    try {
      _jspx_th_c_set_6.setPageContext(_jspx_page_context);
      _jspx_th_c_set_6.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_data_cellData_5);
      _jspx_th_c_set_6.setVar("oldPerm");
      _jspx_th_c_set_6.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_set_6 = _jspx_th_c_set_6.doStartTag();
      if (_jspx_th_c_set_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_6);
      _jspx_th_c_set_6_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_6, _jsp_getInstanceManager(), _jspx_th_c_set_6_reused);
    }
    return false;
  }

  /**
   * Stores the NEW_PERMISSION cell's value as "newPerm", which the row builder puts under
   * NEW_PERMISSION.
   */
  private boolean _jspx_meth_c_set_7(javax.servlet.jsp.tagext.JspTag _jspx_th_data_cellData_6, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_7 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_7_reused = false;
    try {
      _jspx_th_c_set_7.setPageContext(_jspx_page_context);
      _jspx_th_c_set_7.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_data_cellData_6);
      _jspx_th_c_set_7.setVar("newPerm");
      _jspx_th_c_set_7.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_set_7 = _jspx_th_c_set_7.doStartTag();
      if (_jspx_th_c_set_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_7);
      _jspx_th_c_set_7_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_7, _jsp_getInstanceManager(), _jspx_th_c_set_7_reused);
    }
    return false;
  }

  /**
   * Stores the TIME cell's value as "fimTime". The row builder casts it to String, so the value
   * the cell exposes must already be text or null.
   */
  private boolean _jspx_meth_c_set_8(javax.servlet.jsp.tagext.JspTag _jspx_th_data_cellData_7, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_8 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_8_reused = false;
    try {
      _jspx_th_c_set_8.setPageContext(_jspx_page_context);
      _jspx_th_c_set_8.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_data_cellData_7);
      _jspx_th_c_set_8.setVar("fimTime");
      _jspx_th_c_set_8.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_set_8 = _jspx_th_c_set_8.doStartTag();
      if (_jspx_th_c_set_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      // Like every helper, the handler is returned to the c:set pool only after doEndTag completes
      // without SKIP_PAGE.
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_8);
      _jspx_th_c_set_8_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_8, _jsp_getInstanceManager(), _jspx_th_c_set_8_reused);
    }
    return false;
  }
}
