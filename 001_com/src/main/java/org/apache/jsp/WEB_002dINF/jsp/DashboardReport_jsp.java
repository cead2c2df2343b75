/*
 * Serves the reporting dashboard for the report building block named in the RBBNAME request
 * parameter. It loads the matching ReportBuildingBlock rows and their RBBGraphOptions through
 * DataAccess, then writes one titled HTML section per block: a Cewolf chart, a collapsible data
 * table, or both. Everything after a fixed toggle script runs inside an OSCache cache tag held per
 * session, so when that tag skips its body, neither the query nor the rendering runs. Tags hand
 * data to each other through page-context attributes whose names are built from the block name
 * (DATA_, TABLE_DATA_, GRAPH_), so a name written by one tag must match the name read by the next.
 * Tag handlers come from pools created in _jspInit and released in _jspDestroy; helper methods
 * render leaf tags and report SKIP_PAGE back to _jspService, which then stops.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.la.GraphTag;
import com.adventnet.la.TableDatasetModel;
import com.adventnet.la.TableTag;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.QueryConstructor;
import com.adventnet.persistence.Row;
import com.adventnet.sa.webclient.util.SaUtil;
import com.adventnet.webclient.components.table.CellDataTag;
import com.adventnet.webclient.components.table.HeaderDataTag;
import com.adventnet.webclient.components.table.RowTag;
import com.adventnet.webclient.components.table.TableIteratorTag;
import com.adventnet.webclient.components.table.TableModelTag;
import com.opensymphony.oscache.web.tag.CacheTag;

import de.laures.cewolf.taglib.tags.ChartImgTag;
import de.laures.cewolf.taglib.tags.ChartMapTag;
import de.laures.cewolf.taglib.tags.ChartPostProcessorTag;
import de.laures.cewolf.taglib.tags.DataTag;
import de.laures.cewolf.taglib.tags.GradientTag;
import de.laures.cewolf.taglib.tags.PointTag;
import de.laures.cewolf.taglib.tags.ProducerTag;
import de.laures.cewolf.taglib.tags.SimpleChartTag;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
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
import org.apache.taglibs.standard.tag.rt.core.OutTag;
import org.apache.taglibs.standard.tag.rt.fmt.MessageTag;
import org.apache.tomcat.InstanceManager;

/**
 * The dashboard page of the reporting module.
 */

