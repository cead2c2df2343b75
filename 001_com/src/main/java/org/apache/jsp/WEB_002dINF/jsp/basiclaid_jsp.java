/*
 * Renders a traffic chart page from a comma-separated list of report building block names. It
 * loads each block's definition and graph options through one query, runs a graph tag per
 * non-table block, and builds one drill-down link fragment per block. It then draws one of two
 * charts. When resType is "Squid" it draws a single time-series chart; otherwise it draws an
 * overlaid line-plus-area chart of the first two blocks. Either chart is followed by a chart image
 * with an image map. A chart post-processor, a tooltip generator and a link generator are stored
 * as page attributes under keys built from rbbNames or the last block name. The Cewolf tags look
 * them up by those ids, so the attributes must be set before the tags run. The period parameter
 * drives the axis ticks, the visible time window and the time range put into each drill-down link.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.la.GLinkGenerator;
import com.adventnet.la.RSDatasetModel;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.QueryConstructor;
import com.adventnet.persistence.Row;

import de.laures.cewolf.ChartPostProcessor;
import de.laures.cewolf.links.XYItemLinkGenerator;
import de.laures.cewolf.tooltips.XYToolTipGenerator;

import java.awt.Color;
import java.awt.Font;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.xy.XYDataset;

/**
 * Servlet for the page; one instance serves concurrent requests, so per-request data lives in
 * _jspService locals and the anonymous classes it creates, while fields hold only shared tag pools
 * and lazily built factories.
 */
public final class basiclaid_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {
	
	/**
	 * Gives every series of one renderer the same fixed colour, chosen only by the renderer's
	 * position: even colorIndex values get "#0000FF" and odd ones "#00CC00"; the value looked up
	 * from colorMap is replaced before use, so only the map's size matters. Example: colorIndex 1
	 * with a three-entry map paints series 0, 1 and 2 with "#00CC00"; an empty map paints nothing.
	 */
	public void setColor(XYItemRenderer renderer, Map colorMap, int colorIndex){
		// The series count is taken from colorMap.size(), so it must not exceed the renderer's
		// series count or paints are set for series that never draw.
		for(int index=0; index < colorMap.size(); index++) {
            		String color = (String) colorMap.get(String.valueOf(index));
            		
            		if (colorIndex%2 == 0)
            		{
            			color="#0000FF";
            		}
    			       else
    			       {
    			       	color="#00CC00";
    			       }
    			     
    			     
            		if (color!=null)
            		{
           				 renderer.setSeriesPaint(index, Color.decode(color));
           			}
        	}
	}

