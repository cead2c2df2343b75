/*
 * Serves an HTML page listing five counts per data row (critical, error, warning, information,
 * total). Each count is shown as 0 when it is '' or '0', and otherwise as a drill-down link.
 * _jspService picks report names and a target action from the fName parameter, stores them as page
 * attributes, and builds a baseUrl page variable with c:set tags before any row is drawn. A g:data
 * tag given the RBBNAME parameter publishes Details_DS, which nested table, rows, columns and cell
 * tags walk; each cell copies VALUE into a count variable that the c:choose helpers read. Handlers
 * come from pools opened in _jspInit, and a helper returning true means skip the rest of the page.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.la.TableTag;
import com.adventnet.webclient.components.table.CellDataTag;
import com.adventnet.webclient.components.table.RowTag;
import com.adventnet.webclient.components.table.TableIteratorTag;
import com.adventnet.webclient.components.table.TableModelTag;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.el.ExpressionFactory;
import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.taglibs.standard.tag.common.core.ChooseTag;
import org.apache.taglibs.standard.tag.common.core.OtherwiseTag;
import org.apache.taglibs.standard.tag.rt.core.OutTag;
import org.apache.taglibs.standard.tag.rt.core.SetTag;
import org.apache.taglibs.standard.tag.rt.core.WhenTag;
import org.apache.taglibs.standard.tag.rt.fmt.FormatNumberTag;
import org.apache.taglibs.standard.tag.rt.fmt.MessageTag;
import org.apache.tomcat.InstanceManager;

/**
 * Runs as a servlet under the HttpJspBase lifecycle: the container calls _jspInit once,
 * _jspService for each request and _jspDestroy at shutdown. The getDependants, getPackageImports
 * and getClassImports methods only hand back the static map and sets built in the static blocks
 * below.
 */
