/*
 * Serves one user's bookmark list and two actions on it, all chosen by request parameters. A
 * request with orderid deletes the matching Bookmark row for the session user and redirects; a
 * request with only bk_url looks up the bookmark by title, raises its COUNTER by one and redirects
 * to its stored URL. With neither parameter, the page renders the list: a data tag loads the
 * dataset "mydata_fetch_bookmark", and nested table, rows, columns and cell tags copy each row's
 * TITLE, DESCRIPTION, URL, ORDERID and COUNTER into page attributes that the scriptlet code reads
 * to build links. Every tag handler comes from a pool that _jspInit creates and _jspDestroy
 * releases, so _jspInit must run before any request is served.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class bmark_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

/**
 * Reads a parameter from the raw query string instead of getParameter, splitting on '&' and
 * URL-decoding the text after the first '=' as UTF-8. The match is on the start of the whole pair,
 * so "titleX=..." also matches "title", and a later match overwrites an earlier one. For
 * "title=My%20Page&bk_url=%2Fa", asking for "title" gives "My Page". It returns "" when there is
 * no query string or no match. If decoding throws, for example on a bare "title" with no '=', the
 * exception is swallowed and the previous value is kept.
 */
private String getDecodedString(HttpServletRequest request,String paramName)
{
	String queryStr = request.getQueryString();
	String outputString = "";
	if(queryStr!=null)
	{	
		String[] params = queryStr.split("&");
		for(int i=0;i<params.length;i++)
		{
			if(params[i].startsWith(paramName))
			{	
				try{
					outputString = URLDecoder.decode(params[i].split("=")[1],"UTF-8");
				}catch(Exception e){}
			}
		}
	}
	return outputString;
}

private static boolean isLocalPath(String url)
{
	return url != null && url.startsWith("/") && !url.startsWith("//") && !url.startsWith("/\\");
}

