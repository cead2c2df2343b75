/*
 * Renders an HTML page for one group of report building blocks, wrapped in an OSCache cache tag
 * scoped to the session with group "reports". The page looks up the group from the database by
 * RBBGID or RBBGNAME. If no group is found, it falls back to a single block named by RBBNAME. It
 * then writes a header with a "Show All" link, up to three tab cells for the blocks, and one panel
 * for the chosen block. When that block's type asks for a graph, the panel draws it through
 * GraphTag and the cewolf chart, data, producer, post-processor and img tags, and three helper
 * methods render the chart's gradient and its two points. Tag handlers come from pools that
 * _jspInit creates and _jspDestroy releases.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

public final class db_005fview_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * Shortens a tab label to at most 12 characters, and returns shorter names unchanged. For
   * example "Top Hosts By Traffic" (20 characters) becomes "Top Hosts By". The name must not be
   * null, because length() is called on it first.
   */
  public String trim(String name) {
	if(name.length()>12) {
		return name.substring(0,12);
	} else {
		return name;
	}
  } 

  // Escapes text written into HTML; null stays null so it still prints as "null".
  private static String escapeHtml(String value) {
    if (value == null) {
      return null;
    }
    // Ampersands are replaced first so the entities added by the later replacements are not
    // escaped again. For example "<" becomes "&lt;" and not "&amp;lt;".
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
  }

  /**
   * Shared factory that hands out and later takes back the PageContext for each request in
   * _jspService.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Not assigned anywhere in this class, so getDependants returns null.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package and class import names reported through getPackageImports and getClassImports. Both
   * sets are filled once in the static block at class load and are not changed afterwards.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.adventnet.la.TableDatasetModel");
    _jspx_imports_classes.add("javax.naming.InitialContext");
    _jspx_imports_classes.add("com.adventnet.persistence.DataAccess");
    _jspx_imports_classes.add("com.adventnet.persistence.DataObject");
    _jspx_imports_classes.add("java.util.Iterator");
    _jspx_imports_classes.add("java.util.Enumeration");
    _jspx_imports_classes.add("com.adventnet.persistence.QueryConstructor");
    _jspx_imports_classes.add("com.adventnet.ds.query.Column");
    _jspx_imports_classes.add("com.adventnet.ds.query.QueryConstants");
    _jspx_imports_classes.add("com.adventnet.ds.query.SelectQuery");
    _jspx_imports_classes.add("com.adventnet.ds.query.SortColumn");
    _jspx_imports_classes.add("com.adventnet.persistence.Row");
    _jspx_imports_classes.add("com.adventnet.ds.query.Criteria");
    _jspx_imports_classes.add("com.adventnet.la.RSDatasetModel");
    _jspx_imports_classes.add("javax.rmi.PortableRemoteObject");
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
   * Both fields are created lazily by the getters below using double-checked locking. They are
   * volatile so that a thread seeing a non-null value also sees a fully built object.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Returns the EL expression factory of this servlet's application. It is looked up from the
   * servlet context on first use and cached for later calls.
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
   * Returns the instance manager that every releaseTag call in this class is given. It is created
   * on first use, with the same locking pattern as the expression factory.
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
   * One pool per distinct tag and attribute combination used on the page. A handler is taken with
   * get, returned with reuse only after it ends normally, and otherwise handed to releaseTag with
   * reused=false.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcache_005fcache_0026_005ftime_005fscope_005fgroups;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fg_005fgraph_0026_005fycolumn_005fxcolumn_005fuseparams_005ftype_005ftitle_005frbbname_005fmcolumn_005fattribute_005fnobody;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fchart_0026_005fyaxislabel_005fxaxislabel_005ftype_005fshowlegend_005fid;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fgradientpaint;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fpoint_0026_005fy_005fx_005fcolor_005fnobody;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fdata;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fproducer_0026_005fusecache_005fid_005fnobody;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fchartpostprocessor_0026_005fid_005fnobody;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fimg_0026_005fwidth_005frenderer_005fheight_005fchartid_005fnobody;

  /**
   * Creates all nine tag pools from the servlet config. This must run before _jspService, which
   * calls get on each pool without a null check.
   */
  public void _jspInit() {
    _005fjspx_005ftagPool_005fcache_005fcache_0026_005ftime_005fscope_005fgroups = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fg_005fgraph_0026_005fycolumn_005fxcolumn_005fuseparams_005ftype_005ftitle_005frbbname_005fmcolumn_005fattribute_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fchart_0026_005fyaxislabel_005fxaxislabel_005ftype_005fshowlegend_005fid = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fgradientpaint = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fpoint_0026_005fy_005fx_005fcolor_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fdata = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fproducer_0026_005fusecache_005fid_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fchartpostprocessor_0026_005fid_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fimg_0026_005fwidth_005frenderer_005fheight_005fchartid_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases all nine pools created in _jspInit, so pooled tag handlers are freed when the servlet
   * is taken down.
   */
  public void _jspDestroy() {
    _005fjspx_005ftagPool_005fcache_005fcache_0026_005ftime_005fscope_005fgroups.release();
    _005fjspx_005ftagPool_005fg_005fgraph_0026_005fycolumn_005fxcolumn_005fuseparams_005ftype_005ftitle_005frbbname_005fmcolumn_005fattribute_005fnobody.release();
    _005fjspx_005ftagPool_005fcewolf_005fchart_0026_005fyaxislabel_005fxaxislabel_005ftype_005fshowlegend_005fid.release();
    _005fjspx_005ftagPool_005fcewolf_005fgradientpaint.release();
    _005fjspx_005ftagPool_005fcewolf_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.release();
    _005fjspx_005ftagPool_005fcewolf_005fdata.release();
    _005fjspx_005ftagPool_005fcewolf_005fproducer_0026_005fusecache_005fid_005fnobody.release();
    _005fjspx_005ftagPool_005fcewolf_005fchartpostprocessor_0026_005fid_005fnobody.release();
    _005fjspx_005ftagPool_005fcewolf_005fimg_0026_005fwidth_005frenderer_005fheight_005fchartid_005fnobody.release();
  }

  /**
   * Writes the whole page. The flow is: look up the data objects from request parameters, emit the
   * header, emit the tabs, then emit one panel with an optional chart. All of it runs inside the
   * cache tag's body.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Methods other than GET, POST and HEAD get a 405 response. Error dispatches are let through
    // so an error page can render whatever method the failed request used.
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
      // The content type is set before the page context opens its writer, so the UTF-8 charset
      // applies to everything written.
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is required, an 8192-byte buffer, and auto-flush
      // on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<!--  $Id$ -->\n");
      out.write("\n");
      //  cache
      com.opensymphony.oscache.web.tag.CacheTag _jspx_th_cache_0 = (com.opensymphony.oscache.web.tag.CacheTag) _005fjspx_005ftagPool_005fcache_005fcache_0026_005ftime_005fscope_005fgroups.get(com.opensymphony.oscache.web.tag.CacheTag.class);
      boolean _jspx_th_cache_0_reused = false;
      try {
        _jspx_th_cache_0.setPageContext(_jspx_page_context);
        _jspx_th_cache_0.setParent(null);
        // The cache tag keeps the rendered body for a refresh period of 180 under the user's
        // session, in the cache group "reports". A cached hit can therefore skip running the body
        // below.
        _jspx_th_cache_0.setTime(180);
        _jspx_th_cache_0.setScope("session");
        _jspx_th_cache_0.setGroups("reports");
        // The push count is kept in a one-element array so the catch block can see how many
        // BodyContent writers were pushed and pop each of them.
        int[] _jspx_push_body_count_cache_0 = new int[] { 0 };
        try {
        int _jspx_eval_cache_0 = _jspx_th_cache_0.doStartTag();
        if (_jspx_eval_cache_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          // A start result that is neither SKIP_BODY nor EVAL_BODY_INCLUDE means the body is
          // buffered. In that case out is swapped for a BodyContent the tag can capture, and it is
          // popped again after the body loop.
          if (_jspx_eval_cache_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            _jspx_push_body_count_cache_0[0]++;
            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_cache_0);
          }
          do {
            out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n<script language=\"JavaScript\" src=\"javascript/LAUtils.js\"></script>\n");
            // The reportId parameter is escaped once and reused as a query-string suffix on every
            // link. For example reportId=7 gives "&reportId=7". Without the parameter the suffix
            // stays empty.
            String rId = request.getParameter("reportId");
            String append = "";
            if(rId != null) {
            	append="&reportId="+escapeHtml(rId);
            }
            // Template row for the group lookup. The variable is later reused for the group's
            // first row and for each block row in the loops.
            Row row = new Row("ReportBuildingBlockGroup");
            DataObject dobj = null;
            // RBBGID wins over RBBGNAME when both are sent. A non-numeric RBBGID makes
            // Integer.valueOf throw NumberFormatException, which ends up in the outer catch and
            // handlePageException.
            if (request.getParameter("RBBGID") != null) {
               Integer in=Integer.valueOf(request.getParameter("RBBGID"));
              row.set("RBBGID",in);
              SelectQuery sq;
              SortColumn sort;
              // Builds a query through the "RBB" personality from the row holding the group id,
              // and adds a sort on ReportBuildingBlock.ORDERID before fetching the data object.
              sq=com.adventnet.persistence.QueryConstructor.getForPersonality("RBB", row);
              sort=new SortColumn("ReportBuildingBlock", "ORDERID", true);
              sq.addSortColumn(sort);
              
              dobj=DataAccess.get(sq);
                    
            } else if (request.getParameter("RBBGNAME") != null) {
              Column col=new Column(	"ReportBuildingBlockGroup",	"RBBGNAME");
          	  // Same fetch as the RBBGID branch, but the group is matched by name through a
          	  // Criteria on ReportBuildingBlockGroup.RBBGNAME instead of a template row.
          	  Criteria cri = new Criteria(col,request.getParameter("RBBGNAME"),0);
          	  SelectQuery sq;
          	  sq=com.adventnet.persistence.QueryConstructor.getForPersonality("RBB", cri);
          	  SortColumn sort=new SortColumn("ReportBuildingBlock", "ORDERID", true);
          	  sq.addSortColumn(sort);
              
          	 dobj=DataAccess.get(sq);
          	 
            }
            String rbbg_title="";
            // The header and the tab links take the group name straight from the request, not from
            // the loaded row.
            String rbbg_name=request.getParameter("RBBGNAME");
            // A group was found, so its TITLE is written as the page title.
            if (dobj != null && !(dobj.isEmpty())) {
              row=dobj.getFirstRow("ReportBuildingBlockGroup");
              rbbg_title = (String) row.get("TITLE");
              String rbbg_description = (String) dobj.getFirstValue("ReportBuildingBlockGroup","DESCRIPTION");
              out.write("\n");
              out.write("			<title>");
              out.print(rbbg_title );
              out.write("</title>\n");
              out.write("			");
  } else {
              // No group matched, so the page falls back to one building block looked up by
              // RBBNAME. If it is found, dobj now holds that block, and the tab and panel code
              // below work on it. If RBBNAME is absent, dobj stays null or empty.
              if (request.getParameter("RBBNAME") != null) {
                row = new Row("ReportBuildingBlock");
                row.set("RBBNAME",request.getParameter("RBBNAME"));
                SelectQuery sq;
                SortColumn sort;
                sq=com.adventnet.persistence.QueryConstructor.getForPersonality("RBB", row);
                sort=new SortColumn("ReportBuildingBlock", "ORDERID", true);
                sq.addSortColumn(sort);
                
                dobj=DataAccess.get(sq);
               
              }
            }
            out.write("\n");
            out.write("</head>\n");
            out.write("<link href=\"styles/newTheme.css\" rel=\"stylesheet\" type=\"text/css\">\n");
            out.write("<body leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\n");
            out.write("<form name=\"form1\" action=\"\">\n");
            out.write(" \n");
            out.write("  <table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n");
            out.write("    <tr> \n");
            out.write("      <td width=\"99%\" height=\"25\" nowrap class=\"g-TabHeader\">&nbsp;");
            out.print(escapeHtml(rbbg_name));
            out.write("</td>\n");
            // The "Show All" link reopens the report view for the same group name, with the
            // reportId suffix appended.
            out.write("      <td align=\"right\" nowrap class=\"g-TabHeader\"><img src=\"images/zoom.gif\" align=\"absmiddle\"><span class=\"bodyText\">&nbsp;<a href=\"mindex.do?url=report&RBBGNAME=");
            out.print(escapeHtml(rbbg_name));
            out.print(append);
            out.write("\" target=\"_top\">Show \n");
            out.write("        All</a>&nbsp;&nbsp;</span></td>\n");
            out.write("    </tr>\n");
            out.write("    ");

              
               // With nothing loaded, the header table is left open and only the closing form
               // markup below is written.
               if (dobj == null || dobj.isEmpty() ) {
		
	
		}else {
		
		// Set to false once the first panel is written, which ends the panel loop after a single
		// block.
		boolean firstTime = true;
		 Iterator rbb = dobj.getRows("ReportBuildingBlock");
		 out.write("\n");
		 out.write("    <tr> \n");
		 out.write("      <td colspan=\"2\">\n");
		 out.write("\t   <table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
		 out.write("          <tr> \n");
		 out.write("\t\t    <td width=\"3%\" class=\"g-TabSubHeader\">&nbsp;</td>\n");
		 out.write("            <!--li id=\"g-Tabactive\">Hourly</li>\n");
		 out.write("                <li id=\"g-Tab\"><a href=\"#\">Monthly</a></li-->\n");
		 out.write("            <!--ul id=\"g-Nav\"-->\n");
		 out.write("            ");
		 
		// flag is true only when the loaded rows contain a block whose RBBNAME equals the selected
		// parameter. When it is false, the first tab written becomes the active one instead.
		String selected = request.getParameter("selected");
		boolean flag = false;
		if(selected != null){
			Iterator tempIterator = dobj.getRows("ReportBuildingBlock",new Criteria(new Column("ReportBuildingBlock","RBBNAME"),selected,0));
			if(tempIterator.hasNext()) flag = true;
		}
		int num=0;
		// Writes at most three tab cells. Rows named TotalBytesTransferred1, or with DISPLAYTYPE
		// "TABLE" in any case, are skipped through continue before num++, so they use no slot. For
		// example, rows A(TABLE), B, C, D, E give tabs B, C and D with num 0, 1 and 2.
		while (rbb.hasNext()&&(num<3)) {
			row=(Row)rbb.next();
			String title = (String) row.get("TITLE");
			String rbbname = (String) row.get("RBBNAME");
			String rbb_type = (String) row.get("DISPLAYTYPE");
			if(rbbname.equals("TotalBytesTransferred1")){
				continue;
				
			}
			if("TABLE".equalsIgnoreCase(rbb_type)) continue;
			// A tab is active when it is the selected block, or when it is the first tab written
			// (num 0) and no loaded block matched selected. For example, selected=X with no block
			// X makes tab B above active.
			if (((selected != null)&&(selected.equals(rbbname))) || (num==0 && !flag)){
			out.write("\n");
			// Each tab links back to this view with its own name as selected. num builds the ids
			// col0, col1 and so on, which showToolTip and hideToolTip use to find tooltip0,
			// tooltip1 and so on.
			out.write("            <td width=\"10%\" valign=\"bottom\" nowrap id=\"g-Tabactive\">&nbsp;<a href=\"db_view.do?url=report&desk=true&RBBGNAME=");
			out.print(escapeHtml(request.getParameter("RBBGNAME")));
			out.write("&selected=");
			out.print(rbbname);
			out.print(append);
			out.write("\" onmouseover=\"showToolTip(this.id,");
			out.print(num);
			out.write(")\" onmouseout=\"hideToolTip(this.id,");
			out.print(num);
			out.write(")\" id=\"col");
			out.print(num);
			out.write('"');
			out.write('>');
			// The cell shows the title cut to 12 characters, and the tooltip div below carries the
			// full title.
			out.print(trim(title));
			out.write("</a>&nbsp;</td>\n");
			out.write("            <div id=\"tooltip");
			out.print(num);
			out.write("\" class=\"tooltip\">");
			out.print(title);
			out.write("</div>\n");
			out.write("            ");

					}else{
			
			// Inactive tab: the same markup as the active branch, only with the id g-Tabinactive.
			out.write("\n");
			out.write("            <td width=\"10%\" valign=\"bottom\" nowrap id=\"g-Tabinactive\">&nbsp;<a href=\"db_view.do?url=report&desk=true&RBBGNAME=");
			out.print(escapeHtml(request.getParameter("RBBGNAME")));
			out.write("&selected=");
			out.print(rbbname);
			out.print(append);
			out.write("\" onmouseover=\"showToolTip(this.id,");
			out.print(num);
			out.write(")\" onmouseout=\"hideToolTip(this.id,");
			out.print(num);
			out.write(")\" id=\"col");
			out.print(num);
			out.write('"');
			out.write('>');
			out.print(trim(title));
			out.write("</a>&nbsp;</td>\n");
			out.write("            <div id=\"tooltip");
			out.print(num);
			out.write("\" class=\"tooltip\">");
			out.print(title);
			out.write("</div>\n");
			out.write("            ");

					}
					num++;
		}
		
		
		// A fresh iterator is needed because the tab loop has already advanced the first one.
		rbb = dobj.getRows("ReportBuildingBlock");
		out.write("\n");
		out.write("            <td width=\"77%\" class=\"g-TabSubHeader\">&nbsp;</td>\n");
		out.write("          </tr>\n");
		out.write("        </table></td>\n");
		out.write("    </tr>\n");
		out.write("  </table>\n");
		out.write("\n");

			// Writes the panel for the first block that passes the filters. The filters skip
			// Edit_UserDetails in any case, skip TotalBytesTransferred1, and, when flag is set,
			// skip every block except the selected one. Unlike the tab loop, this loop does not
			// skip TABLE blocks, so without a match the panel can show a block that has no tab.
			while (rbb.hasNext()&& firstTime) {
			row=(Row)rbb.next();
			String title = (String) row.get("TITLE");
			String rbbname = (String) row.get("RBBNAME");
			String rbb_description = (String) row.get("DESCRIPTION");
			String rbb_type = (String) row.get("DISPLAYTYPE");
			if(rbbname.equalsIgnoreCase("Edit_UserDetails")){
			 		continue;
			}
			 if(rbbname.equals("TotalBytesTransferred1")){
			
			 	continue;
			
			}
			 if(flag && !rbbname.equals(selected)){
				
				continue;
			}
			firstTime=false;
			out.write("\n");
			out.write("\t\n");
			out.write("  <table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
			out.write("    <tr> \n");
			out.write("        \n");
			// Links to the block's complete data, opened in a separate 830x370 pop-up window.
			out.write("      <td height=\"17\" align=\"right\" class=\"noteText\"><a href=\"./cd.do?completeData=true&rbbname=");
			out.print(rbbname);
			out.print(append);
			out.write("\" target=\"newWindow\" onclick=\"window.open(this.href, this.target,'scrollbars=yes,resizable=yes,width=830,height=370'); return false\"><img border=0 src=\"images/table.gif\"/></a>&nbsp;&nbsp;</td>\n");
			out.write("    </tr>\n");
			out.write("    <tr class=\"bodytext\"> \n");
			out.write("        <td align=\"center\">\n");

		// Only BOTH and GRAPH types get a chart. Any other type gets just the data link and an
		// empty cell.
		if(rbb_type.equals("BOTH") || rbb_type.equals("GRAPH")){
		Row row2 = new Row("RBBGraphOptions");
		row2.set("RBBNAME",rbbname);
		
		// The graph settings are the first RBBGraphOptions row in the loaded data that matches the
		// current block row.
		Row graphRow=dobj.getFirstRow("RBBGraphOptions",row);
		String graphType = (String)graphRow.get("GRAPHTYPE");
		String xcolumn = (String)graphRow.get("XCOLUMN");
		String ycolumn = (String)graphRow.get("YCOLUMN");
		String xlabel = (String)graphRow.get("XLABEL");
		String ylabel = (String)graphRow.get("YLABEL");
		String mcolumn = (String)graphRow.get("MCOLUMN");

      out.write("\n");
      out.write("<!-- TODO default useparams is set to true -->\n");
      //  g:graph
      com.adventnet.la.GraphTag _jspx_th_lib_GraphTag_0 = (com.adventnet.la.GraphTag) _005fjspx_005ftagPool_005fg_005fgraph_0026_005fycolumn_005fxcolumn_005fuseparams_005ftype_005ftitle_005frbbname_005fmcolumn_005fattribute_005fnobody.get(com.adventnet.la.GraphTag.class);
      boolean _jspx_th_lib_GraphTag_0_reused = false;
      try {
        _jspx_th_lib_GraphTag_0.setPageContext(_jspx_page_context);
        _jspx_th_lib_GraphTag_0.setParent(_jspx_th_cache_0);
        // The graph tag is given the block's columns, and "DATA_" plus the block name as its
        // attribute. The cewolf producer below uses that same name as its id, which links the two.
        _jspx_th_lib_GraphTag_0.setRbbname(rbbname);
        _jspx_th_lib_GraphTag_0.setTitle(title);
        _jspx_th_lib_GraphTag_0.setType(graphType);
        _jspx_th_lib_GraphTag_0.setXcolumn(xcolumn);
        _jspx_th_lib_GraphTag_0.setYcolumn(ycolumn);
        _jspx_th_lib_GraphTag_0.setMcolumn(mcolumn);
        _jspx_th_lib_GraphTag_0.setAttribute("DATA_"+rbbname);
        _jspx_th_lib_GraphTag_0.setUseparams("true");
        int _jspx_eval_lib_GraphTag_0 = _jspx_th_lib_GraphTag_0.doStartTag();
        // On SKIP_PAGE the whole service method returns. The finally blocks still release this
        // tag, the enclosing tags and the page context.
        if (_jspx_th_lib_GraphTag_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return;
        // The handler goes back to its pool only after a normal end. The reused flag then tells
        // releaseTag not to release it a second time.
        _005fjspx_005ftagPool_005fg_005fgraph_0026_005fycolumn_005fxcolumn_005fuseparams_005ftype_005ftitle_005frbbname_005fmcolumn_005fattribute_005fnobody.reuse(_jspx_th_lib_GraphTag_0);
        _jspx_th_lib_GraphTag_0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_lib_GraphTag_0, _jsp_getInstanceManager(), _jspx_th_lib_GraphTag_0_reused);
      }
      out.write('\n');

// Copies whatever findAttribute finds under DATA_<name> into page scope as TABLE_DATA_<name>.
// findAttribute searches the page, request, session and application scopes. For example, block
// "Traffic" copies DATA_Traffic to TABLE_DATA_Traffic.
pageContext.setAttribute("TABLE_DATA_"+rbbname,pageContext.findAttribute("DATA_"+rbbname));

      out.write('\n');
      // cewolf:chart
      de.laures.cewolf.taglib.tags.SimpleChartTag _jspx_th_cewolf_chart_0 = (de.laures.cewolf.taglib.tags.SimpleChartTag) _005fjspx_005ftagPool_005fcewolf_005fchart_0026_005fyaxislabel_005fxaxislabel_005ftype_005fshowlegend_005fid.get(de.laures.cewolf.taglib.tags.SimpleChartTag.class);
      boolean _jspx_th_cewolf_chart_0_reused = false;
      try {
        _jspx_th_cewolf_chart_0.setPageContext(_jspx_page_context);
        _jspx_th_cewolf_chart_0.setParent(_jspx_th_cache_0);
        // The chart id GRAPH_<name> is the id the img tag's chartid refers to below.
        _jspx_th_cewolf_chart_0.setId("GRAPH_"+rbbname);
        _jspx_th_cewolf_chart_0.setType(graphType);
        _jspx_th_cewolf_chart_0.setShowlegend(true);
        _jspx_th_cewolf_chart_0.setXaxislabel(xlabel);
        _jspx_th_cewolf_chart_0.setYaxislabel(ylabel);
        int _jspx_eval_cewolf_chart_0 = _jspx_th_cewolf_chart_0.doStartTag();
        if (_jspx_eval_cewolf_chart_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          do {
            out.write("\n");
            out.write("\t");
            // The helper returns true when it or a nested point tag ended with SKIP_PAGE. In that
            // case rendering stops here.
            boolean _jspx_th_cewolf_gradientpaint_0_bodycontent = _jspx_meth_cewolf_gradientpaint_0(_jspx_th_cewolf_chart_0, _jspx_page_context, _jspx_push_body_count_cache_0);
            if (_jspx_th_cewolf_gradientpaint_0_bodycontent) return;
            out.write("\n");
            out.write("\t");
            // cewolf:data
            de.laures.cewolf.taglib.tags.DataTag _jspx_th_cewolf_data_0 = (de.laures.cewolf.taglib.tags.DataTag) _005fjspx_005ftagPool_005fcewolf_005fdata.get(de.laures.cewolf.taglib.tags.DataTag.class);
            boolean _jspx_th_cewolf_data_0_reused = false;
            try {
              _jspx_th_cewolf_data_0.setPageContext(_jspx_page_context);
              _jspx_th_cewolf_data_0.setParent(_jspx_th_cewolf_chart_0);
              int _jspx_eval_cewolf_data_0 = _jspx_th_cewolf_data_0.doStartTag();
              if (_jspx_eval_cewolf_data_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                do {
                  out.write("\n");
                  out.write("\t\t");
                  // cewolf:producer
                  de.laures.cewolf.taglib.tags.ProducerTag _jspx_th_cewolf_producer_0 = (de.laures.cewolf.taglib.tags.ProducerTag) _005fjspx_005ftagPool_005fcewolf_005fproducer_0026_005fusecache_005fid_005fnobody.get(de.laures.cewolf.taglib.tags.ProducerTag.class);
                  boolean _jspx_th_cewolf_producer_0_reused = false;
                  try {
                    _jspx_th_cewolf_producer_0.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_producer_0.setParent(_jspx_th_cewolf_data_0);
                    // The producer id DATA_<name> matches the attribute the graph tag was given,
                    // and the producer's own cache is turned off.
                    _jspx_th_cewolf_producer_0.setId("DATA_"+rbbname);
                    _jspx_th_cewolf_producer_0.setUsecache(false);
                    int _jspx_eval_cewolf_producer_0 = _jspx_th_cewolf_producer_0.doStartTag();
                    if (_jspx_th_cewolf_producer_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return;
                    _005fjspx_005ftagPool_005fcewolf_005fproducer_0026_005fusecache_005fid_005fnobody.reuse(_jspx_th_cewolf_producer_0);
                    _jspx_th_cewolf_producer_0_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_producer_0, _jsp_getInstanceManager(), _jspx_th_cewolf_producer_0_reused);
                  }
                  out.write("\n");
                  out.write("\t");
                  // Repeats the data tag's body only while doAfterBody asks for EVAL_BODY_AGAIN.
                  int evalDoAfterBody = _jspx_th_cewolf_data_0.doAfterBody();
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
              }
              if (_jspx_th_cewolf_data_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return;
              _005fjspx_005ftagPool_005fcewolf_005fdata.reuse(_jspx_th_cewolf_data_0);
              _jspx_th_cewolf_data_0_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_data_0, _jsp_getInstanceManager(), _jspx_th_cewolf_data_0_reused);
            }
            out.write("\n");
            out.write("  \t");
            // cewolf:chartpostprocessor
            de.laures.cewolf.taglib.tags.ChartPostProcessorTag _jspx_th_cewolf_ppc_0 = (de.laures.cewolf.taglib.tags.ChartPostProcessorTag) _005fjspx_005ftagPool_005fcewolf_005fchartpostprocessor_0026_005fid_005fnobody.get(de.laures.cewolf.taglib.tags.ChartPostProcessorTag.class);
            boolean _jspx_th_cewolf_ppc_0_reused = false;
            try {
              _jspx_th_cewolf_ppc_0.setPageContext(_jspx_page_context);
              _jspx_th_cewolf_ppc_0.setParent(_jspx_th_cewolf_chart_0);
              // The post-processor id is the data name with "_cpp" appended, for example
              // DATA_Traffic_cpp.
              _jspx_th_cewolf_ppc_0.setId("DATA_"+rbbname+"_cpp");
              int _jspx_eval_cewolf_ppc_0 = _jspx_th_cewolf_ppc_0.doStartTag();
              if (_jspx_th_cewolf_ppc_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return;
              _005fjspx_005ftagPool_005fcewolf_005fchartpostprocessor_0026_005fid_005fnobody.reuse(_jspx_th_cewolf_ppc_0);
              _jspx_th_cewolf_ppc_0_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_ppc_0, _jsp_getInstanceManager(), _jspx_th_cewolf_ppc_0_reused);
            }
            out.write("\n");
            out.write("\t");
            int evalDoAfterBody = _jspx_th_cewolf_chart_0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
        }
        if (_jspx_th_cewolf_chart_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return;
        _005fjspx_005ftagPool_005fcewolf_005fchart_0026_005fyaxislabel_005fxaxislabel_005ftype_005fshowlegend_005fid.reuse(_jspx_th_cewolf_chart_0);
        _jspx_th_cewolf_chart_0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_chart_0, _jsp_getInstanceManager(), _jspx_th_cewolf_chart_0_reused);
      }
      out.write('\n');
      // cewolf:img
      de.laures.cewolf.taglib.tags.ChartImgTag _jspx_th_cewolf_img_0 = (de.laures.cewolf.taglib.tags.ChartImgTag) _005fjspx_005ftagPool_005fcewolf_005fimg_0026_005fwidth_005frenderer_005fheight_005fchartid_005fnobody.get(de.laures.cewolf.taglib.tags.ChartImgTag.class);
      boolean _jspx_th_cewolf_img_0_reused = false;
      try {
        _jspx_th_cewolf_img_0.setPageContext(_jspx_page_context);
        _jspx_th_cewolf_img_0.setParent(_jspx_th_cache_0);
        _jspx_th_cewolf_img_0.setChartid("GRAPH_"+rbbname);
        // Draws the GRAPH_<name> chart through the "graphs" renderer as a 350 by 180 image.
        _jspx_th_cewolf_img_0.setRenderer("graphs");
        _jspx_th_cewolf_img_0.setWidth(350);
        _jspx_th_cewolf_img_0.setHeight(180);
        int _jspx_eval_cewolf_img_0 = _jspx_th_cewolf_img_0.doStartTag();
        if (_jspx_th_cewolf_img_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return;
        _005fjspx_005ftagPool_005fcewolf_005fimg_0026_005fwidth_005frenderer_005fheight_005fchartid_005fnobody.reuse(_jspx_th_cewolf_img_0);
        _jspx_th_cewolf_img_0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_img_0, _jsp_getInstanceManager(), _jspx_th_cewolf_img_0_reused);
      }
      out.write('\n');
      out.write('\n');

		}
			out.write("\n");
			// Closes the panel's cell and table whether or not a chart was drawn.
			out.write("\t\t</td> </tr> </table>\n");

			}

		

            out.write("\n");
            out.write("    \n");
            out.write("\n");
            out.write("\t");

	}


            out.write("\n");
            out.write("\n");
            out.write(" </form>\n");
            // The cache tag's body runs again only while doAfterBody returns EVAL_BODY_AGAIN.
            int evalDoAfterBody = _jspx_th_cache_0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Pops the BodyContent pushed before the body loop, so out points back to the enclosing
          // writer, and keeps the push count in step.
          if (_jspx_eval_cache_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
            _jspx_push_body_count_cache_0[0]--;
          }
        }
        if (_jspx_th_cache_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return;
        } catch (java.lang.Throwable _jspx_exception) {
          // On any error, every BodyContent still pushed is popped so out is the page writer
          // again. The cache tag then gets the error in doCatch, and doFinally runs in every case.
          while (_jspx_push_body_count_cache_0[0]-- > 0)
            out = _jspx_page_context.popBody();
          _jspx_th_cache_0.doCatch(_jspx_exception);
        } finally {
          _jspx_th_cache_0.doFinally();
        }
        _005fjspx_005ftagPool_005fcache_005fcache_0026_005ftime_005fscope_005fgroups.reuse(_jspx_th_cache_0);
        _jspx_th_cache_0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cache_0, _jsp_getInstanceManager(), _jspx_th_cache_0_reused);
      }
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException is ignored. For any other error, a committed response has its buffer
      // flushed, while an uncommitted one has its buffer cleared so the error page starts empty.
      // The error is then passed to handlePageException, or wrapped in a ServletException if no
      // page context exists.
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
      // Runs on every exit, including the early SKIP_PAGE returns, so each request's page context
      // goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Renders the chart's gradient paint with two point tags nested inside it. Returns true as soon
   * as the gradient tag or either point tag ends with SKIP_PAGE, and false otherwise.
   */
  private boolean _jspx_meth_cewolf_gradientpaint_0(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_chart_0, final javax.servlet.jsp.PageContext _jspx_page_context, final int[] _jspx_push_body_count_cewolf_chart_0)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:gradientpaint
    de.laures.cewolf.taglib.tags.GradientTag _jspx_th_cewolf_gradientpaint_0 = (de.laures.cewolf.taglib.tags.GradientTag) _005fjspx_005ftagPool_005fcewolf_005fgradientpaint.get(de.laures.cewolf.taglib.tags.GradientTag.class);
    boolean _jspx_th_cewolf_gradientpaint_0_reused = false;
    try {
      _jspx_th_cewolf_gradientpaint_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_gradientpaint_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_chart_0);
      int _jspx_eval_cewolf_gradientpaint_0 = _jspx_th_cewolf_gradientpaint_0.doStartTag();
      if (_jspx_eval_cewolf_gradientpaint_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n");
          out.write("\t\t");
          boolean _jspx_th_cewolf_gradientpaint_0_bodycontent = _jspx_meth_cewolf_point_0(_jspx_th_cewolf_gradientpaint_0, _jspx_page_context, _jspx_push_body_count_cewolf_chart_0);
          if (_jspx_th_cewolf_gradientpaint_0_bodycontent) return true;
          out.write("\n");
          out.write("\t\t");
          boolean _jspx_th_cewolf_gradientpaint_0_bodycontent1 = _jspx_meth_cewolf_point_1(_jspx_th_cewolf_gradientpaint_0, _jspx_page_context, _jspx_push_body_count_cewolf_chart_0);
          if (_jspx_th_cewolf_gradientpaint_0_bodycontent1) return true;
          out.write("\n");
          out.write("\t");
          int evalDoAfterBody = _jspx_th_cewolf_gradientpaint_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_cewolf_gradientpaint_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
      _005fjspx_005ftagPool_005fcewolf_005fgradientpaint.reuse(_jspx_th_cewolf_gradientpaint_0);
      _jspx_th_cewolf_gradientpaint_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_gradientpaint_0, _jsp_getInstanceManager(), _jspx_th_cewolf_gradientpaint_0_reused);
    }
    return false;
  }

  /**
   * First gradient point: white (#FFFFFF) at x 0, y 0. It returns true only if the tag's doEndTag
   * asks to skip the page.
   */
  private boolean _jspx_meth_cewolf_point_0(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_gradientpaint_0, final javax.servlet.jsp.PageContext _jspx_page_context, final int[] _jspx_push_body_count_cewolf_chart_0)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:point
    de.laures.cewolf.taglib.tags.PointTag _jspx_th_cewolf_point_0 = (de.laures.cewolf.taglib.tags.PointTag) _005fjspx_005ftagPool_005fcewolf_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.get(de.laures.cewolf.taglib.tags.PointTag.class);
    boolean _jspx_th_cewolf_point_0_reused = false;
    try {
      _jspx_th_cewolf_point_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_point_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_gradientpaint_0);
      _jspx_th_cewolf_point_0.setX(0);
      _jspx_th_cewolf_point_0.setY(0);
      _jspx_th_cewolf_point_0.setColor("#FFFFFF");
      int _jspx_eval_cewolf_point_0 = _jspx_th_cewolf_point_0.doStartTag();
      if (_jspx_th_cewolf_point_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
      _005fjspx_005ftagPool_005fcewolf_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.reuse(_jspx_th_cewolf_point_0);
      _jspx_th_cewolf_point_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_point_0, _jsp_getInstanceManager(), _jspx_th_cewolf_point_0_reused);
    }
    return false;
  }

  /**
   * Second gradient point: also white, at x 300, y 0. Together with the first point it sets a
   * gradient running 300 units along x.
   */
  private boolean _jspx_meth_cewolf_point_1(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_gradientpaint_0, final javax.servlet.jsp.PageContext _jspx_page_context, final int[] _jspx_push_body_count_cewolf_chart_0)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:point
    de.laures.cewolf.taglib.tags.PointTag _jspx_th_cewolf_point_1 = (de.laures.cewolf.taglib.tags.PointTag) _005fjspx_005ftagPool_005fcewolf_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.get(de.laures.cewolf.taglib.tags.PointTag.class);
    boolean _jspx_th_cewolf_point_1_reused = false;
    try {
      _jspx_th_cewolf_point_1.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_point_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_gradientpaint_0);
      _jspx_th_cewolf_point_1.setX(300);
      _jspx_th_cewolf_point_1.setY(0);
      _jspx_th_cewolf_point_1.setColor("#FFFFFF");
      int _jspx_eval_cewolf_point_1 = _jspx_th_cewolf_point_1.doStartTag();
      if (_jspx_th_cewolf_point_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
      _005fjspx_005ftagPool_005fcewolf_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.reuse(_jspx_th_cewolf_point_1);
      _jspx_th_cewolf_point_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_point_1, _jsp_getInstanceManager(), _jspx_th_cewolf_point_1_reused);
    }
    return false;
  }
}
