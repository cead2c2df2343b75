/*
 * Builds the settings left navigation panel for one request. It loads the settings tree and search
 * data as JSON from SettingsUtil, writes a search box and a nested list of tabs with grid links,
 * then emits the client scripts for tab selection, service install and uninstall, and log
 * collector restart. _jspService writes everything to the JspWriter in document order. Each
 * _jspx_meth_fmt_message_N helper borrows a message tag from the pool created in _jspInit and
 * writes one localized string at the point where it is called. The tag pool and the lazily built
 * expression factory and instance manager are shared by every request to this servlet instance.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.sa.server.EAService;
import com.adventnet.sa.webclient.SettingsUtil;
import com.calvodex.ela.server.common.license.LicenseHandler;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Renders the settings left-hand navigation along with its search box and scripts.
 */

public final class confg_005fdash_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * One factory shared by all requests; it hands out the PageContext at the start of _jspService
   * and takes it back in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Resources the page depends on, keyed by location, each with a last-modified time in epoch
   * milliseconds; filled once by the static block below and returned by getDependants.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    // The initial capacity of 6 matches the six entries put below.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(6);
    _jspx_dependants.put("/WEB-INF/lib/standard.jar", Long.valueOf(1582045944000L));
    _jspx_dependants.put("jar:file:/zoho/build/WH_DIR/Feb_18_2020/EVENTLOG_ANALYZER/EVENTLOG_ANALYZER_2863474/EVENTLOG_ANALYZER_DBUILD/build/output/temp/sa_war/WEB-INF/lib/standard.jar!/META-INF/fmt.tld", Long.valueOf(1098691290000L));
    _jspx_dependants.put("/WEB-INF/graph.tld", Long.valueOf(1582045943000L));
    _jspx_dependants.put("jar:file:/zoho/build/WH_DIR/Feb_18_2020/EVENTLOG_ANALYZER/EVENTLOG_ANALYZER_2863474/EVENTLOG_ANALYZER_DBUILD/build/output/pkg/AdventNet/EventLogAnalyzer/lib/struts-taglib-1.3.11.jar!/META-INF/tld/struts-logic.tld", Long.valueOf(1229274660000L));
    _jspx_dependants.put("file:/zoho/build/WH_DIR/Feb_18_2020/EVENTLOG_ANALYZER/EVENTLOG_ANALYZER_2863474/EVENTLOG_ANALYZER_DBUILD/build/output/pkg/AdventNet/EventLogAnalyzer/lib/struts-taglib-1.3.11.jar", Long.valueOf(1582045902000L));
    _jspx_dependants.put("jar:file:/zoho/build/WH_DIR/Feb_18_2020/EVENTLOG_ANALYZER/EVENTLOG_ANALYZER_2863474/EVENTLOG_ANALYZER_DBUILD/build/output/temp/sa_war/WEB-INF/lib/standard.jar!/META-INF/c.tld", Long.valueOf(1098691290000L));
  }

  /**
   * Package and class imports reported through getPackageImports and getClassImports: three
   * servlet packages and the six classes added in the static block below.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new java.util.HashSet<java.lang.String>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<java.lang.String>();
    _jspx_imports_classes.add("org.json.JSONObject");
    _jspx_imports_classes.add("com.adventnet.iam.security.SecurityUtil");
    _jspx_imports_classes.add("com.adventnet.sa.webclient.SettingsUtil");
    _jspx_imports_classes.add("com.calvodex.ela.server.common.license.LicenseHandler");
    _jspx_imports_classes.add("com.adventnet.sa.server.EAService");
    _jspx_imports_classes.add("org.json.JSONArray");
  }

  /**
   * Both fields are volatile so that the double-checked locking in the two getters below hands
   * other request threads a fully built object.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Returns the shared static map itself, so callers see the same instance on every call.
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
   * Looks up the EL expression factory lazily. The first null check avoids taking the lock on
   * every call. The second check, inside synchronized(this), stops two threads that both saw null
   * from each fetching and assigning it.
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
   * Same lazy, double-checked pattern for the instance manager that every releaseTag call in the
   * message helpers passes along.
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
   * Pool of fmt:message handlers that take a key attribute, shared by all eleven message helpers;
   * it is null until _jspInit runs.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key;

  /**
   * Builds the pool from the servlet config; this must happen before the first _jspService call,
   * since every message helper takes its handler from this pool.
   */
  public void _jspInit() {
    _jspx_tagPool_fmt_message_key = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases all pooled handlers when the servlet goes out of service; the pool must not be used
   * after this.
   */
  public void _jspDestroy() {
    _jspx_tagPool_fmt_message_key.release();
  }

  private static String jsStringLiteral(String value) {
    // The capacity is only a starting size: each escaped char takes six slots, so a'b (3 chars)
    // grows to 8.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Only the ASCII ranges are tested, so accented and other non-ASCII letters are escaped as
      // well.
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
        sb.append(c);
      } else {
        sb.append('\\').append('u').append(String.format("%04x", (int) c));
      }
    }
    return sb.toString();
  }

  /**
   * Handles one request. It rejects unsupported methods, sets up the page context, reads the
   * settings JSON and request values, then writes markup and scripts in order. Any Throwable goes
   * to the page error handling, and the page context is released in finally on every path.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // GET, POST and HEAD are served. Any other method gets a 405, unless the request is an error
    // dispatch, so the page can still render as the error target of, say, a failed PUT.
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
      // The content type is set before the writer is obtained, so the UTF-8 charset covers all
      // output.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments are no error page URL, a session required, an 8192-char buffer and autoflush
      // on; the session flag is what lets getSession below return a session.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;


      // Static script includes come first, ahead of the inline script blocks written later that
      // call jQuery.
      out.write("<!-- $Id$ -->\n\n\n\n\n\n\n\n\n\n\n\n\n\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/ela-jquery-3.3.1.min.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery-ui.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.cookie.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.mCustomScrollbar.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.mousewheel.js\" ></script> \n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/settingsSearch.js\"></script>    \n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/SAUtils.js\" ></script>    \n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/json2.js\" ></script>    \n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/commonUtility.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/hostUserReports.js\" ></script>\n");
      out.write("<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/adsUtils.js\" ></script>   \n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/report.js\" ></script> \n\n");
      out.write('\n');
      out.write('\n');
 		
   String sysOsName      = System.getProperty("os.name", "").toUpperCase();
	 boolean isSAlinux     = (sysOsName.indexOf("LIN") != -1);
	 EAService.showPremiumFeatures();
	 String dbType = System.getProperty("DBType", "postgres");
	 boolean isPostgreDB 	 = ("postgres".equals(dbType));
	 boolean isPlugin = false;
	 boolean isDemo = "true".equals(System.getProperty("demo"));
	 isSAlinux = (isDemo ? false : isSAlinux);
	 boolean isUserInManageRole = request.isUserInRole("manageResources");
	 boolean isUserInUserRole = request.isUserInRole("manageUsers");
	boolean isAdminServer = "true".equals(System.getProperty("isAdminServer","false"));
	
	boolean showPremiumFeatures = true;
	if (!LicenseHandler.getInstance().isPremiumFeaturesAllowed()) {
		showPremiumFeatures = false;
	}

   // Exposes the admin-server flag as a page-scope attribute, autoboxed to Boolean, for EL or tags
   // evaluated in this page context.
   pageContext.setAttribute("isAdminServer",isAdminServer);

	// The session must hold USER_ID as a Long. A missing value fails on toString and a value of
	// another type fails the cast, both before any navigation markup is written, and the exception
	// goes to the catch at the end of _jspService.
	Long UserID		  = (Long) session.getAttribute("USER_ID");
	String EventUserId = UserID.toString();
					
// Get the json data for all the settings
	SettingsUtil su=SettingsUtil.getInstance();
	// Two arrays are read from the returned object: SettingsData, the tab tree drawn below, and
	// SettingsSearch, handed to the client search script.
	JSONObject jsonObject_settings = su.getSettingsData(request,response);

	JSONArray jsonArray_data = null;
  	JSONArray jsonArray_search = null;
	// The default tab id, kept whenever sel is missing or the block below throws before
	// reassigning it.
	String liSelID = "manageDevice";
	try{
		// The casts assume both keys hold JSONArray values. A failure is caught below, leaving any
		// array not yet read as null and liSelID at its default.
		jsonArray_data = (JSONArray) jsonObject_settings.get("SettingsData");
		jsonArray_search = (JSONArray) jsonObject_settings.get("SettingsSearch");
		// Only for the embedded elasettings view is the whole tab tree also stored as a JSON
		// string request attribute, where later code in the same request can read it.
		if( "elasettings".equals(request.getParameter("url")) ){ // If direct access to embedded elasettings page
			request.setAttribute("SettingsData",jsonArray_data.toString());
		}
		// The liSelID will be passed along with the request to set the corresponding tab as selected
		Object sel = request.getAttribute("sel");
		// sel is escaped with jsStringLiteral because liSelID is printed into double-quoted
		// strings in the client script; a null attribute gives manageDevice.
		liSelID = sel != null ? jsStringLiteral(sel.toString()) : "manageDevice" ;
	}catch(Exception e){
		// The exception is only printed to standard error; rendering continues with whatever
		// values were set before the failure.
		e.printStackTrace();
	}

      out.write("\n<script>var SettingsSearchJson=");
      // JspWriter.print writes the array's JSON text, or the word null if it was never read, so
      // the script always assigns a JavaScript value.
      out.print(jsonArray_search);
      out.write("</script>\n<div id=\"settingsLeft\" style=\"width:234px  !important; overflow-x:hidden;\" class=\"left-with-title\" style=\"display:none;\">\n\n\t<!-- Settings search box -->\n\t<div class=\"search-box\" id=\"search-box\" style=\"display:inline;position:relative;\" >\n\t\t<span class=\"\" style=\"display: inline-block; direction: ltr;position:initial;\">\n\t\t\t<input type=\"text\" placeholder=\"");
      // The helper writes the localized placeholder text right here in the attribute. A true
      // result means a tag asked to skip the rest of the page, so rendering stops with the output
      // written so far.
      if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
      out.write("\" tabindex=\"1\" maxlength=\"15\" class=\"SettingsSearchBox\" autocomplete=\"off\" onKeyUp=\"SearchActive(event)\" style=\"position: initial; border-color: transparent; box-shadow: none; opacity: 1; background: none 0% 0% / auto repeat scroll padding-box border-box rgb(255, 255, 255);\">\n\n\t\t\t<span class=\"SettingsSearchDropDown\" style=\"display:none;\" id=\"SettingsSearchDropDown\">\n\t\t\t\t<div class=\"SettingsSearchDropDownDiv SettSerDropUl\" id=\"SettSerDropUl\" >\n\t\t\t\t\t\t</div>\n\t\t\t</span>\n\t\t</span>\n\t\t<span  id=\"SearchIcon\" style=\"display:inline;\">\n\t\t\t<a id=\"lensIcon\" onclick=\"SearchIconClick()\" title=\"Settings search\"></a>\n\t\t</span>\n     \t\t\t\t</div>\n\t\t\t\t\n\t<!-- LHS navigation -->\n\t<ul id=\"lnav\" class=\"lnav\">\n\t\t");
 // One top-level li is written per entry in SettingsData, in array order. Each entry must carry
 // ID, Image and TabName as strings, which the casts below rely on.
 for(int i=0; i<jsonArray_data.length(); i++){
				JSONObject jsonObject_confg = (JSONObject) jsonArray_data.get(i);
      out.write("\n\t\t\t<li id=\"");
      out.print((String) jsonObject_confg.get("ID"));
      out.write("\" class=\"\"  >\n\t\t\t\t<a >\n\t\t\t\t\t<i class=\"");
      out.print((String) jsonObject_confg.get("Image"));
      out.write("\" ></i> \n\t\t\t\t\t<span>");
      out.print((String) jsonObject_confg.get("TabName"));
      out.write("</span>\n\t\t\t\t</a>\n\t\t\t\t");
 // The nested grid list is left out for the embedded elasettings view and for tabs with no Grids
 // array. When written, it starts hidden, and the client script reveals it.
 if( ! "elasettings".equals(request.getParameter("url")) && (JSONArray) jsonObject_confg.get("Grids") != null  ){ 
							JSONArray jsonArr_confg = (JSONArray) jsonObject_confg.get("Grids"); 
      out.write("\n\t\t\t\t\t<ul style=\"display:none;\">\n\t\t\t\t\t\t");
 for(int j=0; j<jsonArr_confg.length(); j++){
								JSONObject jsonObj_confg = (JSONObject) jsonArr_confg.get(j);			
								// Grid entries with no URL key produce no item, so a tab's
								// sub-list may be written empty.
								if( jsonObj_confg.has("URL") ){		
      out.write("\n\t\t\t\t\t\t\t\t<li id=\"");
      // Printed through print(Object), so ID, URL and Header values need not be strings; their
      // string form is written.
      out.print( jsonObj_confg.get("ID") );
      out.write("\" >\t\t\t\t\t\t\t\t\n\t\t\t\t\t\t\t\t\t<a href=\"");
      out.print(  jsonObj_confg.get("URL") );
      out.write("\" >");
      out.print( jsonObj_confg.get("Header") );
      out.write("</a>\t\t\t\t\t\n\t\t\t\t</li>\t\n\t\t\t\t");
 			}
								
      out.write("\n\t\t\t\t");
 } 
      out.write("\n\t\t\t\t\t</ul>\n\t\t\t\t");
} 
      out.write("\n\t\t\t\t</li>\n       \t\t");
} 
      // The client script sizes the panel to the window's outer height minus 160 pixels and
      // repeats this on each resize, so a 1000-pixel window gives an 840-pixel panel.
      out.write("\t\n\t\t\t\t\t</ul>\n\t\t\t\t\t\t</div>\n\t\n<!-- new Settings UI-->\n<script>\n\tjQuery(document).ready(function()\n\t{\n\t\tvar windowHeight = window.outerHeight;\n\t\tjQuery(\"#settingsLeft\").css(\"height\",(windowHeight-160)+\"px\");\n\t\tjQuery(window).bind('resize',function(event)\n\t\t{\n\t\t\tvar windowHeight = window.outerHeight;\n\t\t\tjQuery(\"#settingsLeft\").css(\"height\",(windowHeight-160)+\"px\");\n\t\t});\n\t\tjQuery('#settingsLeft').show();\n\t\tvar id=\"\";\n\t\t// Process for selecting the LHS sub-tree when ember is loading . This can be removed once the page is fully moved to EMBER\n\t\tif(\"");
      // liSelID feeds three branches of one comparison. emberapp picks the tab from words in the
      // browser URL, tested in order so that fimtemplates matches before the shorter fim; 131 maps
      // to importLogData; any other value is used as the element id as it stands.
      out.print(liSelID);
      out.write("\"  == \"emberapp\"){\n\t\t\tvar url=window.location.href;\n\t\t\tif( url.indexOf(\"devicemanagement\") != -1 ){\n\t\t\t\tid=\"manageDevice\"; // No I18N\n\t\t\t}else if( url.indexOf(\"technician\") != -1 ){\n\t\t\t\tid=\"techRoles\"; // No I18N\n\t\t\t}else if( url.indexOf(\"domainconfig\") != -1 ){\n\t\t\t\tid=\"manageDomain\"; // No I18N\n\t\t\t}else if( url.indexOf(\"devicegroups\") != -1 ){\n\t\t\t\tid=\"manageDeviceGroup\";  // No I18N\n\t\t\t}else if (url.indexOf(\"syslogports\") != -1){\n                id=\"manageSyslogPorts\";  // No I18N\n            }else if(url.indexOf(\"appmanagement\") != -1){\n                id=\"manageApplication\"; // No I18N\n            }else if( url.indexOf(\"fimtemplates\")!=-1){\n                id=\"manageTemplate\"; \t// No I18N\n            }else if( url.indexOf(\"fim\")!=-1){\n                id=\"manageFile\"; \t// No I18N\n            }else if(url.indexOf(\"archived-logs\") != -1){\n\t\tid=\"archiveSettings\";  // No I18N\n\t}else if(url.indexOf(\"logonsettings\") != -1){\n            \tid=\"logonSettings\"; // No I18N\n            }else if(url.indexOf(\"logforwarder\") != -1){\n");
      out.write("\t\t\t\tid=\"logForwarder\"; // No I18N\n\t\t\t}\n\t\t\telse{\n\t\t\t\tid=\"");
      out.print(liSelID);
      out.write("\";\n\t\t\t}\n      }else if (\"");
      out.print(liSelID);
      out.write("\"  == \"131\"){\n            id = \"importLogData\"; //No I18N\n      }\n     else {\n\t\t\t\tid=\"");
      // The chosen id is marked selected together with its parent li, and its enclosing sub-list
      // is shown, but only when at least one tab has a sub-list.
      out.print(liSelID);
      out.write("\";\n\t\t\t}\n\t\t// Selecting the LHS sub-tree on loading.. if sub-tree is available.\n\t\tif(jQuery('.lnav >li >ul').length){\n\t\t\tjQuery('#'+id).parents('li ul').show();\n\t\t\tjQuery('#'+id).addClass('activeLHS selected');\n\t\t\tjQuery('#'+id).parents('li').addClass('activeLHS selected');\n\t\t}\n\n\t\tjQuery('#lnav>li>a').click(function(){\n\t\t\tLHSClick(this);\t\n\t\t});\n\t\tjQuery('#lnav>li>ul>li>a').click(function(){\n\t\t\t\tLHSLiClick(this);\n\t\t});\n\n\t\t\t\t\n\t});\n\tfunction LHSClick(tis){\n\n\t\tif( !(jQuery(tis).parent()[0] == jQuery('ul#lnav>li.selected')[0]) )\t\n\t\t{\n\t\t\tif(jQuery(\"ul.settings-grid\").length){\n\t\t\t\tjQuery(\"ul.settings-grid\").hide();\n\t\t\t\tjQuery(\"h2.sub-header\").hide();\n\t\t\t\tjQuery('ul.'+jQuery(tis).parent().attr('id')).show()\n\t\t\t\tjQuery('h2.'+jQuery(tis).parent().attr('id')).show()\n\t\t}\n\n\t\tif(jQuery('.lnav >li >ul').length){\n\t\tjQuery('.lnav >li >ul').hide();\n\t\t\tjQuery(tis).parent().children('ul').slideDown(300); // No I18N\n\t\t}\n\n\t\t\tjQuery('#lnav>li').removeClass(\"activeLHS selected\");\n\t\t\tjQuery(tis).parent().addClass(\"activeLHS selected\");\n");
      out.write("\t\t}\n\t}\n\tfunction LHSLiClick(tis){\n\t\tjQuery('#lnav>li>ul>li').removeClass('activeLHS selected')\n\t\tjQuery(jQuery(tis).parent()[0]).addClass('activeLHS selected')\n\t}\n\tfunction selectSettingsLHS(id){\t\t\n\t\tif( jQuery('.lnav >li >ul>li.activeLHS').attr('ID') != id ){\n\t\t\tif( !jQuery('.lnav>li.activeLHS>ul').children('li#'+id).length ){\n\t\tjQuery('.lnav >li >ul').hide();\n\t\t\t\tjQuery('.lnav>li>ul>li#'+id).parents('li').children('ul').slideDown(300); // No I18N\n\t\t\t}\n\t\t\tjQuery('#lnav>li>ul>li').parents('li').removeClass('activeLHS selected'); // No I18N\n\t\t\tjQuery('#lnav li#'+id).parents('li').addClass('activeLHS selected'); // No I18N\n\t\tjQuery('#lnav>li>ul>li').removeClass('activeLHS selected');\n\t\tjQuery('#lnav>li>ul>li#'+id).addClass('activeLHS selected');\n\t\t}\n\t}\n\t/*function openWindow(name){\n\t\twindow.open(name, this.target,'scrollbars=yes,resizable=yes,width=850,height=600');\n\t}*/\t\n\tfunction loadArchiveSettings(){\n\t\tvar start_date = moment(\"1970-01-01 00:00:00\").format(window.ELA.constants.calendarDateFormat);\n\t\tvar end_date = moment().format(window.ELA.constants.calendarDateFormat);\n");
      // Clicking a top-level tab shows only its grid section and sub-list and moves the selected
      // classes to it; clicking the tab that is already selected does nothing.
      out.write("\t\twindow.location=\"index2.do?url=sysArchivedFiles&helpP=archive&tab=system&sel=5&completeData=true&STARTTIME_srch=\"+start_date+\"&ENDTIME_srch=\"+end_date;\n\t}\n</script>\n\n<!-- Script for installing ela as service/Uninstalling a service-->\n<script>\n\tvar action='';\n\tjQuery(document).ready(function()\n\t{\n\t\tjQuery('#userGet,#pwdGet').keyup(function()\n\t\t{\n\t\t\tif(jQuery('#userGet').val() !=\"\" && jQuery('#pwdGet').val() !=\"\")\n\t\t\t{\n\t\t\t\tjQuery('#serviceInstall').text('");
      // The install button label toggles: when both credential fields are non-empty it shows the
      // install text from helper 1, otherwise the skip text from helper 2.
      if (_jspx_meth_fmt_message_1(_jspx_page_context))
        return;
      out.write("'); \t\n\t\t\t}\n\t\t\telse\n\t\t\t{\n\t\t\t\tjQuery('#serviceInstall').text('");
      if (_jspx_meth_fmt_message_2(_jspx_page_context))
        return;
      // With both fields empty the script calls installService directly. Otherwise it calls
      // authenticate first and, only on a success status, repeats installService with the same
      // user and encoded key; a failure shows the server's message in the alert box.
      out.write("');\t\t\t\t\t\n\t\t\t}\n\t\t});\n\t\tjQuery('#serviceInstall').click(function()\n\t\t{\n\t\t\tif(CheckDemoversion() == false)\n\t\t\t{\n\t\t\t\treturn;\n\t\t\t}\n\t\t\tvar userName  = jQuery('#userGet').val(); //No I18N\n\t\t\tvar passWord  = jQuery('#pwdGet').val(); //No I18N\n\t\t\tif(userName == \"\" && passWord ==\"\" )\n\t\t\t{\n\t\t\t\tvar Url =\"/event/SettingsAction.do?method=installService\"; //No I18N\n\t\t\t\tdoAjaxAction(Url,NtserviceSucessAction); \n\t\t\t}\n\t\t\telse\n\t\t\t{\t\n\t\t\t\tuserName = encodeURI(userName);\n\t\t\t\tvar passwordArr = collectCredentials(encodeURI(passWord));\n\t\t\t\tvar Url =\"/event/SettingsAction.do?method=authenticate\"+\"&user=\"+userName+\"&key=\"+passwordArr; //No I18N\t\n\n\t\t\t\tjQuery.get(Url,\n\t\t\t\t\tfunction(json,xhr,status) \n\t\t\t\t\t{\n\t\t\t\t\t\tif(json.status == 'success')\n\t\t\t\t\t\t{\n\t\t\t\t\t\t\tHandlePasswordstr('pwdGet');  //No I18N\n\t\t\t\t\t\t\tUrl =\"/event/SettingsAction.do?method=installService&user=\"+userName+\"&key=\"+passwordArr; //No I18N\n\t\t\t\t\t\t\tdoAjaxAction(Url,NtserviceSucessAction); \n\n\t\t\t\t\t\t}\n\t\t\t\t\t\telse\n\t\t\t\t\t\t{\n\t\t\t\t\t\t\tjQuery('#crdcheckalert span').text(json.message); //No I18N\n");
      out.write("\t\t\t\t\t\t\tjQuery('#crdcheckalert').css('display','block');  //No I18N\n\t\t\t\t\t\t}\t\t\t\t\n\t\t\t\t\t});\n\t\t\t}\n\t\t});\n\t\tjQuery('#serviceUnInstall').click(function()\n\t\t{\n\t\t\tdoAjaxAction(\"/event/SettingsAction.do?method=uninstallService\",NtserviceSucessAction); //No I18N\n\t\t\tjQuery('#serviceUnIns-wiz').css('display','none'); //No I18N\n\t\t\tjQuery('#popupBlackScreen').css('display','none'); //No I18N\n\t\t});\n\t\tjQuery('#dscancel,#closeconfirm').click(function()\n\t\t{\n\t\t\tjQuery('#serviceIns-wiz').css('display','none'); //No I18N\n\t\t\tjQuery('#serviceUnIns-wiz').css('display','none'); //No I18N\n\t\t\tjQuery('#popupBlackScreen').css('display','none'); //No I18N\n\t\t});\n\t});\n\tfunction installservice(type)\n\t\t{\n\t\t\tjQuery('#userGet').val('');\n\t\t\tjQuery('#pwdGet').val('');\t\t\t\n\t\t\tjQuery('#serviceInstall').text('");
      // Opening the dialog clears both fields and resets the label to the skip text, matching the
      // empty-field state of the keyup handler.
      if (_jspx_meth_fmt_message_3(_jspx_page_context))
        return;
      out.write("');\t\t\t\t\t\n\t\t\tif(CheckDemoversion() == false)\n\t\t\t{\n\t\t\t\treturn;\n\t\t\t}\t\t\t\t\n\t\t\taction = type;//jQuery(\"#ntserviceaction\").attr('targetaction');\n\t\t\tvar isWindows =\"true\";//jQuery(this).closest(\".servicehandler\").attr('flag'); //No I18N\n\t\t\tif(action == \"install\")\n\t\t\t{\n\t\t\t\tif(isWindows == \"true\")\n\t\t\t\t{\n\t\t\t\t\tjQuery('#serviceIns-wiz').css('display','block'); //No I18N\n\t\t\t\t\tjQuery('#popupBlackScreen').css('display','block'); //No I18N\n\t\t\t\t}\n\t\t\t\telse\n\t\t\t\t{\n\t\t\t\t\tvar Url =\"/event/SettingsAction.do?method=installService\"; //No I18N\n\t\t\t\t\tdoAjaxAction(Url,NtserviceSucessAction); \n\t\t\t\t}\n\t\t\t}\n\t\t\telse if(action == 'uninstall')\n\t\t\t{\n\t\t\t\tjQuery('#serviceUnIns-wiz').css('display','block'); //No I18N\n\t\t\t\tjQuery('#popupBlackScreen').css('display','block'); //No I18N\n\t\t\t}\n\t}\n\t\n\tfunction collectCredentials(stringvalue)\n\t{\n\t\t\tvar uTfarray  = getConvertedString(stringvalue);\n\t\t\tvar finalArray = [];\n\t\t\tfinalArray.push(uTfarray.length);\n\t\t\tfor(var index = 0 ; index < uTfarray.length ; index++)\n\t\t\t{\n\t\t\t\tfinalArray.push(uTfarray[index]);\n\t\t\t\tfor(var decrypt = 1 ; decrypt <= index ; decrypt++ )\n");
      // NtserviceSucessAction starts from the error status and the deny message from helper 4. It
      // switches to a success message only when the pending action matches and the server answered
      // success, and it then flips the link to the opposite action.
      out.write("\t\t\t\t{\n\t\t\t\t\tfinalArray.push(( index * decrypt * 3 * 6 * 9) % 255);\n\t\t\t\t}\t\t\t\t\t\t\t\t\n\t\t\t}\n\t\t\treturn finalArray;\n\t\n\t}\n\tfunction NtserviceSucessAction(result,xhr,status)\n\t{\n\t\tvar fadeAll=true;\n\t\tvar task = action;//jQuery(\"#ntserviceaction\").attr('targetaction'); //No I18N\n\t\tvar Reqstatus = \"error\",statusMessage = '");
      if (_jspx_meth_fmt_message_4(_jspx_page_context))
        return;
      out.write("'; //No I18N\n\t\tif(task == 'install' && result == 'success')  //No I18N\n\t\t{\n\t\t\tjQuery('.NTService>div>div>p>a')[0].innerHTML = '");
      // After a successful install the link text becomes the uninstall label and its href calls
      // installservice('uninstall'); the uninstall branch below does the reverse.
      if (_jspx_meth_fmt_message_5(_jspx_page_context))
        return;
      out.write("';\t\t//No I18N\t\t\t\n\t\t\tjQuery('.NTService>div>div>p>a').attr(\"href\",\"javascript:installservice('uninstall');\");\t\t//No I18N\t\t\t\n\t\t\tReqstatus = 'success'; statusMessage = '");
      if (_jspx_meth_fmt_message_6(_jspx_page_context))
        return;
      out.write("'; //No I18N\n\t\t}\n\t\n\t\telse if(task == 'uninstall' && result == 'success')\n\t\t{\n\t\t\tjQuery('.NTService>div>div>p>a')[0].innerHTML = '");
      if (_jspx_meth_fmt_message_7(_jspx_page_context))
        return;
      out.write("';\t\t//No I18N\t\t\t\n\t\t\tjQuery('.NTService>div>div>p>a').attr(\"href\",\"javascript:installservice('install');\");\t\t//No I18N\n\t\t\tReqstatus = 'success' ; statusMessage = '");
      if (_jspx_meth_fmt_message_8(_jspx_page_context))
        return;
      // Restart script: a false disk-space flag only raises an alert. Otherwise the user must
      // confirm before the request is sent, and the callback picks between the error and success
      // texts from helpers 9 and 10.
      out.write("';//No I18N\n\t\t}\n\t\tif(Reqstatus == 'success'){\n\t\t\tjQuery('#serviceIns-wiz').css('display','none'); //No I18N\n\t\t\tjQuery('#popupBlackScreen').css('display','none'); //No I18N\n\t\t\tjQuery('#serviceUnIns-wiz').css('display','none'); //No I18N\n\t\t}\n\t\tprintFlatNotification(Reqstatus,statusMessage,fadeAll);\n\t\tloaderOFF();\t\t\t\t\n\t}\n\n//\tselectTab('settingsTab');//No I18N\n//hideLHS('#settingLeftPage1');//No I18N\n//leftpanelwidth('#settingLeftPage1');//No I18N\n</script>\n\n<!-- Restart log collector script-->\n<script>\n\tfunction alertLogCollector(isdiskSpaceAvailable)\n\t{\n\t\tif(!isdiskSpaceAvailable){\n\t\t\talert(js_LangObj.settings_system_LogThreadStopped);\n\t\t}else{\n\t\t\tvar result=confirm(js_LangObj.prompt_alert_confirm);\n\t\t\tif(result==true)\n\t\t\t{\n\t\t\t\t//location.href=\"./SysResetLogCollector.do?\"\n\t\t\t\tdoAjaxAction(\"/event/SettingsAction.do?method=alertLogCollector\",AlertLogCollectorSucessAction);  //No I18N\t\n\t\t\t}\n\t\t}\n\t}\n\n\tfunction AlertLogCollectorSucessAction(result,xhr,status)\n\t{\n\t\tvar Reqstatus = \"error\",statusMessage = '");
      if (_jspx_meth_fmt_message_9(_jspx_page_context))
        return;
      out.write("'; //No I18N\n\t\tif( result == 'success' )  //No I18N\n\t\t{\t\t\n\t\t\tReqstatus = 'success'; statusMessage = '");
      if (_jspx_meth_fmt_message_10(_jspx_page_context))
        return;
      out.write("'; //No I18N\n\t\t}\n\t\tprintNotification(Reqstatus,statusMessage);\n\t\tloaderOFF();\t\t\t\t\n\t}\n</script>\n\n");
 // The hidden user management form is written on every view except url=usermgmt.
 if( ! "usermgmt".equals(request.getParameter("url")) ){
      out.write("\n<form name=\"settings\" action=\"userManagementForm.do\" method=\"post\">\n<div id=\"userDiv\" style=\"position:absolute;  display:none; z-index:991\"></div>\n<input type=\"HIDDEN\" name=\"productName\" value=\"eventlog\">\n<input type=\"HIDDEN\" name=\"next\" value=\"settings\">\n<input type=\"HIDDEN\" name=\"");
      // Both the parameter name and its value come from SecurityUtil for this request, so a post
      // of this form carries the current CSRF cookie value under that name.
      out.print(SecurityUtil.getCSRFParamName(request));
      out.write("\" value=\"");
      out.print(SecurityUtil.getCSRFCookie(request));
      out.write("\">\n</form>\n");
} 
      out.write("\n<!--<script>\n\tjQuery(document).ready(function(){\n\tjQuery.cookie(\"hash\",\"no\");//No I18N\n\t\tHistory.init(pageload);\n\t});\n</script>-->\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException means a tag deliberately ended the page, so nothing more is done with
      // it; any other Throwable is handled below.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // Goes back to the writer first obtained from the page context, in case out was replaced
        // during rendering.
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // Output that has already been sent cannot be taken back, so the buffer is flushed.
            // Otherwise the partial output is cleared so the error output starts clean. An
            // IOException here is swallowed so the original Throwable is still reported.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // With a page context the error goes to its page exception handling; if setup failed
        // before one existed, it is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early returns after a skipped page, so the context
      // always goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the localized text for key settings.common.search as the search box placeholder.
   * Returns true only when doEndTag answers SKIP_PAGE, which tells _jspService to stop. The other
   * ten helpers follow the same steps with a different key.
   */
  private boolean _jspx_meth_fmt_message_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    // Records whether the handler went back to the pool. releaseTag in finally reads it, so a
    // handler not returned, for example after an exception, is released rather than reused.
    boolean _jspx_th_fmt_message_0_reused = false;
    try {
      _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
      // The parent is null because this tag is not nested inside another tag.
      _jspx_th_fmt_message_0.setParent(null);
      _jspx_th_fmt_message_0.setKey("settings.common.search");
      // The start result is not acted on because the tag has no body; the message is written when
      // the tag ends.
      int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
      if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      // The handler goes back to the pool only after a normal end, never after a skip or an
      // exception.
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_0);
      _jspx_th_fmt_message_0_reused = true;
    } finally {
      // Runs even when the method returns true, so every borrowed handler is either pooled or
      // released.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_0, _jsp_getInstanceManager(), _jspx_th_fmt_message_0_reused);
    }
    return false;
  }

  /**
   * Writes the install button label (key eventlog.ntservice.install.button) inside a single-quoted
   * script string.
   */
  private boolean _jspx_meth_fmt_message_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_1 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_1_reused = false;
    try {
      _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_1.setParent(null);
      _jspx_th_fmt_message_1.setKey("eventlog.ntservice.install.button");
      int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
      if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_1);
      _jspx_th_fmt_message_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_1, _jsp_getInstanceManager(), _jspx_th_fmt_message_1_reused);
    }
    return false;
  }

  /**
   * Writes the skip label that the keyup handler shows while a credential field is empty.
   */
  private boolean _jspx_meth_fmt_message_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_2 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_2_reused = false;
    try {
      _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_2.setParent(null);
      _jspx_th_fmt_message_2.setKey("eventlog.ntservice.install.skip");
      int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
      if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_2);
      _jspx_th_fmt_message_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_2, _jsp_getInstanceManager(), _jspx_th_fmt_message_2_reused);
    }
    return false;
  }

  /**
   * Uses the same key as the previous helper and writes the skip label applied when the install
   * dialog is reset.
   */
  private boolean _jspx_meth_fmt_message_3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_3_reused = false;
    try {
      _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_3.setParent(null);
      _jspx_th_fmt_message_3.setKey("eventlog.ntservice.install.skip");
      int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
      if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_3);
      _jspx_th_fmt_message_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_3, _jsp_getInstanceManager(), _jspx_th_fmt_message_3_reused);
    }
    return false;
  }

  /**
   * Writes the deny message, the status text used unless the service result is a success.
   */
  private boolean _jspx_meth_fmt_message_4(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_4 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_4_reused = false;
    try {
      _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_4.setParent(null);
      _jspx_th_fmt_message_4.setKey("settingsui.noti.service.deny");
      int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
      if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_4);
      _jspx_th_fmt_message_4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_4, _jsp_getInstanceManager(), _jspx_th_fmt_message_4_reused);
    }
    return false;
  }

  /**
   * Writes the link text shown after a successful install, offering uninstall.
   */
  private boolean _jspx_meth_fmt_message_5(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_5 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_5_reused = false;
    try {
      _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_5.setParent(null);
      _jspx_th_fmt_message_5.setKey("settings.system.service.uninstall");
      int _jspx_eval_fmt_message_5 = _jspx_th_fmt_message_5.doStartTag();
      if (_jspx_th_fmt_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_5);
      _jspx_th_fmt_message_5_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_5, _jsp_getInstanceManager(), _jspx_th_fmt_message_5_reused);
    }
    return false;
  }

  /**
   * Writes the success notice for an install.
   */
  private boolean _jspx_meth_fmt_message_6(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_6 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_6_reused = false;
    try {
      _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_6.setParent(null);
      _jspx_th_fmt_message_6.setKey("settingsui.noti.service.install");
      int _jspx_eval_fmt_message_6 = _jspx_th_fmt_message_6.doStartTag();
      if (_jspx_th_fmt_message_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_6);
      _jspx_th_fmt_message_6_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_6, _jsp_getInstanceManager(), _jspx_th_fmt_message_6_reused);
    }
    return false;
  }

  /**
   * Writes the link text shown after a successful uninstall, offering install.
   */
  private boolean _jspx_meth_fmt_message_7(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_7 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_7_reused = false;
    try {
      _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_7.setParent(null);
      _jspx_th_fmt_message_7.setKey("settings.system.service.install");
      int _jspx_eval_fmt_message_7 = _jspx_th_fmt_message_7.doStartTag();
      if (_jspx_th_fmt_message_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_7);
      _jspx_th_fmt_message_7_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_7, _jsp_getInstanceManager(), _jspx_th_fmt_message_7_reused);
    }
    return false;
  }

  /**
   * Writes the success notice for an uninstall.
   */
  private boolean _jspx_meth_fmt_message_8(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_8 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_8_reused = false;
    try {
      _jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_8.setParent(null);
      _jspx_th_fmt_message_8.setKey("settingsui.noti.service.uninstall");
      int _jspx_eval_fmt_message_8 = _jspx_th_fmt_message_8.doStartTag();
      if (_jspx_th_fmt_message_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_8);
      _jspx_th_fmt_message_8_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_8, _jsp_getInstanceManager(), _jspx_th_fmt_message_8_reused);
    }
    return false;
  }

  /**
   * Writes the default error text for the log collector restart callback.
   */
  private boolean _jspx_meth_fmt_message_9(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_9 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_9_reused = false;
    try {
      _jspx_th_fmt_message_9.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_9.setParent(null);
      _jspx_th_fmt_message_9.setKey("settings.system.reset.alert.error");
      int _jspx_eval_fmt_message_9 = _jspx_th_fmt_message_9.doStartTag();
      if (_jspx_th_fmt_message_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_9);
      _jspx_th_fmt_message_9_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_9, _jsp_getInstanceManager(), _jspx_th_fmt_message_9_reused);
    }
    return false;
  }

  /**
   * Writes the success text for the log collector restart callback.
   */
  private boolean _jspx_meth_fmt_message_10(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_10 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_10_reused = false;
    try {
      _jspx_th_fmt_message_10.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_10.setParent(null);
      _jspx_th_fmt_message_10.setKey("settings.system.reset.alert.success");
      int _jspx_eval_fmt_message_10 = _jspx_th_fmt_message_10.doStartTag();
      if (_jspx_th_fmt_message_10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_10);
      _jspx_th_fmt_message_10_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_10, _jsp_getInstanceManager(), _jspx_th_fmt_message_10_reused);
    }
    // A false result lets _jspService go on writing the rest of the page.
    return false;
  }
}