private static String jsEscape(String s)
{
	StringBuilder sb = new StringBuilder();
	for (char c : s.toCharArray())
	{
		if (c < 128 && Character.isLetterOrDigit(c)) sb.append(c);
		else sb.append(String.format("\\u%04x", (int) c));
	}
	return sb.toString();
}


  /**
   * Shared factory that supplies the page context for each request and the application context
   * used for the expression factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so getDependants returns null.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Filled once in the static block below and only read afterwards through getPackageImports; the
   * class set that follows works the same way through getClassImports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("java.net");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.adventnet.la.TableDatasetModel");
    _jspx_imports_classes.add("com.adventnet.persistence.DataAccess");
    _jspx_imports_classes.add("com.adventnet.persistence.DataObject");
    _jspx_imports_classes.add("com.adventnet.persistence.Row");
  }

  /**
   * One pool per tag type and attribute set. Tags that share a pool are set up again on each use:
   * the cell pool serves the five column cells, the message pool serves three messages, the set
   * pool serves five c:set tags, and the flush pool serves both flush calls.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_message_key;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_flush_group_scope_nobody;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_g_data_useParams_rbbname_attribute;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_t_table_dataSource;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_t_rows;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_t_columns;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_t_cell_columnName;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_set_var_value_nobody;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_out_value_nobody;

  /**
   * These two fields are volatile so that the double-checked lazy setup in the getters below
   * publishes a fully built object to other request threads.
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
   * Double-checked locking: the unsynchronized null test skips the lock once the field is set, and
   * the second test inside the lock stops two threads that both saw null from each creating a
   * factory.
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
   * Lazily gets the instance manager that every releaseTag call in this class uses to dispose of
   * handlers that are not returned to a pool.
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
   * Creates every tag pool from the servlet config. _jspService and the helper methods dereference
   * these fields without null checks, so this must run first.
   */
  public void _jspInit() {
    _jspx_tagPool_message_key = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_flush_group_scope_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_g_data_useParams_rbbname_attribute = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_t_table_dataSource = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_t_rows = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_t_columns = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_t_cell_columnName = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_set_var_value_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_out_value_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases each pool's cached handlers when the page is taken out of service; no request may use
   * the pools after this.
   */
  public void _jspDestroy() {
    _jspx_tagPool_message_key.release();
    _jspx_tagPool_flush_group_scope_nobody.release();
    _jspx_tagPool_g_data_useParams_rbbname_attribute.release();
    _jspx_tagPool_t_table_dataSource.release();
    _jspx_tagPool_t_rows.release();
    _jspx_tagPool_t_columns.release();
    _jspx_tagPool_t_cell_columnName.release();
    _jspx_tagPool_c_set_var_value_nobody.release();
    _jspx_tagPool_c_out_value_nobody.release();
  }

  /**
   * Dispatches on parameters. orderid takes the delete branch and bk_url takes the open branch,
   * and both end in a redirect; otherwise the page writes the head script and then the bookmark
   * list. Any Throwable except SkipPageException goes to the page's error handling, and the page
   * context is always released.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Any method other than GET, POST or HEAD gets a 405, unless the container is dispatching to
    // this page as an error page.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD"); //No I18N
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html"); //No I18N
      // Asks for a session, a buffer of 8192 bytes and autoflush. The redirect branches write the
      // head markup and status text before sendRedirect, and a redirect still works as long as
      // that output stays in this buffer and the response is not yet committed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // From here on, the head markup is written the same way for every branch, including the two
      // that later redirect.
      out.write("<!-- $Id$ -->\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
      out.write("<html>\n");
      out.write("<head>\n");
      out.write("<title>");
      // Each tag helper returns true when its tag asked to skip the rest of the page, and the
      // service method then stops at once.
      if (_jspx_meth_message_0(_jspx_page_context))
        return;
      out.write("</title>\n");
      out.write("<META content=\"");
      out.write("text/html; charset=UTF-8");
      out.write("\" http-equiv=\"");
      out.write("Content-Type");
      out.write("\">\n");
      out.write("<script language=\"");
      out.write("JavaScript");
      out.write("\" type=\"");
      out.write("text/javascript");
      out.write("\">\n");
      // Client script. It sends title, bk_url and orderid to bookmark.do, and when the reply text
      // contains SUCCESS at an index above zero, it asks bookmark.do again with MODULE and USER_ID
      // and puts the returned markup into the element bkList.
      out.write("function callDelete(bk_url,title,orderid,userid)\n");
      out.write("{\n");
      out.write("\tif(title != '')\n");
      out.write("\t{\n");
      out.write("\t\tjQuery.fn.ajaxRequestCall('bookmark.do', { //No I18N\n");
      out.write("\t\tmethod: 'get',\n");
      out.write("\t\tparameters: {title: title,bk_url: bk_url,orderid:orderid},\n");
      out.write("\t\tonSuccess: function(transport) {\n");
      out.write("\t\tvar availability = transport.responseText;\n");
      out.write("\t\t\n");
      out.write("\t\t\tif(availability.indexOf('SUCCESS') > 0)\n");
      out.write("\t\t\t{\n");
      out.write("\t\t\t \tjQuery.fn.ajaxRequestCall('bookmark.do', { //No I18N\n");
      out.write("\t\t\t\tmethod: 'get',\n");
      out.write("\t\t\t\tparameters: {MODULE: 'SYSLOG', USER_ID: userid},\n");
      out.write("\t\t\t\tonSuccess: function(transport) {\n");
      out.write("\t\t\t\tdocument.getElementById('bkList').innerHTML = transport.responseText;\n");
      out.write("\t\t\t\t}\n");
      out.write("\t\t\t\t});;\n");
      out.write("\t\t\t}\n");
      out.write("\t\t}\n");
      out.write("\t\t});\n");
      out.write("\t}\n");
      out.write("\telse\n");
      out.write("\t{\n");
      out.write("\t\t//x.B1.className='normalbtn';\n");
      out.write("\t\t//x.B1.disabled=false;\n");
      out.write("\t\t//$('userStatus').innerHTML = '");
      // The localized message is written inside a script comment line, so it has no effect on the
      // script that runs.
      if (_jspx_meth_message_1(_jspx_page_context))
        return;
      out.write("';\n");
      out.write("\t}\n");
      out.write("}\n");
      // Client script that navigates to bookmark.do with the two values unchanged; the server
      // URL-encodes both arguments before printing them into the onClick call.
      out.write("function callPage(tempTitle,bk_url)\n");
      out.write("{\n");
      out.write("\tlocation.href = \"bookmark.do?title=\"+tempTitle+\"&bk_url=\"+bk_url;\n");
      out.write("}\n");
      out.write("</script>\n");
      out.write("</head>\n");
      out.write("\n");

	// Delete branch. The row is chosen by TITLE from the raw query string, by USER_ID from the
	// session and by ORDERID from the request.
	String orderid = request.getParameter("orderid");
	if(orderid != null)
	{
		String url = request.getParameter("bk_url");
	
		try
		{
			DataObject dobj = null;
			// The Row acts as a match template: DataAccess.get returns the Bookmark rows whose set
			// columns equal these values.
			Row row = new Row("Bookmark");
			String deleteTitle=getDecodedString(request,"title");		
			row.set("TITLE",deleteTitle); 
			// If the session has no USER_ID, a null is set. A session value that is not a Long
			// throws ClassCastException, which leads to the failure path below.
			row.set("USER_ID",(Long)session.getAttribute("USER_ID"));
			// A non-numeric orderid such as "abc" makes Long.valueOf throw NumberFormatException,
			// which is handled by the catch below.
			row.set("ORDERID", Long.valueOf(orderid));
			dobj = DataAccess.get("Bookmark",row);
			// Only the first matching row is deleted, and the change is written by the update call
			// that follows.
			dobj.deleteRow(dobj.getFirstRow("Bookmark"));
			DataAccess.update(dobj);
			// This status text goes into the buffered output before the redirect below.
			out.println("SUCCESS");
		
      out.write("\n");
      out.write("\t\t\t");
      // The cache flush tag drops the session-scoped cache group "bookmark" after the delete.
      if (_jspx_meth_flush_0(_jspx_page_context))
        return;
      out.write('\n');
      out.write('\t');
      out.write('\t');

		}
		catch(Exception e)
		{
			// Failure path. BKstatus is set to NotInDB so that the next list render shows an alert
			// once, and the target becomes the home page under the context path.
			System.out.println(e.getMessage());
			session.setAttribute("BKstatus", "NotInDB");
			url = request.getContextPath()+"/mindex.do?tab=home";
			out.println("FAILED");
		}

		if(!isLocalPath(url))
		{
			url = request.getContextPath()+"/mindex.do?tab=home";
		}
		response.sendRedirect(url);
		return;
	}

	// Open branch, reached only when orderid is absent. The bookmark is found by decoded title and
	// session USER_ID, its counter is raised, and the request is redirected.
	if(request.getParameter("bk_url") != null)
	{
		String url = request.getParameter("bk_url");
		request.getParameter("title");

		try
		{
			DataObject dobj = null;
			Row row = new Row("Bookmark");
			String bmarkTitle=getDecodedString(request,"title");
			row.set("TITLE",bmarkTitle); 
			row.set("USER_ID",(Long)session.getAttribute("USER_ID"));
			dobj = DataAccess.get("Bookmark",row);
			// A URL stored for the bookmark takes priority. Only when none is stored is the
			// request's bk_url kept, and then only if isLocalPath accepts it.
			Object storedUrl = dobj.getFirstValue("Bookmark","URL");
			if(storedUrl != null)
			{
				url = storedUrl.toString();
			}
			else if(!isLocalPath(url))
			{
				url = request.getContextPath()+"/mindex.do?tab=home";
			}
			// Unboxing a null COUNTER throws NullPointerException, which goes to the catch and a
			// redirect home. When it works, a stored 4 becomes 5.
			long counter = (Long)dobj.getFirstValue("Bookmark","COUNTER");
			row = dobj.getFirstRow("Bookmark");
			row.set("COUNTER",new Long(counter + 1));
			dobj.updateRow(row);
			
			// The new counter is written only here. If the write throws, the catch below replaces
			// the chosen URL with the home path, so the user is sent home even when a stored URL
			// was found.
			DataAccess.update(dobj);
			
      out.write("\n");
      out.write("\t\t\t");
      // Drops the same session-scoped "bookmark" cache group as the delete branch.
      if (_jspx_meth_flush_1(_jspx_page_context))
        return;
      out.write('\n');
      out.write('\t');
      out.write('\t');

		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
			// The same NotInDB flag as the delete branch is set, so the list view shows its alert
			// once on the next render.
			session.setAttribute("BKstatus", "NotInDB");

			url = request.getContextPath()+"/mindex.do?tab=home";
		}
		
		response.sendRedirect(url);
		return;
	}	

	// The data tag stores its result under "mydata_" plus this name, and the table tag reads its
	// dataSource under the same name, so both must use this one value.
	String rbbname = "fetch_bookmark";

      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("<body leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\n");
      //  g:data
      com.adventnet.la.TableTag gData = null;
      // Loads the dataset as a page attribute, with the name and useparams values set below.
      gData = (com.adventnet.la.TableTag) _jspx_tagPool_g_data_useParams_rbbname_attribute.get(com.adventnet.la.TableTag.class);
      boolean _jspx_th_g_data_0_reused = false;
      try {
        gData.setPageContext(_jspx_page_context);
        gData.setParent(null);
        gData.setAttribute("mydata_" + rbbname);
        gData.setRbbname(rbbname);
        gData.setUseparams("true");
        gData.doStartTag();
        // SKIP_PAGE ends the request. The finally block still runs, and because reused is still
        // false, the handler is released instead of going back to the pool.
        if (gData.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
        _jspx_tagPool_g_data_useParams_rbbname_attribute.reuse(gData);
        _jspx_th_g_data_0_reused = true;
      } finally {
        // A handler that went back to its pool is left alone here; any other handler, after an
        // exception or an early return, is disposed of through the instance manager.
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(gData, _jsp_getInstanceManager(), _jspx_th_g_data_0_reused);
      }
      out.write("\n");
      out.write("\t  ");
      //  table:table
      com.adventnet.webclient.components.table.TableModelTag table = null;
      // Renders the table from the dataset that the data tag stored, by the same attribute name.
      table = (com.adventnet.webclient.components.table.TableModelTag) _jspx_tagPool_t_table_dataSource.get(com.adventnet.webclient.components.table.TableModelTag.class);
      boolean _jspx_th_t_table_0_reused = false;
      try {
        table.setPageContext(_jspx_page_context);
        table.setParent(null);
        table.setDataSource("mydata_" + rbbname);
        int _jspx_eval_t_table_0 = table.doStartTag();
        if (_jspx_eval_t_table_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          java.lang.Long RECORDS_COUNT = null;
          java.lang.Long START_INDEX = null;
          java.lang.Long END_INDEX = null;
          java.lang.Integer COLUMN_COUNT = null;
          java.lang.Integer ROW_COUNT = null;
          java.lang.String USER_VAR = null;
          java.lang.String ORIGINAL_VAR = null;
          // Any start result other than EVAL_BODY_INCLUDE means buffered body content. Output is
          // redirected into a body content object until the matching popBody after the loop.
          if (_jspx_eval_t_table_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, table);
          }
          // The table tag publishes these scripting variables as attributes. They are read before
          // the first pass and read again after each doAfterBody.
          RECORDS_COUNT = (java.lang.Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
          START_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("START_INDEX");
          END_INDEX = (java.lang.Long) _jspx_page_context.findAttribute("END_INDEX");
          COLUMN_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
          ROW_COUNT = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_COUNT");
          USER_VAR = (java.lang.String) _jspx_page_context.findAttribute("USER_VAR");
          ORIGINAL_VAR = (java.lang.String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
          // The body repeats for as long as doAfterBody returns EVAL_BODY_AGAIN.
          do {
            out.write(" \n");
            out.write("\t  ");
            //  table:rows
            com.adventnet.webclient.components.table.RowTag rows = null;
            // The rows tag is nested in the table tag through setParent, and its body runs once
            // for each data row.
            rows = (com.adventnet.webclient.components.table.RowTag) _jspx_tagPool_t_rows.get(com.adventnet.webclient.components.table.RowTag.class);
            boolean _jspx_th_t_rows_0_reused = false;
            try {
              rows.setPageContext(_jspx_page_context);
              rows.setParent(table);
              int _jspx_eval_t_rows_0 = rows.doStartTag();
              if (_jspx_eval_t_rows_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                java.lang.Integer ROW_INDEX = null;
                if (_jspx_eval_t_rows_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, rows);
                }
                ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                do {
                  out.write("\n");
                  out.write("\t  ");
                  //  table:columns
                  com.adventnet.webclient.components.table.TableIteratorTag columns = null;
                  // The columns tag is the parent of the five cell tags below. Each pass of its
                  // body copies one row's columns into page attributes.
                  columns = (com.adventnet.webclient.components.table.TableIteratorTag) _jspx_tagPool_t_columns.get(com.adventnet.webclient.components.table.TableIteratorTag.class);
                  boolean _jspx_th_t_columns_0_reused = false;
                  try {
                    columns.setPageContext(_jspx_page_context);
                    columns.setParent(rows);
                    int _jspx_eval_t_columns_0 = columns.doStartTag();
                    if (_jspx_eval_t_columns_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                      java.lang.Integer COLUMN_INDEX = null;
                      if (_jspx_eval_t_columns_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, columns);
                      }
                      COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                      do {
                        out.write(" \n");
                        out.write("\t  \t");
                        //  table:cell
                        com.adventnet.webclient.components.table.CellDataTag cell = null;
                        // This cell exposes the TITLE column as VALUE, and the c:set inside it
                        // copies that into the page attribute "title", which the list scriptlet
                        // reads later.
                        cell = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_t_cell_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_t_cell_0_reused = false;
                        try {
                          cell.setPageContext(_jspx_page_context);
                          cell.setParent(columns);
                          cell.setColumnName("TITLE");
                          int _jspx_eval_t_cell_0 = cell.doStartTag();
                          if (_jspx_eval_t_cell_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_t_cell_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, cell);
                            }
                            VALUE = _jspx_page_context.findAttribute("VALUE");
                            do {
                              out.write(' ');
                              // The body of each cell only runs a c:set of ${VALUE}; a true result
                              // means the page was skipped.
                              if (_jspx_meth_c_set_0(cell, _jspx_page_context))
                                return;
                              int evalDoAfterBody = cell.doAfterBody();
                              VALUE = _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_t_cell_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (cell.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_t_cell_columnName.reuse(cell);
                          _jspx_th_t_cell_0_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(cell, _jsp_getInstanceManager(), _jspx_th_t_cell_0_reused);
                        }
                        out.write(" \n");
                        out.write("\t\t");
                        //  table:cell
                        com.adventnet.webclient.components.table.CellDataTag cell1 = null;
                        // Copies DESCRIPTION into the page attribute "description"; nothing in the
                        // list markup reads it.
                        cell1 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_t_cell_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_t_cell_1_reused = false;
                        try {
                          cell1.setPageContext(_jspx_page_context);
                          cell1.setParent(columns);
                          cell1.setColumnName("DESCRIPTION");
                          int _jspx_eval_t_cell_1 = cell1.doStartTag();
                          if (_jspx_eval_t_cell_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_t_cell_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, cell1);
                            }
                            VALUE = _jspx_page_context.findAttribute("VALUE");
                            do {
                              out.write(' ');
                              if (_jspx_meth_c_set_1(cell1, _jspx_page_context))
                                return;
                              int evalDoAfterBody = cell1.doAfterBody();
                              VALUE = _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_t_cell_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (cell1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_t_cell_columnName.reuse(cell1);
                          _jspx_th_t_cell_1_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(cell1, _jsp_getInstanceManager(), _jspx_th_t_cell_1_reused);
                        }
                        out.write(" \n");
                        out.write("\t\t");
                        //  table:cell
                        com.adventnet.webclient.components.table.CellDataTag cell2 = null;
                        // Copies the URL column into the page attribute "bk_url", which both list
                        // links URL-encode.
                        cell2 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_t_cell_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_t_cell_2_reused = false;
                        try {
                          cell2.setPageContext(_jspx_page_context);
                          cell2.setParent(columns);
                          cell2.setColumnName("URL");
                          int _jspx_eval_t_cell_2 = cell2.doStartTag();
                          if (_jspx_eval_t_cell_2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_t_cell_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, cell2);
                            }
                            VALUE = _jspx_page_context.findAttribute("VALUE");
                            do {
                              out.write(' ');
                              if (_jspx_meth_c_set_2(cell2, _jspx_page_context))
                                return;
                              int evalDoAfterBody = cell2.doAfterBody();
                              VALUE = _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_t_cell_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (cell2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_t_cell_columnName.reuse(cell2);
                          _jspx_th_t_cell_2_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(cell2, _jsp_getInstanceManager(), _jspx_th_t_cell_2_reused);
                        }
                        out.write(" \n");
                        out.write("\t  \t");
                        //  table:cell
                        com.adventnet.webclient.components.table.CellDataTag cell3 = null;
                        // Copies ORDERID into the page attribute "orderid", which is printed as
                        // the third callDelete argument.
                        cell3 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_t_cell_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_t_cell_3_reused = false;
                        try {
                          cell3.setPageContext(_jspx_page_context);
                          cell3.setParent(columns);
                          cell3.setColumnName("ORDERID");
                          int _jspx_eval_t_cell_3 = cell3.doStartTag();
                          if (_jspx_eval_t_cell_3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_t_cell_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, cell3);
                            }
                            VALUE = _jspx_page_context.findAttribute("VALUE");
                            do {
                              out.write(' ');
                              if (_jspx_meth_c_set_3(cell3, _jspx_page_context))
                                return;
                              int evalDoAfterBody = cell3.doAfterBody();
                              VALUE = _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_t_cell_3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (cell3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_t_cell_columnName.reuse(cell3);
                          _jspx_th_t_cell_3_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(cell3, _jsp_getInstanceManager(), _jspx_th_t_cell_3_reused);
                        }
                        out.write(" \n");
                        out.write("\t  \t");
                        //  table:cell
                        com.adventnet.webclient.components.table.CellDataTag cell4 = null;
                        // Copies COUNTER into the page attribute "counter"; nothing in the list
                        // markup reads it.
                        cell4 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_t_cell_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
                        boolean _jspx_th_t_cell_4_reused = false;
                        try {
                          cell4.setPageContext(_jspx_page_context);
                          cell4.setParent(columns);
                          cell4.setColumnName("COUNTER");
                          int _jspx_eval_t_cell_4 = cell4.doStartTag();
                          if (_jspx_eval_t_cell_4 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                            java.lang.Object VALUE = null;
                            if (_jspx_eval_t_cell_4 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, cell4);
                            }
                            VALUE = _jspx_page_context.findAttribute("VALUE");
                            do {
                              out.write(' ');
                              if (_jspx_meth_c_set_4(cell4, _jspx_page_context))
                                return;
                              int evalDoAfterBody = cell4.doAfterBody();
                              VALUE = _jspx_page_context.findAttribute("VALUE");
                              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            if (_jspx_eval_t_cell_4 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          if (cell4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_t_cell_columnName.reuse(cell4);
                          _jspx_th_t_cell_4_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(cell4, _jsp_getInstanceManager(), _jspx_th_t_cell_4_reused);
                        }
                        out.write(" \n");
                        out.write("\t  ");
                        // The columns loop runs again only when its tag returns EVAL_BODY_AGAIN,
                        // and COLUMN_INDEX is read again after each pass.
                        int evalDoAfterBody = columns.doAfterBody();
                        COLUMN_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                      if (_jspx_eval_t_columns_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.popBody();
                      }
                    }
                    if (columns.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_t_columns.reuse(columns);
                    _jspx_th_t_columns_0_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(columns, _jsp_getInstanceManager(), _jspx_th_t_columns_0_reused);
                  }
                  out.write(" \n");
                  out.write("\t\t");

						// Keeps two forms of the title: the raw one for display and script use,
						// and a URL-encoded one for links. For example, "My Page & Co" encodes to
						// "My+Page+%26+Co". A null title makes encode throw NullPointerException,
						// which the outer catch hands to handlePageException.
						String tempTitle = (String)pageContext.findAttribute("title");
						String tempTitleHead = tempTitle;
						tempTitle=URLEncoder.encode(tempTitle, "utf-8");
					
      out.write("\n");
      out.write("\t\n");
      out.write("\t\t<div style=\"height:20px;display:block;width:100%;\" class=");
      out.write("\"menuItemRow\"");
      out.write(" onMouseOver=");
      out.write("\"this.className='menuItemRowHover2'\"");
      out.write(" onMouseOut=");
      out.write("\"this.className='menuItemRow'\"");
      out.write(">\t\n");
      out.write("\t\t\t\n");
      out.write("\t\t<div class=");
      out.write("\"bookmarkList\"");
      out.write(" style=");
      out.write("\"float:left;width:200px;_width:185px\"");
      out.write(" onClick=");
      out.write("\"callPage('");
      // URLEncoder output holds only letters, digits, ".-*_+%", so the encoded title cannot close
      // the single-quoted argument of callPage.
      out.print( tempTitle );
      out.write("','");
      // Encoded in the same way as the title. A missing bk_url attribute throws
      // NullPointerException.
      out.print( URLEncoder.encode((String)pageContext.findAttribute("bk_url"),"UTF-8") );
      out.write("')\"");
      out.write(">\n");
      out.write("\t\t<img class=");
      out.write("\"listBullet\"");
      out.write(" style=");
      out.write("\"margin-right:4px;\"");
      out.write(" align=");
      out.write("\"absmiddle\"");
      out.write(" src=");
      out.write("\"images/spacer.gif\"");
      out.write(" border=");
      out.write("\"0\"");
      out.write(" >\n");
      // In the statement below, '&' is replaced first, so the entities added by the later replaces
      // are not escaped again. For example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
      out.write("\t\t<a title=\"");
      // the stored title is escaped before it goes into the attribute
      out.print( tempTitleHead.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") );
      out.write("\" href=");
      out.write("\"bookmark.do?title=");
      out.print( tempTitle );
      out.write("&bk_url=");
      out.print( URLEncoder.encode((String)pageContext.findAttribute("bk_url"),"UTF-8") );
      out.write("\" target=");
      out.write("\"_parent\"");
      out.write(">");
      // The visible link text is ${title} printed through c:out, which escapes XML characters by
      // default.
      if (_jspx_meth_c_out_0(rows, _jspx_page_context))
        return;
      out.write("</a>\n");
      out.write("\t\t</div>\n");
      out.write("       ");

	   		String url = request.getRequestURL().toString() ;
       	url = url.substring(url.indexOf(":")+3);
       	url = url.substring(url.indexOf("/"), url.length());
       	url = url+"?"+ (request.getQueryString() == null ? "" : request.getQueryString()) ;
 
      out.write("\n");
      out.write("\t\t<div style=\"float:right;padding:8px 10px 3px 7px;width:3%\" ><a href=\"javascript:callDelete('");
      // This encoded path becomes bk_url in the delete request, and the orderid branch passes it
      // through isLocalPath before redirecting to it.
      out.print(URLEncoder.encode(url,"UTF-8"));
      out.write('\'');
      out.write(',');
      out.write('\'');
      // The raw title is escaped with jsEscape so that it fits inside the quoted callDelete
      // argument; the URL encoding used for links is not applied here.
      out.print( jsEscape(tempTitleHead) );
      out.write('\'');
      out.write(',');
      out.write('\'');
      // JspWriter prints a missing orderid or USER_ID as the text "null".
      out.print( pageContext.findAttribute("orderid") );
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print( request.getSession().getAttribute("USER_ID") );
      out.write("')\" target=\"_parent\"><img class=\"deleteSmall\" title=\"delete this bookmark\" align=\"absmiddle\" src=\"images/spacer.gif\" border=\"0\" ></a></div>\n");
      out.write("</div>\n");
      out.write("\t");
      // The rows loop repeats while its tag returns EVAL_BODY_AGAIN, and ROW_INDEX is read again
      // after each row.
      int evalDoAfterBody = rows.doAfterBody();
      ROW_INDEX = (java.lang.Integer) _jspx_page_context.findAttribute("ROW_INDEX");
      if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
        break;
    } while (true);
    if (_jspx_eval_t_rows_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      out = _jspx_page_context.popBody();
    }
  }
  if (rows.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
    return;
  }
  _jspx_tagPool_t_rows.reuse(rows);
  _jspx_th_t_rows_0_reused = true;
} finally {
  org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(rows, _jsp_getInstanceManager(), _jspx_th_t_rows_0_reused);
}
out.write("\n");
out.write("\t");
// The table loop ends when doAfterBody returns anything but EVAL_BODY_AGAIN. The published
// scripting variables are read again before that test.
int evalDoAfterBody = table.doAfterBody();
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
if (_jspx_eval_t_table_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
out = _jspx_page_context.popBody();
}
}
if (table.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
return;
}
_jspx_tagPool_t_table_dataSource.reuse(table);
_jspx_th_t_table_0_reused = true;
} finally {
org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(table, _jsp_getInstanceManager(), _jspx_th_t_table_0_reused);
}
      out.write("\n");
      out.write("\t<!-- ui table-->\n");
 
	// The NotInDB flag is removed before the alert is written, so the alert appears on one render
	// only.
	if(session.getAttribute("BKstatus") != null && "NotInDB".equals(session.getAttribute("BKstatus")) )
	{
		session.removeAttribute("BKstatus");
		
      out.write("\n");
      out.write("\t\t<script>\n");
      out.write("\t\t\talert(\"");
      // The localized delete alert text is written into a double-quoted script string.
      if (_jspx_meth_message_2(_jspx_page_context))
        return;
      out.write("\");\n");
      out.write("\t\t</script>\n");
      out.write("\t");
 } 
      out.write("\n");
      out.write("\n");
      out.write("</body>\n");
      out.write("</html>\n");
      out.write("\n");
      out.write("\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException means a tag ended the page on purpose, so nothing more is done. For any
      // other Throwable, buffered output is flushed if the response is already committed, or
      // discarded if not, before the error is handled.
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
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early returns after a skipped tag and the redirect
      // branches, so each page context goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the message for key Product.Title into the page title. Like every helper below, it
   * returns true only when doEndTag gives SKIP_PAGE, and it returns the handler to its pool only
   * on a normal end.
   */
  private boolean _jspx_meth_message_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag messageTag = null;
    messageTag = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_0_reused = false;
    try {
      messageTag.setPageContext(_jspx_page_context);
      messageTag.setParent(null);
      messageTag.setKey("Product.Title");
      messageTag.doStartTag();
      if (messageTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message_key.reuse(messageTag);
      _jspx_th_message_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(messageTag, _jsp_getInstanceManager(), _jspx_th_message_0_reused);
    }
    return false;
  }

  /**
   * Writes the message for key UserMgmt.AddUser.UMess, which the head script prints inside a
   * comment line.
   */
  private boolean _jspx_meth_message_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag messageTag1 = null;
    messageTag1 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_1_reused = false;
    try {
      messageTag1.setPageContext(_jspx_page_context);
      messageTag1.setParent(null);
      messageTag1.setKey("UserMgmt.AddUser.UMess");
      messageTag1.doStartTag();
      if (messageTag1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message_key.reuse(messageTag1);
      _jspx_th_message_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(messageTag1, _jsp_getInstanceManager(), _jspx_th_message_1_reused);
    }
    return false;
  }

  /**
   * Runs the cache flush for the session-scoped group "bookmark" after a delete; the open branch
   * uses the twin helper below.
   */
  private boolean _jspx_meth_flush_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  cache:flush
    com.opensymphony.oscache.web.tag.FlushTag flush = null;
    flush = (com.opensymphony.oscache.web.tag.FlushTag) _jspx_tagPool_flush_group_scope_nobody.get(com.opensymphony.oscache.web.tag.FlushTag.class);
    boolean _jspx_th_flush_0_reused = false;
    try {
      flush.setPageContext(_jspx_page_context);
      flush.setParent(null);
      flush.setGroup("bookmark");
      flush.setScope("session");
      flush.doStartTag();
      if (flush.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_flush_group_scope_nobody.reuse(flush);
      _jspx_th_flush_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(flush, _jsp_getInstanceManager(), _jspx_th_flush_0_reused);
    }
    return false;
  }

  /**
   * The same flush as flush_0, group "bookmark" in session scope, called from the open branch
   * after the counter update.
   */
  private boolean _jspx_meth_flush_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  cache:flush
    com.opensymphony.oscache.web.tag.FlushTag flush1 = null;
    flush1 = (com.opensymphony.oscache.web.tag.FlushTag) _jspx_tagPool_flush_group_scope_nobody.get(com.opensymphony.oscache.web.tag.FlushTag.class);
    boolean _jspx_th_flush_1_reused = false;
    try {
      flush1.setPageContext(_jspx_page_context);
      flush1.setParent(null);
      flush1.setGroup("bookmark");
      flush1.setScope("session");
      flush1.doStartTag();
      if (flush1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_flush_group_scope_nobody.reuse(flush1);
      _jspx_th_flush_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(flush1, _jsp_getInstanceManager(), _jspx_th_flush_1_reused);
    }
    return false;
  }

  /**
   * Evaluates ${VALUE}, which the enclosing TITLE cell set, and stores it with c:set as the page
   * attribute "title". Its parent is the cell handler passed in.
   */
  private boolean _jspx_meth_c_set_0(javax.servlet.jsp.tagext.JspTag _jspx_th_t_cell_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag set = null;
    set = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_0_reused = false;
    try {
      set.setPageContext(_jspx_page_context);
      set.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_t_cell_0);
      set.setVar("title");
      set.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      set.doStartTag();
      if (set.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(set);
      _jspx_th_c_set_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(set, _jsp_getInstanceManager(), _jspx_th_c_set_0_reused);
    }
    return false;
  }

  /**
   * Stores the DESCRIPTION cell's ${VALUE} as the page attribute "description".
   */
  private boolean _jspx_meth_c_set_1(javax.servlet.jsp.tagext.JspTag _jspx_th_t_cell_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag set1 = null;
    set1 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_1_reused = false;
    try {
      set1.setPageContext(_jspx_page_context);
      set1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_t_cell_1);
      set1.setVar("description");
      set1.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      set1.doStartTag();
      if (set1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(set1);
      _jspx_th_c_set_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(set1, _jsp_getInstanceManager(), _jspx_th_c_set_1_reused);
    }
    return false;
  }

  /**
   * Stores the URL cell's ${VALUE} as the page attribute "bk_url", which the list links read
   * through findAttribute.
   */
  private boolean _jspx_meth_c_set_2(javax.servlet.jsp.tagext.JspTag _jspx_th_t_cell_2, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag set2 = null;
    set2 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_2_reused = false;
    try {
      set2.setPageContext(_jspx_page_context);
      set2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_t_cell_2);
      set2.setVar("bk_url");
      set2.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      set2.doStartTag();
      if (set2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(set2);
      _jspx_th_c_set_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(set2, _jsp_getInstanceManager(), _jspx_th_c_set_2_reused);
    }
    return false;
  }

  /**
   * Stores the ORDERID cell's ${VALUE} as the page attribute "orderid", which is printed into the
   * delete call.
   */
  private boolean _jspx_meth_c_set_3(javax.servlet.jsp.tagext.JspTag _jspx_th_t_cell_3, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag set3 = null;
    set3 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_3_reused = false;
    try {
      set3.setPageContext(_jspx_page_context);
      set3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_t_cell_3);
      set3.setVar("orderid");
      set3.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      set3.doStartTag();
      if (set3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(set3);
      _jspx_th_c_set_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(set3, _jsp_getInstanceManager(), _jspx_th_c_set_3_reused);
    }
    return false;
  }

  /**
   * Stores the COUNTER cell's ${VALUE} as the page attribute "counter".
   */
  private boolean _jspx_meth_c_set_4(javax.servlet.jsp.tagext.JspTag _jspx_th_t_cell_4, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag set4 = null;
    set4 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_4_reused = false;
    try {
      set4.setPageContext(_jspx_page_context);
      set4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_t_cell_4);
      set4.setVar("counter");
      set4.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${VALUE}", java.lang.Object.class, _jspx_page_context, null));
      set4.doStartTag();
      if (set4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(set4);
      _jspx_th_c_set_4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(set4, _jsp_getInstanceManager(), _jspx_th_c_set_4_reused);
    }
    return false;
  }

  /**
   * Prints ${title} through c:out as the link text, with the rows tag as its parent.
   */
  private boolean _jspx_meth_c_out_0(javax.servlet.jsp.tagext.JspTag _jspx_th_t_rows_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.rt.core.OutTag out_1 = null;
    out_1 = (org.apache.taglibs.standard.tag.rt.core.OutTag) _jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.OutTag.class);
    boolean _jspx_th_c_out_0_reused = false;
    try {
      out_1.setPageContext(_jspx_page_context);
      out_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_t_rows_0);
      out_1.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${title}", java.lang.Object.class, _jspx_page_context, null));
      out_1.doStartTag();
      if (out_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value_nobody.reuse(out_1);
      _jspx_th_c_out_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(out_1, _jsp_getInstanceManager(), _jspx_th_c_out_0_reused);
    }
    return false;
  }

  /**
   * Works like c_out_0 and prints the same ${title} with the given rows tag as parent.
   */
  private boolean _jspx_meth_c_out_1(javax.servlet.jsp.tagext.JspTag _jspx_th_t_rows_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.rt.core.OutTag out_2 = null;
    out_2 = (org.apache.taglibs.standard.tag.rt.core.OutTag) _jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.OutTag.class);
    boolean _jspx_th_c_out_1_reused = false;
    try {
      out_2.setPageContext(_jspx_page_context);
      out_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_t_rows_0);
      out_2.setValue(org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${title}", java.lang.Object.class, _jspx_page_context, null));
      out_2.doStartTag();
      if (out_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value_nobody.reuse(out_2);
      _jspx_th_c_out_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(out_2, _jsp_getInstanceManager(), _jspx_th_c_out_1_reused);
    }
    return false;
  }

  /**
   * Writes the message for key Bookmark.DeleteAlert into the alert call shown after a failed
   * delete or open.
   */
  private boolean _jspx_meth_message_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag messageTag2 = null;
    messageTag2 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_2_reused = false;
    try {
      messageTag2.setPageContext(_jspx_page_context);
      messageTag2.setParent(null);
      messageTag2.setKey("Bookmark.DeleteAlert");
      messageTag2.doStartTag();
      if (messageTag2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_message_key.reuse(messageTag2);
      _jspx_th_message_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(messageTag2, _jsp_getInstanceManager(), _jspx_th_message_2_reused);
    }
    return false;
  }
}