public final class appCountDetails_jsp extends HttpJspBase
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * Shared by every instance. It supplies the PageContext for each request in _jspService, takes
   * it back in that method's finally block, and provides the application context that the EL
   * expression factory is read from.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Maps each source file this page depends on to a last-modified value, so the container can tell
   * when that file changes; it holds a single entry and is read only through getDependants.
   */
  private static Map<String,Long> _jspx_dependants;

  static {
    // The initial capacity of 1 matches the single put that follows.
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/WEB-INF/jsp/summaryReport.jspf", Long.valueOf(1582045943000L));
  }

  /**
   * Package imports visible to the page source; the class-import set below is left null, so
   * getClassImports returns null rather than an empty set.
   */
  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = null;
  }

  /**
   * Twelve pools, one per tag kind and attribute combination used on this page, all created in
   * _jspInit. get borrows a handler and reuse hands it back after a normal end. The cell pool
   * serves all five table:cell tags, and the c:set, c:choose, c:when, c:otherwise, c:out and
   * fmt:formatNumber pools each serve several tags in turn.
   */
  private TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;
  private TagHandlerPool _jspx_tagPool_c_set_var_value_nobody;
  private TagHandlerPool _jspx_tagPool_c_choose;
  private TagHandlerPool _jspx_tagPool_c_when_test;
  private TagHandlerPool _jspx_tagPool_c_otherwise;
  private TagHandlerPool _jspx_tagPool_g_data_rbbname_attribute;
  private TagHandlerPool _jspx_tagPool_table_table_dataSource;
  private TagHandlerPool _jspx_tagPool_table_rows;
  private TagHandlerPool _jspx_tagPool_table_columns;
  private TagHandlerPool _jspx_tagPool_table_cell_columnName;
  private TagHandlerPool _jspx_tagPool_c_out_value_nobody;
  private TagHandlerPool _jspx_tagPool_fmt_formatNumber_value_maxFractionDigits_nobody;

  /**
   * Both fields are filled lazily by the getters below; volatile makes a value written under the
   * lock visible to threads that later read it without taking the lock.
   */
  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;

  /**
   * Returns the shared static map itself rather than a copy, so every instance sees the same
   * dependency entry.
   */
  public Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  public Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Double-checked locking. The outer null check skips the lock once the factory is set, and the
   * inner check inside synchronized(this) stops two threads that both saw null from each fetching
   * it. The factory comes from the JSP application context of this servlet's ServletContext.
   */
  public ExpressionFactory _jsp_getExpressionFactory() {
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
   * Same double-checked pattern as the expression factory. Every JspRuntimeLibrary.releaseTag call
   * in this class passes the returned manager, so the first tag release in the first request may
   * be what creates it.
   */
  public InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  /**
   * Must run before any request is served, since _jspService and every helper call get on these
   * pools and would throw a NullPointerException on a null field. Each pool is built from this
   * servlet's ServletConfig.
   */
  public void _jspInit() {
    _jspx_tagPool_fmt_message_key_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_set_var_value_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_choose = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_when_test = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_otherwise = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_g_data_rbbname_attribute = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_table_dataSource = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_rows = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_columns = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_table_cell_columnName = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_out_value_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_fmt_formatNumber_value_maxFractionDigits_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Pairs one release with each pool opened in _jspInit, in the same order.
   */
  public void _jspDestroy() {
    _jspx_tagPool_fmt_message_key_nobody.release();
    _jspx_tagPool_c_set_var_value_nobody.release();
    _jspx_tagPool_c_choose.release();
    _jspx_tagPool_c_when_test.release();
    _jspx_tagPool_c_otherwise.release();
    _jspx_tagPool_g_data_rbbname_attribute.release();
    _jspx_tagPool_table_table_dataSource.release();
    _jspx_tagPool_table_rows.release();
    _jspx_tagPool_table_columns.release();
    _jspx_tagPool_table_cell_columnName.release();
    _jspx_tagPool_c_out_value_nobody.release();
    _jspx_tagPool_fmt_formatNumber_value_maxFractionDigits_nobody.release();
  }

  /**
   * Handles one request in five steps: check the method, set up the page context and writer, write
   * the head and the optional import-log header, build baseUrl, then render the count table from
   * the g:data tag. A tag whose doEndTag returns SKIP_PAGE, directly or through a helper returning
   * true, ends the method early, and the finally block still releases the page context.
   */
  public void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

    // Only GET, POST and HEAD are served. Any other method gets 405, unless the request arrived
    // through an error dispatch, which lets an error page render whatever the original method was.
    final String _jspx_method = request.getMethod();
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
      return;
    }

    final PageContext pageContext;
    HttpSession session = null;
    JspWriter out = null;
    final Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // Set before the page context and writer are obtained, so the UTF-8 charset applies to
      // everything written below.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments mean no error page URL, a session is required, an 8192-character buffer and
      // auto-flush on. With auto-flush, the writer flushes whenever the buffer fills, which
      // commits the response; the catch block below checks for that.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<!-- $Id$ -->\n\n<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"> ");
      out.write(" \n\n\n\n\n<html>\n");

			// These locals are filled by exactly one branch of the chain below; pageId is chosen
			// alongside the others but stays local to this method.
			String fRbbName=null;
			String appRbbName = null;
			String appUrl = null;
			String pageId = "0";
			// The literal sits on the left of equals, so a missing fName (null) falls through to
			// the default branch instead of throwing. All three recognised values share appUrl
			// orclCompleteData.do and pageId "2"; they differ only in the two report names.
			if("Oracle Logs".equals(request.getParameter("fName"))){
				fRbbName = "OracleAllDrillDown";
				appRbbName = "OracleHostDrillDown";
				appUrl = "orclCompleteData.do";
				pageId = "2";
			}
			else if("MSSQL Audit Logs".equals(request.getParameter("fName"))){
				fRbbName = "SQLAllDrillDown";
				appRbbName = "SQLHostDrillDown";
				appUrl = "orclCompleteData.do";
				pageId = "2";
			}
			else if("TerminalLogs".equals(request.getParameter("fName"))){
				fRbbName = "TSOverview";
				appRbbName = "TSOverview";
				appUrl = "orclCompleteData.do";
				pageId = "2";
			}
			else{
				fRbbName = "FormatBasicDrillDown_LSR";
				appRbbName = "AppBasicDrillDown_LSR";
				appUrl = "appcd.do";
				pageId = "1";
			}
			// ${appUrl}, ${fRbbName} and ${appRbbName} in the c:set helpers resolve to these
			// page-scope attributes. They must therefore be stored before _jspx_meth_c_set_0 runs,
			// or the URLs would be built from empty values.
			pageContext.setAttribute("fRbbName",fRbbName);
			pageContext.setAttribute("appRbbName",appRbbName);
			pageContext.setAttribute("appUrl",appUrl);
			
      out.write("\n<head>\n");
      out.write("<link href=\"styles/newTheme.css\" rel=\"stylesheet\" type=\"text/css\">\n<style type=\"text/css\">\n.tdClass {\n\twidth: 20%;\n\ttable-layout: fixed;\n\tpadding-left: 2px;\n}\n</style>\n</head>\n");
      out.write("<body>\n");
      // Opens a nested html and head block carrying the icon, the UTF-8 content type, no-cache and
      // browser-compatibility meta tags; its title is filled by the message tag below.
      out.write("<!-- $Id$ -->\n\n<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">  <!-- No I18N -->\n\n\n\n\n\n\n\n<html>\n\t<head>\n\t\t<LINK REL=\"SHORTCUT ICON\" HREF=\"images/favicon.ico\">\n\t\t<META content=\"text/html; charset=UTF-8\" http-equiv=\"Content-Type\"/>\n\t\t<meta http-equiv=\"Pragma\" content=\"no-cache\"/>\n\t\t<meta http-equiv=\"X-UA-Compatible\" content=\"IE=EDGE; IE=11; IE=10; IE=9; IE=8;\" />");
      out.write("\n\t\t<title>");
      // Writes the localized title text; a true return means the message tag asked to skip the
      // page, so nothing further is written.
      if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
      out.write("</title>\n\t\t");

		// Only the exact string "true" turns on import-log mode; "TRUE", "1" or a missing
		// parameter leave it off.
		boolean isFromImportLog = "true".equals(request.getParameter("isFromImportLog"));
		// True for any type other than "overview", including a missing type. It only takes effect
		// inside the import-log header below.
		boolean showBackButton = !"overview".equals(request.getParameter("type"));
		// In import-log mode, a second stylesheet is linked. Inline CSS then hides the top band,
		// navigation, left box and search icon, disables report-title and summary links, and pins
		// the exporter near the top of the window.
		if(isFromImportLog) {
			
      out.write("\n\t\t\t<link href=\"/styles/ela-newflat.css\" rel=\"stylesheet\" type=\"text/css\">\n\t\t\t<style>\n\t\t\t\ttable.topBand, table.pageTitle .repNav, td.leftBox.leftBox3, .searchIcon2 {\n\t\t\t\t\tdisplay: none;\n\t\t\t\t}\n\t\t\t\ttable.report_details {\n\t\t\t\t\theight: initial !important;\n\t\t\t\t\tborder: 0px !important;\n\t\t\t\t}\n\t\t\t\t.pageTitle {\n\t\t\t\t\tpadding: 0px 5px !important;\n\t\t\t\t}\n\t\t\t\t.TableMain {\n\t\t\t\t\tmargin-bottom: 0px !important;\n\t\t\t\t\tpadding-top:52px;\n\t\t\t\t}\n\t\t\t\t.repTitle {\n\t\t\t\t\tcursor: default !important;\n\t\t\t\t}\n\t\t\t\t.repTitle a, [data-element=\"summary_report_link\"] {\n\t\t\t\t\tpointer-events: none !important;\n\t\t\t\t\tcolor: #000 !important;\n\t\t\t\t}\n\t\t\t\t[data-element=\"completeData\"] {\n\t\t\t\t\tmargin-top: 16px !important;\n\t\t\t\t}\n\t\t\t\t[data-element=\"completeData\"] [data-element=\"exporter\"] {\n\t\t\t\t\tposition: fixed;\n\t\t\t\t\ttop: 13px;\n\t\t\t\t\tleft: 40%;\n\t\t\t\t\tz-index: 1000;\n\t\t\t\t\tmin-width: 155px;\n\t\t\t\t}\n\t\t\t</style>\n\t\t");
} 
      out.write("\n\t\t<script>\n\t\t\tvar isFromImportLog = ");
      // print(boolean) writes the bare literal true or false, so the script gets a real boolean
      // and the client-side links follow the same mode as the server.
      out.print( isFromImportLog );
      // openWindowOrRedirect appends isFromImportLog=true and navigates in place when import-log
      // mode is on. Example: "a.do" becomes "a.do?isFromImportLog=true" and "a.do?x=1" becomes
      // "a.do?x=1&isFromImportLog=true". Otherwise it passes href, target and fixed arguments to
      // NewWindow. goBack navigates to the data-src of the element inner-page-req-iframe in the
      // top window, and does nothing when either is absent.
      out.write(";\n\t\t\tfunction openWindowOrRedirect(href, target) {\n\t\t\t\tif(isFromImportLog) {\n\t\t\t\t\thref += (href.indexOf(\"?\") === -1) ? \"?\" : \"&\" ;\n\t\t\t\t\twindow.location.href = href+\"isFromImportLog=true\";\n\t\t\t\t}\n\t\t\t\telse {\n\t\t\t\t\tNewWindow(href, target,'800','600','yes','yes');\n\t\t\t\t}\n\t\t\t}\n\t\t\tfunction goBack() {\n\t\t\t\tif(window.top) {\n\t\t\t\t\tvar parentIframe = window.top.document.getElementById(\"inner-page-req-iframe\");\n\t\t\t\t\tif(parentIframe) {\n\t\t\t\t\t\tvar link = parentIframe.getAttribute(\"data-src\");\n\t\t\t\t\t\tif(link) {\n\t\t\t\t\t\t\twindow.location.href = link;\n\t\t\t\t\t\t}\n\t\t\t\t\t}\n\t\t\t\t}\n\t\t\t}\n\t\t</script>\n\t</head>\n\t<body>\n\t\t");
 // The logo header appears only in import-log mode. The Main Page link inside it, whose onclick
 // calls goBack, also needs showBackButton.
 if(isFromImportLog) { 
      out.write("\n\t\t\t<div class=\"ela-newflat\">\n\t\t\t\t<div class=\"ela-top-pane\">\n\t\t\t\t\t<div class=\"product-logo\">\n\t\t\t\t\t\t<img src=\"images/syslog_logo.png\">\n\t\t\t\t\t</div>\n\t\t\t\t\t");
 if(showBackButton) {
      out.write("\n\t\t\t\t\t\t<a class=\"link-to-text pull-right ela-mt-10 ela-mr-20\" onclick=\"goBack();\">\n\t\t\t\t\t\t\t<div class=\"arrow-btn\">\n\t\t\t\t\t\t\t\t<div class=\"arrow\" style=\"background-color:#424f56 !important;\"></div>\n\t\t\t\t\t\t\t\tMain Page <!-- No I18N -->\n\t\t\t\t\t\t\t</div>\n\t\t\t\t\t\t</a>\n\t\t\t\t\t");
 } 
      out.write("\n\t\t\t\t</div>\n\t\t\t</div>\n\t\t");
 } 
      // Closes the nested body and html blocks; the count table below follows them, and the last
      // closing tags end the response.
      out.write("\n\t</body>\n</html>");
      out.write('\n');
      // Sets baseUrl from appUrl and the formatId and fName parameters. It must run before the
      // choose below, which reads baseUrl and appends to it.
      if (_jspx_meth_c_set_0(_jspx_page_context))
        return;
      out.write('\n');
      // Extends baseUrl and sets totalUrl depending on whether appId is empty; every count link in
      // the table then begins with the resulting baseUrl.
      if (_jspx_meth_c_choose_0(_jspx_page_context))
        return;
      out.write('\n');
      //  g:data
      TableTag _jspx_th_g_data_0 = (TableTag) _jspx_tagPool_g_data_rbbname_attribute.get(TableTag.class);
      // Stays false until the handler goes back to the pool. The finally block passes it to
      // releaseTag so a pooled handler is told apart from one left out by an exception or an early
      // return.
      boolean _jspx_th_g_data_0_reused = false;
      try {
        _jspx_th_g_data_0.setPageContext(_jspx_page_context);
        _jspx_th_g_data_0.setParent(null);
        // getParameter returns null when RBBNAME is absent, and that null is handed to the tag
        // unchanged.
        _jspx_th_g_data_0.setRbbname(request.getParameter("RBBNAME"));
        // Details_DS is also the dataSource given to the table:table tag below; in the shown code,
        // that shared name is what links the two tags.
        _jspx_th_g_data_0.setAttribute("Details_DS");
        // When the data tag returns SKIP_BODY, no table is drawn at all, but the closing markup
        // after the finally block is still written.
        int _jspx_eval_g_data_0 = _jspx_th_g_data_0.doStartTag();
        if (_jspx_eval_g_data_0 != Tag.SKIP_BODY) {
          // The body repeats while doAfterBody returns EVAL_BODY_AGAIN; each pass draws one
          // complete div holding one table.
          do {
            out.write('\n');
            //  table:table
            TableModelTag _jspx_th_table_table_0 = (TableModelTag) _jspx_tagPool_table_table_dataSource.get(TableModelTag.class);
            boolean _jspx_th_table_table_0_reused = false;
            try {
              _jspx_th_table_table_0.setPageContext(_jspx_page_context);
              _jspx_th_table_table_0.setParent(_jspx_th_g_data_0);
              _jspx_th_table_table_0.setDataSource("Details_DS");
              int _jspx_eval_table_table_0 = _jspx_th_table_table_0.doStartTag();
              if (_jspx_eval_table_table_0 != Tag.SKIP_BODY) {
                // Scripting variables the table tag exposes. They are read from any scope with
                // findAttribute after doStartTag and again after each doAfterBody, so they track
                // the tag's values at those points.
                Long RECORDS_COUNT = null;
                Long START_INDEX = null;
                Long END_INDEX = null;
                Integer COLUMN_COUNT = null;
                Integer ROW_COUNT = null;
                String USER_VAR = null;
                String ORIGINAL_VAR = null;
                // A start result other than EVAL_BODY_INCLUDE means a buffered body. out is then
                // switched to a body-content writer so the tag can process what its body writes.
                // The matching popBody after the loop restores the outer writer; without it, later
                // output would keep going into the buffer.
                if (_jspx_eval_table_table_0 != BodyTag.EVAL_BODY_INCLUDE) {
                  out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_table_0);
                }
                RECORDS_COUNT = (Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
                START_INDEX = (Long) _jspx_page_context.findAttribute("START_INDEX");
                END_INDEX = (Long) _jspx_page_context.findAttribute("END_INDEX");
                COLUMN_COUNT = (Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
                ROW_COUNT = (Integer) _jspx_page_context.findAttribute("ROW_COUNT");
                USER_VAR = (String) _jspx_page_context.findAttribute("USER_VAR");
                ORIGINAL_VAR = (String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
                // One pass of the table body opens a div and table, then runs the rows tag inside
                // them.
                do {
                  out.write("\n");
                  out.write("<div style=\"display: inline;\">\n");
                  out.write("<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" align=\"center\">\n ");
                  //  table:rows
                  RowTag _jspx_th_table_rows_0 = (RowTag) _jspx_tagPool_table_rows.get(RowTag.class);
                  boolean _jspx_th_table_rows_0_reused = false;
                  try {
                    _jspx_th_table_rows_0.setPageContext(_jspx_page_context);
                    _jspx_th_table_rows_0.setParent(_jspx_th_table_table_0);
                    int _jspx_eval_table_rows_0 = _jspx_th_table_rows_0.doStartTag();
                    if (_jspx_eval_table_rows_0 != Tag.SKIP_BODY) {
                      // Refreshed after every row pass, the same way as the table variables above.
                      Integer ROW_INDEX = null;
                      if (_jspx_eval_table_rows_0 != BodyTag.EVAL_BODY_INCLUDE) {
                        out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_rows_0);
                      }
                      ROW_INDEX = (Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                      do {
                        out.write('\n');
                        out.write(' ');
                        out.write(' ');
                        //  table:columns
                        TableIteratorTag _jspx_th_table_columns_0 = (TableIteratorTag) _jspx_tagPool_table_columns.get(TableIteratorTag.class);
                        boolean _jspx_th_table_columns_0_reused = false;
                        try {
                          _jspx_th_table_columns_0.setPageContext(_jspx_page_context);
                          _jspx_th_table_columns_0.setParent(_jspx_th_table_rows_0);
                          int _jspx_eval_table_columns_0 = _jspx_th_table_columns_0.doStartTag();
                          if (_jspx_eval_table_columns_0 != Tag.SKIP_BODY) {
                            Integer COLUMN_INDEX = null;
                            if (_jspx_eval_table_columns_0 != BodyTag.EVAL_BODY_INCLUDE) {
                              out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_columns_0);
                            }
                            // Refreshed after each column pass.
                            COLUMN_INDEX = (Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                            do {
                              out.write("\n   ");
                              //  table:cell
                              CellDataTag _jspx_th_table_cell_0 = (CellDataTag) _jspx_tagPool_table_cell_columnName.get(CellDataTag.class);
                              boolean _jspx_th_table_cell_0_reused = false;
                              try {
                                _jspx_th_table_cell_0.setPageContext(_jspx_page_context);
                                _jspx_th_table_cell_0.setParent(_jspx_th_table_columns_0);
                                _jspx_th_table_cell_0.setColumnName("CRITICAL_CNT");
                                int _jspx_eval_table_cell_0 = _jspx_th_table_cell_0.doStartTag();
                                if (_jspx_eval_table_cell_0 != Tag.SKIP_BODY) {
                                  // Holds the cell's current value. It is read before the first
                                  // body pass and again after each doAfterBody, and the c:set
                                  // helper sees it through ${VALUE}.
                                  Object VALUE = null;
                                  if (_jspx_eval_table_cell_0 != BodyTag.EVAL_BODY_INCLUDE) {
                                    out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_cell_0);
                                  }
                                  VALUE = _jspx_page_context.findAttribute("VALUE");
                                  do {
                                    // Copies VALUE into cri_cnt. A true return ends the request at
                                    // once, skipping popBody and reuse; the finally blocks then
                                    // release every handler still held.
                                    if (_jspx_meth_c_set_5(_jspx_th_table_cell_0, _jspx_page_context))
                                      return;
                                    // EVAL_BODY_AGAIN runs the copy again with the refreshed
                                    // VALUE; any other result ends the cell body.
                                    int evalDoAfterBody = _jspx_th_table_cell_0.doAfterBody();
                                    VALUE = _jspx_page_context.findAttribute("VALUE");
                                    if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                                      break;
                                  } while (true);
                                  // Restores the writer that was active before startBufferedBody;
                                  // it runs only when the buffered path was taken.
                                  if (_jspx_eval_table_cell_0 != BodyTag.EVAL_BODY_INCLUDE) {
                                    out = _jspx_page_context.popBody();
                                  }
                                }
                                // SKIP_PAGE from a cell ends the whole request. The handler is
                                // then not returned to the pool, and the finally block releases it
                                // instead.
                                if (_jspx_th_table_cell_0.doEndTag() == Tag.SKIP_PAGE) {
                                  return;
                                }
                                // Reached only after a normal end: reuse returns the handler to
                                // the pool, and the flag stops the finally block from releasing it
                                // a second time.
                                _jspx_tagPool_table_cell_columnName.reuse(_jspx_th_table_cell_0);
                                _jspx_th_table_cell_0_reused = true;
                              } finally {
                                // Runs on every exit path: normal end, early return or exception.
                                JspRuntimeLibrary.releaseTag(_jspx_th_table_cell_0, _jsp_getInstanceManager(), _jspx_th_table_cell_0_reused);
                              }
                              out.write("\n   ");
                              //  table:cell
                              CellDataTag _jspx_th_table_cell_1 = (CellDataTag) _jspx_tagPool_table_cell_columnName.get(CellDataTag.class);
                              boolean _jspx_th_table_cell_1_reused = false;
                              try {
                                _jspx_th_table_cell_1.setPageContext(_jspx_page_context);
                                _jspx_th_table_cell_1.setParent(_jspx_th_table_columns_0);
                                _jspx_th_table_cell_1.setColumnName("ERROR_CNT");
                                int _jspx_eval_table_cell_1 = _jspx_th_table_cell_1.doStartTag();
                                if (_jspx_eval_table_cell_1 != Tag.SKIP_BODY) {
                                  Object VALUE = null;
                                  if (_jspx_eval_table_cell_1 != BodyTag.EVAL_BODY_INCLUDE) {
                                    out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_cell_1);
                                  }
                                  VALUE = _jspx_page_context.findAttribute("VALUE");
                                  do {
                                    if (_jspx_meth_c_set_6(_jspx_th_table_cell_1, _jspx_page_context))
                                      return;
                                    int evalDoAfterBody = _jspx_th_table_cell_1.doAfterBody();
                                    VALUE = _jspx_page_context.findAttribute("VALUE");
                                    if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                                      break;
                                  } while (true);
                                  if (_jspx_eval_table_cell_1 != BodyTag.EVAL_BODY_INCLUDE) {
                                    out = _jspx_page_context.popBody();
                                  }
                                }
                                if (_jspx_th_table_cell_1.doEndTag() == Tag.SKIP_PAGE) {
                                  return;
                                }
                                _jspx_tagPool_table_cell_columnName.reuse(_jspx_th_table_cell_1);
                                _jspx_th_table_cell_1_reused = true;
                              } finally {
                                JspRuntimeLibrary.releaseTag(_jspx_th_table_cell_1, _jsp_getInstanceManager(), _jspx_th_table_cell_1_reused);
                              }
                              out.write("\n   ");
                              //  table:cell
                              CellDataTag _jspx_th_table_cell_2 = (CellDataTag) _jspx_tagPool_table_cell_columnName.get(CellDataTag.class);
                              boolean _jspx_th_table_cell_2_reused = false;
                              try {
                                _jspx_th_table_cell_2.setPageContext(_jspx_page_context);
                                _jspx_th_table_cell_2.setParent(_jspx_th_table_columns_0);
                                _jspx_th_table_cell_2.setColumnName("WARNING_CNT");
                                int _jspx_eval_table_cell_2 = _jspx_th_table_cell_2.doStartTag();
                                if (_jspx_eval_table_cell_2 != Tag.SKIP_BODY) {
                                  Object VALUE = null;
                                  if (_jspx_eval_table_cell_2 != BodyTag.EVAL_BODY_INCLUDE) {
                                    out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_cell_2);
                                  }
                                  VALUE = _jspx_page_context.findAttribute("VALUE");
                                  do {
                                    if (_jspx_meth_c_set_7(_jspx_th_table_cell_2, _jspx_page_context))
                                      return;
                                    int evalDoAfterBody = _jspx_th_table_cell_2.doAfterBody();
                                    VALUE = _jspx_page_context.findAttribute("VALUE");
                                    if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                                      break;
                                  } while (true);
                                  if (_jspx_eval_table_cell_2 != BodyTag.EVAL_BODY_INCLUDE) {
                                    out = _jspx_page_context.popBody();
                                  }
                                }
                                if (_jspx_th_table_cell_2.doEndTag() == Tag.SKIP_PAGE) {
                                  return;
                                }
                                _jspx_tagPool_table_cell_columnName.reuse(_jspx_th_table_cell_2);
                                _jspx_th_table_cell_2_reused = true;
                              } finally {
                                JspRuntimeLibrary.releaseTag(_jspx_th_table_cell_2, _jsp_getInstanceManager(), _jspx_th_table_cell_2_reused);
                              }
                              out.write("\n   ");
                              //  table:cell
                              CellDataTag _jspx_th_table_cell_3 = (CellDataTag) _jspx_tagPool_table_cell_columnName.get(CellDataTag.class);
                              boolean _jspx_th_table_cell_3_reused = false;
                              try {
                                _jspx_th_table_cell_3.setPageContext(_jspx_page_context);
                                _jspx_th_table_cell_3.setParent(_jspx_th_table_columns_0);
                                _jspx_th_table_cell_3.setColumnName("INFORMATION_CNT");
                                int _jspx_eval_table_cell_3 = _jspx_th_table_cell_3.doStartTag();
                                if (_jspx_eval_table_cell_3 != Tag.SKIP_BODY) {
                                  Object VALUE = null;
                                  if (_jspx_eval_table_cell_3 != BodyTag.EVAL_BODY_INCLUDE) {
                                    out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_cell_3);
                                  }
                                  VALUE = _jspx_page_context.findAttribute("VALUE");
                                  do {
                                    if (_jspx_meth_c_set_8(_jspx_th_table_cell_3, _jspx_page_context))
                                      return;
                                    int evalDoAfterBody = _jspx_th_table_cell_3.doAfterBody();
                                    VALUE = _jspx_page_context.findAttribute("VALUE");
                                    if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                                      break;
                                  } while (true);
                                  if (_jspx_eval_table_cell_3 != BodyTag.EVAL_BODY_INCLUDE) {
                                    out = _jspx_page_context.popBody();
                                  }
                                }
                                if (_jspx_th_table_cell_3.doEndTag() == Tag.SKIP_PAGE) {
                                  return;
                                }
                                _jspx_tagPool_table_cell_columnName.reuse(_jspx_th_table_cell_3);
                                _jspx_th_table_cell_3_reused = true;
                              } finally {
                                JspRuntimeLibrary.releaseTag(_jspx_th_table_cell_3, _jsp_getInstanceManager(), _jspx_th_table_cell_3_reused);
                              }
                              out.write("\n   ");
                              //  table:cell
                              CellDataTag _jspx_th_table_cell_4 = (CellDataTag) _jspx_tagPool_table_cell_columnName.get(CellDataTag.class);
                              boolean _jspx_th_table_cell_4_reused = false;
                              try {
                                _jspx_th_table_cell_4.setPageContext(_jspx_page_context);
                                _jspx_th_table_cell_4.setParent(_jspx_th_table_columns_0);
                                _jspx_th_table_cell_4.setColumnName("TOTAL_CNT");
                                int _jspx_eval_table_cell_4 = _jspx_th_table_cell_4.doStartTag();
                                if (_jspx_eval_table_cell_4 != Tag.SKIP_BODY) {
                                  Object VALUE = null;
                                  if (_jspx_eval_table_cell_4 != BodyTag.EVAL_BODY_INCLUDE) {
                                    out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_cell_4);
                                  }
                                  VALUE = _jspx_page_context.findAttribute("VALUE");
                                  do {
                                    if (_jspx_meth_c_set_9(_jspx_th_table_cell_4, _jspx_page_context))
                                      return;
                                    int evalDoAfterBody = _jspx_th_table_cell_4.doAfterBody();
                                    VALUE = _jspx_page_context.findAttribute("VALUE");
                                    if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                                      break;
                                  } while (true);
                                  if (_jspx_eval_table_cell_4 != BodyTag.EVAL_BODY_INCLUDE) {
                                    out = _jspx_page_context.popBody();
                                  }
                                }
                                if (_jspx_th_table_cell_4.doEndTag() == Tag.SKIP_PAGE) {
                                  return;
                                }
                                _jspx_tagPool_table_cell_columnName.reuse(_jspx_th_table_cell_4);
                                _jspx_th_table_cell_4_reused = true;
                              } finally {
                                JspRuntimeLibrary.releaseTag(_jspx_th_table_cell_4, _jsp_getInstanceManager(), _jspx_th_table_cell_4_reused);
                              }
                              out.write("\n\t   ");
                              // Each further column pass overwrites all five count variables, so
                              // only the values from the final pass reach the row markup below.
                              // Example: two passes setting cri_cnt to 4 and then 9 leave 9 in the
                              // critical td.
                              int evalDoAfterBody = _jspx_th_table_columns_0.doAfterBody();
                              COLUMN_INDEX = (Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                              if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                                break;
                            } while (true);
                            // Unwinds the columns tag's buffered writer, if one was pushed, before
                            // the row markup is written.
                            if (_jspx_eval_table_columns_0 != BodyTag.EVAL_BODY_INCLUDE) {
                              out = _jspx_page_context.popBody();
                            }
                          }
                          // Once the columns tag has ended, the row markup below reads the count
                          // variables it left in page scope.
                          if (_jspx_th_table_columns_0.doEndTag() == Tag.SKIP_PAGE) {
                            return;
                          }
                          _jspx_tagPool_table_columns.reuse(_jspx_th_table_columns_0);
                          _jspx_th_table_columns_0_reused = true;
                        } finally {
                          JspRuntimeLibrary.releaseTag(_jspx_th_table_columns_0, _jsp_getInstanceManager(), _jspx_th_table_columns_0_reused);
                        }
                        // Writes one tr with five tdClass cells in the order critical, error,
                        // warning, information, total. Each cell's content comes from one choose
                        // helper parented to the rows tag.
                        out.write("\n  <tr>\n   <td class=\"tdClass\">\n   ");
                        if (_jspx_meth_c_choose_1(_jspx_th_table_rows_0, _jspx_page_context))
                          return;
                        out.write("\n   </td>\n   <td class=\"tdClass\">\n   ");
                        if (_jspx_meth_c_choose_2(_jspx_th_table_rows_0, _jspx_page_context))
                          return;
                        out.write("\n   </td>\n   <td class=\"tdClass\">\n   ");
                        if (_jspx_meth_c_choose_3(_jspx_th_table_rows_0, _jspx_page_context))
                          return;
                        out.write("\n   </td>\n   <td class=\"tdClass\">\n   ");
                        if (_jspx_meth_c_choose_4(_jspx_th_table_rows_0, _jspx_page_context))
                          return;
                        out.write("\n   </td>\n   <td class=\"tdClass\">\n   ");
                        if (_jspx_meth_c_choose_5(_jspx_th_table_rows_0, _jspx_page_context))
                          return;
                        out.write("\n   </td>\n  </tr>\n ");
                        // EVAL_BODY_AGAIN draws another row, and the columns tag inside refills
                        // the five counts for it.
                        int evalDoAfterBody = _jspx_th_table_rows_0.doAfterBody();
                        ROW_INDEX = (Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                      if (_jspx_eval_table_rows_0 != BodyTag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.popBody();
                      }
                    }
                    // SKIP_PAGE from the rows tag skips the table's closing markup and all
                    // remaining output.
                    if (_jspx_th_table_rows_0.doEndTag() == Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_table_rows.reuse(_jspx_th_table_rows_0);
                    _jspx_th_table_rows_0_reused = true;
                  } finally {
                    JspRuntimeLibrary.releaseTag(_jspx_th_table_rows_0, _jsp_getInstanceManager(), _jspx_th_table_rows_0_reused);
                  }
                  // Closes the table and div opened at the start of this pass of the table tag.
                  out.write("\n </table>\n");
                  out.write("</div>\n");
                  // After each pass, all seven table variables are read again so the next pass
                  // sees the tag's updated values.
                  int evalDoAfterBody = _jspx_th_table_table_0.doAfterBody();
                  RECORDS_COUNT = (Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
                  START_INDEX = (Long) _jspx_page_context.findAttribute("START_INDEX");
                  END_INDEX = (Long) _jspx_page_context.findAttribute("END_INDEX");
                  COLUMN_COUNT = (Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
                  ROW_COUNT = (Integer) _jspx_page_context.findAttribute("ROW_COUNT");
                  USER_VAR = (String) _jspx_page_context.findAttribute("USER_VAR");
                  ORIGINAL_VAR = (String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
                  if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                // Restores the writer if the table tag took the buffered path.
                if (_jspx_eval_table_table_0 != BodyTag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.popBody();
                }
              }
              // The table handler goes back to its pool only when its doEndTag lets the page
              // continue.
              if (_jspx_th_table_table_0.doEndTag() == Tag.SKIP_PAGE) {
                return;
              }
              _jspx_tagPool_table_table_dataSource.reuse(_jspx_th_table_table_0);
              _jspx_th_table_table_0_reused = true;
            } finally {
              JspRuntimeLibrary.releaseTag(_jspx_th_table_table_0, _jsp_getInstanceManager(), _jspx_th_table_table_0_reused);
            }
            out.write('\n');
            // The data tag may repeat its body, and each pass draws a further table from
            // Details_DS.
            int evalDoAfterBody = _jspx_th_g_data_0.doAfterBody();
            if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
        }
        // SKIP_PAGE from the data tag skips the closing body and html tags below.
        if (_jspx_th_g_data_0.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
        _jspx_tagPool_g_data_rbbname_attribute.reuse(_jspx_th_g_data_0);
        _jspx_th_g_data_0_reused = true;
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_g_data_0, _jsp_getInstanceManager(), _jspx_th_g_data_0_reused);
      }
      // Final closing tags, written before the page context is released in the finally block.
      out.write(" \n");
      out.write("</body>\n");
      out.write("</html>\n");
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        // out may still point at a pushed body-content writer when the failure struck, so it is
        // reset to the page's base writer before its buffer is touched.
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // A committed response cannot take back text already sent, so the buffer is flushed.
            // Otherwise it is cleared, so error handling starts without partial HTML. IOExceptions
            // from either step are ignored, so the original Throwable is the one reported.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // handlePageException passes the Throwable to the page context's error handling; if
        // getPageContext never returned, the Throwable is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Returns the page context to the factory on every path; the reference may still be null if
      // getPageContext never returned.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Renders the Product.Title message through a pooled fmt:message handler with no parent. Returns
   * true only when that tag's doEndTag asks to skip the page, and _jspService then stops.
   */
  private boolean _jspx_meth_fmt_message_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_0 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    boolean _jspx_th_fmt_message_0_reused = false;
    try {
      _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_0.setParent(null);
      // The message is looked up by this key in the localization context the fmt tags use. The tag
      // has no body, so doStartTag's result needs no check.
      _jspx_th_fmt_message_0.setKey("Product.Title");
      _jspx_th_fmt_message_0.doStartTag();
      if (_jspx_th_fmt_message_0.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
      _jspx_th_fmt_message_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_0, _jsp_getInstanceManager(), _jspx_th_fmt_message_0_reused);
    }
    return false;
  }

  /**
   * Sets baseUrl. Example: appUrl appcd.do, formatId 7 and no fName give
   * "appcd.do?baseUrl=appcd.do&formatId=7&table=7&fName=". In a composite expression, EL writes a
   * missing value as an empty string.
   */
  private boolean _jspx_meth_c_set_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_0 = (SetTag) _jspx_tagPool_c_set_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_c_set_0_reused = false;
    try {
      _jspx_th_c_set_0.setPageContext(_jspx_page_context);
      _jspx_th_c_set_0.setParent(null);
      _jspx_th_c_set_0.setVar("baseUrl");
      // formatId feeds two query fields, formatId and table, and appUrl appears both as the path
      // and as the baseUrl field.
      _jspx_th_c_set_0.setValue(PageContextImpl.proprietaryEvaluate("${appUrl}?baseUrl=${appUrl}&formatId=${param.formatId}&table=${param.formatId}&fName=${param.fName}", Object.class, _jspx_page_context, null));
      _jspx_th_c_set_0.doStartTag();
      if (_jspx_th_c_set_0.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_0);
      _jspx_th_c_set_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_0, _jsp_getInstanceManager(), _jspx_th_c_set_0_reused);
    }
    return false;
  }

  /**
   * Holds the two branches that finish baseUrl. The choose tag lets only the first branch whose
   * condition holds run, so exactly one of the when and otherwise helpers sets the page variables.
   */
  private boolean _jspx_meth_c_choose_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:choose
    ChooseTag _jspx_th_c_choose_0 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    boolean _jspx_th_c_choose_0_reused = false;
    try {
      _jspx_th_c_choose_0.setPageContext(_jspx_page_context);
      _jspx_th_c_choose_0.setParent(null);
      int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
      if (_jspx_eval_c_choose_0 != Tag.SKIP_BODY) {
        do {
          out.write("\n");
          // A true return from either branch is passed straight up so _jspService can stop.
          if (_jspx_meth_c_when_0(_jspx_th_c_choose_0, _jspx_page_context))
            return true;
          out.write("\n");
          if (_jspx_meth_c_otherwise_0(_jspx_th_c_choose_0, _jspx_page_context))
            return true;
          out.write('\n');
          int evalDoAfterBody = _jspx_th_c_choose_0.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_choose_0.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_0);
      _jspx_th_c_choose_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_0, _jsp_getInstanceManager(), _jspx_th_c_choose_0_reused);
    }
    return false;
  }

  /**
   * Branch for a missing or empty appId, the format-level case: it sets totalUrl first and then
   * extends baseUrl.
   */
  private boolean _jspx_meth_c_when_0(JspTag _jspx_th_c_choose_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_0 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    boolean _jspx_th_c_when_0_reused = false;
    try {
      _jspx_th_c_when_0.setPageContext(_jspx_page_context);
      _jspx_th_c_when_0.setParent((Tag) _jspx_th_c_choose_0);
      // ${empty param.appId} is true both for a missing parameter and for an empty value, so
      // "appId=" counts as absent.
      _jspx_th_c_when_0.setTest((Boolean) PageContextImpl.proprietaryEvaluate("${empty param.appId}", boolean.class, _jspx_page_context, null));
      int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
      if (_jspx_eval_c_when_0 != Tag.SKIP_BODY) {
        do {
          out.write('\n');
          // totalUrl has to be built before baseUrl is extended, or it would also carry the
          // fRbbName segment.
          if (_jspx_meth_c_set_1(_jspx_th_c_when_0, _jspx_page_context))
            return true;
          out.write('\n');
          if (_jspx_meth_c_set_2(_jspx_th_c_when_0, _jspx_page_context))
            return true;
          out.write('\n');
          int evalDoAfterBody = _jspx_th_c_when_0.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_when_0.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_0);
      _jspx_th_c_when_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_when_0, _jsp_getInstanceManager(), _jspx_th_c_when_0_reused);
    }
    return false;
  }

  /**
   * Sets totalUrl to the current baseUrl plus RBBNAME=FormatBasicTotalDrillDown. Example: from the
   * default baseUrl above it becomes
   * "appcd.do?baseUrl=appcd.do&formatId=7&table=7&fName=&RBBNAME=FormatBasicTotalDrillDown".
   */
  private boolean _jspx_meth_c_set_1(JspTag _jspx_th_c_when_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_1 = (SetTag) _jspx_tagPool_c_set_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_c_set_1_reused = false;
    try {
      _jspx_th_c_set_1.setPageContext(_jspx_page_context);
      _jspx_th_c_set_1.setParent((Tag) _jspx_th_c_when_0);
      _jspx_th_c_set_1.setVar("totalUrl");
      _jspx_th_c_set_1.setValue(PageContextImpl.proprietaryEvaluate("${baseUrl}&RBBNAME=FormatBasicTotalDrillDown", Object.class, _jspx_page_context, null));
      _jspx_th_c_set_1.doStartTag();
      if (_jspx_th_c_set_1.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_1);
      _jspx_th_c_set_1_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_1, _jsp_getInstanceManager(), _jspx_th_c_set_1_reused);
    }
    return false;
  }

  /**
   * Appends RBBNAME=${fRbbName} to baseUrl. Reading and writing the same variable works because
   * the value is evaluated before the tag stores it. Example: the default case gives
   * "...&fName=&RBBNAME=FormatBasicDrillDown_LSR", the prefix of every count link.
   */
  private boolean _jspx_meth_c_set_2(JspTag _jspx_th_c_when_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_2 = (SetTag) _jspx_tagPool_c_set_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_c_set_2_reused = false;
    try {
      _jspx_th_c_set_2.setPageContext(_jspx_page_context);
      _jspx_th_c_set_2.setParent((Tag) _jspx_th_c_when_0);
      _jspx_th_c_set_2.setVar("baseUrl");
      _jspx_th_c_set_2.setValue(PageContextImpl.proprietaryEvaluate("${baseUrl}&RBBNAME=${fRbbName}", Object.class, _jspx_page_context, null));
      _jspx_th_c_set_2.doStartTag();
      if (_jspx_th_c_set_2.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_2);
      _jspx_th_c_set_2_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_2, _jsp_getInstanceManager(), _jspx_th_c_set_2_reused);
    }
    return false;
  }

  /**
   * Branch for a non-empty appId: both URLs also get the app id and name.
   */
  private boolean _jspx_meth_c_otherwise_0(JspTag _jspx_th_c_choose_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:otherwise
    OtherwiseTag _jspx_th_c_otherwise_0 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    boolean _jspx_th_c_otherwise_0_reused = false;
    try {
      _jspx_th_c_otherwise_0.setPageContext(_jspx_page_context);
      _jspx_th_c_otherwise_0.setParent((Tag) _jspx_th_c_choose_0);
      int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
      if (_jspx_eval_c_otherwise_0 != Tag.SKIP_BODY) {
        do {
          out.write('\n');
          if (_jspx_meth_c_set_3(_jspx_th_c_otherwise_0, _jspx_page_context))
            return true;
          out.write('\n');
          if (_jspx_meth_c_set_4(_jspx_th_c_otherwise_0, _jspx_page_context))
            return true;
          out.write('\n');
          int evalDoAfterBody = _jspx_th_c_otherwise_0.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_otherwise_0.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_0);
      _jspx_th_c_otherwise_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_otherwise_0, _jsp_getInstanceManager(), _jspx_th_c_otherwise_0_reused);
    }
    return false;
  }

  /**
   * totalUrl gets RBBNAME=AppBasicTotalDrillDown plus appId and aName. Example: appId 3 and aName
   * web give "...&fName=&RBBNAME=AppBasicTotalDrillDown&appId=3&aName=web".
   */
  private boolean _jspx_meth_c_set_3(JspTag _jspx_th_c_otherwise_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_3 = (SetTag) _jspx_tagPool_c_set_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_c_set_3_reused = false;
    try {
      _jspx_th_c_set_3.setPageContext(_jspx_page_context);
      _jspx_th_c_set_3.setParent((Tag) _jspx_th_c_otherwise_0);
      _jspx_th_c_set_3.setVar("totalUrl");
      _jspx_th_c_set_3.setValue(PageContextImpl.proprietaryEvaluate("${baseUrl}&RBBNAME=AppBasicTotalDrillDown&appId=${param.appId}&aName=${param.aName}", Object.class, _jspx_page_context, null));
      _jspx_th_c_set_3.doStartTag();
      if (_jspx_th_c_set_3.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_3);
      _jspx_th_c_set_3_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_3, _jsp_getInstanceManager(), _jspx_th_c_set_3_reused);
    }
    return false;
  }

  /**
   * Appends appRbbName, appId and aName to baseUrl; EL ignores the space before the closing brace
   * in ${param.aName }. Example: default fName, appId 3 and aName web give
   * "...&fName=&RBBNAME=AppBasicDrillDown_LSR&appId=3&aName=web".
   */
  private boolean _jspx_meth_c_set_4(JspTag _jspx_th_c_otherwise_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_4 = (SetTag) _jspx_tagPool_c_set_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_c_set_4_reused = false;
    try {
      _jspx_th_c_set_4.setPageContext(_jspx_page_context);
      _jspx_th_c_set_4.setParent((Tag) _jspx_th_c_otherwise_0);
      _jspx_th_c_set_4.setVar("baseUrl");
      _jspx_th_c_set_4.setValue(PageContextImpl.proprietaryEvaluate("${baseUrl}&RBBNAME=${appRbbName}&appId=${param.appId}&aName=${param.aName }", Object.class, _jspx_page_context, null));
      _jspx_th_c_set_4.doStartTag();
      if (_jspx_th_c_set_4.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_4);
      _jspx_th_c_set_4_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_4, _jsp_getInstanceManager(), _jspx_th_c_set_4_reused);
    }
    return false;
  }

  /**
   * Stores the critical cell's VALUE as cri_cnt in page scope, the c:set default. It stays visible
   * to the choose helpers that run after the columns loop, until the next critical cell overwrites
   * it.
   */
  private boolean _jspx_meth_c_set_5(JspTag _jspx_th_table_cell_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_5 = (SetTag) _jspx_tagPool_c_set_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_c_set_5_reused = false;
    try {
      _jspx_th_c_set_5.setPageContext(_jspx_page_context);
      _jspx_th_c_set_5.setParent((Tag) _jspx_th_table_cell_0);
      _jspx_th_c_set_5.setVar("cri_cnt");
      _jspx_th_c_set_5.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", Object.class, _jspx_page_context, null));
      _jspx_th_c_set_5.doStartTag();
      if (_jspx_th_c_set_5.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_5);
      _jspx_th_c_set_5_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_5, _jsp_getInstanceManager(), _jspx_th_c_set_5_reused);
    }
    return false;
  }

  /**
   * Fills the first td of the row. Its when branch writes a bare 0, its otherwise branch writes
   * the critical link, and its parent is the rows tag.
   */
  private boolean _jspx_meth_c_choose_1(JspTag _jspx_th_table_rows_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:choose
    ChooseTag _jspx_th_c_choose_1 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    boolean _jspx_th_c_choose_1_reused = false;
    try {
      _jspx_th_c_choose_1.setPageContext(_jspx_page_context);
      _jspx_th_c_choose_1.setParent((Tag) _jspx_th_table_rows_0);
      int _jspx_eval_c_choose_1 = _jspx_th_c_choose_1.doStartTag();
      if (_jspx_eval_c_choose_1 != Tag.SKIP_BODY) {
        do {
          out.write("\n   ");
          if (_jspx_meth_c_when_1(_jspx_th_c_choose_1, _jspx_page_context))
            return true;
          out.write("\n   ");
          if (_jspx_meth_c_otherwise_1(_jspx_th_c_choose_1, _jspx_page_context))
            return true;
          out.write("\n   ");
          int evalDoAfterBody = _jspx_th_c_choose_1.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_choose_1.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_1);
      _jspx_th_c_choose_1_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_1, _jsp_getInstanceManager(), _jspx_th_c_choose_1_reused);
    }
    return false;
  }

  /**
   * True when cri_cnt equals '' or '0' under EL comparison rules; the body then writes the single
   * character 0 and no link. Example: a cell value "0" shows 0 with nothing to click.
   */
  private boolean _jspx_meth_c_when_1(JspTag _jspx_th_c_choose_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_1 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    boolean _jspx_th_c_when_1_reused = false;
    try {
      _jspx_th_c_when_1.setPageContext(_jspx_page_context);
      _jspx_th_c_when_1.setParent((Tag) _jspx_th_c_choose_1);
      _jspx_th_c_when_1.setTest((Boolean) PageContextImpl.proprietaryEvaluate("${cri_cnt == '' || cri_cnt == '0'}", boolean.class, _jspx_page_context, null));
      int _jspx_eval_c_when_1 = _jspx_th_c_when_1.doStartTag();
      if (_jspx_eval_c_when_1 != Tag.SKIP_BODY) {
        do {
          out.write('0');
          int evalDoAfterBody = _jspx_th_c_when_1.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_when_1.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_1);
      _jspx_th_c_when_1_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_when_1, _jsp_getInstanceManager(), _jspx_th_c_when_1_reused);
    }
    return false;
  }

  /**
   * Writes an anchor aimed at window newwindow whose onclick calls openWindowOrRedirect and
   * returns false, cancelling the plain navigation. The href is baseUrl, then severity=critical,
   * then SACountSet=cri_cnt. Example: baseUrl "appcd.do?x=1" and cri_cnt 1234 give href
   * "appcd.do?x=1&severity=critical&SACountSet=1234", with link text 1,234 in an English locale.
   */
  private boolean _jspx_meth_c_otherwise_1(JspTag _jspx_th_c_choose_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:otherwise
    OtherwiseTag _jspx_th_c_otherwise_1 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    boolean _jspx_th_c_otherwise_1_reused = false;
    try {
      _jspx_th_c_otherwise_1.setPageContext(_jspx_page_context);
      _jspx_th_c_otherwise_1.setParent((Tag) _jspx_th_c_choose_1);
      int _jspx_eval_c_otherwise_1 = _jspx_th_c_otherwise_1.doStartTag();
      if (_jspx_eval_c_otherwise_1 != Tag.SKIP_BODY) {
        do {
          out.write("<a href=\"");
          if (_jspx_meth_c_out_0(_jspx_th_c_otherwise_1, _jspx_page_context))
            return true;
          out.write("&severity=critical&SACountSet=");
          if (_jspx_meth_c_out_1(_jspx_th_c_otherwise_1, _jspx_page_context))
            return true;
          out.write("\" \n   target=\"newwindow\" onclick=\"openWindowOrRedirect(this.href, this.target); return false\">");
          if (_jspx_meth_fmt_formatNumber_0(_jspx_th_c_otherwise_1, _jspx_page_context))
            return true;
          out.write("</a>");
          int evalDoAfterBody = _jspx_th_c_otherwise_1.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_otherwise_1.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_1);
      _jspx_th_c_otherwise_1_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_otherwise_1, _jsp_getInstanceManager(), _jspx_th_c_otherwise_1_reused);
    }
    return false;
  }

  /**
   * Writes baseUrl through c:out. escapeXml is left at its default of true, so each & becomes
   * &amp;, which the browser decodes back inside the href attribute.
   */
  private boolean _jspx_meth_c_out_0(JspTag _jspx_th_c_otherwise_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_0 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_0_reused = false;
    try {
      _jspx_th_c_out_0.setPageContext(_jspx_page_context);
      _jspx_th_c_out_0.setParent((Tag) _jspx_th_c_otherwise_1);
      _jspx_th_c_out_0.setValue(PageContextImpl.proprietaryEvaluate("${baseUrl}", Object.class, _jspx_page_context, null));
      _jspx_th_c_out_0.doStartTag();
      if (_jspx_th_c_out_0.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_0);
      _jspx_th_c_out_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_0, _jsp_getInstanceManager(), _jspx_th_c_out_0_reused);
    }
    return false;
  }

  /**
   * Writes cri_cnt, escaped the same way, as the SACountSet value, so the link carries the raw
   * count rather than the grouped text.
   */
  private boolean _jspx_meth_c_out_1(JspTag _jspx_th_c_otherwise_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_1 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_1_reused = false;
    try {
      _jspx_th_c_out_1.setPageContext(_jspx_page_context);
      _jspx_th_c_out_1.setParent((Tag) _jspx_th_c_otherwise_1);
      _jspx_th_c_out_1.setValue(PageContextImpl.proprietaryEvaluate("${cri_cnt}", Object.class, _jspx_page_context, null));
      _jspx_th_c_out_1.doStartTag();
      if (_jspx_th_c_out_1.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_1);
      _jspx_th_c_out_1_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_1, _jsp_getInstanceManager(), _jspx_th_c_out_1_reused);
    }
    return false;
  }

  /**
   * Formats cri_cnt as the link text using the locale's grouping. Example: 1234 shows as 1,234 in
   * an English locale.
   */
  private boolean _jspx_meth_fmt_formatNumber_0(JspTag _jspx_th_c_otherwise_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:formatNumber
    FormatNumberTag _jspx_th_fmt_formatNumber_0 = (FormatNumberTag) _jspx_tagPool_fmt_formatNumber_value_maxFractionDigits_nobody.get(FormatNumberTag.class);
    boolean _jspx_th_fmt_formatNumber_0_reused = false;
    try {
      _jspx_th_fmt_formatNumber_0.setPageContext(_jspx_page_context);
      _jspx_th_fmt_formatNumber_0.setParent((Tag) _jspx_th_c_otherwise_1);
      _jspx_th_fmt_formatNumber_0.setValue(PageContextImpl.proprietaryEvaluate("${cri_cnt}", Object.class, _jspx_page_context, null));
      // Zero fraction digits make a fractional count print as a rounded whole number; for example,
      // 7.6 prints as 8.
      _jspx_th_fmt_formatNumber_0.setMaxFractionDigits(0);
      _jspx_th_fmt_formatNumber_0.doStartTag();
      if (_jspx_th_fmt_formatNumber_0.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_formatNumber_value_maxFractionDigits_nobody.reuse(_jspx_th_fmt_formatNumber_0);
      _jspx_th_fmt_formatNumber_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_formatNumber_0, _jsp_getInstanceManager(), _jspx_th_fmt_formatNumber_0_reused);
    }
    return false;
  }

  /**
   * Stores the error cell's VALUE as err_cnt in page scope, kept until the next error cell
   * replaces it.
   */
  private boolean _jspx_meth_c_set_6(JspTag _jspx_th_table_cell_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_6 = (SetTag) _jspx_tagPool_c_set_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_c_set_6_reused = false;
    try {
      _jspx_th_c_set_6.setPageContext(_jspx_page_context);
      _jspx_th_c_set_6.setParent((Tag) _jspx_th_table_cell_1);
      _jspx_th_c_set_6.setVar("err_cnt");
      _jspx_th_c_set_6.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", Object.class, _jspx_page_context, null));
      _jspx_th_c_set_6.doStartTag();
      if (_jspx_th_c_set_6.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_6);
      _jspx_th_c_set_6_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_6, _jsp_getInstanceManager(), _jspx_th_c_set_6_reused);
    }
    return false;
  }

  /**
   * Fills the second td: either 0 or an error-severity link, chosen from err_cnt.
   */
  private boolean _jspx_meth_c_choose_2(JspTag _jspx_th_table_rows_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:choose
    ChooseTag _jspx_th_c_choose_2 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    boolean _jspx_th_c_choose_2_reused = false;
    try {
      _jspx_th_c_choose_2.setPageContext(_jspx_page_context);
      _jspx_th_c_choose_2.setParent((Tag) _jspx_th_table_rows_0);
      int _jspx_eval_c_choose_2 = _jspx_th_c_choose_2.doStartTag();
      if (_jspx_eval_c_choose_2 != Tag.SKIP_BODY) {
        do {
          out.write("\n   ");
          if (_jspx_meth_c_when_2(_jspx_th_c_choose_2, _jspx_page_context))
            return true;
          out.write("\n   ");
          if (_jspx_meth_c_otherwise_2(_jspx_th_c_choose_2, _jspx_page_context))
            return true;
          out.write("\n   ");
          int evalDoAfterBody = _jspx_th_c_choose_2.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_choose_2.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_2);
      _jspx_th_c_choose_2_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_2, _jsp_getInstanceManager(), _jspx_th_c_choose_2_reused);
    }
    return false;
  }

  /**
   * True when err_cnt is '' or '0', in which case only the character 0 is written.
   */
  private boolean _jspx_meth_c_when_2(JspTag _jspx_th_c_choose_2, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_2 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    boolean _jspx_th_c_when_2_reused = false;
    try {
      _jspx_th_c_when_2.setPageContext(_jspx_page_context);
      _jspx_th_c_when_2.setParent((Tag) _jspx_th_c_choose_2);
      _jspx_th_c_when_2.setTest((Boolean) PageContextImpl.proprietaryEvaluate("${err_cnt == '' || err_cnt == '0'}", boolean.class, _jspx_page_context, null));
      int _jspx_eval_c_when_2 = _jspx_th_c_when_2.doStartTag();
      if (_jspx_eval_c_when_2 != Tag.SKIP_BODY) {
        do {
          out.write('0');
          int evalDoAfterBody = _jspx_th_c_when_2.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_when_2.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_2);
      _jspx_th_c_when_2_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_when_2, _jsp_getInstanceManager(), _jspx_th_c_when_2_reused);
    }
    return false;
  }

  /**
   * Builds the error link from baseUrl, severity=error and SACountSet=err_cnt, with the formatted
   * count as its text. Example: err_cnt 56 gives an href ending "&severity=error&SACountSet=56"
   * and the text 56.
   */
  private boolean _jspx_meth_c_otherwise_2(JspTag _jspx_th_c_choose_2, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:otherwise
    OtherwiseTag _jspx_th_c_otherwise_2 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    boolean _jspx_th_c_otherwise_2_reused = false;
    try {
      _jspx_th_c_otherwise_2.setPageContext(_jspx_page_context);
      _jspx_th_c_otherwise_2.setParent((Tag) _jspx_th_c_choose_2);
      int _jspx_eval_c_otherwise_2 = _jspx_th_c_otherwise_2.doStartTag();
      if (_jspx_eval_c_otherwise_2 != Tag.SKIP_BODY) {
        do {
          out.write("<a href=\"");
          if (_jspx_meth_c_out_2(_jspx_th_c_otherwise_2, _jspx_page_context))
            return true;
          out.write("&severity=error&SACountSet=");
          if (_jspx_meth_c_out_3(_jspx_th_c_otherwise_2, _jspx_page_context))
            return true;
          out.write("\" \n   target=\"newwindow\" onclick=\"openWindowOrRedirect(this.href, this.target); return false\">");
          if (_jspx_meth_fmt_formatNumber_1(_jspx_th_c_otherwise_2, _jspx_page_context))
            return true;
          out.write("</a>");
          int evalDoAfterBody = _jspx_th_c_otherwise_2.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_otherwise_2.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_2);
      _jspx_th_c_otherwise_2_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_otherwise_2, _jsp_getInstanceManager(), _jspx_th_c_otherwise_2_reused);
    }
    return false;
  }

  /**
   * Writes the XML-escaped baseUrl as the start of the error link's href.
   */
  private boolean _jspx_meth_c_out_2(JspTag _jspx_th_c_otherwise_2, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_2 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_2_reused = false;
    try {
      _jspx_th_c_out_2.setPageContext(_jspx_page_context);
      _jspx_th_c_out_2.setParent((Tag) _jspx_th_c_otherwise_2);
      _jspx_th_c_out_2.setValue(PageContextImpl.proprietaryEvaluate("${baseUrl}", Object.class, _jspx_page_context, null));
      _jspx_th_c_out_2.doStartTag();
      if (_jspx_th_c_out_2.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_2);
      _jspx_th_c_out_2_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_2, _jsp_getInstanceManager(), _jspx_th_c_out_2_reused);
    }
    return false;
  }

  /**
   * Writes err_cnt, XML-escaped, as the SACountSet value of the error link.
   */
  private boolean _jspx_meth_c_out_3(JspTag _jspx_th_c_otherwise_2, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_3 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_3_reused = false;
    try {
      _jspx_th_c_out_3.setPageContext(_jspx_page_context);
      _jspx_th_c_out_3.setParent((Tag) _jspx_th_c_otherwise_2);
      _jspx_th_c_out_3.setValue(PageContextImpl.proprietaryEvaluate("${err_cnt}", Object.class, _jspx_page_context, null));
      _jspx_th_c_out_3.doStartTag();
      if (_jspx_th_c_out_3.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_3);
      _jspx_th_c_out_3_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_3, _jsp_getInstanceManager(), _jspx_th_c_out_3_reused);
    }
    return false;
  }

  /**
   * Formats err_cnt as a grouped whole number for the error link's text.
   */
  private boolean _jspx_meth_fmt_formatNumber_1(JspTag _jspx_th_c_otherwise_2, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:formatNumber
    FormatNumberTag _jspx_th_fmt_formatNumber_1 = (FormatNumberTag) _jspx_tagPool_fmt_formatNumber_value_maxFractionDigits_nobody.get(FormatNumberTag.class);
    boolean _jspx_th_fmt_formatNumber_1_reused = false;
    try {
      _jspx_th_fmt_formatNumber_1.setPageContext(_jspx_page_context);
      _jspx_th_fmt_formatNumber_1.setParent((Tag) _jspx_th_c_otherwise_2);
      _jspx_th_fmt_formatNumber_1.setValue(PageContextImpl.proprietaryEvaluate("${err_cnt}", Object.class, _jspx_page_context, null));
      _jspx_th_fmt_formatNumber_1.setMaxFractionDigits(0);
      _jspx_th_fmt_formatNumber_1.doStartTag();
      if (_jspx_th_fmt_formatNumber_1.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_formatNumber_value_maxFractionDigits_nobody.reuse(_jspx_th_fmt_formatNumber_1);
      _jspx_th_fmt_formatNumber_1_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_formatNumber_1, _jsp_getInstanceManager(), _jspx_th_fmt_formatNumber_1_reused);
    }
    return false;
  }

  /**
   * Stores the warning cell's VALUE as war_cnt in page scope, read by the third choose helper when
   * the row is written.
   */
  private boolean _jspx_meth_c_set_7(JspTag _jspx_th_table_cell_2, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_7 = (SetTag) _jspx_tagPool_c_set_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_c_set_7_reused = false;
    try {
      _jspx_th_c_set_7.setPageContext(_jspx_page_context);
      _jspx_th_c_set_7.setParent((Tag) _jspx_th_table_cell_2);
      _jspx_th_c_set_7.setVar("war_cnt");
      _jspx_th_c_set_7.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", Object.class, _jspx_page_context, null));
      _jspx_th_c_set_7.doStartTag();
      if (_jspx_th_c_set_7.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_7);
      _jspx_th_c_set_7_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_7, _jsp_getInstanceManager(), _jspx_th_c_set_7_reused);
    }
    return false;
  }

  /**
   * Fills the third td from war_cnt: a plain 0, or a warning-severity link.
   */
  private boolean _jspx_meth_c_choose_3(JspTag _jspx_th_table_rows_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:choose
    ChooseTag _jspx_th_c_choose_3 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    boolean _jspx_th_c_choose_3_reused = false;
    try {
      _jspx_th_c_choose_3.setPageContext(_jspx_page_context);
      _jspx_th_c_choose_3.setParent((Tag) _jspx_th_table_rows_0);
      int _jspx_eval_c_choose_3 = _jspx_th_c_choose_3.doStartTag();
      if (_jspx_eval_c_choose_3 != Tag.SKIP_BODY) {
        do {
          out.write("\n   ");
          if (_jspx_meth_c_when_3(_jspx_th_c_choose_3, _jspx_page_context))
            return true;
          out.write("\n   ");
          if (_jspx_meth_c_otherwise_3(_jspx_th_c_choose_3, _jspx_page_context))
            return true;
          out.write("\n   ");
          int evalDoAfterBody = _jspx_th_c_choose_3.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_choose_3.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_3);
      _jspx_th_c_choose_3_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_3, _jsp_getInstanceManager(), _jspx_th_c_choose_3_reused);
    }
    return false;
  }

  /**
   * True when war_cnt is '' or '0'; writes 0 and no anchor.
   */
  private boolean _jspx_meth_c_when_3(JspTag _jspx_th_c_choose_3, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_3 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    boolean _jspx_th_c_when_3_reused = false;
    try {
      _jspx_th_c_when_3.setPageContext(_jspx_page_context);
      _jspx_th_c_when_3.setParent((Tag) _jspx_th_c_choose_3);
      _jspx_th_c_when_3.setTest((Boolean) PageContextImpl.proprietaryEvaluate("${war_cnt == '' || war_cnt == '0'}", boolean.class, _jspx_page_context, null));
      int _jspx_eval_c_when_3 = _jspx_th_c_when_3.doStartTag();
      if (_jspx_eval_c_when_3 != Tag.SKIP_BODY) {
        do {
          out.write('0');
          int evalDoAfterBody = _jspx_th_c_when_3.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_when_3.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_3);
      _jspx_th_c_when_3_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_when_3, _jsp_getInstanceManager(), _jspx_th_c_when_3_reused);
    }
    return false;
  }

  /**
   * Builds the warning link from baseUrl, severity=warning and SACountSet=war_cnt. Example:
   * war_cnt 2500 gives an href ending "&severity=warning&SACountSet=2500" and the text 2,500 in an
   * English locale.
   */
  private boolean _jspx_meth_c_otherwise_3(JspTag _jspx_th_c_choose_3, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:otherwise
    OtherwiseTag _jspx_th_c_otherwise_3 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    boolean _jspx_th_c_otherwise_3_reused = false;
    try {
      _jspx_th_c_otherwise_3.setPageContext(_jspx_page_context);
      _jspx_th_c_otherwise_3.setParent((Tag) _jspx_th_c_choose_3);
      int _jspx_eval_c_otherwise_3 = _jspx_th_c_otherwise_3.doStartTag();
      if (_jspx_eval_c_otherwise_3 != Tag.SKIP_BODY) {
        do {
          out.write("<a href=\"");
          if (_jspx_meth_c_out_4(_jspx_th_c_otherwise_3, _jspx_page_context))
            return true;
          out.write("&severity=warning&SACountSet=");
          if (_jspx_meth_c_out_5(_jspx_th_c_otherwise_3, _jspx_page_context))
            return true;
          out.write("\" \n   target=\"newwindow\" onclick=\"openWindowOrRedirect(this.href, this.target); return false\">");
          if (_jspx_meth_fmt_formatNumber_2(_jspx_th_c_otherwise_3, _jspx_page_context))
            return true;
          out.write("</a>");
          int evalDoAfterBody = _jspx_th_c_otherwise_3.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_otherwise_3.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_3);
      _jspx_th_c_otherwise_3_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_otherwise_3, _jsp_getInstanceManager(), _jspx_th_c_otherwise_3_reused);
    }
    return false;
  }

  /**
   * Writes the XML-escaped baseUrl at the start of the warning link's href.
   */
  private boolean _jspx_meth_c_out_4(JspTag _jspx_th_c_otherwise_3, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_4 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_4_reused = false;
    try {
      _jspx_th_c_out_4.setPageContext(_jspx_page_context);
      _jspx_th_c_out_4.setParent((Tag) _jspx_th_c_otherwise_3);
      _jspx_th_c_out_4.setValue(PageContextImpl.proprietaryEvaluate("${baseUrl}", Object.class, _jspx_page_context, null));
      _jspx_th_c_out_4.doStartTag();
      if (_jspx_th_c_out_4.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_4);
      _jspx_th_c_out_4_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_4, _jsp_getInstanceManager(), _jspx_th_c_out_4_reused);
    }
    return false;
  }

  /**
   * Writes war_cnt, XML-escaped, as the warning link's SACountSet value.
   */
  private boolean _jspx_meth_c_out_5(JspTag _jspx_th_c_otherwise_3, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_5 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_5_reused = false;
    try {
      _jspx_th_c_out_5.setPageContext(_jspx_page_context);
      _jspx_th_c_out_5.setParent((Tag) _jspx_th_c_otherwise_3);
      _jspx_th_c_out_5.setValue(PageContextImpl.proprietaryEvaluate("${war_cnt}", Object.class, _jspx_page_context, null));
      _jspx_th_c_out_5.doStartTag();
      if (_jspx_th_c_out_5.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_5);
      _jspx_th_c_out_5_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_5, _jsp_getInstanceManager(), _jspx_th_c_out_5_reused);
    }
    return false;
  }

  /**
   * Formats war_cnt as a grouped whole number for the warning link's text.
   */
  private boolean _jspx_meth_fmt_formatNumber_2(JspTag _jspx_th_c_otherwise_3, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:formatNumber
    FormatNumberTag _jspx_th_fmt_formatNumber_2 = (FormatNumberTag) _jspx_tagPool_fmt_formatNumber_value_maxFractionDigits_nobody.get(FormatNumberTag.class);
    boolean _jspx_th_fmt_formatNumber_2_reused = false;
    try {
      _jspx_th_fmt_formatNumber_2.setPageContext(_jspx_page_context);
      _jspx_th_fmt_formatNumber_2.setParent((Tag) _jspx_th_c_otherwise_3);
      _jspx_th_fmt_formatNumber_2.setValue(PageContextImpl.proprietaryEvaluate("${war_cnt}", Object.class, _jspx_page_context, null));
      _jspx_th_fmt_formatNumber_2.setMaxFractionDigits(0);
      _jspx_th_fmt_formatNumber_2.doStartTag();
      if (_jspx_th_fmt_formatNumber_2.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_formatNumber_value_maxFractionDigits_nobody.reuse(_jspx_th_fmt_formatNumber_2);
      _jspx_th_fmt_formatNumber_2_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_formatNumber_2, _jsp_getInstanceManager(), _jspx_th_fmt_formatNumber_2_reused);
    }
    return false;
  }

  /**
   * Stores the information cell's VALUE as inf_cnt in page scope, read by the fourth choose
   * helper.
   */
  private boolean _jspx_meth_c_set_8(JspTag _jspx_th_table_cell_3, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_8 = (SetTag) _jspx_tagPool_c_set_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_c_set_8_reused = false;
    try {
      _jspx_th_c_set_8.setPageContext(_jspx_page_context);
      _jspx_th_c_set_8.setParent((Tag) _jspx_th_table_cell_3);
      _jspx_th_c_set_8.setVar("inf_cnt");
      _jspx_th_c_set_8.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", Object.class, _jspx_page_context, null));
      _jspx_th_c_set_8.doStartTag();
      if (_jspx_th_c_set_8.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_8);
      _jspx_th_c_set_8_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_8, _jsp_getInstanceManager(), _jspx_th_c_set_8_reused);
    }
    return false;
  }

  /**
   * Fills the fourth td from inf_cnt: a plain 0, or an information-severity link.
   */
  private boolean _jspx_meth_c_choose_4(JspTag _jspx_th_table_rows_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:choose
    ChooseTag _jspx_th_c_choose_4 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    boolean _jspx_th_c_choose_4_reused = false;
    try {
      _jspx_th_c_choose_4.setPageContext(_jspx_page_context);
      _jspx_th_c_choose_4.setParent((Tag) _jspx_th_table_rows_0);
      int _jspx_eval_c_choose_4 = _jspx_th_c_choose_4.doStartTag();
      if (_jspx_eval_c_choose_4 != Tag.SKIP_BODY) {
        do {
          out.write("\n   ");
          if (_jspx_meth_c_when_4(_jspx_th_c_choose_4, _jspx_page_context))
            return true;
          out.write("\n   ");
          if (_jspx_meth_c_otherwise_4(_jspx_th_c_choose_4, _jspx_page_context))
            return true;
          out.write("\n   ");
          int evalDoAfterBody = _jspx_th_c_choose_4.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_choose_4.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_4);
      _jspx_th_c_choose_4_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_4, _jsp_getInstanceManager(), _jspx_th_c_choose_4_reused);
    }
    return false;
  }

  /**
   * True when inf_cnt is '' or '0'; writes the character 0 in place of a link.
   */
  private boolean _jspx_meth_c_when_4(JspTag _jspx_th_c_choose_4, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_4 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    boolean _jspx_th_c_when_4_reused = false;
    try {
      _jspx_th_c_when_4.setPageContext(_jspx_page_context);
      _jspx_th_c_when_4.setParent((Tag) _jspx_th_c_choose_4);
      _jspx_th_c_when_4.setTest((Boolean) PageContextImpl.proprietaryEvaluate("${inf_cnt == '' || inf_cnt == '0'}", boolean.class, _jspx_page_context, null));
      int _jspx_eval_c_when_4 = _jspx_th_c_when_4.doStartTag();
      if (_jspx_eval_c_when_4 != Tag.SKIP_BODY) {
        do {
          out.write('0');
          int evalDoAfterBody = _jspx_th_c_when_4.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_when_4.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_4);
      _jspx_th_c_when_4_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_when_4, _jsp_getInstanceManager(), _jspx_th_c_when_4_reused);
    }
    return false;
  }

  /**
   * Builds the information link from baseUrl, severity=information and SACountSet=inf_cnt, with
   * the formatted count as its text.
   */
  private boolean _jspx_meth_c_otherwise_4(JspTag _jspx_th_c_choose_4, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:otherwise
    OtherwiseTag _jspx_th_c_otherwise_4 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    boolean _jspx_th_c_otherwise_4_reused = false;
    try {
      _jspx_th_c_otherwise_4.setPageContext(_jspx_page_context);
      _jspx_th_c_otherwise_4.setParent((Tag) _jspx_th_c_choose_4);
      int _jspx_eval_c_otherwise_4 = _jspx_th_c_otherwise_4.doStartTag();
      if (_jspx_eval_c_otherwise_4 != Tag.SKIP_BODY) {
        do {
          out.write("<a href=\"");
          if (_jspx_meth_c_out_6(_jspx_th_c_otherwise_4, _jspx_page_context))
            return true;
          out.write("&severity=information&SACountSet=");
          if (_jspx_meth_c_out_7(_jspx_th_c_otherwise_4, _jspx_page_context))
            return true;
          out.write("\" \n   target=\"newwindow\" onclick=\"openWindowOrRedirect(this.href, this.target); return false\">");
          if (_jspx_meth_fmt_formatNumber_3(_jspx_th_c_otherwise_4, _jspx_page_context))
            return true;
          out.write("</a>");
          int evalDoAfterBody = _jspx_th_c_otherwise_4.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_otherwise_4.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_4);
      _jspx_th_c_otherwise_4_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_otherwise_4, _jsp_getInstanceManager(), _jspx_th_c_otherwise_4_reused);
    }
    return false;
  }

  /**
   * Writes the XML-escaped baseUrl at the start of the information link's href.
   */
  private boolean _jspx_meth_c_out_6(JspTag _jspx_th_c_otherwise_4, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_6 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_6_reused = false;
    try {
      _jspx_th_c_out_6.setPageContext(_jspx_page_context);
      _jspx_th_c_out_6.setParent((Tag) _jspx_th_c_otherwise_4);
      _jspx_th_c_out_6.setValue(PageContextImpl.proprietaryEvaluate("${baseUrl}", Object.class, _jspx_page_context, null));
      _jspx_th_c_out_6.doStartTag();
      if (_jspx_th_c_out_6.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_6);
      _jspx_th_c_out_6_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_6, _jsp_getInstanceManager(), _jspx_th_c_out_6_reused);
    }
    return false;
  }

  /**
   * Writes inf_cnt, XML-escaped, as the information link's SACountSet value.
   */
  private boolean _jspx_meth_c_out_7(JspTag _jspx_th_c_otherwise_4, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_7 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_7_reused = false;
    try {
      _jspx_th_c_out_7.setPageContext(_jspx_page_context);
      _jspx_th_c_out_7.setParent((Tag) _jspx_th_c_otherwise_4);
      _jspx_th_c_out_7.setValue(PageContextImpl.proprietaryEvaluate("${inf_cnt}", Object.class, _jspx_page_context, null));
      _jspx_th_c_out_7.doStartTag();
      if (_jspx_th_c_out_7.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_7);
      _jspx_th_c_out_7_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_7, _jsp_getInstanceManager(), _jspx_th_c_out_7_reused);
    }
    return false;
  }

  /**
   * Formats inf_cnt as a grouped whole number for the information link's text.
   */
  private boolean _jspx_meth_fmt_formatNumber_3(JspTag _jspx_th_c_otherwise_4, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:formatNumber
    FormatNumberTag _jspx_th_fmt_formatNumber_3 = (FormatNumberTag) _jspx_tagPool_fmt_formatNumber_value_maxFractionDigits_nobody.get(FormatNumberTag.class);
    boolean _jspx_th_fmt_formatNumber_3_reused = false;
    try {
      _jspx_th_fmt_formatNumber_3.setPageContext(_jspx_page_context);
      _jspx_th_fmt_formatNumber_3.setParent((Tag) _jspx_th_c_otherwise_4);
      _jspx_th_fmt_formatNumber_3.setValue(PageContextImpl.proprietaryEvaluate("${inf_cnt}", Object.class, _jspx_page_context, null));
      _jspx_th_fmt_formatNumber_3.setMaxFractionDigits(0);
      _jspx_th_fmt_formatNumber_3.doStartTag();
      if (_jspx_th_fmt_formatNumber_3.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_formatNumber_value_maxFractionDigits_nobody.reuse(_jspx_th_fmt_formatNumber_3);
      _jspx_th_fmt_formatNumber_3_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_formatNumber_3, _jsp_getInstanceManager(), _jspx_th_fmt_formatNumber_3_reused);
    }
    return false;
  }

  /**
   * Stores the total cell's VALUE as tot_cnt in page scope; it is the last count set in each
   * column pass.
   */
  private boolean _jspx_meth_c_set_9(JspTag _jspx_th_table_cell_4, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:set
    SetTag _jspx_th_c_set_9 = (SetTag) _jspx_tagPool_c_set_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_c_set_9_reused = false;
    try {
      _jspx_th_c_set_9.setPageContext(_jspx_page_context);
      _jspx_th_c_set_9.setParent((Tag) _jspx_th_table_cell_4);
      _jspx_th_c_set_9.setVar("tot_cnt");
      _jspx_th_c_set_9.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", Object.class, _jspx_page_context, null));
      _jspx_th_c_set_9.doStartTag();
      if (_jspx_th_c_set_9.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_9);
      _jspx_th_c_set_9_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_set_9, _jsp_getInstanceManager(), _jspx_th_c_set_9_reused);
    }
    return false;
  }

  /**
   * Fills the fifth and last td from tot_cnt: a plain 0, or a link for all severities.
   */
  private boolean _jspx_meth_c_choose_5(JspTag _jspx_th_table_rows_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:choose
    ChooseTag _jspx_th_c_choose_5 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    boolean _jspx_th_c_choose_5_reused = false;
    try {
      _jspx_th_c_choose_5.setPageContext(_jspx_page_context);
      _jspx_th_c_choose_5.setParent((Tag) _jspx_th_table_rows_0);
      int _jspx_eval_c_choose_5 = _jspx_th_c_choose_5.doStartTag();
      if (_jspx_eval_c_choose_5 != Tag.SKIP_BODY) {
        do {
          out.write("\n   ");
          if (_jspx_meth_c_when_5(_jspx_th_c_choose_5, _jspx_page_context))
            return true;
          out.write("\n   ");
          if (_jspx_meth_c_otherwise_5(_jspx_th_c_choose_5, _jspx_page_context))
            return true;
          out.write("\n   ");
          int evalDoAfterBody = _jspx_th_c_choose_5.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_choose_5.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_5);
      _jspx_th_c_choose_5_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_choose_5, _jsp_getInstanceManager(), _jspx_th_c_choose_5_reused);
    }
    return false;
  }

  /**
   * True when tot_cnt is '' or '0'; writes 0 with no link.
   */
  private boolean _jspx_meth_c_when_5(JspTag _jspx_th_c_choose_5, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_5 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    boolean _jspx_th_c_when_5_reused = false;
    try {
      _jspx_th_c_when_5.setPageContext(_jspx_page_context);
      _jspx_th_c_when_5.setParent((Tag) _jspx_th_c_choose_5);
      _jspx_th_c_when_5.setTest((Boolean) PageContextImpl.proprietaryEvaluate("${tot_cnt == '' || tot_cnt == '0'}", boolean.class, _jspx_page_context, null));
      int _jspx_eval_c_when_5 = _jspx_th_c_when_5.doStartTag();
      if (_jspx_eval_c_when_5 != Tag.SKIP_BODY) {
        do {
          out.write('0');
          int evalDoAfterBody = _jspx_th_c_when_5.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_when_5.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_5);
      _jspx_th_c_when_5_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_when_5, _jsp_getInstanceManager(), _jspx_th_c_when_5_reused);
    }
    return false;
  }

  /**
   * Builds the total link with severity=all and SACountSet=tot_cnt. Unlike the other four, this
   * anchor is preceded by a newline and spaces. Example: tot_cnt 1500 gives an href ending
   * "&severity=all&SACountSet=1500" and the text 1,500 in an English locale.
   */
  private boolean _jspx_meth_c_otherwise_5(JspTag _jspx_th_c_choose_5, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:otherwise
    OtherwiseTag _jspx_th_c_otherwise_5 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    boolean _jspx_th_c_otherwise_5_reused = false;
    try {
      _jspx_th_c_otherwise_5.setPageContext(_jspx_page_context);
      _jspx_th_c_otherwise_5.setParent((Tag) _jspx_th_c_choose_5);
      int _jspx_eval_c_otherwise_5 = _jspx_th_c_otherwise_5.doStartTag();
      if (_jspx_eval_c_otherwise_5 != Tag.SKIP_BODY) {
        do {
          out.write("\n   <a href=\"");
          if (_jspx_meth_c_out_8(_jspx_th_c_otherwise_5, _jspx_page_context))
            return true;
          out.write("&severity=all&SACountSet=");
          if (_jspx_meth_c_out_9(_jspx_th_c_otherwise_5, _jspx_page_context))
            return true;
          out.write("\" \n   target=\"newwindow\" onclick=\"openWindowOrRedirect(this.href, this.target); return false\">");
          if (_jspx_meth_fmt_formatNumber_4(_jspx_th_c_otherwise_5, _jspx_page_context))
            return true;
          out.write("</a>");
          int evalDoAfterBody = _jspx_th_c_otherwise_5.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_otherwise_5.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_5);
      _jspx_th_c_otherwise_5_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_otherwise_5, _jsp_getInstanceManager(), _jspx_th_c_otherwise_5_reused);
    }
    return false;
  }

  /**
   * Writes the XML-escaped baseUrl at the start of the total link's href.
   */
  private boolean _jspx_meth_c_out_8(JspTag _jspx_th_c_otherwise_5, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_8 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_8_reused = false;
    try {
      _jspx_th_c_out_8.setPageContext(_jspx_page_context);
      _jspx_th_c_out_8.setParent((Tag) _jspx_th_c_otherwise_5);
      _jspx_th_c_out_8.setValue(PageContextImpl.proprietaryEvaluate("${baseUrl}", Object.class, _jspx_page_context, null));
      _jspx_th_c_out_8.doStartTag();
      if (_jspx_th_c_out_8.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_8);
      _jspx_th_c_out_8_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_8, _jsp_getInstanceManager(), _jspx_th_c_out_8_reused);
    }
    return false;
  }

  /**
   * Writes tot_cnt, XML-escaped, as the total link's SACountSet value.
   */
  private boolean _jspx_meth_c_out_9(JspTag _jspx_th_c_otherwise_5, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_9 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    boolean _jspx_th_c_out_9_reused = false;
    try {
      _jspx_th_c_out_9.setPageContext(_jspx_page_context);
      _jspx_th_c_out_9.setParent((Tag) _jspx_th_c_otherwise_5);
      _jspx_th_c_out_9.setValue(PageContextImpl.proprietaryEvaluate("${tot_cnt}", Object.class, _jspx_page_context, null));
      _jspx_th_c_out_9.doStartTag();
      if (_jspx_th_c_out_9.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_9);
      _jspx_th_c_out_9_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_out_9, _jsp_getInstanceManager(), _jspx_th_c_out_9_reused);
    }
    return false;
  }

  /**
   * Formats tot_cnt as a grouped whole number for the total link's text; as in the other columns,
   * a fractional value is rounded to zero fraction digits.
   */
  private boolean _jspx_meth_fmt_formatNumber_4(JspTag _jspx_th_c_otherwise_5, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:formatNumber
    FormatNumberTag _jspx_th_fmt_formatNumber_4 = (FormatNumberTag) _jspx_tagPool_fmt_formatNumber_value_maxFractionDigits_nobody.get(FormatNumberTag.class);
    boolean _jspx_th_fmt_formatNumber_4_reused = false;
    try {
      _jspx_th_fmt_formatNumber_4.setPageContext(_jspx_page_context);
      _jspx_th_fmt_formatNumber_4.setParent((Tag) _jspx_th_c_otherwise_5);
      _jspx_th_fmt_formatNumber_4.setValue(PageContextImpl.proprietaryEvaluate("${tot_cnt}", Object.class, _jspx_page_context, null));
      _jspx_th_fmt_formatNumber_4.setMaxFractionDigits(0);
      _jspx_th_fmt_formatNumber_4.doStartTag();
      if (_jspx_th_fmt_formatNumber_4.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_formatNumber_value_maxFractionDigits_nobody.reuse(_jspx_th_fmt_formatNumber_4);
      _jspx_th_fmt_formatNumber_4_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_formatNumber_4, _jsp_getInstanceManager(), _jspx_th_fmt_formatNumber_4_reused);
    }
    return false;
  }
}
