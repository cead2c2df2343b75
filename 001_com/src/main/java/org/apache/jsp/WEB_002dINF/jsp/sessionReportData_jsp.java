/*
 * Serves one page of rows from the sessionReport table model as a single JSON object. Each request
 * stores its date range in the session, runs a raw-data tag and then a table-model tag, both named
 * sessionReport, and walks the model's rows. For every row, one iterator pass runs twenty-three
 * cell tags. Each cell's nested c:set copies that cell's VALUE into a page attribute, and the row
 * block reads those attributes back into one JSON object per row. After the table, the page adds
 * paging counts, links built from request parameters, and the full and selected column lists, then
 * prints the JSON with angle brackets escaped. Tag handlers come from per-instance pools created
 * in _jspInit and released in _jspDestroy.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.la.LuceneFormatter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The servlet container reaches this page through HttpJspBase. It calls _jspInit once before the
 * first request, _jspService for every request and _jspDestroy when the servlet is taken out of
 * service. JspSourceDependent and JspSourceImports let the container ask for the dependency map
 * and the import lists held in the static fields below.
 */
public final class sessionReportData_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * One JspFactory is shared by every instance. _jspService borrows a PageContext from it for each
   * request and hands it back in its final finally block. _jsp_getExpressionFactory reaches the
   * application context through the same factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Dependency map reported through getDependants. Nothing in this class assigns it, so it stays
   * null here.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package names the page imports as a whole. The static block fills the set once, and
   * getPackageImports returns the same set object.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Fully qualified single-class imports of the page. The static block fills the set once, and
   * getClassImports returns it.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Runs once when the class loads, before any instance can serve a request. Nothing in this
    // class changes the sets afterwards, so concurrent requests all read the same contents.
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
    // Holds class names in dotted form. The Map.Entry entry uses dotted nested-class notation, not
    // the binary name with a dollar sign.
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
   * Pool for the raw-data tag handler used by _jspx_meth_rb_005fraw_005f0. Every handler taken
   * from it receives the same three setters (rbbname, attribute and useparams) before doStartTag.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_rb_raw_useparams_rbbname_attribute_nobody;
  /**
   * Shared by all twenty-four c:set helpers: one row-flag setter plus twenty-three cell copies.
   * Each helper takes a SetTag, sets var and value, and hands it back with reuse only after
   * doEndTag returns without SKIP_PAGE.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody;
  /**
   * Pool for the single table-model tag handler. _jspService takes it once per request and returns
   * it after doEndTag.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_v_005ftableModel_005fdataSource_nobody;
  /**
   * Pool for the rows tag nested directly inside the table model. One handler is taken and
   * returned for each pass of the table-model body.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_v_005frows;
  /**
   * Pool shared by all twenty-three cell helpers. Each helper sets its own column name before
   * doStartTag, so a handler that served one column is reconfigured before it serves another.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_v_005fcell_005fcolumnName;
  /**
   * Pool for the column iterator. _jspx_meth_v_005fiterator_005f0 takes one handler for each row
   * pass and returns it when that pass ends normally.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_v_005citerator_005fcolumns;

  /**
   * Set lazily by _jsp_getExpressionFactory. The field is volatile so that a value written inside
   * the synchronized block is visible to threads that test it without taking the lock.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  /**
   * Set lazily by _jsp_getInstanceManager, using the same volatile double check as the expression
   * factory. Every releaseTag call in this class asks for it, so the first tag release of the
   * first request triggers its creation.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * URL-encodes one query value as UTF-8 for the paging links, so a b&c becomes a+b%26c and cannot
   * split the query string. A null value yields null, which the string concatenation that uses it
   * writes as the text null. UnsupportedEncodingException must be declared because
   * URLEncoder.encode throws it, but UTF-8 is a charset every Java platform must support.
   */
  private static String encodeQueryValue(String value) throws java.io.UnsupportedEncodingException {
    return value == null ? null : URLEncoder.encode(value, "UTF-8");
  }

  /**
   * Returns the static set itself, not a copy, so every instance and caller sees the same object.
   */
  public java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Returns the web application's EL expression factory. It is looked up on first use, not during
   * construction, because getServletConfig only has a value after the servlet has been
   * initialised.
   */
  public javax.el.ExpressionFactory _jsp_getExpressionFactory() {
    // The unlocked first check lets every call after the first one skip synchronization entirely.
    if (_el_expressionfactory == null) {
      synchronized (this) {
        // The second check under the lock stops two threads that both saw null from each doing the
        // lookup and overwriting the other's result.
        if (_el_expressionfactory == null) {
          _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return _el_expressionfactory;
  }

  /**
   * Returns the instance manager that releaseTag uses to destroy tag handlers that are not pooled.
   * It is created on first use from the servlet config, with the same double-checked locking as
   * the expression factory.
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
   * Creates one handler pool per tag shape from the servlet config. The container calls this
   * before the first request, and every tag step in _jspService and the helper methods assumes
   * these six fields are non-null.
   */
  public void _jspInit() {
    _jspx_tagPool_rb_raw_useparams_rbbname_attribute_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_v_005ftableModel_005fdataSource_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_v_005frows = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_v_005fcell_005fcolumnName = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_v_005citerator_005fcolumns = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases all six pools and the handlers they still hold. It pairs with _jspInit and touches
   * the same six fields.
   */
  public void _jspDestroy() {
    _jspx_tagPool_rb_raw_useparams_rbbname_attribute_nobody.release();
    _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.release();
    _005fjspx_005ftagPool_v_005ftableModel_005fdataSource_nobody.release();
    _005fjspx_005ftagPool_v_005frows.release();
    _005fjspx_005ftagPool_v_005fcell_005fcolumnName.release();
    _005fjspx_005ftagPool_v_005citerator_005fcolumns.release();
  }

  /**
   * Handles one request. It checks the method, sets up the page context and writers, and gathers
   * rows into JSON through the nested tags. It then adds paging and column data and prints the
   * result. Every Throwable except SkipPageException goes to the page exception handler, and the
   * page context is returned on every exit.
   */
  public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // Error dispatches skip the method check, so an error page can still be produced for a request
    // that arrived with any HTTP method.
    if (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final java.lang.String _jspx_method = request.getMethod();
      // Only GET, POST and HEAD get past this point. A DELETE, for example, receives a 405 before
      // any page context is taken, so nothing is released for it later.
      if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)) {
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
        return;
      }
    }

    // These are declared before the try so the catch and finally blocks can see them.
    // _jspx_page_context stays null if getPageContext itself throws, and that null is what the
    // finally block then hands back to the factory.
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    // Keeps the page-level writer even after out has been swapped for a body buffer, so the catch
    // block can flush or clear the real response buffer.
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Set before the page context and its writer exist and before anything is written, while the
      // response headers can still change.
      response.setContentType("text/html");
      // Arguments: no error page URL, a session is required and is created if the client has none,
      // an 8192-character buffer, and automatic flushing when the buffer fills. Once the buffer
      // flushes, the response is committed and a later failure can no longer clear what was sent.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // Never null here, because the page context was asked to provide a session. The date range
      // and the saved column choice below both live in it.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

// Writes whitespace that sits between page directives. It goes into the buffer before the JSON, so
// a client receives leading newlines ahead of the opening brace.
out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");


	// The dates are taken from the request as text and are only stored, never parsed. Any text
	// passes through unchanged, and a missing parameter gives null.
	String sDate = request.getParameter("startDate");
	String eDate = request.getParameter("endDate");
	// Stores the range in the session for later requests. Passing null to setAttribute removes any
	// earlier value, so a request without startDate clears the stored one instead of keeping it.
	session.setAttribute("startDate",sDate);
	session.setAttribute("endDate",eDate);
	
	// Outer response object. It collects Results, allColumn, selectedColumn and viewDetails and is
	// printed once, at the very end.
	JSONObject js = new JSONObject();
	// Receives one JSON object per row pass, across all passes of the table-model body. JSONArray
	// keeps insertion order, so Results lists rows in the order the rows tag produced them.
	JSONArray ja = new JSONArray();
	
	// read the event description hashtable from LuceneFormatter
	Hashtable desc = LuceneFormatter.getEventDesc();
	// Holds the looked-up event description for the current row. It is reassigned at the start of
	// each row's lookup, so a previous row's text never carries over.
	String event = "";

out.write('\n');
// Runs the raw-data tag before the table-model tag, which is given the same sessionReport name as
// its data source. A true result means that tag's doEndTag asked for SKIP_PAGE, so the rest of the
// page is abandoned and only the finally blocks run.
if (_jspx_meth_rb_005fraw_005f0(_jspx_page_context))
  return;
out.write("\n\n");
//  v:tableModel
com.adventnet.webclient.components.table.TableModelTag _jspx_th_v_005ftableModel_005f0 = (com.adventnet.webclient.components.table.TableModelTag) _005fjspx_005ftagPool_v_005ftableModel_005fdataSource_nobody.get(com.adventnet.webclient.components.table.TableModelTag.class);
// Becomes true only after the handler has been handed back to the pool. The finally block passes
// this flag to releaseTag. While the flag is still false, for example after an exception or
// SKIP_PAGE, releaseTag releases the handler and destroys it through the instance manager instead
// of pooling it.
boolean _jspx_th_v_005ftableModel_005f0_reused = false;
try {
  _jspx_th_v_005ftableModel_005f0.setPageContext(_jspx_page_context);
  // No parent, because the table model is the outermost tag. The rows tag below is linked to it
  // through setParent.
  _jspx_th_v_005ftableModel_005f0.setParent(null);
  _jspx_th_v_005ftableModel_005f0.setDataSource("sessionReport");
  // The return value decides how the body is handled. SKIP_BODY leaves out every row,
  // EVAL_BODY_INCLUDE writes the body straight to out, and any other value first pushes a
  // BodyContent that collects the body's output.
  int _jspx_eval_v_005ftableModel_005f0 = _jspx_th_v_005ftableModel_005f0.doStartTag();
  if (_jspx_eval_v_005ftableModel_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
    // Scripting variables the table-model tag offers to its body. Each one is read from the
    // nearest scope holding that name, and a name that no scope holds leaves the variable null.
    java.lang.Long RECORDS_COUNT = null;
    java.lang.Long START_INDEX = null;
    java.lang.Long END_INDEX = null;
    java.lang.Integer COLUMN_COUNT = null;
    java.lang.Integer ROW_COUNT = null;
    java.lang.String USER_VAR = null;
    java.lang.String ORIGINAL_VAR = null;
    // For a buffered body, out is replaced by a BodyContent pushed onto the page context.
    // Everything written until the matching popBody goes there instead of the response.
    if (_jspx_eval_v_005ftableModel_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005ftableModel_005f0);
    }
    // findAttribute searches the page, request, session and application scopes in that order.
    // These casts therefore throw ClassCastException if any of those scopes holds one of these
    // names with a different type.
    RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
    START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
    END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
    COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
    ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
    USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
    ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
    // The table-model body runs once and then repeats for as long as doAfterBody answers
    // EVAL_BODY_AGAIN.
    do {
      out.write("  \n\t");
      //  v:rows
      com.adventnet.webclient.components.table.RowTag _jspx_th_v_005frows_005f0 = (com.adventnet.webclient.components.table.RowTag) _005fjspx_005ftagPool_v_005frows.get(com.adventnet.webclient.components.table.RowTag.class);
      boolean _jspx_th_v_005frows_005f0_reused = false;
      try {
        _jspx_th_v_005frows_005f0.setPageContext(_jspx_page_context);
        // The rows tag's parent is the table-model handler itself, so the rows tag can reach the
        // model through getParent.
        _jspx_th_v_005frows_005f0.setParent(_jspx_th_v_005ftableModel_005f0);
        // SKIP_BODY here means no row body runs on this pass. If that happens on every pass, ja
        // stays empty and Results is written as an empty array.
        int _jspx_eval_v_005frows_005f0 = _jspx_th_v_005frows_005f0.doStartTag();
        if (_jspx_eval_v_005frows_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          java.lang.Integer ROW_INDEX = null;
          if (_jspx_eval_v_005frows_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005frows_005f0);
          }
          ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
          // Each pass handles one row: it sets the row flag, runs the column iterator, and then
          // builds and appends that row's object.
          do {
            out.write("\n\t\t");
            // Sets the page attribute isDataAvailable to the string true on every row pass. If no
            // row body ever runs, this page never sets it.
            if (_jspx_meth_c_005fset_005f0((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005frows_005f0, _jspx_page_context))
              return;
            out.write("\n\n\t");
            // The column iterator fills the page attributes that the lines below read back. It
            // must run first, or those reads would see the previous row's values or null.
            if (_jspx_meth_v_005fiterator_005f0((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005frows_005f0, _jspx_page_context))
              return;
            out.write("\n\t\t\t\t\t\t");
            // c:set stores into page scope by default, so getAttribute without a scope finds these
            // values. A cell whose value was null has removed its attribute, which gives null
            // here. Each cast requires a String or null, and any other type throws
            // ClassCastException, which ends the page through the catch block.
            java.lang.String username = (java.lang.String)pageContext.getAttribute("username");
            java.lang.String targetdomain = (java.lang.String)pageContext.getAttribute("targetdomain");
            java.lang.String hostname = (java.lang.String)pageContext.getAttribute("hostname");
            java.lang.String remotehost = (java.lang.String)pageContext.getAttribute("remotehost");
            java.lang.String eventid = (java.lang.String)pageContext.getAttribute("eventid");
            java.lang.String message = (java.lang.String)pageContext.getAttribute("message");
            java.lang.String logonid = (java.lang.String)pageContext.getAttribute("logonid");
            java.lang.String time = (java.lang.String)pageContext.getAttribute("time");
            // sleventid is read here but never put into the row object. It serves only as the
            // fallback key for the event description lookup.
            java.lang.String sleventid = (java.lang.String)pageContext.getAttribute("sleventid");
            java.lang.String groupname = (java.lang.String)pageContext.getAttribute("groupname");
            java.lang.String membername = (java.lang.String)pageContext.getAttribute("membername");
            java.lang.String accesses = (java.lang.String)pageContext.getAttribute("accesses");
            java.lang.String processname = (java.lang.String)pageContext.getAttribute("processname");
            java.lang.String domain =  (java.lang.String)pageContext.getAttribute("domain");
            java.lang.String logontype = (java.lang.String)pageContext.getAttribute("logontype");
            java.lang.String objectname = (java.lang.String)pageContext.getAttribute("objectname");
            java.lang.String objecttype = (java.lang.String)pageContext.getAttribute("objecttype");
            java.lang.String targetuser = (java.lang.String)pageContext.getAttribute("targetuser");
            java.lang.String source = (java.lang.String)pageContext.getAttribute("source");
            java.lang.String servicename = (java.lang.String)pageContext.getAttribute("servicename");
            java.lang.String sessiontype = (java.lang.String)pageContext.getAttribute("sessiontype");
            java.lang.String userid = (java.lang.String)pageContext.getAttribute("userid");
            java.lang.String groupid = (java.lang.String)pageContext.getAttribute("groupid");

            	// A new object is built for every row. JSONObject.put with a null value removes
            	// the key, so a field with no data is missing from that row instead of appearing
            	// as null.
            	JSONObject jData = new JSONObject();    	    
            	// Keys mix capitalisation styles, such as UserName beside Groupname. allColumn
            	// lists exactly these twenty-three keys, so renaming a key here needs the same
            	// change there.
            	jData.put("UserName",username);
            	jData.put("RemoteHost",remotehost);
            	jData.put("HostName",hostname);
            	jData.put("EventId",eventid);
            	jData.put("TargetDomain",targetdomain);
				jData.put("Groupname",groupname);
	        	jData.put("Membername",membername);
	        	jData.put("Accesses",accesses);
	        	jData.put("Processname",processname);
	        	jData.put("Domain",domain);
	        	jData.put("Logontype",logontype);
	        	jData.put("Objectname",objectname);
	        	jData.put("UserId",userid);
	        	jData.put("GroupId",groupid);
	        	jData.put("Objecttype",objecttype);
	        	jData.put("Targetuser",targetuser);
	        	jData.put("Source",source);
	        	jData.put("Servicename",servicename);
	        	jData.put("Sessiontype",sessiontype);      

	        	// get the event from event description table
	        	event = eventid.toString();
	        	// The preceding toString needs a non-null eventid, and Hashtable.get rejects a
	        	// null key with NullPointerException. The description table is keyed by the event
	        	// id text.
	        	event = (String)desc.get(event);
	        	// Fallback order is the eventid entry, then the sleventid entry, then an empty
	        	// string. For example, if eventid 123 has no entry but sleventid 45 does, the row
	        	// gets the text stored under 45.
	        	if( event == null ){
	        		// This branch also needs a non-null sleventid. toString on null throws
	        		// NullPointerException, which ends the page through the catch block.
	        		String slevent = sleventid.toString();	            
	        		event = (String)desc.get(slevent);
	        		if( event == null ){
	        			// Using an empty string instead of null keeps the Event key in every row,
	        			// because put with null would drop it.
	        			event = "";
	        		}
	        	}   

	        	jData.put("Event",event);
        	
            	jData.put("LogonId",logonid);        	
            	jData.put("Message",message);
	        jData.put("Time",time);
            	// Appended only after all twenty-three fields are set, so any exception thrown
            	// above leaves this row out entirely.
            	ja.put(jData);  

            out.write('\n');
            out.write('	');
            // Asks the rows tag whether to run the row body again. Any answer other than
            // EVAL_BODY_AGAIN ends the row loop.
            int evalDoAfterBody = _jspx_th_v_005frows_005f0.doAfterBody();
            ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Pops the BodyContent only if one was pushed, which restores out to the enclosing
          // writer. Without the pop, later output would keep going into the row buffer.
          if (_jspx_eval_v_005frows_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // SKIP_PAGE from doEndTag ends the request at once. The handler has not yet been marked
        // reused, so the finally block releases it instead of pooling it.
        if (_jspx_th_v_005frows_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        _005fjspx_005ftagPool_v_005frows.reuse(_jspx_th_v_005frows_005f0);
        _jspx_th_v_005frows_005f0_reused = true;
      } finally {
        // Runs on every exit from the try, normal or not, and either leaves the handler in the
        // pool or releases and destroys it, depending on the reused flag.
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005frows_005f0, _jsp_getInstanceManager(), _jspx_th_v_005frows_005f0_reused);
      }
      out.write("\n\t");
      // Asks the table model whether to repeat its whole body. Each repeat runs the rows tag again
      // and appends its rows to the same ja array.
      int evalDoAfterBody = _jspx_th_v_005ftableModel_005f0.doAfterBody();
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
    // Restores the writer that was active before the table model's buffered body. The final
    // println therefore reaches the page buffer and not a tag buffer.
    if (_jspx_eval_v_005ftableModel_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      out = _jspx_page_context.popBody();
    }
  }
  // A SKIP_PAGE here returns before Results is attached, so no JSON is printed for this request.
  if (_jspx_th_v_005ftableModel_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
    return;
  _005fjspx_005ftagPool_v_005ftableModel_005fdataSource_nobody.reuse(_jspx_th_v_005ftableModel_005f0);
  _jspx_th_v_005ftableModel_005f0_reused = true;
} finally {
  org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005ftableModel_005f0, _jsp_getInstanceManager(), _jspx_th_v_005ftableModel_005f0_reused);
}
out.write("\n\n\t");

	// Attaches the row array once the table tags have finished. An empty array is still attached
	// when no row ran.
	js.put("Results", ja);
	
	// These three filters are read here only to be copied into the paging links below.
	String host_id = request.getParameter("HOST_ID");
	String logon_id = request.getParameter("LOGONID");
	String userName = request.getParameter("USERNAME");
	
	String pagecount = request.getParameter("pageCount");
	// pageCount is required. Long.valueOf throws NumberFormatException for null or non-numeric
	// text, and the catch block passes that exception to the page exception handler.
	Long pgcnt= Long.valueOf(pagecount); 
	// Rows per page, 10 unless RANGE is given. A non-numeric RANGE throws NumberFormatException in
	// the parse below.
	int range=10;
	if(request.getParameter("RANGE")!=null)
	{
	 range = Integer.parseInt(request.getParameter("RANGE"));
	}
	// RECORDS_COUNT must be present in some scope by this point. If it is not, findAttribute
	// returns null and toString throws NullPointerException. total keeps the text form, which is
	// used for restotalCount and for the short-list case below.
	String total = pageContext.findAttribute("RECORDS_COUNT").toString();	
	// Numeric form of the total, compared against the computed page bounds.
	Long lucene_count = Long.valueOf(total);
	
	// fwdUrl is looked up across all scopes and may be null, in which case the baseUrl parameter
	// ends up as the text null.
	String fwdUrl=(String)pageContext.findAttribute("fwdUrl");
	// Next-page link: the same endpoint plus the three filters and the forward URL, each
	// URL-encoded. USERNAME a b, for example, becomes USERNAME=a+b. The page number itself is not
	// part of the link.
	String baseurl="sessionReportData.do?RBBNAME=sessionReport&table=windows"+"&USERNAME="+encodeQueryValue(userName)+"&HOST_ID="+encodeQueryValue(host_id)+"&LOGONID="+encodeQueryValue(logon_id)+"&baseUrl="+encodeQueryValue(fwdUrl);
	// The previous-page link differs from the next-page link only by the added prev=1 flag.
	String prevurl= baseurl+"&prev=1";	
		
	// Last row number on the page before clamping. With pageCount 3 and range 10 this is 30. The
	// multiplication is done in long arithmetic after unboxing.
	Long endVal= pgcnt*range;
	// First row number on the page, counting from one. With pageCount 3 and range 10 this is 21,
	// and with pageCount 1 it is 1.
	Long startVal= ((pgcnt-1)*range)+1;
	// Clamps the last row to the total, so with 25 records page 3 covers rows 21 to 25. With 0
	// records, page 1 gives a startCount of 1 and an endCount of 0.
	if(endVal>lucene_count)
	{
		endVal= lucene_count;
	}	
	String endCount= endVal.toString();
	String startCount= startVal.toString();
	// When the total is smaller than one page, endCount takes the raw RECORDS_COUNT text. For 7
	// records and range 10 the result is 7, the same number the clamp above already gives.
	if(lucene_count<range)
	{
		endCount = total;
	}	
	
	// all column field
   List allColumn = new ArrayList();
   // Every key a row object can carry, in the order sent to the client as the full column list. It
   // matches the put calls in the row block one for one.
   allColumn.add("UserName");
   allColumn.add("RemoteHost");
   allColumn.add("HostName");
   allColumn.add("EventId");
   allColumn.add("Message");
   allColumn.add("Time");
   allColumn.add("LogonId");
   allColumn.add("Event");
   allColumn.add("TargetDomain");
   allColumn.add("Groupname");
   allColumn.add("Membername");
   allColumn.add("Accesses");
   allColumn.add("Processname");
   allColumn.add("Domain");
   allColumn.add("Logontype");
   allColumn.add("Objectname");
   allColumn.add("Objecttype");
   allColumn.add("Targetuser");
   allColumn.add("Source");
   allColumn.add("Servicename");
   allColumn.add("Sessiontype");
   allColumn.add("UserId");
   allColumn.add("GroupId");
   
	// selected column field
   List selectedColumn = new ArrayList();
   // The default visible columns: eight of the twenty-three, used only when the session holds no
   // saved choice.
   selectedColumn.add("UserName");
   selectedColumn.add("RemoteHost");
   selectedColumn.add("HostName");
   selectedColumn.add("EventId");
   selectedColumn.add("Time");
   selectedColumn.add("LogonId");
   selectedColumn.add("Event");
   selectedColumn.add("Message");

   // selected field
   JSONArray column  = new JSONArray();
   // A saved choice in the session attribute sessionDataField overrides the default. It must be a
   // String, or the cast below throws ClassCastException.
   if( session.getAttribute("sessionDataField") != null )
   {
      String repField = (String)session.getAttribute("sessionDataField");
      // Splits on bare commas without trimming. UserName,Time gives two names, while UserName,
      // Time gives UserName and a name that starts with a space. An empty string gives a single
      // empty name.
      List<String> myList = new ArrayList<String>(Arrays.asList(repField.split(",")));
      // The names are wrapped in a new array without being checked against allColumn, so unknown
      // names reach the client as they are.
      column  = new JSONArray(myList);
   }
   else
   {
      // Without a saved choice, the eight default names are sent in their listed order.
      column = new JSONArray(selectedColumn);
   }

   // all field
   JSONArray allCol = new JSONArray(allColumn);
   
   // Both column lists go out as plain string arrays alongside Results.
   js.put("allColumn",allCol);
   js.put("selectedColumn",column);
   
	// Paging block. startCount, endCount and restotalCount are strings, while viewPerPage is a
	// number.
	JSONObject tmp = new JSONObject();
	tmp.put("viewPerPage",range);
	tmp.put("startCount",startCount);
	tmp.put("endCount",endCount);
	// nextUrl and previousUrl are relative paths that end in the filter parameters. No page number
	// is added to them here.
	tmp.put("nextUrl",baseurl);
	tmp.put("previousUrl",prevurl);
	tmp.put("restotalCount",total);	
	
	js.put("viewDetails",tmp);		
				
	// Replaces every < and > with the six-character JSON unicode escape, which a JSON parser turns
	// back into the same character. The parsed data is unchanged, while the raw response text
	// holds no literal angle brackets. Those characters can only occur inside JSON string values,
	// so the result stays valid JSON. println adds a line separator after the object.
	out.println(js.toString().replace("<", "\\u003c").replace(">", "\\u003e"));

out.write('\n');
} catch (java.lang.Throwable t) {
// SkipPageException is a normal early stop, so the page neither clears the buffer nor reports it.
if (!(t instanceof javax.servlet.jsp.SkipPageException)){
// Switches back to the page-level writer in case the failure happened while a body buffer was
// active.
out = _jspx_out;
if (out != null && out.getBufferSize() != 0)
try {
// Once the response is committed, what was sent cannot be taken back, so the remainder is flushed.
// Otherwise the buffer is cleared so that error output is not mixed with partial JSON.
if (response.isCommitted()) {
out.flush();
} else {
out.clearBuffer();
}
} catch (java.io.IOException e) {}
// handlePageException forwards to an error page if one is configured, or rethrows. Without a page
// context, the Throwable is wrapped in a ServletException instead.
if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
else throw new ServletException(t);
}
} finally {
// Returns the page context to the factory on every exit, including the early returns taken after a
// SKIP_PAGE.
_jspxFactory.releasePageContext(_jspx_page_context);
}
}

  /**
   * Runs the raw-data tag with no parent and no body. It returns true only when doEndTag asks to
   * skip the rest of the page. On the normal path the handler goes back to the pool; on any other
   * path the finally block releases it.
   */
  private boolean _jspx_meth_rb_005fraw_005f0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  rb:raw
    com.adventnet.la.RawTag _jspx_th_rb_005fraw_005f0 = (com.adventnet.la.RawTag) _jspx_tagPool_rb_raw_useparams_rbbname_attribute_nobody.get(com.adventnet.la.RawTag.class);
    boolean _jspx_th_rb_005fraw_005f0_reused = false;
    try {
      _jspx_th_rb_005fraw_005f0.setPageContext(_jspx_page_context);
      _jspx_th_rb_005fraw_005f0.setParent(null);
      // The same sessionReport name is given as both rbbname and attribute, and useparams is
      // passed as the string true, not a boolean.
      _jspx_th_rb_005fraw_005f0.setRbbname("sessionReport");
      _jspx_th_rb_005fraw_005f0.setAttribute("sessionReport");
      _jspx_th_rb_005fraw_005f0.setUseparams("true");
      // The start result is not examined, because the tag has no body. Only doEndTag can change
      // the flow here.
      int _jspx_eval_rb_005fraw_005f0 = _jspx_th_rb_005fraw_005f0.doStartTag();
      if (_jspx_th_rb_005fraw_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_rb_raw_useparams_rbbname_attribute_nobody.reuse(_jspx_th_rb_005fraw_005f0);
      _jspx_th_rb_005fraw_005f0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_rb_005fraw_005f0, _jsp_getInstanceManager(), _jspx_th_rb_005fraw_005f0_reused);
    }
    return false;
  }

  /**
   * Sets the page attribute isDataAvailable once per row pass, with the rows handler as its
   * parent. It returns true only when doEndTag answers SKIP_PAGE.
   */
  private boolean _jspx_meth_c_005fset_005f0(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005frows_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f0 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f0_reused = false;
    try {
      _jspx_th_c_005fset_005f0.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005frows_005f0);
      _jspx_th_c_005fset_005f0.setVar("isDataAvailable");
      // The value is the String true, not a Boolean.
      _jspx_th_c_005fset_005f0.setValue("true");
      int _jspx_eval_c_005fset_005f0 = _jspx_th_c_005fset_005f0.doStartTag();
      if (_jspx_th_c_005fset_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f0);
      _jspx_th_c_005fset_005f0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f0, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f0_reused);
    }
    return false;
  }

  /**
   * Runs the column iterator inside one row pass. Each pass of its body calls all twenty-three
   * cell helpers in a fixed order, and the loop repeats while doAfterBody returns EVAL_BODY_AGAIN.
   * A true result from any cell stops everything and passes SKIP_PAGE up to _jspService.
   */
  private boolean _jspx_meth_v_005fiterator_005f0(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005frows_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:iterator
    com.adventnet.webclient.components.table.TableIteratorTag _jspx_th_v_005fiterator_005f0 = (com.adventnet.webclient.components.table.TableIteratorTag) _005fjspx_005ftagPool_v_005citerator_005fcolumns.get(com.adventnet.webclient.components.table.TableIteratorTag.class);
    boolean _jspx_th_v_005fiterator_005f0_reused = false;
    try {
      _jspx_th_v_005fiterator_005f0.setPageContext(_jspx_page_context);
      // The parent is the rows handler cast to RowTag, so the cast fails if a different kind of
      // tag is passed in.
      _jspx_th_v_005fiterator_005f0.setParent(((com.adventnet.webclient.components.table.RowTag) _jspx_th_v_005frows_005f0));
      int _jspx_eval_v_005fiterator_005f0 = _jspx_th_v_005fiterator_005f0.doStartTag();
      if (_jspx_eval_v_005fiterator_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Integer COLUMN_INDEX = null;
        if (_jspx_eval_v_005fiterator_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fiterator_005f0);
        }
        COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
        // All twenty-three cells run on every pass. If the iterator repeats, each later pass
        // overwrites the same page attributes, and the row block sees only the values from the
        // last pass.
        do {
          out.write("\n\t\t\t\t\t");
          // A true return exits at once and skips the remaining cells. This handler is then
          // released, not pooled, by the finally block.
          if (_jspx_meth_v_005fcell_005f0((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f1((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f2((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f3((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f4((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          // The tab and newline writes between cells contain only whitespace. They go to whichever
          // writer is current and never become part of the JSON object.
          out.write("\t\t\t\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f5((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f6((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f7((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f8((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\t\t\t\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f9((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f10((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f11((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f12((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\t\t\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f13((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f14((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f15((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\t\t\t\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f16((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t     \t \t");
          if (_jspx_meth_v_005fcell_005f17((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f18((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f19((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f20((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f21((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\t\t\t\t\t");
          if (_jspx_meth_v_005fcell_005f22((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fiterator_005f0, _jspx_page_context))
            return true;
          out.write("\n\n\t\t\t\t\t\t");
          // Any answer other than EVAL_BODY_AGAIN ends the column loop for this row.
          int evalDoAfterBody = _jspx_th_v_005fiterator_005f0.doAfterBody();
          COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fiterator_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fiterator_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005citerator_005fcolumns.reuse(_jspx_th_v_005fiterator_005f0);
      _jspx_th_v_005fiterator_005f0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fiterator_005f0, _jsp_getInstanceManager(), _jspx_th_v_005fiterator_005f0_reused);
    }
    return false;
  }

  /**
   * Runs the cell tag for column USERNAME under the iterator handler. Its body is the c:set that
   * copies VALUE into the page attribute username, which the row block puts under the key
   * UserName. Returns true only when the nested setter or this tag's doEndTag asks for SKIP_PAGE.
   */
  private boolean _jspx_meth_v_005fcell_005f0(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f0 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f0_reused = false;
    try {
      _jspx_th_v_005fcell_005f0.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f0.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      // The column name is set on every use, because handlers from this pool serve all
      // twenty-three columns in turn.
      _jspx_th_v_005fcell_005f0.setColumnName("USERNAME");
      int _jspx_eval_v_005fcell_005f0 = _jspx_th_v_005fcell_005f0.doStartTag();
      // If the tag answers SKIP_BODY, the setter does not run. The username attribute then keeps
      // whatever the previous row left in it, and the row block reads that stale value.
      if (_jspx_eval_v_005fcell_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f0);
        }
        // VALUE is read into a local after the start and after every pass. The copy into username
        // is made by EL inside c:set, which resolves VALUE on its own.
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          // The body contains only the setter and writes no text, so a buffered body for this cell
          // stays empty.
          if (_jspx_meth_c_005fset_005f1((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f0, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f0.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f0);
      _jspx_th_v_005fcell_005f0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f0, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f0_reused);
    }
    return false;
  }

  /**
   * Copies the current VALUE into the page attribute username for the row block. EL looks VALUE up
   * across the page, request, session and application scopes, and a null result removes username
   * instead of storing null.
   */
  private boolean _jspx_meth_c_005fset_005f1(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f1 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f1_reused = false;
    try {
      _jspx_th_c_005fset_005f1.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f0);
      _jspx_th_c_005fset_005f1.setVar("username");
      // proprietaryEvaluate evaluates the ${VALUE} expression against this page context with no
      // function mapper and returns it as an Object without conversion.
      _jspx_th_c_005fset_005f1.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f1 = _jspx_th_c_005fset_005f1.doStartTag();
      if (_jspx_th_c_005fset_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f1);
      _jspx_th_c_005fset_005f1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f1, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f1_reused);
    }
    return false;
  }

  /**
   * Cell for column TARGETDOMAIN, second in each iterator pass. Its setter fills targetdomain,
   * which becomes the key TargetDomain, one outside the eight default selected columns.
   */
  private boolean _jspx_meth_v_005fcell_005f1(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f1 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f1_reused = false;
    try {
      _jspx_th_v_005fcell_005f1.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f1.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      // TARGETDOMAIN is the second column set here, although TargetDomain is ninth in allColumn.
      // The two orders are independent of each other.
      _jspx_th_v_005fcell_005f1.setColumnName("TARGETDOMAIN");
      int _jspx_eval_v_005fcell_005f1 = _jspx_th_v_005fcell_005f1.doStartTag();
      if (_jspx_eval_v_005fcell_005f1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f1);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f2((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f1, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f1.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f1);
      _jspx_th_v_005fcell_005f1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f1, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f1_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into the page attribute targetdomain. The row block casts it to String, so a
   * non-String cell value fails there, not here.
   */
  private boolean _jspx_meth_c_005fset_005f2(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f2 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f2_reused = false;
    try {
      _jspx_th_c_005fset_005f2.setPageContext(_jspx_page_context);
      // The parent is the TARGETDOMAIN cell handler cast to Tag, linking the setter to its
      // enclosing cell.
      _jspx_th_c_005fset_005f2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f1);
      _jspx_th_c_005fset_005f2.setVar("targetdomain");
      _jspx_th_c_005fset_005f2.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f2 = _jspx_th_c_005fset_005f2.doStartTag();
      if (_jspx_th_c_005fset_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f2);
      _jspx_th_c_005fset_005f2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f2, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f2_reused);
    }
    return false;
  }

  /**
   * Cell for column REMOTEHOST. Its setter fills remotehost, which the row block puts under
   * RemoteHost, one of the default selected columns.
   */
  private boolean _jspx_meth_v_005fcell_005f2(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f2 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f2_reused = false;
    try {
      _jspx_th_v_005fcell_005f2.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f2.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f2.setColumnName("REMOTEHOST");
      int _jspx_eval_v_005fcell_005f2 = _jspx_th_v_005fcell_005f2.doStartTag();
      if (_jspx_eval_v_005fcell_005f2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          // A buffered body replaces only the local out of this method. The iterator's writer is
          // unaffected until popBody restores it.
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f2);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f3((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f2, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f2.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f2);
      _jspx_th_v_005fcell_005f2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f2, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f2_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into the page attribute remotehost. The row block reads it right after the
   * iterator finishes.
   */
  private boolean _jspx_meth_c_005fset_005f3(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f3 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f3_reused = false;
    try {
      _jspx_th_c_005fset_005f3.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f2);
      _jspx_th_c_005fset_005f3.setVar("remotehost");
      _jspx_th_c_005fset_005f3.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f3 = _jspx_th_c_005fset_005f3.doStartTag();
      if (_jspx_th_c_005fset_005f3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f3);
      _jspx_th_c_005fset_005f3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f3, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f3_reused);
    }
    return false;
  }

  /**
   * Cell for column HOSTNAME, which feeds the page attribute hostname and the key HostName in the
   * default selection.
   */
  private boolean _jspx_meth_v_005fcell_005f3(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f3 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f3_reused = false;
    try {
      _jspx_th_v_005fcell_005f3.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f3.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f3.setColumnName("HOSTNAME");
      int _jspx_eval_v_005fcell_005f3 = _jspx_th_v_005fcell_005f3.doStartTag();
      if (_jspx_eval_v_005fcell_005f3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f3);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f4((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f3, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f3.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      // A SKIP_PAGE from this cell's doEndTag returns true straight away, and every helper above
      // it returns true in turn until _jspService exits.
      if (_jspx_th_v_005fcell_005f3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f3);
      _jspx_th_v_005fcell_005f3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f3, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f3_reused);
    }
    return false;
  }

  /**
   * Writes hostname into page scope. The same attribute name is reused for every row, so the row
   * block must read it before the next iterator run overwrites it, and the order of steps in the
   * row body guarantees this.
   */
  private boolean _jspx_meth_c_005fset_005f4(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f3, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f4 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f4_reused = false;
    try {
      _jspx_th_c_005fset_005f4.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f3);
      _jspx_th_c_005fset_005f4.setVar("hostname");
      _jspx_th_c_005fset_005f4.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f4 = _jspx_th_c_005fset_005f4.doStartTag();
      if (_jspx_th_c_005fset_005f4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f4);
      _jspx_th_c_005fset_005f4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f4, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f4_reused);
    }
    return false;
  }

  /**
   * Cell for column EVENTID. Its value is stored under EventId and is also the first key tried in
   * the event description table.
   */
  private boolean _jspx_meth_v_005fcell_005f4(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f4 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f4_reused = false;
    try {
      _jspx_th_v_005fcell_005f4.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f4.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f4.setColumnName("EVENTID");
      int _jspx_eval_v_005fcell_005f4 = _jspx_th_v_005fcell_005f4.doStartTag();
      if (_jspx_eval_v_005fcell_005f4 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f4 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f4);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f5((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f4, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f4.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f4 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      // The handler is returned to the shared cell pool only on this normal path. It is then ready
      // for the next column with a fresh column name.
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f4);
      _jspx_th_v_005fcell_005f4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f4, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f4_reused);
    }
    return false;
  }

  /**
   * Fills the page attribute eventid, which the row block turns into text with toString and looks
   * up in the description table. A null here leads to NullPointerException at that lookup.
   */
  private boolean _jspx_meth_c_005fset_005f5(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f4, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f5 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f5_reused = false;
    try {
      _jspx_th_c_005fset_005f5.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f5.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f4);
      _jspx_th_c_005fset_005f5.setVar("eventid");
      _jspx_th_c_005fset_005f5.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f5 = _jspx_th_c_005fset_005f5.doStartTag();
      if (_jspx_th_c_005fset_005f5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f5);
      _jspx_th_c_005fset_005f5_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f5, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f5_reused);
    }
    return false;
  }

  /**
   * Cell for column MESSAGE. Its setter fills message, which goes into the row under Message and
   * is listed last in the default selection.
   */
  private boolean _jspx_meth_v_005fcell_005f5(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f5 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f5_reused = false;
    try {
      _jspx_th_v_005fcell_005f5.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f5.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f5.setColumnName("MESSAGE");
      int _jspx_eval_v_005fcell_005f5 = _jspx_th_v_005fcell_005f5.doStartTag();
      if (_jspx_eval_v_005fcell_005f5 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f5 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f5);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f6((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f5, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f5.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f5 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          // Pops the BodyContent pushed for this cell, if any, so the next cell writes to the
          // iterator's writer again.
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f5);
      _jspx_th_v_005fcell_005f5_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f5, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f5_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into the page attribute message. The text is put into the JSON as it is, and
   * angle brackets are escaped only when the whole response is printed.
   */
  private boolean _jspx_meth_c_005fset_005f6(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f5, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f6 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f6_reused = false;
    try {
      _jspx_th_c_005fset_005f6.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f6.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f5);
      _jspx_th_c_005fset_005f6.setVar("message");
      _jspx_th_c_005fset_005f6.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f6 = _jspx_th_c_005fset_005f6.doStartTag();
      if (_jspx_th_c_005fset_005f6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f6);
      _jspx_th_c_005fset_005f6_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f6, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f6_reused);
    }
    return false;
  }

  /**
   * Cell for column GROUPNAME, which feeds groupname and the key Groupname, spelled with a
   * lower-case n unlike UserName.
   */
  private boolean _jspx_meth_v_005fcell_005f6(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f6 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f6_reused = false;
    try {
      _jspx_th_v_005fcell_005f6.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f6.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f6.setColumnName("GROUPNAME");
      int _jspx_eval_v_005fcell_005f6 = _jspx_th_v_005fcell_005f6.doStartTag();
      if (_jspx_eval_v_005fcell_005f6 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f6 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f6);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f7((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f6, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f6.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f6 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f6);
      _jspx_th_v_005fcell_005f6_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f6, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f6_reused);
    }
    return false;
  }

  /**
   * Fills the page attribute groupname. Groupname is not among the default selected columns, so it
   * reaches selectedColumn only through a saved sessionDataField choice.
   */
  private boolean _jspx_meth_c_005fset_005f7(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f6, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f7 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f7_reused = false;
    try {
      _jspx_th_c_005fset_005f7.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f7.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f6);
      _jspx_th_c_005fset_005f7.setVar("groupname");
      _jspx_th_c_005fset_005f7.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f7 = _jspx_th_c_005fset_005f7.doStartTag();
      if (_jspx_th_c_005fset_005f7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f7);
      _jspx_th_c_005fset_005f7_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f7, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f7_reused);
    }
    return false;
  }

  /**
   * Cell for column MEMBERNAME, which feeds membername and the key Membername.
   */
  private boolean _jspx_meth_v_005fcell_005f7(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f7 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f7_reused = false;
    try {
      _jspx_th_v_005fcell_005f7.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f7.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f7.setColumnName("MEMBERNAME");
      int _jspx_eval_v_005fcell_005f7 = _jspx_th_v_005fcell_005f7.doStartTag();
      if (_jspx_eval_v_005fcell_005f7 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f7 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f7);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f8((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f7, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f7.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f7 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f7);
      _jspx_th_v_005fcell_005f7_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f7, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f7_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into membername. A cell with no value removes the attribute, so the Membername
   * key is left out of that row's object.
   */
  private boolean _jspx_meth_c_005fset_005f8(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f7, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f8 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f8_reused = false;
    try {
      _jspx_th_c_005fset_005f8.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f8.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f7);
      _jspx_th_c_005fset_005f8.setVar("membername");
      _jspx_th_c_005fset_005f8.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f8 = _jspx_th_c_005fset_005f8.doStartTag();
      if (_jspx_th_c_005fset_005f8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f8);
      _jspx_th_c_005fset_005f8_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f8, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f8_reused);
    }
    return false;
  }

  /**
   * Cell for column ACCESSES, which feeds accesses and the key Accesses.
   */
  private boolean _jspx_meth_v_005fcell_005f8(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f8 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f8_reused = false;
    try {
      _jspx_th_v_005fcell_005f8.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f8.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f8.setColumnName("ACCESSES");
      int _jspx_eval_v_005fcell_005f8 = _jspx_th_v_005fcell_005f8.doStartTag();
      if (_jspx_eval_v_005fcell_005f8 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f8 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f8);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f9((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f8, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f8.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f8 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      // doEndTag is called even when the body was skipped, so SKIP_PAGE can still stop the page
      // from a cell that showed no body.
      if (_jspx_th_v_005fcell_005f8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f8);
      _jspx_th_v_005fcell_005f8_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f8, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f8_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into the page attribute accesses, read back by the row block as a String.
   */
  private boolean _jspx_meth_c_005fset_005f9(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f8, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f9 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f9_reused = false;
    try {
      _jspx_th_c_005fset_005f9.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f9.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f8);
      _jspx_th_c_005fset_005f9.setVar("accesses");
      _jspx_th_c_005fset_005f9.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f9 = _jspx_th_c_005fset_005f9.doStartTag();
      if (_jspx_th_c_005fset_005f9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f9);
      _jspx_th_c_005fset_005f9_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f9, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f9_reused);
    }
    return false;
  }

  /**
   * Cell for column PROCESSNAME, which feeds processname and the key Processname.
   */
  private boolean _jspx_meth_v_005fcell_005f9(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f9 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f9_reused = false;
    try {
      _jspx_th_v_005fcell_005f9.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f9.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f9.setColumnName("PROCESSNAME");
      int _jspx_eval_v_005fcell_005f9 = _jspx_th_v_005fcell_005f9.doStartTag();
      if (_jspx_eval_v_005fcell_005f9 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f9 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f9);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f10((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f9, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f9.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f9 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f9);
      _jspx_th_v_005fcell_005f9_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f9, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f9_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into processname. Like every cell setter, it shares one SetTag pool with the
   * isDataAvailable setter.
   */
  private boolean _jspx_meth_c_005fset_005f10(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f9, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f10 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f10_reused = false;
    try {
      _jspx_th_c_005fset_005f10.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f10.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f9);
      _jspx_th_c_005fset_005f10.setVar("processname");
      _jspx_th_c_005fset_005f10.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f10 = _jspx_th_c_005fset_005f10.doStartTag();
      if (_jspx_th_c_005fset_005f10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f10);
      _jspx_th_c_005fset_005f10_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f10, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f10_reused);
    }
    return false;
  }

  /**
   * Cell for column DOMAIN, which feeds domain and the key Domain. This is a separate field from
   * TARGETDOMAIN and TargetDomain.
   */
  private boolean _jspx_meth_v_005fcell_005f10(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f10 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f10_reused = false;
    try {
      _jspx_th_v_005fcell_005f10.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f10.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f10.setColumnName("DOMAIN");
      int _jspx_eval_v_005fcell_005f10 = _jspx_th_v_005fcell_005f10.doStartTag();
      if (_jspx_eval_v_005fcell_005f10 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f10 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f10);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f11((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f10, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f10.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f10 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f10);
      _jspx_th_v_005fcell_005f10_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f10, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f10_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into the page attribute domain. This name is distinct from targetdomain, so the
   * two columns never overwrite each other.
   */
  private boolean _jspx_meth_c_005fset_005f11(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f10, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f11 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f11_reused = false;
    try {
      _jspx_th_c_005fset_005f11.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f11.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f10);
      _jspx_th_c_005fset_005f11.setVar("domain");
      _jspx_th_c_005fset_005f11.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f11 = _jspx_th_c_005fset_005f11.doStartTag();
      if (_jspx_th_c_005fset_005f11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f11);
      _jspx_th_c_005fset_005f11_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f11, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f11_reused);
    }
    return false;
  }

  /**
   * Cell for column LOGONTYPE, which feeds logontype and the key Logontype.
   */
  private boolean _jspx_meth_v_005fcell_005f11(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f11 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f11_reused = false;
    try {
      _jspx_th_v_005fcell_005f11.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f11.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f11.setColumnName("LOGONTYPE");
      int _jspx_eval_v_005fcell_005f11 = _jspx_th_v_005fcell_005f11.doStartTag();
      if (_jspx_eval_v_005fcell_005f11 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f11 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f11);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f12((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f11, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f11.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f11 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f11);
      _jspx_th_v_005fcell_005f11_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f11, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f11_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into logontype for the row block. A missing value leaves Logontype out of that
   * row.
   */
  private boolean _jspx_meth_c_005fset_005f12(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f11, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f12 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f12_reused = false;
    try {
      _jspx_th_c_005fset_005f12.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f12.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f11);
      _jspx_th_c_005fset_005f12.setVar("logontype");
      _jspx_th_c_005fset_005f12.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f12 = _jspx_th_c_005fset_005f12.doStartTag();
      if (_jspx_th_c_005fset_005f12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f12);
      _jspx_th_c_005fset_005f12_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f12, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f12_reused);
    }
    return false;
  }

  /**
   * Cell for column OBJECTNAME, which feeds objectname and the key Objectname.
   */
  private boolean _jspx_meth_v_005fcell_005f12(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f12 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f12_reused = false;
    try {
      _jspx_th_v_005fcell_005f12.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f12.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f12.setColumnName("OBJECTNAME");
      int _jspx_eval_v_005fcell_005f12 = _jspx_th_v_005fcell_005f12.doStartTag();
      if (_jspx_eval_v_005fcell_005f12 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f12 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f12);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f13((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f12, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f12.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f12 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f12);
      _jspx_th_v_005fcell_005f12_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f12, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f12_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into the page attribute objectname.
   */
  private boolean _jspx_meth_c_005fset_005f13(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f12, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f13 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f13_reused = false;
    try {
      _jspx_th_c_005fset_005f13.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f13.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f12);
      _jspx_th_c_005fset_005f13.setVar("objectname");
      _jspx_th_c_005fset_005f13.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f13 = _jspx_th_c_005fset_005f13.doStartTag();
      if (_jspx_th_c_005fset_005f13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f13);
      _jspx_th_c_005fset_005f13_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f13, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f13_reused);
    }
    return false;
  }

  /**
   * Cell for column OBJECTTYPE, which feeds objecttype and the key Objecttype.
   */
  private boolean _jspx_meth_v_005fcell_005f13(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f13 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f13_reused = false;
    try {
      _jspx_th_v_005fcell_005f13.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f13.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f13.setColumnName("OBJECTTYPE");
      int _jspx_eval_v_005fcell_005f13 = _jspx_th_v_005fcell_005f13.doStartTag();
      if (_jspx_eval_v_005fcell_005f13 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f13 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f13);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f14((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f13, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f13.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f13 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f13);
      _jspx_th_v_005fcell_005f13_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f13, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f13_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into objecttype. Its position in the row object follows the put calls, not this
   * cell's place in the iterator.
   */
  private boolean _jspx_meth_c_005fset_005f14(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f13, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f14 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f14_reused = false;
    try {
      _jspx_th_c_005fset_005f14.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f14.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f13);
      _jspx_th_c_005fset_005f14.setVar("objecttype");
      _jspx_th_c_005fset_005f14.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f14 = _jspx_th_c_005fset_005f14.doStartTag();
      if (_jspx_th_c_005fset_005f14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f14);
      _jspx_th_c_005fset_005f14_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f14, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f14_reused);
    }
    return false;
  }

  /**
   * Cell for column TARGETUSER, which feeds targetuser and the key Targetuser.
   */
  private boolean _jspx_meth_v_005fcell_005f14(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f14 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f14_reused = false;
    try {
      _jspx_th_v_005fcell_005f14.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f14.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f14.setColumnName("TARGETUSER");
      int _jspx_eval_v_005fcell_005f14 = _jspx_th_v_005fcell_005f14.doStartTag();
      if (_jspx_eval_v_005fcell_005f14 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f14 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f14);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f15((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f14, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f14.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f14 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f14);
      _jspx_th_v_005fcell_005f14_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f14, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f14_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into the page attribute targetuser.
   */
  private boolean _jspx_meth_c_005fset_005f15(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f14, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f15 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f15_reused = false;
    try {
      _jspx_th_c_005fset_005f15.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f15.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f14);
      _jspx_th_c_005fset_005f15.setVar("targetuser");
      _jspx_th_c_005fset_005f15.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f15 = _jspx_th_c_005fset_005f15.doStartTag();
      if (_jspx_th_c_005fset_005f15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f15);
      _jspx_th_c_005fset_005f15_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f15, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f15_reused);
    }
    return false;
  }

  /**
   * Cell for column SOURCE, which feeds source and the key Source.
   */
  private boolean _jspx_meth_v_005fcell_005f15(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f15 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f15_reused = false;
    try {
      _jspx_th_v_005fcell_005f15.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f15.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f15.setColumnName("SOURCE");
      int _jspx_eval_v_005fcell_005f15 = _jspx_th_v_005fcell_005f15.doStartTag();
      if (_jspx_eval_v_005fcell_005f15 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f15 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f15);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f16((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f15, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f15.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f15 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f15);
      _jspx_th_v_005fcell_005f15_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f15, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f15_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into source. In the row block the attribute is read under that same lower-case
   * name.
   */
  private boolean _jspx_meth_c_005fset_005f16(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f15, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f16 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f16_reused = false;
    try {
      _jspx_th_c_005fset_005f16.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f16.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f15);
      _jspx_th_c_005fset_005f16.setVar("source");
      _jspx_th_c_005fset_005f16.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f16 = _jspx_th_c_005fset_005f16.doStartTag();
      if (_jspx_th_c_005fset_005f16.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f16);
      _jspx_th_c_005fset_005f16_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f16, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f16_reused);
    }
    return false;
  }

  /**
   * Cell for column SERVICENAME, which feeds servicename and the key Servicename.
   */
  private boolean _jspx_meth_v_005fcell_005f16(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f16 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f16_reused = false;
    try {
      _jspx_th_v_005fcell_005f16.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f16.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f16.setColumnName("SERVICENAME");
      int _jspx_eval_v_005fcell_005f16 = _jspx_th_v_005fcell_005f16.doStartTag();
      if (_jspx_eval_v_005fcell_005f16 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f16 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f16);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f17((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f16, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f16.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f16 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f16.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f16);
      _jspx_th_v_005fcell_005f16_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f16, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f16_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into the page attribute servicename.
   */
  private boolean _jspx_meth_c_005fset_005f17(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f16, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f17 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f17_reused = false;
    try {
      _jspx_th_c_005fset_005f17.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f17.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f16);
      _jspx_th_c_005fset_005f17.setVar("servicename");
      _jspx_th_c_005fset_005f17.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f17 = _jspx_th_c_005fset_005f17.doStartTag();
      if (_jspx_th_c_005fset_005f17.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f17);
      _jspx_th_c_005fset_005f17_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f17, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f17_reused);
    }
    return false;
  }

  /**
   * Cell for column SESSIONTYPE, which feeds sessiontype and the key Sessiontype, the last key in
   * allColumn apart from UserId and GroupId.
   */
  private boolean _jspx_meth_v_005fcell_005f17(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f17 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f17_reused = false;
    try {
      _jspx_th_v_005fcell_005f17.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f17.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f17.setColumnName("SESSIONTYPE");
      int _jspx_eval_v_005fcell_005f17 = _jspx_th_v_005fcell_005f17.doStartTag();
      if (_jspx_eval_v_005fcell_005f17 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f17 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f17);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f18((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f17, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f17.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f17 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f17.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f17);
      _jspx_th_v_005fcell_005f17_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f17, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f17_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into sessiontype for the row block.
   */
  private boolean _jspx_meth_c_005fset_005f18(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f17, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f18 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f18_reused = false;
    try {
      _jspx_th_c_005fset_005f18.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f18.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f17);
      _jspx_th_c_005fset_005f18.setVar("sessiontype");
      _jspx_th_c_005fset_005f18.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f18 = _jspx_th_c_005fset_005f18.doStartTag();
      if (_jspx_th_c_005fset_005f18.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f18);
      _jspx_th_c_005fset_005f18_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f18, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f18_reused);
    }
    return false;
  }

  /**
   * Cell for column LOGONID. Its setter fills logonid, which the row block puts under LogonId, one
   * of the default selected columns.
   */
  private boolean _jspx_meth_v_005fcell_005f18(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f18 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f18_reused = false;
    try {
      _jspx_th_v_005fcell_005f18.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f18.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f18.setColumnName("LOGONID");
      int _jspx_eval_v_005fcell_005f18 = _jspx_th_v_005fcell_005f18.doStartTag();
      if (_jspx_eval_v_005fcell_005f18 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f18 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f18);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f19((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f18, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f18.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f18 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f18.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f18);
      _jspx_th_v_005fcell_005f18_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f18, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f18_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into the page attribute logonid. This page-level value is separate from the
   * LOGONID request parameter, which is only echoed into the paging links.
   */
  private boolean _jspx_meth_c_005fset_005f19(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f18, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f19 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f19_reused = false;
    try {
      _jspx_th_c_005fset_005f19.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f19.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f18);
      _jspx_th_c_005fset_005f19.setVar("logonid");
      _jspx_th_c_005fset_005f19.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f19 = _jspx_th_c_005fset_005f19.doStartTag();
      if (_jspx_th_c_005fset_005f19.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f19);
      _jspx_th_c_005fset_005f19_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f19, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f19_reused);
    }
    return false;
  }

  /**
   * Cell for column TIME. It feeds time and the key Time, which is in the default selection and is
   * the last key put into each row object.
   */
  private boolean _jspx_meth_v_005fcell_005f19(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f19 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f19_reused = false;
    try {
      _jspx_th_v_005fcell_005f19.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f19.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f19.setColumnName("TIME");
      int _jspx_eval_v_005fcell_005f19 = _jspx_th_v_005fcell_005f19.doStartTag();
      if (_jspx_eval_v_005fcell_005f19 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f19 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f19);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f20((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f19, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f19.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f19 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f19.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f19);
      _jspx_th_v_005fcell_005f19_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f19, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f19_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into time. The row block stores it as text exactly as the cell provided it,
   * without parsing or formatting.
   */
  private boolean _jspx_meth_c_005fset_005f20(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f19, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f20 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f20_reused = false;
    try {
      _jspx_th_c_005fset_005f20.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f20.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f19);
      _jspx_th_c_005fset_005f20.setVar("time");
      _jspx_th_c_005fset_005f20.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f20 = _jspx_th_c_005fset_005f20.doStartTag();
      if (_jspx_th_c_005fset_005f20.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f20);
      _jspx_th_c_005fset_005f20_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f20, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f20_reused);
    }
    return false;
  }

  /**
   * Cell for column USERID, which feeds userid and the key UserId.
   */
  private boolean _jspx_meth_v_005fcell_005f20(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f20 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f20_reused = false;
    try {
      _jspx_th_v_005fcell_005f20.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f20.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f20.setColumnName("USERID");
      int _jspx_eval_v_005fcell_005f20 = _jspx_th_v_005fcell_005f20.doStartTag();
      if (_jspx_eval_v_005fcell_005f20 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f20 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f20);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f21((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f20, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f20.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f20 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f20.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f20);
      _jspx_th_v_005fcell_005f20_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f20, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f20_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into the page attribute userid.
   */
  private boolean _jspx_meth_c_005fset_005f21(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f20, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f21 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f21_reused = false;
    try {
      _jspx_th_c_005fset_005f21.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f21.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f20);
      _jspx_th_c_005fset_005f21.setVar("userid");
      _jspx_th_c_005fset_005f21.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f21 = _jspx_th_c_005fset_005f21.doStartTag();
      if (_jspx_th_c_005fset_005f21.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f21);
      _jspx_th_c_005fset_005f21_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f21, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f21_reused);
    }
    return false;
  }

  /**
   * Cell for column GROUPID, which feeds groupid and the key GroupId.
   */
  private boolean _jspx_meth_v_005fcell_005f21(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f21 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f21_reused = false;
    try {
      _jspx_th_v_005fcell_005f21.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f21.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f21.setColumnName("GROUPID");
      int _jspx_eval_v_005fcell_005f21 = _jspx_th_v_005fcell_005f21.doStartTag();
      if (_jspx_eval_v_005fcell_005f21 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f21 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f21);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f22((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f21, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f21.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f21 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f21.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f21);
      _jspx_th_v_005fcell_005f21_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f21, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f21_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into the page attribute groupid.
   */
  private boolean _jspx_meth_c_005fset_005f22(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f21, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f22 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f22_reused = false;
    try {
      _jspx_th_c_005fset_005f22.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f22.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f21);
      _jspx_th_c_005fset_005f22.setVar("groupid");
      _jspx_th_c_005fset_005f22.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f22 = _jspx_th_c_005fset_005f22.doStartTag();
      if (_jspx_th_c_005fset_005f22.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f22);
      _jspx_th_c_005fset_005f22_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f22, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f22_reused);
    }
    return false;
  }

  /**
   * Cell for column SLEVENTID, the last one in each iterator pass. Its value never becomes a row
   * key and is used only when the eventid has no description entry.
   */
  private boolean _jspx_meth_v_005fcell_005f22(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fiterator_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  v:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_v_005fcell_005f22 = (com.adventnet.webclient.components.table.CellDataTag) _005fjspx_005ftagPool_v_005fcell_005fcolumnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_v_005fcell_005f22_reused = false;
    try {
      _jspx_th_v_005fcell_005f22.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcell_005f22.setParent(((com.adventnet.webclient.components.table.TableIteratorTag) _jspx_th_v_005fiterator_005f0));
      _jspx_th_v_005fcell_005f22.setColumnName("SLEVENTID");
      int _jspx_eval_v_005fcell_005f22 = _jspx_th_v_005fcell_005f22.doStartTag();
      if (_jspx_eval_v_005fcell_005f22 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        java.lang.Object VALUE = null;
        if (_jspx_eval_v_005fcell_005f22 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fcell_005f22);
        }
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          if (_jspx_meth_c_005fset_005f23((javax.servlet.jsp.tagext.JspTag) _jspx_th_v_005fcell_005f22, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_v_005fcell_005f22.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_v_005fcell_005f22 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_v_005fcell_005f22.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_v_005fcell_005fcolumnName.reuse(_jspx_th_v_005fcell_005f22);
      _jspx_th_v_005fcell_005f22_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcell_005f22, _jsp_getInstanceManager(), _jspx_th_v_005fcell_005f22_reused);
    }
    return false;
  }

  /**
   * Copies VALUE into sleventid. The row block calls toString on it only when the eventid lookup
   * misses, so a null here matters only in that case.
   */
  private boolean _jspx_meth_c_005fset_005f23(javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fcell_005f22, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_005fset_005f23 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_005fset_005f23_reused = false;
    try {
      _jspx_th_c_005fset_005f23.setPageContext(_jspx_page_context);
      _jspx_th_c_005fset_005f23.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fcell_005f22);
      _jspx_th_c_005fset_005f23.setVar("sleventid");
      _jspx_th_c_005fset_005f23.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (PageContext)_jspx_page_context, null));
      int _jspx_eval_c_005fset_005f23 = _jspx_th_c_005fset_005f23.doStartTag();
      if (_jspx_th_c_005fset_005f23.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_c_005fset_0026_005fvalue_005fvar_nobody.reuse(_jspx_th_c_005fset_005f23);
      _jspx_th_c_005fset_005f23_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005fset_005f23, _jsp_getInstanceManager(), _jspx_th_c_005fset_005f23_reused);
    }
    return false;
  }
}
