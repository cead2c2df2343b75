/*
 * Renders a session activity report page for one logon session on a host, or a notice instead when
 * the session's USER_TYPE fails the correlation access check. _jspService writes the page head,
 * fills a table data source through a raw-data tag, and walks its rows with nested row, column and
 * cell tags, keeping the latest TIME cell as the logoff time. That time and request parameters
 * such as StartTime, HOST and User then feed a duration, breadcrumb links, an included
 * export-options page and hidden inputs that client script reads to load the report rows. Tag
 * handlers come from pools built in _jspInit and released in _jspDestroy. Every helper that runs a
 * tag tells its caller to stop writing when the tag ends with SKIP_PAGE.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.calvodex.ela.server.correlation.util.CorrelationUtil;

import java.text.SimpleDateFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.PageContextImpl;

/**
 * Servlet for the page. The container calls _jspInit once, _jspService once per request and
 * possibly on several threads at the same time, and _jspDestroy at shutdown, so every per-request
 * value is a local variable rather than a field.
 */
public final class sessionReport_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * Shared by all instances; it supplies the page context for each request and the application
   * context from which the expression factory is read.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each included fragment path to its last-modified time in milliseconds. getDependants
   * returns it so the container can watch those fragments as well as the page itself.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package and class imports of the page, returned through getPackageImports and getClassImports
   * so the expression language runtime can resolve the simple class names that the page imports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // The initial capacity of 2 matches the two fragments put into the map just below.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(2);
    _jspx_dependants.put("/WEB-INF/jsp/setNewCalendar.jspf", Long.valueOf(1582045943000L));
    _jspx_dependants.put("/WEB-INF/jsp/correlationwelcome.jspf", Long.valueOf(1582045943000L));
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("java.util.Date");
    _jspx_imports_classes.add("java.text.SimpleDateFormat");
  }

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
   * Both fields are filled lazily on first use. volatile lets the double-checked locking in the
   * two getters publish a fully built object to other threads.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Looks up the application's expression factory only once. The unlocked null test lets later
   * calls skip the lock, and the second test inside the lock stops two threads that both saw null
   * from each doing the lookup.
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
   * Same lazy, double-checked pattern as the expression factory. releaseTag receives this manager
   * in every finally block below, so that it can dispose of any handler that was not handed back
   * to its pool.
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
   * One pool per tag class used on the page. setTagPool serves both c:set helpers, and
   * messageKeyTagPool serves all thirteen fmt:message helpers.
   */
  private org.apache.jasper.runtime.TagHandlerPool messageKeyTagPool;
  private org.apache.jasper.runtime.TagHandlerPool rawTagPool;
  private org.apache.jasper.runtime.TagHandlerPool tableDataSourcePool;
  private org.apache.jasper.runtime.TagHandlerPool rowsTagPool;
  private org.apache.jasper.runtime.TagHandlerPool setTagPool;
  private org.apache.jasper.runtime.TagHandlerPool columnsTagPool;
  private org.apache.jasper.runtime.TagHandlerPool cellTagPool;

  /**
   * Builds every pool from the servlet config before any request is served. _jspService and the
   * helpers call get on these fields without a null check, so they rely on this having run first.
   */
  public void _jspInit() {
    messageKeyTagPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    rawTagPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    tableDataSourcePool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    rowsTagPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    setTagPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    columnsTagPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    cellTagPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases the handlers held by each pool. After this runs, any request that reached _jspService
   * would find pools that no longer hold handlers.
   */
  public void _jspDestroy() {
    messageKeyTagPool.release();
    rawTagPool.release();
    tableDataSourcePool.release();
    rowsTagPool.release();
    setTagPool.release();
    columnsTagPool.release();
    cellTagPool.release();
  }

  // Escapes characters that are special in HTML text and attribute values.
  private static String escapeHtml(String value) {
    // Null passes through as null, and JspWriter.print then writes the text "null". Single quotes
    // are escaped too, because the hidden inputs below wrap values in single-quoted attributes.
    // Example: a<b&'c becomes a&lt;b&amp;&#39;c.
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Writes the whole page for one request: method check, page context setup, head, then either the
   * report branch or the notice branch chosen by the access check, then the closing tags. Any
   * throwable except SkipPageException goes to the page's error handling, and the finally block
   * releases the page context on every path.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // Only GET, POST and HEAD pass. An ERROR dispatch is let through for any method, so that an
    // error forwarded here from some other method can still render instead of becoming a 405.
    final java.lang.String _jspx_method = request.getMethod();
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html");
      // Arguments: no error page URL, a session is required (one is created if the request has
      // none, so session below is set), an 8192-character buffer, and auto flush.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // out is reassigned by each pushBody and popBody below. _jspx_out keeps the top-level
      // response writer so the catch block can clear or flush that writer rather than a tag's body
      // buffer.
      _jspx_out = out;

      out.write("<!-- $Id$ -->\n\n\n\n\n\n\n<!DOCTYPE html>");
      out.write("\n<html>\n<head>\n<title>");
      // Each fmt:message helper returns true only when its tag ended with SKIP_PAGE. The page then
      // stops writing at once, and the outer finally still releases the page context.
      if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
      out.write("</title>\n<link href=\"styles/newTheme.css\" rel=\"stylesheet\" type=\"text/css\" />\n<meta charset=\"UTF-8\">\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/ela-jquery-3.3.1.min.js\" ></script>\n<script>\njQuery.noConflict();\n</script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery-ui.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.cookie.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/datepicker.js\"></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/elascript.js\"></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.scrollTo-1.4.2-min.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/date.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/correlation.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/Autocomplete.js\"></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/commonUtility.js\" ></script>\n");
      out.write("<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/session.js\" ></script>\n<script language=\"javascript\" type=\"text/javascript\" src=\"javascript/jquery.mCustomScrollbar.js\"></script>\n<script language=\"javascript\" type=\"text/javascript\" src=\"javascript/jquery.mousewheel.js\"></script>\n<script language=\"javascript\" type=\"text/javascript\" src=\"javascript/json2.js\"></script>\n</head>\n<body>\n");
      // Read from the session set up above. The value may be null if it was never stored, and the
      // access check below receives it unchanged.
      String userType = (String) session.getAttribute("USER_TYPE");		
	boolean userPrilivage = CorrelationUtil.isCorrelationAccessAllowed( userType);	
	// True renders the report, which runs up to the else near the end. False renders only the
	// notice that shows userType followed by a disabled-for-user message.
	if(userPrilivage){    
	  // "-" marks an unknown time throughout the page. checkTime holds the latest TIME value seen
	  // so far across rows and becomes the logoff time after the table loop.
	  String logoffTime="-";
      // Pattern of a two-digit day, short month name, four-digit year and 24-hour time. Both the
      // TIME cells and the StartTime parameter must match it, or parse throws. The formatter is
      // created per request because SimpleDateFormat keeps mutable state while parsing.
      SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, HH:mm:ss");
      String checkTime = "-";
      java.util.Date lTime = null;
      java.util.Date cTime = null;
      out.write('\t');
      out.write('\n');
      out.write('\n');
      // Sets up the raw tag with the name sessionReportLogoff and the attribute name
      // sessionReportLogoffAttribute. The table model below names the same attribute as its data
      // source, so this call has to run before the table model.
      if (_jspx_meth_laraw_0(_jspx_page_context))
        return;
      out.write('\n');
      out.write('\n');
      // The outermost of four nested tags (table model, rows, columns, cell). Each child gets its
      // enclosing tag through setParent, and that link is how the child reaches the data of its
      // parent.
      com.adventnet.webclient.components.table.TableModelTag _jspx_th_tablemodel_0 = (com.adventnet.webclient.components.table.TableModelTag) tableDataSourcePool.get(com.adventnet.webclient.components.table.TableModelTag.class);
      boolean _jspx_th_tablemodel_0_reused = false;
      try {
        _jspx_th_tablemodel_0.setPageContext(_jspx_page_context);
        _jspx_th_tablemodel_0.setParent(null);
        // Must match the attribute name given to the raw tag in _jspx_meth_laraw_0.
        _jspx_th_tablemodel_0.setDataSource("sessionReportLogoffAttribute");
        int _jspx_eval_tablemodel_0 = _jspx_th_tablemodel_0.doStartTag();
        // SKIP_BODY leaves out the body entirely. EVAL_BODY_INCLUDE writes the body straight to
        // the current writer. Any other result means buffered body handling through pushBody, as
        // below.
        if (_jspx_eval_tablemodel_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          java.lang.Long RECORDS_COUNT = null;
          java.lang.Long START_INDEX = null;
          java.lang.Long END_INDEX = null;
          java.lang.Integer COLUMN_COUNT = null;
          java.lang.Integer ROW_COUNT = null;
          java.lang.String USER_VAR = null;
          java.lang.String ORIGINAL_VAR = null;
          if (_jspx_eval_tablemodel_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            // pushBody returns a fresh BodyContent buffer and makes it the page's writer.
            // Everything written until the matching popBody goes into this tag's buffer, which the
            // tag itself decides to emit or discard.
            out = _jspx_page_context.pushBody();
            _jspx_th_tablemodel_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_tablemodel_0.doInitBody();
          }
          // Scripting variables exported by the table model, read again after each doAfterBody.
          // None of the page code shown reads them.
          RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
          START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
          END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
          COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
          ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
          USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
          ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
          // The body runs at least once, then repeats only while doAfterBody returns
          // EVAL_BODY_AGAIN, so the tag alone decides how many passes are made.
          do {
            out.write("  \n\t");
            // Row iterator nested in the table model. Each of its passes runs the isDataAvailable
            // set, the column loop, and the logoff-time scriptlet below.
            com.adventnet.webclient.components.table.RowTag _jspx_th_tablemodel_0_rows_0 = (com.adventnet.webclient.components.table.RowTag) rowsTagPool.get(com.adventnet.webclient.components.table.RowTag.class);
            boolean _jspx_th_tablemodel_0_rows_0_reused = false;
            try {
              _jspx_th_tablemodel_0_rows_0.setPageContext(_jspx_page_context);
              _jspx_th_tablemodel_0_rows_0.setParent(_jspx_th_tablemodel_0);
              int _jspx_eval_tablemodel_0_rows_0 = _jspx_th_tablemodel_0_rows_0.doStartTag();
              if (_jspx_eval_tablemodel_0_rows_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                java.lang.Integer ROW_INDEX = null;
                if (_jspx_eval_tablemodel_0_rows_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.pushBody();
                  _jspx_th_tablemodel_0_rows_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                  _jspx_th_tablemodel_0_rows_0.doInitBody();
                }
                // Index exported by the row tag, read again after every pass.
                ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                do {
                  out.write('\n');
                  out.write('\t');
                  out.write('\t');
                  // Stores "true" under isDataAvailable on every row pass. If the table has no
                  // rows, this page never sets it.
                  if (_jspx_meth_c_set_0((com.adventnet.webclient.components.table.RowTag) _jspx_th_tablemodel_0_rows_0, _jspx_page_context))
                    return;
                  out.write('\n');
                  out.write('\n');
                  out.write('\t');
                  // Column iterator inside the current row. Its body holds only the TIME cell, so
                  // the cell is evaluated on each column pass.
                  com.adventnet.webclient.components.table.TableIteratorTag _jspx_th_tablemodel_0_rows_0_columns_0 = (com.adventnet.webclient.components.table.TableIteratorTag) columnsTagPool.get(com.adventnet.webclient.components.table.TableIteratorTag.class);
                  boolean _jspx_th_tablemodel_0_rows_0_columns_0_reused = false;
                  try {
                    _jspx_th_tablemodel_0_rows_0_columns_0.setPageContext(_jspx_page_context);
                    _jspx_th_tablemodel_0_rows_0_columns_0.setParent(_jspx_th_tablemodel_0_rows_0);
                    int _jspx_eval_tablemodel_0_rows_0_columns_0 = _jspx_th_tablemodel_0_rows_0_columns_0.doStartTag();
                    if (_jspx_eval_tablemodel_0_rows_0_columns_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                      java.lang.Integer COLUMN_INDEX = null;
                      if (_jspx_eval_tablemodel_0_rows_0_columns_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.pushBody();
                        _jspx_th_tablemodel_0_rows_0_columns_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                        _jspx_th_tablemodel_0_rows_0_columns_0.doInitBody();
                      }
                      // Index exported by the column tag, read again after each pass.
                      COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                      do {
                        out.write('\n');
                        out.write('\t');
                        com.adventnet.webclient.components.table.CellDataTag _jspx_th_tablemodel_0_rows_0_columns_0_cell_0 = (com.adventnet.webclient.components.table.CellDataTag) cellTagPool.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_tablemodel_0_rows_0_columns_0_cell_0_reused = false;
                        try {
                          _jspx_th_tablemodel_0_rows_0_columns_0_cell_0.setPageContext(_jspx_page_context);
                          _jspx_th_tablemodel_0_rows_0_columns_0_cell_0.setParent(_jspx_th_tablemodel_0_rows_0_columns_0);
                          // Selects the TIME column of the current row. The cell exposes its value
                          // as the VALUE attribute, which c:set copies just below.
                          _jspx_th_tablemodel_0_rows_0_columns_0_cell_0.setColumnName("TIME");
                          int _jspx_eval_tablemodel_0_rows_0_columns_0_cell_0 = _jspx_th_tablemodel_0_rows_0_columns_0_cell_0.doStartTag();
                          if (_jspx_eval_tablemodel_0_rows_0_columns_0_cell_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_tablemodel_0_rows_0_columns_0_cell_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.pushBody();
                              _jspx_th_tablemodel_0_rows_0_columns_0_cell_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                              _jspx_th_tablemodel_0_rows_0_columns_0_cell_0.doInitBody();
                            }
                            VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                            do {
                              // Copies VALUE into the page attribute "time". The scriptlet after
                              // the column loop reads that attribute, so this set must finish
                              // before that scriptlet runs.
                              if (_jspx_meth_c_set_1((com.adventnet.webclient.components.table.CellDataTag) _jspx_th_tablemodel_0_rows_0_columns_0_cell_0, _jspx_page_context))
                                return;
                              int evalDoAfterBody = _jspx_th_tablemodel_0_rows_0_columns_0_cell_0.doAfterBody();
                              VALUE = (java.lang.Object) _jspx_page_context.findAttribute("VALUE");
                              // Stops the cell body unless the cell asks for another pass.
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            // Restores the writer that was active before this tag's pushBody.
                            // Without it, later output would keep going into the cell's buffer.
                            if (_jspx_eval_tablemodel_0_rows_0_columns_0_cell_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          // SKIP_PAGE ends the whole request here. The finally blocks still
                          // release the open tags and the page context.
                          if (_jspx_th_tablemodel_0_rows_0_columns_0_cell_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          // The handler goes back to the pool first, and only then is the flag
                          // set. If the code leaves early through SKIP_PAGE or an exception, the
                          // flag stays false and releaseTag disposes of the handler instead of
                          // pooling it again.
                          cellTagPool.reuse(_jspx_th_tablemodel_0_rows_0_columns_0_cell_0);
                          _jspx_th_tablemodel_0_rows_0_columns_0_cell_0_reused = true;
                        } finally {
                          // Runs on every exit. The flag tells it whether the handler is already
                          // back in its pool.
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tablemodel_0_rows_0_columns_0_cell_0, _jsp_getInstanceManager(), _jspx_th_tablemodel_0_rows_0_columns_0_cell_0_reused);
                        }
                        out.write('\n');
                        out.write('\t');
                        out.write('\t');
                        // Decides whether the column iterator makes another pass.
                        int evalDoAfterBody = _jspx_th_tablemodel_0_rows_0_columns_0.doAfterBody();
                        COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                      if (_jspx_eval_tablemodel_0_rows_0_columns_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.popBody();
                      }
                    }
                    // SKIP_PAGE from the column tag ends the request. The outer finally blocks
                    // release the row, table model and page context.
                    if (_jspx_th_tablemodel_0_rows_0_columns_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    columnsTagPool.reuse(_jspx_th_tablemodel_0_rows_0_columns_0);
                    _jspx_th_tablemodel_0_rows_0_columns_0_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tablemodel_0_rows_0_columns_0, _jsp_getInstanceManager(), _jspx_th_tablemodel_0_rows_0_columns_0_reused);
                  }
                  out.write('\n');
                  out.write('\t');
                  out.write('\t');

				   			try {
							// c:set without a scope writes to page scope, so getAttribute reads
							// the TIME value that the last cell pass stored. On the first row
							// checkTime is "-", so that value is taken as it is. On later rows
							// both values are parsed and the later one is kept. For example, rows
							// at 10:05:30, 10:02:00 and 10:09:00 leave checkTime at 10:09:00. A
							// parse failure is printed and checkTime keeps its value.
							logoffTime = (String)pageContext.getAttribute("time");
							if(!"-".equals(checkTime)){
							lTime = format.parse(logoffTime);
							cTime = format.parse(checkTime);
							// compareTo is above zero only when this row's time is strictly later,
							// so an equal time leaves checkTime as it was.
							if( lTime.compareTo(cTime)>0){  // ctime less than ltime check
								checkTime = logoffTime;
							}
							}else{
								checkTime = logoffTime;
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
						
              
                  out.write("\n\t");
                  // Decides whether the row tag moves on to another row.
                  int evalDoAfterBody = _jspx_th_tablemodel_0_rows_0.doAfterBody();
                  ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                // Restores the writer that was active before the row tag's pushBody.
                if (_jspx_eval_tablemodel_0_rows_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.popBody();
                }
              }
              if (_jspx_th_tablemodel_0_rows_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return;
              }
              rowsTagPool.reuse(_jspx_th_tablemodel_0_rows_0);
              _jspx_th_tablemodel_0_rows_0_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tablemodel_0_rows_0, _jsp_getInstanceManager(), _jspx_th_tablemodel_0_rows_0_reused);
            }
            out.write("\n\t");
            // Lets the table model ask for another pass over the rows, then reads its exported
            // variables again.
            int evalDoAfterBody = _jspx_th_tablemodel_0.doAfterBody();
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
          // Restores the top-level writer, so everything written from here on reaches the
          // response.
          if (_jspx_eval_tablemodel_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        if (_jspx_th_tablemodel_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
        // The table model handler goes back to its pool only after a normal end, as with the
        // nested tags.
        tableDataSourcePool.reuse(_jspx_th_tablemodel_0);
        _jspx_th_tablemodel_0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tablemodel_0, _jsp_getInstanceManager(), _jspx_th_tablemodel_0_reused);
      }
      // The script runs once the document is ready. By then the hidden inputs hostId, logonId and
      // username, which are written further down, exist, and their values go into the
      // sessionReportData.do URL. The value of the #newcal calendar input is split on four spaces.
      out.write("\n\n\t\n\n<script>\njQuery(document).ready(function()\n{\n\t// common methods\n\tserverTimeZone= getFormattedTimeZone('Asia/Calcutta');//No I18N\n\tjQuery.fn.loadCalender();\t// calender componed\n\tdate = jQuery('#newcal').val();\t//No I18N\n\tdate = date.split('    ');\t// 4 space split\n\tcalenderController();\n\tjQuery('#searchpan').setFixedHeader();\t//No I18N\n\t\n\t//sessionReport page\n\tjQuery.tableSwaper();\n\tjQuery.columnSelection();\n\tjQuery.reportData(false,'sessionReportData.do?RBBNAME=sessionReport&table=windows&HOST_ID='+jQuery('#hostId').val()+'&LOGONID='+jQuery('#logonId').val()+'&USERNAME='+jQuery('#username').val());//No I18N\n\t//jQuery.sessionData();\n\t//jQuery.graphSwaper();\n\t//jQuery.saveReport2();\t//save report option link\n\tcorrelationFB();\n});\n</script>\t\n");
 // Latest TIME across all rows, or "-" when the table produced no rows.
 logoffTime=checkTime;
	// Each request parameter is null when absent. The values are used in text, links and hidden
	// inputs through escapeHtml, and in the export include through URL encoding.
	String hostId= request.getParameter("HOST_ID");
	String host= request.getParameter("HOST");
	String logonId= request.getParameter("LOGONID");
	String user= request.getParameter("User");
	String source= request.getParameter("SourceHost");	
	String logonTime= request.getParameter("StartTime");
	String userName1 = request.getParameter("User1");
	String UserTbl = request.getParameter("Usertbl");	
	// Page size for the size selector further down, read from the EC_range system property and
	// defaulting to "10". It is compared as text with the option values.
	String rangeVal = System.getProperty("EC_range", "10");
	 long diffMinutes = 0;
	long diffSeconds = 0;
	boolean logongreater = false;
	 // A duration is computed only when a logoff time exists. Otherwise both parts stay 0 and the
	 // duration shows "-".
	 if(!"-".equals(logoffTime)){	
	java.util.Date d1 = null;
	java.util.Date d2 = null;
	try
	{
	    // If StartTime is missing or does not match the pattern, parse throws. The error is
	    // printed, both parts stay 0, and the duration becomes "-".
	    d1 = format.parse(logonTime);
	    d2 = format.parse(logoffTime);
		// Logon strictly after logoff. The check further down then hides both the logoff time and
		// the duration.
		if(d1.compareTo(d2)>0){
			logongreater= true;
		}
	    // Hours are folded into minutes. Example: logon at 10:00:00 and logoff at 10:05:30 on the
	    // same day gives diff 330000 ms, diffSeconds 330 % 60 = 30, and diffMinutes ((330000 - 30)
	    // / 1000) / 60 = 329 / 60 = 5 by integer division, so the result reads "5 mins and 30
	    // secs". A two-hour session shows 120 mins.
	    long diff = d2.getTime() - d1.getTime();
		diffSeconds = (diff / 1000) % 60;
		diffMinutes = ((( diff - diffSeconds )/1000)/60);
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}	
	}
	String mins="min";
	// The plural is used only above 1, so 0 and 1 both keep the singular: 1 minute 0 seconds reads
	// "1 min and 0 sec".
	if(diffMinutes>1){
		mins="mins";
	}
	String sec="sec";
	if(diffSeconds>1){
		sec="secs";
	}
	String  durationTime= diffMinutes+" "+mins+ " and " + diffSeconds + " "+sec;
	// Passed as reportName to the export options include. A missing HOST becomes the text "null"
	// in it.
	String reportName="session Activity on Host "+host;	
	String duration="-".equals(logoffTime) ? "-" : durationTime;
	// Both parts at zero or below give "-", for example equal logon and logoff times. A negative
	// diff such as -30000 ms also lands here, because Java's % keeps the sign and gives
	// diffSeconds -30 with diffMinutes 0.
	if(diffMinutes<=0 && diffSeconds<=0){
		duration="-";
	}
	// Takes effect even when the check above has already set the duration, so a logon after the
	// logoff always shows "-" for both fields.
	if(logongreater){
			logoffTime="-";
			duration="-";
	}
	// Summary line sent to the export page as titleContent. The three parts are separated by runs
	// of spaces.
	String titleContent="Logon Time: "+logonTime+"            Logoff Time: "+logoffTime+"            Duration: "+duration;	
      // These values sit in single-quoted attributes, and escapeHtml also turns single quotes into
      // &#39;, so a quote in a parameter cannot end the attribute early.
      out.write("\n\t<input type=\"hidden\" id=\"hostId\" value='");
      out.print(escapeHtml(hostId));
      out.write("'>\n\t<input type=\"hidden\" id=\"logonId\" value='");
      out.print(escapeHtml(logonId));
      out.write("'>\n\t<input type=\"hidden\" id=\"username\" value='");
      out.print(escapeHtml(user));
      out.write("'>\n<div class=\"searchpan\" id=\"searchpan\">\n  <table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\">\n    <tr>\n        <td class=\"pageHdr alignL\"><a href=\"index2.do?url=sessionActivityList1&tab=correlationTab\">");
      if (_jspx_meth_fmt_message_1(_jspx_page_context))
        return;
      // Breadcrumb link back to the host's session list. It carries the host id, host name and
      // user criteria from the request into the link target.
      out.write("</a> > <a href=\"index2.do?url=sessionReportList&tab=correlationTab&hostSessionCriteria=");
      out.print(escapeHtml(hostId));
      out.write("&Host=");
      out.print(escapeHtml(host));
      out.write("&userSessionCriteria=");
      out.print(escapeHtml(userName1));
      out.write("&userSessionCriteriatbl=");
      out.print(escapeHtml(UserTbl));
      out.write("\">");
      if (_jspx_meth_fmt_message_2(_jspx_page_context))
        return;
      out.write("&nbsp;");
      out.print(escapeHtml(host));
      out.write("</a> > <span class=\"ruleTitle\">");
      if (_jspx_meth_fmt_message_3(_jspx_page_context))
        return;
      out.write("</span>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>");
      out.write("\n\t    <td width=\"2%\" nowrap=\"nowrap\" class=\"exportOpt\" style=\"\">\n\t     \n            ");

          // Includes the export options page into the same writer. Each parameter name and value
          // is URL-encoded with the request's character encoding, and String.valueOf turns a null
          // host, user or title into "null". flush false leaves the buffered output as it is
          // before the include.
          JspRuntimeLibrary.include(request, response, "exportOptions.jsp?" + JspRuntimeLibrary.URLEncode("reportName", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode(String.valueOf(reportName), request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("RBBNAME", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("sessionReportExport", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("completeData", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("true", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("reportId", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("0", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("table", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("windows", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("value", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("All", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("HOST_NAME", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode(String.valueOf(host), request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("USERNAME", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode(String.valueOf(user), request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("titleContent", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode(String.valueOf(titleContent), request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("exportFile", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("session Activity", request.getCharacterEncoding()), out,false);
        
      out.write("\n        \n      </td>              \n      <td width=\"15%\" valign=\"middle\" align=\"right\" class=\"pageHdr\">\n\t  <span class=\"tbHbutton\" style=\"position: absolute;top: 3px;right: 20px;font-size:12px;\" onClick=\"location.href='/event/index2.do?url=emberapp#/correlation/base'\">");
      out.write("\n      <span class=\"back-header-icon\"></span>&nbsp;");
      if (_jspx_meth_fmt_message_4(_jspx_page_context))
        return;
      out.write("&nbsp;");
      out.write("\n      </span>\n\n\t  <div style=\"display:none;\">\n\t  ");
      // Inlined calendar markup. Its #newcal input is the one read by the document-ready script
      // above.
      out.write("<!-- $Id$ -->\n\n");
// Demo mode is on only when the demo system property is exactly "true".
boolean isDemoCheck = ("true".equals(System.getProperty("demo"))) ? true : false;
      out.write("\n<div class=\"calendarParentDiv ela-newflat\">\n    <div class=\"input-group\">\n\t  \t");
// In demo mode the date input is disabled and clicks call demoRestrict. Otherwise the input is
// read-only, so the date can only be set through the picker. Both variants keep the id newcal that
// the script reads.
if(isDemoCheck){ 
      out.write("\n\t    \t<input type=\"text\" name=\"to\" id=\"newcal\" class=\"newcal\" disabled=\"true\" onclick = \"demoRestrict();event.stopPropagation();\">\n\t    ");
}else{ 
      out.write("\n\t    \t<input type=\"text\" name=\"to\" id=\"newcal\" class=\"form-control date-selector-input pointer\" readonly=\"true\" >\n\t    ");
}
      // Clicking the icon triggers a click on the input next to it, so the picker opens from
      // either element. stopPropagation keeps the click from reaching parent handlers.
      out.write("\n        <span class=\"input-group-addon\" onclick = \"jQuery(this).parent().children('input').trigger('click');event.stopPropagation();\" style=\"padding: 0px 0px; width: 18px; position:relative; z-index:1;\">\n            <i class=\"ela-icon icn-date-range\"></i>\n        </span>\n\t</div>\n</div>");
      out.write("\n\t  </div>\n\t  </td>\n    </tr>\n  </table>\n</div>\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"clearBoth baseBorderDark1\">\n  <tr>\n    <td valign=\"top\">\n        <table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n            <tbody>\n                <tr>\n                    <td class=\"headerTexture1\">\n                    \n                               \t\t\n                                      <ul class=\"inline\"> ");
      out.write("\n                                            <li style=\"margin-top: 4px;\" class=\"floatLeft paddingLeft10 \">\n\t\t\t\t\t    ");
      if (_jspx_meth_fmt_message_5(_jspx_page_context))
        return;
      // Header row of labelled values: user, source host, logon time, logoff time and duration.
      // Each request-derived value passes through escapeHtml.
      out.write("  :  <b>   ");
      out.print(escapeHtml(user));
      out.write(" </b>      &nbsp;&nbsp;   ");
      if (_jspx_meth_fmt_message_6(_jspx_page_context))
        return;
      out.write("  : <b> ");
      out.print(escapeHtml(source));
      out.write(" </b>        &nbsp;&nbsp;  ");
      if (_jspx_meth_fmt_message_7(_jspx_page_context))
        return;
      out.write("  : <b> ");
      out.print(escapeHtml(logonTime));
      out.write("</b>   &nbsp;&nbsp;   ");
      if (_jspx_meth_fmt_message_8(_jspx_page_context))
        return;
      out.write(" : <b> ");
      out.print(escapeHtml(logoffTime));
      out.write("</b>  &nbsp;&nbsp;   ");
      if (_jspx_meth_fmt_message_9(_jspx_page_context))
        return;
      out.write(" : <b> ");
      // Not escaped. duration is built only from numbers, the fixed words min, mins, sec, secs and
      // "and", or "-".
      out.print( duration);
      out.write("</b> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</span>&nbsp;&nbsp;<!--a href=\"javascript:void(0);\" class=\"saveR\">Save Report</a-->");
      // Static navigation markup. The page count text and the hidden previous and next arrows are
      // written as fixed content here.
      out.write("\n          </li>\n                                      </ul>\n                    </td>\n                </tr>\n            </tbody>\n        </table>\n        <table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n            <tr>\n                <td id=\"sessionData\" class=\"padding20 placeError\"> \n\t\t\t<div class=\"reportParent\">\n\t\t    <!--Navigation start-->\n        <div class=\"nav\">\n        \t<ul class=\"floatLeft tableFormate\">\n              <li formate=\"linear\" class=\"linear selected\">\n                <a href=\"javascript:void(0);\"><img src=\"images/spacer.gif\" class=\"tblListIconSel\" title=\"Click to List view\" /></a> \n              </li> \n              <li formate=\"grid\" class=\"grid\">\n                <a href=\"javascript:void(0);\" ><img src=\"images/spacer.gif\" class=\"tblGridIcon\" title=\"Click to Grid view\" /></a>\n              </li>\n            </ul>\n        \t<ul class=\"floatRight\">\n              <li>\n                <table cellspacing=\"0\" cellpadding=\"2\" border=\"0\" align=\"right\">\n                    <tr>\n                      <td nowrap=\"\" id=\"pageNum\"><a href=\"javascript:void(0)\"><img border=\"0\" align=\"absmiddle\" title=\"Previous Page\" alt=\"Previous Page\" class=\"previous1\" src=\"images/previousn.gif\" style=\"display:none;\"></a> <span class=\"pageNavCount\">1 - 10 of  12</span>   <a href=\"javascript:void(0);\" ><img border=\"0\" align=\"absmiddle\" title=\"Next Page\" alt=\"nextn\" class=\"next1\" src=\"images/nextn.gif\" style=\"display:none;\"></a></td>");
      out.write("\n                      <td class=\"paddingLeft20\">\n                        <select class=\"viewPer\">\n               \t\t \t\t<option ");
// println writes "selected" plus a line break inside the option tag. Only the option whose value
// equals rangeVal gets it, and a value outside the nine listed sizes marks no option.
if(rangeVal.equals("5")){out.println("selected");} 
      out.write(" value =\"5\">5</option>\n\t       \t\t\t        <option ");
if(rangeVal.equals("10")){out.println("selected");} 
      out.write(" value =\"10\">10</option>\n\t\t\t           \t<option ");
if(rangeVal.equals("20")){out.println("selected");} 
      out.write(" value =\"20\">20</option>\n\t\t\t\t\t<option ");
if(rangeVal.equals("25")){out.println("selected");} 
      out.write(" value =\"25\">25</option>\n\t\t\t\t\t<option ");
if(rangeVal.equals("50")){out.println("selected");} 
      out.write(" value =\"50\">50</option>\n\t\t\t\t\t<option ");
if(rangeVal.equals("75")){out.println("selected");} 
      out.write(" value =\"75\">75</option>\n\t\t\t\t\t<option ");
if(rangeVal.equals("100")){out.println("selected");} 
      out.write(" value =\"100\">100</option>\n\t\t\t\t\t<option ");
if(rangeVal.equals("250")){out.println("selected");} 
      out.write(" value =\"250\">250</option>\n\t\t\t\t\t<option ");
if(rangeVal.equals("500")){out.println("selected");} 
      out.write(" value =\"500\">500</option>\n                \t\t        </select>\n                      </td>\n                    </tr>\n                </table>\n              </li>\n            </ul>\t\n        </div>\n\n<!--Navigation end-->\t\n                    <div class=\"table clearBoth\"></div>\n                    </div>\n                </td>\n            </tr>\n        </table>\n    </td>\n  </tr>\n</table>\n\n");
}else{ 
      // Notice branch: the correlation title and description, then userType followed by the
      // disabled-for-user message. No report table or script is written here.
      out.write('\t');
      out.write('\n');
      out.write("<!-- $Id$ -->\n\n<table width=\"90%\" align=\"center\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <input type=\"hidden\" name=\"noalertprofileadded\" id=\"noalertprofileadded\" value=\"yes\">\n  <tbody>\n    <tr>\n      <td class=\"padding20 welcomeBg\" valign=\"top\">\n      \t<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\" class=\"baseBorder1\">\n          <tbody>\n            <tr>\n              <td valign=\"top\" class=\"padding30\">\n              \t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n                  <tbody>\n                    <tr>\n                      <td width=\"2%\"><img src=\"images/spacer.gif\" class=\"correlWelIcon\"></td>\n                      <td><div class=\"titleRegularBig marginBottom5\">");
      if (_jspx_meth_fmt_message_10(_jspx_page_context))
        return;
      out.write("</div>\t<!--No I18N-->\n                        <div>");
      if (_jspx_meth_fmt_message_11(_jspx_page_context))
        return;
      out.write("</div></td>\t");
      out.write("\n                    </tr>\n                  </tbody>\n                </table>\n                <br>\n                <br>\n                <br>\n                <br>\n                <table width=\"70%\" align=\"center\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n                  <tbody>\n                    <tr>\n                      <td width=\"50%\" style=\"height:120px;\" valign=\"top\"> \n                        <div class=\"marginTop20\">");
      out.print(userType);
      out.write("&nbsp;");
      if (_jspx_meth_fmt_message_12(_jspx_page_context))
        return;
      out.write(".</div></td>\t");
      out.write("\n                        \n                    </tr>\n                  </tbody>\n                </table></td>\n            </tr>\n          </tbody>\n        </table></td>\n    </tr>\n  </tbody>\n</table>\n");
      out.write('\n');
}
      // Closing tags, written after either branch.
      out.write("\n</body>\n</html>\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException is a deliberate stop and is ignored. For any other throwable, a response
      // that is already committed can no longer be cleared, so its buffer is flushed. Otherwise
      // the buffer is cleared so the error output starts without partial page content.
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
        // Hands the error to the page context's error handling. If the context was never created,
        // it is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early returns taken on SKIP_PAGE.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the localized text for Product.Title into the page title. Like every fmt:message helper
   * below, it takes a MessageTag from messageKeyTagPool, runs start and end with no body, and
   * returns true only on SKIP_PAGE.
   */
  private boolean _jspx_meth_fmt_message_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) messageKeyTagPool.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_0_reused = false;
    try {
      _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_0.setParent(null);
      _jspx_th_fmt_message_0.setKey("Product.Title");
      _jspx_th_fmt_message_0.doStartTag();
      // The message is written when the tag ends. SKIP_PAGE is reported to the caller, which then
      // returns.
      if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      // Pooled again only after a normal end. The flag then tells releaseTag that the handler is
      // back in the pool.
      messageKeyTagPool.reuse(_jspx_th_fmt_message_0);
      _jspx_th_fmt_message_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_0, _jsp_getInstanceManager(), _jspx_th_fmt_message_0_reused);
    }
    return false;
  }

  /**
   * Sets the raw tag's name, attribute and useparams flag, then runs it with no body. The table
   * model's data source relies on the attribute it fills, so _jspService calls this helper before
   * that tag starts.
   */
  private boolean _jspx_meth_laraw_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  g:raw
    com.adventnet.la.RawTag _jspx_th_laraw_0 = (com.adventnet.la.RawTag) rawTagPool.get(com.adventnet.la.RawTag.class);
    boolean _jspx_th_laraw_0_reused = false;
    try {
      _jspx_th_laraw_0.setPageContext(_jspx_page_context);
      _jspx_th_laraw_0.setParent(null);
      _jspx_th_laraw_0.setRbbname("sessionReportLogoff");
      _jspx_th_laraw_0.setAttribute("sessionReportLogoffAttribute");
      _jspx_th_laraw_0.setUseparams("true");
      _jspx_th_laraw_0.doStartTag();
      if (_jspx_th_laraw_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      rawTagPool.reuse(_jspx_th_laraw_0);
      _jspx_th_laraw_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_laraw_0, _jsp_getInstanceManager(), _jspx_th_laraw_0_reused);
    }
    return false;
  }

  /**
   * Sets isDataAvailable to "true". The row tag is its parent, so the set runs once per row pass.
   */
  private boolean _jspx_meth_c_set_0(javax.servlet.jsp.tagext.JspTag _jspx_th_tablemodel_0_rows_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_0 = (org.apache.taglibs.standard.tag.rt.core.SetTag) setTagPool.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_0_reused = false;
    try {
      _jspx_th_c_set_0.setPageContext(_jspx_page_context);
      _jspx_th_c_set_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_tablemodel_0_rows_0);
      _jspx_th_c_set_0.setVar("isDataAvailable");
      _jspx_th_c_set_0.setValue("true");
      _jspx_th_c_set_0.doStartTag();
      if (_jspx_th_c_set_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      setTagPool.reuse(_jspx_th_c_set_0);
      _jspx_th_c_set_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_0, _jsp_getInstanceManager(), _jspx_th_c_set_0_reused);
    }
    return false;
  }

  /**
   * Sets the page attribute "time" from the current cell. The ${VALUE} expression is evaluated
   * against the page context on each call, so it takes the VALUE that the cell tag has just
   * exposed.
   */
  private boolean _jspx_meth_c_set_1(com.adventnet.webclient.components.table.CellDataTag _jspx_th_tablemodel_0_rows_0_columns_0_cell_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_1 = (org.apache.taglibs.standard.tag.rt.core.SetTag) setTagPool.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_1_reused = false;
    try {
      _jspx_th_c_set_1.setPageContext(_jspx_page_context);
      _jspx_th_c_set_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_tablemodel_0_rows_0_columns_0_cell_0);
      _jspx_th_c_set_1.setVar("time");
      // Evaluated before doStartTag, so the stored object is the cell's value at this moment, not
      // a value from a later pass.
      _jspx_th_c_set_1.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_set_1.doStartTag();
      if (_jspx_th_c_set_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      setTagPool.reuse(_jspx_th_c_set_1);
      _jspx_th_c_set_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_1, _jsp_getInstanceManager(), _jspx_th_c_set_1_reused);
    }
    return false;
  }

  /**
   * Breadcrumb text for the link to the session activity list, key Activity_Lists.
   */
  private boolean _jspx_meth_fmt_message_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_1 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) messageKeyTagPool.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_1_reused = false;
    try {
      _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_1.setParent(null);
      _jspx_th_fmt_message_1.setKey("Activity_Lists");
      _jspx_th_fmt_message_1.doStartTag();
      if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      messageKeyTagPool.reuse(_jspx_th_fmt_message_1);
      _jspx_th_fmt_message_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_1, _jsp_getInstanceManager(), _jspx_th_fmt_message_1_reused);
    }
    return false;
  }

  /**
   * Breadcrumb text before the host name in the session list link, key Activities_Ins.
   */
  private boolean _jspx_meth_fmt_message_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_2 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) messageKeyTagPool.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_2_reused = false;
    try {
      _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_2.setParent(null);
      _jspx_th_fmt_message_2.setKey("Activities_Ins");
      _jspx_th_fmt_message_2.doStartTag();
      if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      messageKeyTagPool.reuse(_jspx_th_fmt_message_2);
      _jspx_th_fmt_message_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_2, _jsp_getInstanceManager(), _jspx_th_fmt_message_2_reused);
    }
    return false;
  }

  /**
   * Title of the current breadcrumb step, key Session_Activity_Reports.
   */
  private boolean _jspx_meth_fmt_message_3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) messageKeyTagPool.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_3_reused = false;
    try {
      _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_3.setParent(null);
      _jspx_th_fmt_message_3.setKey("Session_Activity_Reports");
      _jspx_th_fmt_message_3.doStartTag();
      if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      messageKeyTagPool.reuse(_jspx_th_fmt_message_3);
      _jspx_th_fmt_message_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_3, _jsp_getInstanceManager(), _jspx_th_fmt_message_3_reused);
    }
    return false;
  }

  /**
   * Label of the back button in the page header, key ela.correlation.backToPreviousPage.
   */
  private boolean _jspx_meth_fmt_message_4(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_4 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) messageKeyTagPool.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_4_reused = false;
    try {
      _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_4.setParent(null);
      _jspx_th_fmt_message_4.setKey("ela.correlation.backToPreviousPage");
      _jspx_th_fmt_message_4.doStartTag();
      if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      messageKeyTagPool.reuse(_jspx_th_fmt_message_4);
      _jspx_th_fmt_message_4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_4, _jsp_getInstanceManager(), _jspx_th_fmt_message_4_reused);
    }
    return false;
  }

  /**
   * Label written before the user value in the header row, key LOGIN_NAME.
   */
  private boolean _jspx_meth_fmt_message_5(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_5 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) messageKeyTagPool.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_5_reused = false;
    try {
      _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_5.setParent(null);
      _jspx_th_fmt_message_5.setKey("LOGIN_NAME");
      _jspx_th_fmt_message_5.doStartTag();
      if (_jspx_th_fmt_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      messageKeyTagPool.reuse(_jspx_th_fmt_message_5);
      _jspx_th_fmt_message_5_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_5, _jsp_getInstanceManager(), _jspx_th_fmt_message_5_reused);
    }
    return false;
  }

  /**
   * Label written before the source host value, key REMOTEHOST.
   */
  private boolean _jspx_meth_fmt_message_6(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_6 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) messageKeyTagPool.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_6_reused = false;
    try {
      _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_6.setParent(null);
      _jspx_th_fmt_message_6.setKey("REMOTEHOST");
      _jspx_th_fmt_message_6.doStartTag();
      if (_jspx_th_fmt_message_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      messageKeyTagPool.reuse(_jspx_th_fmt_message_6);
      _jspx_th_fmt_message_6_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_6, _jsp_getInstanceManager(), _jspx_th_fmt_message_6_reused);
    }
    return false;
  }

  /**
   * Label written before the logon time, key Logon_Time.
   */
  private boolean _jspx_meth_fmt_message_7(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_7 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) messageKeyTagPool.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_7_reused = false;
    try {
      _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_7.setParent(null);
      _jspx_th_fmt_message_7.setKey("Logon_Time");
      _jspx_th_fmt_message_7.doStartTag();
      if (_jspx_th_fmt_message_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      messageKeyTagPool.reuse(_jspx_th_fmt_message_7);
      _jspx_th_fmt_message_7_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_7, _jsp_getInstanceManager(), _jspx_th_fmt_message_7_reused);
    }
    return false;
  }

  /**
   * Label written before the logoff time, which is the latest TIME cell or "-", key Logoff_Time.
   */
  private boolean _jspx_meth_fmt_message_8(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_8 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) messageKeyTagPool.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_8_reused = false;
    try {
      _jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_8.setParent(null);
      _jspx_th_fmt_message_8.setKey("Logoff_Time");
      _jspx_th_fmt_message_8.doStartTag();
      if (_jspx_th_fmt_message_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      messageKeyTagPool.reuse(_jspx_th_fmt_message_8);
      _jspx_th_fmt_message_8_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_8, _jsp_getInstanceManager(), _jspx_th_fmt_message_8_reused);
    }
    return false;
  }

  /**
   * Label written before the computed duration, key Duration_Session.
   */
  private boolean _jspx_meth_fmt_message_9(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_9 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) messageKeyTagPool.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_9_reused = false;
    try {
      _jspx_th_fmt_message_9.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_9.setParent(null);
      _jspx_th_fmt_message_9.setKey("Duration_Session");
      _jspx_th_fmt_message_9.doStartTag();
      if (_jspx_th_fmt_message_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      messageKeyTagPool.reuse(_jspx_th_fmt_message_9);
      _jspx_th_fmt_message_9_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_9, _jsp_getInstanceManager(), _jspx_th_fmt_message_9_reused);
    }
    return false;
  }

  /**
   * Heading of the notice branch, key Correlation.Title.
   */
  private boolean _jspx_meth_fmt_message_10(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_10 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) messageKeyTagPool.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_10_reused = false;
    try {
      _jspx_th_fmt_message_10.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_10.setParent(null);
      _jspx_th_fmt_message_10.setKey("Correlation.Title");
      _jspx_th_fmt_message_10.doStartTag();
      if (_jspx_th_fmt_message_10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      messageKeyTagPool.reuse(_jspx_th_fmt_message_10);
      _jspx_th_fmt_message_10_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_10, _jsp_getInstanceManager(), _jspx_th_fmt_message_10_reused);
    }
    return false;
  }

  /**
   * Description line in the notice branch, key Correlation_Description.
   */
  private boolean _jspx_meth_fmt_message_11(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_11 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) messageKeyTagPool.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_11_reused = false;
    try {
      _jspx_th_fmt_message_11.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_11.setParent(null);
      _jspx_th_fmt_message_11.setKey("Correlation_Description");
      _jspx_th_fmt_message_11.doStartTag();
      if (_jspx_th_fmt_message_11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      messageKeyTagPool.reuse(_jspx_th_fmt_message_11);
      _jspx_th_fmt_message_11_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_11, _jsp_getInstanceManager(), _jspx_th_fmt_message_11_reused);
    }
    return false;
  }

  /**
   * Message written right after the raw userType in the notice branch, key
   * Correlation_Session_Disabled_For_User.
   */
  private boolean _jspx_meth_fmt_message_12(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_12 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) messageKeyTagPool.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_12_reused = false;
    try {
      _jspx_th_fmt_message_12.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_12.setParent(null);
      _jspx_th_fmt_message_12.setKey("Correlation_Session_Disabled_For_User");
      _jspx_th_fmt_message_12.doStartTag();
      if (_jspx_th_fmt_message_12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      messageKeyTagPool.reuse(_jspx_th_fmt_message_12);
      _jspx_th_fmt_message_12_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_12, _jsp_getInstanceManager(), _jspx_th_fmt_message_12_reused);
    }
    return false;
  }
}
