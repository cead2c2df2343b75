/*
 * Renders the important-events panel of a dashboard as HTML: it settles the report time window and
 * the host group list from request parameters and session attributes, loads report building
 * blocks, and for each block that shows a graph draws a chart image with a clickable image map.
 * _jspService does the work in one pass, and the helpers at the end each set up one nested chart
 * tag and report whether the page must stop. State is shared through the session (START_DATE,
 * END_DATE, groupList, ImportCache, collTimeZone, Window_Size, eventCrit) and through page-scope
 * attributes that the chart tags look up by name. _jspInit must create the tag handler pools
 * before any request is served, and _jspDestroy releases them.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.la.GLinkGenerator;
import com.adventnet.la.TimePack;
import com.calvodex.ela.server.enterprise.AdminServerUtil;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.QueryConstructor;
import com.adventnet.persistence.Row;
import com.adventnet.sa.webclient.util.SaUtil;
import com.opensymphony.oscache.web.tag.CacheTag;
import com.opensymphony.oscache.web.tag.FlushTag;

import de.laures.cewolf.links.CategoryItemLinkGenerator;
import de.laures.cewolf.tooltips.CategoryToolTipGenerator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.TagHandlerPool;
import org.jfree.data.category.CategoryDataset;

/**
 * Servlet for the dashboard graph panel; it keeps no per-request state in fields, so one instance
 * serves concurrent requests and the only mutable fields are the tag pools and the two lazily set
 * runtime helpers.
 */
