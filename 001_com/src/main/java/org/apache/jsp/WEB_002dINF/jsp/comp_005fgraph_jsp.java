/*
 * Renders a compliance graph fragment for the report block named by the graphRBB request
 * parameter, using one of two rendering paths. When COMNAME is not SecurityEvents and tab is
 * Compliance or report, _jspService writes an inline Highcharts pie chart built from the JSONArray
 * in the compData request attribute, with legend and slice clicks that navigate to drill-down
 * links, and then returns early. Otherwise it reads the graph type and axis settings from
 * RBBGraphOptions and drives a chain of graph, Cewolf chart, image-map and table tags, each run by
 * a _jspx_meth_ helper that returns true when the page must stop. The table pass gathers the
 * x-column values into the page attribute legendGroupValue, and when any were found
 * legendDisplay.jsp is imported with the legend link attributes set earlier in the same request.
 * Every tag handler is borrowed from a pool created in _jspInit and released in _jspDestroy.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.la.ReportUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import de.laures.cewolf.links.PieSectionLinkGenerator;
import de.laures.cewolf.tooltips.PieToolTipGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedMap;

import javax.servlet.ServletException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The HttpJspBase superclass calls _jspInit once, _jspService for each request and _jspDestroy at
 * shutdown. The two interfaces let the runtime ask this page for its dependants and its imports.
 */