public final class DashboardReport_jsp extends HttpJspBase
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * Shared by every request: it creates and releases each request's PageContext and supplies the
   * JSP application context that the expression factory is read from.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Nothing in this class assigns this field, so getDependants returns null.
   */
  private static Map<String,Long> _jspx_dependants;

  /**
   * The static block below fills this set and its class-level partner once, at class load. The
   * getters return these same instances, so every caller shares them.
   */
  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("com.adventnet.ds.query");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.adventnet.la.TableDatasetModel");
    _jspx_imports_classes.add("com.adventnet.sa.webclient.util.SaUtil");
    _jspx_imports_classes.add("com.adventnet.persistence.DataAccess");
    _jspx_imports_classes.add("com.adventnet.persistence.DataObject");
    _jspx_imports_classes.add("java.util.Iterator");
    _jspx_imports_classes.add("java.util.ResourceBundle");
    _jspx_imports_classes.add("java.util.Locale");
    _jspx_imports_classes.add("com.adventnet.la.util.ProductBundle");
    _jspx_imports_classes.add("com.adventnet.persistence.Row");
    _jspx_imports_classes.add("com.adventnet.persistence.QueryConstructor");
  }

  /**
   * One pool per distinct combination of tag and attribute set. Each field is assigned in _jspInit
   * and released in _jspDestroy. get hands out a handler, and reuse takes it back only after the
   * tag ended normally.
   */
  private TagHandlerPool _005fjspx_005ftagPool_005fcache_005fcache_0026_005ftime_005fscope_005fgroups;
  private TagHandlerPool _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody;
  private TagHandlerPool _005fjspx_005ftagPool_005fg_005fgraph_0026_005fycolumn_005fxcolumn_005fuseparams_005ftype_005ftitle_005frbbname_005fmcolumn_005fattribute_005fnobody;
  private TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fchart_0026_005fyaxislabel_005fxaxislabel_005ftype_005fshowlegend_005fid;
  private TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fgradientpaint;
  private TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fpoint_0026_005fy_005fx_005fcolor_005fnobody;
  private TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fdata;
  private TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fproducer_0026_005fusecache_005fid_005fnobody;
  private TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fchartpostprocessor_0026_005fid_005fnobody;
  private TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fimg_0026_005fwidth_005frenderer_005fheight_005fchartid;
  private TagHandlerPool _005fjspx_005ftagPool_005fcewolf_005fmap_0026_005ftooltipgeneratorid_005fnobody;
  private TagHandlerPool _005fjspx_005ftagPool_005fg_005fdata_0026_005fuseparams_005frbbname_005fattribute_005fnobody;
  private TagHandlerPool _005fjspx_005ftagPool_005ftable_005ftable_0026_005fdataSource;
  private TagHandlerPool _005fjspx_005ftagPool_005ftable_005fcolumns;
  private TagHandlerPool _005fjspx_005ftagPool_005ftable_005fheader_0026_005fheaderName;
  private TagHandlerPool _005fjspx_005ftagPool_005ftable_005frows;
  private TagHandlerPool _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName;
  private TagHandlerPool _005fjspx_005ftagPool_005fc_005fout_0026_005fvalue_005fnobody;

  /**
   * Created lazily on first use. It is volatile so that the double-checked locking in
   * _jsp_getExpressionFactory publishes a fully built object to other threads.
   */
  private volatile ExpressionFactory _el_expressionfactory;

  /**
   * Created lazily like the expression factory. The releaseTag calls in every finally block use it
   * to dispose of handlers that are not returned to their pool.
   */
  private volatile InstanceManager _jsp_instancemanager;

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
   * Uses double-checked locking. The unsynchronized test skips the lock once the field is set, and
   * the second test inside the lock stops two racing threads from both creating the factory.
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
   * Same locking pattern as the expression factory. It is first called from the finally block of
   * the first tag that runs, so it must work without any earlier setup.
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
   * Must run before the first request, because _jspService calls get on these pools without
   * checking for null. Each pool is bound to this servlet's configuration.
   */
  public void _jspInit() {
    _005fjspx_005ftagPool_005fcache_005fcache_0026_005ftime_005fscope_005fgroups = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fg_005fgraph_0026_005fycolumn_005fxcolumn_005fuseparams_005ftype_005ftitle_005frbbname_005fmcolumn_005fattribute_005fnobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fchart_0026_005fyaxislabel_005fxaxislabel_005ftype_005fshowlegend_005fid = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fgradientpaint = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fpoint_0026_005fy_005fx_005fcolor_005fnobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fdata = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fproducer_0026_005fusecache_005fid_005fnobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fchartpostprocessor_0026_005fid_005fnobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fimg_0026_005fwidth_005frenderer_005fheight_005fchartid = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcewolf_005fmap_0026_005ftooltipgeneratorid_005fnobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fg_005fdata_0026_005fuseparams_005frbbname_005fattribute_005fnobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005ftable_005ftable_0026_005fdataSource = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005ftable_005fcolumns = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005ftable_005fheader_0026_005fheaderName = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005ftable_005frows = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fc_005fout_0026_005fvalue_005fnobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases every pool created in _jspInit. Once this has run, no further request may be served,
   * because the pools are no longer valid.
   */
  public void _jspDestroy() {
    _005fjspx_005ftagPool_005fcache_005fcache_0026_005ftime_005fscope_005fgroups.release();
    _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.release();
    _005fjspx_005ftagPool_005fg_005fgraph_0026_005fycolumn_005fxcolumn_005fuseparams_005ftype_005ftitle_005frbbname_005fmcolumn_005fattribute_005fnobody.release();
    _005fjspx_005ftagPool_005fcewolf_005fchart_0026_005fyaxislabel_005fxaxislabel_005ftype_005fshowlegend_005fid.release();
    _005fjspx_005ftagPool_005fcewolf_005fgradientpaint.release();
    _005fjspx_005ftagPool_005fcewolf_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.release();
    _005fjspx_005ftagPool_005fcewolf_005fdata.release();
    _005fjspx_005ftagPool_005fcewolf_005fproducer_0026_005fusecache_005fid_005fnobody.release();
    _005fjspx_005ftagPool_005fcewolf_005fchartpostprocessor_0026_005fid_005fnobody.release();
    _005fjspx_005ftagPool_005fcewolf_005fimg_0026_005fwidth_005frenderer_005fheight_005fchartid.release();
    _005fjspx_005ftagPool_005fcewolf_005fmap_0026_005ftooltipgeneratorid_005fnobody.release();
    _005fjspx_005ftagPool_005fg_005fdata_0026_005fuseparams_005frbbname_005fattribute_005fnobody.release();
    _005fjspx_005ftagPool_005ftable_005ftable_0026_005fdataSource.release();
    _005fjspx_005ftagPool_005ftable_005fcolumns.release();
    _005fjspx_005ftagPool_005ftable_005fheader_0026_005fheaderName.release();
    _005fjspx_005ftagPool_005ftable_005frows.release();
    _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.release();
    _005fjspx_005ftagPool_005fc_005fout_0026_005fvalue_005fnobody.release();
  }

  /**
   * Flow: reject unsupported methods, create the page context, write the script, then run the
   * cached body. That body queries the blocks and renders each one, as a graph followed by a table
   * or as a table alone. Any Throwable that is not a SkipPageException reaches the outer catch,
   * and the page context is always released at the end.
   */
  public void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

    final String _jspx_method = request.getMethod();
    // PUT, DELETE and other methods get a 405 response. Error dispatches are let through whatever
    // their method, so this page can still be rendered as an error page.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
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
      response.setContentType("text/html; charset=UTF-8");
      // The arguments are: no error-page URL, a session is needed, an 8192-character buffer, and
      // auto-flush. Needing a session means getSession returns the existing session or creates
      // one, and both USER_LOCALE and the session-scoped cache rely on it.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Kept because out is swapped for nested body writers below; the outer catch restores this
      // top-level writer before flushing or clearing it.
      _jspx_out = out;

      out.write("<!-- $Id$ -->\n\n\n");
      //  cache:cache
      CacheTag _jspx_th_cache_005fcache_005f0 = (CacheTag) _005fjspx_005ftagPool_005fcache_005fcache_0026_005ftime_005fscope_005fgroups.get(CacheTag.class);
      boolean _jspx_th_cache_005fcache_005f0_reused = false;
      try {
        _jspx_th_cache_005fcache_005f0.setPageContext(_jspx_page_context);
        _jspx_th_cache_005fcache_005f0.setParent(null);
        // The body is held for 180 in session scope under the group "reports". Each user session
        // keeps its own copy, and the entry can be flushed along with the rest of that group.
        _jspx_th_cache_005fcache_005f0.setTime(180);
        _jspx_th_cache_005fcache_005f0.setScope("session");
        _jspx_th_cache_005fcache_005f0.setGroups("reports");
        // A one-element array, so that helper methods receive the same counter. Every
        // startBufferedBody below adds one and every matching popBody subtracts one. For example,
        // a failure inside a table cell with cache, table, rows, columns and cell all buffered
        // leaves 5, and the catch below pops 5 writers.
        int[] _jspx_push_body_count_cache_005fcache_005f0 = new int[] { 0 };
        try {
          int _jspx_eval_cache_005fcache_005f0 = _jspx_th_cache_005fcache_005f0.doStartTag();
          // SKIP_BODY runs nothing. EVAL_BODY_INCLUDE writes straight to the current writer. Any
          // other result switches out to a new body buffer and counts the push.
          if (_jspx_eval_cache_005fcache_005f0 != Tag.SKIP_BODY) {
            if (_jspx_eval_cache_005fcache_005f0 != Tag.EVAL_BODY_INCLUDE) {
              _jspx_push_body_count_cache_005fcache_005f0[0]++;
              out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_cache_005fcache_005f0);
            }
            do {
      // toggleTheme flips a block between its content div and its matching _show and _hide link
      // divs, all found by id. The ids built later must therefore follow the pattern base,
      // base_show and base_hide.
      out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n    \n\n\n\n\n<script language=\"JavaScript\" type=\"text/JavaScript\">\n\nfunction toggleTheme(menuid)\n{\n   var menu=getObj(menuid)\n   var showtext=getObj(menuid+\"_show\")\n   var hidetext=getObj(menuid+\"_hide\")\n   if (menu.style.display==\"block\") \n   {\n       showtext.style.display=\"block\"\n       hidetext.style.display=\"none\"\n       menu.style.display=\"none\"\n   } \n   else \n   {\n       showtext.style.display=\"none\"\n       hidetext.style.display=\"block\"\n       menu.style.display=\"block\"\n   }\n}\n\nfunction getObj(name) \n{\n  if (document.getElementById)\n      return document.getElementById(name);\n  else if (document.all)\n      return document.all[name];\n  else if (document.layers)\n      if (document.layers[name])\n          return document.layers[name];\n      else\n          return document.layers.main.layers[name];\n} \n\n</script>\n\n");

		boolean nodata = true;
		Row row =new Row("ReportBuildingBlock");
		DataObject dobj = null;

		String rbbg_title = null;
		String rbbg_description =null;
		
		// Without RBBNAME the method returns after writing only the script. The enclosing finally
		// blocks still call doFinally, release the cache tag and release the page context.
		if(request.getParameter("RBBNAME") == null)
	    {
          return;
		}
        row = new Row("ReportBuildingBlock");
        // The query's only criterion is the RBBNAME column. The later code reads both
        // ReportBuildingBlock and RBBGraphOptions rows out of dobj, so this personality query has
        // to bring back both tables.
        row.set("RBBNAME",request.getParameter("RBBNAME"));
		SelectQuery sq = QueryConstructor.getForPersonality("RBB",row);
        // Blocks are rendered in the order their rows come back, so sorting on ORDERID controls
        // the order of sections on the page.
        SortColumn sort = new SortColumn("ReportBuildingBlock","ORDERID", true);
        sq.addSortColumn(sort);
		dobj = DataAccess.get(sq);

		String showOnlyGraph = request.getParameter("showOnlyGraph");
		
		showOnlyGraph = "false";

		  out.write("\n\n\n</head>\n<body leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\n");
// A null or empty result writes nothing after the opening body tag, so the page ends with no
// sections.
if (dobj != null && !dobj.isEmpty())
		{
			Iterator rbb = dobj.getRows("ReportBuildingBlock"); //RBB Selection
			// The bundle follows the Locale stored in the session under USER_LOCALE. It is used
			// only for the title lookups below; column headers and fixed labels go through
			// fmt:message tags instead.
			ResourceBundle bundle = ProductBundle.getInstance().getBundle((Locale)session.getAttribute("USER_LOCALE")); //NO I18N
			while(rbb.hasNext())
			{
				row = (Row)rbb.next();
				// Reset for each block, so an empty table in one block is reported even when an
				// earlier block had rows.
				nodata = true;
				String rbbname = (String)row.get("RBBNAME");
				String rbb_title = (String)row.get("TITLE");
				String rbb_description = (String)row.get("DESCRIPTION");
				String rbb_type = (String)row.get("DISPLAYTYPE");
				
				// The title is resolved in three steps. First the key rbbname + ".ELRBBGTitle" is
				// tried. If getString throws, as ResourceBundle does for an absent key, TITLE +
				// ".ELRBBGTitle" is tried. If that throws as well, the raw title goes through
				// SaUtil.replaceString. For block "TopHosts" the first key is
				// "TopHosts.ELRBBGTitle". A null TITLE skips all three steps.
				String rbbtitle = "";
				if(rbb_title != null){
					try{
						try{
							rbbtitle =bundle.getString(rbbname+".ELRBBGTitle");
							rbb_title = SaUtil.replaceString_i18n(rbbtitle,rbb_title,request);
						}catch(Exception e){
							rbbtitle =bundle.getString(rbb_title+".ELRBBGTitle");
							rbb_title = SaUtil.replaceString_i18n(rbbtitle,rbb_title,request);
						}
					}catch(Exception e){
						rbb_title = SaUtil.replaceString(rbb_title,request);
					}
				}

				// A block named Edit_UserDetails, in any letter case, produces no markup. The
				// check runs after the title lookup, so that lookup is spent on a block that is
				// skipped.
				if(rbbname.equalsIgnoreCase("Edit_UserDetails"))
					continue;
				

				  out.write("\n            \n \n");

					// Example: for rbbname "TopHosts" with value=24, the ids are TopHosts24_show,
					// TopHosts24_hide and TopHosts24. Without value they are TopHosts_show,
					// TopHosts_hide and TopHosts. Both sets match toggleTheme's pattern of divID
					// plus _show or _hide. They are computed before any "_Table" suffix is added,
					// so that suffix never changes them.
					String showDivID = rbbname;
					String hideDivID = rbbname;
					String divID = rbbname;
					String hourValue = "All";
					if (request.getParameter("value") != null)
					{
						hourValue = request.getParameter("value");
						showDivID = showDivID+hourValue+"_show";
						hideDivID = hideDivID+hourValue+"_hide";
						divID = divID+hourValue;
					}
					else
					{
						showDivID = showDivID+"_show"; 
						hideDivID = hideDivID+"_hide";
					}
					
					// flag becomes 1 only when rdisplay equals "Working Hour" exactly, with case
					// and spacing as written. An absent parameter or any other value leaves 0.
					String worknonwork = "";
					int flag = 0;
					
					if (request.getParameter("rdisplay") != null)
					{
						worknonwork = request.getParameter("rdisplay");
						if(worknonwork.equals("Working Hour"))
						{
							flag = 1;
						}		
					}


					  out.write("\n\n<table width=\"100%\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">\n  <tr class=\"fgTableBorder\"> \n                \n          ");

				// Both branches write the same title header. They differ only in the bracketed
				// label: IsWorkingHour.Yes when flag is 1, IsWorkingHour.No otherwise.
				if (flag == 1)
				{
				
					  out.write("\n          <td width=\"100%\" height=\"21\" class=\"contrsttablhdr\"><a name=\"");
          // The title is HTML-escaped because it sits inside an attribute value; the visible copy
          // beside it prints an empty string when the title is null or empty.
          out.print(escapeHtml(rbb_title));
          out.write("\"></a>");
          out.print((rbb_title == null || rbb_title.equals(""))?"":escapeHtml(rbb_title));
          out.write('(');
          // Each helper returns true only when its tag's doEndTag asked to skip the rest of the
          // page, and in that case the service method returns at once.
          if (_jspx_meth_fmt_005fmessage_005f0(_jspx_th_cache_005fcache_005f0, _jspx_page_context, _jspx_push_body_count_cache_005fcache_005f0))
            return;
          out.write(")</td>\n\t\t\t\t");

					}
					else
					{
				
					  out.write("\n\t\t\t\t<td width=\"100%\" height=\"21\" class=\"contrsttablhdr\"><a name=\"");
          out.print(escapeHtml(rbb_title));
          out.write("\"></a>");
          out.print((rbb_title == null || rbb_title.equals(""))?"":escapeHtml(rbb_title));
          out.write('(');
          if (_jspx_meth_fmt_005fmessage_005f1(_jspx_th_cache_005fcache_005f0, _jspx_page_context, _jspx_push_body_count_cache_005fcache_005f0))
            return;
          out.write(")</td>\n\t\t\t\t");

				
					}
				
				  out.write("\n  \n        </tr>\n              \t\t\n  \t\t<tr> \n\t\t\t<td> \n\t\t\t\t<table width=\"100%\" border=\"0\" align=\"center\" cellpadding=\"1\" cellspacing=\"0\">\n        <tr class=\"bodytext\"> \n\t\t\t\t\n            <td align=\"center\" valign=\"top\"> \n              ");
// The chart section runs only for DISPLAYTYPE exactly "BOTH" or "GRAPH". Any other value goes
// straight to the table section below.
if(rbb_type.equals("BOTH") || rbb_type.equals("GRAPH"))
{
		// The block's graph options are found by matching RBBNAME among the RBBGraphOptions rows
		// already held in dobj, so no second query is made.
		Row row2 = new Row("RBBGraphOptions");
		row2.set("RBBNAME",rbbname);
        Row graphRow = dobj.getFirstRow("RBBGraphOptions",row2);

		String graphType = (String)graphRow.get("GRAPHTYPE");
        String xcolumn = (String)graphRow.get("XCOLUMN");
        String ycolumn = (String)graphRow.get("YCOLUMN");
        String mcolumn = (String)graphRow.get("MCOLUMN");
        String xlabel = (String)graphRow.get("XLABEL");
        String ylabel = (String)graphRow.get("YLABEL");
        // When Severity is present, the y-axis label from the options row is replaced. For
        // example, Severity=Critical gives the label "Critical Events".
        if(request.getParameter("Severity") != null){
        	ylabel = request.getParameter("Severity") + " Events";
        }
        String linkingRbbname = (String)graphRow.get("LINKINGRBBNAME");
        String linkingRbbgname = (String)graphRow.get("LINKINGRBBGNAME");


        out.write('\n');
        out.write('\t');
        //  g:graph
        GraphTag _jspx_th_g_005fgraph_005f0 = (GraphTag) _005fjspx_005ftagPool_005fg_005fgraph_0026_005fycolumn_005fxcolumn_005fuseparams_005ftype_005ftitle_005frbbname_005fmcolumn_005fattribute_005fnobody.get(GraphTag.class);
        boolean _jspx_th_g_005fgraph_005f0_reused = false;
        try {
          _jspx_th_g_005fgraph_005f0.setPageContext(_jspx_page_context);
          _jspx_th_g_005fgraph_005f0.setParent(_jspx_th_cache_005fcache_005f0);
          _jspx_th_g_005fgraph_005f0.setRbbname(rbbname);
          _jspx_th_g_005fgraph_005f0.setTitle(rbb_title);
          _jspx_th_g_005fgraph_005f0.setType(graphType);
          _jspx_th_g_005fgraph_005f0.setXcolumn(xcolumn);
          _jspx_th_g_005fgraph_005f0.setYcolumn(ycolumn);
          _jspx_th_g_005fgraph_005f0.setMcolumn(mcolumn);
          _jspx_th_g_005fgraph_005f0.setAttribute("DATA_"+rbbname);
          _jspx_th_g_005fgraph_005f0.setUseparams("true");
          _jspx_th_g_005fgraph_005f0.doStartTag();
          // A SKIP_PAGE result stops the page. The handler goes back to its pool only on this
          // normal path; otherwise the finally block releases it with reused still false, so it is
          // not pooled again.
          if (_jspx_th_g_005fgraph_005f0.doEndTag() == Tag.SKIP_PAGE) {
            return;
          }
          _005fjspx_005ftagPool_005fg_005fgraph_0026_005fycolumn_005fxcolumn_005fuseparams_005ftype_005ftitle_005frbbname_005fmcolumn_005fattribute_005fnobody.reuse(_jspx_th_g_005fgraph_005f0);
          _jspx_th_g_005fgraph_005f0_reused = true;
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_g_005fgraph_005f0, _jsp_getInstanceManager(), _jspx_th_g_005fgraph_005f0_reused);
        }
        out.write('\n');
        out.write('\n');
        // Copies the dataset found under DATA_ + rbbname, searched in page, request, session and
        // application scope, into page scope as TABLE_DATA_ + rbbname. For BOTH blocks no g:data
        // runs later, so the table shows this same dataset.
        pageContext.setAttribute("TABLE_DATA_"+rbbname,pageContext.findAttribute("DATA_"+rbbname));
        out.write('\n');
        out.write('\n');
        //  cewolf:chart
        SimpleChartTag _jspx_th_cewolf_005fchart_005f0 = (SimpleChartTag) _005fjspx_005ftagPool_005fcewolf_005fchart_0026_005fyaxislabel_005fxaxislabel_005ftype_005fshowlegend_005fid.get(SimpleChartTag.class);
        boolean _jspx_th_cewolf_005fchart_005f0_reused = false;
        try {
          _jspx_th_cewolf_005fchart_005f0.setPageContext(_jspx_page_context);
          _jspx_th_cewolf_005fchart_005f0.setParent(_jspx_th_cache_005fcache_005f0);
          _jspx_th_cewolf_005fchart_005f0.setId("GRAPH_"+rbbname);
          _jspx_th_cewolf_005fchart_005f0.setType(graphType);
          _jspx_th_cewolf_005fchart_005f0.setShowlegend(true);
          _jspx_th_cewolf_005fchart_005f0.setXaxislabel(xlabel);
          _jspx_th_cewolf_005fchart_005f0.setYaxislabel(ylabel);
          int _jspx_eval_cewolf_005fchart_005f0 = _jspx_th_cewolf_005fchart_005f0.doStartTag();
          // The chart body sets up, in order, a background gradient, a data producer and a
          // post-processor, then repeats while doAfterBody asks for another pass.
          if (_jspx_eval_cewolf_005fchart_005f0 != Tag.SKIP_BODY) {
            do {
              out.write('\n');
              out.write('\t');
              if (_jspx_meth_cewolf_005fgradientpaint_005f0(_jspx_th_cewolf_005fchart_005f0, _jspx_page_context, _jspx_push_body_count_cache_005fcache_005f0))
                return;
              out.write('\n');
              out.write('\t');
              //  cewolf:data
              DataTag _jspx_th_cewolf_005fdata_005f0 = (DataTag) _005fjspx_005ftagPool_005fcewolf_005fdata.get(DataTag.class);
              boolean _jspx_th_cewolf_005fdata_005f0_reused = false;
              try {
                _jspx_th_cewolf_005fdata_005f0.setPageContext(_jspx_page_context);
                _jspx_th_cewolf_005fdata_005f0.setParent(_jspx_th_cewolf_005fchart_005f0);
                int _jspx_eval_cewolf_005fdata_005f0 = _jspx_th_cewolf_005fdata_005f0.doStartTag();
                if (_jspx_eval_cewolf_005fdata_005f0 != Tag.SKIP_BODY) {
                  do {
                    out.write('\n');
                    out.write('\t');
                    out.write('\t');
                    //  cewolf:producer
                    ProducerTag _jspx_th_cewolf_005fproducer_005f0 = (ProducerTag) _005fjspx_005ftagPool_005fcewolf_005fproducer_0026_005fusecache_005fid_005fnobody.get(ProducerTag.class);
                    boolean _jspx_th_cewolf_005fproducer_005f0_reused = false;
                    try {
                      _jspx_th_cewolf_005fproducer_005f0.setPageContext(_jspx_page_context);
                      _jspx_th_cewolf_005fproducer_005f0.setParent(_jspx_th_cewolf_005fdata_005f0);
                      // The producer id is the same DATA_ name the graph tag was given, which
                      // links the chart to that dataset. Caching is turned off for it.
                      _jspx_th_cewolf_005fproducer_005f0.setId("DATA_"+rbbname);
                      _jspx_th_cewolf_005fproducer_005f0.setUsecache(false);
                      _jspx_th_cewolf_005fproducer_005f0.doStartTag();
                      if (_jspx_th_cewolf_005fproducer_005f0.doEndTag() == Tag.SKIP_PAGE) {
                        return;
                      }
                      _005fjspx_005ftagPool_005fcewolf_005fproducer_0026_005fusecache_005fid_005fnobody.reuse(_jspx_th_cewolf_005fproducer_005f0);
                      _jspx_th_cewolf_005fproducer_005f0_reused = true;
                    } finally {
                      JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_005fproducer_005f0, _jsp_getInstanceManager(), _jspx_th_cewolf_005fproducer_005f0_reused);
                    }
                    out.write('\n');
                    out.write('\t');
                    // The data tag's body only nests the producer; the loop repeats while the tag
                    // returns EVAL_BODY_AGAIN.
                    int evalDoAfterBody = _jspx_th_cewolf_005fdata_005f0.doAfterBody();
                    if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                      break;
                  } while (true);
                }
                if (_jspx_th_cewolf_005fdata_005f0.doEndTag() == Tag.SKIP_PAGE) {
                  return;
                }
                _005fjspx_005ftagPool_005fcewolf_005fdata.reuse(_jspx_th_cewolf_005fdata_005f0);
                _jspx_th_cewolf_005fdata_005f0_reused = true;
              } finally {
                JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_005fdata_005f0, _jsp_getInstanceManager(), _jspx_th_cewolf_005fdata_005f0_reused);
              }
              out.write("\n  \t");
              //  cewolf:chartpostprocessor
              ChartPostProcessorTag _jspx_th_cewolf_005fchartpostprocessor_005f0 = (ChartPostProcessorTag) _005fjspx_005ftagPool_005fcewolf_005fchartpostprocessor_0026_005fid_005fnobody.get(ChartPostProcessorTag.class);
              boolean _jspx_th_cewolf_005fchartpostprocessor_005f0_reused = false;
              try {
                _jspx_th_cewolf_005fchartpostprocessor_005f0.setPageContext(_jspx_page_context);
                _jspx_th_cewolf_005fchartpostprocessor_005f0.setParent(_jspx_th_cewolf_005fchart_005f0);
                // The post-processor is looked up by the id DATA_ + rbbname + "_cpp", so whatever
                // supplies it has to use that exact suffix.
                _jspx_th_cewolf_005fchartpostprocessor_005f0.setId("DATA_"+rbbname+"_cpp");
                _jspx_th_cewolf_005fchartpostprocessor_005f0.doStartTag();
                if (_jspx_th_cewolf_005fchartpostprocessor_005f0.doEndTag() == Tag.SKIP_PAGE) {
                  return;
                }
                _005fjspx_005ftagPool_005fcewolf_005fchartpostprocessor_0026_005fid_005fnobody.reuse(_jspx_th_cewolf_005fchartpostprocessor_005f0);
                _jspx_th_cewolf_005fchartpostprocessor_005f0_reused = true;
              } finally {
                JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_005fchartpostprocessor_005f0, _jsp_getInstanceManager(), _jspx_th_cewolf_005fchartpostprocessor_005f0_reused);
              }
              out.write('\n');
              out.write('\t');
              int evalDoAfterBody = _jspx_th_cewolf_005fchart_005f0.doAfterBody();
              if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                break;
            } while (true);
          }
          if (_jspx_th_cewolf_005fchart_005f0.doEndTag() == Tag.SKIP_PAGE) {
            return;
          }
          _005fjspx_005ftagPool_005fcewolf_005fchart_0026_005fyaxislabel_005fxaxislabel_005ftype_005fshowlegend_005fid.reuse(_jspx_th_cewolf_005fchart_005f0);
          _jspx_th_cewolf_005fchart_005f0_reused = true;
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_005fchart_005f0, _jsp_getInstanceManager(), _jspx_th_cewolf_005fchart_005f0_reused);
        }
        out.write('\n');
        out.write('\t');
        //  cewolf:img
        ChartImgTag _jspx_th_cewolf_005fimg_005f0 = (ChartImgTag) _005fjspx_005ftagPool_005fcewolf_005fimg_0026_005fwidth_005frenderer_005fheight_005fchartid.get(ChartImgTag.class);
        boolean _jspx_th_cewolf_005fimg_005f0_reused = false;
        try {
          _jspx_th_cewolf_005fimg_005f0.setPageContext(_jspx_page_context);
          _jspx_th_cewolf_005fimg_005f0.setParent(_jspx_th_cache_005fcache_005f0);
          _jspx_th_cewolf_005fimg_005f0.setChartid("GRAPH_"+rbbname);
          _jspx_th_cewolf_005fimg_005f0.setRenderer("graphs");
          _jspx_th_cewolf_005fimg_005f0.setWidth(450);
          _jspx_th_cewolf_005fimg_005f0.setHeight(240);
          int _jspx_eval_cewolf_005fimg_005f0 = _jspx_th_cewolf_005fimg_005f0.doStartTag();
          if (_jspx_eval_cewolf_005fimg_005f0 != Tag.SKIP_BODY) {
            // Unlike the chart and data tags, the image tag may buffer its body, so this push is
            // counted and popped again after its loop.
            if (_jspx_eval_cewolf_005fimg_005f0 != Tag.EVAL_BODY_INCLUDE) {
              _jspx_push_body_count_cache_005fcache_005f0[0]++;
              out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_cewolf_005fimg_005f0);
            }
            do {
              out.write("\n\t\n\t\t\t");
              //  cewolf:map
              ChartMapTag _jspx_th_cewolf_005fmap_005f0 = (ChartMapTag) _005fjspx_005ftagPool_005fcewolf_005fmap_0026_005ftooltipgeneratorid_005fnobody.get(ChartMapTag.class);
              boolean _jspx_th_cewolf_005fmap_005f0_reused = false;
              try {
                _jspx_th_cewolf_005fmap_005f0.setPageContext(_jspx_page_context);
                _jspx_th_cewolf_005fmap_005f0.setParent(_jspx_th_cewolf_005fimg_005f0);
                // The image map takes its tooltips from the generator whose id is DATA_ + rbbname
                // + "_toolTip".
                _jspx_th_cewolf_005fmap_005f0.setTooltipgeneratorid("DATA_"+rbbname+"_toolTip");
                _jspx_th_cewolf_005fmap_005f0.doStartTag();
                if (_jspx_th_cewolf_005fmap_005f0.doEndTag() == Tag.SKIP_PAGE) {
                  return;
                }
                _005fjspx_005ftagPool_005fcewolf_005fmap_0026_005ftooltipgeneratorid_005fnobody.reuse(_jspx_th_cewolf_005fmap_005f0);
                _jspx_th_cewolf_005fmap_005f0_reused = true;
              } finally {
                JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_005fmap_005f0, _jsp_getInstanceManager(), _jspx_th_cewolf_005fmap_005f0_reused);
              }
              out.write('\n');
              int evalDoAfterBody = _jspx_th_cewolf_005fimg_005f0.doAfterBody();
              if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                break;
            } while (true);
            if (_jspx_eval_cewolf_005fimg_005f0 != Tag.EVAL_BODY_INCLUDE) {
              out = _jspx_page_context.popBody();
              _jspx_push_body_count_cache_005fcache_005f0[0]--;
            }
          }
          if (_jspx_th_cewolf_005fimg_005f0.doEndTag() == Tag.SKIP_PAGE) {
            return;
          }
          _005fjspx_005ftagPool_005fcewolf_005fimg_0026_005fwidth_005frenderer_005fheight_005fchartid.reuse(_jspx_th_cewolf_005fimg_005f0);
          _jspx_th_cewolf_005fimg_005f0_reused = true;
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_005fimg_005f0, _jsp_getInstanceManager(), _jspx_th_cewolf_005fimg_005f0_reused);
        }
        // Closes the chart cell and its inner table, then opens the row and cell that the data
        // table below fills.
        out.write("\n</td>\n</tr>\n</table>\n</td>\n</tr>\n\n<tr>\n<td valign=\"top\"> \n\n");
}

					// GRAPH blocks load their table data under a separate name. For example,
					// "TopHosts" becomes "TopHosts_Table", so the table reads
					// TABLE_DATA_TopHosts_Table and not the copy of the graph's dataset.
					if (rbb_type.equals("GRAPH"))
					{
						rbbname = rbbname + "_Table";
					}
				
					// Every type except BOTH loads its own table data here. That covers GRAPH
					// blocks, renamed above, and every type that skipped the chart.
					if(!(rbb_type.equals("BOTH")))
					{
				
					  out.write("\t \n\t\t");
          //  g:data
          TableTag _jspx_th_g_005fdata_005f0 = (TableTag) _005fjspx_005ftagPool_005fg_005fdata_0026_005fuseparams_005frbbname_005fattribute_005fnobody.get(TableTag.class);
          boolean _jspx_th_g_005fdata_005f0_reused = false;
          try {
            _jspx_th_g_005fdata_005f0.setPageContext(_jspx_page_context);
            _jspx_th_g_005fdata_005f0.setParent(_jspx_th_cache_005fcache_005f0);
            _jspx_th_g_005fdata_005f0.setRbbname(rbbname);
            _jspx_th_g_005fdata_005f0.setAttribute("TABLE_DATA_"+rbbname);
            _jspx_th_g_005fdata_005f0.setUseparams("true");
            _jspx_th_g_005fdata_005f0.doStartTag();
            if (_jspx_th_g_005fdata_005f0.doEndTag() == Tag.SKIP_PAGE) {
              return;
            }
            _005fjspx_005ftagPool_005fg_005fdata_0026_005fuseparams_005frbbname_005fattribute_005fnobody.reuse(_jspx_th_g_005fdata_005f0);
            _jspx_th_g_005fdata_005f0_reused = true;
          } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_g_005fdata_005f0, _jsp_getInstanceManager(), _jspx_th_g_005fdata_005f0_reused);
          }
          out.write('\n');
          out.write('\t');
          out.write('\t');
					}
					
				  out.write("\n\t\t\n\t\t");