public final class DashboardGraph_005fImportant_005fEvents_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * Returns the request parameter named key, or the session value for that key when the parameter
   * is absent, and returns null when neither is set. When the parameter is present and
   * updateSession is not "false", the value is stored in the session so later requests without the
   * parameter reuse it. For startDate and endDate the value is first rewritten through the
   * calendar date pattern and also copied to START_DATE or END_DATE.
   */
  public String getTimeParameter( String key, HttpServletRequest request){
	        String 			value=request.getParameter(key);
	        HttpSession 	session=request.getSession();
	        // A new formatter per call, because SimpleDateFormat keeps internal state and must not
	        // be shared between the threads serving concurrent requests.
	        SimpleDateFormat newTimeFormat = new SimpleDateFormat(DateFormatUtil.getCalendarDateformat());

	        if(value==null) {
	            value=(String) session.getAttribute(key);
	            
	        } else {
	            // Any value other than exactly "false", including a missing updateSession
	            // parameter, lets the session be updated.
	            if(!"false".equals(request.getParameter("updateSession"))) {
	                 try {
	                	 if(key.equals("startDate")){
	            			 // Parsing and then formatting puts the date into the configured
	            			 // pattern; parse(String) may stop before the end of the text, so
	            			 // anything after a parsable prefix is dropped from the stored value.
	            			 value = newTimeFormat.format(newTimeFormat.parse(value));
	            			 session.setAttribute("START_DATE", value);
	            
	            		 }
	                	 if(key.equals("endDate")){
	            			 value = newTimeFormat.format(newTimeFormat.parse(value));
	            			 session.setAttribute("END_DATE", value);
	            
	            		 }
					        // Keys other than the two dates, such as DateRange or timeFrame, reach
					        // this line unchanged and are stored as given.
					        session.setAttribute(key, value); 
					      
			      }
	                 catch (ParseException e) { }

	            }
	        }

	                        
	        return value;
	    }

  /**
   * Rebuilds a comma-separated group list as plain decimal longs, or returns null. For example, "
   * 3, 07 ,-1" gives "3,7,-1", and "1,2," gives "1,2" because split drops trailing empty pieces.
   * ",1", "" or "3,a" give null, because an empty or non-numeric piece fails parseLong and
   * discards the whole list. The result is later pasted into a filter clause in drill-down links,
   * so only digits, minus signs and commas can reach it.
   */
  private static String toGroupIdList(String groups) {
    if (groups == null) return null;
    StringBuilder ids = new StringBuilder();
    for (String id : groups.split(",")) {
      long groupId;
      try {
        groupId = Long.parseLong(id.trim());
      } catch (NumberFormatException e) {
        return null;
      }
      if (ids.length() > 0) ids.append(',');
      ids.append(groupId);
    }
    return ids.toString();
  }

  /**
   * Factory that supplies and reclaims the PageContext for each request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Included fragments paired with their last-modified stamps; getDependants hands this map to the
   * servlet container so it can tell whether the page is stale.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package and class imports reported through getPackageImports and getClassImports, for
   * resolving names in expression language.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Two entries, one for each fragment whose content is built into this page.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(2);
    _jspx_dependants.put("/WEB-INF/jsp/displaytime.jspf", Long.valueOf(1582045943000L));
    _jspx_dependants.put("/WEB-INF/jsp/setDeviceList.jspf", Long.valueOf(1582045943000L));
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("java.util");
    _jspx_imports_packages.add("java.text");
    _jspx_imports_packages.add("com.adventnet.la.enterprise");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("com.adventnet.la");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.adventnet.persistence.DataAccess");
    _jspx_imports_classes.add("com.adventnet.persistence.DataObject");
    _jspx_imports_classes.add("de.laures.cewolf.links.CategoryItemLinkGenerator");
    _jspx_imports_classes.add("java.text.SimpleDateFormat");
    _jspx_imports_classes.add("com.adventnet.la.GLinkGenerator");
    _jspx_imports_classes.add("com.adventnet.persistence.QueryConstructor");
    _jspx_imports_classes.add("de.laures.cewolf.tooltips.CategoryToolTipGenerator");
    _jspx_imports_classes.add("com.adventnet.la.util.DateFormatUtil");
    _jspx_imports_classes.add("com.adventnet.sa.webclient.util.SaUtil");
    _jspx_imports_classes.add("de.laures.cewolf.tooltips.ToolTipGenerator");
    _jspx_imports_classes.add("java.net.URLEncoder");
    _jspx_imports_classes.add("com.adventnet.ds.query.SelectQuery");
    _jspx_imports_classes.add("de.laures.cewolf.links.LinkGenerator");
    _jspx_imports_classes.add("org.jfree.data.category.CategoryDataset");
    _jspx_imports_classes.add("com.adventnet.ds.query.SortColumn");
    _jspx_imports_classes.add("com.adventnet.la.util.ProductBundle");
    _jspx_imports_classes.add("com.adventnet.persistence.Row");
    _jspx_imports_classes.add("java.io.UnsupportedEncodingException");
  }

  /**
   * One pool per tag type and attribute combination; handlers are taken with get, returned with
   * reuse after a normal end, and otherwise discarded by releaseTag. All are created in _jspInit
   * and emptied in _jspDestroy.
   */
  private TagHandlerPool _jspx_tagPool_flushdebug_nocache;
  private TagHandlerPool _jspx_tagPool_cache_time_scope_groups_key;
  private TagHandlerPool _jspx_tagPool_charts_graph_xml_reqattribute;
  private TagHandlerPool _jspx_tagPool_cewolf_chart_type_showlegend_id_atBegin_xaxislabel_yaxislabel;
  private TagHandlerPool _jspx_tagPool_cewolf_gradientPaint_parent_atBegin;
  private TagHandlerPool _jspx_tagPool_cewolf_point_y_x_parent_color;
  private TagHandlerPool _jspx_tagPool_cewolf_data_parent_atBegin;
  private TagHandlerPool _jspx_tagPool_cewolf_producer_parent_id;
  private TagHandlerPool _jspx_tagPool_cewolf_chartPostProcessor_parent_id;
  private TagHandlerPool _jspx_tagPool_cewolf_img_parent_width_renderer_height_chartid_atBegin;
  private TagHandlerPool _jspx_tagPool_cewolf_map_tooltipgeneratorid_parent_linkgeneratorid;

  /**
   * Volatile so that the double-checked locking in the two getters below publishes a fully built
   * object to other threads.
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
   * Fetches the expression factory once and then returns the cached instance; the second null
   * check inside the lock stops two threads from both assigning it.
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
   * Same lazy, double-checked setup as the expression factory, for the object that creates and
   * destroys tag handler instances.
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
   * Must run before _jspService, which uses every pool without a null check.
   */
  public void _jspInit() {
    _jspx_tagPool_flushdebug_nocache = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cache_time_scope_groups_key = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_charts_graph_xml_reqattribute = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_chart_type_showlegend_id_atBegin_xaxislabel_yaxislabel = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_gradientPaint_parent_atBegin = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_point_y_x_parent_color = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_data_parent_atBegin = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_producer_parent_id = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_chartPostProcessor_parent_id = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_img_parent_width_renderer_height_chartid_atBegin = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cewolf_map_tooltipgeneratorid_parent_linkgeneratorid = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases every pool, dropping the handler instances they hold.
   */
  public void _jspDestroy() {
    _jspx_tagPool_flushdebug_nocache.release();
    _jspx_tagPool_cache_time_scope_groups_key.release();
    _jspx_tagPool_charts_graph_xml_reqattribute.release();
    _jspx_tagPool_cewolf_chart_type_showlegend_id_atBegin_xaxislabel_yaxislabel.release();
    _jspx_tagPool_cewolf_gradientPaint_parent_atBegin.release();
    _jspx_tagPool_cewolf_point_y_x_parent_color.release();
    _jspx_tagPool_cewolf_data_parent_atBegin.release();
    _jspx_tagPool_cewolf_producer_parent_id.release();
    _jspx_tagPool_cewolf_chartPostProcessor_parent_id.release();
    _jspx_tagPool_cewolf_img_parent_width_renderer_height_chartid_atBegin.release();
    _jspx_tagPool_cewolf_map_tooltipgeneratorid_parent_linkgeneratorid.release();
  }

  /**
   * Handles one request in a fixed order: cache flush, session group list, time window, chart
   * width, block lookup, drill-down map setup, then one cached chart per graph block. Any
   * Throwable is caught at the end and passed to the page error handling.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Methods other than GET, POST and HEAD get a 405 response, except on an error dispatch, which
    // is let through whatever its method.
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
      response.setContentType("text/html; charset=UTF-8");
      // Session is enabled, the buffer is 8192 bytes and autoflush is on, so output past the
      // buffer is sent early and the response may be committed before the page ends.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<!-- $Id$ -->\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n ");
      // Either flushAll or flushCache, with any value, triggers the flush tag and then records the
      // current time of day in the session as ImportCache. That stamp is part of the chart cache
      // key below, so after a flush this session builds a new key and misses the old entry. Two
      // flushes in the same second, for example both at 14:05:09, produce the same stamp.
      if (request.getParameter("flushAll") != null || request.getParameter("flushCache") != null) {
        out.write('\n');
        out.write('	');
        out.write('	');
        //  cache:flush
        FlushTag _jspx_th_flush_flush_0 = (FlushTag) _jspx_tagPool_flushdebug_nocache.get(FlushTag.class);
        boolean _jspx_th_flush_flush_0_reused = false;
        try {
          _jspx_th_flush_flush_0.setPageContext(_jspx_page_context);
          _jspx_th_flush_flush_0.setParent(null);
          int _jspx_eval_flush_flush_0 = _jspx_th_flush_flush_0.doStartTag();
          // If the tag asks to skip the rest of the page the method returns at once; the finally
          // block still hands the handler back.
          if (_jspx_th_flush_flush_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return;
          }
          // Only a handler that ended normally goes back to the pool; on any other path releaseTag
          // gets false and discards it.
          _jspx_tagPool_flushdebug_nocache.reuse(_jspx_th_flush_flush_0);
          _jspx_th_flush_flush_0_reused = true;
        } finally {
          org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_flush_flush_0, _jsp_getInstanceManager(), _jspx_th_flush_flush_0_reused);
        }
        out.write('\n');
        out.write('	');
        out.write('	');
        Calendar currentDate = Calendar.getInstance();//Get the current date
        SimpleDateFormat formatter= new SimpleDateFormat("HH:mm:ss");
        String dateNow = formatter.format(currentDate.getTime());
        session.setAttribute("ImportCache", dateNow);
      }
      // Client script: toggleTheme swaps the display of an element and its menuid_show and
      // menuid_hide companions, and getObj looks an element up by id through several browser APIs.
      out.write("\n\n<script language=\"JavaScript\" type=\"text/JavaScript\">\n\nfunction toggleTheme(menuid)\n{\n   var menu=getObj(menuid)\n   var showtext=getObj(menuid+\"_show\")\n   var hidetext=getObj(menuid+\"_hide\")\n   if (menu.style.display==\"block\") \n   {\n       showtext.style.display=\"block\"\n       hidetext.style.display=\"none\"\n       menu.style.display=\"none\"\n   } \n   else \n   {\n       showtext.style.display=\"none\"\n       hidetext.style.display=\"block\"\n       menu.style.display=\"block\"\n   }\n}\n\nfunction getObj(name) \n{\n  if (document.getElementById)\n      return document.getElementById(name);\n  else if (document.all)\n      return document.all[name];\n  else if (document.layers)\n      if (document.layers[name])\n          return document.layers[name];\n      else\n          return document.layers.main.layers[name];\n} \n\n</script>\n");
      out.write("<!-- $Id$ -->\n");

	String					userType 	=(String) session.getAttribute("USER_TYPE");


	// Runs only when reqFrm is present and the system property isAdminServer is not "true". A
	// dList parameter replaces the session group list; without it the list is removed, and
	// Administrator or Guest users get "-1", which the drill-down link treats as no group filter.
	// Other user types end up with no list at all, which also adds no filter.
	if(request.getParameter("reqFrm")!=null && (!"true".equals(System.getProperty("isAdminServer")))){	

		String	groupList 	=request.getParameter("dList");
		if (groupList != null) { 
			request.getSession().setAttribute("groupList", groupList); 
		} else {
			request.getSession().removeAttribute("groupList"); 
			if("Administrator".equals(userType) || "Guest".equals(userType) ) request.getSession().setAttribute("groupList", "-1");
		}
	}
      out.write('\n');
      out.write('\n');
      out.write("\n\n\n\n\n\n\n");
      out.write('\n');
      out.write('\n');

	// Tells later request-scoped code that time criteria apply to this request.
	request.setAttribute("applyTimeCriteria", "true");


	String		reportStartTime ="",  reportEndTime = "";

	// Times already in the session take precedence; the window is worked out below only when
	// reportStartTime is missing, and reportEndTime is then overwritten as well.
	reportStartTime										= (String)	session.getAttribute("reportStartTime");
	reportEndTime										= (String)	session.getAttribute("reportEndTime");

	if(reportStartTime == null) {
		
			// DateRange equal to "true", ignoring case, selects the explicit startDate and
			// endDate; otherwise a timeFrame value builds a TimePack for that frame, and with
			// neither a default TimePack is used. getTimeParameter is called twice for timeFrame,
			// so the session write can happen twice.
			String dateRange = getTimeParameter("DateRange", request);
			TimePack pack = null;
			
			String zoneID = (String) session.getAttribute("clientTimeZoneID");
			// The client's time zone id from the session, or the server default when none was
			// stored.
			TimeZone timeZone = (zoneID == null) ? TimeZone.getDefault():TimeZone.getTimeZone(zoneID);
			
			if("true".equalsIgnoreCase(dateRange)) {
				reportStartTime=getTimeParameter("startDate", request);
				reportEndTime=getTimeParameter("endDate", request);
			} else if(getTimeParameter("timeFrame", request)!=null) {
				pack = new TimePack(getTimeParameter("timeFrame", request), timeZone);
				reportStartTime = pack.getStartDate();
				reportEndTime = pack.getEndDate();
			} else {
				pack = new TimePack(timeZone);
				reportStartTime = pack.getStartDate();
				reportEndTime = pack.getEndDate();
			}
		}
		
	// Looks up the collector time zone only when the isAdminServer property has any value and the
	// session holds a CID, and then caches it in the session. In every other case the suffix is ""
	// and is not cached, so the lookup is repeated on each request.
	String timeZone = (String) session.getAttribute("collTimeZone");
	if(timeZone == null)
	{
		if(System.getProperty("isAdminServer") != null && session.getAttribute("CID") != null){
	  		long cid = ( (Long)session.getAttribute("CID") ).longValue();
			timeZone = AdminServerUtil.getInstance().getCollectorTimeZone(cid);
			session.setAttribute("collTimeZone", timeZone);
	  	}else{
			timeZone = "";
		}
	}
	
	// The zone text is appended with no separator; with the empty suffix both values are
	// unchanged, and a null time becomes the text "null".
	reportStartTime = reportStartTime + timeZone;
	reportEndTime = reportEndTime + timeZone;


	

      out.write("\n\n");

// Starts from the browser window width saved in the session, falling back to 1366; a stored value
// that is not an integer throws NumberFormatException and lands in the page error handler.
int width = 1366;

String tempval = "";		

				if(((String)session.getAttribute("Window_Size")) != null ){
				tempval = ((String)session.getAttribute("Window_Size"));
				width = Integer.parseInt(tempval);
				}	
				else
					width = 1366;

	String			dashPView 					=  (String)session.getAttribute("groupList");
	// Canonical group ids for the drill-down filter; null when the session list is missing or has
	// any non-numeric piece.
	final String	dashGroupIds				= toGroupIdList(dashPView);
	String 	isOneGraphSelected 				=  (String)session.getAttribute("isOneGraphSelected");
	String  dashRbbName					= (String)session.getAttribute("Dashboard_RBBNAME_Important_Events");
	// Width steps, for 1366: take off 12% with integer division (1366*12/100 = 163, leaving 1203),
	// then results under 800 become 800, over 2048 become 1024, and others are halved (601), then
	// 10 is taken off (591). A one-graph layout doubles it and adds 30, giving 1212. For 2500 the
	// steps give 2200, 1024, 1014; for 800 they give 704, 800, 790.
	width 							-=(width*12)/100;	
	width 							= (width < 800 ) ? 800 :( width >2048 ) ? 1024 : width/2; 
	width 							-=10;
	if( "yes".equals(isOneGraphSelected)){
        width = (width*2)+30;
	}
	boolean nodata=true;
	
	Row								row								= new Row("ReportBuildingBlock");
	DataObject						dobj							= null;
	String							rbbg_title						= null;
	String							rbbg_description				= null;
	// Only the presence of the dashboard block name in the session matters; without it the page
	// returns here after the script has been written, with no form or charts, and with it a fixed
	// block name is queried.
	if(dashRbbName==null){

		return;
	
	} else {

			// Builds the query for the block and its related rows through the RBB personality and
			// sorts the blocks by ORDERID, so charts appear in that order.
			row						= new Row("ReportBuildingBlock");
			row.set("RBBNAME","ImportantEventsOverview_All");
			SelectQuery sq = QueryConstructor.getForPersonality("RBB",row);
            SortColumn sort = new SortColumn("ReportBuildingBlock","ORDERID",true);			
			sq.addSortColumn(sort);
		    dobj = DataAccess.get(sq);



	}

	String								showOnlyGraph	= request.getParameter("showOnlyGraph");
		showOnlyGraph="false"; 

      out.write("\n\n<form name=\"reportPage\" method=\"POST\" action=\"\" style=\"padding: 0px\">\n\t");


	// Maps each URL-encoded event label to a filter clause. Keys are encoded because the link
	// generator encodes the chart category before the lookup, so "User Logons" is stored and
	// looked up as "User+Logons". Each clause is passed as eventCrit in the drill-down link, and
	// its text also decides which table the link names.
	HashMap criteriaList=new HashMap();
	criteriaList.put(URLEncoder.encode("User Logons", "utf-8"),"EVENTID in (528,540,4624)");
	criteriaList.put(URLEncoder.encode("User Logoffs", "utf-8"), "EVENTID in(538,4634)");
	criteriaList.put(URLEncoder.encode("Failed Logons", "utf-8"), "((EVENTID between 529 and 537) or (EVENTID in (539,4625)))");
	criteriaList.put(URLEncoder.encode("Logs Cleared", "utf-8"), "EVENTID in (517,1102)");
	criteriaList.put(URLEncoder.encode("Policy Changed", "utf-8"), "EVENTID in (612,4719)");
	criteriaList.put(URLEncoder.encode("Account Changes", "utf-8"), "EVENTID in (624,625,626,627,628,629,630,642,4720,4721,4722,4723,4724,4725,4726,4738)");
	criteriaList.put(URLEncoder.encode("Locked Accounts", "utf-8"), "EVENTID in (644,4740)");
	criteriaList.put(URLEncoder.encode("SceCli Policy", "utf-8"), "EVENTID in (1704,6144)");
	criteriaList.put(URLEncoder.encode("Logons(Unix)", "utf-8"), "IE_NAME='Successful User Logon'");
	criteriaList.put(URLEncoder.encode("Logoffs(Unix)", "utf-8"), "IE_NAME='Successful User Logoff'");
	criteriaList.put(URLEncoder.encode("Failed Logons(Unix)", "utf-8"), "IE_NAME='Unsuccessful User Logon'");
	criteriaList.put(URLEncoder.encode("SU Logons(Unix)", "utf-8"), "IE_NAME='Successful SU Logon'");
	criteriaList.put(URLEncoder.encode("Failed SU Logons(Unix)", "utf-8"), "IE_NAME='Unsuccessful SU Logon'");
	
	criteriaList.put(URLEncoder.encode("SSH Logons(Unix)", "utf-8"), "IE_NAME='Successful SSH Logon'");
	criteriaList.put(URLEncoder.encode("SSH Logoffs(Unix)", "utf-8"), "IE_NAME='Successful SSH Logoff'");
	criteriaList.put(URLEncoder.encode("Failed SSH Logons(Unix)", "utf-8"), "IE_NAME='Unsuccessful SSH Logon'");
	criteriaList.put(URLEncoder.encode("SFTP Logons(Unix)", "utf-8"), "IE_NAME='Successful SFTP Logon'");
	criteriaList.put(URLEncoder.encode("SFTP Logoffs(Unix)", "utf-8"), "IE_NAME='Successful SFTP Logoff'");

	criteriaList.put(URLEncoder.encode("CRON Jobs(Unix)", "utf-8"), "IE_NAME='Successful CRON Jobs'");
	
	criteriaList.put(URLEncoder.encode("AccessList Hits", "utf-8"), "(TYPE_SOURCE='IPACCESSLOGP' OR TYPE_SOURCE='IPACCESSLOGNP' OR TYPE_SOURCE='IPACCESSLOGRP' OR TYPE_SOURCE='IPACCESSLOGDP')");
	criteriaList.put(URLEncoder.encode("Configuration Changes", "utf-8"), "(TYPE_SOURCE='CONFIG' OR TYPE_SOURCE='CONFIG_I')");
	criteriaList.put(URLEncoder.encode("Link State Changes", "utf-8"), "((TYPE_SOURCE='UPDOWN' OR TYPE_SOURCE='CHANGED') AND (TYPE_FACILITY='LINEPROTO' OR TYPE_FACILITY='LINK'))");
	criteriaList.put(URLEncoder.encode("System Restarts", "utf-8"), "TYPE_SOURCE='RESTART'");
	criteriaList.put(URLEncoder.encode("Successful Job Start", "utf-8"), "TYPE_SOURCE='Successful Logons'");
	criteriaList.put(URLEncoder.encode("Successful Job End", "utf-8"), "TYPE_SOURCE='Successful Logoffs'");
	criteriaList.put(URLEncoder.encode("Unsuccessful Logons", "utf-8"), "TYPE_SOURCE='Unsuccessful Logons'");
	criteriaList.put(URLEncoder.encode("Job Logs", "utf-8"), "TYPE_SOURCE='Job Logs'");
	criteriaList.put(URLEncoder.encode("Device Configuration", "utf-8"), "TYPE_SOURCE='Device Configuration'");
	criteriaList.put(URLEncoder.encode("System Time Changed", "utf-8"), "TYPE_SOURCE='System Time Changed'");
	criteriaList.put(URLEncoder.encode("Journal Logs", "utf-8"), "TYPE_SOURCE='Journal Logs'");
	criteriaList.put(URLEncoder.encode("Hardware Errors", "utf-8"), "TYPE_SOURCE='Hardware Errors'");
	criteriaList.put(URLEncoder.encode("User Logons(as400)", "utf-8"), "TYPE_SOURCE='User Logons as400'");
	criteriaList.put(URLEncoder.encode("User Logoffs(as400)", "utf-8"), "TYPE_SOURCE='User Logoffs as400'");
	criteriaList.put(URLEncoder.encode("Authorization Failure", "utf-8"), "TYPE_SOURCE='Authorization Failure'");
	criteriaList.put(URLEncoder.encode("Change Authority", "utf-8"), "TYPE_SOURCE='Change Authority'");
	criteriaList.put(URLEncoder.encode("Change User Profile", "utf-8"), "TYPE_SOURCE='Change User Profile'");
	criteriaList.put(URLEncoder.encode("Delete Object", "utf-8"), "TYPE_SOURCE='Delete Object'");
	criteriaList.put(URLEncoder.encode("Job Change", "utf-8"), "TYPE_SOURCE='Job Change'");
	criteriaList.put(URLEncoder.encode("Invalid Password", "utf-8"), "TYPE_SOURCE='Invalid Password'");
	criteriaList.put(URLEncoder.encode("Ownership Change", "utf-8"), "TYPE_SOURCE='Ownership Change'");
	criteriaList.put(URLEncoder.encode("System Value Changes", "utf-8"), "TYPE_SOURCE='System Value Changes'");
	criteriaList.put(URLEncoder.encode("GuestLogin", "utf-8"), "IE_NAME in ('GuestLogin')");
	
	criteriaList.put(URLEncoder.encode("VMCreated", "utf-8"), "IE_NAME in ('VMCreated')");
	criteriaList.put(URLEncoder.encode("VMDeleted", "utf-8"), "IE_NAME in ('VMDeleted')");
	criteriaList.put(URLEncoder.encode("VMStateChanges", "utf-8"), "IE_NAME in('VMStateChanges')");
	
	String baseLink="index2.do?url=graphDetailsReport&tab=homeTab&";
	// Captured by the link generator; it holds a literal, so the time-criteria parameter is added
	// to every link.
	String					applyTimeCriteria 			= "true";
	// Final alias so the anonymous generator can read the label map.
	final HashMap criteriaLookup=criteriaList;
	
		// Builds the drill-down URL for one bar of the chart image map. For category "Failed
		// Logons", series "Critical " with value 12 and group ids "3,7", the link carries
		// RBBNAME=ImportantEvent_DrillDown, eventCrit set to the failed-logon clause plus " AND
		// HostGroupMapping.GROUPID IN (3,7)", severity=Critical, importantEvent and sevString both
		// Failed+Logons, tableName=Comp_EventLog_Hr_Trend, columnName=EVT_CNT and SACountSet=12.
		CategoryItemLinkGenerator itemLinkGenerator = new CategoryItemLinkGenerator(){
			
			// Per-generator instance, created once for the page and shared by every bar the map
			// asks about.
			GLinkGenerator link=new GLinkGenerator();
			
			public String generateLink(Object dataObj, int series, Object category){
				CategoryDataset data=(CategoryDataset)dataObj;
				String seriesName=(String)data.getRowKey(series);
				// The value is read by series and by the column index of the category, and becomes
				// the count sent as SACountSet.
				Number numValue=data.getValue(series,data.getColumnIndex((Comparable)category));
				long seriesValue=numValue.longValue();
				String value=category.toString();
				String rbbName="ImportantEvent_DrillDown";
				
				// Encoding here must match the encoding used for the map keys, or the lookup at
				// the next steps misses; if UTF-8 were unsupported the raw label would be kept.
				try {value=URLEncoder.encode(value, "utf-8");
				}catch(UnsupportedEncodingException uExp) {uExp.printStackTrace();}
				seriesName=seriesName.trim();
				String severityList=seriesName;
				StringBuffer buffer=new StringBuffer("index2.do?url=graphDetailsReport&tab=homeTab&");
				buffer.append("RBBNAME=");
				buffer.append(rbbName);
				buffer.append("&eventCrit=");
				// The clause is appended as stored, not URL-encoded; a label that is not in the
				// map appends the text "null".
				buffer.append(criteriaLookup.get(value));
				// A group filter is added only for a real id list; null (no list or a bad list)
				// and "-1" leave the clause unfiltered.
				if(! "-1".equals(dashGroupIds) && dashGroupIds!=null) buffer.append(" AND HostGroupMapping.GROUPID IN ("+dashGroupIds+")");
				buffer.append("&severity=");
				buffer.append(severityList);
				buffer.append("&importantEvent=");
				buffer.append(value);
				buffer.append("&sevString=");
				buffer.append(value);
				String table ="";
				String columnName =""; 
				
				String v ="";
				// Chooses the source table from the clause text: any clause containing EVENTID
				// uses the event log trend table, clauses starting with IE_NAME= or IE_NAME in use
				// ImportantEvents with EVENT_CNT, and all others use the syslog trend table.
				// Unknown labels leave both names empty.
				if(criteriaLookup.containsKey(value))
				{
					
					v=criteriaLookup.get(value).toString();
					if(v.indexOf("EVENTID")!=-1)
					{
						table ="Comp_EventLog_Hr_Trend";
						columnName ="EVT_CNT";
						
					}
					else if(v.startsWith("IE_NAME=") || v.startsWith("IE_NAME in"))
					{
						table = "ImportantEvents";
						columnName ="EVENT_CNT";
		
					}
					else
					{
						table = "Comp_SysLog_Hr_Trend";
						columnName = "EVT_CNT";
					}
					
				}
				
				if(applyTimeCriteria!=null){
					buffer.append("&applyTimeCriteria=");
					buffer.append(applyTimeCriteria);
				}
				
				buffer.append("&tableName=");
				buffer.append(table);
				buffer.append("&columnName=");
				buffer.append(columnName);
				buffer.append("&SACountSet=");
				buffer.append(seriesValue);
				StringBuffer urlBuf = new StringBuffer();
	
				urlBuf.append(buffer.toString());
				
				return urlBuf.toString();
			}
		};
		// Tooltip text is the category label followed by the value in brackets, for example
		// "Failed Logons[12]"; the row index only picks which value is shown.
		CategoryToolTipGenerator toolTipGenerator = new CategoryToolTipGenerator(){
			public String generateToolTip(CategoryDataset data, int key, int index){
				
				String seriesName=(String)data.getColumnKey(index);
				Number numValue=data.getValue(key,index);
				long seriesValue=numValue.longValue();
				String value=seriesName+"["+seriesValue+"]";
				return value;
			}
		}; 
		// With no matching blocks nothing more is drawn, but the form and closing script are still
		// written.
		if(dobj!=null && !dobj.isEmpty()){
		// Bundle for the user's locale from the session, used only to localize block titles.
		ResourceBundle bundle = ProductBundle.getInstance().getBundle((Locale)session.getAttribute("USER_LOCALE"));
		for( Iterator rbb=dobj.getRows("ReportBuildingBlock"); rbb.hasNext(); ){
		row 								=  ( Row ) rbb.next();
		String	rbbname 					= (String) row.get("RBBNAME");
		String	rbb_title 					= (String) row.get("TITLE");
		String	rbb_description 			= (String) row.get("DESCRIPTION");
		String	rbb_type 					= (String) row.get("DISPLAYTYPE");
		String rbbtitle="";
		// Title lookup falls back in three steps: the bundle key rbbname + ".ELRBBGTitle", then
		// title + ".ELRBBGTitle", then the plain title passed through replaceString. A missing key
		// throws from getString, which moves on to the next step.
		if(rbb_title!=null)
		{
			try{
				try{
					rbbtitle=bundle.getString(rbbname+".ELRBBGTitle");
					rbb_title=SaUtil.replaceString_i18n(rbbtitle,rbb_title,request);
				}catch(Exception e){
					rbbtitle=bundle.getString(rbb_title+".ELRBBGTitle");
					rbb_title=SaUtil.replaceString_i18n(rbbtitle,rbb_title,request);
				  }
				}catch(Exception e){
					 rbb_title=SaUtil.replaceString(rbb_title,request);
				}
		}
		// Blocks named Edit_UserDetails, in any letter case, are never drawn.
		if(rbbname.equalsIgnoreCase("Edit_UserDetails"))continue;


			// Element ids follow the toggleTheme naming. With value=5 and block X they become
			// X5_show, X5_hide and X5; without value they are X_show, X_hide and X.
			String showDivID=rbbname;
			String hideDivID=rbbname;
			String divID=rbbname;
			String hourValue="All";
			if(request.getParameter("value")!=null)
			{
				hourValue=request.getParameter("value");
				showDivID=showDivID+hourValue+"_show";
				hideDivID=hideDivID+hourValue+"_hide";
				divID=divID+hourValue;
			}
			else
			{
			
				showDivID=showDivID+"_show";
				hideDivID=hideDivID+"_hide";
			
			}

      out.write("\n\n\n\n              ");

				 // Only blocks whose display type is BOTH or GRAPH get a chart; others produce no
				 // output here.
				 if( rbb_type.equals("BOTH") || rbb_type.equals("GRAPH")){
				 	Row		row2						= new Row("RBBGraphOptions");
				 	row2.set("RBBNAME",rbbname);
				 	// Graph settings come from the RBBGraphOptions row that the same DataObject
				 	// holds for the current block row, so no second query is made.
				 	Row graphRow						= dobj.getFirstRow( "RBBGraphOptions",row );
				 	 String graphType				= ( String ) graphRow.get( "GRAPHTYPE" );
                     String xcolumn					= ( String ) graphRow.get( "XCOLUMN" );
                     String ycolumn					= ( String ) graphRow.get( "YCOLUMN" );
                     String mcolumn					= ( String ) graphRow.get( "MCOLUMN" ); 
						
				     String xlabel					= ( String ) graphRow.get( "XLABEL" );
				     String ylabel					= ( String ) graphRow.get( "YLABEL" );
             				  // A Severity parameter replaces the y-axis label text with
             				  // "<Severity> Events".
             				  if(request.getParameter("Severity") !=null)
				       ylabel = request.getParameter("Severity")+" Events";
					String 	linkingRbbname				= ( String ) graphRow.get( "LINKINGRBBNAME" );
			        String 	linkingRbbgname				= ( String ) graphRow.get( "LINKINGRBBGNAME" );

		
      out.write('\n');
      out.write('	');


  // Stays "default" until a flush has stamped the session, so sessions that never flushed share
  // cache keys.
  String importcacheDate = "default";
    if(session.getAttribute("ImportCache") != null){
     importcacheDate =  (String) session.getAttribute("ImportCache");
    }

      out.write('\n');
      //  cache:cache
      CacheTag _jspx_th_cache_cache_0 = (CacheTag) _jspx_tagPool_cache_time_scope_groups_key.get(CacheTag.class);
      boolean _jspx_th_cache_cache_0_reused = false;
      try {
        _jspx_th_cache_cache_0.setPageContext(_jspx_page_context);
        _jspx_th_cache_cache_0.setParent(null);
        // The cache key is the request URI, the raw query string, the session's flush stamp and a
        // literal 4, joined with no separators, then "|" and the URL-encoded session group list.
        // For URI "/a.jsp", query "x=1", stamp "default" and no group list the key is
        // "/a.jspx=1default4|null". A request with no query string adds the text "null".
        // Because scope is application, every session that builds the same key gets the same
        // stored HTML until it expires.
        _jspx_th_cache_cache_0.setKey(request.getRequestURI()+request.getQueryString()+importcacheDate+4+"|"+URLEncoder.encode(String.valueOf(dashPView), "utf-8"));
        _jspx_th_cache_cache_0.setGroups("home,reports");
        _jspx_th_cache_cache_0.setScope("application");
        _jspx_th_cache_cache_0.setTime(180);
        // Counts writer bodies pushed inside the cache tag, so the catch block can pop exactly
        // that many and restore the page writer.
        int[] _jspx_push_body_count_cache_cache_0 = new int[] { 0 };
        try {
          int _jspx_eval_cache_cache_0 = _jspx_th_cache_cache_0.doStartTag();
          // When the cache tag skips its body, none of the graph, chart or image tags below run
          // for this block.
          if (_jspx_eval_cache_cache_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
            if (_jspx_eval_cache_cache_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
              _jspx_push_body_count_cache_cache_0[0]++;
              // Buffering the body lets the cache tag capture the HTML it stores.
              out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_cache_cache_0);
            }
            do {
              out.write("\n");
              out.write("	");
              //  g:graph
              com.adventnet.la.GraphTag _jspx_th_charts_graph_0 = (com.adventnet.la.GraphTag) _jspx_tagPool_charts_graph_xml_reqattribute.get(com.adventnet.la.GraphTag.class);
              boolean _jspx_th_charts_graph_0_reused = false;
              try {
                _jspx_th_charts_graph_0.setPageContext(_jspx_page_context);
                _jspx_th_charts_graph_0.setParent(_jspx_th_cache_cache_0);
                _jspx_th_charts_graph_0.setXcolumn(xcolumn);
                _jspx_th_charts_graph_0.setYcolumn(ycolumn);
                _jspx_th_charts_graph_0.setAttribute("DATA_"+rbbname);
                _jspx_th_charts_graph_0.setRbbname(rbbname);
                _jspx_th_charts_graph_0.setUseparams("true");
                _jspx_th_charts_graph_0.setMcolumn(mcolumn);
                _jspx_th_charts_graph_0.setTitle(rbb_title);
                _jspx_th_charts_graph_0.setType(graphType);
                int _jspx_eval_charts_graph_0 = _jspx_th_charts_graph_0.doStartTag();
                if (_jspx_th_charts_graph_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                  return;
                }
                _jspx_tagPool_charts_graph_xml_reqattribute.reuse(_jspx_th_charts_graph_0);
                _jspx_th_charts_graph_0_reused = true;
              } finally {
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_charts_graph_0, _jsp_getInstanceManager(), _jspx_th_charts_graph_0_reused);
              }
              out.write("\n\n");

				// Copies that data into page scope as TABLE_DATA_<rbbname>; findAttribute searches
				// page, request, session and application scope in turn.
				pageContext.setAttribute("TABLE_DATA_"+rbbname,pageContext.findAttribute("DATA_"+rbbname));

              out.write("\n");
              //  cewolf:chart
              de.laures.cewolf.taglib.tags.SimpleChartTag _jspx_th_cewolf_chart_0 = (de.laures.cewolf.taglib.tags.SimpleChartTag) _jspx_tagPool_cewolf_chart_type_showlegend_id_atBegin_xaxislabel_yaxislabel.get(de.laures.cewolf.taglib.tags.SimpleChartTag.class);
              boolean _jspx_th_cewolf_chart_0_reused = false;
              try {
                _jspx_th_cewolf_chart_0.setPageContext(_jspx_page_context);
                _jspx_th_cewolf_chart_0.setParent(_jspx_th_cache_cache_0);
                _jspx_th_cewolf_chart_0.setXaxislabel("");
                _jspx_th_cewolf_chart_0.setId("GRAPH_"+rbbname);
                _jspx_th_cewolf_chart_0.setShowlegend(false);
                _jspx_th_cewolf_chart_0.setType(graphType);
                _jspx_th_cewolf_chart_0.setYaxislabel("");
                int _jspx_eval_cewolf_chart_0 = _jspx_th_cewolf_chart_0.doStartTag();
                if (_jspx_eval_cewolf_chart_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                  do {
                    out.write("\n\t");
                    // The helper returns true when a nested tag asks to skip the page, and the
                    // whole request then stops.
                    if (_jspx_meth_cewolf_gradientPaint_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_cewolf_chart_0, _jspx_page_context, _jspx_push_body_count_cache_cache_0))
                      return;
                    out.write("\n\t");
                    //  cewolf:data
                    de.laures.cewolf.taglib.tags.DataTag _jspx_th_cewolf_data_0 = (de.laures.cewolf.taglib.tags.DataTag) _jspx_tagPool_cewolf_data_parent_atBegin.get(de.laures.cewolf.taglib.tags.DataTag.class);
                    boolean _jspx_th_cewolf_data_0_reused = false;
                    try {
                      _jspx_th_cewolf_data_0.setPageContext(_jspx_page_context);
                      _jspx_th_cewolf_data_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_chart_0);
                      int _jspx_eval_cewolf_data_0 = _jspx_th_cewolf_data_0.doStartTag();
                      if (_jspx_eval_cewolf_data_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                        do {
                          out.write("\n\t\t");
                          //  cewolf:producer
                          de.laures.cewolf.taglib.tags.ProducerTag _jspx_th_cewolf_producer_0 = (de.laures.cewolf.taglib.tags.ProducerTag) _jspx_tagPool_cewolf_producer_parent_id.get(de.laures.cewolf.taglib.tags.ProducerTag.class);
                          boolean _jspx_th_cewolf_producer_0_reused = false;
                          try {
                            _jspx_th_cewolf_producer_0.setPageContext(_jspx_page_context);
                            _jspx_th_cewolf_producer_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_data_0);
                            // The producer id DATA_<rbbname> is the same attribute name the graph
                            // tag filled, which is how the chart gets its dataset.
                            _jspx_th_cewolf_producer_0.setId("DATA_"+rbbname);
                            int _jspx_eval_cewolf_producer_0 = _jspx_th_cewolf_producer_0.doStartTag();
                            if (_jspx_th_cewolf_producer_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                              return;
                            }
                            _jspx_tagPool_cewolf_producer_parent_id.reuse(_jspx_th_cewolf_producer_0);
                            _jspx_th_cewolf_producer_0_reused = true;
                          } finally {
                            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_producer_0, _jsp_getInstanceManager(), _jspx_th_cewolf_producer_0_reused);
                          }
                          out.write("\n\t");
                          int evalDoAfterBody = _jspx_th_cewolf_data_0.doAfterBody();
                          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                            break;
                        } while (true);
                      }
                      if (_jspx_th_cewolf_data_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                        return;
                      }
                      _jspx_tagPool_cewolf_data_parent_atBegin.reuse(_jspx_th_cewolf_data_0);
                      _jspx_th_cewolf_data_0_reused = true;
                    } finally {
                      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_data_0, _jsp_getInstanceManager(), _jspx_th_cewolf_data_0_reused);
                    }
                    out.write("\n  \t");
                    //  cewolf:chartpostprocessor
                    de.laures.cewolf.taglib.tags.ChartPostProcessorTag _jspx_th_cewolf_chartPostProcessor_0 = (de.laures.cewolf.taglib.tags.ChartPostProcessorTag) _jspx_tagPool_cewolf_chartPostProcessor_parent_id.get(de.laures.cewolf.taglib.tags.ChartPostProcessorTag.class);
                    boolean _jspx_th_cewolf_chartPostProcessor_0_reused = false;
                    try {
                      _jspx_th_cewolf_chartPostProcessor_0.setPageContext(_jspx_page_context);
                      _jspx_th_cewolf_chartPostProcessor_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_chart_0);
                      // The post-processor id uses the same data attribute name with a "_cpp"
                      // suffix.
                      _jspx_th_cewolf_chartPostProcessor_0.setId("DATA_"+rbbname+"_cpp");
                      int _jspx_eval_cewolf_chartPostProcessor_0 = _jspx_th_cewolf_chartPostProcessor_0.doStartTag();
                      if (_jspx_th_cewolf_chartPostProcessor_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                        return;
                      }
                      _jspx_tagPool_cewolf_chartPostProcessor_parent_id.reuse(_jspx_th_cewolf_chartPostProcessor_0);
                      _jspx_th_cewolf_chartPostProcessor_0_reused = true;
                    } finally {
                      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_chartPostProcessor_0, _jsp_getInstanceManager(), _jspx_th_cewolf_chartPostProcessor_0_reused);
                    }
                    out.write("\n");
                    out.write("	");
                    int evalDoAfterBody = _jspx_th_cewolf_chart_0.doAfterBody();
                    if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                      break;
                  } while (true);
                }
                if (_jspx_th_cewolf_chart_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                  return;
                }
                _jspx_tagPool_cewolf_chart_type_showlegend_id_atBegin_xaxislabel_yaxislabel.reuse(_jspx_th_cewolf_chart_0);
                _jspx_th_cewolf_chart_0_reused = true;
              } finally {
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_chart_0, _jsp_getInstanceManager(), _jspx_th_cewolf_chart_0_reused);
              }
              out.write("\n\t");
              //  cewolf:img
              de.laures.cewolf.taglib.tags.ChartImgTag _jspx_th_cewolf_img_0 = (de.laures.cewolf.taglib.tags.ChartImgTag) _jspx_tagPool_cewolf_img_parent_width_renderer_height_chartid_atBegin.get(de.laures.cewolf.taglib.tags.ChartImgTag.class);
              boolean _jspx_th_cewolf_img_0_reused = false;
              try {
                _jspx_th_cewolf_img_0.setPageContext(_jspx_page_context);
                _jspx_th_cewolf_img_0.setParent(_jspx_th_cache_cache_0);
                _jspx_th_cewolf_img_0.setRenderer("graphs");
                _jspx_th_cewolf_img_0.setChartid("GRAPH_"+rbbname);
                _jspx_th_cewolf_img_0.setWidth(width);
                _jspx_th_cewolf_img_0.setHeight(230);
                int _jspx_eval_cewolf_img_0 = _jspx_th_cewolf_img_0.doStartTag();
                if (_jspx_eval_cewolf_img_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                  if (_jspx_eval_cewolf_img_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                    _jspx_push_body_count_cache_cache_0[0]++;
                    out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_cewolf_img_0);
                  }
                  do {
                    out.write("\n\t");
                    // Both generators must sit in page scope before the map tag runs, because it
                    // finds them by these exact names.
                    pageContext.setAttribute("ImporantEvents_glink", itemLinkGenerator);
                    pageContext.setAttribute("ImportantEvents_toolTip",toolTipGenerator);
                    out.write("\n\t");
                    if (_jspx_meth_cewolf_map_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_cewolf_img_0, _jspx_page_context, _jspx_push_body_count_cache_cache_0))
                      return;
                    out.write("\n");
                    int evalDoAfterBody = _jspx_th_cewolf_img_0.doAfterBody();
                    if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                      break;
                  } while (true);
                  // Restores the enclosing writer and balances the push count after the buffered
                  // image body.
                  if (_jspx_eval_cewolf_img_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                    out = _jspx_page_context.popBody();
                    _jspx_push_body_count_cache_cache_0[0]--;
                  }
                }
                if (_jspx_th_cewolf_img_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                  return;
                }
                _jspx_tagPool_cewolf_img_parent_width_renderer_height_chartid_atBegin.reuse(_jspx_th_cewolf_img_0);
                _jspx_th_cewolf_img_0_reused = true;
              } finally {
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_img_0, _jsp_getInstanceManager(), _jspx_th_cewolf_img_0_reused);
              }
              out.write("\n");
              // The cache tag may ask to run its body again; otherwise the buffered body is popped
              // before leaving the loop.
              int evalDoAfterBody = _jspx_th_cache_cache_0.doAfterBody();
              if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN) {
                if (_jspx_eval_cache_cache_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.popBody();
                  _jspx_push_body_count_cache_cache_0[0]--;
                }
                break;
              }
            } while (true);
          }
          if (_jspx_th_cache_cache_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return;
          }
        } catch (java.lang.Throwable _jspx_exception) {
          // On any failure inside the cached section, pops every pushed body so out is again the
          // page writer, then lets the cache tag handle the exception.
          while (_jspx_push_body_count_cache_cache_0[0]-- > 0)
            out = _jspx_page_context.popBody();
          _jspx_th_cache_cache_0.doCatch(_jspx_exception);
        } finally {
          _jspx_th_cache_cache_0.doFinally();
        }
        // Reached after a normal end or after doCatch has handled a failure, so the handler goes
        // back to the pool in both cases.
        _jspx_tagPool_cache_time_scope_groups_key.reuse(_jspx_th_cache_cache_0);
        _jspx_th_cache_cache_0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cache_cache_0, _jsp_getInstanceManager(), _jspx_th_cache_cache_0_reused);
      }
      out.write(" \n ");
      // Flushes after each block, which sends earlier charts before later ones are built.
      out.flush();
      out.write('\n');

			 	
				}	
			}
		}	

	// Leaves a fixed event filter in the session after the loop, whichever blocks were drawn.
	session.setAttribute("eventCrit","EVENTID in(538,4634)");

      // Closes the form and calls showGraphProgress in the browser with 'Loading' and 'none'.
      out.write("\n</form>\n\n<script>\n\t\t\t\tshowGraphProgress('Loading', 'none'); //No I18N\n\t\t\t\t</script>\n\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException ends the page quietly. Other errors flush the buffer if the response is
      // already committed, or clear it if not, then go to the page error handler, or are wrapped
      // in a ServletException when no page context exists.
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
      // Runs on every path, including the early returns, so the page context is always given back
      // to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Sets the chart background gradient from two white points on one row; returns true when a tag
   * asks to skip the rest of the page, and false otherwise.
   */
  private boolean _jspx_meth_cewolf_gradientPaint_0(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_chart_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_cache_cache_0)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:gradientpaint
    de.laures.cewolf.taglib.tags.GradientTag _jspx_th_cewolf_gradientPaint_0 = (de.laures.cewolf.taglib.tags.GradientTag) _jspx_tagPool_cewolf_gradientPaint_parent_atBegin.get(de.laures.cewolf.taglib.tags.GradientTag.class);
    boolean _jspx_th_cewolf_gradientPaint_0_reused = false;
    try {
      _jspx_th_cewolf_gradientPaint_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_gradientPaint_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_chart_0);
      int _jspx_eval_cewolf_gradientPaint_0 = _jspx_th_cewolf_gradientPaint_0.doStartTag();
      if (_jspx_eval_cewolf_gradientPaint_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n\t\t");
          if (_jspx_meth_cewolf_point_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_cewolf_gradientPaint_0, _jspx_page_context, _jspx_push_body_count_cache_cache_0))
            return true;
          out.write("\n\t\t");
          if (_jspx_meth_cewolf_point_1((javax.servlet.jsp.tagext.JspTag) _jspx_th_cewolf_gradientPaint_0, _jspx_page_context, _jspx_push_body_count_cache_cache_0))
            return true;
          out.write("\n\t");
          int evalDoAfterBody = _jspx_th_cewolf_gradientPaint_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_cewolf_gradientPaint_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_cewolf_gradientPaint_parent_atBegin.reuse(_jspx_th_cewolf_gradientPaint_0);
      _jspx_th_cewolf_gradientPaint_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_gradientPaint_0, _jsp_getInstanceManager(), _jspx_th_cewolf_gradientPaint_0_reused);
    }
    return false;
  }

  /**
   * First gradient point, at (0, 0).
   */
  private boolean _jspx_meth_cewolf_point_0(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_gradientPaint_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_cache_cache_0)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:point
    de.laures.cewolf.taglib.tags.PointTag _jspx_th_cewolf_point_0 = (de.laures.cewolf.taglib.tags.PointTag) _jspx_tagPool_cewolf_point_y_x_parent_color.get(de.laures.cewolf.taglib.tags.PointTag.class);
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
      _jspx_tagPool_cewolf_point_y_x_parent_color.reuse(_jspx_th_cewolf_point_0);
      _jspx_th_cewolf_point_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_point_0, _jsp_getInstanceManager(), _jspx_th_cewolf_point_0_reused);
    }
    return false;
  }

  /**
   * Second gradient point, at (300, 0), in the same color as the first.
   */
  private boolean _jspx_meth_cewolf_point_1(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_gradientPaint_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_cache_cache_0)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:point
    de.laures.cewolf.taglib.tags.PointTag _jspx_th_cewolf_point_1 = (de.laures.cewolf.taglib.tags.PointTag) _jspx_tagPool_cewolf_point_y_x_parent_color.get(de.laures.cewolf.taglib.tags.PointTag.class);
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
      _jspx_tagPool_cewolf_point_y_x_parent_color.reuse(_jspx_th_cewolf_point_1);
      _jspx_th_cewolf_point_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_point_1, _jsp_getInstanceManager(), _jspx_th_cewolf_point_1_reused);
    }
    return false;
  }

  /**
   * Attaches the image map to the chart image and names the link and tooltip generators that
   * _jspService placed in page scope; returns true only when the page must stop.
   */
  private boolean _jspx_meth_cewolf_map_0(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_img_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_cache_cache_0)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:map
    de.laures.cewolf.taglib.tags.ChartMapTag _jspx_th_cewolf_map_0 = (de.laures.cewolf.taglib.tags.ChartMapTag) _jspx_tagPool_cewolf_map_tooltipgeneratorid_parent_linkgeneratorid.get(de.laures.cewolf.taglib.tags.ChartMapTag.class);
    boolean _jspx_th_cewolf_map_0_reused = false;
    try {
      _jspx_th_cewolf_map_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_map_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_img_0);
      // The id must match the page attribute name set in _jspService letter for letter, including
      // its spelling.
      _jspx_th_cewolf_map_0.setLinkgeneratorid("ImporantEvents_glink");
      _jspx_th_cewolf_map_0.setTooltipgeneratorid("ImportantEvents_toolTip");
      int _jspx_eval_cewolf_map_0 = _jspx_th_cewolf_map_0.doStartTag();
      if (_jspx_th_cewolf_map_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_cewolf_map_tooltipgeneratorid_parent_linkgeneratorid.reuse(_jspx_th_cewolf_map_0);
      _jspx_th_cewolf_map_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_map_0, _jsp_getInstanceManager(), _jspx_th_cewolf_map_0_reused);
    }
    return false;
  }
}