public final class comp_005fgraph_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * Shared factory that hands out the PageContext for each request and takes it back in the
   * finally block of _jspService. It is also the route to the application's EL expression factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package imports reported to the runtime through getPackageImports. The static block below
   * fills this set once.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Class imports reported through getClassImports. The static block fills this set once with the
   * imports the page declares.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("de.laures.cewolf.links.PieSectionLinkGenerator");
    _jspx_imports_classes.add("com.adventnet.persistence.DataAccess");
    _jspx_imports_classes.add("com.adventnet.persistence.DataObject");
    _jspx_imports_classes.add("java.util.HashMap");
    _jspx_imports_classes.add("java.util.ArrayList");
    _jspx_imports_classes.add("java.util.HashSet");
    _jspx_imports_classes.add("de.laures.cewolf.tooltips.ToolTipGenerator");
    _jspx_imports_classes.add("com.adventnet.ds.query.Column");
    _jspx_imports_classes.add("org.json.JSONObject");
    _jspx_imports_classes.add("java.util.ResourceBundle");
    _jspx_imports_classes.add("java.util.Locale");
    _jspx_imports_classes.add("java.util.Map");
    _jspx_imports_classes.add("org.jfree.data.general.PieDataset");
    _jspx_imports_classes.add("com.adventnet.ds.query.Criteria");
    _jspx_imports_classes.add("de.laures.cewolf.tooltips.PieToolTipGenerator");
    _jspx_imports_classes.add("javax.servlet.jsp.jstl.fmt.LocalizationContext");
    _jspx_imports_classes.add("java.util.Iterator");
    _jspx_imports_classes.add("java.util.Set");
    _jspx_imports_classes.add("com.adventnet.ds.query.QueryConstants");
    _jspx_imports_classes.add("de.laures.cewolf.links.LinkGenerator");
    _jspx_imports_classes.add("com.adventnet.la.ReportUtil");
    _jspx_imports_classes.add("com.adventnet.persistence.Row");
    _jspx_imports_classes.add("com.adventnet.la.util.ProductBundle");
    _jspx_imports_classes.add("java.util.SortedMap");
    _jspx_imports_classes.add("org.json.JSONArray");
  }

  /**
   * Both fields are created lazily by the two getters below. They are volatile so that a thread
   * which finds them non-null without entering the synchronized block still sees a fully built
   * object.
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
   * Uses double-checked locking. The first null test avoids locking once the factory exists. The
   * second test, made inside the lock, stops two threads that both saw null from each building a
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
   * Supplies the instance manager that every releaseTag call receives, so that a handler which was
   * not returned to its pool can be disposed of. It is built lazily with the same double-checked
   * pattern as the expression factory.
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
   * Each pool holds handlers for one tag with one exact set of attributes, and uses with the same
   * set share a pool. Both c:set uses draw from the c_set_var_value pool, both cewolf:point uses
   * draw from the point pool, and all seven c:param uses draw from the param pool.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_tags_graph_useparams_type_title_ycolumn_xcolumn_rbbname_attribute;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_cewolf_chart_xaxislabel_type_showlegend_id_yaxislabel;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_cewolf_gradientPaint;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_cewolf_point_y_x_color;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_cewolf_data;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_cewolf_producer_usecache_id;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_cewolf_postProcessor_id;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_cewolf_img_width_chartid_renderer_height;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_cewolf_map_tooltipgeneratorid_linkgeneratorid;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_set_var_value;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_tags_table_datasource;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_tags_rows;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_tags_columns;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_tags_cell_columnName;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_if_test;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_import_url;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_param_value_name;

  /**
   * Creates every pool from the servlet config. This must run before any request is served,
   * because every tag helper reads these fields and would fail on a null pool. A new pool has to
   * be added here, declared above and released in _jspDestroy.
   */
  public void _jspInit() {
    _jspx_tagPool_fmt_message_key = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_tags_graph_useparams_type_title_ycolumn_xcolumn_rbbname_attribute = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_chart_xaxislabel_type_showlegend_id_yaxislabel = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_gradientPaint = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_point_y_x_color = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_data = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_producer_usecache_id = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_postProcessor_id = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_img_width_chartid_renderer_height = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_map_tooltipgeneratorid_linkgeneratorid = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_set_var_value = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_tags_table_datasource = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_tags_rows = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_tags_columns = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_tags_cell_columnName = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_if_test = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_import_url = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_param_value_name = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases every pool so that the pooled handlers are freed when the page is taken out of
   * service. The list must stay in step with _jspInit.
   */
  public void _jspDestroy() {
    _jspx_tagPool_fmt_message_key.release();
    _jspx_tagPool_tags_graph_useparams_type_title_ycolumn_xcolumn_rbbname_attribute.release();
    _jspx_tagPool_cewolf_chart_xaxislabel_type_showlegend_id_yaxislabel.release();
    _jspx_tagPool_cewolf_gradientPaint.release();
    _jspx_tagPool_cewolf_point_y_x_color.release();
    _jspx_tagPool_cewolf_data.release();
    _jspx_tagPool_cewolf_producer_usecache_id.release();
    _jspx_tagPool_cewolf_postProcessor_id.release();
    _jspx_tagPool_cewolf_img_width_chartid_renderer_height.release();
    _jspx_tagPool_cewolf_map_tooltipgeneratorid_linkgeneratorid.release();
    _jspx_tagPool_c_set_var_value.release();
    _jspx_tagPool_tags_table_datasource.release();
    _jspx_tagPool_tags_rows.release();
    _jspx_tagPool_tags_columns.release();
    _jspx_tagPool_tags_cell_columnName.release();
    _jspx_tagPool_c_if_test.release();
    _jspx_tagPool_c_import_url.release();
    _jspx_tagPool_c_param_value_name.release();
  }

  // Encodes a value for use as a URL query parameter value
  private static java.lang.String urlEncode(java.lang.Object value) {
    try {
      return java.net.URLEncoder.encode(String.valueOf(value), "UTF-8");
    } catch (java.io.UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  // Escapes a value for use inside a JavaScript string literal
  private static java.lang.String escapeJs(java.lang.String value) {
    // A null value yields the bare word null. Inside the quotes used by the callers this shows up
    // as the text null.
    if (value == null) {
      return "null";
    }
    java.lang.StringBuilder sb = new java.lang.StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        // The angle brackets are written as hex escapes so the value cannot form a closing script
        // tag that would end the enclosing script element early.
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        // Raw line breaks would end a JavaScript string literal, so they become the two-character
        // escapes instead.
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Runs once per request. It checks the method, builds the drill-down links, and then picks
   * either the Highcharts path, which returns early, or the Cewolf tag path.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // The method check is skipped for error dispatches, so an error page can still render for a
    // failing request of any method. For example, a direct PUT gets a 405 response and no output.
    if (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final java.lang.String _jspx_method = request.getMethod();
      if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)) {
        response.sendError(javax.servlet.http.HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
        return;
      }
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
      // The content type is set before the page context and its writer are created, ahead of any
      // output.
      response.setContentType("text/html");
      // The arguments are no error page, a session required, the default buffer size and autoflush
      // on. Because a session is required, it is present when the user locale is read from it
      // below.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, org.apache.jasper.Constants.DEFAULT_BUFFER_SIZE, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      // Both rendering paths emit this header. It loads the Highcharts script and its no-data
      // module, which draws the no-data message when the series is empty.
      out.write("<!-- $Id$ -->\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/highcharts.js\"></script>\n<script language=\"javascript\" language=\"javascript\" src=\"javascript/no-data-to-display.js\"></script>\n\n");

	// The block name drives everything that follows: the RBBGraphOptions lookup, the names of the
	// link and tooltip generator attributes, the DATA_ and GRAPH_ tag ids, and the choice of data
	// layout in the Highcharts path.
	String graphRBB=request.getParameter("graphRBB");
	// This is the base drill-down URL. Each request value is URL-encoded separately. For example,
	// COMTYPE=7 and COMNAME=X with no groupLink give
	// index2.do?url=sys_report&rtype=comp&COMTYPE=7&COMNAME=X&selectedGroups=null&selectedHosts=…,
	// followed by the fixed applyTimeCriteria and tab parts.
	String baseLink ="index2.do?url="+"sys_report"+"&rtype="+"comp"+"&COMTYPE="+urlEncode(request.getParameter("COMTYPE"))+"&COMNAME="+urlEncode(request.getParameter("COMNAME"))+"&selectedGroups="+urlEncode(request.getParameter("groupLink"))+"&selectedHosts="+urlEncode(request.getParameter("hostLink"))+"&applyTimeCriteria=true"+"&tab=Compliance";
	// These two values are kept raw here and URL-encoded each time they are appended to a link.
	String compGroupLink = request.getParameter("compGroupLegend");
	String compRbbLink = request.getParameter("compRBBLegend");

	// Only the exact lowercase text "true" sets these flags. A missing parameter becomes "null"
	// and an upper-case "TRUE" does not match, so both count as false.
	boolean isGroupviewLink=String.valueOf(request.getParameter("isGroupviewLink")).equals("true");
	boolean isReportviewLink = String.valueOf(request.getParameter("isReportviewLink")).equals("true");

	// Bundle for the locale stored in the session. It supplies every label, tooltip text and
	// message written below.
	ResourceBundle rb = ProductBundle.getInstance().getBundle((Locale)session.getAttribute("USER_LOCALE"));

    	// Link generator for the Cewolf image map. It captures baseLink, isGroupviewLink and
    	// compGroupLink, so these locals must stay effectively final, or the anonymous class will
    	// not compile.
    	PieSectionLinkGenerator glinkGenerator = new PieSectionLinkGenerator() {
        	public String generateLink(Object dataObj, Object category) {
	        	String value = category.toString();
			StringBuffer buffer = new StringBuffer(baseLink);
			// Outside group view, a click on a slice opens the group view for that slice. For
			// example, category G1 appends &isGroupview=true&selectedCompGroups=G1. Inside group
			// view, a click opens the report view for the current group, with the slice as the
			// selected block.
			if(isGroupviewLink == false) {
				buffer.append("&isGroupview="+"true");
				buffer.append("&selectedCompGroups="+urlEncode(value));
			}
	        	else {
				buffer.append("&isReportview="+"true");
				buffer.append("&selectedCompGroups="+urlEncode(compGroupLink));
				buffer.append("&selectedCompRbbs="+urlEncode(value));
				}
        		return buffer.toString();
        	}
    	};

	// Tooltip generator for the same image map. The text is the click prompt, then the localized
	// slice label, then the events word, joined by spaces.
	PieToolTipGenerator tooltipGenerator = new PieToolTipGenerator() {
		@SuppressWarnings("unchecked")
		public String generateToolTip(org.jfree.data.general.PieDataset data, Comparable key, int pieIndex) {
			// The slice key is itself used as a bundle key. ResourceBundle.getString throws
			// MissingResourceException when the key is absent, so every slice key needs a bundle
			// entry.
			String sectionLabel = rb.getString(key.toString());
			return rb.getString("compGraph.click") + " " + sectionLabel + " " + rb.getString("AddReportForm.events");
		}
	};

	// The generators are stored in page scope only outside report view. The cewolf:map helper
	// looks them up through the names graphRBB + "_glink" and graphRBB + "_toolTip", so those
	// names must match.
	if(isReportviewLink == false) { // implies this is the mouseover/pie chart click link of group view or pie chart of overview
		pageContext.setAttribute(graphRBB+"_glink",glinkGenerator);
		pageContext.setAttribute(graphRBB+"_toolTip",tooltipGenerator);
	}

	// Reads the graph settings row whose RBBNAME equals graphRBB. The graph type and the x and y
	// columns feed the graph tag, the axis labels feed the chart tag, and the x column also names
	// the legend group and the table cell column.
	DataObject graphDO = DataAccess.get("RBBGraphOptions" ,new Criteria(new Column("RBBGraphOptions","RBBNAME"),graphRBB,0)) ;
	Row graphRow=graphDO.getFirstRow("RBBGraphOptions");
	String graphType=(String)graphRow.get("GRAPHTYPE");
	String xColumn=(String)graphRow.get("XCOLUMN");
	String yColumn=(String)graphRow.get("YCOLUMN");
	String xLabel=(String)graphRow.get("XLABEL");
	String yLabel=(String)graphRow.get("YLABEL");

	// The legend link starts as a copy of baseLink. Only this copy is extended below, so baseLink
	// itself stays unchanged and can still be captured by the link generator.
	String baseLegendLink=baseLink;
	String legendRBB= "ComplianceLegendDetails" ;
	String legendLinkName = "selectedCompGroups";
	String legendLinkValue = compGroupLink;
	// In group view, legend entries select blocks within the current group. For example,
	// compGroupLegend G1 gives a link that ends in &isGroupview=true&selectedCompGroups=G1, and
	// the link parameter name is selectedCompRbbs.
	if(isGroupviewLink) {
					baseLegendLink+="&isGroupview="+"true"+"&selectedCompGroups="+urlEncode(compGroupLink);
					legendLinkName ="selectedCompRbbs";
					legendLinkValue = request.getParameter("compRBBLegend");
				}
	else if(isReportviewLink) {
					baseLegendLink+="&isReportview="+"true"+"&selectedCompGroups="+urlEncode(compGroupLink)+"&selectedCompRbbs="+urlEncode(compRbbLink);
					legendLinkName = "selectedCompEvents";
					legendLinkValue = request.getParameter("compEventLegend");
					// Single quotes are removed from the id list before ReportUtil converts it to
					// events. A missing compEventLegend leaves the value null.
					if(legendLinkValue != null)
						 legendLinkValue	= ReportUtil.convertSelectedCompIdsToEvents(legendLinkValue.replaceAll("'", ""));
				}
	else
					baseLegendLink+="&isOverview="+"true";

	// These five page attributes are read back through EL by the c:param helpers when
	// legendDisplay.jsp is imported at the end of the Cewolf path.
	pageContext.setAttribute("legendGroupName", xColumn);
	pageContext.setAttribute("baseLegendLink", baseLegendLink) ;
	pageContext.setAttribute("legendRBB", legendRBB) ;
	pageContext.setAttribute("legendLinkName", legendLinkName) ;
	pageContext.setAttribute("legendLinkValue", legendLinkValue) ;
	// graphRBB is compared with these two block names to choose how the compData JSON is read: per
	// part, per block, or per policy group.
	String displayRBB = "ComplianceOverview_Group";
	String displayPart = "ComplianceOverview_Report";
	String comName = request.getParameter("COMNAME");
	String tab = request.getParameter("tab");
	// Selects the Highcharts path. For example, COMNAME=X with tab=REPORT takes it, because the
	// tab test ignores case, while COMNAME=SecurityEvents always falls through to the Cewolf tags.
	if(!"SecurityEvents".equalsIgnoreCase(comName) && ("Compliance".equalsIgnoreCase(tab) || "report".equalsIgnoreCase(tab))) 
	{
                                		// Writes a placeholder div with a loading image and text.
                                		// Highcharts later renders into the element with id
                                		// graphID and replaces this content.
                                		out.write("\n<td valign=\"top\" align=\"center\" width=\"100%\">\n<div id = \"graphID\">\n<img src='images/adsf/common/ads-loading.gif'/>");
                                		out.print(rb.getString("NewSearch_Loading"));
                                		out.write("        ");
                                		// result collects one point object per legend entry.
                                		// selectedEvents holds the names of entries whose key was
                                		// present in the data, and selectedEventsWithData holds
                                		// only those with a positive total.
                                		out.write("\n</div>\n</td>\n<script>\nvar result = [];\nvar selectedEvents = [];\nvar selectedEventsWithData = [];\nvar seriesVal = {\"maxPointWidth\": 35};\t\t");
                                		out.write("\nvar series = [];\nvar type = \"pie\";\t\t");
                                		out.write("\n\nvar baseLink1 = \"");
                                		// baseLink is escaped so it can sit inside the
                                		// double-quoted script string.
                                		out.print(escapeJs(baseLink));
                                		// legendClick cancels the chart's default legend toggle
                                		// and works only on points whose y is not null. If the
                                		// clicked name is already selected and more than one entry
                                		// has data, it is removed and the page navigates. An
                                		// unselected name is added and the page navigates. The
                                		// remaining case, removing the last entry with data,
                                		// raises the alert below instead.
                                		out.write("\"+\"&tab=Compliance\"; \n\t\nvar point = { 'events': { 'legendItemClick': function(event) { legendClick(this, event); }, 'click' : function(event) { chartClick(event.point); } } }\n\n\nfunction legendClick(point, event){\n\tvar i = selectedEvents.indexOf(point.eventName);\n\tevent.preventDefault();\n\tif(point.y !== null) {\n\t\tif(i !== -1 && selectedEventsWithData.length > 1) {\n\t\t\t// event is being deselected, so we check if there are any other events that have data to display with selectedEventsWithData.length > 1\n\t\t\tselectedEvents.splice(i, 1);\n\t\t\tvar appendSelectedEvents = selectedEvents + \"\";\n\t\t\tappendSelectedEvents = appendSelectedEvents.replace(/,/g,\"','\");\n\t\t\tvar link = \"");
                                		out.print(escapeJs(baseLegendLink));
                                		out.write("&\"+\"");
                                		// The link parameter name chosen by the legend branch
                                		// above is followed by the selected names joined with ','.
                                		// For example, A and B become A','B.
                                		out.print(legendLinkName);
                                		out.write("=\"+appendSelectedEvents;\n\t\t\twindow.location.href = link;\n\t\t} else if(i === -1) {\n\t\t\t// event is being selected\n\t\t\tselectedEvents.push(point.eventName);\n\t\t\tvar appendSelectedEvents = selectedEvents + \"\";\n\t\t\tappendSelectedEvents = appendSelectedEvents.replace(/,/g,\"','\");\n\t\t\tvar link = \"");
                                		out.print(escapeJs(baseLegendLink));
                                		out.write("&\"+\"");
                                		out.print(legendLinkName);
                                		out.write("=\"+appendSelectedEvents;\n\t\t\twindow.location.href = link;\t\t\n\t\t} else {\n\t\t\t// there is only one event that has data and it is being deselected, prevent user from deselecting it\n\t\t\talert('");
              // Writes the localized LegendAlert text inside the single-quoted alert call. A true
              // return means the tag asked to skip the rest of the page, so the service stops
              // here.
              if (_jspx_meth_fmt_message_0(_jspx_page_context))
                return;
                                		// chartClick navigates only when the block is not
                                		// ComplianceOverview_Report and the clicked point has a y
                                		// value. Otherwise it returns false.
                                		out.write("');\n\t\t}\n\t}\n}\n\nfunction chartClick(point){\n\tif((\"");
                                		out.print(escapeJs(graphRBB));
                                		out.write("\" !== \"");
                                		out.print(displayPart);
                                		out.write("\") && (point.y !== null)) \n\t{ \n\t\tvar link = \"");
                                		out.print(escapeJs(baseLink));
                                		out.write("\";\n\t\tif(");
                                		// Prints the Java boolean as the JavaScript literal true
                                		// or false, so the client-side branch mirrors the branch
                                		// in the link generator.
                                		out.print(isGroupviewLink);
                                		out.write(" == false)\n\t\t{\n\t\t\tlink = link + \"&isGroupview=true&selectedCompGroups=\"+point.eventName;\n\t\t} else {\n\t\t\tlink = link + \"&isReportview=true&selectedCompGroups=\"+\"");
                                		// The group is URL-encoded first and then escaped for
                                		// JavaScript. Reversing the order would URL-encode the
                                		// backslashes that the escaping adds.
                                		out.print(escapeJs(urlEncode(compGroupLink)));
                                		// The legend label formatter greys out an entry whose y is
                                		// null and adds the no-data suffix to it. An entry whose y
                                		// is 0 is greyed without the suffix.
                                		out.write("\"+\"&selectedCompRbbs=\"+point.eventName;\n\t\t}\n\t\twindow.location.href = link;\n\t} else {\n\t\treturn false;\n\t} \n}\n\nvar legend = { \"itemMarginTop\": 5, \"itemMarginBottom\": 5, \"symbolPadding\": 0, \"useHTML\":true, \"shadow\": { \"color\": '#000', \"width\": 1, \"opacity\": 0.05, \"offsetY\": 2, \"offsetX\": 1 }, \"itemStyle\": { \"fontSize\": \"10px\" },\"labelFormatter\": function() {var output = ''; var divForData = '<div style=\"text-align: left; float:left;\">'; var divForNoData = '<div style=\"text-align: left; float:left;color:#ababaa;\">'; var dispName = this.name; if(this.y === null ) { output = divForNoData + dispName + ' ( '+\"");
                                		out.print( rb.getString("compGraph.NoData"));
                                		out.write("\"+' )</div>'; } else if(this.y === 0) { output = divForNoData + dispName + '</div>'; } else { output = divForData + dispName + '</div>'; } return output; } };\t");
                                		// Client-side counters of emitted entries with a
                                		// non-positive total and of entries missing from the data.
                                		// They are compared with result.length after all points
                                		// are written.
                                		out.write("\n\n\nvar noOfEventsWithNoData = 0;\nvar noOfEventsWithZeroData = 0;\n");

											// JSON keys of the compData objects: total and name
											// for policy groups, subevent, allParts and RBBs for
											// parts, and allRBBs for blocks.
											String totalString = "total";
											String nameString = "name";
											String subeventString = "subevent";

										    	String allRBBsString = "allRBBs";
										    	String allPartsString = "allParts";


	// The data comes from a request attribute rather than a parameter. When it is absent no point
	// is written, result stays empty and the chart shows its no-data message.
	JSONArray input = null;
	input = (JSONArray)request.getAttribute("compData");
	if(input != null) {
		boolean showRBB = false;
		// Part layout: each group object holds a subevent array of block objects, and each block
		// lists its part names under allParts with a count under each part name.
		if(graphRBB.equalsIgnoreCase(displayPart)) {
			for(int i=0; i<input.length(); i++) {
				JSONObject group = (JSONObject) input.get(i);
				// Reset for every group, so the fallback to the block list below is decided
				// separately for each group.
				showRBB = false;
				if(group.has(subeventString)) {
					JSONArray rbbArray = (JSONArray) group.get(subeventString);
					for(int j=0; j<rbbArray.length(); j++) {
						JSONObject rbb = (JSONObject) rbbArray.get(j);
						// A block without allParts switches this group to the per-block fallback
						// and stops reading its remaining blocks. Points already written for
						// earlier blocks of the group remain in result.
						if(!rbb.has(allPartsString)) {
							showRBB = true;
							break;
						}
						// The cast requires the allParts value to be an ArrayList of strings. Any
						// other stored type throws ClassCastException.
						ArrayList<String> allParts = (ArrayList<String>)rbb.get(allPartsString);
						for(String partName : allParts) {
							// A new graphData object is declared for every part, so each pushed
							// point is a separate object.
							out.write("\n\t\t\t\t\t\t\t\tvar graphData = {};\n\t\t\t\t\t\t\t\t");
                                                	if(rbb.has(partName)) {
                                                                        // Going through String.valueOf accepts any numeric
                                                                        // value or numeric text. For example, an Integer 12
                                                                        // or the text "12" both give 12L, while non-numeric
                                                                        // text throws NumberFormatException.
                                                                        Long total = Long.valueOf(String.valueOf(rbb.get(partName)));
								        	// A positive total becomes the slice value and marks
								        	// the part as having data. A total of 0 or less
								        	// becomes y = -1 and is counted as no data. In both
								        	// cases the part name is added to selectedEvents.
								        	if(total > 0) {
												out.write("\n\t\t\t\t\t\t\t\t\t\tgraphData.y = ");
                                        		                                	out.print(total);
								                        		out.write(";\n\t\t\t\t\t\t\t\t\t\tselectedEventsWithData.push(\"");
                                                		                		out.print(partName);
												out.write("\");\n\t\t\t\t\t\t\t\t\t");
									}
								        	else {
												out.write("\n\t\t\t\t\t\t\t\t\t\tgraphData.y = -1;\n\t\t\t\t\t\t\t\t\t\tnoOfEventsWithNoData++;\n\t\t\t\t\t\t\t\t\t");
								        	}
												out.write("\n\t\t\t\t\t\t\t\t\tselectedEvents.push(\"");
												out.print(partName);
												out.write("\");\n\t\t\t\t\t\t\t\t");
								}
								else {
									out.write("\n\t\t\t\t\t\t\t\t\tgraphData.y = 0;\n\t\t\t\t\t\t\t\t\tnoOfEventsWithZeroData++;\n\t\t\t\t\t\t\t\t");
								}
                                                                out.write("\n\t\t\t\t\t\t\t\tgraphData.name = \"");
                                                                // The part name is also a bundle key for its display
                                                                // name, and a missing entry throws
                                                                // MissingResourceException. eventName keeps the raw
                                                                // part name for the click links.
                                                                out.print(rb.getString(partName));
                                                                out.write("\";\n\t\t\t\t\t\t\t\tgraphData.eventName = \"");
                                                                out.print(partName);
                                                                out.write("\";\n\t\t\t\t\t\t\t\tresult.push(graphData);\n\t\t\t\t\t\t\t");

							}
						}
					}
				// Fallback for a group with a block that has no allParts: it emits one point per
				// name in the group's RBBs list, using the group's own count under each block
				// name.
				if(showRBB) {
					String rBBsString ="RBBs";
					if(group.has(rBBsString)) {
                                                // As with allParts, the RBBs value must be an
                                                // ArrayList of strings.
                                                ArrayList<String> rbbList = (ArrayList<String>) group.get(rBBsString);
						for(String rbbName : rbbList)
                                                {
							out.write("\n\t\t\t\t\t\t\tvar graphData = {};\n\t\t\t\t\t\t\t");
					        	// This applies the same rule: positive total becomes y, total of 0
					        	// or less becomes -1, and a missing key becomes 0.
					        	if(group.has(rbbName)) {
									Long total = Long.valueOf(String.valueOf(group.get(rbbName)));
									if(total > 0) {
										out.write("\n\t\t\t\t\t\t\t\t\tgraphData.y = ");
                                                               		 		out.print(total);
                                        		        			out.write(";\n\t\t\t\t\t\t\t\t\tselectedEventsWithData.push(\"");
                                        		        			out.print(rbbName);
                                	                        			out.write("\");\n\t\t\t\t\t\t\t\t");
								}
								else {
									out.write("\n\t\t\t\t\t\t\t\t\tgraphData.y = -1;\n\t\t\t\t\t\t\t\t\tnoOfEventsWithNoData++;\n\t\t\t\t\t\t\t\t");
								}
								out.write("\n\t\t\t\t\t\t\t\tselectedEvents.push(\"");
								out.print(rbbName);
								out.write("\");\n\t\t\t\t\t\t\t");
					}
                			else {
								out.write("\n\t\t\t\t\t\t\t\tgraphData.y = 0;\n\t\t\t\t\t\t\t\tnoOfEventsWithZeroData++;\n\t\t\t\t\t\t\t");

					}
					out.write("\n\t\t\t\t\t\t\tgraphData.name = \"");
					out.print(rb.getString(rbbName));
					out.write("\";\n\t\t\t\t\t\t\tgraphData.eventName = \"");
					out.print(rbbName);
					out.write("\";\n\t\t\t\t\t\t\tresult.push(graphData);\n\t\t\t\t\t\t");

					}
					}
					}
					
		
				
				}
			} else if(graphRBB.equalsIgnoreCase(displayRBB)) {
				for(int i=0; i<input.length(); i++) {
					JSONObject group = (JSONObject) input.get(i);
					if(group.has(allRBBsString)) {
                                                ArrayList<String> rbbList = (ArrayList<String>) group.get(allRBBsString);
						for(String rbbName : rbbList)
                                                {
							out.write("\n\t\t\t\t\t\tvar graphData = {};\n\t\t\t\t\t\t");
							// This uses the same three cases as the part layout, keyed by block
							// name.
							if(group.has(rbbName)) {
									Long total = Long.valueOf(String.valueOf(group.get(rbbName)));
									if(total > 0) {
										out.write("\n\t\t\t\t\t\t\t\tgraphData.y = ");
                                                               		 		out.print(total);
                                        		        			out.write(";\n\t\t\t\t\t\t\t\tselectedEventsWithData.push(\"");
                                        		        			out.print(rbbName);
                                	                        			out.write("\");\n\t\t\t\t\t\t\t");
								}
								else {
										out.write("\n\t\t\t\t\t\t\t\tgraphData.y = -1;\n\t\t\t\t\t\t\t\tnoOfEventsWithNoData++;\n\t\t\t\t\t\t\t");

								}
								out.write("\n\t\t\t\t\t\t\tselectedEvents.push(\"");
								out.print(rbbName);
								out.write("\");\n\t\t\t\t\t\t");
							}
							else {
								out.write("\n\t\t\t\t\t\t\tgraphData.y = 0;\n\t\t\t\t\t\t\tnoOfEventsWithZeroData++;\n\t\t\t\t\t\t");
							}
							out.write("\n\t\t\t\t\t\tgraphData.name = \"");
							out.print(rb.getString(rbbName));
							out.write("\";\n\t\t\t\t\t\tgraphData.eventName = \"");
							out.print(rbbName);
							out.write("\";\n\t\t\t\t\t\tresult.push(graphData);\n\t\t\t\t\t");
						}
					}
				}
			
				} else {
				Set<String> groupList = new HashSet();
				// COMTYPE is read here as a request attribute, not the request parameter used in
				// baseLink. Its text must parse as a Long, because the policy map is looked up by
				// that Long.
				Long policy_id = Long.valueOf(String.valueOf(request.getAttribute("COMTYPE")));
				// policyMap is keyed by policy id. Each entry holds a POLICY_DETAILS_CRIT map
				// keyed by group id, whose values carry GROUP_NAME.
				SortedMap policyMap=(SortedMap)request.getAttribute("policyMap");
				SortedMap policyDetails=(SortedMap)policyMap.get(policy_id);
				SortedMap policyGroups=(SortedMap)policyDetails.get("POLICY_DETAILS_CRIT");
				Iterator groupItr = policyGroups.keySet().iterator();
				while (groupItr.hasNext()) {
					// Each key is normalized to a Long before the lookup, so the group map must
					// accept Long keys.
					Long groupId=Long.valueOf(String.valueOf(groupItr.next()));
					SortedMap policyGroupDetails=(SortedMap)policyGroups.get(groupId);
					// A HashSet drops duplicate group names, and its iteration order is
					// unspecified, so the order of slices and legend entries can differ from the
					// map's key order.
					groupList.add(String.valueOf(policyGroupDetails.get("GROUP_NAME")));
				}
				// Maps each input group name to its total. An entry that lacks either key is
				// skipped, and a repeated name keeps the last total read.
				Map<String, Long> groupVsCount = new HashMap<String, Long>();
				for(int i=0; i<input.length(); i++) {
					JSONObject group = (JSONObject) input.get(i);
					if(group.has(nameString) && group.has(totalString))
					{
						groupVsCount.put(String.valueOf(group.get(nameString)), Long.valueOf(String.valueOf(group.get(totalString))));
					}
				}
				// Only policy groups produce points. An input group that is not in the policy is
				// ignored, and a policy group with no input entry gets y = 0.
				for(String groupName : groupList) {
					out.write("\n\t\t\t\tvar graphData = {};\n\t\t\t\t");
					if(groupVsCount.containsKey(groupName)) {
						Long total = groupVsCount.get(groupName);
						if(total > 0) {
							out.write("\n\t\t\t\t\t\tgraphData.y = ");
                                			out.print(total);
                        				out.write(";\n\t\t\t\t\t\tselectedEventsWithData.push(\"");
                        				out.print(groupName);
                	        				out.write("\");\n\t\t\t\t\t");
						}
						else {
							out.write("\n\t\t\t\t\t\tgraphData.y = -1;\n\t\t\t\t\t\tnoOfEventsWithNoData++;\n\t\t\t\t\t");
						}
						out.write("\n\t\t\t\t\tselectedEvents.push(\"");
						out.print(groupName);
						out.write("\");\n\t\t\t\t");
						
					}
					else {
						out.write("\n\t\t\t\t\tgraphData.y = 0;\n\t\t\t\t\tnoOfEventsWithZeroData++;\n\t\t\t\t");
					}
					out.write("\n\t\t\t\tgraphData.name = \"");
					out.print(rb.getString(groupName));
					out.write("\";\n\t\t\t\tgraphData.eventName = \"");
					out.print(groupName);
					out.write("\";\n\t\t\t\tresult.push(graphData);\n\t\t\t");
				}
			}
		
		}	
                                		// If every point is either no-data (-1) or zero-data (0),
                                		// the series is emptied so the no-data message shows. For
                                		// example, 3 points with two at -1 and one at 0 give 2 + 1
                                		// == 3, so result becomes empty. An empty result also
                                		// matches, since 0 == 0.
                                		out.write("\nif(( noOfEventsWithNoData + noOfEventsWithZeroData ) == result.length)\n{\n\t// events don't have any data\n\t// initially events with no data have it's count set as -1\n\t// resetting the result variable so that no-data-to-display will be showed in graph\n\tresult = [];\n}\n\nseriesVal.data = result;\n\n//seriesVal.name = \"\";\nseries.push(seriesVal);\n\n");
                                		// The tooltip shows the point name and its share of the
                                		// pie to two decimals. The click prompt is prepended for
                                		// every block except ComplianceOverview_Report, whose
                                		// slices do not navigate.
                                		out.write("\n\nvar tooltip={ formatter: function() { var output = '<br>' + this.point.name + ' : <b>' + this.percentage.toFixed(2)+' %' + '</b>'; if(\"");
                                		out.print(escapeJs(graphRBB));
                                		out.write("\" !== \"");
                                		out.print( displayPart);
                                		out.write("\") { output = \"");
                                		out.print(rb.getString("compGraph.click"));
                                		out.write("\" + output} return output; } };\t\t");
                                		// Data labels appear only on slices with a positive y, so
                                		// the -1 and 0 entries show in the legend but carry no
                                		// label. The chart width is 75% of the document width and
                                		// the height is fixed at 350. The legend and slice
                                		// handlers are attached through plotOptions.pie.point.
                                		out.write("\n\nvar dataLabels = { formatter: function() { if(this.y > 0) { var output = this.point.name+' : '+this.point.y; return output; } } };\n\nvar width = jQuery(document).width()*75/100;\n\nHighcharts.setOptions({lang: {noData: js_LangObj.no_data_to_display}, colors: ['#7cb5ec', '#434348', '#90ed7d', '#f7a35c', '#8085e9', '#f15c80', '#e4d354', '#2b908f', '#f45b5b', '#91e8e1', '#ad9580'] });\nvar chart = { 'credits': { 'enabled': false }, 'chart': { 'type': type, 'renderTo': 'graphID', 'width': width, 'height': '350' }, 'title': { 'text': '' }, 'plotOptions': { 'pie': { 'showInLegend': true, 'point': point, 'cursor': 'pointer', 'dataLabels': dataLabels } }, 'tooltip': tooltip, 'series': series, 'legend' : legend};\t\t");
                                		out.write("\n\nvar highchart = new Highcharts.Chart(chart);\n\n</script>\t\n");
		// Ending here skips the Cewolf tags and the legend import. The finally block still
		// releases the page context.
		return;
	}
      out.write("\n");
                                		// From here on the Cewolf path runs. The graph, chart,
                                		// producer, post-processor and table tags all name the
                                		// same DATA_ + graphRBB data, and the image refers to the
                                		// chart by GRAPH_ + graphRBB, so a change to one name must
                                		// be made in all of them.
                                		out.write("<td valign=\"top\" align=\"center\" width=\"90%\">\n");
      // Each helper returns true only when a tag's doEndTag asked to skip the page, and the
      // service then returns at once.
      if (_jspx_meth_tags_graph_0(_jspx_page_context, graphRBB, graphType, xColumn, yColumn))
        return;
      out.write('\n');
      if (_jspx_meth_cewolf_chart_0(_jspx_page_context, graphRBB, graphType, xLabel, yLabel))
        return;
      out.write('\n');
      if (_jspx_meth_cewolf_img_0(_jspx_page_context, graphRBB))
        return;
      out.write("\n\n");
      //  c:set
      org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_0 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
      boolean _jspx_th_c_set_0_reused = false;
      try {
        _jspx_th_c_set_0.setPageContext(_jspx_page_context);
        _jspx_th_c_set_0.setParent(null);
        _jspx_th_c_set_0.setVar("legendGroupValue");
        _jspx_th_c_set_0.setValue("");
        int _jspx_eval_c_set_0 = _jspx_th_c_set_0.doStartTag();
        // SKIP_PAGE from doEndTag ends the request without the rest of the output.
        if (_jspx_th_c_set_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
        // The handler goes back to the pool only on normal completion. The reused flag tells
        // releaseTag in the finally block whether the handler still needs disposing.
        _jspx_tagPool_c_set_var_value.reuse(_jspx_th_c_set_0);
        _jspx_th_c_set_0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_0, _jsp_getInstanceManager(), _jspx_th_c_set_0_reused);
      }
      out.write('\n');
      // Walks the rows of the DATA_ + graphRBB table and appends each x-column value to
      // legendGroupValue.
      if (_jspx_meth_tags_table_0(_jspx_page_context, graphRBB, xColumn))
        return;
      out.write("\n\n");

	// When policy_name is missing or equals SecurityEvents, the graph cell is closed and a new
	// cell opened, so the legend sits beside the graph rather than below it.
	String pname= request.getParameter("policy_name");
	if(pname==null || pname.equals("SecurityEvents")){
	
      out.write("\n</td><td>\n");

	}

      out.write("\n\n");
      // Imports the legend only when the table gathered at least one value.
      if (_jspx_meth_c_if_0(_jspx_page_context))
        return;
      out.write("\n\t</td>\n");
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
      // Runs on every exit, including the early returns, so the page context is always handed back
      // to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the localized text for the LegendAlert key at the point where it is called, which is
   * inside the JavaScript alert string. It returns true only if the page must stop.
   */
  private boolean _jspx_meth_fmt_message_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_0_reused = false;
    try {
      _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_0.setParent(null);
      _jspx_th_fmt_message_0.setKey("LegendAlert");
      int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
      if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_0);
      _jspx_th_fmt_message_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_0, _jsp_getInstanceManager(), _jspx_th_fmt_message_0_reused);
    }
    return false;
  }

  /**
   * Runs the graph tag for this block with the type and columns read from RBBGraphOptions. The
   * title is the block name itself and useparams is "true". Its attribute name DATA_ + graphRBB
   * matches the producer id and the table data source used later.
   */
  private boolean _jspx_meth_tags_graph_0(javax.servlet.jsp.PageContext _jspx_page_context, java.lang.String graphRBB, java.lang.String graphType, java.lang.String xColumn, java.lang.String yColumn)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  tags:graph
    com.adventnet.la.GraphTag _jspx_th_tags_graph_0 = (com.adventnet.la.GraphTag) _jspx_tagPool_tags_graph_useparams_type_title_ycolumn_xcolumn_rbbname_attribute.get(com.adventnet.la.GraphTag.class);
    boolean _jspx_th_tags_graph_0_reused = false;
    try {
      _jspx_th_tags_graph_0.setPageContext(_jspx_page_context);
      _jspx_th_tags_graph_0.setParent(null);
      _jspx_th_tags_graph_0.setRbbname(graphRBB);
      _jspx_th_tags_graph_0.setTitle(graphRBB);
      _jspx_th_tags_graph_0.setType(graphType);
      _jspx_th_tags_graph_0.setXcolumn(xColumn);
      _jspx_th_tags_graph_0.setYcolumn(yColumn);
      _jspx_th_tags_graph_0.setAttribute("DATA_" + graphRBB);
      _jspx_th_tags_graph_0.setUseparams("true");
      int _jspx_eval_tags_graph_0 = _jspx_th_tags_graph_0.doStartTag();
      if (_jspx_th_tags_graph_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_tags_graph_useparams_type_title_ycolumn_xcolumn_rbbname_attribute.reuse(_jspx_th_tags_graph_0);
      _jspx_th_tags_graph_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tags_graph_0, _jsp_getInstanceManager(), _jspx_th_tags_graph_0_reused);
    }
    return false;
  }

  /**
   * Defines the Cewolf chart GRAPH_ + graphRBB with the configured type and axis labels and with
   * its legend turned off. The body sets the background paint, the data producer and the
   * post-processor in that order, and runs again for as long as doAfterBody asks.
   */
  private boolean _jspx_meth_cewolf_chart_0(javax.servlet.jsp.PageContext _jspx_page_context, java.lang.String graphRBB, java.lang.String graphType, java.lang.String xLabel, java.lang.String yLabel)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:chart
    de.laures.cewolf.taglib.tags.SimpleChartTag _jspx_th_cewolf_chart_0 = (de.laures.cewolf.taglib.tags.SimpleChartTag) _jspx_tagPool_cewolf_chart_xaxislabel_type_showlegend_id_yaxislabel.get(de.laures.cewolf.taglib.tags.SimpleChartTag.class);
    boolean _jspx_th_cewolf_chart_0_reused = false;
    try {
      _jspx_th_cewolf_chart_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_chart_0.setParent(null);
      _jspx_th_cewolf_chart_0.setId("GRAPH_" + graphRBB);
      _jspx_th_cewolf_chart_0.setType(graphType);
      _jspx_th_cewolf_chart_0.setShowlegend(false);
      _jspx_th_cewolf_chart_0.setXaxislabel(xLabel);
      _jspx_th_cewolf_chart_0.setYaxislabel(yLabel);
      int _jspx_eval_cewolf_chart_0 = _jspx_th_cewolf_chart_0.doStartTag();
      if (_jspx_eval_cewolf_chart_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n\t");
          if (_jspx_meth_cewolf_gradientPaint_0(_jspx_th_cewolf_chart_0, _jspx_page_context))
            return true;
          out.write("\n\t");
          if (_jspx_meth_cewolf_data_0(_jspx_th_cewolf_chart_0, _jspx_page_context, graphRBB))
            return true;
          out.write("\n\t");
          if (_jspx_meth_cewolf_postProcessor_0(_jspx_th_cewolf_chart_0, _jspx_page_context, graphRBB))
            return true;
          out.write('\n');
          int evalDoAfterBody = _jspx_th_cewolf_chart_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_cewolf_chart_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_cewolf_chart_xaxislabel_type_showlegend_id_yaxislabel.reuse(_jspx_th_cewolf_chart_0);
      _jspx_th_cewolf_chart_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_chart_0, _jsp_getInstanceManager(), _jspx_th_cewolf_chart_0_reused);
    }
    return false;
  }

  /**
   * Sets a gradient between the two child points, both white, at x 0 and x 300. It is nested in
   * the chart, so the chart is its parent tag.
   */
  private boolean _jspx_meth_cewolf_gradientPaint_0(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_chart_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:gradientPaint
    de.laures.cewolf.taglib.tags.GradientTag _jspx_th_cewolf_gradientPaint_0 = (de.laures.cewolf.taglib.tags.GradientTag) _jspx_tagPool_cewolf_gradientPaint.get(de.laures.cewolf.taglib.tags.GradientTag.class);
    boolean _jspx_th_cewolf_gradientPaint_0_reused = false;
    try {
      _jspx_th_cewolf_gradientPaint_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_gradientPaint_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_chart_0);
      int _jspx_eval_cewolf_gradientPaint_0 = _jspx_th_cewolf_gradientPaint_0.doStartTag();
      if (_jspx_eval_cewolf_gradientPaint_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n\t\t");
          if (_jspx_meth_cewolf_point_0(_jspx_th_cewolf_gradientPaint_0, _jspx_page_context))
            return true;
          out.write("\n\t\t");
          if (_jspx_meth_cewolf_point_1(_jspx_th_cewolf_gradientPaint_0, _jspx_page_context))
            return true;
          out.write(' ');
          out.write('\n');
          out.write('\t');
          int evalDoAfterBody = _jspx_th_cewolf_gradientPaint_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_cewolf_gradientPaint_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_cewolf_gradientPaint.reuse(_jspx_th_cewolf_gradientPaint_0);
      _jspx_th_cewolf_gradientPaint_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_gradientPaint_0, _jsp_getInstanceManager(), _jspx_th_cewolf_gradientPaint_0_reused);
    }
    return false;
  }

  /**
   * First gradient point at x 0, y 0, colored #FFFFFF.
   */
  private boolean _jspx_meth_cewolf_point_0(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_gradientPaint_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:point
    de.laures.cewolf.taglib.tags.PointTag _jspx_th_cewolf_point_0 = (de.laures.cewolf.taglib.tags.PointTag) _jspx_tagPool_cewolf_point_y_x_color.get(de.laures.cewolf.taglib.tags.PointTag.class);
    boolean _jspx_th_cewolf_point_0_reused = false;
    try {
      _jspx_th_cewolf_point_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_point_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_gradientPaint_0);
      _jspx_th_cewolf_point_0.setX(0);
      _jspx_th_cewolf_point_0.setY(0);
      _jspx_th_cewolf_point_0.setColor("#FFFFFF");
      int _jspx_eval_cewolf_point_0 = _jspx_th_cewolf_point_0.doStartTag();
      if (_jspx_th_cewolf_point_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_cewolf_point_y_x_color.reuse(_jspx_th_cewolf_point_0);
      _jspx_th_cewolf_point_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_point_0, _jsp_getInstanceManager(), _jspx_th_cewolf_point_0_reused);
    }
    return false;
  }

  /**
   * Second gradient point at x 300, y 0, with the same color. This helper draws its handler from
   * the same pool as the first point.
   */
  private boolean _jspx_meth_cewolf_point_1(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_gradientPaint_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:point
    de.laures.cewolf.taglib.tags.PointTag _jspx_th_cewolf_point_1 = (de.laures.cewolf.taglib.tags.PointTag) _jspx_tagPool_cewolf_point_y_x_color.get(de.laures.cewolf.taglib.tags.PointTag.class);
    boolean _jspx_th_cewolf_point_1_reused = false;
    try {
      _jspx_th_cewolf_point_1.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_point_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_gradientPaint_0);
      _jspx_th_cewolf_point_1.setX(300);
      _jspx_th_cewolf_point_1.setY(0);
      _jspx_th_cewolf_point_1.setColor("#FFFFFF");
      int _jspx_eval_cewolf_point_1 = _jspx_th_cewolf_point_1.doStartTag();
      if (_jspx_th_cewolf_point_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_cewolf_point_y_x_color.reuse(_jspx_th_cewolf_point_1);
      _jspx_th_cewolf_point_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_point_1, _jsp_getInstanceManager(), _jspx_th_cewolf_point_1_reused);
    }
    return false;
  }

  /**
   * Wraps the producer tag so the chart's data comes from the producer named by graphRBB.
   */
  private boolean _jspx_meth_cewolf_data_0(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_chart_0, javax.servlet.jsp.PageContext _jspx_page_context, java.lang.String graphRBB)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:data
    de.laures.cewolf.taglib.tags.DataTag _jspx_th_cewolf_data_0 = (de.laures.cewolf.taglib.tags.DataTag) _jspx_tagPool_cewolf_data.get(de.laures.cewolf.taglib.tags.DataTag.class);
    boolean _jspx_th_cewolf_data_0_reused = false;
    try {
      _jspx_th_cewolf_data_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_data_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_chart_0);
      int _jspx_eval_cewolf_data_0 = _jspx_th_cewolf_data_0.doStartTag();
      if (_jspx_eval_cewolf_data_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write(" \n\t\t");
          if (_jspx_meth_cewolf_producer_0(_jspx_th_cewolf_data_0, _jspx_page_context, graphRBB))
            return true;
          out.write(" \n\t");
          int evalDoAfterBody = _jspx_th_cewolf_data_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_cewolf_data_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_cewolf_data.reuse(_jspx_th_cewolf_data_0);
      _jspx_th_cewolf_data_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_data_0, _jsp_getInstanceManager(), _jspx_th_cewolf_data_0_reused);
    }
    return false;
  }

  /**
   * Names the producer DATA_ + graphRBB and turns caching off, so the data is produced for this
   * request rather than reused.
   */
  private boolean _jspx_meth_cewolf_producer_0(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_data_0, javax.servlet.jsp.PageContext _jspx_page_context, java.lang.String graphRBB)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:producer
    de.laures.cewolf.taglib.tags.ProducerTag _jspx_th_cewolf_producer_0 = (de.laures.cewolf.taglib.tags.ProducerTag) _jspx_tagPool_cewolf_producer_usecache_id.get(de.laures.cewolf.taglib.tags.ProducerTag.class);
    boolean _jspx_th_cewolf_producer_0_reused = false;
    try {
      _jspx_th_cewolf_producer_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_producer_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_data_0);
      _jspx_th_cewolf_producer_0.setId("DATA_" + graphRBB);
      _jspx_th_cewolf_producer_0.setUsecache(false);
      int _jspx_eval_cewolf_producer_0 = _jspx_th_cewolf_producer_0.doStartTag();
      if (_jspx_th_cewolf_producer_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_cewolf_producer_usecache_id.reuse(_jspx_th_cewolf_producer_0);
      _jspx_th_cewolf_producer_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_producer_0, _jsp_getInstanceManager(), _jspx_th_cewolf_producer_0_reused);
    }
    return false;
  }

  /**
   * Attaches the post-processor whose id is DATA_ + graphRBB + "_cpp" to the chart.
   */
  private boolean _jspx_meth_cewolf_postProcessor_0(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_chart_0, javax.servlet.jsp.PageContext _jspx_page_context, java.lang.String graphRBB)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:chartpostprocessor
    de.laures.cewolf.taglib.tags.ChartPostProcessorTag _jspx_th_cewolf_postProcessor_0 = (de.laures.cewolf.taglib.tags.ChartPostProcessorTag) _jspx_tagPool_cewolf_postProcessor_id.get(de.laures.cewolf.taglib.tags.ChartPostProcessorTag.class);
    boolean _jspx_th_cewolf_postProcessor_0_reused = false;
    try {
      _jspx_th_cewolf_postProcessor_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_postProcessor_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_chart_0);
      _jspx_th_cewolf_postProcessor_0.setId("DATA_" + graphRBB + "_cpp");
      int _jspx_eval_cewolf_postProcessor_0 = _jspx_th_cewolf_postProcessor_0.doStartTag();
      if (_jspx_th_cewolf_postProcessor_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_cewolf_postProcessor_id.reuse(_jspx_th_cewolf_postProcessor_0);
      _jspx_th_cewolf_postProcessor_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_postProcessor_0, _jsp_getInstanceManager(), _jspx_th_cewolf_postProcessor_0_reused);
    }
    return false;
  }

  /**
   * Renders the chart image through the graphs renderer at 700 by 350. When doStartTag asks for a
   * buffered body, output goes to a pushed body writer until popBody restores the page writer.
   */
  private boolean _jspx_meth_cewolf_img_0(javax.servlet.jsp.PageContext _jspx_page_context, java.lang.String graphRBB)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:img
    de.laures.cewolf.taglib.tags.ChartImgTag _jspx_th_cewolf_img_0 = (de.laures.cewolf.taglib.tags.ChartImgTag) _jspx_tagPool_cewolf_img_width_chartid_renderer_height.get(de.laures.cewolf.taglib.tags.ChartImgTag.class);
    boolean _jspx_th_cewolf_img_0_reused = false;
    try {
      _jspx_th_cewolf_img_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_img_0.setParent(null);
      _jspx_th_cewolf_img_0.setChartid("GRAPH_" + graphRBB);
      _jspx_th_cewolf_img_0.setRenderer("graphs");
      _jspx_th_cewolf_img_0.setWidth(700);
      _jspx_th_cewolf_img_0.setHeight(350);
      int _jspx_eval_cewolf_img_0 = _jspx_th_cewolf_img_0.doStartTag();
      if (_jspx_eval_cewolf_img_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_cewolf_img_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_cewolf_img_0);
        }
        do {
          out.write("\n\t");
          if (_jspx_meth_cewolf_map_0(_jspx_th_cewolf_img_0, _jspx_page_context, graphRBB))
            return true;
          out.write('\n');
          int evalDoAfterBody = _jspx_th_cewolf_img_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_cewolf_img_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_cewolf_img_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_cewolf_img_width_chartid_renderer_height.reuse(_jspx_th_cewolf_img_0);
      _jspx_th_cewolf_img_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_img_0, _jsp_getInstanceManager(), _jspx_th_cewolf_img_0_reused);
    }
    return false;
  }

  /**
   * Adds the clickable image map. It uses the generators stored in page scope under graphRBB +
   * "_glink" and graphRBB + "_toolTip" by _jspService.
   */
  private boolean _jspx_meth_cewolf_map_0(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_img_0, javax.servlet.jsp.PageContext _jspx_page_context, java.lang.String graphRBB)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:map
    de.laures.cewolf.taglib.tags.ChartMapTag _jspx_th_cewolf_map_0 = (de.laures.cewolf.taglib.tags.ChartMapTag) _jspx_tagPool_cewolf_map_tooltipgeneratorid_linkgeneratorid.get(de.laures.cewolf.taglib.tags.ChartMapTag.class);
    boolean _jspx_th_cewolf_map_0_reused = false;
    try {
      _jspx_th_cewolf_map_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_map_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_img_0);
      _jspx_th_cewolf_map_0.setLinkgeneratorid(graphRBB + "_glink");
      _jspx_th_cewolf_map_0.setTooltipgeneratorid(graphRBB + "_toolTip");
      int _jspx_eval_cewolf_map_0 = _jspx_th_cewolf_map_0.doStartTag();
      if (_jspx_th_cewolf_map_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_cewolf_map_tooltipgeneratorid_linkgeneratorid.reuse(_jspx_th_cewolf_map_0);
      _jspx_th_cewolf_map_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_map_0, _jsp_getInstanceManager(), _jspx_th_cewolf_map_0_reused);
    }
    return false;
  }

  /**
   * Iterates the DATA_ + graphRBB table data with nested rows, columns and cell tags. The paging
   * and count variables published by the tag are read again after every pass of the body.
   */
  private boolean _jspx_meth_tags_table_0(javax.servlet.jsp.PageContext _jspx_page_context, java.lang.String graphRBB, java.lang.String xColumn)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  tags:table
    com.adventnet.webclient.components.table.TableModelTag _jspx_th_tags_table_0 = (com.adventnet.webclient.components.table.TableModelTag) _jspx_tagPool_tags_table_datasource.get(com.adventnet.webclient.components.table.TableModelTag.class);
    boolean _jspx_th_tags_table_0_reused = false;
    try {
      _jspx_th_tags_table_0.setPageContext(_jspx_page_context);
      _jspx_th_tags_table_0.setParent(null);
      _jspx_th_tags_table_0.setDataSource("DATA_" + graphRBB);
      int _jspx_eval_tags_table_0 = _jspx_th_tags_table_0.doStartTag();
      if (_jspx_eval_tags_table_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_tags_table_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_tags_table_0);
        }
        Long RECORDS_COUNT = null;
        Long START_INDEX = null;
        Long END_INDEX = null;
        Integer COLUMN_COUNT = null;
        Integer ROW_COUNT = null;
        String USER_VAR = null;
        String ORIGINAL_VAR = null;
        RECORDS_COUNT = (Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
        START_INDEX = (Long) _jspx_page_context.findAttribute("START_INDEX");
        END_INDEX = (Long) _jspx_page_context.findAttribute("END_INDEX");
        COLUMN_COUNT = (Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
        ROW_COUNT = (Integer) _jspx_page_context.findAttribute("ROW_COUNT");
        USER_VAR = (String) _jspx_page_context.findAttribute("USER_VAR");
        ORIGINAL_VAR = (String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
        do {
          out.write('\n');
          if (_jspx_meth_tags_rows_0(_jspx_th_tags_table_0, _jspx_page_context, xColumn))
            return true;
          out.write('\n');
          int evalDoAfterBody = _jspx_th_tags_table_0.doAfterBody();
          RECORDS_COUNT = (Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
          START_INDEX = (Long) _jspx_page_context.findAttribute("START_INDEX");
          END_INDEX = (Long) _jspx_page_context.findAttribute("END_INDEX");
          COLUMN_COUNT = (Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
          ROW_COUNT = (Integer) _jspx_page_context.findAttribute("ROW_COUNT");
          USER_VAR = (String) _jspx_page_context.findAttribute("USER_VAR");
          ORIGINAL_VAR = (String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_tags_table_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_tags_table_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_tags_table_datasource.reuse(_jspx_th_tags_table_0);
      _jspx_th_tags_table_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tags_table_0, _jsp_getInstanceManager(), _jspx_th_tags_table_0_reused);
    }
    return false;
  }

  /**
   * Repeats its body once per row while doAfterBody returns EVAL_BODY_AGAIN, and refreshes
   * ROW_INDEX after each pass.
   */
  private boolean _jspx_meth_tags_rows_0(javax.servlet.jsp.tagext.JspTag _jspx_th_tags_table_0, javax.servlet.jsp.PageContext _jspx_page_context, java.lang.String xColumn)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  tags:rows
    com.adventnet.webclient.components.table.RowTag _jspx_th_tags_rows_0 = (com.adventnet.webclient.components.table.RowTag) _jspx_tagPool_tags_rows.get(com.adventnet.webclient.components.table.RowTag.class);
    boolean _jspx_th_tags_rows_0_reused = false;
    try {
      _jspx_th_tags_rows_0.setPageContext(_jspx_page_context);
      _jspx_th_tags_rows_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_tags_table_0);
      int _jspx_eval_tags_rows_0 = _jspx_th_tags_rows_0.doStartTag();
      if (_jspx_eval_tags_rows_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_tags_rows_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_tags_rows_0);
        }
        Integer ROW_INDEX = null;
        ROW_INDEX = (Integer) _jspx_page_context.findAttribute("ROW_INDEX");
        do {
          out.write('\n');
          out.write('\t');
          if (_jspx_meth_tags_columns_0(_jspx_th_tags_rows_0, _jspx_page_context, xColumn))
            return true;
          out.write('\n');
          int evalDoAfterBody = _jspx_th_tags_rows_0.doAfterBody();
          ROW_INDEX = (Integer) _jspx_page_context.findAttribute("ROW_INDEX");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_tags_rows_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_tags_rows_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_tags_rows.reuse(_jspx_th_tags_rows_0);
      _jspx_th_tags_rows_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tags_rows_0, _jsp_getInstanceManager(), _jspx_th_tags_rows_0_reused);
    }
    return false;
  }

  /**
   * Repeats its body for each column of the current row and refreshes COLUMN_INDEX after each
   * pass.
   */
  private boolean _jspx_meth_tags_columns_0(javax.servlet.jsp.tagext.JspTag _jspx_th_tags_rows_0, javax.servlet.jsp.PageContext _jspx_page_context, java.lang.String xColumn)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  tags:columns
    com.adventnet.webclient.components.table.TableIteratorTag _jspx_th_tags_columns_0 = (com.adventnet.webclient.components.table.TableIteratorTag) _jspx_tagPool_tags_columns.get(com.adventnet.webclient.components.table.TableIteratorTag.class);
    boolean _jspx_th_tags_columns_0_reused = false;
    try {
      _jspx_th_tags_columns_0.setPageContext(_jspx_page_context);
      _jspx_th_tags_columns_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_tags_rows_0);
      int _jspx_eval_tags_columns_0 = _jspx_th_tags_columns_0.doStartTag();
      if (_jspx_eval_tags_columns_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_tags_columns_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_tags_columns_0);
        }
        Integer COLUMN_INDEX = null;
        COLUMN_INDEX = (Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
        do {
          out.write('\n');
          out.write('\t');
          out.write('\t');
          if (_jspx_meth_tags_cell_0(_jspx_th_tags_columns_0, _jspx_page_context, xColumn))
            return true;
          out.write('\n');
          out.write('\t');
          int evalDoAfterBody = _jspx_th_tags_columns_0.doAfterBody();
          COLUMN_INDEX = (Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_tags_columns_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_tags_columns_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_tags_columns.reuse(_jspx_th_tags_columns_0);
      _jspx_th_tags_columns_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tags_columns_0, _jsp_getInstanceManager(), _jspx_th_tags_columns_0_reused);
    }
    return false;
  }

  /**
   * Exposes the current row's value for the xColumn column as the VALUE attribute, and refreshes
   * it after each pass before the accumulator appends it.
   */
  private boolean _jspx_meth_tags_cell_0(javax.servlet.jsp.tagext.JspTag _jspx_th_tags_columns_0, javax.servlet.jsp.PageContext _jspx_page_context, java.lang.String xColumn)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  tags:cell
    com.adventnet.webclient.components.table.CellDataTag _jspx_th_tags_cell_0 = (com.adventnet.webclient.components.table.CellDataTag) _jspx_tagPool_tags_cell_columnName.get(com.adventnet.webclient.components.table.CellDataTag.class);
    boolean _jspx_th_tags_cell_0_reused = false;
    try {
      _jspx_th_tags_cell_0.setPageContext(_jspx_page_context);
      _jspx_th_tags_cell_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_tags_columns_0);
      _jspx_th_tags_cell_0.setColumnName(xColumn);
      int _jspx_eval_tags_cell_0 = _jspx_th_tags_cell_0.doStartTag();
      if (_jspx_eval_tags_cell_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_tags_cell_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_tags_cell_0);
        }
        Object VALUE = null;
        VALUE = _jspx_page_context.findAttribute("VALUE");
        do {
          out.write("\n\t\t\t");
          if (_jspx_meth_c_set_2(_jspx_th_tags_cell_0, _jspx_page_context))
            return true;
          out.write("\n\t\t");
          int evalDoAfterBody = _jspx_th_tags_cell_0.doAfterBody();
          VALUE = _jspx_page_context.findAttribute("VALUE");
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_tags_cell_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_tags_cell_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_tags_cell_columnName.reuse(_jspx_th_tags_cell_0);
      _jspx_th_tags_cell_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_tags_cell_0, _jsp_getInstanceManager(), _jspx_th_tags_cell_0_reused);
    }
    return false;
  }

  /**
   * Appends the cell value and a closing ',' to legendGroupValue. For example, the values A then B
   * make it A',' and then A','B','.
   */
  private boolean _jspx_meth_c_set_2(javax.servlet.jsp.tagext.JspTag _jspx_th_tags_cell_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.rt.core.SetTag _jspx_th_c_set_2 = (org.apache.taglibs.standard.tag.rt.core.SetTag) _jspx_tagPool_c_set_var_value.get(org.apache.taglibs.standard.tag.rt.core.SetTag.class);
    boolean _jspx_th_c_set_2_reused = false;
    try {
      _jspx_th_c_set_2.setPageContext(_jspx_page_context);
      _jspx_th_c_set_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_tags_cell_0);
      _jspx_th_c_set_2.setVar("legendGroupValue");
      // EL concatenates the current accumulator, the cell value and the literal ','. It evaluates
      // to an empty string for a missing attribute.
      _jspx_th_c_set_2.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${legendGroupValue}${VALUE}','", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      int _jspx_eval_c_set_2 = _jspx_th_c_set_2.doStartTag();
      if (_jspx_th_c_set_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_set_var_value.reuse(_jspx_th_c_set_2);
      _jspx_th_c_set_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_set_2, _jsp_getInstanceManager(), _jspx_th_c_set_2_reused);
    }
    return false;
  }

  /**
   * Imports the legend only when legendGroupValue is not empty, that is, when the table produced
   * at least one cell.
   */
  private boolean _jspx_meth_c_if_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:if
    org.apache.taglibs.standard.tag.rt.core.IfTag _jspx_th_c_if_0 = (org.apache.taglibs.standard.tag.rt.core.IfTag) _jspx_tagPool_c_if_test.get(org.apache.taglibs.standard.tag.rt.core.IfTag.class);
    boolean _jspx_th_c_if_0_reused = false;
    try {
      _jspx_th_c_if_0.setPageContext(_jspx_page_context);
      _jspx_th_c_if_0.setParent(null);
      _jspx_th_c_if_0.setTest((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${legendGroupValue != ''}", boolean.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      int _jspx_eval_c_if_0 = _jspx_th_c_if_0.doStartTag();
      if (_jspx_eval_c_if_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n\t");
          if (_jspx_meth_c_import_0(_jspx_th_c_if_0, _jspx_page_context))
            return true;
          out.write("\n\t");
          int evalDoAfterBody = _jspx_th_c_if_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_if_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_0);
      _jspx_th_c_if_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_if_0, _jsp_getInstanceManager(), _jspx_th_c_if_0_reused);
    }
    return false;
  }

  /**
   * Imports legendDisplay.jsp with seven parameters. The counter array records how many body
   * writers were pushed, so an exception can pop exactly those before doCatch runs, and doFinally
   * always runs afterwards.
   */
  private boolean _jspx_meth_c_import_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_if_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:import
    org.apache.taglibs.standard.tag.rt.core.ImportTag _jspx_th_c_import_0 = (org.apache.taglibs.standard.tag.rt.core.ImportTag) _jspx_tagPool_c_import_url.get(org.apache.taglibs.standard.tag.rt.core.ImportTag.class);
    boolean _jspx_th_c_import_0_reused = false;
    try {
      _jspx_th_c_import_0.setPageContext(_jspx_page_context);
      _jspx_th_c_import_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_if_0);
      _jspx_th_c_import_0.setUrl("legendDisplay.jsp");
      int[] _jspx_push_body_count_c_import_0 = new int[] { 0 };
      try {
        int _jspx_eval_c_import_0 = _jspx_th_c_import_0.doStartTag();
        if (_jspx_eval_c_import_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_c_import_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            _jspx_push_body_count_c_import_0[0]++;
            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_c_import_0);
          }
          do {
            out.write("\n\t\t");
            if (_jspx_meth_c_param_0(_jspx_th_c_import_0, _jspx_page_context, _jspx_push_body_count_c_import_0))
              return true;
            out.write("\n\t\t");
            if (_jspx_meth_c_param_1(_jspx_th_c_import_0, _jspx_page_context, _jspx_push_body_count_c_import_0))
              return true;
            out.write("\n\t\t");
            if (_jspx_meth_c_param_2(_jspx_th_c_import_0, _jspx_page_context, _jspx_push_body_count_c_import_0))
              return true;
            out.write("\n\t\t");
            if (_jspx_meth_c_param_3(_jspx_th_c_import_0, _jspx_page_context, _jspx_push_body_count_c_import_0))
              return true;
            out.write("\n\t\t");
            if (_jspx_meth_c_param_4(_jspx_th_c_import_0, _jspx_page_context, _jspx_push_body_count_c_import_0))
              return true;
            out.write("\n\t\t");
            if (_jspx_meth_c_param_5(_jspx_th_c_import_0, _jspx_page_context, _jspx_push_body_count_c_import_0))
              return true;
            out.write("\n\t\t");
            if (_jspx_meth_c_param_6(_jspx_th_c_import_0, _jspx_page_context, _jspx_push_body_count_c_import_0))
              return true;
            out.write("\n\t");
            int evalDoAfterBody = _jspx_th_c_import_0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          if (_jspx_eval_c_import_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
            _jspx_push_body_count_c_import_0[0]--;
          }
        }
        if (_jspx_th_c_import_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return true;
        }
      } catch (java.lang.Throwable _jspx_exception) {
        // Unwinds any pushed body writers so that output returns to the page writer before the tag
        // handles the exception.
        while (_jspx_push_body_count_c_import_0[0]-- > 0)
          out = _jspx_page_context.popBody();
        _jspx_th_c_import_0.doCatch(_jspx_exception);
      } finally {
        _jspx_th_c_import_0.doFinally();
      }
      _jspx_tagPool_c_import_url.reuse(_jspx_th_c_import_0);
      _jspx_th_c_import_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_import_0, _jsp_getInstanceManager(), _jspx_th_c_import_0_reused);
    }
    return false;
  }

  /**
   * Passes the block name taken directly from the graphRBB request parameter, the same value
   * _jspService read.
   */
  private boolean _jspx_meth_c_param_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_import_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_import_0)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:param
    org.apache.taglibs.standard.tag.rt.core.ParamTag _jspx_th_c_param_0 = (org.apache.taglibs.standard.tag.rt.core.ParamTag) _jspx_tagPool_c_param_value_name.get(org.apache.taglibs.standard.tag.rt.core.ParamTag.class);
    boolean _jspx_th_c_param_0_reused = false;
    try {
      _jspx_th_c_param_0.setPageContext(_jspx_page_context);
      _jspx_th_c_param_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_import_0);
      _jspx_th_c_param_0.setName("graphRBB");
      _jspx_th_c_param_0.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${param.graphRBB}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      int _jspx_eval_c_param_0 = _jspx_th_c_param_0.doStartTag();
      if (_jspx_th_c_param_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_param_value_name.reuse(_jspx_th_c_param_0);
      _jspx_th_c_param_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_param_0, _jsp_getInstanceManager(), _jspx_th_c_param_0_reused);
    }
    return false;
  }

  /**
   * Passes the legendRBB page attribute set by _jspService, which is always
   * ComplianceLegendDetails.
   */
  private boolean _jspx_meth_c_param_1(javax.servlet.jsp.tagext.JspTag _jspx_th_c_import_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_import_0)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:param
    org.apache.taglibs.standard.tag.rt.core.ParamTag _jspx_th_c_param_1 = (org.apache.taglibs.standard.tag.rt.core.ParamTag) _jspx_tagPool_c_param_value_name.get(org.apache.taglibs.standard.tag.rt.core.ParamTag.class);
    boolean _jspx_th_c_param_1_reused = false;
    try {
      _jspx_th_c_param_1.setPageContext(_jspx_page_context);
      _jspx_th_c_param_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_import_0);
      _jspx_th_c_param_1.setName("legendRBB");
      _jspx_th_c_param_1.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${legendRBB}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      int _jspx_eval_c_param_1 = _jspx_th_c_param_1.doStartTag();
      if (_jspx_th_c_param_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_param_value_name.reuse(_jspx_th_c_param_1);
      _jspx_th_c_param_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_param_1, _jsp_getInstanceManager(), _jspx_th_c_param_1_reused);
    }
    return false;
  }

  /**
   * Passes the legend base link built for the current view.
   */
  private boolean _jspx_meth_c_param_2(javax.servlet.jsp.tagext.JspTag _jspx_th_c_import_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_import_0)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:param
    org.apache.taglibs.standard.tag.rt.core.ParamTag _jspx_th_c_param_2 = (org.apache.taglibs.standard.tag.rt.core.ParamTag) _jspx_tagPool_c_param_value_name.get(org.apache.taglibs.standard.tag.rt.core.ParamTag.class);
    boolean _jspx_th_c_param_2_reused = false;
    try {
      _jspx_th_c_param_2.setPageContext(_jspx_page_context);
      _jspx_th_c_param_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_import_0);
      _jspx_th_c_param_2.setName("baseLegendLink");
      _jspx_th_c_param_2.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${baseLegendLink}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      int _jspx_eval_c_param_2 = _jspx_th_c_param_2.doStartTag();
      if (_jspx_th_c_param_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_param_value_name.reuse(_jspx_th_c_param_2);
      _jspx_th_c_param_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_param_2, _jsp_getInstanceManager(), _jspx_th_c_param_2_reused);
    }
    return false;
  }

  /**
   * Passes the x-column name stored as legendGroupName.
   */
  private boolean _jspx_meth_c_param_3(javax.servlet.jsp.tagext.JspTag _jspx_th_c_import_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_import_0)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:param
    org.apache.taglibs.standard.tag.rt.core.ParamTag _jspx_th_c_param_3 = (org.apache.taglibs.standard.tag.rt.core.ParamTag) _jspx_tagPool_c_param_value_name.get(org.apache.taglibs.standard.tag.rt.core.ParamTag.class);
    boolean _jspx_th_c_param_3_reused = false;
    try {
      _jspx_th_c_param_3.setPageContext(_jspx_page_context);
      _jspx_th_c_param_3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_import_0);
      _jspx_th_c_param_3.setName("legendGroupName");
      _jspx_th_c_param_3.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${legendGroupName}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      int _jspx_eval_c_param_3 = _jspx_th_c_param_3.doStartTag();
      if (_jspx_th_c_param_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_param_value_name.reuse(_jspx_th_c_param_3);
      _jspx_th_c_param_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_param_3, _jsp_getInstanceManager(), _jspx_th_c_param_3_reused);
    }
    return false;
  }

  /**
   * Passes the accumulated cell values with a leading quote added.
   */
  private boolean _jspx_meth_c_param_4(javax.servlet.jsp.tagext.JspTag _jspx_th_c_import_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_import_0)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:param
    org.apache.taglibs.standard.tag.rt.core.ParamTag _jspx_th_c_param_4 = (org.apache.taglibs.standard.tag.rt.core.ParamTag) _jspx_tagPool_c_param_value_name.get(org.apache.taglibs.standard.tag.rt.core.ParamTag.class);
    boolean _jspx_th_c_param_4_reused = false;
    try {
      _jspx_th_c_param_4.setPageContext(_jspx_page_context);
      _jspx_th_c_param_4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_import_0);
      _jspx_th_c_param_4.setName("legendGroupValue");
      // The leading quote completes the quoting. For example, A','B',' becomes 'A','B',' so that
      // every value is quoted.
      _jspx_th_c_param_4.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("'${legendGroupValue}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      int _jspx_eval_c_param_4 = _jspx_th_c_param_4.doStartTag();
      if (_jspx_th_c_param_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_param_value_name.reuse(_jspx_th_c_param_4);
      _jspx_th_c_param_4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_param_4, _jsp_getInstanceManager(), _jspx_th_c_param_4_reused);
    }
    return false;
  }

  /**
   * Passes the link parameter name chosen for the view: selectedCompGroups, selectedCompRbbs or
   * selectedCompEvents.
   */
  private boolean _jspx_meth_c_param_5(javax.servlet.jsp.tagext.JspTag _jspx_th_c_import_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_import_0)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:param
    org.apache.taglibs.standard.tag.rt.core.ParamTag _jspx_th_c_param_5 = (org.apache.taglibs.standard.tag.rt.core.ParamTag) _jspx_tagPool_c_param_value_name.get(org.apache.taglibs.standard.tag.rt.core.ParamTag.class);
    boolean _jspx_th_c_param_5_reused = false;
    try {
      _jspx_th_c_param_5.setPageContext(_jspx_page_context);
      _jspx_th_c_param_5.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_import_0);
      _jspx_th_c_param_5.setName("legendLinkName");
      _jspx_th_c_param_5.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${legendLinkName}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      int _jspx_eval_c_param_5 = _jspx_th_c_param_5.doStartTag();
      if (_jspx_th_c_param_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_param_value_name.reuse(_jspx_th_c_param_5);
      _jspx_th_c_param_5_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_param_5, _jsp_getInstanceManager(), _jspx_th_c_param_5_reused);
    }
    return false;
  }

  /**
   * Passes the currently selected legend value. In report view this is the event list converted
   * from compEventLegend, and it may be null.
   */
  private boolean _jspx_meth_c_param_6(javax.servlet.jsp.tagext.JspTag _jspx_th_c_import_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_import_0)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:param
    org.apache.taglibs.standard.tag.rt.core.ParamTag _jspx_th_c_param_6 = (org.apache.taglibs.standard.tag.rt.core.ParamTag) _jspx_tagPool_c_param_value_name.get(org.apache.taglibs.standard.tag.rt.core.ParamTag.class);
    boolean _jspx_th_c_param_6_reused = false;
    try {
      _jspx_th_c_param_6.setPageContext(_jspx_page_context);
      _jspx_th_c_param_6.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_import_0);
      _jspx_th_c_param_6.setName("legendLinkValue");
      _jspx_th_c_param_6.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${legendLinkValue}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      int _jspx_eval_c_param_6 = _jspx_th_c_param_6.doStartTag();
      if (_jspx_th_c_param_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_c_param_value_name.reuse(_jspx_th_c_param_6);
      _jspx_th_c_param_6_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_param_6, _jsp_getInstanceManager(), _jspx_th_c_param_6_reused);
    }
    return false;
  }
}