  /**
   * Accepts a name made of one or more Java identifiers joined by single dots, such as "show" or
   * "chart.open1". It rejects null, the empty string, a leading dot, doubled dots, a trailing dot,
   * and any character that is ignorable or not legal in an identifier. segmentStart is true
   * whenever the next character must begin a new identifier.
   */
  private static boolean isScriptFunctionName(java.lang.String name) {
    if (name == null || name.length() == 0) {
      return false;
    }
    boolean segmentStart = true;
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      // A dot counts as a separator only right after an identifier character; a dot at a segment
      // start falls through and fails the start check below. Example: "a..b" fails on the second
      // dot.
      if (c == '.' && !segmentStart) {
        segmentStart = true;
        continue;
      }
      // Ignorable characters are legal Java identifier parts but invisible, so they are refused
      // outright rather than let through by isJavaIdentifierPart.
      if (Character.isIdentifierIgnorable(c)) {
        return false;
      }
      if (segmentStart ? !Character.isJavaIdentifierStart(c) : !Character.isJavaIdentifierPart(c)) {
        return false;
      }
      segmentStart = false;
    }
    // Ending with segmentStart still true means the name was empty after a dot, so "a." is
    // rejected while "a.b" passes.
    return !segmentStart;
  }

  /**
   * Shared factory that hands out and takes back the per-request PageContext and supplies the
   * application context used for the EL factory.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each included fragment path to the timestamp recorded for it, and is reported through
   * getDependants so the runtime can tell when this page depends on a changed include.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package and class import sets reported through getPackageImports and getClassImports; they are
   * filled once in the static block and never changed afterwards.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/WEB-INF/jsp/chartPostProcess.jspf", Long.valueOf(1582045943000L));
    _jspx_imports_packages = new java.util.HashSet<java.lang.String>();
    _jspx_imports_packages.add("de.laures.cewolf.links");
    _jspx_imports_packages.add("org.jfree.data");
    _jspx_imports_packages.add("java.util");
    _jspx_imports_packages.add("com.adventnet.ds.query");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("de.laures.cewolf");
    _jspx_imports_packages.add("org.jfree.chart.plot");
    _jspx_imports_packages.add("org.jfree.chart.renderer.xy");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("java.text");
    _jspx_imports_packages.add("java.net");
    _jspx_imports_packages.add("org.jfree.chart.renderer");
    _jspx_imports_packages.add("com.adventnet.la");
    _jspx_imports_packages.add("de.laures.cewolf.tooltips");
    _jspx_imports_packages.add("com.adventnet.persistence");
    _jspx_imports_packages.add("org.jfree.chart");
    _jspx_imports_packages.add("org.jfree.chart.axis");
    _jspx_imports_classes = new java.util.HashSet<java.lang.String>();
    _jspx_imports_classes.add("java.awt.Color");
    _jspx_imports_classes.add("org.jfree.data.xy.XYDataset");
    _jspx_imports_classes.add("java.awt.Font");
    _jspx_imports_classes.add("com.adventnet.la.util.ProductBundle");
    _jspx_imports_classes.add("org.jfree.chart.renderer.xy.XYItemRenderer");
    _jspx_imports_classes.add("org.jfree.chart.block.BlockBorder");
    _jspx_imports_classes.add("com.adventnet.la.util.DateFormatUtil");
    _jspx_imports_classes.add("org.jfree.chart.title.LegendTitle");
  }

  /**
   * Both fields are built lazily by their getters under double-checked locking; volatile makes a
   * fully built object visible to other request threads without each of them taking the lock.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  /**
   * One handler pool per distinct tag and attribute set; handlers are borrowed with get, returned
   * with reuse after a normal end, created in _jspInit and released in _jspDestroy.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005fgraph_0026_005ftype_005ftitle_005fytitle_005fxtitle_005fxpos_005frbbname_005fycolumn_005fxcolumn_005fuseparams_005fattribute;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005fsimpleCHART_0026_005ftype_005fshowlegend_005fxaxislabel_005fyaxislabel_005fupdatelegend_005flegendanchor_005fbuildlegend_005fid;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005fgradientPaint_0026_005fyEnd_005fxStart_005fxEnd_005fstartColor_005fendColor;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005fpoint_0026_005fy_005fx_005fcolor_005fnobody;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005fdata;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005fproducer_0026_005fusecache_005fnobody;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005fchartPostProcessor_0026_005fid_005fnobody;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005fstyledImg_0026_005fstyle_005frenderer_005fhostname_005fheight_005fchartid_005fbuildimg_005fwidth;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005fcharmap_0026_005ftooltipgeneratorid_005flinkgeneratorid;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005fcharmap_0026_005ftooltipgeneratorid;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005foverlaidchart_0026_005ftype_005fshowlegend_005fyaxistype_005fxaxistype_005fxaxislabel_005fyaxislabel_005fupdatelegend_005flegendanchor_005fbuildlegend_005fid;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005fcolorPaint_0026_005fcolor;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005fplot_0026_005ftype;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005fproducer_0026_005fid_005fnobody;
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fcw_005fchartImg_0026_005frenderer_005fhostname_005fheight_005fchartid_005fbuildimg_005fwidth;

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
   * Double-checked locking: the unlocked null test keeps the common path lock-free, and the second
   * test inside the lock stops two threads from both creating the factory.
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
   * Same lazy pattern as the EL factory; every finally block in _jspService calls this to release
   * tag handlers, so the first such call creates it.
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
   * Every pool must exist before the first request, since _jspService and the helper methods call
   * get and reuse on them without null checks.
   */
  public void _jspInit() {
    _005fjspx_005ftagPool_005fcw_005fgraph_0026_005ftype_005ftitle_005fytitle_005fxtitle_005fxpos_005frbbname_005fycolumn_005fxcolumn_005fuseparams_005fattribute = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcw_005fsimpleCHART_0026_005ftype_005fshowlegend_005fxaxislabel_005fyaxislabel_005fupdatelegend_005flegendanchor_005fbuildlegend_005fid = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcw_005fgradientPaint_0026_005fyEnd_005fxStart_005fxEnd_005fstartColor_005fendColor = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcw_005fpoint_0026_005fy_005fx_005fcolor_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcw_005fdata = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcw_005fproducer_0026_005fusecache_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcw_005fchartPostProcessor_0026_005fid_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcw_005fstyledImg_0026_005fstyle_005frenderer_005fhostname_005fheight_005fchartid_005fbuildimg_005fwidth = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcw_005fcharmap_0026_005ftooltipgeneratorid_005flinkgeneratorid = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcw_005fcharmap_0026_005ftooltipgeneratorid = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcw_005foverlaidchart_0026_005ftype_005fshowlegend_005fyaxistype_005fxaxistype_005fxaxislabel_005fyaxislabel_005fupdatelegend_005flegendanchor_005fbuildlegend_005fid = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcw_005fcolorPaint_0026_005fcolor = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcw_005fplot_0026_005ftype = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcw_005fproducer_0026_005fid_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _005fjspx_005ftagPool_005fcw_005fchartImg_0026_005frenderer_005fhostname_005fheight_005fchartid_005fbuildimg_005fwidth = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases each pool's handlers when the page is taken out of service; the field list here must
   * stay in step with _jspInit.
   */
  public void _jspDestroy() {
    _005fjspx_005ftagPool_005fcw_005fgraph_0026_005ftype_005ftitle_005fytitle_005fxtitle_005fxpos_005frbbname_005fycolumn_005fxcolumn_005fuseparams_005fattribute.release();
    _005fjspx_005ftagPool_005fcw_005fsimpleCHART_0026_005ftype_005fshowlegend_005fxaxislabel_005fyaxislabel_005fupdatelegend_005flegendanchor_005fbuildlegend_005fid.release();
    _005fjspx_005ftagPool_005fcw_005fgradientPaint_0026_005fyEnd_005fxStart_005fxEnd_005fstartColor_005fendColor.release();
    _005fjspx_005ftagPool_005fcw_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.release();
    _005fjspx_005ftagPool_005fcw_005fdata.release();
    _005fjspx_005ftagPool_005fcw_005fproducer_0026_005fusecache_005fnobody.release();
    _005fjspx_005ftagPool_005fcw_005fchartPostProcessor_0026_005fid_005fnobody.release();
    _005fjspx_005ftagPool_005fcw_005fstyledImg_0026_005fstyle_005frenderer_005fhostname_005fheight_005fchartid_005fbuildimg_005fwidth.release();
    _005fjspx_005ftagPool_005fcw_005fcharmap_0026_005ftooltipgeneratorid_005flinkgeneratorid.release();
    _005fjspx_005ftagPool_005fcw_005fcharmap_0026_005ftooltipgeneratorid.release();
    _005fjspx_005ftagPool_005fcw_005foverlaidchart_0026_005ftype_005fshowlegend_005fyaxistype_005fxaxistype_005fxaxislabel_005fyaxislabel_005fupdatelegend_005flegendanchor_005fbuildlegend_005fid.release();
    _005fjspx_005ftagPool_005fcw_005fcolorPaint_0026_005fcolor.release();
    _005fjspx_005ftagPool_005fcw_005fplot_0026_005ftype.release();
    _005fjspx_005ftagPool_005fcw_005fproducer_0026_005fid_005fnobody.release();
    _005fjspx_005ftagPool_005fcw_005fchartImg_0026_005frenderer_005fhostname_005fheight_005fchartid_005fbuildimg_005fwidth.release();
  }

  /**
   * Per request, this method writes the page head and script, reads the request parameters, and
   * queries the block rows. It then runs a graph tag per chartable block and builds the
   * post-processor, tooltip and link generators as page attributes. Last, it renders one of the
   * two chart layouts. Every early return still passes through the finally that releases the page
   * context.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD are served; any other method gets a 405 unless the request arrives
    // as an error dispatch, where the page must still render.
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
      // The page joins the session, since the label lookup reads USER_LOCALE from it, and uses an
      // 8192-character buffer with auto flush.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // Static head: stylesheet link plus an openWindow helper that loads a URL into the top
      // frame.
      out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
      out.write("<head>\n");
      out.write("<link href=\"styles/newTheme.css\" rel=\"stylesheet\" type=\"text/css\">\n");
      out.write("</head>\n");
      out.write("<script language=\"JavaScript\" type=\"text/JavaScript\">\n");
      out.write("\n");
      out.write("function openWindow(url)\n");
      out.write("{\n");
      out.write("    window.open(url,\"_top\");\n");
      out.write("}\n");
      out.write("</script>\n");
      out.write("\n");
      // Declared outside the row loop so that, after the loop, the axis labels come from the last
      // chartable block row read.
      java.lang.String xlabel = null;
      java.lang.String ylabel = null;


      long currTime = System.currentTimeMillis();
      java.lang.String  rbbNames = request.getParameter("rbbNames");
      java.lang.String  displayName = request.getParameter("displayName");
      java.lang.String  period = request.getParameter("livePeriod");
      // Defaults for the one-day view: the drill-down target is "lastdaydrilldown" unless the
      // period is week, month or year, in which case links go to "report".
      java.lang.String liveTitle = "Last Day Traffic (5 Minute Average) ";
      java.lang.String reportJsp = "lastdaydrilldown";
      java.lang.String resType = request.getParameter("resType");

      // A missing resType becomes "Firewall", which takes the overlaid-chart branch because only
      // "Squid" selects the single chart.
      if(resType==null){
      			resType = "Firewall";
      }
      	

      // Any other period, including null or "minute", keeps the one-day title and drill-down
      // target.
      if("week".equals(period))
      {
      		liveTitle = "Last Week Traffic (30 Minute Average)";
      		reportJsp = "report";
      }
      		
      	else
      	if("month".equals(period))
      	{
      		liveTitle = "Last Month Traffic (2 Hour Average)";
      		reportJsp="report";
      	}
      	else if ("year".equals(period))
      	{
      		liveTitle = "Last Year Traffic (1 Day Average)";
      		reportJsp="report";
      	}


      // Without rbbNames only the head and script have been written; the return still runs the
      // finally that releases the page context.
      if(rbbNames == null) {
        return;
      }

      // ifLiveReport turns on only for an ifIndex that is present and not "0"; for example "3"
      // turns it on, while "0" or no parameter leaves it off.
      java.lang.String  ifIndex = request.getParameter("ifIndex");
      boolean ifLiveReport = false;
      if(ifIndex != null && !"0".equals(ifIndex))
      {
        ifLiveReport = true;
      }

      Criteria criteria = null;
      java.util.List rbbList = new ArrayList();
      // Builds one OR-ed criteria over RBBNAME and a list of names in request order. For example,
      // "A,B" gives RBBNAME A OR RBBNAME B and rbbList [A, B]. StringTokenizer drops empty tokens,
      // so "A,,B" gives the same result, and an empty or all-comma value leaves criteria null and
      // rbbList empty.
      StringTokenizer token = new StringTokenizer(rbbNames,",");
      while(token.hasMoreTokens())
      {
        java.lang.String  rbbName = token.nextToken();
        Criteria rbbCrit = new Criteria(new Column("ReportBuildingBlock", "RBBNAME"),rbbName ,0);
        if(criteria == null)
        {
          criteria = rbbCrit;
        }
        else
        {
          criteria = criteria.or(rbbCrit);
        }
          rbbList.add(rbbName);
      }

      // The graph options are later read from this same DataObject, so the query built here must
      // bring back RBBGraphOptions rows alongside the ReportBuildingBlock rows.
      SelectQuery sq = QueryConstructor.getForPersonality("RBB",criteria);
      DataObject dobj = DataAccess.get(sq);

      // No matching blocks means no chart at all; the page ends after the head and script.
      if(dobj == null || dobj.isEmpty())
      {
        return;
      }

      // recentRbb and rbbTitle hold the last row read once the loop ends. recentRbb then keys the
      // tooltip and link generators, and it names the chart in the "Squid" branch.
      Iterator rbbIter = dobj.getRows("ReportBuildingBlock");
      java.lang.String  rbbTitle = null;
      java.lang.String  myXlabel = null;
      java.lang.String  myYlabel = null;
      Row rbbRow = null;
      Row graphOptionsKey = null;
      java.util.List linkList = new ArrayList();
      java.lang.String  recentRbb = null;

      while(rbbIter.hasNext())
      {
        rbbRow = (Row)rbbIter.next();
        recentRbb = (java.lang.String )rbbRow.get("RBBNAME");
        rbbTitle = (java.lang.String )rbbRow.get("TITLE");

        java.lang.String  rbbDescription = (java.lang.String )rbbRow.get("DESCRIPTION");
        java.lang.String  rbbType = (java.lang.String )rbbRow.get("DISPLAYTYPE");

        // Table blocks get no graph tag and no link entry, so linkList can end up shorter than
        // rbbList.
        if(rbbType.equals("TABLE"))
        {
          continue;
        }

        // A key row with only RBBNAME set selects the graph options row that belongs to the
        // current block.
        graphOptionsKey = new Row("RBBGraphOptions");
        graphOptionsKey.set("RBBNAME",recentRbb);
        Row graphRow = dobj.getFirstRow("RBBGraphOptions",graphOptionsKey);
        java.lang.String  graphType = (java.lang.String )graphRow.get("GRAPHTYPE");
        java.lang.String  xcolumn = (java.lang.String )graphRow.get("XCOLUMN");
        java.lang.String  ycolumn = (java.lang.String )graphRow.get("YCOLUMN");
        java.lang.String  mcolumn = (java.lang.String )graphRow.get("MCOLUMN");
        xlabel = (java.lang.String )graphRow.get("XLABEL");
        ylabel = (java.lang.String )graphRow.get("YLABEL");
        java.lang.String  linkingRbbname = (java.lang.String )graphRow.get("LINKINGRBBNAME");
        java.lang.String  linkingRbbgname = (java.lang.String )graphRow.get("LINKINGRBBGNAME");
        // For a live interface report the linking group is replaced by one of two fixed names,
        // chosen by the position of "Out". For example, "TrafficOut" has indexOf 7 and becomes
        // LiveOutIfDrillDown, while "OutTraffic" has indexOf 0 and becomes LiveInIfDrillDown.
        if(ifLiveReport && linkingRbbgname != null)
        {
          if(linkingRbbgname.indexOf("Out") > 0)
          {
            linkingRbbgname = "LiveOutIfDrillDown";
          }
          else
          {
            linkingRbbgname = "LiveInIfDrillDown";
          }
        }

        // Builds this block's query-string fragment. For example, group "G" and name "R" give
        // "RBBGNAME=G&RBBNAME=R", and group only gives "RBBGNAME=G". With both null the fragment
        // is empty but still added, so linkList keeps exactly one entry per non-table block, in
        // row order.
        StringBuffer buffer = new StringBuffer();
        if(linkingRbbgname!=null) {
          buffer.append("RBBGNAME=");
          buffer.append(linkingRbbgname);
        }

        if(linkingRbbname!=null) {
          if(buffer.length() > 0)
          {
            buffer.append("&");
          }
          buffer.append("RBBNAME=");
          buffer.append(linkingRbbname);
        }
        linkList.add(buffer.toString());

      out.write("\n");
      out.write("\n");
      // The graph tag gets the block's name, title, type and columns, with attribute set to the
      // block name. Each model is later read back from the page attribute of that name, so this
      // tag run is where that attribute is expected to appear.
      com.adventnet.la.GraphTag _jspx_th_cw_005fgraph_005f0 = (com.adventnet.la.GraphTag) _005fjspx_005ftagPool_005fcw_005fgraph_0026_005ftype_005ftitle_005fytitle_005fxtitle_005fxpos_005frbbname_005fycolumn_005fxcolumn_005fuseparams_005fattribute.get(com.adventnet.la.GraphTag.class);
      boolean _jspx_th_cw_005fgraph_005f0_reused = false;
      try {
        _jspx_th_cw_005fgraph_005f0.setPageContext(_jspx_page_context);
        _jspx_th_cw_005fgraph_005f0.setParent(null);
        _jspx_th_cw_005fgraph_005f0.setRbbname(recentRbb);
        _jspx_th_cw_005fgraph_005f0.setTitle(rbbTitle);
        _jspx_th_cw_005fgraph_005f0.setType(graphType);
        _jspx_th_cw_005fgraph_005f0.setXcolumn(xcolumn);
        _jspx_th_cw_005fgraph_005f0.setYcolumn(ycolumn);
        _jspx_th_cw_005fgraph_005f0.setAttribute(recentRbb);
        _jspx_th_cw_005fgraph_005f0.setUseparams("true");
        int _jspx_eval_cw_005fgraph_005f0 = _jspx_th_cw_005fgraph_005f0.doStartTag();
        // A SKIP_PAGE result from the tag ends the whole request at once; the finally blocks still
        // release the handler and the page context.
        if (_jspx_th_cw_005fgraph_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        // The handler returns to its pool only on this normal path; if an exception skips it,
        // reused stays false and releaseTag in the finally discards the handler rather than
        // pooling one in an unknown state.
        _005fjspx_005ftagPool_005fcw_005fgraph_0026_005ftype_005ftitle_005fytitle_005fxtitle_005fxpos_005frbbname_005fycolumn_005fxcolumn_005fuseparams_005fattribute.reuse(_jspx_th_cw_005fgraph_005f0);
        _jspx_th_cw_005fgraph_005f0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fgraph_005f0, _jsp_getInstanceManager(), _jspx_th_cw_005fgraph_005f0_reused);
      }
      out.write(' ');
      out.write('\n');

        }

        // Axis labels are looked up in the user's locale under "JFree.Chart." plus the label with
        // '#' and ':' removed and trimmed. For example, "Time:" becomes the key
        // "JFree.Chart.Time". Any failure resets both labels to the raw values, even when the
        // first lookup had succeeded.
        try
        {
          ResourceBundle bundle = ProductBundle.getInstance().getBundle((Locale)session.getAttribute("USER_LOCALE"));
          myXlabel = bundle.getString("JFree.Chart."+xlabel.replaceAll("#","").replaceAll(":","").trim());
          myYlabel = bundle.getString("JFree.Chart."+ylabel.replaceAll("#","").replaceAll(":","").trim());
        }
        catch(Exception ex)
        {
          myXlabel = xlabel;
          myYlabel = ylabel;
        }

        // Collects the dataset models in rbbList order; the post-processor uses the array position
        // as the renderer index, and an entry is null when no page attribute exists under that
        // block name.
        Object[] modelArray = new Object[rbbList.size()];
        for (int index = 0 ; index < rbbList.size(); index++ )
        {
          java.lang.String rbbName = (String)rbbList.get(index);
          RSDatasetModel model = (RSDatasetModel)pageContext.getAttribute(rbbName);
          modelArray[index] = model;
        }

		 boolean calculateTimeRange = true;
      

        Date end = null;
        Date start = null;
        boolean plotShapesNeeded = false;

      out.write("<!-- $Id$ -->\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
      out.write('\n');


      // Post-processor run on the finished JFreeChart. It sets white chart and plot backgrounds,
      // removes the plot outline and takes the no-data message from the default bundle rather than
      // the user's locale. For each model it colours the renderer at the same index through
      // setColor. The axis settings repeat on every pass with the same result, so one model is
      // enough to apply them.
      ChartPostProcessor dataColor = new ChartPostProcessor()	{
        public void processChart(Object chart, Map params) {
          java.util.ResourceBundle bundle = ProductBundle.getInstance().getBundle();
          java.lang.String  noData = bundle.getString("JFree.Chart.NoData");
          JFreeChart jchart = (JFreeChart)chart;
          jchart.setBackgroundPaint(new Color(255,255,255));
          XYPlot plot = (XYPlot)jchart.getPlot();
          plot.setNoDataMessage(noData);
          plot.setBackgroundPaint(new Color(255,255,255));
          plot.setOutlinePaint(null);

          for(int index = 0 ; index < modelArray.length ; index++)
          {
            RSDatasetModel model = (RSDatasetModel)modelArray[index];
            // Renderer index follows model order; in the overlaid chart renderer 0 belongs to the
            // line plot of rbbList[0] and renderer 1 to the area plot of rbbList[1], so the two
            // get different colours from setColor.
            XYItemRenderer renderer = (XYItemRenderer) plot.getRenderer(index);
            Map colorMap = model.getColorMap();
            
            setColor(renderer, colorMap,index);

            // The casts assume a date domain axis and a numeric range axis, which the overlaid
            // chart asks for with xaxistype "date" and yaxistype "number".
            DateAxis axis = (DateAxis) plot.getDomainAxis();
            axis.setLowerMargin(0.0);
            axis.setUpperMargin(0.0);
            axis.setLabelFont(new Font("arial",Font.PLAIN, 9));
            axis.setTickLabelFont(new Font("arial",Font.PLAIN, 9));

            NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
            rangeAxis.setLabelFont(new Font("SansSerif",Font.PLAIN, 9));
            rangeAxis.setTickLabelFont(new Font("SansSerif",Font.PLAIN, 9));

            LegendTitle legend = jchart.getLegend();
            if (legend != null) legend.setBorder(BlockBorder.NONE);

            // The visible window always ends at the moment of rendering and reaches back by the
            // period. Week spans 7 days with daily ticks labelled "EEE", and month spans 31 days
            // with ticks every 2 days labelled "dd". Year spans 365 days with monthly "MMM" ticks,
            // minute spans 60 minutes with 5-minute "mm" ticks, and anything else spans 1 day with
            // hourly "HH" ticks.
            GregorianCalendar cal = new GregorianCalendar();
	     			Date endDate = cal.getTime();
	    			Date startDate = null;
	    			if("week".equals(period)) 
	    			{
	    				axis.setTickUnit(new DateTickUnit(DateTickUnit.DAY,1));
					axis.setDateFormatOverride(new SimpleDateFormat("EEE"));
	    				cal.add(Calendar.DATE, -7);
	    			}
	    			else
	    			if("month".equals(period)) 
	    			{
	    				axis.setTickUnit(new DateTickUnit(DateTickUnit.DAY,2));
					axis.setDateFormatOverride(new SimpleDateFormat("dd"));
	    				cal.add(Calendar.DATE, -31);
	    			}
	    			else
	    			if("year".equals(period)) 
	    			{
	    				axis.setTickUnit(new DateTickUnit(DateTickUnit.MONTH,1));
					axis.setDateFormatOverride(new SimpleDateFormat("MMM"));
	    				cal.add(Calendar.DAY_OF_YEAR, -365);
	    			}
	    			else
	    			if("minute".equals(period)) 
	    			{
	    				axis.setTickUnit(new DateTickUnit(DateTickUnit.MINUTE,5));
					axis.setDateFormatOverride(new SimpleDateFormat("mm"));
	    				cal.add(Calendar.MINUTE, -60);
	    			}
	    			else
	    			{
	    				axis.setTickUnit(new DateTickUnit(DateTickUnit.HOUR,1));
					axis.setDateFormatOverride(new SimpleDateFormat("HH"));
	    				cal.add(Calendar.DATE, -1);
	    			}
	    	
	    			startDate = cal.getTime();
	    			// The window is fixed to these ends, so data points outside the period window
	    			// are not shown even if the dataset holds them.
	    			axis.setRange(startDate, endDate);

          }
        }
      };

      out.write("\n");
      out.write("\n");
      out.write(' ');
      // Stored under rbbNames plus "_cpp", the id both chart branches pass to their
      // chartPostProcessor tag; the attribute must exist before those tags run.
      pageContext.setAttribute(rbbNames + "_cpp", dataColor);

      // Number format for the default locale, captured by the tooltip generator below.
      NumberFormat numberFormat = NumberFormat.getInstance();

      // Tooltip text is "<series key>: x: <Date.toString() of the x value>" followed by ", y:
      // <formatted y> Kbps". For a null y it ends in ", y: null" instead. For example, series "In"
      // with y 1234.5 reads "In: x: ..., y: 1,234.5 Kbps" where the default locale groups
      // thousands with commas.
      XYToolTipGenerator xyTG = new XYToolTipGenerator()
      {
        public java.lang.String  generateToolTip(final XYDataset data, final int series, final int item)
        {
          StringBuffer buffer = new StringBuffer();
          buffer.append(data.getSeriesKey(series) + ": ");

          Double x = new Double(data.getXValue(series,item));
          java.lang.String  dateString = new Date(x.longValue()).toString();
          buffer.append("x: " + dateString);

          final Number y = data.getYValue(series, item);
          if (y != null)
          {
            buffer.append(", y: " + numberFormat.format(y));
            buffer.append(" Kbps");
          }
          else
          {
            buffer.append(", y: null");
          }
          return buffer.toString();
        }
      }; 
      // Stored under the last block name plus "_toolTip", the id every chart map tag in both
      // branches names.
      pageContext.setAttribute(recentRbb+"_toolTip",xyTG);


      // The request parameter wins over a request attribute of the same name, and "mindex.do" is
      // used when neither is set. For example, base "b.do", reportJsp "report" and displayName "X"
      // give "b.do?url=report&tab=report&subTab=top10&series=X&".
      java.lang.String  tempLink = request.getParameter("gLinkGeneratorBaseURL") == null ? (java.lang.String)request.getAttribute("gLinkGeneratorBaseURL") : request.getParameter("gLinkGeneratorBaseURL");
      if(tempLink != null)
      {
        tempLink += "?url="+reportJsp+"&tab=report&subTab=top10&series="+displayName+"&";
      }
      else
      {
        tempLink = "mindex.do?url="+reportJsp+"&tab=report&subTab=top10&series="+displayName+"&";
      }
      // Any ifIndex, even "0", adds ifIndex, ifDisplay and value=ifDisplay; this test differs from
      // ifLiveReport, which also excludes "0". Without ifIndex, value carries displayName.
      if(ifIndex != null)
      {
        java.lang.String  ifDisplay = request.getParameter("ifDisplay");
        tempLink = tempLink.concat("ifIndex="+ifIndex+"&ifDisplay="+ifDisplay+"&value="+ifDisplay+"&");
      }
      else
      {
        tempLink = tempLink.concat("value="+displayName+"&");
      }
      // The link always ends in "&", so a block fragment from linkList can be appended directly
      // after it.
      java.lang.String  reportId =request.getParameter("reportId");
      if(reportId != null)
      {
        tempLink = tempLink.concat("reportId="+reportId+"&");
      }
      // Parameter wins over request attribute; the name is kept only when isScriptFunctionName
      // accepts it, otherwise jsMethod is null and links stay plain URLs.
      final java.lang.String  jsMethodName = request.getParameter("jsMethod") == null ? (java.lang.String)request.getAttribute("jsMethod") : request.getParameter("jsMethod");
      final java.lang.String  jsMethod = isScriptFunctionName(jsMethodName) ? jsMethodName : null;
      // Final copy so the anonymous link generator can capture the finished base URL.
      final java.lang.String  baseLink = tempLink;

      // Builds each image-map link from the base URL, the link fragment for the series, and a time
      // range around the clicked point. The fragment is linkList[0], or linkList[1] when the
      // series key is "Out", so an "Out" series needs at least two non-table blocks.
      XYItemLinkGenerator itemLinkGenerator = new XYItemLinkGenerator()
      {
        GLinkGenerator link = new GLinkGenerator();
        // Formats both ends of the drill-down range using the calendar pattern from
        // DateFormatUtil; one formatter belongs to each generator.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatUtil.getCalendarDateformat());
        public java.lang.String  generateLink(Object dataObj,int series,int item)
        {
          XYDataset data = (XYDataset)dataObj;
          java.lang.String  seriesName = (java.lang.String )data.getSeriesKey(series);
          java.lang.String  linkString = (java.lang.String )linkList.get(0);
          if(seriesName.equals("Out"))
          {
            linkString = (java.lang.String )linkList.get(1);
          }
          StringBuffer buffer = new StringBuffer(baseLink);
          buffer.append(linkString);

          Double xDouble = new Double(data.getXValue(series,item));
          long xlong = xDouble.longValue();
          Date endDate = new Date(xlong);
          java.lang.String  endTime = dateFormat.format(endDate);

          Calendar cal = new GregorianCalendar();
          cal.setTime(endDate);
            // endCal is cloned before cal is moved back, so the range end is computed from the
            // point's own time.
            Calendar endCal = (Calendar)cal.clone();
              // Seconds since midnight of the point, used to round the end up to the close of a
              // fixed block of the day.
              int seconds = endCal.get(Calendar.HOUR_OF_DAY)*3600 + endCal.get(Calendar.MINUTE)*60 + endCal.get(Calendar.SECOND);
            // Week: the start is 30 minutes back and the end is the last second of the point's
            // 4-hour block. For a point at 10:15:00, seconds is 36900 and 36900 mod 14400 is 8100,
            // so the shift is 14400 minus 8100 minus 1, or 6299. The range is then 09:45:00 to
            // 11:59:59.
            if("week".equals(period))
            {
              cal.add(Calendar.MINUTE, -30);
              int fourHours = (4*3600) - (seconds%(4*3600)) - 1;
              endCal.add(Calendar.SECOND, fourHours);
            }
            else if("month".equals(period))
            {
              cal.add(Calendar.HOUR, -2);
              int twelveHours = (12*3600) - (seconds%(12*3600)) - 1;
              endCal.add(Calendar.SECOND, twelveHours);
            }
            else if("year".equals(period))
            {
              cal.add(Calendar.DATE, -1);
            }
            else
            {
              cal.add(Calendar.MINUTE, -5);
            }
          endTime = dateFormat.format(endCal.getTime());
          java.lang.String startTime = dateFormat.format(cal.getTime());

          buffer.append("&DateRange=true");
          buffer.append("&startDate="+startTime);
          buffer.append("&endDate="+endTime);
          buffer.append("&applyTimeCriteria=true");
          // With a script name, the whole URL is encoded with URLEncoder's platform-default
          // encoding and wrapped as a script call. For example, function f gives
          // "javascript:f('mindex.do%3Furl%3D...')".
          if(jsMethod != null)
          {
            buffer = new StringBuffer(URLEncoder.encode(buffer.toString()));
            buffer.insert(0,("javascript:"+jsMethod+"('"));
            buffer.append("')");
          }
          java.lang.String  toReturn =buffer.toString();
          return toReturn;
        }
      };
      // Stored under the last block name plus "_glink", the id named by the chart map tags that
      // carry links.
      pageContext.setAttribute(recentRbb+"_glink",itemLinkGenerator);

// "Squid" layout: a single time-series chart whose id and producer are the last block name. It has
// no legend, a gradient background and the shared post-processor, followed by a 950 by 190 image
// with a 10px margin.
if("Squid".equals(resType)){
      out.write("\n");
      out.write("\n");
      out.write(" <table width=\"100%\" cellpadding=\"0\" class=\"vpnGraphBg\" cellspacing=\"0\" border=\"0\">\n");
      out.write("<tr>\n");
      out.write("<td align=\"center\" valign=\"top\" class=\"noteText\">\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("      ");
      de.laures.cewolf.taglib.tags.SimpleChartTag _jspx_th_cw_005fsimpleCHART_005f0 = (de.laures.cewolf.taglib.tags.SimpleChartTag) _005fjspx_005ftagPool_005fcw_005fsimpleCHART_0026_005ftype_005fshowlegend_005fxaxislabel_005fyaxislabel_005fupdatelegend_005flegendanchor_005fbuildlegend_005fid.get(de.laures.cewolf.taglib.tags.SimpleChartTag.class);
      boolean _jspx_th_cw_005fsimpleCHART_005f0_reused = false;
      try {
        _jspx_th_cw_005fsimpleCHART_005f0.setPageContext(_jspx_page_context);
        _jspx_th_cw_005fsimpleCHART_005f0.setParent(null);
        _jspx_th_cw_005fsimpleCHART_005f0.setId(recentRbb);
        _jspx_th_cw_005fsimpleCHART_005f0.setType("timeseries");
        _jspx_th_cw_005fsimpleCHART_005f0.setShowlegend(false);
        _jspx_th_cw_005fsimpleCHART_005f0.setXaxislabel(myXlabel);
        _jspx_th_cw_005fsimpleCHART_005f0.setYaxislabel(myYlabel);
        _jspx_th_cw_005fsimpleCHART_005f0.setLegendanchor("east");
        int _jspx_eval_cw_005fsimpleCHART_005f0 = _jspx_th_cw_005fsimpleCHART_005f0.doStartTag();
        // Body loop: the chart tag's body, which holds paint, data and post-processor, runs again
        // only while doAfterBody returns EVAL_BODY_AGAIN.
        if (_jspx_eval_cw_005fsimpleCHART_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          do {
            out.write(" \n");
            out.write("              ");
            // A true result means a nested tag returned SKIP_PAGE, so the rest of the page is
            // abandoned.
            if (doGradientPaint(_jspx_th_cw_005fsimpleCHART_005f0, _jspx_page_context))
              return;
            out.write(" \n");
            out.write("              ");
            de.laures.cewolf.taglib.tags.DataTag _jspx_th_cw_005fdata_005f0 = (de.laures.cewolf.taglib.tags.DataTag) _005fjspx_005ftagPool_005fcw_005fdata.get(de.laures.cewolf.taglib.tags.DataTag.class);
            boolean _jspx_th_cw_005fdata_005f0_reused = false;
            try {
              _jspx_th_cw_005fdata_005f0.setPageContext(_jspx_page_context);
              _jspx_th_cw_005fdata_005f0.setParent(_jspx_th_cw_005fsimpleCHART_005f0);
              int _jspx_eval_cw_005fdata_005f0 = _jspx_th_cw_005fdata_005f0.doStartTag();
              if (_jspx_eval_cw_005fdata_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                do {
                  out.write(' ');
                  // The producer id is the last block name, with caching turned off so each render
                  // asks for fresh data.
                  de.laures.cewolf.taglib.tags.ProducerTag _jspx_th_cw_005fproducer_005f0 = (de.laures.cewolf.taglib.tags.ProducerTag) _005fjspx_005ftagPool_005fcw_005fproducer_0026_005fusecache_005fnobody.get(de.laures.cewolf.taglib.tags.ProducerTag.class);
                  boolean _jspx_th_cw_005fproducer_005f0_reused = false;
                  try {
                    _jspx_th_cw_005fproducer_005f0.setPageContext(_jspx_page_context);
                    _jspx_th_cw_005fproducer_005f0.setParent(_jspx_th_cw_005fdata_005f0);
                    _jspx_th_cw_005fproducer_005f0.setId(recentRbb);
                    _jspx_th_cw_005fproducer_005f0.setUsecache(false);
                    int _jspx_eval_cw_005fproducer_005f0 = _jspx_th_cw_005fproducer_005f0.doStartTag();
                    if (_jspx_th_cw_005fproducer_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                      return;
                    _005fjspx_005ftagPool_005fcw_005fproducer_0026_005fusecache_005fnobody.reuse(_jspx_th_cw_005fproducer_005f0);
                    _jspx_th_cw_005fproducer_005f0_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fproducer_005f0, _jsp_getInstanceManager(), _jspx_th_cw_005fproducer_005f0_reused);
                  }
                  out.write(' ');
                  int evalDoAfterBody = _jspx_th_cw_005fdata_005f0.doAfterBody();
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
              }
              if (_jspx_th_cw_005fdata_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return;
              _005fjspx_005ftagPool_005fcw_005fdata.reuse(_jspx_th_cw_005fdata_005f0);
              _jspx_th_cw_005fdata_005f0_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fdata_005f0, _jsp_getInstanceManager(), _jspx_th_cw_005fdata_005f0_reused);
            }
            out.write(" \n");
            out.write("              ");
            de.laures.cewolf.taglib.tags.ChartPostProcessorTag _jspx_th_cw_005fchartPostProcessor_005f1 = (de.laures.cewolf.taglib.tags.ChartPostProcessorTag) _005fjspx_005ftagPool_005fcw_005fchartPostProcessor_0026_005fid_005fnobody.get(de.laures.cewolf.taglib.tags.ChartPostProcessorTag.class);
            boolean _jspx_th_cw_005fchartPostProcessor_005f1_reused = false;
            try {
              _jspx_th_cw_005fchartPostProcessor_005f1.setPageContext(_jspx_page_context);
              _jspx_th_cw_005fchartPostProcessor_005f1.setParent(_jspx_th_cw_005fsimpleCHART_005f0);
              // Links the chart to the post-processor stored at rbbNames plus "_cpp" earlier in
              // this method.
              _jspx_th_cw_005fchartPostProcessor_005f1.setId(rbbNames + "_cpp");
              int _jspx_eval_cw_005fchartPostProcessor_005f1 = _jspx_th_cw_005fchartPostProcessor_005f1.doStartTag();
              if (_jspx_th_cw_005fchartPostProcessor_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return;
              _005fjspx_005ftagPool_005fcw_005fchartPostProcessor_0026_005fid_005fnobody.reuse(_jspx_th_cw_005fchartPostProcessor_005f1);
              _jspx_th_cw_005fchartPostProcessor_005f1_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fchartPostProcessor_005f1, _jsp_getInstanceManager(), _jspx_th_cw_005fchartPostProcessor_005f1_reused);
            }
            out.write(" \n");
            out.write("              \n");
            out.write("               ");
            int evalDoAfterBody = _jspx_th_cw_005fsimpleCHART_005f0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
        }
        if (_jspx_th_cw_005fsimpleCHART_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        _005fjspx_005ftagPool_005fcw_005fsimpleCHART_0026_005ftype_005fshowlegend_005fxaxislabel_005fyaxislabel_005fupdatelegend_005flegendanchor_005fbuildlegend_005fid.reuse(_jspx_th_cw_005fsimpleCHART_005f0);
        _jspx_th_cw_005fsimpleCHART_005f0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fsimpleCHART_005f0, _jsp_getInstanceManager(), _jspx_th_cw_005fsimpleCHART_005f0_reused);
      }
      out.write(" \n");
      out.write("              \n");
      out.write("              ");
      de.laures.cewolf.taglib.tags.ChartImgTag _jspx_th_cw_005fstyledImg_005f0 = (de.laures.cewolf.taglib.tags.ChartImgTag) _005fjspx_005ftagPool_005fcw_005fstyledImg_0026_005fstyle_005frenderer_005fhostname_005fheight_005fchartid_005fbuildimg_005fwidth.get(de.laures.cewolf.taglib.tags.ChartImgTag.class);
      boolean _jspx_th_cw_005fstyledImg_005f0_reused = false;
      try {
        _jspx_th_cw_005fstyledImg_005f0.setPageContext(_jspx_page_context);
        _jspx_th_cw_005fstyledImg_005f0.setParent(null);
        _jspx_th_cw_005fstyledImg_005f0.setChartid(recentRbb);
        _jspx_th_cw_005fstyledImg_005f0.setRenderer("graphs");
        _jspx_th_cw_005fstyledImg_005f0.setWidth(950);
        _jspx_th_cw_005fstyledImg_005f0.setHeight(190);
        _jspx_th_cw_005fstyledImg_005f0.setStyle("margin:10px");
        int _jspx_eval_cw_005fstyledImg_005f0 = _jspx_th_cw_005fstyledImg_005f0.doStartTag();
        // When the image tag asks for a buffered body, output is redirected into a pushed
        // BodyContent. The matching popBody after the loop must run, or later page output would
        // keep going into the tag body.
        if (_jspx_eval_cw_005fstyledImg_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_cw_005fstyledImg_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.pushBody();
            _jspx_th_cw_005fstyledImg_005f0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_cw_005fstyledImg_005f0.doInitBody();
          }
          do {
            out.write(" \n");
            out.write("              ");
            // Any link entry lets the map carry both tooltips and links; with none, only tooltips
            // are attached.
            if (linkList.size() > 0)
            {
              out.write("\n");
              out.write("              ");
              de.laures.cewolf.taglib.tags.ChartMapTag _jspx_th_cw_005fcharmap_005f0 = (de.laures.cewolf.taglib.tags.ChartMapTag) _005fjspx_005ftagPool_005fcw_005fcharmap_0026_005ftooltipgeneratorid_005flinkgeneratorid.get(de.laures.cewolf.taglib.tags.ChartMapTag.class);
              boolean _jspx_th_cw_005fcharmap_005f0_reused = false;
              try {
                _jspx_th_cw_005fcharmap_005f0.setPageContext(_jspx_page_context);
                _jspx_th_cw_005fcharmap_005f0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cw_005fstyledImg_005f0);
                _jspx_th_cw_005fcharmap_005f0.setTooltipgeneratorid(recentRbb+"_toolTip");
                _jspx_th_cw_005fcharmap_005f0.setLinkgeneratorid(recentRbb+"_glink");
                int _jspx_eval_cw_005fcharmap_005f0 = _jspx_th_cw_005fcharmap_005f0.doStartTag();
                if (_jspx_th_cw_005fcharmap_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                  return;
                _005fjspx_005ftagPool_005fcw_005fcharmap_0026_005ftooltipgeneratorid_005flinkgeneratorid.reuse(_jspx_th_cw_005fcharmap_005f0);
                _jspx_th_cw_005fcharmap_005f0_reused = true;
              } finally {
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fcharmap_005f0, _jsp_getInstanceManager(), _jspx_th_cw_005fcharmap_005f0_reused);
              }
              out.write(" \n");
              out.write("              ");
            }
            else{
              out.write("\n");
              out.write("              ");
              de.laures.cewolf.taglib.tags.ChartMapTag _jspx_th_cw_005fcharmap_005f1 = (de.laures.cewolf.taglib.tags.ChartMapTag) _005fjspx_005ftagPool_005fcw_005fcharmap_0026_005ftooltipgeneratorid.get(de.laures.cewolf.taglib.tags.ChartMapTag.class);
              boolean _jspx_th_cw_005fcharmap_005f1_reused = false;
              try {
                _jspx_th_cw_005fcharmap_005f1.setPageContext(_jspx_page_context);
                _jspx_th_cw_005fcharmap_005f1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cw_005fstyledImg_005f0);
                _jspx_th_cw_005fcharmap_005f1.setTooltipgeneratorid(recentRbb+"_toolTip");
                int _jspx_eval_cw_005fcharmap_005f1 = _jspx_th_cw_005fcharmap_005f1.doStartTag();
                if (_jspx_th_cw_005fcharmap_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                  return;
                _005fjspx_005ftagPool_005fcw_005fcharmap_0026_005ftooltipgeneratorid.reuse(_jspx_th_cw_005fcharmap_005f1);
                _jspx_th_cw_005fcharmap_005f1_reused = true;
              } finally {
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fcharmap_005f1, _jsp_getInstanceManager(), _jspx_th_cw_005fcharmap_005f1_reused);
              }
              out.write(" \n");
              out.write("              ");
            }

            out.write("\n");
            out.write("       ");
            int evalDoAfterBody = _jspx_th_cw_005fstyledImg_005f0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          if (_jspx_eval_cw_005fstyledImg_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        if (_jspx_th_cw_005fstyledImg_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        _005fjspx_005ftagPool_005fcw_005fstyledImg_0026_005fstyle_005frenderer_005fhostname_005fheight_005fchartid_005fbuildimg_005fwidth.reuse(_jspx_th_cw_005fstyledImg_005f0);
        _jspx_th_cw_005fstyledImg_005f0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fstyledImg_005f0, _jsp_getInstanceManager(), _jspx_th_cw_005fstyledImg_005f0_reused);
      }
      out.write("\n");
      out.write("</td>\n");
      out.write("</tr>\n");
      out.write("</table>    \n");
      out.write("\n");
      out.write("\n");
}else{
      out.write("\n");
      out.write("\n");
      out.write("<table width=\"100%\" cellpadding=\"0\"  class=\"vpnGraphBg\" cellspacing=\"0\" border=\"0\">\n");
      out.write("<tr>\n");
      out.write("<td align=\"center\" valign=\"top\" class=\"noteText\">\n");
      out.write("\n");
      de.laures.cewolf.taglib.tags.OverlaidChartTag _jspx_th_cw_005foverlaidchart_005f0 = (de.laures.cewolf.taglib.tags.OverlaidChartTag) _005fjspx_005ftagPool_005fcw_005foverlaidchart_0026_005ftype_005fshowlegend_005fyaxistype_005fxaxistype_005fxaxislabel_005fyaxislabel_005fupdatelegend_005flegendanchor_005fbuildlegend_005fid.get(de.laures.cewolf.taglib.tags.OverlaidChartTag.class);
      boolean _jspx_th_cw_005foverlaidchart_005f0_reused = false;
      try {
        _jspx_th_cw_005foverlaidchart_005f0.setPageContext(_jspx_page_context);
        _jspx_th_cw_005foverlaidchart_005f0.setParent(null);
        _jspx_th_cw_005foverlaidchart_005f0.setId(rbbNames);
        _jspx_th_cw_005foverlaidchart_005f0.setType("overlaidxy");
        _jspx_th_cw_005foverlaidchart_005f0.setxaxistype("date");
        _jspx_th_cw_005foverlaidchart_005f0.setyaxistype("number");
        _jspx_th_cw_005foverlaidchart_005f0.setShowlegend(true);
        _jspx_th_cw_005foverlaidchart_005f0.setXaxislabel(myXlabel);
        _jspx_th_cw_005foverlaidchart_005f0.setYaxislabel(myYlabel);
        _jspx_th_cw_005foverlaidchart_005f0.setLegendanchor("east");
        int _jspx_eval_cw_005foverlaidchart_005f0 = _jspx_th_cw_005foverlaidchart_005f0.doStartTag();
        if (_jspx_eval_cw_005foverlaidchart_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          do {
            out.write("\n");
            out.write("    ");
            // A true result means the colour tag asked to skip the page, so the request ends.
            if (doColorPaint(_jspx_th_cw_005foverlaidchart_005f0, _jspx_page_context))
              return;
            out.write("\n");
            out.write("\t\t\n");
            out.write("     ");
            de.laures.cewolf.taglib.tags.PlotTag _jspx_th_cw_005fplot_005f0 = (de.laures.cewolf.taglib.tags.PlotTag) _005fjspx_005ftagPool_005fcw_005fplot_0026_005ftype.get(de.laures.cewolf.taglib.tags.PlotTag.class);
            boolean _jspx_th_cw_005fplot_005f0_reused = false;
            try {
              _jspx_th_cw_005fplot_005f0.setPageContext(_jspx_page_context);
              _jspx_th_cw_005fplot_005f0.setParent(_jspx_th_cw_005foverlaidchart_005f0);
              _jspx_th_cw_005fplot_005f0.setType("xyline");
              int _jspx_eval_cw_005fplot_005f0 = _jspx_th_cw_005fplot_005f0.doStartTag();
              if (_jspx_eval_cw_005fplot_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                do {
                  out.write("\n");
                  out.write("     ");
                  de.laures.cewolf.taglib.tags.DataTag _jspx_th_cw_005fdata_005f1 = (de.laures.cewolf.taglib.tags.DataTag) _005fjspx_005ftagPool_005fcw_005fdata.get(de.laures.cewolf.taglib.tags.DataTag.class);
                  boolean _jspx_th_cw_005fdata_005f1_reused = false;
                  try {
                    _jspx_th_cw_005fdata_005f1.setPageContext(_jspx_page_context);
                    _jspx_th_cw_005fdata_005f1.setParent(_jspx_th_cw_005fplot_005f0);
                    int _jspx_eval_cw_005fdata_005f1 = _jspx_th_cw_005fdata_005f1.doStartTag();
                    if (_jspx_eval_cw_005fdata_005f1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                      do {
                        out.write("\n");
                        out.write("     ");
                        de.laures.cewolf.taglib.tags.ProducerTag _jspx_th_cw_005fproducer_005f1 = (de.laures.cewolf.taglib.tags.ProducerTag) _005fjspx_005ftagPool_005fcw_005fproducer_0026_005fid_005fnobody.get(de.laures.cewolf.taglib.tags.ProducerTag.class);
                        boolean _jspx_th_cw_005fproducer_005f1_reused = false;
                        try {
                          _jspx_th_cw_005fproducer_005f1.setPageContext(_jspx_page_context);
                          _jspx_th_cw_005fproducer_005f1.setParent(_jspx_th_cw_005fdata_005f1);
                          // Producer ids come straight from the request order in rbbList, not from
                          // the row iteration order.
                          _jspx_th_cw_005fproducer_005f1.setId((String)rbbList.get(0));
                          int _jspx_eval_cw_005fproducer_005f1 = _jspx_th_cw_005fproducer_005f1.doStartTag();
                          if (_jspx_th_cw_005fproducer_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005fcw_005fproducer_0026_005fid_005fnobody.reuse(_jspx_th_cw_005fproducer_005f1);
                          _jspx_th_cw_005fproducer_005f1_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fproducer_005f1, _jsp_getInstanceManager(), _jspx_th_cw_005fproducer_005f1_reused);
                        }
                        out.write("\n");
                        out.write("     ");
                        int evalDoAfterBody = _jspx_th_cw_005fdata_005f1.doAfterBody();
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                    }
                    if (_jspx_th_cw_005fdata_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                      return;
                    _005fjspx_005ftagPool_005fcw_005fdata.reuse(_jspx_th_cw_005fdata_005f1);
                    _jspx_th_cw_005fdata_005f1_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fdata_005f1, _jsp_getInstanceManager(), _jspx_th_cw_005fdata_005f1_reused);
                  }
                  out.write("\n");
                  out.write("     ");
                  int evalDoAfterBody = _jspx_th_cw_005fplot_005f0.doAfterBody();
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
              }
              if (_jspx_th_cw_005fplot_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return;
              _005fjspx_005ftagPool_005fcw_005fplot_0026_005ftype.reuse(_jspx_th_cw_005fplot_005f0);
              _jspx_th_cw_005fplot_005f0_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fplot_005f0, _jsp_getInstanceManager(), _jspx_th_cw_005fplot_005f0_reused);
            }
            out.write("\n");
            out.write("     ");
            de.laures.cewolf.taglib.tags.PlotTag _jspx_th_cw_005fplot_005f1 = (de.laures.cewolf.taglib.tags.PlotTag) _005fjspx_005ftagPool_005fcw_005fplot_0026_005ftype.get(de.laures.cewolf.taglib.tags.PlotTag.class);
            boolean _jspx_th_cw_005fplot_005f1_reused = false;
            try {
              _jspx_th_cw_005fplot_005f1.setPageContext(_jspx_page_context);
              _jspx_th_cw_005fplot_005f1.setParent(_jspx_th_cw_005foverlaidchart_005f0);
              _jspx_th_cw_005fplot_005f1.setType("xyarea");
              int _jspx_eval_cw_005fplot_005f1 = _jspx_th_cw_005fplot_005f1.doStartTag();
              if (_jspx_eval_cw_005fplot_005f1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                do {
                  out.write("\n");
                  out.write("     ");
                  de.laures.cewolf.taglib.tags.DataTag _jspx_th_cw_005fdata_005f2 = (de.laures.cewolf.taglib.tags.DataTag) _005fjspx_005ftagPool_005fcw_005fdata.get(de.laures.cewolf.taglib.tags.DataTag.class);
                  boolean _jspx_th_cw_005fdata_005f2_reused = false;
                  try {
                    _jspx_th_cw_005fdata_005f2.setPageContext(_jspx_page_context);
                    _jspx_th_cw_005fdata_005f2.setParent(_jspx_th_cw_005fplot_005f1);
                    int _jspx_eval_cw_005fdata_005f2 = _jspx_th_cw_005fdata_005f2.doStartTag();
                    if (_jspx_eval_cw_005fdata_005f2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                      do {
                        out.write("\n");
                        out.write("     ");
                        de.laures.cewolf.taglib.tags.ProducerTag _jspx_th_cw_005fproducer_005f2 = (de.laures.cewolf.taglib.tags.ProducerTag) _005fjspx_005ftagPool_005fcw_005fproducer_0026_005fid_005fnobody.get(de.laures.cewolf.taglib.tags.ProducerTag.class);
                        boolean _jspx_th_cw_005fproducer_005f2_reused = false;
                        try {
                          _jspx_th_cw_005fproducer_005f2.setPageContext(_jspx_page_context);
                          _jspx_th_cw_005fproducer_005f2.setParent(_jspx_th_cw_005fdata_005f2);
                          _jspx_th_cw_005fproducer_005f2.setId((String)rbbList.get(1));
                          int _jspx_eval_cw_005fproducer_005f2 = _jspx_th_cw_005fproducer_005f2.doStartTag();
                          if (_jspx_th_cw_005fproducer_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                            return;
                          _005fjspx_005ftagPool_005fcw_005fproducer_0026_005fid_005fnobody.reuse(_jspx_th_cw_005fproducer_005f2);
                          _jspx_th_cw_005fproducer_005f2_reused = true;
                        } finally {
                          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fproducer_005f2, _jsp_getInstanceManager(), _jspx_th_cw_005fproducer_005f2_reused);
                        }
                        out.write("\n");
                        out.write("     ");
                        int evalDoAfterBody = _jspx_th_cw_005fdata_005f2.doAfterBody();
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                    }
                    if (_jspx_th_cw_005fdata_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                      return;
                    _005fjspx_005ftagPool_005fcw_005fdata.reuse(_jspx_th_cw_005fdata_005f2);
                    _jspx_th_cw_005fdata_005f2_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fdata_005f2, _jsp_getInstanceManager(), _jspx_th_cw_005fdata_005f2_reused);
                  }
                  out.write('\n');
                  out.write('\t');
                  out.write('\t');
                  int evalDoAfterBody = _jspx_th_cw_005fplot_005f1.doAfterBody();
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
              }
              if (_jspx_th_cw_005fplot_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return;
              _005fjspx_005ftagPool_005fcw_005fplot_0026_005ftype.reuse(_jspx_th_cw_005fplot_005f1);
              _jspx_th_cw_005fplot_005f1_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fplot_005f1, _jsp_getInstanceManager(), _jspx_th_cw_005fplot_005f1_reused);
            }
            out.write("\n");
            out.write("     ");
            de.laures.cewolf.taglib.tags.ChartPostProcessorTag _jspx_th_cw_005fchartPostProcessor_005f2 = (de.laures.cewolf.taglib.tags.ChartPostProcessorTag) _005fjspx_005ftagPool_005fcw_005fchartPostProcessor_0026_005fid_005fnobody.get(de.laures.cewolf.taglib.tags.ChartPostProcessorTag.class);
            boolean _jspx_th_cw_005fchartPostProcessor_005f2_reused = false;
            try {
              _jspx_th_cw_005fchartPostProcessor_005f2.setPageContext(_jspx_page_context);
              _jspx_th_cw_005fchartPostProcessor_005f2.setParent(_jspx_th_cw_005foverlaidchart_005f0);
              _jspx_th_cw_005fchartPostProcessor_005f2.setId(rbbNames + "_cpp");
              int _jspx_eval_cw_005fchartPostProcessor_005f2 = _jspx_th_cw_005fchartPostProcessor_005f2.doStartTag();
              if (_jspx_th_cw_005fchartPostProcessor_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return;
              _005fjspx_005ftagPool_005fcw_005fchartPostProcessor_0026_005fid_005fnobody.reuse(_jspx_th_cw_005fchartPostProcessor_005f2);
              _jspx_th_cw_005fchartPostProcessor_005f2_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fchartPostProcessor_005f2, _jsp_getInstanceManager(), _jspx_th_cw_005fchartPostProcessor_005f2_reused);
            }
            out.write('\n');
            int evalDoAfterBody = _jspx_th_cw_005foverlaidchart_005f0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
        }
        if (_jspx_th_cw_005foverlaidchart_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        _005fjspx_005ftagPool_005fcw_005foverlaidchart_0026_005ftype_005fshowlegend_005fyaxistype_005fxaxistype_005fxaxislabel_005fyaxislabel_005fupdatelegend_005flegendanchor_005fbuildlegend_005fid.reuse(_jspx_th_cw_005foverlaidchart_005f0);
        _jspx_th_cw_005foverlaidchart_005f0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005foverlaidchart_005f0, _jsp_getInstanceManager(), _jspx_th_cw_005foverlaidchart_005f0_reused);
      }
      out.write("\n");
      out.write("\n");
      out.write('\n');
      de.laures.cewolf.taglib.tags.ChartImgTag _jspx_th_cw_005fchartImg_005f0 = (de.laures.cewolf.taglib.tags.ChartImgTag) _005fjspx_005ftagPool_005fcw_005fchartImg_0026_005frenderer_005fhostname_005fheight_005fchartid_005fbuildimg_005fwidth.get(de.laures.cewolf.taglib.tags.ChartImgTag.class);
      boolean _jspx_th_cw_005fchartImg_005f0_reused = false;
      try {
        _jspx_th_cw_005fchartImg_005f0.setPageContext(_jspx_page_context);
        _jspx_th_cw_005fchartImg_005f0.setParent(null);
        // Must match the overlaid chart's id, rbbNames, for the image to find that chart.
        _jspx_th_cw_005fchartImg_005f0.setChartid(rbbNames);
        _jspx_th_cw_005fchartImg_005f0.setRenderer("graphs");
        _jspx_th_cw_005fchartImg_005f0.setWidth(950);
        _jspx_th_cw_005fchartImg_005f0.setHeight(190);
        int _jspx_eval_cw_005fchartImg_005f0 = _jspx_th_cw_005fchartImg_005f0.doStartTag();
        if (_jspx_eval_cw_005fchartImg_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_cw_005fchartImg_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.pushBody();
            _jspx_th_cw_005fchartImg_005f0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_cw_005fchartImg_005f0.doInitBody();
          }
          do {
            out.write('\n');
            // Links are attached only with exactly two link entries, since the link generator
            // reads linkList[1] for an "Out" series; any other count gets tooltips only.
            if (linkList.size() == 2)
            {
              out.write("\n");
              out.write("          ");
              de.laures.cewolf.taglib.tags.ChartMapTag _jspx_th_cw_005fcharmap_005f2 = (de.laures.cewolf.taglib.tags.ChartMapTag) _005fjspx_005ftagPool_005fcw_005fcharmap_0026_005ftooltipgeneratorid_005flinkgeneratorid.get(de.laures.cewolf.taglib.tags.ChartMapTag.class);
              boolean _jspx_th_cw_005fcharmap_005f2_reused = false;
              try {
                _jspx_th_cw_005fcharmap_005f2.setPageContext(_jspx_page_context);
                _jspx_th_cw_005fcharmap_005f2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cw_005fchartImg_005f0);
                _jspx_th_cw_005fcharmap_005f2.setTooltipgeneratorid(recentRbb+"_toolTip");
                _jspx_th_cw_005fcharmap_005f2.setLinkgeneratorid(recentRbb+"_glink");
                int _jspx_eval_cw_005fcharmap_005f2 = _jspx_th_cw_005fcharmap_005f2.doStartTag();
                if (_jspx_th_cw_005fcharmap_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                  return;
                _005fjspx_005ftagPool_005fcw_005fcharmap_0026_005ftooltipgeneratorid_005flinkgeneratorid.reuse(_jspx_th_cw_005fcharmap_005f2);
                _jspx_th_cw_005fcharmap_005f2_reused = true;
              } finally {
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fcharmap_005f2, _jsp_getInstanceManager(), _jspx_th_cw_005fcharmap_005f2_reused);
              }
              out.write(' ');
              out.write('\n');
            }
            else
            {
              out.write("\n");
              out.write("          ");
              de.laures.cewolf.taglib.tags.ChartMapTag _jspx_th_cw_005fcharmap_005f3 = (de.laures.cewolf.taglib.tags.ChartMapTag) _005fjspx_005ftagPool_005fcw_005fcharmap_0026_005ftooltipgeneratorid.get(de.laures.cewolf.taglib.tags.ChartMapTag.class);
              boolean _jspx_th_cw_005fcharmap_005f3_reused = false;
              try {
                _jspx_th_cw_005fcharmap_005f3.setPageContext(_jspx_page_context);
                _jspx_th_cw_005fcharmap_005f3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cw_005fchartImg_005f0);
                _jspx_th_cw_005fcharmap_005f3.setTooltipgeneratorid(recentRbb+"_toolTip");
                int _jspx_eval_cw_005fcharmap_005f3 = _jspx_th_cw_005fcharmap_005f3.doStartTag();
                if (_jspx_th_cw_005fcharmap_005f3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                  return;
                _005fjspx_005ftagPool_005fcw_005fcharmap_0026_005ftooltipgeneratorid.reuse(_jspx_th_cw_005fcharmap_005f3);
                _jspx_th_cw_005fcharmap_005f3_reused = true;
              } finally {
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fcharmap_005f3, _jsp_getInstanceManager(), _jspx_th_cw_005fcharmap_005f3_reused);
              }
              out.write('\n');
              out.write('\t');
              out.write('\t');
            }
            out.write("\n\n    ");
            int evalDoAfterBody = _jspx_th_cw_005fchartImg_005f0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          if (_jspx_eval_cw_005fchartImg_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        if (_jspx_th_cw_005fchartImg_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        _005fjspx_005ftagPool_005fcw_005fchartImg_0026_005frenderer_005fhostname_005fheight_005fchartid_005fbuildimg_005fwidth.reuse(_jspx_th_cw_005fchartImg_005f0);
        _jspx_th_cw_005fchartImg_005f0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fchartImg_005f0, _jsp_getInstanceManager(), _jspx_th_cw_005fchartImg_005f0_reused);
      }
      out.write("\n");
      out.write("</td>\n");
      out.write("</tr>\n");
      out.write("</table>\n");
      out.write("\n");
}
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
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including early returns and SKIP_PAGE, returning the page context to
      // the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Adds a gradient paint tag under the single chart, with a start point and an end point as its
   * body. It returns true when any tag in it asks to skip the page, and the caller then ends the
   * request.
   */
  private boolean doGradientPaint(javax.servlet.jsp.tagext.JspTag _jspx_th_cw_005fsimpleCHART_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    de.laures.cewolf.taglib.tags.GradientTag _jspx_th_cw_005fgradientPaint_005f0 = (de.laures.cewolf.taglib.tags.GradientTag) _005fjspx_005ftagPool_005fcw_005fgradientPaint_0026_005fyEnd_005fxStart_005fxEnd_005fstartColor_005fendColor.get(de.laures.cewolf.taglib.tags.GradientTag.class);
    boolean _jspx_th_cw_005fgradientPaint_005f0_reused = false;
    try {
      _jspx_th_cw_005fgradientPaint_005f0.setPageContext(_jspx_page_context);
      _jspx_th_cw_005fgradientPaint_005f0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cw_005fsimpleCHART_005f0);
      int _jspx_eval_cw_005fgradientPaint_005f0 = _jspx_th_cw_005fgradientPaint_005f0.doStartTag();
      if (_jspx_eval_cw_005fgradientPaint_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write(" \n");
          out.write("              ");
          if (doStartPoint(_jspx_th_cw_005fgradientPaint_005f0, _jspx_page_context))
            return true;
          out.write(" \n");
          out.write("              ");
          if (doEndPoint(_jspx_th_cw_005fgradientPaint_005f0, _jspx_page_context))
            return true;
          out.write(" \n");
          out.write("              ");
          int evalDoAfterBody = _jspx_th_cw_005fgradientPaint_005f0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_cw_005fgradientPaint_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_005fcw_005fgradientPaint_0026_005fyEnd_005fxStart_005fxEnd_005fstartColor_005fendColor.reuse(_jspx_th_cw_005fgradientPaint_005f0);
      _jspx_th_cw_005fgradientPaint_005f0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fgradientPaint_005f0, _jsp_getInstanceManager(), _jspx_th_cw_005fgradientPaint_005f0_reused);
    }
    return false;
  }

  /**
   * Gradient start point at (0, 0) with colour "#FFFFFF"; returns true only when the point tag
   * asks to skip the page.
   */
  private boolean doStartPoint(javax.servlet.jsp.tagext.JspTag _jspx_th_cw_005fgradientPaint_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    de.laures.cewolf.taglib.tags.PointTag _jspx_th_cw_005fpoint_005f0 = (de.laures.cewolf.taglib.tags.PointTag) _005fjspx_005ftagPool_005fcw_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.get(de.laures.cewolf.taglib.tags.PointTag.class);
    boolean _jspx_th_cw_005fpoint_005f0_reused = false;
    try {
      _jspx_th_cw_005fpoint_005f0.setPageContext(_jspx_page_context);
      _jspx_th_cw_005fpoint_005f0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cw_005fgradientPaint_005f0);
      _jspx_th_cw_005fpoint_005f0.setX(0);
      _jspx_th_cw_005fpoint_005f0.setY(0);
      _jspx_th_cw_005fpoint_005f0.setColor("#FFFFFF");
      int _jspx_eval_cw_005fpoint_005f0 = _jspx_th_cw_005fpoint_005f0.doStartTag();
      if (_jspx_th_cw_005fpoint_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_005fcw_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.reuse(_jspx_th_cw_005fpoint_005f0);
      _jspx_th_cw_005fpoint_005f0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fpoint_005f0, _jsp_getInstanceManager(), _jspx_th_cw_005fpoint_005f0_reused);
    }
    return false;
  }

  /**
   * Gradient end point at (300, 0) with colour "#D0ECFF"; the equal y values make the gradient run
   * along x over 300 units.
   */
  private boolean doEndPoint(javax.servlet.jsp.tagext.JspTag _jspx_th_cw_005fgradientPaint_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    de.laures.cewolf.taglib.tags.PointTag _jspx_th_cw_005fpoint_005f1 = (de.laures.cewolf.taglib.tags.PointTag) _005fjspx_005ftagPool_005fcw_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.get(de.laures.cewolf.taglib.tags.PointTag.class);
    boolean _jspx_th_cw_005fpoint_005f1_reused = false;
    try {
      _jspx_th_cw_005fpoint_005f1.setPageContext(_jspx_page_context);
      _jspx_th_cw_005fpoint_005f1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cw_005fgradientPaint_005f0);
      _jspx_th_cw_005fpoint_005f1.setX(300);
      _jspx_th_cw_005fpoint_005f1.setY(0);
      _jspx_th_cw_005fpoint_005f1.setColor("#D0ECFF");
      int _jspx_eval_cw_005fpoint_005f1 = _jspx_th_cw_005fpoint_005f1.doStartTag();
      if (_jspx_th_cw_005fpoint_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_005fcw_005fpoint_0026_005fy_005fx_005fcolor_005fnobody.reuse(_jspx_th_cw_005fpoint_005f1);
      _jspx_th_cw_005fpoint_005f1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fpoint_005f1, _jsp_getInstanceManager(), _jspx_th_cw_005fpoint_005f1_reused);
    }
    return false;
  }

  /**
   * Sets the overlaid chart's paint to the single colour "#FFFFFF"; returns true only when the
   * colour tag asks to skip the page.
   */
  private boolean doColorPaint(javax.servlet.jsp.tagext.JspTag _jspx_th_cw_005foverlaidchart_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    de.laures.cewolf.taglib.tags.ColorTag _jspx_th_cw_005fcolorPaint_005f0 = (de.laures.cewolf.taglib.tags.ColorTag) _005fjspx_005ftagPool_005fcw_005fcolorPaint_0026_005fcolor.get(de.laures.cewolf.taglib.tags.ColorTag.class);
    boolean _jspx_th_cw_005fcolorPaint_005f0_reused = false;
    try {
      _jspx_th_cw_005fcolorPaint_005f0.setPageContext(_jspx_page_context);
      _jspx_th_cw_005fcolorPaint_005f0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cw_005foverlaidchart_005f0);
      _jspx_th_cw_005fcolorPaint_005f0.setColor("#FFFFFF");
      int _jspx_eval_cw_005fcolorPaint_005f0 = _jspx_th_cw_005fcolorPaint_005f0.doStartTag();
      if (_jspx_th_cw_005fcolorPaint_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _005fjspx_005ftagPool_005fcw_005fcolorPaint_0026_005fcolor.reuse(_jspx_th_cw_005fcolorPaint_005f0);
      _jspx_th_cw_005fcolorPaint_005f0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cw_005fcolorPaint_005f0, _jsp_getInstanceManager(), _jspx_th_cw_005fcolorPaint_005f0_reused);
    }
    return false;
  }
}