((TableDatasetModel)pageContext.getAttribute("TABLE_DATA_"+rbbname)).formatData(true);
				  out.write('\n');
				  out.write('\t');
				  out.write('\t');
          //  table:table
          TableModelTag _jspx_th_table_005ftable_005f0 = (TableModelTag) _005fjspx_005ftagPool_005ftable_005ftable_0026_005fdataSource.get(TableModelTag.class);
          boolean _jspx_th_table_005ftable_005f0_reused = false;
          try {
            _jspx_th_table_005ftable_005f0.setPageContext(_jspx_page_context);
            _jspx_th_table_005ftable_005f0.setParent(_jspx_th_cache_005fcache_005f0);
            _jspx_th_table_005ftable_005f0.setDataSource("TABLE_DATA_"+rbbname);
            int _jspx_eval_table_005ftable_005f0 = _jspx_th_table_005ftable_005f0.doStartTag();
            if (_jspx_eval_table_005ftable_005f0 != Tag.SKIP_BODY) {
              // These variables mirror page attributes the table tag exposes. They are read after
              // doStartTag and read again after each doAfterBody so they track the current pass.
              Long RECORDS_COUNT = null;
              Long START_INDEX = null;
              Long END_INDEX = null;
              Integer COLUMN_COUNT = null;
              Integer ROW_COUNT = null;
              String USER_VAR = null;
              String ORIGINAL_VAR = null;
              if (_jspx_eval_table_005ftable_005f0 != Tag.EVAL_BODY_INCLUDE) {
                _jspx_push_body_count_cache_005fcache_005f0[0]++;
                out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005ftable_005f0);
              }
              RECORDS_COUNT = (Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
              START_INDEX = (Long) _jspx_page_context.findAttribute("START_INDEX");
              END_INDEX = (Long) _jspx_page_context.findAttribute("END_INDEX");
              COLUMN_COUNT = (Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
              ROW_COUNT = (Integer) _jspx_page_context.findAttribute("ROW_COUNT");
              USER_VAR = (String) _jspx_page_context.findAttribute("USER_VAR");
              ORIGINAL_VAR = (String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
              do {
                // Three divs are written: the show link, the hide link, and the details div with
                // the table. The details div starts hidden, and the links call toggleTheme with
                // divID.
                out.write("\n\n      <div id='");
                out.print(escapeHtml(showDivID));
                out.write("' style=\"display:block\">[<span class=\"blueLink\" style=\"cursor:hand;cursor:pointer;\" onClick=\"toggleTheme('");
                // divID is placed inside a single-quoted JavaScript string within an onClick
                // attribute, so it needs the JavaScript-then-HTML escaping, not plain HTML
                // escaping.
                out.print(escapeJsInHtml(divID));
                out.write("')\">");
                if (_jspx_meth_fmt_005fmessage_005f2(_jspx_th_table_005ftable_005f0, _jspx_page_context, _jspx_push_body_count_cache_005fcache_005f0))
                  return;
                out.write("</span>]</div>           \n                   \n\t\t\n        <div id='");
                out.print(escapeHtml(hideDivID));
                out.write("' style=\"display:none\">[<span class=\"blueLink\" style=\"cursor:hand;cursor:pointer;\" onClick=\"toggleTheme('");
                out.print(escapeJsInHtml(divID));
                out.write("')\" >");
                if (_jspx_meth_fmt_005fmessage_005f3(_jspx_th_table_005ftable_005f0, _jspx_page_context, _jspx_push_body_count_cache_005fcache_005f0))
                  return;
                out.write("</span>]</div>\t  \n\n\t\t\n        <div id=\"");
                out.print(escapeHtml(divID));
                out.write("\" style=\"display:none\"> \n        <table width=\"99%\" border=\"0\" align=\"left\" cellpadding=\"3\" cellspacing=\"1\" class='grayTableBorder'>\n          <tr class=\"thead\">\n\t\t\t\t\t");
                //  table:columns
                TableIteratorTag _jspx_th_table_005fcolumns_005f0 = (TableIteratorTag) _005fjspx_005ftagPool_005ftable_005fcolumns.get(TableIteratorTag.class);
                boolean _jspx_th_table_005fcolumns_005f0_reused = false;
                try {
                  _jspx_th_table_005fcolumns_005f0.setPageContext(_jspx_page_context);
                  _jspx_th_table_005fcolumns_005f0.setParent(_jspx_th_table_005ftable_005f0);
                  int _jspx_eval_table_005fcolumns_005f0 = _jspx_th_table_005fcolumns_005f0.doStartTag();
                  if (_jspx_eval_table_005fcolumns_005f0 != Tag.SKIP_BODY) {
                    Integer COLUMN_INDEX = null;
                    if (_jspx_eval_table_005fcolumns_005f0 != Tag.EVAL_BODY_INCLUDE) {
                      _jspx_push_body_count_cache_005fcache_005f0[0]++;
                      out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcolumns_005f0);
                    }
                    COLUMN_INDEX = (Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                    do {
                      out.write("\n\t\t\t\t\t\t");
                      //  table:header
                      HeaderDataTag _jspx_th_table_005fheader_005f0 = (HeaderDataTag) _005fjspx_005ftagPool_005ftable_005fheader_0026_005fheaderName.get(HeaderDataTag.class);
                      boolean _jspx_th_table_005fheader_005f0_reused = false;
                      try {
                        _jspx_th_table_005fheader_005f0.setPageContext(_jspx_page_context);
                        _jspx_th_table_005fheader_005f0.setParent(_jspx_th_table_005fcolumns_005f0);
                        _jspx_th_table_005fheader_005f0.setHeaderName("*");
                        int _jspx_eval_table_005fheader_005f0 = _jspx_th_table_005fheader_005f0.doStartTag();
                        if (_jspx_eval_table_005fheader_005f0 != Tag.SKIP_BODY) {
                          Object HEADER = null;
                          if (_jspx_eval_table_005fheader_005f0 != Tag.EVAL_BODY_INCLUDE) {
                            _jspx_push_body_count_cache_005fcache_005f0[0]++;
                            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fheader_005f0);
                          }
                          HEADER = _jspx_page_context.findAttribute("HEADER");
                          do {
                            out.write("\n\t\t\t\t\t\t\t<th align=\"center\" width=\"14%\" height=\"15\">");
                            // The header text is the localized message whose key is the current
                            // HEADER value, not the raw column name.
                            if (_jspx_meth_fmt_005fmessage_005f4(_jspx_th_table_005fheader_005f0, _jspx_page_context, _jspx_push_body_count_cache_005fcache_005f0))
                              return;
                            out.write("</th>\n\t\t\t\t\t\t");
                            int evalDoAfterBody = _jspx_th_table_005fheader_005f0.doAfterBody();
                            HEADER = _jspx_page_context.findAttribute("HEADER");
                            if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                              break;
                          } while (true);
                          if (_jspx_eval_table_005fheader_005f0 != Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.popBody();
                            _jspx_push_body_count_cache_005fcache_005f0[0]--;
                          }
                        }
                        if (_jspx_th_table_005fheader_005f0.doEndTag() == Tag.SKIP_PAGE) {
                          return;
                        }
                        _005fjspx_005ftagPool_005ftable_005fheader_0026_005fheaderName.reuse(_jspx_th_table_005fheader_005f0);
                        _jspx_th_table_005fheader_005f0_reused = true;
                      } finally {
                        JspRuntimeLibrary.releaseTag(_jspx_th_table_005fheader_005f0, _jsp_getInstanceManager(), _jspx_th_table_005fheader_005f0_reused);
                      }
                      out.write("\n\t\t\t\t\t");
                      int evalDoAfterBody = _jspx_th_table_005fcolumns_005f0.doAfterBody();
                      COLUMN_INDEX = (Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                      if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                        break;
                    } while (true);
                    if (_jspx_eval_table_005fcolumns_005f0 != Tag.EVAL_BODY_INCLUDE) {
                      out = _jspx_page_context.popBody();
                      _jspx_push_body_count_cache_005fcache_005f0[0]--;
                    }
                  }
                  if (_jspx_th_table_005fcolumns_005f0.doEndTag() == Tag.SKIP_PAGE) {
                    return;
                  }
                  _005fjspx_005ftagPool_005ftable_005fcolumns.reuse(_jspx_th_table_005fcolumns_005f0);
                  _jspx_th_table_005fcolumns_005f0_reused = true;
                } finally {
                  JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcolumns_005f0, _jsp_getInstanceManager(), _jspx_th_table_005fcolumns_005f0_reused);
                }
                out.write(" \n\t\t\t\t</tr>\n\t\t\t\t");
                //  table:rows
                RowTag _jspx_th_table_005frows_005f0 = (RowTag) _005fjspx_005ftagPool_005ftable_005frows.get(RowTag.class);
                boolean _jspx_th_table_005frows_005f0_reused = false;
                try {
                  _jspx_th_table_005frows_005f0.setPageContext(_jspx_page_context);
                  _jspx_th_table_005frows_005f0.setParent(_jspx_th_table_005ftable_005f0);
                  int _jspx_eval_table_005frows_005f0 = _jspx_th_table_005frows_005f0.doStartTag();
                  if (_jspx_eval_table_005frows_005f0 != Tag.SKIP_BODY) {
                    Integer ROW_INDEX = null;
                    if (_jspx_eval_table_005frows_005f0 != Tag.EVAL_BODY_INCLUDE) {
                      _jspx_push_body_count_cache_005fcache_005f0[0]++;
                      out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005frows_005f0);
                    }
                    ROW_INDEX = (Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                    do {
                      out.write("\n\t\t\t\t<tr class=\"trow\">\n\t\t\t\t\t\t");
                      //  table:columns
                      TableIteratorTag _jspx_th_table_005fcolumns_005f1 = (TableIteratorTag) _005fjspx_005ftagPool_005ftable_005fcolumns.get(TableIteratorTag.class);
                      boolean _jspx_th_table_005fcolumns_005f1_reused = false;
                      try {
                        _jspx_th_table_005fcolumns_005f1.setPageContext(_jspx_page_context);
                        _jspx_th_table_005fcolumns_005f1.setParent(_jspx_th_table_005frows_005f0);
                        int _jspx_eval_table_005fcolumns_005f1 = _jspx_th_table_005fcolumns_005f1.doStartTag();
                        if (_jspx_eval_table_005fcolumns_005f1 != Tag.SKIP_BODY) {
                          Integer COLUMN_INDEX = null;
                          if (_jspx_eval_table_005fcolumns_005f1 != Tag.EVAL_BODY_INCLUDE) {
                            _jspx_push_body_count_cache_005fcache_005f0[0]++;
                            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcolumns_005f1);
                          }
                          COLUMN_INDEX = (Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                          do {
                            out.write('\n');
                            out.write('\t');

							// Cleared by the first cell of the block. nodata is reset at the
							// start of each block, so it covers only the current block.
							nodata = false;
						
                            out.write("\n\n\t\t\t\t\t\t\t");
                            //  table:cell
                            CellDataTag _jspx_th_table_005fcell_005f0 = (CellDataTag) _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.get(CellDataTag.class);
                            boolean _jspx_th_table_005fcell_005f0_reused = false;
                            try {
                              _jspx_th_table_005fcell_005f0.setPageContext(_jspx_page_context);
                              _jspx_th_table_005fcell_005f0.setParent(_jspx_th_table_005fcolumns_005f1);
                              _jspx_th_table_005fcell_005f0.setColumnName("*");
                              int _jspx_eval_table_005fcell_005f0 = _jspx_th_table_005fcell_005f0.doStartTag();
                              if (_jspx_eval_table_005fcell_005f0 != Tag.SKIP_BODY) {
                                Object VALUE = null;
                                if (_jspx_eval_table_005fcell_005f0 != Tag.EVAL_BODY_INCLUDE) {
                                  _jspx_push_body_count_cache_005fcache_005f0[0]++;
                                  out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_table_005fcell_005f0);
                                }
                                VALUE = _jspx_page_context.findAttribute("VALUE");
                                do {
                                  out.write("\n\t\t\t\t\t\t\t\t<td align=\"left\">&nbsp;");
                                  // Writes VALUE through c:out, which escapes XML characters by
                                  // default, so the cell text cannot inject markup.
                                  if (_jspx_meth_c_005fout_005f0(_jspx_th_table_005fcell_005f0, _jspx_page_context, _jspx_push_body_count_cache_005fcache_005f0))
                                    return;
                                  out.write("</td>\n\t\t\t\t\t\t\t");
                                  int evalDoAfterBody = _jspx_th_table_005fcell_005f0.doAfterBody();
                                  VALUE = _jspx_page_context.findAttribute("VALUE");
                                  if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                                    break;
                                } while (true);
                                if (_jspx_eval_table_005fcell_005f0 != Tag.EVAL_BODY_INCLUDE) {
                                  out = _jspx_page_context.popBody();
                                  _jspx_push_body_count_cache_005fcache_005f0[0]--;
                                }
                              }
                              if (_jspx_th_table_005fcell_005f0.doEndTag() == Tag.SKIP_PAGE) {
                                return;
                              }
                              _005fjspx_005ftagPool_005ftable_005fcell_0026_005fcolumnName.reuse(_jspx_th_table_005fcell_005f0);
                              _jspx_th_table_005fcell_005f0_reused = true;
                            } finally {
                              JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcell_005f0, _jsp_getInstanceManager(), _jspx_th_table_005fcell_005f0_reused);
                            }
                            out.write("\n\t\t\t\t\t\t");
                            int evalDoAfterBody = _jspx_th_table_005fcolumns_005f1.doAfterBody();
                            COLUMN_INDEX = (Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
                            if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                              break;
                          } while (true);
                          if (_jspx_eval_table_005fcolumns_005f1 != Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.popBody();
                            _jspx_push_body_count_cache_005fcache_005f0[0]--;
                          }
                        }
                        if (_jspx_th_table_005fcolumns_005f1.doEndTag() == Tag.SKIP_PAGE) {
                          return;
                        }
                        _005fjspx_005ftagPool_005ftable_005fcolumns.reuse(_jspx_th_table_005fcolumns_005f1);
                        _jspx_th_table_005fcolumns_005f1_reused = true;
                      } finally {
                        JspRuntimeLibrary.releaseTag(_jspx_th_table_005fcolumns_005f1, _jsp_getInstanceManager(), _jspx_th_table_005fcolumns_005f1_reused);
                      }
                      out.write("\n\t\t\t\t</tr>\n\t\t\t\t\t\t");
                      int evalDoAfterBody = _jspx_th_table_005frows_005f0.doAfterBody();
                      ROW_INDEX = (Integer) _jspx_page_context.findAttribute("ROW_INDEX");
                      if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                        break;
                    } while (true);
                    if (_jspx_eval_table_005frows_005f0 != Tag.EVAL_BODY_INCLUDE) {
                      out = _jspx_page_context.popBody();
                      _jspx_push_body_count_cache_005fcache_005f0[0]--;
                    }
                  }
                  if (_jspx_th_table_005frows_005f0.doEndTag() == Tag.SKIP_PAGE) {
                    return;
                  }
                  _005fjspx_005ftagPool_005ftable_005frows.reuse(_jspx_th_table_005frows_005f0);
                  _jspx_th_table_005frows_005f0_reused = true;
                } finally {
                  JspRuntimeLibrary.releaseTag(_jspx_th_table_005frows_005f0, _jsp_getInstanceManager(), _jspx_th_table_005frows_005f0_reused);
                }
                out.write("\n\t\t\t\t\t\t\t\n\t\t");
((TableDatasetModel)pageContext.getAttribute("TABLE_DATA_"+rbbname)).formatData(false);
                out.write('\n');
                out.write('\t');
 // The no-data row appears only while no cell has been written by this block.
 if (nodata) { 
                // The no-data row spans three columns whatever the table's real column count is,
                // and shows the Schedule.NoData message.
                out.write("\n          <tr> \n            <td colspan=\"3\" height=\"25\" class=\"greyBG\" align=\"center\" valign=\"middle\">");
                if (_jspx_meth_fmt_005fmessage_005f5(_jspx_th_table_005ftable_005f0, _jspx_page_context, _jspx_push_body_count_cache_005fcache_005f0))
                  return;
                out.write("</td>\n          </tr>\n\t");
 } 
                out.write("\n\n\t\t\t</table>\n                  </div>\n\t\t");
                // The table-scoped variables are read again after doAfterBody, so that a repeated
                // pass sees the values the tag has just updated.
                int evalDoAfterBody = _jspx_th_table_005ftable_005f0.doAfterBody();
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
              if (_jspx_eval_table_005ftable_005f0 != Tag.EVAL_BODY_INCLUDE) {
                out = _jspx_page_context.popBody();
                _jspx_push_body_count_cache_005fcache_005f0[0]--;
              }
            }
            if (_jspx_th_table_005ftable_005f0.doEndTag() == Tag.SKIP_PAGE) {
              return;
            }
            _005fjspx_005ftagPool_005ftable_005ftable_0026_005fdataSource.reuse(_jspx_th_table_005ftable_005f0);
            _jspx_th_table_005ftable_005f0_reused = true;
          } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_table_005ftable_005f0, _jsp_getInstanceManager(), _jspx_th_table_005ftable_005f0_reused);
          }
          // Closes the cell, row and outer table opened for this block. The next block starts a
          // new table.
          out.write("\t\t\n</td>\n</tr>\n</table>\n\n");
         
		}
}
		      out.write('\n');
              // One pass of the cache body renders every block; the loop repeats only while the
              // cache tag returns EVAL_BODY_AGAIN.
              int evalDoAfterBody = _jspx_th_cache_005fcache_005f0.doAfterBody();
              if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                break;
            } while (true);
            // Pops the buffer pushed when the cache tag started, so that the writer returns to the
            // page's top-level out.
            if (_jspx_eval_cache_005fcache_005f0 != Tag.EVAL_BODY_INCLUDE) {
              out = _jspx_page_context.popBody();
              _jspx_push_body_count_cache_005fcache_005f0[0]--;
            }
          }
          if (_jspx_th_cache_005fcache_005f0.doEndTag() == Tag.SKIP_PAGE) {
            return;
          }
        } catch (Throwable _jspx_exception) {
          // Pops exactly the number of buffered writers still counted, restoring out to the writer
          // in use when the cache tag started, and then lets the cache tag deal with the exception
          // through doCatch.
          while (_jspx_push_body_count_cache_005fcache_005f0[0]-- > 0)
            out = _jspx_page_context.popBody();
          _jspx_th_cache_005fcache_005f0.doCatch(_jspx_exception);
        } finally {
          _jspx_th_cache_005fcache_005f0.doFinally();
        }
        // The handler is returned to the pool even after a caught exception, because doCatch and
        // doFinally have already run on it.
        _005fjspx_005ftagPool_005fcache_005fcache_0026_005ftime_005fscope_005fgroups.reuse(_jspx_th_cache_005fcache_005f0);
        _jspx_th_cache_005fcache_005f0_reused = true;
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_cache_005fcache_005f0, _jsp_getInstanceManager(), _jspx_th_cache_005fcache_005f0_reused);
      }
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException only ends the page and is ignored; any other Throwable is turned into
      // error handling.
      if (!(t instanceof SkipPageException)) {
        // Goes back to the top-level writer, since out may still point at a nested body buffer.
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // When the response is already committed, the buffered output is flushed because it
            // can no longer be discarded. Otherwise the partial page is cleared so error handling
            // starts with an empty buffer.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // The page context forwards the error to the error handling. If the failure happened
        // before the page context existed, the Throwable is wrapped in a ServletException and
        // thrown.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, early returns included, so each request's page context and its writers
      // go back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the IsWorkingHour.Yes message under the cache tag. It returns true only when the
   * message tag's doEndTag returns SKIP_PAGE, and the caller then ends the page.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f0(JspTag _jspx_th_cache_005fcache_005f0, PageContext _jspx_page_context, int[] _jspx_push_body_count_cache_005fcache_005f0)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f0 = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    boolean _jspx_th_fmt_005fmessage_005f0_reused = false;
    try {
      _jspx_th_fmt_005fmessage_005f0.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f0.setParent((Tag) _jspx_th_cache_005fcache_005f0);
      _jspx_th_fmt_005fmessage_005f0.setKey("IsWorkingHour.Yes");
      _jspx_th_fmt_005fmessage_005f0.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f0.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f0);
      _jspx_th_fmt_005fmessage_005f0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_005fmessage_005f0, _jsp_getInstanceManager(), _jspx_th_fmt_005fmessage_005f0_reused);
    }
    return false;
  }

  /**
   * Same as the Yes helper but with the key IsWorkingHour.No. It is used when rdisplay is absent
   * or is anything other than "Working Hour".
   */
  private boolean _jspx_meth_fmt_005fmessage_005f1(JspTag _jspx_th_cache_005fcache_005f0, PageContext _jspx_page_context, int[] _jspx_push_body_count_cache_005fcache_005f0)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f1 = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    boolean _jspx_th_fmt_005fmessage_005f1_reused = false;
    try {
      _jspx_th_fmt_005fmessage_005f1.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f1.setParent((Tag) _jspx_th_cache_005fcache_005f0);
      _jspx_th_fmt_005fmessage_005f1.setKey("IsWorkingHour.No");
      _jspx_th_fmt_005fmessage_005f1.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f1.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f1);
      _jspx_th_fmt_005fmessage_005f1_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_005fmessage_005f1, _jsp_getInstanceManager(), _jspx_th_fmt_005fmessage_005f1_reused);
    }
    return false;
  }

  /**
   * Sets the chart background gradient from two point tags written inside the gradient tag's body.
   * Returns true when the gradient tag or either point asks to skip the page.
   */
  private boolean _jspx_meth_cewolf_005fgradientpaint_005f0(JspTag _jspx_th_cewolf_005fchart_005f0, PageContext _jspx_page_context, int[] _jspx_push_body_count_cache_005fcache_005f0)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  cewolf:gradientpaint
    GradientTag _jspx_th_cewolf_005fgradientpaint_005f0 = (GradientTag) _005fjspx_005ftagPool_005fcewolf_005fgradientpaint.get(GradientTag.class);
    boolean _jspx_th_cewolf_005fgradientpaint_005f0_reused = false;
    try {
      _jspx_th_cewolf_005fgradientpaint_005f0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_005fgradientpaint_005f0.setParent((Tag) _jspx_th_cewolf_005fchart_005f0);
      int _jspx_eval_cewolf_005fgradientpaint_005f0 = _jspx_th_cewolf_005fgradientpaint_005f0.doStartTag();
      if (_jspx_eval_cewolf_005fgradientpaint_005f0 != Tag.SKIP_BODY) {
        do {
          out.write('\n');
          out.write('\t');
          out.write('\t');
          if (_jspx_meth_cewolf_005fpoint_005f0(_jspx_th_cewolf_005fgradientpaint_005f0, _jspx_page_context, _jspx_push_body_count_cache_005fcache_005f0))
            return true;
          out.write('\n');
          out.write('\t');
          out.write('\t');
          if (_jspx_meth_cewolf_005fpoint_005f1(_jspx_th_cewolf_005fgradientpaint_005f0, _jspx_page_context, _jspx_push_body_count_cache_005fcache_005f0))
            return true;
          out.write('\n');
          out.write('\t');
          int evalDoAfterBody = _jspx_th_cewolf_005fgradientpaint_005f0.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_cewolf_005fgradientpaint_005f0.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fcewolf_005fgradientpaint.reuse(_jspx_th_cewolf_005fgradientpaint_005f0);
      _jspx_th_cewolf_005fgradientpaint_005f0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_005fgradientpaint_005f0, _jsp_getInstanceManager(), _jspx_th_cewolf_005fgradientpaint_005f0_reused);
    }
    return false;
  }

  /**
   * The gradient's first point, at x 0 and y 0, coloured #FFFFFF.
   */
  private boolean _jspx_meth_cewolf_005fpoint_005f0(JspTag _jspx_th_cewolf_005fgradientpaint_005f0, PageContext _jspx_page_context, int[] _jspx_push_body_count_cache_005fcache_005f0)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  cewolf:point
    PointTag _jspx_th_cewolf_005fpoint_005f0 = (PointTag) _005fjspx_005ftagPool_005fcewolf_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.get(PointTag.class);
    boolean _jspx_th_cewolf_005fpoint_005f0_reused = false;
    try {
      _jspx_th_cewolf_005fpoint_005f0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_005fpoint_005f0.setParent((Tag) _jspx_th_cewolf_005fgradientpaint_005f0);
      _jspx_th_cewolf_005fpoint_005f0.setX(0);
      _jspx_th_cewolf_005fpoint_005f0.setY(0);
      _jspx_th_cewolf_005fpoint_005f0.setColor("#FFFFFF");
      _jspx_th_cewolf_005fpoint_005f0.doStartTag();
      if (_jspx_th_cewolf_005fpoint_005f0.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fcewolf_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.reuse(_jspx_th_cewolf_005fpoint_005f0);
      _jspx_th_cewolf_005fpoint_005f0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_005fpoint_005f0, _jsp_getInstanceManager(), _jspx_th_cewolf_005fpoint_005f0_reused);
    }
    return false;
  }

  /**
   * The gradient's second point, at x 300 and y 0. Both points are #FFFFFF, so the paint is one
   * white tone across that span.
   */
  private boolean _jspx_meth_cewolf_005fpoint_005f1(JspTag _jspx_th_cewolf_005fgradientpaint_005f0, PageContext _jspx_page_context, int[] _jspx_push_body_count_cache_005fcache_005f0)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  cewolf:point
    PointTag _jspx_th_cewolf_005fpoint_005f1 = (PointTag) _005fjspx_005ftagPool_005fcewolf_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.get(PointTag.class);
    boolean _jspx_th_cewolf_005fpoint_005f1_reused = false;
    try {
      _jspx_th_cewolf_005fpoint_005f1.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_005fpoint_005f1.setParent((Tag) _jspx_th_cewolf_005fgradientpaint_005f0);
      _jspx_th_cewolf_005fpoint_005f1.setX(300);
      _jspx_th_cewolf_005fpoint_005f1.setY(0);
      _jspx_th_cewolf_005fpoint_005f1.setColor("#FFFFFF");
      _jspx_th_cewolf_005fpoint_005f1.doStartTag();
      if (_jspx_th_cewolf_005fpoint_005f1.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fcewolf_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.reuse(_jspx_th_cewolf_005fpoint_005f1);
      _jspx_th_cewolf_005fpoint_005f1_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_005fpoint_005f1, _jsp_getInstanceManager(), _jspx_th_cewolf_005fpoint_005f1_reused);
    }
    return false;
  }

  /**
   * Label for the link that reveals the details div. The parent is the table tag, so the message
   * is written inside the table's body.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f2(JspTag _jspx_th_table_005ftable_005f0, PageContext _jspx_page_context, int[] _jspx_push_body_count_cache_005fcache_005f0)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f2 = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    boolean _jspx_th_fmt_005fmessage_005f2_reused = false;
    try {
      _jspx_th_fmt_005fmessage_005f2.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f2.setParent((Tag) _jspx_th_table_005ftable_005f0);
      _jspx_th_fmt_005fmessage_005f2.setKey("DashboardReport.ShowDetails");
      _jspx_th_fmt_005fmessage_005f2.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f2.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f2);
      _jspx_th_fmt_005fmessage_005f2_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_005fmessage_005f2, _jsp_getInstanceManager(), _jspx_th_fmt_005fmessage_005f2_reused);
    }
    return false;
  }

  /**
   * Label for the link that hides the details div again. It mirrors the ShowDetails helper.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f3(JspTag _jspx_th_table_005ftable_005f0, PageContext _jspx_page_context, int[] _jspx_push_body_count_cache_005fcache_005f0)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f3 = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    boolean _jspx_th_fmt_005fmessage_005f3_reused = false;
    try {
      _jspx_th_fmt_005fmessage_005f3.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f3.setParent((Tag) _jspx_th_table_005ftable_005f0);
      _jspx_th_fmt_005fmessage_005f3.setKey("DashboardReport.HideDetails");
      _jspx_th_fmt_005fmessage_005f3.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f3.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f3);
      _jspx_th_fmt_005fmessage_005f3_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_005fmessage_005f3, _jsp_getInstanceManager(), _jspx_th_fmt_005fmessage_005f3_reused);
    }
    return false;
  }

  /**
   * The message key is the current HEADER value, evaluated as a String. A column whose name is
   * missing from the bundle prints the standard JSTL marker for a missing key instead of a label.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f4(JspTag _jspx_th_table_005fheader_005f0, PageContext _jspx_page_context, int[] _jspx_push_body_count_cache_005fcache_005f0)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f4 = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    boolean _jspx_th_fmt_005fmessage_005f4_reused = false;
    try {
      _jspx_th_fmt_005fmessage_005f4.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f4.setParent((Tag) _jspx_th_table_005fheader_005f0);
      _jspx_th_fmt_005fmessage_005f4.setKey((String) PageContextImpl.proprietaryEvaluate("${HEADER}", String.class, _jspx_page_context, null));
      _jspx_th_fmt_005fmessage_005f4.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f4.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f4);
      _jspx_th_fmt_005fmessage_005f4_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_005fmessage_005f4, _jsp_getInstanceManager(), _jspx_th_fmt_005fmessage_005f4_reused);
    }
    return false;
  }

  /**
   * Evaluates VALUE for the current cell and writes it with c:out's default XML escaping; a null
   * value writes nothing.
   */
  private boolean _jspx_meth_c_005fout_005f0(JspTag _jspx_th_table_005fcell_005f0, PageContext _jspx_page_context, int[] _jspx_push_body_count_cache_005fcache_005f0)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_005fout_005f0 = (OutTag) _005fjspx_005ftagPool_005fc_005fout_0026_005fvalue_005fnobody.get(OutTag.class);
    boolean _jspx_th_c_005fout_005f0_reused = false;
    try {
      _jspx_th_c_005fout_005f0.setPageContext(_jspx_page_context);
      _jspx_th_c_005fout_005f0.setParent((Tag) _jspx_th_table_005fcell_005f0);
      _jspx_th_c_005fout_005f0.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", Object.class, _jspx_page_context, null));
      _jspx_th_c_005fout_005f0.doStartTag();
      if (_jspx_th_c_005fout_005f0.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fc_005fout_0026_005fvalue_005fnobody.reuse(_jspx_th_c_005fout_005f0);
      _jspx_th_c_005fout_005f0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_c_005fout_005f0, _jsp_getInstanceManager(), _jspx_th_c_005fout_005f0_reused);
    }
    return false;
  }

  /**
   * Writes the Schedule.NoData message for the row shown only when the block produced no cells.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f5(JspTag _jspx_th_table_005ftable_005f0, PageContext _jspx_page_context, int[] _jspx_push_body_count_cache_005fcache_005f0)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f5 = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    boolean _jspx_th_fmt_005fmessage_005f5_reused = false;
    try {
      _jspx_th_fmt_005fmessage_005f5.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f5.setParent((Tag) _jspx_th_table_005ftable_005f0);
      _jspx_th_fmt_005fmessage_005f5.setKey("Schedule.NoData");
      _jspx_th_fmt_005fmessage_005f5.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f5.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f5);
      _jspx_th_fmt_005fmessage_005f5_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_005fmessage_005f5, _jsp_getInstanceManager(), _jspx_th_fmt_005fmessage_005f5_reused);
    }
    return false;
  }

  // Escapes a value for use inside an HTML attribute; null passes through.
  private static String escapeHtml(String s) {
    if (s == null) {
      return null;
    }
    // Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Characters without an entry are
    // copied unchanged, so the builder sized to the input grows only when something is escaped.
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // Escapes a value for a single-quoted JavaScript string inside an HTML attribute.
  private static String escapeJsInHtml(String s) {
    if (s == null) {
      return null;
    }
    // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
    // quote is not doubled again. HTML escaping runs last because the browser decodes the
    // attribute before the script sees it. Example: a'b becomes a\'b, then a\&#39;b in the markup,
    // which the browser turns back into a\'b, read by JavaScript as a'b.
    return escapeHtml(s.replace("\\", "\\\\").replace("'", "\\'"));
  }
}
